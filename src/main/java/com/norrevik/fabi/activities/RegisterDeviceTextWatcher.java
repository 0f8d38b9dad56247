package com.norrevik.fabi.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.R;

public class RegisterDeviceTextWatcher implements TextWatcher{

    final RegisterDeviceActivity deviceActivity;

    public RegisterDeviceTextWatcher (RegisterDeviceActivity deviceActivity) {

        this.deviceActivity = deviceActivity;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text enables Next and colours it blue_one. Empty or whitespace-only text (sent
        // as an empty code) disables it with the DCDCDC colour, so an empty code can't be submitted.
        if(!s.toString().trim().isEmpty()) {
            RegisterDeviceActivity.getNextButton(deviceActivity).setBackgroundColor(deviceActivity.getResources().getColor(R.color.blue_one));
            RegisterDeviceActivity.getNextButton(deviceActivity).setEnabled(true);
        }
        else {
            RegisterDeviceActivity.getNextButton(deviceActivity).setBackgroundColor(deviceActivity.getResources().getColor(R.color.DCDCDC));
            RegisterDeviceActivity.getNextButton(deviceActivity).setEnabled(false);
        }
    }


}
