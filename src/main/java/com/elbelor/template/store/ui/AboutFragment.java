/*
 * Shows the store's logo as a circle, its name and its about text, all read from the store loaded
 * in MainPresenter when the view is made.
 */
package com.elbelor.template.store.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbelor.template.store.models.Store;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.utils.ImageLoader;
import com.elbelor.template.store.view.R;

/**
 * About the store: its logo, name and the text that the store data gives.
 */
public class AboutFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // The store must be loaded before this fragment is shown; a null store makes the calls
        // below throw NullPointerException.
        Store store = MainPresenter.getStore();
        // The logo is cropped to a circle; the placeholder color is shown when the file cannot be
        // opened.
        ImageLoader.loadImageWithPlaceholderCircle(getActivity(), getString(R.string.file_assets_path) + store.getStoreLogo(),
                view.findViewById(R.id.fragment_about_image_view_logo));
        ((TextView) view.findViewById(R.id.fragment_about_text_view_store_name)).setText(store.getStoreName());
        ((TextView) view.findViewById(R.id.fragment_about_text_view_about)).setText(store.getStoreAbout());
        // The texts are set once here; a later change to the store data does not update them.
        return view;
    }
}
