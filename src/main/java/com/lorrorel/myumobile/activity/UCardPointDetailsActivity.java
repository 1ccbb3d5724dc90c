/*
 * Shows a two-tab screen of U Card points and point history, each tab backed by its own
 * RecyclerView adapter. Selecting a tab sends the matching loyalty request and inflates a fresh
 * list layout into the frame layout, wired to that tab's adapter. The response comes back through
 * checkResponseCode, where the tag decides which parser runs and which adapter gets the new list.
 * The item lists and adapters are shared between the request path and the view path, and the
 * adapters exist only once onCreate has returned.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.HistoryAdapter;
import com.lorrorel.myumobile.adapter.PointAdapter;
import com.lorrorel.myumobile.adapter.TabAdapter;
import com.lorrorel.myumobile.util.ApiRequests;
import com.lorrorel.myumobile.util.TabProvider;
import com.lorrorel.myumobile.model.HistoryItem;
import com.lorrorel.myumobile.model.PointItem;
import com.lorrorel.myumobile.model.Tab;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class UCardPointDetailsActivity
    extends CommonActivity
    implements TabAdapter.TabListener
{
    private final String title = "U Card Point Details";
    /**
     * Replaced by each parsed points response and then handed to pointAdapter through setItems.
     */
    private ArrayList<PointItem> pointItems = new ArrayList<PointItem>();
    /**
     * Replaced by each parsed history response and then handed to historyAdapter through setItems.
     */
    private ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();
    private TabAdapter tabAdapter;
    private PointAdapter pointAdapter;
    private HistoryAdapter historyAdapter;
    /**
     * Holds the most recently inflated tab layout; both show methods overwrite it on every call.
     */
    private View tabView;

    @Override
    public void checkResponseCode(String response, String tag, Bundle extraParams)
      throws Throwable
    {
        try
        {
            // The base class checks the response first; this method then fills a list only when
            // the tag is one of the two loyalty tags.
            super.checkResponseCode(response, tag, extraParams);
            // A tag that matches neither loyalty request leaves both lists untouched.
            if(Intrinsics.areEqual(tag, ApiRequests.LoyaltyRequestTags.getPointsTag()))
            {
                pointItems = ApiRequests.LoyaltyRequestTags.parsePoints(response);
                pointAdapter.setItems(pointItems);
            }
            else if(Intrinsics.areEqual(tag, ApiRequests.LoyaltyRequestTags.getHistoryTag()))
            {
                historyItems = ApiRequests.LoyaltyRequestTags.parseHistory(response);
                historyAdapter.setItems(historyItems);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public String getScreenName()
    {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_tab);
        setupToolbar(true, true);
        // initViews builds only the tab strip, so pointAdapter and historyAdapter are still null
        // at this point and are created by the next lines.
        initViews();
        pointItems = new ArrayList<PointItem>();
        pointAdapter = new PointAdapter(this, pointItems);
        historyItems = new ArrayList<HistoryItem>();
        historyAdapter = new HistoryAdapter(this, historyItems);
    }

    /**
     * Inflates a new list layout each time and attaches the shared pointAdapter, so items from an
     * earlier response appear at once while a new request is pending.
     */
    private void showPointsTab()
    {
        tabView = inflateLayoutInto((FrameLayout)getCachedView(AppIds.ViewIds.frame_layout), R.layout.tab_recycler_view);
        ((RecyclerView)tabView.findViewById(AppIds.ViewIds.rv_info)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView)tabView.findViewById(AppIds.ViewIds.rv_info)).setAdapter(pointAdapter);
    }

    /**
     * Same as showPointsTab, but attaches historyAdapter.
     */
    private void showHistoryTab()
    {
        tabView = inflateLayoutInto((FrameLayout)getCachedView(AppIds.ViewIds.frame_layout), R.layout.tab_recycler_view);
        ((RecyclerView)tabView.findViewById(AppIds.ViewIds.rv_info)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView)tabView.findViewById(AppIds.ViewIds.rv_info)).setAdapter(historyAdapter);
    }

    /**
     * Reselecting a tab only rebuilds its view and sends no new request, so the list shows the
     * last loaded data.
     */
    @Override
    public void onTabReselected(Tab tab, int i)
    {
        String s = tab.getKey();
        if(Intrinsics.areEqual(s, AppKeys.TabKeys.INSTANCE.getPointsTab()))
        {
            showPointsTab();
        } else
        if(Intrinsics.areEqual(s, AppKeys.TabKeys.INSTANCE.getHistoryTab()))
        {
            showHistoryTab();
        }
    }

    /**
     * Selecting a tab requests fresh data before showing the view; the reply reaches
     * checkResponseCode under the points or history tag. A tab key that matches neither does
     * nothing.
     */
    @Override
    public void onTabSelected(Tab tab, int i)
    {
        String s = tab.getKey();
        if(Intrinsics.areEqual(s, AppKeys.TabKeys.INSTANCE.getPointsTab()))
        {
            ApiRequests.LoyaltyRequestTags.requestPoints(this, getApi());
            showPointsTab();
        } else
        if(Intrinsics.areEqual(s, AppKeys.TabKeys.INSTANCE.getHistoryTab()))
        {
            ApiRequests.LoyaltyRequestTags.requestHistory(this, getApi());
            showHistoryTab();
        }
    }

    @Override
    protected void initViews()
    {
        // This activity is passed both as context and as the TabListener, so tab taps come back to
        // onTabSelected and onTabReselected.
        tabAdapter = new TabAdapter(this, TabProvider.Tabs.INSTANCE.getPointDetailsTabs(), this);
        ((RecyclerView)getCachedView(AppIds.ViewIds.rv_tab)).setLayoutManager(new LinearLayoutManager(this, 0, false));
        ((RecyclerView)getCachedView(AppIds.ViewIds.rv_tab)).setAdapter(tabAdapter);
    }

    @Override
    protected void onAfterLoadingEnd(String s)
    {
    }

    @Override
    protected void onAfterLoadingStart(String s)
    {
    }

    /**
     * Created lazily on the first getCachedView call.
     */
    private HashMap viewCache;

    // Looks up each view by id once and keeps it
    @Override
    public View getCachedView(int i)
    {
        if(viewCache == null)
        {
            viewCache = new HashMap();
        }
        // Ids are looked up as boxed Integer keys; a null result is stored too, so an id not found
        // in the layout is searched again on every call.
        View view = (View)viewCache.get(Integer.valueOf(i));
        if(view == null)
        {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    public UCardPointDetailsActivity()
    {
    }

    private static final String TAG = (UCardPointDetailsActivity.class).toString();
    public static final com.lorrorel.myumobile.activity.UCardPointDetailsActivity.Companion Companion = new com.lorrorel.myumobile.activity.UCardPointDetailsActivity.Companion();

    public static final class Companion
    {

        private Companion()
        {
        }

    }

}
