/*
 * Lists the store's contacts from the loaded store, one text row per entry in data order.
 */
package com.elbelor.template.store.ui.contacts;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.elbelor.template.store.models.StoreCommunicats;
import com.elbelor.template.store.presenters.MainPresenter;

/**
 * The store's contacts, one a row.
 */
public class ContactsFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The activity exists by this point, so getActivity can give the adapter its context.
        super.onActivityCreated(savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        // A store or contact list that is null makes this loop throw NullPointerException.
        for (StoreCommunicats communicat : MainPresenter.getStore().getStoreCommunicats()) {
            adapter.add(communicat.getContact());
        }
        // The list is filled once here; later changes to the store do not show.
        setListAdapter(adapter);
    }
}
