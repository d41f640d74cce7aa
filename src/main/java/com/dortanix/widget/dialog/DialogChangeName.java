/*
 * BaseDialog removes the title and frame, then onCreate builds the panel: a title, a field
 * prefilled with the name, and a right-aligned row with Cancel and OK, all sized from screen
 * width. Only OK calls NameResult, and both buttons close the dialog through cancel().
 */
package com.dortanix.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanix.widget.R;

/**
 * Asks for a new name, starting from the current one; OK reports the trimmed text through
 * NameResult, Cancel reports nothing.
 */
public class DialogChangeName extends BaseDialog {

    private final String name;
    private final NameResult nameResult;
    /**
     * This stays null until onCreate runs, which happens when the dialog is first shown.
     */
    public EditText edtName;

    public DialogChangeName(Context context, String name, NameResult nameResult) {
        super(context);
        this.name = name;
        this.nameResult = nameResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // At 1080 px the margin is 43 px, and the bottom padding is half that.
        int margin = width / 25;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(margin, margin, margin, margin / 2);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(R.string.new_name);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * width / 100);
        layout.addView(tvTitle);

        edtName = new EditText(getContext());
        edtName.setSingleLine();
        edtName.setText(name);
        // Selecting all on focus lets typing replace the old name at once.
        edtName.setSelectAllOnFocus(true);
        layout.addView(edtName, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.END);
        // The button row is 11.5% of screen width high, e.g. 124 px at 1080 px.
        layout.addView(ll, ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 11.5f / 100));
        TextView tvCancel = makeButton(R.string.cancel, getContext().getResources().getColor(R.color.red));
        tvCancel.setOnClickListener(v -> cancel());
        ll.addView(tvCancel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvOk = makeButton(R.string.ok_pre, getContext().getResources().getColor(R.color.clrPrimary));
        tvOk.setOnClickListener(v -> {
            // Text made only of spaces reaches the callback as "", since nothing here checks for
            // that.
            nameResult.onNameChange(edtName.getText().toString().trim());
            cancel();
        });
        ll.addView(tvOk, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel is 80% of screen width, e.g. 864 px at 1080 px.
        setContentView(layout, new ViewGroup.LayoutParams(width * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView makeButton(int text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        // The left padding spaces the buttons apart.
        tv.setPadding(getContext().getResources().getDisplayMetrics().widthPixels / 25, 0, 0, 0);
        return tv;
    }
}
