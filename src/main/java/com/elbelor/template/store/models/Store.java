/*
 * Holds the whole store description that Gson reads from the data file. Every field takes its
 * value from the JSON key of the same name and nothing sets it afterwards. Besides plain getters,
 * getCustomTheme turns the theme name from the data into a style resource id by reflection.
 */
package com.elbelor.template.store.models;

import com.elbelor.template.store.view.R;

import java.util.List;

/**
 * The store as the data file in the app's assets describes it.
 */
public class Store {

    /**
     * Gson matches the JSON string to the constant of the same name, so the data must spell it
     * exactly as here.
     */
    public enum NavigationViewType {
        BOTTOM_MENU, DRAWER_MENU, TABS
    }

    /**
     * Colors as strings straight from the data; only the primary color is read here.
     */
    public static class ThemeColors {
        private String colorPrimary;

        public String getColorPrimary() {
            return colorPrimary;
        }
    }

    private String storeName;
    private String storeLogo;
    private String splashScreen;
    private String storeAbout;
    /**
     * The name of a style field in R.style, such as "AppThemeDefault"; getCustomTheme turns it
     * into an id.
     */
    private String customTheme;
    private ThemeColors themeColors;
    private NavigationViewType navigationViewType;
    /**
     * The catalog: which list the screens show and how categories are laid out.
     */
    private TabsProducts tabsProducts;
    private String priceCurrency;
    private String managerEmail;
    private boolean requestPhone;
    /**
     * The request flags say which order-form fields the store asks for.
     */
    private boolean requestComment;
    private boolean requestAddress;
    /**
     * Each entry becomes one row in ContactsFragment, in data order.
     */
    private List<StoreCommunicats> storeCommunicats;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public String getSplashScreen() {
        return splashScreen;
    }

    public String getStoreAbout() {
        return storeAbout;
    }

    /**
     * The style resource that the data names; the default theme when there is no such style.
     */
    public int getCustomTheme() {
        // Reads the public static int field with that name from the generated R.style class; with
        // customTheme "AppThemeDefault" this returns R.style.AppThemeDefault. A name with no field
        // throws NoSuchFieldException, which falls to the default below.
        try {
            return R.style.class.getField(customTheme).getInt(null);
        } catch (ReflectiveOperationException e) {
            return R.style.AppThemeDefault;
        }
    }

    public ThemeColors getThemeColors() {
        return themeColors;
    }

    public NavigationViewType getNavigationViewType() {
        return navigationViewType;
    }

    public TabsProducts getTabsProducts() {
        return tabsProducts;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public String getManagerEmail() {
        return managerEmail;
    }

    public boolean isRequestPhone() {
        return requestPhone;
    }

    public boolean isRequestComment() {
        return requestComment;
    }

    public boolean isRequestAddress() {
        return requestAddress;
    }

    public List<StoreCommunicats> getStoreCommunicats() {
        return storeCommunicats;
    }
}
