/*
 * Stand-in for the support library's FragmentManager (no registry here serves the support
 * library): wraps the framework's android.app.FragmentManager of the hosting activity.
 */
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager mFrameworkManager;

    FragmentManager(android.app.FragmentManager frameworkManager) {
        mFrameworkManager = frameworkManager;
    }
}
