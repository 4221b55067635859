package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "ProductFragment": the product form, for the product ProductsFragment opens it with.
 */
public class ProductFragment extends FormScreenFragment {

    public ProductFragment() {
        super("productDetails", "productDetails", true, R.string.products, "product_data");
    }
}
