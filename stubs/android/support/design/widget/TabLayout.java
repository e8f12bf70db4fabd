/*
 * Stand-in for the design support library's TabLayout (no registry here serves the support
 * library): one tab a pager page, titled by the adapter; a tab click selects it and moves the
 * pager, and a page change in the pager selects its tab.
 */
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real TabLayout, which is a HorizontalScrollView, this is a LinearLayout that never
 * scrolls, each tab a plain TextView of equal weight.
 */
public class TabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final int mPosition;
        final TextView mView;

        Tab(int position, TextView view) {
            mPosition = position;
            mView = view;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private ViewPager mViewPager;
    private int mSelected = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        mTabs.clear();
        mViewPager = viewPager;
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView view = new TextView(getContext());
            view.setText(viewPager.getAdapter().getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 24, 16, 24);
            final Tab tab = new Tab(i, view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            mTabs.add(tab);
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager == viewPager && position < mTabs.size()) {
                    selectTab(mTabs.get(position));
                }
            }
        });
        mSelected = -1;
        setScrollPosition(viewPager.getCurrentItem(), 0f, true);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        // Records the position as the selected tab, which the real setScrollPosition does not do;
        // a later click on that tab then reports reselection.
        mSelected = position;
        for (Tab tab : mTabs) {
            tab.mView.setSelected(tab.getPosition() == position);
            // Unselected tabs are dimmed to 0.6 alpha, where the real widget shows selection
            // through its indicator and tab colours.
            tab.mView.setAlpha(tab.getPosition() == position ? 1f : 0.6f);
        }
    }

    private void selectTab(Tab tab) {
        if (tab.getPosition() == mSelected) {
            if (mListener != null) {
                mListener.onTabReselected(tab);
            }
            return;
        }
        Tab previous = mSelected >= 0 && mSelected < mTabs.size() ? mTabs.get(mSelected) : null;
        setScrollPosition(tab.getPosition(), 0f, true);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(tab.getPosition());
        }
        if (mListener != null) {
            if (previous != null) {
                mListener.onTabUnselected(previous);
            }
            mListener.onTabSelected(tab);
        }
    }
}
