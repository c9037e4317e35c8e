/*
 * onCreate only wires the views and the back button; the list itself is filled in onResume, which
 * first copies the signed-in user's id, password, name and reid from the first xid_log2 row into
 * Xidstory_main's static fields, then reads that user's rows from hnoticedbs1 and rebuilds the
 * adapter. Subject and contents are URL-decoded as UTF-8 before display, while the deadline is
 * shown as stored. The views, list and adapter are static fields, so a later instance overwrites
 * what an earlier one set.
 */
package com.sc.sc_abookn;

// The notification box (알림보관함): the notices the push service keeps in hnoticedbs1 for this
// user, newest first. The service stores no other kind of notice (an attendance push, gubun
// "attend", is only shown as a notification that opens this screen), so these are all its rows.

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class GNotice extends Activity {
	static Button backbutton;
	static TextView maintext;
	static ListView mylistview;
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gnotice);

		backbutton= (Button) findViewById(R.id.backbutton);
		maintext= (TextView) findViewById(R.id.maintext);
		mylistview= (ListView) findViewById(R.id.mlist);
		maintext.setText("알림보관함");

		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume(){
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor csr = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		// Only the first xid_log2 row is read; with no row the Xidstory_main fields keep their
		// previous values, and the notice query below filters by whatever xidid already held.
		csr.moveToFirst();
		if(csr.getCount() > 0)
		{
			Xidstory_main.xidid = csr.getString(0);
			Xidstory_main.xidpass = csr.getString(1);
			Xidstory_main.xidname = csr.getString(2);
			Xidstory_main.did = csr.getString(3);
		}
		csr.close();

		// Created here so the select below works on a fresh install before anything has been
		// stored; an empty table gives an empty list.
		db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
		Cursor cursor = db.rawQuery("select subject,deadline,notice_contents from hnoticedbs1 where userid=? order by sun desc",
				new String[]{String.valueOf(Xidstory_main.xidid)});
		cursor.moveToFirst();
		m_orders=new ArrayList<Feed>(1);
		// The loop runs by row count from the first row; the moveToNext at the end of each pass
		// keeps the cursor aligned with i.
		for(int i=0;i<cursor.getCount();i++){
			String subject=cursor.getString(0);
			String contents=cursor.getString(2);
			try {
				// URLDecoder also turns '+' into a space, so a stored "a+b" shows as "a b" and a
				// literal plus must have been stored as %2B; if the charset were unsupported, the
				// raw values are kept.
				subject=URLDecoder.decode(subject,"UTF-8");
				contents=URLDecoder.decode(contents,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The deadline (column 1) is passed through without decoding.
			m_orders.add(new Feed(subject,cursor.getString(1),contents));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		// A new adapter on every resume, so returning to this screen shows notices stored in the
		// meantime.
		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.gnoticeitem, m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		super.onResume();
	}

	/**
	 * One kept notice: sender, time, text.
	 */
	class Feed {
		private String subject,deadline,contents;

		public Feed(String subject,String deadline,String contents){
			this.subject=subject;
			this.deadline=deadline;
			this.contents=contents;
		}
		public String getsubject() { return subject; }
		public String getdeadline() { return deadline; }
		public String getcontents() { return contents; }
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: convertView is reused when present and only inflated otherwise,
			// so every text field has to be set on each call, as the three setText lines do.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.gnoticeitem, null);
			}
			Feed fe = items.get(position);
			((TextView) v.findViewById(R.id.nametext)).setText(fe.getsubject());
			((TextView) v.findViewById(R.id.datetext)).setText(fe.getdeadline());
			((TextView) v.findViewById(R.id.contenttext)).setText(fe.getcontents());
			return v;
		}
	}
}
