// Stand-in for the photo editor SDK's ImgLyUITextureView (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.view.TextureView;

/** A texture view of the editor; its event accessor resumes it on EditorShowState.RESUME. */
public class ImgLyUITextureView extends TextureView {
    public ImgLyUITextureView(Context context) {
        super(context);
    }

    /** Called when the editor resumes; the stand-in has no renderer to restart. */
    public void onEditorResume$pesdk_backend_core_release() {
    }
}
