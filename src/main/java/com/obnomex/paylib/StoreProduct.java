/*
 * Holds one store product's listing data, fixed at construction, plus an order id that stays null
 * until setOrderId is called; the order id is the only state that changes afterwards.
 */
package com.obnomex.paylib;

/**
 * A product as the store lists it. Type 1 is a subscription, 2 a single purchase, 3 permanent.
 */
public class StoreProduct {
	private final String productId;
	private final int type;
	private final String title;
	private final double price;
	private final String currency;
	/**
	 * Not final, so it can be filled in after construction by setOrderId and read back with
	 * getOrderId.
	 */
	private String orderId;

	public StoreProduct(String productId, int type, String title, double price, String currency) {
		this.productId = productId;
		this.type = type;
		this.title = title;
		this.price = price;
		this.currency = currency;
	}

	public String getProductId() {
		return productId;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public double getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
