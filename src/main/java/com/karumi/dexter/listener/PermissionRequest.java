package com.karumi.dexter.listener;

import android.support.v4.media.a_2;

/**
 * Immutable holder for one permission name, which toString prints after a label.
 */
public final class PermissionRequest
{
    private final String name;

    public String toString()
    {
        return a_2.u("Permission name: ").append(name).toString();
    }

    public PermissionRequest(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
}
