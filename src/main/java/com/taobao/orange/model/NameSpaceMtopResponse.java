/*
 * Response wrapper whose data, returned by getData, is the raw JSON text of one namespace's
 * configuration.
 */
package com.taobao.orange.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop响应，data为ConfigDO的JSON文本
 */
public class NameSpaceMtopResponse extends BaseOutDo {
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
