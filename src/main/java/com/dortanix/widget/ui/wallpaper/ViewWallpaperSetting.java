/*
 * Hosts the category pager: a spinner sized to a tenth of the screen width shows until
 * setInterface supplies the listener, then a ViewPager fed by AdapterPagerWallpaper takes its
 * place. The category list is copied at construction, so later changes to the caller's list do not
 * reach the pager. The context must be an ActivityWallpaper, since initView casts it to reach its
 * fragment manager.
 */
package com.dortanix.widget.ui.wallpaper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.dortanix.widget.R;
import com.dortanix.widget.ui.custom.BaseSetting;
import com.dortanix.widget.ui.wallpaper.adapter.AdapterPagerWallpaper;
import com.dortanix.widget.ui.wallpaper.adapter.WallpaperResult;
import com.dortanix.widget.ui.wallpaper.item.CategoryDatum;

import java.util.ArrayList;

public class ViewWallpaperSetting extends BaseSetting {

    private WallpaperResult wallpaperResult;
    private final ProgressBar progressBar;

    private ArrayList<CategoryDatum> arrData = new ArrayList<>();

    public ViewWallpaperSetting(Context context, ArrayList<CategoryDatum> arr) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);

        progressBar = new ProgressBar(context);
        // On a screen 1080 pixels wide this gives a 108 by 108 spinner.
        int widthProgress = getResources().getDisplayMetrics().widthPixels / 10;
        int heightProgress = widthProgress;
        addView(progressBar, widthProgress, heightProgress);
        // Copies entries rather than keeping the caller's list, so the adapter sees a snapshot.
        if (arr.size() > 0) {
            arrData.addAll(arr);
        }
    }

    /**
     * The listener is stored before initView because the adapter is built with it; the spinner is
     * removed since the pager replaces it.
     */
    public void setInterface(WallpaperResult wallpaperResult) {
        this.wallpaperResult = wallpaperResult;
        removeView(progressBar);
        initView();
    }

    private void initView() {
        ActivityWallpaper context = (ActivityWallpaper) getContext();
        // Once the activity is destroyed nothing is built, and the view stays empty.
        if (!context.isDestroyed()) {
            int sizeTablayout = getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tabParams.weight = 1;
            LinearLayout panel = makeL(0);
            ViewPager viewPager = new ViewPager(getContext());
            // A ViewPager fed by a fragment adapter needs a view id so the fragment manager can
            // place page fragments in it.
            viewPager.setId(123);
            int color = getResources().getColor(R.color.black);
            Drawable drawable = panel.getBackground();
            // SRC_ATOP paints black only where the background already has pixels, keeping its
            // shape.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            panel.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            AdapterPagerWallpaper adapterPagerMain = new AdapterPagerWallpaper(context.getSupportFragmentManager(), arrData, wallpaperResult);
            viewPager.setAdapter(adapterPagerMain);
        }
    }

}
