/*
 * Starts the app by placing ContactsListFragment in the content area; the fragment does the rest
 * of the work.
 */
package com.app.gestorsimcard;

import android.app.Activity;
import android.os.Bundle;

import com.app.gestorsimcard.contacts.ContactsListFragment;

/**
 * The launcher activity: shows the list of the SIM card's contacts.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the FragmentManager restores the fragment, so adding it again would
		// stack a second list.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new ContactsListFragment())
					.commit();
		}
	}
}
