/*
 * Passes results from the adapter's filter and the background tasks on to ContactsListFragment, so
 * tasks and the adapter hold no reference to the fragment. Each method forwards a single call. The
 * fragment given to the constructor must outlive the tasks that report to it.
 */
package com.app.gestorsimcard;

import com.app.gestorsimcard.contacts.ContactsListFragment;
import com.app.gestorsimcard.model.Contact;

import java.util.ArrayList;

/**
 * Hands the results of the tasks and of the adapter to the contacts list.
 */
public class ContactPresenter {

	/**
	 * The fragment that shows the results.
	 */
	private ContactsListFragment fragment;

	public ContactPresenter(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Show the given contacts in the list.
	 *
	 * @param contacts The contacts read from the SIM card.
	 */
	public void setContacts(ArrayList<Contact> contacts) {
		fragment.setContacts(contacts);
	}

	/**
	 * Tell the list that contacts were deleted.
	 *
	 * @param countDeleted The number of contacts deleted.
	 */
	public void onContactsDeleted(int countDeleted) {
		fragment.onContactsDeleted(countDeleted);
	}

	/**
	 * Show the number of contacts in the list.
	 *
	 * @param total The number of contacts shown.
	 */
	public void showTotal(int total) {
		fragment.showTotal(total);
	}

	/**
	 * Load the contacts from the SIM card again.
	 */
	public void loadContacts() {
		// ImportContactsTask calls this after writing, so the list is rebuilt from the SIM instead
		// of being patched in the adapter.
		fragment.loadContacts();
	}
}
