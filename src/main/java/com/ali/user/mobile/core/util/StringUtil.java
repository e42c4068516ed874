/*
 * Null-tolerant string checks. Blank means null, empty or only whitespace, and empty means null or
 * zero length. equals treats two nulls as equal.
 */
package com.ali.user.mobile.core.util;

public class StringUtil {

	public static boolean isBlank(String str)
	  {
	    if ((str == null) || (str.length() == 0)) {
	      return true;
	    }
	    int strLen = str.length();
	    for (int i = 0; i < strLen; ++i) {
	      if (!(Character.isWhitespace(str.charAt(i)))) {
	        return false;
	      }
	    }
	    return true;
	  }
	  
	  public static boolean isNotBlank( String str )
	  {
	    return !isBlank( str );
	  }
	  
	  /**
	   * 是否空字符串
	   * @param str  源字符串
	   */
	  public static boolean isEmpty( String str )
	  {
	    return str == null || "".equals( str );
	  }

	  /**
	   * 字符串是否相等，可以判断为空的情况
	   */
	  public static boolean equals(String obj1,String obj2){
		  // This covers both being null or the same reference; one null and one non-null falls
		  // through to false.
		  if(obj1==obj2){
			  return true;
		  }else if(obj1!=null && obj2!=null) {
			  return obj1.equals(obj2);
		  }
		  return false;
	  }
}
