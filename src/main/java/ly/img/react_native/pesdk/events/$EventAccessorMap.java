package ly.img.react_native.pesdk.events;

import java.util.HashMap;

public final class $EventAccessorMap {
    /**
     * Aliases the core module's map rather than copying it, so registrations from every module
     * touched below share one map.
     */
    static public final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;
    static {
        // Touch each module's map so its class is initialized and registers its accessors.
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.video_core.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.all.events.$EventAccessorMap.classAccessorsMap.size();
    }
}
