/*
 * Process-wide static switches read while goods and payment methods are parsed; both start false
 * and keep whatever value they are last given.
 */
package com.bravalio.platform.android;

/**
 * Flags that the app using this library sets before it parses goods and payment methods.
 */
public class Constant {

	public static boolean first_double_on = false;				//double_info's charge_id and name apply only when set
	public static boolean isInstalledByAmazon = false;			//the app was installed from the Amazon store
	
}
