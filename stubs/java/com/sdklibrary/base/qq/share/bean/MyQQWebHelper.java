// Stand-in for the author's SDK wrapper library com.sdklibrary (QQ part), written from the app's callers.
// QQ can not be reached here: sign-in and share answer cancelled, and only a test's own call sets another
// answer; what the app hands in is kept for tests.
package com.sdklibrary.base.qq.share.bean;

/**
 * A web page to share on QQ; shareType 12345 is QQ, 12346 is Qzone.
 */
public class MyQQWebHelper {

    private final int shareType;
    private String title;
    private String imagePath;
    private String description;
    private String url;

    public MyQQWebHelper(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
