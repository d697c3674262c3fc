/*
 * Re-exports one shared event map under this package's name. Its static block reads the size of
 * each listed package's own map so that all those classes are loaded and initialised as soon as
 * this class is.
 */
package com.dorlaria.events;

import java.util.HashMap;

/**
 * Used to map all Event classes to its types.
 */
public final class $EventAccessorMap {

    /**
     * This field points to the same map object as the source package's field, so entries added
     * there are visible here.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        // Touch each module's map so that its class gets initialized
        ly.img.android.pesdk.ui.text.events.$EventAccessorMap.classAccessorsMap.size();
        // The returned sizes are thrown away. Only the class initialisation that the field access
        // triggers matters.
        ly.img.android.pesdk.backend.brush.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.brush.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.all.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.react_native.pesdk.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.video_core.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.text.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.transform.events.$EventAccessorMap.classAccessorsMap.size();
    }
}
