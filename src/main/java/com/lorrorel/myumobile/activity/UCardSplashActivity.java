/*
 * Routes the user into the right U Card screen when this splash opens. If the session has no card
 * number, a card number query runs and its reply is saved; the pairing status then leads to login
 * or privileges on "T", or to a card status query on "I". A successful status query opens
 * registration, and certain errors from either query open the welcome screen. Login or privileges
 * is chosen by whether a U Card token is stored, and each of these destinations is started with
 * startAndFinish.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.view.View;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Session;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.util.ActivityLauncher;
import com.lorrorel.myumobile.model.UError;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class UCardSplashActivity
    extends CommonActivity
{
    public static final com.lorrorel.myumobile.activity.UCardSplashActivity.Companion Companion = new com.lorrorel.myumobile.activity.UCardSplashActivity.Companion();
    private static final String TAG = (UCardSplashActivity.class).toString();
    private final String title = "U Card Splash";

    @Override
    public void onDialogNavigate(String dialogTag, Bundle extraParams)
    {
        // For the error dialog, a cancel action with a URL launches that URL and keeps this screen
        // open; an error dialog with no such action falls through to finish.
        if(Intrinsics.areEqual(dialogTag, AppKeys.DialogTags.DialogTagValues.getErrorDialog()))
        {
            UError serverError = null;
            if(extraParams != null)
            {
                serverError = (UError)extraParams.getParcelable(AppKeys.IntentExtras.getKeyError());
            }
            if(serverError != null && serverError.hasActionCancel())
            {
                UError.Action action = serverError.getActionCancel();
                String intentUrl = action.getUrl();
                new ActivityLauncher(this, intentUrl).start();
                return;
            }
        } else
        if(!Intrinsics.areEqual(dialogTag, AppKeys.DialogTags.DialogTagValues.getExitDialog()))
        {
            super.onDialogNavigate(dialogTag, extraParams);
            return;
        }
        finish();
    }

    @Override
    public void onDialogResult(String dialogTag, Bundle dialogPayload)
    {
        // Only the error dialog with a non-null payload is handled; every other result, including
        // an error dialog with no payload, is ignored.
        boolean flag = Intrinsics.areEqual(dialogTag, AppKeys.DialogTags.DialogTagValues.getErrorDialog());
        UError uError = null;
        if(flag && dialogPayload != null)
        {
            uError = (UError)dialogPayload.getParcelable(AppKeys.IntentExtras.getKeyError());
            // An OK action opens its link and the splash stays open; otherwise the splash closes.
            if(uError != null && uError.hasActionOk())
            {
                CommonUtils commonUtils = CommonUtils.INSTANCE;
                commonUtils.openLink(this, uError.getActionOk().getUrl());
                return;
            }
            finish();
        }
    }

    @Override
    public void onJsonError(JSONObject response, String tag, Bundle dialogPayload, int i)
    {
        // Switching on hashCode first and then calling equals keeps a colliding tag from being
        // treated as a U Card query.
        switch(tag.hashCode())
        {
        case 2140016772: 
            // A number query error leads to welcome only when both the error code and the
            // ucardPairingStatus key are present; anything else goes to the base error handling.
            if(tag.equals("ucard/ucardNumberQuery") && Intrinsics.areEqual(parseErrorResponse(response, tag).getErrorCodeValue(), "60000003") && response.has("ucardPairingStatus"))
            {
                openWelcome();
                return;
            }
            break;

        case 510958971: 
            // Any error from the status query sends the user to welcome.
            if(tag.equals("ucard/ucardStatusQuery"))
            {
                openWelcome();
                return;
            }
            break;
        }
        super.onJsonError(response, tag, dialogPayload, i);
    }

    @Override
    public void onJsonSuccess(JSONObject response, String tag, Bundle bundle)
    {
        switch(tag.hashCode())
        {
        case 2140016772: 
            if(tag.equals("ucard/ucardNumberQuery"))
            {
                try
                {
                    // The card number is saved before the pairing status is read, so a reply
                    // missing ucardPairingStatus still leaves the number in the session.
                    String s = response.getString("ucardNo");
                    Session session = Session.INSTANCE;
                    session.setUCardNumber(s);
                    String ucardPairingStatus = response.getString("ucardPairingStatus");
                    // A pairing status other than "T" or "I" starts nothing, so the splash stays
                    // on screen.
                    if("T".equals(ucardPairingStatus))
                    {
                        openLoginOrPrivileges();
                    } else
                    if("I".equals(ucardPairingStatus))
                    {
                        openPhysicalCard();
                    }
                }
                catch(JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                    finish();
                }
                return;
            }
            break;

        case 510958971: 
            if(tag.equals("ucard/ucardStatusQuery"))
            {
                // Reached after openPhysicalCard's status query succeeds; registration receives
                // the has-number flag set from the number saved above.
                openRegistration();
                return;
            }
            break;
        }
        // Tags not handled here are tagged with this screen as their source before the base class
        // handles them.
        if(bundle != null)
        {
            bundle.putString(AppKeys.IntentExtras.getKeySourceScreen(), UCardSplashActivity.class.getSimpleName());
        }
        super.onJsonSuccess(response, tag, bundle);
    }

    @Override
    protected void initViews()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucard_splash);
        setupToolbar(true, true);
        initViews();
        // Runs after the layout is set up, and it either sends a request or leaves this screen
        // right away.
        routeByCardNumber();
    }

    private void launchOnboarding()
    {
        // The reply arrives in onJsonSuccess or onJsonError under the number query tag.
        PurchaseCoordinator.ScreenTracker.INSTANCE.queryUCardNumber(getApi());
    }

    private void routeByCardNumber()
    {
        // An empty stored number means onboarding; a stored number skips straight to login or
        // privileges.
        if(Session.INSTANCE.getUCardNumber().length() == 0)
        {
            launchOnboarding();
        } else
        {
            openLoginOrPrivileges();
        }
    }

    private void openLoginOrPrivileges()
    {
        // With no stored token the user logs in first; otherwise they go straight to privileges.
        if(Session.INSTANCE.getUCardToken().length() == 0)
        {
            (new ActivityLauncher(this, UCardLoginActivity.class)).startAndFinish();
        } else
        {
            openPrivileges();
        }
    }

    private void openPhysicalCard()
    {
      // The reply arrives under the status query tag: success opens registration and any error
      // opens welcome.
      PurchaseCoordinator.ScreenTracker.INSTANCE.queryUCardStatus(getApi());
    }

    private void openPrivileges()
    {
        (new ActivityLauncher(this, UCardPrivilegesActivity.class)).startAndFinish();
    }

    private void openRegistration()
    {
        (new ActivityLauncher(this, UCardRegistrationActivity.class)).putExtra(AppKeys.IntentExtras.getKeyHasUCardNumber(), Boolean.valueOf(Session.INSTANCE.getUCardNumber().length() != 0)).startAndFinish();
    }

    private void openWelcome()
    {
        (new ActivityLauncher(this, UCardWelcomeActivity.class)).startAndFinish();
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

    public UCardSplashActivity()
    {
    }

    public static final class Companion
    {

        private Companion()
        {
        }

    }

}
