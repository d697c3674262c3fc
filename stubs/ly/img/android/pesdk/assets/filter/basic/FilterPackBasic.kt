// Stand-in for the photo editor SDK's basic filter pack (not served by any registry here): a small invented pack.
package ly.img.android.pesdk.assets.filter.basic

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FilterItem
import ly.img.android.pesdk.ui.panels.item.FolderItem

object FilterPackBasic {
    private fun folder(name: String, vararg filters: String) = FolderItem(
        "imgly_filter_category_$name", name, ImageSource.create(android.R.drawable.ic_menu_gallery),
        filters.map { FilterItem("imgly_lut_$it", it) })

    /** The pack's filters in their folders. */
    fun getFilterPack(): List<FolderItem> =
        listOf(folder("warm", "amber", "sunset", "honey"), folder("cool", "frost", "ocean", "mint"))

    /** The same filters without folders, in the same order. */
    fun getFilterPackWithoutFolders(): List<AbstractIdItem> = getFilterPack().flatMap { it.itemList }
}
