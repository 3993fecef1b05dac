// Stand-in for the Android support library.
package android.support.v4.app;

/**
 * A concrete wrapper over the framework manager; the library's class is abstract.
 */
public class FragmentManager {
    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public boolean popBackStackImmediate() {
        return manager.popBackStackImmediate();
    }
}
