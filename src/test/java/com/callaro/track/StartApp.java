/*
 * Launches the app signed in as the number in the "number" system property, or a fixed default
 * when it is unset, and waits for the status text to fill in. It then selects each tab in turn and
 * prints the tab's title, followed by every visible text in the pager, walking the view tree
 * depth-first.
 */
package com.callaro.track;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** The README's start command: the app signed in as -Dnumber, printing each tab's texts. */
public class StartApp extends AppHarness {
    @Test
    public void start() throws Exception {
        Activity activity = launch(System.getProperty("number", "+16502530000")).get();
        TextView status = activity.findViewById(R.id.txt_status);
        await(() -> status.length() > 0);
        TabLayout tabs = activity.findViewById(R.id.tpi_header);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getTabAt(i).select();
            idle();
            System.out.println("== " + ((TextView) tabs.getChildAt(i)).getText() + " ==");
            print(activity.findViewById(R.id.vp_pages));
        }
    }

    private static void print(View view) {
        // Skips a hidden view and its whole subtree, so the pages of unselected tabs, which the
        // pager sets GONE, print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
