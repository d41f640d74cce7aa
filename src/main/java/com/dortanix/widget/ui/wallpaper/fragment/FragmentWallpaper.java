/*
 * Shows one category page of wallpapers. Once the view exists, it clears a cached wallpaper folder
 * and, when the page has no items yet, fetches a JSON list on an AsyncTask while a loading dialog
 * shows. The task parses the JSON with Gson, posts the paths onto the list shared with
 * AdapterWallpaper through the main-thread handler, and then sends a message that refreshes the
 * grid. Grid taps return through dispatchWallpaperClick to the callback given to newInstance.
 * onCreate must run before onViewCreated, because it creates the handler and reads the category
 * id.
 */
package com.dortanix.widget.ui.wallpaper.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortanix.widget.R;
import com.dortanix.widget.dialog.DialogLoad;
import com.dortanix.widget.ui.wallpaper.adapter.AdapterWallpaper;
import com.dortanix.widget.ui.wallpaper.adapter.WallpaperResult;
import com.dortanix.widget.ui.wallpaper.item.ItemData;
import com.dortanix.widget.utils.Global;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FragmentWallpaper extends Fragment {
    private AdapterWallpaper adapterWallpaper;
    /**
     * The adapter reads this same list object, so items added here show after the next notify;
     * onCreate replaces it before the adapter is built.
     */
    private ArrayList<String> arrWallpaper = new ArrayList<>();
    public DialogLoad dialogLoad;
    public File file_path;
    private Handler handler;
    private String catId;
    /**
     * The callback is held only as a field, not in the arguments, so a fragment the system
     * recreates has none, and taps are then dropped.
     */
    private WallpaperResult wallpaperResult;

    /**
     * Returns the empty CreationExtras instance rather than extras built from this fragment.
     */
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
     */
    private void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    private void initData() {
        // The wallpaper subfolder under the ZipData folder is removed, with all its contents, each
        // time the view is created.
        this.file_path = new File(String.valueOf(Global.getFolder(getContext(), "ZipData")), "wallpaper");
        deleteRecursive(this.file_path);
        // The category id only gates the fetch: an empty or absent one skips it, and the request
        // itself always uses Global.wp_url.
        if (this.arrWallpaper.size() <= 0) {
            if (this.catId != null && !this.catId.isEmpty()) {
                mGetData();
            }
        }
    }

    /**
     * The id travels in the arguments bundle under ARG_POSITION, so it survives recreation, while
     * the callback is set directly on the instance.
     */
    public static FragmentWallpaper newInstance(String catId, WallpaperResult wallpaperResult) {
        FragmentWallpaper fragment = new FragmentWallpaper();
        fragment.setWallpaperResult(wallpaperResult);
        Bundle args = new Bundle();
        args.putString("ARG_POSITION", catId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setWallpaperResult(WallpaperResult wallpaperResult) {
        this.wallpaperResult = wallpaperResult;
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete does not remove
     * a non-empty directory; a missing path just makes delete return false.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dialogLoad = new DialogLoad(getContext());
        this.arrWallpaper = new ArrayList<>();
        // Created on the main thread, and any message, whatever its what value, refreshes the
        // adapter.
        this.handler = new Handler(msg -> refreshAdapterOnMessage(msg));
        if (getArguments() != null) {
            // A missing key yields the empty string, which initData treats the same as no id.
            this.catId = getArguments().getString("ARG_POSITION", "");
        }
    }

    /**
     * Needs adapterWallpaper, which is set in onViewCreated; the only sender is LoadWP, which is
     * started from there.
     */
    public boolean refreshAdapterOnMessage(Message msg) {
        this.adapterWallpaper.notifyDataSetChanged();
        return true;
    }

    public void onWallpapersLoaded() {
    }

    /**
     * Forwards grid taps, and ignores them when no callback is set.
     */
    public void dispatchWallpaperClick(String path) {
        if (this.wallpaperResult != null) {
            this.wallpaperResult.onItemWallpaperClick(path);
        }
    }

    public void mGetData() {
        new LoadWP().execute();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container ,false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = view.findViewById(R.id.rv);
        // The adapter receives the fragment's own list, so the items LoadWP adds later need only a
        // refresh, not a new adapter.
        this.adapterWallpaper = new AdapterWallpaper(getContext(),arrWallpaper, s -> dispatchWallpaperClick(s));
        rv.setAdapter(this.adapterWallpaper);
        // Three columns, matching AdapterWallpaper's thumbnails at 30% of screen width each.
        rv.setLayoutManager(new GridLayoutManager(view.getContext(), 3, RecyclerView.VERTICAL, false));
        // Runs after the adapter is attached, because the load ends with a message that refreshes
        // that adapter.
        initData();
    }

    public class LoadWP extends AsyncTask<Void, Void, Void> {
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only if it is not already showing, so a second load does not
            // show it twice.
            if (FragmentWallpaper.this.dialogLoad != null && !FragmentWallpaper.this.dialogLoad.isShowing()) {
                FragmentWallpaper.this.dialogLoad.show();
            }
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (FragmentWallpaper.this.dialogLoad != null && FragmentWallpaper.this.dialogLoad.isShowing()) {
                FragmentWallpaper.this.dialogLoad.dismiss();
            }
        }

        /**
         * Any failure while fetching or parsing is printed and swallowed; the refresh message
         * below is still sent, so the grid shows whatever the list holds.
         */
        public Void doInBackground(Void... voids) {
            try {
                // Fetches from the single shared wp_url whatever the category, rewriting a Dropbox
                // share host to the direct-content host.
                String mTextLines = Global.getTextWithUrl(Global.wp_url.replace("www.dropbox", "dl.dropboxusercontent"));
                if (!mTextLines.isEmpty()) {
                    Gson json = new Gson();
                    ItemData mData = new Gson().fromJson(mTextLines, new TypeToken<ItemData>() {
                    }.getType());
                    if (mData != null) {
                        Log.e("TAG", "====arraylist===============" + mData.getData().size());
                        // Items are appended to the shared list on the main thread, just before
                        // message 1 below tells the grid.
                        FragmentWallpaper.this.handler.post(() -> FragmentWallpaper.this.arrWallpaper.addAll(mData.getData()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent after the post above to the same main-thread queue, which runs its entries in
            // order, so the refresh follows the add.
            FragmentWallpaper.this.handler.sendEmptyMessage(1);
            return null;
        }
    }
}
