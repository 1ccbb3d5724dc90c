/*
 * A PagerAdapter whose pages are views owned by Tab objects rather than fragments. instantiateItem
 * attaches a tab's view to the pager and returns the Tab itself as the page key. isViewFromObject
 * and destroyItem use that key to find the view again. A tab with a null view gives a page with no
 * view.
 */
package com.lorrorel.myumobile.adapter.pager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorrorel.myumobile.model.Tab;

import java.util.ArrayList;

/** Pages of a TabPagerActivity: each tab's content view, titled with the tab's name. */
public class TabController extends PagerAdapter {
    private final Activity activity;
    /**
     * Held as given; setItems and bind replace it.
     */
    private ArrayList<Tab> tabs;

    public TabController(Activity activity, ArrayList<Tab> tabs) {
        this.activity = activity;
        this.tabs = tabs;
    }

    public void setItems(ArrayList<Tab> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    /** Takes the tabs again once their content views are set. */
    public void bind(ArrayList<Tab> tabs) {
        setItems(tabs);
    }

    /**
     * Redraws with the current list, for content views that changed in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName(activity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Tab tab = tabs.get(position);
        View view = tab.getView();
        if (view != null) {
            // A view can have only one parent, so it is detached from any earlier container first;
            // otherwise addView throws IllegalStateException.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
        }
        // The Tab, not its view, is the page key.
        return tab;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((Tab) object).getView();
        // Only the view leaves the pager; the Tab keeps it, so it can be added again.
        if (view != null) container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Tab) object).getView();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every change, as tabs get new content views.
        return POSITION_NONE;
    }
}
