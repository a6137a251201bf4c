/*
 * Carries a login state that is fixed when the event is created.
 */
package com.selvono.youth.voice.bus;

public class AccountLoginEvent {
    private boolean isLogined;

    public AccountLoginEvent(boolean isLogined){
        this.isLogined = isLogined;
    }

    public boolean isLogined(){
        return isLogined;
    }
}
