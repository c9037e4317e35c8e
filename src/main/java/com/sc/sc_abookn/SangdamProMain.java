package com.sc.sc_abookn;

// Counselling (상담일정생성, slide-menu row 91): the professor's counselling-schedule screen. Nothing of counselling exists in the app, so
// this is only a screen with its title; the string Sangdam = "N" keeps its menu row off.

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SangdamProMain extends Activity {
	static Button backbutton;
	static TextView maintext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangdampromain);
		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		maintext.setText("상담일정생성");
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
