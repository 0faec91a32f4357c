// Stand-in for the author's SDK wrapper library com.sdklibrary (QQ part), written from the app's callers.
// QQ can not be reached here: sign-in and share answer cancelled, and only a test's own call sets another
// answer; what the app hands in is kept for tests.
package com.sdklibrary.base.qq.share.bean;

/**
 * The QQ user a sign-in returns.
 */
public class MyQQUserInfo {

    private final String nickname;
    private final String openid;
    private final String unionid;
    private final String userImageUrl;

    /**
     * For a test that sets MyQQShare.testLoginUser.
     */
    public MyQQUserInfo(String nickname, String openid, String unionid, String userImageUrl) {
        this.nickname = nickname;
        this.openid = openid;
        this.unionid = unionid;
        this.userImageUrl = userImageUrl;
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

    public String getUserImageUrl() {
        return userImageUrl;
    }
}
