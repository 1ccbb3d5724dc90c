/*
 * Hosts a web page whose address comes from a string resource passed in the launch intent, filled
 * in with the login result taken from a JSON reply. onCreate reads the resource id and sets up the
 * WebView in initViews, but loads nothing itself. The base class then delivers JSON replies to
 * onJsonSuccess, which formats and loads the URL, or to onJsonError. A session-invalid error code
 * opens a tagged dialog, and its button press comes back through onDialogNavigate, which logs out
 * and returns to LoginActivity. Views are looked up once and kept in a per-activity map keyed by
 * id.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.Logger;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.tracking.screen.ScreenTracker;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.helper.ActivityLauncher;
import com.lorrorel.myumobile.helper.MessageDialog;
import com.lorrorel.myumobile.helper.ResponseParser;
import com.lorrorel.myumobile.view.AppWebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

public final class WebViewWithLoginActivity extends CommonActivity {

    public static final Companion companion = new Companion();
    private static final String TAG = WebViewWithLoginActivity.class.toString();
    /**
     * Last URL built in onJsonSuccess; the page stays blank until a JSON reply arrives, because no
     * load happens during onCreate.
     */
    private String url;
    /**
     * String resource id read from the intent extra, 0 when the extra is absent; onJsonSuccess and
     * getScreenName both pass it to getString, so the launcher has to supply a valid string id.
     */
    private int urlRes;
    private HashMap _$_findViewCache;
    /**
     * Holds this default text until the first successful reply replaces it with the parsed login
     * result.
     */
    private String errorMessage = "validate_login_failed";

    public WebViewWithLoginActivity() {
    }

    @Override
    public void onJsonSuccess(JSONObject response, String tag, Bundle bundle) {
        // Only the validateLogin reply gets this extra check; replies under any other tag still go
        // on to build and load the URL below.
        if ("v3/selfcare/authentication/validateLogin".equals(tag)) {
            ResponseChecker.INSTANCE.handleValidateLogin(response);
        }

        this.errorMessage = ResponseParser.Instance.getLoginResult(response);
        // The resource works as a format string with one argument: a resource such as
        // page?result=%1$s with login result OK gives page?result=OK.
        this.url = this.getString(this.urlRes, new Object[] {this.errorMessage});
        // Outside default mode the URL is rewritten by convertUrl before loading; getScreenName
        // applies the same rewrite, so the tracked name follows the page that is actually loaded.
        if (!CommonUtils.INSTANCE.isDefaultMode()) {
            this.url = CommonUtils.INSTANCE.convertUrl(this.url);
        }

        Logger.INSTANCE.debug("WebViewWithLoginActivity", new StringBuilder().append("loading: ").append(this.url).toString());
        ((WebView) this._$_findCachedViewById(AppIds.ViewIds.webview)).loadUrl(this.url);
    }

    @Override
    public void onJsonError(JSONObject response, String tag, Bundle bundle, int errorCode) {
        // An invalid session asks the user to log in again
        if ("20000004".equals(this.parseErrorResponse(response, tag).getErrorCode())) {
            Activity activity = (Activity) this;
            String message = this.getString(R.string.text_session_is_invalid);
            // The tag is what lets onDialogNavigate recognise this dialog's button press.
            MessageDialog dialog = new MessageDialog(activity, message).setTag(AppKeys.DialogTags.DialogTagValues.getSessionInvalidTag());
            String buttonText = this.getString(R.string.relogin);
            dialog.showWithButton(buttonText);
        } else {
            super.onJsonError(response, tag, bundle, errorCode);
        }
    }

    @Override
    public void onDialogNavigate(String dialogTag, Bundle bundle) {
        if (TextUtils.equals(dialogTag, AppKeys.DialogTags.DialogTagValues.getSessionInvalidTag())) {
            // The session is cleared and logout runs before LoginActivity starts, so the login
            // screen opens with no session left. clearTop is applied to that launch.
            Session.SessionHolder.clear();
            Activity activity = (Activity) this;
            CommonUtils.INSTANCE.logout(activity);
            new ActivityLauncher(activity, LoginActivity.class).clearTop().launch();
        } else {
            super.onDialogNavigate(dialogTag, bundle);
        }
    }

    /**
     * Left empty, so this screen runs nothing extra when a request starts or ends.
     */
    @Override
    protected void onAfterLoadingEnd(String tag) {
    }

    @Override
    protected void onAfterLoadingStart(String tag) {
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // The map is created on the first lookup. A null from findViewById is stored as well, but
        // the null check below sends the next call for that id back to findViewById.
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
        this.setContentView(R.layout.activity_webview);
        this.setupToolbar(true, true);
        this.urlRes = this.getIntent().getIntExtra(AppKeys.IntentExtras.getUrlResKey(), 0);
        this.initViews();
        ScreenTracker.INSTANCE.track(this.getApi(), (Context) this);
    }

    @Override
    public String getScreenName() {
        String screenName = this.getString(this.urlRes);
        // The screen name uses the URL without its query string
        String urlScreen = screenName.split("\\?", -1)[0];
        if (!CommonUtils.INSTANCE.isDefaultMode()) {
            urlScreen = CommonUtils.INSTANCE.convertUrl(urlScreen);
        }

        screenName = this.getString(R.string.oga_screenname_hybrid_container, new Object[] {urlScreen});
        return screenName;
    }

    @Override
    protected void initViews() {
        WebView webView = (WebView) this._$_findCachedViewById(AppIds.ViewIds.webview);
        Activity activity = (Activity) this;
        // Set up here during onCreate, so the client and settings are in place before any reply
        // can call loadUrl in onJsonSuccess.
        WebViewClient webViewClient = (WebViewClient) (new AppWebViewClient(activity));
        webView.setWebViewClient(webViewClient);
        // Each repeated lookup is served from the cache and returns the same WebView instance.
        webView = (WebView) this._$_findCachedViewById(AppIds.ViewIds.webview);
        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView = (WebView) this._$_findCachedViewById(AppIds.ViewIds.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView = (WebView) this._$_findCachedViewById(AppIds.ViewIds.webview);
        settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
