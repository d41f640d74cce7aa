/*
 * Shows a plain white screen with a confirmation text and one button. The button opens the home
 * screen and closes this activity.
 */
package com.dortanix.widget.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanix.widget.BaseActivity;
import com.dortanix.widget.R;
import com.dortanix.widget.utils.ActionUtils;

/**
 * Shown after the layout screen returns RESULT_OK: says the layout is applied and takes the user
 * to the home screen.
 */
public class ActivityApplyTheme extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        TextView tv = new TextView(this);
        tv.setText(R.string.layout_applied);
        tv.setTextColor(Color.BLACK);
        layout.addView(tv);
        Button btHome = new Button(this);
        btHome.setText(R.string.go_home);
        btHome.setOnClickListener(v -> {
            ActionUtils.gotoHome(this);
            // Finishing keeps this screen from reappearing when the user comes back from the home
            // screen.
            finish();
        });
        layout.addView(btHome);
        setContentView(layout);
    }
}
