package com.dortanix.widget.view.folder;

import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.view.page.app.ViewApp;

/**
 * What an open ViewFolder asks of its owner: remove, open or show the menu of an app, and start a
 * drag.
 */
public interface FolderResult {
    void onDelApp(ItemApplication itemApplication);

    void onOpenApp(ItemApplication itemApplication);

    void onLongApp(ViewApp viewApp);

    void onStartDrag();
}
