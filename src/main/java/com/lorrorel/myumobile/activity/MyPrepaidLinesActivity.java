/*
 * Shows the session's prepaid subscriptions in a vertical list. After onCreate sets the layout and
 * toolbar, initViews builds a PrepaidLinesAdapter from Session data and attaches it with a linear
 * layout manager and a thin grey divider. Views come from a lazily filled id cache, and the
 * loading hooks do nothing.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrorel.library.Session;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.PrepaidLinesAdapter;
import com.lorrorel.myumobile.view.DividerDecoration;

import java.util.HashMap;

public final class MyPrepaidLinesActivity extends CommonActivity {

    public static final MyPrepaidLinesActivity.Companion Companion = new MyPrepaidLinesActivity.Companion();
    private static final String TAG = MyPrepaidLinesActivity.class.toString();
    private PrepaidLinesAdapter adapter;
    private HashMap viewCache;
    private final String screenName = "My Prepaid Lines";

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    protected void onAfterLoadingStart(String tag) {
    }

    @Override
    protected void onAfterLoadingEnd(String tag) {
    }

    @Override
    protected void initViews() {
        // The list is read from Session once, at setup; nothing in this class refreshes the
        // adapter afterwards.
        this.adapter = new PrepaidLinesAdapter(this, Session.INSTANCE.getPrepaidSubs());
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(AppIds.ViewIds.rv_prepaidSubs);
        recyclerView.setAdapter(this.adapter);
        recyclerView = (RecyclerView) this.getCachedView(AppIds.ViewIds.rv_prepaidSubs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) this.getCachedView(AppIds.ViewIds.rv_prepaidSubs))
                .addItemDecoration((RecyclerView.ItemDecoration) new DividerDecoration(this, R.drawable.line_divider_grey_thinner, 40));
    }

    @Override
    public View getCachedView(int id) {
        // The map is created on first use. A found view is reused, but a null lookup is stored and
        // then searched again on later calls.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_prepaid_lines);
        // initViews runs after setContentView so the RecyclerView already exists when it is looked
        // up.
        this.setupToolbar(true, true);
        this.initViews();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
