// Stand-in for the Weibo SDK 4.x surface the app uses (com.sina.weibo.sdk; the served 11.x has another API),
// written from the app's callers. Sign-in and share can not be reached here: they answer cancelled, the
// client counts as not installed, and only a test's own call sets another answer.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * The common part of a shared Weibo object.
 */
public class BaseMediaObject {

    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    /** The bitmap handed to setThumbImage. */
    public Bitmap thumbImage;

    /**
     * The SDK keeps compressed bytes in thumbData rather than the bitmap itself.
     */
    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
