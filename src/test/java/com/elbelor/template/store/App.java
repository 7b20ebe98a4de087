/*
 * Loads a test store from the shipped data file with one text replacement and puts it straight
 * into MainPresenter's static field, emptying the basket. It also starts MainActivity, runs the
 * main looper until idle, clicks views and reads the visible texts of a view tree, so tests can
 * drive a screen and compare what it shows.
 */
package com.elbelor.template.store;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbelor.template.store.models.Store;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.ui.MainActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * For tests: the shipped store data with one change, loaded as the app's store, and an empty
 * basket.
 */
public final class App {

    /**
     * The path is relative to the working directory; replace changes every occurrence of from, not
     * only the first.
     */
    public static void load(String from, String to) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("src/main/assets/store.json")), StandardCharsets.UTF_8);
        setStore(new Gson().fromJson(json.replace(from, to), Store.class));
    }

    /**
     * Writes MainPresenter's private static field by reflection, skipping the file read in
     * parseJson.
     */
    public static void setStore(Store store) throws Exception {
        Field field = MainPresenter.class.getDeclaredField("sStore");
        field.setAccessible(true);
        field.set(null, store);
        // Clears the basket too, so items from one test do not show in the next.
        MainPresenter.getBasket().getBasketItems().clear();
    }

    /** Starts MainActivity on the shipped store data with one change. */
    public static ActivityController<MainActivity> start(String from, String to) throws Exception {
        // The store is set first, so parseJson finds it and takes its early branch.
        load(from, to);
        return idle(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * Runs everything queued on the main looper, such as posted work or a recreate, before
     * returning.
     */
    public static <T> T idle(T any) {
        shadowOf(getMainLooper()).idle();
        return any;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles so that what the click posted has run before the test reads the screen.
        idle(activity);
    }

    /** The texts that a view shows, each followed by "|". */
    public static String text(View view) {
        // A hidden view hides all its children too, so nothing below it is read.
        if (!view.isShown()) {
            return "";
        }
        // Empty TextViews add nothing; a title "Shop" and a button "Order" give "Shop|Order|".
        String text = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "|" : "";
        // Children are read depth first in child order; for a view that is not a ViewGroup the
        // loop does not run.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // False also when the id is not in the current layout.
        return view != null && view.isShown();
    }
}
