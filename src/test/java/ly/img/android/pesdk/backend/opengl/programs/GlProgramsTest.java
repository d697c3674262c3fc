/*
 * Robolectric tests of the cached uniform handles in three GL program bases. Each subclass
 * overrides getUniform to record the name in the shared list looked and return its 1-based
 * position. The texture's bindTexture records handle and unit instead of calling GL. A name should
 * be looked up once until onHandlesInvalid, after which the next setter looks it up again.
 * assertLooked checks the order of lookups and empties the list, which also restarts the handle
 * numbering.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import static org.junit.Assert.*;

import android.app.Application;
import android.opengl.GLES20;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import ly.img.android.opengl.textures.GlTexture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlProgramsTest {
    /**
     * Static, so it outlives a test; each test ends with assertLooked, which clears it.
     */
    static final List<String> looked = new ArrayList<>();
    final int[] bound = new int[2];
    final GlTexture texture = new GlTexture() {
        @Override public void bindTexture(int handle, int unit) {
            bound[0] = handle;
            bound[1] = unit;
        }
    };

    static int lookUp(String name) {
        looked.add(name);
        // Handles count from 1, in lookup order since the last clear.
        return looked.size();
    }

    static class Chunk extends GlProgramBase_ChunkDraw {
        @Override public int getUniform(String name) { return lookUp(name); }
    }

    static class Face extends GlProgramBase_RadialBrushFace {
        @Override public int getUniform(String name) { return lookUp(name); }
    }

    static class Sticker extends GlProgramBase_StickerDraw {
        @Override public int getUniform(String name) { return lookUp(name); }
    }

    private void assertLooked(String... names) {
        assertEquals(Arrays.asList(names), looked);
        looked.clear();
    }

    @Test
    public void chunkAndBrushFace() {
        Chunk chunk = new Chunk();
        chunk.setUniformImage(texture);
        chunk.setUniformImage(texture);
        chunk.setUniformColor(1, 0, 0, 1);
        chunk.setUniformColor(new float[4]);
        // The second setUniformImage reused handle 1 from the first lookup and bound it to unit
        // GL_TEXTURE0.
        assertArrayEquals(new int[] {1, GLES20.GL_TEXTURE0}, bound);
        assertLooked("u_image", "u_color");
        chunk.onHandlesInvalid();
        chunk.setUniformColor(new float[4]);
        chunk.setUniformImage(texture);
        // After the clear, u_color took handle 1 and u_image took handle 2.
        assertEquals(2, bound[0]);
        assertLooked("u_color", "u_image");

        Face face = new Face();
        face.setUniformHardness(0.5f);
        face.setUniformColor(new float[4]);
        face.onHandlesInvalid();
        face.setUniformHardness(0.5f);
        // u_hardness appears twice because onHandlesInvalid dropped its cached handle.
        assertLooked("u_hardness", "u_color", "u_hardness");
    }

    @Test
    public void sticker() {
        Sticker s = new Sticker();
        float[] v = new float[16];
        // Two rounds: the second must hit only cached handles, so each name is listed once.
        for (int i = 0; i < 2; i++) {
            s.setUniformOutsideRangeRect(0, 0, 1, 1);
            s.setUniformOutsideRangeRect(v);
            s.setUniformOutsideLineAspect(1);
            s.setUniformImage(texture);
            s.setUniformOutsideLineColor(0, 0, 0, 1);
            s.setUniformOutsideLineColor(v);
            s.setUniformColorMatrix(v);
            s.setUniformColorOffset(0, 0, 0, 0);
            s.setUniformColorOffset(v);
        }
        // u_image was the third name looked up, so it got handle 3.
        assertArrayEquals(new int[] {3, GLES20.GL_TEXTURE0}, bound);
        assertLooked("u_outsideRangeRect", "u_outsideLineAspect", "u_image", "u_outsideLineColor",
                "u_colorMatrix", "u_colorOffset");
        s.onHandlesInvalid();
        s.setUniformColorMatrix(v);
        assertLooked("u_colorMatrix");
    }
}
