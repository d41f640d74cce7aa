package com.dortanix.widget.view.page.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanix.widget.R;
import com.dortanix.widget.custom.TextM;
import com.dortanix.widget.itemapp.BaseItem;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.dortanix.widget.utils.MyShare;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An app or folder cell: the icon with its label below.
 */
public class ViewApp extends BaseView {
    public final ImageView imIcon;
    public final TextView tvLabel;

    public ViewApp(Context context) {
        super(context);
        int w = getResources().getDisplayMetrics().widthPixels;
        imIcon = new ImageView(context);
        imIcon.setId(1);
        imIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams pIcon = new LayoutParams(w * 15 / 100, w * 15 / 100);
        pIcon.addRule(CENTER_HORIZONTAL);
        pIcon.topMargin = w * 2 / 100;
        addView(imIcon, pIcon);
        tvLabel = new TextM(context);
        tvLabel.setSingleLine();
        tvLabel.setEllipsize(TextUtils.TruncateAt.END);
        tvLabel.setGravity(Gravity.CENTER);
        LayoutParams pLabel = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pLabel.addRule(BELOW, imIcon.getId());
        pLabel.topMargin = w / 100;
        addView(tvLabel, pLabel);
        changeLabelColor(MyShare.getColorLabel(context));
        changeLabelSize(MyShare.getSizeLabel(context));
        changeSizeIcon(MyShare.getSizeIcon(context));
    }

    @Override
    public void setApps(BaseItem apps) {
        super.setApps(apps);
        updateLabel();
        if (apps instanceof ItemApplication) {
            showIcon();
        } else if (apps instanceof ItemFolder) {
            makeIconFolder();
        }
        showNotification();
    }

    /**
     * The user's picture when one is set and readable, else the app's own icon.
     */
    public void showIcon() {
        ItemApplication app = (ItemApplication) apps;
        Bitmap bm = app.getPathIcon() == null ? null : BitmapFactory.decodeFile(app.getPathIcon());
        if (bm != null) {
            imIcon.setImageBitmap(bm);
        } else {
            imIcon.setImageDrawable(app.getIcon());
        }
    }

    @Override
    public void updateLabel() {
        String label = apps.getLabel();
        if (apps instanceof ItemApplication && ((ItemApplication) apps).getLabelChange() != null) {
            label = ((ItemApplication) apps).getLabelChange();
        }
        tvLabel.setText(label);
    }

    @Override
    public void changeLabelColor(int color) {
        tvLabel.setTextColor(color);
    }

