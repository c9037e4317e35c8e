package com.sc.sc_abookn;

// Counselling (상담, slide-menu row 91): the student's counselling screen. Nothing of counselling exists in the app, so
// this is only a screen with its title; the string Sangdam = "N" keeps its menu row off.

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SangdamStuMain extends Activity {
	static Button backbutton;
	static TextView maintext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangdamstumain);
		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		maintext.setText("상담");
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
