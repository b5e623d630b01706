/*
 * Backs the contacts ListView with three lists. contacts is the caller's full list, shownContacts
 * holds those passing the name filter in row order, and selectedContacts holds the checked rows.
 * Every change ends in notifyDataSetChanged so the ListView binds its rows again. Row positions
 * and ids always index shownContacts. The filter matches on a background thread and swaps
 * shownContacts on the main thread, trims the selection and reports the count through the
 * presenter. Check boxes show only between startSelection and cancelSelection.
 */
package com.app.gestorsimcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.app.gestorsimcard.model.Contact;

import java.util.ArrayList;

/**
 * The rows of the contacts list, with a filter by name and a selection of
 * rows.
 */
public class ContactsAdapter extends BaseAdapter implements Filterable {

	/**
	 * The context used to inflate the rows.
	 */
	private Context context;

	/**
	 * The layout of a row.
	 */
	private int layout;

	/**
	 * All the contacts.
	 */
	private ArrayList<Contact> contacts;

	/**
	 * The contacts that pass the filter, in the order of the rows.
	 */
	private ArrayList<Contact> shownContacts;

	/**
	 * The selected contacts.
	 */
	private ArrayList<Contact> selectedContacts = new ArrayList<Contact>();

	/**
	 * Whether the rows show their check boxes.
	 */
	private boolean selecting;

	/**
	 * The presenter that receives the count of each filtering.
	 */
	private ContactPresenter presenter;

	/**
	 * The filter that keeps the contacts whose name contains the text,
	 * ignoring case.
	 */
	private Filter nameFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence text) {
			// Matching is lowercase containment, so "aNA" becomes "ana" and matches "Ana" and
			// "Mariana". An empty text matches every contact.
			String query = text.toString().toLowerCase();
			ArrayList<Contact> found = new ArrayList<Contact>();
			// The loop runs over a copy of the list taken when it starts, not over the live list
			// that the main thread may change.
			for (Contact contact : new ArrayList<Contact>(contacts)) {
				if (contact.getName().toLowerCase().contains(query))
					found.add(contact);
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence text, FilterResults results) {
			// publishResults runs on the main thread, so the shown list is replaced only where the
			// rows read it.
			shownContacts = (ArrayList<Contact>) results.values;
			// Contacts hidden by the filter are dropped from the selection, so
			// removeSelectedContacts deletes only rows the user can see.
			selectedContacts.retainAll(shownContacts);
			notifyDataSetChanged();
			// setPresenter must have been called before the first filtering.
			presenter.showTotal(results.count);
		}
	};

	public ContactsAdapter(Context context, int layout,
			ArrayList<Contact> contacts) {
		this.context = context;
		this.layout = layout;
		// selectedContacts is already created by its field initializer at this point, so the clear
		// inside setContacts works.
		setContacts(contacts);
	}

	public void setPresenter(ContactPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * Show the given contacts, all of them.
	 *
	 * @param contacts The new contacts.
	 */
	public void setContacts(ArrayList<Contact> contacts) {
		// The caller's list is kept, not copied, so addContact and removeContact also change it.
		// shownContacts is a copy so filtering never alters it.
		this.contacts = contacts;
		shownContacts = new ArrayList<Contact>(contacts);
		selectedContacts.clear();
		notifyDataSetChanged();
	}

	/**
	 * @return all the contacts, shown or not.
	 */
	public ArrayList<Contact> getContacts() {
		return contacts;
	}

	/**
	 * @param position The position of a row.
	 * @return the contact of that row.
	 */
	public Contact getContact(int position) {
		// With a filter active, position 0 is the first match, not the first contact.
		return shownContacts.get(position);
	}

	/**
	 * Add a contact at the end of the list.
	 *
	 * @param contact The new contact.
	 */
	public void addContact(Contact contact) {
		contacts.add(contact);
		// The new contact is shown even if it does not match the active filter.
		shownContacts.add(contact);
		notifyDataSetChanged();
	}

	/**
	 * Remove a contact from the list.
	 *
	 * @param contact The contact to remove.
	 */
	public void removeContact(Contact contact) {
		// Contact does not override equals, so removal needs the very same object, not one with
		// equal fields.
		contacts.remove(contact);
		shownContacts.remove(contact);
		selectedContacts.remove(contact);
		notifyDataSetChanged();
	}

	/**
	 * Remove the selected contacts from the list.
	 */
	public void removeSelectedContacts() {
		contacts.removeAll(selectedContacts);
		shownContacts.removeAll(selectedContacts);
		selectedContacts.clear();
		notifyDataSetChanged();
	}

	/**
	 * @param name A name.
	 * @return whether a contact has that name, ignoring case.
	 */
	public boolean containsName(String name) {
		for (Contact contact : contacts) {
			// Checks all contacts, hidden or not. For example, "ANA" matches "Ana".
			if (contact.getName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * Show the contacts' current values.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Show a check box on each row.
	 */
	public void startSelection() {
		selecting = true;
		notifyDataSetChanged();
	}

	public boolean isSelecting() {
		return selecting;
	}

	/**
	 * Hide the check boxes and forget the selection.
	 */
	public void cancelSelection() {
		selecting = false;
		selectNone();
	}

	/**
	 * Select every row shown.
	 */
	public void selectAll() {
		// A new list replaces the old one. Row listeners read the field, so they use this new
		// list.
		selectedContacts = new ArrayList<Contact>(shownContacts);
		notifyDataSetChanged();
	}

	/**
	 * Select no row.
	 */
	public void selectNone() {
		selectedContacts.clear();
		notifyDataSetChanged();
	}

	/**
	 * @return the positions of the selected rows.
	 */
	public ArrayList<Integer> getSelectedPositions() {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < shownContacts.size(); i++) {
			// This costs shownContacts times selectedContacts comparisons, matched by identity.
			if (selectedContacts.contains(shownContacts.get(i)))
				positions.add(i);
		}
		return positions;
	}

	@Override
	public int getCount() {
		return shownContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the same contact gets another id when the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row keeps its old texts, check state and listener, so every one is set again
		// below.
		if (row == null)
			row = LayoutInflater.from(context).inflate(layout, parent, false);
		final Contact contact = shownContacts.get(position);
		((TextView) row.findViewById(R.id.txtName)).setText(contact.getName());
		((TextView) row.findViewById(R.id.txtNumber)).setText(contact.getNumber());
		CheckBox check = row.findViewById(R.id.chkSelect);
		check.setVisibility(selecting ? View.VISIBLE : View.GONE);
		check.setChecked(selectedContacts.contains(contact));
		// The listener is replaced on every bind, so a recycled row never changes the selection of
		// the contact it showed before.
		check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// CheckBox toggles its state before calling the listener, so isChecked is the new
				// state.
				if (((CheckBox) v).isChecked())
					selectedContacts.add(contact);
				else
					selectedContacts.remove(contact);
			}
		});
		return row;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}
}
