/*
 * Shows the about screen: a text view with the app version formatted into a string resource, and a
 * WebView that loads the licences page whose URL comes from SessionInfo. onCreate inflates the
 * layout, sets up the toolbar and then fills the views. The JSON and loading callbacks required by
 * CommonActivity only check their parameters.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.SessionInfo;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.json.JSONObject;

public final class AboutActivity extends CommonActivity {

    public static final Companion companion = new Companion(null);
    private static final String LOG_TAG = AboutActivity.class.toString();
    /**
     * Created on first use by getCachedView and maps a view id to the view found for it.
     */
    private HashMap viewCache;
    /**
     * Returned by getScreenName, so this is the name the screen reports.
     */
    private final String title;

    public AboutActivity() {
        title = "About";
    }

    @Override
    public void onJsonSuccess(JSONObject response, String tag, Bundle extras) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    @Override
    protected void onAfterLoadingEnd(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    @Override
    protected void onAfterLoadingStart(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    @Override
    public View getCachedView(int viewId) {
        // Each id is looked up with findViewById and then served from the map; a null result is
        // stored too, but get returns null for it, so a missing view is looked up again on every
        // call.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolbar(true, true);
        // initViews must follow setContentView, otherwise the view lookups inside it find nothing.
        initViews();
    }

    @Override
    public String getScreenName() {
        return title;
    }

    @Override
    protected void initViews() {
        TextView textView = (TextView) getCachedView(AppIds.ViewIds.tv_about);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "tv_about");
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        // The version string from CommonUtils fills the placeholder of version_value.
        textView.setText(getString(R.string.version_value, commonUtils.getAppVersion()));
        WebView webView = (WebView) getCachedView(AppIds.ViewIds.webviewLicenses);
        SessionInfo sessionInfo = SessionInfo.INSTANCE;
        webView.loadUrl(sessionInfo.getLicensesUrl());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
