// Stand-in for the photo editor SDK's UI config models (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

class UiConfigAdjustment : ImglySettings() {
    val optionList: MutableList<OptionItem> = ArrayList()
}

class UiConfigAspect : ImglySettings() {
    /** When the crop tool is shown on its own at the start. */
    enum class ForceCrop { SHOW_TOOL_NEVER, SHOW_TOOL_ALWAYS }

    private var forceCrop = ForceCrop.SHOW_TOOL_NEVER

    fun setForceCropMode(mode: ForceCrop) {
        forceCrop = mode
    }

    fun getForceCropMode() = forceCrop
}

class UiConfigComposition : ImglySettings() {
    val quickOptionList: MutableList<OptionItem> = ArrayList()
}

class UiConfigFilter : ImglySettings() {
    var filterList = DataSourceIdItemList<AbstractIdItem>()
}

class UiConfigMainMenu : ImglySettings() {
    val toolList = DataSourceIdItemList<AbstractIdItem>()
    val quickOptionsList: MutableList<OptionItem> = ArrayList()
}

class UiConfigVideoLibrary : ImglySettings() {
    val videoClipLists = DataSourceIdItemList<AbstractIdItem>()
}
