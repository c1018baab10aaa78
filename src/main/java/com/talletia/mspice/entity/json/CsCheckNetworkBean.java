/*
 * Result of a client network check; success means result equals 0.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

/**
 * 客户端网络检测
 *
 */

public class CsCheckNetworkBean  extends ResultBean{
	public static final String TAG = CsCheckNetworkBean.class.getSimpleName();
	public static final String KEY_MESG = "mesg";
	public static final String KEY_RESULT = "result";
	public static final int VALUE_RESULT_SUCC = 0;
	
	/**
	 * Sets type to "CsGetCheckNetworkBean"'s class name, "CsCheckNetworkBean", so the inherited
	 * toString names this class.
	 */
	public CsCheckNetworkBean(){
		setType(TAG);
	}

	@Override
	public boolean ifSucc() {
		return (result == VALUE_RESULT_SUCC) ;
	}
}
