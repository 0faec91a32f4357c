/*
 * Holds the integer action codes that callers pass to Api. RequestUtils writes the chosen code
 * into each request header as a 16-bit short. The codes are grouped here in blocks by thousands.
 * Every value is at most 7004, inside the short range, which matters because Short.parseShort
 * rejects anything above 32767 with NumberFormatException.
 */
package com.lorrinor.mmtm.network;

public class ActionId {

    public static final int a1000 = 1000;
    public static final int a1001 = 1001;
    public static final int a1002 = 1002;
    public static final int a1003 = 1003;
    public static final int a1004 = 1004;
    public static final int a1005 = 1005;
    public static final int a1006 = 1006;
    public static final int a1007 = 1007;
    public static final int a1008 = 1008;
    public static final int a1009 = 1009;
    public static final int a1010 = 1010;
    /**
     * ApiHelper.getAppIcon sends this with an empty login_token and goods_id and share_type 1.
     */
    public static final int a1011 = 1011;  //应用图标

    public static final int a2001 = 2001;  //注册
    public static final int a2002 = 2002;  //账号密码登录
    public static final int a2003 = 2003;
    public static final int a2004 = 2004;
    public static final int a2005 = 2005;
    public static final int a2006 = 2006;
    public static final int a2007 = 2007;
    public static final int a2008 = 2008;
    public static final int a2009 = 2009;
    public static final int a2010 = 2010;
    public static final int a2011 = 2011;
    public static final int a2012 = 2012;
    public static final int a2013 = 2013;
    public static final int a2014 = 2014;
    public static final int a2015 = 2015;
    public static final int a2016 = 2016;
    public static final int a2017 = 2017;
    public static final int a2018 = 2018;
    public static final int a2019 = 2019;
    public static final int a2020 = 2020;
    public static final int a2021 = 2021;
    public static final int a2022 = 2022;
    public static final int a2023 = 2023;

    public static final int a3000 = 3000;
    public static final int a3001 = 3001;
    public static final int a3002 = 3002;
    public static final int a3003 = 3003;
    public static final int a3004 = 3004;
    public static final int a3005 = 3005;
    /**
     * ApiHelper uses this one code for both actions and tells them apart by the type field: 1
     * cancels with a remark, 2 confirms receipt. Both go through the AES path.
     */
    public static final int a3006 = 3006;  //确定收货或取消订单
    public static final int a3007 = 3007;
    public static final int a3008 = 3008;
    public static final int a3009 = 3009;
    public static final int a3010 = 3010;
    public static final int a3011 = 3011;
    public static final int a3012 = 3012;
    public static final int a3013 = 3013;
    public static final int a3014 = 3014;
    public static final int a3015 = 3015;
    public static final int a3016 = 3016;
    /**
     * ApiHelper.getReason requests this with an empty map through the gzip path before it shows
     * the cancel dialog.
     */
    public static final int a3017 = 3017;  //取消原因

    public static final int a4000 = 4000;
    public static final int a4001 = 4001;
    public static final int a4002 = 4002;
    public static final int a4003 = 4003;
    public static final int a4004 = 4004;

    public static final int a5000 = 5000;
    public static final int a5001 = 5001;
    public static final int a5002 = 5002;
    public static final int a5003 = 5003;
    public static final int a5004 = 5004;
    public static final int a5005 = 5005;

    public static final int a6000 = 6000;
    public static final int a6001 = 6001;
    public static final int a6002 = 6002;
    public static final int a6003 = 6003;
    public static final int a6004 = 6004;
    public static final int a6005 = 6005;
    public static final int a6006 = 6006;
    public static final int a6007 = 6007;
    public static final int a6008 = 6008;
    public static final int a6009 = 6009;  //收藏列表
    public static final int a6010 = 6010;
    public static final int a6011 = 6011;
    public static final int a6012 = 6012;
    public static final int a6013 = 6013;
    public static final int a6014 = 6014;
    public static final int a6016 = 6016;
    /**
     * Used by ApiHelper.getActiveSpec and sent through the gzip path.
     */
    public static final int a6017 = 6017; //活动规格

    /**
     * Any new code must stay within 32767 so the header's short conversion succeeds.
     */
    public static final int a7000 = 7000;
    public static final int a7001 = 7001;
    public static final int a7002 = 7002;
    public static final int a7003 = 7003;
    public static final int a7004 = 7004;


}
