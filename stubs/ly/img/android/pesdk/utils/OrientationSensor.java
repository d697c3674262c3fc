// Stand-in for the photo editor SDK's OrientationSensor (not served by any registry here): keeps the context it is set up with.
package ly.img.android.pesdk.utils;

import android.content.Context;

public final class OrientationSensor {
    private static Context context;

    private OrientationSensor() {}

    public static void initSensor(Context context) {
        OrientationSensor.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
