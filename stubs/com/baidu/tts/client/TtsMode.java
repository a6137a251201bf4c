// Stand-in for the Baidu TTS SDK's TtsMode (a cloud speech service): where synthesis runs.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
