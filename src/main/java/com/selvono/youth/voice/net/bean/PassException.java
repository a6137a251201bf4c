/*
 * Checked exception, optionally with a message; callers must catch or declare it.
 */
package com.selvono.youth.voice.net.bean;

public class PassException extends Exception{
    public PassException() {
    }
    public PassException(String message) {
        super(message);
    }
}
