package net.talriria.android.idlive.face.iad;

/**
 * Resource ids of the face SDK. Its resources are merged into the app's (src/main/res/*face*),
 * so, as for a library in an app build, each id here is the app's id of the same resource.
 */
public final class R {
    public static final class layout {
        public static final int default_camera_view = com.lorrorel.myumobile.R.layout.default_camera_view;
    }
}
