/*
 * Exposes document, selfie and "selfie plus" capture from the OkayCam SDK to JavaScript as a React
 * Native native module. Each capture method reads an options map (license, base64 flag and a
 * nested config), turns colour strings, sizes and resource names into SDK config objects, starts
 * the SDK with the current activity and settles the JS promise in the SDK callback. Frame, preview
 * and instruction images are looked up as app resources, rasterised to bitmaps and written as PNG
 * files through generateFile, because the SDK configs take file paths. Results go back as a JSON
 * string, and failures are reduced by getError to a few short message codes.
 */
package com.solteria.okaycam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.util.Size;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.solteria.okaycam.cam.OkayCamDoc;
import com.solteria.okaycam.config.CameraFacing;
import com.solteria.okaycam.config.CaptureConfigPair;
import com.solteria.okaycam.config.OkayCamBtnConfig;
import com.solteria.okaycam.config.OkayCamCaptureConfig;
import com.solteria.okaycam.config.OkayCamConfig;
import com.solteria.okaycam.config.OkayCamFrameConfig;
import com.solteria.okaycam.config.OkayCamInstruction;
import com.solteria.okaycam.config.OkayCamInstructionRefImg;
import com.solteria.okaycam.config.OkayCamLabelConfig;
import com.solteria.okaycam.config.OkayCamPreviewConfig;
import com.solteria.okaycam.config.OkayCamTimerConfig;
import com.solteria.okaycam.config.OkaySelfieConfig;
import com.solteria.okaycam.config.OkaySelfieLabelConfig;
import com.solteria.okaycam.config.OkaySelfieSwichBtnConfig;
import com.solteria.okaycam.selfie.OkayCamSelfie;
import com.solteria.okaycam.selfie.OkaySelfiePlus;
import com.solteria.okaycam.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class RNOkayCamPlusModule extends ReactContextBaseJavaModule {
    /**
     * Kept so the module can reach the application context; the rendering and file code below
     * calls getReactApplicationContext() instead.
     */
    private final ReactApplicationContext reactContext;


    public RNOkayCamPlusModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this exact name through React Native's NativeModules,
        // so renaming it breaks every JS caller.
        return "RNOkayCamPlus"; // Match the registered module name
    }

    @ReactMethod
    public void captureDocument(ReadableMap options, final Promise promise) {
        // Every key read here is required: the nested maps are used without null checks, so the JS
        // side must send the full config shape, and Color.parseColor throws
        // IllegalArgumentException on any colour string it cannot parse.
        String licence = options.getString("license");
        Boolean isIncludeImgInBase64 = options.getBoolean("base64");
        ReadableMap getConfig = options.getMap("config");
        ReadableMap getTopLabel = getConfig.getMap("topLabel");
        ReadableMap getBottomLabel = getConfig.getMap("bottomLabel");
        ReadableMap getFrame = getConfig.getMap("frame");
        ReadableMap getTimer = getConfig.getMap("timer");
        ReadableMap getConfirmBtnConfig = getConfig.getMap("confirmBtnConfig");
        ReadableMap getRetakeBtnConfig = getConfig.getMap("retakeBtnConfig");
        ReadableMap getCaptureConfigPair = getConfig.getMap("captureConfigPair");
        // These two may be absent, which the CaptureConfigPair construction below turns into null
        // entries.
        ReadableMap getFirstPhoto = getCaptureConfigPair.getMap("firstPhoto");
        ReadableMap getSecondPhoto = getCaptureConfigPair.getMap("secondPhoto");
        ReadableMap getPreview = getConfig.getMap("preview");
        ReadableMap getInstruction = getConfig.getMap("instruction");

        OkayCamConfig configBuilder = OkayCamConfig.init(getCurrentActivity());
        configBuilder.setShowOverlay(getConfig.getBoolean("showOverlay"));
        configBuilder.setShowPreviewInstruction(getConfig.getBoolean("showPreviewInstruction"));
        configBuilder.setTorchBtnEnabled(getConfig.getBoolean("torchBtnEnabled"));
        configBuilder.setCrop(getConfig.getBoolean("crop"));
        // A width of -1 is the JS-side signal for "leave the SDK default", so setWidth is called
        // only for other values.
        if (getConfig.getInt("width") != -1) {
            configBuilder.setWidth(getConfig.getInt("width"));
        }
        configBuilder.setImageQuality((float) getConfig.getDouble("imageQuality"));

        // change your top label
        configBuilder.setTopLabel(new OkayCamLabelConfig(
                getTopLabel.getString("text"),
                Color.parseColor(getTopLabel.getString("color")),
                getTopLabel.getInt("size")
        ));

        // change your bottom label
        configBuilder.setBottomLabel(new OkayCamLabelConfig(
                getBottomLabel.getString("text"),
                Color.parseColor(getBottomLabel.getString("color")),
                getBottomLabel.getInt("size")
        ));

        // The frame is built first and kept in a local because its size is also the render size
        // for the preview reference image and both instruction images below.
        final OkayCamFrameConfig frame = getFrameConfig(getFrame);
        configBuilder.setFrame(frame);

        configBuilder.setCaptureBtnColor(Color.parseColor(getConfig.getString("captureBtnColor")));

        configBuilder.setTimer(new OkayCamTimerConfig(
                Color.parseColor(getTimer.getString("backgroundColor")),
                Color.parseColor(getTimer.getString("textColor"))
        ));

        configBuilder.setConfirmBtnConfig(new OkayCamBtnConfig(
                Color.parseColor(getConfirmBtnConfig.getString("backgroundColor")),
                Color.parseColor(getConfirmBtnConfig.getString("contentColor"))
        ));

        configBuilder.setRetakeBtnConfig(new OkayCamBtnConfig(
                Color.parseColor(getRetakeBtnConfig.getString("backgroundColor")),
                Color.parseColor(getRetakeBtnConfig.getString("contentColor"))
        ));

        // A photo entry is built only when its map was sent; "onImageQuality" is optional and
        // defaults to false when the key is missing, while delay, onFlash and outputPath must be
        // present.
        configBuilder.setCaptureConfig(new CaptureConfigPair(
                getFirstPhoto != null ? new OkayCamCaptureConfig(getFirstPhoto.getInt("delay"), getFirstPhoto.getBoolean("onFlash"), getFirstPhoto.getString("outputPath"), getFirstPhoto.hasKey("onImageQuality") ? getFirstPhoto.getBoolean("onImageQuality") : false) : null,
                getSecondPhoto != null ? new OkayCamCaptureConfig(getSecondPhoto.getInt("delay"), getSecondPhoto.getBoolean("onFlash"), getSecondPhoto.getString("outputPath"), getSecondPhoto.hasKey("onImageQuality") ? getSecondPhoto.getBoolean("onImageQuality") : false) : null
        ));

        configBuilder.setPreview(getPreviewConfig(getPreview, frame));

        configBuilder.setInstruction(getInstructionConfig(getInstruction, frame));

        // The callback runs when the SDK finishes; it must settle the promise exactly once on
        // every path or the JS await never returns.
        OkayCamDoc.start(getCurrentActivity(), licence, configBuilder, (isSuccess, imagePaths, reason) -> {
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < imagePaths.size(); i++) {
                        // Keys are numbered from the second image on, so three paths give
                        // "fullDocumentImage", "fullDocumentImage2", "fullDocumentImage3".
                        String imgPath = i == 0 ? "fullDocumentImage" : "fullDocumentImage" + (i + 1);
                        jsonObject.put(imgPath, isIncludeImgInBase64 ? convertImgToBase64(true, imagePaths.get(i)) : imagePaths.get(i));
                    }
                    // The promise resolves with a JSON string rather than a bridge map, so JS has
                    // to parse it.
                    promise.resolve(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    promise.reject(getError(e.getMessage()));
                }


            } else {
                // The SDK's failure reason is mapped to a short code such as "cancel" or "invalid
                // license" before reaching JS.
                promise.reject(getError(reason.getMessage()));
            }
            // The callback's return value carries no meaning here; null just fills the required
            // return.
            return null;
        });
    }

    /**
     * Returns null when no instruction map was sent, which leaves the SDK's instruction screen
     * unset.
     */
    private OkayCamInstruction getInstructionConfig(ReadableMap google, OkayCamFrameConfig frame) {
        if (google == null) {
            return null;
        }
        OkayCamLabelConfig title = mapToLabelConfig(google.getMap("title"));
        // The labels "instr1" and "instr2" become the file names under the private directory, so
        // the two reference images never overwrite each other but each new capture call overwrites
        // the previous files.
        OkayCamInstructionRefImg refImage1 = mapToRef(google.getMap("refImage1"), frame, "instr1");
        OkayCamInstructionRefImg refImage2 = mapToRef(google.getMap("refImage2"), frame, "instr2");

        return new OkayCamInstruction(
                title,
                refImage1,
                refImage2
        );
    }

    private OkayCamInstructionRefImg mapToRef(ReadableMap map, OkayCamFrameConfig frame, String label) {
        // A missing reference-image map yields null rather than a config with an empty image.
        if (map == null) {
            return null;
        }
        OkayCamLabelConfig title = mapToLabelConfig(map.getMap("title"));
        // The "img" value is a resource name, not a path; it is rasterised at the frame size and
        // saved as a file whose path the SDK gets.
        String imagePath = getImageFromJs(map.getString("img"), frame, label);

        return new OkayCamInstructionRefImg(
                title,
                imagePath
        );
    }

    private String getImageFromJs(String fileName, OkayCamFrameConfig frame, String label) {
        // The frame size is the target bitmap size, so the reference image lines up with the
        // capture frame.
        Size frameSize = frame.getSize();
        int width = frameSize.getWidth();
        int height = frameSize.getHeight();
        Bitmap render = null;
        if (fileName != null) {
            try {
                // A name is looked up first under res/raw, where SVG files are expected;
                // getIdentifier returns 0 when no such raw resource exists.
                int imgWebId = this.getCurrentActivity().getResources().getIdentifier(fileName, "raw", this.getCurrentActivity().getPackageName());
                if (imgWebId != 0) {
                    SVG svgImage = SVG.getFromResource(this.getReactApplicationContext(), imgWebId);
                    // Forcing the document size to the frame size makes the SVG scale to the frame
                    // instead of using its own width and height.
                    svgImage.setDocumentWidth(width);
                    svgImage.setDocumentHeight(height);
                    // No bitmap is made when the document width reports -1, so render stays null
                    // and the returned path is null.
                    if (svgImage.getDocumentWidth() != -1) {
                        // Math.ceil rounds fractional SVG sizes up, so 300.4 becomes 301 pixels
                        // and nothing is clipped.
                        render = Bitmap.createBitmap((int) Math.ceil(svgImage.getDocumentWidth()), (int) Math.ceil(svgImage.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(render);
                        RenderOptions renderOptions = new RenderOptions();
                        // FULLSCREEN scales the drawing to cover the whole bitmap while keeping
                        // its aspect ratio.
                        renderOptions.preserveAspectRatio(PreserveAspectRatio.FULLSCREEN);
                        svgImage.renderToCanvas(canvas, renderOptions);
                    }
                } else {
                    // Names not found in raw are tried as drawables and decoded as an ordinary
                    // bitmap at the drawable's own size, not the frame size.
                    imgWebId = this.getCurrentActivity().getResources().getIdentifier(fileName, "drawable", this.getCurrentActivity().getPackageName());
                    render = BitmapFactory.decodeResource(this.getReactApplicationContext().getResources(), imgWebId);
                }
            } catch (SVGParseException e) {
                // A parse failure is only logged; render stays null, so the caller gets a null
                // path and the config is built without that image.
                e.printStackTrace();
            }
        }
        return generateFile(render, label);
    }

    /**
     * Returns null when no preview map was sent, so the preview screen falls back to the SDK's
     * defaults.
     */
    private OkayCamPreviewConfig getPreviewConfig(ReadableMap google, OkayCamFrameConfig frame) {
        if (google == null) {
            return null;
        }
        OkayCamLabelConfig title = mapToLabelConfig(google.getMap("title"));
        OkayCamLabelConfig ins1 = mapToLabelConfig(google.getMap("instruction1"));
        OkayCamLabelConfig ins2 = mapToLabelConfig(google.getMap("instruction2"));
        OkayCamLabelConfig ins3 = mapToLabelConfig(google.getMap("instruction3"));
        // The preview background must be a colour string Color.parseColor accepts, such as
        // "#RRGGBB".
        int bg = Color.parseColor(google.getString("backgroundColor"));

        String fileName = google.getString("refImage");
        Bitmap render = null;
        Size frameSize = frame.getSize();
        int width = frameSize.getWidth();
        int height = frameSize.getHeight();
        // This repeats the raw-SVG-then-drawable lookup of getImageFromJs, so changes to rendering
        // rules need making in both places and in getFrameConfig.
        if (fileName != null) {
            try {
                int imgWebId = this.getCurrentActivity().getResources().getIdentifier(fileName, "raw", this.getCurrentActivity().getPackageName());
                if (imgWebId != 0) {
                    SVG svgImage = SVG.getFromResource(this.getReactApplicationContext(), imgWebId);
                    svgImage.setDocumentWidth(width);
                    svgImage.setDocumentHeight(height);
                    if (svgImage.getDocumentWidth() != -1) {
                        render = Bitmap.createBitmap((int) Math.ceil(svgImage.getDocumentWidth()), (int) Math.ceil(svgImage.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(render);
                        RenderOptions renderOptions = new RenderOptions();
                        renderOptions.preserveAspectRatio(PreserveAspectRatio.FULLSCREEN);
                        svgImage.renderToCanvas(canvas, renderOptions);
                    }
                } else {
                    imgWebId = this.getCurrentActivity().getResources().getIdentifier(fileName, "drawable", this.getCurrentActivity().getPackageName());
                    render = BitmapFactory.decodeResource(this.getReactApplicationContext().getResources(), imgWebId);
                }
            } catch (SVGParseException e) {
                e.printStackTrace();
            }
        }

        return new OkayCamPreviewConfig(
                title,
                generateFile(render, "ref.png"),
                ins1,
                ins2,
                ins3,
                bg
        );
    }

    /**
     * The map must be present and hold text, color and size; a missing title or instruction map
     * fails here.
     */
    private OkayCamLabelConfig mapToLabelConfig(ReadableMap map) {
        return new OkayCamLabelConfig(map.getString("text"), Color.parseColor(map.getString("color")), map.getInt("size"));
    }

    /**
     * Reads size, color and an optional content resource name; the content image is rendered at
     * exactly the frame's width and height.
     */
    private OkayCamFrameConfig getFrameConfig(ReadableMap frame) {
        ReadableMap getSize = frame.getMap("size");
        String getColor = frame.getString("color");
        String getContent = frame.getString("content");

        int width = getSize.getInt("width");
        int height = getSize.getInt("height");
        Size size = new Size(width, height);
        if (getContent != null) {
            try {
                Bitmap render = null;
                int imgWebId = this.getCurrentActivity().getResources().getIdentifier(getContent, "raw", this.getCurrentActivity().getPackageName());
                if (imgWebId != 0) {
                    SVG svgImage = SVG.getFromResource(this.getReactApplicationContext(), imgWebId);
                    svgImage.setDocumentWidth(width);
                    svgImage.setDocumentHeight(height);
                    if (svgImage.getDocumentWidth() != -1) {
                        render = Bitmap.createBitmap((int) Math.ceil(svgImage.getDocumentWidth()), (int) Math.ceil(svgImage.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(render);
                        RenderOptions renderOptions = new RenderOptions();
                        renderOptions.preserveAspectRatio(PreserveAspectRatio.FULLSCREEN);
                        svgImage.renderToCanvas(canvas, renderOptions);
                    }
                } else {
                    imgWebId = this.getCurrentActivity().getResources().getIdentifier(getContent, "drawable", this.getCurrentActivity().getPackageName());
                    render = BitmapFactory.decodeResource(this.getReactApplicationContext().getResources(), imgWebId);
                }
                // The rendered frame content is always written as "content.png", replacing any
                // earlier one.
                String path = generateFile(render, "content.png");
                return new OkayCamFrameConfig(size, Color.parseColor(getColor), path);

            } catch (SVGParseException e) {
                // On an SVG parse error control falls through to the final return, giving a frame
                // with colour and size but no content image.
                e.printStackTrace();
            }
        }
        return new OkayCamFrameConfig(size, Color.parseColor(getColor), null);
    }

    /**
     * Writes the bitmap as a PNG into the app's ".private" external files directory and returns
     * its absolute path, or null when there is no bitmap or writing fails.
     */
    public String generateFile(Bitmap bitmapImage, String imgName) {
        if (bitmapImage == null) {
            return null;
        }
        try {
            File cw = getReactApplicationContext().getExternalFilesDir(".private");
            // Both branches write the file the same way; the second one first creates the
            // directory when it does not exist yet.
            if (cw.exists()) {
                File destination = new File(cw, imgName);
                // createNewFile leaves an existing file in place, and the stream below then
                // overwrites its contents, so same-named images replace older ones.
                destination.createNewFile();
                FileOutputStream stream = new FileOutputStream(destination.getAbsolutePath());
                // PNG is lossless, so Android ignores the quality value of 100 for this format.
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
                return destination.getAbsolutePath();
            } else {
                // Directory creation is needed for your app, if the directory already
                // exists it skips this.
                cw.mkdir();
                File destination = new File(cw, imgName);
                destination.createNewFile();
                FileOutputStream stream = new FileOutputStream(destination.getAbsolutePath());
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
                return destination.getAbsolutePath();
            }
        } catch (IOException e) {
            // Any I/O failure is logged and reported as a null path, which the config then treats
            // as having no image.
            e.printStackTrace();
        }
        return null;
    }

    @ReactMethod
    public void captureSelfie(ReadableMap options, final Promise promise) {
        // Same contract as captureDocument: the listed maps and keys must all be present and
        // colours must parse.
        String licence = options.getString("license");
        Boolean isIncludeImgInBase64 = options.getBoolean("base64");
        ReadableMap getConfig = options.getMap("config");
        ReadableMap topLabel = getConfig.getMap("topLabel");
        ReadableMap switchBtnConfig = getConfig.getMap("switchBtnConfig");
        ReadableMap getConfirmBtnConfig = getConfig.getMap("confirmBtnConfig");
        ReadableMap getRetakeBtnConfig = getConfig.getMap("retakeBtnConfig");

        OkaySelfieConfig configBuilder = OkaySelfieConfig.init(getCurrentActivity());

        configBuilder.setTopLabel(new OkaySelfieLabelConfig(
                topLabel.getString("text"),
                Color.parseColor(topLabel.getString("color")),
                topLabel.getInt("size")
        ));
        configBuilder.setBottomFrameColor(Color.parseColor(getConfig.getString("bottomFrameColor")));

        configBuilder.setCaptureBtnColor(Color.parseColor(getConfig.getString("captureBtnColor")));
        configBuilder.setSwitchBtnConfig(new OkaySelfieSwichBtnConfig(
                Color.parseColor(switchBtnConfig.getString("color")),
                switchBtnConfig.getBoolean("show")
        ));

        configBuilder.setConfirmBtnConfig(new OkayCamBtnConfig(
                Color.parseColor(getConfirmBtnConfig.getString("backgroundColor")),
                Color.parseColor(getConfirmBtnConfig.getString("contentColor"))
        ));

        configBuilder.setRetakeBtnConfig(new OkayCamBtnConfig(
                Color.parseColor(getRetakeBtnConfig.getString("backgroundColor")),
                Color.parseColor(getRetakeBtnConfig.getString("contentColor"))
        ));

        // Only "front" and "back" change the camera; any other string keeps the SDK's default
        // facing.
        if (getConfig.getString("defaultCameraFacing").equals("front")) {
            configBuilder.setDefaultCameraFacing(CameraFacing.FRONT);
        } else if (getConfig.getString("defaultCameraFacing").equals("back")) {
            configBuilder.setDefaultCameraFacing(CameraFacing.BACK);
        }

        // As for documents, -1 means keep the SDK's default width.
        if (getConfig.getInt("width") != -1) {
            configBuilder.setWidth(getConfig.getInt("width"));
        }

        configBuilder.setImageQuality((float) getConfig.getDouble("imageQuality"));

        OkayCamSelfie.start(getCurrentActivity(), licence, configBuilder, (isSuccess, imagePath, reason) -> {
            if (isSuccess) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("selfieImage", isIncludeImgInBase64 ? convertImgToBase64(isIncludeImgInBase64, imagePath) : imagePath);

                    promise.resolve(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    promise.reject(getError(e.getMessage()));
                }
            } else {
                promise.reject(getError(reason.getMessage()));
            }
            return null;
        });
    }

    @ReactMethod
    public void captureSelfiePlus(ReadableMap options, final Promise promise) {
        // Selfie plus takes no config map, only the license and the base64 flag.
        String licence = options.getString("license");
        Boolean isIncludeImgInBase64 = options.getBoolean("base64");
        // Here the SDK reports its results as a JSON string, not a list of paths, so it is parsed
        // before being returned.
        OkaySelfiePlus.start(getCurrentActivity(), licence, (isSuccess, results, reason) -> {
            if (isSuccess) {
                try {
                    if (results != null) {
                        // Debug the raw JSON string
                        Log.d("OkaySelfiePlus", "Raw result: " + results);

                        // A results string that is not valid JSON throws here and is caught below,
                        // rejecting the promise with the generic "failed" code.
                        JSONObject jsonObject = new JSONObject(results);

                        // Debug the parsed JSON
                        Log.d("OkaySelfiePlus", "Parsed results: " + jsonObject);

                        // Check if keys exist
                        if (jsonObject.has("selfie")) {
                            // Only the "selfie" entry is turned into base64; every other field of
                            // the SDK result goes back to JS unchanged.
                            String image = jsonObject.optString("selfie");
                            if (isIncludeImgInBase64) {
                                jsonObject.put("selfie", convertImgToBase64(true, image));
                            }
                        }

                        // Debug final result
                        Log.d("OkaySelfiePlus", "Final results: " + jsonObject);

                        // JSONObject return
                        promise.resolve(jsonObject.toString());
                    } else {
                        // A success flag with no payload is still treated as a failure, and since
                        // this message matches no known case it reaches JS as "failed".
                        promise.reject(getError("Result is null"));
                    }
                } catch (Exception e) {
                    // The broad catch also covers base64 conversion errors, so any problem after a
                    // successful capture still settles the promise.
                    Log.e("OkaySelfiePlus", "Error parsing results", e);
                    promise.reject(getError(e.getMessage()));
                }
            } else {
                // The SDK's reason is logged with its stack trace before being mapped to a short
                // code.
                Log.e("OkaySelfiePlus", "Operation failed", reason);
                promise.reject(getError(reason.getMessage()));
            }
            return null;
        });
    }

    public String convertImgToBase64(Boolean isIncludeImgInBase64, String path) {
        String value = "file://" + path;
        if (isIncludeImgInBase64) {
            value = BitmapUtils.INSTANCE.convertToBase64(path);
        }
        return value;
    }

    /**
     * Maps SDK failure messages to stable codes the JS side can compare; the match is exact and
     * case-sensitive.
     */
    private Exception getError(String value) {
        String message;
        // A null message is switched as "" because switching on a null string throws, so it falls
        // to "failed".
        switch (value == null ? "" : value) {
            case "User cancelled the activity.":
                message = "cancel";
                break;
            case "User refused to grant permission.":
                message = "camera permission denied";
                break;
            case "Invalid license key":
                message = "invalid license";
                break;
            // Any message not listed, including JSON and I/O errors, becomes "failed", and the
            // original text is dropped.
            default:
                message = "failed";
        }
        return new Exception(message);
    }
}
