// Stand-in for the photo editor SDK's ImageSource (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.decoder

import android.net.Uri

/** An image named by a drawable resource id or by a uri. */
class ImageSource private constructor(val resourceId: Int, val uri: Uri?) {
    companion object {
        @JvmStatic
        fun create(resId: Int): ImageSource = ImageSource(resId, null)

        @JvmStatic
        fun create(uri: Uri): ImageSource? = ImageSource(0, uri)
    }
}
