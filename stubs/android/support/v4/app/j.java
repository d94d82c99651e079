package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment under its renamed name. No registry serves this
 * name, so it hands each member the app calls on to the framework's android.app.Fragment.
 */
public class j extends Fragment {

    public void b(Bundle args) {
        setArguments(args);
    }

    public Bundle b() {
        return getArguments();
    }

    public void b(boolean retain) {
        setRetainInstance(retain);
    }

    /** The create step; onCreate calls it. */
    public void d(Bundle savedInstanceState) {
    }

    /** The view step; onCreateView returns its view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public Activity c() {
        return getActivity();
    }

    public String a(int resId) {
        return getString(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }
}
