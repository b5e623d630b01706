/*
 * Builds the about screen in code as one padded TextView holding the app name, a blank line and
 * the about text, with no layout file.
 */
package com.app.gestorsimcard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the name of the app and a line about it.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(getString(R.string.app_name) + "\n\n"
				+ getString(R.string.about_text));
		setContentView(text);
	}
}
