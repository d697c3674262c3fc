package ly.img.android.sdk.config

import android.util.Log

import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.DuotoneFilterAsset
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.filter.LutColorFilterAsset
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FilterItem
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * Builds the filter list for UiConfigFilter out of the basic filter pack plus custom LUT and
 * duotone filters described in the config.
 */
class FilterClass {
    var flattenCategories: Boolean? = null
    var categories: Array<FilterCategoryClass>? = null

    fun applyOn(settingsList: SettingsList) {
        // Each pack is loaded in its own try so that a missing assets module leaves that list
        // empty rather than skipping the whole config.
        val filterItemListDefault = DataSourceIdItemList<AbstractIdItem>()
        try {
            filterItemListDefault.addAll(FilterPackBasic.getFilterPack())
        } catch (err: NoClassDefFoundError) {
        }

        val filterItemListNoFolderDefault = DataSourceIdItemList<AbstractIdItem>()
        try {
            filterItemListNoFolderDefault.addAll(FilterPackBasic.getFilterPackWithoutFolders())
        } catch (err: NoClassDefFoundError) {
        }

        try {
            val filterSettingsModel = settingsList.getSettingsModel(UiConfigFilter::class.java)
            if (categories == null) {
                // Without categories the default pack is used as is, flattened only when
                // flattenCategories is exactly true.
                filterSettingsModel.filterList = if (flattenCategories == true) filterItemListNoFolderDefault else filterItemListDefault
                return@applyOn
            }


            val assetMap = settingsList.config
            val categoryItemMap = filterSettingsModel.filterList
            categoryItemMap.clear()

            // The "none" entry always comes first, ahead of every configured category.
            categoryItemMap.add(FilterItem("imgly_filter_none", R.string.pesdk_filter_asset_none))

            for (categoryItem in categories!!) {
                val categoryId = categoryItem.identifier
                        ?: throw RuntimeException("Filter category must have an id")

                // So far we can create a simple reference the the original folder if we already have the same category
                val alreadyExistingCategory = filterItemListDefault.findById(categoryId, true)
                if (alreadyExistingCategory != null) {
                    if (flattenCategories == true && alreadyExistingCategory is FolderItem) {
                        categoryItemMap += alreadyExistingCategory.itemList
                    } else {
                        categoryItemMap += alreadyExistingCategory
                    }
                    continue
                }

                // okay now we need to inflate the category.
                // all important filter in that category must have an ID and the "ImgLY" package provides
                // a list of all this filter we could use that to grap the references to every filter here

                val itemList = categoryItem.items?.map {
                    // A missing filter identifier throws and aborts the whole list; only
                    // NoClassDefFoundError is caught below.
                    val id = it.identifier ?: throw RuntimeException("The identifier of a filter is NOT optional")

                    // First check if this is an filter from the ImgLY package
                    filterItemListNoFolderDefault.findById(it.identifier) ?: run {
                        // we have an custom filter we will manage this by ourself

                        val asset = it.lutURI?.uri?.let { uri ->
                            LutColorFilterAsset(id,
                                    ImageSource.create(uri)!!,
                                    it.verticalTileCount,
                                    it.horizontalTileCount)
                        }
                        ?: run {
                            // A duotone filter needs both colors; lightColor set with darkColor
                            // null throws a NullPointerException.
                            if (it.lightColor != null) {
                                DuotoneFilterAsset(id, it.lightColor!!.value, it.darkColor!!.value)
                            } else {
                                // We could not find this filter ID
                                // report that into the Log
                                Log.e("ConfigLoader", "Not found Item with id $id")
                                // An unknown id still yields a FilterItem, backed by the NONE
                                // asset, so it shows up in the list without an effect.
                                FilterAsset.NONE_FILER
                            }
                        }

                        // Register the asset so the new filter item can reference it.
                        assetMap.addAsset(true, asset)

                        FilterItem(id, it.name)
                    }
                }

                // A null items value skips the category, whereas an empty array still adds an
                // empty folder.
                if (itemList == null) {
                    // This category had no children so it should be ignored!
                    Log.i("ConfigLoader", "Does not found filter category with id $categoryId")
                    continue // go to next category item
                }

                if (flattenCategories == true)
                    categoryItemMap += itemList
                else {
                    // A thumbnail that does not resolve to an ImageSource is replaced by the
                    // broken-file drawable, so every folder has an icon.
                    categoryItemMap += FolderItem(categoryId, categoryItem.name, (categoryItem.thumbnailURI?.uri?.let {
                        ImageSource.create(it)
                    }
                            ?: ImageSource.create(R.drawable.imgly_broken_or_missing_file)), itemList)
                }

            }

        } catch (e: NoClassDefFoundError) {
        }
    }
}
