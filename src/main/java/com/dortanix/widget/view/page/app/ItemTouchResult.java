package com.dortanix.widget.view.page.app;

import com.dortanix.widget.itemapp.BaseItem;
import com.dortanix.widget.itemapp.ItemWidget;

/**
 * What the icons and widgets of a page report to the view that holds the page.
 */
public interface ItemTouchResult {
    void onDelApp(BaseView baseView, BaseItem item);

    void onOpenFolder(ViewApp viewApp);

    void onTouchDown(BaseView view);

    void onDelWidget(ItemWidget itemWidget);

    void onDrop(ViewApp viewApp);

    void onDragEnd();

    void onDragExit(ViewApp viewApp);

    void onDragEnter(ViewApp viewApp);

    void delWidgetSystemWithRemoveApp(int systemId);

    void updateWidgetSystem(ViewWidgetSystem viewWidgetSystem);

    void getBgFolder(ViewApp view);
}
