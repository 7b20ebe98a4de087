/*
 * Lists the items in the shared basket and shows their total in the store's currency. The Order
 * button opens OrderActivity with the total as a formatted string. Only when OrderActivity returns
 * RESULT_OK for its request code is the basket cleared and the screen rebuilt.
 */
package com.elbelor.template.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelor.template.store.models.Basket;
import com.elbelor.template.store.models.Store;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.view.R;

import java.util.List;
import java.util.Locale;

/**
 * The basket's items and their total. Order opens the order form; once the order went out the
 * basket is emptied.
 */
public class BasketActivity extends AppCompatActivity implements View.OnClickListener {

    private Store mStore;
    private List<Basket.BasketItem> mBasket;
    /**
     * Kept formatted, so that the order screen gets the same text the user saw.
     */
    private String mTotalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process was killed the store is gone: this screen closes, and the main screen
        // below it loads the store anew.
        if (MainPresenter.getStore() == null) { finish(); return; }
        // setTheme must come before setContentView for the inflated views to take the store's
        // theme.
        setTheme(MainPresenter.getStore().getCustomTheme());
        setContentView(R.layout.activity_basket);
        mStore = MainPresenter.getStore();
        // The shared list itself, not a copy, so clearing it here empties the basket for every
        // screen.
        mBasket = MainPresenter.getBasket().getBasketItems();

        setSupportActionBar(findViewById(R.id.activity_basket_toolbar));
        // The action bar exists here because setSupportActionBar was called just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.activity_basket_button_order).setOnClickListener(this);

        // Builds the list and total the first time; onActivityResult calls it again after
        // clearing.
        bindView();
    }

    private void bindView() {
        // A new adapter on every call, so a rebuild always starts from the current basket.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        double total = 0;
        for (Basket.BasketItem item : mBasket) {
            // A row such as "Shoes  12.5 USD": two spaces after the name, and the double printed
            // as Java prints it.
            adapter.add(item.getName() + "  " + item.getPrice() + " " + item.getCurrency());
            // Each item counts once at its own price; there are no quantities.
            total += item.getPrice();
        }
        ((ListView) findViewById(R.id.activity_basket_list_view)).setAdapter(adapter);
        // Locale.US gives a dot as decimal mark: 12.5 plus 3.25 gives "15.75", an empty basket
        // gives "0.00".
        mTotalPrice = String.format(Locale.US, "%.2f", total);
        ((TextView) findViewById(R.id.activity_basket_text_view_total))
                .setText(getString(R.string.total_price) + " " + mTotalPrice + " " + mStore.getPriceCurrency());
    }

    @Override
    public void onClick(View v) {
        Intent order = new Intent(this, OrderActivity.class);
        order.putExtra("ORDER_TOTAL_PRICE", mTotalPrice);
        // The request code lets onActivityResult tell this result from others.
        startActivityForResult(order, OrderActivity.ORDER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled order, or any other result, leaves the basket as it is.
        if (requestCode == OrderActivity.ORDER_REQUEST_CODE && resultCode == RESULT_OK) {
            mBasket.clear();
            bindView();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return true;
    }
}
