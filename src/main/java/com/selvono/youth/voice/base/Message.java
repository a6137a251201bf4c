/*
 * Each obtain makes a new object, with no pooling. dispatch calls the target's handleMessage at
 * once on the calling thread, and throws NullPointerException if the message was obtained with a
 * null target.
 */
package com.selvono.youth.voice.base;

import app.ui.MessageHandler;

/**
 * A result a presenter sends back to its screen: what tells which one, dispatch hands the message
 * to the screen that obtained it.
 */
public class Message {
    public int what;
    private final MessageHandler target;

    private Message(MessageHandler target) {
        this.target = target;
    }

    public static Message obtain(MessageHandler target) {
        return new Message(target);
    }

    public void dispatch() {
        target.handleMessage(this);
    }
}
