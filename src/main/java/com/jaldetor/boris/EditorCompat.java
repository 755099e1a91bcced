package com.jaldetor.boris;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Compatibility helper class for {@link SharedPreferences.Editor#apply()}, in
 * order to use it when it is available but fall back onto the
 * {@link SharedPreferences.Editor#commit()} method when it isn't.
 */
public class EditorCompat {

	/**
	 * Looked up once at class load; going through reflection keeps this class loadable on runtimes
	 * without apply().
	 */
	private static final Method applyMethod = findApplyMethod();

	/**
	 * Returns the {@link SharedPreferences.Editor#apply()} method if present on
	 * the running Android version, otherwise returns null.
	 */
	private static Method findApplyMethod() {
		try {
			return SharedPreferences.Editor.class.getMethod("apply");
		} catch (NoSuchMethodException e) {
			// The running platform does not have apply.
		}
		return null;
	}

	/**
	 * Invokes {@link SharedPreferences.Editor#apply()} if it was found,
	 * otherwise calls {@link SharedPreferences.Editor#commit()}
	 */
	public static void apply(SharedPreferences.Editor editor) {
		// Check apply method is available on this runtime and use it if so.
		if (applyMethod != null) {
			try {
				// If apply() itself throws, its exception arrives wrapped in
				// InvocationTargetException and commit() runs instead.
				applyMethod.invoke(editor);
				return;
			} catch (InvocationTargetException e) {
				// Fall through
			} catch (IllegalAccessException e) {
				// fall through
			}
		}
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}
}
