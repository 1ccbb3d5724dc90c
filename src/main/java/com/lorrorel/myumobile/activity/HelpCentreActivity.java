/*
 * Shows a list of support options and acts on the one tapped. initViews fills the recycler view
 * from TabProvider's support items, with this activity as the click listener. onItemClick compares
 * the item's type with each SupportItem.Type value in turn, to dial customer care, open the online
 * help screen, open the enquiry form or open a social profile. A type that matches none of these
 * does nothing.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.Session;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.HelpItemAdapter;
import com.lorrorel.myumobile.helper.ActivityLauncher;
import com.lorrorel.myumobile.helper.TabProvider;
import com.lorrorel.myumobile.model.AccountInfo;
import com.lorrorel.myumobile.model.SupportItem;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HelpCentreActivity extends CommonActivity implements HelpItemAdapter.ItemClickListener {

    private static final String TAG = "HelpCentreActivity";
    public static final Companion companion = new Companion(null);
    private HelpItemAdapter adapter;
    private HashMap viewCache;
    private final String title = "Help Centre";

    private final void openEnquiry() {
        new ActivityLauncher(this, EnquiryFeedbackActivity.class).launch();
    }

    // Opens the Twitter app when installed, otherwise the web profile
    private final void openTwitter() {
        Intent intent;
        try {
            // getPackageInfo throws when the package is not installed, and the catch then switches
            // to the web profile address. The extra flag is added only to the app intent.
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent("android.intent.action.VIEW", Uri.parse("twitter://user?user_id=1000000001"));
            intent.addFlags(268435456);
        } catch (Exception unused) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/1000000001"));
        }
        // Launches whichever of the two intents was chosen above.
        new ActivityLauncher(this, intent).launch();
    }

    private final void openHelpUrl() {
        // The target screen is taken from AppKeys.Screens rather than a fixed activity class.
        new ActivityLauncher(this, AppKeys.Screens.instance.getHelpScreen()).launch();
    }

    @Override
    public void onItemClick(SupportItem supportItem) {
        int type = supportItem.getType();
        if (type == SupportItem.Type.getCustomerCare()) {
            Activity activity = (Activity) this;
            AnalyticsTracker.instance.trackEvent(activity, getScreenName(), "Customer Care");
            AccountInfo accountInfo = Session.instance.getAccountInfo();
            CommonUtils utils;
            int resId;
            // Accounts flagged as WeChat dial a different number resource; both cases log the tap
            // first.
            if (accountInfo.isWeChat()) {
                utils = CommonUtils.instance;
                resId = R.string.dial_wechat_no;
            } else {
                utils = CommonUtils.instance;
                resId = R.string.dial_no;
            }
            utils.dial(activity, resId);
        } else if (type == SupportItem.Type.getOnlineHelp()) {
            openHelpUrl();
        } else if (type == SupportItem.Type.getEnquiry()) {
            openEnquiry();
        } else if (type == SupportItem.Type.getTwitter()) {
            openTwitter();
        }
    }

    @Override
    protected void onAfterLoadingEnd(String str) {
    }

    @Override
    protected void onAfterLoadingStart(String str) {
    }

    // Looks up a view by id once and caches it
    @Override
    public View getCachedView(int i) {
        // The first lookup of an id calls findViewById and stores the result. A stored null counts
        // as a miss, so a missing view is searched again on every call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help_center);
        setupToolbar(true, true);
        initViews();
    }

    @Override
    public String getScreenName() {
        return this.title;
    }

    @Override
    protected void initViews() {
        // Support items are taken from TabProvider when the views are built, and the adapter
        // reports taps back through onItemClick.
        this.adapter = new HelpItemAdapter((Activity) this, TabProvider.instance.getSupportItems(), this);
        RecyclerView recyclerView = (RecyclerView) getCachedView(AppIds.ViewIds.rv_support);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(AppIds.ViewIds.rv_support);
        recyclerView2.setAdapter(this.adapter);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
