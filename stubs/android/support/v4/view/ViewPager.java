/*
 * Stand-in for the support library's ViewPager (no registry here serves the support library):
 * every page's fragment is added, each in a container of its own, and only the current page is
 * shown; the current fragment gets the user-visible hint, as with the real pager.
 */
package android.support.v4.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private int mCurrentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        if (mAdapter != null) {
            FragmentTransaction removal = mAdapter.getFrameworkFragmentManager().beginTransaction();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                removal.remove(mAdapter.getItem(i));
            }
            removal.commitNowAllowingStateLoss();
        }
        removeAllViews();
        mAdapter = adapter;
        mCurrentItem = 0;
        FragmentTransaction transaction = adapter.getFrameworkFragmentManager().beginTransaction();
        // Adds every page's fragment at once; the real pager adds only the current page and those
        // within its offscreen limit.
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            transaction.add(page.getId(), adapter.getItem(i));
        }
        transaction.commitNowAllowingStateLoss();
        showCurrentItem();
    }

    public FragmentPagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        // An out-of-range item is ignored here, where the real pager clamps it to the first or
        // last page.
        if (mAdapter == null || item < 0 || item >= mAdapter.getCount() || item == mCurrentItem) {
            return;
        }
        mCurrentItem = item;
        showCurrentItem();
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    private void showCurrentItem() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == mCurrentItem ? VISIBLE : GONE);
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mAdapter.getItem(i).setUserVisibleHint(i == mCurrentItem);
        }
    }
}
