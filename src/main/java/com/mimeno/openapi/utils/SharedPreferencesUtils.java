/*
 * Stores and reads single typed values in a private SharedPreferences file, using
 * "mimeno_login_config" unless a file name is given. put picks the editor method from the value's
 * runtime type and commits at once. get picks the getter from a class token and supplies a fixed
 * default when the key is missing. Supported types are Boolean, String, Long, Integer and Float.
 * The other constants name a second file and its keys, which are used elsewhere.
 */
package com.mimeno.openapi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	
	public static final String DEFAULT_XML_NAME = "mimeno_login_config";
	
	public static final String GAME_USERINFO = "game_userinfo";
	
	public static final String KEY_USERINFO = "userinfo";
	
	public static final String KEY_THIRD_USERINFO = "third_userinfo";

	public static SharedPreferences getSharedPreferences(Context context, String xmlName){
		// MODE_PRIVATE limits the file to the calling app.
		return context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns false for a value of an unsupported type, else whether the commit was written.
	 */
	public static <T> boolean put(Context context, String xmlName, String key, T value){
		SharedPreferences sharedPreferences = getSharedPreferences(context, xmlName);
		if(sharedPreferences==null){
			return false;
		}else{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if(value instanceof Boolean){
				editor.putBoolean(key, (Boolean)value);
			}else if(value instanceof String){
				editor.putString(key, (String)value);
			}else if(value instanceof Long){
				editor.putLong(key, (Long)value);
			}else if(value instanceof Integer){
				editor.putInt(key, (Integer)value);
			}else if(value instanceof Float){
				editor.putFloat(key, (Float)value);
			}else{
				return false;
			}
			// commit writes synchronously and reports whether the write succeeded, unlike apply.
			return editor.commit();
		}
	}
	
	public static <T> boolean put(Context context, String key, T value){
		return put(context, DEFAULT_XML_NAME, key, value);
	}
	
	/**
	 * Defaults when the key is missing are false for Boolean, null for String and -1 for numbers.
	 * The class must be the boxed type: for long.class no branch matches and the initial value
	 * false is returned.
	 */
	public static Object get(Context context, String xmlName, String key, Class valueTypeClass){
		SharedPreferences sharedPreferences = getSharedPreferences(context, xmlName);
		if(sharedPreferences==null){
			return null;
		}else{
			// This is also the result for any unsupported class, for example Double.class returns
			// Boolean false.
			Object value = false;
			if(valueTypeClass==Boolean.class){
				value = sharedPreferences.getBoolean(key, false);
			}else if(valueTypeClass==String.class){
				value = sharedPreferences.getString(key, null);
			}else if(valueTypeClass==Long.class){
				value = sharedPreferences.getLong(key, -1);
			}else if(valueTypeClass==Integer.class){
				value = sharedPreferences.getInt(key, -1);
			}else if(valueTypeClass==Float.class){
				value = sharedPreferences.getFloat(key, -1);
			}
			return value;
		}
	}
	
	public static Object get(Context context, String key, Class valueTypeClass){
		return get(context, DEFAULT_XML_NAME, key, valueTypeClass);
	}
	
}
