/*
 * Scripted driver for the app's screens: it reads steps from the "drive" system property, runs
 * each against a stack of Robolectric activity controllers, then settles and reports. settle()
 * pumps the main looper until the local selfcare server's received and answered counters match and
 * the looper is quiet, then follows any activity the top screen started. report() prints the
 * visible texts of the top screen and of any open dialog, and writes a PNG of both. The server's
 * URL is written into the base-URL preference before any screen opens, so the app's requests go to
 * it.
 */
package com.lorrorel.myumobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorel.library.PreferenceReader;
import com.lorrorel.library.ResponseChecker;
import com.lorrorel.library.Session;
import com.lorrorel.library.SessionInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import selfcare.SelfcareServer;

/**
 * Drives the app's screens against the selfcare stand-in (not part of the test run; see README):
 *   mvn -B test -Dtest=AppDriver -Dsurefire.failIfNoSpecifiedTests=false \
 *       -Ddrive="login 60123456789 123456; open ForgotPinActivity; type et_number 0123456789; tap btn_send; dialog positive"
 * Steps (separated by ";"): open ACTIVITY (a class of com.lorrorel.myumobile.activity or a full name),
 * login MSISDN PIN (a logged-in session on the stand-in), type ID TEXT, tap ID, back,
 * dialog positive|negative|neutral. After each step it prints the screen and writes
 * target/drive/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {
    /**
     * The top of the deque is the current screen; "open" and started activities are pushed, and
     * settle() pops the ones that are finishing.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private SelfcareServer server;

    @Test
    public void drive() throws Exception {
        // Port 0 lets the server take any free port; url() then reports the one it got.
        server = new SelfcareServer(0).start();
        PreferenceReader.putString(RuntimeEnvironment.getApplication(), SessionInfo.PREF_BASE_URL, server.url());
        File shots = new File("target/drive");
        shots.mkdirs();
        int n = 0;
        try {
            // An unset property splits into one empty step, which the empty check below skips, as
            // it skips a trailing ";".
            for (String step : System.getProperty("drive", "").split(";")) {
                // A limit of 3 keeps spaces in the last word, so "type et_number 012 345" types
                // "012 345".
                String[] words = step.trim().split("\\s+", 3);
                if (words[0].isEmpty()) continue;
                run(words);
                settle();
                // n is incremented before formatting, so the first step writes 01.png.
                report(String.format("%02d", ++n), step.trim(), new File(shots, String.format("%02d.png", n)));
            }
        } finally {
            // The server is stopped even when a step throws.
            server.stop();
        }
    }

    private Activity current() {
        if (screens.isEmpty()) throw new IllegalStateException("no screen is open: start with \"open ACTIVITY\"");
        return screens.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void run(String[] words) throws Exception {
        switch (words[0]) {
            case "open":
                // A name without a dot is looked up in the activity package: "ForgotPinActivity"
                // becomes com.lorrorel.myumobile.activity.ForgotPinActivity.
                String name = words[1].contains(".") ? words[1] : "com.lorrorel.myumobile.activity." + words[1];
                screens.push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup());
                break;
            case "login":
                login(words[1], words[2]);
                break;
            case "type":
                ((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "tap":
                view(words[1]).performClick();
                break;
            case "back":
                current().onBackPressed();
                break;
            case "dialog":
                Dialog dialog = openDialog();
                // openDialog() returns null when nothing is showing, and null fails the instanceof
                // check as well.
                if (!(dialog instanceof AlertDialog)) throw new IllegalStateException("no dialog with buttons is open");
                // Any word other than "positive" or "negative" selects the neutral button.
                int which = words[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                        : words[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
                ((AlertDialog) dialog).getButton(which).performClick();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + words[0]);
        }
    }

    private View view(String idName) {
        // getIdentifier returns 0 for an unknown name, and findViewById is then skipped so that
        // the error names the missing id.
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View view = id == 0 ? null : current().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getSimpleName());
        return view;
    }

    /** A session on the stand-in, as the login screen would open it. */
    private void login(String msisdn, String pin) throws IOException {
        // Posts the login directly to the server instead of going through the login screen.
        JSONObject login = post("v3/selfcare/authentication/validateLogin", "{\"msisdn\":\"" + msisdn + "\",\"pin\":\"" + pin + "\"}");
        if (!ResponseChecker.isSuccess(login)) throw new IllegalStateException(login.optString("errorMessage"));
        // The order matters: handleLoginResponse sets ResponseChecker.sessionId, and the
        // accountInformation request reads it on the next line.
        Session.attach(RuntimeEnvironment.getApplication());
        Session.saveCredentials(msisdn, pin);
        ResponseChecker.handleLoginResponse(login);
        Session.saveAccountInformation(post("v3.4/selfcare/info/accountInformation", "{\"sessionId\":\"" + ResponseChecker.sessionId + "\"}"));
    }

    private JSONObject post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try {
            // getInputStream throws an IOException for an HTTP error status; a body that is not
            // JSON is also turned into an IOException.
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Runs the main thread until the stand-in has answered every request and the replies are handled; follows started screens. */
    private void settle() throws InterruptedException {
        // The wait is capped at 10 seconds and ends early once nothing has been busy for 300 ms.
        long end = System.currentTimeMillis() + 10_000, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The step counts as busy while the server has answered fewer requests than it has
            // received or the main looper still has queued work.
            boolean busy = server.answered.get() < server.received.size() || !shadowOf(Looper.getMainLooper()).isIdle();
            if (busy) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 300) break;
            // The sleep gives the server's threads time to answer between idles.
            Thread.sleep(20);
        }
        if (screens.isEmpty()) return;
        // The started intent is read from the top screen before finishing screens are popped,
        // because popping changes what current() returns.
        Intent started = shadowOf(current()).getNextStartedActivity();
        while (!screens.isEmpty() && current().isFinishing()) screens.pop().pause().stop().destroy();
        if (started != null && started.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                // The started intent is passed in so that the new screen receives its extras.
                screens.push(Robolectric.buildActivity(next, started).setup());
                shadowOf(Looper.getMainLooper()).idle();
            } catch (ClassNotFoundException e) {
                System.out.println("(started " + started + ", which is not built)");
            }
        } else if (started != null) {
            System.out.println("(started " + started + ")");
        }
    }

    private static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one that is showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void report(String number, String step, File png) throws IOException {
        System.out.println("== " + number + " " + step);
        if (screens.isEmpty()) {
            System.out.println("screen: (none)");
            return;
        }
        Activity activity = current();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("texts: " + texts);
        Dialog dialog = openDialog();
        if (dialog != null) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("dialog: " + dialogTexts);
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            // The screen is dimmed with a translucent black before the dialog is drawn centred; a
            // 900-pixel box on a 1080-pixel bitmap is shifted by 90.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((bitmap.getWidth() - box.getWidth()) / 2f, (bitmap.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in parentheses; a view with neither text nor hint
            // adds no entry.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + "=";
            // Entries look like "id=text"; buttons are put in brackets, and disabled views get "
            // (disabled)" appended.
            if (!shown.isEmpty()) texts.add(id + (view instanceof Button ? "[" + shown + "]" : shown) + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
