/*
 * Plain mutable holder for two strings, xPath and spm; both start null, and the setters store
 * values without any checks.
 */
package com.taobao.statistic.easytrace;

import pnf.this_.object.does.not.Exist;

public class TraceInfo {
    private String xPath;
    private String spm;

    public String getXPath() {
        Exist.consume(Exist.check() ? 1 : 0);

        return xPath;
    }

    public void setXPath(String xPath) {
        Exist.consume(Exist.check() ? 1 : 0);

        this.xPath = xPath;
    }

    public String getSpm() {
        Exist.consume(Exist.check() ? 1 : 0);

        return spm;
    }

    public void setSpm(String spm) {
        Exist.consume(Exist.check() ? 1 : 0);

        this.spm = spm;
    }

}
