/*
 * Deletes every row on the SIM card in the background. It reads the rows afresh, deletes each one
 * by its name and number, and adds up the counts the provider reports. The total goes to the
 * presenter on the main thread. The list itself is not touched here; the presenter decides what to
 * show.
 */
package com.app.gestorsimcard.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.gestorsimcard.ContactDao;
import com.app.gestorsimcard.ContactPresenter;
import com.app.gestorsimcard.model.Contact;

/**
 * Deletes every contact on the SIM card.
 */
public class DeleteAllContactsTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * The activity whose resolver reaches the SIM card.
	 */
	private Activity activity;

	/**
	 * The presenter that is told how many contacts were deleted.
	 */
	private ContactPresenter presenter;

	/**
	 * @param count The number of contacts in the list when the user
	 *            confirmed; the task deletes all those on the SIM card.
	 */
	public DeleteAllContactsTask(Activity activity, ContactPresenter presenter,
			int count) {
		this.activity = activity;
		this.presenter = presenter;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ContactDao cDao = new ContactDao(activity.getContentResolver());
		int deleted = 0;
		// The rows come from the SIM as it is now, not from the list the user saw.
		for (Contact contact : cDao.getContacts()) {
			deleted += cDao.deleteContact(contact);
		}
		return deleted;
	}

	@Override
	protected void onPostExecute(Integer deleted) {
		// onPostExecute runs on the main thread, so the presenter may touch views.
		presenter.onContactsDeleted(deleted);
	}
}
