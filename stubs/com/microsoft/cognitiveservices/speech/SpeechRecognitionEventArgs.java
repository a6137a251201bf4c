// Stand-in for the Microsoft Speech SDK's SpeechRecognitionEventArgs (a cloud speech service): a recognition event; the code only names the type.
package com.microsoft.cognitiveservices.speech;

public final class SpeechRecognitionEventArgs {
    private SpeechRecognitionEventArgs() {
    }
}
