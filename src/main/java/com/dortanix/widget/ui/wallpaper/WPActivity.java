/*
 * Browses wallpaper categories: onCreate starts LoadWP, which fetches two JSON lists into shared
 * Global lists, then builds one tab per remote category and a two-column grid of eight bundled
 * banners. A tab or grid tap records mISiOS and mPos and opens SubCategoryActivity with the
 * position once the interstitial callback fires. The gallery button runs a pick, crop and save
 * path like ActivityWallpaper's, except the preview also waits for an interstitial. The static
 * wpActivity exposes the live instance through getInstance, and the fields set on taps are public
 * on that instance.
 */
package com.dortanix.widget.ui.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortanix.widget.R;
import com.dortanix.widget.ads.GoogleAds;
import com.dortanix.widget.ui.wallpaper.adapter.CategoryAdapter;
import com.dortanix.widget.ui.wallpaper.model.CategoriesData;
import com.dortanix.widget.ui.wallpaper.model.Category;
import com.dortanix.widget.utils.Global;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.utils.OtherUtils;
import com.dortanix.widget.utils.SaveUtils;
import com.dortanix.widget.view.MyGridLayoutManager;
import com.yalantis.ucrop.UCrop;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class WPActivity extends AppCompatActivity implements CategoryAdapter.OnSelectImage {
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    private MyGridLayoutManager layoutManager;
    /**
     * Eight drawables in order ios_11 to ios_18, matching mNameList index for index before both
     * are reversed.
     */
    public Drawable[] mBanner;
    private CategoryAdapter adapterPhotos;
    public boolean mISiOS = true;
    /**
     * Reversed copy of mBanner built by LoadWP, so index 0 is the ios_18 banner; it stays null if
     * the first fetch returns empty text.
     */
    public ArrayList<Drawable> mBannerFinal;
    /**
     * Static handle returned by getInstance. It points at the most recently created instance
     * until that instance is destroyed.
     */
    public static WPActivity wpActivity;
    /**
     * Name of the last tapped grid cell; tab taps leave it unchanged.
     */
    public String mName ="iOS Wallpaper";
    /**
     * Index of the last tapped tab or grid cell; mISiOS tells which list it counts in, true for
     * the grid and false for tabs.
     */
    public int mPos;
    /**
     * Grid labels, reversed in place by LoadWP so that index 0 reads "iOS 18" and lines up with
     * mBannerFinal.
     */
    public ArrayList<String> mNameList = new ArrayList<String>() {{
        add("iOS 11");
        add("iOS 12");
        add("iOS 13");
        add("iOS 14");
        add("iOS 15");
        add("iOS 16");
        add("iOS 17");
        add("iOS 18");
    }};
    private Handler handler;
    private String pathImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_p);

        wpActivity = WPActivity.this;
        tabLayout = findViewById(R.id.tab_layout);
        recyclerView = findViewById(R.id.recyclerView);

        // Built on the main thread so results posted from the save thread run where Toast and
        // startActivity may be called.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleSaveResult(msg);
            }
        });

        // This order must match mNameList, since both are reversed together and read by the same
        // grid position.
        mBanner = new Drawable[]{getResources().getDrawable(R.drawable.ios_11), getResources().getDrawable(R.drawable.ios_12),
                getResources().getDrawable(R.drawable.ios_13), getResources().getDrawable(R.drawable.ios_14),
                getResources().getDrawable(R.drawable.ios_15), getResources().getDrawable(R.drawable.ios_16),
                getResources().getDrawable(R.drawable.ios_17), getResources().getDrawable(R.drawable.ios_18)
        };

        // THREAD_POOL_EXECUTOR runs the load in parallel instead of queueing it behind other tasks
        // on AsyncTask's default serial executor.
        new LoadWP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public static WPActivity getInstance() {
        return wpActivity;
    }

    @Override
    public void onDestroy() {
        // Clears the handle only if it still points here, so destroying an older screen after a
        // newer one was created keeps the newer reference.
        if (wpActivity == this) wpActivity = null;
        super.onDestroy();
    }

    /**
     * Inner class so the background step can fill mBannerFinal and reverse mNameList on the
     * activity; the UI is built only in onPostExecute.
     */
    public class LoadWP extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            // Clearing empties the old list for anyone still holding it, and the new list gives
            // this load a fresh one.
            Global.miOsWpData.clear();
            Global.miOsWpData = new ArrayList<>();

            String res = Global.getTextWithUrl(Global.ios_wp_url.replace("www.dropbox", "dl.dropboxusercontent"));
            String ctgry = Global.getTextWithUrl(Global.ctgry_wp_url.replace("www.dropbox", "dl.dropboxusercontent"));

            // Empty text skips everything, so both lists stay empty and onPostExecute builds no
            // tabs or grid. Empty category text alone parses to null in Gson and adds nothing.
            if (!res.isEmpty()) {
                Category rootObject = new Gson().fromJson(res, new TypeToken<Category>() {
                }.getType());
                if (rootObject != null) {
                    Global.miOsWpData.addAll(rootObject.getData());
                }

                // Reversed so the last entry in the JSON appears first.
                Collections.reverse(Global.miOsWpData);

                mBannerFinal = new ArrayList<>();
                int mWpCount = mBanner.length;
                for (int i = 0; i < mWpCount; i++) {
                    mBannerFinal.add(mBanner[i]);
                }
                Collections.reverse(mBannerFinal);
                Collections.reverse(mNameList);

                // Cleared before refilling so a reload does not duplicate tabs.
                Global.mCategoryWpData.clear();
                Category rootObjCat = new Gson().fromJson(ctgry, new TypeToken<Category>() {
                }.getType());
                if (rootObjCat != null) {
                    Global.mCategoryWpData.addAll(rootObjCat.getData());
                }

                Collections.reverse(Global.mCategoryWpData);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog covers the fetch and is hidden in onPostExecute on the main thread,
            // whatever was loaded.
            Global.mShowDialog(WPActivity.this);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Global.mHideDialog();
            ArrayList<CategoriesData> miOsWpData = Global.miOsWpData;
            // Both tabs and grid wait on the first list having data, even though tabs come from
            // the category list.
            if (miOsWpData != null && miOsWpData.size() > 0) {
                mSetCatData();
            }
        }
    }

    /**
     * The tab's custom view is set after the tab is added, because getTabAt(i) only exists once it
     * is; clicks are caught on the text view inside it.
     */
    private void mSetCatData() {
        for (int i = 0; i < Global.mCategoryWpData.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(Global.mCategoryWpData.get(i).getCatname()));

            tabLayout.getTabAt(i).setCustomView(R.layout.custom_tab);

            TextView tv = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.txt_tab_name);
            tv.setText("" + Global.mCategoryWpData.get(i).getCatname());

            // The anonymous listener can only capture effectively final locals, so the loop index
            // is copied.
            int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mISiOS = false;
                    mPos = finalI;

                    GoogleAds.showInterstitialAdsWithCounter(WPActivity.this, new GoogleAds.OnInterstitialListener() {
                        @Override
                        public void OnInterstitialLoaded() {
                            Intent intent = new Intent(WPActivity.this, SubCategoryActivity.class);
                            intent.putExtra("POS", mPos);
                            startActivity(intent);
                        }
                    });
                }
            });
        }

        // Two columns, so the eight banners form four rows.
        layoutManager = new MyGridLayoutManager(this, 2);

        recyclerView.setLayoutManager(layoutManager);

        // Passing this as the OnSelectImage listener makes grid taps arrive in onClick below.
        adapterPhotos = new CategoryAdapter(this, mBannerFinal, mNameList, this);

        recyclerView.setAdapter(adapterPhotos);
    }

    @Override
    public void onClick(String name, int pos) {
        mISiOS = true;
        mPos = pos;
        mName = name;

        GoogleAds.showInterstitialAdsWithCounter(this, new GoogleAds.OnInterstitialListener() {
            @Override
            public void OnInterstitialLoaded() {
                Intent intent = new Intent(WPActivity.this, SubCategoryActivity.class);
                intent.putExtra("POS", pos);
                startActivity(intent);
            }
        });
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);

        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), 3);
    }

    public void OnBackClick(View v) {
        finish();
    }

    public void OnGalleryClick(View v) {
        pickPhoto();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
     * Same crop setup as in ActivityWallpaper: per-dimension 1080 by 1920 fallback and a
     * millisecond-named target file.
     */
    private void actionCrop(Uri imgUri) {
        String path = OtherUtils.makePathWallpaper(this);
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
     * Worker-thread step: decodes the crop, saves it as a launcher_ JPEG under "Wallpaper",
     * deletes the temporary file and posts 2, or posts 1 if anything throws.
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
            handler.sendEmptyMessage(2);
        } catch (Exception e) {
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Unlike ActivityWallpaper, a successful save opens the preview only from the interstitial
     * callback, and pathImage is read when that callback runs.
     */
    public boolean handleSaveResult(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        } else if (!Global.isFastClick()) {
            GoogleAds.showInterstitialAdsWithCounter(this, new GoogleAds.OnInterstitialListener() {
                @Override
                public void OnInterstitialLoaded() {
                    Intent intent = new Intent(WPActivity.this, ActivityShowWallpaper.class);
                    intent.putExtra("data_show_app", pathImage);
                    startActivity(intent);
                }
            });
        }
        return true;
    }

}
