/*
 * Writes a list of contacts to one file as vCard 2.1 records in the background, then shows a toast
 * on the main thread. The toast gives either the count and the path, or the failure. Only the name
 * and the number of each contact are written. Any IOException turns into a false result, not a
 * crash.
 */
package com.app.gestorsimcard.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.gestorsimcard.ContactPresenter;
import com.app.gestorsimcard.model.Contact;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes the contacts to a file as vCards.
 */
public class ExportContactsTask extends AsyncTask<Object, Void, Boolean> {

	/**
	 * The activity that shows the result.
	 */
	private Activity activity;

	/**
	 * The contacts to write.
	 */
	private ArrayList<Contact> contacts;

	/**
	 * The path of the file to write.
	 */
	private String path;

	public ExportContactsTask(Activity activity, ContactPresenter presenter,
			ArrayList<Contact> contacts, String path) {
		this.activity = activity;
		// The copy keeps what is written, and the count in the toast, from changing if the
		// caller's list changes meanwhile.
		this.contacts = new ArrayList<Contact>(contacts);
		this.path = path;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// FileWriter replaces an existing file, uses the platform's default charset, and is closed
		// by try-with-resources even on failure.
		try (Writer writer = new FileWriter(path)) {
			for (Contact contact : contacts) {
				// Each card ends its lines with CRLF and puts the name in both N and FN. Ana with
				// 111 gives BEGIN:VCARD, VERSION:2.1, N:Ana, FN:Ana, TEL:111, END:VCARD.
				writer.write("BEGIN:VCARD\r\nVERSION:2.1\r\nN:" + contact.getName()
						+ "\r\nFN:" + contact.getName() + "\r\nTEL:"
						+ contact.getNumber() + "\r\nEND:VCARD\r\n");
			}
			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean written) {
		String message = written ? contacts.size() + " contactos exportados a '"
				+ path + "'" : "No se pudo escribir '" + path + "'";
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
