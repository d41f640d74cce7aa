/*
 * Shows the current weather in the widget. screenTurnOn, also reached from screenOnOff(true), runs
 * fetch on a new thread. fetch takes the last known location, asks the weather service for current
 * conditions and reduces them to a temperature and a CONDITIONS index. show then fills the text
 * and image on the main thread. Until the first answer, and whenever fetch fails, the widget shows
 * placeholders.
 */
package com.dortanix.widget.view.page.app;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanix.widget.R;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.utils.OtherUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

/**
 * The weather widget: temperature and condition at the device's last known location, read from
 * the weather service at MyShare.getWeatherUrl (Open-Meteo's API). The condition image comes from
 * the downloaded "weather" pack (makePathAnimWidget/weather/NAME.png) when it is there.
 */
public class ViewWidgetWeather extends ViewWidget {
    /**
     * Order matches NAMES and the image file names; condition() returns indexes into both.
     */
    public static final String[] CONDITIONS = {"clear", "cloudy", "fog", "rain", "snow", "storm"};
    private static final int[] NAMES = {R.string.weather_clear, R.string.weather_cloudy, R.string.weather_fog,
            R.string.weather_rain, R.string.weather_snow, R.string.weather_storm};
    private final ImageView mIm;
    private final TextView mTvTemp, mTvCondition;

    public ViewWidgetWeather(Context context) {
        super(context);
        int w = getResources().getDisplayMetrics().widthPixels;
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setBackground(OtherUtils.bgLayout(context, 0xFF1E88E5));
        addContent(ll);
        mIm = new ImageView(context);
        ll.addView(mIm, w * 15 / 100, w * 15 / 100);
        mTvTemp = new TextView(context);
        mTvTemp.setTextColor(Color.WHITE);
        mTvTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 9f / 100);
        ll.addView(mTvTemp);
        mTvCondition = new TextView(context);
        mTvCondition.setTextColor(Color.WHITE);
        mTvCondition.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4f / 100);
        ll.addView(mTvCondition);
        show(null);
    }

    /** The condition index (CONDITIONS) of a WMO weather code. */
    public static int condition(int code) {
        if (code == 0) return 0;
        if (code <= 3) return 1;
        if (code <= 48) return 2;
        if (code >= 95) return 5;
        // By here codes 0 to 48 and 95 and up are taken. 71 to 77, 85 and 86 become snow, and
        // everything else, such as 61, becomes rain.
        if ((code >= 71 && code <= 77) || code == 85 || code == 86) return 4;
        return 3;
    }

    /** True when the downloaded condition images are there. */
    public static boolean hasAnim(Context context) {
        return new File(OtherUtils.makePathAnimWidget(context), "weather").isDirectory();
    }

    /** {temperature, condition index}, or null when there is no location or no answer. */
    static double[] fetch(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location loc = null;
            for (String provider : lm.getAllProviders()) {
                // Keeps the first non-null fix in the order getAllProviders lists them, however
                // old it is.
                if (loc == null) loc = lm.getLastKnownLocation(provider);
            }
            if (loc == null) return null;
            // Locale.US keeps a dot as the decimal mark in the query, with four decimals per
            // coordinate.
            URL url = new URL(MyShare.getWeatherUrl(context) + String.format(Locale.US,
                    "/v1/forecast?latitude=%.4f&longitude=%.4f&current_weather=true", loc.getLatitude(), loc.getLongitude()));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            // The \A delimiter makes the whole response one token, which is then parsed as JSON.
            try (InputStream in = con.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JSONObject cur = new JSONObject(sc.next()).getJSONObject("current_weather");
                return new double[]{cur.getDouble("temperature"), condition(cur.getInt("weathercode"))};
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            // Any failure, such as a missing permission, a network error or unexpected JSON, ends
            // as null, which show turns into placeholders.
            return null;
        }
    }

    private void show(double[] data) {
        if (data == null) {
            mTvTemp.setText("--");
            mTvCondition.setText(R.string.no_data);
            mIm.setImageBitmap(null);
            return;
        }
        int cond = (int) data[1];
        // Rounds to whole degrees: 21.6 becomes 22°.
        mTvTemp.setText(String.format(Locale.getDefault(), "%d°", Math.round(data[0])));
        mTvCondition.setText(NAMES[cond]);
        File image = new File(OtherUtils.makePathAnimWidget(getContext()), "weather/" + CONDITIONS[cond] + ".png");
        // Without the downloaded pack the image is cleared rather than left over from an earlier
        // condition.
        mIm.setImageBitmap(image.exists() ? BitmapFactory.decodeFile(image.getPath()) : null);
    }

    @Override
    public void screenTurnOn() {
        Context context = getContext().getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        // The network call must not run on the main thread, and views may only be touched there,
        // so the result is posted back through a main-looper handler.
        new Thread(() -> {
            double[] data = fetch(context);
            handler.post(() -> show(data));
        }).start();
    }

    @Override
    public void screenOnOff(boolean on) {
        if (on) screenTurnOn();
    }
}
