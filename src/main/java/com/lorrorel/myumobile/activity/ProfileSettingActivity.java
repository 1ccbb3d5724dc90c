/*
 * Builds the profile and settings screen from data already held in the session, and fills in two
 * values that may be missing by sending requests. initViews runs once from onCreate. It wires
 * click and switch listeners, sets each row's visibility from account flags and module switches,
 * and starts the prepaid-lines request, plus a setting-information request if no PUK is cached.
 * onJsonSuccess takes those two responses, stores them in the session and updates the prepaid row
 * or the PUK text. Every other response is passed to the base class. Views are looked up through
 * getCachedView, and onResume reloads the avatar each time the screen returns.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.ImageLoader;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.helper.ActivityLauncher;
import com.lorrorel.myumobile.helper.ResponseParser;
import com.lorrorel.myumobile.helper.SpannableTextBuilder;
import com.lorrorel.myumobile.model.AccountInfo;
import com.lorrorel.myumobile.model.UExclusive;
import com.lorrorel.myumobile.view.SquareImageView;

import java.util.HashMap;

import org.json.JSONObject;

public final class ProfileSettingActivity extends CommonActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final Companion Companion = new Companion();
    private static final String TAG = ProfileSettingActivity.class.toString();
    /**
     * Maps a view id, boxed as Integer, to its View. It stays null until the first getCachedView
     * call creates it.
     */
    private HashMap viewCache;
    /**
     * A fixed screen name returned by getScreenName, which also labels every analytics event sent
     * from onCheckedChanged.
     */
    private final String title;

    public static final class Companion {
        private Companion() {
        }
    }

    public ProfileSettingActivity() {
        this.title = "Profile & Settings";
    }

    // Shows the stored avatar image, if there is one
    private final void realCallback() {
        // An empty path means no avatar is stored, so nothing is loaded and the image view keeps
        // what it already shows.
        String imagePath = ResponseChecker.INSTANCE.getAvatar().getImagePath();
        boolean isEmpty = imagePath.length() == 0;
        if (!isEmpty) {
            ImageLoader imageLoader = ImageLoader.INSTANCE;
            Activity activity = this;
            Uri uri = Uri.parse(imagePath);
            imageLoader.load(activity, uri).into((SquareImageView) getCachedView(AppIds.ViewIds.iv_avatar));
        }
    }

    /**
     * Shows the prepaid-lines row only when the session holds at least one prepaid
     * line, and attaches the click listener only then. Otherwise the row is GONE. This runs
     * once from initViews with the session's current list, and again after the listPrepaid
     * response replaces that list.
     */
    private final void updatePrepaidVisibility() {
        if (!Session.SessionHolder.getPrepaidLines().isEmpty()) {
            RelativeLayout relativeLayout = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_myprepaidlines);
            relativeLayout.setVisibility(View.VISIBLE);
            ((RelativeLayout) getCachedView(AppIds.ViewIds.rl_myprepaidlines)).setOnClickListener(this);
            return;
        }
        RelativeLayout relativeLayout2 = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_myprepaidlines);
        relativeLayout2.setVisibility(View.GONE);
    }

    @Override
    public void onJsonSuccess(JSONObject response, String requestTag, Bundle passData) {
        String puk_number;
        // Each handled tag is tested first by its precomputed hash and then confirmed with equals,
        // so a different tag with the same hash still falls through. The two handled tags return
        // early. Every other tag, including a hash match that fails equals, reaches the fallback
        // below.
        int hashCode = requestTag.hashCode();
        if (hashCode != -2072465059) {
            if (hashCode == 160502518 && requestTag.equals("v3.4/selfcare/info/listPrepaid")) {
                // The list is stored in the session before updatePrepaidVisibility runs, because
                // that method reads it back from the session rather than from the response.
                Session.SessionHolder.setPrepaidLines(response);
                updatePrepaidVisibility();
                return;
            }
        } else if (requestTag.equals("v3/selfcare/info/settingInformation")) {
            // Caching the PUK in the session lets the next initViews show it at once, without
            // sending the request again.
            puk_number = ResponseParser.Instance.parsePukNumber(response);
            Session.SessionHolder.setPukNumber(puk_number);
            TextView textView = (TextView) getCachedView(AppIds.ViewIds.tv_puk);
            textView.setText(String.valueOf(Session.SessionHolder.getPukNumber()));
            return;
        }
        // For every unhandled tag, this screen's simple class name is recorded as the calling
        // screen before the base handler runs. A null passData is skipped.
        if (passData != null) {
            passData.putString(AppKeys.IntentExtras.getKeyCallingScreen(), getClass().getSimpleName());
        }
        super.onJsonSuccess(response, requestTag, passData);
    }

    @Override
    protected void onAfterLoadingEnd(String tag) {
    }

    @Override
    protected void onAfterLoadingStart(String tag) {
    }

    @Override
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // On a miss, findViewById is called and its result stored. A null result is stored too,
        // but get then returns null, so that id is looked up again on the next call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.switch_data_notification:
                // With the module off, the toggle has no effect beyond the switch's own checked
                // state: no event is tracked and nothing is written to the session.
                if (ResponseChecker.INSTANCE.getBoolean(R.bool.module_data_notification)) {
                    AnalyticsTracker.INSTANCE.trackEvent((Activity) this, getScreenName(), "Data Notification", String.valueOf(checked));
                    Session.SessionHolder.setDataNotificationEnabled(checked);
                    // The session flag is written before data notification starts or stops, so
                    // both paths see the new value.
                    if (checked) {
                        CommonUtils.INSTANCE.startDataNotification((Context) this);
                        return;
                    } else {
                        CommonUtils.INSTANCE.stopDataNotification((Activity) this);
                        return;
                    }
                }
                return;
            case R.id.switch_notification:
                // App notifications are only tracked and stored in the session; no service is
                // started or stopped here.
                AnalyticsTracker.INSTANCE.trackEvent((Activity) this, getScreenName(), "App Notifications", String.valueOf(checked));
                Session.SessionHolder.setNotificationEnabled(checked);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher launcher;
        // Each matched id builds one launcher, and that launcher is started after the switch. The
        // tv_u_exclusive and default cases return first, so they never reach start.
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_edit_image:
                launcher = new ActivityLauncher((Activity) this, AvatarPickerActivity.class);
                break;
            case R.id.rl_ebilling:
                launcher = new ActivityLauncher((Activity) this, AppKeys.ScreenClasses.INSTANCE.getEBillingClass());
                break;
            case R.id.rl_myprepaidlines:
                launcher = new ActivityLauncher((Activity) this, MyPrepaidLinesActivity.class);
                break;
            case R.id.rl_pin:
                launcher = new ActivityLauncher((Activity) this, ChangePinActivity.class);
                break;
            case R.id.rl_profile:
                launcher = new ActivityLauncher((Activity) this, EditProfileActivity.class);
                break;
            case R.id.rl_switch:
                launcher = new ActivityLauncher((Activity) this, SwitchPlanActivity.class);
                break;
            case R.id.tv_plan:
                launcher = new ActivityLauncher((Activity) this, AddOnsDetailActivity.class);
                // The plan extra is the text shown in tv_plan, which is the name formatted by
                // formatPlanName in initViews, not the raw rate plan.
                launcher.putExtra(AppKeys.IntentExtras.getKeyPlanName(), ((TextView) getCachedView(AppIds.ViewIds.tv_plan)).getText().toString());
                break;
            case R.id.tv_u_exclusive:
                // The URL opens only when a UExclusive is present and its URL is non-empty;
                // otherwise the click does nothing.
                if (Session.SessionHolder.getUExclusive() != null) {
                    UExclusive exclusive = Session.SessionHolder.getUExclusive();
                    boolean isEmpty = exclusive.getUrl().length() == 0;
                    if (!isEmpty) {
                        CommonUtils commonUtils = CommonUtils.INSTANCE;
                        Activity activity = this;
                        exclusive = Session.SessionHolder.getUExclusive();
                        commonUtils.openUrl(activity, exclusive.getUrl());
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
        launcher.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_profile_setting);
        setupToolbar(true, true);
        // initViews must come after setContentView, because getCachedView finds views in the
        // inflated layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume lets an avatar path stored while this screen was in the
        // background show when the user comes back.
        realCallback();
    }

    @Override
    public String getScreenName() {
        return this.title;
    }

    @Override
    protected void initViews() {
        // The response to this request replaces the session list and calls updatePrepaidVisibility
        // again. Until it arrives, the final call in this method uses the list already in the
        // session.
        PurchaseCoordinator.ScreenTracker.INSTANCE.requestPrepaidLines(getApi());
        ((RelativeLayout) getCachedView(AppIds.ViewIds.rl_pin)).setOnClickListener(this);
        ((RelativeLayout) getCachedView(AppIds.ViewIds.rl_profile)).setOnClickListener(this);
        ((RelativeLayout) getCachedView(AppIds.ViewIds.rl_switch)).setOnClickListener(this);
        RelativeLayout relativeLayout = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_switch);
        AccountInfo accountInfo = Session.SessionHolder.getAccountInfo();
        // Switching plans is only offered on rate plan codes 21 and 39
        int i = 8;
        if (accountInfo.getRatePlanCode() == 21) {
            i = 0;
        } else {
            AccountInfo accountInfo2 = Session.SessionHolder.getAccountInfo();
            if (accountInfo2.getRatePlanCode() == 39) {
                i = 0;
            }
        }
        relativeLayout.setVisibility(i);
        // With the module off, the e-billing row keeps its layout visibility and gets no click
        // listener. With it on, the row is visible only for postpaid accounts that are not
        // limited; every other case sets it to GONE.
        if (ResponseChecker.INSTANCE.getBoolean(R.bool.module_ebilling)) {
            ((RelativeLayout) getCachedView(AppIds.ViewIds.rl_ebilling)).setOnClickListener(this);
            RelativeLayout relativeLayout2 = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_ebilling);
            AccountInfo accountInfo3 = Session.SessionHolder.getAccountInfo();
            if (!accountInfo3.isPostpaid()) {
                i = 8;
            } else {
                AccountInfo accountInfo4 = Session.SessionHolder.getAccountInfo();
                if (accountInfo4.isPostpaid()) {
                    accountInfo4 = Session.SessionHolder.getAccountInfo();
                    if (accountInfo4.isLimited()) {
                        i = 8;
                    } else {
                        i = 0;
                    }
                } else {
                    i = 0;
                }
            }
            relativeLayout2.setVisibility(i);
        }
        accountInfo = Session.SessionHolder.getAccountInfo();
        // This check runs after the rate-plan check, so a special card type hides the switch row
        // even on codes 21 and 39.
        if (accountInfo.isSpecialCardType()) {
            RelativeLayout relativeLayout3 = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_switch);
            relativeLayout3.setVisibility(View.GONE);
        }
        ((SquareImageView) getCachedView(AppIds.ViewIds.iv_avatar)).setOnClickListener(this);
        ((TextView) getCachedView(AppIds.ViewIds.tv_edit_image)).setOnClickListener(this);
        TextView textView = (TextView) getCachedView(AppIds.ViewIds.tv_name);
        AccountInfo accountInfo5 = Session.SessionHolder.getAccountInfo();
        textView.setText(accountInfo5 != null ? accountInfo5.getCustomerName() : null);
        textView = (TextView) getCachedView(AppIds.ViewIds.tv_number);
        textView.setText(Session.SessionHolder.getMobileNumber());
        textView = (TextView) getCachedView(AppIds.ViewIds.tv_plan);
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        accountInfo5 = Session.SessionHolder.getAccountInfo();
        String ratePlan = accountInfo5 != null ? accountInfo5.getRatePlan() : null;
        // A missing rate plan is passed to formatPlanName as an empty string rather than null.
        if (ratePlan == null) {
            ratePlan = "";
        }
        textView.setText(commonUtils.formatPlanName(ratePlan));
        ((TextView) getCachedView(AppIds.ViewIds.tv_plan)).setOnClickListener(this);
        String pukNumber = Session.SessionHolder.getPukNumber();
        // A cached PUK is shown at once. An empty one triggers the setting-information request,
        // and onJsonSuccess fills tv_puk when its response arrives.
        boolean isEmpty = pukNumber.length() == 0;
        if (!isEmpty) {
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_puk);
            textView.setText(String.valueOf(Session.SessionHolder.getPukNumber()));
        } else {
            PurchaseCoordinator.ScreenTracker.INSTANCE.requestSettingInformation(getApi());
        }
        // The tag text is shown only when a UExclusive exists and isTagYes is true. In every other
        // case, the branch below clears the click listener and hides the view.
        boolean exclusiveShown = false;
        if (Session.SessionHolder.getUExclusive() != null) {
            UExclusive exclusive = Session.SessionHolder.getUExclusive();
            if (exclusive.isTagYes()) {
                exclusive = Session.SessionHolder.getUExclusive();
                SpannableString exclusiveText = new SpannableTextBuilder(exclusive.getTagName()).underline().build();
                TextView textView2 = (TextView) getCachedView(AppIds.ViewIds.tv_u_exclusive);
                textView2.setText(exclusiveText);
                ((TextView) getCachedView(AppIds.ViewIds.tv_u_exclusive)).setOnClickListener(this);
                textView = (TextView) getCachedView(AppIds.ViewIds.tv_u_exclusive);
                textView.setVisibility(View.VISIBLE);
                exclusiveShown = true;
            }
        }
        if (!exclusiveShown) {
            ((TextView) getCachedView(AppIds.ViewIds.tv_u_exclusive)).setOnClickListener(null);
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_u_exclusive);
            textView.setVisibility(View.GONE);
        }
        SwitchCompat switchCompat = (SwitchCompat) getCachedView(AppIds.ViewIds.switch_notification);
        // Each checked state is set before its listener is attached, so restoring the saved values
        // sends no analytics event and does not start or stop data notification.
        switchCompat.setChecked(Session.SessionHolder.isNotificationEnabled());
        ((SwitchCompat) getCachedView(AppIds.ViewIds.switch_notification)).setOnCheckedChangeListener(this);
        SwitchCompat switchCompat2 = (SwitchCompat) getCachedView(AppIds.ViewIds.switch_data_notification);
        switchCompat2.setChecked(Session.SessionHolder.isDataNotificationEnabled());
        ((SwitchCompat) getCachedView(AppIds.ViewIds.switch_data_notification)).setOnCheckedChangeListener(this);
        // The data-notification row follows the same module flag that onCheckedChanged checks
        // before acting on the switch.
        if (ResponseChecker.INSTANCE.getBoolean(R.bool.module_data_notification)) {
            RelativeLayout relativeLayout4 = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_data_notification);
            relativeLayout4.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout relativeLayout4 = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_data_notification);
            relativeLayout4.setVisibility(View.GONE);
        }
        RelativeLayout relativeLayout5 = (RelativeLayout) getCachedView(AppIds.ViewIds.rl_push_notification_container);
        // The push-notification container is hidden in every case.
        relativeLayout5.setVisibility(View.GONE);
        updatePrepaidVisibility();
    }
}
