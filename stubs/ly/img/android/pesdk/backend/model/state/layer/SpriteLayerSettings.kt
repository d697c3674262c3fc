// Stand-in for the photo editor SDK's SpriteLayerSettings (not served by any registry here): the members TextLayerSettings overrides.
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.ColorMatrix
import android.os.Parcel
import ly.img.android.pesdk.backend.model.state.manager.StateModel

abstract class SpriteLayerSettings : StateModel {
  constructor() : super()
  constructor(parcel: Parcel) : super(parcel)

  abstract val isAllowedWithLicensed: Boolean
  abstract val layerToolId: String
  abstract val scaleDownFactor: Float
  abstract val isSingleton: Boolean
  abstract val isHorizontalFlipped: Boolean

  abstract fun layerCanvasMode(): Int?
  abstract fun flipVertical(): SpriteLayerSettings
  abstract fun flipHorizontal(): SpriteLayerSettings
  abstract fun setStickerInk(color: Int)
  abstract fun setStickerTint(color: Int)
  abstract fun getColorMatrix(): ColorMatrix
  abstract fun setColorMatrix(filter: ColorMatrix?): SpriteLayerSettings
  abstract fun getTintColor(): Int
  abstract fun getInkColor(): Int
  abstract fun getStickerX(): Double
  abstract fun getStickerY(): Double
  abstract fun getStickerRotation(): Float
  abstract fun setStickerRotation(stickerRotation: Float): SpriteLayerSettings
  abstract fun setPosition(x: Double, y: Double, angle: Float, textSize: Double): SpriteLayerSettings
  /** The layer object that draws this state. */
  abstract fun createLayer(): Any
}
