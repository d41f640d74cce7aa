/*
 * Builds and shows the long-press menu for one app as a full-screen layer holding a card of rows.
 * The constructor asks LauncherApps for the app's shortcuts, adds one row per shortcut and a final
 * remove row, then places the card next to the anchor icon using the window positions of both
 * views. Tapping a row closes the layer, then starts the shortcut or the uninstall screen. Tapping
 * the layer outside the card also closes it.
 */
package com.dortanix.widget.view.longapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortanix.widget.R;
import com.dortanix.widget.item.ItemShortcut;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.view.longapp.custom.ViewItemShortcut;

import java.util.List;

/**
 * The long-press menu of an app: the app's shortcuts (LauncherApps) and "remove app", in a card
 * by the icon over a full-screen layer; a tap outside the card closes it.
 */
public class ViewLongApp extends RelativeLayout implements ViewItemShortcut.ShortcutResult {
    private final ItemApplication app;
    private final LinearLayout card;

    /** anchor is the pressed icon, parent the view this menu is added to (MATCH_PARENT). */
    public ViewLongApp(Context context, ItemApplication app, View anchor, View parent) {
        super(context);
        this.app = app;
        int sw = getResources().getDisplayMetrics().widthPixels;
        setOnClickListener(v -> close());
        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // The card is clickable, so taps on it stop here and never reach the layer's close
        // listener.
        card.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(MyShare.getTheme(context) ? Color.parseColor("#F2FFFFFF") : Color.parseColor("#F2333333"));
        bg.setCornerRadius(sw * 3f / 100);
        card.setBackground(bg);
        for (ItemShortcut item : getShortcuts()) addRow(item);
        addRow(new ItemShortcut(R.string.remove_app, R.drawable.ic_remove));

        int[] a = new int[2], p = new int[2];
        anchor.getLocationInWindow(a);
        parent.getLocationInWindow(p);
        // The anchor's position in the parent's coordinates is the difference of the two window
        // positions.
        int left = a[0] - p[0], top = a[1] - p[1];
        LayoutParams params = new LayoutParams(sw * 60 / 100, LayoutParams.WRAP_CONTENT);
        // The clamp leaves at least 4% of the width free on each side of the 60% wide card: with
        // sw = 1000 and left = 700, the margin becomes 360 and the card spans 360 to 960.
        params.leftMargin = Math.max(sw * 4 / 100, Math.min(left, sw * 36 / 100));
        // Below the icon in the upper half of the screen, above it in the lower half.
        if (top + anchor.getHeight() / 2 > parent.getHeight() / 2) {
            params.addRule(ALIGN_PARENT_BOTTOM);
            // This margin makes the card's bottom edge meet the icon's top edge.
            params.bottomMargin = parent.getHeight() - top;
        } else {
            params.topMargin = top + anchor.getHeight();
        }
        addView(card, params);
    }

    private void addRow(ItemShortcut item) {
        ViewItemShortcut row = new ViewItemShortcut(getContext());
        // Only rows whose setData returns true are added, each 12% of the screen width tall.
        if (row.setData(item, this)) {
            card.addView(row, LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels * 12 / 100);
        }
    }

    /** The app's shortcuts; none when the system does not let this launcher read them. */
    private ItemShortcut[] getShortcuts() {
        // The LauncherApps shortcut query exists from API 25, so older systems show only the
        // remove row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return new ItemShortcut[0];
        try {
            LauncherApps launcherApps = (LauncherApps) getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setPackage(app.getPkg())
                    .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            List<ShortcutInfo> list = launcherApps.getShortcuts(query, Process.myUserHandle());
            if (list == null) return new ItemShortcut[0];
            ItemShortcut[] items = new ItemShortcut[list.size()];
            for (int i = 0; i < list.size(); i++) {
                android.graphics.drawable.Drawable icon = null;
                try {
                    icon = launcherApps.getShortcutIconDrawable(list.get(i), getResources().getDisplayMetrics().densityDpi);
                } catch (Exception ignored) {
                }
                // A shortcut whose icon fails to load is still listed, with a null icon.
                items[i] = new ItemShortcut(list.get(i), icon);
            }
            return items;
        } catch (SecurityException | IllegalStateException e) {
            return new ItemShortcut[0];
        }
    }

    /** A shortcut row starts the shortcut; the remove row asks the system to uninstall the app. */
    @Override
    public void onItemShortcutClick(ItemShortcut itemShortcut) {
        // Closing comes first, so the menu goes away even when starting the shortcut or the
        // uninstall screen throws, and such failures are ignored.
        close();
        try {
            // A row with no ShortcutInfo is taken as the remove row.
            if (itemShortcut.getShortcutInfo() != null) {
                ((LauncherApps) getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE))
                        .startShortcut(itemShortcut.getShortcutInfo(), null, null);
            } else {
                getContext().startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPkg())));
            }
        } catch (Exception ignored) {
        }
    }

    public void close() {
        // Once the layer is detached this does nothing, so a second call is harmless.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
