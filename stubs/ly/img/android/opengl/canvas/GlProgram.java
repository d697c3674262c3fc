// Stand-in for the photo editor SDK's GlProgram (not served by any registry here): only the members this app calls.
package ly.img.android.opengl.canvas;

import android.opengl.GLES20;

/** A GL program of a vertex and a fragment shader. The stand-in links no program (handle 0). */
public abstract class GlProgram {
    protected final GlVertexShader vertexShader;
    protected final GlFragmentShader fragmentShader;
    protected int programHandle = 0;

    protected GlProgram(GlVertexShader vertexShader, GlFragmentShader fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** The location of the named uniform in this program. */
    public int getUniform(String name) {
        // Handle 0 names no program, so GL raises GL_INVALID_VALUE and this returns -1 for every
        // name.
        return GLES20.glGetUniformLocation(programHandle, name);
    }

    /** Called when the GL context is lost: cached handles must be looked up again. */
    public abstract void onHandlesInvalid();
}
