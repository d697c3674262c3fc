// Stand-in for the photo editor SDK's AssetConfig (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/** The filter assets registered with the editor, by id. */
class AssetConfig : ImglySettings() {
    private val assetMap = HashMap<String, FilterAsset>()

    /** Registers the asset; one already held under its id is replaced only when [replace] is true. */
    fun addAsset(replace: Boolean, asset: FilterAsset) {
        if (replace || asset.id !in assetMap) assetMap[asset.id] = asset
    }

    fun getAssetById(id: String): FilterAsset? = assetMap[id]
}
