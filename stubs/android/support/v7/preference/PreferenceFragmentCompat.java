// Stand-in for the Android support library.
package android.support.v7.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public abstract class PreferenceFragmentCompat extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreatePreferences(savedInstanceState, null);
    }

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    /**
     * Ignores key; the library roots the hierarchy there.
     */
    public void setPreferencesFromResource(int preferencesResId, String key) {
        addPreferencesFromResource(preferencesResId);
    }
}
