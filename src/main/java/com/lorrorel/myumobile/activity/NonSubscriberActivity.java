/*
 * Hosts the screen for non-subscribers: a side drawer lists the tabs from TabProvider through a
 * NavigationAdapter, and a WebView loads the store URL from resources. The ActionBarDrawerToggle
 * created in initViews is shared with onOptionsItemSelected, so initViews must run in onCreate
 * before any menu event arrives. Choosing a drawer item logs an analytics event under Drawer and
 * launches that item's target. Back closes an open drawer before it finishes the screen.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.NavigationAdapter;
import com.lorrorel.myumobile.helper.ActivityLauncher;
import com.lorrorel.myumobile.helper.TabProvider;

import java.util.HashMap;

public final class NonSubscriberActivity extends CommonActivity implements NavigationAdapter.OnNavigationItemListener {

    public static final NonSubscriberActivity.Companion Companion = new NonSubscriberActivity.Companion();
    private static final String TAG = NonSubscriberActivity.class.toString();
    private final String screenName = "Nonsubscriber";
    private NavigationAdapter navigationAdapter;
    /**
     * Set only in initViews; it handles the toolbar home button and is registered as the drawer
     * listener so its icon follows the drawer state.
     */
    private ActionBarDrawerToggle drawerToggle;
    private HashMap viewCache;

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_non_subscriber);
        this.setupToolbar(true, false);
        this.initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle sees the item first, and the superclass gets it only if the toggle does not
        // consume it.
        return this.drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    // 8388611 is the start gravity of the drawer
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) this.getCachedView(AppIds.ViewIds.drawer_layout);
        // With the drawer open, back only closes it; with the drawer closed, the activity calls
        // finish directly instead of super.onBackPressed.
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout = (DrawerLayout) this.getCachedView(AppIds.ViewIds.drawer_layout);
            drawerLayout.closeDrawer(8388611);
            return;
        }

        this.finish();
    }

    @Override
    protected void onAfterLoadingStart(String tag) {
    }

    @Override
    protected void onAfterLoadingEnd(String tag) {
    }

    @Override
    protected void initViews() {
        // The activity passes itself as the item listener, so drawer selections reach
        // onItemSelected.
        this.navigationAdapter = new NavigationAdapter(this, TabProvider.Holder.INSTANCE.getTabs(), this);
        RecyclerView navigationView = (RecyclerView) this.getCachedView(AppIds.ViewIds.navigation_view);
        navigationView.setAdapter(this.navigationAdapter);
        navigationView = (RecyclerView) this.getCachedView(AppIds.ViewIds.navigation_view);
        navigationView.setLayoutManager(new LinearLayoutManager(this));
        ((DrawerLayout) this.getCachedView(AppIds.ViewIds.drawer_layout))
                .setScrimColor(ContextCompat.getColor(this, android.R.color.transparent));
        // The toggle is built with open and close description strings and added as the drawer
        // listener; syncState runs after that so the indicator matches the drawer's current state.
        // The transparent scrim set just above leaves the content undimmed while the drawer is
        // open.
        this.drawerToggle = new ActionBarDrawerToggle(this,
                (DrawerLayout) this.getCachedView(AppIds.ViewIds.drawer_layout), R.string.open_drawer_desc,
                R.string.close_drawer_desc) {};
        DrawerLayout drawerLayout = (DrawerLayout) this.getCachedView(AppIds.ViewIds.drawer_layout);
        drawerLayout.addDrawerListener((DrawerLayout.DrawerListener) this.drawerToggle);
        this.drawerToggle.syncState();
        WebView webView = (WebView) this.getCachedView(AppIds.ViewIds.wv_non_subscriber);
        // The page address comes from the store_url string resource.
        webView.loadUrl(this.getString(R.string.store_url));
    }

    @Override
    public View getCachedView(int id) {
        // Same lazy cache as the other screens: a found view is reused, and a null lookup is
        // searched again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onItemSelected(int nameRes, Object target) {
        AnalyticsTracker.INSTANCE.trackEvent(this, "Drawer", this.getString(nameRes));
        new ActivityLauncher(this, target).start();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
