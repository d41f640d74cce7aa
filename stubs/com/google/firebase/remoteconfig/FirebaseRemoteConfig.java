package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for Firebase Remote Config. Defaults come from an XML resource in Firebase's
 * defaultsMap format (entry/key/value). fetchAndActivate reads a JSON object of key/values from
 * the URL in the system property "remoteconfig.url" on a background thread and activates it; when
 * the property is unset or the URL unreachable the task fails and the values stay as they were.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private volatile Map<String, String> activated = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Accepted and ignored: the stand-in fetches on every fetchAndActivate. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            Map<String, String> map = new HashMap<>();
            String key = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlResourceParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (parser.getName().equals("value") && key != null) {
                    map.put(key, parser.nextText());
                }
            }
            synchronized (defaults) {
                defaults.clear();
                defaults.putAll(map);
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Completes with true when the values were fetched and activated. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        String url = System.getProperty("remoteconfig.url");
        if (url == null || url.isEmpty()) {
            source.setException(new IOException("remoteconfig.url is not set"));
        } else {
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    JSONObject json;
                    try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                        json = new JSONObject(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
                    } finally {
                        connection.disconnect();
                    }
                    Map<String, String> map = new HashMap<>();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        map.put(key, json.getString(key));
                    }
                    activated = map;
                    source.setResult(true);
                } catch (Exception e) {
                    source.setException(e);
                }
            }).start();
        }
        return source.getTask();
    }

    /** Every key of the defaults and of the activated values; activated values win. */
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, String> merged;
        synchronized (defaults) {
            merged = new HashMap<>(defaults);
        }
        merged.putAll(activated);
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : merged.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }

    /** The value of key, "" when it has none, as Firebase gives. */
    public String getString(String key) {
        FirebaseRemoteConfigValue value = getAll().get(key);
        return value == null ? "" : value.asString();
    }

    /** The value of key, false when it has none or is not a boolean, as Firebase gives. */
    public boolean getBoolean(String key) {
        try {
            return getAll().containsKey(key) && getAll().get(key).asBoolean();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
