package com.app.gestorsimcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import sim.SimCardProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The SIM stand-in of the test. */
	private SimCardProvider sim;

	/** The started app. */
	private MainActivity activity;

	/** Registers the SIM stand-in with the given names and numbers, then starts the app. */
	private void start(String... namesAndNumbers) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		sim = Robolectric.setupContentProvider(SimCardProvider.class, "icc");
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			ContentValues values = new ContentValues();
			values.put("tag", namesAndNumbers[i]);
			values.put("number", namesAndNumbers[i + 1]);
			sim.insert(Uri.parse("content://icc/adn"), values);
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** @return the SIM's rows as "name number", in order. */
	private ArrayList<String> simRows() {
		ArrayList<String> rows = new ArrayList<String>();
		Cursor cursor = sim.query(Uri.parse("content://icc/adn"), null, null, null, null);
		while (cursor.moveToNext())
			rows.add(cursor.getString(1) + " " + cursor.getString(2));
		return rows;
	}

	/** @return the names in the list's rows, in order. */
	private ArrayList<String> listedNames() {
		ListView list = activity.findViewById(R.id.listContacts);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((com.app.gestorsimcard.model.Contact) list.getAdapter().getItem(i)).getName());
		return names;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	private AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Clicks the positive button of the dialog shown last. */
	private void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks an item of the list dialog shown last. */
	private void pick(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
	}

	/** Fills and confirms the add or edit dialog shown last. */
	private void fill(String name, String number) {
		((EditText) dialog().findViewById(R.id.txtAddName)).setText(name);
		((EditText) dialog().findViewById(R.id.txtAddNumber)).setText(number);
		ok();
	}

	/** Taps a row, then picks an item of its context menu. */
	private void contextItem(int row, int item) {
		ListView list = activity.findViewById(R.id.listContacts);
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.app_name).length() > 0, true);
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (menu.getListView().getItemIdAtPosition(i) == item)
				pick(i);
		}
	}

	@Test
	public void startsOnAnEmptySimWithTitleAndTotal() {
		start();
		assertEquals("Contactos SIM", activity.getTitle().toString());
		assertEquals("Total 0 contactos", text(R.id.txtTotal));
		assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.listContacts).getVisibility());
	}
}
