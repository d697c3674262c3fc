// Stand-in for the photo editor SDK's TextGlLayer (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/** Draws a text layer; the stand-in holds its state and settings only (no renderer). */
class TextGlLayer(val stateHandler: StateHandler, val settings: TextLayerSettings) {
  companion object {
    /** Rotation angles (degrees, sorted) a layer snaps to; empty: no rotation snapping. */
    @JvmField
    var SORTED_ROTATION_SNAP_POINTS: FloatArray = floatArrayOf(0f, 90f, 180f, 270f)
    @JvmField
    var SNAP_RANGE_IN_DP: Float = 8f
    /** Edge snapping paddings; NaN: no snapping to that edge. */
    @JvmField
    var SNAP_PADDING_TOP: Float = Float.NaN
    @JvmField
    var SNAP_PADDING_LEFT: Float = Float.NaN
    @JvmField
    var SNAP_PADDING_RIGHT: Float = Float.NaN
    @JvmField
    var SNAP_PADDING_BOTTOM: Float = Float.NaN
    @JvmField
    var SNAP_TO_HORIZONTAL_CENTER: Boolean = true
    @JvmField
    var SNAP_TO_VERTICAL_CENTER: Boolean = true
  }
}
