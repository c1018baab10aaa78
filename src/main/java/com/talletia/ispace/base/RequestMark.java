/*
 * Holds a request name, client name and result code, all set only in the constructor. Equality and
 * hashing use only reqName and clientName, so marks that differ only in resCode are equal and fall
 * in the same hash bucket.
 */
package com.talletia.ispace.base;

public class RequestMark
{
    private String reqName;
    
    private String clientName;
    
    private int resCode;
    
    public RequestMark(String reqName, String clientName, int resCode)
    {
        this.reqName = reqName;
        this.clientName = clientName;
        this.resCode = resCode;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // This is an exact class check rather than instanceof, so a subclass instance never equals
        // a plain RequestMark.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        RequestMark other = (RequestMark)obj;
        // The comparison is null-safe: two null names count as equal, but a null name never equals
        // a non-null one.
        if (reqName == null)
        {
            if (other.reqName != null)
            {
                return false;
            }
        }
        else if (!reqName.equals(other.reqName))
        {
            return false;
        }
        if (clientName == null)
        {
            if (other.clientName != null)
            {
                return false;
            }
        }
        else if (!clientName.equals(other.clientName))
        {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Example: with both names null, the result is 31*(31*1+0)+0 = 961. Like equals, it leaves
        // out resCode.
        result = prime * result + ((reqName == null) ? 0 : reqName.hashCode());
        result = prime * result + ((clientName == null) ? 0 : clientName.hashCode());
        return result;
    }
    
    public String getClientName()
    {
        return clientName;
    }
    
    public String getReqName()
    {
        return reqName;
    }
    
    public int getResCode()
    {
        return resCode;
    }
}
