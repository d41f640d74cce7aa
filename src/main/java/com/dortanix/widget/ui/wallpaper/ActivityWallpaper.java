/*
 * Lists wallpaper categories in a pager and sends each pick either to a preview screen or through
 * a gallery, crop and save path. onCreate adds one category to the shared Global.CategoryList when
 * it is empty, then builds ViewWallpaperSetting, which reports taps back through WallpaperResult.
 * A tapped URL is kept in itemWallpaper and opened in ActivityShowWallpaper once GoogleAds calls
 * OnInterstitialLoaded. A null URL, or the gallery button, starts the image picker, whose result
 * goes to UCrop. The cropped file is re-encoded on a worker thread, and the outcome comes back
 * through a main-thread Handler, with pathImage carrying the file between these steps.
 */
package com.dortanix.widget.ui.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortanix.widget.R;
import com.dortanix.widget.ads.GoogleAds;
import com.dortanix.widget.dialog.DialogLoad;
import com.dortanix.widget.ui.wallpaper.adapter.WallpaperResult;
import com.dortanix.widget.ui.wallpaper.item.CategoryDatum;
import com.dortanix.widget.utils.Global;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.utils.OtherUtils;
import com.dortanix.widget.utils.SaveUtils;
import com.yalantis.ucrop.UCrop;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class ActivityWallpaper extends AppCompatActivity implements WallpaperResult, GoogleAds.OnInterstitialListener {

    public DialogLoad dialogLoad;
    public RelativeLayout mRLayout;
    private boolean show = false;
    public Context context;
    /**
     * URL of the last tapped item, read later when the interstitial callback fires rather than
     * passed along with it.
     */
    private String itemWallpaper;
    /**
     * Holds the crop target path first, then the string returned by SaveUtils.saveBitmap, which is
     * what the preview receives.
     */
    private String pathImage;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        dialogLoad = new DialogLoad(this);
        mRLayout = findViewById(R.id.mRLayout);
        context = ActivityWallpaper.this;
        // Global.CategoryList is static and outlives this screen, so seeding only when it is empty
        // keeps a second visit from adding the category twice.
        if (Global.CategoryList.size() == 0) {
            mGetData();
        } else {
            setCategotyAdapter();
        }

    }

    /**
     * Adds a single hard-coded category with id "1" and builds the view at once, with no network
     * fetch.
     */
    public void mGetData() {
        Global.CategoryList.add(new CategoryDatum("1", "Iphone"));
        setCategotyAdapter();
    }

    private void setCategotyAdapter() {
        ViewWallpaperSetting viewWallpaperSetting = new ViewWallpaperSetting(this, Global.CategoryList);
        viewWallpaperSetting.setInterface(this);
        this.mRLayout.addView(viewWallpaperSetting);

        // Handler(Callback) binds to the looper of the creating thread, so messages sent from the
        // save thread run here on the main thread, where Toast and startActivity belong.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleSaveResult(msg);
            }
        });
    }

    @Override
    public void onItemWallpaperClick(String url) {
        // A null URL from the adapter means the user chose their own photo instead of a listed
        // wallpaper.
        if (url == null) {
            pickPhoto();
            return;
        }
        itemWallpaper = url;
        startShowWallpaper();
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);

        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        // Request code 3 is matched in onActivityResult to send the chosen image to cropping.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or crops, and results without a data Intent, are dropped without any
        // message.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 3) {
                actionCrop(data.getData());
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The crop names its file, which a recreated screen no longer holds in pathImage.
                pathImage = UCrop.getOutput(data).getPath();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveCroppedImage();
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Fallbacks are checked per dimension, so a reported 720 by 0 becomes 720 by 1920, and 0 by 0
     * becomes 1080 by 1920.
     */
    private void actionCrop(Uri imgUri) {
        String path = OtherUtils.makePathWallpaper(this);
        // Each crop gets a new file named by the current time in milliseconds inside the wallpaper
        // folder.
        pathImage = path + "/" + System.currentTimeMillis() + ".jpg";
        int[] windowPixels = MyShare.getSizes(this);
        int width = windowPixels[0];
        int height = windowPixels[1];
        if (width == 0) {
            width = 1080;
        }
        if (height == 0) {
            height = 1920;
        }
        UCrop.of(imgUri, Uri.fromFile(new File(pathImage)))
                .withMaxResultSize(width, height)
                .start(this);
    }

    /**
     * Runs on the worker thread: decodes the crop, saves it as a JPEG named launcher_ plus
     * milliseconds under "Wallpaper", deletes the temporary crop, and then reports 2, or 1 if
     * anything throws.
     */
    public void saveCroppedImage() {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(pathImage);
            String url = SaveUtils.saveBitmap(this, bitmap, Bitmap.CompressFormat.JPEG, "image/jpeg", "Wallpaper", "launcher_" + System.currentTimeMillis());
            //Delete file
            File file = new File(pathImage);
            if (file.exists()) {
                file.delete();
            }
            pathImage = url;
            // Sent only after pathImage is swapped, so the handler reads the saved location and
            // not the deleted temp file.
            handler.sendEmptyMessage(2);
        } catch (Exception e) {
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Code 1 shows an error toast; any other code opens the preview unless Global.isFastClick
     * flags a repeated tap. Returning true marks the message handled.
     */
    public boolean handleSaveResult(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        } else if (!Global.isFastClick()) {
            Intent intent = new Intent(this, ActivityShowWallpaper.class);
            intent.putExtra("data_show_app", pathImage);
            startActivity(intent);
        }
        return true;
    }


    /**
     * The preview for a listed wallpaper opens only from OnInterstitialLoaded, so item taps depend
     * on GoogleAds calling back.
     */
    private void showFullAds() {
        GoogleAds.showInterstitialAdsWithCounter(this, this);
    }

    @Override
    public void OnInterstitialLoaded() {
        if (!Global.isFastClick()) {
            show = !show;
            Intent intent = new Intent(this, ActivityShowWallpaper.class);
            intent.putExtra("data_show_app", itemWallpaper);
            startActivity(intent);
        }
    }

    public void startShowWallpaper() {
        showFullAds();
    }

    public void OnGalleryClick(View v) {
        pickPhoto();
    }

    public void OnBackClick(View v) {
        finish();
    }
}
