// Stand-in for the event accessor map of the photo editor SDK's module ly.img.android.pesdk.ui.transform (not served by any registry here).
package ly.img.android.pesdk.ui.transform.events;

import java.util.HashMap;

/** This module has no accessors of its own here: it aliases the shared map. */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;
}
