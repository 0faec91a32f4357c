package com.lorrinor.mmtm.module.classify.helper;

import com.lorrinor.mmtm.module.classify.response.SkuPrice;

/**
 * Search key for a SKU: equal to a SkuPrice with the same spec key, so that
 * {@code List<SkuPrice>.indexOf(new FindSkuHelper(key))} finds the SKU.
 */
public class FindSkuHelper {
    private final String key;

    public FindSkuHelper(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SkuPrice) {
            // This works with List.indexOf, which calls helper.equals(element); key must not be
            // null.
            return key.equals(((SkuPrice) o).getKey());
        }
        // Any other type, including another helper, is never equal.
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
