/*
 * Base activity that wires a ViewPager and a horizontal RecyclerView of tabs to one shared list of
 * Tab objects. onCreate inflates the layout and calls initViews. initViews first lets the subclass
 * fill the list, then builds TabController for the pages and TabAdapter for the tabs over that
 * list, and calls setupTabs last. Page changes reach the tab adapter through onPageSelected, and
 * tab taps reach the pager through onTabSelected. Views are found once and cached by id.
 */
package com.lorrorel.myumobile.activity.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.TabAdapter;
import com.lorrorel.myumobile.adapter.pager.TabController;
import com.lorrorel.myumobile.model.Tab;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for screens with a ViewPager and a horizontal tab list kept in step. Swiping selects the
 * tab, and tapping a tab moves the pager. Subclasses supply tabs through fillTabs and
 * setupTabs.
 */
abstract public class TabPagerActivity extends CommonActivity implements ViewPager.OnPageChangeListener, TabAdapter.TabListener {

    public static final Companion companion = new Companion();
    private static final String TAG = TabPagerActivity.class.toString();
    private TabAdapter tabsAdapter;
    private TabController pagerAdapter;
    private HashMap _$_findViewCache;
    /**
     * Starts empty and is handed by reference to both adapters in initViews, so it must be
     * complete when fillTabs returns; setTabs only reassigns this field.
     */
    private ArrayList<Tab> tabs;

    public TabPagerActivity() {
        this.tabs = new ArrayList<>();
    }

    public final TabAdapter getTabsAdapter() {
        return this.tabsAdapter;
    }

    public final ArrayList<Tab> getTabs() {
        return this.tabs;
    }

    public final void setTabs(ArrayList<Tab> tabs) {
        this.tabs = tabs;
    }

    public final TabController getPagerAdapter() {
        return this.pagerAdapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // tabsAdapter stays null until initViews builds it, and the page listener is registered
        // just before that, so this check covers any selection event in between.
        TabAdapter adapter = this.tabsAdapter;
        if (adapter != null) {
            adapter.setSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(Tab tab, int pos) {
        ((ViewPager) this._$_findCachedViewById(AppIds.ViewIds.viewpager)).setCurrentItem(pos, true);
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // Same lazy cache as in other activities: the map is created on first use, and a stored
        // null is looked up again on the next call.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_with_tabpager);
        this.setupToolbar(true, true);
        this.initViews();
    }

    @Override
    protected void initViews() {
        // Tabs are filled first because both adapters receive the list when they are built;
        // setupTabs runs last so a subclass can rely on both adapters existing.
        this.fillTabs();
        Activity activity = (Activity) this;
        this.pagerAdapter = new TabController(activity, this.tabs);
        ViewPager pager = (ViewPager) this._$_findCachedViewById(AppIds.ViewIds.viewpager);
        PagerAdapter adapter = (PagerAdapter) this.pagerAdapter;
        pager.setAdapter(adapter);
        pager = (ViewPager) this._$_findCachedViewById(AppIds.ViewIds.viewpager);
        pager.addOnPageChangeListener((ViewPager.OnPageChangeListener) this);
        this.tabsAdapter = new TabAdapter(activity, this.tabs, (TabAdapter.TabListener) this);
        RecyclerView tabList = (RecyclerView) this._$_findCachedViewById(AppIds.ViewIds.rv_tab);
        // Horizontal and not reversed, so tab i sits at position i from the start, matching pager
        // page i.
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) (new LinearLayoutManager((Context) this, LinearLayoutManager.HORIZONTAL, false));
        tabList.setLayoutManager(layoutManager);
        tabList = (RecyclerView) this._$_findCachedViewById(AppIds.ViewIds.rv_tab);
        RecyclerView.Adapter tabListAdapter = (RecyclerView.Adapter) this.tabsAdapter;
        tabList.setAdapter(tabListAdapter);
        this.setupTabs();
    }

    /** Fills the tabs before the adapters are built; by default through onFragmentResume. */
    protected void fillTabs() {
        this.onFragmentResume();
    }

    protected abstract void setupTabs();

    // addons
    public final TabController getTabPagerAdapter() {
        // Returns the same adapter as getPagerAdapter.
        return this.pagerAdapter;
    }

    /**
     * The default hook does nothing, so unless a subclass overrides fillTabs or this method, the
     * tab list stays empty.
     */
    protected void onFragmentResume() {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
