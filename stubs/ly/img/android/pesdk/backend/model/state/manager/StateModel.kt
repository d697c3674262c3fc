// Stand-in for the photo editor SDK's settings model base (not served by any registry here): what ImglySettings and SpriteLayerSettings share.
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * isAllowedWithLicensed is a fun in ImglySettings and a val in SpriteLayerSettings (both
 * isAllowedWithLicensed() on the JVM), so each declares it and this base holds the rest.
 * The parcel carries no state of this base.
 */
abstract class StateModel(@Suppress("UNUSED_PARAMETER") parcel: Parcel? = null) : Parcelable {

  /** The handler this model belongs to, set by the StateHandler (or by the owner of a layer). */
  var settingsHandler: StateHandler? = null

  open fun onCreate() {}

  open fun hasNonDefaults(): Boolean = false

  /** Asks the handler's licence; without a handler nothing is licensed. */
  fun hasFeature(feature: Feature): Boolean = settingsHandler?.settingsList?.hasFeature(feature) ?: false

  /** Raises the event on the handler's dispatcher, if attached. */
  fun dispatchEvent(event: String) {
    settingsHandler?.dispatcher?.raise(event)
  }

  fun <T : ImglySettings> getStateModel(clazz: Class<T>): T = settingsHandler!!.getStateModel(clazz)

  fun <T : ImglySettings> getStateModel(clazz: KClass<T>): T = getStateModel(clazz.java)

  /** Resolves the model of the property's type from the handler on each read. */
  inline fun <reified T : ImglySettings> stateHandlerResolve(): ReadOnlyProperty<Any?, T> =
    ReadOnlyProperty { _, _ -> getStateModel(T::class.java) }

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {}

  /**
   * Holds a value; when a set changes it, the listed events are dispatched. The type, revert
   * strategy, flag and the four extras are taken as the callers give them and not used here.
   */
  @Suppress("UNUSED_PARAMETER")
  inner class ValueImp<T>(
    private var value: T,
    type: Class<*>?,
    revertStrategy: RevertStrategy,
    flag: Boolean = true,
    private val events: Array<String> = emptyArray(),
    extra1: Any? = null, extra2: Any? = null, extra3: Any? = null, extra4: Any? = null
  ) : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
      val changed = this.value != value
      this.value = value
      if (changed) events.forEach { dispatchEvent(it) }
    }
  }
}
