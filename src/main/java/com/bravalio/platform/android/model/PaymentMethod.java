/*
 * Parses one payment method from a JSON string and decides whether it can be offered on this
 * install, recording the result in isInitSuccess. Instances order themselves by method_order, so a
 * sorted list shows methods in that order.
 */
package com.bravalio.platform.android.model;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethod implements Comparable<PaymentMethod>{
	public static final String PAYTYPE_WEB = "web";
	public static final String PAYTYPE_SDK = "sdk";
	public static final String PAYTYPE_GOOGLE = "google";
	public static final String PAYTYPE_BANK = "bank";
	
	
	private int payment_id = -1;
	private String currency_name = "";
	private String method_name = "";
	private String img_source = "";
	private String tips = "";
	private String extra = "";
	private int method_order = -1;
	private int payment_type = -1;
	private boolean isInitSuccess = false;

	
	public PaymentMethod(String methodStr) {
		try {
			// All eight keys are required. A missing or mistyped key sends control to the catch,
			// leaving isInitSuccess false.
			JSONObject method = new JSONObject(methodStr);
			payment_id = method.getInt("payment_id");
			payment_type = method.getInt("payment_type");
			currency_name = method.getString("currency_name");
			method_name = method.getString("method_name");
			img_source = method.getString("img_source");
			tips = method.getString("tips");
			method_order = method.getInt("method_order");
			extra = method.getString("extra");

			// tips and extra may be empty. Only the fields listed here are checked for emptiness
			// or -1.
			if (payment_id == -1 ||
					TextUtils.isEmpty(currency_name)||
					TextUtils.isEmpty(method_name)||
					TextUtils.isEmpty(img_source)||
					method_order == -1 ||
					payment_type == -1) {
				isInitSuccess = false;
			} else if (payment_id != 1 && payment_id != 10) {
				isInitSuccess = true;
			} else if ((payment_id == 1 && Constant.isInstalledByAmazon) ||
					(payment_id == 10 && !Constant.isInstalledByAmazon)) {
				// payment 1 is unavailable on Amazon installs, payment 10 only available there
				isInitSuccess = false;
			} else {
				isInitSuccess = true;
			}
		} catch (JSONException e) {
			isInitSuccess = false;
		}
	}

	public String getCurrency_name() {
		return currency_name;
	}

	public int getPayment_id() {
		return payment_id;
	}

	public String getMethod_name() {
		return method_name;
	}

	public String getImg_source() {
		return img_source;
	}

	public String getTips() {
		return tips;
	}
	
	public String getExtra() {
		return extra;
	}

	public boolean isInitSuccess() {
		return isInitSuccess;
	}

	public int getMethod_order() {
		return method_order;
	}

	
	public int getPayment_type() {
		return payment_type;
	}

	@Override
	public int compareTo(PaymentMethod another) {
		// Sorts ascending by method_order. With orders 3 and 1, the method with order 1 comes
		// first, and equal orders compare as 0.
		return method_order > another.method_order ? 1 : (method_order < another.method_order ? -1 : 0);
	}

	@Override
	public String toString() {
		return "PaymentMethod [payment_id=" + payment_id + ", currency_name="
				+ currency_name + ", method_name=" + method_name
				+ ", img_source=" + img_source + ", tips=" + tips + ", extra="
				+ extra + ", method_order=" + method_order + ", payment_type="
				+ payment_type + ", isInitSuccess=" + isInitSuccess + "]";
	}

}
