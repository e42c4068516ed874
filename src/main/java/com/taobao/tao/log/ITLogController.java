/*
 * Contract for the controller TLog consults: isFilter decides whether a level and tag get
 * recorded, and the other methods switch logging, set levels, filters and end time, cap message
 * length, encrypt, compress and delete stored logs.
 */
package com.taobao.tao.log;

import java.util.Map;

public interface ITLogController {
	
	//是否打开log,false表示关闭，true表示打开
	public void openLog(boolean value);
	
	//设置关闭log的时间
	public void setEndTime(long endtime);
	
	//返回log的等级
	public LogLevel getLogLevel(String tag);
	
	//设置日志级别
	public void setLogLevel(String param);
	
	//判断指定等级和tag的log是否允许写入
	public boolean isFilter(LogLevel logLeverl, String tag);
	
	//设置模块过滤
	public void setModuleFilter(Map<String,LogLevel> moduleFilter);
	
	//检查log长度是否超了，超了则不让写入
	//true表示没超出限制可以继续写入，false表示超限不让写入
	public boolean checkLogLength(String message);
	
	//删除本地所有log
	public void destroyLog(boolean enable);
	
	/**
	 * 加密数据
	 * @param orginData 需要加密的数据 
	 * @return 加密后的数据
	 */
	public byte[] ecrypted(byte[] orginData) ;
	
	/**
	 * Range form of ecrypted that works on length bytes starting at offset.
	 */
	public byte[] ecrypted(byte[] orginData,int offset,int length);
	
	/**
	 * 根据需要压缩文件
	 * @param filePath  压缩之前的文件路径
	 * @return 压缩后的文件路径
	 */
	public String  compress(String filePath) ;
	
}
