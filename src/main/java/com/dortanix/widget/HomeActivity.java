/*
 * Runs the home screen: it builds a ViewOrg inside a RelativeLayout, gives it the orgResult
 * callback object, and passes system events, activity results and app widget hosting back into it.
 * ViewOrg asks for work through orgResult, such as binding widgets, picking photos, voice input
 * and animation downloads, and the activity answers mostly through startActivityForResult.
 * onActivityResult then sends each result back to ViewOrg according to its request code. Receivers
 * registered in onCreate forward screen, time, wallpaper, package, shortcut and settings
 * broadcasts, and onDestroy unregisters them. Fields such as pathImage, sizePickImage,
 * posDownload, screenOn and onShowHome carry state between these paths.
 */
package com.dortanix.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortanix.widget.broadcast.InstallShortcutReceiver;
import com.dortanix.widget.broadcast.UninstallShortcutReceiver;
import com.dortanix.widget.dialog.DialogLoad;
import com.dortanix.widget.item.ItemCountNotification;
import com.dortanix.widget.item.ItemDownload;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.itemapp.widget.ItemWidgetSystem;
import com.dortanix.widget.service.FileDownloadService;
import com.dortanix.widget.ui.lockapp.ActivityRequestPass;
import com.dortanix.widget.utils.ActionUtils;
import com.dortanix.widget.utils.CheckUtils;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.utils.OtherUtils;
import com.dortanix.widget.view.OrgResult;
import com.dortanix.widget.view.ViewOrg;
import com.dortanix.widget.view.page.app.ViewWidgetSystem;
import com.dortanix.widget.widget.WidgetHost;
import com.dortanix.widget.widget.WidgetView;
import com.dortanix.widget.widget.view.ViewPickWidget;
import com.yalantis.ucrop.UCrop;

