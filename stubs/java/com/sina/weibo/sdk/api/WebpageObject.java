// Stand-in for the Weibo SDK 4.x surface the app uses (com.sina.weibo.sdk; the served 11.x has another API),
// written from the app's callers. Sign-in and share can not be reached here: they answer cancelled, the
// client counts as not installed, and only a test's own call sets another answer.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
