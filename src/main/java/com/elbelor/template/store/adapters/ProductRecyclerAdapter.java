/*
 * Shows a list of products, each with its photo, name and price followed by the store's currency.
 * The list and the currency are fixed at construction and each row reads them when bound. A click
 * passes only the row's current position to the listener, which looks the product up in its own
 * copy of the same list.
 */
package com.elbelor.template.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbelor.template.store.models.Product;
import com.elbelor.template.store.utils.ImageLoader;
import com.elbelor.template.store.view.R;

import java.util.List;

/**
 * Products by photo, name and price with the store's currency.
 */
public class ProductRecyclerAdapter extends RecyclerView.Adapter<ProductRecyclerAdapter.ViewHolder> {

    /**
     * Only the position is passed, so the listener must index the same list that the adapter was
     * built with.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The caller's list is kept as given, with no copy.
     */
    private final List<Product> mProducts;
    private final String mCurrency;
    private final OnItemClickListener mListener;

    public ProductRecyclerAdapter(List<Product> products, String currency, OnItemClickListener listener) {
        mProducts = products;
        mCurrency = currency;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Product product = mProducts.get(position);
        ImageLoader.loadImageWithPlaceholder(holder.itemView.getContext(),
                holder.itemView.getContext().getString(R.string.file_assets_path) + product.getProductPhoto(), holder.mPhotoImageView);
        holder.mNameTextView.setText(product.getProductName());
        // Price and currency are joined with a space: "12.50" and "USD" give "12.50 USD". The
        // price string is shown as the data gives it, with no formatting.
        holder.mPriceTextView.setText(product.getProductPrice() + " " + mCurrency);
        // The position is read at click time rather than at binding, so it follows any later moves
        // of the row.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * Looks up the three views once per row, so that binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mPhotoImageView;
        final TextView mNameTextView;
        final TextView mPriceTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mPhotoImageView = itemView.findViewById(R.id.item_product_image_view_photo);
            mNameTextView = itemView.findViewById(R.id.item_product_text_view_name);
            mPriceTextView = itemView.findViewById(R.id.item_product_text_view_price);
        }
    }
}
