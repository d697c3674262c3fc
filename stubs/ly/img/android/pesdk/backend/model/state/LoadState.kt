// Stand-in for the photo editor SDK's LoadState (not served by any registry here): the loaded video.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class LoadState : ImglySettings() {
  var videoSource: VideoSource? = null
}
