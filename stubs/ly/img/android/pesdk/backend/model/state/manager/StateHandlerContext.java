// Stand-in for the photo editor SDK's StateHandlerContext (not served by any registry here): a context that holds a StateHandler.
package ly.img.android.pesdk.backend.model.state.manager;

public interface StateHandlerContext {
    StateHandler getStateHandler();
}
