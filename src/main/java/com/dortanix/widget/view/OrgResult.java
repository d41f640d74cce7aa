/*
 * Callbacks through which ViewOrg hands work to the activity that hosts it, such as binding and
 * freeing system widgets, picking photos, voice input, the app password check and receiving the
 * widget picker.
 */
package com.dortanix.widget.view;

import android.appwidget.AppWidgetProviderInfo;

import com.dortanix.widget.view.page.app.ViewWidgetSystem;
import com.dortanix.widget.widget.view.ViewPickWidget;

/**
 * What ViewOrg asks of the activity that hosts it.
 */
public interface OrgResult {
    void onRequestWidgetSystem(AppWidgetProviderInfo info);

    void updateWidgetSystem(ViewWidgetSystem widgetSystem);

    void removeWidgetSystem(int widgetId);

    void onPickPhoto(int typePhoto);

    void onPickPhotoBg(int requestCode, int typePhoto);

    void onRequestVoice();

    void requestWidget(ViewPickWidget pick);

    void requestPassApp();

    void onLoadAppComplete();

    void onDownloadAnim();

    void updateNotification();

    void gotoPremium(int status);
}
