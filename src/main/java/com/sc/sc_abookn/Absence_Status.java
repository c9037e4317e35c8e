/*
 * Shows attendance totals per course group, fetched from a server and kept in the local SQLite
 * table jido_student in the xid_menu database. onResume calls listshow, which reads that table
 * into SFeed rows and binds them to the list through FeedAdapter. The refresh button calls
 * getstudenttime2, which posts an encrypted empty JSON request and decrypts the reply. It then
 * drops and rebuilds jido_student by tallying up to 16 sessions per record and merging records
 * that share a group code, and calls listshow again. A level from 0 to 4, stored as gubun, picks
 * each row's bar image and label.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
 * The static fields below hold the views, the adapter and the row list, which the listeners, the
 * response handler and the inner adapter class all read and replace.
 */
public class Absence_Status extends Activity implements android.view.View.OnTouchListener{

	static String sugang_student_id = "";
	static boolean[] checkpv;
	static CheckBox secheck1;
	static ListView mylistview;
	
	static Button backbutton,refreshbtn;
	/**
	 * Created by onCreateDialog when showDialog(DEFAULT_PROGRESS_BAR) runs. Both response handlers
	 * dismiss it, so it must exist before a reply arrives.
	 */
	ProgressDialog	dlgProgress;
	/**
	 * Dialog id passed to showDialog and removeDialog and matched in onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	kisa shinc;
	static int ppos;
	static Toast t;
	/**
	 * Reuses one Toast, so a second message replaces the text of the shown toast instead of
	 * queueing another toast behind it.
	 */
	public void toastshow(String message) {
		if (t == null) {
			t = Toast.makeText(Absence_Status.this, message, Toast.LENGTH_SHORT);
		}
		else		
			t.setText(message);
		t.show();
	}
	
	/**
	 * Both are replaced by a new adapter and a new list on every listshow call.
	 */
	static FeedAdapter m_adapter;
	static ArrayList<SFeed> m_orders;
	
