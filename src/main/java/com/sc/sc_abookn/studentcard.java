/*
 * onCreate builds the whole card in one pass. It reads the "gubun" extra to choose the card title,
 * maps Xidstory_main.studentgubun to a role label, and fills the name, id and department from the
 * Xidstory_main statics. Last, it starts an asynchronous download of the photo into cardimage.
 */
package com.sc.sc_abookn;

// The user's ID card: photo (imageurl + id + ".jpg"), name, id, department and role. gubun "1" (the
// students' menu row) or a student's card button shows a student card, otherwise a staff card.

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class studentcard extends Activity {

	/**
	 * A single static downloader is shared by every instance of this screen.
	 */
	private static final ImageDownloader imageDownloader = new ImageDownloader();

	static Button backbutton;
	static TextView maintext;
	TextView cardname,cardid,carddept,cardrole;
	ImageView cardimage;

	String gubun="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentcard);

		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		cardimage=(ImageView)findViewById(R.id.cardimage);
		cardname=(TextView)findViewById(R.id.cardname);
		cardid=(TextView)findViewById(R.id.cardid);
		carddept=(TextView)findViewById(R.id.carddept);
		cardrole=(TextView)findViewById(R.id.cardrole);

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			gubun = extras.getString("gubun");
		}

		// For example, gubun "" with studentgubun 1 gives the student title, while gubun "" with
		// studentgubun 2 gives the staff title.
		if(gubun.equals("1") || (gubun.equals("") && Xidstory_main.studentgubun==1)){
			maintext.setText("학생증");
		}else{
			maintext.setText("신분증");
		}

		String role="";
		// Any studentgubun other than 0, 1, 2 or 9 leaves the role line empty.
		if(Xidstory_main.studentgubun==0) role="교직원";
		if(Xidstory_main.studentgubun==1) role="학생";
		if(Xidstory_main.studentgubun==2) role="교수";
		if(Xidstory_main.studentgubun==9) role="테스트";

		cardname.setText(Xidstory_main.xidname);
		cardid.setText(Xidstory_main.xidid);
		carddept.setText(Xidstory_main.xiddeptnm);
		cardrole.setText(role);

		// Any exception while building the URL or starting the download is swallowed, so the card
		// still shows without a photo.
		try {
			String url = getResources().getString(R.string.imageurl) + Xidstory_main.xidid + ".jpg";
			imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
			imageDownloader.download(url, cardimage);
		} catch (Exception e) {

		}
	}

}
