/*
 * Immutable; subscribers tell it apart by its class and its action string.
 */
package com.selvono.youth.voice.bus;

/**
 * Bus event; the action code is fixed at construction.
 */
public class ResetEvent {
    public final String action;

    public ResetEvent(String action) {
        this.action = action;
    }
}
