/*
 * Lets fragments set their host activity's title.
 */
package com.app.gestorsimcard.contacts;

import android.app.Fragment;

/**
 * The base of the app's fragments.
 */
public class BaseFragment extends Fragment {

	/**
	 * Set the title of the activity that holds this fragment.
	 *
	 * @param title The new title.
	 */
	public void setTitle(String title) {
		// getActivity() is null when the fragment is detached.
		getActivity().setTitle(title);
	}
}
