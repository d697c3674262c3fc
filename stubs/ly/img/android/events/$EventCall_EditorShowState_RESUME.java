// Stand-in for the photo editor SDK's EditorShowState.RESUME call interface (not served by any registry here).
package ly.img.android.events;

public final class $EventCall_EditorShowState_RESUME {
    private $EventCall_EditorShowState_RESUME() {}

    public interface Synchrony<T> {
        void $callEvent_EditorShowState_RESUME(T child);
    }
}
