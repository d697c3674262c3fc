// Stand-in for the photo editor SDK's UI list items (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.ui.panels.item

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.ImageSource

/** An entry of a tool, filter or clip list, known by its id. */
abstract class AbstractIdItem(val id: String)

class ToolItem(id: String, val nameRes: Int, val icon: ImageSource) : AbstractIdItem(id)

class FilterItem(id: String, val name: String?, val nameRes: Int = 0) : AbstractIdItem(id) {
    constructor(id: String, nameRes: Int) : this(id, null, nameRes)
}

class FolderItem(id: String, val name: String?, val icon: ImageSource, val itemList: List<AbstractIdItem>) : AbstractIdItem(id)

class VideoClipItem(id: String, val uri: Uri) : AbstractIdItem(id)

class VideoClipCategoryItem(id: String, val name: String, val icon: ImageSource?, val itemList: List<VideoClipItem>) :
    AbstractIdItem(id) {
    constructor(id: String, name: String, itemList: List<VideoClipItem>) : this(id, name, null, itemList)
}

/** An entry of an option bar; the id tells the options apart (a spacer has none: -1). */
abstract class OptionItem(val id: Int)

class AdjustOption(id: Int, val nameRes: Int, val icon: ImageSource) : OptionItem(id)

class ToggleOption(id: Int, val nameRes: Int, val icon: ImageSource) : OptionItem(id)

class HistoryOption(id: Int, val iconRes: Int, val enabled: Boolean) : OptionItem(id)

/** The gap between two groups of an option bar. */
class SpaceItem : OptionItem(-1) {
    companion object {
        /** Fills the list anew: the non-null items of each group, a SpaceItem between groups that have items. */
        fun fillListSpacedByGroups(list: MutableList<OptionItem>, groups: List<List<OptionItem?>>) {
            list.clear()
            for (group in groups) {
                val items = group.filterNotNull()
                if (items.isEmpty()) continue
                if (list.isNotEmpty()) list.add(SpaceItem())
                list.addAll(items)
            }
        }
    }
}
