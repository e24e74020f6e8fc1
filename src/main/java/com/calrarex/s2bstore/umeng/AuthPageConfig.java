package com.calrarex.s2bstore.umeng;

/**
 * 授权页UI配置
 */
public interface AuthPageConfig {

    /**
     * 配置授权页，须在getLoginToken之前调用
     */
    void configAuthPage();

    /**
     * 撤销configAuthPage注册的回调和控件
     */
    void release();
}
