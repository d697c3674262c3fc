// Stand-in for the photo editor SDK's TrimSettings (not served by any registry here): the trim window.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class TrimSettings : ImglySettings() {
  var startTimeInNanoseconds: Long = 0
  /** -1: no end set. */
  var endTimeInNanoseconds: Long = -1
}
