package com.project.electrician.bean;

/**
 * Reply of /EMS/service/order/complete; only the message is shown.
 */
public class Confirm {

	private String message;

	public String getMessage() { return message; }
}
