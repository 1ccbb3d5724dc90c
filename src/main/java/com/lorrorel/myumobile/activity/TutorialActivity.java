/*
 * Shows a "What's New" pager first, then an intro panel when the next button is tapped, then a
 * tutorial overlay of numbered circles built from the hint list passed in the launching Intent.
 * The pager is fed from TabProvider's What's New items, and a CircleIndicator follows both its
 * pages and its data set. Views are reached through getCachedView, which keeps each found view in
 * a map by id so later lookups skip findViewById. The isTutorial flag picks the screen name sent
 * with every analytics event, switching from "What's New" to "Tutorial" once showIntro runs.
 * Tapping a circle shows that hint's text and hides the text of every other hint.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.Logger;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.TutorialHint;
import com.lorrorel.myumobile.model.WhatsNew;
import com.lorrorel.myumobile.ui.adapter.WhatsNewPagerAdapter;
import com.lorrorel.myumobile.util.TabProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

public final class TutorialActivity
  extends CommonActivity
  implements ViewPager.OnPageChangeListener, View.OnClickListener
{
  private static final String logTag = TutorialActivity.class.toString();
  private WhatsNewPagerAdapter pagerAdapter;
  /**
   * Maps an Integer view id to its View; it is created lazily by getCachedView rather than at
   * construction.
   */
  private HashMap viewCache;
  /**
   * Pixel width of the default display, filled in by initViews; createHintViews compares hint text
   * bounds against it.
   */
  private int screenWidth;
  private int screenHeight;
  /**
   * Replaced in onCreate by the list from the Intent; createHintViews later gives each entry its
   * views and its id.
   */
  private ArrayList<TutorialHint> hints = new ArrayList();
  private boolean isTutorial;
  
  /**
   * Runs on btn_next. It sets isTutorial before trackScreen so this screen view is reported as
   * "Tutorial", not "What's New". tv_skip becomes INVISIBLE, not GONE, so it keeps its space
   * in the layout.
   */
  private final void showIntro()
  {
    this.isTutorial = true;
    trackScreen();
    RelativeLayout rl_new = (RelativeLayout)getCachedView(AppIds.ViewIds.rl_new);rl_new.setVisibility(View.GONE);
    RelativeLayout rl_intro = (RelativeLayout)getCachedView(AppIds.ViewIds.rl_intro);rl_intro.setVisibility(View.VISIBLE);
    TextView tv_x = (TextView)getCachedView(AppIds.ViewIds.tv_x);tv_x.setVisibility(View.VISIBLE);
    TextView tv_skip = (TextView)getCachedView(AppIds.ViewIds.tv_skip);tv_skip.setVisibility(View.INVISIBLE);
  }
  
  @Override
  public void onJsonSuccess(JSONObject response, String tag, Bundle extras) {}
  
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public void onPageSelected(int position)
  {
    // The label is the zero-based page index, reported under whichever screen name is current.
    AnalyticsTracker.instance.trackEvent((Activity)this, getScreenName(), "Page Item", String.valueOf(position));
  }
  
  @Override
  public void onPageScrollStateChanged(int state) {}
  
  @Override
  protected void onAfterLoadingEnd(String tag) {}
  
  @Override
  protected void onAfterLoadingStart(String tag) {}
  
  // looks a view up once and keeps it by id
  @Override
  public View getCachedView(int num)
  {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    // A null from findViewById is stored too, but since null reads as a miss the lookup is
    // repeated on the next call.
    View cached = (View)((HashMap)this.viewCache).get(Integer.valueOf(num));
    View view = cached;
    if (cached == null) {
      view = findViewById(num);
      ((HashMap)this.viewCache).put(Integer.valueOf(num), view);
    }
    return view;
  }
  


  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Logs the button's own text as the event, then moves from the What's New panel to the intro.
    case R.id.btn_next: 
      AnalyticsTracker.instance.trackEvent(this, getScreenName(), ((Button)view).getText().toString());
      showIntro();
      break;
    // Skip and close share one branch, so both end the activity with the result set in onCreate.
    case R.id.tv_skip: 
    case R.id.tv_x: 
      AnalyticsTracker.instance.trackEvent(this, getScreenName(), ((TextView)view).getText().toString());
      finish();
      break;
    // The last case has no break because nothing follows it in the switch.
    case R.id.btn_start: 
      AnalyticsTracker.instance.trackEvent(this, getScreenName(), ((Button)view).getText().toString());
      startTutorial();
    }
  }
  
  /**
   * Hides the intro panel and btn_start, then builds each hint's circle and text in list order and
   * adds both to rl_tutorial. Because btn_start becomes GONE it cannot be tapped again, so the
   * overlay views are added only once. Each text is added after its circle, so it draws above the
   * circle where they overlap.
   */
  private final void startTutorial()
  {
    RelativeLayout rl_intro = (RelativeLayout)getCachedView(AppIds.ViewIds.rl_intro);rl_intro.setVisibility(View.GONE);
    Button btn_start = (Button)getCachedView(AppIds.ViewIds.btn_start);btn_start.setVisibility(View.GONE);
    int i = 0;
    // The size is read once before the loop, so the list must not change while hints are being
    // added.
    for (int j = ((Collection)this.hints).size(); i < j; i++)
    {
      Object obj = this.hints.get(i);
      TutorialHint hint = createHintViews((TutorialHint)obj, i);
      TextView textView = hint.getCircle();
      TextView textView_text = hint.getTextView();
      ((RelativeLayout)getCachedView(AppIds.ViewIds.rl_tutorial)).addView((View)textView);
      ((RelativeLayout)getCachedView(AppIds.ViewIds.rl_tutorial)).addView((View)textView_text);
      
      // The debug logs run after createHintViews, so the circle and text fields they print are the
      // views just created.
      Logger logger = Logger.instance;
      String TAG = logTag;String msg = "mList [x] : " + this.hints.get(i).getPosX();
      logger.debug(TAG, msg);
      
      logger = Logger.instance;
      TAG = logTag;msg = "mList [y] : " + this.hints.get(i).getPosY();
      logger.debug(TAG, msg);
      
      logger = Logger.instance;
      TAG = logTag;msg = "mList [textRes] : " + this.hints.get(i).getTextRes();
      logger.debug(TAG, msg);
      
      logger = Logger.instance;
      TAG = logTag;msg = "mList [xOffset] : " + this.hints.get(i).getXOffset();
      logger.debug(TAG, msg);
      
      logger = Logger.instance;
      TAG = logTag;msg = "mList [yOffset] : " + this.hints.get(i).getYOffset();
      logger.debug(TAG, msg);
      
      logger = Logger.instance;
      TAG = logTag;msg = "mList [circle] : " + this.hints.get(i).getCircle();
      logger.debug(TAG, msg);
      
      logger = Logger.instance;
      TAG = logTag;msg = "mList [textview] : " + this.hints.get(i).getTextView();
      logger.debug(TAG, msg);
      
      logger = Logger.instance;
      TAG = logTag;msg = "mList [id] : " + this.hints.get(i).getViewId();
      logger.debug(TAG, msg);
    }
  }
  
  private final TutorialHint createHintViews(final TutorialHint hint, final int count)
  {
    // Example: posX 100 with xOffset -10 gives x = 90; y is derived the same way.
    final int x = hint.getPosX() + hint.getXOffset();
    final int y = hint.getPosY() + hint.getYOffset();
    final int circleDimen = getResources().getDimensionPixelSize(com.lorrorel.myumobile.R.dimen.tutorial_circle_size);
    TextView textView_circle = new TextView((Context)this);
    // The label is count + 1, so the first hint shows "1" while its id stays 0.
    textView_circle.setText((CharSequence)String.valueOf(count + 1));
    textView_circle.setWidth(circleDimen);
    textView_circle.setHeight(circleDimen);
    textView_circle.setBackgroundResource(com.lorrorel.myumobile.R.drawable.shape_circle_selector);
    // -1 is opaque white as an ARGB int, and gravity 17 is Gravity.CENTER, which centers the
    // number inside the circle.
    textView_circle.setTextColor(-1);
    textView_circle.setGravity(17);
    // Translation shifts the circle from its laid-out spot, which is the parent's top-left for a
    // child with no rules, so x and y act as offsets within rl_tutorial.
    textView_circle.setTranslationX(x);
    textView_circle.setTranslationY(y);
    textView_circle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // The event label is the zero-based index, one less than the number shown in the circle.
        AnalyticsTracker.instance.trackEvent((Activity)TutorialActivity.this, TutorialActivity.this.getScreenName(), "Guide Point", String.valueOf(count));
        TutorialActivity.selectHint(TutorialActivity.this, count);
      }
    });
    int textviewDimen = getResources().getDimensionPixelSize(com.lorrorel.myumobile.R.dimen.tutorial_text_size);
    // Equals y plus the circle size, so the text starts just below its circle.
    int textY = hint.getPosY() + hint.getYOffset() + getResources().getDimensionPixelSize(com.lorrorel.myumobile.R.dimen.tutorial_circle_size);
    TextView textView_text = new TextView((Context)this);
    textView_text.setText(hint.getTextRes());
    // The text is textviewDimen pixels wide, and -2 (WRAP_CONTENT) lets its height follow its
    // lines.
    textView_text.setLayoutParams((ViewGroup.LayoutParams)new RelativeLayout.LayoutParams(textviewDimen, -2));
    // keep the hint text inside the screen: right-align near the right edge, center it otherwise
    if (x + textviewDimen > this.screenWidth)
    {
      // Example with screenWidth 1080, textviewDimen 400, circleDimen 60 and x 800: 800 + 400 >
      // 1080, so translationX = 800 - 400 + 30 = 430. The text then ends at 830, the circle's
      // center, and gravity 5 (RIGHT) right-aligns it.
      textView_text.setTranslationX(x - textviewDimen + circleDimen / 2);
      textView_text.setGravity(5);
    }
    else if (x - textviewDimen / 2 <= 0)
    {
      // Example: x 150 gives 150 - 200 <= 0, so the text starts at the circle's left edge with
      // default left alignment.
      textView_text.setTranslationX(x);
    }
    else
    {
      // Example: x 500 gives 500 - 200 + 30 = 330, a span of 330 to 730 centered on 530, the
      // circle's center. Gravity 1 centers it horizontally.
      textView_text.setTranslationX(x - textviewDimen / 2 + circleDimen / 2);
      textView_text.setGravity(1);
    }
    textView_text.setTranslationY(textY);
    // The text stays hidden until its circle is tapped.
    textView_text.setVisibility(View.GONE);
    textView_text.setTextColor(-1);
    // The id is the list index, the value that showHintText matches against.
    hint.setViewId(count);
    hint.setCircleView(textView_circle);
    hint.setTextView(textView_text);
    // Returns the same instance it was given, now holding its new views and id.
    return hint;
  }
  
  /**
   * Static entry point used by each circle's listener; view is the zero-based hint index.
   */
  public static final void selectHint(TutorialActivity activity, int view) {
    activity.showHintText(view);
  }
  
  private final void showHintText(int view) {
    // Sets 0 (VISIBLE) on the matching hint and 8 (GONE) on every other one, so at most one text
    // shows at a time. Tapping the same circle again leaves it visible. The null checks cover
    // hints whose views were never built.
    for (TutorialHint hint : this.hints) {
      hint.getCircle();
      TextView textView_text = hint.getTextView();
      if (hint.getViewId() == view)
      {
        int i = 0;
        if (textView_text != null) {
          textView_text.setVisibility(i);
        }
      }
      else {
        int i = 8;
        if (textView_text != null) {
          textView_text.setVisibility(i);
        }
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial);
    // The field's initial empty list is replaced by whatever the Intent carries.
    ArrayList list = getIntent().getParcelableArrayListExtra(AppKeys.IntentExtras.getList());this.hints = list;
    ResponseChecker.instance.setEnabled(true);
    // The screen starts in What's New mode, so early events and page selections use that name.
    this.isTutorial = false;
    // Any later finish, including skip, close or back, returns OK.
    setResult(RESULT_OK);
    initViews();
  }
  
  @Override
  public String getScreenName() {
    return this.isTutorial ? "Tutorial" : "What's New";
  }
  


  @Override
  protected void initViews()
  {
    // Pixel size of the default display, read before any hint is positioned.
    DisplayMetrics displayMetrics = new DisplayMetrics();WindowManager windowManager = getWindowManager();windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    this.screenHeight = displayMetrics.heightPixels;
    this.screenWidth = displayMetrics.widthPixels;
    
    android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
    ArrayList<WhatsNew> list = TabProvider.instance.getWhatsNewItems();
    this.pagerAdapter = new WhatsNewPagerAdapter(fragmentManager, list);
    
    ViewPager pager_new = (ViewPager)getCachedView(AppIds.ViewIds.pager_new);pager_new.setAdapter((PagerAdapter)this.pagerAdapter);
    ((ViewPager)getCachedView(AppIds.ViewIds.pager_new)).addOnPageChangeListener((ViewPager.OnPageChangeListener)this);
    ((CircleIndicator)getCachedView(AppIds.ViewIds.indicator_new)).setViewPager((ViewPager)getCachedView(AppIds.ViewIds.pager_new));
    
    WhatsNewPagerAdapter adapter = this.pagerAdapter;CircleIndicator indicator = 
    
      (CircleIndicator)getCachedView(AppIds.ViewIds.indicator_new);
    // Lets the indicator redraw its dots when the adapter reports a change to its data set.
    adapter.registerDataSetObserver(indicator.getDataSetObserver());
    ((Button)getCachedView(AppIds.ViewIds.btn_next)).setOnClickListener((View.OnClickListener)this);
    ((Button)getCachedView(AppIds.ViewIds.btn_start)).setOnClickListener((View.OnClickListener)this);
    ((TextView)getCachedView(AppIds.ViewIds.tv_skip)).setOnClickListener((View.OnClickListener)this);
    ((TextView)getCachedView(AppIds.ViewIds.tv_x)).setOnClickListener((View.OnClickListener)this);
  }
  
  /**
   * Holds no members; the private constructor leaves the static field below as the only instance.
   */
  public static final class Companion
  {
    private Companion() {}
  }
  
  public static final Companion companion = new Companion();
}
