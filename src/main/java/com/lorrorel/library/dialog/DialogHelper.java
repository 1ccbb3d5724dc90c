/*
 * Each message, question and custom variant ends in the nine-argument show. That method packs the
 * texts, button labels, layout and caller bundle into fragment arguments and adds a TaggedDialog
 * under the caller's tag; onCreateDialog reads them back. showLoading packs a loading flag
 * instead, and close() finds that dialog again by the same tag. The callback a button reaches
 * depends on the mix of buttons: a positive button beside a negative or neutral one answers
 * through onDialogResult, and every other button navigates.
 */
package com.lorrorel.library.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lorrorel.library.common.CommonActivity;

/**
 * Dialogs of the screens, found again by their tag. Buttons come back to the hosting
 * CommonActivity: the positive one to onDialogResult(tag, bundle), the negative and neutral ones
 * (and the only button of a message or of a question with one button) to onDialogNavigate(tag, bundle); onDialogShown(dialog, tag)
 * once shown, onDialogDismissed(tag, bundle) when gone.
 */
public class DialogHelper {
    /**
     * Three names for one DialogController instance, used by screens that call the dialogs through
     * an object.
     */
    public static final DialogController controller = new DialogController(), dialogController = controller, Companion = controller;

    /** The same dialogs through an object, as some screens call them. */
    public static class DialogController extends DialogHelper {
        /**
         * Shows a one-button message whose OK button goes to onDialogNavigate.
         */
        public void showDialog(AppCompatActivity activity, String title, String message, String tag) {
            showAlert(activity, title, message, tag);
        }
    }

    // messages: one button, which navigates
    public static void showAlert(AppCompatActivity activity, String title, String message, String tag) {
        // With no labels, the dialog gets the platform OK button, which is reported to
        // onDialogNavigate with a null bundle.
        show(activity, title, message, tag, null, null, null, 0, null);
    }

    public static void showAlertDialog(AppCompatActivity activity, String title, String message, String tag) { showAlert(activity, title, message, tag); }
    public static void showAlertDialog(AppCompatActivity activity, String title, String message, String tag, Bundle bundle) {
        show(activity, title, message, tag, null, null, null, 0, bundle);
    }
    /**
     * Works like showAlertDialog with a bundle. CommonActivity.handleError passes the error in it,
     * and the host gets the bundle back in both the navigate and the dismiss callbacks.
     */
    public static void showErrorDialog(AppCompatActivity activity, String title, String message, String tag, Bundle bundle) {
        show(activity, title, message, tag, null, null, null, 0, bundle);
    }
    public static void showMessage(AppCompatActivity activity, String title, String message, String tag) { showAlert(activity, title, message, tag); }
    public static void showMessageDialog(AppCompatActivity activity, String title, String message, String tag) { showAlert(activity, title, message, tag); }
    public static void showInfo(AppCompatActivity activity, String title, String message, String tag) { showAlert(activity, title, message, tag); }

    // questions: positive and negative buttons
    public static void show(AppCompatActivity activity, String title, String message, String tag, String positive, String negative) {
        // The positive button answers through onDialogResult only when negative is non-null. For
        // example, show(..., "OK", null) makes OK navigate.
        show(activity, title, message, tag, positive, negative, null, 0, null);
    }

    public static void show(AppCompatActivity activity, String title, String message, String tag, String positive, String negative, String neutral) {
        show(activity, title, message, tag, positive, negative, neutral, 0, null);
    }

    public static void show(AppCompatActivity activity, String title, String message, String tag, String positive, String negative, String neutral, int layoutRes) {
        show(activity, title, message, tag, positive, negative, neutral, layoutRes, null);
    }

    public static void showConfirm(AppCompatActivity activity, String title, String message, String tag, String positive, String negative) {
        show(activity, title, message, tag, positive, negative);
    }
    public static void showConfirmDialog(AppCompatActivity activity, String title, String message, String tag, String positive, String negative) {
        show(activity, title, message, tag, positive, negative);
    }
    public static void showConfirmDialog(AppCompatActivity activity, String title, String message, String tag, String positive, String negative, Bundle bundle) {
        show(activity, title, message, tag, positive, negative, null, 0, bundle);
    }
    public static void showConfirmDialogWithExtras(AppCompatActivity activity, String title, String message, String tag, String positive, String negative, Bundle bundle) {
        show(activity, title, message, tag, positive, negative, null, 0, bundle);
    }
    public static void showConfirmation(AppCompatActivity activity, String title, String message, String tag, String positive, String negative) {
        show(activity, title, message, tag, positive, negative);
    }
    public static void showQuestion(AppCompatActivity activity, String title, String message, String tag, String positive, String negative) {
        show(activity, title, message, tag, positive, negative);
    }

    // custom layouts
    public static void showCustomDialog(AppCompatActivity activity, String title, String message, String tag, String positive, String neutral, String negative, int layoutRes) {
        // The arguments come as positive, neutral, negative here, while show takes negative before
        // neutral.
        show(activity, title, message, tag, positive, negative, neutral, layoutRes, null);
    }
    public static void showCustomLayoutDialog(AppCompatActivity activity, String title, String message, String tag, String positive, String negative, int layoutRes) {
        // The layout is set as the dialog's view, and the message is still set as well.
        show(activity, title, message, tag, positive, negative, null, layoutRes, null);
    }

