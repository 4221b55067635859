package com.biz.dataManagement;

import java.io.Serializable;

/**
 * A product category of the admin product editor.
 */
public class ProductCategory implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
