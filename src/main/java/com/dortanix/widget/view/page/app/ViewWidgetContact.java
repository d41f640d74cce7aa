/*
 * Builds the contact widget as a vertical column of a round avatar, the name and the number on a
 * themed background. screenTurnOn fills it from the ItemWidgetContact item, screenOnOff(true)
 * refills it, and onClickWidget hands the number to the dialer. changeTheme only recolours, so it
 * can run at any time without refilling.
 */
package com.dortanix.widget.view.page.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dortanix.widget.itemapp.widget.ItemWidgetContact;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.utils.OtherUtils;

/**
 * The contact widget: avatar, name and number on a light or dark card (changeTheme); a tap dials
 * the number.
 */
public class ViewWidgetContact extends ViewWidget {
    private final LinearLayout mLl;
    private final CardView mCv;
    private final ImageView mIm;
    private final TextView mTvName, mTvPhone;

    public ViewWidgetContact(Context context) {
        super(context);
        int w = getResources().getDisplayMetrics().widthPixels;
        mLl = new LinearLayout(context);
        mLl.setOrientation(LinearLayout.VERTICAL);
        mLl.setGravity(Gravity.CENTER);
        addContent(mLl);
        mCv = new CardView(context);
        // A radius of half the card's 18% side makes the card a circle, which crops the avatar
        // round.
        mCv.setRadius(w * 9 / 100f);
        mLl.addView(mCv, w * 18 / 100, w * 18 / 100);
        mIm = new ImageView(context);
        mIm.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCv.addView(mIm, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTvName = new TextView(context);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4.5f / 100);
        mTvName.setSingleLine();
        mLl.addView(mTvName);
        mTvPhone = new TextView(context);
        mTvPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 3.5f / 100);
        mTvPhone.setSingleLine();
        mLl.addView(mTvPhone);
        changeTheme(MyShare.getTheme(context));
    }

    /** light: white card with black text, else a dark card with white text. */
    public void changeTheme(boolean light) {
        mLl.setBackground(OtherUtils.bgLayout(getContext(), light ? Color.WHITE : 0xFF212121));
        mTvName.setTextColor(light ? Color.BLACK : Color.WHITE);
        mTvPhone.setTextColor(light ? Color.DKGRAY : Color.LTGRAY);
    }

    @Override
    public void screenTurnOn() {
        ItemWidgetContact item = (ItemWidgetContact) getApps();
        if (item == null) return;
        mTvName.setText(item.name);
        mTvPhone.setText(item.phone);
        // A missing or empty avatar path falls back to a bundled phone image.
        if (item.avatar == null || item.avatar.isEmpty()) {
            mIm.setImageBitmap(OtherUtils.getBitmapFromAsset(getContext(), "image/im_phone.png"));
        } else {
            // Glide loads the image off the main thread into mIm; the application context ties the
            // request to the app rather than to an activity.
            Glide.with(getContext().getApplicationContext()).load(item.avatar).into(mIm);
        }
    }

    @Override
    public void screenOnOff(boolean on) {
        if (on) screenTurnOn();
    }

    @Override
    public void onClickWidget() {
        ItemWidgetContact item = (ItemWidgetContact) getApps();
        if (item != null && !item.phone.isEmpty()) {
            // ACTION_DIAL only opens the dialer with the number filled in. NEW_TASK lets it start
            // from a context that is not an Activity. An empty number does nothing.
            getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phone)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
