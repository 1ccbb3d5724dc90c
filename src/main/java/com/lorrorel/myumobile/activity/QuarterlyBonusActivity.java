/*
 * Shows the quarterly bonus held in the session, split into a previous period and a current
 * period, with an info title and text below them. onCreate reads the bonus from the session before
 * initViews fills the views, and a null bonus leaves the layout as inflated. When the bonus
 * carries a prompt flag that differs from the one stored in preferences, the new flag is saved
 * and, if there is prompt text, a dialog is shown. onDialogResult receives that dialog's tag and
 * opens the credit top-up screen.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.PreferenceReader;
import com.lorrorel.library.Session;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.helper.ActivityLauncher;
import com.lorrorel.myumobile.model.QuarterlyBonus;

import java.util.HashMap;

import org.json.JSONObject;

public final class QuarterlyBonusActivity extends CommonActivity implements View.OnClickListener {
    public static final Companion Companion = new Companion();
    private static final String TAG = QuarterlyBonusActivity.class.toString();
    private HashMap viewCache;
    /**
     * A snapshot taken from the session in onCreate. It is not refreshed later, so the views
     * reflect the bonus as it was when the screen was created.
     */
    private QuarterlyBonus quarterlyBonus;
    private final String title;

    public static final class Companion {
        private Companion() {
        }
    }

    public QuarterlyBonusActivity() {
        this.title = "Quarterly Bonus";
    }

    @Override
    public void onDialogResult(String dialogTag, Bundle resultData) {
        // The top-up screen opens for any result carrying this tag; resultData is not examined.
        if (dialogTag.equals(AppKeys.DialogTags.DialogTagValues.getQuarterlyBonusPrompt())) {
            new ActivityLauncher((Activity) this, CreditTopUpActivity.class).start();
        }
    }

    @Override
    public void onJsonSuccess(JSONObject response, String requestTag, Bundle passData) {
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
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // No view id is handled, so every click is ignored.
        switch (view.getId()) {
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_quarterly_bonus);
        setupToolbar(true, true);
        // The bonus must be read before initViews, which returns without touching any view when
        // this field is null.
        this.quarterlyBonus = Session.SessionHolder.getQuarterlyBonus();
        initViews();
    }

    @Override
    public String getScreenName() {
        return this.title;
    }

    @Override
    protected void initViews() {
        if (this.quarterlyBonus != null) {
            int i;
            LinearLayout linearLayout = (LinearLayout) getCachedView(AppIds.ViewIds.ll_previous);
            QuarterlyBonus quarterlyBonus = this.quarterlyBonus;
            // The previous section is visible only when its accumulation string is non-empty. For
            // example, "" gives 8 (View.GONE) and any other text gives 0 (View.VISIBLE).
            boolean isEmpty = quarterlyBonus.getDaidPrevAccum().length() == 0;
            if (!isEmpty) {
                i = 0;
            } else {
                i = 8;
            }
            linearLayout.setVisibility(i);
            LinearLayout linearLayout2 = (LinearLayout) getCachedView(AppIds.ViewIds.ll_current);
            quarterlyBonus = this.quarterlyBonus;
            // The current section uses the same rule. The text fields below are filled whether or
            // not their section is visible.
            isEmpty = quarterlyBonus.getDaidCurAccum().length() == 0;
            if (!isEmpty) {
                i = 0;
            } else {
                i = 8;
            }
            linearLayout2.setVisibility(i);
            TextView textView = (TextView) getCachedView(AppIds.ViewIds.tv_previous_duration);
            Object[] objArr = new Object[1];
            QuarterlyBonus quarterlyBonus2 = this.quarterlyBonus;
            objArr[0] = quarterlyBonus2.getPreviousDuration();
            // Durations are formatted with colon_value and amounts with colon_value_rm, each
            // taking a single argument.
            textView.setText(getString(R.string.colon_value, objArr));
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_previous_accumulated_reload);
            objArr = new Object[1];
            quarterlyBonus2 = this.quarterlyBonus;
            objArr[0] = quarterlyBonus2.getPreviousAccumulatedReload();
            textView.setText(getString(R.string.colon_value_rm, objArr));
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_previous_payout);
            objArr = new Object[1];
            quarterlyBonus2 = this.quarterlyBonus;
            objArr[0] = quarterlyBonus2.getPreviousPayout();
            textView.setText(getString(R.string.colon_value_rm, objArr));
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_previous_payout_date);
            quarterlyBonus2 = this.quarterlyBonus;
            textView.setText(quarterlyBonus2.getPreviousPayoutRedemptionMsg());
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_current_duration);
            objArr = new Object[1];
            quarterlyBonus2 = this.quarterlyBonus;
            objArr[0] = quarterlyBonus2.getCurrentDuration();
            textView.setText(getString(R.string.colon_value, objArr));
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_current_accumulated_reload);
            objArr = new Object[1];
            quarterlyBonus2 = this.quarterlyBonus;
            objArr[0] = quarterlyBonus2.getCurrentAccumulatedReload();
            textView.setText(getString(R.string.colon_value_rm, objArr));
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_current_payout_date);
            quarterlyBonus2 = this.quarterlyBonus;
            textView.setText(quarterlyBonus2.getCurrentPayoutRedemptionMsg());
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_info_title);
            StringBuilder append = new StringBuilder().append("<u>");
            quarterlyBonus2 = this.quarterlyBonus;
            // The title is wrapped in u tags and parsed as HTML so it shows underlined. Any markup
            // already in the title is parsed as well.
            textView.setText(Html.fromHtml(append.append(quarterlyBonus2.getInfoTitle()).append("</u>").toString()));
            textView = (TextView) getCachedView(AppIds.ViewIds.tv_info_text);
            quarterlyBonus2 = this.quarterlyBonus;
            textView.setText(quarterlyBonus2.getInfoText());
            quarterlyBonus2 = this.quarterlyBonus;
            // The prompt is shown once for each new flag value
            if (quarterlyBonus2.getPromptFlag() != PreferenceReader.INSTANCE.getInt((Context) this, AppKeys.IntentExtras.getKeyQuarterlyBonusFlag(), 0)) {
                PreferenceReader preferenceReader = PreferenceReader.INSTANCE;
                Context context = this;
                String key = AppKeys.IntentExtras.getKeyQuarterlyBonusFlag();
                QuarterlyBonus quarterlyBonus3 = this.quarterlyBonus;
                // The stored preference defaults to 0. If the bonus flag is 3, then 3 is saved and
                // the prompt may show; on the next visit 3 equals 3, so nothing happens. Because
                // the test is inequality, any change in value, including back to an earlier one,
                // triggers the prompt again.
                preferenceReader.setInt(context, key, quarterlyBonus3.getPromptFlag());
                quarterlyBonus2 = this.quarterlyBonus;
                // The flag is saved before the text is checked, so a flag with empty prompt text
                // is still marked as seen and no dialog appears.
                boolean hasPromptText = quarterlyBonus2.getPromptText().length() != 0;
                if (hasPromptText) {
                    DialogHelper.DialogController dialogController = DialogHelper.Companion;
                    AppCompatActivity appCompatActivity = this;
                    quarterlyBonus3 = this.quarterlyBonus;
                    String promptText = quarterlyBonus3.getPromptText();
                    String quarterlyBonusPrompt = AppKeys.DialogTags.DialogTagValues.getQuarterlyBonusPrompt();
                    String string2 = getString(R.string.top_up);
                    String string3 = getString(R.string.cancel);
                    // The dialog has an empty title, a top-up button and a cancel button. Its tag
                    // is what onDialogResult matches to start the top-up screen.
                    dialogController.show(appCompatActivity, "", promptText, quarterlyBonusPrompt, string2, string3);
                }
            }
        }
    }
}
