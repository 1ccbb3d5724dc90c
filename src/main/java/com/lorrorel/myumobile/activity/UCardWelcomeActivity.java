/*
 * Shows the U Card welcome screen and turns button taps into navigation. Back goes back, btn_give
 * opens registration flagged as having no card number, and btn_register opens the physical card
 * screen.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.view.View;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.util.ActivityLauncher;

import java.util.HashMap;

public final class UCardWelcomeActivity
    extends CommonActivity
    implements android.view.View.OnClickListener
{
    public static final com.lorrorel.myumobile.activity.UCardWelcomeActivity.Companion Companion = new com.lorrorel.myumobile.activity.UCardWelcomeActivity.Companion();
    private static final String TAG = (UCardWelcomeActivity.class).toString();
    private final String title = "U Card Welcome";

    @Override
    protected void initViews()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucard_welcome);
        setupToolbar(true, true);
        initViews();
    }

    private void openRegistration()
    {
        (new ActivityLauncher(this, com.lorrorel.myumobile.activity.UCardRegistrationActivity.class))
                                    .putExtra(AppKeys.IntentExtras.getKeyHasUCardNumber(), Boolean.valueOf(false))
                                    .start();
    }

    private void openPhysicalCard()
    {
        (new ActivityLauncher(this, UCardPhysicalActivity.class)).start();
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
    public void onClick(View view)
    {
        // Taps on any other view id are ignored.
        switch(view.getId())
        {
        case R.id.btn_back: 
            onBackPressed();
            return;

        case R.id.btn_give: 
            openRegistration();
            return;

        case R.id.btn_register: 
            openPhysicalCard();
            break;
        }
    }

    public UCardWelcomeActivity()
    {
    }

    public static final class Companion
    {

        private Companion()
        {
        }

    }

}
