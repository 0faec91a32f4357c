/*
 * Builds a share sheet, anchored to the bottom of the screen, whose buttons copy the link, open an
 * SMS, or pass the stored title, description, image and link to WeChat, Weibo or QQ. Callers fill
 * the content with setShareInfo or setShareData, call initView to inflate and wire the buttons,
 * then show the dialog. The WeChat and Weibo paths first turn the image URL into a Bitmap through
 * getImageBitmap. WeChat and QQ report through their own callbacks, and Weibo reports through
 * onActivityResult. All of these lead to shareSuccess, shareFail or shareCancel, which notify the
 * optional listener.
 */
package com.lorrinor.mmtm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.androidtools.PhoneUtils;
import com.github.androidtools.ToastUtils;
import com.github.androidtools.inter.MyOnClickListener;
import com.github.load.Loading;
import com.github.mydialog.TheDialog;
import com.github.task.Emitter;
import com.github.task.Subscriber;
import com.github.task.Task;
import com.github.task.TaskPerform;
import com.sdklibrary.base.qq.share.MyQQShare;
import com.sdklibrary.base.qq.share.MyQQShareListener;
import com.sdklibrary.base.qq.share.bean.MyQQWebHelper;
import com.sdklibrary.base.wx.inter.MyWXCallback;
import com.sdklibrary.base.wx.share.MyWXShare;
import com.sdklibrary.base.wx.share.bean.MyWXSmallProgramHelper;
import com.sdklibrary.base.wx.share.bean.MyWXWebHelper;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.UiError;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.module.classify.response.SharedRes;
import com.lorrinor.mmtm.utils.BitmapUtils;
import com.lorrinor.mmtm.utils.CheckQQ;
import com.lorrinor.mmtm.utils.DisplayUtils;

/**
 * 分享对话框
 */
public class ShareDialog extends TheDialog {
    /**
     * Used for every SDK call, resource lookup and the SMS intent; initData sets it only when the
     * context is an Activity, and initView overwrites it.
     */
    private Activity activity;
    /**
     * Null until the first initView; once set, it stops later initView calls from inflating and
     * wiring a second layout.
     */
    private View dialogView;

    private TextView tvShareCopy;
    private TextView tvShareWx;
    private TextView tvShareCircle;
    private TextView tvShareSina;
    private TextView tvShareQQ;
    private TextView tvShareQzone;
    private TextView tvShareMessage;
    private TextView tvShareCancel;

    /**
     * Share content read by every platform path; setShareInfo fills all seven fields, while
     * setShareData fills only the first four.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareJumpUrl;
    /**
     * Read only by startShareXCX to build the WeChat mini program card.
     */
    private String scxWebPageUrl;
    private String scxUserName;
    private String scxPath;

    /**
     * Created once, during construction; onActivityResult uses it again to read the Weibo result.
     */
    private WbShareHandler shareHandler;

    private ShareResultListener listener;

    //分享的类型，分应用和商品
    public static final String type_app = "type_app";
    public static final String type_goods = "type_goods";
    /**
     * Defaults to type_app; getImageUrl uses it to choose the image, and every ShareHolder sent to
     * the listener carries it.
     */
    private String shareType = type_app;

    public String goodsId = "";
    public String goodsName = "";

    public ShareDialog(@NonNull Context context) {
        super(context);
        initData(context);
    }

