/*
 * Stand-in for the SIM card, a device: the phonebook that Android's telephony
 * provider serves at content://icc/adn. It keeps its rows in memory. The app
 * does not declare it; the host registers it for the authority "icc", as in
 * Robolectric.setupContentProvider(SimCardProvider.class, "icc").
 */
package sim;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The SIM card's phonebook: rows of id, name and number.
 */
public class SimCardProvider extends ContentProvider {

	/**
	 * The rows on the card: each an id, a name and a number.
	 */
	private final ArrayList<String[]> rows = new ArrayList<String[]>();

	/**
	 * The id of the next row written.
	 */
	private int nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * @return every row, with the columns _id, name and number.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "number" });
		for (String[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	/**
	 * Write a row from the values tag and number.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// Insert always succeeds here and returns a Uri. A real SIM phonebook has limited room,
		// and the telephony provider returns null when a write fails.
		String id = String.valueOf(nextId++);
		rows.add(new String[] { id, values.getAsString("tag"), values.getAsString("number") });
		return ContentUris.withAppendedId(uri, Long.parseLong(id));
	}

	/**
	 * Change the rows named by the values tag and number to newTag and
	 * newNumber.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int changed = 0;
		for (String[] row : find(values.getAsString("tag"), values.getAsString("number"))) {
			row[1] = values.getAsString("newTag");
			row[2] = values.getAsString("newNumber");
			changed++;
		}
		return changed;
	}

	/**
	 * Delete the rows named by the selection "tag=? AND number=?" and its
	 * arguments.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		ArrayList<String[]> found = find(selectionArgs[0], selectionArgs[1]);
		rows.removeAll(found);
		return found.size();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * @return the rows with that name and number.
	 */
	private ArrayList<String[]> find(String name, String number) {
		ArrayList<String[]> found = new ArrayList<String[]>();
		for (String[] row : rows) {
			if (row[1].equals(name) && row[2].equals(number))
				found.add(row);
		}
		return found;
	}
}
