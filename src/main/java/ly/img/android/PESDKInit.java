package ly.img.android;

import ly.img.android.pesdk.utils.OrientationSensor;

class PESDKInit {
  public static final String VERSION_NAME = "8.3.1";

  // Sets up the orientation sensor with the application context.
  private static void init() {
    OrientationSensor.initSensor(PESDK.getAppContext());
  }
}
