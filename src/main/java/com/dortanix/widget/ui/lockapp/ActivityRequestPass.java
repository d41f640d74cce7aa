/*
 * Shows one masked password field and an OK button in the feature layout, and checks the input
 * against the saved password on each tap. Only a match sets RESULT_OK and closes the screen. A
 * mismatch marks the field and waits, with no limit on attempts.
 */
package com.dortanix.widget.ui.lockapp;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanix.widget.BaseActivity;
import com.dortanix.widget.R;
import com.dortanix.widget.utils.MyShare;

/**
 * Asks for the app-lock password before a locked app opens: the right one returns RESULT_OK, a
 * wrong one shows an error and stays, Back returns no result.
 */
public class ActivityRequestPass extends BaseActivity {

    public EditText edtPass;

    public void OnBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature);
        ((TextView) findViewById(R.id.mTxtTitle)).setText(R.string.enter_password);
        int width = getResources().getDisplayMetrics().widthPixels;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Side padding is 4% of the screen width, the same as the password setup form.
        layout.setPadding(width * 4 / 100, 0, width * 4 / 100, 0);
        edtPass = new EditText(this);
        edtPass.setSingleLine();
        edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(edtPass, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btOk = new Button(this);
        btOk.setText(R.string.ok_pre);
        btOk.setOnClickListener(v -> {
            // equals is called on the typed text, so when no password is saved (null) every input
            // fails.
            if (edtPass.getText().toString().equals(MyShare.getPassword(this))) {
                setResult(RESULT_OK);
                finish();
            } else {
                // The typed text stays in the field, so the user can correct it and tap again.
                edtPass.setError(getString(R.string.password_wrong));
            }
        });
        layout.addView(btOk, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout) findViewById(R.id.mRLayout)).addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
