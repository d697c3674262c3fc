/*
 * Copies an optional, nullable set of editor settings into a SettingsList and into static snapping
 * fields shared by the text, sticker and text-design layer classes. Each nested settings object
 * applies itself through its own applyOn, while this class handles the tool menu, forced crop,
 * zoom, canvas quick actions, snapping and theme. A null field means "leave the default alone";
 * export is the exception and is applied even when absent. Calls into module classes are wrapped
 * so that a NoClassDefFoundError from a module missing in the build is swallowed. The order
 * matters: forceCrop may fill in transform.allowFreeCrop before transform applies itself, and
 * position snapping runs after rotation snapping, so its threshold wins.
 */
package ly.img.android.sdk.config

import android.util.Log
import ly.img.android.Feature
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.StickerGlLayer
import ly.img.android.pesdk.backend.layer.TextDesignGlLayer
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.ToolItem

/**
 * Holds the parsed configuration; every field is nullable and is read only by applyOn.
 */
class Configuration {
    var forceCrop: Boolean? = null
    var enableZoom: Boolean? = null
    var tools: Array<Tool>? = null
    /**
     * filter, overlay, sticker, text and frame start as fresh default instances, so their applyOn
     * runs even when the input never mentions them; only an explicit null skips them.
     */
    var filter: FilterClass? = FilterClass()
    var adjustment: Adjustment? = null
    var transform: Transform? = null
    var trim: TrimClass? = null
    var audio: AudioClass? = null
    var composition: CompositionClass? = null
    var mainCanvasActions: Array<MainCanvasAction>? = null
    var export: Export? = null
    var overlay: OverlayClass? = OverlayClass()
    var sticker: StickerClass? = StickerClass()
    var text: Text? = Text()
    var textdesign: Textdesign? = null
    var snapping: Snapping? = null
    var custom: Custom? = null
    var frame: FrameClass? = FrameClass()
    var theme: String? = null
    var focus: Focus? = null
    var brush: Brush? = null

