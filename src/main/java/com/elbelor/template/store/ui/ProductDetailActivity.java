/*
 * Shows one product from the store held by MainPresenter and lets the user add it to the basket.
 * The product is found from two intent indices: through a category when the store's tabs are
 * CATEGORIES, and from the flat product list otherwise. Adding it pulls a number out of the price
 * text, builds a BasketItem with the store currency, and appends it to the list from
 * MainPresenter's basket. A BasketMenuIconHandler created with the menu refreshes the toolbar
 * count after adding and on resume.
 */
package com.elbelor.template.store.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbelor.sdk.ElbelorSDK;
import com.elbelor.template.store.models.Basket;
import com.elbelor.template.store.models.Product;
import com.elbelor.template.store.models.Store;
import com.elbelor.template.store.models.TabsProducts;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.utils.BasketMenuIconHandler;
import com.elbelor.template.store.utils.ImageLoader;
import com.elbelor.template.store.view.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys; the category index is read only when the store's tabs are CATEGORIES.
     */
    public static final String CATEGORY_INDEX = "category";
    public static final String PRODUCT_INDEX = "product";
    /**
     * An optional minus sign, digits, and an optional fraction: it matches "12" and "-3.50" but
     * not "1,5" or ".5".
     */
    private static final String NUMBER_REGEX = "-?\\d+(\\.\\d+)?";

    private ImageView mPhotoImageView;
    private TextView mNameTextView;
    private TextView mDescriptionTextView;
    private TextView mPriceTextView;
    private TextView mArticulTextView;

    private Button mBasketButton;

    private Store mStore;
    private Product mProduct;
    /**
     * List from MainPresenter's basket; onClick appends new items to it.
     */
    private List<Basket.BasketItem> mBasket;

    private MenuItem mSettingsMenuItem;
    /**
     * Created in onCreateOptionsMenu, so it is null until the menu exists; onResume checks for
     * that.
     */
    private BasketMenuIconHandler mMenuIconHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process was killed the store is gone: this screen closes, and the main screen
        // below it loads the store anew.
        if (MainPresenter.getStore() == null) { finish(); return; }
        setTheme(MainPresenter.getStore().getCustomTheme());
        setContentView(R.layout.activity_product_detail);
        mStore = MainPresenter.getStore();
        mBasket = MainPresenter.getBasket().getBasketItems();

        Toolbar toolbar = findViewById(R.id.activity_product_detail_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (mStore.getNavigationViewType().equals(Store.NavigationViewType.BOTTOM_MENU))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mPhotoImageView = findViewById(R.id.activity_product_detail_image_view_photo);
        mNameTextView = findViewById(R.id.activity_product_detail_text_view_name);
        mDescriptionTextView = findViewById(R.id.activity_product_detail_text_view_description);
        mPriceTextView = findViewById(R.id.activity_product_detail_text_view_price);
        mArticulTextView = findViewById(R.id.activity_product_detail_text_view_articul);
        mBasketButton = findViewById(R.id.activity_product_detail_button_basket);

        bindView();
    }

    private void bindView() {
        // A missing index reads as 0, which is the first entry.
        int categoryIndex = getIntent().getExtras().getInt(CATEGORY_INDEX);
        int productIndex = getIntent().getExtras().getInt(PRODUCT_INDEX);

        if(mStore.getTabsProducts().getTabsTypes() == TabsProducts.TabsTypes.CATEGORIES){
             mProduct = mStore.getTabsProducts().getCategory().get(categoryIndex).getProduct().get(productIndex);
        }else {
            mProduct = mStore.getTabsProducts().getProduct().get(productIndex);
        }

        // The photo path is the file_assets_path string followed by the product's photo name.
        ImageLoader.loadImageWithPlaceholder(this, getString(R.string.file_assets_path) + mProduct.getProductPhoto(), mPhotoImageView);
        mNameTextView.setText(mProduct.getProductName());
        mDescriptionTextView.setText(mProduct.getProductDescr());

        String price = mProduct.getProductPrice() + " " + mStore.getPriceCurrency();
        mPriceTextView.setText(price);

        String articul = mProduct.getProductArticul();

        // An empty article hides the line instead of showing a bare label; otherwise the value is
        // placed into the articul format string.
        if (!articul.equals("")) {
            articul = getString(R.string.articul, articul);
            mArticulTextView.setText(articul);
        } else {
            mArticulTextView.setVisibility(View.GONE);
        }

        mBasketButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        ElbelorSDK.isAboutDialogEnabled(this, isDialogEnabled -> onAboutDialogEnabledChanged(menu, isDialogEnabled));
        mMenuIconHandler = new BasketMenuIconHandler(this, menu);
        mMenuIconHandler.initViews();

        return true;
    }

    /**
     * When the about dialog is disabled the settings item is hidden. When it is enabled the item
     * is shown and clicks on its action view go to onClick.
     */
    void onAboutDialogEnabledChanged(Menu menu, boolean isDialogEnabled) {
        if (!isDialogEnabled) {
            menu.findItem(R.id.main_menu_settings).setVisible(false);
        } else {
            menu.findItem(R.id.main_menu_settings).setVisible(true);
            menu.findItem(R.id.main_menu_settings).getActionView().setOnClickListener(this);
        }
    }

    /**
     * Matches the whole string, so "12.5" gives true and "12 USD" gives false.
     */
    private boolean isNumber(String number){
       return number.matches(NUMBER_REGEX);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handles only Home, yet returns true for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        ElbelorSDK.onResume(this);

        // Refreshes the count when the user comes back, for example after the basket has changed.
        // It is skipped before the menu is first created.
        if (mMenuIconHandler != null){
            mMenuIconHandler.setCountIcon();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        ElbelorSDK.onPause(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_product_detail_button_basket:
                String price;

                    // Take the first number out of a price that is not a plain number
                    if (!isNumber(mProduct.getProductPrice())){
                        // Takes the first match, so "from 12.50 each" gives "12.50". Text with no
                        // digits leaves the price at "0".
                        Pattern pattern = Pattern.compile(NUMBER_REGEX);
                        Matcher matcher = pattern.matcher(mProduct.getProductPrice());
                        price = "0";
                        if (matcher.find()) {
                            price = matcher.group();
                        }
                    }else {
                        price = mProduct.getProductPrice();
                    }

                // Double.valueOf accepts every string NUMBER_REGEX matches, so this parse does not
                // throw. The currency comes from the store, not from the product.
                Basket.BasketItem item = new Basket.BasketItem(mProduct.getProductPhoto(), mProduct.getProductName(), mProduct.getProductArticul(), Double.valueOf(price), mStore.getPriceCurrency());
                mBasket.add(item);
                mMenuIconHandler.setCountIcon();
                mMenuIconHandler.setCountIcon();
                break;
            case R.id.main_menu_basket:
                // Opens the basket screen.
                Intent openBasket = new Intent(this, BasketActivity.class);
                startActivity(openBasket);
                break;
            case R.id.main_menu_settings:
                ElbelorSDK.showAboutDialog(this);
                break;
        }
    }
}
