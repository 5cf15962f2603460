/*
 * Checks how Goods and PaymentMethod parse server JSON and stored fields, and how the static
 * Constant flags change what each accepts.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.*;

import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.model.PaymentMethod;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	/**
	 * Goods JSON left open, so that each test can append payment_id and other keys and then close
	 * it; the name holds a JSON-escaped backslash followed by n.
	 */
	private static final String GOODS = "{\"product_class\":\"gold\",\"product_name\":\"60 gold\\\\nbonus\","
			+ "\"pay_amount\":0.99,\"display_price\":\"$0.99\",\"currency_name\":\"USD\",\"product_id\":7";

	/**
	 * The flags are static and outlive each test, so every test must start again from false.
	 */
	@After
	public void resetFlags() {
		Constant.first_double_on = false;
		Constant.isInstalledByAmazon = false;
	}

	@Test
	public void goodsFromServerJson() {
		Goods goods = new Goods(GOODS + ",\"payment_id\":2,\"total_pay\":1.5,\"product_tips\":\"[3,5]\"}");
		assertTrue(goods.isInitSuccess());
		// The literal backslash-n in the name comes out as a real line break.
		assertEquals("60 gold\nbonus", goods.getProduct_name());
		assertEquals(1.5, goods.getTotalPay(), 0);
		assertArrayEquals(new int[]{3, 5}, goods.getProductTipsArray());

		assertFalse(new Goods("{\"product_class\":\"gold\"}").isInitSuccess());
		// Payment 1 fails without extra and passes with it, while payment 2 above needed none.
		assertFalse(new Goods(GOODS + ",\"payment_id\":1}").isInitSuccess());
		assertTrue(new Goods(GOODS + ",\"payment_id\":1,\"extra\":\"sku.60\"}").isInitSuccess());
	}

	@Test
	public void doubleInfoAppliesOnlyWhenFirstDoubleIsOn() {
		String json = GOODS + ",\"payment_id\":2,\"double_info\":\"{\\\"charge_id\\\":9,\\\"name\\\":\\\"x2\\\"}\"}";
		// With first_double_on false, double_info is ignored and the charge ID stays -1.
		assertEquals(-1, new Goods(json).getChargeID());
		Constant.first_double_on = true;
		Goods goods = new Goods(json);
		assertEquals(9, goods.getChargeID());
		assertEquals("x2", goods.getGoods_event_name());
	}

	@Test
	public void goodsFromStoredFields() {
		// The stored-field constructor applies double_info under the same flag, given as a plain
		// JSON string.
		Constant.first_double_on = true;
		Goods goods = new Goods("gold", "60 gold", 0.99, "$0.99", 1, "USD", 7, "sku.60", 4,
				"{\"charge_id\":9,\"name\":\"x2\"}", "[2]", 0.99);
		assertTrue(goods.isInitSuccess());
		assertEquals(9, goods.getChargeID());
		assertArrayEquals(new int[]{2}, goods.getProductTipsArray());
	}

	private static PaymentMethod method(int paymentId, int order) {
		return new PaymentMethod("{\"payment_id\":" + paymentId + ",\"payment_type\":1,\"currency_name\":\"USD\","
				+ "\"method_name\":\"card\",\"img_source\":\"card.png\",\"tips\":\"\",\"method_order\":" + order
				+ ",\"extra\":\"\"}");
	}

	@Test
	public void paymentMethodsFollowTheInstallSourceAndSortByOrder() {
		// Without the Amazon flag, payment 10 is refused and payment 1 accepted; setting the flag
		// reverses both, and payment 3 is accepted either way.
		assertTrue(method(1, 1).isInitSuccess());
		assertFalse(method(10, 1).isInitSuccess());
		Constant.isInstalledByAmazon = true;
		assertFalse(method(1, 1).isInitSuccess());
		assertTrue(method(10, 1).isInitSuccess());
		assertTrue(method(3, 1).isInitSuccess());
		// Leaving out the other fields fails even for a payment ID that is accepted.
		assertFalse(new PaymentMethod("{\"payment_id\":3}").isInitSuccess());

		ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();
		methods.add(method(3, 2));
		// Orders at the int limits check that the sort still holds where the difference of two
		// orders would wrap around.
		methods.add(method(4, Integer.MIN_VALUE));
		methods.add(method(5, Integer.MAX_VALUE));
		Collections.sort(methods);
		assertEquals(4, methods.get(0).getPayment_id());
		assertEquals(3, methods.get(1).getPayment_id());
		assertEquals(5, methods.get(2).getPayment_id());
	}
}
