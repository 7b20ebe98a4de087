/*
 * One category as the store data gives it, filled by Gson from the JSON field names, with no
 * setters.
 */
package com.elbelor.template.store.models;

import java.util.List;

public class Category {

    private String categoryName;
    private String categoryImage;
    /**
     * Its products in data order; ProductsFragment picks the category by position and shows this
     * list.
     */
    private List<Product> product;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public List<Product> getProduct() {
        return product;
    }
}
