/*
 * Rewrites the adjustment tool menu held by the UiConfigAdjustment settings model from two
 * optional fields. When items is set, applyOn rebuilds the option list from scratch, in the order
 * of that array, with an optional reset entry first. When items is null, the default list is kept
 * and only the reset entry may be removed. A NoClassDefFoundError raised during this is swallowed,
 * so whatever changes were made before it stay in place.
 */
package ly.img.android.sdk.config

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment
import ly.img.android.pesdk.ui.panels.item.AdjustOption

class Adjustment {
    /**
     * Null and true both keep the reset option; only false removes it, and this holds in both
     * branches of applyOn.
     */
    var showResetButton: Boolean? = null
    /**
     * The order of this array is the order of the menu, and a tool listed twice is added twice. An
     * empty array leaves a list holding at most the reset option.
     */
    var items: Array<AdjustmentTool>? = null

    fun applyOn(settingsList: SettingsList) {
        try {
            val config = settingsList.getSettingsModel(UiConfigAdjustment::class.java)
            // This list is changed in place rather than replaced, so nothing has to be assigned
            // back to the settings model.
            val optionList = config.optionList

            // also returns items itself, so the trailing ?: run branch is reached only when items
            // is null.
            items?.also { items ->

                optionList.clear()
                // if showResetButton is null or true show the button
                if (showResetButton != false) {
                    // Example: items = [GAMMA, SHARPNESS] with showResetButton null yields options
                    // with ids 14, 3 and 15, in that order.
                    optionList.add(AdjustOption(
                            14,
                            R.string.pesdk_adjustments_button_reset,
                            ImageSource.create(R.drawable.imgly_icon_reset)))
                }

                for (it in items) {
                    // Each branch gives a tool its fixed id, label and icon. Ids 3 to 13 and 15 go
                    // to tools, which leaves 14 for the reset entry, so the removal by id below
                    // cannot hit a tool.
                    optionList.add(when (it) {
                        AdjustmentTool.EXPOSURE -> AdjustOption(10,
                                R.string.pesdk_adjustments_button_exposureTool,
                                ImageSource.create(R.drawable.imgly_icon_option_exposure))
                        AdjustmentTool.GAMMA -> AdjustOption(3,
                                R.string.pesdk_adjustments_button_gammaTool,
                                ImageSource.create(R.drawable.imgly_icon_option_gamma))
                        AdjustmentTool.CLARITY -> AdjustOption(4,
                                R.string.pesdk_adjustments_button_clarityTool,
                                ImageSource.create(R.drawable.imgly_icon_option_clarity))
                        AdjustmentTool.CONTRAST -> AdjustOption(5,
                                R.string.pesdk_adjustments_button_contrastTool,
                                ImageSource.create(R.drawable.imgly_icon_option_contrast))
                        AdjustmentTool.SATURATION -> AdjustOption(6,
                                R.string.pesdk_adjustments_button_saturationTool,
                                ImageSource.create(R.drawable.imgly_icon_option_saturation))
                        AdjustmentTool.BRIGHTNESS -> AdjustOption(7,
                                R.string.pesdk_adjustments_button_brightnessTool,
                                ImageSource.create(R.drawable.imgly_icon_option_brightness))
                        AdjustmentTool.TEMPERATURE -> AdjustOption(8,
                                R.string.pesdk_adjustments_button_temperatureTool,
                                ImageSource.create(R.drawable.imgly_icon_option_tempature))
                        AdjustmentTool.HIGHLIGHTS -> AdjustOption(9,
                                R.string.pesdk_adjustments_button_highlightTool,
                                ImageSource.create(R.drawable.imgly_icon_option_highlight))
                        AdjustmentTool.SHADOWS -> AdjustOption(11,
                                R.string.pesdk_adjustments_button_shadowTool,
                                ImageSource.create(R.drawable.imgly_icon_option_shadow))
                        AdjustmentTool.BLACKS -> AdjustOption(12,
                                R.string.pesdk_adjustments_button_blacksTool,
                                ImageSource.create(R.drawable.imgly_icon_option_blacks))
                        AdjustmentTool.WHITES -> AdjustOption(13,
                                R.string.pesdk_adjustments_button_whitesTool,
                                ImageSource.create(R.drawable.imgly_icon_option_whites))
                        AdjustmentTool.SHARPNESS -> AdjustOption(15,
                                R.string.pesdk_adjustments_button_sharpnessTool,
                                ImageSource.create(R.drawable.imgly_icon_option_sharpness)
                        )
                    })
                }
                // No tools given: keep the default options and drop only the reset button (id 14).
            } ?: run { if (showResetButton == false) optionList.removeAll { it is AdjustOption && it.id == 14 } }

        } catch (err: NoClassDefFoundError) {
        }
    }
}
