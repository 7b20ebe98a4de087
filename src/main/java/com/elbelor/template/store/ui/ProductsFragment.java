/*
 * Shows one list of products. With a category position in its arguments it shows that category's
 * products; with no arguments it shows the catalog's flat product list. A click opens
 * ProductDetailActivity with the category position and the product position, not the product
 * itself, and that screen looks the product up again in the shared store.
 */
package com.elbelor.template.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbelor.template.store.adapters.ProductRecyclerAdapter;
import com.elbelor.template.store.models.Product;
import com.elbelor.template.store.models.Store;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.view.R;

import java.util.List;

/**
 * The products of one category, or, made with no category, the store's flat product list. A
 * product opens ProductDetailActivity.
 */
public class ProductsFragment extends Fragment implements ProductRecyclerAdapter.OnItemClickListener {

    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String CATEGORY_POSITION = "category_position";

    /**
     * Set only from the arguments; it stays 0 otherwise, and onItemClick sends it either way.
     */
    private int mCategoryPosition;

    /**
     * Arguments, unlike constructor fields, are kept when the system remakes the fragment.
     */
    public static ProductsFragment newInstance(int categoryPosition) {
        Bundle args = new Bundle();
        args.putInt(CATEGORY_POSITION, categoryPosition);
        ProductsFragment fragment = new ProductsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Store store = MainPresenter.getStore();
        List<Product> products;
        // A fragment made with new, without newInstance, has no arguments and falls to the flat
        // list.
        if (getArguments() != null) {
            mCategoryPosition = getArguments().getInt(CATEGORY_POSITION);
            // Position 2 gives the products of the third category; a position outside the list
            // throws IndexOutOfBoundsException.
            products = store.getTabsProducts().getCategory().get(mCategoryPosition).getProduct();
        } else {
            products = store.getTabsProducts().getProduct();
        }
        // The layout's root is the RecyclerView itself, hence the cast.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_products, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shows the store's list as given, with the store's currency after each price.
        recyclerView.setAdapter(new ProductRecyclerAdapter(products, store.getPriceCurrency(), this));
        return recyclerView;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra(ProductDetailActivity.CATEGORY_INDEX, mCategoryPosition);
        // Indexes instead of the product, so the detail screen reads the product from the same
        // store.
        intent.putExtra(ProductDetailActivity.PRODUCT_INDEX, position);
        startActivity(intent);
    }
}
