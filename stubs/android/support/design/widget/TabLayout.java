// Stand-in for the Android support library.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager pager) {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Tab tab = new Tab(getContext(), pager, i);
            tab.setText(pager.getAdapter().getPageTitle(i));
            // Tabs become direct children here; the library's TabLayout keeps them inside one
            // inner strip view.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < getChildCount() ? (Tab) getChildAt(index) : null;
    }

    public static class Tab extends TextView {
        Tab(Context context, ViewPager pager, int position) {
            super(context);
            setOnClickListener(v -> pager.setCurrentItem(position));
        }

        public void select() {
            performClick();
        }
    }
}
