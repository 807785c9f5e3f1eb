/*
 * Feeds child pages to a ViewPager linked with a TabLayout and gives each tab a custom title view.
 * Pages are queued with addTab, and notifyDataSetChanged must follow, because ViewPager requires
 * the count to change only together with a notify. That call reattaches the adapter, rebuilds the
 * tab views while reusing ones already inflated, and sets long-click handlers on the tab strip.
 * instantiateItem creates each page's view once and keeps it on the page; setPrimaryItem refreshes
 * a page when it becomes the selected one.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.menu.AppUtils;

import com.google.android.material.tabs.TabLayout;

import common.Destroyable;

import java.util.ArrayList;

import childpage.ChildPageBase;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

/**
 * ViewPager とタブを構築
 */
public final class TabPagerAdapter extends PagerAdapter implements Destroyable
{
	public final LayoutInflater inflater;

	public final TabLayout tabLayout;
	public final ViewPager pager;

	/** 子画面のリスト */
	public final ArrayList<ChildPageBase> pendingTabs = new ArrayList<>(6);
	/** タブに表示するビューのリスト */
	public final ArrayList<View> tabViews = new ArrayList<>(6);
	/** ViewPager の現在選択しているインデックス */
	public int currentPosition;

	/** 子画面を追加する */
	public void addTab(ChildPageBase child,int titleId)
	{
		child.titleRes = titleId;
		synchronized(pendingTabs)
		{
			pendingTabs.add(child);
		}
	}

	/** 指定タブを選択する */
	public void selectTab(int position)
	{
		// Clamps to the valid range, so with 3 pages a position of 5 selects 2 and -1 selects 0.
		pager.setCurrentItem(AppUtils.clamp(position,0,pendingTabs.size()-1));
	}

	public TabPagerAdapter(MainChildActivity act)
	{
		// -1 means no page has been primary yet, so the first setPrimaryItem call counts as a
		// change.
		this.currentPosition = -1;
		this.inflater = act.inflater;
		View root = act.findViewById(R.id.gl_tab_root);
		pager = (ViewPager)root.findViewById(R.id.viewPager);
		this.tabLayout = (TabLayout)root.findViewById(R.id.tabLayout);
		// Keeps one page on each side of the current page alive.
		pager.setOffscreenPageLimit(1);
		tabLayout.setupWithViewPager(pager);
	}

	@Override
	public void destroy()
	{
		ArrayList<ChildPageBase> tabs = pendingTabs;
		for(int i = tabs.size()-1; i>=0; i--)
		{
			tabs.get(i).isViewReady();
		}
	}

	@Override
	public void destroyItem(ViewGroup container,int position,Object object)
	{
		// Only removes the view from the container; the page keeps it for reuse in
		// instantiateItem.
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container,int position)
	{
		ChildPageBase contentView = pendingTabs.get(position);
		View view = contentView.view;
		// A page's view is created only once and stored on the page, so it survives destroyItem.
		if(null==view)
		{
			view = contentView.createView(container);
			contentView.view = view;
		}
		ViewGroup p = (ViewGroup)view.getParent();
		// The cached view is detached from any previous parent first, because addView throws when
		// a view already has a parent.
		if(null!=p) p.removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public int getCount()
	{
		return pendingTabs.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public void notifyDataSetChanged()
	{
		// Reattaching the adapter lets the linked TabLayout repopulate its tabs from the current
		// page list before the custom views are applied.
		pager.setAdapter(this);

		super.notifyDataSetChanged();

		TabViewHolder tvh;

		final int tabCount = tabLayout.getTabCount();
		for(int i = 0;i < tabCount; i++)
		{
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if(null==tab) continue;
			View tabView;
			// Tab views are reused by index, and a new one is inflated only when there are more
			// tabs than cached views; this class only adds to the list and never removes from it.
			if(i<tabViews.size())
			{
				tabView = tabViews.get(i);
				tvh = (TabViewHolder)tabView.getTag();
			}
			else
			{
				tabView = inflater.inflate(R.layout.gl_tab_title,null,false);

				final ArrayList<View> list = this.tabViews;
				list.add(tabView);

				tvh = new TabViewHolder();
				tvh.label = (TextView)tabView.findViewById(R.id.tv);
				tabView.setTag(tvh);
			}
			tab.setCustomView(tabView);
			ChildPageBase cv = (ChildPageBase)AppUtils.getOrNull(pendingTabs,i);
			// The title comes from the resource id that addTab stored on the page.
			if(null!=cv) tvh.label.setText(cv.titleRes);
		}

		// onLongClickListener を設定
		if(this.tabLayout.getChildCount() > 0)
		{
			// The first child of the TabLayout is treated as the container of tab views; each view
			// gets a minimum width of the icon_size dimension and a long-click listener.
			final View tabView = this.tabLayout.getChildAt(0);
			if(tabView instanceof ViewGroup)
			{
				View vg = (View)tabView;
				int size = vg.getContext().getResources().getDimensionPixelSize(R.dimen.icon_size);
				ViewGroup tvg = (ViewGroup)vg;
				for(int i = 0;i < tvg.getChildCount(); i++)
				{
					final View strip = tvg.getChildAt(i);
					strip.setMinimumWidth(size);
					strip.setOnLongClickListener(new ChildLongClickListener(this,tvg));
				}
			}
		}

	}

	@Override
	public boolean isViewFromObject(View view,Object object)
	{
		// A page is identified by its own view, the object returned from instantiateItem.
		return view==object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container,int position,Object object)
	{
		super.setPrimaryItem(container,position,object);
		// Acts only when the selected position changes, so a ready page is refreshed once on
		// becoming primary and not on every repeated call.
		if(this.currentPosition!=position)
		{
			this.currentPosition = position;
			final ChildPageBase cv = (ChildPageBase)AppUtils.getOrNull(pendingTabs,position);
			if(null!=cv&&cv.isViewReady()) cv.refresh();
		}
	}


}
