/*
 * Builds the received-survey list in three steps. onCreate makes sure table sresearch exists.
 * onResume copies the stored login from xid_log2 into the Xidstory_main statics, shows the saved
 * rows at once, then calls recvresearch. A reply with status 200 rewrites the table and calls
 * listshow again, so the list first shows the last saved rows and then the fresh ones. The list,
 * its adapter and the toast are static, so every instance of the activity shares them.
 */
package com.sc.sc_abookn;

// The "받은평가" tab of sgrouptab: the surveys sent to the user. They are fetched from the research
// server (researchurl + "aresearchrecvlist", the same request and reply as sResearchList's
// "aresearchlist") into table sresearch, whose row count is the tab's badge, and listed from it.
// A tap shows the survey.

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class sgrouptab2 extends Activity {
	/**
	 * m_orders is read by position in the click listener, so it must be the very list the adapter
	 * shows; listshow always replaces the list and the adapter together.
	 */
	static ListView mylistview;
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static Toast t;
	kisa shinc;

	/**
	 * One Toast is reused, so a new message replaces the text on screen instead of queuing behind
	 * the last one.
	 */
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
		setContentView(R.layout.sgrouptab2);
		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setEmptyView(findViewById(R.id.emptytext));
		mylistview.setOnItemClickListener(itemClickListener);
		shinc = new kisa();

		// sgrouptab counts this table in its onResume, which runs after this tab is created
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS sresearch (sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,user_id TEXT,subject TEXT,kind TEXT,regdate TEXT)");
		db.close();
	}

	@Override
	public void onResume() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// Only the first row of xid_log2 is read; if the table is empty, the Xidstory_main values
		// keep whatever they held before.
		Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			Xidstory_main.xidid = cursor.getString(0);
			Xidstory_main.xidpass = cursor.getString(1);
			Xidstory_main.xidname = cursor.getString(2);
			Xidstory_main.did = cursor.getString(3);
		}
		cursor.close();
		db.close();
		// listshow runs before recvresearch so the stored rows appear without waiting for the
		// network; recvresearch sends the Xidstory_main.xidid that was just loaded above.
		listshow();
		recvresearch();
		super.onResume();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The position is valid in m_orders because the adapter was built on that same list in
			// listshow.
			Feed fe = m_orders.get(position);
			// a tab's own activity has no window of its own; the dialog goes on the tab host
			new AlertDialog.Builder(getParent() != null ? getParent() : sgrouptab2.this)
			.setTitle(kindname(fe.getkind()))
			.setMessage(fe.getsubject() + "\n\n" + getText(R.string.news_string5).toString() + ": " + fe.getregdate())
			.setPositiveButton("확인", null)
			.show();
		}
	};

	/**
	 * Codes "1", "2" and "3" map to the three kind names; any other code gives an empty dialog
	 * title.
	 */
	public String kindname(String reckind) {
		if (reckind.equals("1"))
			return "설문조사";
		else if (reckind.equals("2"))
			return "강의평가";
		else if (reckind.equals("3"))
			return "문제은행";
		return "";
	}

	/**
	 * Fetches the received surveys and replaces the rows of sresearch with them.
	 */
	public void recvresearch() {
		String localUEL = getResources().getString(R.string.researchurl) + "aresearchrecvlist";
		// The request body is {"xidps":{"user_id":id}}, encrypted with kisa and posted as form
		// field "param".
		JSONObject add = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			add.put("user_id", Xidstory_main.xidid);
			param.put("xidps", add);
		} catch (JSONException e1) {
			Log.e("error12", e1.getMessage());
		}
		// If encryption throws, send1 stays "" and the post still goes out with an empty param.
		String send1 = "";
		try {
			send1 = shinc.sencrypt(param.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error13", e.getMessage());
		}
		RequestParams rp = new RequestParams();
		rp.put("param", send1);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(localUEL, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String myResult = "";
				if (bytes != null) {
					try {
						myResult = shinc.sdecryptutf(new String(bytes));
					} catch (UnsupportedEncodingException e) {
						Log.e("error13", e.getMessage());
					}
				}
				// After this toast, new JSONObject("") throws a JSONException that is caught
				// below, so the table and list stay as they were.
				if (myResult.equals(""))
					toastshow(getText(R.string.all_message1).toString());
				try {
					JSONObject json = new JSONObject(myResult);
					json = json.getJSONObject("xidps");
					String ressh = json.getString("status");
					// Only status "200" replaces the table; any other status leaves the old rows
					// and the badge unchanged.
					if (ressh.equals("200")) {
						JSONArray contacts = json.getJSONArray("resultList");
						// Every row is parsed before the database is opened, so a reply missing a
						// field throws before the delete runs and the stored rows survive.
						ArrayList<Object[]> rows = new ArrayList<Object[]>();
						for (int i1 = 0; i1 < contacts.length(); i1++) {
							JSONObject jo = contacts.getJSONObject(i1);
							rows.add(new Object[]{jo.getString("researchnum"), jo.getString("user_id"), jo.getString("subject"),
									jo.getString("kind"), jo.getString("regdate")});
						}
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						// The delete and all inserts commit as one transaction; an empty
						// resultList therefore clears the table, and listshow then sets the badge
						// to 0.
						db.beginTransaction();
						db.execSQL("delete from sresearch");
						for (int i1 = 0; i1 < rows.size(); i1++) {
							// Bound arguments keep quotes in a subject from breaking the SQL, and
							// the AUTOINCREMENT sun column records the insertion order.
							db.execSQL("insert into sresearch(researchnum,user_id,subject,kind,regdate) values(?,?,?,?,?)", rows.get(i1));
						}
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
						listshow();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// On a network failure only the toast is shown; the saved rows stay listed.
				toastshow(getText(R.string.all_message1).toString());
			}
		});
	}

	/**
	 * Lists sresearch in the reply's order, newest first, and sets the tab badge to its row count as sgrouptab does.
	 */
	public void listshow() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// Ordering by sun gives the order in which recvresearch inserted the rows, which is the
		// order of the reply's resultList.
		Cursor csr = db.rawQuery("select researchnum,user_id,subject,kind,regdate from sresearch order by sun", null);
		csr.moveToFirst();
		m_orders = new ArrayList<Feed>(1);
		for (int i = 0; i < csr.getCount(); i++) {
			m_orders.add(new Feed(csr.getString(0), csr.getString(1), csr.getString(2), csr.getString(3), csr.getString(4)));
			csr.moveToNext();
		}
		csr.close();
		db.close();
		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sgrouptab2item, m_orders);
		mylistview.setDividerHeight(0);
		mylistview.setAdapter(m_adapter);

		// tabWidget is null until sgrouptab has built its tabs; until then the badge is skipped.
		// For example, three rows put 3 on the badge at tab index 1.
		if (sgrouptab.tabWidget != null) {
			BadgeTabManager.init(sgrouptab.tabWidget);
			BadgeTabManager.getInstance().setBadgeAtIndex(m_orders.size(), 1);
		}
	}

	/**
	 * One received survey: number, sender id, subject, kind, registration date.
	 */
	class Feed {
		private String researchnum, user_id, subject, kind, regdate;

		public Feed(String researchnum, String user_id, String subject, String kind, String regdate) {
			this.researchnum = researchnum;
			this.user_id = user_id;
			this.subject = subject;
			this.kind = kind;
			this.regdate = regdate;
		}
		public String getsubject() { return subject; }
		public String getkind() { return kind; }
		public String getregdate() { return regdate; }
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is refilled in full below, so no text from the survey it showed
			// before remains.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sgrouptab2item, null);
			}
			Feed fe = items.get(position);
			((TextView) v.findViewById(R.id.idtext)).setText(getText(R.string.news_string5).toString() + ": " + fe.getregdate());
			((TextView) v.findViewById(R.id.contentmtext)).setText(fe.getsubject());
			String reckind = fe.getkind();
			TextView kindtext = (TextView) v.findViewById(R.id.date1);
			// Each kind label is split over two lines; an unknown kind is set to empty so a
			// recycled view does not keep the previous row's label.
			if (reckind.equals("1"))
				kindtext.setText("설문\r\n조사");
			else if (reckind.equals("2"))
				kindtext.setText("강의\r\n평가");
			else if (reckind.equals("3"))
				kindtext.setText("문제\r\n은행");
			else
				kindtext.setText("");
			return v;
		}
	}
}
