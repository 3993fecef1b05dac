/*
 * Shows the account page by inflating a layout and placing a preference fragment in its container.
 * The nested fragment loads its preferences from an XML resource. For the list preference keyed
 * "sound", it keeps the summary set to the chosen entry and plays a preview of the newly chosen
 * sound. Four values map to raw sounds bundled with the app, and any other value plays the system
 * default notification sound.
 */
package com.callaro.track.fragment;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callaro.track.R;

public class AccountFragment extends Fragment {

    public AccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyPreferenceFragment preferenceFragment = new MyPreferenceFragment();
        // The child fragment manager ties the preference fragment to this fragment's lifecycle,
        // and replace keeps a single preference fragment in pref_container even when the view is
        // created again.
        getChildFragmentManager().beginTransaction().replace(R.id.pref_container, preferenceFragment).addToBackStack(null).commit();
    }

    public static class MyPreferenceFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            setPreferencesFromResource(R.xml.account_preferences, s);
            ListPreference listSoundPreference = (ListPreference) getPreferenceManager().findPreference("sound");
            if (listSoundPreference != null) {
                // The summary is not bound to the value automatically, so it is set here for the
                // stored choice and set again in the listener after each change.
                listSoundPreference.setSummary(listSoundPreference.getEntry());
                listSoundPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                    String nv = (String) newValue;
                    Uri uri;
                    switch (nv) {
                        case "bk":
                            uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.bk);
                            break;
                        case "im":
                            uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.im);
                            break;
                        case "si":
                            uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.si);
                            break;
                        case "gl":
                            uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.gl);
                            break;
                        default:
                            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            break;
                    }
                    // getDefaultUri and getRingtone can each return null, so the preview is
                    // skipped when no sound is available or the fragment has no activity.
                    if (uri != null) {
                        Context context = getActivity();
                        if (context != null) {
                            Ringtone r = RingtoneManager.getRingtone(context, uri);
                            if (r != null) {
                                r.play();
                            }
                        }
                    }
                    // The listener runs before the new value is stored, so the summary is looked
                    // up from newValue through findIndexOfValue; returning true lets the change be
                    // saved.
                    listSoundPreference.setSummary(listSoundPreference.getEntries()[listSoundPreference.findIndexOfValue(nv)]);
                    return true;
                });
            }
        }
    }
}
