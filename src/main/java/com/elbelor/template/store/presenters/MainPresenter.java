/*
 * Reads the store once from the data file in the assets and keeps it, with the one basket, in
 * static fields that every screen reads. The activity attaches itself as the view, then calls
 * parseJson. The first call parses the file and either shows an error or sets the splash and has
 * the view recreated; the call after that finds the store already loaded and shows the content.
 * The fragment helpers put screens into the content frame.
 */
package com.elbelor.template.store.presenters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elbelor.template.store.models.Basket;
import com.elbelor.template.store.models.Store;
import com.elbelor.template.store.view.MainView;
import com.elbelor.template.store.view.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Loads the store from the data file in the app's assets and keeps it, with the one basket, for
 * every screen.
 */
public class MainPresenter {

    /**
     * The store data in the app's assets.
     */
    static String sStoreDataFile = "store.json";

    /**
     * Static so that it outlives the activity that is recreated after loading; it is lost only
     * with the process.
     */
    private static Store sStore;
    /**
     * Final and shared: every screen reads and changes this same basket.
     */
    private static final Basket sBasket = new Basket();

    /**
     * Must be set by attachView before parseJson, which calls it without a null check.
     */
    private MainView mView;

    public static Store getStore() {
        return sStore;
    }

    public static Basket getBasket() {
        return sBasket;
    }

    public void attachView(MainView view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * The first call reads the store and has the view recreated, so that it starts again with the
     * store's theme; once the store is there, the view shows its content.
     */
    public void parseJson(Context context) {
        // The call after the recreate, or any later one, lands here and skips parsing.
        if (sStore != null) {
            mView.hideProgress();
            mView.hideSplash();
            mView.loadContent();
            return;
        }
        mView.showProgress();
        // try-with-resources closes the asset stream even when parsing fails; the file is read as
        // UTF-8.
        try (Reader reader = new InputStreamReader(context.getAssets().open(sStoreDataFile), "UTF-8")) {
            // Gson returns null for empty input, which the null check below also catches.
            sStore = new Gson().fromJson(reader, Store.class);
        } catch (IOException | JsonParseException e) {
            // A read or parse failure leaves sStore null, which leads to the error branch.
            e.printStackTrace();
        }
        if (sStore == null) {
            mView.hideProgress();
            mView.showError();
            return;
        }
        // The splash path is handed over before the recreate so the view can keep showing it until
        // the content is loaded.
        mView.setSplash(sStore.getSplashScreen());
        // The next parseJson call takes the early branch above because sStore is now set.
        mView.recreateView();
    }

    public void addFragment(FragmentManager fragmentManager, Fragment fragment) {
        // add puts the fragment on top of any already in the frame; the commit runs later, not at
        // once.
        fragmentManager.beginTransaction().add(R.id.store_content_frame_layout, fragment).commit();
    }

    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment) {
        // replace removes the fragments in the frame before adding this one.
        fragmentManager.beginTransaction().replace(R.id.store_content_frame_layout, fragment).commit();
    }
}
