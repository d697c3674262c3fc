// Stand-in for the photo editor SDK's $EventSet (not served by any registry here): the base of the generated event accessors.
package ly.img.android.pesdk.backend.model.state.manager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class $EventSet {
    /** The events raised before; the dispatcher hands in its live set. */
    protected Set<String> initStates = Collections.emptySet();
    private final Set<Object> objects = new LinkedHashSet<>();

    public synchronized void add(Object object) {
        objects.add(object);
    }

    public synchronized void remove(Object object) {
        objects.remove(object);
    }

    public abstract String[] getSynchronyEventNames();

    public abstract String[] getMainThreadEventNames();

    public abstract String[] getWorkerThreadEventNames();

    /** Calls this accessor's one-argument method of that name for each registered object. */
    void callEvent(String methodName) {
        Object[] targets;
        synchronized (this) {
            targets = objects.toArray();
        }
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == 1) {
                try {
                    for (Object target : targets) {
                        method.invoke(this, target);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
