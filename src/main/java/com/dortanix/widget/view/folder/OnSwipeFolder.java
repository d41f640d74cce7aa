package com.dortanix.widget.view.folder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch reader of an open folder: a horizontal move drags the pages, and a release either swipes
 * to the next or previous page or snaps back; a still touch is a click or, held, a long click.
 */
public class OnSwipeFolder implements View.OnTouchListener {
    private final TouchResult touchResult;
    private final int touchSlop, minFling, longTime;
    private final float minSwipe;
    private float downX, downY, tran;
    private boolean moving, still, longDone;
    private VelocityTracker velocityTracker;
    private final Runnable longClick = new Runnable() {
        @Override
        public void run() {
            longDone = true;
            touchResult.onLongClick();
        }
    };

    public OnSwipeFolder(Context context, TouchResult touchResult) {
        this.touchResult = touchResult;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 4;
        longTime = ViewConfiguration.getLongPressTimeout();
        // A release past a quarter of the screen width turns the page.
        minSwipe = context.getResources().getDisplayMetrics().widthPixels * 25f / 100;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tran = 0;
                moving = longDone = false;
                still = true;
                v.postDelayed(longClick, longTime);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (still && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    still = false;
                    v.removeCallbacks(longClick);
                    moving = !longDone && Math.abs(dx) > Math.abs(dy);
                }
                if (moving) {
                    tran = dx;
                    touchResult.onMoveHorizontal(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                v.removeCallbacks(longClick);
                if (moving) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    if (tran < -minSwipe || (tran < 0 && vx < -minFling)) touchResult.onSwipeLeft();
                    else if (tran > minSwipe || (tran > 0 && vx > minFling)) touchResult.onSwipeRight();
                    else touchResult.onCancel();
                } else if (still && !longDone) {
                    touchResult.onClick();
                }
                // After a long click the touched app is kept: the menu or the drag it began uses it.
                if (!longDone) touchResult.onTouchUp();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A drag that takes the touch over cancels it: the pages snap back and the touched
                // app is kept for the drag.
                v.removeCallbacks(longClick);
                if (moving) touchResult.onCancel();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    public interface TouchResult {
        void onCancel();

        void onMoveHorizontal(float tran);

        void onTouchUp();

        void onSwipeLeft();

        void onSwipeRight();

        void onClick();

        void onLongClick();
    }
}
