// Stand-in for the Android support library's Fragment: a plain object that owns a framework
// android.app.Fragment (its "host"), which the framework FragmentManager manages and which hands
// the lifecycle calls back here.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("deprecation")
public class Fragment {

    // Keys of the host's framework arguments: they let a host re-created by the framework
    // (after the activity is re-created) build its support fragment again.
    static final String KEY_CLASS = "android.support.v4.app.Fragment:class";
    static final String KEY_ARGS = "android.support.v4.app.Fragment:args";

    private android.app.Fragment host;
    private Bundle arguments;

    public Fragment() {
    }

    // ---- lifecycle, overridden by subclasses (which call super) ----

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Same default as the framework: let the activity fill the menu.
        if (getActivity() != null) {
            getActivity().onCreateContextMenu(menu, v, menuInfo);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    // ---- state and services, handed on to the framework host ----

    public final FragmentActivity getActivity() {
        return host == null ? null : (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host == null ? null : host.getContext();
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        // No check here, unlike the support library, which throws IllegalStateException when
        // arguments are set on an added fragment whose state was saved.
        arguments = args;
        if (host != null) {
            host.getArguments().putBundle(KEY_ARGS, args);
        }
    }

    public final FragmentManager getFragmentManager() {
        android.app.FragmentManager fm = host == null ? null : host.getFragmentManager();
        if (fm == null) {
            return null;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && fm == activity.getFragmentManager()) {
            return activity.getSupportFragmentManager();
        }
        return new FragmentManager(fm);
    }

    public final Resources getResources() {
        return frameworkFragment().getResources();
    }

    public final String getString(int resId) {
        return frameworkFragment().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return frameworkFragment().getString(resId, formatArgs);
    }

    // Public: the binding library finds it by reflection.
    public View getView() {
        return host == null ? null : host.getView();
    }

    public void setRetainInstance(boolean retain) {
        frameworkFragment().setRetainInstance(retain);
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        frameworkFragment().setHasOptionsMenu(hasMenu);
    }

    public void registerForContextMenu(View view) {
        frameworkFragment().registerForContextMenu(view);
    }

    public void startActivity(Intent intent) {
        frameworkFragment().startActivity(intent);
    }

    // ---- the framework host ----

    // Makes the kind of host this fragment needs; DialogFragment makes a dialog host.
    android.app.Fragment createHost() {
        return new HostFragment();
    }

    // The host, made on first use; it carries the class name and arguments of this fragment.
    final android.app.Fragment frameworkFragment() {
        if (host == null) {
            android.app.Fragment newHost = createHost();
            Bundle hostArgs = new Bundle();
            hostArgs.putString(KEY_CLASS, getClass().getName());
            hostArgs.putBundle(KEY_ARGS, arguments);
            newHost.setArguments(hostArgs);
            ((Host) newHost).setOwner(this);
            host = newHost;
        }
        return host;
    }

    // The support fragment behind a framework fragment, or null if it is not a host.
    static Fragment ownerOf(android.app.Fragment f) {
        return f instanceof Host ? ((Host) f).getOwner() : null;
    }

    // Builds the support fragment again for a host the framework re-created on its own.
    static Fragment restoreOwner(android.app.Fragment host) {
        Bundle hostArgs = host.getArguments();
        String className = hostArgs == null ? null : hostArgs.getString(KEY_CLASS);
        if (className == null) {
            throw new IllegalStateException("Fragment host " + host + " has no support fragment");
        }
        try {
            Fragment owner = (Fragment) Class.forName(className, true,
                    host.getClass().getClassLoader()).getConstructor().newInstance();
            owner.arguments = hostArgs.getBundle(KEY_ARGS);
            owner.host = host;
            return owner;
        } catch (ReflectiveOperationException e) {
            // The support library throws Fragment.InstantiationException here instead.
            throw new RuntimeException("Unable to instantiate fragment " + className
                    + ": make sure it is public with a public no-argument constructor", e);
        }
    }

    // What both kinds of host offer: the link to their support fragment.
    interface Host {
        Fragment getOwner();

        void setOwner(Fragment owner);
    }

    // The framework fragment behind a plain support fragment.
    public static class HostFragment extends android.app.Fragment implements Host {
        private Fragment owner;

        public HostFragment() {
        }

        @Override
        public Fragment getOwner() {
            if (owner == null) {
                owner = restoreOwner(this);
            }
            return owner;
        }

        @Override
        public void setOwner(Fragment owner) {
            this.owner = owner;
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
