// Stand-in for the Android support library's DialogFragment: a support Fragment whose host is a
// framework android.app.DialogFragment, which makes, shows and dismisses the dialog; the dialog
// fragments here only make their dialog, so that is all the host hands back.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

@SuppressWarnings("deprecation")
public class DialogFragment extends Fragment {

    public DialogFragment() {
    }

    // Default: the framework's plain dialog.
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return ((DialogHost) frameworkFragment()).frameworkDialog(savedInstanceState);
    }

    public void show(FragmentManager manager, String tag) {
        ((DialogHost) frameworkFragment()).show(manager.framework(), tag);
    }

    @Override
    android.app.Fragment createHost() {
        return new DialogHost();
    }

    // The framework dialog fragment behind a support DialogFragment.
    public static class DialogHost extends android.app.DialogFragment implements Host {
        private DialogFragment owner;

        public DialogHost() {
        }

        @Override
        public Fragment getOwner() {
            if (owner == null) {
                owner = (DialogFragment) restoreOwner(this);
            }
            return owner;
        }

        @Override
        public void setOwner(Fragment owner) {
            this.owner = (DialogFragment) owner;
        }

        Dialog frameworkDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return ((DialogFragment) getOwner()).onCreateDialog(savedInstanceState);
        }
    }
}
