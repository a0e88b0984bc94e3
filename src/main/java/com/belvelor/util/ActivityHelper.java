package com.belvelor.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open barcode-input screens, newest last. The screens use three pairs of names for the
 * same push and pop: add/remove, addActivity/removeActivity and attach/detach. A pop on an empty
 * list does nothing.
 */
public class ActivityHelper {

	private static final List<Activity> activities = new ArrayList<>();

	public static void add(Context context) {
		if (context instanceof Activity) {
			activities.add((Activity) context);
		}
	}

	public static void remove() {
		if (!activities.isEmpty()) {
			activities.remove(activities.size() - 1);
		}
	}

	public static void addActivity(Context context) {
		add(context);
	}

	public static void removeActivity() {
		remove();
	}

	public static void attach(Context context) {
		add(context);
	}

	public static void detach() {
		remove();
	}
}
