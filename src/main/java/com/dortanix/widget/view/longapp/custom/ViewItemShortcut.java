/*
 * Builds one tappable row for a shortcut list: a label that takes the spare width and a square
 * icon at its end, both sized from the screen width. setData fills the row from an ItemShortcut
 * and stores it together with a callback, and a tap on the row hands that same item back through
 * ShortcutResult. Items with neither a drawable nor a ShortcutInfo are drawn from the item's text
 * and image resource, and the rest from ShortcutInfo's short label and the item's drawable.
 */
package com.dortanix.widget.view.longapp.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortanix.widget.R;
import com.dortanix.widget.custom.TextM;
import com.dortanix.widget.item.ItemShortcut;
import com.dortanix.widget.utils.MyShare;

@SuppressLint("ViewConstructor")
public class ViewItemShortcut extends LinearLayout implements View.OnClickListener {
    public interface ShortcutResult {
        void onItemShortcutClick(ItemShortcut itemShortcut);
    }

    @NonNull
    private final TextM tvName;
    @NonNull
    private final ImageView imIcon;
    @Nullable
    private ItemShortcut si;
    @Nullable
    private ShortcutResult shortcutResult;

    public ViewItemShortcut(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes scale with the screen width in pixels. At 1080 px the text is 38.88 px, the side
        // margins are 48 px and the icon is 57 px square.
        int sWidth = getResources().getDisplayMetrics().widthPixels;
        tvName = new TextM(context);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sWidth * 3.6f / 100);
        tvName.setTextColor(Color.BLACK);
        // A width of 0 with weight 1 lets the label take all the space the icon leaves.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        int paddingStartAndEnd = (int) (sWidth * 4.5f / 100);
        p.setMargins(paddingStartAndEnd, 0, 0, 0);
        addView(tvName, p);
        imIcon = new ImageView(context);
        int iconSize = (int) (sWidth * 5.3f / 100);
        p = new LinearLayout.LayoutParams(iconSize, iconSize);
        p.setMargins(paddingStartAndEnd, 0, paddingStartAndEnd, 0);
        addView(imIcon, p);

        setOnClickListener(this);

        // The text is black when MyShare.getTheme returns true and white otherwise, which replaces
        // the colour set above.
        if (MyShare.getTheme(context)) {
            tvName.setTextColor(Color.BLACK);
        } else {
            tvName.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        if (shortcutResult != null) {
            shortcutResult.onItemShortcutClick(si);
        }
    }

    public boolean setData(@NonNull ItemShortcut itemShortcut, @Nullable ShortcutResult shortcutResult) {
        this.shortcutResult = shortcutResult;
        this.si = itemShortcut;
        // Resource-based items. A missing resource throws Resources.NotFoundException and the
        // method returns false, so the row may be only partly filled.
        if (itemShortcut.getDrawable() == null && itemShortcut.getShortcutInfo() == null) {
            try {
                tvName.setText(itemShortcut.getText());
                imIcon.setImageResource(itemShortcut.getImage());
                // The remove entry gets a red label. Any other entry keeps an untinted icon unless
                // MyShare.getTheme is false, in which case the icon is tinted white to match the
                // white text.
                if (itemShortcut.getImage() == R.drawable.ic_remove) {
                    tvName.setTextColor(Color.parseColor("#ea4e3d"));
                } else {
                    if (!MyShare.getTheme(getContext()))
                        imIcon.setColorFilter(Color.WHITE);
                }
            } catch (Resources.NotFoundException e) {
                return false;
            }
            return true;
        }

        // ShortcutInfo labels are read only on API 25+. On older versions, or with no ShortcutInfo,
        // the label keeps its previous text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && itemShortcut.getShortcutInfo() != null) {
            final CharSequence cs = itemShortcut.getShortcutInfo().getShortLabel();
            if (cs != null) {
                tvName.setText(cs.toString());
            } else {
                tvName.setText(R.string.unknown);
            }
        }


        // Without an item drawable a placeholder icon is set, so this branch always puts an image
        // in the icon slot.
        if (itemShortcut.getDrawable() != null) {
            imIcon.setImageDrawable(itemShortcut.getDrawable());
        } else {
            imIcon.setImageResource(R.drawable.icon_shortcut_null);
        }
        return true;
    }


}
