package com.talletia.mspice.util;

import android.content.Context;

/**
 * 
 * This class is used to get a singleton of the application context.
 * 
 */
public class SingletonContext {

    public static final String TAG = SingletonContext.class.getSimpleName();
    private static Context instance = null;
    
    private SingletonContext() {
    	
    }
    
    public static Context getInstance() {
        return instance;
    }   
    
    public static void init(Context context) {
    	instance = context;
    }
}
