/*
 * Shader program for drawing stickers with the layer vertex shader and the sticker fragment
 * shader, setting a texture, a colour matrix and offset, and an outside range rectangle with its
 * line colour and aspect. Every setter caches its uniform handle after the first getUniform
 * lookup, so the six handles persist until onHandlesInvalid resets them all to -1. The setters
 * write to the program currently in use, so it must be active before they are called.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.abstract_sticker.R;

abstract class GlProgramBase_StickerDraw extends GlProgram {
  /**
   * Each handle is -1 until its setter first runs, and again after onHandlesInvalid.
   */
  private int u_outsideRangeRect_handle = -1;
  private int u_outsideLineAspect_handle = -1;
  private int u_image_handle = -1;
  private int u_outsideLineColor_handle = -1;
  private int u_colorMatrix_handle = -1;
  private int u_colorOffset_handle = -1;

  public GlProgramBase_StickerDraw() {
    super(
      new GlVertexShader(R.raw.vertex_shader_layer),
      new GlFragmentShader(R.raw.fragment_shader_sticker));
  }

  public void setUniformOutsideRangeRect(float r1, float v1, float r2, float v2) {
    if (u_outsideRangeRect_handle == -1) {
      u_outsideRangeRect_handle = getUniform("u_outsideRangeRect");
    }

    GLES20.glUniform4f(u_outsideRangeRect_handle, r1, v1, r2, v2);
  }

  /**
   * Sends four floats from index 0 as one vec4.
   */
  public void setUniformOutsideRangeRect(float[] outsideRangeRect) {
    if (u_outsideRangeRect_handle == -1) {
      u_outsideRangeRect_handle = getUniform("u_outsideRangeRect");
    }

    GLES20.glUniform4fv(u_outsideRangeRect_handle, 1, outsideRangeRect, 0);
  }


  public void setUniformOutsideLineAspect(float outsideLineAspect) {
    if (u_outsideLineAspect_handle == -1) {
      u_outsideLineAspect_handle = getUniform("u_outsideLineAspect");
    }

    GLES20.glUniform1f(u_outsideLineAspect_handle, outsideLineAspect);
  }


  public void setUniformImage(GlTexture texture) {
    if (u_image_handle == -1) {
      u_image_handle = getUniform("u_image");
    }

    // Passes the cached handle and texture unit 0 to the texture's own bindTexture.
    texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
  }


  public void setUniformOutsideLineColor(float red, float green, float blue, float alpha) {
    if (u_outsideLineColor_handle == -1) {
      u_outsideLineColor_handle = getUniform("u_outsideLineColor");
    }

    GLES20.glUniform4f(u_outsideLineColor_handle, red, green, blue, alpha);
  }

  public void setUniformOutsideLineColor(float[] color) {
    if (u_outsideLineColor_handle == -1) {
      u_outsideLineColor_handle = getUniform("u_outsideLineColor");
    }

    GLES20.glUniform4fv(u_outsideLineColor_handle, 1, color, 0);
  }


  public void setUniformColorMatrix(float[] value) {
    if (u_colorMatrix_handle == -1) {
      u_colorMatrix_handle = getUniform("u_colorMatrix");
    }

    // Uploads sixteen floats from index 0 as one 4x4 matrix; with transpose false the array is
    // read in column-major order.
    GLES20.glUniformMatrix4fv(u_colorMatrix_handle, 1, false, value, 0);
  }


  public void setUniformColorOffset(float red, float green, float blue, float alpha) {
    if (u_colorOffset_handle == -1) {
      u_colorOffset_handle = getUniform("u_colorOffset");
    }

    GLES20.glUniform4f(u_colorOffset_handle, red, green, blue, alpha);
  }

  /**
   * Needs at least four floats from index 0.
   */
  public void setUniformColorOffset(float[] value) {
    if (u_colorOffset_handle == -1) {
      u_colorOffset_handle = getUniform("u_colorOffset");
    }

    GLES20.glUniform4fv(u_colorOffset_handle, 1, value, 0);
  }


  @Override
  public void onHandlesInvalid() {
    // Clearing all six makes each setter fetch its handle afresh on its next call.
    u_outsideRangeRect_handle = -1;
    u_outsideLineAspect_handle = -1;
    u_image_handle = -1;
    u_outsideLineColor_handle = -1;
    u_colorMatrix_handle = -1;
    u_colorOffset_handle = -1;
  }

}
