/*
 * Receives the detected IraiType and a ResultBean for speed; IraiSpeed offers the grades BAD,
 * MEDIUM and GOOD.
 */
package com.talletia.mspice.ui.callback;

import com.talletia.mspice.entity.ResultBean;

public interface IIraiEnvCheckCallBack
{
    public enum IraiSpeed {
        BAD, MEDIUM, GOOD
    }

    public enum IraiType {
        IDLE, NONE, UNKNOWN,  TIMEOUT, LAN, INTERNET
    }
    
	public void onIraiType(IraiType irai_type);
	
	public void onIraiSpeed(ResultBean resultBean);
}
