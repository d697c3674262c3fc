/*
 * Robolectric test that an ImgLyUIView joins the editor's show state only while attached to a
 * window. Mapping UiView to Accessor in $EventAccessorMap makes the view register through
 * Accessor, which records registrations in a static set. Editor is a context that carries a
 * StateHandler, and the view, built on a wrapper around it, still finds that handler. Attaching
 * through setContentView adds the view as a UI drawer and registers it; replacing the content
 * removes both.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.FrameLayout;
import java.util.HashSet;
import java.util.Set;
import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImgLyUIViewTest {
    public static class UiView extends ImgLyUIView {
        public UiView(Context context) { super(context); }
    }

    /** Records registrations (event names from the texture accessor). */
    public static class Accessor extends $ImgLyUITextureView_EventAccessor {
        /**
         * Static, so it is shared by every Accessor instance and kept between tests.
         */
        static final Set<Object> registered = new HashSet<>();

        @Override public synchronized void add(Object o) { registered.add(o); }

        @Override public synchronized void remove(Object o) { registered.remove(o); }
    }

    static class Editor extends ContextWrapper implements StateHandlerContext {
        final StateHandler handler;

        Editor(Context base) { super(base); handler = new StateHandler(base); }

        @Override public StateHandler getStateHandler() { return handler; }
    }

    @Test
    public void drawsOnTheShowStateWhileAttached() {
        $EventAccessorMap.classAccessorsMap.put(UiView.class, Accessor.class);
        Editor editor = new Editor(RuntimeEnvironment.getApplication());
        // The extra ContextWrapper shows that the handler is found through wrapped contexts.
        UiView view = new UiView(new ContextWrapper(editor));
        assertSame(editor.handler, view.getStateHandler());
        EditorShowState show = editor.handler.getStateModel(EditorShowState.class);
        view.setWillDrawUi(true);
        // setWillDrawUi alone adds no drawer while the view is detached.
        assertTrue(show.getUiDrawers().isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        assertTrue(show.getUiDrawers().contains(view));
        assertTrue(Accessor.registered.contains(view));
        // Invalidating the UI raises UI_OVERLAY_INVALID on the editor's dispatcher.
        view.postInvalidateUi();
        assertTrue(editor.handler.getDispatcher().getRaisedStates().contains("EditorShowState.UI_OVERLAY_INVALID"));

        activity.setContentView(new FrameLayout(activity));
        assertFalse(show.getUiDrawers().contains(view));
        assertFalse(Accessor.registered.contains(view));
    }
}
