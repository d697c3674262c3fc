/*
 * Applies video composition settings to a SettingsList, and does so only when the product is
 * VESDK. It can refill the composition quick-option bar with a play/pause toggle and rebuild the
 * video library's clip categories from the configured categories. It then hands the settings to
 * clipTrim. A missing category identifier throws a RuntimeException out of applyOn, while a
 * NoClassDefFoundError is swallowed and ends the call early.
 */
package ly.img.android.sdk.config

import android.util.Log

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.VideoClipCategoryItem
import ly.img.android.pesdk.ui.panels.item.VideoClipItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.ui.video_composition.R

class CompositionClass {
    /**
     * Only PLAY_PAUSE is checked; other actions in the array add nothing.
     */
    var canvasActions: Array<CanvasAction>? = null
    var personalVideoClips: Boolean = false
    var clipTrim: ClipTrimClass? = null

    var categories: Array<VideoClipCategory>? = null

    fun applyOn(settingsList: SettingsList) {
        try {
            // Only applies to VESDK
            if (settingsList.product != IMGLYProduct.VESDK) return

            val composition = settingsList.getSettingsModel(UiConfigComposition::class.java)
            run {
                // The bar is built from three groups, and only the middle one can hold an item.
                // Without PLAY_PAUSE, the middle group holds a single null entry.
                canvasActions?.also { actions ->
                    SpaceItem.fillListSpacedByGroups(list = composition.quickOptionList, groups = listOf(
                            listOf<ToggleOption>(),
                            listOf(
                                    if (actions.contains(CanvasAction.PLAY_PAUSE))
                                        ToggleOption(0, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option))
                                    else null
                            ),
                            listOf<ToggleOption>()
                    ))
                }

                val videoLibrary = settingsList.getSettingsModel(UiConfigVideoLibrary::class.java)

                val videoClipsCategoryItemList = DataSourceIdItemList<AbstractIdItem>()
                val videoClipsItemList = DataSourceIdItemList<AbstractIdItem>()
                categories?.also { categories ->
                    settingsList.config.apply {
                        val categoryItemMap = videoLibrary.videoClipLists
                        // The library's category lists are cleared only when categories is set;
                        // with categories null, the existing lists stay untouched.
                        categoryItemMap.clear()
                        for (categoryItem in categories) {
                            // This RuntimeException is not caught by the NoClassDefFoundError
                            // handler, so it leaves applyOn with the categories processed so far
                            // already written.
                            val id = categoryItem.identifier
                                    ?: throw RuntimeException("Filter category must have an id")

                            // So far we can create a simple reference if we already have this category
                            val alreadyExistingCategory = videoClipsCategoryItemList.findById(id, true)
                            alreadyExistingCategory?.also {
                                // we found one so we can use this one
                                categoryItemMap += it
                            } ?: run {
                                // okay now we need to inflate the category.

                                val itemList = categoryItem.items?.map {
                                    // Each clip resolves to an item found by its identifier, and
                                    // otherwise to the clip's own nativeItem.
                                    videoClipsItemList.findById(it.identifier) as VideoClipItem?
                                            ?: it.nativeItem
                                }
                                if (itemList == null) {
                                    // This category had no children so it should be ignored!
                                    Log.i("ConfigLoader", "Does not found filter category with id $id")
                                    // This leaves only the run block, so the loop continues with
                                    // the next category and this one gets no entry.
                                    return@run // go to next category item
                                }
                                // A thumbnail is used only when the URI is present and
                                // ImageSource.create returns non-null; otherwise the category is
                                // built without one. A missing name becomes an empty string in
                                // either form.
                                categoryItemMap += categoryItem.thumbnailURI?.uri?.let {
                                    ImageSource.create(it)
                                }?.let {
                                    VideoClipCategoryItem(id, categoryItem.name
                                            ?: "", it, itemList)
                                }
                                        ?: VideoClipCategoryItem(id, categoryItem.name ?: "", itemList)

                            }
                        }
                    }
                }
                // This runs after the category step whether or not categories was set, but not for
                // non-VESDK products or after a swallowed NoClassDefFoundError.
                clipTrim?.applyOn(settingsList)
            }
        } catch (err: NoClassDefFoundError) {
        }
    }
}
