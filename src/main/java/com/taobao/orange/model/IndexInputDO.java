/*
 * Request body for the index API, carrying its name, version and ecode and session flags as fields
 * beside the client's two index versions.
 */
package com.taobao.orange.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 索引请求：带上客户端当前的索引版本
 */
public class IndexInputDO implements IMTOPDataObject {
    private String API_NAME = "mtop.orange.index";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    public String clientAppIndexVersion;
    public String clientVersionIndexVersion;
}
