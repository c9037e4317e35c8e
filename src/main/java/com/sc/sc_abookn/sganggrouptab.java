/*
 * Lists the courses open for registration for the signed-in student and opens the chosen one in
 * sganggrouptab3. onResume restores the saved account from xid_log2 and then calls
 * sugangsaeng_apply_list_student. That method encrypts the student id with kisa, posts it with the
 * login cookies and, on an Ok reply, turns each result entry into a Feed holding the KEYS values
 * in order plus its apply_yn flag. The click handler copies those values into the intent by the
 * same index, so KEYS, Feed and the adapter's field numbers must stay in step.
 */
package com.sc.sc_abookn;

// Course registration (수강신청, slide-menu row 79, gubun "5"): the courses open for registration,
// fetched from the attendance server (MainURL + "sugangsaeng_apply_list_student"). A tap opens
// sganggrouptab3 with the course's extras and kind "1" when the student already holds the course
// (its button cancels) or "0" when not (its button applies). The list is fetched again on every
// resume, so a change made there shows on return.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class sganggrouptab extends Activity {
	// the course keys of the reply, handed to sganggrouptab3 as extras of the same names
	static final String[] KEYS = {"sugang_code", "sugang_name", "sugang_info_num", "professor_name", "class_room",
			"sugang_string_time", "sugang_starttime", "sugang_endtime", "sugang_sub_code", "sugang_startdate",
			"sugang_enddate", "sugang_department_name", "sugang_department_code", "sugang_grade", "s_startdate",
			"s_enddate", "s_max_number"};
	static Button backbutton;
	static TextView maintext;
	static ListView mylistview;
	/**
	 * Replaced as a whole on each Ok reply; the click handler reads rows from it by position.
	 */
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static Toast t;
	kisa shinc;

	public void toastshow(String showtext)
	{
		if(t==null)
			t= Toast.makeText(this, showtext, Toast.LENGTH_SHORT);
		else
			t.setText(showtext);
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sganggrouptab);
		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		mylistview=(ListView)findViewById(R.id.mlist);
		// The empty text shows while no adapter is set or the list is empty, so it covers both the
		// first load and a reply with no courses.
		mylistview.setEmptyView(findViewById(R.id.emptytext));
		maintext.setText("수강신청");
		m_orders=new ArrayList<Feed>(1);
		shinc=new kisa();

		backbutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}});

		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Feed fe = m_orders.get(position);
				Intent intent = new Intent(getApplicationContext(), sganggrouptab3.class);
				// Index k of a Feed holds the value read for KEYS[k], so each extra keeps its name
				// from the reply.
				for(int k=0;k<KEYS.length;k++){
					intent.putExtra(KEYS[k], fe.getvalue(k));
				}
				intent.putExtra("kind", fe.getapplied() ? "1" : "0");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume()
	{
		// Restores the saved account before the request, which sends Xidstory_main.xidid as the
		// student id.
		SQLiteDatabase xiddb= openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		Cursor result2=xiddb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		result2.moveToFirst();
		if(result2.getCount()>0)
		{
			Xidstory_main.xidid=result2.getString(0);
			Xidstory_main.xidpass=result2.getString(1);
			Xidstory_main.xidname=result2.getString(2);
			Xidstory_main.did=result2.getString(3);
		}
		result2.close();
		xiddb.close();
		sugangsaeng_apply_list_student();
		super.onResume();
	}

	/**
	 * Fetches the courses open for registration, with apply_yn "Y" on those the student holds.
	 */
	public void sugangsaeng_apply_list_student()
	{
		String myURL=Xidstory_main.MainURL(getApplicationContext(),"")+"sugangsaeng_apply_list_student";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String encryptstr="";
		JSONObject job= new JSONObject();
		try {
			job.put("sugang_student_id",Xidstory_main.xidid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			encryptstr=shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Sent under mqf. If encryption fails, an empty string is posted.
		params.put("mqf", encryptstr);
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(myURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result = "";
				if (response != null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty reply shows a toast. The parse below then throws, the catch only logs,
				// and the old list stays.
				if(result.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject myJSON = new JSONObject(result);
					String xmsg=myJSON.getJSONObject("xidedu").getString("xmsg");
					if(xmsg.equals("NoLogin"))
					{
						long currentTime = System.currentTimeMillis();
						// Shares logouttime with the other screens, so NoLogin replies within 10
						// seconds of one another open a single login screen.
						if ((currentTime - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent loginintent = new Intent(getApplicationContext(),
									loginActivity.class);
							loginintent.putExtra("mode", "prelogin");
							startActivity(loginintent);
						}
					}
					if(xmsg.equals("Ok"))
					{
						JSONArray JA=myJSON.getJSONArray("result");
						ArrayList<Feed> list=new ArrayList<Feed>(1);
						// The rows go into a new list and replace m_orders only after all of them
						// parse. An entry missing a key throws and leaves the shown list as it
						// was.
						for(int i=0;i<JA.length();i++){
							JSONObject jo=JA.getJSONObject(i);
							String[] values=new String[KEYS.length];
							for(int k=0;k<KEYS.length;k++){
								values[k]=jo.getString(KEYS[k]);
							}
							// Only exactly Y marks the course as held; any other value shows it as
							// not applied.
							list.add(new Feed(values, jo.getString("apply_yn").equals("Y")));
						}
						m_orders=list;
						m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sganggrouptabitem, m_orders);
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter);
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage() );
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// On a network or HTTP failure, the previous list stays.
				toastshow(getText(R.string.all_message2).toString());
			}
		});
	}

	/**
	 * One open course: the KEYS values in order, and whether the student holds it.
	 */
	class Feed {
		private String[] values;
		private boolean applied;

		public Feed(String[] values, boolean applied) {
			this.values = values;
			this.applied = applied;
		}
		public String getvalue(int k){return values[k];}
		public boolean getapplied(){return applied;}
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Course name, department, professor and time, and the registration state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sganggrouptabitem, null);
			}
			// Field numbers follow KEYS: 1 is sugang_name, 11 is sugang_department_name, 3 is
			// professor_name and 5 is sugang_string_time.
			Feed fe = items.get(position);
			((TextView) v.findViewById(R.id.nametext)).setText(fe.getvalue(1));
			((TextView) v.findViewById(R.id.subtext1)).setText(fe.getvalue(11));
			((TextView) v.findViewById(R.id.subtext2)).setText(fe.getvalue(3)+"  "+fe.getvalue(5));
			TextView chtext = (TextView) v.findViewById(R.id.chtext);
			// Colours are ARGB: opaque blue for a held course, opaque grey otherwise.
			if(fe.getapplied()){
				chtext.setText("신청완료");
				chtext.setTextColor(0xff2196f3);
			}else{
				chtext.setText("미신청");
				chtext.setTextColor(0xff757575);
			}
			return v;
		}
	}
}
