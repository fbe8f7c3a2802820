package it.bob.bindi.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import it.bob.bindi.core.util.Log;
import it.bob.bindi.exception.BindyException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Inspector {

	private String	msg;

	static {
		Log.setLogLevel("Util", 1);
	}

	/**
	 * Uses getDeclaredField, so inherited fields are not found and produce a BindyException.
	 */
	public Field getField(Class<?> entitityClass, String fieldName) throws BindyException {
		try {
			return entitityClass.getDeclaredField(fieldName);
		} catch (SecurityException e) {
			msg = "Security exc (field " + fieldName + ")";
			throw new BindyException(msg);
		} catch (NoSuchFieldException e) {
			msg = "Field \"" + fieldName + "\" not exist in " + entitityClass.getName();
			throw new BindyException(msg);
		}
	}

	public Collection<Field> getField(Class<?> targetObject, Class<? extends Annotation> klass) throws BindyException {
		Collection<Field> result = new ArrayList<Field>();
		Field f = null;
		try {
			Field[] fs = targetObject.getDeclaredFields();
			for (int i = 0; i < fs.length; i++) {
				f = fs[i];
				f.setAccessible(true);
				Annotation an = f.getAnnotation(klass);
				if (an != null) {
					result.add(f);
				}
			}
		} catch (SecurityException e) {
			msg = "Security exc (field " + f.getName() + ")";
			throw new BindyException(msg);
		}
		return result;
	}

	public Object getFieldValue(Object entity, Field field) {
		Object result = null;
		// msg is an instance field, so one Inspector shared across threads can mix up messages.
		msg = field.getName() + " in " + entity.getClass().getName() + " do not exist or is null.";
		try {
			result = field.get(entity);
		} catch (IllegalArgumentException e) {
			Log.logAndThrowException("Util", e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			Log.logAndThrowException("Util", e.getLocalizedMessage());
		}
		// A null value is only logged; callers receive null and must handle it.
		if (result == null)
			Log.w("Util", msg);
		return result;
	}

	/*
	 * We cannot use field.get(..) because we can get only field about the Class.
	 */
	/**
	 * Note : many methods in a class could have the same name but different parameters types. So we're interested to
	 * catch all of them becaus they could be used.
	 * 
	 * @param klass the class in which to search the method
	 * @param methodName the method name
	 * @return the matching methods, empty if none is found
	 */
	public List<Method> getSetMethod(Class<?> klass, String methodName) {
		List<Method> result = new ArrayList<Method>();
		StringBuffer regex = new StringBuffer();

		// Builds a regex over Method.toString(): for "name" it matches "...setName(args)", so only
		// public methods whose parameter list is not empty are returned, inherited ones included.
		// An empty methodName throws.
		regex.append(".*(\\.set");
		regex.append(Character.toUpperCase(methodName.charAt(0)));
		regex.append(methodName.substring(1));
		regex.append("\\(.+\\))$"); // setX(..)
		regex.append("\\.*");

		for (Method m : klass.getMethods()) {
			if (m.toString().matches(regex.toString()))
				result.add(m);
		}
		return result;
	}

	public Method getFirst1ParamSetMethod(Class<?> klass, String methodName) {
		List<Method> all = getSetMethod(klass, methodName);
		if (all.size() == 0) {
			return null;
		}
		for (Method method : all) {
			// Returns the first setter with exactly one parameter, in whatever order getMethods
			// returns them; with overloads the chosen one is not fixed.
			if (method.getParameterTypes() != null && method.getParameterTypes().length == 1) {
				return method;
			}
		}
		return null;
	}

	public String getNameFromId(Object view, int id) {
		String result = null;
		String packagename;
		if (view instanceof View) {
			packagename = ((View) view).getContext().getApplicationInfo().packageName;
		} else if (view instanceof Dialog) {
			packagename = ((Dialog) view).getContext().getApplicationInfo().packageName;
		} else
			return null;

		try {
			Class<?> r = Class.forName(packagename + ".R");
			Class<?> idClass = null;

			for (Class<?> clazz : r.getClasses()) {
				// Finds the nested id class of the app's R; if several IDs share the value, the
				// last one wins.
				if (clazz.getName().matches(".*(\\$id)$")) {

					idClass = clazz;
				}
			}
			if (idClass == null) {
				return null;
			}
			for (Field field : idClass.getDeclaredFields()) {
				try {
					if (((Integer) field.get(idClass)).intValue() == id) {
						result = "R.id." + field.getName();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Class " + packagename + ".R no founded.");
		}
		return result;
	}

	public String extractMsg(Context context, String errorTag) {
		Class<?> r;
		try {
			r = Class.forName(context.getPackageName() + ".R");

			Class<?> string = null;

			for (Class<?> clazz : r.getClasses()) {
				if (clazz.getName().matches(".*(\\$string)$")) {
					string = clazz;
				}
			}

			if (string == null) {
				return null;
			}

			Field field;
			try {
				field = getField(string, errorTag);
				int msgCode = -1;
				try {
					// If the field cannot be read, msgCode stays -1 and getString fails for that
					// invalid resource ID.
					msgCode = (Integer) field.get(null);
				} catch (IllegalArgumentException | IllegalAccessException e) {
					// msgCode stays -1
				}
				return context.getResources().getString(msgCode);
			} catch (BindyException e) {
				throw new RuntimeException("Error on field \"" + errorTag + "\": " + e.getLocalizedMessage());
			}

		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Class " + context.getPackageName() + ".R no founded.");
		}

	}

	/**
	 * Checks if the object contains the instance method called methodName with paramTypes parameters
	 * 
	 * @param object the object to search the method
	 * @param methodName the method name
	 * @param paramTypes the parameters types (if the method has no parameters you can leave the this varargs empty)
	 * @return <code>true</code> if the object contains the method, <code>false</code> otherwise.
	 */
	public boolean hasMethod(Object object, String methodName, Class<?>... paramTypes) {
		Method m = null;
		try {
			// Only public methods, inherited ones included, are visible through getMethod.
			m = object.getClass().getMethod(methodName, paramTypes);
		} catch (NoSuchMethodException e) {
		}
		if (m != null) {
			return true;
		}
		return false;
	}

	/**
	 * Execute the method called <code>methodName</code>, with the same parameters types <code>paramTypes</code> defined
	 * in the object <code>o</code>
	 * 
	 * @param o the object owning the method (not <code>null</code>!)
	 * @param methodName the name of the method (not <code>null</code>!)
	 * @param paramTypes the references in an array of the class types of method's paramTypes
	 * @param args the values passed to the method, one for each of its paramTypes
	 * @return the result of execution if the method exist, <code>null</code> otherwise
	 */
	public Object executeMethod(IObserver o, String methodName, Class<?>[] paramTypes, Object... args) {
		Method m = null;
		try {
			m = o.getClass().getMethod(methodName, paramTypes);
			if (m == null) {
				return null;
			} else {
				m.setAccessible(true);
				return m.invoke(o, args);
			}

		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			return null;
		}

	}

}
