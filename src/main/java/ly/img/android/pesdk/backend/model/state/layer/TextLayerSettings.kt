package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.clamp

/**
 * State for text layers.
 *
 * Type:
 * This layer has on android the type [TextGlLayer]
 */
open class TextLayerSettings : SpriteLayerSettings {

    /**
     * @param stickerConfig The text config used to create the corresponding text layer.
     */
    constructor(stickerConfig: TextStickerConfig) : super() {
        this.stickerConfig = stickerConfig
    }

    var stickerConfig: TextStickerConfig
        get() = stickerConfigValue!!
        set(value) {
            stickerConfigValue = value
        }

    override val scaleDownFactor: Float
        get() = 1f

    override val isSingleton: Boolean
        get() = false

    /**
     * Always true, so a text layer is always treated as differing from the defaults.
     */
    override fun hasNonDefaults(): Boolean {
        return true
    }

    override val isHorizontalFlipped: Boolean
        get() = horizontalMirrored

    override fun layerCanvasMode(): Int? {
        return 12
    }

    /**
     * Flip vertically. Just an alias to flipping rotating and horizontal mirroring.
     */
    override fun flipVertical(): TextLayerSettings {
        // Rotating by 180 degrees and then mirroring horizontally gives a vertical flip. The
        // modulo keeps 0..359 for non-negative input, e.g. 270 gives 90, but a negative rotation
        // stays negative.
        stickerRotationValue = (stickerRotationValue + 180) % 360
        horizontalMirrored = !isHorizontalFlipped
        dispatchEvent(Event.FLIP_VERTICAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Mirror horizontally - or reverse this.
     */
    override fun flipHorizontal(): TextLayerSettings {
        horizontalMirrored = !isHorizontalFlipped
        dispatchEvent(Event.FLIP_HORIZONTAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Turn this sticker into an Ink sticker.
     * Internally sets a matching color matrix, `0` clears it.
     * @param color
     */
    override fun setStickerInk(color: Int) {
        // A color of 0, transparent black, removes the matrix instead of making the text
        // invisible.
        inkColorValue = color
        if (color == 0) {
            setColorMatrix(null)
        } else {
            val mat = ColorMatrix()
            // For ink, the gray result is multiplied per channel by the color fraction, e.g. red
            // 255 keeps full gray in red and green 0 removes green, so shading is kept.
            mat.setSaturation(0f)
            mat.postConcat(
                ColorMatrix(
                    floatArrayOf(
                        Color.red(color) / 255f, 0f, 0f, 0f, 0f,
                        0f, Color.green(color) / 255f, 0f, 0f, 0f,
                        0f, 0f, Color.blue(color) / 255f, 0f, 0f,
                        0f, 0f, 0f, Color.alpha(color) / 255f, 0f
                    )
                )
            )
            setColorMatrix(mat)
        }
    }

    /**
     * Turn this sticker into an tint sticker.
     * Internally sets a matching color matrix, `0` clears it.
     * @param color
     */
    override fun setStickerTint(color: Int) {
        tintColorValue = color
        if (color == 0) {
            setColorMatrix(null)
        } else {
            // The RGB values stay 0..255 rather than 0..1 because ColorMatrix offsets are in the
            // 0..255 channel range, while the alpha factor is a multiplier and so is divided by
            // 255.
            val red = Color.red(color).toFloat()
            val green = Color.green(color).toFloat()
            val blue = Color.blue(color).toFloat()
            val alpha = Color.alpha(color) / 255f

            val mat = ColorMatrix()
            // Desaturating first leaves only luminance. The tint row then ignores those channels
            // and writes the RGB of the color as offsets, so every pixel becomes that color and
            // only alpha is kept, scaled by the color's alpha.
            mat.setSaturation(0f)
            mat.postConcat(
                ColorMatrix(
                    floatArrayOf(
                        0f, 0f, 0f, 0f, red,
                        0f, 0f, 0f, 0f, green,
                        0f, 0f, 0f, 0f, blue,
                        0f, 0f, 0f, alpha, 0f
                    )
                )
            )
            setColorMatrix(mat)
        }
    }

    /**
     * Get the backing [ColorMatrix] of this sticker.
     */
    override fun getColorMatrix(): ColorMatrix {
        // The matrix is created lazily, so callers always get a non-null matrix, an identity one,
        // after the filter is cleared with null. Creating it here does not dispatch COLOR_FILTER.
        if (colorMatrixValue == null) {
            colorMatrixValue = ColorMatrix()
        }
        return colorMatrixValue!!
    }

    /**
     * @see SpriteLayerSettings.getTintColor
     */
    override fun getTintColor(): Int {
        return tintColorValue
    }

    /**
     * @see SpriteLayerSettings.getInkColor
     */
    override fun getInkColor(): Int {
        return inkColorValue
    }

    /**
     * Baked sticker position. Value from 0 to 1 from left top.
     * @return Double left position
     */
    override fun getStickerX(): Double {
        return stickerXValue
    }

    /**
     * Baked sticker position. Value from 0 to 1 from left top.
     * @return Double top position
     */
    override fun getStickerY(): Double {
        return stickerYValue
    }

    /**
     * True if an position was set after creation.
     *
     * @return True if has a position.
     */
    open fun hasInitialPosition(): Boolean {
        return hasInitialPosition
    }

    /**
     * The final scaling factor for the text rendering.
     */
    val stickerTextSize: Double
        get() = MathUtils.clamp(stickerTextSizeValue, MIN_STICKER_SCALING, MAX_STICKER_SCALING)

    /**
     * Sticker rotation. In degree. counter clockwise.
     * @return Float
     */
    override fun getStickerRotation(): Float {
        return stickerRotationValue
    }

    /**
     * Set the sticker rotation. In degree. counter clockwise.
     * @param stickerRotation Float
     */
    override fun setStickerRotation(stickerRotation: Float): TextLayerSettings {
        stickerRotationValue = stickerRotation

        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Sets the position id the text layers.
     * Scale down the text unit size with the text size scaling and rescale the private boundingBoxValue.
     *
     * @param x         the X coordinate of the text
     * @param y         the Y coordinate of the text
     * @param angle     rotation of the text in degrees
     * @param textSize  the text unit size relative to the height
     * @return a reference to this object.
     */
    override fun setPosition(
        x: Double, y: Double, angle: Float, textSize: Double
    ): TextLayerSettings {
        // This flag is set by both setPosition overloads. setStickerRotation does not set it.
        hasInitialPosition = true
        stickerXValue = x
        stickerYValue = y
        stickerRotationValue = angle

        // Update scaling and the corresponding boundingBox size
        if (stickerTextSizeValue != textSize) {
            // The clamped value can differ from textSize, so the comparison above can be true
            // again on the next call with the same request and fire TEXT_SIZE once more.
            stickerTextSizeValue = MathUtils.clamp(textSize, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
            dispatchEvent(Event.TEXT_SIZE)
        }
        // When the size is clamped, the width is scaled by clamped/requested, e.g. a request of
        // 3.0 clamped to 1.5 halves it. The ratio uses the requested size, not the stored one, so
        // the factor is 1 when no clamping happened. A textSize of 0 makes the divisor zero.
        stickerWidthValue *= (stickerTextSizeValue / textSize)

        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Sets the position id the text layers.
     * Scale down the text unit size with the text size scaling and rescale the private boundingBoxValue.
     *
     * @param x             the X coordinate of the text
     * @param y             the Y coordinate of the text
     * @param angle         rotation of the text in degrees
     * @param textSize      the text unit size relative to the height
     * @param stickerWidth  the width of the text object, rescaled by the text size scaling
     * @return a reference to this object.
     */
    open fun setPosition(
        x: Double, y: Double, angle: Float, textSize: Double, stickerWidth: Double
    ): TextLayerSettings {
        hasInitialPosition = true
        stickerXValue = x
        stickerYValue = y
        stickerRotationValue = angle

        // Update scaling and the corresponding boundingBox size
        if (stickerTextSizeValue != textSize) {
            stickerTextSizeValue = textSize.clamp(MIN_STICKER_SCALING, MAX_STICKER_SCALING)
            dispatchEvent(Event.TEXT_SIZE)
        }
        // The passed width is scaled by clamped/requested size, e.g. width 0.4 at a requested size
        // of 3.0 clamped to 1.5 is stored as 0.2. The new width is assigned, not multiplied, so
        // the previous width has no effect.
        stickerWidthValue = stickerWidth * (stickerTextSizeValue / textSize)

        dispatchEvent(Event.POSITION)
        // Only this overload dispatches BOUNDING_BOX, even though the other one also changes the
        // width.
        dispatchEvent(Event.BOUNDING_BOX)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * The width of the text layer.
     */
    var stickerWidth: Double
        get() = stickerWidthValue
        set(value) {
            stickerWidthValue = value
            dispatchEvent(Event.BOUNDING_BOX)
            dispatchEvent(Event.PLACEMENT_INVALID)
        }

    /**
     * Force a refresh of the text layer asset.
     */
    open fun refreshConfig() {
        dispatchEvent(Event.CONFIG)
    }

    /**
     * Defines the implementation of the layer object this state handles.
     *
     * @return The backing layer instance.
     */
    override fun createLayer(): TextGlLayer {
        // This throws if the settings are not yet attached to a handler.
        return TextGlLayer(settingsHandler!!, this)
    }

    /**
     * Set the color filter of this sticker.
     * @param filter The color filter to set, or `null` to clear the filter.
     */
    override fun setColorMatrix(filter: ColorMatrix?): TextLayerSettings {
        colorMatrixValue = filter
        dispatchEvent(Event.COLOR_FILTER)
        return this
    }
    /**
     * The layer is allowed only when the TEXT feature is licensed. The getter is final so
     * subclasses cannot bypass this check.
     */
    final override val isAllowedWithLicensed: Boolean
        get() = hasFeature(Feature.TEXT)

    private var stickerRotationValue: Float by ValueImp(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    private var stickerXValue: Double by ValueImp(
        .5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    private var stickerYValue: Double by ValueImp(
        .5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    /**
     * The default of 0.05 lies inside the clamp range of 0.01..1.5.
     */
    private var stickerTextSizeValue: Double by ValueImp(
        0.05, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    /**
     * -1 marks a width that has not been measured yet. The single-size setPosition multiplies this
     * value, so it stays negative until a width is set.
     */
    private var stickerWidthValue: Double by ValueImp(
        -1.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    private var horizontalMirrored: Boolean by ValueImp(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    /**
     * CLONE_REVERT is used because the config is an object that may change, unlike the primitive
     * fields. The CONFIG event listed here ties it to refreshConfig.
     */
    private var stickerConfigValue: TextStickerConfig? by ValueImp(
        null, TextStickerConfig::class.java, RevertStrategy.CLONE_REVERT, true, arrayOf(Event.CONFIG), null, null, null, null
    )

    override val layerToolId: String
        get() = "imgly_tool_text_options"

    private var colorMatrixValue: ColorMatrix? by ValueImp(
        null, null, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    private var tintColorValue: Int by ValueImp(
        0x0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    private var inkColorValue: Int by ValueImp(
        0x0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    private var hasInitialPosition: Boolean by ValueImp(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )
    private var inEditModeValue = false

    object Event {
        private const val CLASS = "TextLayerSettings"
        /**
         * Dispatched when the text of configuration changes.
         */
        const val CONFIG = CLASS + ".CONFIG"
        /**
         * Dispatched when the position or rotation changes.
         */
        const val POSITION = CLASS + ".POSITION"
        /**
         * Dispatched when the bounding box of the text changes.
         */
        const val BOUNDING_BOX = CLASS + ".BOUNDING_BOX"
        /**
         * Dispatched when the text size of the text changes.
         */
        const val TEXT_SIZE = CLASS + ".TEXT_SIZE"
        /**
         * Dispatched when the color filter of the text changes.
         */
        const val COLOR_FILTER = CLASS + ".COLOR_FILTER"

        /**
         * Dispatched when the state of a sticker layer gets reverted,
         * the current selected layer might not be known in this case
         */
        const val STATE_REVERTED = CLASS + ".STATE_REVERTED"

        /**
         * Dispatched when the state of the edit mode gets changed
         */
        const val EDIT_MODE = CLASS + ".EDIT_MODE"

        /**
         * Dispatched when flipVertical is called
         */
        const val FLIP_VERTICAL = CLASS + ".FLIP_VERTICAL"

        /**
         * Dispatched when flipHorizontal is called
         */
        const val FLIP_HORIZONTAL = CLASS + ".FLIP_HORIZONTAL"

        /**
         * Dispatched when the placement of the text got invalid
         */
        const val PLACEMENT_INVALID = CLASS + ".PLACEMENT_INVALID"
    }

    protected constructor(parcel: Parcel) : super(parcel)

    companion object {
        /**
         * The minimal text size scaling
         */
        @JvmField
        var MIN_STICKER_SCALING = .01

        /**
         * The maximal text size scaling
         */
        @JvmField
        var MAX_STICKER_SCALING = 1.5
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextLayerSettings> {
            override fun createFromParcel(source: Parcel): TextLayerSettings {
                return TextLayerSettings(source)
            }

            override fun newArray(size: Int): Array<TextLayerSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
