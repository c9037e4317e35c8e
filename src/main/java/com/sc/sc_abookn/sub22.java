/*
 * Shows a class's attendance by week in an expandable list, where each group is a week and each
 * child is one session in that week. onResume copies the saved login fields into Xidstory_main and
 * reads the class ids from the intent, and on the first resume after onCreate it calls listshow.
 * listshow posts the encrypted id list, rewrites the weekchlist SQLite table from the decrypted
 * reply and rebuilds the static m_orders list that MyExpandableListAdapter reads. The groupStatus
 * array, kept current by the expand and collapse listeners, carries each week's open or closed
 * state across reloads. Clicking a week or a session opens sangsenew2 with session ids and times,
 * and in memo mode each week row can post a memo and then reload the list.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sub22 extends Activity implements OnTouchListener {

	/**
	 * Picks the week row layout: 0 inflates sub2item, 1 inflates sub2itemmemo with its memo
	 * button; memobutton2 flips the value and reloads.
	 */
	public int	memochk=0;
    /**
     * The adapter and both click handlers index m_orders by group position, so it must be the same
     * list the adapter set on mylistview is showing.
     */
    static MyExpandableListAdapter m_adapter;
    static ArrayList<Feed> m_orders;
    static ArrayList<Feed> m_ordersc;
	static ExpandableListView mylistview;
	ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR =1;
	static TextView maintext1;
	static TextView maintext2;
	static TextView maintext3;
	static TextView maintext4;
	static String classid,classname,sgubun="";
	static String [] sclasslist;
	/**
	 * First visible list position, saved before opening a detail screen or reloading and restored
	 * with setSelection after a successful load.
	 */
	static int listpos;
	static boolean [][] checkpv;
	static Button memobutton2;
	static Button backbutton;
	static Toast t;
	/**
	 * Keeps a single Toast and swaps its text, so a new message replaces the one on screen instead
	 * of queueing behind it.
	 */
	public void toastshow(String str) {if (t==null) {t= Toast.makeText(this, str, Toast.LENGTH_SHORT);} else {t.setText(str);} t.show();} 
	/**
	 * Set to 1 in onCreate and cleared by listshow, so onResume loads automatically only once per
	 * creation; later loads come from the memo button or a saved memo.
	 */
	static int editchk;
	/**
	 * Stays 0 until the first successful load, which then sizes groupStatus and opens every week.
	 */
	static int reloadchk;
	kisa shinc;
	/**
	 * One entry per week, 1 for open and 0 for closed, written by the listeners from setListEvent
	 * and read to restore expansion and to pick the arrow image.
	 */
	private int[] groupStatus;
	static String [][]workgigbn;	
	@Override
     protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.sub2);
        backbutton = (Button)findViewById(R.id.backbutton);    
        mylistview=(ExpandableListView)findViewById(R.id.mlist);
		maintext1=(TextView)findViewById(R.id.maintext1);
		maintext2=(TextView)findViewById(R.id.maintext2);
		maintext3=(TextView)findViewById(R.id.maintext3);
		maintext4=(TextView)findViewById(R.id.maintext4);
		memobutton2 = (Button)findViewById(R.id.memobutton2);
		shinc=new kisa();
		reloadchk=0;
		listpos=0;
		editchk=1;
		
		// getGroupView picks the row layout only when it inflates a new view, so the list is
		// reloaded and the adapter set again after the mode changes.
		memobutton2.setOnClickListener(new OnClickListener() {public void onClick(View v) {  
			if (memochk==1) {memochk=0;} else {memochk=1;}
			listpos=mylistview.getFirstVisiblePosition();
			listshow();
		} });	
        // A week click sends all of that week's sessions: cc gets each child's rno and dd its time
        // range, in child order. Returning true consumes the click, so only the arrow image opens
        // and closes a week.
        mylistview.setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				listpos=mylistview.getFirstVisiblePosition();

				ArrayList<SFeed> widgets = m_orders.get(groupPosition).getslist();
				String [] cc = new String [widgets.size()];
				String [] dd = new String [widgets.size()];
				for (int cidx=0;cidx<widgets.size();cidx++) {
                	SFeed so=widgets.get(cidx);
                	cc[cidx]=so.getrno();
                	dd[cidx]=so.gettime();
                }
				Feed o = m_orders.get(groupPosition);
				String t_roomno = o.getrno();	
				String t_uid = o.getsugang_order();

	    		Intent i = new Intent(getApplicationContext(),sangsenew2.class); 
	    		// The season_week mode is sent when the gubun extra contains "season_"; any other
	    		// value sends week.
	    		if (sgubun.indexOf("season_")!=-1) {i.putExtra("gubun","season_week");} else {i.putExtra("gubun","week");}
	    		i.putExtra("classid",classid);
	    		i.putExtra("classname",classname);
	    		i.putExtra("roomno",t_roomno);  
	    		i.putExtra("uid",t_uid); 
	    		i.putExtra("uname","1"); 
				i.putExtra("sclass",cc);
				i.putExtra("stime",dd);
				startActivity(i);
	    		return true;
			}
		});   

        // A session click sends one-element arrays for just that child; any exception in building
        // the intent is swallowed, and false is returned.
        mylistview.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				listpos=mylistview.getFirstVisiblePosition();
				try {
					String [] cc = new String [1];
					String [] dd = new String [1];		
					ArrayList<SFeed> widgets = m_orders.get(groupPosition).getslist();
                	SFeed so=widgets.get(childPosition);
                	cc[0]=so.getrno();
                	dd[0]=so.gettime();

					Feed o = m_orders.get(groupPosition);
					String t_roomno = o.getrno();	
					String t_uid = o.getsugang_order();
	
		    		Intent i = new Intent(getApplicationContext(),sangsenew2.class); 
		    		if (sgubun.indexOf("season_")!=-1) {i.putExtra("gubun","season_week");} else {i.putExtra("gubun","week");}
		    		i.putExtra("classid",classid);
		    		i.putExtra("classname",classname);
		    		i.putExtra("roomno",t_roomno);  
		    		i.putExtra("uid",t_uid); 
		    		i.putExtra("uname","1"); 
					i.putExtra("sclass",cc);
					i.putExtra("stime",dd);
					startActivity(i);                	
				} catch (Exception e) {}
				return false;
			}}
		);


        backbutton.setOnClickListener(new OnClickListener() {
 		   public void onClick(View v) {
 			   	finish();
 		   }
 	   }); 

    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids 1 and 2 are the cases handled in onOptionsItemSelected: collapse all and expand all.
		menu.add(0, 1, 0, "접어서보기");
		menu.add(0, 2, 0, "펼쳐서보기");
		return true;	
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Before a load has set the adapter there are no groups to fold.
		if (mylistview.getExpandableListAdapter()==null) {return false;}
        switch (item.getItemId()) {
	        case 1: // 전체접기
	        	// collapseGroup and expandGroup fire the listeners from setListEvent, so
	        	// groupStatus follows these bulk changes.
	        	for(int loop=0;loop<m_orders.size();loop++) { mylistview.collapseGroup(loop); }
				return true;
	        case 2: // 전체펼치기
	        	for(int loop=0;loop<m_orders.size();loop++) { mylistview.expandGroup(loop); }
				return true;
        }
        return false;	
	}

	 
    @Override
    public void onResume()  { 
    	super.onResume();
    	// Only the first row of xid_log2 is read; if its last column does not parse as an int,
    	// studentgubun keeps its previous value.
    	SQLiteDatabase db=openOrCreateDatabase( "xid_menu", Context.MODE_PRIVATE,null);
		Cursor cursor =db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
		cursor.moveToFirst();
		if (cursor.getCount()>0) {
		Xidstory_main.xidid=cursor.getString(0);
		Xidstory_main.xidpass=cursor.getString(1);
		Xidstory_main.xidname=cursor.getString(2);
		Xidstory_main.did=cursor.getString(3);
			try {Xidstory_main.studentgubun=Integer.parseInt(cursor.getString(5));} catch (Exception e) {e.printStackTrace();}
		}
		cursor.close();  
		db.close();
    	// A fresh adapter is made on each resume, but it reaches the list only when listshow
    	// succeeds.
    	m_adapter = new MyExpandableListAdapter(this);  
		Bundle objData = getIntent().getExtras();
		if (objData!=null) {
			sgubun=objData.getString("gubun");
			classid=objData.getString("classid");
			classname=objData.getString("classname");
			
			// When classids holds one entry, the separate classid extra is sent instead of that
			// entry; otherwise the whole array is sent in its given order.
			String [] dd =objData.getStringArray("classids");
			int idcount=dd.length;
			sclasslist=new String[idcount];
			if (idcount==1) {sclasslist[0]=classid;}
			else {sclasslist=objData.getStringArray("classids");}
			maintext1.setText(classname);
			if (editchk==1){listshow();}
		} 						
    }
    
    
    /**
     * Sends one load request and, on an Ok reply, replaces the stored rows, the header texts and
     * the list contents; each call starts its own AsyncHttpClient.
     */
    public void listshow() {
		// get_internet returns true when no connection is found, after showing its own toast, so
		// nothing is sent.
		if (get_internet()) {return;}		
    	String ww1="weekch2";
    	// The season endpoint is used when the gubun extra contains "season_".
    	if (sgubun.indexOf("season_")!=-1) {ww1="season_weekch";}
		editchk=0;
		// The ids keep their order, e.g. {"A","B"} becomes {"dridList":["A","B"]}, which
		// kisa.sencrypt turns into the single key parameter.
		JSONArray sclasslist1 = new JSONArray();
		sclasslist1.put(sclasslist[0]);
		for(int i=1;i<sclasslist.length; i++) {sclasslist1.put(sclasslist[i]);
		};		
		
		String url1=Xidstory_main.MainURL(getApplicationContext(),"")+ww1;
		String oneval="";
		RequestParams params = new RequestParams(); 
		
		JSONObject hitObject = new JSONObject();
		try {hitObject.put("dridList", sclasslist1);} catch (JSONException e) {e.printStackTrace();}
		try {oneval=shinc.sencrypt(hitObject.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
        params.put("key", oneval); 

    	AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);  
		client.post(url1, params, new AsyncHttpResponseHandler() {
            @Override  
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {  
				String xxcn="";
				if (response!=null) {try {
					xxcn=shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}}
				// An empty decrypted reply shows the error toast; new JSONObject("") then throws,
				// the catch below swallows it, and the current list stays as it was.
				if (xxcn.equals("")) {toastshow(getText(R.string.all_message1).toString());}

                SQLiteDatabase db=null;
                try { 
                	Log.e("aa", xxcn);
        			JSONObject  jObt = new JSONObject(xxcn);
        			String xmsg=jObt.getJSONObject("xidedu").getString("xmsg");
    				if (xmsg.toString().equals("NoLogin")) {
    					// The login screen opens at most once per 10 seconds, timed through the
    					// shared Xidstory_main.logouttime.
    					if (System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
    						Xidstory_main.logouttime=System.currentTimeMillis();
    				    	Intent myIntent = new Intent(getApplicationContext(), loginActivity.class);
    				    	myIntent.putExtra("mode", "prelogin");
    				    	startActivity(myIntent); 
    					}
    		    	}    				
    				if (xmsg.toString().equals("Ok")) {    
    					db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE,null);
    					// Dropping and recreating the table makes every Ok reply replace all
    					// earlier rows instead of adding to them.
    					db.execSQL("drop table if exists weekchlist");
    					db.execSQL("create table if not exists weekchlist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_code TEXT,sugang_info_num TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_date TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_week_total_number TEXT,sugang_week_attend_number TEXT,sugang_week_absent_number TEXT,sugang_week_late_number TEXT,sugang_week_early_number TEXT,sugang_week_none_number TEXT,sugang_week_out_number TEXT,pmemo TEXT);");

						// All inserts run in one transaction; a missing field throws before
						// setTransactionSuccessful, and the cleanup after the catch ends the
						// transaction without the rows.
						db.beginTransaction();
	    				JSONArray rollbookweek = jObt.getJSONArray("rollbookweek"); 
	    				for(int i=0;i<rollbookweek.length();i++) {
	    					// Each rollbookweek entry carries a class's info number, code and room
	    					// plus its week list in forWeekch2List; those class fields are copied
	    					// onto every week row.
	    					String nn1=rollbookweek.getJSONObject(i).getString("sugang_info_num");
	    					String nn2=rollbookweek.getJSONObject(i).getString("sugang_code");
	    					String nn3=rollbookweek.getJSONObject(i).getString("class_room");
	    					JSONArray forWeekch2List = rollbookweek.getJSONObject(i).getJSONArray("forWeekch2List");
	    					for(int j=0;j<forWeekch2List.length();j++) {
	    						String val1=forWeekch2List.getJSONObject(j).getString("sugang_order");
	    						// zero-padded so weeks sort in order
	    						String weekbun=val1;
	    						// Only one-digit orders are padded, e.g. "3" becomes "03" while
	    						// "12" stays, so text ordering by weekbun gives 01, 02, …, 12.
	    						if (val1.length()==1) {weekbun="0"+val1;}
	    						
	    						// The first two digits, nwrite_string4, a space, the next two
	    						// digits, then nwrite_string5, e.g. "0312" gives
	    						// "03"+nwrite_string4+" 12"+nwrite_string5; a modified date
	    						// replaces it unless it is "0000".
	    						String val2=forWeekch2List.getJSONObject(j).getString("sugang_date").substring(0, 2)+getText(R.string.nwrite_string4).toString()+" "+forWeekch2List.getJSONObject(j).getString("sugang_date").substring(2, 4)+getText(R.string.nwrite_string5).toString();
	    						if (!forWeekch2List.getJSONObject(j).getString("sugang_modified_date").equals("0000")) {
	    	    					val2=forWeekch2List.getJSONObject(j).getString("sugang_modified_date").substring(0, 2)+getText(R.string.nwrite_string4).toString()+" "+forWeekch2List.getJSONObject(j).getString("sugang_modified_date").substring(2, 4)+getText(R.string.nwrite_string5).toString();}
	    						
	    						// Four-digit times become "HH:MM", e.g. "0930" gives "09:30"; the
	    						// modified time wins unless it is "0000", and the end time below
	    						// follows the same rule.
	    						String val3=forWeekch2List.getJSONObject(j).getString("sugang_starttime").substring(0, 2)+":"+forWeekch2List.getJSONObject(j).getString("sugang_starttime").substring(2, 4);
	    						if (!forWeekch2List.getJSONObject(j).getString("sugang_modified_starttime").equals("0000")) {
	    	    					val3=forWeekch2List.getJSONObject(j).getString("sugang_modified_starttime").substring(0, 2)+":"+forWeekch2List.getJSONObject(j).getString("sugang_modified_starttime").substring(2, 4);}	    						

	    						String val4=forWeekch2List.getJSONObject(j).getString("sugang_endtime").substring(0, 2)+":"+forWeekch2List.getJSONObject(j).getString("sugang_endtime").substring(2, 4);
	    						if (!forWeekch2List.getJSONObject(j).getString("sugang_modified_endtime").equals("0000")) {
	    	    					val4=forWeekch2List.getJSONObject(j).getString("sugang_modified_endtime").substring(0, 2)+":"+forWeekch2List.getJSONObject(j).getString("sugang_modified_endtime").substring(2, 4);	    						}
	    						
								// The pmemo column is filled from the reply's nfc_id field, and
								// the week rows read that column as their memo.
								db.execSQL("insert into weekchlist(weekbun,weekname,sugang_code,sugang_info_num,class_room,sugang_week_info_num,sugang_date,sugang_starttime,sugang_endtime,sugang_week_total_number,sugang_week_attend_number,sugang_week_absent_number,sugang_week_late_number,sugang_week_early_number,sugang_week_none_number,sugang_week_out_number,pmemo) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[] {
								weekbun,
								val1,
								nn2,
								nn1,
								nn3,
								forWeekch2List.getJSONObject(j).getString("sugang_week_info_num"),
								val2,
								val3,
								val4,
								forWeekch2List.getJSONObject(j).getString("sugang_week_total_number"),
								forWeekch2List.getJSONObject(j).getString("sugang_week_attend_number"),
								forWeekch2List.getJSONObject(j).getString("sugang_week_absent_number"),
								forWeekch2List.getJSONObject(j).getString("sugang_week_late_number"),
								forWeekch2List.getJSONObject(j).getString("sugang_week_early_number"),
								forWeekch2List.getJSONObject(j).getString("sugang_week_none_number"),
								forWeekch2List.getJSONObject(j).getString("sugang_week_out_number"),
								forWeekch2List.getJSONObject(j).getString("nfc_id")});
	    					}

	    				}
	    				db.setTransactionSuccessful();    				
	    				db.endTransaction();

    					// An aggregate without GROUP BY returns exactly one row over every stored
    					// row: a room, the largest total, the earliest start and the latest end,
    					// all compared as text.
    					Cursor cursor =db.rawQuery("select class_room,max(sugang_week_total_number),min(sugang_starttime),max(sugang_endtime) from weekchlist",null);
    					cursor.moveToFirst();
    					if (cursor.getCount()==1) {
    						maintext2.setText("> "+getText(R.string.sub3_string11).toString()+" : "+cursor.getString(2)+"~"+cursor.getString(3));
    						maintext3.setText("> "+getText(R.string.sub3_string12).toString()+" : "+cursor.getString(0));
    						maintext4.setText("> "+getText(R.string.sub3_string13).toString()+" : "+cursor.getString(1)+" "+getText(R.string.sub3_string14).toString());
    					}
    					cursor.close();
    					
    					
    		        	m_orders = new ArrayList<Feed>(1);
		                if (m_orders != null)  {m_orders.clear();}
		                m_ordersc = new ArrayList<Feed>(1);
		                if (m_ordersc != null)  {m_ordersc.clear();}
    					
    					// One group per weekbun in ascending order; the bare columns
    					// sugang_week_info_num, weekname and sugang_date come from one of that
    					// week's rows.
    					cursor =db.rawQuery("select sugang_week_info_num,weekname,min(sugang_starttime),max(sugang_endtime),sugang_date from weekchlist group by weekbun order by weekbun ",null);
    					cursor.moveToFirst();
    					for (int i= 0; i < cursor.getCount(); i++) {
    						ArrayList<SFeed> widgets = new  ArrayList<SFeed>(1);
    						// weekname holds the unpadded order from which weekbun was built, so
    						// this selects exactly the current week's sessions, ordered by date
    						// and then start time.
    						Cursor cursor11 =db.rawQuery("select sugang_week_info_num,weekname,sugang_week_attend_number,sugang_week_absent_number,sugang_week_late_number,sugang_week_early_number,sugang_starttime,sugang_endtime,sugang_date,pmemo from weekchlist where weekname=? order by sugang_date,sugang_starttime",new String[] {cursor.getString(1)});
    						cursor11.moveToFirst();
    						for (int jj= 0; jj < cursor11.getCount(); jj++) {
    							// The child's third count adds late and early, e.g. "2" and "1"
    							// give "3".
    							int totalc=Integer.parseInt(cursor11.getString(4))+Integer.parseInt(cursor11.getString(5));
		      				  	// Field order: rno gets the week info number, sugang_order the
		      				  	// week name, cscount attend, gscount absent, ggcount the
		      				  	// late+early sum, time "start~end", then date and pmemo.
		      				  	SFeed sf = new SFeed(cursor11.getString(0),cursor11.getString(1),cursor11.getString(2),cursor11.getString(3),Integer.toString(totalc),cursor11.getString(6)+"~"+cursor11.getString(7),cursor11.getString(8),cursor11.getString(9));
		      				  	widgets.add(sf);
		      				  	cursor11.moveToNext();
    						}
    						cursor11.close();
    						// For a week, cscount holds the "earliest~latest" time span and time
    						// holds sugang_date, while gscount, ggcount and date are empty.
    						Feed o = new Feed(cursor.getString(0),cursor.getString(1),cursor.getString(2)+"~"+cursor.getString(3),"","",cursor.getString(4),"",widgets);
    						m_orders.add(o);
    						cursor.moveToNext();
    					}
    					cursor.close();
    					db.close();
    					// The listeners must be installed before the first expandGroup below, or
    					// groupStatus would not record those expansions.
    					setListEvent();
    					mylistview.setDividerHeight(1);
    					mylistview.setAdapter(m_adapter);
    					m_adapter.notifyDataSetChanged(); 
    					
    		        	if (reloadchk==0) {
    	        			// Sized to the first load's group count; it grows below if a later
    	        			// reply has more weeks, and the new weeks start collapsed.
    	        			groupStatus = new int[m_orders.size()];
    	        			reloadchk=1;			 
    	        			for (int i1 = 0; i1 < m_orders.size(); i1++){mylistview.expandGroup(i1);	}	
    		        	}	
    		        	// Arrays.copyOf pads the array with zeros, so any new weeks start closed.
    		        	if (groupStatus!=null && groupStatus.length<m_orders.size()) {groupStatus=Arrays.copyOf(groupStatus, m_orders.size());}
    					// Reopens the weeks recorded as open, e.g. groupStatus {1,0,1} expands
    					// weeks 0 and 2 and leaves week 1 closed.
    					for (int i2 = 0; i2 < m_orders.size(); i2++){
    						if (groupStatus!=null) {
	    						if (groupStatus.length>i2) {
	    							if (groupStatus[i2]==1) { mylistview.expandGroup(i2);} 
	    						}
    						}
    					}	    
    					mylistview.setSelection(listpos);

    		        }  
                 	} catch (JSONException e) {}
                // A reply missing a field ends the parse inside the transaction; it is ended
                // here without the rows.
                if (db!=null && db.isOpen()) {db.endTransaction(); db.close();}
            } 
            @Override 
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            	// A network failure shows the error toast and closes the screen.
            	toastshow(getText(R.string.all_message1).toString());
            	finish();
            }
        });		    
	}	


    /**
     * Both listeners write groupStatus by position, so groupStatus must exist and be at least as
     * long as the group count before any week opens or closes.
     */
    private void setListEvent() {
    	mylistview.setOnGroupExpandListener(new OnGroupExpandListener() {
     		@Override
     		public void onGroupExpand(int groupPosition) {
     			groupStatus[groupPosition] = 1;
     		}
         });

         mylistview.setOnGroupCollapseListener(new OnGroupCollapseListener() {
     		
     		@Override
     		public void onGroupCollapse(int groupPosition) {
     			groupStatus[groupPosition] = 0;
     		}
         });
     }

	 

    public boolean get_internet() {
 	   try {
	        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
	        // Online means mobile or Wi-Fi is connected. Any
	        // exception while checking is treated as online so the request is still tried.
	        if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null)&&(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)) {
		        // With mobile network info present, either mobile or Wi-Fi being connected counts
		        // as online; without it only Wi-Fi is checked.
		        if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED ||
			    manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) { return false;} else {toastshow(getText(R.string.chmsg_str4).toString()); return true;}
	        } else {
	        if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED) { return false;} else {toastshow(getText(R.string.chmsg_str4).toString()); return true;}}
	     } catch (Exception e) {return false;}}

	/**
	 * Builds a cancelable spinner with the all_message3 text for DEFAULT_PROGRESS_BAR; other ids
	 * go to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id==DEFAULT_PROGRESS_BAR) {
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		}
		return super.onCreateDialog(id);
	}
    
	 /**
	  * Reads m_orders directly on every call, so any change to that list must be followed by
	  * notifyDataSetChanged or a new setAdapter; ids are plain positions.
	  */
	 public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		 Context ctx;    
		 public MyExpandableListAdapter(Context context) {ctx=context;}	
 		public Object getChild(int groupPosition, int childPosition) {return m_orders.get(groupPosition).getslist().get(childPosition);}
        public long getChildId(int groupPosition, int childPosition) {return childPosition;}
        public int getChildrenCount(int groupPosition) {return m_orders.get(groupPosition).getslist().size();}	  
        public Object getGroup(int groupPosition) {return  m_orders.get(groupPosition); }
        public int getGroupCount() {return m_orders.size();}
        public long getGroupId(int groupPosition) {return groupPosition;}
        public boolean hasStableIds() {return true;}   	    	
        public boolean isChildSelectable(int groupPosition, int childPosition) {return true;}
        /**
         * Inflates a new view only when there is no view to reuse.
         */
        public View getConvertView(View v, int inflateRes) {
        	return v==null?((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(inflateRes, null):v;}

        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			View v;
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (view==null) {
				// The layout is chosen only when inflating, so a reused view keeps whichever
				// layout it was first built with.
				if (memochk==0) {v = vi.inflate(R.layout.sub2item,null);} else {v = vi.inflate(R.layout.sub2itemmemo,null);}} else {v = view;
			}
			TextView tt1 = (TextView)v.findViewById(R.id.datetext); 
			TextView tt2 = (TextView)v.findViewById(R.id.timetext); 
			ImageView tt3 = (ImageView)v.findViewById(R.id.pv); 
			TextView tt11 = (TextView)v.findViewById(R.id.smemotext);
			LinearLayout tt22 = (LinearLayout)v.findViewById(R.id.smemoline);
			final Button tt4 = (Button)v.findViewById(R.id.lju); 
			tt4.setFocusable(false);
			
         	final Feed o = (Feed) getGroup(groupPosition); 
         	String t_roomno = o.getrno();		
         	final String uid = o.getsugang_order();					
	    	
	    	
			// Week totals summed over all sessions: t1 from cscount (attend), t2 from ggcount
			// (late+early) and t3 from gscount (absent).
			int t1 = 0;
			int t2 = 0;
			int t3 = 0;
	   		
			 if (tt1 != null) {tt1.setText(o.gettime());}
			 if (tt2 != null) {
				tt2.setText("");
				
            	ArrayList<SFeed> widgets = m_orders.get(groupPosition).getslist();
                for (int loop=0;loop<widgets.size();loop++) {
                	SFeed so=widgets.get(loop);
                	// e.g. sessions with attend counts 5 and 4 give t1 = 9.
                	t1=t1+Integer.parseInt(so.getcscount());
                	t2=t2+Integer.parseInt(so.getggcount());
                	t3=t3+Integer.parseInt(so.getgscount());
                }
				String ta="  출석:"+Integer.toString(t1);
				String tb="  지각:"+Integer.toString(t2);
				String tc="  결석:"+Integer.toString(t3);
				SpannableStringBuilder sb = new SpannableStringBuilder(ta); 
				// Each span starts at index 1, so the first of the two leading spaces stays
				// uncoloured and the rest of the label is tinted.
				sb.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, ta.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableStringBuilder sb2 = new SpannableStringBuilder(tb); 
				sb2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, tb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableStringBuilder sb3 = new SpannableStringBuilder(tc); 
				sb3.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, tc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				tt2.append(sb);
				tt2.append(sb2);
				tt2.append(sb3);					}
			 
			 // The button shows the week name followed by sub3_string20.
			 if (tt4 != null) {tt4.setText(uid+getText(R.string.sub3_string20).toString());}
			 if (tt3 != null) {
				 // The arrow opens or closes the week according to groupStatus, and the listener
				 // then updates that entry; the image is picked from groupStatus when the row is
				 // drawn.
				 tt3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if(groupStatus[groupPosition] == 1) {mylistview.collapseGroup(groupPosition); } 
						else {mylistview.expandGroup(groupPosition); }
					}});
				 if(groupStatus[groupPosition] == 1) {tt3.setImageResource(R.drawable.peo_ar_up);}
				 else {tt3.setImageResource(R.drawable.peo_ar_down);}
			 }
			 // The memo line shows the last non-empty pmemo in child order and is hidden when that
			 // value is empty, "null" or "0".
			 if (tt11 != null) {
					ArrayList<SFeed> widgets11 = o.getslist();
					String pmemo11="";
					for (int loop11=0;loop11<widgets11.size();loop11++) {						
                    	SFeed so11=widgets11.get(loop11);
                        if (!so11.getpmemo().equals("")) {pmemo11=so11.getpmemo();}
					}
					if (!pmemo11.equals("")&&!pmemo11.equals("null")&&!pmemo11.equals("0")) {
						tt11.setText(pmemo11);	
						tt22.setVisibility(View.VISIBLE);
					} else {
						tt22.setVisibility(View.GONE);
					}
				 }
			 
			 // The memo button exists only in the sub2itemmemo layout, so it is looked up only in
			 // memo mode.
			 if (memochk==1) {
				 final Button tt2memo = (Button)v.findViewById(R.id.cmemobtn); 
				 tt2memo.setFocusable(false);
				 if (tt2memo != null) {
					 tt2memo.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							String pmemo11="";
							ArrayList<SFeed> widgets11 = o.getslist();
							for (int loop11=0;loop11<widgets11.size();loop11++) {
								SFeed so11=widgets11.get(loop11);
	                            // The prefill takes the last memo that is neither empty nor "0".
	                            if (!so11.getpmemo().equals("")&&!so11.getpmemo().equals("0")) {pmemo11=so11.getpmemo();}								
							}
							
					      	AlertDialog.Builder dialog = new AlertDialog.Builder(sub22.this, R.style.AlertDialogTheme);
					      	dialog.setTitle("주차별 메모");
					      	dialog.setMessage(getText(R.string.chmsg_str2).toString());
					      	final EditText input = new EditText(sub22.this);
					      	input.setText(pmemo11);
					      	dialog.setView(input);
					      	dialog.setNeutralButton(" 확  인 ", new DialogInterface.OnClickListener() {
					      	    public void onClick(DialogInterface dialog, int whichButton) {
			                    	final String inputvalue=input.getText().toString();

			    					String url1=Xidstory_main.MainURL(getApplicationContext(),"")+"etc_professor_write_nfc_id";
			    					String oneval="";
			    					RequestParams params = new RequestParams(); 
			    					
			    					// drnoList holds every session's rno in this week; dsayu is
			    					// the UTF-8 URL-encoded text, e.g. "a b" becomes "a+b", and
			    					// the whole object is encrypted into the key parameter.
			    					JSONArray drnoList = new JSONArray();
			    					ArrayList<SFeed> widgets = o.getslist();
			    					for(int j=0;j<widgets.size();j++) {
			    	                	SFeed so=widgets.get(j);
			    	                	drnoList.put(so.getrno());
			    	                }
			    					JSONObject hitObject = new JSONObject();
			    					try {hitObject.put("drnoList", drnoList);
			    						try {hitObject.put("dsayu",URLEncoder.encode(inputvalue, "utf-8"));} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			    					} catch (JSONException e) {e.printStackTrace();}
			    					try {oneval=shinc.sencrypt(hitObject.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			    			        params.put("key", oneval);
		
			    			    	AsyncHttpClient client = new AsyncHttpClient();
			    					client.setCookieStore(Xidstory_main.myCookieStoremain);
			    			    	client.setTimeout(25000);  
			    					client.post(url1, params, new AsyncHttpResponseHandler() {
			    			            @Override  
			    			            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				    		        		String xxcn="";
				    						if (response!=null) {
				    							try {xxcn=shinc.sdecrypt(new String(response));} catch (UnsupportedEncodingException e) {e.printStackTrace();}
				    						}
				    		        		if (xxcn.equals("")) {toastshow(getText(R.string.all_message1).toString());}  
			
				                        	try {
				                        		Log.e("aagetChildView", xxcn); 
				                        		JSONObject  jObt = new JSONObject(xxcn);
				                        		String xmsg=jObt.getJSONObject("xidedu").getString("xmsg");
				     						   // On Ok the scroll position is saved and the list
				     						   // reloaded so the new memo shows; any other reply,
				     						   // and any failure, is ignored without a message.
				     						   if (xmsg.toString().equals("Ok")) { 
				     							  listpos=mylistview.getFirstVisiblePosition();
				     							  listshow();
				     						      }				    		              
			                        		} catch (JSONException e) {}			    			            	
			    			         } 
			    			         @Override 
			    			         public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			    			         }			    			            
			    			    });
					      	    }
					      	});
					      	// Cancel only closes the dialog; nothing is sent.
					      	dialog.setNegativeButton(" 취  소 ", new DialogInterface.OnClickListener() {
					      	    public void onClick(DialogInterface dialog, int whichButton) {
					      	    }
					      	});
					      	dialog.show();
					}});
				 }
			 }
             return v;
		}
 

        /**
         * One session row: its date, its time range, attend, absent and the late+early sum.
         */
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
			View v;
			if (view==null) {
				LayoutInflater vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sub2itemchild,null);
			} else {v = view;
			}
			TextView tt1 = (TextView)v.findViewById(R.id.datetext1); 
			TextView tt2 = (TextView)v.findViewById(R.id.datetext); 
			TextView tt3 = (TextView)v.findViewById(R.id.lcstext); 
			TextView tt4 = (TextView)v.findViewById(R.id.lgstext); 
			TextView tt5 = (TextView)v.findViewById(R.id.lggtext); 
			
            SFeed so= m_orders.get(groupPosition).getslist().get(childPosition);		

			 if (tt1 != null) {tt1.setText(so.getdate());}	
			 if (tt2 != null) {tt2.setText(so.gettime());}	
			 if (tt3 != null) {tt3.setText(so.getcscount());}	
			 if (tt4 != null) {tt4.setText(so.getgscount());}
			 if (tt5 != null) {tt5.setText(so.getggcount());}	
             return v;
	     }
	 }

  	/**
  	 * One session, filled in listshow from a weekchlist row; the counts are kept as decimal
  	 * strings and parsed where they are summed.
  	 */
  	class SFeed {
  		private String rno,sugang_order,cscount,gscount,ggcount,time,date,pmemo;
  		
  	   public SFeed(String rno,String sugang_order,String cscount,String gscount,String ggcount,String time,String date,String pmemo){
  		      this.rno=rno;
  		      this.sugang_order=sugang_order;
  		      this.cscount=cscount;
  		      this.gscount=gscount;
  		      this.ggcount=ggcount;
  		      this.time=time;
  		      this.date=date;
  		      this.pmemo=pmemo;
  	   }
  	   public String getrno() {return rno;	   }
  	   public String getsugang_order() {return sugang_order;	   }
  	   public String getcscount() {return cscount;	   }
  	   public String getgscount() {return gscount;	   }
  	   public String getggcount() {return ggcount;	   }
  	   public String gettime() {return time;	   }
  	   public String getdate() {return date;	   }
  	   public String getpmemo() {return pmemo;	   }

  	   public void setrno(String rno) {this.rno = rno;	   }
  	   public void setsugang_order(String sugang_order) {this.sugang_order = sugang_order;	   }
  	   public void setcscount(String cscount) {this.cscount = cscount;	   }
  	   public void setgscount(String gscount) {this.gscount = gscount;	   }
  	   public void setggcount(String ggcount) {this.ggcount = ggcount;	   }
  	   public void settime(String time) {this.time = time;	   }
  	   public void setdate(String date) {this.date = date;	   }
  	   public void setpmemo(String pmemo) {this.pmemo = pmemo;	   }
  	}
  	/**
  	 * One week group; sublist is the same list object that the adapter, the click handlers and the
  	 * memo save read.
  	 */
  	class Feed {
  		private String rno,sugang_order,cscount,gscount,ggcount,time,date;
  		private ArrayList<SFeed> sublist;
  		
  	   public Feed(String rno,String sugang_order,String cscount,String gscount,String ggcount,String time,String date,ArrayList<SFeed> sublist){
  		      this.rno=rno;
  		      this.sugang_order=sugang_order;
  		      this.cscount=cscount;
  		      this.gscount=gscount;
  		      this.ggcount=ggcount;
  		      this.time=time;
  		      this.date=date;
  		      this.sublist=sublist;
  	   }
  	   public String getrno() {return rno;	   }
  	   public String getsugang_order() {return sugang_order;	   }
  	   public String getcscount() {return cscount;	   }
  	   public String getgscount() {return gscount;	   }
  	   public String getggcount() {return ggcount;	   }
  	   public String gettime() {return time;	   }
  	   public String getdate() {return date;	   }
  	   public ArrayList<SFeed> getslist() {return sublist;	   }


  	   public void setrno(String rno) {this.rno = rno;	   }
  	   public void setsugang_order(String sugang_order) {this.sugang_order = sugang_order;	   }
  	   public void setcscount(String cscount) {this.cscount = cscount;	   }
  	   public void setgscount(String gscount) {this.gscount = gscount;	   }
  	   public void setggcount(String ggcount) {this.ggcount = ggcount;	   }
  	   public void settime(String time) {this.time = time;	   }
  	   public void setdate(String date) {this.date = date;	   }

  	}
	

	/**
	 * Returns false so a touch is never consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
