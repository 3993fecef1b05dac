// Stand-in for the Android support library.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the framework ListPreference, unlike the library's, which is a support preference.
 */
public class ListPreference extends android.preference.ListPreference {
    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
