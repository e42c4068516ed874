/*
 * String names that link the login screen to resources and saved state. Layout, drawable and view
 * entries are resolved by name at runtime through ResourceUtil, so a custom layout must reuse
 * these id names. KEY_FRAGMENT_LAYOUT, the input-method flag, SCROLLER_HIGHT and HEAD_IMAGE also
 * serve as Bundle keys that LoginFragment reads when restoring its view.
 */
package com.ali.user.mobile.ui.custom.constant;

public interface LoginResource {
    String ALIMEMBER_BIND = "alimember_bind";

    //对应外部传入的定制对象的key
    String KEY_FRAGMENT_LAYOUT = "key_fragment_login";

    //logo图片的文件名
    String TAOBAO_LOGO = "alimember_tblogo";

    //提示语文件的文件名
    String TAOBAO_TIPS = "alimember_tips";

    //默认头像的文件名
    String ACCOUNT_HEADIMAGE = "alimember_account_headimage";

    //登录fragment布局layout文件的文件名(应用的资源中为 alimember_fragment_login_taobao)
    String FRAGMENT_LAYOUT = "alimember_fragment_login_taobao";

    //标题栏控件
    String TITLE_BAR = "titlebar";

    //登录容器控件
    String VIEW_CONTAINERS = "viewContainers";

    //登录账户控件
    String ACCOUNT_INPUT = "accountInput";

    //登录密码控件
    String PASSWORD_INPUT = "passwordInput";

    //登录验证码控件
    String CHECKCODE_GETTER = "checkCodeGetter";

    //登录按钮控件
    String LOGIN_BUTTON = "loginButton";

    //注册按钮控件
    String LINK_REGISTER = "linkRegister";

    //找回密码按钮控件
    String LINK_FIND_PWD = "linkFindPwd";

    //头像控件
    String HEAD_IMAGE = "headImage";

    //绑定按钮控件
    String BIND_BUTTON = "bindButton";

    //账戶区域控件
    String ACCOUNT_VIEW = "accountView";

    //是否一开始就需要弹出输入法
    String IS_NEED_INPUTMETHODPANNEL_AT_THE_BEGINNING = "isNeedInputMethodPannel";

    //登录容器需要滚动的高度
    String SCROLLER_HIGHT = "scrollerHight";
}
