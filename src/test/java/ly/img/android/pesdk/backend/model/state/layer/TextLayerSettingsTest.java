/*
 * Robolectric tests of TextLayerSettings for a text sticker reading "Hi", attached to a fresh
 * StateHandler. raised() checks the dispatcher's raised state names, each prefixed with
 * "TextLayerSettings.", to show which events a setter fires. The tests cover flipping, ink and
 * tint colour matrices, position with a clamped text size, config refresh, the licence check and
 * layer creation.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextLayerSettingsTest {
    private StateHandler sh;
    private TextLayerSettings t;

    @Before
    public void setUp() {
        sh = new StateHandler(RuntimeEnvironment.getApplication());
        t = new TextLayerSettings(new TextStickerConfig("Hi"));
        t.setSettingsHandler(sh);
    }

    private boolean raised(String event) {
        return sh.getDispatcher().getRaisedStates().contains("TextLayerSettings." + event);
    }

    @Test
    public void flipsRotateAndMirror() {
        t.setStickerRotation(270f);
        // A vertical flip comes out as a horizontal mirror plus half a turn: 270 + 180 = 450,
        // which is 90 modulo 360.
        t.flipVertical();
        assertEquals(90f, t.getStickerRotation(), 0f);
        assertTrue(t.isHorizontalFlipped());
        assertTrue(raised("FLIP_VERTICAL") && raised("PLACEMENT_INVALID") && !raised("FLIP_HORIZONTAL"));
        t.flipHorizontal();
        assertFalse(t.isHorizontalFlipped());
        assertTrue(raised("FLIP_HORIZONTAL"));
    }

    @Test
    public void inkAndTintKeepTheirColourAndSetTheMatrix() {
        t.setStickerInk(Color.RED);
        assertEquals(Color.RED, t.getInkColor());
        // In Android's 4×5 row-major ColorMatrix, index 6 is the green-to-green scale, which red
        // ink sets to 0; index 14 below is the blue offset, which blue tint sets to 255.
        assertEquals(0f, t.getColorMatrix().getArray()[6], 0f);
        assertTrue(raised("COLOR_FILTER"));
        t.setStickerTint(Color.BLUE);
        assertEquals(Color.BLUE, t.getTintColor());
        assertEquals(Color.RED, t.getInkColor());
        assertEquals(255f, t.getColorMatrix().getArray()[14], 0f);
        // A tint of 0 gives back the identity matrix.
        t.setStickerTint(0);
        assertArrayEquals(new ColorMatrix().getArray(), t.getColorMatrix().getArray(), 0f);
    }

    @Test
    public void setPositionClampsSizeAndRescalesWidth() {
        // The requested size 3.0 is clamped to 1.5, and the width is scaled by the same factor:
        // 0.4 × 1.5 / 3.0 = 0.2.
        t.setPosition(0.2, 0.3, 45f, 3.0, 0.4);
        assertEquals(1.5, t.getStickerTextSize(), 0);
        assertEquals(0.2, t.getStickerWidth(), 1e-9);
        assertTrue(t.hasInitialPosition());
        assertTrue(raised("TEXT_SIZE") && raised("BOUNDING_BOX") && raised("POSITION"));
        // Without a width argument, the current 0.2 is rescaled: size 0.001 clamps up to 0.01, so
        // 0.2 × 0.01 / 0.001 = 2.0.
        t.setPosition(0.6, 0.7, 10f, 0.001);
        assertEquals(0.01, t.getStickerTextSize(), 0);
        assertEquals(2.0, t.getStickerWidth(), 1e-9);
    }

    @Test
    public void configLicenceAndLayer() {
        t.refreshConfig();
        assertTrue(raised("CONFIG"));
        // No licence is set up here, so the sticker is not allowed.
        assertFalse(t.isAllowedWithLicensed());
        TextGlLayer layer = t.createLayer();
        assertSame(t, layer.getSettings());
        assertSame(sh, layer.getStateHandler());
    }
}
