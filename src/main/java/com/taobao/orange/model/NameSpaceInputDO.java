/*
 * Request body for the config API: the API name, version and flags, plus one namespace and its
 * version.
 */
package com.taobao.orange.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 配置请求：命名空间及其版本
 */
public class NameSpaceInputDO implements IMTOPDataObject {
    private String API_NAME = "mtop.orange.config";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    public String name;
    public String version;
}
