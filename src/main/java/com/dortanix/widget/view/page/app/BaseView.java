package com.dortanix.widget.view.page.app;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dortanix.widget.itemapp.BaseItem;

/**
 * One item of a page (app, folder or widget), placed by translation at (tranX, tranY). It reports
 * a touch down to its page and leaves the gesture itself to the swipe listener behind it.
 */
public abstract class BaseView extends RelativeLayout {
    public BaseItem apps;
    public ItemTouchResult itemTouchResult;
    private float tranX, tranY;
    private ObjectAnimator animRing;

    public BaseView(Context context) {
        super(context);
    }

    public void setItemTouchResult(ItemTouchResult itemTouchResult) {
        this.itemTouchResult = itemTouchResult;
    }

    public BaseItem getApps() {
        return apps;
    }

    public void setApps(BaseItem apps) {
        this.apps = apps;
    }

    public void setLocation(float x, float y, boolean animate) {
        tranX = x;
        tranY = y;
        if (animate) {
            animate().translationX(x).translationY(y).setDuration(300).start();
        } else {
            setTranslationX(x);
            setTranslationY(y);
        }
    }

    public float getTranX() {
        return tranX;
    }

    public float getTranY() {
        return tranY;
    }

    /**
     * Reading-order index of the cell the view sits in (rows of 4), used to sort a page.
     */
    public int getLoc() {
        float w = (float) getResources().getDisplayMetrics().widthPixels * 23 / 100;
        float h = (float) getResources().getDisplayMetrics().widthPixels * 24.4f / 100;
        return Math.round(tranY / h) * 4 + Math.round(tranX / w);
    }

    public void onRing() {
        if (animRing != null) return;
        animRing = ObjectAnimator.ofFloat(this, "rotation", -2, 2);
        animRing.setDuration(120);
        animRing.setRepeatMode(ValueAnimator.REVERSE);
        animRing.setRepeatCount(ValueAnimator.INFINITE);
        animRing.start();
    }

    public void onCancelAnim() {
        if (animRing != null) {
            animRing.cancel();
            animRing = null;
        }
        setRotation(0);
    }

    public void changeLabelColor(int color) {
    }

    public void updateLabel() {
    }

    public void changeLabelSize(float percent) {
    }

    public void screenOnOff(boolean on) {
    }

    public void updateTime() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && itemTouchResult != null) {
            itemTouchResult.onTouchDown(this);
        }
        return false;
    }
}
