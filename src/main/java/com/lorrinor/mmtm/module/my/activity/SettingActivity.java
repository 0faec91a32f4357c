/*
 * Shows and stores the notification switch, measures and empties the app's cache directory, and
 * logs the user out. The switch state lives in shared preferences under SP_NOTIFY, defaulting to
 * true. The cache size comes from the recursive sizeOf and is remeasured after deleteFiles runs.
 * Logging out clears the user data, posts LoginStatusEvent(false) and closes the screen; each of
 * the three actions also records a TJ event.
 */
package com.lorrinor.mmtm.module.my.activity;

import android.support.v7.widget.SwitchCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.androidtools.SPUtils;
import com.github.interbus.InterBus;
import com.lorrinor.mmtm.AppXml;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseActivity;
import com.lorrinor.mmtm.event.LoginStatusEvent;
import com.lorrinor.mmtm.utils.TJ;
import com.lorrinor.mmtm.utils.UserUtils;

import java.io.File;

/**
 * 设置: message notification switch, clear cache and log out.
 */
public class SettingActivity extends BaseActivity {

    private SwitchCompat swNotify;
    private LinearLayout llClearCache;
    private TextView tvCacheSize;
    private Button btExitLogin;

    @Override
    protected int getContentView() {
        setAppTitle(getString(R.string.title_setting));
        return R.layout.act_setting;
    }

    @Override
    protected void initView() {
        swNotify = findViewById(R.id.swNotify);
        llClearCache = findViewById(R.id.llClearCache);
        tvCacheSize = findViewById(R.id.tvCacheSize);
        btExitLogin = findViewById(R.id.btExitLogin);
        setClick(llClearCache);
        setClick(btExitLogin);
    }

    @Override
    protected void initViewAfter() {
        // The saved state is shown before the listener is set, so it sends no event.
        swNotify.setChecked(SPUtils.getBoolean(AppXml.SP_NOTIFY, true));
        swNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so the stored value follows the switch.
                SPUtils.setPrefBoolean(AppXml.SP_NOTIFY, isChecked);
                TJ.onEvent(mContext, isChecked ? "g0003" : "g0004");
            }
        });
        // Measured once on opening; afterwards only the clear-cache click refreshes the label.
        showCacheSize();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.llClearCache:
                TJ.onEvent(mContext, "g0005");
                // Only getCacheDir is emptied; the directory itself is kept.
                deleteFiles(getCacheDir());
                // Remeasured after deletion, so anything that could not be removed still shows in
                // the size.
                showCacheSize();
                showMsg("缓存已清除");
                break;
            case R.id.btExitLogin:
                TJ.onEvent(mContext, "g0006");
                UserUtils.exitLogin();
                // HomeActivity goes back to the home tab, the cart reloads.
                InterBus.get().post(new LoginStatusEvent(false));
                finish();
                break;
        }
    }

    private void showCacheSize() {
        // formatFileSize turns the byte count from sizeOf into a localised size string.
        tvCacheSize.setText(Formatter.formatFileSize(mContext, sizeOf(getCacheDir())));
    }

    /**
     * Bytes of the files under dir.
     */
    private long sizeOf(File dir) {
        long size = 0;
        // listFiles returns null when dir is not a directory or cannot be read; that case counts
        // as 0 bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only file lengths add up; directories add what their files hold. E.g. a.txt of
                // 100 bytes and sub/b.txt of 50 give 150.
                size += file.isDirectory() ? sizeOf(file) : file.length();
            }
        }
        return size;
    }

    /**
     * Deletes what is under dir; dir itself stays.
     */
    private void deleteFiles(File dir) {
        // A null listing (not a directory or unreadable) deletes nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children go first because File.delete fails on a non-empty directory.
                    deleteFiles(file);
                }
                // The result of delete is ignored, so anything that cannot be removed stays
                // without notice.
                file.delete();
            }
        }
    }
}
