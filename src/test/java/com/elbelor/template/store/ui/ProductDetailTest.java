/*
 * Opens product screens from the catalog or from hand-built intents and checks the basket button.
 * The item's name, price and currency go into the static basket in click order, and the basket
 * counters on both the detail and main screens show the count. The stored price is the first
 * number in the product's price text, or 0 when it has none.
 */
package com.elbelor.template.store.ui;

import static com.elbelor.template.store.App.click;
import static com.elbelor.template.store.App.idle;
import static com.elbelor.template.store.App.load;
import static com.elbelor.template.store.App.shown;
import static com.elbelor.template.store.App.start;
import static com.elbelor.template.store.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbelor.template.store.models.Basket;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * A product's screen, and what its basket button puts into the basket.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Test
    public void twoProductsGoIntoTheBasketAndBothCountersShowIt() throws Exception {
        ActivityController<MainActivity> main = start("DRAWER_MENU", "BOTTOM_MENU");
        RecyclerView categories = (RecyclerView) main.get().findViewById(R.id.fragment_catalog_recycler_view);
        // Category 1 holds "Teapot" at position 0 and "Mug" at 1.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(main);
        RecyclerView products = (RecyclerView) ((ViewGroup) main.get().findViewById(R.id.store_content_frame_layout)).getChildAt(0);
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent mug = shadowOf(main.get()).getNextStartedActivity();
        // The detail screen needs just these two indexes, and detail() builds the same intent by
        // hand.
        assertEquals(1, mug.getIntExtra(ProductDetailActivity.CATEGORY_INDEX, -1));
        assertEquals(1, mug.getIntExtra(ProductDetailActivity.PRODUCT_INDEX, -1));
        // The main screen is paused while the basket changes, so the resume below must refresh its
        // counter.
        main.pause();

        ProductDetailActivity detail = open(mug);
        assertTrue(text(detail.getWindow().getDecorView()).contains("Mug|4 USD|Article: P-210|Stoneware, 0.3 l.|"));
        click(detail, R.id.activity_product_detail_button_basket);
        detail = open(detail(0, 0));
        click(detail, R.id.activity_product_detail_button_basket);
        assertCounter(detail, "2");

        List<Basket.BasketItem> basket = MainPresenter.getBasket().getBasketItems();
        assertEquals("Mug", basket.get(0).getName());
        // The price "4 USD" is stored as the number 4, with the currency kept apart.
        assertEquals(4, basket.get(0).getPrice(), 0);
        assertEquals("Green tea", basket.get(1).getName());
        assertEquals(12.5, basket.get(1).getPrice(), 0);
        assertEquals("USD", basket.get(1).getCurrency());

        idle(main.resume());
        assertCounter(main.get(), "2");
        // The basket icon on the detail screen opens BasketActivity.
        click(detail, R.id.main_menu_basket);
        assertEquals(BasketActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePriceIsTheFirstNumberInItOrZero() throws Exception {
        // The data loads unchanged; the asserts at indexes 0 and 1 need the basket to be empty
        // after this.
        load("x", "x");
        click(open(detail(0, 1)), R.id.activity_product_detail_button_basket);
        ProductDetailActivity onRequest = open(detail(1, 0));
        click(onRequest, R.id.activity_product_detail_button_basket);
        // Product 1 of category 0 gives 7.9, while "on request" has no number and gives 0.
        assertEquals(7.9, MainPresenter.getBasket().getBasketItems().get(0).getPrice(), 0);
        assertEquals(0, MainPresenter.getBasket().getBasketItems().get(1).getPrice(), 0);
        // Product 1 of category 0 has no article, so its article line is hidden.
        assertFalse(shown(open(detail(0, 1)), R.id.activity_product_detail_text_view_articul));
    }

    /**
     * Builds the same extras the catalog puts on its intent.
     */
    private static Intent detail(int category, int product) {
        return new Intent().putExtra(ProductDetailActivity.CATEGORY_INDEX, category).putExtra(ProductDetailActivity.PRODUCT_INDEX, product);
    }

    private static ProductDetailActivity open(Intent intent) {
        return idle(Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get());
    }

    private static void assertCounter(Activity activity, String count) {
        assertTrue(shown(activity, R.id.basket_count_icon_frame_layout_counter));
        assertEquals(count, ((TextView) activity.findViewById(R.id.basket_count_icon_text_view_counter)).getText().toString());
    }
}
