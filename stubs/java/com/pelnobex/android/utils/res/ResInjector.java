// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils.res;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Binds the annotated fields and methods of an activity or a model to views. */
public class ResInjector {

	/**
	 * Sets each @ResId field of the activity to its view, each @ExtraArgument_1/_2 field to the
	 * Intent extra EXTRA_ARGIMENT_1/_2 (when present), and makes each @ResIdOnClick method the
	 * click handler of its view. Call it after setContentView.
	 */
	public static void inject(final Activity activity, Bundle savedInstanceState) {
		Bundle extras = activity.getIntent().getExtras();
		for (Field field : activity.getClass().getDeclaredFields()) {
			ResId resId = field.getAnnotation(ResId.class);
			String extra = field.isAnnotationPresent(ExtraArgument_1.class) ? "EXTRA_ARGIMENT_1"
					: field.isAnnotationPresent(ExtraArgument_2.class) ? "EXTRA_ARGIMENT_2" : null;
			if (resId != null) {
				int id = resId.value() != 0 ? resId.value()
						: activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
				set(field, activity, activity.findViewById(id));
			} else if (extra != null && extras != null && extras.containsKey(extra)) {
				set(field, activity, extras.get(extra));
			}
		}
		for (final Method method : activity.getClass().getDeclaredMethods()) {
			ResIdOnClick onClick = method.getAnnotation(ResIdOnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				activity.findViewById(onClick.value()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(activity);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}

	/** Shows each @ResId field of the model in its view: a CheckBox is checked, other views get the text. */
	public static void copyModelToView(Object model, View view) {
		for (Field field : model.getClass().getDeclaredFields()) {
			ResId resId = field.getAnnotation(ResId.class);
			if (resId != null) {
				View v = view.findViewById(resId.value());
				Object value = get(field, model);
				if (v instanceof CheckBox) {
					((CheckBox) v).setChecked(Boolean.TRUE.equals(value));
				} else {
					((TextView) v).setText(value == null ? "" : value.toString());
				}
			}
		}
	}

	/** Reads each @ResId field of the model from its view: a CheckBox's state, other views' text. */
	public static void copyViewToModel(View view, Object model) {
		for (Field field : model.getClass().getDeclaredFields()) {
			ResId resId = field.getAnnotation(ResId.class);
			if (resId != null) {
				View v = view.findViewById(resId.value());
				if (v instanceof CheckBox) {
					set(field, model, ((CheckBox) v).isChecked());
				} else {
					set(field, model, ((TextView) v).getText().toString());
				}
			}
		}
	}

	/** The message of the first @RequireField field of the model whose view's text is blank, or null. */
	public static String checkRequiredByView(View view, Object model) {
		for (Field field : model.getClass().getDeclaredFields()) {
			RequireField required = field.getAnnotation(RequireField.class);
			if (required != null) {
				TextView v = (TextView) view.findViewById(field.getAnnotation(ResId.class).value());
				if (v.getText().toString().trim().length() == 0) {
					return required.value();
				}
			}
		}
		return null;
	}

	private static Object get(Field field, Object target) {
		try {
			field.setAccessible(true);
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field field, Object target, Object value) {
		try {
			field.setAccessible(true);
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
