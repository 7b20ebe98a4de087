/*
 * Describes the catalog part of the store data, filled by Gson from the JSON keys. tabsTypes says
 * which of the two lists is used; viewType says how categories are drawn.
 */
package com.elbelor.template.store.models;

import java.util.List;

/**
 * What the catalog holds: categories of products, or one flat list of products.
 */
public class TabsProducts {

    public enum TabsTypes {
        CATEGORIES, PRODUCTS
    }

    public enum CategoryViewTypes {
        CARDS, LINEAR, ROUND
    }

    private TabsTypes tabsTypes;
    /**
     * Given to CategoryRecyclerAdapter, which picks the row layout from it.
     */
    private CategoryViewTypes viewType;
    /**
     * Used when tabsTypes is CATEGORIES; each category carries its own products.
     */
    private List<Category> category;
    /**
     * Used when tabsTypes is PRODUCTS; ProductsFragment reads it when it is made with no
     * arguments.
     */
    private List<Product> product;

    public TabsTypes getTabsTypes() {
        return tabsTypes;
    }

    public CategoryViewTypes getViewType() {
        return viewType;
    }

    public List<Category> getCategory() {
        return category;
    }

    public List<Product> getProduct() {
        return product;
    }
}
