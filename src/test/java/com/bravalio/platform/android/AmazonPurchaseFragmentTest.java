/*
 * Checks under Robolectric that AmazonPurchaseFragment attaches to a live activity, with or
 * without a goods list, and that handleOrder leaves both the goods and the fragment as they were.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;

import android.app.Activity;

import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.purchase.AmazonPurchaseFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseFragmentTest {

	@Test
	public void attachesToAnActivityAndHandleOrderChangesNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Goods goods = new Goods("gold", "60 gold", 0.99, "$0.99", 10, "USD", 7, "", -1, "", "", 0.99);
		ArrayList<Goods> goodsList = new ArrayList<Goods>();
		goodsList.add(goods);
		AmazonPurchaseFragment withGoods = new AmazonPurchaseFragment(goodsList, "tips");
		AmazonPurchaseFragment empty = new AmazonPurchaseFragment();
		// commitNow runs the transaction at once, so the lookups below see both fragments without
		// waiting.
		activity.getFragmentManager().beginTransaction().add(withGoods, "goods").add(empty, "empty").commitNow();
		assertSame(withGoods, activity.getFragmentManager().findFragmentByTag("goods"));
		assertTrue(empty.isAdded());

		// Comparing toString before and after the call is how the test detects any change to the
		// goods fields.
		String before = goods.toString();
		withGoods.handleOrder("7", goods);
		assertEquals(before, goods.toString());
		assertTrue(withGoods.isAdded());
	}
}
