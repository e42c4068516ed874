/*
 * Creates one shared register service on the first call. The method is synchronized, so concurrent
 * first calls still build a single instance.
 */
package com.ali.user.mobile.app.service;

import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;

/**
 * 业务服务的单例入口
 */
public class BizServiceManager {
    private static UserRegisterService sUserRegisterService;

    public static synchronized UserRegisterService getUserRegisterService() {
        if (sUserRegisterService == null) {
            sUserRegisterService = new UserRegisterServiceImpl();
        }
        return sUserRegisterService;
    }
}
