/*
 * Reaches a multi-window API that exists only on some devices through reflection. It checks a
 * system feature, loads the class by name, creates an instance for an activity through its static
 * createInstance(Activity), and calls getRect and isNormalWindow on that instance. getInstance
 * returns one shared object; the support check runs once and is kept in static fields, the
 * looked-up Method objects are cached, and the instance is kept for the last activity passed in.
 * On failure getAppRect returns null and isNormalWindow returns true.
 */
package com.privenex.common.multiwindow;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MultiWindowWrapper {

	private static MultiWindowWrapper mInstance = null;

	/**
	 * Set before the check runs, so the result of the first call, made with the first activity
	 * passed in, holds for every later call.
	 */
	private static boolean mCheckedSupporting = false;
	private static boolean mSupported = false;

	private Class<?> mKlass = null; //android.sec.multiwindow.MultiWindow
    private Method mStaticMethodCreateInstance = null; // createInstance()
    private Object mMultiWindowObj = null;
    private Method mMethodGetRect = null; // getRect()
    private Method mMethodIsNormalWindow = null; // isNormalWindow()
    /**
     * The activity that mMultiWindowObj was created for; a different activity causes a new
     * instance.
     */
    Activity mActivity = null;

    public static MultiWindowWrapper getInstance() {
    	if (mInstance ==  null) {
    		mInstance = new MultiWindowWrapper();
    	}

    	return mInstance;
    }

    public boolean isMultiWindowSupported(Activity aActivity) {
    	return checkSupported(aActivity);
    }

    /**
     * Null when support is missing, no instance could be made, getRect is not found, or the call
     * throws.
     */
    public Rect getAppRect(Activity aActivity) {
    	if ( !checkSupported(aActivity) || !checkMultiWindowObj(aActivity) ) {
        	return null;
    	}

    	if (mMethodGetRect == null) {
    		try {
				mMethodGetRect = mKlass.getMethod("getRect");
			} catch (NoSuchMethodException e) {
				mMethodGetRect = null;
				return null;
			}
    	}

    	Object ret = null;
    	try {
			ret = mMethodGetRect.invoke(mMultiWindowObj);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}

    	return (Rect)ret;
    }

    /**
     * When support, the instance or the method is missing, a normal window is assumed.
     */
    public boolean isNormalWindow(Activity aActivity) {
    	if ( !checkSupported(aActivity) || !checkMultiWindowObj(aActivity) ) {
        	return true;
    	}

    	if (mMethodIsNormalWindow == null) {
    		try
    		{
    			mMethodIsNormalWindow = mKlass.getMethod("isNormalWindow");
			}
    		catch (NoSuchMethodException e)
    		{
				mMethodIsNormalWindow = null;
				return true;
			}
    	}

    	// 호출 또는 변환에 실패하면 기본값 true 를 유지한다.
    	boolean ret = true;
    	try {
    		Object retObj = mMethodIsNormalWindow.invoke(mMultiWindowObj);
    		// A null result fails on unboxing, and that exception is caught by the last catch,
    		// leaving true.
    		ret = (Boolean)retObj;
    	} catch ( IllegalArgumentException e) {
    	} catch (IllegalAccessException e) {
    	} catch (Exception e) {
    	}

    	return ret;
    }

    /**
     * Support needs both the system feature and the class; if the package manager is null, the
     * feature counts as absent.
     */
    private boolean checkSupported(Activity aActivity) {
    	if ( !mCheckedSupporting ) {
    		mCheckedSupporting = true;

    		boolean feature =  false;
    		PackageManager pm = aActivity.getPackageManager();
    		if (pm != null) {
    			feature = pm.hasSystemFeature("com.sec.feature.multiwindow");
    		}

    		if ( !feature ) {
    			mSupported = false;
    			return mSupported;
    		}

    		try {
				mKlass = Class.forName("android.sec.multiwindow.MultiWindow");
			} catch (ClassNotFoundException e) {
				mSupported = false;
				return mSupported;
			}

    		if (mKlass != null) {
    			mSupported = true;
    		}
    	}

    	return mSupported;
    }

    /**
     * A new instance is made only when the activity changes; on failure mActivity is cleared so
     * the next call tries again, and the cached getRect method is dropped.
     */
    private boolean checkMultiWindowObj(Activity aActivity) {

    	if (mActivity != aActivity) {
    		mMultiWindowObj = createInstance(aActivity);

    		if (mMultiWindowObj == null) {
        		mActivity = null;
            	mMethodGetRect = null;
    			return false;
    		}

        	mActivity = aActivity;
    	}

    	return true;
    }

    /**
     * createInstance is static, so it is called with a null receiver; a failed lookup or call
     * returns null.
     */
    private Object createInstance(Activity aActivity) {
    	Object ret = null;

    	if (mStaticMethodCreateInstance == null) {
    		Class[] paramTypes = {Activity.class};
    		try {
    			mStaticMethodCreateInstance = mKlass.getMethod("createInstance", paramTypes);
			} catch (NoSuchMethodException e) {
				mStaticMethodCreateInstance = null;
				return ret;
			}
    	}

    	Object[] parameters = {aActivity};
    	try {
			ret = mStaticMethodCreateInstance.invoke(null, parameters);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}

    	return ret;
    }
}
