/*
 * Describes one purchasable product, built either from separate arguments or from a JSON string.
 * Both constructors parse double_info as a JSON object, reading it only when
 * Constant.first_double_on is set, and parse product_tips as a JSON array of ints. Both then call
 * checkInit, which sets isInitSuccess. Parse errors are swallowed or logged rather than thrown, so
 * isInitSuccess is the only record of whether the product is complete.
 */
package com.bravalio.platform.android.model;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods {

	
	private String product_class = "";
	private String product_name = "";
	private String goods_event_name = "";
	/**
	 * A value of -1 here, in payment_id and in product_id marks the field as unset, and checkInit
	 * treats -1 as missing.
	 */
	private double pay_amount = -1;
	private String display_price = "";
	private int payment_id = -1;
	private String currency_name = "";
	private int product_id = -1;
	private String extra = "";									//no string : extra == ""
	private boolean isInitSuccess = false;
	
	private String double_info = "";							//超值购的参数，如果没有这个数据， double_info == ""
	private int chargeID = -1;									//超值购的参数，chargeID
	
	
	private String product_tips = "";						//商品买赠specisal_tips
	private int[] productTipsArray = new int[0];				//商品买赠tips数组
	private double totalPay = -1;								//实际付款数
	
	
	public Goods(String product_class, String product_name, double pay_amount,String display_price, int payment_id,
			String currency_name, int product_id, String extra,int charge_id,String double_info,String product_tips,double total_pay) {
		super();
		this.product_class = product_class;
		this.product_name = product_name;
		this.pay_amount = pay_amount;
		this.display_price = display_price;
		this.payment_id = payment_id;
		this.currency_name = currency_name;
		this.product_id = product_id;
		this.extra = extra;
		this.chargeID = charge_id;
		
		this.double_info = double_info;
		
		// An empty or malformed double_info throws here and leaves chargeID as the charge_id
		// argument and goods_event_name empty. When first_double_on is false, the JSON is parsed
		// but neither field is touched.
		try {
			JSONObject double_info_json = new JSONObject(double_info);
			if (Constant.first_double_on) {
				chargeID = double_info_json.getInt("charge_id");
				goods_event_name = double_info_json.getString("name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		this.product_tips = product_tips;
		try {
			
			// On a failure the array keeps whatever was already written. For "[3,\"x\",5]" the
			// array is sized to 3, getInt fails at index 1, and the result is [3,0,0].
			JSONArray product_tip = new JSONArray(product_tips);
			int count = product_tip.length();
			productTipsArray = new int[count];
			for (int i = 0; i < count; i++) {
				productTipsArray[i] = product_tip.getInt(i);
			}
		
		} catch (JSONException e) {
		}
		
		
		
		this.totalPay = total_pay;
		
		// Runs last, so the validation sees every field assigned above.
		checkInit();
		
	}
	
	public Goods(String goodsString){
		
		try {
			JSONObject goods_json = new JSONObject(goodsString);
			product_class = goods_json.getString("product_class");
			product_name = goods_json.getString("product_name");
			// The regex matches a literal backslash followed by n, so escaped "\n" text in the
			// JSON becomes a real line break.
			product_name = product_name.replaceAll("\\\\n", "\n");
			pay_amount = goods_json.getDouble("pay_amount");
			display_price = goods_json.getString("display_price");
			payment_id = goods_json.getInt("payment_id");
			currency_name = goods_json.getString("currency_name");
			// These seven keys are required. A missing or mistyped one jumps to the outer catch,
			// which skips checkInit, leaves isInitSuccess false and leaves the later fields at
			// their defaults.
			product_id = goods_json.getInt("product_id");
			
			// Each optional key has its own try, so a missing one keeps its default without
			// affecting the rest.
			try {
				extra = goods_json.getString("extra");
			} catch (JSONException e) {
			}
			try {
				totalPay = goods_json.getDouble("total_pay");
			} catch (JSONException e) {
				//没有这个参数
			}
			try {
				double_info = goods_json.getString("double_info");
				JSONObject double_info_json = new JSONObject(double_info);
				if (Constant.first_double_on) {
					chargeID = double_info_json.getInt("charge_id");
					goods_event_name = double_info_json.getString("name");
				}
			} catch (JSONException e) {
				//没有这个参数
			}
			try {
				product_tips = goods_json.getString("product_tips");
				JSONArray product_tip = new JSONArray(goods_json.getString("product_tips"));
				int count = product_tip.length();
				productTipsArray = new int[count];
				for (int i = 0; i < count; i++) {
					productTipsArray[i] = product_tip.getInt(i);
				}
				
			} catch (JSONException e) {
			}
			
			
			checkInit();

			
		} catch (JSONException e) {
			XinydUtils.logE(e.getMessage());
			isInitSuccess = false;
		}
		
		
	}
	
	/**
	 * Fails if any required string is empty or any required number is -1. Payment id 1 also needs
	 * a non-empty extra, so payment_id 1 with extra "" gives false even when everything else is
	 * set.
	 */
	private void checkInit() {
		if (TextUtils.isEmpty(product_class) || TextUtils.isEmpty(product_name) || 
				TextUtils.isEmpty(display_price) ||  TextUtils.isEmpty(currency_name) ||
				product_id == -1 ||  pay_amount == -1 || payment_id == -1) {
			XinydUtils.logE("param missing : " + this.toString());
			isInitSuccess = false;
		} else if (payment_id == 1 && TextUtils.isEmpty(extra)) {	//是谷歌充值
			XinydUtils.logE("google play product with no extra. " + product_id);
			isInitSuccess = false;
		} else {
			isInitSuccess = true;
		}
		
	}
	

	/**
	 * totalPay is not part of checkInit, so changing it never alters isInitSuccess.
	 */
	public void setTotalPay(double totalPay) {
		this.totalPay = totalPay;
	}

	@Override
	public String toString() {
		return "Goods [product_class=" + product_class + ", product_name="
				+ product_name + ", goods_event_name=" + goods_event_name
				+ ", pay_amount=" + pay_amount + ", display_price="
				+ display_price + ", payment_id=" + payment_id
				+ ", currency_name=" + currency_name + ", product_id="
				+ product_id + ", extra=" + extra + ", isInitSuccess="
				+ isInitSuccess + ", chargeID=" + chargeID
				+ ", product_tips=" + Arrays.toString(productTipsArray)
				+ ", total_pay=" + totalPay + "]";
	}

	public String getProduct_class() {
		return product_class;
	}

	public String getProduct_name() {
		return product_name;
	}
	
	public String getGoods_event_name() {
		return goods_event_name;
	}
	
	public double getPay_amount() {
		return pay_amount;
	}
	
	public String getDisplay_price() {
		return display_price;
	}
	
	public int getPayment_id() {
		return payment_id;
	}


	public String getCurrency_name() {
		return currency_name;
	}
	

	public int getProduct_id() {
		return product_id;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public int getChargeID() {
		return chargeID;
	}

	public boolean isInitSuccess() {
		return isInitSuccess;
	}
	
	/**
	 * Returns the field itself, so a caller writing into the array changes this Goods.
	 */
	public int[] getProductTipsArray() {
		return productTipsArray;
	}

	public double getTotalPay() {
		return totalPay;
	}
	
	public String getProduct_tips() {
		return product_tips;
	}

	public String getDouble_info() {
		return double_info;
	}
	
}
