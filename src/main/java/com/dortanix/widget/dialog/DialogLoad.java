/*
 * Unlike the BaseDialog subclasses, this dialog builds its whole panel in the constructor, so its
 * text can be set before it is shown. The setText overloads change the line, and onShowDialog also
 * shows the dialog.
 */
package com.dortanix.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortanix.widget.custom.TextM;
import com.dortanix.widget.utils.OtherUtils;

/**
 * Waiting dialog: a spinner and one line of text (a message, a name or a percentage).
 */
public class DialogLoad extends Dialog {
    private final TextView tvText;

    public DialogLoad(Context context) {
        super(context);
        // Back and outside touches do not close it, so the caller must dismiss it.
        setCancelable(false);
        int w = context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setPadding(w * 6 / 100, w * 6 / 100, w * 6 / 100, w * 6 / 100);
        ll.setBackground(OtherUtils.bgLayout(context, Color.WHITE));
        ll.addView(new ProgressBar(context));
        tvText = new TextM(context);
        tvText.setTextColor(Color.BLACK);
        tvText.setGravity(Gravity.CENTER);
        ll.addView(tvText);
        setContentView(ll);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * progress is a percentage.
     */
    public void setText(int progress) {
        // No range check is made: 42 shows "42%", and 150 shows "150%".
        tvText.setText(progress + "%");
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    public void onShowDialog(int stringRes) {
        tvText.setText(stringRes);
        // Calling this again while the dialog is open only replaces the text.
        if (!isShowing()) show();
    }
}
