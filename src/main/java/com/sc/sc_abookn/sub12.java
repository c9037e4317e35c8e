/*
 * Flow: onCreate wires the list and back button and sets editchk to 1. Each onResume reads the
 * intent extras into static fields and, while editchk is 1, calls listshow. listshow posts the
 * class ids, sums the per-session counts of the reply into three Feed rows, and stores the session
 * numbers and time strings in the static rnolist and timelist. The click listener passes these
 * arrays to sangsenew2.
 */
package com.sc.sc_abookn;

// A class's students by state: absent / attended / late (uid "0"/"1"/"2"), counted over the class's
// sessions (weekch2, or season_weekch for a seasonal class, as sub22 loads them). A row opens sangsenew2
// in "chkch" ("season_chkch") mode with every session of the class. editchk = 1 (set by sangsenew2 after
// a change) reloads the counts on resume.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class sub12 extends Activity {

	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static ListView mylistview;
	static TextView maintext1;
	static TextView maintext2;
	static Button backbutton;
	/**
	 * All of these are static, so they outlive the activity instance; rnolist and timelist are
	 * filled only by a successful listshow reply, and until then they stay null.
	 */
	static String classid,classname,sgubun="";
	static String [] sclasslist;
	static String [] rnolist;
	static String [] timelist;
	static int editchk;
	kisa shinc;
	static Toast t;
	public void toastshow(String str) {if (t==null) {t= Toast.makeText(this, str, Toast.LENGTH_SHORT);} else {t.setText(str);} t.show();}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub12);
		backbutton=(Button)findViewById(R.id.backbutton);
		mylistview=(ListView)findViewById(R.id.mlist);
		maintext1=(TextView)findViewById(R.id.maintext1);
		maintext2=(TextView)findViewById(R.id.maintext2);
		shinc=new kisa();
		// Starting at 1 makes the first onResume load the counts.
		editchk=1;

		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Until a reply has filled rnolist, or if the class has no sessions, a tap shows a
				// message instead of opening the detail screen.
				if (rnolist==null || rnolist.length==0) {toastshow(getText(R.string.all_message11).toString()); return;}
				Feed o=m_orders.get(position);
				Intent i=new Intent(getApplicationContext(),sangsenew2.class);
				// The seasonal mode is chosen whenever "season_" appears anywhere in sgubun, the
				// same test listshow uses to pick its endpoint.
				if (sgubun.indexOf("season_")!=-1) {i.putExtra("gubun","season_chkch");} else {i.putExtra("gubun","chkch");}
				i.putExtra("classid",classid);
				i.putExtra("classname",classname);
				// roomno is the first session's number; sclass and stime carry every session, and
				// the same index in both refers to the same session.
				i.putExtra("roomno",rnolist[0]);
				i.putExtra("uid",o.getuid());
				i.putExtra("uname",o.getlabel());
				i.putExtra("sclass",rnolist);
				i.putExtra("stime",timelist);
				startActivity(i);
			}
		});

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The extras are read again on every resume, so the static fields always match this intent
		// even when another sub12 has changed them.
		Bundle objData=getIntent().getExtras();
		if (objData!=null) {
			sgubun=objData.getString("gubun");
			classid=objData.getString("classid");
			classname=objData.getString("classname");
			String [] dd=objData.getStringArray("classids");
			sclasslist=new String[dd.length];
			// A one-element classids is replaced by classid itself; otherwise the array is used as
			// given.
			if (dd.length==1) {sclasslist[0]=classid;}
			else {sclasslist=dd;}
			maintext1.setText(classname);
			maintext2.setText("> "+getText(R.string.main_menu3).toString());
			// If sangsenew2 returns without setting editchk, the old counts stay and no request is
			// sent.
			if (editchk==1) {listshow();}
		}
	}

	public void listshow() {
		String ww1="weekch2";
		if (sgubun.indexOf("season_")!=-1) {ww1="season_weekch";}
		// editchk is cleared before the request, so resumes that happen while it is in flight do
		// not send it again.
		editchk=0;
		JSONArray sclasslist1=new JSONArray();
		for (int i=0;i<sclasslist.length;i++) {sclasslist1.put(sclasslist[i]);}

		String url1=Xidstory_main.MainURL(getApplicationContext(),"")+ww1;
		String oneval="";
		RequestParams params=new RequestParams();
		JSONObject hitObject=new JSONObject();
		// The body is {"dridList":[class ids]}, encrypted and posted as form field "key".
		try {hitObject.put("dridList",sclasslist1);} catch (JSONException e) {e.printStackTrace();}
		try {oneval=shinc.sencrypt(hitObject.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		params.put("key",oneval);

		AsyncHttpClient client=new AsyncHttpClient();
		// The shared cookie store carries the login session; a reply of "NoLogin" means the server
		// no longer knows that session.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url1,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String xxcn="";
				if (response!=null) {try {
					xxcn=shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}}
				// An empty reply shows the toast, then fails to parse, and the JSONException is
				// swallowed, so the list keeps its old rows.
				if (xxcn.equals("")) {toastshow(getText(R.string.all_message1).toString());}
				try {
					Log.e("sub12", xxcn);
					JSONObject jObt=new JSONObject(xxcn);
					String xmsg=jObt.getJSONObject("xidedu").getString("xmsg");
					if (xmsg.equals("NoLogin")) {
						// The shared logouttime limits this to one login screen per 10 seconds,
						// even when several requests report NoLogin together.
						if (System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent myIntent=new Intent(getApplicationContext(),loginActivity.class);
							myIntent.putExtra("mode","prelogin");
							startActivity(myIntent);
						}
					}
					if (xmsg.equals("Ok")) {
						// Every session of the class goes to the detail screen; the counts add up
						// the session tallies (late and early together, as sub22 does).
						ArrayList<String> rlist=new ArrayList<String>();
						ArrayList<String> tlist=new ArrayList<String>();
						int t1=0,t2=0,t3=0;
						JSONArray rollbookweek=jObt.getJSONArray("rollbookweek");
						for (int i=0;i<rollbookweek.length();i++) {
							JSONArray forWeekch2List=rollbookweek.getJSONObject(i).getJSONArray("forWeekch2List");
							for (int j=0;j<forWeekch2List.length();j++) {
								JSONObject w=forWeekch2List.getJSONObject(j);
								rlist.add(w.getString("sugang_week_info_num"));
								String st=w.getString("sugang_starttime");
								// A modified time of "0000" means no change; any other value
								// overrides the scheduled time.
								if (!w.getString("sugang_modified_starttime").equals("0000")) {st=w.getString("sugang_modified_starttime");}
								String et=w.getString("sugang_endtime");
								if (!w.getString("sugang_modified_endtime").equals("0000")) {et=w.getString("sugang_modified_endtime");}
								// For example, "0900" and "1015" give "09:00 ~ 10:15"; each time
								// string needs at least four characters.
								tlist.add(st.substring(0,2)+":"+st.substring(2,4)+" ~ "+et.substring(0,2)+":"+et.substring(2,4));
								t1=t1+Integer.parseInt(w.getString("sugang_week_absent_number"));
								t2=t2+Integer.parseInt(w.getString("sugang_week_attend_number"));
								// Late and early are summed into the same count; for example, a
								// session with 1 late and 2 early adds 3.
								t3=t3+Integer.parseInt(w.getString("sugang_week_late_number"))+Integer.parseInt(w.getString("sugang_week_early_number"));
							}
						}
						// Both arrays follow the reply's session order, so index i of rnolist and
						// index i of timelist describe the same session.
						rnolist=rlist.toArray(new String[rlist.size()]);
						timelist=tlist.toArray(new String[tlist.size()]);

						m_orders=new ArrayList<Feed>(1);
						// The rows are always in uid order 0, 1, 2, so a tap's position equals the
						// uid it sends.
						m_orders.add(new Feed("0",getText(R.string.sangse_string3).toString(),Integer.toString(t1),"#F19A17"));
						m_orders.add(new Feed("1",getText(R.string.sangse_string4).toString(),Integer.toString(t2),"#93c214"));
						m_orders.add(new Feed("2",getText(R.string.sangse_string5).toString(),Integer.toString(t3),"#000000"));
						m_adapter=new FeedAdapter(getApplicationContext(),R.layout.sub12item,m_orders);
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter);
						m_adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				// A network failure closes the screen after the toast, rather than leaving an
				// empty list.
				finish();
			}
		});
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items=items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView;
			if (v==null) {
				LayoutInflater vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v=vi.inflate(R.layout.sub12item,null);
			}
			Feed o=items.get(position);
			TextView tt1=(TextView)v.findViewById(R.id.nametext);
			TextView tt2=(TextView)v.findViewById(R.id.cnttext);
			tt1.setText(o.getlabel());
			tt2.setText(o.getcount()+"건");
			// Each row's stored hex color is parsed and applied to its count.
			tt2.setTextColor(Color.parseColor(o.getcolor()));
			return v;
		}
	}

	/**
	 * One state row: uid for the detail screen ("0" absent, "1" attended, "2" late), label, count.
	 */
	class Feed {
		private String uid,label,count,color;

		public Feed(String uid,String label,String count,String color) {
			this.uid=uid;
			this.label=label;
			this.count=count;
			this.color=color;
		}
		public String getuid() {return uid;}
		public String getlabel() {return label;}
		public String getcount() {return count;}
		public String getcolor() {return color;}
	}
}
