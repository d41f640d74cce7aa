/*
 * Classifies one touch sequence at a time from raw screen coordinates. On down it starts a
 * long-press timer. The first move past the system touch slop decides once whether the gesture is
 * a horizontal drag, which is then reported on every move. On up, a drag becomes a page turn or a
 * cancel, and an unmoved touch becomes a click. The long click fires from the timer on the main
 * thread; after it has fired, neither a drag nor a click follows. Both up and cancel end with
 * onTouchUp.
 */
package com.dortanix.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns the touches on the home pages into a horizontal drag, a swipe left or right (or a cancel
 * that snaps back), a click or a long click.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private final TouchResult touchResult;
    private final int slop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float downX, downY;
    private long downTime;
    /**
     * moved is set when the slop is first passed; moving keeps the result of that single decision
     * for the rest of the gesture.
     */
    private boolean moving, moved, longDone;
    private final Runnable rLong = new Runnable() {
        @Override
        public void run() {
            longDone = true;
            touchResult.onLongClick();
        }
    };

    public OnSwipeTouchListener(Context context, TouchResult touchResult) {
        this.touchResult = touchResult;
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downTime = event.getEventTime();
                moving = moved = longDone = false;
                handler.postDelayed(rLong, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!moved && Math.max(Math.abs(dx), Math.abs(dy)) > slop) {
                    moved = true;
                    // A mostly sideways move, for example dx 40 and dy 10, is a drag; an exact
                    // diagonal is not.
                    moving = Math.abs(dx) > Math.abs(dy) && !longDone;
                    handler.removeCallbacks(rLong);
                }
                if (moving) touchResult.onMoveHorizontal(dx);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(rLong);
                if (moving) {
                    float dxUp = event.getRawX() - downX;
                    // Speed is in pixels per millisecond, and the max avoids dividing by zero; for
                    // example, 150 px in 100 ms gives 1.5, which is above 0.5 and turns the page.
                    float speed = Math.abs(dxUp) / Math.max(1, event.getEventTime() - downTime);
                    float width = v.getResources().getDisplayMetrics().widthPixels;
                    // A fast flick or a drag past a third of the screen turns the page.
                    if (Math.abs(dxUp) > width / 3 || speed > 0.5f) {
                        if (dxUp < 0) touchResult.onSwipeLeft();
                        else touchResult.onSwipeRight();
                    } else {
                        touchResult.onCancel();
                    }
                } else if (!moved && !longDone) {
                    touchResult.onClick();
                }
                touchResult.onTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(rLong);
                if (moving) touchResult.onCancel();
                touchResult.onTouchUp();
                break;
        }
        // Consuming every event, including down, keeps the later moves and the up coming to this
        // listener.
        return true;
    }

    public interface TouchResult {
        void onMoveHorizontal(float move);

        void onSwipeLeft();

        void onSwipeRight();

        void onCancel();

        void onClick();

        void onLongClick();

        void onTouchUp();
    }
}
