/*
 * Carries a payment outcome, success or not, that is set once in the constructor.
 */
package com.selvono.youth.voice.bus;

public class PayResultCallback {
	private boolean isSuccess;
	
	public PayResultCallback(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}
}
