/*
 * Lists the user's wallet and credit balances and opens the detail screen for some entries. Every
 * onResume sends the wallet and credit balance query. On success the reply is parsed into the
 * list, saved to the session and pushed into the adapter. Other replies are tagged with this
 * screen as their source and passed to the base class. Tapping a credit share or quarterly bonus
 * entry opens its screen, and every other key is ignored.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Session;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.WalletAdapter;
import com.lorrorel.myumobile.util.ActivityLauncher;
import com.lorrorel.myumobile.util.ResponseParser;
import com.lorrorel.myumobile.model.Wallet;
import com.lorrorel.myumobile.view.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class WalletActivity
    extends CommonActivity
    implements android.view.View.OnClickListener, WalletAdapter.WalletListener
{

    public static final com.lorrorel.myumobile.activity.WalletActivity.Companion Companion = new com.lorrorel.myumobile.activity.WalletActivity.Companion();
    private static final String TAG = WalletActivity.class.toString();
    private final String title = "My Wallet";
    /**
     * Starts empty and is replaced by each parsed balance reply.
     */
    private ArrayList<Wallet> wallets;
    private WalletAdapter walletAdapter;

    public WalletActivity()
    {
        wallets = new ArrayList<Wallet>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setupToolbar(true, true);
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, so the balances are reloaded each time rather than
        // only once.
        PurchaseCoordinator.ScreenTracker.INSTANCE.queryWalletAndCreditBalance(getApi());
    }

    @Override
    protected void initViews()
    {
        // The adapter starts with the empty list from the constructor and gets real data later
        // through setItems.
        walletAdapter = new WalletAdapter(this, wallets, this);
        ((RecyclerView)getCachedView(AppIds.ViewIds.rv_wallet)).setAdapter(walletAdapter);
        ((RecyclerView)getCachedView(AppIds.ViewIds.rv_wallet)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView)getCachedView(AppIds.ViewIds.rv_wallet)).addItemDecoration(new DividerDecoration(this, R.drawable.line_divider_grey_thinner, 40));
    }

    @Override
    public void onClick(View view)
    {
        view.getId();
    }

    @Override
    public void onJsonSuccess(JSONObject response, String tag, Bundle extraParams)
    {
        // The hashCode test is backed by equals, so only the exact balance tag is handled here.
        if(tag.hashCode() == -612931331 && tag.equals("v3/selfcare/bnc/walletAndCreditBalance"))
        {
            wallets = ResponseParser.Instance.parseWallets(response);
            // The raw response is saved to the session as well as being parsed for display.
            Session.INSTANCE.saveWalletBalance(response);
            // The guard skips the adapter update if a reply arrives before initViews has built it.
            if(walletAdapter != null)
            {
                walletAdapter.setItems(wallets);
            }
        } else
        {
            if(extraParams != null)
            {
                extraParams.putString(AppKeys.IntentExtras.getKeySourceScreen(), WalletActivity.class.getSimpleName());
            }
            super.onJsonSuccess(response, tag, extraParams);
        }
    }

    @Override
    public String getScreenName()
    {
        return title;
    }

    @Override
    protected void onAfterLoadingEnd(String s)
    {
    }

    @Override
    protected void onAfterLoadingStart(String s)
    {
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
        View view = (View)viewCache.get(Integer.valueOf(i));
        if(view == null)
        {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onWalletClicked(Wallet item)
    {
        String s = item.getDaKey();
        // The wallet balance and credit balance keys fall through every branch, so tapping those
        // rows does nothing.
        if(!Intrinsics.areEqual(s, Wallet.Companion.getWalletBalanceKey()))
        {
            if(!Intrinsics.areEqual(s, Wallet.Companion.getCreditBalanceKey()))
            {
                // Credit share and quarterly bonus open their screens with start, which leaves the
                // wallet underneath.
                if(Intrinsics.areEqual(s, Wallet.Companion.getCreditShareKey()))
                {
                    (new ActivityLauncher(this, CreditShareActivity.class)).start();
                    return;
                }
                if(Intrinsics.areEqual(s, Wallet.Companion.getQuarterlyBonusKey()))
                {
                    (new ActivityLauncher(this, QuarterlyBonusActivity.class)).start();
                    return;
                }
            }
        }
    }

    public static final class Companion
    {

        private Companion()
        {
        }

    }

}
