/*
 * Checks the server for a newer release, asks the user in a dialog, downloads the APK and hands it
 * to the system installer. Control runs checkUpdate → appUpgradePrompt, but only when the server's
 * version code is higher → downloadApp, which writes the file in a task → the subscriber's
 * onComplete. That handler checks the downloaded archive's package name and signatures against the
 * installed app and only then calls install. The download and the completion handler each build
 * the same fixed path, mmtm.apk in the external cache directory, so the two must stay in sync.
 * getUriFromFile is not part of this path.
 */
package com.lorrinor.mmtm.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.github.androidtools.ToastUtils;
import com.github.mydialog.MyDialog;
import com.github.task.Emitter;
import com.github.task.Subscriber;
import com.github.task.Task;
import com.github.task.TaskException;
import com.github.task.TaskPerform;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.network.ActionId;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.CheckUpdateRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UpgradeApp {

    /**
     * 检查更新
     */
    public static void checkUpdate(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("version_code", AppInfoUtils.getAppVersionCode(context));
        map.put("channel", AppInfoUtils.getChannel(context));
        // Request 1003 asks the server for the latest release for this app's channel; the version
        // sent and compared is the installed one.
        Api.request0(ActionId.a1003, map, new MyCallBack<CheckUpdateRes>(context) {
            @Override
            public void onSuccess(CheckUpdateRes res, int code, String message) {
                // The check is strictly greater, so an equal or lower server version shows
                // nothing. For example, a server version of 12 against an installed version of 12
                // shows no dialog.
                if (res.getVersion_code() > AppInfoUtils.getAppVersionCode(context)) {
                    appUpgradePrompt(context, res);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean noToast) {
                // Errors never show a toast, whatever flag was passed in.
                super.onError(throwable, true);
            }
        });
    }

    /**
     * 升级弹窗
     */
    private static void appUpgradePrompt(Context context, CheckUpdateRes res) {
        MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.setTitle("欢迎体验V" + res.getVersion_name() + "版本");
        builder.setMessage("版本新特性:" + res.getUpdate_content());
        // Cancel only closes the dialog and nothing is remembered, so the next checkUpdate call
        // prompts again.
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the download starts, and the URL from the
                // response is passed on unchanged.
                downloadApp(context, res.getDownload_url());

            }
        });
        builder.create().show();
    }

    /**
     * 下载更新
     */
    private static void downloadApp(Context context, String downloadUrl) {


        // This is a one-element array so the anonymous subscriber can change the flag. It makes
        // the signature check and install in onComplete run at most once per download, even if
        // onComplete is delivered again.
        final boolean[] isComplete = {false};

        Task.start(new TaskPerform<String>() {
            @Override
            public void perform(Emitter<String> emitter) throws Exception {
                OutputStream os = null;
                InputStream in = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(downloadUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // Any status other than 200 reports the failure message and returns before any
                    // file is touched. The finally block still disconnects.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        emitter.onError(new TaskException("下载失败"));
                        return;
                    }
                    // This is -1 when the server sends no length. The check below then skips
                    // progress events, but the copy continues.
                    int contentLength = connection.getContentLength();
                    File file = new File(context.getExternalCacheDir().getAbsolutePath(), "mmtm.apk");
                    // An earlier mmtm.apk is deleted so the new download starts from an empty
                    // file. If no file exists yet, the cache directory is created first.
                    if (!file.exists()) {
                        if (!file.getParentFile().exists())
                            file.getParentFile().mkdirs();
                    } else {
                        file.delete();
                    }
                    in = connection.getInputStream();
                    os = new FileOutputStream(file);

                    int hasReadByte = 0;
                    long hasReadByteTotal = 0;
                    final int bufferSize = 1024 * 4;
                    byte[] bytes = new byte[bufferSize];
                    while ((hasReadByte = in.read(bytes)) != -1) {
                        hasReadByteTotal += hasReadByte;
                        if (contentLength > 0) {// 有可能读不到contentLength
                            // Worked example: 2,048,000 of 4,096,000 bytes read gives 50.0,
                            // emitted as the string "50.0". hasReadByteTotal is a long, so
                            // multiplying by 100 cannot overflow an int.
                            double progress = hasReadByteTotal * 100 * 1.0 / contentLength;// 相除需要乘以1.0先转换成double，否则为0
                            emitter.onNext(progress + "");
                        }
                        // Only the first hasReadByte bytes of the buffer are written, because the
                        // final read usually fills it only partly.
                        os.write(bytes, 0, hasReadByte);
                    }
                } catch (Exception e) {
                    // Any exception during connect, read or write becomes the same failure
                    // message. A partly written file stays on disk until the next download deletes
                    // it.
                    emitter.onError(new TaskException("下载失败"));
                    return;
                } finally {
                    // Errors while closing are ignored, so they cannot turn a finished download
                    // into a failure.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached only when the download ended without an error, after the finally block;
                // a failed download returns above, so no earlier file is checked or installed.
                emitter.onComplete();

            }
        }).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String text) {

            }

            @Override
            public void onError(TaskException e) {
                // The failure message from perform is shown as a toast.
                super.onError(e);
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (!isComplete[0]) {
                    isComplete[0] = true;
                    Log.i("=====", "=====onComplete");
                    File apk = new File(context.getExternalCacheDir().getAbsolutePath(), "mmtm.apk");
                    // The signature check must pass before install. On a mismatch the file is
                    // deleted, so this path never hands it to the installer.
                    if (!isSignedLikeInstalledApp(context, apk)) {
                        apk.delete();
                        ToastUtils.showToast("下载失败");
                        return;
                    }
                    // This path is built the same way as in perform and must name the same file
                    // that was written.
                    install(context, context.getExternalCacheDir().getAbsolutePath() + "/mmtm.apk");
                }
            }
        });

        ToastUtils.showToast("正在下载中...");
    }

    /**
     * 校验安装包与当前应用的包名和签名一致
     */
    private static boolean isSignedLikeInstalledApp(Context context, File apk) {
        // A missing file, or a path that is a directory, fails at once.
        if (apk == null || !apk.isFile()) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // The archive must parse, carry at least one signature and declare exactly this app's
            // package name; otherwise the method returns false.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Signatures are compared as sets, so their order does not matter but every signer
            // must match. For example, installed {A} against archive {A, B} gives false.
            return new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 通过FileProvider获取文件的Uri
     */
    public static Uri getUriFromFile(File f, Context context) {
        // The authority is the package name plus ".provider". FileProvider throws unless a
        // provider with exactly that authority is declared.
        Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", f);
        // Read and write access is granted to this app's own package.
        context.grantUriPermission(context.getPackageName(), imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return imageUri;
    }

    /**
     * 安装应用
     */
    public static void install(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context passed in need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(context, "com.lorrinor.mmtm", file);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.grantUriPermission(context.getPackageName(), apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        // This opens the system package installer, where the user confirms the install.
        context.startActivity(intent);
    }

}
