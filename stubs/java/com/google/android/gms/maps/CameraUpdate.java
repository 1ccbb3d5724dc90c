/* Stand-in for Play services maps' CameraUpdate (see CameraUpdateFactory): a change of the camera. */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, View view);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition current, View view) {
        return change.apply(current, view);
    }
}
