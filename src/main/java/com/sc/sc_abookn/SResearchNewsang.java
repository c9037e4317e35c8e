/*
 * onCreate loads the classes from the local roll_book_subject table into a single-choice list and
 * keeps a parallel sdcodes list, so a list position maps to an sdcode. The survey number arrives
 * in onActivityResult from the picker. The send button requires both a survey and a checked class;
 * sendresearch then collects every scode of that class, wraps them with the user id and survey
 * number under xidps, encrypts the JSON with kisa and posts it as param. The button stays disabled
 * while the request runs, and the screen closes only when the decrypted reply carries status 200.
 */
package com.sc.sc_abookn;

// A new survey round ("새설문" of sgrouptab): pick one of the user's surveys with sResearchList
// (it returns research_num), pick one of the user's classes (roll_book_subject grouped by
// sdcode), and send the survey to that class's students (researchurl + "aresearchsend").

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SResearchNewsang extends Activity {
	static Button backbutton;
	static Button researchbtn;
	static Button sendbutton;
	static TextView maintext;
	static TextView researchtext;
	static ListView mylistview;
	/**
	 * Static and reused, so a new message replaces the text of the toast on screen instead of
	 * queuing another toast.
	 */
	static Toast t;
	kisa shinc;
	/**
	 * Stays empty until the picker returns a result; the send button checks it first.
	 */
	String research_num = "";
	/**
	 * Parallel to the shown names: entry i is the sdcode of list row i.
	 */
	ArrayList<String> sdcodes;

	public void toastshow(String s) {
		if (t == null)
			t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		else
			t.setText(s);
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sresearchnewsang);
		backbutton = (Button) findViewById(R.id.backbutton);
		researchbtn = (Button) findViewById(R.id.researchbtn);
		sendbutton = (Button) findViewById(R.id.sendbutton);
		maintext = (TextView) findViewById(R.id.maintext);
		researchtext = (TextView) findViewById(R.id.researchtext);
		mylistview = (ListView) findViewById(R.id.mlist);
		maintext.setText("새설문");
		shinc = new kisa();

		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		researchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), sResearchList.class);
				startActivityForResult(i, 0);
			}
		});
		sendbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (research_num.equals("")) {
					toastshow("설문을 선택하세요");
					return;
				}
				// Works because the list is set to single choice; with nothing checked it returns
				// INVALID_POSITION.
				int pos = mylistview.getCheckedItemPosition();
				if (pos == ListView.INVALID_POSITION) {
					toastshow("수업을 선택하세요");
					return;
				}
				// The checked position indexes sdcodes directly, which holds because both lists
				// were filled from the same cursor in the same order.
				sendresearch(sdcodes.get(pos));
			}
		});

		// the user's classes, one per sdcode group
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,"+
				"sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");
		// Grouping by sdcode gives one row per class, with sname and sclass taken from one row of
		// that group, ordered by sweek and then name.
		Cursor cursor = db.rawQuery("select sdcode,sname,sclass from roll_book_subject where sgubun='rollbook' group by sdcode order by sweek,sname", null);
		cursor.moveToFirst();
		sdcodes = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < cursor.getCount(); i++) {
			sdcodes.add(cursor.getString(0));
			// A class "X" with sclass "1" is shown as "X - 1".
			names.add(cursor.getString(1) + " - " + cursor.getString(2));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		mylistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mylistview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			// Taken only on RESULT_OK, so a cancelled picker keeps the earlier choice.
			research_num = data.getStringExtra("research_num");
			researchtext.setText("선택한 설문 번호 : " + research_num);
		}
	}

	/**
	 * Sends the chosen survey to the students of the class sdcode (its sessions' scodes).
	 */
	public void sendresearch(String sdcode) {
		JSONArray JA = new JSONArray();
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// Every session sharing the sdcode is collected; their scodes become the sugang_code
		// array.
		Cursor cursor = db.rawQuery("select scode from roll_book_subject where sgubun='rollbook' and sdcode=?", new String[]{sdcode});
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			JA.put(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		String localUEL = getResources().getString(R.string.researchurl) + "aresearchsend";
		JSONObject add = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			add.put("user_id", Xidstory_main.xidid);
			add.put("researchnum", research_num);
			add.put("sugang_code", JA);
			// The sent JSON has the form
			// {"xidps":{"user_id":...,"researchnum":...,"sugang_code":[...]}} before encryption.
			param.put("xidps", add);
		} catch (JSONException e1) {
			Log.e("error12", e1.getMessage());
		}
		String send1 = "";
		try {
			// If encryption fails, send1 stays "" and the post goes out with an empty param.
			send1 = shinc.sencrypt(param.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error13", e.getMessage());
		}
		RequestParams rp = new RequestParams();
		rp.put("param", send1);
		// Disabled before posting to block a second send; onFinish enables it again after success
		// or failure.
		sendbutton.setEnabled(false);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(localUEL, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String myResult = "";
				if (bytes != null) {
					try {
						// The reply body is decrypted with kisa's UTF-8 variant before parsing.
						myResult = shinc.sdecryptutf(new String(bytes));
					} catch (UnsupportedEncodingException e) {
						Log.e("error13", e.getMessage());
					}
				}
				// After an empty reply the toast is shown and parsing "" then throws
				// JSONException, which is logged, so the screen stays open.
				if (myResult.equals(""))
					toastshow(getText(R.string.all_message1).toString());
				try {
					JSONObject json = new JSONObject(myResult);
					json = json.getJSONObject("xidps");
					// Only status "200" shows the success message and closes the screen; any other
					// status leaves it open without a message.
					if (json.getString("status").equals("200")) {
						toastshow("설문을 보냈습니다");
						finish();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				toastshow(getText(R.string.all_message1).toString());
			}

			@Override
			public void onFinish() {
				// Runs after either callback, so the button is usable again even when the request
				// failed.
				sendbutton.setEnabled(true);
			}
		});
	}
}
