// Stand-in for the author's helper library com.github.activitytools, written from the app's callers.
package com.github.activitytools;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

/**
 * Starts activities for a result without request codes or onActivityResult in the caller: a
 * retained headless fragment added to the activity starts them and hands each result to the
 * callback given with it.
 */
public class ActTools {

    private static final String TAG = "com.github.activitytools.ActTools";

    private final FragmentActivity activity;
    private final ResultFragment fragment;

    private ActTools(FragmentActivity activity, ResultFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ActTools get(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return new ActTools(activity, fragment);
    }

    public void startForResult(Class<?> target, ResultCallback callback) {
        startForResult(new Intent(), target, callback);
    }

    public void startForResult(Intent intent, Class<?> target, ResultCallback callback) {
        intent.setClass(activity, target);
        startForResult(intent, callback);
    }

    public void startForResult(Intent intent, ResultCallback callback) {
        fragment.start(intent, callback);
    }

    /**
     * The headless fragment; public with a no-argument constructor so the system can re-create it.
     */
    public static class ResultFragment extends Fragment {

        private final SparseArray<ResultCallback> callbacks = new SparseArray<>();
        private int lastRequestCode;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void start(Intent intent, ResultCallback callback) {
            // A fragment's request code must fit in 16 bits.
            lastRequestCode = lastRequestCode % 0xffff + 1;
            callbacks.put(lastRequestCode, callback);
            startActivityForResult(intent, lastRequestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ResultCallback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
