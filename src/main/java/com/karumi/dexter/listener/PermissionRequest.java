/*
 * Immutable holder for a permission name, which toString prefixes with a label.
 */
package com.karumi.dexter.listener;

public final class PermissionRequest
{
    private final String name;

    public String toString()
    {
        return "Permission name: " + name;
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
