/*
 * Builds a confirmation dialog entirely in code, with every size taken as a fraction of the screen
 * width: a title, a content message, then a row holding a cancel button and an action button. Both
 * buttons share one click rule keyed on the tapped view's id. Id 123 calls onAction and any other
 * id calls onCancel on the DialogResult, if one was given, and then the dialog is cancelled. The
 * title, content and action label come from the constructor and are read only in onCreate.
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

public class DialogSetDefault extends BaseDialog {

    /**
     * Callback for the button row; when it is null, a tap only cancels the dialog.
     */
    private final DialogResult _dialogResult;
    private final String _title;
    private final String _content;
    private final boolean _withAction = false;
    /**
     * Label for the action button; only the five-argument constructor sets it, otherwise it stays
     * null when onCreate passes it to setText.
     */
    private String _action;

    public DialogSetDefault(Context context, String title, String content, DialogResult dialogResult) {
        super(context);
        this._dialogResult = dialogResult;
        this._title = title;
        this._content = content;

    }

    public DialogSetDefault(Context context, String title, String content, String bt, DialogResult dialogResult) {
        super(context);
        this._dialogResult = dialogResult;
        this._title = title;
        this._content = content;
        this._action = bt;

    }

    /**
     * Returns a new plain view with a translucent dark fill; the caller sets its thickness through
     * the size given to addView, one pixel high in the column or one pixel wide in the button row.
     */
    private View vDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#30000000"));
        return view;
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
        // The outer layout centres an inner vertical column whose width is 72 percent of the
        // screen width in integer pixels, for example 1080 * 72 / 100 = 777.
        linearLayout.addView(layout, width * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(linearLayout);

        // All spacing derives from this: at 1080 pixels wide, margin = 43, so the title's top
        // margin is 43 * 4 / 3 = 57 and its bottom margin is 43 / 6 = 7.
        int margin = width / 25;
        layout.setBackground(OtherUtils.bgLayout(getContext(), Color.parseColor("#000000")));
        TextB textView = new TextB(getContext());
        textView.setTextColor(getContext().getResources().getColor(R.color.mSubtxtclr));
        // Text sizes are raw pixels scaled to screen width, so a 1080 pixel screen gives 46.44 px
        // here and 35.64 px for the content.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * width / 100);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin * 4 / 3, margin, (margin / 6));
        layout.addView(textView, params);
        textView.setText(_title);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while its view is selected, so a title too long for one line
        // scrolls instead of being cut off.
        textView.setSelected(true);

        TextView tvContent = new TextM(getContext());
        tvContent.setText(_content);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setTextColor(getContext().getResources().getColor(R.color.mSubtxtclr));
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * width / 100);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(margin, 0, margin, margin * 4 / 3);
        layout.addView(tvContent, contentParams);
        layout.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);


        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.setMargins(margin / 2, 0, margin / 2, margin / 2);
        layout.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // The button row is 11.5 percent of the width tall, truncated to an int, so a 1080 pixel
        // screen gives 124 pixels.
        layout.addView(ll, ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 11.5f / 100));


        TextM textModel = new TextM(getContext());
        // Id 124 does not match 123, so the shared click rule sends this button to onCancel.
        textModel.setId(124);
        textModel.setTextColor(this.getContext().getResources().getColor(R.color.red));
        textModel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * width / 100);
        textModel.setText(R.string.cancel);
        textModel.setOnClickListener(view -> {
            if (_dialogResult != null) {
                if (view.getId() == 123) {
                    _dialogResult.onAction();
                } else {
                    _dialogResult.onCancel();
                }
            }
            // Runs whether or not a callback exists, so every tap closes the dialog.
            cancel();
        });
        textModel.setGravity(Gravity.CENTER);
        // Zero width with weight 1 on both buttons splits the row evenly, apart from the one-pixel
        // divider between them.
        ll.addView(textModel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        ll.addView(vDivider(), 1, ViewGroup.LayoutParams.MATCH_PARENT);

        TextB textBold = new TextB(getContext());
        // This is the id the click rule checks before calling onAction.
        textBold.setId(123);
        textBold.setTextColor(this.getContext().getResources().getColor(R.color.clrPrimary));
        textBold.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * width / 100);
        textBold.setText(_action);
        textBold.setOnClickListener(view -> {
            if (_dialogResult != null) {
                if (view.getId() == 123) {
                    _dialogResult.onAction();
                } else {
                    _dialogResult.onCancel();
                }
            }
            cancel();
        });
        textBold.setGravity(Gravity.CENTER);
        ll.addView(textBold, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

}
