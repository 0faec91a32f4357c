/*
 * Holds the list of evaluations read from the reply; it has no setters.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.util.List;

/**
 * Page of goods evaluations (6008).
 */
public class EvaluationRes {
    private List<GoodsEvaluation> list;

    public List<GoodsEvaluation> getList() {
        return list;
    }
}
