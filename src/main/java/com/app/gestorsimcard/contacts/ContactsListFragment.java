package com.app.gestorsimcard.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.gestorsimcard.AboutActivity;
import com.app.gestorsimcard.ContactDao;
import com.app.gestorsimcard.ContactPresenter;
import com.app.gestorsimcard.ContactsAdapter;
import com.app.gestorsimcard.R;
import com.app.gestorsimcard.model.Contact;
import com.app.gestorsimcard.model.SimContact;
import com.app.gestorsimcard.tasks.DeleteAllContactsTask;
import com.app.gestorsimcard.tasks.ExportContactsTask;
import com.app.gestorsimcard.tasks.ImportContactsTask;
import com.app.gestorsimcard.tasks.LoadContactsTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ContactsListFragment extends BaseFragment {

	/**
	 * The presenter for this fragment.
	 */
	ContactPresenter presenter;

	/**
	 * The adapter for this fragment.
	 */
	ContactsAdapter adapter;

	/**
	 * The view that holds the list of contacts.
	 */
	ListView contactList;

	/**
	 * The layout for the contact selection menu.
	 */
	RelativeLayout selectionMenu;

	/**
	 * The top button of the selection menu that let the user select all the
	 * contacts in the list.
	 */
	Button selectAllButton;

	/**
	 * The top button of the selection menu that let the user un-select all the
	 * contacts in the list.
	 */
	Button selectNoneButton;

	/**
	 * The top button of the selection menu that let the user cancel the
	 * selection of contacts.
	 */
	Button cancelButton;

	/**
	 * The top button of the selection menu that let the user delete all the
	 * selected contacts in the list.
	 */
	Button deleteSelectedButton;

	/**
	 * The text view that show the number of contacts in the list.
	 */
	TextView totalText;

	/**
	 * The edit text used to write the text of the search.
	 */
	EditText searchEditText;

	/**
	 * The button used to close the search bar.
	 */
	Button closeSearchButton;

	TextView emptyText;

	AdView adView;

	/**
	 * The listener for clicks on contacts in the contact list. Open the context
	 * menu.
	 */
	public OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// A plain tap opens the same context menu as a long press. This relies on
			// registerForContextMenu(contactList) in onCreateView.
			contactList.showContextMenuForChild(view);

		}

	};

	/**
	 * The text watcher used to filter the list with the text in the search bar.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			// The adapter is filtered on every keystroke with the full current text.
			adapter.getFilter().filter(text);
		}
	};

	/**
	 * The listener that closes the search bar when the close button is
	 * pressed(the button is the one glued to the searchbar)
	 */
	private OnClickListener closeSearchListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			hideSearchBar();
		}
	};

	/**
	 * The listener that select all contacts in the list when the select all
	 * button is pressed
	 */
	private OnClickListener selectAllListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			adapter.selectAll();
		}
	};

	/**
	 * The listener that un-select all contacts in the list when the select
	 * none button is pressed
	 */
	private OnClickListener selectNoneListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			adapter.selectNone();
		}
	};

	/**
	 * The listener that cancel the selection of contacts when the cancel button
	 * is pressed
	 */
	private OnClickListener cancelSelectionListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The selection bar is hidden along with leaving selection mode, matching the
			// opt_select toggle.
			selectionMenu.setVisibility(View.GONE);
			adapter.cancelSelection();
		}
	};

	/**
	 * The listener that delete all the selected contacts when the delete button
	 * is pressed.
	 */
	private OnClickListener deleteSelectedListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ContactDao cDao = new ContactDao(getActivity()
					.getContentResolver());
			// This counts each deleteContact call that removed a row. If one throws, the earlier
			// deletions stay done, the adapter is left unchanged and the toast below still
			// reports the partial count.
			int deletedCount = 0;

			try {
				for (int i = 0; i < adapter.getSelectedPositions()
						.size(); i++) {
					if (cDao.deleteContact(adapter
							.getContact(adapter.getSelectedPositions()
									.get(i))) > 0)
						deletedCount++;
				}
				// Rows are removed from the adapter only after the loop, because each iteration
				// looks its contact up by selected position, and removing rows earlier would shift
				// those positions.
				adapter.removeSelectedContacts();
				totalText.setText("Total " + adapter.getCount() + " contactos");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(
					getActivity(),
					deletedCount
							+ " "
							+ getActivity().getResources().getString(
									R.string.deleteAllContact_success),
					Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Hide the total text view and show the search bar.
	 */
	private void showSearchBar() {
		totalText.setVisibility(View.GONE);
		searchEditText.setVisibility(View.VISIBLE);
		closeSearchButton.setVisibility(View.VISIBLE);

	}

	/**
	 * Hide the search-bar.
	 */
	private void hideSearchBar() {
		totalText.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the search widgets' layout space, while the total text uses GONE when
		// the bar is shown.
		searchEditText.setVisibility(View.INVISIBLE);
		closeSearchButton.setVisibility(View.INVISIBLE);
		// Clearing the text fires searchTextWatcher, which filters with an empty query.
		searchEditText.setText("");
		totalText.setText("Total " + adapter.getCount() + " contactos");
	}

	/**
	 * Display a message asking the user to confirm the delete of all contacts
	 * in the list.
	 */
	private void confirmDeleteAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.deleteAllContact_title)
				.setMessage(R.string.deleteAllContact_confirm)
				.setPositiveButton(R.string.strOk, null)
				.setNegativeButton(R.string.strCancel, null);

		final AlertDialog dialog = builder.create();

		// Buttons of an AlertDialog are created by show(), so getButton below must come after it.
		// The replacement listener then starts the task and dismisses the dialog itself.
		dialog.show();

		Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The count passed is the adapter's row count at the moment OK is pressed.
				new DeleteAllContactsTask(getActivity(), presenter, adapter.getCount())
						.execute();

				dialog.dismiss();
			}
		});
	}

	/**
	 * Display a message asking the user to confirm the deletion of the given
	 * contact.
	 *
	 * @param contact The given contact to be deleted.
	 */
	private void confirmDelete(final Contact contact) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.deleteContact_title)
				.setMessage(
						getActivity().getResources().getString(
								R.string.deleteContact_confirm)
								+ " \"" + contact.getName()
								+ "\"")
				.setPositiveButton(R.string.strOk, null)
				.setNegativeButton(R.string.strCancel, null);

		final AlertDialog dialog = builder.create();

		dialog.show();

		Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				int rowsDeleted = new ContactDao(getActivity()
						.getContentResolver()).deleteContact(contact);

				// A result of zero or less rows means nothing was deleted, and the contact then
				// stays in the list.
				if (rowsDeleted <= 0)
					Toast.makeText(getActivity(), R.string.deleteContact_failed,
							Toast.LENGTH_LONG).show();
				else {
					adapter.removeContact(contact);
					updateTotal();
					Toast.makeText(getActivity(), R.string.deleteContact_completed,
							Toast.LENGTH_LONG).show();
				}

				dialog.dismiss();
			}
		});
	}

	/**
	 * Display a dialog that let the user edit a SIM contact's information such
	 * as name and number.
	 *
	 * @param contact The given SIM contact to be edited.
	 */
	private void showEditDialog(final SimContact contact) {

		View view = getActivity().getLayoutInflater()
				.inflate(R.layout.edit_contact_dialog, null);
		final EditText nameEdit = view
				.findViewById(R.id.txtAddName);
		final EditText numberEdit = view
				.findViewById(R.id.txtAddNumber);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view).setTitle(R.string.updateContact_title)
				.setPositiveButton(R.string.edit_dlg_btn_OK, null)
				.setNegativeButton(R.string.strCancel, null);

		final AlertDialog dialog = builder.create();

		nameEdit.setText(contact.getName());
		numberEdit.setText(contact.getNumber());

		// The click handler is installed once the dialog is shown because the positive button
		// exists only then. Replacing the builder's listener keeps the dialog open when validation
		// or saving fails, so the user can correct the input; it closes only through
		// dialog.dismiss() after a successful update.
		dialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogI) {
				Button positiveButton = dialog
						.getButton(AlertDialog.BUTTON_POSITIVE);

				positiveButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String strName = nameEdit.getText().toString()
								.trim();
						String strNumber = numberEdit.getText().toString();
						if (strName.equals("")) {
							Animation shake = AnimationUtils.loadAnimation(getActivity(),
									R.anim.shake);
							nameEdit.startAnimation(shake);
						}
						else if (strNumber.equals("")) {
							Animation shake = AnimationUtils.loadAnimation(getActivity(),
									R.anim.shake);
							numberEdit.startAnimation(shake);
						}
						else {
							// Checking for a duplicate is skipped when the name is unchanged apart
							// from letter case, so saving a contact under its own name is not
							// rejected as already existing.
							if (!strName.equalsIgnoreCase(contact.getName())
									&& adapter.containsName(strName)) {
								Toast.makeText(getActivity(),
										R.string.strContactExisted,
										Toast.LENGTH_SHORT).show();
							}
							else {
								// All whitespace is removed before storing, e.g. "612 345 678"
								// becomes "612345678".
								strNumber = strNumber.replaceAll("\\s+", "");
								ContactDao cDao = new ContactDao(getActivity()
										.getContentResolver());

								int rowsUpdated = cDao.updateContact(contact,
										strName, strNumber);
								if (rowsUpdated <= 0) {
									Toast.makeText(getActivity(),
											R.string.updateContact_failed,
											Toast.LENGTH_SHORT).show();
								}
								else {
									// The in-memory contact is changed only after the store
									// reports at least one updated row, so a failed update leaves
									// the list as it was.
									contact.setName(strName);
									contact.setNumber(strNumber);

									updateTotal();
									adapter.refresh();
									Toast.makeText(getActivity(),
											R.string.updateContact_success,
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							}
						}
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * Open a dialog that let the user add a new contact.
	 */
	private void showAddDialog() {
		View view = getActivity().getLayoutInflater()
				.inflate(R.layout.add_contact_dialog, null);
		final TextView nameText = view
				.findViewById(R.id.txtAddName);
		final TextView numberText = view
				.findViewById(R.id.txtAddNumber);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view).setPositiveButton(R.string.add_dlg_btn_OK, null)
				.setNegativeButton(R.string.strCancel, null)
				.setTitle(R.string.addContact_title);
		final AlertDialog dialog = builder.create();

		// As in the edit dialog, the positive button is rebound on show so an empty field, a
		// duplicate name or a failed insert leaves the dialog open instead of dismissing it.
		dialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInt) {
				Button positiveButton = dialog
						.getButton(AlertDialog.BUTTON_POSITIVE);

				positiveButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String strName = nameText.getText().toString()
								.trim();
						String strNumber = numberText.getText().toString();

						if (strName.equals("")) {
							Animation shake = AnimationUtils.loadAnimation(getActivity(),
									R.anim.shake);
							nameText.startAnimation(shake);
						}
						else if (strNumber.equals("")) {
							Animation shake = AnimationUtils.loadAnimation(getActivity(),
									R.anim.shake);
							numberText.startAnimation(shake);
						}
						else {
							if (adapter.containsName(strName)) {
								Toast.makeText(getActivity(),
										R.string.strContactExisted,
										Toast.LENGTH_SHORT).show();
							}
							else {
								strNumber = strNumber.replaceAll("\\s+", "");
								Contact newContact = new SimContact("", strName,
										strNumber);
								ContactDao cDao = new ContactDao(getActivity()
										.getContentResolver());
								// A null result from insertContact is treated as failure, and the
								// contact is then not added to the adapter.
								if (cDao.insertContact(newContact) == null)
									Toast.makeText(getActivity(),
											R.string.addContact_failed,
											Toast.LENGTH_SHORT).show();
								else {

									adapter.addContact(newContact);
									updateTotal();
									Toast.makeText(getActivity(),
											R.string.addContact_success,
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}

							}
						}
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * Update the text in the total text view according to the total number of
	 * contacts.
	 */
	private void updateTotal() {
		totalText.setText("Total " + adapter.getCount() + " contactos");
		// With no contacts, the list is hidden and the empty-state text is shown in its place;
		// otherwise the reverse.
		if (adapter.getCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			contactList.setVisibility(View.GONE);
		}
		else {
			emptyText.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Build a path for a file to hold the contacts.
	 *
	 * @return the absolute path of the file, or null if the external storage
	 *         is not mounted.
	 */
	private String buildExportPath() {
		// This stays null when external storage is not mounted, and exportContacts shows the
		// locked-storage toast in that case.
		String absolutePath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			int i = 0;
			// The pattern pads the index to at least four digits: 0 gives SimContactos0000.vcf and
			// 12 gives SimContactos0012.vcf, while 12345 simply gets five digits.
			DecimalFormat df = new DecimalFormat("0000");
			File outputVcfFile;
			File extStore = Environment.getExternalStorageDirectory();
			String name = "SimContactos" + df.format(i) + ".vcf";
			String path = extStore.getAbsolutePath() + File.separator;
			outputVcfFile = new File(path + name);

			// This probes upward from 0000 and returns the first name not present. The file is not
			// created here, so the name is only reserved once the export writes it.
			while (outputVcfFile.exists()) {
				i++;
				name = "SimContactos" + df.format(i) + ".vcf";
				outputVcfFile = new File(path + name);
			}
			absolutePath = outputVcfFile.getAbsolutePath();
		}

		return absolutePath;
	}

	/**
	 * Export the contacts to a file as vcard.
	 */
	private void exportContacts() {
		final String path = buildExportPath();
		if (path != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Exportar a Tarjeta SD")
					.setMessage(
							"Sus contactos SIM se exportaran a '" + path
									+ "'. \n\nquieres continuar? ")
					.setPositiveButton(R.string.strOk,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									new ExportContactsTask(getActivity(),
											presenter, adapter.getContacts(), path)
											.execute();
								}
							}).setNegativeButton(R.string.strCancel, null)
					.show();
		}
		else {

			Toast.makeText(getActivity(), R.string.strExportFailed_locked,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Import contacts from a file.
	 */
	private void importContacts() {
		final String[] files = listVcfFiles();

		if (files == null || files.length == 0) {
			Toast.makeText(getActivity(), R.string.strNothingToImport,
					Toast.LENGTH_LONG).show();
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Importar desde archivo:").setItems(files,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							String file = files[which];
							// The path is rebuilt from the same directory listVcfFiles scanned,
							// since only bare file names were listed.
							final String fullPath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ File.separator
									+ file;
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle("Importar desde archivo")
									.setMessage(
											"Esto importara los contactos del archivo a la tarjeta. Quieres continuar? ")
									.setPositiveButton(R.string.strOk,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													new ImportContactsTask(getActivity(),
															presenter).execute(fullPath);
												}
											})
									.setNegativeButton(R.string.strCancel, null)
									.show();
						}
					});

			// This button carries the Cancel label and no listener, so it only closes the chooser.
			builder.setPositiveButton(R.string.strCancel, null);
			builder.show();
		}
	}

	/**
	 * List the vcf files in the external storage.
	 *
	 * @return the names of the vcf files, or null if they cannot be listed.
	 */
	private String[] listVcfFiles() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File extStore = Environment.getExternalStorageDirectory();

			File[] files = extStore.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// The match is case-sensitive, so a file ending in ".VCF" is not offered.
					return name.endsWith(".vcf");
				}
			});
			ArrayList<String> fileList = new ArrayList<String>();
			if (files != null) {

				for (File file : files) {
					fileList.add(file.getName());
				}
				// An empty array is returned when nothing matches. Null means storage is unmounted
				// or the directory could not be listed, and importContacts treats both cases
				// alike.
				return fileList.toArray(new String[0]);
			}
		}
		return null;
	}

	/**
	 * Bind this fragment's views to their ids in the layout, and initialize
	 * necessary fields.
	 *
	 * @param v The fragment's view.
	 */
	private void bindViews(View v) {
		contactList = v.findViewById(R.id.listContacts);
		selectionMenu = v.findViewById(R.id.relSelectionMenu);
		selectAllButton = v.findViewById(R.id.btnSelectAll);
		selectNoneButton = v.findViewById(R.id.btnSelectNone);
		cancelButton = v.findViewById(R.id.btnCancel);
		deleteSelectedButton = v
				.findViewById(R.id.btnDelSelected);
		totalText = v.findViewById(R.id.txtTotal);
		closeSearchButton = v
				.findViewById(R.id.btnCloseSearch);
		searchEditText = v
				.findViewById(R.id.txtSearchQuery);

		selectAllButton.setOnClickListener(selectAllListener);
		selectNoneButton.setOnClickListener(selectNoneListener);
		deleteSelectedButton.setOnClickListener(deleteSelectedListener);
		cancelButton.setOnClickListener(cancelSelectionListener);
		closeSearchButton.setOnClickListener(closeSearchListener);
		searchEditText.addTextChangedListener(searchTextWatcher);

		emptyText = v.findViewById(android.R.id.empty);

		adView = v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// A new ad request is made each time the view is created.
		adView.loadAd(adRequest);

	}

	/**
	 * Load all the contacts from the SIM card.
	 */
	public void loadContacts() {
		new LoadContactsTask(getActivity(), presenter)
				.execute();
	}

	/**
	 * Open an import/export options menu.
	 */
	public void showImportExportMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Importar/Exportar Contactos");
		builder.setItems(R.array.im_ex_arr,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The index follows the item order of R.array.im_ex_arr: 0 imports, 1
						// exports; any other index does nothing.
						if (which == 0) {
							importContacts();
						}
						else if (which == 1) {
							exportContacts();
						}
					}
				});
		builder.setNegativeButton(R.string.strCancel, null);
		builder.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contacts_list_fragment, container,
				false);
		bindViews(v);
		// The adapter starts with an empty list; contacts arrive later through setContacts, which
		// also refreshes the total and the empty view.
		adapter = new ContactsAdapter(getActivity(),
				R.layout.contact_list_item, new ArrayList<Contact>());
		adapter.setPresenter(presenter);

		contactList.setAdapter(adapter);
		new LoadContactsTask(getActivity(), presenter)
				.execute();
		String title = getActivity().getResources().getString(
				R.string.tabContact_title);
		setTitle(title);
		registerForContextMenu(contactList);

		contactList.setOnItemClickListener(itemClickListener);

		// The adapter is still empty at this point, so this shows 0 until setContacts runs.
		totalText.setText("Total " + adapter.getCount() + " contactos.");
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The presenter is built here because onCreate runs before onCreateView, which hands it to
		// the adapter and to the load task.
		presenter = new ContactPresenter(this);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.contact_menu, menu);
	}

	public void setContacts(ArrayList<Contact> contacts) {
		adapter.setContacts(contacts);
		updateTotal();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.opt_search:
				// The total text and the search bar are never visible together, so the total's
				// visibility tells which state to toggle from.
				if (totalText.getVisibility() == View.VISIBLE)
					showSearchBar();
				else
					hideSearchBar();
				break;
			case R.id.opt_add:
				showAddDialog();
				break;
			case R.id.opt_select:
				// The selection bar is shown exactly while the adapter is in selection mode, and
				// both are switched together.
				if (adapter.isSelecting()) {
					adapter.cancelSelection();
					selectionMenu.setVisibility(View.GONE);
				}
				else {
					adapter.startSelection();
					selectionMenu.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.opt_imex:
				showImportExportMenu();
				break;
			case R.id.opt_delAll:
				confirmDeleteAll();
				break;
			case R.id.action_about:
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
		}

		// True is returned for every item, including ids not handled above.
		return true;
	}

	/**
	 * Process the events from the context menu of one of the contacts in the
	 * list.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		Contact contact = adapter.getContact(info.position);
		switch (item.getItemId()) {
			case R.id.ctxModify:
				// Every listed contact is a SimContact: read from the SIM or added to it.
				showEditDialog((SimContact) contact);
				break;
			case R.id.ctxDelete:
				confirmDelete(contact);
				break;
		}
		// True is returned even for unhandled item ids.
		return true;
	}

	/**
	 * After a bulk delete the list is reloaded from the SIM rather than cleared locally, so it
	 * reflects whatever is left on the card.
	 */
	public void onContactsDeleted(int countDeleted) {
		loadContacts();
		Toast.makeText(
				getActivity(),
				countDeleted
						+ " "
						+ getActivity().getResources()
						.getString(R.string.deleteAllContact_success),
				Toast.LENGTH_LONG).show();
	}

	public void showTotal(int total) {
		totalText.setText("Total " + total + " contactos");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		Contact contact = adapter.getContact(info.position);
		// If no contact is found, the menu is shown without a header.
		if (contact != null)
			menu.setHeaderTitle(contact.getName());
		MenuInflater inflater = new MenuInflater(getActivity());
		inflater.inflate(R.menu.context_menu, menu);

	}

	@Override
	public void onDestroyView() {
		// The watcher is a fragment field, so it is removed here to stop text changes from
		// reaching the adapter once the view is gone.
		searchEditText.removeTextChangedListener(searchTextWatcher);
		super.onDestroyView();
	}

}
