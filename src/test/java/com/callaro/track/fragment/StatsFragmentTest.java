/*
 * Adds two watches through the add dialog and checks that each appears as a row after the backend
 * replies. add opens the dialog, picks a country by index and types the number. It then checks the
 * feedback: the full international number shows in white, and add stays disabled until a name is
 * given. A cut-short number turns the feedback light grey and disables add again; the full number
 * is then restored and added.
 */
package com.callaro.track.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callaro.track.AppHarness;
import com.callaro.track.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StatsFragmentTest extends AppHarness {
    private static String text(View view, int id) {
        return view.<TextView>findViewById(id).getText().toString();
    }

    private static void add(Activity activity, String name, int country, String number, String full) {
        activity.findViewById(R.id.btn_add).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View add = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView feedback = dialog.findViewById(R.id.feedback), phone = dialog.findViewById(R.id.phone_number_edit);
        dialog.findViewById(R.id.ccp).performClick();
        // The country picker opens its own dialog, which is now the latest; below, entry 0 gives
        // +1 and entry 3 gives +49.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(country);
        phone.setText(number);
        assertEquals(full, feedback.getText().toString());
        assertEquals(Color.WHITE, feedback.getCurrentTextColor());
        assertFalse(add.isEnabled());
        dialog.<TextView>findViewById(R.id.name_edit).setText(name);
        assertTrue(add.isEnabled());
        // The first five characters, "650-2" or "30 12", must not count as a complete number.
        phone.setText(number.substring(0, 5));
        assertEquals(Color.LTGRAY, feedback.getCurrentTextColor());
        assertFalse(add.isEnabled());
        phone.setText(number);
        add.performClick();
        idle();
    }

    @Test
    public void addedWatchesShowAsRows() throws Exception {
        Activity activity = launch("+15553330001").get();
        RecyclerView list = activity.findViewById(R.id.watch_list);
        add(activity, "Ann", 0, "650-253-0000", "+16502530000");
        // The reply arrives on OkHttp's thread and reaches the list through the UI thread, so the
        // row count is polled.
        await(() -> list.getChildCount() == 1);
        add(activity, "Bo", 3, "30 1234567", "+49301234567");
        await(() -> list.getChildCount() == 2);
        // The second line shows the pnumber the backend returns, which has no leading plus.
        assertEquals("Ann 16502530000", text(list.getChildAt(0), android.R.id.text1) + " " + text(list.getChildAt(0), android.R.id.text2));
        assertEquals("Bo 49301234567", text(list.getChildAt(1), android.R.id.text1) + " " + text(list.getChildAt(1), android.R.id.text2));
    }
}
