package com.dortanix.widget.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortanix.widget.database.item.ItemDataSave;
import com.dortanix.widget.itemapp.BaseItem;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The home-screen arrangement: one row per placed item (its page and the ItemDataSave as JSON),
 * in page order.
 */
public class MyDatabase extends SQLiteOpenHelper {
    private final Gson gson = new Gson();

    public MyDatabase(Context context) {
        super(context, "home.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY AUTOINCREMENT, page INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the saved arrangement; pages.get(i) holds the items of page i.
     */
    public void save(ArrayList<ArrayList<ItemDataSave>> pages) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("item", null, null);
            for (int page = 0; page < pages.size(); page++) {
                for (ItemDataSave item : pages.get(page)) {
                    ContentValues values = new ContentValues();
                    values.put("page", page);
                    values.put("data", gson.toJson(item));
                    db.insert("item", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * The saved pages, empty when nothing is saved.
     */
    public ArrayList<ArrayList<ItemDataSave>> load() {
        ArrayList<ArrayList<ItemDataSave>> pages = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("item", new String[]{"page", "data"}, null, null, null, null, "page, id")) {
            while (c.moveToNext()) {
                while (pages.size() <= c.getInt(0)) pages.add(new ArrayList<>());
                pages.get(c.getInt(0)).add(gson.fromJson(c.getString(1), ItemDataSave.class));
            }
        } finally {
            close();
        }
        return pages;
    }

    /**
     * The loaded app that the saved one stands for, or null when it is gone (or hidden).
     */
    public static BaseItem decodeApp(ItemApplication saved, ArrayList<ItemApplication> arr) {
        // A home-screen shortcut is not among the loaded apps: it stands for itself.
        if (saved.getIntentShortcut() != null) return saved;
        for (ItemApplication app : arr) {
            if (app.getPkg().equals(saved.getPkg()) && app.getClassName().equals(saved.getClassName())) {
                return app;
            }
        }
        return null;
    }

    /**
     * The saved folder rebuilt from the loaded apps; null when none of its apps is left.
     */
    public static BaseItem decodeFolder(ItemFolder saved, ArrayList<ItemApplication> arr) {
        ItemFolder folder = null;
        for (ItemApplication app : saved.getContents()) {
            ItemApplication found = (ItemApplication) decodeApp(app, arr);
            if (found == null) continue;
            if (folder == null) folder = new ItemFolder(found, saved.getLabel());
            else folder.add(found);
        }
        return folder;
    }
}
