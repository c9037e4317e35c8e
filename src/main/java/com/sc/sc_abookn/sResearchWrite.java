package com.sc.sc_abookn;

// Writing a survey (설문작성): started only by sResearchList's write button, which the list keeps
// hidden, so this is only a screen with its title.

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class sResearchWrite extends Activity {
	static Button backbutton;
	static TextView maintext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sresearchwrite);
		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		maintext.setText("설문작성");
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
