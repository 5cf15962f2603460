/*
 * A framework Fragment with a public no-argument constructor, which Android uses to re-create
 * fragments, and a goods-list constructor.
 */
package com.bravalio.platform.android.purchase;

import android.app.Fragment;

import com.bravalio.platform.android.model.Goods;

import java.util.ArrayList;

/**
 * Stand-in for the Google Play purchase fragment, whose billing flow is a billing service and is
 * not part of this library: it holds only the members that AmazonPurchaseFragment uses, and
 * handleOrder buys nothing, so no order is ever paid through it.
 */
public class GooglePlayPurchaseFragment extends Fragment {
	
	public GooglePlayPurchaseFragment() {
		super();
	}
	
	/**
	 * Both arguments are dropped; neither the goods list nor the tips are stored.
	 */
	public GooglePlayPurchaseFragment(
			ArrayList<Goods> goodsList, String tips) {
		super();
	}

	public void handleOrder(String product_id, Goods goods) {
	}

}
