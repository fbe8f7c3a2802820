// Stand-in for the Android support library's DialogFragment: a support Fragment whose host is a
// framework android.app.DialogFragment, which makes, shows and dismisses the dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getOwner().onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return getOwner().onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            getOwner().onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            getOwner().onPause();
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
            getOwner().onCreateContextMenu(menu, v, menuInfo);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            return getOwner().onContextItemSelected(item);
        }
    }
}
