/*
 * Plain holder for a page's xPath and spm strings, with a getter and setter for each and no
 * checks.
 */
package com.taobao.statistic.easytrace;

 public class PageIdentity
 {
 	private String xPath;
 	private String spm;
 	public String getXPath()
 	{
 		return xPath;
 	}
 	public void setXPath(String xPath)
 	{
 		this.xPath = xPath;
 	}
 	public String getSpm()
 	{
 		return spm;
 	}
 	public void setSpm(String spm)
 	{
 		this.spm = spm;
 	}
 }
