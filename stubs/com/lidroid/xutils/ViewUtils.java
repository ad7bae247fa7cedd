// Stand-in for xUtils 2's ViewUtils view injector, which no registry serves; written from this app's callers
// (the @ViewInject fields of the adapters' view holders).
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	/** Sets each @ViewInject field of handler (and its superclasses) to view.findViewById(id). */
	public static void inject(Object handler, View view) {
		// Only @ViewInject fields are filled here. xUtils' ViewUtils.inject also wires event
		// annotations such as @OnClick, which this stub ignores.
		for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(handler, view.findViewById(vi.value()));
				} catch (Exception e) {
					throw new RuntimeException("cannot inject " + f, e);
				}
			}
		}
	}
}
