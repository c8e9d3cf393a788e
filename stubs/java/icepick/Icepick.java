// Stand-in for icepick (not served here): finds the injector "<class>$$Icepick" of the target's class or its
// nearest superclass that has one, and lets it save or restore the target's @State fields.
package icepick;

import android.os.Bundle;

public final class Icepick {
    private Icepick() {
    }

    @SuppressWarnings("unchecked")
    private static <T> Injector.Object<T> injectorFor(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != java.lang.Object.class; c = c.getSuperclass()) {
            try {
                // Icepick caches each class's injector and stops the search at android. and java.
                // classes; this stub looks it up by reflection again on every save and restore.
                return (Injector.Object<T>) Class.forName(c.getName() + "$$Icepick").getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // no injector for this class: try its superclass
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to inject state for " + cls.getName(), e);
            }
        }
        return new Injector.Object<>();
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
        Icepick.<T>injectorFor(target.getClass()).save(target, state);
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        Icepick.<T>injectorFor(target.getClass()).restore(target, state);
    }
}
