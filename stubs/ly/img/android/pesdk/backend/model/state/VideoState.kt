// Stand-in for the photo editor SDK's VideoState (not served by any registry here): the video's duration.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class VideoState : ImglySettings() {
  var durationInNanoseconds: Long = 0
}
