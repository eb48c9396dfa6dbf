package com.calneza.common.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: JsonFormatter 
* @Description: 按KEY读取JSON对象的值，供BaseResult解析用
*/
public class JsonFormatter {
	private JSONObject json;

	public JsonFormatter(JSONObject json){
		this.json = json;
	}

	/**
	 * Numbers come as JSON numbers or as the quoted text toJson() writes, e.g. "1.500000". A
	 * missing or null key gives the type's MAX_VALUE, which BaseResult reads as unset; a value
	 * that is no number throws.
	 */
	public int getInt(String key) throws JSONException{
		return json.isNull(key) ? Integer.MAX_VALUE : json.getInt(key);
	}

	public long getLong(String key) throws JSONException{
		return json.isNull(key) ? Long.MAX_VALUE : json.getLong(key);
	}

	public float getFloat(String key) throws JSONException{
		return json.isNull(key) ? Float.MAX_VALUE : json.getFloat(key);
	}

	public double getDouble(String key) throws JSONException{
		return json.isNull(key) ? Double.MAX_VALUE : json.getDouble(key);
	}

	/** true or "true"; false for a missing or null key. */
	public boolean getBoolean(String key) throws JSONException{
		return !json.isNull(key) && json.getBoolean(key);
	}

	/** Any value as its text; null for a missing or null key. */
	public String getString(String key){
		return json.optString(key, null);
	}

	/** Null for a missing or null key. */
	public JSONArray getJSONArray(String key) throws JSONException{
		return json.isNull(key) ? null : json.getJSONArray(key);
	}

	/** Null for a missing or null key. */
	public JSONObject getJSONObject(String key) throws JSONException{
		return json.isNull(key) ? null : json.getJSONObject(key);
	}
}
