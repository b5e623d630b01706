/*
 * Drives the app through its UI under Robolectric against an in-memory SimCardProvider registered
 * for the icc authority. It checks both the provider's rows and the ListView. Each test calls
 * start first, which seeds the provider and launches MainActivity. Every interaction helper idles
 * the main looper afterwards, so queued task results and dialogs are handled before the asserts.
 * AsyncTask work runs inline, so after a click and an idle the SIM and the list have settled.
 */
package com.app.gestorsimcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
		// doInBackground runs on the calling thread instead of a pool. Its onPostExecute is still
		// posted to the main looper, which idle drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		sim = Robolectric.setupContentProvider(SimCardProvider.class, "icc");
		// Arguments come as name and number pairs; an odd count throws on the last name.
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			ContentValues values = new ContentValues();
			values.put("tag", namesAndNumbers[i]);
			values.put("number", namesAndNumbers[i + 1]);
			sim.insert(Uri.parse("content://icc/adn"), values);
		}
		// setup creates, starts and resumes the activity, which adds the fragment and starts the
		// load that idle finishes.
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
		cursor.close();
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
		// This gives the dialog shown last even if it was dismissed, so tests use isShowing to
		// tell whether it stayed open.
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
		// Position and id are both the row index, as getItemId returns the position. getChildAt
		// needs the row to be laid out.
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Items are matched by id, not by position, so menu order does not matter. If no item
		// matches, nothing is picked.
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (((MenuItem) menu.getListView().getItemAtPosition(i)).getItemId() == item)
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
	@Test
	public void listsTheSimContactsWithTheirTotal() {
		start("Ana", "111", "Luis", "222");
		assertEquals(Arrays.asList("Ana", "Luis"), listedNames());
		assertEquals("Total 2 contactos", text(R.id.txtTotal));
		assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void opensAboutFromTheMenu() {
		start();
		menu(R.id.action_about);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		ViewGroup content = Robolectric.buildActivity(AboutActivity.class, intent).setup().get()
				.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Gestor SIM\n"));
	}

	@Test
	public void addsAContact() {
		start("Ana", "111", "Luis", "222");
		menu(R.id.opt_add);
		fill("Eva", "333 44 55");
		// The SIM is expected to get the number without spaces: "333 44 55" is stored as 3334455.
		assertEquals(Arrays.asList("Ana 111", "Luis 222", "Eva 3334455"), simRows());
		assertEquals(Arrays.asList("Ana", "Luis", "Eva"), listedNames());
		assertEquals("Total 3 contactos", text(R.id.txtTotal));
		// Editing the new row proves it can be found on the SIM by the name and number stored
		// there.
		contextItem(2, R.id.ctxModify);
		fill("Eva", "3");
		assertEquals(Arrays.asList("Ana 111", "Luis 222", "Eva 3"), simRows());
	}

	@Test
	public void editsAContactFromItsContextMenu() {
		start("Ana", "111", "Luis", "222");
		contextItem(1, R.id.ctxModify);
		assertEquals("Luis", ((EditText) dialog().findViewById(R.id.txtAddName)).getText().toString());
		fill("Luisa", "2 22");
		assertEquals(Arrays.asList("Ana 111", "Luisa 222"), simRows());
		assertEquals(Arrays.asList("Ana", "Luisa"), listedNames());
	}

	@Test
	public void deletesAContactFromItsContextMenu() {
		start("Ana", "111", "Luis", "222");
		contextItem(0, R.id.ctxDelete);
		ok();
		assertEquals(Arrays.asList("Luis 222"), simRows());
		assertEquals(Arrays.asList("Luis"), listedNames());
		assertEquals("Total 1 contactos", text(R.id.txtTotal));
	}

	@Test
	public void dialogsRefuseEmptyFieldsAndExistingNames() {
		start("Ana", "111", "Luis", "222");
		menu(R.id.opt_add);
		fill("", "333");
		assertTrue(dialog().isShowing());
		fill("Eva", "");
		assertTrue(dialog().isShowing());
		// "ANA" is refused because "Ana" already exists when case is ignored, and the dialog stays
		// open.
		fill("ANA", "333");
		assertTrue(dialog().isShowing());
		assertEquals(activity.getString(R.string.strContactExisted), ShadowToast.getTextOfLatestToast());
		contextItem(0, R.id.ctxModify);
		// Renaming Ana to "luis" is refused too, and neither SIM row changes.
		fill("luis", "111");
		assertEquals(activity.getString(R.string.strContactExisted), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Ana 111", "Luis 222"), simRows());
	}
	@Test
	public void searchFiltersByNameAndClosingRestoresTheList() {
		start("Ana", "111", "Luis", "222", "Mariana", "333");
		menu(R.id.opt_search);
		assertEquals(View.GONE, activity.findViewById(R.id.txtTotal).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSearchQuery).getVisibility());
		((EditText) activity.findViewById(R.id.txtSearchQuery)).setText("aNA");
		// The filter publishes through the main looper, so the list changes only after this idle.
		idle();
		// "aNA" matches Ana and Mariana by lowercase containment, but not Luis.
		assertEquals(Arrays.asList("Ana", "Mariana"), listedNames());
		assertEquals("Total 2 contactos", text(R.id.txtTotal));
		click(R.id.btnCloseSearch);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txtTotal).getVisibility());
		assertEquals(Arrays.asList("Ana", "Luis", "Mariana"), listedNames());
		assertEquals("Total 3 contactos", text(R.id.txtTotal));
	}

	@Test
	public void deletesTheRowsSelectedByTheirCheckBoxes() {
		start("Ana", "111", "Luis", "222", "Eva", "333");
		menu(R.id.opt_select);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relSelectionMenu).getVisibility());
		ListView list = activity.findViewById(R.id.listContacts);
		// A click on a check box toggles it and runs the adapter's listener. Rows 0 and 2 are Ana
		// and Eva.
		list.getChildAt(0).findViewById(R.id.chkSelect).performClick();
		list.getChildAt(2).findViewById(R.id.chkSelect).performClick();
		click(R.id.btnDelSelected);
		assertEquals(Arrays.asList("Luis 222"), simRows());
		assertEquals(Arrays.asList("Luis"), listedNames());
		assertEquals("Total 1 contactos", text(R.id.txtTotal));
		click(R.id.btnSelectAll);
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.chkSelect)).isChecked());
		click(R.id.btnSelectNone);
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.chkSelect)).isChecked());
		click(R.id.btnCancel);
		assertEquals(View.GONE, activity.findViewById(R.id.relSelectionMenu).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.chkSelect).getVisibility());
	}

	@Test
	public void deletesAllContacts() {
		start("Ana", "111", "Luis", "222");
		menu(R.id.opt_delAll);
		ok();
		assertEquals(new ArrayList<String>(), simRows());
		assertEquals(new ArrayList<String>(), listedNames());
		assertEquals("Total 0 contactos", text(R.id.txtTotal));
	}

	@Test
	public void exportsThenImportsTheContacts() throws Exception {
		// Storage must be mounted before the export. refusesExportAndImportWithoutFiles shows the
		// export is refused otherwise.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start("Ana", "111", "Luis", "222");
		File root = Environment.getExternalStorageDirectory();
		menu(R.id.opt_imex);
		// In the import/export dialog, item 1 exports and item 0 imports.
		pick(1);
		ok();
		menu(R.id.opt_imex);
		pick(1);
		ok();
		// A second export is expected to take the next number instead of overwriting
		// SimContactos0000.vcf.
		assertTrue(new File(root, "SimContactos0001.vcf").exists());
		String[] lines = new String(java.nio.file.Files.readAllBytes(
				new File(root, "SimContactos0000.vcf").toPath())).split("\r\n");
		assertEquals(Arrays.asList("BEGIN:VCARD", "VERSION:2.1", "N:Ana", "FN:Ana", "TEL:111",
				"END:VCARD"), Arrays.asList(lines).subList(0, 6));
		// This leaves one file, so pick(0) in the file list below takes SimContactos0000.vcf.
		new File(root, "SimContactos0001.vcf").delete();
		menu(R.id.opt_delAll);
		ok();
		menu(R.id.opt_imex);
		pick(0);
		pick(0);
		ok();
		assertEquals(Arrays.asList("Ana 111", "Luis 222"), simRows());
		assertEquals(Arrays.asList("Ana", "Luis"), listedNames());
	}

	@Test
	public void refusesExportAndImportWithoutFiles() {
		start("Ana", "111");
		menu(R.id.opt_imex);
		// Robolectric's storage is not mounted by default, so the export is refused with the
		// locked message.
		pick(1);
		assertEquals(activity.getString(R.string.strExportFailed_locked), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		menu(R.id.opt_imex);
		pick(0);
		assertEquals(activity.getString(R.string.strNothingToImport), ShadowToast.getTextOfLatestToast());
	}
}
