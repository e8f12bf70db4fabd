/*
 * Stand-in for the support library's FragmentPagerAdapter (no registry here serves the support
 * library): names a ViewPager's pages; the pager adds each page's fragment through the
 * adapter's fragment manager.
 */
package android.support.v4.app;

public abstract class FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public android.app.FragmentManager getFrameworkFragmentManager() {
        return mFragmentManager.mFrameworkManager;
    }
}
