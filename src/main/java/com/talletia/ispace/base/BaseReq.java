/*
 * Abstract request that keeps its RequestMark and a stop flag; the flag starts false and changes
 * only through setStop, and subclasses implement request() to produce a BaseRes.
 */
package com.talletia.ispace.base;

public abstract class BaseReq
{
    protected RequestMark mark;
    
    private boolean isStop = false;
    
    public BaseReq(RequestMark mark)
    {
        this.mark = mark;
    }
    
    public RequestMark getMark()
    {
        return mark;
    }
    
    public boolean isStop()
    {
        return isStop;
    }
    
    public abstract BaseRes request();

    public void setStop(boolean isStop)
    {
        this.isStop = isStop;
    }
}
