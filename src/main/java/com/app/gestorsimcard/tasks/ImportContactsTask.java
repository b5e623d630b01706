/*
 * Reads vCards from one file line by line in the background and inserts each complete card on the
 * SIM. A card is complete if it has an FN and a TEL. Name and number are reset at every
 * BEGIN:VCARD and written at END:VCARD. The count of successful inserts, or -1 if the file could
 * not be read, goes to a toast. The presenter then reloads the list from the SIM.
 */
package com.app.gestorsimcard.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.gestorsimcard.ContactDao;
import com.app.gestorsimcard.ContactPresenter;
import com.app.gestorsimcard.model.Contact;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the vCards of a file and writes their contacts on the SIM card.
 */
public class ImportContactsTask extends AsyncTask<String, Void, Integer> {

	/**
	 * The activity whose resolver reaches the SIM card.
	 */
	private Activity activity;

	/**
	 * The presenter that reloads the list.
	 */
	private ContactPresenter presenter;

	public ImportContactsTask(Activity activity, ContactPresenter presenter) {
		this.activity = activity;
		this.presenter = presenter;
	}

	/**
	 * @param paths The path of the file, first.
	 * @return the number of contacts written on the SIM card, or -1 if the
	 *         file could not be read.
	 */
	@Override
	protected Integer doInBackground(String... paths) {
		ContactDao cDao = new ContactDao(activity.getContentResolver());
		int imported = 0;
		// Only the first path is read; an empty array throws.
		try (BufferedReader reader = new BufferedReader(new FileReader(paths[0]))) {
			String name = null;
			String number = null;
			String line;
			while ((line = reader.readLine()) != null) {
				// The value is everything after the first colon, trimmed. TEL;CELL:111 gives 111.
				// A line without a colon gives the whole line, since indexOf returns -1.
				String value = line.substring(line.indexOf(':') + 1).trim();
				if (line.startsWith("BEGIN:VCARD")) {
					name = null;
					number = null;
				}
				else if (line.startsWith("FN:")) {
					name = value;
				}
				else if (line.startsWith("TEL") && number == null) {
					number = value;
				}
				else if (line.startsWith("END:VCARD") && name != null
						&& number != null
						&& cDao.insertContact(new Contact("", name, number)) != null) {
					imported++;
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return imported;
	}

	@Override
	protected void onPostExecute(Integer imported) {
		String message = imported < 0 ? "No se pudo leer el archivo"
				: imported + " contactos importados";
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		// The list reloads even after a failure, so it always shows the SIM as it is.
		presenter.loadContacts();
	}
}
