// Stand-in for the author's SDK wrapper library com.sdklibrary (WeChat part), written from the app's callers.
// WeChat can not be reached here: WeChat counts as not installed, sign-in and share answer cancelled, pay
// answers unpaid, and only a test's own call sets another answer; what the app hands in is kept for tests.
package com.sdklibrary.base.wx.share;

public interface MyWXLoginCallback {

    void loginSuccess(MyWXUserInfo userInfo);

    void loginFail();

    void loginCancel();
}
