/*
 * onCreate takes the subject's identifiers and its twelve stored values from the intent, builds
 * the list of attendance methods with the row matching vol1 checked, and a tap on an unchecked
 * row's box stores that row's code as vol1 and calls saveoption. saveoption writes all twelve
 * values to moption4 and then sendpolicy posts one entry per period, encrypted with kisa,
 * asynchronously; only a failed request is reported to the user. classid, sdcode and vols are
 * static, so saveoption writes the state of the most recently opened subject, and subclasses
 * change the offered rows through beaconuse.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * One subject's settings, opened from MyOption_New_Sub2 (older releases; MyOptionSangse2 otherwise):
 * shows the subject and its attendance method (vol1) and saves the picked method with the other
 * eleven values into moption4 (okey = classid) and, for each of the subject's periods, on the
 * attendance server.
 */
public class MyOptionSangse extends Activity {

	static ListView mylistview;
	static FeedAdapter m_adapter;
	static ArrayList<M_Main> m_orders;

	static Button backbutton;
	static TextView nametext, timetext, roomtext;

	static String classid = "", sdcode = "";
	/**
	 * Index i holds vol(i+1); index 0 is the method code and the only one this screen changes,
	 * while the other eleven pass through unchanged to storage and the server.
	 */
	static String[] vols = new String[12];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionsangse);

		backbutton = (Button) findViewById(R.id.backbutton);
		mylistview = (ListView) findViewById(R.id.mlist);
		nametext = (TextView) findViewById(R.id.nametext);
		timetext = (TextView) findViewById(R.id.timetext);
		roomtext = (TextView) findViewById(R.id.roomtext);

		m_orders = new ArrayList<M_Main>(1);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			classid = extras.getString("classid");
			sdcode = extras.getString("sdcode");
			// vol1..vol12 are moption4's ovalue1..12 as MyOption_New_Sub2 read them ("0" when unset).
			for (int i = 0; i < 12; i++) {
				vols[i] = extras.getString("vol" + (i + 1));
				// A missing extra becomes "0", so the insert, the update and the comma-joined
				// detail never carry null; with only vol1 given as "13", the detail becomes
				// "13,0,0,0,0,0,0,0,0,0,0,0".
				if (vols[i] == null) vols[i] = "0";
			}
			nametext.setText(extras.getString("classname") + " (" + extras.getString("class") + ")");
			timetext.setText(extras.getString("wday") + " " + extras.getString("time"));
			roomtext.setText(extras.getString("classroom"));

			// vol1 is the attendance method; the labels are those MyOption_New_Sub2 shows ("0" reads as "1").
			String v1 = vols[0].equals("0") ? "1" : vols[0];
			// The last argument decides each row's check state in the M_Main constructor; only the
			// row whose code equals v1 starts checked.
			m_orders.add(new M_Main("1", "\uad50\uc218\uccb4\ud06c", "교수가 출석을 체크합니다.", v1));
			m_orders.add(new M_Main("11", "\uad50\uc218+\ud559\uc0dd\uccb4\ud06c", "교수 체크와 학생 체크를 함께 씁니다.", v1));
			m_orders.add(new M_Main("103", "\ud559\uc0dd\uccb4\ud06c", "학생이 앱에서 출석을 체크합니다.", v1));
			// The beacon row is added only when beaconuse returns true, so it sits between the
			// student-check row and the text-entry row.
			if (beaconuse()) {
				m_orders.add(new M_Main("12", "\ube44\ucf58 \ubc29\uc2dd", "강의실 비콘(블루투스)으로 출석을 체크합니다.", v1));
			}
			m_orders.add(new M_Main("13", "\ubb38\uc790 \ubc29\uc2dd", "교수가 알려준 번호를 학생이 입력합니다.", v1));
			m_orders.add(new M_Main("14", "\uc704\uce58(GPS) \ubc29\uc2dd", "학생 휴대폰의 위치로 출석을 체크합니다.", v1));
			m_orders.add(new M_Main("15", "\ubb38\uc790 +", "번호 입력에 확인을 더합니다.", v1));
			m_orders.add(new M_Main("17", "\uc628\ub77c\uc778\uac15\uc758", "온라인 강의로 출석을 처리합니다.", v1));
		}

		// With no extras the list is empty but the adapter is still attached.
		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.myoptionnew_sub_item, m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * The beacon method needs Bluetooth LE, which MyOption_New_Sub2 opens MyOptionSangse2 for.
	 */
	protected boolean beaconuse() {
		// Subclasses return true to add the code "12" row; this screen itself never offers it.
		return false;
	}

	/**
	 * Writes the twelve values of this subject into moption4, inserting the row when it is missing,
	 * and sends them as the policy and detail of each of the subject's periods (classtime3); the
	 * home screen's next getclasstime2 fetches them again.
	 */
	public void saveoption() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
		// Looked up by okey so each subject keeps one row; the insert fills ovalue1 to ovalue12
		// only, leaving ovalue13 to ovalue15 null on a new row, and the update does not touch them
		// either.
		Cursor c1 = db.rawQuery("select okey from moption4 where okey=?", new String[]{classid});
		if (c1.getCount() == 0) {
			db.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?);",
					new Object[]{classid, vols[0], vols[1], vols[2], vols[3], vols[4], vols[5], vols[6], vols[7], vols[8], vols[9], vols[10], vols[11]});
		} else {
			db.execSQL("update moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
					new Object[]{vols[0], vols[1], vols[2], vols[3], vols[4], vols[5], vols[6], vols[7], vols[8], vols[9], vols[10], vols[11], classid});
		}
		c1.close();

		JSONArray array = new JSONArray();
		// One JSON entry per classtime3 row of this sdcode; all entries carry the same policy,
		// vol1, and the same detail, all twelve values joined by commas.
		Cursor c2 = db.rawQuery("select sugang_week_info_num from classtime3 where sugang_dcode=?", new String[]{sdcode});
		try {
			for (c2.moveToFirst(); !c2.isAfterLast(); c2.moveToNext()) {
				JSONObject sendjson = new JSONObject();
				sendjson.put("sugang_week_info_num", c2.getString(0));
				sendjson.put("week_attend_policy", vols[0]);
				// TextUtils.join over the twelve-slot array always gives twelve values and eleven
				// commas, for example "12,0,1,0,0,0,0,0,0,0,0,0".
				sendjson.put("week_attend_detail", TextUtils.join(",", vols));
				array.put(sendjson);
			}
			// Sent even when the cursor had no rows, in which case weekAttendPolicyList is an
			// empty array; a JSONException skips the send, but the local write above has already
			// happened.
			sendpolicy(new JSONObject().put("weekAttendPolicyList", array).toString());
		} catch (JSONException e) {
		}
		c2.close();
		db.close();
		// Set as soon as the local write is done and the request started, however the request
		// later ends.
		Xidstory_main.optionmidify = 1;
	}

	/**
	 * Posts the policies under "stuchk", as chsangpronew does.
	 */
	public void sendpolicy(String subjectlist) {
		// The endpoint is the base address from Xidstory_main.MainURL followed by the path
		// segment.
		String strURL = Xidstory_main.MainURL(getApplicationContext(), "") + "week_attend_policy";
		RequestParams params = new RequestParams();
		try {
			// The whole JSON text is encrypted with kisa before posting; if encoding fails, only
			// the stack trace is printed and the post goes out without a stuchk field.
			params.put("stuchk", new kisa().sencrypt(subjectlist));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Uses the main screen's cookie store, so this request carries the same session cookies as
		// the main screen's requests.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		// After 25 seconds without a response the request fails and onFailure shows the general
		// error message.
		client.setTimeout(25000);
		client.post(strURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getText(R.string.all_message1), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * One method row: hid is the vol1 code saved when the row is picked, hchk "1" when checked.
	 */
	class M_Main {
		private String hid = "";
		private String hname = "";
		private String hdetail = "";
		private String hchk = "";

		public M_Main(String hid, String hname, String hdetail, String cur) {
			this.hid = hid;
			this.hname = hname;
			this.hdetail = hdetail;
			// The comparison is on whole strings: a current value "11" checks only the row with
			// code "11", not the one with "1".
			this.hchk = hid.equals(cur) ? "1" : "0";
		}

		public String gethid() { return hid; }
		public String gethname() { return hname; }
		public String gethdetail() { return hdetail; }
		public String gethchk() { return hchk; }
		public void sethchk(String hchk) { this.hchk = hchk; }
	}

	private class FeedAdapter extends ArrayAdapter<M_Main> {
		private ArrayList<M_Main> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<M_Main> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.myoptionnew_sub_item, null);
			}

			// Declared final so the click listener below captures this exact row.
			final M_Main item = items.get(position);

			if (item != null) {
				TextView htextView = (TextView) v.findViewById(R.id.htext);
				TextView gtextView = (TextView) v.findViewById(R.id.gtext);
				ImageView proImage = (ImageView) v.findViewById(R.id.proimage);

				// Both box bitmaps are decoded from resources on every getView call.
				Bitmap mimage1 = BitmapFactory.decodeResource(getResources(), R.drawable.box_check_act);
				Bitmap mimage2 = BitmapFactory.decodeResource(getResources(), R.drawable.box_check);

				// Picking an unchecked row makes it the only checked one and saves it as vol1.
				proImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						if (item.gethchk().equals("0")) {
							for (int i = 0; i < items.size(); i++) {
								items.get(i).sethchk("0");
							}
							item.sethchk("1");
							// Redraws every row so the previously checked box turns off together
							// with this one turning on.
							m_adapter.notifyDataSetChanged();

							// Set before saveoption because saveoption reads vols directly; the
							// other eleven values stay as received.
							vols[0] = item.gethid();
							saveoption();
						}
					}
				});

				// Unchecked rows show the plain box image and the checked row shows the active
				// one.
				if (item.gethchk().equals("0")) {
					proImage.setImageBitmap(mimage2);
				} else {
					proImage.setImageBitmap(mimage1);
				}

				htextView.setText(item.gethname());
				gtextView.setText(item.gethdetail());
			}
			return v;
		}
	}
}
