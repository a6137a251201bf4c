/*
 * Two static overloads, both logging under the tag "Message": one logs a Message by its what
 * number, the other logs plain text unchanged.
 */
package logging;

import com.selvono.youth.voice.base.Message;

import log.Logger;

/**
 * Logs the messages screens receive, through the app's Logger.
 */
public class MessageLogger {

    public static void log(Message message) {
        Logger.tag("Message").log("what=%d", message.what);
    }

    public static void log(String text) {
        Logger.tag("Message").log("%s", text);
    }
}
