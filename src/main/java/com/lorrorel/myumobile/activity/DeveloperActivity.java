/*
 * Developer settings screen that lets the user pick the backend environment, toggle SSO, list the
 * module_ bool flags and open other screens with the TabProvider account. onCreate inflates the
 * layout and calls initViews, which seeds the spinner and switch from ResponseChecker and
 * CommonUtils before attaching this activity as their listener, then builds the flag list for
 * DeveloperSwitchAdapter. Spinner changes write the environment back to ResponseChecker and set
 * RESULT_OK, the switch writes the "SSO" preference, and button clicks go through onClick. Views
 * are looked up through getCachedView, which memoizes findViewById per id.
 */
package com.lorrorel.myumobile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.Logger;
import com.lorrorel.library.PreferenceReader;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.DeveloperSwitchAdapter;
import com.lorrorel.myumobile.util.ActivityLauncher;
import com.lorrorel.myumobile.util.TabProvider;

import kotlin.text.StringsKt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public final class DeveloperActivity
  extends CommonActivity
  implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
{
  public static final DeveloperActivity.Companion Companion = new DeveloperActivity.Companion();
  private static final String TAG = DeveloperActivity.class.toString();
  private DeveloperSwitchAdapter adapter;
  /**
   * Filled by collectModuleFlags from the public fields of AppIds.BoolResources and handed to the switch
   * adapter as its data.
   */
  private ArrayList<Field> fields;
  /**
   * Lazily created by getCachedView; maps view ids to the views findViewById returned for them.
   */
  private HashMap<Integer, View> viewCache;
  /**
   * Returned by getScreenName as the name of this screen.
   */
  private final String title = "Developer Settings";
  
  // Collects the module_ flags declared as bool resources and logs their current values.
  private final void collectModuleFlags()
  {
    // getFields returns only public fields, and the prefix test is case-sensitive, so a field
    // named Module_x is skipped.
    for (Field field : AppIds.BoolResources.class.getFields())
    {
      String name = field.getName();
      if (StringsKt.startsWith(name, "module_", false))
      {
        // The field name doubles as the resource name; if no bool resource has that name,
        // getIdentifier returns 0 and getBoolean throws Resources.NotFoundException.
        int identifier = getResources().getIdentifier(field.getName(), "bool", getPackageName());
        Logger.INSTANCE.debug("fields", field.getName() + ":" + getResources().getBoolean(identifier));
        this.fields.add(field);
      }
    }
  }
  
  @Override
  protected void onAfterLoadingEnd(String tag) {}
  
  @Override
  protected void onAfterLoadingStart(String tag) {}
  
  @Override
  public View getCachedView(int id)
  {
    // The map is created on first use and each lookup result is stored, so later calls for the
    // same id skip findViewById; a stored null reads back as a miss and is searched again.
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
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
  {
    // Every toggle is persisted; the initial setChecked in initViews runs before this listener is
    // attached, so restoring the state writes nothing.
    PreferenceReader.INSTANCE.putBoolean(this, "SSO", isChecked);
  }
  
  @Override
  public void onClick(View view)
  {
    ActivityLauncher launcher;
    switch (view.getId())
    {
    // Clears ResponseChecker and stays on this screen without launching anything.
    case R.id.btn_clear: 
      ResponseChecker.INSTANCE.clear();
      return;
    case R.id.btn_hack: 
      // The session account is set before the launch so the target screen starts with the
      // TabProvider account; btn_hack_support does the same before opening HelpCentreActivity.
      Session.INSTANCE.setAccount(TabProvider.INSTANCE.getAccountId(), TabProvider.INSTANCE.getAccountKey());
      launcher = new ActivityLauncher(this, MainActivity.class);
      break;
    case R.id.btn_hack_support: 
      Session.INSTANCE.setAccount(TabProvider.INSTANCE.getAccountId(), TabProvider.INSTANCE.getAccountKey());
      launcher = new ActivityLauncher(this, HelpCentreActivity.class);
      break;
    case R.id.btn_populate: 
      // The caller gets RESULT_OK when this button closes the screen.
      setResult(RESULT_OK);
      finish();
      return;
    default: 
      return;
    }
    launcher.launch();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_developer);
    setupToolbar(true, true);
    initViews();
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Spinner positions start at 0 while environments start at 1: position 0 stores environment 1
    // and position 2 stores environment 3. initViews subtracts 1 when restoring the selection.
    ResponseChecker.INSTANCE.setEnvironment(position + 1);
    updateStatusText();
    setResult(RESULT_OK);
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
  
  @Override
  public String getScreenName()
  {
    return this.title;
  }
  
  @Override
  protected void initViews()
  {
    ((Spinner)getCachedView(AppIds.ViewIds.spinner_stg_environment)).setSelection(ResponseChecker.INSTANCE.getEnvironment() - 1);
    // The stored selection is applied before this activity becomes the spinner's listener.
    Spinner environmentSpinner = (Spinner)getCachedView(AppIds.ViewIds.spinner_stg_environment);
    environmentSpinner.setOnItemSelectedListener(this);
    SwitchCompat ssoSwitch = (SwitchCompat)getCachedView(AppIds.ViewIds.switch_sso);
    ssoSwitch.setChecked(CommonUtils.INSTANCE.isSsoEnabled(this));
    ((SwitchCompat)getCachedView(AppIds.ViewIds.switch_sso)).setOnCheckedChangeListener(this);
    // Must be created before collectModuleFlags, which appends to it.
    this.fields = new ArrayList<>();
    collectModuleFlags();
    // The adapter receives the list collectModuleFlags just filled, so its rows follow the order
    // in which the flags were added.
    this.adapter = new DeveloperSwitchAdapter(this, this.fields);
    RecyclerView switchList = (RecyclerView)getCachedView(AppIds.ViewIds.rv_developer_switch);
    switchList.setAdapter(this.adapter);
    RecyclerView switchListView = (RecyclerView)getCachedView(AppIds.ViewIds.rv_developer_switch);
    switchListView.setLayoutManager(new LinearLayoutManager(this));
    Button populateButton = (Button)getCachedView(AppIds.ViewIds.btn_populate);
    // The populate button shows the TabProvider account id as its label.
    populateButton.setText(TabProvider.INSTANCE.getAccountId());
  }
  
  /**
   * Empty holder with a private constructor; the static Companion field is its only instance.
   */
  public static final class Companion
  {
    private Companion() {}
  }
}
