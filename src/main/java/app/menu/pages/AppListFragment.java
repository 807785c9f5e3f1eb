/*
 * Shows a list of apps with a preference switch and three floating buttons. createView builds the
 * adapter over appList and wires list taps and each button to listeners that are told apart by
 * integer codes. It also attaches a scroll listener that hides the buttons while the list scrolls
 * and brings them back through fabMenu. refresh reloads appList from the app configuration and
 * redraws it, so it depends on createView having set adapter and disableNoAppSwitch first.
 */
package app.menu.pages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import app.dialog.AppHelper;
import app.dialog.ItemClickHandler;
import app.menu.AppListAdapter;
import childpage.ChildPageBase;
import elsaren.global.view.ClickSwitch;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;

public final class AppListFragment extends ChildPageBase
{
    /**
     * refresh fills this list in place, and the adapter is constructed over this same list.
     */
    public final ArrayList appList = new ArrayList<>();
    public AppListAdapter adapter;
    public ShowFabsTask fabMenu;
    public ClickSwitch disableNoAppSwitch;

    public AppListFragment(MainActivity activity)
    {
        super(activity);
    }

    @Override
    public final View createView(ViewGroup vg)
    {
        adapter = new AppListAdapter(activity, appList, 0, new RowClickListener2(this, 0));

        MainActivity mainActivity = (MainActivity)activity;
        View v = mainActivity.inflater.inflate(R.layout.fragment3, vg, false);
        disableNoAppSwitch = v.findViewById(R.id.disNoApp);
        mainActivity.regBooleanPref(disableNoAppSwitch);

        ListView lv = v.findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ItemClickHandler(this, 7));

        final FloatingActionButton fabAdd = v.findViewById(R.id.fabAdd);
        final FloatingActionButton fabSub = v.findViewById(R.id.fabSub);
        final FloatingActionButton fabQue = v.findViewById(R.id.fabQue);
        fabAdd.setOnClickListener(new RowClickListener2(this, 1));
        fabSub.setOnClickListener(new RowClickListener2(this, 2));
        fabQue.setOnClickListener(new RowClickListener2(this, 3));

        // ScrollFabHideListener posts fabMenu as a Runnable once scrolling stops, so it must be
        // assigned before that listener can fire.
        fabMenu = new ShowFabsTask(this, fabAdd, fabSub, fabQue, 1);
        lv.setOnScrollListener(new ScrollFabHideListener(this, v, fabAdd, fabSub, fabQue));
        return v;
    }

    @Override
    public final void refresh()
    {
        AppHelper appHelper = ((App)app).mainPrefs;
        ArrayList apps = appList;
        appHelper.loadAppsByPackage(apps, ((App)appHelper.context).configCommon.apps);
        adapter.notifyDataSetChanged();
        // The switch is enabled only when at least one app was loaded; an empty list disables it.
        disableNoAppSwitch.setEnabled(apps.size() > 0);
    }
}
