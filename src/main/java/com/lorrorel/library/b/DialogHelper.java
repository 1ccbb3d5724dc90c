package com.lorrorel.library.b;

/** {@link com.lorrorel.library.dialog.DialogHelper} under the name GoLifePersonalDetailsActivity uses. */
public final class DialogHelper extends com.lorrorel.library.dialog.DialogHelper {
}
