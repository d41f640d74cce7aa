package com.dortanix.widget.view.page.library;

import com.dortanix.widget.itemapp.ItemApplication;

/**
 * The home screen's answer to a tap on an app in the App Library (a tile or the search list).
 */
public interface PageLibraryResult {
    void onOpenApp(ItemApplication app);
}
