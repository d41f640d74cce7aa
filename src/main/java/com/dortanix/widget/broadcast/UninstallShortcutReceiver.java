package com.dortanix.widget.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortanix.widget.HomeActivity;

/**
 * Takes a legacy UNINSTALL_SHORTCUT broadcast and removes the home-screen shortcut with the same
 * launch intent.
 */
public class UninstallShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent target = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        HomeActivity home = HomeActivity.getInstance();
        if (target != null && home != null && home.viewOrg != null) {
            home.viewOrg.removeShortcut(target.toUri(0));
        }
    }
}
