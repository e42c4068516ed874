package com.taobao.tao.log;

/**
 * TLog文件格式常量：字段分隔符、行结束符、文件头的魔数，以及日志文件名前缀（可由 TLogInitializer.init 修改）
 */
public class TLogConstant {

    /** 日志文件名前缀 **/
    public static String FILE_PREFIX = "tlog";

    /** 一行日志内各字段之间的分隔符 **/
    public static final String DELIMITER = "\u0001";

    /** 每行日志的结束符 **/
    public static final String SEPARATOR = "\n";

    /** 文件头的魔数，4字节 **/
    public static final byte[] MAGIC_NUMBER = {'T', 'L', 'O', 'G'};
}
