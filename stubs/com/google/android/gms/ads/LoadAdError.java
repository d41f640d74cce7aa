package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError; "no fill" is the only error the stand-in gives. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The error every load of this stand-in ends with. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
