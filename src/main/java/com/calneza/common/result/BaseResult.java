/*
 * Maps plain objects to and from JSON by reflection. create() builds an instance with numeric
 * fields set to MAX_VALUE and the rest null. parse() fills one from org.json input through
 * JsonFormatter, and toParameter() and toJson() read fields back into a Map or JSON text. All four
 * skip arrays, names starting with this$ or cjl_, serialVersionUID, and fields whose @Column flag
 * turns them off. parse(), toParameter() and toJson() build keys through getKey() from the shared
 * static cjl_options, so under the default ANNOTATION mode they use only @Column fields.
 */
package com.calneza.common.result;

import com.calneza.common.exception.BaseException;
import com.calneza.common.target.DateFormat;
import com.calneza.common.utils.DateUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;
import com.calneza.common.utils.refl.ReflectUtils;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: BaseResult 
* @Description: 基础返回结果集，实现序列化，用以传参 
*/
public class BaseResult implements Serializable{
	private static final long serialVersionUID = 5615003317942344295L;

	
	/**
	 * The cjl_ prefix keeps the reflective walks from treating this as data when they reach
	 * BaseResult itself. It is read directly by getKey(), toParameter() and toJson(), so replacing
	 * it changes every later conversion in the process.
	 */
	protected static Option cjl_options = new Option();
	
	/**
	 * A null argument restores the defaults, DEFAULT case and ANNOTATION keys. A non-null Option
	 * is stored by reference, so later calls to its setters still change how keys are built.
	 */
	public static void setOptions(Option cjl_options){
		if(cjl_options == null){
			BaseResult.cjl_options = new Option();
		}else{
			BaseResult.cjl_options = cjl_options;
		}
	}
	
	protected static String getKey(Field field){
		return getKey(field,cjl_options.columnType);
	}
	protected static String getKey(Field field,ColumnTypeEnum columnType){
		String key = "";
		switch(columnType){
			case ANNOTATION:
				if(field.isAnnotationPresent(Column.class)){
					key = field.getAnnotation(Column.class).value();
				}
				break;
			default:
				key = field.getName();
		}
		switch(cjl_options.caseType){
			case UPPERCASE:
				return key.toUpperCase();
			case LOWERCASE:
				return key.toLowerCase();
		}
		return key;
	}
	public static <T> T create(Class<T> cls) throws Exception {
		T returnObj = ReflectUtils.createObject(cls);
		if (returnObj == null) {
			return null;
		}
		
		Class<?> thisClass = returnObj.getClass();
		while (thisClass != Object.class) {
			Field[] fields = thisClass.getDeclaredFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				if (fieldName.startsWith("this$")) {
					continue;
				}
				if (fieldName.equalsIgnoreCase("serialVersionUID")) {
					continue;
				}
				if(fieldName.startsWith("cjl_")){
					continue;
				}
				if (field.getType().isArray()) {
					continue;
				}
				if(StringUtils.isNullorEmptyString(fieldName)){
					continue;
				}
				if(field.isAnnotationPresent(Column.class)){
					if(field.getAnnotation(Column.class).filling() == false){
						continue;
					}
				}
				field.setAccessible(true);
				
				try{
					// Primitive and wrapper types are both matched; the wrapper test compares
					// Class.toString(), e.g. "class java.lang.Integer".
					if (field.getType()== int.class || Integer.class.toString().equals(field.getType().toString())) {
						field.set(returnObj,  Integer.MAX_VALUE);
					} else if (field.getType() == long.class || Long.class.toString().equals(field.getType().toString()) ) {
						field.set(returnObj,  Long.MAX_VALUE);
					} else if (field.getType() == float.class || Float.class.toString().equals(field.getType().toString())) {
						field.set(returnObj,  Float.MAX_VALUE);
					} else if (field.getType() == double.class || Double.class.toString().equals(field.getType().toString())) {
						field.set(returnObj,  Double.MAX_VALUE);
					} else if (field.getType().equals(String.class)) {
						field.set(returnObj, null);
					} else if (field.getType().equals(Date.class)) {
						field.set(returnObj, null);
					} else if (BaseResult.class.isAssignableFrom(field.getType())) {
						field.set(returnObj, null);
					}else{
						field.set(returnObj, null);
					}
				}catch(Exception e){
					LoggerUtils.Console("BaseResult-create",cls.toString() + "["+fieldName+"]赋值出错:"+e.getMessage());
				}
				
				field.setAccessible(false);
			}
			// Moving to the superclass until Object makes inherited fields part of the walk.
			thisClass = thisClass.getSuperclass();
		}
		
