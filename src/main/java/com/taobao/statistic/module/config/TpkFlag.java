/*
 * A plain holder for three strings, a key name, a type and a key value, which are set and read
 * through accessors without any checks.
 */
package com.taobao.statistic.module.config;

public class TpkFlag {
    private String keyName;
    private String type;
    private String keyValue;

    public String getKeyName() {
        return keyName;
    }
    public void setKeyName(String kname) {
        this.keyName = kname;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getKeyValue() {
        return keyValue;
    }
    public void setKeyValue(String kvalue) {
        this.keyValue = kvalue;
    }
}
