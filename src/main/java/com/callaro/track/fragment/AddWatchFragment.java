/*
 * A dialog that asks for a name and a phone number with country code and hands the result to its
 * target fragment as a JSON object. The target fragment is cast to the listener interface in
 * onAttach and dropped in onDetach. One text watcher on both fields and the country-change
 * listener all call updateFeedback. updateFeedback shows the full number and enables Add only
 * while the number is valid and the name is not empty. Add sends an object with the keys "pnumber"
 * and "name".
 */
package com.callaro.track.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rilixtech.CountryCodePicker;
import com.callaro.track.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWatchFragment extends DialogFragment {
    private AddWatchFragmentListener mListener;
    private CountryCodePicker ccp;
    private TextView feedbackText;
    private AppCompatEditText editName;
    private AlertDialog dialog;

    public AddWatchFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If no target fragment is set this is null and Add notifies no one; a target fragment
        // that does not implement the interface makes the cast throw.
        mListener = (AddWatchFragmentListener) getTargetFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_addwatch, null);
        ccp = v.findViewById(R.id.ccp);
        AppCompatEditText editPhoneNumber = v.findViewById(R.id.phone_number_edit);
        feedbackText = v.findViewById(R.id.feedback);
        editName = v.findViewById(R.id.name_edit);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFeedback();
            }
        };

        editName.addTextChangedListener(textWatcher);
        editPhoneNumber.addTextChangedListener(textWatcher);

        ccp.setOnCountryChangeListener(country -> updateFeedback());

        // These countries are listed first in the picker.
        ccp.setCountryPreference("US,IN,BR,DE,IT");
        // Linking the edit field lets the picker read, format and validate the typed number, which
        // isValid and getFullNumber rely on.
        ccp.registerPhoneNumberTextView(editPhoneNumber);

        builder.setView(v).setPositiveButton(R.string.dialog_add, (dialog, which) -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pnumber", ccp.getFullNumber());
                jsonObject.put("name", editName.getText().toString());
            } catch (JSONException e) {
                Log.e("WS-APP", e.getMessage(), e);
            }
            if (mListener != null) {
                mListener.onDialogPositiveClick(jsonObject);
            }
        }).setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.cancel());

        dialog = builder.create();
        // An AlertDialog's buttons exist only after the dialog is shown, so the first feedback
        // update runs here, and it leaves Add disabled until the input is valid.
        dialog.setOnShowListener(dialog -> {
            updateFeedback();
        });
        return dialog;
    }

    private void updateFeedback() {
        try {
            // A failure while building the number is only logged, and the colour and button state
            // below are still updated.
            String fullNumber = ccp.getFullNumberWithPlus();
            feedbackText.setText(fullNumber);
        } catch (Exception e) {
            Log.e("WS-APP", e.getMessage(), e);
        }

        // For example, a valid number with an empty name shows white text but keeps Add disabled;
        // an invalid number shows grey text and disables Add whatever the name holds.
        if (ccp.isValid()) {
            feedbackText.setTextColor(Color.WHITE);
            if (!"".equals(editName.getText().toString())) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        } else {
            feedbackText.setTextColor(Color.LTGRAY);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    public interface AddWatchFragmentListener {
        void onDialogPositiveClick(JSONObject data);
    }
}
