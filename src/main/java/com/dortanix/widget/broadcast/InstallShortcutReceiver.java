/*
 * Builds a home-screen app item from the broadcast's target intent and picks its icon in this
 * order: a bitmap extra, then an icon resource from another package, then the target package's own
 * icon, then the system default. It then renders the icon into a square PNG in the app's files and
 * hands the item to the running home screen's viewOrg. The work relies on
 * HomeActivity.getInstance() returning a live home screen.
 */
package com.dortanix.widget.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.dortanix.widget.HomeActivity;
import com.dortanix.widget.itemapp.ItemApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a legacy INSTALL_SHORTCUT broadcast (name, launch intent, icon) and puts the shortcut on
 * the home screen as an app item that starts that intent.
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent target = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        HomeActivity home = HomeActivity.getInstance();
        // Without a target intent or a running home screen with its view, the broadcast is
        // dropped, not kept for later.
        if (target == null || home == null || home.viewOrg == null) return;
        String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        ItemApplication app = makeItem(name, target);
        Drawable icon = null;
        Parcelable bm = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        Parcelable res = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // A bitmap extra wins over an icon resource. The resource name is a full
        // "package:type/name" name, so getIdentifier needs no type or package. If either lookup
        // fails, icon stays null and the fallback below runs.
        if (bm instanceof Bitmap) {
            icon = new BitmapDrawable(context.getResources(), (Bitmap) bm);
        } else if (res instanceof Intent.ShortcutIconResource) {
            try {
                Intent.ShortcutIconResource r = (Intent.ShortcutIconResource) res;
                android.content.res.Resources resources = context.getPackageManager().getResourcesForApplication(r.packageName);
                icon = resources.getDrawable(resources.getIdentifier(r.resourceName, null, null), null);
            } catch (PackageManager.NameNotFoundException | android.content.res.Resources.NotFoundException ignored) {
            }
        }
        if (icon == null) {
            try {
                // A shortcut whose intent has neither component nor package gets pkg "", so this
                // lookup throws and the default activity icon is used.
                icon = context.getPackageManager().getApplicationIcon(app.getPkg());
            } catch (Exception e) {
                icon = context.getPackageManager().getDefaultActivityIcon();
            }
        }
        app.setIcon(icon);
        // The icon is kept as a file so the shortcut shows it again after a restart.
        int size = context.getResources().getDisplayMetrics().widthPixels * 15 / 100;
        // The side is 15% of screen width, e.g. 1080 px gives a 162 by 162 px bitmap, whatever the
        // icon's own size.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        // The timestamp gives each shortcut its own file. If writing fails, setPathIcon is skipped
        // and the item keeps only the in-memory icon set above.
        File file = new File(context.getFilesDir(), "shortcut_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            app.setPathIcon(file.getPath());
        } catch (IOException ignored) {
        }
        home.viewOrg.addShortcut(app);
    }

    /** The item of a shortcut: its name, the target's package and class, and the intent itself. */
    public static ItemApplication makeItem(String name, Intent target) {
        // The package comes from the component, else from the intent's package, else is "". The
        // class is "" when there is no component. toUri(0) is the same form
        // UninstallShortcutReceiver builds to find the shortcut again.
        String pkg = target.getComponent() != null ? target.getComponent().getPackageName() : target.getPackage();
        String cls = target.getComponent() != null ? target.getComponent().getClassName() : "";
        ItemApplication app = new ItemApplication(name, pkg == null ? "" : pkg, cls, 0);
        app.setIntentShortcut(target.toUri(0));
        return app;
    }
}
