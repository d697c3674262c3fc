/*
 * Shader program built from the default vertex shader and the radial brush face fragment shader,
 * setting a hardness float and a colour. Uniform handles are fetched on first use and cached, and
 * onHandlesInvalid clears them.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.pesdk.backend.brush.R;

abstract class GlProgramBase_RadialBrushFace extends GlProgram {
  private int u_hardness_handle = -1;
  private int u_color_handle = -1;

  public GlProgramBase_RadialBrushFace() {
    super(
      new GlVertexShader(R.raw.vertex_shader_default),
      new GlFragmentShader(R.raw.fragment_shader_radial_brush_face));
  }

  public void setUniformHardness(float value) {
    if (u_hardness_handle == -1) {
      u_hardness_handle = getUniform("u_hardness");
    }

    // glUniform writes to whichever program is currently in use, so this program must be active
    // before the call.
    GLES20.glUniform1f(u_hardness_handle, value);
  }


  public void setUniformColor(float red, float green, float blue, float alpha) {
    if (u_color_handle == -1) {
      u_color_handle = getUniform("u_color");
    }

    GLES20.glUniform4f(u_color_handle, red, green, blue, alpha);
  }

  /**
   * Needs at least four floats from index 0, read as RGBA.
   */
  public void setUniformColor(float[] color) {
    if (u_color_handle == -1) {
      u_color_handle = getUniform("u_color");
    }

    GLES20.glUniform4fv(u_color_handle, 1, color, 0);
  }


  @Override
  public void onHandlesInvalid() {
    u_hardness_handle = -1;
    u_color_handle = -1;
  }

}
