/*
 * Walks the tutorial screen through its steps with two hints passed in the intent under
 * AppKeys.DEALS: the what's-new pager, the intro panel, the numbered hint layer, and the close
 * button. Each step relies on the click before it, so the assertions must stay in this order.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.TutorialHint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void whatsNewThenNumberedHintsEachShowingOnlyItsText() {
        // Two hints are enough to check numbering, since the second circle must read "2" and sit
        // at its own position.
        ArrayList<TutorialHint> hints = new ArrayList<>();
        hints.add(new TutorialHint(20, 20, R.string.text_tutorial_1, 0, 0));
        hints.add(new TutorialHint(100, 300, R.string.text_tutorial_2, 10, 0));
        // as the home screen sends them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class).putParcelableArrayListExtra(AppKeys.DEALS, hints);
        // setup() runs create, start and resume, so the tutorial is already flagged as done once
        // the screen shows, before any step is tapped.
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager_new)).getAdapter().getCount());
        assertTrue(ResponseChecker.getInstance().isTutorialDone());

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_intro).getVisibility());
        activity.findViewById(R.id.btn_start).performClick();
        RelativeLayout layer = activity.findViewById(R.id.rl_tutorial);
        // With two hints the layer holds four children; the test treats child 2 as the second
        // hint's circle, child 3 as the hint text, and uses children 0 and 1 to check showing and
        // hiding.
        assertEquals(4, layer.getChildCount());
        TextView secondCircle = (TextView) layer.getChildAt(2);
        assertEquals("2", secondCircle.getText().toString());
        // For the hint built as (100, 300, ..., 10, 0) the circle must be shifted exactly 110
        // pixels horizontally.
        assertEquals(110f, secondCircle.getTranslationX(), 0);

        // Tapping a circle hides child 1 and shows child 3 with that hint's text; tapping child 0
        // reverses both.
        secondCircle.performClick();
        assertEquals(View.GONE, layer.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, layer.getChildAt(3).getVisibility());
        assertEquals(activity.getString(R.string.text_tutorial_2), ((TextView) layer.getChildAt(3)).getText().toString());
        layer.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, layer.getChildAt(1).getVisibility());
        assertEquals(View.GONE, layer.getChildAt(3).getVisibility());

        // Closing from tv_x must finish the screen and also report RESULT_OK to the screen that
        // started it.
        activity.findViewById(R.id.tv_x).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