    @Override
    public void changeLabelSize(float percent) {
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels * percent / 100);
    }

    /**
     * percent of the normal icon, which is 15% of the screen width.
     */
    public void changeSizeIcon(float percent) {
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 15f / 100 * percent / 100);
        imIcon.getLayoutParams().width = size;
        imIcon.getLayoutParams().height = size;
        imIcon.requestLayout();
    }

    // Folder parts.
    private Bitmap bgFolder;
    private boolean themeFolder = MyShare.getTheme(getContext());
    private int numIcon = 3;

    /**
     * Lifts the icon for a drag: the system draws its shadow under the finger and the cell stays
     * empty (invisible) until the drop puts it back.
     */
    public void startDrag() {
        startDragAndDrop(null, new DragShadowBuilder(this), this, 0);
        setVisibility(INVISIBLE);
    }

    /**
     * bitmap is the wallpaper at mdpi bitmap px per screen px, spread over allPage pages; the part
     * behind this folder's icon on page becomes the icon's background. numIcon: icons per row.
     */
    public void makeBgFolder(Bitmap bitmap, int page, int allPage, float mdpi, int numIcon) {
        this.numIcon = numIcon;
        int sw = getResources().getDisplayMetrics().widthPixels;
        int size = sw * 15 / 100;
        float offset = allPage > 1 ? page * Math.max(0, bitmap.getWidth() / mdpi - sw) / (allPage - 1) : 0;
        int x = (int) ((offset + getTranX() + (sw * 23 / 100 - size) / 2f) * mdpi);
        int y = (int) ((getTranY() + sw * 2 / 100f) * mdpi);
        int s = (int) (size * mdpi);
        x = Math.max(0, Math.min(x, bitmap.getWidth() - s));
        y = Math.max(0, Math.min(y, bitmap.getHeight() - s));
        bgFolder = s > 0 && s <= bitmap.getWidth() && s <= bitmap.getHeight() ? Bitmap.createBitmap(bitmap, x, y, s, s) : null;
        makeIconFolder();
    }

    /** The folder's icon: its first apps' icons, numIcon a row, on a rounded background. */
    public void makeIconFolder() {
        int size = getResources().getDisplayMetrics().widthPixels * 15 / 100;
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF all = new RectF(0, 0, size, size);
        if (bgFolder != null) {
            paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bgFolder, size, size, true), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(all, size / 4f, size / 4f, paint);
            paint.setShader(null);
        }
        paint.setColor(themeFolder ? Color.parseColor("#99FFFFFF") : Color.parseColor("#99333333"));
        canvas.drawRoundRect(all, size / 4f, size / 4f, paint);
        float pad = size / 10f, cell = (size - 2 * pad) / numIcon, in = cell / 10;
        ArrayList<ItemApplication> contents = ((ItemFolder) apps).getContents();
        for (int i = 0; i < contents.size() && i < numIcon * numIcon; i++) {
            ItemApplication app = contents.get(i);
            RectF r = new RectF(pad + (i % numIcon) * cell + in, pad + (i / numIcon) * cell + in, 0, 0);
            r.right = r.left + cell - 2 * in;
            r.bottom = r.top + cell - 2 * in;
            Bitmap own = app.getPathIcon() == null ? null : BitmapFactory.decodeFile(app.getPathIcon());
            if (own != null) {
                canvas.drawBitmap(own, null, r, paint);
            } else if (app.getIcon() != null) {
                // The drawable is shared with the app's own views, so its bounds are put back.
                Rect old = app.getIcon().copyBounds();
                app.getIcon().setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                app.getIcon().draw(canvas);
                app.getIcon().setBounds(old);
            }
        }
        imIcon.setImageBitmap(bm);
    }

    public void changeTheme(boolean theme) {
        themeFolder = theme;
        makeIconFolder();
    }

    public void removeAppInFolder(String pkg, String cls) {
        if (((ItemFolder) apps).removeApp(pkg, cls)) afterRemoveInFolder();
    }

    public void removeAppInFolder(String pkg) {
        boolean removed = false;
        for (ItemApplication app : new ArrayList<>(((ItemFolder) apps).getContents())) {
            if (app.getPkg().equals(pkg)) removed |= ((ItemFolder) apps).removeApp(pkg, app.getClassName());
        }
        if (removed) afterRemoveInFolder();
    }

    /** A folder left with one app turns into that app; an empty one is taken off its page. */
    private void afterRemoveInFolder() {
        ArrayList<ItemApplication> contents = ((ItemFolder) apps).getContents();
        if (contents.size() == 1) setApps(contents.get(0));
        else if (contents.isEmpty()) itemTouchResult.onDelApp(this, apps);
        else makeIconFolder();
    }

    public void updateAppInFolder(ItemApplication app) {
        ArrayList<ItemApplication> contents = ((ItemFolder) apps).getContents();
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).getPkg().equals(app.getPkg()) && contents.get(i).getClassName().equals(app.getClassName())) {
                contents.set(i, app);
            }
        }
        makeIconFolder();
    }

    // Badge parts.

    /**
     * The latest notification count of each package, kept once for all icons so that an icon or
     * folder built later shows its count at once (a folder sums those of its apps).
     */
    private static final HashMap<String, Integer> counts = new HashMap<>();
    public TextView tvNotification;

    public void changeNotification(String pkg, int count) {
        counts.put(pkg, count);
        showNotification();
    }

    public void removeNotification() {
        counts.clear();
        showNotification();
    }

    /** A red badge with the count of this app, or the sum over a folder's apps; none at 0. */
    public void showNotification() {
        int count = 0;
        if (apps instanceof ItemApplication) {
            count = counts.getOrDefault(((ItemApplication) apps).getPkg(), 0);
        } else if (apps instanceof ItemFolder) {
            for (ItemApplication app : ((ItemFolder) apps).getContents()) {
                count += counts.getOrDefault(app.getPkg(), 0);
            }
        }
        if (tvNotification == null) {
            if (count == 0) return;
            int size = getResources().getDisplayMetrics().widthPixels * 5 / 100;
            tvNotification = new TextView(getContext());
            tvNotification.setBackgroundResource(R.drawable.ic_bg_tv_notification);
            tvNotification.setTextColor(Color.WHITE);
            tvNotification.setGravity(Gravity.CENTER);
            tvNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.6f);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(ALIGN_TOP, imIcon.getId());
            params.addRule(ALIGN_RIGHT, imIcon.getId());
            params.topMargin = params.rightMargin = -size / 3;
            addView(tvNotification, params);
        }
        tvNotification.setText(String.valueOf(count));
        tvNotification.setVisibility(count == 0 ? GONE : VISIBLE);
    }
}
