/*
 * Walks the main screen through each navigation type along one route: the category list, category
 * 1's own products, Back to the list, then contacts, about, and the settings item, which must end
 * in a shown dialog. walk holds the route and its checks, and each test passes only how a menu
 * item id is opened in its type. A further test checks that the bottom menu keeps opened products
 * across pause and resume, and that Back undoes one step.
 */
package com.elbelor.template.store.ui;

import static com.elbelor.template.store.App.idle;
import static com.elbelor.template.store.App.shown;
import static com.elbelor.template.store.App.start;
import static com.elbelor.template.store.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.elbelor.template.store.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BiConsumer;

/**
 * Each navigation type: the catalog first, a category's own products and Back, then contacts,
 * about and the about dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final String CATEGORIES = "Tea|Cups and pots|";

    @Test
    public void drawerMenu() throws Exception {
        // The drawer opens an item by running the menu's action for its id, as a tap on it would.
        walk("DRAWER_MENU", (activity, item) -> ((NavigationView) activity.findViewById(R.id.activity_main_nav_view))
                .getMenu().performIdentifierAction(item, 0));
    }

    @Test
    public void bottomMenu() throws Exception {
        walk("BOTTOM_MENU", (activity, item) -> {
            // The bottom bar has no settings item, so settings goes through the main menu's
            // settings view, which must be shown.
            if (item == R.id.drawer_menu_settings) {
                assertTrue(shown(activity, R.id.main_menu_settings));
                activity.findViewById(R.id.main_menu_settings).performClick();
            } else {
                ((BottomNavigationView) activity.findViewById(R.id.store_content_bottom_nav_view)).setSelectedItemId(item);
            }
        });
    }

    @Test
    public void tabs() throws Exception {
        walk("TABS", (activity, item) -> {
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.store_content_tabs_tab_layout);
            if (item == R.id.drawer_menu_settings) {
                activity.findViewById(R.id.main_menu_settings).performClick();
            } else {
                // Tab 0 is the catalog, 1 is contacts and 2 is about; settings again goes through
                // the main menu.
                tabs.getTabAt(item == R.id.drawer_menu_contacts ? 1 : 2).select();
            }
        });
    }

    @Test
    public void bottomMenuKeepsTheOpenProductsOnResumeAndBackTakesOneStep() throws Exception {
        ActivityController<MainActivity> controller = start("DRAWER_MENU", "BOTTOM_MENU");
        MainActivity activity = controller.get();
        BottomNavigationView menu = (BottomNavigationView) activity.findViewById(R.id.store_content_bottom_nav_view);
        View content = activity.findViewById(R.id.store_content_frame_layout);
        openCategory(activity, 1);
        // Pause and resume must not rebuild the content, so the products of category 1 stay open.
        idle(controller.pause().resume());
        assertTrue(text(content).startsWith("Teapot|"));

        menu.setSelectedItemId(R.id.drawer_menu_contacts);
        menu.setSelectedItemId(R.id.drawer_menu_catalog);
        // After leaving for contacts and coming back, a category opens again, and one Back returns
        // to the list rather than to contacts or out of the app.
        openCategory(idle(activity), 0);
        back(activity);
        assertEquals(CATEGORIES, text(content));
    }

    private static void openCategory(MainActivity activity, int position) {
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.fragment_catalog_recycler_view);
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(activity);
    }

    private static void back(MainActivity activity) {
        // Both key events are sent because an activity acts on Back when the key comes up after a
        // tracked press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(activity);
    }

    private void walk(String navigation, BiConsumer<MainActivity, Integer> open) throws Exception {
        MainActivity activity = start("DRAWER_MENU", navigation).get();
        // With tabs the list lives in the view pager; every other type shows it in the frame
        // layout.
        View content = activity.findViewById(navigation.equals("TABS") ? R.id.store_content_tabs_view_pager : R.id.store_content_frame_layout);
        assertTrue(text(content).startsWith(CATEGORIES));

        openCategory(activity, 1);
        // The products are read from the frame layout in every type, tabs included.
        String products = text(activity.findViewById(R.id.store_content_frame_layout));
        assertTrue(products, products.contains("Teapot|on request USD|Mug|4 USD|"));
        // Green tea is product 0 of category 0, so its absence shows that only the opened
        // category's products are listed.
        assertFalse(products.contains("Green tea"));

        back(activity);
        assertFalse(activity.isFinishing());
        assertTrue(text(content).startsWith(CATEGORIES));
        // The tab strip is shown only in the TABS type.
        assertEquals(navigation.equals("TABS"), shown(activity, R.id.store_content_tabs_tab_layout));

        open.accept(activity, R.id.drawer_menu_contacts);
        idle(activity);
        assertTrue(text(content).contains("+1 555 0100|shop@greenleaf.example|12 Garden Street, Springfield|"));
        open.accept(activity, R.id.drawer_menu_about);
        idle(activity);
        assertTrue(text(content).contains("Green Leaf Tea|A small tea shop"));
        open.accept(activity, R.id.drawer_menu_settings);
        idle(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
