/*
 * Groups search filter options into four lists: categories, brands, specs and attributes. Each
 * list is stored and returned as given, with no copy and no default, so a getter returns null
 * until its setter runs.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.util.List;

public class SearchFilter {
    private List<SearchCategory> category;
    private List<SearchBrand> brand;
    private List<SearchSpec> spec;
    private List<SearchAttr> attr;

    public List<SearchCategory> getCategory() {
        return category;
    }

    public void setCategory(List<SearchCategory> category) {
        this.category = category;
    }

    public List<SearchBrand> getBrand() {
        return brand;
    }

    public void setBrand(List<SearchBrand> brand) {
        this.brand = brand;
    }

    public List<SearchSpec> getSpec() {
        return spec;
    }

    public void setSpec(List<SearchSpec> spec) {
        this.spec = spec;
    }

    public List<SearchAttr> getAttr() {
        return attr;
    }

    public void setAttr(List<SearchAttr> attr) {
        this.attr = attr;
    }
}
