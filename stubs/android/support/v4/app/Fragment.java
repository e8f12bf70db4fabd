/*
 * Stand-in for the support library's Fragment (no registry here serves the support library): the
 * framework's android.app.Fragment. It declares the private mChildFragmentManager field that the
 * app's fragments clear by reflection when they detach.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    private FragmentManager mChildFragmentManager;
}
