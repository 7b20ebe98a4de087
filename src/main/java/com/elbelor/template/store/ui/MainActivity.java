/*
 * Hosts the store screen and serves as the MainView of a MainPresenter. The presenter is created
 * on the first start, kept across configuration changes through
 * onRetainCustomNonConfigurationInstance, and re-attached in each onCreate before parseJson runs.
 * The presenter then drives the splash, progress and error methods and calls loadContent, which
 * reads the store and builds one of three layouts: bottom menu, drawer or tabs. The theme is
 * picked before setContentView, from the saved bundle or from the store. The toolbar basket badge
 * is held in static fields so the static setBasketCount can refresh it from outside.
 */
package com.elbelor.template.store.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbelor.sdk.ElbelorSDK;
import com.elbelor.sdk.ads.AdView;
import com.elbelor.template.store.adapters.ViewPagerAdapter;
import com.elbelor.template.store.models.Store;
import com.elbelor.template.store.models.TabsProducts;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.ui.contacts.ContactsFragment;
import com.elbelor.template.store.utils.ImageLoader;
import com.elbelor.template.store.view.MainView;
import com.elbelor.template.store.view.R;

import java.util.List;

public class MainActivity extends AppCompatActivity implements MainView,
        NavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener
{
    /**
     * Positions of items in the drawer menu, passed to getItem by position, not by id.
     */
    private static final int ITEM_DRAWER_MENU_CATALOG = 0;
    private static final int ITEM_DRAWER_MENU_CONTACTS = 1;
    private static final int ITEM_DRAWER_MENU_ABOUT = 2;
    /**
     * Keys for the saved-state Bundle.
     */
    private static final String FRAGMENT_ADDED = "fragment_added";
    private static final String BASKET_COUNT = "basket_count";
    private static final String THEME_ID = "theme_id";

    private ImageView mStoreLogoImageView;
    private ProgressBar mProgressBar;
    private FrameLayout mSplashFrameLayout;
    private ViewPagerAdapter mViewPagerAdapter;
    private NavigationView mNavigationView;
    private FragmentManager mFragmentManager;
    /**
     * Static so the static setBasketCount can reach them. They are assigned in
     * onCreateOptionsMenu, so setBasketCount must run only after the menu has been created, and
     * cleared in onDestroy.
     */
    private static FrameLayout mRedCounterBasket;
    private static TextView mTextCounterBasket;
    private MainPresenter mPresenter;
    /**
     * True when the activity was rebuilt with a retained presenter, so onCreateOptionsMenu
     * refreshes the badge at once.
     */
    private boolean mSavedState;
    /**
     * Restored from the bundle, so initSingleFragment does not add a second fragment over the one
     * the fragment manager has already restored.
     */
    private boolean mFragmentAdded;
    /**
     * Null until onCreateOptionsMenu runs, which is why setDrawerSettingsVisible checks it.
     */
    private MenuItem mSettingsMenuItem;
    private Toolbar mToolbar;
    private FrameLayout mContentFrameLayout;
    private BottomNavigationView mBottomNavigationView;
    private ViewPager mViewPager;
    private DrawerLayout mDrawerLayout;
    private AdView mAdView;

    private Store mStore;

    private void bindHeader()
    {
        // The drawer header is header view 0 of the navigation view.
        ImageView storeLogoImage = mNavigationView.getHeaderView(0).findViewById(R.id.navigation_header_image_view_logo);
        TextView storeName = mNavigationView.getHeaderView(0).findViewById(R.id.navigation_header_text_view_store_name);
        LinearLayout headerBackGround = mNavigationView.getHeaderView(0).findViewById(R.id.navigation_header_background);
        // Color.parseColor throws IllegalArgumentException if the store's primary colour string
        // cannot be parsed.
        headerBackGround.setBackgroundColor(Color.parseColor(mStore.getThemeColors().getColorPrimary()));
        ImageLoader.loadImageWithPlaceholderCircle(this,getString(R.string.file_assets_path) + mStore.getStoreLogo(),storeLogoImage);
        storeName.setText(mStore.getStoreName());
    }

    /**
     * Скрываем пункты бокового меню
     */
    private void hideDrawerMenuItems()
    {
        mNavigationView.getMenu().getItem(ITEM_DRAWER_MENU_ABOUT).setVisible(false);
        mNavigationView.getMenu().getItem(ITEM_DRAWER_MENU_CATALOG).setVisible(false);
        mNavigationView.getMenu().getItem(ITEM_DRAWER_MENU_CONTACTS).setVisible(false);
    }

    /**
     * Инициализер для шаблона с нижним меню
     */
    private void initBottomContent()
    {
        // Locks the screen to portrait and keeps the drawer closed, so only the bottom bar
        // navigates.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mNavigationView.setVisibility(View.GONE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        hideDrawerMenuItems();
        initSingleFragment();
        mBottomNavigationView.setVisibility(View.VISIBLE);
        mBottomNavigationView.getMenu().removeItem(R.id.drawer_menu_settings);
        // The catalog is selected before the listener is set, so this selection does not run
        // onNavigationItemSelected and replace the fragment just added.
        mBottomNavigationView.setSelectedItemId(R.id.drawer_menu_catalog);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
    }

    private void initDrawerContent()
    {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Shows or hides the drawer's settings item with the result the SDK reports.
        ElbelorSDK.isAboutDialogEnabled(this, result -> setDrawerSettingsVisible(result));
        // syncState draws the drawer indicator in the toolbar that matches the drawer's current
        // state.
        toggle.syncState();
        initSingleFragment();
    }

    /**
     * Метод, который вызывается для шаблонов с Drawer и Bottom меню, которые размещают фрагменты
     * внутри фрейм-лейаута
     */

    private void initSingleFragment()
    {
        mViewPager.setVisibility(View.GONE);
        mContentFrameLayout.setVisibility(View.VISIBLE);
        // After recreation the flag is restored to true and the restored fragment is kept.
        if (!mFragmentAdded) {
            if (mStore.getTabsProducts().getTabsTypes() == TabsProducts.TabsTypes.CATEGORIES) {
                mPresenter.addFragment(mFragmentManager, new CatalogFragment());
            } else {
                mPresenter.addFragment(mFragmentManager, new ProductsFragment());
            }
            mFragmentAdded = true;
        }
    }


    private void initTabsContent()
    {
        mNavigationView.setVisibility(View.GONE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        TabLayout tabLayout = findViewById(R.id.store_content_tabs_tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        mBottomNavigationView.setVisibility(View.GONE);
        hideDrawerMenuItems();
        // Three tabs in this order: catalog or products, contacts, about; the adapter uses the
        // activity's fragment manager.
        if (mStore.getTabsProducts().getTabsTypes() == TabsProducts.TabsTypes.CATEGORIES)
        {
            mViewPagerAdapter.addFragment(new CatalogFragment(),getString(R.string.tab_title_catalog));
        }else{
            mViewPagerAdapter.addFragment(new ProductsFragment(),getString(R.string.tab_title_catalog));
        }

        mViewPagerAdapter.addFragment(new ContactsFragment(),getString(R.string.tab_title_contacts));
        mViewPagerAdapter.addFragment(new AboutFragment(),getString(R.string.tab_title_about));
        mViewPager.setAdapter(mViewPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Needs the badge views from onCreateOptionsMenu; for example 3 items show the badge with "3",
     * and 0 items hide it while the text becomes "0".
     */
    public static void setBasketCount()
    {
        int basketItemsCount = MainPresenter.getBasket().getBasketItems().size();
        if(basketItemsCount > 0)
        {
            mRedCounterBasket.setVisibility(View.VISIBLE);
        }
        else if(basketItemsCount == 0){ mRedCounterBasket.setVisibility(View.GONE); }
        mTextCounterBasket.setText(String.valueOf(basketItemsCount));
    }

    /**
     * Walks getFragments from the end and returns the first non-null entry, or null when the list
     * is empty or holds only nulls.
     */
    public Fragment getTopFragment() {
        List<Fragment> fragments = mFragmentManager.getFragments();
        Fragment fragment = null;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            fragment = fragments.get(i);
            if (null != fragment) {
                break;
            }
        }
        return fragment;
    }


    /*
      MAIN METHODS
     */
    //***********************************************************
    //***********************************************************


    /**
     * Скрываем прогресс-бар
     */
    @Override
    public void hideProgress()
    {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Убираем splashScreen
     */
    @Override
    public void hideSplash()
    {
        mStoreLogoImageView.setVisibility(View.GONE);
        mSplashFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void recreateView()
    {
        // Recreating goes through onRetainCustomNonConfigurationInstance, so the same presenter is
        // kept.
        recreate();
    }

    /**
     * Устанавливаем лого на splash screen.
     */
    @Override
    public void setSplash(String splashScreenPath)
    {
        ImageLoader.loadImageWithoutPlaceholder(this,getString(R.string.file_assets_path) + splashScreenPath, mStoreLogoImageView);
    }

    /**
     * Выводим при ошибке сообщение об этом и закрываем приложение
     */
    @Override
    public void showError()
    {
        // The dialog's OK button finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage("Error occurred while loading data")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();  //выход из приложения
                    }
                }).create().show();
    }

    /**
     * Показываем прогресс-бар
     */
    @Override
    public void showProgress()
    {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadContent()
    {
        // The presenter must have loaded the store before it calls this; bindHeader and the switch
        // both read it.
        mStore = MainPresenter.getStore();
        bindHeader();

        switch (mStore.getNavigationViewType())
        {
            case BOTTOM_MENU:
                initBottomContent();
                break;
            case DRAWER_MENU:
                initDrawerContent();
                break;
            case TABS:
                initTabsContent();
                break;
        }
    }





    /*
      END MAIN METHODS
     */
    //***********************************************************
    //***********************************************************






    /*
      ACTIVITY LIFECYCLE & OVERRIDE METHODS
     */
    //***********************************************************
    //***********************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // After the process was killed nothing was retained and the store is gone, so the app
        // starts anew instead of restoring screens that need the store.
        if (getLastCustomNonConfigurationInstance() == null) savedInstanceState = null;
        // The theme has to be set after super.onCreate but before setContentView, or the inflated
        // views would not use it.
        super.onCreate(savedInstanceState);
        /*
        Если активити пересоздана после изменения конфигурации - восстанавливаем тему из savedInstanceState,
        иначе берем тему магазина или тему по умолчанию
         */
        if (savedInstanceState != null)
        {
            // Applies the theme saved by onSaveInstanceState.
            setTheme(savedInstanceState.getInt(THEME_ID));
            mFragmentAdded = savedInstanceState.getBoolean(FRAGMENT_ADDED);
        }
        else
            {
            if (MainPresenter.getStore() != null) {
                setTheme(MainPresenter.getStore().getCustomTheme());
            } else {
                // The default theme covers a first start before any store is loaded.
                setTheme(R.style.AppThemeDefault);
            }
        }
        setContentView(R.layout.activity_main);
        mFragmentManager = getSupportFragmentManager();
        mStoreLogoImageView = findViewById(R.id.activity_main_image_view_store_logo);
        mProgressBar = findViewById(R.id.activity_main_progress_bar);
        mSplashFrameLayout = findViewById(R.id.activity_main_splash_screen);
        mNavigationView = findViewById(R.id.activity_main_nav_view);
        mViewPager = findViewById(R.id.store_content_tabs_view_pager);
        mContentFrameLayout = findViewById(R.id.store_content_frame_layout);
        mViewPagerAdapter = new ViewPagerAdapter(mFragmentManager);
        mBottomNavigationView = findViewById(R.id.store_content_bottom_nav_view);
        mToolbar = findViewById(R.id.store_content_store_toolbar);
        mDrawerLayout = findViewById(R.id.activity_main_drawer_layout);
        mAdView = findViewById(R.id.adView);
        setSupportActionBar(mToolbar);

        /*
        Если Activity вызвали первый раз - создаем объект и запускаем его исполнение
        Иначе - сначала восстанавливаем из памяти объект презентера, а после запускаем его исполнение
         */
        if (savedInstanceState == null)
        {
            mPresenter = new MainPresenter();
            mSavedState = false;
        }
        else
        {
            // Reached only when a retained presenter exists, since the first line cleared
            // savedInstanceState otherwise.
            mPresenter = (MainPresenter) getLastCustomNonConfigurationInstance();
            mSavedState = true;
        }

        // The view is attached before parseJson because the presenter reports back through the
        // MainView methods.
        mPresenter.attachView(this);
        mPresenter.parseJson(this);

        ElbelorSDK.takeOff(this, getString(R.string.widgetID), getString(R.string.app_metrica_on_start_event), getString(R.string.template_version));
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        // The presenter is detached so the retained object does not keep the dying activity as its
        // view.
        if (mPresenter != null)
        {
            mPresenter.detachView();
        }
        return mPresenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        View basketActionView = menu.findItem(R.id.main_menu_basket).getActionView();
        // Clicks on a custom action view bypass onOptionsItemSelected, so this activity's onClick
        // handles them.
        basketActionView.setOnClickListener(this);
        mSettingsMenuItem = menu.findItem(R.id.main_menu_settings);
        ElbelorSDK.isAboutDialogEnabled(this, result -> setMainMenuSettingsVisible(menu, result));

        // The static badge views are replaced on every menu creation, so setBasketCount always
        // reaches the current toolbar.
        mRedCounterBasket = basketActionView.findViewById(R.id.basket_count_icon_frame_layout_counter);
        mTextCounterBasket = basketActionView.findViewById(R.id.basket_count_icon_text_view_counter);

        /*
        Если произошел конфигурационный сбой - восстанавливаем из памяти количество элементов для кнопки корзины
         */
        if (mSavedState) {
            setBasketCount();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.main_menu_basket:
                Intent i = new Intent(this, BasketActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        // In TABS mode only the default Back handling runs; in the menus it runs only with an empty
        // back stack, otherwise the back stack is popped once here.
        if (mStore.getNavigationViewType().equals(Store.NavigationViewType.TABS) || mFragmentManager.getBackStackEntryCount() == 0)
        {
            // With an empty back stack in a menu mode, the default handling runs and the empty
            // stack is then popped; with two entries only the pop runs and one entry remains.
            super.onBackPressed();
        }
        if (!mStore.getNavigationViewType().equals(Store.NavigationViewType.TABS))
        {
            mFragmentManager.popBackStack();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the basket size under BASKET_COUNT when the item list exists.
        if(MainPresenter.getBasket().getBasketItems() != null) { outState.putInt(BASKET_COUNT, MainPresenter.getBasket().getBasketItems().size()); }
        // The theme id is always saved so the recreated activity can apply it before
        // setContentView; before the store is loaded that is the default theme.
        outState.putInt(THEME_ID,MainPresenter.getStore() != null ? MainPresenter.getStore().getCustomTheme() : R.style.AppThemeDefault);
        // Saved so that the next onCreate knows a fragment was already added.
        outState.putBoolean(FRAGMENT_ADDED,mFragmentAdded);
    }

    /**
     * Shared by the drawer and the bottom bar; the three content items swap the main fragment
     * through the presenter.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.drawer_menu_catalog:
                if(mStore.getTabsProducts().getTabsTypes() ==TabsProducts.TabsTypes.CATEGORIES) {
                    mPresenter.replaceFragment(mFragmentManager, new CatalogFragment());
                } else {
                    mPresenter.replaceFragment(mFragmentManager,new ProductsFragment());
                }
                break;
            case R.id.drawer_menu_contacts:
                mPresenter.replaceFragment(mFragmentManager,new ContactsFragment());
                break;
            case R.id.drawer_menu_about:
                mPresenter.replaceFragment(mFragmentManager,new AboutFragment());
                break;
            case R.id.drawer_menu_settings:
                // Settings opens the SDK's about dialog instead of changing the fragment.
                ElbelorSDK.showAboutDialog(this);
                break;
        }
        // Runs for the bottom bar too.
        mDrawerLayout.closeDrawers();
        return true;
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        /*
        Обновляем вьюшку корзины и количество элементов в ней
         */
        if (MainPresenter.getBasket() != null && mRedCounterBasket != null)
        {
            setBasketCount();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ElbelorSDK.onPause(this);
        if(mAdView != null)
        {
            mAdView.onPause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        ElbelorSDK.onResume(this);
        if (mAdView != null)
        {
            mAdView.onResume();
        }
        /*
         * Выделяем пункт каталога в нижнем меню, если сверху фрагмент каталога или продуктов
         */
        if (getTopFragment() != null)
        {
            // The class of the top fragment decides the highlight, so a catalog or products screen
            // shows the catalog item as active.
            if (getTopFragment().getClass().equals(CatalogFragment.class) || getTopFragment().getClass().equals(ProductsFragment.class))
            {
                // Only checked, so the listener doesn't replace the screen on top.
                mBottomNavigationView.getMenu().findItem(R.id.drawer_menu_catalog).setChecked(true);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The static references are cleared so they do not keep views of a destroyed activity.
        mRedCounterBasket = null;
        mTextCounterBasket = null;
    }



    /*
      END ACTIVITY LIFECYCLE & OVERRIDE METHODS
     */
    //***********************************************************
    //***********************************************************







    /*
      Доп. методы
     */
    //***********************************************************
    //***********************************************************
    void setDrawerSettingsVisible(boolean visible)
    {

        // Hiding also covers the toolbar settings item if the menu exists already, while showing
        // touches only the drawer item.
        if (!visible)
        {
            if(mSettingsMenuItem != null) {
                mSettingsMenuItem.setVisible(false);
            }
            mNavigationView.getMenu().findItem(R.id.drawer_menu_settings).setVisible(false);
        }
        else
        {
            mNavigationView.getMenu().findItem(R.id.drawer_menu_settings).setVisible(true);
        }
    }

    /**
     * Assumes onCreateOptionsMenu has already set mSettingsMenuItem; a shown item gets a click
     * listener that routes to onClick.
     */
    void setMainMenuSettingsVisible(Menu menu,boolean visible)
    {
        if (!visible)
        {
            mSettingsMenuItem.setVisible(false);
        }
        else
        {
            mSettingsMenuItem.setVisible(true);
            View settingsActionView = menu.findItem(R.id.main_menu_settings).getActionView();
            settingsActionView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Covers clicks on the basket and settings action views, which reach here instead of
        // onOptionsItemSelected.
        switch (view.getId())
        {
            case R.id.main_menu_basket:
                Intent i = new Intent(this, BasketActivity.class);
                startActivity(i);
                break;
            case R.id.main_menu_settings:
                ElbelorSDK.showAboutDialog(this);
                break;
            default:
                break;
        }
    }
}