		return returnObj;
	}
	
	/**
	 * Each element must be a JSON object; a JSONException while reading one is wrapped in
	 * BaseException and no list is returned. Returns null, not an empty list, for a null array or
	 * when no element yields an object. Null results are skipped, so list positions can differ
	 * from array positions.
	 */
	public static <T> List<T> parse(Class<T> realClass ,org.json.JSONArray jsonArray) throws BaseException{
		List<T> returnList = null;
		if(jsonArray != null){
			for(int i=0;i<jsonArray.length();i++){
				try{
					T obj = parse(realClass,jsonArray.getJSONObject(i));
					if(obj != null){
						if(returnList == null){
							returnList = new ArrayList<T>();
						}
						returnList.add(obj);
					}
				}catch(JSONException e){
					throw new BaseException(e);
				}
			}
		}
		return returnList;
	}
	
	/** 
	* @Title: parse 
	* @Description: 解析JSON对象 
	* @param realClass
	* @param json
	* @return
	* @throws BaseException  
	*/
	public static <T> T parse(Class<T> realClass , org.json.JSONObject json) throws BaseException {
		// A null object gives null rather than an empty instance.
		if(json == null){
			return null;
		}
		return parse(realClass,new JsonFormatter(json));
	}
	/**
	 * realClass needs a public no-argument constructor, since getConstructor() sees only public
	 * ones; a failure there is rethrown as BaseException. After that, errors are per field: each
	 * one is logged and the field keeps its constructor value, so the result can be partly filled.
	 */
	public static <T> T parse(Class<T> realClass , JsonFormatter jsonFormatter) throws BaseException{
		T returnObj = null;
		
		try{
			Constructor<T> constructor = realClass.getConstructor();
			 
			returnObj =  constructor.newInstance();
		} catch (Exception e) {
			
			throw new BaseException(e);
		}
		
		Class<?> thisClass = returnObj.getClass();
		String key = "";
		while (thisClass != Object.class) {
			Field[] fields = thisClass.getDeclaredFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				try{
					if (fieldName.startsWith("this$")) {
						continue;
					}
					if (fieldName.equalsIgnoreCase("serialVersionUID")) {
						continue;
					}
					if(fieldName.startsWith("cjl_")){
						continue;
					}
					if (field.getType().isArray()) {
						continue;
					}
					if(field.isAnnotationPresent(Column.class)){
						if(field.getAnnotation(Column.class).filling() == false){
							continue;
						}
					}
					
					key = getKey(field);
					if(StringUtils.isNullorEmptyString(key)){
						continue;
					}
					
					field.setAccessible(true);
					
					if (field.getType()== int.class || Integer.class.toString().equals(field.getType().toString())) {
						field.set(returnObj,  jsonFormatter.getInt(key));
					} else if (field.getType() == long.class || Long.class.toString().equals(field.getType().toString()) ) {
						field.set(returnObj,  jsonFormatter.getLong(key));
					} else if (field.getType() == float.class || Float.class.toString().equals(field.getType().toString())) {
						field.set(returnObj,  jsonFormatter.getFloat(key));
					} else if (field.getType() == double.class || Double.class.toString().equals(field.getType().toString())) {
						field.set(returnObj,  jsonFormatter.getDouble(key));
					} else if (field.getType() == boolean.class || Boolean.class.toString().equals(field.getType().toString())) {
						field.set(returnObj,  jsonFormatter.getBoolean(key));
					} else if (field.getType().equals(String.class)) {
						field.set(returnObj, jsonFormatter.getString(key));
					} else if (field.getType().equals(Date.class)) {
						// Empty text leaves the field untouched, an unrecognised shape from
						// formatDate() sets null, and a ParseException lands in the per-field
						// catch.
						if(!StringUtils.isNullorEmptyString(jsonFormatter.getString(key))){
							field.set(returnObj, formatDate(jsonFormatter.getString(key)));
						}
					} else if (List.class.isAssignableFrom(field.getType())){
						// The element class is the first generic argument, so a field declared
						// List<Item> parses each array element as Item; a raw List fails the cast,
						// which is logged and the field is left as constructed.
						Type genericType = field.getGenericType();
						field.set(returnObj, BaseResult.parse((Class<?>)((ParameterizedType)genericType).getActualTypeArguments()[0], jsonFormatter.getJSONArray(key)));
					}  else if (BaseResult.class.isAssignableFrom(field.getType())) {
						// Nested results recurse with the same global options, reading the JSON
						// object stored under this key.
						field.set(returnObj, parse(field.getType(), jsonFormatter.getJSONObject(key)));
					}
				}catch(Exception e){
					LoggerUtils.Console("BaseResult-parse","赋值出错:["+field.getName()+":"+key+"]"+e.getMessage());
				}
				field.setAccessible(false);
			}
			thisClass = thisClass.getSuperclass();
		}
		
		return returnObj;
	}
	
	/**
	 * The pattern is chosen from the separator and the length only. With '-', 10 characters means
	 * yyyy-MM-dd and 19 means yyyy-MM-dd HH:mm:ss; '/' works the same way and is checked only when
	 * no '-' is present. Any other length, or neither separator, returns null rather than
	 * throwing, while a string of the right length but wrong content throws ParseException.
	 */
	protected static Date formatDate(String date_string) throws ParseException{
		if(StringUtils.isNullorEmptyString(date_string)){
			return null;
		}
		SimpleDateFormat simpleDateFormat = null;
		if(date_string.indexOf("-")>-1){
			if(date_string.length() == "yyyy-MM-dd".length()){
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			}else if(date_string.length() == "yyyy-MM-dd HH:mm:ss".length()){
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
		}else if(date_string.indexOf("/")>-1){
			if(date_string.length() == "yyyy/MM/dd".length()){
				simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
			}else if(date_string.length() == "yyyy/MM/dd HH:mm:ss".length()){
				simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			}
		}
		if(simpleDateFormat != null){
			return simpleDateFormat.parse(date_string);
		}
		return null;
	}
	
	public Map<String, Object> toParameter(){
		return toParameter(cjl_options.columnType);
	}
	/**
	 * Unlike toJson(), this walks the whole class chain and keeps values as objects, Booleans and
	 * Strings included, keyed by getKey() with the given columnType. Null values and numeric
	 * sentinels are left out, and Dates become DateUtils.showDateTime text. A field that throws is
	 * logged and skipped, so the map holds only the fields that converted.
	 */
	public Map<String, Object> toParameter(ColumnTypeEnum columnType){
		Map<String, Object> map = new HashMap<String, Object>();
		Object obj;
		Class<?> thisClass = this.getClass();
		while (thisClass != Object.class) {
			Field[]fields = thisClass.getDeclaredFields();
			for(Field field : fields){
				String fieldName = field.getName();
				try{
					if(fieldName.startsWith("this$")){
						continue;
					}
					if(fieldName.equalsIgnoreCase("serialVersionUID")){
						continue;
					}
					if(fieldName.startsWith("cjl_")){
						continue;
					}
					if (field.getType().isArray()) {
						continue;
					}
					if(field.isAnnotationPresent(Column.class)){
						if(field.getAnnotation(Column.class).toParameter() == false){
							continue;
						}
					}
					
					String key = getKey(field,columnType);
					
					
					
					field.setAccessible(true);
					
					if(StringUtils.isNullorEmptyString(key)){
						continue;
					}
					
					obj = field.get(this);
					
					if( obj == null){
						continue;
					}
					
					// Numbers are re-parsed from toString(), e.g. Integer 42 gives "42" and then
					// 42. int and long skip both MIN_VALUE and MAX_VALUE; float and double skip
					// MAX_VALUE and their MIN_VALUE, which is the smallest positive value.
					if (field.getType()== int.class || Integer.class.toString().equals(field.getType().toString())) {
						if(Integer.MAX_VALUE == Integer.parseInt(obj.toString()) || Integer.MIN_VALUE == Integer.parseInt(obj.toString())){
							continue;
						}
					} else if (field.getType() == long.class || Long.class.toString().equals(field.getType().toString()) ) {
						if(Long.MAX_VALUE == Long.parseLong(obj.toString()) || Long.MIN_VALUE == Long.parseLong(obj.toString())){
							continue;
						}
					} else if (field.getType() == float.class || Float.class.toString().equals(field.getType().toString())) {
						if(Float.MAX_VALUE == Float.parseFloat(obj.toString()) || Float.MIN_VALUE == Float.parseFloat(obj.toString())){
							continue;
						}
					} else if (field.getType() == double.class || Double.class.toString().equals(field.getType().toString())) {
						if(Double.MAX_VALUE == Double.parseDouble(obj.toString()) || Double.MIN_VALUE == Double.parseDouble(obj.toString()) ){
							continue;
						}
					} else if (field.getType().equals(Date.class)) {
						obj = DateUtils.showDateTime((Date)obj);
					}else if( List.class.isAssignableFrom(field.getType())){
						// Lists of BaseResult become one JSON array string, e.g. "[{...},{...}]",
						// with null or blank items dropped; an empty result drops the key. Lists of other
						// element types go in unchanged.
						Type type = field.getGenericType();
						Class<?> cls = (Class<?>) ((ParameterizedType)type).getActualTypeArguments()[0];
						
						if(BaseResult.class.isAssignableFrom(cls)){
							
							StringBuilder json = new StringBuilder();
							if(obj != null){
								List<?> list = (List<?>)obj;
								for(int i=0;i<list.size();i++){
									
									Object item = list.get(i);
									String itemJson = item!=null ? ((BaseResult)item).toJson(columnType) : "";
									if(itemJson.length()>0){
										if(json.length()>0){
											json.append(",");
										}
										json.append(itemJson);
									}
								}
							}
							if(json.length()>0){
								obj = String.format("[%s]", json);
							}else{
								obj = null;
							}
							
						}
					}else if(BaseResult.class.isAssignableFrom(field.getType())){
						// Nested results are stored as their JSON text, not as objects; a blank one
						// drops the key.
						if(obj != null){
							String nestedJson = ((BaseResult)obj).toJson(columnType);
							obj = nestedJson.length()>0 ? nestedJson : null;
						}
					}
					// The walk visits the subclass before its superclasses and put() replaces, so
					// a superclass field sharing a key with a subclass field wins.
					if(obj != null){
						map.put(key, obj);
					}
				}catch(Exception e){
					LoggerUtils.Console("fillData2Map(BaseResult)","["+fieldName+"]赋值出错:"+e.getMessage());	
				}
				field.setAccessible(false);
			}
			thisClass = thisClass.getSuperclass();
	    }
		return map;
	}
	
	public String toJson(){
		return toJson(cjl_options.columnType);
	}
	public String toJson(ColumnTypeEnum columnType){
		// Passing extraJson as null writes only this object's own fields.
		return toJson(columnType,null);
	}
	/**
	 * Reads only fields declared on this class itself, not inherited ones. extraJson is appended raw
	 * as extra members, so it must be comma-separated "key":value pairs without braces. With
	 * nothing to write, returns "" rather than "{}".
	 */
	public String toJson(ColumnTypeEnum columnType,String extraJson){
		StringBuilder json = new StringBuilder();
		Class<?> thisClass = this.getClass();
		Field[]fields = thisClass.getDeclaredFields();
		for(Field field : fields){
			String fieldName = field.getName();
			String newJson = "";
			try{
				if(fieldName.startsWith("this$")){
					continue;
				}
				if(fieldName.equalsIgnoreCase("serialVersionUID")){
					continue;
				}
				if(fieldName.startsWith("cjl_")){
					continue;
				}
				if (field.getType().isArray()) {
					continue;
				}
				if(field.isAnnotationPresent(Column.class)){
					if(field.getAnnotation(Column.class).toJSON() == false){
						continue;
					}
				}
				
				String key = getKey(field,columnType);
				
				
				if(StringUtils.isNullorEmptyString(key)){
					continue;
				}
						
				field.setAccessible(true);
				Object obj = field.get(this);
				
				// Numbers are written as quoted strings; MAX_VALUE or a null wrapper counts as
				// unset. %f prints six decimals, so 1.5 becomes "1.500000".
				if (field.getType()== int.class || Integer.class.toString().equals(field.getType().toString())) {
					if(obj != null && Integer.MAX_VALUE != (Integer)obj){
						newJson = String.format("\"%s\":\"%d\"", key,obj);
					}
				} else if (field.getType() == long.class || Long.class.toString().equals(field.getType().toString()) ) {
					if(obj != null && Long.MAX_VALUE != (Long)obj){
						newJson = String.format("\"%s\":\"%d\"", key,obj);
					}
				} else if (field.getType() == float.class || Float.class.toString().equals(field.getType().toString())) {
					if(obj != null && Float.MAX_VALUE != (Float)obj){
						newJson = String.format("\"%s\":\"%f\"", key,obj);
					}
				} else if (field.getType() == double.class || Double.class.toString().equals(field.getType().toString())) {
					if(obj != null && Double.MAX_VALUE != (Double)obj){
						newJson = String.format("\"%s\":\"%f\"", key,obj);
					}
				} else if (field.getType() == boolean.class || Boolean.class.toString().equals(field.getType().toString())) {
					
					// Booleans are always emitted, e.g. "flag":"false"; a null wrapper as false.
					newJson = String.format("\"%s\":\"%b\"", key,obj);
				} else if (String.class.equals(field.getType())) {
					if(obj != null){
						// JSONObject.quote wraps and escapes the text, so a"b is written as
						// "a\"b"; a null String leaves the key out.
						newJson = String.format("\"%s\":%s",key,JSONObject.quote((String)obj));
					}
				} else if (Date.class.equals(field.getType())) {
					// Dates are written only when the field carries @DateFormat: YYYYMMDD gives
					// yyyy-MM-dd and every other option gives yyyy-MM-dd HH:mm:ss. An unannotated
					// or null Date is left out.
					if(obj != null && field.isAnnotationPresent(DateFormat.class)){
						DateFormat.Type dateFormatOption = field.getAnnotation(DateFormat.class).value();
						switch(dateFormatOption){
						case YYYYMMDD:
							newJson = String.format("\"%s\":\"%s\"",key, (new SimpleDateFormat("yyyy-MM-dd")).format((Date)obj));
							break;
						default:
							newJson = String.format("\"%s\":\"%s\"",key, (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format((Date)obj));
						}
					}
				}else if( List.class.isAssignableFrom(field.getType())){
					Type type = field.getGenericType();
					// A raw List field fails this cast; the exception is logged and the field is
					// left out of the JSON.
					Class<?> cls = (Class<?>) ((ParameterizedType)type).getActualTypeArguments()[0];
					
					if(BaseResult.class.isAssignableFrom(cls)){
						StringBuilder listJson = new StringBuilder();
						if(obj != null){
							List<?> list = (List<?>)obj;
							for(int i=0;i<list.size();i++){
								Object item = list.get(i);
								String itemJson = item!=null ? ((BaseResult)item).toJson(columnType) : "";
								if(itemJson.length()>0){
									if(listJson.length()>0){
										listJson.append(",");
									}
									listJson.append(itemJson);
								}
							}
						}
						// Null or blank items are dropped. Unlike toParameter(), a null or empty list
						// still writes "key":[]. Lists of non-BaseResult elements are left out entirely.
						newJson = String.format("\"%s\":[%s]", key,listJson);
					}
				}else if(BaseResult.class.isAssignableFrom(field.getType())){
					// A blank nested result writes "", and its key is left out as for null.
					String nestedJson = obj != null ? ((BaseResult)obj).toJson(columnType) : "";
					if(nestedJson.length()>0){
						newJson = String.format("\"%s\":%s",key, nestedJson);
					}
				}
				
			}catch(Exception e){
				LoggerUtils.Console("BaseResult-toJson","赋值出错:["+field.getName()+"]"+e.getMessage());	
			}finally{
				// The finally block also runs for skipped and failed fields, but newJson is still
				// "" on those paths, so only completed pairs are joined, each after a comma except
				// the first.
				if(StringUtils.isNullorEmptyString(newJson) == false){
					if(json.length()>0){
						json.append(",");
					}
					json.append(newJson);
				}
			}
			field.setAccessible(false);
		}
		
		if(StringUtils.isNullorEmptyString(extraJson) == false){
			//拼接其他json string
			if(json.length()>0){
				json.append(",");
			}
			json.append(extraJson);
		}
		
		// Example: a single int field keyed id holding 7, with extraJson "\"n\":1", gives
		// {"id":"7","n":1}.
		if(json.length()>0){
			json.insert(0, "{");
			json.append("}");
		}
		return json.toString();
	}
	
	
	/**
	 * value is the key used under ANNOTATION mode. filling gates create() and parse(), toJSON
	 * gates toJson(), and toParameter gates toParameter(); a false flag drops the field from that
	 * one direction only. Runtime retention lets the reflective walks read it.
	 */
	@Target({ElementType.FIELD, ElementType.PARAMETER})
	@Retention(RetentionPolicy.RUNTIME)
	protected @interface Column{
		/**
		 * 相对应JSON串的KEY
		 * @return
		 */
		String value();
		boolean filling() default true;//解析JSON时是否被赋值 默认解析被赋值
		boolean toJSON() default true; //拼装JSON时是否拼装进去 默认拼装进去
		boolean toParameter() default true; //转化成参数时是否添加
	}
	/**
	 * Holds the key rules that getKey() and the conversions read directly from its fields. Setters
	 * return this for chaining, e.g.
	 * Option.Builder().setCaseType(CaseTypeEnum.LOWERCASE).setColumnType(ColumnTypeEnum.FIELD)
	 * passed to setOptions().
	 */
	public static class Option{
		protected CaseTypeEnum caseType = CaseTypeEnum.DEFAULT;
		protected ColumnTypeEnum columnType = ColumnTypeEnum.ANNOTATION;
		public Option(){
			
		}
		public static Option Builder(){
			return new Option();
		}
		
		public Option setCaseType(CaseTypeEnum caseType){
			this.caseType = caseType;
			return this;
		}

		public Option setColumnType(ColumnTypeEnum columnType) {
			this.columnType = columnType;
			return this;
		}
	}
	
	/** 
	* @ClassName: CaseTypeEnum 
	* @Description: 大小写枚举，用以控制key的大小写 
	*/
	public enum CaseTypeEnum{DEFAULT,UPPERCASE,LOWERCASE};
	
	/** 
	* @ClassName: ColumnTypeEnum 
	* @Description: 决定key是依据注解 还是依据字段名 
	*/
	public enum ColumnTypeEnum{ANNOTATION,FIELD};
}
