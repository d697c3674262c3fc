// Stand-in for the photo editor SDK's SettingsHolderInterface (not served by any registry here): what module initialisers are given.
package ly.img.android.pesdk.backend.model.state.manager

interface SettingsHolderInterface {
  /** A module initialiser registers its module by name. */
  fun registerModule(name: String)
}
