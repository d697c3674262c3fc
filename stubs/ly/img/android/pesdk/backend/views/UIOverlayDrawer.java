// Stand-in for the photo editor SDK's UIOverlayDrawer (not served by any registry here): a view that draws the UI overlay.
package ly.img.android.pesdk.backend.views;

import android.graphics.Canvas;

public interface UIOverlayDrawer {
    void onDrawUI(Canvas canvas);
}