	/**
	 * A row click does nothing beyond the adapter null check; rows have no click action.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if (m_adapter == null) return;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The allchlist layout must contain backbutton, refreshbtn and mlist, or the findViewById
		// results below are null and the listener calls throw.
		setContentView(R.layout.allchlist);
		
		backbutton = (Button) findViewById(R.id.backbutton);
		refreshbtn = (Button) findViewById(R.id.refreshbtn);
		shinc = new kisa();
		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);	

		 
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Absence_Status.this.finish();
			}
		});
		// Refresh is the only shown path that contacts the server. Opening the screen only shows
		// what the table already holds, through onResume.
		refreshbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getstudenttime2();
			}
		});
	}

	
	
	/**
	 * Builds the rows from the local table alone, with no network call. Creating the table if it
	 * is absent means a first run shows an empty list instead of failing on a missing table.
	 */
	public void listshow()
	{
		m_orders = new ArrayList<SFeed>(1);
		if (m_orders != null) m_orders.clear();
		
		SQLiteDatabase db = Absence_Status.this.openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
		// This schema must match the one in getstudenttime2, because the column indexes read below
		// depend on the column order.
		String sql = "create table if not exists jido_student("
				+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sugang_dcode TEXT,"
				+ "sugang_code TEXT,"
				+ "sugang_name TEXT," 
				+ "sugang_professor_name TEXT,"
				+ "totsu TEXT,"
				+ "chsu TEXT,"
				+ "ggsu TEXT,"
				+ "ghsu TEXT,"
				+ "misu TEXT,"   
				+ "gubun TEXT"
				+ ");";
		db.execSQL(sql);
		// gubun is a TEXT column, so the sort is by string. Its values are single digits from 0 to
		// 4, so rows at level 4 come first and level 0 rows come last.
		Cursor jid = db.rawQuery("select * from jido_student order by gubun DESC",null);

		jid.moveToFirst();
		// moveToFirst positions the cursor on row 0. The loop reads getCount rows, advancing once
		// after each row.
		if(jid.getCount() > 0)
		{
			int i;
			SFeed addone;
			
			for(i=0;i<jid.getCount();i++)
			{
				// Index 1 is sugang_dcode, indexes 3 to 10 are name through gubun, and index 2,
				// the full code, is skipped, so each SFeed's sugang_code holds the group code.
				addone = new SFeed(jid.getString(1),jid.getString(3)
				,jid.getString(4),jid.getString(5)
				,jid.getString(6),jid.getString(7)
				,jid.getString(8),jid.getString(9)
				,jid.getString(10));
				m_orders.add(addone);
				jid.moveToNext();
			}		
		}
		jid.close();
		db.close();
	
		// The adapter wraps the new m_orders list, so rows added later to an older list do not
		// show.
		m_adapter = new FeedAdapter(this.getApplicationContext(),R.layout.absence_status_item, m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}
	/**
	 * Reloads from the table each time the screen comes to the front, including after the first
	 * onCreate.
	 */
	public void onResume() {
		super.onResume();
		Log.e("start3","start3");
		listshow();
	}
	
	/**
	 * The request body is an empty JSON object, passed through shinc.sencrypt and sent as the POST
	 * parameter key. The URL is the base from Xidstory_main.MainURL plus a fixed path.
	 */
	public void getstudenttime2() {
		Context mContext = Absence_Status.this.getApplicationContext();
		String 	mainurl = Xidstory_main.MainURL(mContext, ""); 
		final String homeurl = mainurl + "e_c_new/my_attend_kind_all";

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		JSONObject json = new JSONObject();
		
		String toparams = json.toString();
	
		// If sencrypt throws, enckey stays empty and the request is still sent with an empty key.
		String enckey = "";
		try {
			enckey = shinc.sencrypt(toparams);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", enckey); 
		// The spinner is shown before the post, so it stays up until onSuccess or onFailure
		// dismisses it.
		showDialog(DEFAULT_PROGRESS_BAR);

		// Shares the cookie store held by Xidstory_main, so its session cookies go out with this
		// request.
		client.setCookieStore(Xidstory_main.myCookieStoremain);

		// 25000 ms is a 25 second limit; a timeout reaches onFailure.
		client.setTimeout(25000);	
		
		client.post( homeurl, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlgProgress.dismiss();
				// removeDialog drops the cached dialog, so the next showDialog calls
				// onCreateDialog and gets a new one.
				removeDialog(DEFAULT_PROGRESS_BAR);
				String ret2 = "";
				// If the body is null or sdecrypt throws, ret2 stays empty. A toast is shown, then
				// new JSONObject("") throws a JSONException that is caught below, so the table is
				// left as it was.
				if(responseBody != null)
				try {
					ret2 = shinc.sdecrypt(new String(responseBody));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if(ret2.equals(""))toastshow(getText(R.string.all_message1).toString());
				SQLiteDatabase db = null;
				try { 
					JSONArray rollbooktemp;
					JSONObject json = new JSONObject(ret2);
					 JSONObject xret = json.getJSONObject("xidedu");
					 String xmsg = xret.getString("xmsg").toString();
					 // Only an xidedu.xmsg equal to "Ok" rebuilds the table; any other value
					 // leaves the stored rows untouched.
					 if(xmsg.equals("Ok"))
					 {
						  rollbooktemp = json.getJSONArray("rollbook");
						
						 int roolbookcnt = rollbooktemp.length();
						 
			
							 db = Absence_Status.this.openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
							 
							 // Dropping the table first makes each refresh start empty. Otherwise
							 // the merge below would add this reply's counts onto those of the
							 // last refresh.
							 db.execSQL("drop table if exists jido_student");
							 String sql = "create table if not exists jido_student("
										+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
										+ "sugang_dcode TEXT,"
										+ "sugang_code TEXT,"
										+ "sugang_name TEXT," 
										+ "sugang_professor_name TEXT,"
										+ "totsu TEXT,"
										+ "chsu TEXT,"
										+ "ggsu TEXT,"
										+ "ghsu TEXT,"
										+ "misu TEXT,"
				    					+ "gubun TEXT"
				    					+ ");";
							 db.execSQL(sql);
							 // The inserts and updates for all records are made inside one
							 // transaction. It is committed only after the loop ends; a record
							 // missing a field ends it after the catch without the changes.
							 db.beginTransaction();
							 
							 // number of subjects at gubun 2 or higher
							 int jkcount = 0;
								String rcod;
							 // Each rollbook record gives one course code. Records that share a
							 // group code are merged into one row.
							 for(int i=0;i<roolbookcnt;i++)
							 {
								 String sugang_dcode;

								String sugang_code  ; 
								// A record without sugang_code gets an empty code, and so an empty
								// group code.
								if (rollbooktemp.getJSONObject(i).has("sugang_code"))
									sugang_code = rollbooktemp.getJSONObject(i).getString("sugang_code");
								else sugang_code = "";
								
								// the first four dash-separated parts form the group code
								String[] splcode = sugang_code.split("-");
								// For example, "A-B-C-D-E" gives "A-B-C-D", while "A-B" has fewer
								// than four parts and stays "A-B".
								if(splcode.length >= 4)
								{
									rcod = splcode[0];
									for(int k=1;k<4;k++)
									{
										rcod = rcod+"-"+splcode[k];
									}
								}
								else rcod = sugang_code;
								sugang_dcode = rcod;
								 
								 // The subject name and professor are looked up by the full course
								 // code in roll_book_subject. Both stay empty when no row matches.
								 Cursor sub = db.rawQuery("select sname,spname from roll_book_subject where  scode=?", new String[]{sugang_code});
								 sub.moveToFirst();
								 String sugang_name = "";
								 String sugang_professor_name = "";
								 if(sub.getCount()>0)
								 {
									 sugang_name = sub.getString(0);
									 sugang_professor_name = sub.getString(1);
								 }
								 sub.close();
								 
								 String prk = "";
								 int jkgubun = 0;
								 int gyesu = 0;
								 int totsu= 0;
								 int chsu = 0;
								 int ggsu = 0;
								 int ghsu = 0;
								 int misu = 0;
								 Integer paw;

									 String nprk = "";
								 // Reads sessions 1 to 16 from the keys sugang_order_N and
								 // sugang_order_N_kind, with N unpadded. A missing key reads as an
								 // empty string.
								 for(int h=0;h<16;h++)
								 {
									 paw = h+1;
									 prk = paw.toString();
									 nprk = paw.toString();
									 if(h<9)prk = "0"+paw.toString();
									 
									String jgb = "";
									 if (rollbooktemp.getJSONObject(i).has("sugang_order_"+nprk+"_kind"))
									 	jgb = rollbooktemp.getJSONObject(i).getString("sugang_order_"+nprk+"_kind");
										 
									 String sotemp = "";
									 if (rollbooktemp.getJSONObject(i).has("sugang_order_"+nprk))
									 	sotemp = rollbooktemp.getJSONObject(i).getString("sugang_order_"+nprk);

									// A session counts only when its sugang_order value is
									// present, not empty and not "0". Its kind code then picks at
									// most one bucket: 2, 12, 22 or 92 go to chsu; 3, 13, 23, 4,
									// 14 or 24 to ggsu; 0, 1, 11 or 21 to ghsu; NONE to misu. Any
									// other kind counts in the total only.
									if(sotemp != null && sotemp.equals("0")==false && sotemp.equals("")==false)
								 		 {
								 			 	
								 			 	gyesu += 1;
								 				if(jgb.equals("2") || jgb.equals("12") || jgb.equals("22")|| jgb.equals("92")) 
								 					chsu += 1;
								 				if(jgb.equals("3") || jgb.equals("13") || jgb.equals("23")|| jgb.equals("4")|| jgb.equals("14")|| jgb.equals("24")) 
								 					ggsu += 1;
								 				if(jgb.equals("0") || jgb.equals("1") ||  jgb.equals("11") ||  jgb.equals("21")) 
								 					ghsu += 1;
								 				if(jgb.equals("NONE")) 
								 					misu += 1;
								 			 
								 		 }

								 }
								 // The total is the number of counted sessions, at most 16 per
								 // record.
								 totsu = gyesu;
							
								 	// An existing row for this group code means an earlier record
								 	// in this reply already inserted it. This record's counts are
								 	// then added to that row.
								 	Cursor jid = db.rawQuery("select totsu,chsu,ggsu,ghsu,misu from jido_student where  sugang_dcode=?", new String[]{sugang_dcode});
								 	jid.moveToFirst();
								 	if(jid.getCount()>0)
								 		 {
								 			
								 			int ktotsu = jid.getInt(0)+totsu;
								 			int kghsu = jid.getInt(3)+ghsu;
								 			// The level uses the merged totals. Only totals of 15,
								 			// 30 and so on up to 150 have thresholds, and each
								 			// step up raises them. For example, ktotsu 30 with
								 			// kghsu 5 matches 4 to 6 and gives level 2. A total of
								 			// 16 matches no branch and leaves level 0.
								 			if(ktotsu == 15)
								 			{
								 				if(kghsu ==1) jkgubun = 1;
								 				if(kghsu ==2) jkgubun = 2;
								 				if(kghsu ==3) jkgubun = 3;
								 				if(kghsu >=4) jkgubun = 4;
								 			}
								 			else  if(ktotsu == 30)
								 			{
								 				if(kghsu >=2 && kghsu <4) jkgubun = 1;
								 				if(kghsu >=4 && kghsu <6) jkgubun = 2;
								 				if(kghsu >=6 && kghsu <8) jkgubun = 3;
								 				if(kghsu >=8) jkgubun = 4;
								 			}
								 			else  if(ktotsu == 45)
								 			{
								 				if(kghsu >=3 && kghsu <6) jkgubun = 1;
								 				if(kghsu >=6 && kghsu <9) jkgubun = 2;
								 				if(kghsu >=9 && kghsu <12) jkgubun = 3;
								 				if(kghsu >=12) jkgubun = 4;
								 			}
								 			else  if(ktotsu == 60)
								 			{
								 				if(kghsu >=4 && kghsu <8) jkgubun = 1;
								 				if(kghsu >=8 && kghsu <12) jkgubun = 2;
								 				if(kghsu >=12 && kghsu <15) jkgubun = 3;
								 				if(kghsu >=15) jkgubun = 4;
								 			}
								 			else  if(ktotsu == 75)
								 			{
								 				if(kghsu >=5 && kghsu <10) jkgubun = 1;
								 				if(kghsu >=10 && kghsu <15) jkgubun = 2;
								 				if(kghsu >=15 && kghsu <19) jkgubun = 3;
								 				if(kghsu >=19) jkgubun = 4;
								 			}
								 			else  if(ktotsu == 90)
								 			{
								 				if(kghsu >=6 && kghsu <12) jkgubun = 1;
								 				if(kghsu >=12 && kghsu <18) jkgubun = 2;
								 				if(kghsu >=18 && kghsu <23) jkgubun = 3;
								 				if(kghsu >=23) jkgubun = 4;
								 			}
								 			else  if(ktotsu == 105)
								 			{
								 				if(kghsu >=7 && kghsu <14) jkgubun = 1;
								 				if(kghsu >=14 && kghsu <21) jkgubun = 2;
								 				if(kghsu >=21 && kghsu <27) jkgubun = 3;
								 				if(kghsu >=27) jkgubun = 4;
								 			}
								 			else  if(ktotsu == 120)
								 			{
								 				if(kghsu >=8 && kghsu <16) jkgubun = 1;
								 				if(kghsu >=16 && kghsu <24) jkgubun = 2;
								 				if(kghsu >=24 && kghsu <30) jkgubun = 3;
								 				if(kghsu >=30) jkgubun = 4;
								 			}
								 			else  if(ktotsu == 135)
								 			{
								 				if(kghsu >=9 && kghsu <18) jkgubun = 1;
								 				if(kghsu >=18 && kghsu <27) jkgubun = 2;
								 				if(kghsu >=27 && kghsu <34) jkgubun = 3;
								 				if(kghsu >=34) jkgubun = 4;
								 			}
								 			else  if(ktotsu == 150)
								 			{
								 				if(kghsu >=10 && kghsu <20) jkgubun = 1;
								 				if(kghsu >=20 && kghsu <30) jkgubun = 2;
								 				if(kghsu >=30 && kghsu <38) jkgubun = 3;
								 				if(kghsu >=38) jkgubun = 4;
								 			}
								 			// Counts each record whose computed level is 2 or
								 			// more.
								 			if( jkgubun >= 2)
								 			{
								 				jkcount += 1;
								 			}
								 			
								 			// Each stored TEXT count is read with getInt, added to
								 			// this record's count and written back as a string,
								 			// together with the level from the merged totals.
								 			db.execSQL("update jido_student set totsu=?,chsu=?,ggsu=?,ghsu=?,misu=?,gubun=? where sugang_dcode=?",
								 					new Object[]{Integer.toString(jid.getInt(0)+totsu),Integer.toString(jid.getInt(1)+chsu),Integer.toString(jid.getInt(2)+ggsu)
					                    							,Integer.toString(jid.getInt(3)+ghsu),Integer.toString(jid.getInt(4)+misu),Integer.toString(jkgubun),sugang_dcode}); 

								 		 }
								 		else
								 		{
								 			// The first record for a group uses the same
								 			// thresholds on its own counts. For example, totsu 15
								 			// with ghsu 2 gives level 2, and ghsu 0 gives level 0.
								 			if(totsu == 15)
								 			{
								 				if(ghsu ==1) jkgubun = 1;
								 				if(ghsu ==2) jkgubun = 2;
								 				if(ghsu ==3) jkgubun = 3;
								 				if(ghsu >=4) jkgubun = 4;
								 			}
								 			else  if(totsu == 30)
								 			{
								 				if(ghsu >=2 && ghsu <4) jkgubun = 1;
								 				if(ghsu >=4 && ghsu <6) jkgubun = 2;
								 				if(ghsu >=6 && ghsu <8) jkgubun = 3;
								 				if(ghsu >=8) jkgubun = 4;
								 			}
								 			else  if(totsu == 45)
								 			{
								 				if(ghsu >=3 && ghsu <6) jkgubun = 1;
								 				if(ghsu >=6 && ghsu <9) jkgubun = 2;
								 				if(ghsu >=9 && ghsu <12) jkgubun = 3;
								 				if(ghsu >=12) jkgubun = 4;
								 			}
								 			else  if(totsu == 60)
								 			{
								 				if(ghsu >=4 && ghsu <8) jkgubun = 1;
								 				if(ghsu >=8 && ghsu <12) jkgubun = 2;
								 				if(ghsu >=12 && ghsu <15) jkgubun = 3;
								 				if(ghsu >=15) jkgubun = 4;
								 			}
								 			else  if(totsu == 75)
								 			{
								 				if(ghsu >=5 && ghsu <10) jkgubun = 1;
								 				if(ghsu >=10 && ghsu <15) jkgubun = 2;
								 				if(ghsu >=15 && ghsu <19) jkgubun = 3;
								 				if(ghsu >=19) jkgubun = 4;
								 			}
								 			else  if(totsu == 90)
								 			{
								 				if(ghsu >=6 && ghsu <12) jkgubun = 1;
								 				if(ghsu >=12 && ghsu <18) jkgubun = 2;
								 				if(ghsu >=18 && ghsu <23) jkgubun = 3;
								 				if(ghsu >=23) jkgubun = 4;
								 			}
								 			else  if(totsu == 105)
								 			{
								 				if(ghsu >=7 && ghsu <14) jkgubun = 1;
								 				if(ghsu >=14 && ghsu <21) jkgubun = 2;
								 				if(ghsu >=21 && ghsu <27) jkgubun = 3;
								 				if(ghsu >=27) jkgubun = 4;
								 			}
								 			else  if(totsu == 120)
								 			{
								 				if(ghsu >=8 && ghsu <16) jkgubun = 1;
								 				if(ghsu >=16 && ghsu <24) jkgubun = 2;
								 				if(ghsu >=24 && ghsu <30) jkgubun = 3;
								 				if(ghsu >=30) jkgubun = 4;
								 			}
								 			else  if(totsu == 135)
								 			{
								 				if(ghsu >=9 && ghsu <18) jkgubun = 1;
								 				if(ghsu >=18 && ghsu <27) jkgubun = 2;
								 				if(ghsu >=27 && ghsu <34) jkgubun = 3;
								 				if(ghsu >=34) jkgubun = 4;
								 			}
								 			else  if(totsu == 150)
								 			{
								 				if(ghsu >=10 && ghsu <20) jkgubun = 1;
								 				if(ghsu >=20 && ghsu <30) jkgubun = 2;
								 				if(ghsu >=30 && ghsu <38) jkgubun = 3;
								 				if(ghsu >=38) jkgubun = 4;
								 			}
								 			
								 			if( jkgubun >= 2)
								 			{
								 				jkcount += 1;
								 			}
								 			// The row keeps the full sugang_code, name and
								 			// professor of the first record in its group. Later
								 			// records only change its counts and level.
								 			db.execSQL("insert into jido_student(sugang_dcode,sugang_code,sugang_name,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun"+") values(?,?,?,?,?,?,?,?,?,?);",
								 					new Object[]{
								 					sugang_dcode,
								 					sugang_code,
								 					sugang_name,
								 					sugang_professor_name,
								 					Integer.toString(totsu),
								 					Integer.toString(chsu),
								 					Integer.toString(ggsu),
								 					Integer.toString(ghsu),
								 					Integer.toString(misu),
								 					Integer.toString(jkgubun)}
								 			);
								 		}
								
								// Closed on every pass, so the loop holds at most one open cursor
								// on the table.
								jid.close();
					
							 }
							 
							 // Marking the transaction successful before endTransaction commits
							 // all the inserts and updates at once.
							 db.setTransactionSuccessful();
				             db.endTransaction();
						db.close();
						// The list is redrawn from the rebuilt table.
						listshow();
					 }

					 
				} catch (JSONException e) {
				}
				// After the success path db is already closed, so this block runs only when a
				// JSONException left the database open during the rebuild.
				if(db != null && db.isOpen())
				{
					db.endTransaction();
					db.close();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);

				toastshow(Absence_Status.this.getText(R.string.all_message1).toString());
			}
		});
	}
	
	
	
	/**
	 * Returns true when the device is offline, after showing the chmsg_str4 toast. Returns false
	 * when connected or when any exception is thrown. For example, mobile DISCONNECTED with Wi-Fi
	 * CONNECTED returns false.
	 */
	public boolean get_internet(){
        ConnectivityManager myCm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        try{
         // Mobile and Wi-Fi are the networks checked. The user counts as
         // offline only when neither is CONNECTED.
         if(myCm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && myCm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)
         {
          if(myCm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=NetworkInfo.State.CONNECTED && myCm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()!=NetworkInfo.State.CONNECTED) {
        	  toastshow(Absence_Status.this.getText(R.string.chmsg_str4).toString());  
        	  return true;
          }
          return false;
         }
         else
         {
          // When mobile info or its state is null, as on a device without mobile data, Wi-Fi alone
          // decides the result.
          if(myCm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED) return false;
          toastshow(Absence_Status.this.getText(R.string.chmsg_str4).toString()); 
          return true;
         }
          
         }
         catch (Exception e){ return false;  }

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(this.getText(R.string.all_message3).toString());			
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelable lets the user dismiss the spinner with back. The request keeps running,
			// and its handler still calls dismiss.
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Plain holder of fourteen string fields, set through the constructor and read or changed
	 * through matching getter and setter pairs.
	 */
	class Feed {
		private String chul_mi_percentage  ; 
		private String week_cnt  ; 
		private String sugang_student_name  ; 
		private String sugang_student_id  ; 
		private String sugang_bundle_code  ; 
		private String sugang_sub_code  ; 
		private String chul_mi_num  ; 
		private String absent_cnt  ; 
		private String sugang_class  ; 
		private String student_absent_status_num  ;
		private String honam_Student_AttendList  ;
		private String week_total_cnt  ;
		private String sugang_semester_num  ;
		private String sugang_gubu  ;
		
			
		public Feed(String chul_mi_percentage,String week_cnt,String sugang_student_name,String sugang_student_id,String sugang_bundle_code,
		String sugang_sub_code,String chul_mi_num,String absent_cnt,String sugang_class,String student_absent_status_num,
		String honam_Student_AttendList,String week_total_cnt,String sugang_semester_num,String sugang_gubu) {
			this.chul_mi_percentage = chul_mi_percentage;
			this.week_cnt = week_cnt;
			this.sugang_student_name  = sugang_student_name;
			this.sugang_student_id  = sugang_student_id;
			this.sugang_bundle_code  = sugang_bundle_code;
			this.sugang_sub_code  = sugang_sub_code;
			this.chul_mi_num  = chul_mi_num;
			this.absent_cnt  = absent_cnt;
			this.sugang_class  = sugang_class;
			this.student_absent_status_num  = student_absent_status_num;
			this.honam_Student_AttendList  = honam_Student_AttendList;
			this.week_total_cnt  = week_total_cnt;
			this.sugang_semester_num  = sugang_semester_num;
			this.sugang_gubu  = sugang_gubu;

		}
		
		public String getchul_mi_percentage() {
			return this.chul_mi_percentage;
		}	
		public String getweek_cnt() {
			return this.week_cnt;
		}
		public String getsugang_student_name() {
			return this.sugang_student_name;
		}
		public String getsugang_student_id() {
			return this.sugang_student_id;
		}
		public String getsugang_bundle_code() {
			return this.sugang_bundle_code;
		}
		public String getsugang_sub_code() {
			return this.sugang_sub_code;
		}
		public String getchul_mi_num() {
			return this.chul_mi_num;
		}
		public String getabsent_cnt() {
			return this.absent_cnt;
		}
		public String getsugang_class() {
			return this.sugang_class;
		}
		public String getstudent_absent_status_num() {
			return this.student_absent_status_num;
		}
		public String gethonam_Student_AttendList() {
			return this.honam_Student_AttendList;
		}
		public String getweek_total_cnt() {
			return this.week_total_cnt;
		}
		public String getsugang_semester_num() {
			return this.sugang_semester_num;
		}
		public String getsugang_gubu() {
			return this.sugang_gubu;
		}
		
		public void setchul_mi_percentage(String chul_mi_percentage) {
			 this.chul_mi_percentage = chul_mi_percentage;
		}	
		public void setweek_cnt(String week_cnt) {
			this.week_cnt = week_cnt;
		}
		public void setsugang_student_name(String sugang_student_name) {
			this.sugang_student_name = sugang_student_name;
		}
		public void setsugang_student_id(String sugang_student_id) {
			this.sugang_student_id = sugang_student_id;
		}
		public void setsugang_bundle_code(String sugang_bundle_code) {
			this.sugang_bundle_code = sugang_bundle_code;
		}
		public void setsugang_sub_code(String sugang_sub_code) {
			this.sugang_sub_code = sugang_sub_code;
		}
		public void setchul_mi_num(String chul_mi_num) {
			this.chul_mi_num = chul_mi_num;
		}
		public void setabsent_cnt(String absent_cnt) {
			this.absent_cnt = absent_cnt;
		}
		public void setsugang_class(String sugang_class) {
			this.sugang_class = sugang_class;
		}
		public void setstudent_absent_status_num(String student_absent_status_num) {
			this.student_absent_status_num = student_absent_status_num;
		}
		public void sethonam_Student_AttendList(String honam_Student_AttendList) {
			this.honam_Student_AttendList = honam_Student_AttendList;
		}
		public void setweek_total_cnt(String week_total_cnt) {
			this.week_total_cnt = week_total_cnt;
		}
		public void setsugang_semester_num(String sugang_semester_num) {
			this.sugang_semester_num = sugang_semester_num;
		}
		public void setsugang_gubu(String sugang_gubu) {
			this.sugang_gubu = sugang_gubu;
		}
		
	}
	
	
	/**
	 * One jido_student row, with each count and the level as strings. listshow fills sugang_code
	 * with the group code, not the full course code.
	 */
	class SFeed {

		private String sugang_code;
		private String sugang_name;
		private String professor_name;
		private String totsu;
		private String chsu;
		private String ggsu;
		private String ghsu;
		private String misu;
		private String gubun;
		

		public SFeed(String sugang_code, String sugang_name,
				String professor_name ,String totsu,String chsu,
				String ggsu,String ghsu,String misu,String gubun) {
			this.sugang_code = sugang_code;
			this.sugang_name = sugang_name;
			this.professor_name  = professor_name;
			this.totsu = totsu;
			this.chsu = chsu;
			this.ggsu = ggsu;
			this.ghsu = ghsu;
			this.misu = misu;
			this.gubun = gubun;
		}

		
		
		public String getsugang_code() {
			return this.sugang_code;
		}	
		public String getsugang_name() {
			return this.sugang_name;
		}
		public String getprofessor_name() {
			return this.professor_name;
		}
		public String gettotsu() {
			return this.totsu;
		}
		public String getchsu() {
			return this.chsu;
		}
		public String getggsu() {
			return this.ggsu;
		}
		public String getghsu() {
			return this.ghsu;
		}
		public String getmisu() {
			return this.misu;
		}
		public String getgubun() {
			return this.gubun;
		}
		
		
		public void setsugang_code(String sugang_code) {
			 this.sugang_code = sugang_code;
		}	
		public void setsugang_name(String sugang_name) {
			this.sugang_name = sugang_name;
		}
		public void setprofessor_name(String professor_name) {
			this.professor_name = professor_name;
		}
		public void settotsu(String totsu) {
			this.totsu = totsu;
		}
		public void setchsu(String chsu) {
			this.chsu = chsu;
		}
		public void setggsu(String ggsu) {
			this.ggsu = ggsu;
		}
		public void setghsu(String ghsu) {
			this.ghsu = ghsu;
		}
		public void setmisu(String misu) {
			this.misu = misu;
		}
		public void setgubun(String gubun) {
			this.gubun = gubun;
		}
		
		
		
		
	}
	

	
	

	/**
	 * Keeps the list it was built with, so getView reads the same items that the parent
	 * ArrayAdapter counts.
	 */
	private class FeedAdapter extends ArrayAdapter<SFeed> {

		private ArrayList<SFeed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<SFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

				SFeed p = items.get(position);
				View v = convertView;

				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.absence_status_item, null);
				}
				

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.absence_status_item, null);

