/*
 * Reflection helpers that call methods, read and write fields and create objects by class name,
 * turning failures into null or false instead of exceptions. Method lookups try public members
 * through getMethod, then fall back to getDeclaredMethod; field lookups use getDeclaredField. Both
 * fallbacks walk the superclass chain and make whatever they find accessible. A null result cannot
 * tell a missing member from a null value or a failed call.
 */
package com.ixrorix.sdk.libx;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflect {
	public final static String TAG = "Reflect";
	
	/**
	 * getMethod covers public and inherited methods, and the fallback covers non-public ones;
	 * types must match the parameter types exactly. Invocation errors are printed and give null,
	 * and a void method also gives null.
	 */
	public static Object invokeMethod(Object o,String name,Class[] types,Object[] args) {
		if (o == null) {
			return null;
		}
		Method method = null;
		Class clz = o.getClass();
		try {
			method = clz.getMethod(name, types);
		} catch (Exception e) {
			method = getDeclaredMethod(clz, name, types);
		}
		if (method != null) {
			try {
				method.setAccessible(true);
				return method.invoke(o, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	
	public static Object invokeStaticMethod(Class<?> clz,String name) {
		return invokeStaticMethod(clz,name,new Class[]{},new Object[]{});
	}
	
	/**
	 * Unlike invokeMethod, any failure here is swallowed silently and gives null.
	 */
	public static Object invokeStaticMethod(Class<?> clz,String name,Class[] types,Object[] args) {
		Method method = null;
		try {
			method = clz.getMethod(name, types);
		} catch (Exception e) {
			method = getDeclaredMethod(clz, name, types);
		}
		Object o = null;
		if (method != null) {
			try {
				o = method.invoke(null, args);
			} catch (Exception e) {
			}
		}
		return o;
	}

	public static boolean setFieldValue(Object o,String name,Object value) {
		Field field = getDeclaredField(o.getClass(), name);
		if (field == null) {
			return false;
		}
		
		return setFieldValue(o,field,value);
	}

	/**
	 * Only IllegalAccessException is caught, so a value of the wrong type lets
	 * IllegalArgumentException reach the caller.
	 */
	public static boolean setFieldValue(Object o,Field field,Object value) {
		if (field == null) {
			return false;
		}
		try {
			field.setAccessible(true);
			field.set(o, value);
			return true;
		} catch (IllegalAccessException e) {
			return false;
		}
	}
	
	public static boolean setStaticFieldValue(Class<?> clz,String name,Object value) {
		try {
			Field field = getDeclaredField(clz, name);
			if (field == null) {
				return false;
			}
			field.setAccessible(true);
			field.set(null, value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * A missing field reaches the overload below as null; its NullPointerException is caught
	 * there, so the result is null.
	 */
	public static Object getFieldValue(Object o,String name) {
		try {
			Field field = getDeclaredField(o.getClass(), name);
			return getFieldValue(o, field);
		} catch (Exception e) {
			return null;
		}

	}

	public static Object getFieldValue(Object o,Field field) {
		try {
			field.setAccessible(true);
			return field.get(o);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static Object getStaticFieldValue(Class<?> clz,String name) {
		try {
			Field field = getDeclaredField(clz, name);
			field.setAccessible(true);
			return field.get(null);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Recurses into the superclass when the name is not declared, so a subclass field hides a
	 * same-named field above it; interfaces are not searched.
	 */
	public static Field getDeclaredField(Class<?> clz,String name) {
		if (clz == null) {
			return null;
		}
		Field field = null;
		try {
			field = clz.getDeclaredField(name);
		} catch (Exception e) {
		}
		if (field == null) {
			clz = clz.getSuperclass();
			if (clz != null) {
				field = getDeclaredField(clz, name);
			}
		}
		if (field != null) {
			field.setAccessible(true);
		}
		return field;
	}
	
	public static Method getDeclaredMethod(Class<?> clz,String name,Class[] args) {
		if (clz == null) {
			return null;
		}
		Method method = null;
		try {
			method = clz.getDeclaredMethod(name, args);
		} catch (Exception e) {
		}
		if (method == null) {
			clz = clz.getSuperclass();
			if (clz != null) {
				method = getDeclaredMethod(clz, name, args);
			}
		}
		if (method != null) {
			method.setAccessible(true);
		}
		return method;
	}
	
	public static Class<?> classFrom(String clsName) {
		try {
			return Class.forName(clsName);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	public static Object objectFromClassName(String clsName) {
		return objectFromClassName(clsName,null);
	}
	
	public static Object objectFromClassName(String clsName,String method) {
		return objectFromClassName(clsName,method,new Class[]{},new Object[]{});
	}
	
	/**
	 * A null method means the no-argument constructor is used through newInstance; otherwise the
	 * named static method acts as a factory. Class.forName also runs the class's static
	 * initializers.
	 */
	public static Object objectFromClassName(String clsName,String method,Class[] types,Object[] values) {
		Class clz = classFrom(clsName);
		if (clz == null) {
			return null;
		}
		try {
			if (method == null) {
				return clz.newInstance();
			} else {
				return invokeStaticMethod(clz, method,types,values);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
}
