// Stand-in for the country code picker, on libphonenumber.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class CountryCodePicker extends TextView {
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private final List<String> regions = new ArrayList<>(new TreeSet<>(util.getSupportedRegions()));
    private String region = "US";
    private TextView numberView;
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(label(region));
        // A plain list dialog stands in for the library's searchable country picker.
        setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setItems(regions.stream().map(this::label).toArray(String[]::new), (dialog, which) -> {
                    region = regions.get(which);
                    setText(label(region));
                    if (listener != null) listener.onCountrySelected(region);
                }).show());
    }

    private String label(String region) {
        return region + " +" + util.getCountryCodeForRegion(region);
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    public void setCountryPreference(String countries) {
        List<String> preferred = Arrays.asList(countries.split(","));
        regions.removeAll(preferred);
        regions.addAll(0, preferred);
    }

    public void registerPhoneNumberTextView(TextView numberView) {
        this.numberView = numberView;
    }

    public String getFullNumberWithPlus() {
        try {
            return util.format(parse(), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return "+" + util.getCountryCodeForRegion(region) + numberView.getText();
        }
    }

    public String getFullNumber() {
        return getFullNumberWithPlus().substring(1);
    }

    public boolean isValid() {
        try {
            return util.isValidNumber(parse());
        } catch (NumberParseException e) {
            return false;
        }
    }

    private PhoneNumber parse() throws NumberParseException {
        return util.parse(numberView.getText().toString(), region);
    }

    public interface OnCountryChangeListener {
        /**
         * Receives the region code as a string, where the library passes a Country object.
         */
        void onCountrySelected(String region);
    }
}
