package conch.com.launcherTV;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.glb.shop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "glbShop";
  public static final int VERSION_CODE = 20200108;
  public static final String VERSION_NAME = "1.1";
  public static final boolean LOG_DEBUG = true;
}
