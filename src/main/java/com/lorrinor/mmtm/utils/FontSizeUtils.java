package com.lorrinor.mmtm.utils;

import android.text.TextUtils;

public class FontSizeUtils {

    /**
     * 根据字符串长度计算字体大小
     * @param defaultSize
     * @return
     */
    public static int getAutoSize(String content,int defaultSize,int reduceSize) {
        // Shrinks the text for content longer than 3 characters. The third argument acts as the
        // reduction per extra character.
        return getAutoSize(content,defaultSize,3,reduceSize);
    }

    public static int getAutoSize(String content,int defaultSize,int limit,int reduceSize) {
        int textSize = defaultSize;
        if(!TextUtils.isEmpty(content)){
            if(content.length() > limit){
                // For each character past the limit, reduceSize is subtracted. If the total reaches
                // or exceeds the default, the size becomes 1.
                int reduction  = (content.length() - limit ) * reduceSize;
                if(textSize > reduction){
                    textSize -= reduction;
                }else{
                    textSize = 1;
                }
            }
        }
        return textSize;
    }
}