    public ShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initData(context);
    }

    public ShareDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initData(context);
    }

    /**
     * getImageUrl reads shareType, so setShareType must be called before this method if the goods
     * poster is to be chosen over the icon.
     */
    public void setShareInfo(SharedRes sharedRes){
        shareImageUrl = getImageUrl(sharedRes);
        shareTitle = sharedRes.getTitle();
        shareContent = sharedRes.getSlogan();
        shareJumpUrl = sharedRes.getJump_url();

        scxWebPageUrl = sharedRes.getWebPageUrl();
        scxUserName = sharedRes.getUserName();
        scxPath = sharedRes.getPath();
    }

    /**
     * Leaves the three mini program fields as they were.
     */
    public void setShareData(String title, String content, String imageUrl, String url){
        shareTitle = title;
        shareContent = content;
        shareJumpUrl = url;
        shareImageUrl = imageUrl;
    }

    /**
     * All three constructors run this, so the Weibo handler exists before initView or any click.
     */
    private void initData(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        registerSina();
    }

    /**
     * Registers with Weibo here so that shareAppToSina can later call shareMessage on the same
     * handler.
     */
    private void registerSina() {
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33B5E5);
    }

    public void setListener(ShareResultListener listener) {
        this.listener = listener;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /**
     * Must run before show(): it sets the content view, full width, a height of 250 pt converted
     * to pixels, and bottom gravity. Later calls only replace activity.
     */
    public void initView(Activity activity){
        this.activity = activity;
        if(dialogView == null){
            dialogView = getLayoutInflater().inflate(R.layout.share_dialog, null);

            tvShareCopy = dialogView.findViewById(R.id.tvShareCopy);
            tvShareCopy.setOnClickListener(getClickListener());

            tvShareWx = dialogView.findViewById(R.id.tvShareWx);
            tvShareWx.setOnClickListener(getClickListener());

            tvShareCircle = dialogView.findViewById(R.id.tvShareCircle);
            tvShareCircle.setOnClickListener(getClickListener());

            tvShareSina = dialogView.findViewById(R.id.tvShareSina);
            tvShareSina.setOnClickListener(getClickListener());

            tvShareQQ = dialogView.findViewById(R.id.tvShareQQ);
            tvShareQQ.setOnClickListener(getClickListener());

            tvShareQzone = dialogView.findViewById(R.id.tvShareQzone);
            tvShareQzone.setOnClickListener(getClickListener());

            tvShareMessage = dialogView.findViewById(R.id.tvShareMessage);
            tvShareMessage.setOnClickListener(getClickListener());

            tvShareCancel = dialogView.findViewById(R.id.tvShareCancel);
            tvShareCancel.setOnClickListener(getClickListener());

            setContentView(dialogView);

            setFullWidth().setHeight(DisplayUtils.pt2Px(activity, 250)).setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Each button gets its own instance of one dispatcher that switches on the clicked view's id;
     * MyOnClickListener delivers clicks through onNoDoubleClick.
     */
    @NonNull
    private MyOnClickListener getClickListener() {
        return new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                switch (v.getId()){
                    case R.id.tvShareCopy:
                        PhoneUtils.copyText(activity, shareJumpUrl);
                        ToastUtils.showToast("复制成功");
                        dismiss();
                        break;
                    case R.id.tvShareWx:
                        // Both WeChat buttons check for the app first; the friend button passes
                        // scene 0 and the Moments button passes scene 1, and shareWX dismisses the
                        // sheet itself.
                        if(MyWXShare.newInstance(activity, "YOUR_WX_APP_ID").noInstall()){
                            ToastUtils.showToast("请安装微信之后再试");
                        }else {
                            shareWX(0);
                        }
                        break;
                    case R.id.tvShareCircle:
                        if(MyWXShare.newInstance(activity, "YOUR_WX_APP_ID").noInstall()){
                            ToastUtils.showToast("请安装微信之后再试");
                        }else {
                            shareWX(1);
                        }
                        break;
                    case R.id.tvShareSina:
                        // Weibo has no install check here; instead, shareAppToSina builds the
                        // message differently when the Weibo client is missing.
                        shareAppToSina();
                        break;
                    case R.id.tvShareQQ:
                        // The QQ and Qzone buttons differ only in the type code they pass, 12345
                        // or 12346.
                        if(CheckQQ.noInstall(activity)){
                            ToastUtils.showToast("请安装手机QQ之后再试");
                        }else {
                            shareGoodsToQQ(12345);
                        }
                        break;
                    case R.id.tvShareQzone:
                        if(CheckQQ.noInstall(activity)){
                            ToastUtils.showToast("请安装手机QQ之后再试");
                        }else {
                            shareGoodsToQQ(12346);
                        }
                        break;
                    case R.id.tvShareMessage:
                        // The message body is the title, a newline, then the jump link.
                        String body = shareTitle + "\n" +
                                shareJumpUrl;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.putExtra("sms_body", body);
                        // This type, with the sms_body extra, opens a messaging screen with the
                        // body filled in. This branch and the copy branch never notify the
                        // listener.
                        intent.setType("vnd.android-dir/mms-sms");
                        activity.startActivity(intent);

                        dismiss();
                        break;
                    case R.id.tvShareCancel:
                        dismiss();
                        break;
                }
            }
        };
    }

    //新浪分享app
    private void shareAppToSina() {
        // Loads the image, then builds the Weibo message inside a Task. The subscriber shares it
        // and closes the sheet only after shareMessage has been called.
        getImageBitmap(shareImageUrl, new ImageInter() {
            @Override
            public void result(final Bitmap bitmap) {
                Task.start(new TaskPerform<WeiboMultiMessage>() {
                    @Override
                    public void perform(Emitter<WeiboMultiMessage> emitter) throws Exception {
                        // The image object is attached only when the Weibo client is installed,
                        // while the web page object always gets the bitmap as its thumbnail.
                        boolean install = WbSdk.isWbInstall(activity);

                        WeiboMultiMessage message = new WeiboMultiMessage();

                        if(install){
                            ImageObject imageObject = new ImageObject();
                            imageObject.setImageObject(bitmap);

                            message.imageObject = imageObject;
                        }

                        TextObject textObject = new TextObject();
                        // Title and description are swapped between the two objects: the text
                        // object's text is the title, but the web page object's title is the
                        // description.
                        textObject.text = shareTitle;
                        textObject.title = shareContent;
                        textObject.actionUrl = shareJumpUrl;

                        WebpageObject webpageObject = new WebpageObject();
                        // Each share gets a fresh GUID as the web page identifier.
                        webpageObject.identify = Utility.generateGUID();
                        webpageObject.title = shareContent;
                        webpageObject.description = shareTitle;
                        webpageObject.setThumbImage(bitmap);
                        webpageObject.actionUrl = shareJumpUrl;
                        webpageObject.defaultText = activity.getString(R.string.app_name);

                        message.textObject = textObject;
                        message.mediaObject = webpageObject;

                        emitter.onNext(message);
                        emitter.onComplete();
                    }
                }).subscribe(new Subscriber<WeiboMultiMessage>() {
                    @Override
                    public void onNext(WeiboMultiMessage message) {
                        // The result is not known here; it arrives later through onActivityResult.
                        shareHandler.shareMessage(message, false);

                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * 分享到微信
     *
     * @param scene 0，好友；1，朋友圈
     */
    private void shareWX(final int scene) {
        // The sheet closes before the image loads, so it is already gone while Glide fetches.
        dismiss();

        getImageBitmap(shareImageUrl, new ImageInter() {
            @Override
            public void result(Bitmap bitmap) {
                startShareWXCircle(bitmap, scene);
            }
        });
    }

    /**
     * @param qqShareType 12345，QQ；12346，QQ空间
     */
    private void shareGoodsToQQ(final int qqShareType) {
        dismiss();

        // QQ titles are cut to 30 characters and Qzone titles to 200. For example, a 35-character
        // QQ title keeps its first 27 characters plus "...", exactly 30.
        String title = shareTitle;
        if(qqShareType == 12345){
            if(title.length() > 30){
                title = title.substring(0, 27) + "...";
            }
        }else {
            if(title.length() > 200){
                title = title.substring(0, 197) + "...";
            }
        }

        MyQQWebHelper webHelper = new MyQQWebHelper(qqShareType);
        webHelper.setTitle(title);
        // QQ is given the image URL itself, not a Bitmap, so this path never calls getImageBitmap.
        webHelper.setImagePath(shareImageUrl);
        webHelper.setDescription(shareContent);
        webHelper.setUrl(shareJumpUrl);

        MyQQShare myQQShare = MyQQShare.newInstance(activity, "YOUR_QQ_APP_ID");
        myQQShare.shareWeb(webHelper, new MyQQShareListener() {
            @Override
            public void doComplete(Object o) {
                Loading.dismissLoading();
                ToastUtils.showToast("分享成功");

                // Type 12345 reports under the QQ key and 12346 under Qzone; any other type still
                // shows the toast but never reaches the listener.
                if(12345 == qqShareType) {
                    shareSuccess(ShareResultListener.QQ, shareType);
                }else if(12346 == qqShareType){
                    shareSuccess(ShareResultListener.Qzone, shareType);
                }
            }

            @Override
            public void doError(UiError uiError) {
                Loading.dismissLoading();
                ToastUtils.showToast("分享失败");

                if(12345 == qqShareType) {
                    shareFail(ShareResultListener.QQ, shareType);
                }else if(12346 == qqShareType){
                    shareFail(ShareResultListener.Qzone, shareType);
                }
            }

            @Override
            public void doCancel() {
                Loading.dismissLoading();
                ToastUtils.showToast("取消分享");

                if(12345 == qqShareType) {
                    shareCancel(ShareResultListener.QQ, shareType);
                }else if(12346 == qqShareType){
                    shareCancel(ShareResultListener.Qzone, shareType);
                }
            }
        });
    }

    /**
     * For type_goods, returns the poster's small image, or null when there is no poster; for any
     * other type, returns the icon. A null or empty result later makes getImageBitmap use the
     * launcher icon.
     */
    private String getImageUrl(SharedRes data) {
        if(data == null){
            return null;
        }

        if(type_goods.equals(shareType)){
            if(data.getPoster() == null){
                return null;
            }
            return data.getPoster().getSmall();
        }else {
            return data.getIcon();
        }
    }

    /**
     * Follows the same flow as shareWX, but sends a WeChat mini program card built from the scx
     * fields.
     */
    private void shareGoodsToWX() {
        dismiss();

        getImageBitmap(shareImageUrl, new ImageInter() {
            @Override
            public void result(Bitmap bitmap) {
                startShareXCX(bitmap);
            }
        });
    }

    /**
     * Always answers through imageInter with some bitmap. A null or empty URL, or a failed load,
     * gives the decoded launcher icon; a loaded drawable is converted by BitmapUtils. Empty URLs
     * answer at once, and Glide results arrive later.
     */
    private void getImageBitmap(String url, final ImageInter imageInter) {
        if(TextUtils.isEmpty(url)){
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            imageInter.result(bitmap);
        }else {
            Glide.with(activity)
                    .load(url)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            Bitmap bitmap = BitmapUtils.drawable2Bitmap(resource);
                            imageInter.result(bitmap);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                            imageInter.result(bitmap);
                        }

                    });
        }
    }

    /**
     * Lets getImageBitmap return either the loaded image or the fallback through the same call.
     */
    public interface ImageInter {
        public void result(Bitmap bitmap);
    }

    /**
     * scene 0 is a friend and 1 is Moments, reported as wx and circle. Any other value still
     * shows the toasts but never reaches the listener.
     */
    private void startShareWXCircle(Bitmap icon, final int scene) {
        // The scene given to the helper selects the WeChat destination, and the title,
        // description, bitmap and jump link make up the web card.
        MyWXWebHelper helper = new MyWXWebHelper(scene);
        helper.setTitle(shareTitle);
        helper.setDescription(shareContent);
        helper.setBitmap(icon);
        helper.setUrl(shareJumpUrl);

        MyWXShare.newInstance(activity, "YOUR_WX_APP_ID").shareWeb(helper, new MyWXCallback() {
            @Override
            public void onSuccess() {
                Loading.dismissLoading();
                ToastUtils.showToast("分享成功");

                if(scene == 0) {
                    shareSuccess(ShareResultListener.wx, shareType);
                }else if(scene == 1){
                    shareSuccess(ShareResultListener.circle, shareType);
                }
            }

            @Override
            public void onFail() {
                Loading.dismissLoading();
                ToastUtils.showToast("分享失败");

                if(scene == 0) {
                    shareFail(ShareResultListener.wx, shareType);
                }else if(scene == 1){
                    shareFail(ShareResultListener.circle, shareType);
                }
            }

            @Override
            public void onCancel() {
                Loading.dismissLoading();
                ToastUtils.showToast("取消分享");

                if(scene == 0) {
                    shareCancel(ShareResultListener.wx, shareType);
                }else if(scene == 1){
                    shareCancel(ShareResultListener.circle, shareType);
                }
            }
        });
    }

    private void startShareXCX(Bitmap icon) {
        // Both the helper constructor and setMiniprogramType receive 0. Results here are always
        // reported under the wx key, with no scene check.
        MyWXSmallProgramHelper helper = new MyWXSmallProgramHelper(0);
        helper.setWebpageUrl(scxWebPageUrl);
        helper.setMiniprogramType(0);
        helper.setUserName(scxUserName);
        helper.setPath(scxPath);

        helper.setTitle(shareTitle);
        helper.setDescription(shareContent);
        helper.setBitmap(icon);

        MyWXShare.newInstance(activity, "YOUR_WX_APP_ID").shareSmallProgram(helper, new MyWXCallback() {
            @Override
            public void onSuccess() {
                Loading.dismissLoading();
                ToastUtils.showToast("分享成功");
                shareSuccess(ShareResultListener.wx, shareType);
            }

            @Override
            public void onFail() {
                Loading.dismissLoading();
                ToastUtils.showToast("分享失败");
                shareFail(ShareResultListener.wx, shareType);
            }

            @Override
            public void onCancel() {
                Loading.dismissLoading();
                ToastUtils.showToast("取消分享");
                shareCancel(ShareResultListener.wx, shareType);
            }
        });
    }

    /**
     * Each result helper builds a fresh ShareHolder per call and does nothing when no listener is
     * set.
     */
    private void shareSuccess(String platform, String shareType){
        if(listener != null){
            ShareResultListener.ShareHolder holder = new ShareResultListener.ShareHolder();
            holder.platform = platform;
            holder.shareType = shareType;

            listener.onSuccess(holder);
        }
    }

    private void shareFail(String platform, String shareType){
        if(listener != null){
            ShareResultListener.ShareHolder holder = new ShareResultListener.ShareHolder();
            holder.platform = platform;
            holder.shareType = shareType;

            listener.onFail(holder);
        }
    }

    private void shareCancel(String platform, String shareType){
        if(listener != null){
            ShareResultListener.ShareHolder holder = new ShareResultListener.ShareHolder();
            holder.platform = platform;
            holder.shareType = shareType;

            listener.onCancel(holder);
        }
    }

    /**
     * The host activity must forward its result here, or Weibo outcomes are never reported. Only
     * data is passed to doResultIntent; requestCode and resultCode are not read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(shareHandler != null){
            shareHandler.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    ToastUtils.showToast("分享成功");
                    shareSuccess(ShareResultListener.sina, shareType);
                }

                @Override
                public void onWbShareCancel() {
                    ToastUtils.showToast("取消分享");
                    shareCancel(ShareResultListener.sina, shareType);
                }

                @Override
                public void onWbShareFail() {
                    ToastUtils.showToast("分享失败");
                    shareFail(ShareResultListener.sina, shareType);
                }
            });
        }
    }

    public void setGoodsId(String id) {
        goodsId = id;
    }

    public void setGoodsName(String name) {
        goodsName = name;
    }

    /**
     * Receives every reported outcome as a ShareHolder that carries the platform key and the share
     * type.
     */
    public interface ShareResultListener {
        void onSuccess(ShareHolder shareHolder);

        void onFail(ShareHolder shareHolder);

        void onCancel(ShareHolder shareHolder);

        static class ShareHolder{
            public String shareType;
            public String platform;
        }

        /**
         * Platform keys written into ShareHolder.platform.
         */
        static final String wx = "wx";
        static final String circle = "circle";
        static final String sina = "sina";
        static final String QQ = "QQ";
        static final String Qzone = "Qzone";
        static final String msg = "msg";
        static final String copy = "copy";
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
