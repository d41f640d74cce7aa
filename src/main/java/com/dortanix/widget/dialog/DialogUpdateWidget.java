/*
 * Builds a dialog in code with a fixed title, a message chosen by status, and two stacked
 * full-width buttons, all sized from the screen width. Both buttons route to onClick. It calls
 * onGoPro with the constructor's status only for the view with id 123, and it cancels the dialog
 * on every tap. Status is only compared with 1: the value 1 picks one message and any other value
 * picks the other.
 */
package com.dortanix.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanix.widget.R;
import com.dortanix.widget.custom.TextB;
import com.dortanix.widget.custom.TextM;
import com.dortanix.widget.utils.OtherUtils;

public class DialogUpdateWidget extends BaseDialog  {

    /**
     * May be null, in which case both buttons only cancel the dialog.
     */
    private final UpdateResult updateResult;
    private final int status;
    public DialogUpdateWidget(Context context, int status, UpdateResult updateResult) {
        super(context);
        this.updateResult = updateResult;
        this.status = status;

    }

    private View vDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#30000000"));
        return view;
    }
    /**
     * Shared handler for both buttons; the button with id 124 reaches only cancel, so nothing is
     * reported back when the user declines.
     */
    public void onClick(View view) {
        if (updateResult != null) {
            if (view.getId() == 123) {
                updateResult.onGoPro(status);
            }
        }
        cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The column is 72 percent of the screen width, for example 777 pixels on a 1080 pixel
        // screen, and sits centred in the outer layout.
        linearLayout.addView(layout, width * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(linearLayout);

        // On a 1080 pixel screen the margin is 43, which gives the title 57 pixels of space above
        // and 7 below.
        int margin = width / 25;
        layout.setBackground(OtherUtils.bgLayout(getContext(), Color.parseColor("#eaffffff")));
        TextB textView = new TextB(getContext());
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * width / 100);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin * 4 / 3, margin, (margin / 6));
        layout.addView(textView, params);
        textView.setText(R.string.widget);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSelected(true);

        TextView tvContent = new TextM(getContext());
        // status == 1 selects content_dialog_ads; 0, 2 or any other value selects
        // content_dialog_ads_add.
        tvContent.setText(status == 1 ? R.string.content_dialog_ads : R.string.content_dialog_ads_add);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * width / 100);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(margin, 0, margin, margin * 4 / 3);
        layout.addView(tvContent, contentParams);
        layout.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);




        TextB  textBold = new TextB(getContext());
        // This is the id onClick matches before calling onGoPro.
        textBold.setId(123);
        textBold.setTextColor(this.getContext().getResources().getColor(R.color.clrPrimary));
        textBold.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * width / 100);
        textBold.setText(R.string.go_premium);
        textBold.setOnClickListener(this::onClick);
        textBold.setGravity(Gravity.CENTER);
        // Each button fills the column width and is 11.5 percent of the screen width tall, which
        // is 124 pixels on a 1080 pixel screen.
        layout.addView(textBold, ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 11.5f / 100));


        layout.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Two one-pixel dividers are added back to back, so a two-pixel line separates the
        // buttons.
        layout.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextM textModel = new TextM(getContext());
        // Id 124 does not match 123, so this button only cancels.
        textModel.setId(124);
        textModel.setTextColor(this.getContext().getResources().getColor( R.color.clrPrimary));
        textModel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * width / 100);
        textModel.setText(R.string.cancel);
        textModel.setOnClickListener(this::onClick);
        textModel.setGravity(Gravity.CENTER);
        layout.addView(textModel, ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 11.5f / 100));

    }

    public interface UpdateResult {

        void onGoPro(int status);
    }
}
