package com.lorrorel.library.dialog;

/** {@link DialogHelper} under the name EditProfileActivity uses. */
public final class DialogController extends DialogHelper {
}
