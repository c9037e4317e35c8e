/*
 * Signs the user in. onCreate reads the mode, clears or prefills the saved account from xid_log2,
 * and calls login itself when both fields are filled outside logout mode. login encrypts the id,
 * password and device fields with kisa and posts them under a new persistent cookie store. On an
 * Ok reply, the handler rewrites the local tables in one transaction, then sets the shared statics
 * and preferences and hands that cookie store to the other screens. Any other reply leaves the
 * screen open with a message.
 */
package com.sc.sc_abookn;

// The login screen ("mode": "auto" and "prelogin" log the saved account in again by themselves,
// "logout" forgets it first). Posts the id and password to the attendance server; on "Ok" it
// stores the user (xid_log2, roll_book_subject, roll_book_edit, XidPreference) and the statics
// that only login sets, and goes back to the home screen.

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class loginActivity extends Activity {
	kisa shinc;
	static Toast t;
	EditText idedit, passedit;
	Button loginbutton;
	/**
	 * Stays empty unless the intent carries a mode; only logout changes the flow here.
	 */
	String mode = "";

	public void toastshow(String str){
		if(t==null) {
			t= Toast.makeText(this, str, Toast.LENGTH_SHORT);
		}else{
			t.setText(str);
		}
		t.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		shinc = new kisa();

		idedit = (EditText) findViewById(R.id.idedit);
		passedit = (EditText) findViewById(R.id.passedit);
		loginbutton = (Button) findViewById(R.id.loginbutton);

		if (getIntent().getStringExtra("mode") != null) mode = getIntent().getStringExtra("mode");

		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
		// Created before either branch, so the delete or select works on a first run.
		db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");
		if (mode.equals("logout")) {
			db.execSQL("delete from xid_log2");
			// Clearing the cookie store and every login static makes the next request look signed
			// out until login succeeds again.
			Xidstory_main.myCookieStoremain = null;
			Xidstory_main.xidid = "";
			Xidstory_main.xidname = "";
			Xidstory_main.xidpass = "";
			Xidstory_main.xiddeptnm = "";
			Xidstory_main.studentgubun = 0;
			Xidstory_main.hyear = "";
			Xidstory_main.hsemester = "";
			Xidstory_main.sugang_semester = "";
			Xidstory_main.psokchk = "";
			Xidstory_main.lecturesu = "0";
			Xidstory_main.m_time = null;
			Xidstory_main.pro_orders = new ArrayList<Xidstory_main.STUFeed>();
			Xidstory_main.stu_orders = new ArrayList<Xidstory_main.STUFeed>();
		} else {
			// Prefills only from the first saved row. The table holds one row, since a successful
			// login deletes before it inserts.
			Cursor cursor = db.rawQuery("select xid_id,xid_pass from xid_log2", null);
			if (cursor.moveToFirst()) {
				idedit.setText(cursor.getString(0));
				passedit.setText(cursor.getString(1));
			}
			cursor.close();
		}
		db.close();

		loginbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});

		// "auto" and "prelogin": the saved account logs in again without a tap.
		if (!mode.equals("logout") && idedit.getText().length() > 0 && passedit.getText().length() > 0) {
			login();
		}
	}

	public void login() {
		// Only the id is trimmed; the password is sent exactly as typed.
		final String id = idedit.getText().toString().trim();
		final String pass = passedit.getText().toString();

		if (id.equals("")) {
			toastshow("아이디를 입력하세요.");
			return;
		}
		if (pass.equals("")) {
			toastshow("비밀번호를 입력하세요.");
			return;
		}

		// The test accounts log in to the test server, as MainURL picks by id.
		String url = Xidstory_main.MainURL(getApplicationContext(), id) + "login";

		JSONObject jObject = new JSONObject();
		try {
			jObject.put("duser_id", id);
			jObject.put("duser_pass", pass);
			jObject.put("device_id", Xidstory_main.did);
			jObject.put("device_gubun", "Android");
			jObject.put("mac_id", Xidstory_main.mac_id);
			jObject.put("mac_name", Xidstory_main.mac_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String tvalue = "";
		try {
			tvalue = shinc.sencrypt(jObject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("key", tvalue);

		// A new store is made for each attempt. Only after an Ok reply does it become
		// myCookieStoremain for the other screens.
		final PersistentCookieStore loginstore = new PersistentCookieStore(getApplicationContext());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(loginstore);
		client.setTimeout(25000);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				String tretval = "";
				if (response != null) {
					try {
						tretval = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}

				// An empty string means there was no reply body or it failed to decrypt; the
				// screen stays open.
				if (tretval.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
					return;
				}

				try {
					JSONObject root = new JSONObject(tretval);
					String xmsg = root.getJSONObject("xidedu").getString("xmsg");
					// Anything but "Ok" is the server's message; the screen stays.
					if (!xmsg.equals("Ok")) {
						toastshow(xmsg);
						return;
					}

					// A missing user, term, rollbook or rollbookedit throws into the catch below,
					// which toasts before anything is stored.
					JSONObject user = root.getJSONObject("user");
					JSONObject term = root.getJSONObject("term");
					JSONArray rollbook = root.getJSONArray("rollbook");
					JSONArray rollbookedit = root.getJSONArray("rollbookedit");
					String name = user.getString("user_name");
					String sgubun = user.getString("user_gubun");

					SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
					db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,"+
							"sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");
					db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
					// The home screen writes the subjects' settings into moption4 and reads xidoption
					// without creating them.
					db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
					db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");

					// Clearing and refilling xid_log2, roll_book_subject and roll_book_edit commit
					// together at setTransactionSuccessful.
					db.beginTransaction();
					db.execSQL("delete from xid_log2");
					// xid_reid keeps the device id, which the other screens read back into
					// Xidstory_main.did.
					db.execSQL("insert into xid_log2(xid_id,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,?,?);",
							new Object[]{id, pass, name, Xidstory_main.did, "Android", sgubun});

					db.execSQL("delete from roll_book_subject");
					// sgubun names the list a subject came in: 'rollbook', or 'season_rollbook' for a seasonal class
					JSONArray season = root.optJSONArray("season_rollbook");
					// One loop walks both arrays. With 3 rollbook and 2 season_rollbook entries, i
					// runs from 0 to 4, and i = 3 reads season entry 0. A missing season_rollbook
					// counts as 0.
					for (int i = 0; i < rollbook.length() + (season == null ? 0 : season.length()); i++) {
						JSONObject s = i < rollbook.length() ? rollbook.getJSONObject(i) : season.getJSONObject(i - rollbook.length());
						db.execSQL("insert into roll_book_subject(sno,scode,sname,spid,spname,sclassroom,sweek,sstarttime,sendtime,sstartdate,senddate,sclass,sgubun,sdcode,sedit) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
								new Object[]{s.getString("sugang_info_num"), s.getString("sugang_code"), s.getString("sugang_name"),
										s.getString("professor_id"), s.getString("professor_name"), s.getString("class_room"),
										s.getString("sugang_week"), s.getString("sugang_starttime"), s.getString("sugang_endtime"),
										s.getString("sugang_startdate"), s.getString("sugang_enddate"), s.getString("sugang_class"),
										i < rollbook.length() ? "rollbook" : "season_rollbook", s.getString("sugang_dcode"), s.getString("sugang_edit")});
					}

					db.execSQL("delete from roll_book_edit");
					for (int i = 0; i < rollbookedit.length(); i++) {
						JSONObject e = rollbookedit.getJSONObject(i);
						db.execSQL("insert into roll_book_edit(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date) values(?,?,?,?,?,?);",
								new Object[]{e.getString("sugang_semester_num"), e.getString("current_modify_date_num"),
										e.getString("modify_start_date"), e.getString("modify_end_date"),
										e.getString("modify_sugang_start_date"), e.getString("modify_sugang_end_date")});
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					db.close();

					// Another account's class times must not stay cached.
					if (!id.equals(Xidstory_main.xidid)) Xidstory_main.m_time = null;

					// The statics are set only now, after the tables are written. xidid is
					// overwritten only after the account comparison above.
					Xidstory_main.myCookieStoremain = loginstore;
					Xidstory_main.xidid = id;
					Xidstory_main.xidname = name;
					Xidstory_main.xidpass = pass;
					Xidstory_main.xiddeptnm = user.getString("dept_name");
					// user_gubun is stored as text in xid_log2 but kept here as a number.
					Xidstory_main.studentgubun = Integer.parseInt(sgubun);
					Xidstory_main.psokchk = user.getString("psokchk");
					Xidstory_main.hyear = term.getString("hyear");
					Xidstory_main.hsemester = term.getString("hsemester");
					Xidstory_main.sugang_semester = term.getString("sugang_semester");
					Xidstory_main.lecturesu = root.getString("lecturesu");

					// The same account is also kept in XidPreference, together with the term's
					// year and semester.
					XidPreference pref = new XidPreference(getApplicationContext());
					pref.put_main_value(id, pass, name, Xidstory_main.did, sgubun, Xidstory_main.xiddeptnm,
							Xidstory_main.mac_id, Xidstory_main.mac_name);
					pref.put(XidPreference.PREF_MAIN_VALUE_HYEAR, Xidstory_main.hyear);
					pref.put(XidPreference.PREF_MAIN_VALUE_HSEMESTER, Xidstory_main.hsemester);
					// The session cookie the server just set.
					for (int i = 0; headers != null && i < headers.length; i++) {
						if (!headers[i].getName().equalsIgnoreCase("Set-Cookie")) continue;
						// The cookie's name is the text before the first =; for example, SID=abc;
						// Path=/ gives SID. Each store cookie with that name is copied to the
						// preferences.
						String cname = headers[i].getValue().split("=")[0].trim();
						for (Cookie c : loginstore.getCookies()) {
							if (c.getName().equals(cname)) {
								pref.put_cookie(c.getName(), c.getValue(), c.getDomain(), c.getPath());
							}
						}
					}

					// Closes and returns to the screen that started the login.
					finish();

				} catch (JSONException e) {
					// A missing or malformed field in the reply ends here with the generic
					// message.
					Log.e("login", e.getMessage());
					toastshow(getText(R.string.all_message1).toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// On a network or HTTP failure, the form stays open for another try.
				toastshow(getText(R.string.all_message2).toString());
			}
		});
	}
}
