package com.lorrinor.mmtm.module.cart.viewmodule.utils;

import com.lorrinor.mmtm.module.home.response.CartGoods;
import com.lorrinor.mmtm.module.home.response.CartList;
import com.lorrinor.mmtm.module.home.response.ShoppingCartRes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Turns a ShoppingCartRes into the flat row lists the cart adapters display, where each header row
 * is followed by the goods under it. Row kind is carried in type: 0 for a storehouse header, 1 for
 * a goods row in format3, 2 for the invalid-goods header. format and formatInvalid first nest
 * goods inside each header and then splice them in, while format3 builds the flat list directly
 * and links rows by a random selfId and parentId.
 */
public class CartUtils {
    /**
     * 格式化购物车数据
     */
    public static List<CartGoods> format(ShoppingCartRes bean){
        if(bean == null){
            return null;
        }
        List<CartGoods> cartGoodsList = new ArrayList<>();
        //购物车数据
        List<CartList> shop_list = bean.getList();
        CartGoods p_good;
        if(shop_list != null && shop_list.size()>0){
            for (CartList list :shop_list ){
                p_good = new CartGoods();
                p_good.parentName = list.getStorehouse_name();
                p_good.type = 0;
                p_good.addCartGoods(list.getGoods_list());
                cartGoodsList.add(p_good);
            }
        }
        //购物车商品
        if(cartGoodsList.size() >0){
            // Walking backwards keeps the indexes of unvisited headers fixed, since each insertion
            // lands after them. Example: headers A with two goods and B with one; i=1 gives
            // A,B,b1, then i=0 gives A,a1,a2,B,b1. A forward walk would find B shifted by A's
            // goods.
            for (int i = cartGoodsList.size() -1;i>=0 ;i-- ){
                cartGoodsList.addAll(i+1,cartGoodsList.get(i).cartGoodsList);
            }
        }
        return cartGoodsList;
    }

    /**
     * 将无效商品 格式化
     */
    public static List<CartGoods> formatInvalid(ShoppingCartRes bean){
        if(bean == null){
            return null;
        }
        List<CartGoods> cartGoodsList = new ArrayList<>();

        //无效商品
        List<CartGoods> invalid_list = bean.getInvalid();
        CartGoods p_good;
        if(invalid_list != null && invalid_list.size()>0){
            p_good = new CartGoods();
            p_good.parentName = "无效商品";
            p_good.type = 2;
            // The invalid section has at most one header, so the splice loop below runs at most
            // once.
            p_good.isInvalid = true;
            p_good.addCartGoods(invalid_list);
            cartGoodsList.add(p_good);
        }
        if(cartGoodsList.size() >0){
            for (int i = cartGoodsList.size() -1;i>=0 ;i-- ){
                cartGoodsList.addAll(i+1,cartGoodsList.get(i).cartGoodsList);
            }
        }
        return cartGoodsList;
    }

    /**
     * 格式化购物车数据
     */
    public static List<CartGoods> format3(ShoppingCartRes bean){
        if(bean == null){
            return null;
        }
        List<CartGoods> cartGoodsList = new ArrayList<>();
        //购物车数据
        List<CartList> shop_list = bean.getList();
        CartGoods p_good;
        if(shop_list != null && shop_list.size()>0){
            int n = shop_list.size();
            for (int i=0; i < n;i++ ){
                CartList cartList =shop_list.get(i);
                p_good = new CartGoods();
                // A new UUID per header, copied into each child's parentId, ties goods rows to
                // their storehouse without depending on list positions.
                String selfId = UUID.randomUUID().toString();
                p_good.parentName = cartList.getStorehouse_name();
                p_good.selfId = selfId;
                p_good.type = 0;
                cartGoodsList.add(p_good);
                //购物车商品
                List<CartGoods> goodsList =cartList.getGoods_list();
                int m = goodsList.size();
                for (int j=0; j < m;j++ ){
                    CartGoods cartGoods = goodsList.get(j);
                    // The goods objects from the response are changed in place, taking their
                    // header's name, its id and type 1.
                    cartGoods.parentName = cartList.getStorehouse_name();
                    cartGoods.parentId = selfId;
                    cartGoods.type = 1;
                    cartGoodsList.add(cartGoods);
                }
            }
        }
        //无效商品
        List<CartGoods> invalid_list = bean.getInvalid();
        // The invalid header is added even when there are no invalid goods.
        CartGoods invalid_title = new CartGoods();
        invalid_title.isInvalid = true;
        invalid_title.parentName = "无效商品";
        String invalidId = UUID.randomUUID().toString();
        invalid_title.selfId = invalidId;
        invalid_title.type = 2;
        cartGoodsList.add(invalid_title);

        int k = invalid_list.size();
        for (int i=0; i < k;i++ ) {
            CartGoods invalid_goods = invalid_list.get(i);
            invalid_goods.parentName = "无效商品";
            invalid_goods.isInvalid = true;
            invalid_goods.parentId = invalidId;
            invalid_goods.type = 1;
            cartGoodsList.add(invalid_goods);
        }
        return cartGoodsList;
    }


}
