// Stand-in for the photo editor SDK's GlFragmentShader (not served by any registry here): the shader's raw resource.
package ly.img.android.opengl.canvas;

public class GlFragmentShader {
    public final int rawResId;

    public GlFragmentShader(int rawResId) {
        this.rawResId = rawResId;
    }
}
