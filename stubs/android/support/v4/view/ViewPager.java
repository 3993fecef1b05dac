// Stand-in for the Android support library.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private FragmentStatePagerAdapter adapter;
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffscreenPageLimit(int limit) {
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        this.adapter = adapter;
    }

    public FragmentStatePagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the chosen page by setting the others GONE; the library's ViewPager scrolls to it
     * instead.
     */
    public void setCurrentItem(int item) {
        current = item;
        for (int i = 0; i < getChildCount(); i++) {
            adapter.getItem(i).getView().setVisibility(i == item ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = getChildCount(); i < adapter.getCount(); i++) {
            adapter.instantiateItem(this, i);
        }
        setCurrentItem(current);
    }
}
