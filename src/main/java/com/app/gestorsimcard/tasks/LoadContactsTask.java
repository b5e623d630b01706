/*
 * Reads all SIM contacts in the background through ContactDao and hands the list to the presenter
 * on the main thread. A SIM with no rows, or one that returns no cursor, gives an empty list
 * rather than null.
 */
package com.app.gestorsimcard.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.gestorsimcard.ContactDao;
import com.app.gestorsimcard.ContactPresenter;
import com.app.gestorsimcard.model.Contact;

import java.util.ArrayList;

/**
 * Reads all the contacts on the SIM card and shows them in the list.
 */
public class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<Contact>> {

	/**
	 * The activity whose resolver reaches the SIM card.
	 */
	private Activity activity;

	/**
	 * The presenter that receives the contacts.
	 */
	private ContactPresenter presenter;

	public LoadContactsTask(Activity activity, ContactPresenter presenter) {
		this.activity = activity;
		this.presenter = presenter;
	}

	@Override
	protected ArrayList<Contact> doInBackground(Void... params) {
		return new ContactDao(activity.getContentResolver()).getContacts();
	}

	@Override
	protected void onPostExecute(ArrayList<Contact> contacts) {
		// The presenter passes the list to the fragment; this is the only path by which a load
		// reaches the screen.
		presenter.setContacts(contacts);
	}
}
