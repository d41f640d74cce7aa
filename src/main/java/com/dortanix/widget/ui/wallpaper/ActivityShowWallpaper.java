/*
 * Shows one wallpaper full screen with four text buttons along the bottom, and runs the chosen
 * action on a background thread. onCreate reads the location from the data_show_app extra, loads
 * it into a center-cropped image with Glide, and wires each button to a WallpaperShowResult
 * method. Set, Save and Share all go through runAction. It fetches the full bitmap again, performs
 * the action, then posts a toast and, for Share, a chooser back to the UI thread.
 */
package com.dortanix.widget.ui.wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dortanix.widget.R;
import com.dortanix.widget.utils.SaveUtils;

/**
 * Shows one wallpaper (extra data_show_app: a URL or a saved image's location) with Back, Set,
 * Save and Share buttons.
 */
public class ActivityShowWallpaper extends AppCompatActivity implements WallpaperShowResult {
    /**
     * These are the action codes for runAction; any value other than SET or SAVE shares.
     */
    private static final int SET = 0, SAVE = 1, SHARE = 2;
    private String mPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra("data_show_app").replace("www.dropbox", "dl.dropboxusercontent");
        RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.BLACK);
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rl.addView(iv, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        Glide.with(this).load(mPath).into(iv);

        LinearLayout llButtons = new LinearLayout(this);
        // The alpha 0x99 is 153 of 255, so the bar is about 60% opaque black over the picture.
        llButtons.setBackgroundColor(0x99000000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addView(llButtons, params);
        addButton(llButtons, R.string.back, v -> onBack());
        addButton(llButtons, R.string.set_wallpaper, v -> onSetWallpaper());
        addButton(llButtons, R.string.save, v -> onSave());
        addButton(llButtons, R.string.share, v -> onShare());
        setContentView(rl);
    }

    private void addButton(LinearLayout llButtons, int text, View.OnClickListener listener) {
        // Vertical padding is 5% of the screen width, e.g. 1080 * 5 / 100 = 54 px above and below
        // the text.
        int pad = getResources().getDisplayMetrics().widthPixels * 5 / 100;
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, pad, 0, pad);
        tv.setOnClickListener(listener);
        // Width 0 with weight 1 gives each button an equal share of the row, a quarter for the
        // four buttons.
        llButtons.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Loads the full picture off the main thread, then sets it as wallpaper, saves it or shares it.
     * A failure shows the error toast.
     */
    private void runAction(int action) {
        new Thread(() -> {
            int text = 0;
            Uri share = null;
            try {
                // submit().get() blocks this worker thread until the full bitmap is ready. The
                // application context keeps the load from being tied to this activity's lifecycle.
                Bitmap bitmap = Glide.with(getApplicationContext()).asBitmap().load(mPath).submit().get();
                if (action == SET) {
                    WallpaperManager.getInstance(this).setBitmap(bitmap);
                    text = R.string.wallpaper_applied;
                } else if (action == SAVE) {
                    save(bitmap);
                    text = R.string.saved;
                } else {
                    // A picture that is not in the gallery yet is saved there to be shared.
                    share = Uri.parse(mPath.startsWith("content:") ? mPath : save(bitmap));
                }
            } catch (Exception e) {
                // A failure in loading or in the action lands here. For Share, the uri then stays
                // null, so only the error toast appears.
                text = R.string.error;
            }
            // The results are copied into new locals because the lambda below may only capture
            // effectively final variables, and text and share were reassigned.
            int toast = text;
            Uri uri = share;
            runOnUiThread(() -> {
                if (toast != 0) {
                    Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
                }
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                            .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, getString(R.string.share)));
                }
            });
        }).start();
    }

    private String save(Bitmap bitmap) throws Exception {
        // The name is launcher_ followed by the current milliseconds, so each save gets its own
        // name. The returned location is what Share parses into a Uri.
        return SaveUtils.saveBitmap(this, bitmap, Bitmap.CompressFormat.JPEG, "image/jpeg", "Wallpaper", "launcher_" + System.currentTimeMillis());
    }

    @Override
    public void onGoPremium() {
        // This screen has no premium offer.
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSetWallpaper() {
        runAction(SET);
    }

    @Override
    public void onSave() {
        runAction(SAVE);
    }

    @Override
    public void onShare() {
        runAction(SHARE);
    }
}
