/*
 * Lists life insurance plans and opens the detail screen for the one tapped. onCreate asks the API
 * tracker for the screen data. When the insurancePurchaseEligibility response arrives, its
 * categories are flattened into one item list and bound to the recycler view; other responses are
 * tagged with this class name and handed to the base class. Returning from the detail screen with
 * an OK result requests the data again, so the list is rebuilt.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.api.ApiClient;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.GoLifeAdapter;
import com.lorrorel.myumobile.helper.ActivityLauncher;
import com.lorrorel.myumobile.helper.ResponseParser;
import com.lorrorel.myumobile.model.GoLifeCategory;
import com.lorrorel.myumobile.model.GoLifeItem;
import com.lorrorel.myumobile.view.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

public class GoLifeInsuranceActivity extends CommonActivity implements GoLifeAdapter.ItemClickListener {

    public static final Companion companion = new Companion(null);
    private static final String TAG = GoLifeInsuranceActivity.class.toString();
    private GoLifeAdapter adapter;
    /**
     * Items currently shown; replaced as a whole when a response holds at least one category,
     * never appended to.
     */
    private ArrayList<GoLifeItem> items = new ArrayList<>();
    private HashMap viewCache;
    private final String title = "Life Insurance";

    // Binds the insurance items to the list
    private final void bindItems() {
        // A new adapter is built on every call, so each rebind shows whatever the items field
        // holds at that moment.
        this.adapter = new GoLifeAdapter(this, this.items, this);
        RecyclerView recyclerView = (RecyclerView) getCachedView(AppIds.ViewIds.rv_life_insurance);
        Context context = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // bindItems runs after every eligibility response, so this check stops a second divider
        // decoration from stacking onto the same list.
        if (recyclerView.getItemDecorationCount() == 0) {
            ((RecyclerView) getCachedView(AppIds.ViewIds.rv_life_insurance)).addItemDecoration(
                    new DividerDecoration(context, R.drawable.line_divider_short, 100));
        }
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(AppIds.ViewIds.rv_life_insurance);
        recyclerView2.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(GoLifeItem goLifeItem) {
        AnalyticsTracker instance = AnalyticsTracker.instance;
        Activity activity = this;
        instance.trackEventWithValue(activity, getScreenName(), "Life Insurance Detail", "");
        // The tapped item goes as a Parcelable extra under itemKey, which the detail screen reads
        // in onCreate. The request code lets onActivityResult recognize the return.
        new ActivityLauncher(activity, GoLifeInsuranceDetailsActivity.class).putExtra(AppKeys.instance.itemKey(), (Parcelable) goLifeItem).startForResult(
                AppKeys.RequestCodes.instance.detailsRequestCode());
    }

    @Override
    public void onJsonSuccess(JSONObject jSONObject, String str, Bundle bundle) {
        if (str.hashCode() != -303265772 || !str.equals("v3/selfcare/provisioning/insurancePurchaseEligibility")) {
            if (bundle != null) {
                // Stamps the bundle with this class's simple name before the base class handles
                // the response.
                bundle.putString(AppKeys.instance.classNameKey(), getClass().getSimpleName());
            }
            super.onJsonSuccess(jSONObject, str, bundle);
            return;
        }
        // Items from all categories are joined in category order; for example, categories with 2
        // and 3 items give a 5-item list. A category with a null list throws NullPointerException.
        // With no categories, merged stays null, so the previous items are kept and bound again.
        Iterator iterator = ResponseParser.Instance.parseCategories(jSONObject).iterator();
        ArrayList<GoLifeItem> merged = null;
        while (iterator.hasNext()) {
            ArrayList<GoLifeItem> list = ((GoLifeCategory) iterator.next()).getList();
            if (list == null) {
                throw new NullPointerException();
            }
            if (merged == null) {
                merged = new ArrayList<>();
            }
            merged.addAll(list);
        }
        if (merged != null) {
            this.items = merged;
        }
        bindItems();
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
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK; any other result code, or another request code, triggers no
        // reload.
        if (i2 == -1 && i == AppKeys.RequestCodes.instance.detailsRequestCode()) {
            ApiClient.ScreenTracker.instance.trackView(getApi());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_golife_insurance);
        setupToolbar(true, true);
        // Reset before the request, so the list stays empty until the eligibility response fills
        // it.
        this.items = new ArrayList<>();
        ApiClient.ScreenTracker.instance.trackView(getApi());
    }

    @Override
    public String getScreenName() {
        return this.title;
    }

    @Override
    protected void initViews() {
        bindItems();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
