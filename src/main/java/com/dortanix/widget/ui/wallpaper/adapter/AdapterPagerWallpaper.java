/*
 * Builds one wallpaper-grid page per category for a view pager. Each position maps to the category
 * at that index: its id seeds a new FragmentWallpaper and its name becomes the tab title. Every
 * page gets the same click callback, and the page count follows the caller's list, which the
 * adapter holds by reference.
 */
package com.dortanix.widget.ui.wallpaper.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortanix.widget.ui.wallpaper.fragment.FragmentWallpaper;
import com.dortanix.widget.ui.wallpaper.item.CategoryDatum;

import java.util.ArrayList;

public class AdapterPagerWallpaper extends FragmentPagerAdapter {
    private final ArrayList<CategoryDatum> arrTitle;
    private final WallpaperResult wallpaperResult;

    public AdapterPagerWallpaper(FragmentManager fm, ArrayList<CategoryDatum> arrName, WallpaperResult wallpaperResult) {
        // With resume-only-current behavior, only the visible page reaches the resumed state,
        // while neighbouring pages the pager keeps stay at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.arrTitle = arrName;
        this.wallpaperResult = wallpaperResult;
    }

    public Fragment getItem(int position) {
        return FragmentWallpaper.newInstance(this.arrTitle.get(position).getCatId(), this.wallpaperResult);
    }

    public int getCount() {
        return this.arrTitle.size();
    }

    public CharSequence getPageTitle(int position) {
        return this.arrTitle.get(position).getName();
    }
}
