/*
 * Starts MainActivity on edited store data and checks the catalog's branches. With no categories,
 * the products come as one flat list whose items open the detail screen. Each category view type
 * gives its own layout manager and item look. As used here, start takes a text of the store data
 * and the text to put in its place, so "CATEGORIES" becomes "PRODUCTS" and "CARDS" becomes the
 * view type under test.
 */
package com.elbelor.template.store.ui;

import static com.elbelor.template.store.App.idle;
import static com.elbelor.template.store.App.start;
import static com.elbelor.template.store.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elbelor.template.store.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The catalog's branches: the flat product list when the data has no categories, and the look of
 * each category view type.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @Test
    public void withoutCategoriesTheFlatListOpensItsProducts() throws Exception {
        MainActivity activity = start("CATEGORIES", "PRODUCTS").get();
        assertEquals("Green tea|12.50 USD|Teapot|on request USD|", text(activity.findViewById(R.id.store_content_frame_layout)));

        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.store_content_frame_layout);
        ((RecyclerView) frame.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click only asks for ProductDetailActivity; the recorded intent is replayed in a new
        // activity to check that position 1 opened "Teapot".
        Intent detail = shadowOf(activity).getNextStartedActivity();
        ProductDetailActivity product = idle(Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get());
        assertTrue(text(product.getWindow().getDecorView()).contains("Teapot|on request USD|"));
    }

    @Test
    public void eachViewTypeHasItsLook() throws Exception {
        assertLook("CARDS", GridLayoutManager.class, true, false);
        assertLook("LINEAR", LinearLayoutManager.class, false, false);
        assertLook("ROUND", GridLayoutManager.class, false, true);
    }

    private static void assertLook(String viewType, Class<?> layoutManager, boolean card, boolean circle) throws Exception {
        // Replacing "CARDS" by itself leaves the data as it is, so the CARDS case checks the
        // default look.
        RecyclerView categories = (RecyclerView) start("CARDS", viewType).get().findViewById(R.id.fragment_catalog_recycler_view);
        assertEquals(layoutManager, categories.getLayoutManager().getClass());
        RecyclerView.ViewHolder item = categories.findViewHolderForAdapterPosition(0);
        // Only CARDS wraps an item in a CardView.
        assertEquals(card, item.itemView instanceof CardView);
        ImageView image = (ImageView) item.itemView.findViewById(R.id.item_category_image_view);
        // Every type draws the image as a RoundedBitmapDrawable; only ROUND makes it circular.
        assertEquals(circle, ((RoundedBitmapDrawable) image.getDrawable()).isCircular());
    }
}
