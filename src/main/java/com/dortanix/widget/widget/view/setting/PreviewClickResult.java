package com.dortanix.widget.widget.view.setting;

/**
 * A tap on a row of the widget picker: a built-in widget or an app offering system widgets.
 */
public interface PreviewClickResult {
    void onItemWidgetClick(ItemWidgetPreview itemWidgetPreview);
}
