package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One variant of a product: its id, SKU, surcharge and its attribute values, one map of
 * attribute id to value id per attribute.
 */
public class ProductVariant implements Serializable {
    private String id;
    private String sku;
    private String surcharge;
    private ArrayList<HashMap<String, Object>> values  =  new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public ArrayList<HashMap<String, Object>> getValues () {
        return values ;
    }

}
