/*
 * Sends named click and behaviour events to the mobstat StatService analytics SDK, pairing each
 * short event id with a readable Chinese label. Callers pass one of the string constants, and
 * every public onEvent overload looks up the label through getClickName. The plain two-argument
 * overload sends only the id and label. The others first join their extra strings with "#" in a
 * getData overload, then hand the result to addEvent, which stores it under the single attribute
 * key "type". Only constants are stored, so calls keep no state between them and may come in any
 * order.
 */
package com.lorrinor.mmtm.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members. Each constant's value equals its own name, and the letter prefix
 * groups the ids by screen, as the Chinese section comments mark. Because the values are
 * compile-time constants, getClickName can use them directly as case labels.
 */
public class TJ {

    //启动页
    public static final String a0001 = "a0001";
    public static final String a0002 = "a0002";

    //首页模块
    public static final String b0001 = "b0001";
    public static final String b0002 = "b0002";
    public static final String b0003 = "b0003";
    public static final String b0004 = "b0004";
    public static final String b0005 = "b0005";
    public static final String b0006 = "b0006";
    public static final String b0007 = "b0007";
    public static final String b0008 = "b0008";
    public static final String b0009 = "b0009";
    public static final String b0010 = "b0010";
    public static final String b0011 = "b0011";

    //首页分类
    public static final String c0001 = "c0001";
    public static final String c0002 = "c0002";
    public static final String c0003 = "c0003";

    //商品列表
    public static final String d0001 = "d0001";
    public static final String d0002 = "d0002";
    public static final String d0003 = "d0003";
    public static final String d0004 = "d0004";

    //搜索
    public static final String e0001 = "e0001";
    public static final String e0002 = "e0002";
    public static final String e0003 = "e0003";
    public static final String e0004 = "e0004";

    //购物车
    public static final String f0001 = "f0001";
    public static final String f0002 = "f0002";
    public static final String f0003 = "f0003";
    public static final String f0004 = "f0004";
    public static final String f0005 = "f0005";
    public static final String f0006 = "f0006";
    public static final String f0007 = "f0007";
    public static final String f0008 = "f0008";


    //我的
    public static final String g0001 = "g0001";
    public static final String g0002 = "g0002";
    public static final String g0003 = "g0003";
    public static final String g0004 = "g0004";
    public static final String g0005 = "g0005";
    public static final String g0006 = "g0006";
    public static final String g0007 = "g0007";
    public static final String g0008 = "g0008";
    public static final String g0009 = "g0009";
    public static final String g0010 = "g0010";
    public static final String g0011 = "g0011";
    public static final String g0012 = "g0012";
    public static final String g0013 = "g0013";
    public static final String g0014 = "g0014";
    public static final String g0015 = "g0015";
    public static final String g0016 = "g0016";
    public static final String g0017 = "g0017";
    public static final String g0018 = "g0018";
    public static final String g0019 = "g0019";
    public static final String g0020 = "g0020";
    public static final String g0021 = "g0021";
    public static final String g0022 = "g0022";
    public static final String g0023 = "g0023";
    public static final String g0024 = "g0024";
    public static final String g0025 = "g0025";
    public static final String g0026 = "g0026";
    public static final String g0027 = "g0027";
    public static final String g0028 = "g0028";
    public static final String g0029 = "g0029";
    public static final String g0030 = "g0030";

    //商品详情
    public static final String h0001 = "h0001";
    public static final String h0002 = "h0002";
    public static final String h0003 = "h0003";
    public static final String h0004 = "h0004";
    public static final String h0005 = "h0005";
    public static final String h0006 = "h0006";
    public static final String h0007 = "h0007";
    public static final String h0008 = "h0008";
    public static final String h0009 = "h0009";
    public static final String h0010 = "h0010";
    public static final String h0011 = "h0011";
    public static final String h0012 = "h0012";
    public static final String h0013 = "h0013";
    public static final String h0014 = "h0014";
    public static final String h0015 = "h0015";
    public static final String h0016 = "h0016";
    public static final String h0017 = "h0017";
    public static final String h0018 = "h0018";
    public static final String h0019 = "h0019";
    public static final String h0020 = "h0020";

    //我的订单
    public static final String i0001 = "i0001";
    public static final String i0002 = "i0002";
    public static final String i0003 = "i0003";
    public static final String i0004 = "i0004";
    public static final String i0005 = "i0005";
    public static final String i0006 = "i0006";
    public static final String i0007 = "i0007";
    public static final String i0008 = "i0008";
    public static final String i0009 = "i0009";


