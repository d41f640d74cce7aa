/*
 * Adds a blur layer to a page, with the layer's opacity following page movement. action animates
 * the blur when a page becomes active: it fades in on the first and last pages and fades out and
 * is removed elsewhere. onMovePage sets the alpha directly from this page's horizontal translation
 * during a drag, and dispatchTouchEvent feeds each touch to the inherited swipe listener. The blur
 * view comes from setViewBlur and must be set before action, hideBlur or onMovePage run.
 */
package com.dortanix.widget.view.page;

import android.content.Context;
import android.view.MotionEvent;

import com.github.mmin18.widget.RealtimeBlurView;
import com.dortanix.widget.custom.MyViewBlur;
import com.dortanix.widget.view.OnSwipeTouchListener;

public class PageBeltView extends PageView {
    public RealtimeBlurView vBlurTop;

    public PageBeltView(Context context) {
        super(context);
        // Makes the page clickable so touches don't fall through to views behind it.
        setOnClickListener(v -> {

        });
    }

    @Override
    public void action(int numActive, int duration) {
        super.action(numActive, duration);
        // duration is in ms. The first and last pages fade the blur in; any other page
        // fades it out, then removes it from layout. A fade-in first shows it again.
        if (numActive == 0 || numActive == allPage - 1) {
            vBlur.setVisibility(VISIBLE);
            vBlur.animate().setDuration(duration).alpha(1).start();
        } else {
            vBlur.animate().setDuration(duration).alpha(0).withEndAction(() -> {
                hideBlur();
            }).start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe listener sees each event before the children do, so swipes are still detected
        // over views that consume the touch.
        if (onSwipeTouchListener != null)
            onSwipeTouchListener.onTouch(PageBeltView.this, ev);
        return super.dispatchTouchEvent(ev);
    }


    public void hideBlur() {
        if (vBlur.getVisibility() == VISIBLE) {
            vBlur.setVisibility(GONE);
        }
    }

    @Override
    public void onMovePage(float x, int pageIndex) {
        super.onMovePage(x, pageIndex);
        // Pages strictly between index 1 and allPage - 2 drop the blur at once; with 10 pages that
        // is indexes 2 to 7.
        if (pageIndex > 1 && pageIndex < allPage - 2) {
            if (vBlur.getVisibility() == VISIBLE) {
                vBlur.setVisibility(GONE);
            }
        }
        if (Math.abs(getTranslationX()) < getResources().getDisplayMetrics().widthPixels - 1) {
            // While this is the page being moved, page 0 ignores positive x and any other page
            // ignores negative x, leaving the alpha unchanged.
            if (page == pageIndex) {
                if (page == 0) {
                    if (x > 0) {
                        return;
                    }
                } else {
                    if (x < 0) {
                        return;
                    }
                }
            }

            // Fade the blur according to how far the page is shifted horizontally.
            float sWidth = getResources().getDisplayMetrics().widthPixels;
            float absCurrentPosition = Math.abs(getTranslationX());
            // At width 1080, a translation of -540 gives 0.5. A translation of -1040 gives about
            // 0.037, which snaps to 0 and hides the blur below.
            float percentAlpha = ((sWidth - absCurrentPosition) / sWidth);
            if (percentAlpha < 0.05f) {
                percentAlpha = 0;
            } else if (percentAlpha > 0.95f) {
                percentAlpha = 1;
            }
            vBlur.setAlpha(percentAlpha);
            if (percentAlpha == 0) {
                if (vBlur.getVisibility() == VISIBLE) {
                    vBlur.setVisibility(GONE);
                }
            } else {
                if (vBlur.getVisibility() == GONE) {
                    vBlur.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Set by setViewBlur. action, hideBlur and onMovePage use it without a null check.
     */
    private MyViewBlur vBlur;

    public void setViewBlur(MyViewBlur vBlur) {
        this.vBlur = vBlur;
    }
}
