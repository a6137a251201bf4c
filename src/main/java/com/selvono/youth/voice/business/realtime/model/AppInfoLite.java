/*
 * A mutable holder with public fields and no behaviour; each constructor fills one group of fields
 * and leaves the other at Java defaults.
 */
package com.selvono.youth.voice.business.realtime.model;

/**
 * An app handed to the virtual-space installer: its package and the APK to install it from. The
 * app picker also gives its label and ApplicationInfo flags; the launchpad's update gives how the
 * APK is taken.
 */
public class AppInfoLite {
    public String packageName;
    public String path;
    public String label;
    /**
     * ApplicationInfo flag bits, stored as given and not read here.
     */
    public int flags;
    /** Run from the APK installed on the device, in place. */
    public boolean fastOpen;
    /** The APK is not copied into the virtual space. */
    public boolean notCopyApk;

    /**
     * Leaves fastOpen and notCopyApk false.
     */
    public AppInfoLite(String packageName, String path, String label, int flags) {
        this.packageName = packageName;
        this.path = path;
        this.label = label;
        this.flags = flags;
    }

    /**
     * Leaves label null and flags 0.
     */
    public AppInfoLite(String packageName, String path, boolean fastOpen, boolean notCopyApk) {
        this.packageName = packageName;
        this.path = path;
        this.fastOpen = fastOpen;
        this.notCopyApk = notCopyApk;
    }
}
