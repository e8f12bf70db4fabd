/*
 * Stand-in for the support library's FragmentActivity (no registry here serves the support
 * library): the framework Activity, whose fragment manager is handed out as the support one.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * This builds a new wrapper on each call, where the real class returns one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
