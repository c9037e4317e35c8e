/*
 * Edits sangsenew2's static filter fields in place rather than returning a result. onCreate copies
 * the current values into the checkboxes and the search box, and only the confirm button writes
 * them back. The back button closes without touching them, so the previous filter stays in force.
 */
package com.sc.sc_abookn;

// sangsenew2's filter: which kinds its list shows (sangsenew2.chchk attended, ghchk absent, ggchk late/early,
// michk unchecked; 1 = shown, 0 = hidden) and a student to jump to (sangsenew2.searchtext, id or name).
// "확인" sets them and closes; sangsenew2 reloads in onResume.

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class SangseFilter extends Activity {

	static Button backbutton,okbutton;
	static TextView maintext;
	static CheckBox chcheck,ghcheck,ggcheck,micheck;
	static EditText searchedit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangsefilter);
		backbutton=(Button)findViewById(R.id.backbutton);
		okbutton=(Button)findViewById(R.id.okbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		chcheck=(CheckBox)findViewById(R.id.chcheck);
		ghcheck=(CheckBox)findViewById(R.id.ghcheck);
		ggcheck=(CheckBox)findViewById(R.id.ggcheck);
		micheck=(CheckBox)findViewById(R.id.micheck);
		searchedit=(EditText)findViewById(R.id.searchedit);

		// Each box is ticked only when its flag is exactly 1; any other value shows it unticked.
		chcheck.setChecked(sangsenew2.chchk==1);
		ghcheck.setChecked(sangsenew2.ghchk==1);
		ggcheck.setChecked(sangsenew2.ggchk==1);
		micheck.setChecked(sangsenew2.michk==1);
		searchedit.setText(sangsenew2.searchtext);

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		okbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flags are written as 1 or 0, so sangsenew2's ==1 tests read them the same way.
				if (chcheck.isChecked()) {sangsenew2.chchk=1;} else {sangsenew2.chchk=0;}
				if (ghcheck.isChecked()) {sangsenew2.ghchk=1;} else {sangsenew2.ghchk=0;}
				if (ggcheck.isChecked()) {sangsenew2.ggchk=1;} else {sangsenew2.ggchk=0;}
				if (micheck.isChecked()) {sangsenew2.michk=1;} else {sangsenew2.michk=0;}
				// Surrounding spaces are trimmed, so a search of only spaces is stored as an empty
				// string.
				sangsenew2.searchtext=searchedit.getText().toString().trim();
				finish();
			}
		});
	}
}
