/*
 * Stand-in for the Umeng share SDK (not served by the registry): the platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
