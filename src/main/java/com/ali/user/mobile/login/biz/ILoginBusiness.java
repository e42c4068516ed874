/*
 * login takes a LoginParam, the forgot-password and registration entries take a Context, and
 * registration also takes a RegistParam.
 */
package com.ali.user.mobile.login.biz;

import android.content.Context;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.param.RegistParam;

/**
 * 登录页的业务：登录、刷新验证码、找回密码、注册
 */
public interface ILoginBusiness {
    void login(LoginParam loginParam);

    void reloadCheckCode();

    void toForgetPassword(Context context);

    void toRegist(Context context, RegistParam registParam);
}
