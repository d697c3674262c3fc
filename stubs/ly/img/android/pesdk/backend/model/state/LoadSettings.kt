// Stand-in for the photo editor SDK's LoadSettings (not served by any registry here): the source to load.
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class LoadSettings : ImglySettings() {
  var source: Uri? = null
}
