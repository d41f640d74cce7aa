/*
 * Listens to the system's notifications and keeps a per-package count of the active ones. countAll
 * rebuilds the counts and saves them on every call. send broadcasts locally, only while badges are
 * enabled. Full refreshes go out when the listener connects or a home screen asks. A posted or
 * removed notification sends one package's new count.
 */
package com.dortanix.widget.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortanix.widget.item.ItemCountNotification;
import com.dortanix.widget.utils.MyShare;

import java.util.ArrayList;

/**
 * The app's notification listener: counts the notifications of each package, saves the counts
 * and, while badges are enabled, sends them to the home screen for the icon badges.
 */
public class NotificationService extends NotificationListenerService {

    /**
     * A home screen asking for the counts (action_notification, data_service 3) and badges being
     * turned on (change_notification, action_data 6) are both answered with every count.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both requests arrive on this receiver's two actions and are told apart by their
            // extras only.
            if (intent.getIntExtra("data_service", -1) == 3 || intent.getIntExtra("action_data", -1) == 6) {
                countAll();
                send(1, null, 0);
            }
        }
    };

    @Override
    public void onListenerConnected() {
        IntentFilter filter = new IntentFilter("com.dortanix.widget.action_notification");
        filter.addAction("com.dortanix.widget.change_notification");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Counts are refreshed right away so a home screen gets badges as soon as the listener
        // connects.
        countAll();
        send(1, null, 0);
    }

    @Override
    public void onListenerDisconnected() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        update(sbn.getPackageName());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        update(sbn.getPackageName());
    }

    /**
     * The count stays 0 when the package has no active notification left, so removing its last one
     * clears the badge.
     */
    private void update(String pkg) {
        int count = 0;
        for (ItemCountNotification item : countAll()) {
            if (item.pkg.equals(pkg)) {
                count = item.count;
            }
        }
        send(3, pkg, count);
    }

    /** Counts the active notifications per package and saves the counts. */
    private ArrayList<ItemCountNotification> countAll() {
        ArrayList<ItemCountNotification> items = new ArrayList<>();
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                ItemCountNotification found = null;
                // Each package gets one entry: a later notification from it bumps that entry
                // instead of adding another.
                for (ItemCountNotification item : items) {
                    if (item.pkg.equals(sbn.getPackageName())) {
                        found = item;
                    }
                }
                if (found == null) {
                    items.add(new ItemCountNotification(sbn.getPackageName(), 1));
                } else {
                    found.count++;
                }
            }
        }
        // The counts are saved even when nothing is active, so the stored list becomes empty
        // rather than stale.
        MyShare.putDataNotification(this, items);
        return items;
    }

    /**
     * Action 1 is a full refresh with no package; action 3 carries one package and its count under
     * data_id_notification. With badges off nothing is sent, though counts are still saved.
     */
    private void send(int actionData, String pkg, int count) {
        if (MyShare.enableBadges(this)) {
            Intent intent = new Intent("com.dortanix.widget.change_notification");
            intent.putExtra("action_data", actionData);
            if (pkg != null) {
                intent.putExtra("data_pkg", pkg);
                intent.putExtra("data_id_notification", count);
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
