/*
 * Shader program built from the default vertex shader and the chunk fragment shader, with setters
 * for an image texture and a colour. Each setter fetches its uniform handle through getUniform on
 * first use and caches it; onHandlesInvalid resets the cache so the next call fetches it again.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.brush.R;

abstract class GlProgramBase_ChunkDraw extends GlProgram {
  /**
   * -1 marks a handle that has not been fetched yet.
   */
  private int u_image_handle = -1;
  private int u_color_handle = -1;

  public GlProgramBase_ChunkDraw() {
    super(
      new GlVertexShader(R.raw.vertex_shader_default),
      new GlFragmentShader(R.raw.fragment_shader_chunk));
  }

  public void setUniformImage(GlTexture texture) {
    if (u_image_handle == -1) {
      u_image_handle = getUniform("u_image");
    }

    texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
  }


  public void setUniformColor(float red, float green, float blue, float alpha) {
    if (u_color_handle == -1) {
      u_color_handle = getUniform("u_color");
    }

    GLES20.glUniform4f(u_color_handle, red, green, blue, alpha);
  }

  /**
   * Reads four floats from index 0 as RGBA, so the array needs at least four elements.
   */
  public void setUniformColor(float[] color) {
    if (u_color_handle == -1) {
      u_color_handle = getUniform("u_color");
    }

    GLES20.glUniform4fv(u_color_handle, 1, color, 0);
  }


  @Override
  public void onHandlesInvalid() {
    u_image_handle = -1;
    u_color_handle = -1;
  }

}
