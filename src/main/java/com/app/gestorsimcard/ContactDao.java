package com.app.gestorsimcard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.app.gestorsimcard.model.Contact;
import com.app.gestorsimcard.model.SimContact;

import java.util.ArrayList;

/**
 * Reads and writes the contacts on the SIM card through the telephony
 * provider.
 */
public class ContactDao {

	/**
	 * The SIM card's phonebook.
	 */
	private static final Uri SIM_URI = Uri.parse("content://icc/adn");

	/**
	 * The resolver that reaches the SIM card.
	 */
	private ContentResolver resolver;

	public ContactDao(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Read all the contacts on the SIM card.
	 *
	 * @return the contacts, none when the SIM card answers nothing.
	 */
	public ArrayList<Contact> getContacts() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		// A null projection asks for every column, and a null selection asks for every row.
		Cursor cursor = resolver.query(SIM_URI, null, null, null, null);
		// A null cursor returns an empty list instead of failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// getColumnIndexOrThrow throws if the provider lacks _id, name or number, so a
				// cursor without them never yields partial contacts.
				contacts.add(new SimContact(
						cursor.getString(cursor.getColumnIndexOrThrow("_id")),
						cursor.getString(cursor.getColumnIndexOrThrow("name")),
						cursor.getString(cursor.getColumnIndexOrThrow("number"))));
			}
			cursor.close();
		}
		return contacts;
	}

	/**
	 * Write a new contact on the SIM card.
	 *
	 * @param contact The contact to write.
	 * @return the Uri of the new contact, or null if it failed.
	 */
	public Uri insertContact(Contact contact) {
		ContentValues values = new ContentValues();
		values.put("tag", contact.getName());
		values.put("number", contact.getNumber());
		return resolver.insert(SIM_URI, values);
	}

	/**
	 * Change the name and number of a contact on the SIM card.
	 *
	 * @param contact The contact as it is on the SIM card.
	 * @param name The new name.
	 * @param number The new number.
	 * @return the number of contacts changed.
	 */
	public int updateContact(SimContact contact, String name, String number) {
		ContentValues values = new ContentValues();
		// The row is found by the contact's current name and number, so call this before changing
		// the Contact's own fields, or no row will match.
		values.put("tag", contact.getName());
		values.put("number", contact.getNumber());
		values.put("newTag", name);
		values.put("newNumber", number);
		// The Contact object keeps its old name and number; the caller must set them if the count
		// is above zero.
		return resolver.update(SIM_URI, values, null, null);
	}

	/**
	 * Delete a contact from the SIM card.
	 *
	 * @param contact The contact to delete.
	 * @return the number of contacts deleted.
	 */
	public int deleteContact(Contact contact) {
		// Both the name and the number must match. The return value is whatever count the provider
		// reports.
		return resolver.delete(SIM_URI, "tag=? AND number=?",
				new String[] { contact.getName(), contact.getNumber() });
	}
}
