package com.dortanix.widget.view.page;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dortanix.widget.view.OnSwipeTouchListener;
import com.dortanix.widget.view.StatusView;
import com.dortanix.widget.view.page.app.BaseView;

/**
 * One home page. ViewOrg slides the pages; page is this page's index, pageShow the one on screen,
 * allPage the count, marTop the top inset in px. Pages more than one step from the shown page
 * are not drawn.
 */
public class PageView extends RelativeLayout {
    public int page, allPage, marTop, pageShow;
    public boolean screenOn = true;
    public StatusView status = StatusView.DEFAULT;
    public OnSwipeTouchListener onSwipeTouchListener;

    public PageView(Context context) {
        super(context);
    }

    public void setPage(int marTop, int page, int allPage, int pageShow) {
        this.marTop = marTop;
        this.page = page;
        this.allPage = allPage;
        this.pageShow = pageShow;
        setTranslationX((page - pageShow) * getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * The swipe ended: numActive is the page now shown.
     */
    public void action(int numActive, int duration) {
        pageShow = numActive;
        showNear(numActive);
    }

    /**
     * A swipe in progress, move px from the shown page.
     */
    public void onMovePage(float move, int pageShow) {
        showNear(move > 0 ? pageShow - 1 : pageShow + 1);
    }

    private void showNear(int target) {
        boolean near = Math.abs(page - pageShow) < 2 || Math.abs(page - target) < 2;
        setVisibility(near ? VISIBLE : INVISIBLE);
    }

    public void pauseAndResume(boolean resume) {
        screenOn = resume;
    }

    public void screenTurnOn() {
        screenOn = true;
    }

    public void setStatus(StatusView status) {
        this.status = status;
    }

    public void updateTime() {
    }

    public void updateWeatherWidget() {
    }

    public void addViewDrag(BaseView view) {
    }

    public void removeViewDrag(BaseView view) {
    }

    public void onChangeItem(int pos) {
    }

    public void changeTheme() {
    }

    public void hideApp(String pkg, String className) {
    }

    public void removeApp(String pkg) {
    }
}
