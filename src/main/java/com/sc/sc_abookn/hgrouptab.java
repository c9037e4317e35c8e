/*
 * Shows the signed-in user's received notes from the local hnoticedbs1 table in a single tab and
 * opens each one in a dialog. listshow is the only loader: it rereads the table into the static
 * m_orders and, once the tab's list view exists, binds a fresh adapter over it. onResume, the
 * broadcast receiver and noticeshow all call it. onResume first restores the saved login from
 * xid_log2, because listshow filters rows by Xidstory_main.xidid, and only then looks for the
 * sfnum note in the freshly loaded list.
 */
package com.sc.sc_abookn;

// The notes box (쪽지함): one tab listing the notes the push service keeps in hnoticedbs1, newest
// first. A tap shows the note and marks it read (read_state '1'). The push service sends
// com.sc.sc_abookn.hgrouptab2 ("getpush") while this screen is on top, which reloads the list;
// a note's notification opens it with sfnum, the note to show.

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class hgrouptab extends TabActivity {
	static TabHost tabHost;
	static Button backbutton;
	static Button homebutton;
	static TextView maintext;
	static ListView mylistview;
	/**
	 * Filled by listshow and read by the click handler and the sfnum lookup. Positions match the
	 * adapter because both use this same list.
	 */
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;

	/**
	 * Only a gubun of getpush reloads the list; any other value is ignored.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String gubun=bundle.getString("gubun");
			if(gubun.equals("getpush"))
			{
				listshow();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticemain);

		homebutton= (Button) findViewById(R.id.homebutton);
		backbutton= (Button) findViewById(R.id.backbutton);
		maintext= (TextView) findViewById(R.id.maintext);
		maintext.setText(getText(R.string.main_menu4).toString());
		homebutton.setVisibility(View.GONE);

		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tabHost = getTabHost();
		LayoutInflater inflator=getLayoutInflater();
		View view=inflator.inflate(R.layout.atab,null);
		TextView tvCaption=(TextView)view.findViewById(R.id.TVCaption);
		tvCaption.setText("받은쪽지");
		// The factory builds the tab content, and that is when mylistview is assigned. listshow
		// can run before this, so it must check for null.
		tabHost.addTab(tabHost.newTabSpec("Tab01")
				.setIndicator(view)
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						View lv=getLayoutInflater().inflate(R.layout.hgrouptab, null);
						mylistview=(ListView)lv.findViewById(R.id.mlist);
						mylistview.setOnItemClickListener(itemClickListener);
						return lv;
					}
				}));
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_sbg);

		// The receiver is registered here and released in onDestroy, so pushes reload the list for
		// as long as this activity exists.
		IntentFilter filter = new IntentFilter("com.sc.sc_abookn.hgrouptab2");
		registerReceiver(XidCallReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(XidCallReceiver);
	}

	@Override
	public void onResume(){
		// Restores the saved account into the statics. With no saved row, they keep their previous
		// values.
		SQLiteDatabase db = openOrCreateDatabase(
				"xid_menu", Context.MODE_PRIVATE,
				null);
		Cursor csr = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		csr.moveToFirst();
		if(csr.getCount() > 0)
		{
			Xidstory_main.xidid = csr.getString(0);
			Xidstory_main.xidpass = csr.getString(1);
			Xidstory_main.xidname = csr.getString(2);
			Xidstory_main.did = csr.getString(3);
		}
		csr.close();
		db.close();

		// Must run before the sfnum lookup, which searches m_orders.
		listshow();

		// a note's notification names the note to show; it is shown once
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.getString("sfnum") != null)
		{
			String sfnum=extras.getString("sfnum");
			getIntent().removeExtra("sfnum");
			// Matches on notice_num and shows only the first hit. An sfnum that is not in this
			// user's list shows nothing.
			for(int i=0;i<m_orders.size();i++){
				if(sfnum.equals(m_orders.get(i).getnotice_num())){
					noticeshow(m_orders.get(i));
					break;
				}
			}
		}
		super.onResume();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			noticeshow(m_orders.get(position));
		}
	};

	/**
	 * Shows one note and marks it read.
	 */
	public void noticeshow(Feed fe)
	{
		// Marks the note by sun, the row key, then reloads so the row loses its bold text and new
		// mark before the dialog opens.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		db.execSQL("update hnoticedbs1 set read_state='1' where sun=?", new Object[]{fe.getsun()});
		db.close();
		listshow();

		// The dialog shows the note's text, then a blank line, then its time.
		new AlertDialog.Builder(hgrouptab.this)
		.setTitle(fe.getsubject())
		.setMessage(fe.getcontents()+"\n\n"+fe.getdeadline())
		.setPositiveButton("확인", null)
		.show();
	}

	/**
	 * Lists this user's notes from hnoticedbs1, newest first. subject (the sender) and
	 * notice_contents are stored URL-encoded by the push service.
	 */
	public void listshow()
	{
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// The table is created here too, so the query works on a first run before any note has
		// been stored.
		db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
		Cursor cursor = db.rawQuery("select sun,notice_num,subject,deadline,notice_contents,read_state from hnoticedbs1 where userid=? order by sun desc",
				new String[]{String.valueOf(Xidstory_main.xidid)});
		cursor.moveToFirst();
		// A new list is built on every load; the previous list is dropped along with its adapter.
		m_orders=new ArrayList<Feed>(1);
		for(int i=0;i<cursor.getCount();i++){
			String subject=cursor.getString(2);
			String contents=cursor.getString(4);
			try {
				// Decoding turns + into a space and %XX escapes into bytes read as UTF-8; for
				// example, a+b%21 becomes a b!. On an encoding error, the stored text is shown as
				// it is.
				subject=URLDecoder.decode(subject,"UTF-8");
				contents=URLDecoder.decode(contents,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The Feed arguments follow the select's column order, with subject and contents
			// replaced by their decoded forms.
			m_orders.add(new Feed(cursor.getString(0),cursor.getString(1),subject,cursor.getString(3),contents,cursor.getString(5)));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		// Before the tab is built there is no list view. The data is still loaded here and gets
		// bound on a later call.
		if(mylistview!=null){
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.hgrouptabitem, m_orders);
			mylistview.setDividerHeight(1);
			mylistview.setAdapter(m_adapter);
		}
	}

	/**
	 * One hnoticedbs1 row.
	 */
	class Feed {
		private String sun,notice_num,subject,deadline,contents,read_state;

		public Feed(String sun,String notice_num,String subject,String deadline,String contents,String read_state){
			this.sun=sun;
			this.notice_num=notice_num;
			this.subject=subject;
			this.deadline=deadline;
			this.contents=contents;
			this.read_state=read_state;
		}
		public String getsun() { return sun; }
		public String getnotice_num() { return notice_num; }
		public String getsubject() { return subject; }
		public String getdeadline() { return deadline; }
		public String getcontents() { return contents; }
		public String getread_state() { return read_state; }
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Sender, time and text of a note; an unread note is bold with a "새쪽지" mark.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given. Both branches below set the typeface and
			// the mark, because a recycled row keeps the previous note's look.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.hgrouptabitem, null);
			}
			Feed fe = items.get(position);
			TextView nametext = (TextView) v.findViewById(R.id.nametext);
			TextView datetext = (TextView) v.findViewById(R.id.datetext);
			TextView contenttext = (TextView) v.findViewById(R.id.contenttext);
			TextView readtext = (TextView) v.findViewById(R.id.readtext);
			nametext.setText(fe.getsubject());
			datetext.setText(fe.getdeadline());
			contenttext.setText(fe.getcontents());
			// Only the exact string 0 counts as unread; null or any other value shows as read.
			if("0".equals(fe.getread_state())){
				nametext.setTypeface(null, Typeface.BOLD);
				readtext.setText("새쪽지");
			}else{
				nametext.setTypeface(null, Typeface.NORMAL);
				readtext.setText("");
			}
			return v;
		}
	}
}
