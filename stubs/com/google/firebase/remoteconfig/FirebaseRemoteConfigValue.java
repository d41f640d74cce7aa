package com.google.firebase.remoteconfig;

/** Stand-in for Firebase's FirebaseRemoteConfigValue: one value kept as text. */
public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    /** Throws IllegalArgumentException when the text is not a number, as Firebase does. */
    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
        }
    }

    /** "true"/"1" and "false"/"0" (any case); anything else throws IllegalArgumentException. */
    public boolean asBoolean() {
        String s = value.trim().toLowerCase();
        if (s.equals("true") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("0")) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
    }
}
