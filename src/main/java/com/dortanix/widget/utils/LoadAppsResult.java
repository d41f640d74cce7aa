package com.dortanix.widget.utils;

import com.dortanix.widget.itemapp.ItemApplication;

import java.util.ArrayList;

/**
 * Receives the launchable apps split into shown and hidden ones.
 */
public interface LoadAppsResult {
    void onListenApps(ArrayList<ItemApplication> arrShow, ArrayList<ItemApplication> arrHide);
}
