package com.lanrofen.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.lanrofen.common.services.ExecutorManager;
import com.lanrofen.common.services.SymphonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class that acts as a dumb app-wide dependency injector and helps
 * provide access to commonly-needed objects without a bunch of boilerplate
 * code in the implementing classes
 */
public class Inject {
	private static final String LOGGING_TAG = Inject.class.getSimpleName();
	private static Inject sInject;

	private Map<Class, Object> mMap = new HashMap<Class, Object>();
	private Context mAppContext;

	private Inject() {
		// not accessible from other classes, must create with create()
	}

	/**
	 * Use this if you need a dependency that must be produced at run time
	 */
	public static abstract class Produce<Item> {
		public abstract Item produce();
	}

	/**
	 * Create the inject object and add the base services
	 */
	public static Inject create(Context context, String clientAppName, String clientAppRev, int clientAppVersion, String constr, String rootSig) {
		// Only the first call builds the instance. Later calls ignore all their arguments and
		// return the existing one.
		if (sInject == null) {
			sInject = new Inject();
			// Keeps the application context rather than the caller's, so the app-wide instance
			// does not hold on to an Activity.
			sInject.mAppContext = context.getApplicationContext();
			sInject.addObject(SymphonyManager.class, SymphonyManager.initialize(context, clientAppName, clientAppRev, clientAppVersion, constr, rootSig));
			sInject.addObject(ExecutorManager.class, ExecutorManager.initialize(context));
		}
		return sInject;
	}

	public static Inject getInstance() {
		if (sInject == null) {
			// Every static accessor goes through here, so all of them throw until create() has
			// run.
			throw new RuntimeException("Inject must first be created with create() method");
		}
		return sInject;
	}

	public static Context appContext() {
		Inject injectInstance = getInstance();
		return injectInstance.mAppContext;
	}

	public void addObject(Class classKey, Object object) {
		mMap.put(classKey, object);
	}


	/**
	 * Returns null, after logging, when nothing was added under the key. A Produce entry is run on
	 * every lookup, so each call gets whatever produce() returns that time.
	 */
	public Object getObject(Class classKey) {
		Object object = mMap.get(classKey);
		if (object == null) {
			Log.e(LOGGING_TAG, "Cannot find instance of " + classKey.getSimpleName() + ".  Was it added via " + Inject.class.getSimpleName() + ".addObject()?");
		} else if (object instanceof Produce) {
			object = ((Produce)object).produce();
		}
		return (object);
	}

	/**
	 * The cast is unchecked. addObject does not check that the stored object, or the result of a
	 * Produce, matches the key, so a mismatch surfaces as a ClassCastException in the caller.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Class<T> classKey) {
		Inject injectInstance = getInstance();
		return (T)injectInstance.getObject(classKey);
	}

	public static Resources resources() {
		return appContext().getResources();
	}

	public static String getString(int resId) {
		return resources().getString(resId);
	}

	public static int getColor(int resId) {
		return resources().getColor(resId);
	}

	public static Drawable getDrawable(int resId) {
		return resources().getDrawable(resId);
	}
}
