// Stand-in for the config loader's sibling types (the editor's React Native configuration model): only what the loader uses.
package ly.img.android.sdk.config

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.panels.item.VideoClipItem

enum class Tool { COMPOSITION, AUDIO, ADJUSTMENT, BRUSH, FILTER, FOCUS, FRAME, OVERLAY, STICKER, TEXT, TEXTDESIGN, TRANSFORM, TRIM }

enum class AdjustmentTool {
    EXPOSURE, GAMMA, CLARITY, CONTRAST, SATURATION, BRIGHTNESS, TEMPERATURE, HIGHLIGHTS, SHADOWS, BLACKS, WHITES, SHARPNESS
}

enum class MainCanvasAction { SOUND_ON_OFF, PLAY_PAUSE, UNDO, REDO }

enum class CanvasAction { PLAY_PAUSE }

// Sections whose settings nothing here reads: applying them leaves the settings list as it is.
class Transform(var allowFreeCrop: Boolean? = null) { fun applyOn(settingsList: SettingsList) {} }
class Export { fun applyOn(settingsList: SettingsList) {} }
class Brush { fun applyOn(settingsList: SettingsList) {} }
class Focus { fun applyOn(settingsList: SettingsList) {} }
class FrameClass { fun applyOn(settingsList: SettingsList) {} }
class OverlayClass { fun applyOn(settingsList: SettingsList) {} }
class StickerClass { fun applyOn(settingsList: SettingsList) {} }
class Text { fun applyOn(settingsList: SettingsList) {} }
class Textdesign { fun applyOn(settingsList: SettingsList) {} }
class AudioClass { fun applyOn(settingsList: SettingsList) {} }
class ClipTrimClass { fun applyOn(settingsList: SettingsList) {} }

// Held by the configuration, never applied.
class TrimClass
class Custom

class Snapping(val rotation: Rotation? = null, val position: Position? = null) {
    class Rotation(val enabled: Boolean? = null, val snapToAngles: Array<Float>? = null, val threshold: Double? = null)

    class Position(
        val enabled: Boolean? = null,
        val snapToTop: Float? = null,
        val snapToLeft: Float? = null,
        val snapToRight: Float? = null,
        val snapToBottom: Float? = null,
        val snapToHorizontalCenter: Boolean? = null,
        val snapToVerticalCenter: Boolean? = null,
        val threshold: Double? = null
    )
}

/** A uri as the configuration gives it. */
class UriValue(val uri: Uri?)

/** A colour as the configuration gives it (ARGB). */
class ColorValue(val value: Int)

class FilterCategoryClass(
    val identifier: String? = null,
    val name: String? = null,
    val thumbnailURI: UriValue? = null,
    val items: Array<Item>? = null
) {
    /** A filter: a LUT when lutURI is set, else a duotone when lightColor is set, else one of the pack by id. */
    class Item(
        val identifier: String? = null,
        val name: String? = null,
        val lutURI: UriValue? = null,
        val verticalTileCount: Int = 8,
        val horizontalTileCount: Int = 8,
        val lightColor: ColorValue? = null,
        val darkColor: ColorValue? = null
    )
}

class VideoClipCategory(
    val identifier: String? = null,
    val name: String? = null,
    val thumbnailURI: UriValue? = null,
    val items: Array<Item>? = null
) {
    class Item(val identifier: String, videoURI: Uri) {
        val nativeItem = VideoClipItem(identifier, videoURI)
    }
}
