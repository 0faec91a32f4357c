/*
 * Read-only fields of one evaluation: reviewer avatar url and nickname, time added, text and
 * chosen spec name, all kept as strings with no parsing or formatting.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.io.Serializable;

/**
 * One evaluation of a goods (GoodsInfoRes.comment_list, EvaluationRes.list).
 */
public class GoodsEvaluation implements Serializable {
    private String head_url;
    private String nickname;
    private String add_time;
    private String content;
    private String spec_key_name;

    public String getHead_url() {
        return head_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public String getSpec_key_name() {
        return spec_key_name;
    }
}
