/*
 * Builds the button-list page: a vertical RecyclerView fed by the activity's shared listAdapter
 * and touchHelper, plus three floating buttons wired to FabClickListener actions 0, 1 and 2. A
 * ShowFabsTask and a FabScrollListener hold the same three buttons, so scrolling hides them and
 * going idle reposts the task to show them again. refresh reapplies button colours, then redraws
 * every row.
 */
package app.menu.pages;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import childpage.ChildPageBase;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public final class RecyclerFragment extends ChildPageBase
{
	/**
	 * Created in createView and read by FabScrollListener; it is assigned before the scroll
	 * listener is added, so it already exists when the first scroll event arrives.
	 */
	public ShowFabsTask fabRunnable;
	public RecyclerView recyclerView;
	@Override
	public final View createView(final ViewGroup container)
	{
		// ボタン選択 - select button
		View v = activity.inflater.inflate(R.layout.fragment2, container, false);
		FloatingActionButton nativeFab = v.findViewById(R.id.fabAdd);
		FloatingActionButton nativeFab2 = v.findViewById(R.id.fabSub);
		FloatingActionButton nativeFab3 = v.findViewById(R.id.fabTheme);
		nativeFab.setOnClickListener(new FabClickListener(this, 0));
		nativeFab2.setOnClickListener(new FabClickListener(this, 1));
		nativeFab3.setOnClickListener(new FabClickListener(this, 2));
		// 選択ボタンリスト
		recyclerView = v.findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		MainChildActivity a = activity;
		DividerItemDecoration xxx = new DividerItemDecoration(a, DividerItemDecoration.VERTICAL);
		recyclerView.addItemDecoration(xxx);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(a);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(a.listAdapter);

		a.touchHelper.attachToRecyclerView(recyclerView);

		// スクロール中はフローティングアクションボタンを隠す
		fabRunnable = new ShowFabsTask(this, nativeFab, nativeFab2, nativeFab3, 0);
		// Any scroll listener already on the view is dropped, so the FabScrollListener added next
		// is the only one.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(new FabScrollListener(this, v, nativeFab, nativeFab2, nativeFab3));

		return v;
	}

	@Override
	public final void refresh()
	{
		MainChildActivity a = activity;
		// The shared button background takes the current colours before the rows are redrawn.
		a.listAdapter.app.applyButtonColors(a.listAdapter.listener);
		a.listAdapter.notifyDataSetChanged();
	}

	public RecyclerFragment(MainChildActivity activity)
	{
		super(activity);
	}
}
