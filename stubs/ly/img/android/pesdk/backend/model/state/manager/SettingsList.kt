// Stand-in for the photo editor SDK's SettingsList (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.AssetConfig

class SettingsList(val product: IMGLYProduct = IMGLYProduct.PESDK) : SettingsHolderInterface {
  private val models = HashMap<Class<*>, ImglySettings>()

  /** Names of the modules whose initialiser ran with this list. */
  val modules: MutableSet<String> = LinkedHashSet()

  /** Set by the StateHandler: models made before and after get it as their handler. */
  var stateHandler: StateHandler? = null
    set(value) {
      field = value
      synchronized(models) { models.values.forEach { it.settingsHandler = value } }
    }

  val config: AssetConfig
    get() = getSettingsModel(AssetConfig::class.java)

  /** Makes the model once per class (no-arg constructor), attaches the handler, runs onCreate. */
  fun <T : ImglySettings> getSettingsModel(clazz: Class<T>): T {
    synchronized(models) {
      models[clazz]?.let { return clazz.cast(it) }
      val model = clazz.getDeclaredConstructor().newInstance()
      model.settingsHandler = stateHandler
      models[clazz] = model
      model.onCreate()
      return model
    }
  }

  /** The licence holds no feature. */
  @Suppress("UNUSED_PARAMETER")
  fun hasFeature(feature: Feature): Boolean = false

  override fun registerModule(name: String) {
    modules.add(name)
  }
}