    // progress: no button, closed with close(activity, tag)
    public static void showLoading(AppCompatActivity activity, String title, String message, String tag) {
        // Only the loading flag, message and title are stored, so no button is built; the progress
        // dialog does not use the title.
        Bundle args = new Bundle();
        args.putBoolean(LOADING, true);
        args.putString(MESSAGE, message);
        args.putString(TITLE, title);
        add(activity, args, tag);
    }
    public static void showLoadingDialog(AppCompatActivity activity, String title, String message, String tag) { showLoading(activity, title, message, tag); }
    public static void showProgress(AppCompatActivity activity, String title, String message, String tag) { showLoading(activity, title, message, tag); }

    public static void close(FragmentActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // A dialog added earlier in this main-thread pass is still pending; running the pending
        // transactions lets the lookup find it.
        if (!manager.isDestroyed()) manager.executePendingTransactions();
        // A missing tag, or a fragment that is not a DialogFragment, leaves everything as it is.
        // dismissAllowingStateLoss also works after the activity has saved its state.
        Fragment dialog = manager.findFragmentByTag(tag);
        if (dialog instanceof DialogFragment) ((DialogFragment) dialog).dismissAllowingStateLoss();
    }

    /**
     * These argument keys are shared by show, showLoading and onCreateDialog, so a renamed key
     * must change on both sides.
     */
    private static final String TITLE = "title", MESSAGE = "message", POSITIVE = "positive", NEGATIVE = "negative",
            NEUTRAL = "neutral", LAYOUT = "layout", BUNDLE = "bundle", LOADING = "loading";

    public static void show(AppCompatActivity activity, String title, String message, String tag, String positive, String negative,
                            String neutral, int layoutRes, Bundle bundle) {
        // A null label is stored as null and means no such button, layout 0 means no custom view,
        // and the bundle may be null.
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(POSITIVE, positive);
        args.putString(NEGATIVE, negative);
        args.putString(NEUTRAL, neutral);
        args.putInt(LAYOUT, layoutRes);
        args.putBundle(BUNDLE, bundle);
        add(activity, args, tag);
    }

    private static void add(FragmentActivity activity, Bundle args, String tag) {
        TaggedDialog dialog = new TaggedDialog();
        dialog.setArguments(args);
        // commitAllowingStateLoss lets a dialog be added even after the activity has saved its
        // state, where commit would throw.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /** One dialog; its buttons report to the hosting screen under the fragment's tag. */
    public static final class TaggedDialog extends DialogFragment {
        /**
         * Null when the dialog sits on an activity that is not a CommonActivity, or after
         * detaching; every callback is then skipped.
         */
        private CommonActivity host() {
            return getActivity() instanceof CommonActivity ? (CommonActivity) getActivity() : null;
        }

        /** Set by the positive button: an answered dialog is not reported as dismissed. */
        private boolean answered;

        /**
         * Sets answered and picks the callback: true goes to onDialogResult, false to
         * onDialogNavigate, both with the bundle given to show.
         */
        private DialogInterface.OnClickListener report(boolean result) {
            return (dialog, which) -> {
                CommonActivity host = host();
                if (host == null) return;
                answered = result;
                Bundle bundle = getArguments().getBundle(BUNDLE);
                if (result) host.onDialogResult(getTag(), bundle);
                else host.onDialogNavigate(getTag(), bundle);
            };
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // A loading dialog cannot be cancelled with back or an outside touch; only close()
            // removes it.
            if (args.getBoolean(LOADING)) {
                ProgressDialog progress = new ProgressDialog(getActivity());
                progress.setMessage(args.getString(MESSAGE));
                progress.setIndeterminate(true);
                setCancelable(false);
                return progress;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(args.getString(MESSAGE));
            // An empty or null title leaves the dialog without a title.
            if (!TextUtils.isEmpty(args.getString(TITLE))) builder.setTitle(args.getString(TITLE));
            if (args.getInt(LAYOUT) != 0) builder.setView(args.getInt(LAYOUT));
            String positive = args.getString(POSITIVE), negative = args.getString(NEGATIVE), neutral = args.getString(NEUTRAL);
            // Example: show(..., "Yes", "No") reports Yes to onDialogResult and No to
            // onDialogNavigate. When no label is given, the default OK is reported to
            // onDialogNavigate.
            if (positive == null && negative == null && neutral == null) {
                builder.setPositiveButton(android.R.string.ok, report(false));
            } else {
                if (positive != null) builder.setPositiveButton(positive, report(negative != null || neutral != null));
                if (negative != null) builder.setNegativeButton(negative, report(false));
                if (neutral != null) builder.setNeutralButton(neutral, report(false));
            }
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            CommonActivity host = host();
            // Runs on every start of the fragment, so the host hears of the dialog again when the
            // screen returns to the foreground.
            if (host != null && getDialog() != null) host.onDialogShown(getDialog(), getTag());
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            CommonActivity host = host();
            // A button click also dismisses the dialog, so a negative, neutral or lone button
            // reaches the host twice: first onDialogNavigate, then onDialogDismissed. Only an
            // answering positive button skips this call.
            if (host != null && !answered) host.onDialogDismissed(getTag(), getArguments().getBundle(BUNDLE));
        }
    }
}
