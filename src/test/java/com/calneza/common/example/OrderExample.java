/*
 * Parses the JSON object text given as the first argument into an Order, including a nested Item
 * and a list of Items read from the keys named by Column, then prints it back as JSON text and as
 * a parameter map.
 */
package com.calneza.common.example;

import com.calneza.common.result.BaseResult;
import com.calneza.common.target.DateFormat;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/** 
* @ClassName: OrderExample 
* @Description: 示例：调用方自己的结果类，解析参数中的JSON串，再输出toJson()和toParameter()
*/
public class OrderExample {

	public static class Item extends BaseResult{
		@Column("sku")
		public String sku;
		@Column("qty")
		public int qty;
	}

	public static class Order extends BaseResult{
		@Column("id")
		public long id;
		@Column("customer")
		public String customer;
		/**
		 * Written back as yyyy-MM-dd, with no time part.
		 */
		@Column("created")
		@DateFormat(DateFormat.Type.YYYYMMDD)
		public Date created;
		@Column("first")
		public Item first;
		@Column("items")
		public List<Item> items;
	}

	public static void main(String[] args) throws Exception{
		// Without an argument this throws ArrayIndexOutOfBoundsException.
		Order order = BaseResult.parse(Order.class, new JSONObject(args[0]));
		System.out.println(order.toJson());
		System.out.println(order.toParameter());
	}
}
