package com.project.electrician.bean;

/**
 * Reply of /EMS/service/order/complete; the message is shown, and state tells whether it was done.
 */
public class Confirm {

	private boolean state;
	private String message;

	public boolean getState() { return state; }
	public String getMessage() { return message; }
}
