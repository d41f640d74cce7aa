/*
 * Runs the app's main menu screen. Each menu view calls onMainOptionClick, which stores the
 * clicked id in idClick and may stop at the default-launcher check or the storage-write check. It
 * then sets mFlag and asks GoogleAds to show an interstitial. The screen change happens later in
 * OnInterstitialLoaded, which reads mFlag, so mFlag must be set before showFullAds runs. Settings
 * screens opened through launcher share the requestCode field, which handleLauncherResult reads
 * when the result comes back. Entries whose package name or wallpaper address is still empty first
 * fetch Firebase Remote Config and then replay the click through idClick.
 */
package com.dortanix.widget.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.dortanix.widget.R;
import com.dortanix.widget.ads.GoogleAds;
import com.dortanix.widget.dialog.DialogNotification;
import com.dortanix.widget.dialog.DialogResult;
import com.dortanix.widget.dialog.DialogSetDefault;
import com.dortanix.widget.dialog.ExitDialog;
import com.dortanix.widget.dialog.MoreApps2Dialog;
import com.dortanix.widget.dialog.MoreAppsDialog;
import com.dortanix.widget.dialog.RewardDialog;
import com.dortanix.widget.library.customswitch.SwitchButton;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.ui.ActivityApplyTheme;
import com.dortanix.widget.ui.changeiconlabel.ChangeIconActivity;
import com.dortanix.widget.ui.changeiconlabel.ChangeLabelActivity;
import com.dortanix.widget.ui.hideapp.HideAppActivity;
import com.dortanix.widget.ui.layout.ActivityChangeLayout;
import com.dortanix.widget.ui.library.AppLibraryActivity;
import com.dortanix.widget.ui.lockapp.ActivityLockApp;
import com.dortanix.widget.ui.wallpaper.WPActivity;
import com.dortanix.widget.utils.ActionUtils;
import com.dortanix.widget.utils.CheckUtils;
import com.dortanix.widget.utils.Global;
import com.dortanix.widget.utils.MyShare;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class MainActivity extends AppCompatActivity implements GoogleAds.OnInterstitialListener {

    /**
     * Set in onCreate to the most recently created instance, so other code can reach the activity
     * through getInstance; it is null until the first onCreate runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static MainActivity   mainActivity;
    public        Context        context;
    /**
     * Picks the screen that OnInterstitialLoaded opens; an empty or unmatched value means that
     * callback opens nothing.
     */
    public        String         mFlag          = "";
    /**
     * Pre-API-33 storage permission; permissions() picks between this and storage_permissions_33.
     */
    public static String         storage_permissions    = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String         storage_permissions_33 = Manifest.permission.READ_MEDIA_IMAGES;

    public SwitchButton   mSBages;
    public ShimmerLayout  shimmer_text;
    /**
     * Set when the user earns the rewarded ad; onAdDismissedFullScreenContent opens launcher
     * settings only if it is true, and loadAdMobRewardAd resets it to false at each attempt.
     */
    public boolean        isReward;
    /**
     * Copied from the "data_show" intent extra; showAds clears it the first time it runs but
     * otherwise takes the same path either way.
     */
    public boolean        hasShow;
    /**
     * The id of the last clicked menu view, kept so that permission grants and Remote Config
     * completions can replay the same action later.
     */
    public int            idClick;
    /**
     * Tag for the launch in flight through launcher: 1 for notification-listener settings, 10 for
     * home settings, 20 for the layout screen; only the latest value is seen when a result
     * arrives.
     */
    public int            requestCode;
    /**
     * Registered while the field is initialised, which is before the activity starts, as the
     * Activity Result API requires; every result goes to handleLauncherResult.
     */
    public final ActivityResultLauncher<Intent> launcher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleLauncherResult(result));

    /**
     * Acts on the tag set before the launch, not on the returned intent. Returning from
     * notification settings (1) always refreshes the switch, whatever the result code. Home
     * settings (10) are ignored. Layout (20) opens ActivityApplyTheme and closes this screen only
     * when the result is RESULT_OK.
     */
    void handleLauncherResult(ActivityResult result) {
        if (requestCode == 1) {
            updateNotification();
        } else if (requestCode == 10) {
        } else if (result.getResultCode() == RESULT_OK) {
            if (requestCode == 20) {
                startActivity(new Intent(this, ActivityApplyTheme.class));
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        mainActivity = this;

        // A null intent leaves hasShow false and skips the home check.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            hasShow = mIntent.getBooleanExtra("data_show", false);
        }
        if (mIntent != null) {
            if (mIntent.getBooleanExtra("goto_home", false)) {
                // The boolean result is ignored here; the call is made only for the dialogs it may
                // show.
                checkDefault();
            }
        }

        // Asks for the version-specific image read permission at once; if it is denied, the
        // activity closes. When a rationale is due, the request simply continues without
        // explaining anything.
        Dexter.withActivity(mainActivity)
                .withPermission(permissions())
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) { }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) { finish(); }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) { permissionToken.continuePermissionRequest(); }
                })
                .check();

        mSBages = findViewById(R.id.mSBages);
        // The switch shows as on only if badges are enabled in preferences and the notification
        // listener service is actually running.
        mSBages.setChecked(MyShare.enableBadges(context) && CheckUtils.isNotificationServiceRunning(context));
        mSBages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // isPressed filters out programmatic setChecked calls, such as the one in
                // updateNotification, so only real taps save the setting or broadcast it.
                if (view.isPressed()) {
                    if (!CheckUtils.isNotificationServiceRunning(context)) {
                        // Without the listener service the new switch state is not saved; after
                        // the user comes back from settings, handleLauncherResult calls
                        // updateNotification to correct the switch.
                        onRequestServiceNotification();
                    } else {
                        MyShare.putEnableBadges(context, isChecked);
                        Intent myIntent = new Intent("com.dortanix.widget.change_notification");
                        // Local broadcast to whatever receiver handles this action: 6 when
                        // switched on, 2 when switched off.
                        myIntent.putExtra("action_data", (isChecked ? 6 : 2));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(myIntent);
                    }
                }
            }

        });

        // Whether the extra menu block is shown depends on Global.mFlagA as it stands when the
        // activity is created.
        LinearLayout mLLMainMore = findViewById(R.id.mLLMainMore);
        if (Global.mFlagA) {
            mLLMainMore.setVisibility(View.VISIBLE);
        }else {
            mLLMainMore.setVisibility(View.GONE);
        }

        shimmer_text = findViewById(R.id.shimmer_text);
        // The native ad area stays hidden; loadNativeAds is the code that can show it.
        findViewById(R.id.mRlAds).setVisibility(View.GONE);
    }

    /**
     * Clears the application-level state held by MyApplication before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        ((MyApplication) getApplication()).clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The storage check runs again on each resume, but only once this app is the default
        // launcher.
        if (CheckUtils.isMyLauncherDefault(this)) {
            checkPermissionStore();
        }
    }

    /**
     * Click handler for the menu views. Most entries are skipped while Global.isFastClick()
     * reports true, and each action either sets mFlag and shows an interstitial, or first sends
     * the user through a setup step.
     */
    @SuppressLint("NonConstantResourceId")
    public void onMainOptionClick(View v) {
        idClick = v.getId();

        switch (idClick) {
            case R.id.mLLAppIcon:
                // If write access is missing, checkWriteStore returns false and starts a request;
                // a later grant calls showChangeIcon from the permission callback.
                if (!Global.isFastClick() && checkWriteStore()) {
                    showChangeIcon();
                }
                break;

            case R.id.mLLAppLabel:
                if (!Global.isFastClick()) {
                    showChangeLabel();
                }
                break;

            // startActivityTheme sets mFlag to "layout" and shows the interstitial. The following
            // showAds call hits its default branch for this id and returns, after clearing hasShow
            // if it was set.
            case R.id.mLLout:
                if (!Global.isFastClick()) {
                    startActivityTheme();
                    showAds();
                }
                break;

            case R.id.mLLAppLib:
                if (!Global.isFastClick()) {
                    showLibrary();
                }
                break;
            case R.id.mTxtMakeDefault:

                // When the Remote Config flag "setlauncher" is on, a rewarded-ad dialog comes
                // before the home settings; otherwise they open directly, with onSetLauncher
                // applying the fast-click check itself.
                if (GoogleAds.RewordAds_Apply) {
                    viewVideoDialog(MainActivity.this);
                } else {
                    onSetLauncher();
                }
                break;
            case R.id.mIvRate:

                if (!Global.isFastClick()) {
                    mGetRate();
                }
                break;

            case R.id.mIvShare:
                if (!Global.isFastClick()) {
                    mShareApp();
                }
                break;

            case R.id.mLLMain1:
                if (!Global.isFastClick()) {

                    // An empty package name means Remote Config has not given one yet;
                    // mCallRemoteConfigData fetches it and then replays this click by idClick.
                    if (Global.isEmptyStr(Global.mApp1)) {
                        mCallRemoteConfigData();
                    } else {
                        mShowMoreAppsDialog();
                    }
                }
                break;

            case R.id.mLLMain2:
            case R.id.mMbtnLauncherPro:
                if (!Global.isFastClick()) {

                    if (Global.isEmptyStr(Global.mApp2)) {
                        mCallRemoteConfigData();
                    } else {
                        mShowMoreApps2Dialog();
                    }
                }
                break;

            case R.id.mLLWallpaper:
                if (!Global.isFastClick()) {

                    // Both conditions must hold: a wallpaper address from Remote Config and media
                    // write access. If write access is missing, the grant callback continues
                    // through showAds.
                    if (Global.isEmptyStr(Global.wp_url)) {
                        mCallRemoteConfigData();

                    } else {
                        if (checkWriteStore()) {
                            mFlag = "WP";
                            showFullAds();
                        }
                    }
                }
                break;

            case R.id.mLLAppLock:
                if (!Global.isFastClick()) {
                    mFlag = "lock";
                    showFullAds();
                }
                break;

            case R.id.mLLHideApp:
                if (!Global.isFastClick()) {
                    showHideApp();
                }
                break;
        }
    }


    /**
     * Called from onResume. A denied read permission brings up a dialog the user cannot cancel,
     * and its button asks for the permission again 300 ms later. Unlike the request in onCreate, a
     * denial here does not close the activity.
     */
    private void checkPermissionStore() {
        Dexter.withActivity(mainActivity)
                .withPermission(permissions())
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        Dialog mDialog = new DialogNotification(mainActivity, false, getString(R.string.permission), getString(R.string.permission_storage), getString(R.string.ok_pre), new DialogResult() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onAction() {
                                // The delay lets the dialog close before the system permission
                                // prompt appears.
                                new Handler().postDelayed(MainActivity.this::requestStoragePermission, 300);
                            }
                        });
                        mDialog.setCancelable(false);
                        mDialog.show();
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Asks for the read permission again without reacting to the answer; onResume will check again
     * the next time the activity comes to the front.
     */
    public void requestStoragePermission() {
        Dexter.withActivity(this)
                .withPermission(permissions())
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Back opens an exit dialog instead of closing the screen. Cancel ends the whole task, and
     * rate opens this package's store page.
     */
    @Override
    public void onBackPressed() {
        new ExitDialog(new ExitDialog.OnClickListener() {
            @Override
            public void OnCancel() {
                finishAndRemoveTask();
            }

            @Override
            public void OnRate() {
                String url = "market://details?id=" + getPackageName();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
            }

        }).show(getSupportFragmentManager(), "");
    }

    /**
     * This activity is passed in as the listener, so the navigation for mFlag happens in
     * OnInterstitialLoaded.
     */
    private void showFullAds(){
        GoogleAds.showInterstitialAds(mainActivity, this);
    }

    /**
     * Runs after the interstitial step and opens the screen chosen by mFlag. It clears
     * GoogleAds.sAppOpenadsFLAG before starting the next activity.
     */
    @Override
    public void OnInterstitialLoaded() {
        GoogleAds.sAppOpenadsFLAG = false;
        Intent intent;
        switch (mFlag) {
            case "icon":
                intent = new Intent(mainActivity, ChangeIconActivity.class);
                startActivity(intent);
                break;
            case "label":
                intent = new Intent(mainActivity, ChangeLabelActivity.class);
                startActivity(intent);
                break;
            case "layout":
                // Started through launcher, so with requestCode 20 set in startActivityTheme, a
                // RESULT_OK return leads to ActivityApplyTheme.
                launcher.launch(new Intent(this, ActivityChangeLayout.class));
                break;
            case "lib" :
                intent = new Intent(mainActivity, AppLibraryActivity.class);
                startActivity(intent);
                break;
            case "hide" :
                intent = new Intent(mainActivity, HideAppActivity.class);
                startActivity(intent);
                break;
            case "WP":
                // Network is checked only now, after the interstitial, so an offline user sees the
                // toast instead of WPActivity.
                if (Global.isNetworkAvailable(mainActivity)) {
                    intent = new Intent(context, WPActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "Turn on Internet please..!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "lock":
                intent = new Intent(context, ActivityLockApp.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * On API 33 (TIRAMISU) and later it returns READ_MEDIA_IMAGES, and on earlier versions
     * READ_EXTERNAL_STORAGE; every Dexter read request in this class uses it.
     */
    public static String permissions() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? storage_permissions_33 : storage_permissions);
    }

    /******************************************************************************
     *
     * Load change icon/label form myapp.
     *
     ******************************************************************************/

    public void showChangeIcon() {
        // The action goes ahead only when checkDefault returns false, meaning the app list is not
        // empty; otherwise checkDefault has already shown a setup dialog.
        if (!checkDefault()) {
            mFlag = "icon";
            showFullAds();
        }
    }

    public void showChangeLabel() {
        if (!checkDefault()) {
            mFlag = "label";
            showFullAds();
        }
    }

    /**
     * Sets requestCode 20 first so the layout result can be recognised in handleLauncherResult;
     * unlike the other entries, it skips the checkDefault gate.
     */
    public void startActivityTheme() {
        requestCode = 20;
        mFlag = "layout";
        showFullAds();
    }

    public void showLibrary() {
        if (!checkDefault()) {
            mFlag = "lib";
            showFullAds();
        }
    }

    public void showHideApp() {
        if (!checkDefault()) {
            mFlag = "hide";
            showFullAds();
        }
    }

    /**
     * Only the wallpaper and app-lock ids lead to an interstitial. Any other idClick returns
     * without one, after hasShow has been cleared if it was set, since both branches choose mFlag
     * the same way.
     */
    public void showAds() {
        if (hasShow) {
            hasShow = false;
            switch (idClick) {
                case R.id.mLLWallpaper:
                    mFlag = "WP";
                    break;
                case R.id.mLLAppLock:
                    mFlag = "lock";
                    break;
                default:
                    return;
            }
        } else {
            switch (idClick) {
                case R.id.mLLWallpaper:
                    mFlag = "WP";
                    break;
                case R.id.mLLAppLock:
                    mFlag = "lock";
                    break;
                default:
                    return;
            }
        }
        showFullAds();
    }

    /**
     * Returns false (go ahead) when MyApplication already holds apps. Returns true (stop) after a
     * prompt otherwise. If this app is not the default launcher, it offers the home settings. If
     * it is the default, it offers to go home and end this task, so the launcher screen can load
     * its list. For example, an empty list on a phone where this app is not default shows
     * DialogSetDefault and returns true.
     */
    public boolean checkDefault() {
        MyApplication mApp = (MyApplication) getApplication();
        if (mApp.getArrApp().size() != 0) {
            return false;
        } else {
            if (!CheckUtils.isMyLauncherDefault(this)) {
                setDefault();
            } else {
                Dialog mDialog = new DialogNotification(this, true, getString(R.string.press_home_title),
                        getString(R.string.press_home_content), getString(R.string.ok_pre), new DialogResult() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onAction() {
                        ActionUtils.gotoHome(MainActivity.this);
                        finishAndRemoveTask();
                    }
                });
                mDialog.show();
            }
            return true;
        }
    }

    /**
     * Dialog leading to the system home-app settings; requestCode 10 makes handleLauncherResult
     * ignore the return.
     */
    private void setDefault() {
        Dialog mDialog = new DialogSetDefault(this, getString(R.string.title_to_default),
                getString(R.string.set_to_default), getString(R.string.ok_pre), new DialogResult() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAction() {
                // Any exception from the launch is printed and the dialog action just ends, for
                // example when no activity handles the home-settings action.
                try {
                    requestCode = 10;
                    launcher.launch(new Intent(Settings.ACTION_HOME_SETTINGS));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Called after returning from notification-listener settings. With the service now running,
     * badges are saved as on and the value 6 is broadcast. Otherwise the switch is turned off by
     * code, which the switch listener ignores.
     */
    public void updateNotification() {
        if (mSBages == null) return;
        if (CheckUtils.isNotificationServiceRunning(context)) {
            onSwitchChange(mSBages, true);
        } else {
            mSBages.setChecked(false);
        }
    }

    /**
     * Tag 1 ensures handleLauncherResult refreshes the switch however the settings screen is
     * closed.
     */
    public void onRequestServiceNotification() {
        requestCode = 1;
        launcher.launch(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * With the service running, this saves and broadcasts like the tap handler in onCreate.
     * Without it, the passed switch becomes mSBages and listener settings open, so the later
     * refresh updates that switch.
     */
    public void onSwitchChange(SwitchButton mSwitchBadges, boolean isChecked) {
        if (!CheckUtils.isNotificationServiceRunning(context)) {
            enableNotificationService(mSwitchBadges);
        } else {
            MyShare.putEnableBadges(context, isChecked);
            Intent myIntent = new Intent("com.dortanix.widget.change_notification");

            myIntent.putExtra("action_data", (isChecked ? 6 : 2));
            LocalBroadcastManager.getInstance(context).sendBroadcast(myIntent);
        }
    }

    private void enableNotificationService(SwitchButton mSwitchBadges) {
        this.mSBages = mSwitchBadges;
        onRequestServiceNotification();
    }


    @SuppressLint("QueryPermissionsNeeded")
    private void mGetRate() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    /**
     * Returns the instance stored in onCreate, or null if none has been created yet.
     */
    public static MainActivity getInstance() {
        return mainActivity;
    }

    /**
     * Returns current media write access at once. If access is missing, it returns false and
     * starts an async WRITE_EXTERNAL_STORAGE request. A grant replays the icon or wallpaper action
     * by idClick, and a denial closes the activity.
     */
    private boolean checkWriteStore() {
        boolean canWrite = CheckUtils.canWriteInMediaStore(context);
        if (!canWrite) {
            Dexter.withActivity(mainActivity)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            if (idClick == R.id.mLLAppIcon) {
                                showChangeIcon();
                            } else if (idClick == R.id.mLLWallpaper) {
                                showAds();
                            }
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) { finish(); }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    })
                    .check();
        }
        // Callers go ahead only when this is true; the missing case continues in the permission
        // callbacks above.
        return canWrite;
    }


    /**
     * Shares the app name as subject and a store link as text through a chooser; any exception is
     * printed instead of crashing the click.
     */
    private void mShareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ilauncher.dortanix" + "\n\n");
            startActivity(Intent.createChooser(intent, "choose one"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog's discard callback opens the store page for the package in Global.mApp1.
     */
    private void mShowMoreAppsDialog() {
        new MoreAppsDialog(new MoreAppsDialog.OnClickListener() {
            @Override
            public void discard() {
                Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Global.mApp1));
                startActivity(openURL);
            }
        }).show(getSupportFragmentManager(), "");
    }

    /**
     * Same as mShowMoreAppsDialog, but for the package in Global.mApp2.
     */
    private void mShowMoreApps2Dialog() {
        new MoreApps2Dialog(new MoreApps2Dialog.OnClickListener() {
            @Override
            public void discard() {
                Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Global.mApp2));
                startActivity(openURL);
            }
        }).show(getSupportFragmentManager(), "");
    }


    /**
     * Offline it only shows a toast. Online it shows a progress dialog and fetches and activates
     * Remote Config. On completion, success or not, it copies ad settings and menu values into
     * GoogleAds and Global, hides the dialog and replays the click stored in idClick.
     */
    private void mCallRemoteConfigData() {
        if (Global.isNetworkAvailable(mainActivity)) {
            Global.mShowDialog(this);
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // A one-second minimum fetch interval means almost every call reaches the server
            // instead of using the cache.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1).build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // XML defaults fill any key the fetch does not return.
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // Reading a key the config map lacks throws, and the catch then skips
                            // every assignment after that key.
                            try {
                                GoogleAds.getRealID(mFirebaseRemoteConfig, true);
                                // Number of ads as given by the "ads_counter" key, truncated from
                                // long to int.
                                GoogleAds.ads_counter = (int) mFirebaseRemoteConfig.getAll().get("ads_counter").asLong();
                                Global.mApp1 = mFirebaseRemoteConfig.getAll().get("more_ads1").asString();
                                Global.mApp2 = mFirebaseRemoteConfig.getAll().get("more_ads2").asString();
                                Global.wp_url = mFirebaseRemoteConfig.getAll().get("wp_url").asString();
                                Global.ios_wp_url = mFirebaseRemoteConfig.getAll().get("ios_wp_url").asString();
                                Global.ctgry_wp_url = mFirebaseRemoteConfig.getAll().get("ctgry_wp_url").asString();

                                GoogleAds.RewordAds_Apply = mFirebaseRemoteConfig.getAll().get("setlauncher").asBoolean();

                                // Rewarded ads are marked available only when a rewarded unit id
                                // is non-empty after getRealID.
                                if (Global.isEmptyStr(GoogleAds.srewarded_ad)) {
                                    GoogleAds.RewordAds_FLAG = false;
                                } else {
                                    GoogleAds.RewordAds_FLAG = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Set even when the reads above failed, so loadAdMobRewardAd will then
                            // try a real load.
                            GoogleAds.GoogleFLAG = true;

                            Global.mHideDialog();

                            // Replays the stored click. If a more-apps package is still empty it
                            // fetches again, unless the fast-click check blocks it. The wallpaper
                            // branch goes straight to the write check without checking wp_url
                            // again.
                            switch (idClick) {
                                case R.id.mLLMain1:
                                    if (!Global.isFastClick()) {

                                        if (Global.isEmptyStr(Global.mApp1)) {
                                            mCallRemoteConfigData();
                                        } else {
                                            mShowMoreAppsDialog();
                                        }
                                    }
                                    break;

                                case R.id.mLLMain2:
                                case R.id.mMbtnLauncherPro:
                                    if (!Global.isFastClick()) {

                                        if (Global.isEmptyStr(Global.mApp2)) {
                                            mCallRemoteConfigData();
                                        } else {
                                            mShowMoreApps2Dialog();
                                        }
                                    }
                                    break;

                                case R.id.mLLWallpaper:
                                    if (checkWriteStore()) {
                                        mFlag = "WP";
                                        showFullAds();
                                    }
                            }
                        }
                    });
        } else {
            Toast.makeText(context, "Turn on Internet please..!", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * When online, it starts the shimmer placeholder, shows the ad container and asks GoogleAds to
     * fill the native ad view; when offline, it hides the container.
     */
    public void loadNativeAds() {
        if (Global.isNetworkAvailable(this)) {
            shimmer_text.startShimmerAnimation();
            findViewById(R.id.mRlAds).setVisibility(View.VISIBLE);
            try {
                GoogleAds.showGoogleNativeAdsParam(this, findViewById(R.id.lv_nativeads), shimmer_text, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            findViewById(R.id.mRlAds).setVisibility(View.GONE);
        }
    }


    /*********************************************************************************************************
     *
     *  google add reward
     *
     *********************************************************************************************************/

    public void viewVideoDialog(Activity activity) {
        // Shows the reward dialog; watching passes that dialog to loadAdMobRewardAd, which
        // dismisses it once the ad loads or fails.
        new RewardDialog(true, new RewardDialog.OnClickListener() {
            @Override
            public void OnCancel() {

            }

            @Override
            public void OnWatch(AlertDialog dialog) {
                loadAdMobRewardAd(mainActivity, GoogleAds.srewarded_ad, dialog);
            }

        }).show(getSupportFragmentManager(), "");

    }

    /**
     * Shows a rewarded ad before opening the home settings. With no unit id, or before GoogleFLAG
     * is set by a config fetch, it skips the ad, marks the reward as earned and opens the settings
     * at once.
     */
    public void loadAdMobRewardAd(Activity activity, String adUnitId, Dialog progressDialog) {
        isReward = false;
        if (adUnitId == null || adUnitId.isEmpty() || !GoogleAds.GoogleFLAG) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            isReward = true;
            onSetLauncher();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            // A load failure only shows a toast, so the user has to try again to reach the
            // settings.
            RewardedAd.load(this,
                    adUnitId,
                    adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            isReward = false;
                            // Ad failed to load.
                            Toast.makeText(activity, R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                            // The ad is shown only if the waiting dialog is still open; if it was
                            // closed during the load, the loaded ad is dropped.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();

                                // The reward callback only sets isReward, and the settings are
                                // opened when the ad is dismissed.
                                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        isReward = true;
                                    }
                                });

                                // Dismissing before earning the reward leaves isReward false, so
                                // onSetLauncher is not called.
                                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.e("TAG", "AdX: Reward Ads:  onAdDismissedFullScreenContent");
                                        if (!isReward) {
                                            return;
                                        }
                                        onSetLauncher();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.e("TAG", "AdX: Reward Ads:  onAdFailedToShowFullScreenContent");

                                        isReward = false;
                                        Toast.makeText(activity, R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.e("TAG", "AdX: Reward Ads:  onAdShowedFullScreenContent");
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Opens the system home-app settings with startActivity, not launcher, so no result comes
     * back; it is skipped while the fast-click check reports true.
     */
    private void onSetLauncher(){
        if (!Global.isFastClick()) {
            Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
            startActivity(intent);
        }
    }

}
