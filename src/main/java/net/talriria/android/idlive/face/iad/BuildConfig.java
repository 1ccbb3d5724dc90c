package net.talriria.android.idlive.face.iad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.talriria.android.idlive.face.iad";
  public static final String BUILD_TYPE = "withUiApi";
}
