/*
 * Gives list pages one way to end their screen; close does nothing while the fragment is not
 * attached to an activity.
 */
package base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * A page that lists items of type T for the user to pick from; close() ends the screen it is on.
 */
public class BaseListFragment<T> extends Fragment {

    public void close() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
