package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.TestSession;
import com.lorrorel.myumobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AvatarPickerActivityTest {
    @Test
    public void pickedAvatarIsSavedAndTheScreenCloses() {
        TestSession.attach(RuntimeEnvironment.getApplication());
        AvatarPickerActivity activity = Robolectric.buildActivity(AvatarPickerActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_avatar);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 480);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(R.drawable.avatar_2, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.btn_save).performClick();
        Selfcare.awaitDialog(activity.getString(R.string.alert_avatar_saved));
        assertEquals(CommonUtils.getResourceUri(activity, R.drawable.avatar_2).toString(), ResponseChecker.getAvatar().getImagePath());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
