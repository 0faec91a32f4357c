// Stand-in for the author's helper library com.github.progresslayout, written from the app's callers.
package com.github.progresslayout;

/**
 * What the three progress layouts share: the state checks and switches the callbacks use.
 */
public interface ProgressInter {

    boolean isShowProgress();

    boolean isShowEmpty();

    void showContent();

    void showError();

    void showNoNetwork();
}
