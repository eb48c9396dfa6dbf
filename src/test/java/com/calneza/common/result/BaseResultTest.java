/*
 * Tests BaseResult through its public calls: parsing objects and arrays into result subclasses,
 * creating blank results, writing JSON text and parameter maps, and switching key options for
 * every result at once. The nested Order, Boxed and NoDefault classes and the ORDER text are
 * shared fixtures, and assertOrder holds the expected values so a parse and a write-then-reparse
 * are checked alike. The options are reset after each test so one test's key style does not carry
 * into the next.
 */
package com.calneza.common.result;

import static org.junit.Assert.*;

import com.calneza.common.example.OrderExample.Item;
import com.calneza.common.exception.BaseException;
import com.calneza.common.exception.PropertiesException;
import com.calneza.common.target.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class BaseResultTest {

	/**
	 * Covers each kind of field, and its "order_id" key differs from the field name id, which the
	 * FIELD key tests rely on.
	 */
	public static class Order extends BaseResult{
		@Column("order_id")
		public long id;
		@Column("price")
		public double price;
		@Column("rate")
		public float rate;
		@Column("paid")
		public boolean paid;
		@Column("name")
		public String name;
		@Column("created")
		@DateFormat(DateFormat.Type.YYYYMMDDHHMMSS)
		public Date created;
		@Column("first")
		public Item first;
		@Column("items")
		public List<Item> items;
	}

	/**
	 * d never appears in the input, so it stays null.
	 */
	public static class Boxed extends BaseResult{
		@Column("n")
		public Integer n;
		@Column("b")
		public Boolean b;
		@Column("d")
		public Double d;
	}

	/**
	 * The only constructor takes an int, so creating it through a no-arg constructor fails.
	 */
	public static class NoDefault extends BaseResult{
		public NoDefault(int id){
		}
	}

	/**
	 * price, paid and the second qty are quoted text, so parsing must accept numbers and booleans
	 * written as strings.
	 */
	private static final String ORDER = "{\"order_id\":12,\"price\":\"9.5\",\"rate\":1.25,\"paid\":\"true\",\"name\":\"Ann\","
			+ "\"created\":\"2026-12-01 08:30:00\",\"first\":{\"sku\":\"A1\",\"qty\":2},"
			+ "\"items\":[{\"sku\":\"A1\",\"qty\":2},{\"sku\":\"B2\",\"qty\":\"5\"}]}";

	@After
	public void restoreOptions(){
		// After setOptions(null), keys fall back to the Column names, as
		// optionsSetKeysForAllResults shows.
		BaseResult.setOptions(null);
	}

	/** What the code writes to standard output while the action runs. */
	private static String stdout(Runnable action){
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try{
			action.run();
		}finally{
			// Restored in finally, so a failing action still leaves System.out as it was.
			System.setOut(old);
		}
		return out.toString();
	}

	private static void assertOrder(Order order) throws Exception{
		assertEquals(12L, order.id);
		assertEquals(9.5, order.price, 0);
		assertEquals(1.25f, order.rate, 0);
		assertTrue(order.paid);
		assertEquals("Ann", order.name);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-01 08:30:00"), order.created);
		assertEquals("A1", order.first.sku);
		assertEquals(2, order.first.qty);
		assertEquals(2, order.items.size());
		assertEquals("B2", order.items.get(1).sku);
		// The quoted "5" arrives as the int 5.
		assertEquals(5, order.items.get(1).qty);
	}

	@Test
	public void parsesObjectWithEveryKindOfField() throws Exception{
		assertOrder(BaseResult.parse(Order.class, new JSONObject(ORDER)));
	}

	@Test
	public void parsesArray() throws Exception{
		List<Item> items = BaseResult.parse(Item.class, new JSONObject(ORDER).getJSONArray("items"));
		assertEquals(2, items.size());
		assertEquals("A1", items.get(0).sku);
		assertEquals(5, items.get(1).qty);
	}

	@Test
	public void parseErrors() throws Exception{
		try{
			// Expected to throw BaseException.
			BaseResult.parse(NoDefault.class, new JSONObject("{}"));
			fail("no public no-arg constructor");
		}catch(BaseException e){
		}
		// A date not in the yyyy-MM-dd HH:mm:ss shape leaves the field null instead of throwing.
		assertNull(BaseResult.parse(Order.class, new JSONObject("{\"created\":\"2026/12\"}")).created);
		assertNull(BaseResult.parse(Order.class, (JSONObject)null));
		assertNull(BaseResult.parse(Item.class, new JSONArray()));
	}

	@Test
	public void createsBlankResultThatWritesNothing() throws Exception{
		Item item = BaseResult.create(Item.class);
		// MAX_VALUE is the unset marker, so neither field is written.
		assertEquals(Integer.MAX_VALUE, item.qty);
		assertNull(item.sku);
		assertEquals("", item.toJson());
		assertTrue(item.toParameter().isEmpty());
	}

	@Test
	public void writesJsonThatParsesBack() throws Exception{
		Order order = BaseResult.parse(Order.class, new JSONObject(ORDER));
		assertOrder(BaseResult.parse(Order.class, new JSONObject(order.toJson())));

		// FIELD keys by field name, and the second argument is added as the extra member
		// "extra":1.
		JSONObject json = new JSONObject(order.toJson(BaseResult.ColumnTypeEnum.FIELD, "\"extra\":1"));
		assertEquals("12", json.getString("id"));
		assertFalse(json.has("order_id"));
		// A double is written as quoted text with six decimal places.
		assertEquals("9.500000", json.getString("price"));
		assertEquals("true", json.getString("paid"));
		assertEquals("2026-12-01 08:30:00", json.getString("created"));
		assertEquals("A1", json.getJSONObject("first").getString("sku"));
		assertEquals(2, json.getJSONArray("items").length());
		assertEquals(1, json.getInt("extra"));

		// Quotes, a backslash and a newline check that the written text escapes and parses back
		// unchanged.
		order.name = "A \"B\" \\ C\n";
		order.first = BaseResult.create(Item.class);
		// The list becomes [A1, blank, B2]; B2 at index 1 of the output shows the blank item is
		// dropped, not written.
		order.items.add(1, BaseResult.create(Item.class));
		json = new JSONObject(order.toJson());
		assertEquals(order.name, json.getString("name"));
		assertFalse(json.has("first"));
		assertEquals("B2", json.getJSONArray("items").getJSONObject(1).getString("sku"));
	}

	@Test
	public void turnsResultIntoParameters() throws Exception{
		Order order = BaseResult.parse(Order.class, new JSONObject(ORDER));
		order.name = null;
		Map<String, Object> map = order.toParameter();
		// A long stays a Long, while nested results and lists become JSON text.
		assertEquals(12L, map.get("order_id"));
		assertEquals("2026-12-01 08:30:00", map.get("created"));
		assertEquals("A1", new JSONObject((String)map.get("first")).getString("sku"));
		assertEquals(2, new JSONArray((String)map.get("items")).length());
		// A null field is left out of the map.
		assertFalse(map.containsKey("name"));

		order.first = BaseResult.create(Item.class);
		order.items.add(1, BaseResult.create(Item.class));
		map = order.toParameter();
		assertFalse(map.containsKey("first"));
		assertEquals("B2", new JSONArray((String)map.get("items")).getJSONObject(1).getString("sku"));
	}

	@Test
	public void optionsSetKeysForAllResults() throws Exception{
		// FIELD with UPPERCASE makes the keys the upper-cased field names, here SKU and QTY.
		BaseResult.setOptions(BaseResult.Option.Builder().setColumnType(BaseResult.ColumnTypeEnum.FIELD).setCaseType(BaseResult.CaseTypeEnum.UPPERCASE));
		Item item = BaseResult.parse(Item.class, new JSONObject("{\"SKU\":\"A1\",\"QTY\":3}"));
		assertEquals("A1", item.sku);
		assertEquals(3, item.qty);
		assertEquals("A1", new JSONObject(item.toJson()).getString("SKU"));

		BaseResult.setOptions(null);
		assertEquals("A1", new JSONObject(item.toJson()).getString("sku"));
	}

	@Test
	public void exceptionReportsOnlyItsMessage(){
		String out = stdout(() -> new PropertiesException("bad key").printStackTrace());
		// Only the message line is printed, headed BaseException even for a PropertiesException.
		assertEquals("BaseException: bad key" + System.lineSeparator(), out);
	}

	@Test
	public void wrapperFieldsAreParsedAndWritten() throws Exception{
		String out = stdout(() -> {
			try{
				Boxed boxed = BaseResult.parse(Boxed.class, new JSONObject("{\"n\":7,\"b\":true}"));
				assertEquals(Integer.valueOf(7), boxed.n);
				assertEquals(Boolean.TRUE, boxed.b);
				boxed.d = null;
				// Wrapper values are written as quoted text and the null d is omitted; similar
				// compares members regardless of order.
				assertTrue(new JSONObject("{\"n\":\"7\",\"b\":\"true\"}").similar(new JSONObject(boxed.toJson())));
			}catch(BaseException e){
				// Runnable cannot throw the checked BaseException, so it is rethrown as an
				// AssertionError.
				throw new AssertionError(e);
			}
		});
		// Nothing printed means no parse or write error was logged.
		assertEquals("", out);
	}
}
