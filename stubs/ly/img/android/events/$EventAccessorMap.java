// Stand-in for the photo editor SDK's core event accessor map (not served by any registry here): the map every module shares.
package ly.img.android.events;

import java.util.HashMap;

import ly.img.android.pesdk.backend.views.abstracts.$ImgLyUITextureView_EventAccessor;
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView;

/** Listener class -> its event accessor class. */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = new HashMap<>();

    static {
        classAccessorsMap.put(ImgLyUITextureView.class, $ImgLyUITextureView_EventAccessor.class);
    }
}
