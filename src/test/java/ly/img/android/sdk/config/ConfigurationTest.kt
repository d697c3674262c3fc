/*
 * Robolectric tests that build a Configuration in a lambda, apply it to a SettingsList, and check
 * the results. They check the list's UI settings models, its filter assets, and the static
 * snapping and canvas-mode fields of three GL layer classes and EditorShowState. Applying a
 * configuration writes those statics. So every public static non-final field of the four classes
 * is saved when the test instance is made and written back after each test.
 */
package ly.img.android.sdk.config

import android.app.Application
import android.net.Uri
import java.lang.reflect.Modifier
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.DuotoneFilterAsset
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.filter.LutColorFilterAsset
import ly.img.android.pesdk.backend.layer.StickerGlLayer
import ly.img.android.pesdk.backend.layer.TextDesignGlLayer
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.*
import ly.img.android.pesdk.ui.panels.item.*
import ly.img.android.sdk.config.AdjustmentTool.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigurationTest {
    private val layers = listOf(TextGlLayer::class.java, StickerGlLayer::class.java, TextDesignGlLayer::class.java)
    /**
     * getFields gives public fields, inherited ones included; final ones are left out because
     * reflection cannot set a static final field, and restore would then throw.
     */
    private val statics = (layers + EditorShowState::class.java)
        .flatMap { c -> c.fields.filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) } }
    /**
     * JUnit makes a new instance per test method, so this snapshot is taken before each test and
     * lines up with statics by index.
     */
    private val saved = statics.map { it.get(null) }
    private val uri = Uri.parse("file:///sdcard/a.png")

    @After
    fun restore() = statics.forEachIndexed { i, f -> f.set(null, saved[i]) }

    private fun all(field: String) = layers.map { it.getField(field).get(null) }
    private fun setAll(field: String, v: Any) = layers.forEach { it.getField(field).set(null, v) }
    /**
     * Builds a fresh Configuration, runs the block on it, applies it to the receiver and returns
     * that same list, so one list can take several configurations in turn.
     */
    private fun SettingsList.with(set: Configuration.() -> Unit) = also { Configuration().apply(set).applyOn(it) }
    private inline fun <reified T : ImglySettings> SettingsList.model() = getSettingsModel(T::class.java)

    @Test
    fun appliesAConfigurationOnASettingsList() {
        val list = SettingsList().with {
            adjustment = Adjustment().apply { items = arrayOf(GAMMA) }
            mainCanvasActions = arrayOf(MainCanvasAction.UNDO)
            theme = "dark"
        }
        // GAMMA gives option 3; 14 leads it because showResetButton is left unset, and turning
        // that off drops 14 in adjustmentItemsReplaceTheOptions.
        assertEquals(listOf(14, 3), list.model<UiConfigAdjustment>().optionList.map { it.id })
        assertEquals(listOf(0), list.model<UiConfigMainMenu>().quickOptionsList.map { it.id })
        assertEquals(FilterPackBasic.getFilterPack().map { it.id }, list.model<UiConfigFilter>().filterList.map { it.id })
    }

    @Test
    fun toolsWithoutLicenceLeaveAnEmptyMenu() {
        val list = SettingsList()
        val menu = list.model<UiConfigMainMenu>().toolList
        // The seeded item shows that the tools setting empties what the menu held, not merely that
        // it adds nothing.
        menu += ToolItem("old", 0, ImageSource.create(0))
        list.with { tools = Tool.values() }
        // menu was read before applying, so the configuration changed that list object in place.
        assertTrue(menu.isEmpty())
    }

    @Test
    fun forceCropShowsTheCropToolAndLocksAnUnsetFreeCrop() {
        val unset = Transform()
        val given = Transform(true)
        val list = SettingsList().with { forceCrop = true; transform = unset }
        assertEquals(UiConfigAspect.ForceCrop.SHOW_TOOL_ALWAYS, list.model<UiConfigAspect>().getForceCropMode())
        // forceCrop wrote false into the very Transform passed in, since its allowFreeCrop was
        // unset.
        assertEquals(false, unset.allowFreeCrop)
        SettingsList().with { forceCrop = true; transform = given }
        assertEquals(true, given.allowFreeCrop)
    }

    @Test
    fun zoomOffClearsOnlyTheZoomBit() {
        // 7 has three bits set; turning zoom off leaves 5, so only the bit of value 2 is cleared.
        EditorShowState.DEFAULT_CANVAS_MODE = 7
        SettingsList().with { enableZoom = false }
        assertEquals(5, EditorShowState.DEFAULT_CANVAS_MODE)
        // Applying again on 5 still gives 5: the bit is cleared, not toggled.
        SettingsList().with { enableZoom = false }
        assertEquals(5, EditorShowState.DEFAULT_CANVAS_MODE)
    }

    @Test
    fun mainCanvasActionsAreGroupedWithSpacers() {
        val list = SettingsList().with { mainCanvasActions = arrayOf(MainCanvasAction.REDO, MainCanvasAction.SOUND_ON_OFF) }
        // The sound toggle, id 3, comes first though given second, then a spacer with id -1, then
        // redo as a history option with id 1.
        assertEquals(listOf("ToggleOption3", "SpaceItem-1", "HistoryOption1"),
            list.model<UiConfigMainMenu>().quickOptionsList.map { it.javaClass.simpleName + it.id })
    }

    @Test
    fun rotationSnapping() {
        // With rotation snapping off, every layer's snap points are emptied despite the angle
        // given.
        SettingsList().with { snapping = Snapping(Snapping.Rotation(false, arrayOf(45f), 3.0)) }
        assertEquals(List(3) { listOf<Float>() }, all("SORTED_ROTATION_SNAP_POINTS").map { (it as FloatArray).toList() })
        SettingsList().with { snapping = Snapping(Snapping.Rotation(snapToAngles = arrayOf(90f, 0f, 45f), threshold = 4.0)) }
        // Turned on, the angles keep the given order 90, 0, 45, and the Double threshold 4.0
        // becomes 4f on each layer.
        assertEquals(List(3) { listOf(90f, 0f, 45f) }, all("SORTED_ROTATION_SNAP_POINTS").map { (it as FloatArray).toList() })
        assertEquals(List(3) { 4f }, all("SNAP_RANGE_IN_DP"))
    }

    @Test
    fun positionSnapping() {
        val edges = listOf("TOP", "LEFT", "RIGHT", "BOTTOM").map { "SNAP_PADDING_$it" }
        // Position snapping off makes all four paddings NaN on every layer despite the 1f values.
        SettingsList().with { snapping = Snapping(position = Snapping.Position(false, 1f, 1f, 1f, 1f)) }
        assertEquals(List(4) { List(3) { Float.NaN } }, edges.map { all(it) })
        edges.forEach { setAll(it, 2f) }
        setAll("SNAP_TO_VERTICAL_CENTER", true)
        SettingsList().with {
            snapping = Snapping(position = Snapping.Position(
                snapToLeft = Float.NaN, snapToRight = 5f, snapToHorizontalCenter = false, threshold = 9.0))
        }
        // Top and bottom, omitted, come out NaN; left, given as NaN, keeps the seeded 2f; right
        // takes 5f.
        assertEquals(listOf(Float.NaN, 2f, 5f, Float.NaN).map { v -> List(3) { v } }, edges.map { all(it) })
        assertEquals(List(3) { false }, all("SNAP_TO_HORIZONTAL_CENTER"))
        assertEquals(List(3) { true }, all("SNAP_TO_VERTICAL_CENTER"))
        assertEquals(List(3) { 9f }, all("SNAP_RANGE_IN_DP"))
    }

    @Test
    fun adjustmentItemsReplaceTheOptions() {
        val list = SettingsList()
        val options = list.model<UiConfigAdjustment>().optionList
        options += listOf(AdjustOption(14, 0, ImageSource.create(0)), AdjustOption(3, 0, ImageSource.create(0)))
        list.with { adjustment = Adjustment().apply { showResetButton = false } }
        // With no items, only reset (14) goes; the existing gamma option (3) stays.
        assertEquals(listOf(3), options.map { it.id })
        list.with { adjustment = Adjustment().apply { items = arrayOf(SHARPNESS, EXPOSURE, SHARPNESS) } }
        // Items replace the list: 14 is back at the head since the reset button is not turned off,
        // then sharpness 15, exposure 10, and the repeated sharpness 15 is kept.
        assertEquals(listOf(14, 15, 10, 15), options.map { it.id })
        list.with { adjustment = Adjustment().apply { showResetButton = false; items = arrayOf(GAMMA) } }
        assertEquals(listOf(3), options.map { it.id })
    }

    @Test
    fun filtersWithoutCategoriesFlattenThePackWhenAsked() {
        val list = SettingsList().with { filter = FilterClass().apply { flattenCategories = true } }
        assertEquals(FilterPackBasic.getFilterPackWithoutFolders().map { it.id }, list.model<UiConfigFilter>().filterList.map { it.id })
    }

    @Test
    fun filterCategoriesBuildTheList() {
        val packFolder = FilterPackBasic.getFilterPack()[1]
        val cats = arrayOf(
            FilterCategoryClass(packFolder.id),
            FilterCategoryClass("mine", "Mine", items = arrayOf(
                FilterCategoryClass.Item(packFolder.itemList[0].id),
                FilterCategoryClass.Item("lut", lutURI = UriValue(uri), verticalTileCount = 4),
                FilterCategoryClass.Item("duo", lightColor = ColorValue(1), darkColor = ColorValue(2)),
                FilterCategoryClass.Item("unknown"))),
            FilterCategoryClass("empty"))
        fun filters(flat: Boolean) = SettingsList().with { filter = FilterClass().apply { flattenCategories = flat; categories = cats } }
        val list = filters(false)
        val items = list.model<UiConfigFilter>().filterList
        // The none filter leads, the folder named only by id is taken from the pack, and the
        // category with no items is left out.
        assertEquals(listOf("imgly_filter_none", packFolder.id, "mine"), items.map { it.id })
        val mine = listOf(packFolder.itemList[0].id, "lut", "duo", "unknown")
        assertEquals(mine, (items[2] as FolderItem).itemList.map { it.id })
        val lut = list.config.getAssetById("lut") as LutColorFilterAsset
        assertEquals(listOf(uri, 4), listOf(lut.lutSource.uri, lut.verticalTileCount))
        val duo = list.config.getAssetById("duo") as DuotoneFilterAsset
        assertEquals(listOf(1, 2), listOf(duo.lightColor, duo.darkColor))
        // unknown is listed as an item but gets no asset.
        assertNull(list.config.getAssetById("unknown"))
        assertSame(FilterAsset.NONE_FILER, list.config.getAssetById(FilterAsset.NONE_FILER.id))
        // Flattened: the none filter, then the pack folder's items, then mine's items, with no
        // folders.
        assertEquals(listOf("imgly_filter_none") + packFolder.itemList.map { it.id } + mine,
            filters(true).model<UiConfigFilter>().filterList.map { it.id })
        // A category made with no arguments makes applying throw.
        assertThrows(RuntimeException::class.java) {
            SettingsList().with { filter = FilterClass().apply { categories = arrayOf(FilterCategoryClass()) } }
        }
    }

    @Test
    fun compositionAppliesOnlyToVideo() {
        val comp = CompositionClass().apply {
            canvasActions = arrayOf(CanvasAction.PLAY_PAUSE)
            categories = arrayOf(
                VideoClipCategory("clips", "Clips", UriValue(uri), arrayOf(VideoClipCategory.Item("v1", uri))),
                VideoClipCategory("empty"))
        }
        // With the default product, the composition leaves both models empty.
        val photo = SettingsList().with { composition = comp }
        assertTrue(photo.model<UiConfigComposition>().quickOptionList.isEmpty())
        assertTrue(photo.model<UiConfigVideoLibrary>().videoClipLists.isEmpty())
        val video = SettingsList(IMGLYProduct.VESDK).with { composition = comp }
        assertEquals(listOf(0), video.model<UiConfigComposition>().quickOptionList.map { it.id })
        // single() also shows that the category with no clips was dropped.
        val clips = video.model<UiConfigVideoLibrary>().videoClipLists.single() as VideoClipCategoryItem
        assertEquals(listOf("clips", uri, listOf("v1")), listOf(clips.id, clips.icon?.uri, clips.itemList.map { it.id }))
    }
}
