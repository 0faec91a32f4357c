package com.lorrinor.mmtm.module.classify.response;

/**
 * Result of adding goods to the cart (5001); the app reads no field of it.
 */
public class GoodsNumRes {
}
