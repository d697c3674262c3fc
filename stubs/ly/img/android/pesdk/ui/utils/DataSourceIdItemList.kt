// Stand-in for the photo editor SDK's DataSourceIdItemList (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.ui.utils

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FolderItem

/** A list of items with ids. */
class DataSourceIdItemList<T : AbstractIdItem> : ArrayList<T>() {
    /** The first item with the id; when [recursive], items inside folders are searched too. */
    @Suppress("UNCHECKED_CAST")
    fun findById(id: String, recursive: Boolean = false): T? = find(this, id, recursive) as T?

    private fun find(items: List<AbstractIdItem>, id: String, recursive: Boolean): AbstractIdItem? {
        for (item in items) {
            if (item.id == id) return item
            if (recursive && item is FolderItem) find(item.itemList, id, true)?.let { return it }
        }
        return null
    }
}
