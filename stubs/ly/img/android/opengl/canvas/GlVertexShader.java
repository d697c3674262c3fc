// Stand-in for the photo editor SDK's GlVertexShader (not served by any registry here): the shader's raw resource.
package ly.img.android.opengl.canvas;

public class GlVertexShader {
    public final int rawResId;

    public GlVertexShader(int rawResId) {
        this.rawResId = rawResId;
    }
}
