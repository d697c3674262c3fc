// Stand-in for the photo editor SDK's EditorShowState (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.views.UIOverlayDrawer

class EditorShowState : ImglySettings() {
  private val drawers = LinkedHashSet<UIOverlayDrawer>()

  /** The overlay drawers that draw now. */
  val uiDrawers: Set<UIOverlayDrawer>
    get() = synchronized(drawers) { drawers.toSet() }

  fun enableUiDrawback(drawer: UIOverlayDrawer) {
    synchronized(drawers) { drawers.add(drawer) }
  }

  fun disableUiDrawback(drawer: UIOverlayDrawer) {
    synchronized(drawers) { drawers.remove(drawer) }
  }

  fun triggerUiOverlayRedraw() {
    dispatchEvent("EditorShowState.UI_OVERLAY_INVALID")
  }

  companion object {
    /** Bit set of the canvas modes a new editor starts with; 2 = zoom. */
    @JvmField
    var DEFAULT_CANVAS_MODE: Int = 2
  }
}
