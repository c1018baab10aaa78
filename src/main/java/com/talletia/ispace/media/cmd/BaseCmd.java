/*
 * Base for Runnable commands that hold a Context and post their results to a Handler.
 */
package com.talletia.ispace.media.cmd;

import android.content.Context;
import android.os.Handler;

public abstract class BaseCmd implements Runnable{

	protected Handler handler;
	protected Context cx;
	
	public BaseCmd(Context cx , Handler handler) {
		this.cx = cx;
		this.handler = handler;
	}
	
	public  abstract void run();
	

}
