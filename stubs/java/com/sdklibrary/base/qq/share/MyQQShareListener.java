// Stand-in for the author's SDK wrapper library com.sdklibrary (QQ part), written from the app's callers.
// QQ can not be reached here: sign-in and share answer cancelled, and only a test's own call sets another
// answer; what the app hands in is kept for tests.
package com.sdklibrary.base.qq.share;

import com.tencent.tauth.UiError;

public interface MyQQShareListener {

    void doComplete(Object response);

    void doError(UiError error);

    void doCancel();
}
