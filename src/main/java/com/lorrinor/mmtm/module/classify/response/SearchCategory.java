package com.lorrinor.mmtm.module.classify.response;

/**
 * Element of a SearchFilter list; the app reads no field of it.
 */
public class SearchCategory {
}
