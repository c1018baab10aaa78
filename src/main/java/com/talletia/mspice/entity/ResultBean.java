/*
 * Base result holder with a numeric result code, a message, and a type string that subclasses set
 * in their constructors; toString goes through getType and ifSucc, so a subclass override of
 * either shows up in its output.
 */
package com.talletia.mspice.entity;

public class ResultBean {
	public static final String TAG = ResultBean.class.getSimpleName();
	public static final int VALUE_RESULT_NULL = -1;
	protected int result;
	protected String mesg;

	protected String type; 
	
	public ResultBean(){
		
	}
	public ResultBean(int result, String mesg){
		this.result = result;
		this.mesg = mesg;
	}
	
	public String getMesg() {
		return mesg;
	}

	public int getResult() {
		return result;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Always false here; subclasses that have a success code override it to compare result.
	 */
	public boolean ifSucc(){
		return false;
	}

	public void setMesg(String mesg) {
		this.mesg = mesg;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "type = " + getType()+ ", result = " + result + ", mesg = " + mesg + ", ifSucc = "+ ifSucc();
	}
}
