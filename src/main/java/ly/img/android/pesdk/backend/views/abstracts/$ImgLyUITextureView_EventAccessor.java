/*
 * Connects ImgLyUITextureView instances to the event set so that the synchronous
 * EditorShowState.RESUME event calls their resume method. Adding a view registers it with the
 * superclass. If that event is already among the initial states, the view is resumed at once.
 * Later RESUME events reach each view through $callEvent_EditorShowState_RESUME.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import ly.img.android.events.$EventCall_EditorShowState_RESUME;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $ImgLyUITextureView_EventAccessor extends $EventSet implements $EventCall_EditorShowState_RESUME.Synchrony<ImgLyUITextureView> {

    private static final String[] synchronyEventNames = new String[]{
            "EditorShowState.RESUME"
    };
    /**
     * No events are routed to the main thread or a worker thread for this view, because both lists
     * stay empty.
     */
    private static final String[] mainThreadEventNames = new String[]{
    };
    private static final String[] workerThreadEventNames = new String[]{
    };

    @Override
    public synchronized void add(Object object) {
        // Any object that is not an ImgLyUITextureView throws a ClassCastException here, before it
        // is registered.
        ImgLyUITextureView casted = (ImgLyUITextureView) object;
        super.add(casted);
        // Deliver the resume event immediately if it is already part of the initial state
        if (initStates.contains("EditorShowState.RESUME")) {
            casted.onEditorResume$pesdk_backend_core_release();
        }
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public void $callEvent_EditorShowState_RESUME(ImgLyUITextureView child) {
        child.onEditorResume$pesdk_backend_core_release();
    }

}
