/*
 * Passes the goods list and tips to GooglePlayPurchaseFragment and also keeps the same references
 * in its own fields. handleOrder is overridden to take no action.
 */
package com.bravalio.platform.android.purchase;

import com.bravalio.platform.android.model.Goods;

import java.util.ArrayList;

public class AmazonPurchaseFragment extends GooglePlayPurchaseFragment {
	
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private String tips = "";
	
	public AmazonPurchaseFragment() {
		super();
	}
	
	public AmazonPurchaseFragment(
			ArrayList<Goods> goodsList, String tips) {
		super(goodsList, tips);
		this.goodsList = goodsList;
		this.tips = tips;
	}

	@Override
	public void handleOrder(String product_id, Goods goods) {
	}

}
