/*
 * Loads a URL taken from the intent into a WebView that has JavaScript and DOM storage enabled.
 * Unless CommonUtils reports that the original URL should be used, the URL is first rewritten with
 * convertUrl. The final URL is also part of the screen name, and it must be set before initViews
 * runs because initViews loads it.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.view.AppWebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

public final class WebViewActivity
    extends CommonActivity
{
    private String url;

    @Override
    protected void onAfterLoadingEnd(String s)
    {
    }

    @Override
    protected void onAfterLoadingStart(String s)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupToolbar(true, true);
        // May be null if the intent carries no URL extra.
        url = getIntent().getStringExtra(AppKeys.IntentExtras.getKeyUrl());
        // The URL is rewritten only when useOriginalUrl returns false.
        if(!CommonUtils.INSTANCE.useOriginalUrl())
        {
            CommonUtils commonutils = CommonUtils.INSTANCE;
            String s = url;
            url = commonutils.convertUrl(s);
        }
        // Must come after url is set, because initViews passes url to loadUrl.
        initViews();
    }

    @Override
    public String getScreenName()
    {
        // Fills the resource string's placeholder with the final, possibly converted, URL.
        return getString(R.string.oga_screenname_hybrid_container, new Object[] {
            url
        });
    }

    /**
     * Has an empty body, so JSON successes delivered to this screen never reach the base class
     * handling.
     */
    @Override
    public void onJsonSuccess(JSONObject response, String tag, Bundle extraParams)
    {
    }

    /**
     * The clients and settings are applied before loadUrl so they are in effect for the first page
     * load.
     */
    @Override
    protected void initViews()
    {
        ((WebView)getCachedView(AppIds.ViewIds.webview)).setWebViewClient(new AppWebViewClient(this));
        ((WebView)getCachedView(AppIds.ViewIds.webview)).setWebChromeClient(new WebChromeClient());
        ((WebView)getCachedView(AppIds.ViewIds.webview)).getSettings().setJavaScriptEnabled(true);
        ((WebView)getCachedView(AppIds.ViewIds.webview)).getSettings().setDomStorageEnabled(true);
        ((WebView)getCachedView(AppIds.ViewIds.webview)).loadUrl(url);
    }

    private HashMap viewCache;

    // Looks up each view by id once and keeps it
    @Override
    public View getCachedView(int i)
    {
        if(viewCache == null)
        {
            viewCache = new HashMap();
        }
        // A null lookup result is stored as well, so a missing id is searched again on later
        // calls.
        View view = (View)viewCache.get(Integer.valueOf(i));
        if(view == null)
        {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    public WebViewActivity()
    {
    }

    public static final class Companion
    {

        private Companion()
        {
        }

    }

    private static final String TAG = WebViewActivity.class.toString();
    public static final WebViewActivity.Companion Companion = new WebViewActivity.Companion();

}