import com.dortanix.widget.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class HomeActivity extends BaseActivity {
    /**
     * Shared progress dialog: loadApps gets it in onCreate, the animation download chain writes
     * progress into it, and several callbacks cancel it once their work ends.
     */
    public DialogLoad dialogLoad;
    public ViewOrg viewOrg;
    public Uri mWallpaperImg = null;
    /**
     * Target file of the crop now in progress. It is set when a pick or avatar result starts UCrop
     * and read back when the UCrop.REQUEST_CROP result arrives.
     */
    private String pathImage;
    /**
     * sizePickImage holds the photo type from the last pick request and chooses the crop shape.
     * status holds the last value passed to gotoPremium, and requestCode 52 reuses it.
     */
    public int sizePickImage, status;
    /**
     * screenOn is false between the screen-off and screen-on broadcasts, and time ticks are
     * ignored while it is false. onShowHome is true between onResume and onPause, and while it is
     * true a screen-off does not call screenTurnOff.
     */
    public boolean screenOn, onShowHome;
    //widget
    public AppWidgetHost appWidgetHost;
    /**
     * Both widget fields stay null until initWidget runs near the end of onCreate, which is why
     * the orgResult widget callbacks check appWidgetHost first.
     */
    public AppWidgetManager appWidgetManager;
    /**
     * Created in onCreate and used only to post and cancel the delayed rPause.
     */
    private Handler handler;
    /**
     * Index into the list that startDownloadAnimation is working through. onDownloadAnim resets it
     * to 0, and each finished or failed download moves it forward by one.
     */
    public int posDownload;

    /**
     * Downloads the zip for list[posDownload], unzips it into a folder named after the item and
     * deletes the zip. Both the completed and the failed callback start the next item, so one
     * failure does not stop the chain. With 3 items the downloads run for indexes 0, 1 and 2, and
     * after the third callback posDownload is 3, which equals the size, so the dialog closes.
     */
    public void startDownloadAnimation(final ArrayList<ItemDownload> list) {
        final ItemDownload item = list.get(posDownload);
        String path = OtherUtils.makePathAnimWidget(HomeActivity.this);
        // The remote URL is a fixed base with item.getData() appended. The local zip is named
        // after item.getName() inside the animation folder from makePathAnimWidget.
        final FileDownloadService.DownloadRequest request = new FileDownloadService.DownloadRequest("https://dl.dropboxusercontent.com/s/" + item.getData(), path + "/" + item.getName() + ".zip");
        request.setRequiresUnzip(true);
        request.setDeleteZipAfterExtract(true);
        request.setUnzipAtFilePath(path + "/" + item.getName());

        FileDownloadService.FileDownloader.getInstance(request, new FileDownloadService.OnDownloadStatusListener() {
            @Override
            public void onDownloadProgress(int progress) {
                // This is the int overload, so the dialog shows a progress number.
                // onDownloadStarted passes the item name instead.
                dialogLoad.setText(progress);
            }

            @Override
            public void onDownloadStarted() {
                dialogLoad.setText(item.getName());
            }

            @Override
            public void onDownloadCompleted() {
                posDownload++;
                if (posDownload < list.size()) {
                    startDownloadAnimation(list);
                } else {
                    if (dialogLoad.isShowing()) {
                        dialogLoad.cancel();
                    }
                }
            }

            @Override
            public void onDownloadFailed() {
                posDownload++;
                if (posDownload < list.size()) {
                    startDownloadAnimation(list);
                } else {
                    if (dialogLoad.isShowing()) {
                        dialogLoad.cancel();
                    }
                }
            }
        }).download(this);
    }

    /**
     * Set in onCreate to the most recently created instance. getInstance returns null until some
     * instance has run onCreate.
     */
    public static HomeActivity homeActivity;

    public static HomeActivity getInstance() {
        return homeActivity;
    }

    private void initWidget() {
        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // R.id.app_widget_host serves as the host id. startListening is called in onStart and
        // onResume, and stopListening only in onDestroy.
        appWidgetHost = new WidgetHost(getApplicationContext(), R.id.app_widget_host);
    }

    /**
     * ViewOrg calls back into the activity through this object. Many of its methods start an
     * activity whose result comes back in onActivityResult under a fixed request code.
     */
    private final OrgResult orgResult = new OrgResult() {

        @Override
        public void onRequestWidgetSystem(AppWidgetProviderInfo addWidgetInfo) {
            // Binding flow: the host allocates an id. If the system lets the app bind the provider
            // directly, configureWidget runs at once. Otherwise the bind screen opens with request
            // code 50, and its result goes to configureWidget as well.
            if (appWidgetHost != null) {
                // Get a new id for the widget that you will be placing.
                int appWidgetId = appWidgetHost.allocateAppWidgetId();
                // Ask the user for permission to bind the widget if it is not granted yet.
                if (!appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, addWidgetInfo.provider)) {
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, addWidgetInfo.provider);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, addWidgetInfo.getProfile());
                    startActivityForResult(intent, 50);
                } else {
                    // Configure widget
                    AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
                    configureWidget(HomeActivity.this, appWidgetId, info);
                }
            }
        }

        @Override
        public void updateWidgetSystem(ViewWidgetSystem widgetSystem) {
            if (appWidgetHost != null) {
                ItemWidgetSystem item = (ItemWidgetSystem) widgetSystem.getApps();
                // The id stored on the item is the widget id the host allocated, cast back to int.
                int appWidgetId = (int) item.getId();
                AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                // Instead of launching the intent which redirects you to the widget
                // configuration activity, add the host view to this activity
                WidgetView widgetView = (WidgetView) appWidgetHost.createView(getApplicationContext(), appWidgetId, appWidgetInfo);
                widgetView.setAppWidget(appWidgetId, appWidgetInfo);
                widgetSystem.addDataWidget(widgetView);

                // Worked example: if getSizeWidget returns 400 by 200, the options become min 100
                // by 50 and max 400 by 200.
                int[] sizeWg = OtherUtils.getSizeWidget(HomeActivity.this, item.getSizeView());
                Bundle myOptions = new Bundle();
                // The minimum size is a quarter of the widget's size.
                myOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, sizeWg[0] / 4);
                myOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, sizeWg[0]);
                myOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, sizeWg[1] / 4);
                myOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, sizeWg[1]);
                appWidgetManager.updateAppWidgetOptions(appWidgetId, myOptions);
                // Gives the widget host view the same swipe listener ViewOrg uses, so a swipe that
                // starts on a widget is handled like one anywhere else.
                widgetSystem.getAppWidgetHostView().setOnTouchListener(viewOrg.getOnSwipeTouchListener());
            }
        }

        @Override
        public void removeWidgetSystem(int widgetId) {
            if (appWidgetHost != null) {
                appWidgetHost.deleteAppWidgetId(widgetId);
            }
        }

        @Override
        public void onPickPhoto(int mTypePhoto) {
            sizePickImage = mTypePhoto;
            // Plain photo picks always use request code 3. Background picks pass their own code,
            // and 301 is the code that onActivityResult sends to the background folder.
            pickPhoto(3);
        }

        @Override
        public void onPickPhotoBg(int request, int mTypePhoto) {
            sizePickImage = mTypePhoto;
            pickPhoto(request);
        }

        @Override
        public void onRequestVoice() {
            ActionUtils.requestSound(HomeActivity.this);
        }

        @Override
        public void requestWidget(ViewPickWidget pick) {
            pick.requestWidget(viewOrg, appWidgetManager.getInstalledProviders());
        }

        @Override
        public void requestPassApp() {
            startActivityForResult(new Intent(HomeActivity.this, ActivityRequestPass.class), 53);
        }

        @Override
        public void onLoadAppComplete() {
            // Checks isDestroyed first, since this callback can arrive after the activity is gone
            // and dialogLoad is tied to it.
            if (!HomeActivity.this.isDestroyed()) {
                if (dialogLoad.isShowing()) {
                    dialogLoad.cancel();
                }
            }
        }

        @Override
        public void onDownloadAnim() {
            if (CheckUtils.isInternetAvailable(HomeActivity.this)) {
                dialogLoad.onShowDialog(R.string.downloading);
                // Resets the index before the item list is fetched. onAnimationItemsReady then
                // starts the chain from the first item, or closes the dialog when the list is
                // empty.
                posDownload = 0;
                OtherUtils.getItemAnimation(HomeActivity.this::onAnimationItemsReady);
            } else {
                Toast.makeText(HomeActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void updateNotification() {
            if (CheckUtils.isNotificationServiceRunning(HomeActivity.this)) {
                if (MyShare.enableBadges(HomeActivity.this)) {
                    // Sent only when the notification service is running and badges are enabled.
                    // data_service 3 is the request value carried to that listener.
                    Intent intent = new Intent("com.dortanix.widget.action_notification");
                    intent.putExtra("data_service", 3);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }
        }

        @Override
        public void gotoPremium(int status) {
            HomeActivity.this.status = status;
            // A status of 1 skips addWidget, but the widgets are refreshed through updateWidget
            // either way. A RESULT_OK under requestCode 52 takes this same path.
            if (status != 1) {
                viewOrg.addWidget();
            }
            updateWidget();
        }
    };

    /**
     * If the provider declares a configure activity, it starts with request code 51, and the
     * widget is added only when that result returns. Otherwise the widget is added at once.
     * Launching another app's configure activity can throw SecurityException, and in that case a
     * toast is shown and nothing is added.
     */
    public void configureWidget(BaseActivity activity, int appWidgetId, AppWidgetProviderInfo info) {
        if (info.configure != null) {
            try {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(info.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                activity.startActivityForResult(intent, 51);
            } catch (SecurityException ex) {
                Toast.makeText(activity, R.string.error_widget, Toast.LENGTH_SHORT).show();
            }
        } else {
            viewOrg.widgetSystemAdd(appWidgetId);
        }
    }

    /**
     * Uses the same screenTurnOn refresh that the screen-on broadcast triggers, and does nothing
     * until viewOrg exists.
     */
    public void updateWidget() {
        if (viewOrg != null) {
            viewOrg.screenTurnOn();
        }
    }

    /**
     * Method-reference target for OtherUtils.getItemAnimation in onDownloadAnim. An empty list has
     * nothing to download, so only the dialog closes.
     */
    public void onAnimationItemsReady(ArrayList<ItemDownload> items) {
        if (items.size() > 0) {
            startDownloadAnimation(items);
        } else {
            dialogLoad.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before anything else so getInstance already returns this activity while the views
        // below are built.
        homeActivity = this;
        ActionUtils.hideNavigation(this);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.parseColor("#01ffffff"));

        dialogLoad = new DialogLoad(this);
        RelativeLayout rlAll = new RelativeLayout(this);
        viewOrg = new ViewOrg(this);
        // The callback is attached before loadApps runs, so the dialog passed to loadApps can be
        // closed through onLoadAppComplete.
        viewOrg.setOrgResult(orgResult);
        viewOrg.loadApps(dialogLoad);
        viewOrg.setRlAll(rlAll);
        rlAll.addView(viewOrg, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(rlAll);
        // Receivers are registered before initWidget. handler is created last, and onPause and
        // onResume depend on it.
        listenAction();
        listenNotification();
        initWidget();
        handler = new Handler();
        screenOn = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a main intent that did not bring this activity to the front counts as a home press.
        // An intent that merely brought the activity forward from another task is ignored.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            int flag = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            if ((intent.getFlags() & flag) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
                if (viewOrg != null) {
                    viewOrg.homePress();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-applied each time focus returns, since other windows such as dialogs can reset
            // these flags. The navigation bar stays shown when the user chose so.
            ActionUtils.hideNavigation(this);
        }
    }

    /**
     * Registers brNotification with the local broadcast manager, so it hears only broadcasts sent
     * inside this process. onDestroy removes it the same way.
     */
    private void listenNotification() {
        if (!brNotification.isOrderedBroadcast()) {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("com.dortanix.widget.change_notification");
            LocalBroadcastManager.getInstance(this).registerReceiver(brNotification, localIntentFilter);
        }
    }


    private final BroadcastReceiver brNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("com.dortanix.widget.change_notification")) {
                        // action_data 1 reloads every stored count, 2 clears all badges, and 3
                        // updates a single package. A missing extra gives -1 and is ignored.
                        int action_data = intent.getIntExtra("action_data", -1);
                        if (action_data != -1) {
                            if (action_data == 1) {
                                ArrayList<ItemCountNotification> items = MyShare.getDataNotification(HomeActivity.this);
                                if (items != null && items.size() != 0) {
                                    for (ItemCountNotification item : items) {
                                        viewOrg.changeNotification(item.pkg, item.count);
                                    }
                                }
                            } else if (action_data == 2) {
                                viewOrg.removeAllNotification();
                            } else if (action_data == 3) {
                                String data_pkg = intent.getStringExtra("data_pkg");
                                // When the count extra is missing it defaults to 0 and is still
                                // applied to the named package.
                                int count = intent.getIntExtra("data_id_notification", 0);
                                if (data_pkg != null) {
                                    viewOrg.changeNotification(data_pkg, count);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (viewOrg != null) {
            viewOrg.onBackPress();
        }
    }

    /**
     * Posted 300 ms after onPause and cancelled by onResume. A pause followed by a resume within
     * that time never calls pauseAndResume(false).
     */
    private final Runnable rPause = new Runnable() {
        @Override
        public void run() {
            viewOrg.pauseAndResume(false);
        }
    };

    private final BroadcastReceiver receiverApp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && viewOrg != null && !isDestroyed()) {
                // Package broadcasts carry a package: URI, so the scheme-specific part is the
                // package name.
                final String packageName = intent.getData().getSchemeSpecificPart();
                final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                    //do nothing
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // An app update arrives as a removal and then an addition, both with
                    // EXTRA_REPLACING true. Only the addition is acted on, as updateApp.
                    if (!replacing) {
                        // package removed
                        viewOrg.removeApp(packageName);
                    }
                } else {
                    if (!replacing) {
                        // new app installed
                        viewOrg.addApp(packageName);
                    } else {
                        // app updated
                        viewOrg.updateApp(packageName);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver receiverWallpaper = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null || viewOrg == null) {
                return;
            }
            switch (action) {
                // Reached by the two wallpaper actions in the filter, which are the only
                // registered actions without a case of their own.
                default:
                    // wallpaper set or changed
                    viewOrg.loadWallpaper();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    screenOn = true;
                    if (!isDestroyed()) {
                        viewOrg.screenTurnOn();
                        viewOrg.updateTime();
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    screenOn = false;
                    if (!isDestroyed()) {
                        // While the home screen is visible (between onResume and onPause), a
                        // screen-off does not call screenTurnOff.
                        if (!onShowHome) {
                            viewOrg.screenTurnOff();
                        }
                    }
                    break;
                case Intent.ACTION_TIME_TICK:
                case Intent.ACTION_TIME_CHANGED:
                    // Time ticks while the screen is off are dropped. The screen-on case calls
                    // updateTime itself, so the clock catches up then.
                    if (screenOn) {
                        viewOrg.updateTime();
                    }
                    break;
                case "com.dortanix.widget.setting_change":
                    // The setting id arrives in data_id_notification. ids 4 to 8 need no package,
                    // while 0 to 3 need both data_pkg and data_class_name. The data_show_app extra
                    // changes type with the id: float for 4, boolean for 0, String for 1 and 2,
                    // and int for 3.
                    int id = intent.getIntExtra("data_id_notification", 0);
                    if (id == 4) {
                        float size = intent.getFloatExtra("data_show_app", -1);
                        // A missing size extra returns the default -1, which this check skips.
                        if (size != -1) {
                            viewOrg.changeSizeApp(size);
                        }
                    } else if (id == 5) {
                        viewOrg.changeTheme();
                    } else if (id == 6) {
                        viewOrg.changeLabelColor();
                    } else if (id == 7) {
                        if (viewOrg != null) {
                            viewOrg.changeNavigationBar();
                        }
                    } else if (id == 8) {
                        if (viewOrg != null) {
                            viewOrg.changePhone8();
                        }
                    } else {
                        String data_pkg = intent.getStringExtra("data_pkg");
                        String data_class = intent.getStringExtra("data_class_name");
                        if (data_pkg != null && data_class != null) {
                            if (id == 0) {
                                boolean isShowApp = intent.getBooleanExtra("data_show_app", false);
                                if (isShowApp) {
                                    viewOrg.addApp(data_pkg, data_class);
                                } else {
                                    viewOrg.hideApp(data_pkg, data_class);
                                }
                            } else if (id == 1) {
                                String label = intent.getStringExtra("data_show_app");
                                if (label != null && !label.isEmpty()) {
                                    viewOrg.changeLabel(data_pkg, data_class, label);
                                }
                            } else if (id == 2) {
                                String nameIcon = intent.getStringExtra("data_show_app");
                                int status = intent.getIntExtra("data_icon_change", 0);
                                viewOrg.changeIcon(status, data_pkg, data_class, nameIcon);
                            } else if (id == 3) {
                                // -3 is the default used when the extra is missing, so a library
                                // change is applied only when a status was sent.
                                int status = intent.getIntExtra("data_show_app", -3);
                                if (status != -3) {
                                    viewOrg.changeLibrary(data_pkg, data_class, status);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    private InstallShortcutReceiver installShortcutReceiver;
    private UninstallShortcutReceiver uninstallShortcutReceiver;

    /**
     * All five registrations share one try block. An exception partway through leaves the later
     * receivers unregistered, and for the shortcut receivers their fields stay null.
     */
    private void listenAction() {
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            intentFilter.addAction(Intent.ACTION_SET_WALLPAPER);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction("com.dortanix.widget.setting_change");
            // From API 33 this overload lets the receiver be marked not exported. Older versions
            // have no such flag and use the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiverWallpaper, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiverWallpaper, intentFilter);
            }
            IntentFilter packageIntentFilter = new IntentFilter();
            // Package broadcasts carry a package: data URI. A filter with no data scheme would not
            // match them.
            packageIntentFilter.addDataScheme("package");
            packageIntentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            registerReceiver(receiverApp, packageIntentFilter);
            // Register my receivers
            installShortcutReceiver = new InstallShortcutReceiver();
            registerReceiver(installShortcutReceiver, new IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT"));
            uninstallShortcutReceiver = new UninstallShortcutReceiver();
            registerReceiver(uninstallShortcutReceiver, new IntentFilter("com.android.launcher.action.UNINSTALL_SHORTCUT"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 53 and 52 are handled when the result is OK even if data is null, and they return
        // early so they never reach the data-based checks below.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 53) {
                viewOrg.openApp();
                return;
            } else if (requestCode == 52) {
                if (status != 1) {
                    viewOrg.addWidget();
                }
                updateWidget();
                return;
            }
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            // Code 1 is read as speech recognizer output. The first result is the top match, and
            // it fills the search text.
            if (requestCode == 1) {
                ArrayList<String> result = data.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS);
                if (result != null && result.size() != 0) {
                    String textSpeech = result.get(0);
                    if (textSpeech != null) {
                        viewOrg.getViewSearch().setTextSearch(textSpeech);
                    }
                }
            } else if (requestCode == 3 || requestCode == 301) {
                String imageFileName = System.currentTimeMillis() + ".jpg";
                // The millisecond timestamp gives each pick its own file name. The path is stored
                // in pathImage so the crop result can report it.
                String path = requestCode == 301 ? (pathImage = OtherUtils.makePathBackground(this) + "/" + imageFileName) : (pathImage = OtherUtils.makePathPhoto(HomeActivity.this) + "/" + imageFileName);
                // Type 8 crops to a wide ratio, type 16 to a square at a larger size, others to a small square
                int maxSize = 900;
                // Worked values: type 8 crops to 1107:512 with at most 900 by 900. Type 16 crops
                // to 1:1 at 900. Any other type crops to 1:1 at 512.
                int ratioX = 1;
                int ratioY = 512;
                if (sizePickImage == 8) {
                    ratioX = 1107;
                } else {
                    if (sizePickImage != 16) {
                        maxSize = 512;
                    }
                    ratioY = 1;
                }
                UCrop.of(data.getData(), Uri.fromFile(new File(path)))
                        .withAspectRatio(ratioX, ratioY)
                        .withMaxResultSize(maxSize, maxSize).start(HomeActivity.this);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                if (pathImage != null) {
                    // Reached for both photo crops and avatar crops, because each stores its
                    // target file in pathImage before UCrop starts.
                    viewOrg.photoResult(pathImage);
                }
            } else if (requestCode == 302) {
                pathImage = OtherUtils.makePathAvatar(HomeActivity.this) + "/" + System.currentTimeMillis() + ".jpg";
                // Avatar picks always crop to a 1:1 square of at most 150 by 150 in the avatar
                // folder.
                UCrop.of(data.getData(), Uri.fromFile(new File(pathImage))).withAspectRatio(1, 1).withMaxResultSize(150, 150).start(HomeActivity.this);
            } else if (requestCode == 50) {
                // The bind screen returns the widget id that onRequestWidgetSystem allocated.
                // configureWidget then either opens the configure screen or adds the widget.
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                configureWidget(HomeActivity.this, appWidgetId, appWidgetInfo);
            } else if (requestCode == 51) {
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                viewOrg.widgetSystemAdd(appWidgetId);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                // A cancelled bind or configure screen still returns the widget id. Deleting it
                // here frees the id the host allocated for a widget that was never added.
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                if (appWidgetId != -1) {
                    if (appWidgetHost != null) {
                        appWidgetHost.deleteAppWidgetId(appWidgetId);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is cancelled before the activity goes away, since it belongs to this window.
        if (dialogLoad != null && dialogLoad.isShowing()) {
            dialogLoad.cancel();
        }
        if (appWidgetHost != null) {
            appWidgetHost.stopListening();
        }
        // onCreate registered all of these: listenNotification the local one, listenAction the rest.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(brNotification);
        // super.onDestroy runs before the unregister calls below. The local receiver is
        // unregistered before it.
        super.onDestroy();
        if (receiverWallpaper != null) {
            this.unregisterReceiver(receiverWallpaper);
        }
        if (receiverApp != null) {
            this.unregisterReceiver(receiverApp);
        }
        // Null-checked because listenAction creates these receivers inside its try block. If an
        // exception happened first, they were never created or registered.
        if (installShortcutReceiver != null) {
            this.unregisterReceiver(installShortcutReceiver);
        }
        if (uninstallShortcutReceiver != null) {
            this.unregisterReceiver(uninstallShortcutReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onShowHome = true;
        // Cancels any pending rPause from a recent onPause, then resumes the view directly.
        handler.removeCallbacks(rPause);
        viewOrg.pauseAndResume(true);
        // MainActivity.onDestroy empties the app list that the settings screens read, often after
        // this resume: once the pages are built, an empty list is read again in the background.
        if (viewOrg.pageLibrary != null && ((MyApplication) getApplication()).getArrApp().isEmpty()) viewOrg.reloadAppList();
        // Listening also starts in onStart. Both run on a normal return to the screen.
        if (appWidgetHost != null) {
            appWidgetHost.startListening();
        }
    }

    @Override
    public void onStart() {
        // Starts listening before super.onStart, so the hosted widgets can receive updates when
        // the activity becomes visible.
        if (appWidgetHost != null) {
            appWidgetHost.startListening();
        }
        super.onStart();
    }


    @Override
    public void onPause() {
        super.onPause();
        onShowHome = false;
        // The pause is delayed by 300 ms so that a quick pause and resume, which cancels rPause,
        // does not pause the view at all.
        handler.postDelayed(rPause, 300);
    }

    public void pickPhoto(int request) {
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = new String[]{"image/jpeg", "image/png"};
        getIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        String pickTitle = getString(R.string.app_name);
        Intent chooserIntent = Intent.createChooser(getIntent, pickTitle);
        startActivityForResult(chooserIntent, request);
    }
}
