/*
 * Lets the user choose a profile image, either from a grid of built-in avatars or from a camera
 * photo or gallery image that is then cropped to a square. A grid click shows the resource at once
 * and turns it into a uri. A camera or gallery result goes through startCrop, and the crop result
 * is decoded and shown. imageUri holds the current choice and photoUri the image to crop, and both
 * are saved and restored with the instance state. Save stores imageUri through ResponseChecker and
 * shows an alert whose navigation closes the screen. Camera and gallery each need a runtime
 * permission first, and a grant retries the launch.
 */
package com.lorrorel.myumobile.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.lorrorel.library.AnalyticsTracker;
import com.lorrorel.library.AppKeys;
import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.ImageLoader;
import com.lorrorel.library.Logger;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.library.dialog.DialogHelper;
import com.lorrorel.myumobile.AppIds;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.adapter.AvatarAdapter;
import com.lorrorel.myumobile.util.ActivityLauncher;
import com.lorrorel.myumobile.util.TabProvider;
import com.lorrorel.myumobile.view.SquareImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class AvatarPickerActivity extends CommonActivity implements View.OnClickListener, AvatarAdapter.OnAvatarClickListener {

    public static final Companion companion = new Companion(null);
    /**
     * Passed to FileProvider.getUriForFile on Nougat and above, so it has to match the authority
     * of a FileProvider declared for this app.
     */
    private static final String AUTHORITY = "com.lorrorel.myumobile.provider";
    private static final String LOG_TAG = AvatarPickerActivity.class.toString();
    private AvatarAdapter avatarAdapter;
    /**
     * External cache directory holding photo.jpg, the file the camera is asked to write; set in
     * initViews.
     */
    private File cacheDir;
    /**
     * Final choice: either a resource uri from a grid click or the cropper's output uri.
     * saveAvatar stores its string form, and it stays null until one of these happens.
     */
    private Uri imageUri;
    /**
     * Image to crop. It starts as the photo.jpg uri built in initViews, which is where the camera
     * writes, and a gallery result replaces it with the picked uri.
     */
    private Uri photoUri;
    /**
     * Set true when the permission is already held or is granted in onRequestPermissionsResult,
     * and false when a request comes back denied; openCamera launches only while it is true.
     */
    private boolean cameraPermissionGranted;
    /**
     * Plays the same role as cameraPermissionGranted, for reading external storage before the
     * gallery opens.
     */
    private boolean storagePermissionGranted;
    private HashMap viewCache;
    private final String title;

    public AvatarPickerActivity() {
        title = "Edit Image";
    }

    /**
     * Saves the chosen image uri and shows a confirmation.
     */
    private void saveAvatar() {
        // RESULT_OK is set even when nothing was chosen: with a null imageUri nothing is
        // saved, but the confirmation is still shown.
        setResult(RESULT_OK);
        if (imageUri != null) {
            Uri uri = imageUri;
            if (uri == null) {
                Intrinsics.throwNpe();
            }
            String path = uri.toString();
            Intrinsics.checkExpressionValueIsNotNull((Object) path, "imageUri!!.toString()");
            // Stored as the uri's string form rather than as the Uri itself.
            ResponseChecker.INSTANCE.saveAvatarUri(path);
        }
        DialogHelper.DialogController dialogController = DialogHelper.controller;
        String string = getString(R.string.alert_avatar_saved);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.alert_avatar_saved)");
        AppKeys.DialogTags dialogTags = AppKeys.DialogTags.INSTANCE;
        // The avatarSaved tag routes the alert's navigation to onDialogNavigate, which finishes
        // the activity.
        dialogController.showAlert((AppCompatActivity) this, "", string, dialogTags.getAvatarSaved());
    }

    /**
     * Check for camera permission
     */
    private void requestCameraPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. When the permission is already held, the flag is
        // set at once and openCamera goes on in the same call; otherwise the system prompt
        // appears, openCamera stops, and onRequestPermissionsResult calls it again after a grant.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA") == 0) {
            cameraPermissionGranted = true;
            return;
        }
        ActivityCompat.requestPermissions((Activity) this, new String[]{"android.permission.CAMERA"}, AppKeys.PermissionCodes.INSTANCE.getCameraPermission());
    }

    /**
     * Request Storage permission
     */
    private void requestStoragePermission() {
        // Works like requestCameraPermission, except that onRequestPermissionsResult reopens the
        // gallery after a grant.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            storagePermissionGranted = true;
            return;
        }
        ActivityCompat.requestPermissions((Activity) this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, AppKeys.PermissionCodes.INSTANCE.getStoragePermission());
    }

    /**
     * Opens the camera to take a photo
     */
    private void openCamera() {
        requestCameraPermission();
        // While the permission request is still pending, this is false and the method does
        // nothing.
        if (cameraPermissionGranted) {
            Logger logger = Logger.INSTANCE;
            String TAG = LOG_TAG;
            Intrinsics.checkExpressionValueIsNotNull((Object) TAG, "TAG");
            logger.debug(TAG, "Open camera");
            Logger logger2 = Logger.INSTANCE;
            String TAG2 = LOG_TAG;
            Intrinsics.checkExpressionValueIsNotNull((Object) TAG2, "TAG");
            StringBuilder sb = new StringBuilder();
            sb.append("photo uri ");
            sb.append(photoUri);
            logger2.debug(TAG2, sb.toString());
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            ActivityLauncher activityLauncher = new ActivityLauncher((Activity) this, intent);
            Uri uri = photoUri;
            if (uri == null) {
                Intrinsics.throwNpe();
            }
            // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full image
            // into photoUri instead of returning a thumbnail; flags 3 are the read and write uri
            // grant flags (1 | 2).
            ActivityLauncher launcher = activityLauncher.putExtra("output", (Parcelable) uri).addFlags(3);
            if (CommonUtils.INSTANCE.isNougatOrAbove()) {
                Logger logger3 = Logger.INSTANCE;
                String TAG3 = LOG_TAG;
                Intrinsics.checkExpressionValueIsNotNull((Object) TAG3, "TAG");
                logger3.debug(TAG3, "Nougat enter camera");
                // On Nougat and above photoUri is a FileProvider content uri, and placing it in
                // the ClipData lets the grant flags reach the camera app so it may write there.
                ClipData newUri = ClipData.newUri(getContentResolver(), "Photo", photoUri);
                Intrinsics.checkExpressionValueIsNotNull((Object) newUri, "ClipData.newUri(contentR\u2026olver, \"Photo\", photoUri)");
                launcher.setClipData(newUri);
            }
            // The result returns to onActivityResult under the startCamera code, which then crops
            // photoUri.
            launcher.startForResult(AppKeys.RequestCodes.INSTANCE.getStartCamera());
        }
    }

    /**
     * Opens the external storage to pick an image
     */
    private void openGallery() {
        requestStoragePermission();
        if (storagePermissionGranted) {
            // The picked image comes back as the result's data uri, and onActivityResult copies it
            // into photoUri before cropping.
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ActivityLauncher activityLauncher = new ActivityLauncher((Activity) this, intent);
            Uri uri = photoUri;
            if (uri == null) {
                Intrinsics.throwNpe();
            }
            ActivityLauncher launcher = activityLauncher.putExtra("output", (Parcelable) uri).addFlags(3);
            if (CommonUtils.INSTANCE.isNougatOrAbove()) {
                ClipData newUri = ClipData.newUri(getContentResolver(), "Avatar", photoUri);
                Intrinsics.checkExpressionValueIsNotNull((Object) newUri, "ClipData.newUri(contentR\u2026lver, \"Avatar\", photoUri)");
                launcher.setClipData(newUri);
            }
            launcher.startForResult(AppKeys.RequestCodes.INSTANCE.getStartGallery());
        }
    }

    /**
     * Starts cropping the picked photo
     */
    private void startCrop() {
        Logger logger = Logger.INSTANCE;
        String TAG = LOG_TAG;
        Intrinsics.checkExpressionValueIsNotNull((Object) TAG, "TAG");
        logger.debug(TAG, "Start Crop");
        // The fixed 1:1 ratio keeps the crop square, and start(Activity) returns the result to
        // this activity's onActivityResult, which takes imageUri from it.
        CropImage.activity(photoUri).setGuidelines(CropImageView.Guidelines.ON).setCropShape(CropImageView.CropShape.RECTANGLE).setFixAspectRatio(true).setAspectRatio(1, 1).start((Activity) this);
    }

    /**
     * Loads the saved avatar image, if there is one
     */
    private void loadSavedAvatar() {
        String path = ResponseChecker.INSTANCE.getProfile().getAvatarPath();

        // An empty path means there is no saved avatar, and the view keeps whatever image the
        // layout gives it.
        boolean emptyImage = ((CharSequence) path).length() == 0;
        String url = path;

        if (!emptyImage) {
            ImageLoader imageLoader = ImageLoader.INSTANCE;
            Activity activity = this;
            Uri parse = Uri.parse(url);
            Intrinsics.checkExpressionValueIsNotNull((Object) parse, "Uri.parse(imagePath)");
            imageLoader.load(activity, parse).into((SquareImageView) getCachedView(AppIds.ViewIds.iv_avatar));
        }
    }

    /**
     * Callback from AvatarAdapter
     * set image resource to ImageView from list of Integers
     */
    @Override
    public void onAvatarClick(Integer avatar) {
        SquareImageView squareImageView = (SquareImageView) getCachedView(AppIds.ViewIds.iv_avatar);
        if (squareImageView == null) {
            Intrinsics.throwNpe();
        }
        if (avatar == null) {
            Intrinsics.throwNpe();
        }
        // The resource is shown straight away. Its id is then turned into a uri, so saveAvatar
        // stores a grid pick in the same way as a cropped photo.
        squareImageView.setImageResource(avatar.intValue());
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        imageUri = commonUtils.getResourceUri(this, avatar.intValue());
    }

    @Override
    public void onDialogNavigate(String dialogTag, Bundle extras) {
        Intrinsics.checkParameterIsNotNull(dialogTag, "dialogTag");
        AppKeys.DialogTags dialogTags = AppKeys.DialogTags.INSTANCE;
        // Only the avatar-saved alert closes the screen; any other tag goes to the base handling.
        if (Intrinsics.areEqual((Object) dialogTag, (Object) dialogTags.getAvatarSaved())) {
            finish();
        } else {
            super.onDialogNavigate(dialogTag, extras);
        }
    }

    @Override
    protected void onAfterLoadingEnd(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    @Override
    protected void onAfterLoadingStart(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    @Override
    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and photoUri and imageUri stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppKeys.RequestCodes.INSTANCE.getStartCamera()) {
                // Nothing is read from the camera result, because the image is already in
                // photoUri; control falls through to startCrop below.
                Logger.INSTANCE.debug("debug", "START_CAMERA");
            } else if (requestCode == AppKeys.RequestCodes.INSTANCE.getStartGallery()) {
                Logger.INSTANCE.debug("debug", "START_GALLERY");
                // Without a data uri there is nothing to crop, so the method returns before
                // startCrop.
                if (data != null && data.getData() != null) {
                    Logger logger = Logger.INSTANCE;
                    StringBuilder sb = new StringBuilder();
                    sb.append("data: ");
                    Uri data2 = data.getData();
                    if (data2 == null) {
                        Intrinsics.throwNpe();
                    }
                    sb.append(data2.toString());
                    logger.debug("debug", sb.toString());
                    photoUri = data.getData();
                } else {
                    return;
                }
            } else if (requestCode == 203) {
                Logger.INSTANCE.debug("debug", "START_CROP");
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Intrinsics.checkExpressionValueIsNotNull((Object) result, "result");
                // imageUri is set before decoding, so it stays set and can still be saved even
                // when getBitmap throws and only the stack trace is printed.
                imageUri = result.getUri();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    Intrinsics.checkExpressionValueIsNotNull((Object) bitmap, "MediaStore.Images.Media\n\u2026ontentResolver, imageUri)");
                    SquareImageView squareImageView = (SquareImageView) getCachedView(AppIds.ViewIds.iv_avatar);
                    if (squareImageView == null) {
                        Intrinsics.throwNpe();
                    }
                    squareImageView.setImageBitmap(bitmap);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                return;
            }
            // Reached only from the camera branch and from a gallery result that carried a data
            // uri.
            startCrop();
        }
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        int id = view.getId();
        // Upload and Photo launch the gallery or the camera. Save only records the click and
        // stores the current choice. The cast assumes every clicked view is a Button.
        if (id != R.id.btn_photo) {
            if (id != R.id.btn_save) {
                if (id == R.id.btn_upload) {
                    AnalyticsTracker.INSTANCE.trackClick((Activity) this, getScreenName(), ((Button) view).getText().toString());
                    openGallery();
                }
            } else {
                AnalyticsTracker.INSTANCE.trackClick((Activity) this, getScreenName(), ((Button) view).getText().toString());
                saveAvatar();
            }
        } else {
            AnalyticsTracker.INSTANCE.trackClick((Activity) this, getScreenName(), ((Button) view).getText().toString());
            openCamera();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_picker);
        setupToolbar(true, true);
        // initViews follows setContentView because every view lookup in it needs the inflated
        // layout.
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        if (requestCode == AppKeys.PermissionCodes.INSTANCE.getCameraPermission()) {
            cameraPermissionGranted = false;
            // An empty grantResults, as when the request is interrupted, counts as a denial. On a
            // grant the camera opens straight away, so the user need not tap the button again.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                cameraPermissionGranted = true;
                openCamera();
                return;
            }
            return;
        }
        if (requestCode == AppKeys.PermissionCodes.INSTANCE.getStoragePermission()) {
            storagePermissionGranted = false;
            // Storage follows the same rule, and the gallery opens after a grant.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                storagePermissionGranted = true;
                openGallery();
            }
        }
    }

    /**
     * Restores the image and photo uris
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(savedInstanceState, "savedInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // These overwrite the values that initViews set during onCreate. A gallery uri picked
        // before the activity was recreated is therefore still the one cropped, rather than the
        // photo.jpg uri.
        imageUri = (Uri) savedInstanceState.getParcelable("imageUri");
        photoUri = (Uri) savedInstanceState.getParcelable("photoUri");
    }

    /**
     * Saves the image and photo uris
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            Intrinsics.throwNpe();
        }
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public String getScreenName() {
        return title;
    }

    @Override
    protected void initViews() {

        // photoUri is built from this directory, so it exists before any button can open the
        // camera.
        cacheDir = getExternalCacheDir();
        File file = new File(cacheDir, "photo.jpg");
        photoUri = CommonUtils.INSTANCE.isNougatOrAbove() ? FileProvider.getUriForFile(this, AUTHORITY, file) : Uri.fromFile(file);
        // The adapter gets this activity as its listener, so grid clicks arrive in onAvatarClick.
        avatarAdapter = new AvatarAdapter(this, TabProvider.INSTANCE.getAvatars(), this);
        loadSavedAvatar();
        RecyclerView recyclerView = (RecyclerView) getCachedView(AppIds.ViewIds.rv_avatar);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "rv_avatar");
        // The avatar grid shows four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(AppIds.ViewIds.rv_avatar);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView2, "rv_avatar");
        recyclerView2.setAdapter(avatarAdapter);
        ((Button) getCachedView(AppIds.ViewIds.btn_upload)).setOnClickListener(this);
        ((Button) getCachedView(AppIds.ViewIds.btn_photo)).setOnClickListener(this);
        ((Button) getCachedView(AppIds.ViewIds.btn_save)).setOnClickListener(this);
    }

    /**
     * Empty holder with no members beyond its constructors.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
