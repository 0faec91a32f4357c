/*
 * Holds the hotwords array; each entry is an object whose only field is keyword, so callers unwrap
 * it for the text.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.util.List;

/**
 * Hot search words (1009).
 */
public class HotSearchRes {
    private List<HotwordsBean> hotwords;

    public List<HotwordsBean> getHotwords() {
        return hotwords;
    }

    public static class HotwordsBean {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
