/*
 * Shows the wallpapers of one set as a three-column thumbnail grid and opens the full picture on a
 * tap. The set is taken from one of two lists in Global, chosen by WPActivity's mISiOS flag and
 * indexed by the POS extra.
 */
package com.dortanix.widget.ui.wallpaper;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.ui.wallpaper.adapter.SubCatAdapter;
import com.dortanix.widget.ui.wallpaper.model.CategoriesData;
import com.dortanix.widget.ui.wallpaper.model.SubCatData;
import com.dortanix.widget.utils.Global;

import java.util.ArrayList;

/**
 * The thumbnails of the set picked in WPActivity; a thumbnail opens ActivityShowWallpaper.
 */
public class SubCategoryActivity extends AppCompatActivity implements SubCatAdapter.WallpaperResult {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // POS indexes the bundled sets after a grid tap, the downloaded categories after a tab tap.
        ArrayList<CategoriesData> sets = WPActivity.getInstance().mISiOS ? Global.miOsWpData : Global.mCategoryWpData;
        // Without a POS extra the first set is shown.
        int pos = getIntent().getIntExtra("POS", 0);
        ArrayList<SubCatData> arr = new ArrayList<>();
        // A POS past the end of the list, or a set without data, leaves the grid empty.
        if (pos < sets.size() && sets.get(pos).getData() != null) {
            // The grid gets its own list holding the set's items, not the shared list itself.
            arr.addAll(sets.get(pos).getData());
        }
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(new SubCatAdapter(this, arr, new ArrayList<>(), this));
        setContentView(rv);
    }

    @Override
    public void onItemWallpaperClick(SubCatData subCatData) {
        Intent intent = new Intent(this, ActivityShowWallpaper.class);
        // The full-picture url is passed, not the thumbnail.
        intent.putExtra("data_show_app", subCatData.getUrl());
        startActivity(intent);
    }
}
