// Stand-in for the photo editor SDK's StateHandler (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper
import ly.img.android.PESDK

/**
 * Holds the settings models of one editor and its event dispatcher. On creation it makes the
 * joins the SDK makes for an app: PESDK gets the application context, the app's accessor map
 * `<package>.events.$EventAccessorMap` is loaded, and the dispatcher is made from the React Native
 * bridge's IMGLYEvents and initialised with the settings list.
 */
class StateHandler @JvmOverloads constructor(
  context: Context,
  val settingsList: SettingsList = SettingsList()
) {
  val dispatcher: ImglyEventDispatcher

  init {
    PESDK.init(context)
    try {
      Class.forName(context.packageName + ".events.\$EventAccessorMap")
    } catch (e: ClassNotFoundException) {
      // An app without event accessors has no map.
    }
    dispatcher = Class.forName("ly.img.react_native.pesdk.IMGLYEvents")
      .getConstructor(StateHandler::class.java).newInstance(this) as ImglyEventDispatcher
    settingsList.stateHandler = this
    dispatcher.init(settingsList)
  }

  fun <T : ImglySettings> getStateModel(clazz: Class<T>): T = settingsList.getSettingsModel(clazz)

  fun registerSettingsEventListener(listener: Any) = dispatcher.register(listener)

  fun unregisterSettingsEventListener(listener: Any) = dispatcher.unregister(listener)

  class StateHandlerNotFoundException : RuntimeException("No StateHandler in this context")

  companion object {
    /** Walks the context and its ContextWrapper bases for a StateHandlerContext. */
    @JvmStatic
    fun findInViewContext(context: Context): StateHandler {
      var current: Context? = context
      while (current != null) {
        if (current is StateHandlerContext) return current.stateHandler
        current = (current as? ContextWrapper)?.baseContext
      }
      throw StateHandlerNotFoundException()
    }
  }
}
