/*
 * One product as the store data gives it, filled by Gson from the JSON field names and only read
 * afterwards.
 */
package com.elbelor.template.store.models;

public class Product {

    private String productName;
    private String productPhoto;
    private String productDescr;
    /**
     * A string and not a number, so it is shown as is and never used in arithmetic.
     */
    private String productPrice;
    private String productArticul;

    public String getProductName() {
        return productName;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    /**
     * Read-only like the other fields; nothing here changes a product after Gson fills it.
     */
    public String getProductDescr() {
        return productDescr;
    }

    /**
     * The price as the data gives it: "12.50", "12.50 USD" or words such as "on request".
     */
    public String getProductPrice() {
        return productPrice;
    }

    /**
     * The article code, "" when the product has none.
     */
    public String getProductArticul() {
        return productArticul;
    }
}
