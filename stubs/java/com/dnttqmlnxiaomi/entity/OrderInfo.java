// Stand-in for the channel SDK (sign-in, payment, exit): only the members the game calls, no real service behind it.
package com.dnttqmlnxiaomi.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/** The order that the game hands to pay; the stand-in keeps the fields to log them. */
public class OrderInfo {
	private final Map<String, Object> fields = new LinkedHashMap<>();

	public void setCpOrderID(String cpOrderID) {
		fields.put("cpOrderID", cpOrderID);
	}

	public String getCpOrderID() {
		return (String) fields.get("cpOrderID");
	}

	public void setGoodsName(String goodsName) {
		fields.put("goodsName", goodsName);
	}

	public void setCount(int count) {
		fields.put("count", count);
	}

	public void setAmount(double amount) {
		fields.put("amount", amount);
	}

	public void setGoodsID(String goodsID) {
		fields.put("goodsID", goodsID);
	}

	public void setExtrasParams(String extrasParams) {
		fields.put("extrasParams", extrasParams);
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
