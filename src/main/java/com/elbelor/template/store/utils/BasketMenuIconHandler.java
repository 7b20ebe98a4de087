/*
 * Wires the toolbar's basket menu item: its action view sends clicks to the activity and shows a
 * red counter with the number of basket items. initViews must run once the menu exists;
 * setCountIcon can then be called again whenever the basket changes.
 */
package com.elbelor.template.store.utils;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.view.R;

/**
 * The toolbar's basket icon: its clicks go to the activity's onClick, and its red counter shows
 * how many items the basket holds.
 */
public class BasketMenuIconHandler {

    private final Activity mActivity;
    private final Menu mMenu;
    private FrameLayout mRedCounterBasket;
    /**
     * Both set only in initViews, so setCountIcon before initViews throws NullPointerException.
     */
    private TextView mTextCounterBasket;

    public BasketMenuIconHandler(Activity activity, Menu menu) {
        mActivity = activity;
        mMenu = menu;
    }

    /**
     * Needs the menu to contain the basket item with an action view.
     */
    public void initViews() {
        View basketActionView = mMenu.findItem(R.id.main_menu_basket).getActionView();
        // The activity must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        basketActionView.setOnClickListener((View.OnClickListener) mActivity);
        mRedCounterBasket = basketActionView.findViewById(R.id.basket_count_icon_frame_layout_counter);
        mTextCounterBasket = basketActionView.findViewById(R.id.basket_count_icon_text_view_counter);
        // Shows the current count at once, so the icon is right from the start.
        setCountIcon();
    }

    /**
     * Shows the number of basket items and hides the red badge when the basket is empty.
     */
    public void setCountIcon() {
        // Read from the shared basket on each call: 3 items show the badge with "3"; 0 hides it.
        int count = MainPresenter.getBasket().getBasketItems().size();
        mRedCounterBasket.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mTextCounterBasket.setText(String.valueOf(count));
    }
}
