// Stand-in for the photo editor SDK's ImglyEventDispatcher (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers listeners through their event accessors ($EventSet, one per accessor class) and raises
 * events on them. Every event is delivered on the raising thread.
 */
public abstract class ImglyEventDispatcher {
    protected final StateHandler stateHandler;
    private final Set<String> raisedStates = Collections.synchronizedSet(new HashSet<>());
    private final Map<Class<?>, $EventSet> eventSets = new LinkedHashMap<>();

    public ImglyEventDispatcher(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    protected abstract Class<?> getEventSetClass(Object obj);

    public abstract void init(SettingsHolderInterface settingsHolder);

    /** The names of the events raised so far. */
    public Set<String> getRaisedStates() {
        return raisedStates;
    }

    public void register(Object obj) {
        $EventSet eventSet = eventSet(obj, true);
        if (eventSet != null) {
            eventSet.add(obj);
        }
    }

    public void unregister(Object obj) {
        $EventSet eventSet = eventSet(obj, false);
        if (eventSet != null) {
            eventSet.remove(obj);
        }
    }

    public void raise(String event) {
        raisedStates.add(event);
        List<$EventSet> sets;
        synchronized (eventSets) {
            sets = new ArrayList<>(eventSets.values());
        }
        for ($EventSet eventSet : sets) {
            if (Arrays.asList(eventSet.getSynchronyEventNames()).contains(event)
                    || Arrays.asList(eventSet.getMainThreadEventNames()).contains(event)
                    || Arrays.asList(eventSet.getWorkerThreadEventNames()).contains(event)) {
                eventSet.callEvent("$callEvent_" + event.replace('.', '_'));
            }
        }
    }

    private $EventSet eventSet(Object obj, boolean create) {
        Class<?> accessorClass = getEventSetClass(obj);
        if (accessorClass == null) {
            return null;
        }
        synchronized (eventSets) {
            $EventSet eventSet = eventSets.get(accessorClass);
            if (eventSet == null && create) {
                try {
                    eventSet = ($EventSet) accessorClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                eventSet.initStates = raisedStates;
                eventSets.put(accessorClass, eventSet);
            }
            return eventSet;
        }
    }
}
