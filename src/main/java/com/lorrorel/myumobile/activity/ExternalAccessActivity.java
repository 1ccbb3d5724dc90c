/*
 * Landing screen that offers three routes: a switch screen and a top-up screen, whose classes come
 * from AppKeys.Screens, and NonSubscriberActivity for looking around. initViews registers this
 * activity as the click listener of the three views. onClick maps each id to an ActivityLauncher
 * and launches it, and any other id does nothing.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.AppKeys;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.util.ActivityLauncher;

import java.util.HashMap;

public final class ExternalAccessActivity
  extends CommonActivity
  implements View.OnClickListener
{
  public static final ExternalAccessActivity.Companion Companion = new ExternalAccessActivity.Companion();
  private static final String TAG = ExternalAccessActivity.class.toString();
  /**
   * Lazily created by getCachedView; maps view ids to the views findViewById returned for them.
   */
  private HashMap<Integer, View> viewCache;
  private final String title = "External Access";
  
  @Override
  protected void onAfterLoadingEnd(String tag) {}
  
  @Override
  protected void onAfterLoadingStart(String tag) {}
  
  @Override
  public View getCachedView(int id)
  {
    // The map is created on first use and each result is stored, so repeated lookups of one id
    // skip findViewById.
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }
    View view = this.viewCache.get(id);
    if (view == null)
    {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }
  
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    ActivityLauncher launcher;
    // Only these three ids start a screen; the launcher is built in the branch and launched once
    // after it.
    if (id == R.id.btn_switch) {
      launcher = new ActivityLauncher(this, AppKeys.Screens.INSTANCE.getSwitchScreen());
    } else if (id == R.id.btn_top_up) {
      launcher = new ActivityLauncher(this, AppKeys.Screens.INSTANCE.getTopUpScreen());
    } else if (id == R.id.tv_look_around) {
      launcher = new ActivityLauncher(this, NonSubscriberActivity.class);
    } else {
      return;
    }
    launcher.launch();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_external_access);
    setupToolbar(true, false);
    initViews();
  }
  
  @Override
  public String getScreenName()
  {
    return this.title;
  }
  
  @Override
  protected void initViews()
  {
    ((TextView)getCachedView(AppIds.ViewIds.tv_look_around)).setOnClickListener(this);
    ((Button)getCachedView(AppIds.ViewIds.btn_top_up)).setOnClickListener(this);
    ((Button)getCachedView(AppIds.ViewIds.btn_switch)).setOnClickListener(this);
  }
  
  /**
   * Empty holder with a private constructor; the static Companion field is its only instance.
   */
  public static final class Companion
  {
    private Companion() {}
  }
}
