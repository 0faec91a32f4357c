// Stand-in for the author's SDK wrapper library com.sdklibrary (WeChat part), written from the app's callers.
// WeChat can not be reached here: WeChat counts as not installed, sign-in and share answer cancelled, pay
// answers unpaid, and only a test's own call sets another answer; what the app hands in is kept for tests.
package com.sdklibrary.base.wx.share.bean;

import android.graphics.Bitmap;

/**
 * A web page to share on WeChat; scene 0 is a friend, 1 is Moments.
 */
public class MyWXWebHelper {

    private final int scene;
    private String title;
    private String description;
    private Bitmap bitmap;
    private String url;

    public MyWXWebHelper(int scene) {
        this.scene = scene;
    }

    public int getScene() {
        return scene;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
