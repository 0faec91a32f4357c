// Stand-in for the author's SDK wrapper library com.sdklibrary (WeChat part), written from the app's callers.
// WeChat can not be reached here: WeChat counts as not installed, sign-in and share answer cancelled, pay
// answers unpaid, and only a test's own call sets another answer; what the app hands in is kept for tests.
package com.sdklibrary.base.wx.share;

/**
 * The WeChat user a sign-in returns.
 */
public class MyWXUserInfo {

    private final String nickname;
    private final String openid;
    private final String unionid;
    private final String headimgurl;

    /**
     * For a test that sets MyWXShare.testLoginUser.
     */
    public MyWXUserInfo(String nickname, String openid, String unionid, String headimgurl) {
        this.nickname = nickname;
        this.openid = openid;
        this.unionid = unionid;
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
