/*
 * One contact entry of the store, read from the data by Gson and shown as text.
 */
package com.elbelor.template.store.models;

/**
 * One way to reach the store: a phone number, a mail address or a street address.
 */
public class StoreCommunicats {

    /**
     * Shown unchanged as one row of ContactsFragment.
     */
    private String contact;

    public String getContact() {
        return contact;
    }
}
