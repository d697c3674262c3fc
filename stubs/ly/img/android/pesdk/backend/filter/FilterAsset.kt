// Stand-in for the photo editor SDK's filter assets (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.filter

import ly.img.android.pesdk.backend.decoder.ImageSource

/** A filter the editor can apply, known by its id. */
open class FilterAsset(val id: String) {
    companion object {
        /** The filter that leaves the image as it is. */
        @JvmField
        val NONE_FILER = FilterAsset("imgly_filter_none")
    }
}

/** A colour lookup table held in an image of verticalTileCount x horizontalTileCount tiles. */
class LutColorFilterAsset(id: String, val lutSource: ImageSource, val verticalTileCount: Int, val horizontalTileCount: Int) :
    FilterAsset(id)

/** Maps the image's tones between a dark and a light colour. */
class DuotoneFilterAsset(id: String, val lightColor: Int, val darkColor: Int) : FilterAsset(id)
