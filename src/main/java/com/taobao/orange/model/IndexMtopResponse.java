/*
 * Response wrapper whose data, returned by getData, is the raw JSON text of an index.
 */
package com.taobao.orange.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop响应，data为IndexDO的JSON文本
 */
public class IndexMtopResponse extends BaseOutDo {
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
