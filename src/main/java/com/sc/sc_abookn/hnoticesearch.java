package com.sc.sc_abookn;

// The recipient picker (받는사람 선택): started only by bojik_push_send's member button, which that
// screen keeps hidden, so this is only a screen with its title.

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class hnoticesearch extends Activity {
	static Button backbutton;
	static TextView maintext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticesearch);
		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		maintext.setText("받는사람 선택");
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
