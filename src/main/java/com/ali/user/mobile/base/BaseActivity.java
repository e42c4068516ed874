package com.ali.user.mobile.base;

/**
 * 注册、短信、网页等页面的基类，提供与 BaseFragmentActivity 相同的对话框、toast、进度和输入法处理
 */
public class BaseActivity extends BaseFragmentActivity {
}
