/*
 * Marker and payload classes used as events posted on a bus; the cart adapter, for example, posts
 * a new RefreshCartEvent through InterBus after deleting goods. Most carry no fields, so receivers
 * react to the type alone, while GoodsSearchResultNotification and Animation also carry data.
 */
package com.lorrinor.mmtm.event;

import android.graphics.drawable.Drawable;

public class Event {

    //使用刷新购物车事件
    public static class RefreshCartEvent {

    }

    //加入购物车事件
    public static class AddCart {

    }

    public static class LookGoodsEvent {

    }

    public static class LookGoodsAllEvaluation{

    }

    public static class RefreshCollectEvent{

    }

    //刷新收货地址
    public static class RefreshAddressEvent{

    }

    public static class RightNowBuy{

    }

    //刷新可领取优惠券数量
    public static class RefreshObtainCouponNum{

    }

    public static class QueryMessageNum{

    }

    //刷新订单列表
    public static class RefreshOrderList{

    }

    public static class ScrollToTimeLimit{

    }

    //点击我的导航
    public static class SelectMy{

    }

    //搜索商品后返回处理事件
    public static class GoodsSearchResultNotification{
        /**
         * The false default is always replaced, since the only constructor assigns noData.
         */
        public boolean noData=false;
        public GoodsSearchResultNotification(boolean noData){
            this.noData=noData;
        }
    }

    //动画
    public static class Animation{
        public int[] startViewLocation;
        public Drawable image;
        public int width;

        /**
         * Stores the given array reference as is, so later changes by the caller show through
         * startViewLocation.
         */
        public Animation(int width, Drawable image, int[] startViewLocation) {
            this.startViewLocation = startViewLocation;
            this.image = image;
            this.width = width;
        }
    }
}
