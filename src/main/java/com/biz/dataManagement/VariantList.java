package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of product variants: all variants of the product shown, or the ones its current choice
 * still allows.
 */
public class VariantList implements Serializable {
    private ArrayList<ProductVariant> items  =  new ArrayList<>();

    public ArrayList<ProductVariant> getItems () {
        return items ;
    }

}