				// Fills the row only when the item and the nametext view exist; otherwise the
				// freshly inflated view is returned blank.
				if (p != null) {

				TextView nametext = (TextView) v.findViewById(R.id.nametext);
				TextView subtext1 = (TextView) v.findViewById(R.id.subtext1);
				ImageView comimage = (ImageView) v.findViewById(R.id.comimage);
				TextView chtext = (TextView) v.findViewById(R.id.chtext);

				if (nametext != null) {
						nametext.setText(p.getsugang_name());
						// Shows the five counts in the order totsu, chsu, ggsu, ghsu, misu, after
						// Korean labels for total periods, present, late, absent and unrecorded.
						subtext1.setText("총교시"+p.gettotsu()+"  출석"+p.getchsu()+"  지각"+p.getggsu()+"  결석"+p.getghsu()+"  미출결"+p.getmisu());		
						chtext.setText("");						
						
						// All five bar images are decoded on each call. The gubun string then
						// picks one; a value outside 0 to 4 keeps the layout's default image.
						Bitmap bmp01 = BitmapFactory.decodeResource(getResources(),R.drawable.bar_empty);
						Bitmap bmp02 = BitmapFactory.decodeResource(getResources(),R.drawable.bar_01);
						Bitmap bmp03 = BitmapFactory.decodeResource(getResources(),R.drawable.bar_02);
						Bitmap bmp04 = BitmapFactory.decodeResource(getResources(),R.drawable.bar_03);
						Bitmap bmp05 = BitmapFactory.decodeResource(getResources(),R.drawable.bar_04);
						
						if(p.getgubun().equals("0"))	{		
							comimage.setImageBitmap(bmp01);
							chtext.setText("");						
						}
						if(p.getgubun().equals("1"))	{						
							comimage.setImageBitmap(bmp02);
							chtext.setText("");
						}
						// Levels 2, 3 and 4 add a Korean caution, warning or danger label in their
						// own color, while levels 0 and 1 leave the label blank.
						if(p.getgubun().equals("2"))	{						
							comimage.setImageBitmap(bmp03);
							chtext.setText("주의");
							chtext.setTextColor(Color.parseColor("#616161"));
						}
						if(p.getgubun().equals("3"))	{						
							comimage.setImageBitmap(bmp04);
							chtext.setText("경고");
							chtext.setTextColor(Color.parseColor("#3f51b5"));
						}
						if(p.getgubun().equals("4"))	{						
							comimage.setImageBitmap(bmp05);
							chtext.setText("위험");
							chtext.setTextColor(Color.parseColor("#f50057"));
						}
					}
				}
				return v;
		}

	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


}