    /**
     * Writes every non-null setting into settingsList and into process-wide static layer fields;
     * the static values outlive this call and affect later editors in the same process.
     */
    fun applyOn(settingsList: SettingsList) {
        try {
            tools?.let {
                // If the main-menu UI classes are missing, the outer catch abandons the whole tool
                // block and the existing menu is kept.
                val toolList = settingsList.getSettingsModel(UiConfigMainMenu::class.java).toolList

                // Drops the tool when its feature is not available
                fun AbstractIdItem?.skipIfNotExists(feature: Feature): AbstractIdItem? {
                    // Returns the item unchanged when settingsList reports the feature, otherwise
                    // null, so the loop below skips it.
                    return if (settingsList.hasFeature(feature)) {
                        this
                    } else {
                        null
                    }
                }

                // Clearing first means an empty tools array yields an empty menu, while a null
                // tools field never reaches here and keeps the default menu.
                toolList.clear()
                for (tool in it) {
                    // Assigned in every branch of the exhaustive when, so it is always initialised
                    // before use.
                    val item: AbstractIdItem?
                    when(tool) {
                        // Each branch builds a ToolItem from an id string, a title resource and an
                        // icon, then passes it through the feature check.
                        Tool.COMPOSITION -> item = ToolItem("imgly_tool_composition",
                                R.string.vesdk_video_composition_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_video_composition)).skipIfNotExists(Feature.COMPOSITION)
                        Tool.AUDIO -> item = ToolItem("imgly_tool_audio_overlay_options",
                                R.string.vesdk_audio_composition_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_audio)).skipIfNotExists(Feature.AUDIO)
                        Tool.ADJUSTMENT -> item = ToolItem("imgly_tool_adjustment",
                                R.string.pesdk_adjustments_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_adjust)).skipIfNotExists(Feature.ADJUSTMENTS)
                        Tool.BRUSH -> item = ToolItem("imgly_tool_brush",
                                R.string.pesdk_brush_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_brush)).skipIfNotExists(Feature.BRUSH)
                        Tool.FILTER -> item = ToolItem("imgly_tool_filter",
                                R.string.pesdk_filter_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_filters)).skipIfNotExists(Feature.FILTER)
                        Tool.FOCUS -> item = ToolItem("imgly_tool_focus",
                                R.string.pesdk_focus_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_focus)).skipIfNotExists(Feature.FOCUS)
                        Tool.FRAME -> item = ToolItem("imgly_tool_frame",
                                R.string.pesdk_frame_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_frame)).skipIfNotExists(Feature.FRAME)
                        Tool.OVERLAY -> item = ToolItem("imgly_tool_overlay",
                                R.string.pesdk_overlay_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_overlay)).skipIfNotExists(Feature.OVERLAY)
                        Tool.STICKER -> item = ToolItem("imgly_tool_sticker_selection",
                                R.string.pesdk_sticker_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_sticker)).skipIfNotExists(Feature.STICKER)
                        Tool.TEXT -> item = ToolItem("imgly_tool_text",
                                R.string.pesdk_text_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_text)).skipIfNotExists(Feature.TEXT)
                        Tool.TEXTDESIGN -> item = ToolItem("imgly_tool_text_design",
                                R.string.pesdk_textDesign_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_text_design)).skipIfNotExists(Feature.TEXT_DESIGN)
                        Tool.TRANSFORM -> item = ToolItem("imgly_tool_transform",
                                R.string.pesdk_transform_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_transform)).skipIfNotExists(Feature.TRANSFORM)
                        Tool.TRIM -> item = ToolItem("imgly_tool_trim",
                                R.string.vesdk_video_trim_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_trim)).skipIfNotExists(Feature.TRIM)
                    }
                    // Unavailable tools are skipped without leaving gaps, and the order of the
                    // tools array is kept; duplicates are added twice. For example, [FILTER,
                    // AUDIO, TEXT] with AUDIO unavailable gives a menu of FILTER then TEXT.
                    item?.let { toolList.add(item) }
                }

            }
        } catch (er: NoClassDefFoundError) {

        }
        // Only an explicit true acts; false or null leaves the crop mode as it is.
        if (forceCrop == true) {
            try {
                // A missing UI class here is caught, and the allowFreeCrop default below is then
                // skipped as well.
                settingsList.getSettingsModel(UiConfigAspect::class.java).setForceCropMode(UiConfigAspect.ForceCrop.SHOW_TOOL_ALWAYS)
                transform?.let {
                    // Fills in false only when the value is unspecified, so an explicit true
                    // survives; this has to run before transform.applyOn below reads it.
                    if (it.allowFreeCrop == null) {
                        it.allowFreeCrop = false
                    }
                }
            } catch (er: NoClassDefFoundError) {

            }
        }

        // Transform is applied after the forceCrop step so that it sees the possibly defaulted
        // allowFreeCrop.
        transform?.applyOn(settingsList)
        adjustment?.applyOn(settingsList)
        // Each of these sub-settings is applied only when present.
        brush?.applyOn(settingsList)

        // Only a false value changes anything; true leaves the current mode as it is rather than
        // setting the flag.
        enableZoom?.let { enableZoom ->
            try {
                // Kotlin binds the infix and more tightly than ==, so this tests whether bit 2 is
                // set; the check keeps the xor below from turning the bit on. For example, mode 3
                // has the bit set and becomes 1, while mode 1 is left as it is.
                if (!enableZoom && (EditorShowState.DEFAULT_CANVAS_MODE and 2 == 2)) {
                    // Clear the zoom flag
                    EditorShowState.DEFAULT_CANVAS_MODE = EditorShowState.DEFAULT_CANVAS_MODE xor 2
                }
            } catch (er: NoClassDefFoundError) {

            }
        }

        (export ?: Export()).applyOn(settingsList)
        // These run after export and each is skipped when null.
        filter?.applyOn(settingsList)
        focus?.applyOn(settingsList)
        frame?.applyOn(settingsList)
        audio?.applyOn(settingsList)
        composition?.applyOn(settingsList)

        // Rebuilds the quick options shown on the canvas only when an action list is given; a null
        // list keeps the defaults.
        mainCanvasActions?.let { mainCanvasActions ->
            try {
                // Groups are fixed in the order sound, play/pause, then undo and redo together,
                // whatever order the array lists them in; an action not in the array supplies null
                // in place of its option.
                SpaceItem.fillListSpacedByGroups(
                        list = settingsList.getSettingsModel(UiConfigMainMenu::class.java).quickOptionsList,
                        groups = listOf(
                                listOf(if (!mainCanvasActions.contains(MainCanvasAction.SOUND_ON_OFF)) null else ToggleOption(3, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_mute_unmute))),
                                listOf(if (!mainCanvasActions.contains(MainCanvasAction.PLAY_PAUSE)) null else ToggleOption(2, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option))),
                                listOf(if (!mainCanvasActions.contains(MainCanvasAction.UNDO)) null else HistoryOption(0, R.drawable.imgly_icon_undo, false),
                                        if (!mainCanvasActions.contains(MainCanvasAction.REDO)) null else  HistoryOption(1, R.drawable.imgly_icon_redo, false))
                        ))
            } catch (er: NoClassDefFoundError) {
                // Module is not in build
            }
        }
        // Overlay is applied between the canvas actions and the snapping settings.
        overlay?.applyOn(settingsList)
        // Snapping is written straight into static fields of three layer classes; only the parts
        // that are present change anything.
        snapping?.let {
            //#region Snapping Rotation
            it.rotation?.let { rotation ->
                if (rotation.enabled == false) {
                    // An empty snap-point array turns off rotation snapping; the same instance is
                    // handed to all three layer classes.
                    val disableSnapping = FloatArray(0)
                    // Each layer class has its own try, so a class missing from the build does not
                    // stop the others from being updated.
                    try {
                        TextGlLayer.SORTED_ROTATION_SNAP_POINTS = disableSnapping
                    } catch (er: NoClassDefFoundError) {
                    }
                    // Sticker layers get the same empty snap-point array.
                    try {
                        StickerGlLayer.SORTED_ROTATION_SNAP_POINTS = disableSnapping
                    } catch (er: NoClassDefFoundError) {
                    }
                    // Text-design layers get the same empty snap-point array.
                    try {
                        TextDesignGlLayer.SORTED_ROTATION_SNAP_POINTS = disableSnapping
                    } catch (er: NoClassDefFoundError) {
                    }
                } else {
                    // When rotation is enabled or its enabled flag is unset, angles are copied
                    // only if given; otherwise the existing snap points stay.
                    rotation.snapToAngles?.let { angles ->
                        val snapToAngles = FloatArray(angles.size)

                        // Copies the angles in the given order into the primitive FloatArray that
                        // the layer fields hold.
                        for (i in 0 until angles.size) {
                            snapToAngles[i] = angles[i]
                        }
                        // The three classes share one array instance, so changing one class's
                        // array would also change the others.
                        try {
                            TextGlLayer.SORTED_ROTATION_SNAP_POINTS = snapToAngles
                        } catch (er: NoClassDefFoundError) {
                        }
                        // Sticker layers receive the same copied angle array.
                        try {
                            StickerGlLayer.SORTED_ROTATION_SNAP_POINTS = snapToAngles
                        } catch (er: NoClassDefFoundError) {
                        }
                        // Text-design layers receive the same copied angle array.
                        try {
                            TextDesignGlLayer.SORTED_ROTATION_SNAP_POINTS = snapToAngles
                        } catch (er: NoClassDefFoundError) {
                        }
                    }
                    // Sets the shared snap range in dp. Position snapping below writes the same
                    // fields, so if both thresholds are given the position value is the one left
                    // in place.
                    rotation.threshold?.let { threshold ->
                        val snapRangeInDp = threshold.toFloat()
                        try {
                            // Text layers receive the rotation threshold as their snap range.
                            TextGlLayer.SNAP_RANGE_IN_DP = snapRangeInDp
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            StickerGlLayer.SNAP_RANGE_IN_DP = snapRangeInDp
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            TextDesignGlLayer.SNAP_RANGE_IN_DP = snapRangeInDp
                        } catch (er: NoClassDefFoundError) {
                        }
                    }
                }
            }
            //#endregion
            //#region Snapping Position
            it.position?.let { position ->
                if (position.enabled == false) {
                    // NaN padding on all four edges turns off edge snapping for each layer class.
                    try {
                        TextGlLayer.SNAP_PADDING_TOP = Float.NaN
                        TextGlLayer.SNAP_PADDING_LEFT = Float.NaN
                        TextGlLayer.SNAP_PADDING_RIGHT = Float.NaN
                        TextGlLayer.SNAP_PADDING_BOTTOM = Float.NaN
                    } catch (er: NoClassDefFoundError) {
                    }
                    // Sticker layers get the same NaN padding on all four edges.
                    try {
                        StickerGlLayer.SNAP_PADDING_TOP = Float.NaN
                        StickerGlLayer.SNAP_PADDING_LEFT = Float.NaN
                        StickerGlLayer.SNAP_PADDING_RIGHT = Float.NaN
                        StickerGlLayer.SNAP_PADDING_BOTTOM = Float.NaN
                    } catch (er: NoClassDefFoundError) {
                    }
                    // Text-design layers get the same NaN padding on all four edges.
                    try {
                        TextDesignGlLayer.SNAP_PADDING_TOP = Float.NaN
                        TextDesignGlLayer.SNAP_PADDING_LEFT = Float.NaN
                        TextDesignGlLayer.SNAP_PADDING_RIGHT = Float.NaN
                        TextDesignGlLayer.SNAP_PADDING_BOTTOM = Float.NaN
                    } catch (er: NoClassDefFoundError) {
                    }
                } else {
                    // A null value writes NaN and so disables that edge, a NaN value skips the
                    // write and keeps the current padding, and a number is written. For example,
                    // null becomes NaN, NaN changes nothing, and 8f sets 8f.
                    if (position.snapToTop == null || position.snapToTop.isNaN() == false) {
                        val snapToTop = position.snapToTop ?: Float.NaN
                        try {
                            TextGlLayer.SNAP_PADDING_TOP = snapToTop
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            StickerGlLayer.SNAP_PADDING_TOP = snapToTop
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            TextDesignGlLayer.SNAP_PADDING_TOP = snapToTop
                        } catch (er: NoClassDefFoundError) {
                        }
                    }
                    // Left padding follows the same null, NaN and number rules as the top edge.
                    if (position.snapToLeft == null || position.snapToLeft.isNaN() == false) {
                        val snapToLeft = position.snapToLeft ?: Float.NaN
                        try {
                            TextGlLayer.SNAP_PADDING_LEFT = snapToLeft
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            StickerGlLayer.SNAP_PADDING_LEFT = snapToLeft
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            TextDesignGlLayer.SNAP_PADDING_LEFT = snapToLeft
                        } catch (er: NoClassDefFoundError) {
                        }
                    }
                    // Right padding follows the same null, NaN and number rules as the top edge.
                    if (position.snapToRight == null || position.snapToRight.isNaN() == false) {
                        val snapToRight = position.snapToRight ?: Float.NaN
                        try {
                            TextGlLayer.SNAP_PADDING_RIGHT = snapToRight
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            StickerGlLayer.SNAP_PADDING_RIGHT = snapToRight
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            TextDesignGlLayer.SNAP_PADDING_RIGHT = snapToRight
                        } catch (er: NoClassDefFoundError) {
                        }
                    }
                    // Bottom padding follows the same null, NaN and number rules as the top edge.
                    if (position.snapToBottom == null || position.snapToBottom.isNaN() == false) {
                        val snapToBottom = position.snapToBottom ?: Float.NaN
                        try {
                            TextGlLayer.SNAP_PADDING_BOTTOM = snapToBottom
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            StickerGlLayer.SNAP_PADDING_BOTTOM = snapToBottom
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            TextDesignGlLayer.SNAP_PADDING_BOTTOM = snapToBottom
                        } catch (er: NoClassDefFoundError) {
                        }
                    }
                    // Center snapping changes only when a value is given; null keeps the current
                    // setting, unlike the edge paddings.
                    position.snapToHorizontalCenter?.let { snapToHorizontalCenter ->
                        try {
                            TextGlLayer.SNAP_TO_HORIZONTAL_CENTER = snapToHorizontalCenter
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            StickerGlLayer.SNAP_TO_HORIZONTAL_CENTER = snapToHorizontalCenter
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            TextDesignGlLayer.SNAP_TO_HORIZONTAL_CENTER = snapToHorizontalCenter
                        } catch (er: NoClassDefFoundError) {
                        }
                    }
                    // Vertical centering follows the same rule: it changes only when a value is
                    // given.
                    position.snapToVerticalCenter?.let { snapToVerticalCenter ->
                        try {
                            TextGlLayer.SNAP_TO_VERTICAL_CENTER = snapToVerticalCenter
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            StickerGlLayer.SNAP_TO_VERTICAL_CENTER = snapToVerticalCenter
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            TextDesignGlLayer.SNAP_TO_VERTICAL_CENTER = snapToVerticalCenter
                        } catch (er: NoClassDefFoundError) {
                        }
                    }
                    // Written after the rotation threshold, so this value overwrites it when both
                    // are set.
                    position.threshold?.let { threshold ->
                        val snapRangeInDp = threshold.toFloat()
                        try {
                            // Text layers receive the position threshold as their snap range.
                            TextGlLayer.SNAP_RANGE_IN_DP = snapRangeInDp
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            StickerGlLayer.SNAP_RANGE_IN_DP = snapRangeInDp
                        } catch (er: NoClassDefFoundError) {
                        }
                        try {
                            TextDesignGlLayer.SNAP_RANGE_IN_DP = snapRangeInDp
                        } catch (er: NoClassDefFoundError) {
                        }
                    }
                }
            }
            //#endregion

        }
        // Sticker, text and text-design settings are applied last, after all the static snapping
        // fields are set.
        sticker?.applyOn(settingsList)
        text?.applyOn(settingsList)
        textdesign?.applyOn(settingsList)
        // A theme value is accepted but only logged; it has no effect on the settings.
        theme?.let {
            Log.i("ConfigLoader", "Runtime Themes not supported in the Android SDK")
        }
    }

}
