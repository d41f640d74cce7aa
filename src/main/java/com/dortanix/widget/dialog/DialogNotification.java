/*
 * Builds a notification dialog entirely in code, with every margin, width and text size taken as a
 * fraction of the screen width so it scales with the display. The constructor only stores the
 * texts and the callback. onCreate assembles a centred white card holding the title, the text and
 * a row of buttons. button makes each clickable label, whose listener runs the matching callback
 * before closing.
 */
package com.dortanix.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanix.widget.R;
import com.dortanix.widget.custom.TextB;
import com.dortanix.widget.custom.TextM;
import com.dortanix.widget.utils.OtherUtils;

/**
 * Centred message: a title, a text and the action button, with a cancel button beside it when
 * withCancel is true. Each button reports to dialogResult and closes the dialog.
 */
public class DialogNotification extends BaseDialog {

    private final boolean withCancel;
    private final String title;
    private final String content;
    private final String action;
    private final DialogResult dialogResult;

    public DialogNotification(Context context, boolean withCancel, String title, String content, String action, DialogResult dialogResult) {
        super(context);
        this.withCancel = withCancel;
        this.title = title;
        this.content = content;
        this.action = action;
        this.dialogResult = dialogResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // A twenty-fifth of the screen width is the card's padding unit; on a 1080 px screen that
        // is 43 px, and the bottom gets half of it (21 px) because the button row sits there.
        int margin = width / 25;
        // The outer layout fills the dialog and centres the card, so the card's fixed width sets
        // the dialog's apparent size.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(margin, margin, margin, margin / 2);
        layout.setBackground(OtherUtils.bgLayout(getContext(), Color.WHITE));
        // The card is 72% of the screen width: 777 px on a 1080 px screen.
        linearLayout.addView(layout, width * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(linearLayout);

        TextView tvTitle = new TextB(getContext());
        tvTitle.setTextColor(Color.BLACK);
        // Sizes are in raw pixels from the width, not sp, so they ignore the user's font scale;
        // 4.3% of 1080 px is about 46 px.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * width / 100);
        tvTitle.setText(title);
        layout.addView(tvTitle);
        TextView tvContent = new TextM(getContext());
        tvContent.setTextColor(getContext().getResources().getColor(R.color.mSubtxtclr));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * width / 100);
        tvContent.setPadding(0, margin / 2, 0, margin / 2);
        tvContent.setText(content);
        layout.addView(tvContent);

        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.END);
        // The row is 11.5% of the width high (124 px at 1080), and its END gravity pushes the
        // buttons to the right edge.
        layout.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 11.5f / 100));
        // Cancel is added before the action, so it lands to the left of it.
        if (withCancel) {
            row.addView(button(getContext().getString(R.string.cancel), R.color.red, false), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        row.addView(button(action, R.color.clrPrimary, true), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private TextView button(String text, int colorRes, boolean isAction) {
        TextView tv = new TextB(getContext());
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        tv.setTextColor(getContext().getResources().getColor(colorRes));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * width / 100);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(width / 25, 0, width / 25, 0);
        tv.setText(text);
        // With a null dialogResult the buttons still close the dialog; they just report nothing.
        tv.setOnClickListener(v -> {
            if (dialogResult != null) {
                if (isAction) {
                    dialogResult.onAction();
                } else {
                    dialogResult.onCancel();
                }
            }
            cancel();
        });
        return tv;
    }
}
