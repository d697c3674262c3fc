// Stand-in for the photo editor SDK's GlTexture (not served by any registry here): only the members this app calls.
package ly.img.android.opengl.textures;

/** A GL texture; each kind binds itself to a sampler uniform on a texture unit. */
public abstract class GlTexture {
    public abstract void bindTexture(int uniformHandle, int textureUnit);
}
