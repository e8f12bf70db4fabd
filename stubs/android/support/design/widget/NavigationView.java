/*
 * Stand-in for the design support library's NavigationView (no registry here serves the support
 * library): a plain container with the item-selection listener interface.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.FrameLayout;

/**
 * There is no menu and no listener setter, unlike the real view.
 */
public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
