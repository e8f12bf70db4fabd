/*
 * Stand-in for the support library's DrawerLayout (no registry here serves the support library):
 * the first child is the content; a child with a horizontal layout_gravity is a drawer, shown
 * over the content while open and hidden while closed.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener mListener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i), Gravity.START) || isDrawer(getChildAt(i), Gravity.END)) {
                // Drawers are hidden outright with GONE, not slid off screen as in the real
                // layout.
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    private boolean isDrawer(View child, int gravity) {
        int mask = Gravity.HORIZONTAL_GRAVITY_MASK;
        int childGravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection()) & mask;
        return childGravity != 0 && childGravity == (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & mask);
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i), gravity)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // A missing drawer is skipped silently, where the real layout throws
        // IllegalArgumentException; the drawer opens at once, and onDrawerSlide and
        // onDrawerStateChanged are never called.
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            if (mListener != null) {
                mListener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            if (mListener != null) {
                mListener.onDrawerClosed(drawer);
            }
        }
    }

    public void closeDrawers() {
        closeDrawer(Gravity.START);
        closeDrawer(Gravity.END);
    }
}
