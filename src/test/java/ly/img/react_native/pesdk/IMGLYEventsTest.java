/*
 * Robolectric tests of the event side of StateHandler: what making one sets up, how its
 * IMGLYEvents dispatcher finds an event accessor for a listener's class, and when a texture view
 * listener is resumed. The Texture subclass counts resume calls so the last test can trace
 * registering before and after a RESUME event, and unregistering.
 */
package ly.img.react_native.pesdk;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.views.abstracts.$ImgLyUITextureView_EventAccessor;
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView;
import ly.img.android.pesdk.utils.OrientationSensor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMGLYEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static class Texture extends ImgLyUITextureView {
        int resumed;

        Texture() { super(RuntimeEnvironment.getApplication()); }

        /**
         * Counts calls instead of resuming a real view.
         */
        @Override public void onEditorResume$pesdk_backend_core_release() { resumed++; }
    }

    @Test
    public void stateHandlerStartsSdkAndInitialisesModules() {
        StateHandler sh = new StateHandler(new ContextWrapper(app));
        // The sensor holds the application itself, not the ContextWrapper handed in.
        assertSame(app, OrientationSensor.getContext());
        assertTrue(sh.getDispatcher() instanceof IMGLYEvents);
        assertEquals("[ly.img.android.pesdk.ui.all, ly.img.android.pesdk.ui, ly.img.android.pesdk.ui.photo_main]",
                sh.getSettingsList().getModules().toString());
        // Both $EventAccessorMap classes expose the same map instance.
        assertSame(com.dorlaria.events.$EventAccessorMap.classAccessorsMap,
                ly.img.react_native.pesdk.events.$EventAccessorMap.classAccessorsMap);
    }

    @Test
    public void accessorFoundThroughSuperclasses() {
        IMGLYEvents events = new IMGLYEvents(new StateHandler(app));
        // Texture has no accessor of its own, so the lookup climbs to ImgLyUITextureView's; a
        // String finds none.
        assertEquals($ImgLyUITextureView_EventAccessor.class, events.getEventSetClass(new Texture()));
        assertNull(events.getEventSetClass("no accessor"));
    }

    @Test
    public void textureViewResumedOnResumeAndWhenRegisteredLate() {
        StateHandler sh = new StateHandler(app);
        Texture early = new Texture(), late = new Texture();
        sh.registerSettingsEventListener(early);
        // Registering before any RESUME does not resume the view.
        assertEquals(0, early.resumed);
        EditorShowState show = sh.getStateModel(EditorShowState.class);
        show.dispatchEvent("EditorShowState.RESUME");
        assertEquals(1, early.resumed);
        sh.registerSettingsEventListener(late);
        // A view registered after a RESUME is resumed at once.
        assertEquals(1, late.resumed);
        sh.unregisterSettingsEventListener(early);
        show.dispatchEvent("EditorShowState.RESUME");
        // Once unregistered, early misses the second RESUME while late gets it.
        assertEquals(1, early.resumed);
        assertEquals(2, late.resumed);
    }
}
