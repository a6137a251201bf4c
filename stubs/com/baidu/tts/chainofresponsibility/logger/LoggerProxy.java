// Stand-in for the Baidu TTS SDK's LoggerProxy (a cloud speech service): whether the SDK logs to logcat.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static volatile boolean printable;

    public static void printable(boolean enabled) {
        printable = enabled;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
