/*
 * Shows a list of store categories, each with a name and an image from the app's assets. One of
 * three layouts is used for every row, chosen by the view type given once at construction. Rows
 * are made in onCreateViewHolder, filled in onBindViewHolder, and a click passes the row's view,
 * its current position and its category to the listener. setCollection swaps the whole list and
 * makes the RecyclerView redraw every row.
 */
package com.elbelor.template.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbelor.template.store.models.Category;
import com.elbelor.template.store.models.TabsProducts;
import com.elbelor.template.store.utils.ImageLoader;
import com.elbelor.template.store.view.R;

import java.util.List;

/**
 * Categories by name and image, as cards, rows or round images.
 */
public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {

    /**
     * Gets the category itself as well as its position, so the caller does not have to look it up
     * again.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Category category);
    }

    /**
     * Not final because setCollection replaces it; the adapter keeps the caller's list as given,
     * with no copy.
     */
    private List<Category> mCategories;
    private final OnItemClickListener mListener;
    private final TabsProducts.CategoryViewTypes mViewType;

    public CategoryRecyclerAdapter(List<Category> categories, OnItemClickListener listener, TabsProducts.CategoryViewTypes viewType) {
        mCategories = categories;
        mListener = listener;
        mViewType = viewType;
    }

    /**
     * Redraws every row with notifyDataSetChanged and does no diffing, so any change to the list
     * goes through this call.
     */
    public void setCollection(List<Category> categories) {
        mCategories = categories;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // The layout comes from the one view type for the whole adapter, so the per-row viewType
        // parameter is ignored. CARDS, and any other value, falls to the card layout. A null
        // mViewType makes this switch throw NullPointerException, so the constructor must get one.
        switch (mViewType) {
            case LINEAR:
                layout = R.layout.item_category_linear;
                break;
            case ROUND:
                layout = R.layout.item_category_round;
                break;
            default:
                layout = R.layout.item_category_card;
                break;
        }
        // attachToRoot is false because RecyclerView adds the row to itself; the parent is passed
        // only for its layout parameters.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category category = mCategories.get(position);
        // The image name from the data is appended to the assets path held in the string resource,
        // giving a path inside the app's assets.
        String path = holder.itemView.getContext().getString(R.string.file_assets_path) + category.getCategoryImage();
        // ROUND rows get the image cropped to a circle, to match the round layout; the other
        // layouts get it square.
        if (mViewType == TabsProducts.CategoryViewTypes.ROUND) {
            ImageLoader.loadImageWithPlaceholderCircle(holder.itemView.getContext(), path, holder.mImageView);
        } else {
            ImageLoader.loadImageWithPlaceholder(holder.itemView.getContext(), path, holder.mImageView);
        }
        holder.mNameTextView.setText(category.getCategoryName());
        // The position is read when the click happens, so it counts moves made after binding; the
        // category is the one captured when the row was bound.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(v, holder.getAdapterPosition(), category));
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;
        final TextView mNameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.item_category_image_view);
            mNameTextView = itemView.findViewById(R.id.item_category_text_view_name);
        }
    }
}
