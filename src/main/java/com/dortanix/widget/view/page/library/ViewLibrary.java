package com.dortanix.widget.view.page.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanix.widget.R;
import com.dortanix.widget.item.ItemCategory;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.view.page.app.ItemTouchResult;
import com.dortanix.widget.view.page.app.ViewApp;

import java.util.ArrayList;

/**
 * One App Library tile: three app icons and a fourth cell (the fourth app, or a folder of the
 * rest showing the next four), with the category name under it. The cells are the home screen's
 * own icons: a tap opens the app, or the folder of the rest. The suggestion tile (no category)
 * holds the apps opened last.
 */
public class ViewLibrary extends LinearLayout {
    private ItemCategory mItemCategory;
    private final ArrayList<ItemApplication> mArrApp = new ArrayList<>();
    private final ViewApp[] mViews = new ViewApp[4];
    private final LinearLayout mLlBox;
    private final TextView mTvName;

    public ViewLibrary(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int w = getResources().getDisplayMetrics().widthPixels;
        int box = 2 * w / 5;
        mLlBox = new LinearLayout(context);
        mLlBox.setOrientation(VERTICAL);
        mLlBox.setPadding(box / 20, box / 20, box / 20, box / 20);
        addView(mLlBox, box, box);
        for (int r = 0; r < 2; r++) {
            LinearLayout row = new LinearLayout(context);
            mLlBox.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int c = 0; c < 2; c++) {
                FrameLayout cell = new FrameLayout(context);
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                ViewApp v = new ViewApp(context);
                v.tvLabel.setVisibility(GONE);
                v.changeSizeIcon(100);
                cell.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mViews[r * 2 + c] = v;
            }
        }
        mTvName = new TextView(context);
        mTvName.setGravity(Gravity.CENTER);
        mTvName.setSingleLine(true);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 3.4f / 100);
        // the name fills the rest of the tile, so tiles line up however their parent aligns them
        addView(mTvName, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        changeTheme();
        fill();
    }

    public void changeColorLabel(int color) {
        mTvName.setTextColor(color);
    }

    /** The suggestion tile: empty until apps are opened. */
    public void setData(ItemTouchResult itemTouchResult) {
        mTvName.setText(R.string.suggestions);
        for (ViewApp v : mViews) v.setItemTouchResult(itemTouchResult);
    }

    public void setData(ItemTouchResult itemTouchResult, ItemCategory itemCategory, ArrayList<ItemApplication> arrApp) {
        mItemCategory = itemCategory;
        mTvName.setText(itemCategory.getName());
        for (ViewApp v : mViews) v.setItemTouchResult(itemTouchResult);
        for (ItemApplication app : arrApp) {
            if (app.getCategory() == itemCategory.getCategory()) mArrApp.add(app);
        }
        fill();
    }

    public ItemCategory getItemCategory() {
        return mItemCategory;
    }

    public void hideApp(String pkg, String cls) {
        mArrApp.removeIf(a -> a.getPkg().equals(pkg) && a.getClassName().equals(cls));
        fill();
    }

    public void removeApp(String pkg) {
        mArrApp.removeIf(a -> a.getPkg().equals(pkg));
        fill();
    }

    /** Put first, unless the tile holds it already. */
    public void addApp(ItemApplication app) {
        if (indexOf(app.getPkg(), app.getClassName()) < 0) mArrApp.add(0, app);
        fill();
    }

    /** Takes the new item in place of the old one of the same activity. */
    public void updateApplication(ItemApplication app) {
        int i = indexOf(app.getPkg(), app.getClassName());
        if (i >= 0) {
            mArrApp.set(i, app);
            fill();
        }
    }

    /** The suggestion tile: the app just opened goes first; seven at most are kept. */
    public void updateAppSave(ItemApplication app) {
        int i = indexOf(app.getPkg(), app.getClassName());
        if (i >= 0) mArrApp.remove(i);
        mArrApp.add(0, app);
        if (mArrApp.size() > 7) mArrApp.remove(7);
        fill();
    }

    public void changeIcon(int type, String pkg, String cls, String path) {
        int i = indexOf(pkg, cls);
        if (i >= 0) {
            mArrApp.get(i).setPathIcon(path);
            mArrApp.get(i).setAppIconChange(type);
            fill();
        }
    }

    public void changeLabel(String pkg, String cls, String label) {
        int i = indexOf(pkg, cls);
        if (i >= 0) mArrApp.get(i).setLabelChange(label);
    }

    public void changeTheme() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(MyShare.getTheme(getContext()) ? 0x99FFFFFF : 0x66000000);
        bg.setCornerRadius(getResources().getDisplayMetrics().widthPixels * 5f / 100);
        mLlBox.setBackground(bg);
    }

    public void screenOn() {
        fill();
    }

    private int indexOf(String pkg, String cls) {
        for (int i = 0; i < mArrApp.size(); i++) {
            if (mArrApp.get(i).getPkg().equals(pkg) && mArrApp.get(i).getClassName().equals(cls)) return i;
        }
        return -1;
    }

    private void fill() {
        for (int i = 0; i < 4; i++) {
            ViewApp v = mViews[i];
            v.setVisibility(i < mArrApp.size() ? VISIBLE : INVISIBLE);
            if (i == 3 && mArrApp.size() > 4) {
                ItemFolder folder = new ItemFolder(null, mTvName.getText().toString());
                for (int j = 3; j < mArrApp.size(); j++) folder.add(mArrApp.get(j));
                v.setApps(folder);
                // two icons a row; no wallpaper part behind it, the tile has its own background
                v.makeBgFolder(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 0, 1, 1, 2);
            } else if (i < mArrApp.size()) {
                v.setApps(mArrApp.get(i));
            }
        }
    }
}
