// Stand-in for the photo editor SDK's ImglySettings (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel

open class ImglySettings(parcel: Parcel? = null) : StateModel(parcel) {
  /** Models that need a licensed feature override this with their check. */
  open fun isAllowedWithLicensed(): Boolean = true
}