    //确认订单
    public static final String j0001 = "j0001";
    public static final String j0002 = "j0002";

    //优惠券
    public static final String k0001 = "k0001";

    //登录
    public static final String m0001 = "m0001";
    public static final String m0002 = "m0002";
    public static final String m0003 = "m0003";
    public static final String m0004 = "m0004";
    public static final String m0005 = "m0005";

    /**
     * These two ids have no section comment of their own; getClickName maps them to success and
     * failure of sharing an activity page.
     */
    public static final String n0001 = "n0001";
    public static final String n0002 = "n0002";

    /**
     * Sends the id and its label with no attribute map. A null id throws NullPointerException
     * inside getClickName's switch. An id with no matching case is still sent, but with an empty
     * label.
     */
    public static void onEvent(Context context, String id) {
        StatService.onEvent(context, id, getClickName(id));
    }

    /**
     * With exactly two extra strings, Java picks this fixed-arity overload over the varargs one,
     * so the two-string getData joins key and value. For example, key "sku" and value null give
     * "sku#".
     */
    public static void onEvent(Context context, String id, String key, String value) {
        String data = getData(key, value);
        addEvent(context, id, data);
    }

    /**
     * Java only reaches this overload for one extra string or for four or more, because two or
     * three extras match the fixed-arity overloads first and zero extras match the two-argument
     * one. The strings arrive as an array: onEvent(ctx, id, "a", "b", "c", "d") sends "a#b#c#d",
     * and a single "x" sends just "x".
     */
    public static void onEvent(Context context, String id, String... info) {
        String data = getData(info);
        addEvent(context, id, data);
    }

    /**
     * Chosen for exactly three extra strings. Each null part becomes empty text, so ("a", null,
     * "c") yields "a##c", the same string the varargs join would build for those values.
     */
    public static void onEvent(Context context, String id, String key, String value, String value2) {
        String data = getData(key, value, value2);
        addEvent(context, id, data);
    }

    /**
     * Every event with extra data uses the same attribute key "type", so the "#"-joined string is
     * the only place the separate parts can be told apart. A new map is built on each call.
     */
    private static void addEvent(Context context, String id, String data) {
        Map<String, String> map = new HashMap<>();
        map.put("type", data);
        // Passes the looked-up label, a count of 1 and the one-entry map, so each call records a
        // single occurrence of the event.
        StatService.onEvent(context, id, getClickName(id), 1, map);
    }


