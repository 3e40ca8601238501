package com.project.electrician.bean;

/**
 * Reply of revoking or rating an order; only the message is shown.
 */
public class CancelOrder {

	private String message;

	public String getMessage() { return message; }
}
