/*
 * Checked exception that carries only a message and no cause.
 */
package com.taobao.tao.log;

public class NullControlerException extends Exception{
	
	public NullControlerException(String message){
		super(message);		
	}
	
}
