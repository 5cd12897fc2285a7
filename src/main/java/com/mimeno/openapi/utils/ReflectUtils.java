/*
 * Calls methods and reads or writes fields by name through Java reflection, making private members
 * accessible first. Each lookup failure is caught and printed, so callers receive null instead of
 * an exception; a void method also yields null, so null alone does not show failure. Two lookup
 * styles are used: plain getDeclaredMethod sees only members declared on one class, while the "Ex"
 * variants walk up the superclass chain. invokeSDKImplMethod routes static calls to a class loaded
 * by name at run time.
 */
package com.mimeno.openapi.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
	
	/**
	 * Loaded by name, so the class only needs to be on the classpath when invokeSDKImplMethod
	 * runs.
	 */
	protected static final String DYSDK_IMPL_CLASS = "com.mimeno.sdkimpl.DYSDKImpl";

	/**
	 * Looks the method up on the named class rather than on obj's class. obj is passed as the
	 * receiver and may be null for a static method.
	 */
	public static Object invokeMethod(Object obj, String clsName ,String methodName, Class[] parameterTypes, Object[] paramterValues){
		try {
			Class<?> cls = Class.forName(clsName);
			Method method = cls.getDeclaredMethod(methodName, parameterTypes);
			if(method!=null){
				method.setAccessible(true);
				return method.invoke(obj, paramterValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Finds only methods declared directly on obj's runtime class. An inherited method throws
	 * NoSuchMethodException here and the result is null.
	 */
	public static Object invokeMethod(Object obj, String methodName, Class[] parameterTypes, Object[] paramterValues){
		try {
			Method method = obj.getClass().getDeclaredMethod(methodName, parameterTypes);
			if(method!=null){
				method.setAccessible(true);
				return method.invoke(obj, paramterValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Searches obj's class and then each superclass, so a private method in a parent can be
	 * reached.
	 */
	public static Object invokeMethodEx(Object obj, String methodName, Class[] parameterTypes, Object[] paramterValues){
		try {
			Method method = getDeclaredMethodEx(obj, methodName, parameterTypes);
			if(method!=null){
				method.setAccessible(true);
				return method.invoke(obj, paramterValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object invokeStaticMethod(String clsName, String methodName, Class[] parameterTypes, Object[] paramterValues){
		try {
			return invokeStaticMethod(Class.forName(clsName), methodName, parameterTypes, paramterValues);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Invokes with a null receiver, which Method.invoke accepts only for static methods.
	 */
	public static Object invokeStaticMethod(Class<?> serviceClass, String methodName, Class[] parameterTypes, Object[] paramterValues){
		try {
			if(serviceClass!=null){
				Method method = serviceClass.getDeclaredMethod(methodName, parameterTypes);
				if(method!=null){
					method.setAccessible(true);
					return method.invoke(null, paramterValues);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  null;
	}
	
	
	public static Method getDeclaredMethodEx(Object obj, String method, Class<?>... parameterTypes){
		Method md = null;
		// The loop stops before Object, so methods declared only on Object are never found. The
		// first match from the most derived class wins, and null is returned when no class
		// matches.
		for(Class<?> clazz = obj.getClass(); clazz!=Object.class; clazz = clazz.getSuperclass()){
			try {
				md = clazz.getDeclaredMethod(method, parameterTypes);
				break;
			} catch (Exception e) {
			}
		}
		return md;
	}
	
	public static Field getDeclaredFieldEx(Object obj, String name){
		Field field = null;
		// Walks the hierarchy the same way, so a field in a subclass hides one of the same name in
		// a parent.
		for(Class<?> clazz = obj.getClass(); clazz!=Object.class; clazz = clazz.getSuperclass()){
			try {
				field = clazz.getDeclaredField(name);
				break;
			} catch (Exception e) {
			}
		}
		return field;
	}
	
	/**
	 * Returns null both when the field is missing and when its value is null.
	 */
	public static Object getFieldOjbect(Object obj, String name){
		Field field = getDeclaredFieldEx(obj, name);
		if(field!=null){
			field.setAccessible(true);
			try {
				return field.get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Quietly does nothing if no field with that name exists in the hierarchy.
	 */
	public static void setFieldOjbect(Object obj, String fieldName, Object value){
		Field field = getDeclaredFieldEx(obj, fieldName);
		if(field!=null){
			field.setAccessible(true);
			try {
				field.set(obj, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static Object invokeSDKImplMethod(String methodName, Class[] parameterTypes, Object[] paramterValues) {
		return invokeStaticMethod(DYSDK_IMPL_CLASS, methodName, parameterTypes, paramterValues);
	}
	
}
