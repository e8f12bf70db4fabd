/*
 * Stand-in for the support library's SwipeRefreshLayout (no registry here serves the support
 * library): a downward drag, begun while its content is scrolled to the top, starts a refresh.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float PULL_DISTANCE = 64f;

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY = -1;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private boolean canChildScrollUp() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = canChildScrollUp() ? -1 : event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Fires as soon as a move passes 64 raw pixels below the down point, whereas the
                // real layout scales the drag and starts the refresh only when the finger lifts.
                if (mDownY >= 0 && !mRefreshing && event.getY() - mDownY > PULL_DISTANCE) {
                    mDownY = -1;
                    mRefreshing = true;
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                    return true;
                }
                return false;
            default:
                mDownY = -1;
                return false;
        }
    }
}
