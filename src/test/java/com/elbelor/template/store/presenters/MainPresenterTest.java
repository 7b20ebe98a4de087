/*
 * Checks, through Robolectric, how MainActivity starts: the store data is read, a recreate applies
 * the store's theme, and the splash gives way to the catalog. The store, the basket and the data
 * file name are static, so each test first calls setStore(null), and a test that changes
 * sStoreDataFile puts it back. A rotation is played by controller.recreate(). A process kill is
 * played by saving the state bundle, clearing the store and starting afresh from that bundle.
 */
package com.elbelor.template.store.presenters;

import static com.elbelor.template.store.App.idle;
import static com.elbelor.template.store.App.setStore;
import static com.elbelor.template.store.App.shown;
import static com.elbelor.template.store.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import com.elbelor.template.store.models.Basket;
import com.elbelor.template.store.ui.BasketActivity;
import com.elbelor.template.store.ui.MainActivity;
import com.elbelor.template.store.ui.OrderActivity;
import com.elbelor.template.store.ui.ProductDetailActivity;
import com.elbelor.template.store.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The start: the store read from the assets, its theme applied by the recreate, and kept with
 * the screen and the basket badge across a rotation; broken data ends in the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {

    @Test
    public void firstStartAppliesTheStoreThemeAndRotationKeepsIt() throws Exception {
        setStore(null);
        // idle hands back its argument, so the controller is ready for asserts once setup has run
        // the lifecycle to resume.
        ActivityController<MainActivity> controller = idle(Robolectric.buildActivity(MainActivity.class).setup());
        assertStoreScreen(controller.get(), "Tea|Cups and pots|");
        RecyclerView categories = (RecyclerView) controller.get().findViewById(R.id.fragment_catalog_recycler_view);
        // Position 1 is "Cups and pots"; its products must still be open after the rotation below.
        idle(categories.findViewHolderForAdapterPosition(1).itemView.performClick());

        // The basket is static on MainPresenter, so this item outlives the recreate and the badge
        // must read 1.
        MainPresenter.getBasket().getBasketItems().add(new Basket.BasketItem("mug.png", "Mug", "P-210", 4, "USD"));
        idle(controller.recreate());
        assertStoreScreen(controller.get(), "Teapot|on request USD|Mug|4 USD|");
        assertTrue(shown(controller.get(), R.id.basket_count_icon_frame_layout_counter));
        assertEquals("1", ((TextView) controller.get().findViewById(R.id.basket_count_icon_text_view_counter)).getText().toString());
    }

    @Test
    public void aStartAfterTheProcessWasKilledLoadsTheStoreAgain() throws Exception {
        setStore(null);
        ActivityController<MainActivity> controller = idle(Robolectric.buildActivity(MainActivity.class).setup());
        Bundle saved = new Bundle();
        // The bundle is filled as it would be before a process kill; clearing the store after it
        // leaves only the bundle.
        controller.pause().stop().saveInstanceState(saved);
        setStore(null);
        // A screen over the main one closes, so that the main screen loads the store anew.
        for (Class<? extends Activity> screen : Arrays.asList(ProductDetailActivity.class, BasketActivity.class, OrderActivity.class)) {
            // Each of these screens gets a saved state but no store, and must finish rather than
            // show empty data.
            assertTrue(Robolectric.buildActivity(screen).setup(new Bundle()).get().isFinishing());
        }
        assertStoreScreen(idle(Robolectric.buildActivity(MainActivity.class).setup(saved)).get(), "Tea|Cups and pots|");
    }

    /**
     * Shared check of the theme's colorPrimary, a hidden splash, and the content text, with each
     * shown string followed by "|".
     */
    private static void assertStoreScreen(MainActivity activity, String content) {
        TypedValue colorPrimary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, colorPrimary, true);
        assertEquals(0xFF2E7D32, colorPrimary.data);
        assertTrue(!shown(activity, R.id.activity_main_splash_screen));
        assertEquals(content, text(activity.findViewById(R.id.store_content_frame_layout)));
    }

    @Test
    public void unreadableDataShowsTheErrorAndOkCloses() throws Exception {
        setStore(null);
        // A PNG asset is not valid store data; the finally restores the static name so later tests
        // read the real file.
        MainPresenter.sStoreDataFile = "images/logo.png";
        try {
            ActivityController<MainActivity> controller = idle(Robolectric.buildActivity(MainActivity.class).setup());
            // A rotation while the error shows brings it back on the new screen.
            idle(controller.recreate());
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(error.isShowing());
            idle(error.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
            // OK on the error closes the screen.
            assertTrue(controller.get().isFinishing());
        } finally {
            MainPresenter.sStoreDataFile = "store.json";
        }
    }
}
