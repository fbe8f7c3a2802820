// Stand-in for the Android support library's FragmentManager: wraps the framework
// android.app.FragmentManager and answers support fragments instead of their framework hosts.
package android.support.v4.app;

@SuppressWarnings("deprecation")
public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return Fragment.ownerOf(manager.findFragmentById(id));
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.ownerOf(manager.findFragmentByTag(tag));
    }

    android.app.FragmentManager framework() {
        return manager;
    }
}
