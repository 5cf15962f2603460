/*
 * Holds one order as a receipt id, a user id and an integer status taken from the STATUS_
 * constants. Only the status can change after construction, through setStatus.
 */
package com.bravalio.platform.android.model;

public class AmazonOrder
{
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_UNAVAILABLE = 0;
	public static final int STATUS_CREATE = 1;
	public static final int STATUS_PAID = 2;
	public static final int STATUS_FULFILLED = 3;
	
	
	private String receipt_id = "";
	private String user_id = "";
	private int status = STATUS_UNKNOWN;
	

	public AmazonOrder(String receipt_id,String user_id,int status) {
		super();
		this.receipt_id = receipt_id;
		this.user_id = user_id;
		this.status = status;
	}
	public String getReceipt_id() {
		return receipt_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public int getStatus() {
		return status;
	}


	/**
	 * Any int is stored as given; nothing limits it to the STATUS_ constants.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
}
