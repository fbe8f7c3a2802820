// Stand-in for the Android support library's FragmentTransaction: hands support fragments'
// framework hosts to a framework android.app.FragmentTransaction.
package android.support.v4.app;

/**
 * Each call hands on the fragment's framework host, where the support library's transactions
 * manage support fragments in their own FragmentManager.
 */
@SuppressWarnings("deprecation")
public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment.frameworkFragment());
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment.frameworkFragment(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment.frameworkFragment(), tag);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