    /**
     * Joins the array with "#" by appending a separator after every element and then removing the
     * last one. A null element adds only its separator, so it shows up as an empty field between
     * two "#".
     */
    private static String getData(String... data) {
        // A null array, as from an explicit (String[]) null argument, gives the empty string; the
        // empty-array check below does the same for a call with no extras.
        if (data == null) {
            return "";
        }
        if (data.length == 0) {
            return "";
        }
        // The early returns above guarantee at least one element, so the builder holds at least
        // one "#" by the time deleteCharAt runs and never calls it on an empty builder.
        StringBuilder builder = new StringBuilder();
        for (String s : data) {
            if (s == null) {
                builder.append("#");
            } else {
                builder.append(s + "#");
            }
        }
        // Drops only the trailing separator. For {"a", null, "b"}, the loop builds "a##b#" and
        // this returns "a##b". For {null}, it builds "#" and returns the empty string.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Two-part join with no loop. Nulls become empty text rather than the word "null", so the
     * single separator is always present: (null, "v") gives "#v" and (null, null) gives "#".
     */
    private static String getData(String data, String data2) {
        if (data == null) {
            data = "";
        }
        if (data2 == null) {
            data2 = "";
        }
        return data + "#" + data2;
    }

    /**
     * Three-part version of the same rule, always producing exactly two separators. For example,
     * ("k", "v", null) gives "k#v#" and all nulls give "##".
     */
    private static String getData(String data, String data2, String data3) {
        if (data == null) {
            data = "";
        }
        if (data2 == null) {
            data2 = "";
        }
        if (data3 == null) {
            data3 = "";
        }
        return data + "#" + data2 + "#" + data3;
    }


    /**
     * Never returns null, because clickName starts as the empty string and each case assigns a
     * literal. Any id that matches no case, including one not declared in this class, comes back
     * as "".
     */
    @NonNull
    private static String getClickName(String id) {
        String clickName = "";
        // A switch on a String compares hash codes and then uses equals, so a null id throws
        // NullPointerException here. Matching is exact and case-sensitive, so "A0001" or " a0001"
        // hits no case.
        switch (id) {
            //启动页
            case a0001:
                clickName = "启动页-点击广告页";
                break;
            case a0002:
                clickName = "启动页-点击跳过";
                break;
            //首页
            case b0001:
                clickName = "首页-点击首页消息";
                break;
            case b0002:
                clickName = "首页-点击首页搜索";
                break;
            case b0003:
                clickName = "首页-点击首页banner";
                break;
            case b0004:
                clickName = "首页-点击首页商品导航分类";
                break;
            case b0005:
                clickName = "首页-点击首页运营活动图片";
                break;
            case b0006:
                clickName = "首页-点击首页今日限时购商品";
                break;
            // b0007 and b0008 label opposite actions on a flash-sale reservation, so callers pick
            // the id that matches the action the user just took.
            case b0007:
                clickName = "首页-限时抢购预约";
                break;
            case b0008:
                clickName = "首页-限时抢购取消预约";
                break;
            case b0009:
                clickName = "首页-点击首页新品好物商品";
                break;
            case b0010:
                clickName = "首页-点击首页更多新品好物";
                break;
            case b0011:
                clickName = "首页-点击首页小编推荐商品";
                break;
            //首页分类
            case c0001:
                clickName = "分类-点击分类列表";
                break;
            case c0002:
                clickName = "分类-点击分类消息";
                break;
            case c0003:
                clickName = "分类-点击分类搜索";
                break;
            //商品列表
            case d0001:
                clickName = "商品列表-点击人气排序";
                break;
            case d0002:
                clickName = "商品列表-点击新品排序";
                break;
            case d0003:
                clickName = "商品列表-点击价格排序";
                break;
            case d0004:
                clickName = "商品列表-点击销量排序";
                break;
            //搜索
            case e0001:
                clickName = "搜索-普通搜索";
                break;
            case e0002:
                clickName = "搜索-热门搜索";
                break;
            case e0003:
                clickName = "搜索-清空历史搜索";
                break;
            case e0004:
                clickName = "搜索-点击猜你喜欢商品";
                break;
            //购物车
            case f0001:
                clickName = "购物车-点击购物车消息";
                break;
            case f0002:
                clickName = "购物车-点击购物车编辑";
                break;
            case f0003:
                clickName = "购物车-点击购物车商品";
                break;
            case f0004:
                clickName = "购物车-点击购物车结算";
                break;
            case f0005:
                clickName = "购物车-点击购物车猜你喜欢商品";
                break;
            case f0006:
                clickName = "购物车-清除无货商品";
                break;
            case f0007:
                clickName = "购物车-删除商品";
                break;
            case f0008:
                clickName = "购物车-收藏商品";
                break;
            //我的
            case g0001:
                clickName = "我的-点击我的消息";
                break;
            case g0002:
                clickName = "我的-点击我的设置";
                break;
            case g0003:
                clickName = "我的-点击打开消息通知设置";
                break;
            case g0004:
                clickName = "我的-点击关闭消息通知设置";
                break;
            case g0005:
                clickName = "我的-点击清除缓存";
                break;
            case g0006:
                clickName = "我的-点击退出账号";
                break;
            case g0007:
                clickName = "我的-绑定用户手机号";
                break;
            case g0008:
                clickName = "我的-修改用户手机号";
                break;
            case g0009:
                clickName = "我的-修改用户头像";
                break;
            case g0010:
                clickName = "我的-修改用户昵称";
                break;
            case g0011:
                clickName = "我的-修改用户性别";
                break;
            case g0012:
                clickName = "我的-点击我的订单";
                break;
            case g0013:
                clickName = "我的-点击待付款订单";
                break;
            case g0014:
                clickName = "我的-点击待发货订单";
                break;
            case g0015:
                clickName = "我的-点击待取货订单";
                break;
            case g0016:
                clickName = "我的-点击待评价订单";
                break;
            case g0017:
                clickName = "我的-点击退换货";
                break;
            case g0018:
                clickName = "我的-点击我的钱包";
                break;
            case g0019:
                clickName = "我的-点击我的收藏";
                break;
            case g0020:
                clickName = "我的-点击收藏列表猜你喜欢商品";
                break;
            case g0021:
                clickName = "我的-点击地址管理";
                break;
            case g0022:
                clickName = "我的-点击我的优惠券";
                break;
            case g0023:
                clickName = "我的-点击客服中心";
                break;
            case g0024:
                clickName = "我的-点击分享app成功";
                break;
            case g0025:
                clickName = "我的-取消分享app";
                break;
            case g0026:
                clickName = "我的-消息-查看订单消息";
                break;
            case g0027:
                clickName = "我的-消息-查看优惠促销消息";
                break;
            case g0028:
                clickName = "我的-消息-查看系统消息";
                break;
            case g0029:
                clickName = "我的-支付宝充值成功";
                break;
            case g0030:
                clickName = "我的-微信充值成功";
                break;
            //商品详情
            case h0001:
                clickName = "商品详情-点击加入购物车";
                break;
            case h0002:
                clickName = "商品详情-点击立即购买";
                break;
            // The share ids come in two runs of five over the same channels in the same order:
            // h0003 to h0007 label a started share and h0008 to h0012 a cancelled one. h0005 and
            // h0010 are both the QQ friend share.
            case h0003:
                clickName = "商品详情-点击分享微信好友";
                break;
            case h0004:
                clickName = "商品详情-点击分享微信朋友圈";
                break;
            case h0005:
                clickName = "商品详情-点击分享QQ好友";
                break;
            case h0006:
                clickName = "商品详情-点击分享QQ空间";
                break;
            case h0007:
                clickName = "商品详情-点击分享sina微博";
                break;
            case h0008:
                clickName = "商品详情-取消分享微信好友";
                break;
            case h0009:
                clickName = "商品详情-取消分享微信朋友圈";
                break;
            case h0010:
                clickName = "商品详情-取消分享QQ好友";
                break;
            case h0011:
                clickName = "商品详情-取消分享QQ空间";
                break;
            case h0012:
                clickName = "商品详情-取消分享sina微博";
                break;
            case h0013:
                clickName = "商品详情-点击查看商品全部评价";
                break;
            case h0014:
                clickName = "商品详情-点击查看商品全部详情";
                break;
            case h0015:
                clickName = "商品详情-点击加入收藏";
                break;
            case h0016:
                clickName = "商品详情-点击取消收藏";
                break;
            case h0017:
                clickName = "商品详情-点击查看店铺所有商品";
                break;
            case h0018:
                clickName = "商品详情-点击进入购物车";
                break;
            case h0019:
                clickName = "商品详情-查看商品";
                break;
            case h0020:
                clickName = "商品详情-领取优惠券";
                break;

            //我的订单
            case i0001:
                clickName = "我的订单-点击订单列表item";
                break;
            case i0002:
                clickName = "我的订单-点击取消订单";
                break;
            case i0003:
                clickName = "我的订单-订单支付宝付款";
                break;
            case i0004:
                clickName = "我的订单-订单微信付款";
                break;
            case i0005:
                clickName = "我的订单-订单余额付款";
                break;
            case i0006:
                clickName = "我的订单-点击查看物流";
                break;
            case i0007:
                clickName = "我的订单-点击确认收货";
                break;
            case i0008:
                clickName = "我的订单-提交评价";
                break;
            case i0009:
                clickName = "我的订单-提取卡密";
                break;
            //确认订单
            case j0001:
                clickName = "确认订单-提交普通商品订单";
                break;
            case j0002:
                clickName = "确认订单-提交虚拟商品订单";
                break;
            //优惠券
            case k0001:
                clickName = "优惠券-兑换";
                break;
            //登录
            case m0001:
                clickName = "登录-qq登录";
                break;
            case m0002:
                clickName = "登录-微信登录";
                break;
            case m0004:
                clickName = "登录-账号密码登录";
                break;
            case m0005:
                clickName = "登录-短信登录";
                break;
            case n0001:
                clickName = "分享活动页成功";
                break;
            case n0002:
                clickName = "分享活动页失败";
                break;
        }
        return clickName;
    }


    /**
     * Private, so only code in this class can call it. It times two label lookups with
     * System.currentTimeMillis, then prints the three timestamps, both labels and the two elapsed
     * spans, one per line.
     */
    private static void main(String[] args) {
        String s = "a0002";
        long l1 = System.currentTimeMillis();
        String clickName1 = getClickName(s);
        long l2 = System.currentTimeMillis();
        String s2 = "j0002";
        String clickName2 = getClickName(s2);
        long l3 = System.currentTimeMillis();

        System.out.println(l1);
        System.out.println(l2);
        System.out.println(l3);
        System.out.println(clickName1);
        System.out.println(clickName2);
        // l2 - l1 covers the a0002 lookup, while l3 - l2 covers the j0002 lookup plus assigning
        // s2. Both are measured in whole milliseconds, so a lookup shorter than one tick prints 0.
        System.out.println("=============" + (l2 - l1));
        System.out.println("=============" + (l3 - l2));
    }
}
