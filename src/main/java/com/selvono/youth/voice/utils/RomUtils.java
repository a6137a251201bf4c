/*
 * Reports whether the build properties contain the ROM key checked in isOppoRom; an IOException
 * while reading them yields false.
 */
package com.selvono.youth.voice.utils;

import java.io.IOException;

public class RomUtils {


    public static boolean isOppoRom() {
        boolean isOppoRom = false;
        try {
            isOppoRom = BuildProperties.getInstance().getProperty("ro.build.version.opporom", null) != null;
        } catch (IOException ignored) {
        }
        return isOppoRom;
    }
}
