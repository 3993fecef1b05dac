// Stand-in for the Android support library.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public abstract CharSequence getPageTitle(int position);

    /**
     * Commits at once and returns nothing, unlike the library.
     */
    public void instantiateItem(ViewGroup container, int position) {
        fragmentManager.manager.beginTransaction().add(container.getId(), getItem(position)).commitNow();
    }
}
