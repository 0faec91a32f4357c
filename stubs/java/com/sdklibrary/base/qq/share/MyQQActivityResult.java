// Stand-in for the author's SDK wrapper library com.sdklibrary (QQ part), written from the app's callers.
// QQ can not be reached here: sign-in and share answer cancelled, and only a test's own call sets another
// answer; what the app hands in is kept for tests.
package com.sdklibrary.base.qq.share;

import android.content.Intent;

public class MyQQActivityResult {

    /**
     * MyQQShare answers its calls itself, so a forwarded activity result has nothing left to do.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
