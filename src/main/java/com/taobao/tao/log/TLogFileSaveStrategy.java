/*
 * The two file-saving strategies TLogInitializer stores; ONEFILE is its default.
 */
package com.taobao.tao.log;

public enum TLogFileSaveStrategy {
    ONEFILE, MOREFILE;
}
