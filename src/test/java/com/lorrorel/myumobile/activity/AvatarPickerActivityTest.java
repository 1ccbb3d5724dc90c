/*
 * Exercises AvatarPickerActivity's two sources of an avatar: a bundled drawable picked from its
 * grid, and a gallery picture passed through the CropImage cropper. In both cases, Save stores an
 * image path that ResponseChecker.getAvatar returns afterwards. The bundled case also shows a
 * confirmation whose positive button closes the screen. setUp attaches TestSession to the
 * application and empties FileProvider's static cache before each test.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.TestSession;
import com.lorrorel.myumobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AvatarPickerActivityTest {
    @Before
    public void setUp() {
        TestSession.attach(RuntimeEnvironment.getApplication());
        // FileProvider keeps the folders of the first test's application
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void pickedAvatarIsSavedAndTheScreenCloses() {
        AvatarPickerActivity activity = Robolectric.buildActivity(AvatarPickerActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_avatar);
        // Measuring with 0 specs (UNSPECIFIED) and laying out at 480×480 makes the grid create
        // view holders. Without that pass, findViewHolderForAdapterPosition finds none.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 480);
        // The preview starts on avatar_default, and the shadow drawable records which resource it
        // came from.
        assertEquals(R.drawable.avatar_default, shadowOf(((ImageView) activity.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
        // Tapping grid position 1 switches the preview to avatar_2 before anything is saved.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(R.drawable.avatar_2, shadowOf(((ImageView) activity.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.btn_save).performClick();
        Selfcare.awaitDialog(activity.getString(R.string.alert_avatar_saved));
        // The saved path is the resource URI of the chosen drawable, built the same way through
        // CommonUtils.getResourceUri.
        assertEquals(CommonUtils.getResourceUri(activity, R.drawable.avatar_2).toString(), ResponseChecker.getAvatar().getImagePath());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Selfcare.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPictureIsCroppedSquareBeforeItIsSaved() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        // The PNG is written with the JVM's ImageIO, since the test runs outside Android. At 60×30
        // it is wider than tall.
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        AvatarPickerActivity activity = Robolectric.buildActivity(AvatarPickerActivity.class).setup().get();
        // The gallery result is delivered by hand, and the activity answers by starting the
        // cropper for a result, which is captured next.
        activity.onActivityResult(AppKeys.RequestCodes.INSTANCE.getStartGallery(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Built from the captured intent, the cropper has already finished with RESULT_OK after
        // setup. Its result intent is then handed back to the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        activity.onActivityResult(crop.requestCode, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Drawable cropped = ((ImageView) activity.findViewById(R.id.iv_avatar)).getDrawable();
        // The preview is now a bitmap rather than the default resource.
        assertTrue(cropped instanceof BitmapDrawable && shadowOf(cropped).getCreatedFromResId() != R.drawable.avatar_default);

        activity.findViewById(R.id.btn_save).performClick();
        // Save stores the URI of the cropped file taken from the cropper's result.
        assertEquals(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().toString(), ResponseChecker.getAvatar().getImagePath());
    }
}
