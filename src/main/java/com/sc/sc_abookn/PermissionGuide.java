package com.sc.sc_abookn;

// Says why the app needs the location permission (finding the classroom's Bluetooth devices for the
// attendance check) and asks for ACCESS_FINE_LOCATION, then closes.

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

@SuppressLint("NewApi") public class PermissionGuide extends Activity {

	Button okbutton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permissionguide);

		okbutton=(Button)findViewById(R.id.okbutton);

		okbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		finish();
	}

}
