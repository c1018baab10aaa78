/*
 * Wraps an IIraiEnvCheckCallBack.IraiSpeed value with the inherited result code so that it can
 * travel as a ResultBean. ifSucc is true only for result 0. toString appends the wrapped value's
 * own string form.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack;

public class IraiSpeedBean extends ResultBean
{
    public static final String TAG = IraiSpeedBean.class.getSimpleName();

    public static final int VALUE_RESULT_SUCC = 0;

    private IIraiEnvCheckCallBack.IraiSpeed iraiSpeed;

    public IIraiEnvCheckCallBack.IraiSpeed getIraiSpeed()
    {
        return iraiSpeed;
    }

    @Override
    public boolean ifSucc()
    {
        return result == VALUE_RESULT_SUCC;
    }

    public void setIraiSpeed(IIraiEnvCheckCallBack.IraiSpeed iraiSpeed)
    {
        this.iraiSpeed = iraiSpeed;
    }

    @Override
    public String toString()
    {
        return TAG + "{" + super.toString() + ",iraiSpeed = " + iraiSpeed + "}";
    }

}
