/*
 * Loads the signed-in user's weekly course timetable from the server and shows it two ways: as a
 * list of this week's sessions and as a Monday-to-Friday grid of coloured blocks. Data flows from
 * listshowtimetable's HTTP response into a rebuilt SQLite table newtimetable and the static
 * m_orders list. timetable_refresh then reads that table back, merges sessions into blocks and
 * stacks spacer and block views into col1..col5 through addsay and addtime. The first window-focus
 * event starts the load, because the grid needs measured column heights. After drawing, a delayed
 * handler message renders the container into a JPEG file.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class timetable3 extends Activity implements View.OnTouchListener {
	
	/**
	 * Rows for the list view, rebuilt on every response and shared with the adapter; it is static,
	 * so it outlives a single activity instance.
	 */
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static ListView mylistview;
	
	private LinearLayout container;
	
	/**
	 * Either "list" or "grid"; it is static, so the last choice carries over to the next time this
	 * screen is opened.
	 */
	static String viewstyle="list";
	
    kisa shinc;
    
    LinearLayout centermainline,centermainline2,centermainline3;
    
    static Button backbutton,homebutton;
    
    Toast t = null;
    /**
     * Reuses one Toast, so a new message replaces the text of the one on screen instead of
     * queueing behind it.
     */
    public void toastshow(String tts)
 	{
 		if (t == null)
 			t = Toast.makeText(this, tts, Toast.LENGTH_SHORT);
 		else
 			t.setText(tts);
 		t.show(); 
 	}
    
	Handler bthandler;
	TextView text001,text002,text003,text004,text005,text006,text007,text008,text009,text010,
		 text011,text012,text013,text014,text015,text016,text101,text102,text103,text104,
		 text105,text106,text107,text108,text109,text110,text111,text1011,text1012,text1013,
		 text1014,text1015;

	LinearLayout col1,col2,col3,col4,col5,mainlinear;
	LinearLayout yline;
	static ScrollView scr1;
    
    /**
     * 0 until the first load has been started; reset in onCreate so each new instance loads
     * exactly once.
     */
    static int startchk;
    /**
     * Colour index from 1 to 15 that addtime advances per block; static, so it keeps counting
     * across loads.
     */
    static int imgsun;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetableview2);
          
        centermainline=(LinearLayout)findViewById(R.id.centermainline);
        mainlinear=(LinearLayout)findViewById(R.id.mainlinear);
        yline=(LinearLayout)findViewById(R.id.yline);
        col1=(LinearLayout)findViewById(R.id.col1);
        col2=(LinearLayout)findViewById(R.id.col2);
        col3=(LinearLayout)findViewById(R.id.col3);
        col4=(LinearLayout)findViewById(R.id.col4);
        col5=(LinearLayout)findViewById(R.id.col5);
		
		 backbutton=(Button)findViewById(R.id.backbutton);
		 homebutton=(Button)findViewById(R.id.homebutton);
	      scr1=(ScrollView)findViewById(R.id.scr1);
	      mylistview=(ListView)findViewById(R.id.mlist);
	      container=(LinearLayout)findViewById(R.id.centermainline3); 
	      
	      centermainline2=(LinearLayout)findViewById(R.id.centermainline2); 
	      centermainline3=(LinearLayout)findViewById(R.id.centermainline3); 
	      
	        // The id names do not follow the field names, so text1012 to text1015 map to
	        // text1022..text1055.
	        text1011 = (TextView)findViewById(R.id.text1011);
	        text1012 = (TextView)findViewById(R.id.text1022);
	        text1013 = (TextView)findViewById(R.id.text1033);
	        text1014 = (TextView)findViewById(R.id.text1044);
	        text1015 = (TextView)findViewById(R.id.text1055);
	        
	       
	        // Each weekday header is its label plus this week's date from getCurWeek in "MM/DD"
	        // form, for example "0917" becomes "09/17".
	        text1011.setText(getText(R.string.sub3_string1).toString()+"\n"+getCurWeek(1).substring(0, 2)+"/"+getCurWeek(1).substring(2, 4));
	        text1012.setText(getText(R.string.sub3_string2).toString()+"\n"+getCurWeek(2).substring(0, 2)+"/"+getCurWeek(2).substring(2, 4));
	        text1013.setText(getText(R.string.sub3_string3).toString()+"\n"+getCurWeek(3).substring(0, 2)+"/"+getCurWeek(3).substring(2, 4));
	        text1014.setText(getText(R.string.sub3_string4).toString()+"\n"+getCurWeek(4).substring(0, 2)+"/"+getCurWeek(4).substring(2, 4));
	        text1015.setText(getText(R.string.sub3_string5).toString()+"\n"+getCurWeek(5).substring(0, 2)+"/"+getCurWeek(5).substring(2, 4));

	        text001= (TextView)findViewById(R.id.text001);
	       text002= (TextView)findViewById(R.id.text002);
	       text003= (TextView)findViewById(R.id.text003);
	       text004= (TextView)findViewById(R.id.text004);
	       text005= (TextView)findViewById(R.id.text005);
	       text006= (TextView)findViewById(R.id.text006);
	       text007= (TextView)findViewById(R.id.text007);
	       text008= (TextView)findViewById(R.id.text008);
	       text009= (TextView)findViewById(R.id.text009);
	       text010= (TextView)findViewById(R.id.text010);
	       text011 = (TextView)findViewById(R.id.text011);
	       text012 = (TextView)findViewById(R.id.text012);
	       text013 = (TextView)findViewById(R.id.text013);
	       text014 = (TextView)findViewById(R.id.text014);
	       text015 = (TextView)findViewById(R.id.text015);
	       text016 = (TextView)findViewById(R.id.text016);
	       text101 = (TextView)findViewById(R.id.text101);
	       text102 = (TextView)findViewById(R.id.text102);
	       text103 = (TextView)findViewById(R.id.text103);
	       text104 = (TextView)findViewById(R.id.text104);
	       text105 = (TextView)findViewById(R.id.text105);
	       text106 = (TextView)findViewById(R.id.text106);
	       text107 = (TextView)findViewById(R.id.text107);
	       text108 = (TextView)findViewById(R.id.text108);
	       text109 = (TextView)findViewById(R.id.text109);
	       text110 = (TextView)findViewById(R.id.text110);
	       text111 = (TextView)findViewById(R.id.text111);

	        // Sixteen hourly row labels, numbered 0 to 15, for 08:00 through 23:00; this is the
	        // same 80 to 240 range of grid units that timetable_refresh lays blocks into.
	        text001.setText("0"+getText(R.string.chmsg_str62).toString()+"\n08:00");
	        text002.setText("1"+getText(R.string.chmsg_str62).toString()+"\n09:00");
	        text003.setText("2"+getText(R.string.chmsg_str62).toString()+"\n10:00");
	        text004.setText("3"+getText(R.string.chmsg_str62).toString()+"\n11:00");
	        text005.setText("4"+getText(R.string.chmsg_str62).toString()+"\n12:00");
	        text006.setText("5"+getText(R.string.chmsg_str62).toString()+"\n13:00");
	        text007.setText("6"+getText(R.string.chmsg_str62).toString()+"\n14:00");
	        text008.setText("7"+getText(R.string.chmsg_str62).toString()+"\n15:00");
	        text009.setText("8"+getText(R.string.chmsg_str62).toString()+"\n16:00");
	        text010.setText("9"+getText(R.string.chmsg_str62).toString()+"\n17:00");
	        text011.setText("10"+getText(R.string.chmsg_str62).toString()+"\n18:00");
	        text012.setText("11"+getText(R.string.chmsg_str62).toString()+"\n19:00");
	        text013.setText("12"+getText(R.string.chmsg_str62).toString()+"\n20:00");
	        text014.setText("13"+getText(R.string.chmsg_str62).toString()+"\n21:00");
	        text015.setText("14"+getText(R.string.chmsg_str62).toString()+"\n22:00");
	        text016.setText("15"+getText(R.string.chmsg_str62).toString()+"\n23:00");

	        text101.setText("Z\uad50\uc2dc\n08:10");
	        text102.setText("A\uad50\uc2dc\n09:30");
	        text103.setText("B\uad50\uc2dc\n11:00");
	        text104.setText("12:30"+"\n");
	        text105.setText("C\uad50\uc2dc\n13:30");
	        text106.setText("D\uad50\uc2dc\n15:00");
	        text107.setText("E\uad50\uc2dc\n16:30");
	        text108.setText("F\uad50\uc2dc\n18:00");
	        text109.setText("G\uad50\uc2dc\n19:30");
	        text110.setText("H\uad50\uc2dc\n21:00");
	        text111.setText("I\uad50\uc2dc\n22:30");
	       
	       // Renders the timetable view into a JPEG on external storage
	       bthandler = new Handler(){	
				// Any further pending message 0 is dropped first, so repeated refreshes produce
				// one snapshot per delivered message.
				public void handleMessage(Message msg)
				{
					bthandler.removeMessages(0);	

				    container.setDrawingCacheEnabled(true);
				    container.buildDrawingCache(true);
				    // The bitmap takes the container's measured size, so this must run after
				    // layout; a zero width or height would make createBitmap throw.
				    Bitmap bm = Bitmap.createBitmap(container.getMeasuredWidth(),container.getMeasuredHeight(),Bitmap.Config.RGB_565);
				    Canvas cv = new Canvas(bm);
				    container.draw(cv);

				    FileOutputStream fos;
				    try {
				     fos = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/xidtimetable.jpeg");
				     Log.e("fos", "fosss");
				     
				     if(bm!=null){
				    	 Log.e("fos", "capt");
				     }else{
				    	 Log.e("fos", "captnull");
				     }
				     // Quality 100 is the maximum JPEG quality; the file sits at the root of
				     // external storage and is overwritten on each snapshot.
				     bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				     
				     
				    } catch (FileNotFoundException e) {
				     e.printStackTrace();
				    }
				}
			};

		backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	timetable3.this.finish();
            }
        });
		
		// Toggles between the two containers: "grid" shows centermainline2 and hides
		// centermainline3, "list" does the reverse, and the button label switches to match.
		homebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(viewstyle.equals("grid"))
            	{
	        		viewstyle="list";
	        		homebutton.setText(getText(R.string.chmsg_str64).toString());
	        		centermainline2.setVisibility(View.GONE);
	        		centermainline3.setVisibility(View.VISIBLE); 
            	}
            	else
            	{
            		viewstyle="grid";
            		homebutton.setText(getText(R.string.chmsg_str65).toString());
            		centermainline2.setVisibility(View.VISIBLE);
            		centermainline3.setVisibility(View.GONE); 
            	}
            }
        });
       
		// shinc's sdecrypt is applied to each response body before it is parsed as JSON.
		shinc=new kisa();
	    startchk=0;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {  
		// Focus can change many times; the flag limits the network load to the first call, when
		// the columns already have real heights for addsay and addtime to scale by.
		if(startchk==0)
		{
			Log.e("col1",Integer.toString(col1.getHeight()));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (mainlinear.getHeight()*1.6));
			listshowtimetable();
			startchk=1;
		}
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    
   @Override
	public void onResume()
	{   
      super.onResume();
      
      PersistentCookieStore myCookieStore = Xidstory_main.myCookieStoremain;
   }
   
   /**
    * Moves today's Calendar to the requested weekday within the current week and formats it as
    * "MMdd". 1 to 7 select Monday to Sunday; any other value leaves today's date. Which week
    * Sunday falls in follows the Calendar's first day of week, which depends on the locale.
    */
   public static String getCurWeek(int week)
  {
    String weekday = "";
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd");
    Calendar cal = Calendar.getInstance();
    switch(week)
    {
      case 1:
          cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
          break;
      case 2:
          cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
          break;
      case 3:
          cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
          break;
      case 4:
          cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
          break;
      case 5:
          cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
          break;
      case 6:
          cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
          break;
      case 7:
          cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
          break;
    }
    weekday = dateFormat.format(cal.getTime());
    return weekday;
  }
   
   /**
    * One list row: course title, start and end "HHmm" times, room, professor, day label, and a chk
    * flag. FeedAdapter uses the flag to pick a layout: "1" is the first row of a day, "2" a later
    * row of the same day, "0" a label-only row.
    */
   class Feed {
       private String tname;
       private String tstime;
       private String tetime;
       private String troom;
       private String tpname;
       private String tweek;
       private String tchk;

       public Feed(String _tname,String _tstime,String _tetime,String _troom,String _tpname,String _tweek,String _tchk) {
         this.tname = _tname;
         this.tstime = _tstime;
         this.tetime = _tetime;
         this.troom = _troom;
         this.tpname = _tpname;
         this.tweek = _tweek;
         this.tchk = _tchk;
       }
       public String gettname() {
         return this.tname;
       }
       public String gettstime() {
         return this.tstime;
       }
       public String gettetime() {
         return this.tetime;
       }
       public String gettroom() {
         return this.troom;
       }
       public String gettpname() {
    	   return this.tpname;
       }
       public String getweek() {
         return this.tweek;
       }
       public String getchk() {
    	   return this.tchk;
       }
       public void settname(String _title) {
         this.tname = _title;
       }
       public void settstime(String _title) {
         this.tstime = _title;
       }
       public void settetime(String _title) {
         this.tetime = _title;
       }
       public void settroom(String _title) {
         this.troom = _title;
       }
       public void settpname(String _title) {
         this.tpname = _title;
       }
       public void setweek(String _title) {
         this.tweek = _title;
       }
       public void setchk(String _title) {
           this.tchk = _title;
         }
     }
   /**
    * Does nothing when get_internet reports no connection. Otherwise it POSTs with no parameters
    * and the shared cookie store, so the server sees the logged-in session. A studentgubun of 2
    * selects the professor endpoint. Everything else happens in the callbacks: onSuccess rebuilds
    * the table and both views, and onFailure closes the screen.
    */
   public void listshowtimetable()
	{
   		if(get_internet())
   		{
   			return;
   		}
		String url1=Xidstory_main.MainURL(getApplicationContext(),"")+"timetable";
		
		if(Xidstory_main.studentgubun==2)
		{
			url1=Xidstory_main.MainURL(getApplicationContext(),"")+"timetable_for_professor";
		}
		
		AsyncHttpClient client1=new AsyncHttpClient();
		
		client1.setCookieStore(Xidstory_main.myCookieStoremain);
		client1.setTimeout(25*1000);

		client1.post(url1,null,new AsyncHttpResponseHandler() 
		{									
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
		    {
		    	String robj="";
		    	try {
		    		// A null body leaves robj empty. The toast below then fires, and new
		    		// JSONObject("") throws, so the catch at the end logs the error and leaves the
		    		// views unchanged.
		    		if(responseBody != null) robj=shinc.sdecrypt(new String(responseBody));
				} catch (UnsupportedEncodingException e) {
					robj="";
					e.printStackTrace();
				}
		    	if(robj.equals(""))
				{
				  toastshow(getText(R.string.all_message1).toString());
				}
		    	
		    	Log.e("timetable",robj);
		    	
		    	try {
		    		JSONObject rsulttt = new JSONObject(robj);
		            // The expected response is an object with "xidedu"."xmsg" as the status and a
		            // top-level "rollbook" array, one entry per course.
		            JSONObject requestjson = rsulttt.getJSONObject("xidedu");
					
		    		String scode2 = requestjson.getString("xmsg");
		    		
		    		m_orders=new ArrayList<Feed>(1);
		    		if (m_orders != null) {m_orders.clear();}
		    		
		            if(scode2.toString().equals("NoLogin"))
			        {
		            	// Logouttime is shared app-wide, so no matter how many requests report
		            	// NoLogin, the login screen opens at most once every 10 seconds.
		            	if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000)
		            	{
		            		Xidstory_main.logouttime=System.currentTimeMillis();
			            	Intent inten=new Intent(getApplicationContext(),loginActivity.class);
			            	inten.putExtra("mode","prelogin");
			    			startActivity(inten);
		            	}
			    	}
		            else if(scode2.toString().equals("Ok"))
		            {
		            	String regex="-";
		            	
		            	JSONArray jsonobject1 = rsulttt.getJSONArray("rollbook");
		            	int rlength=jsonobject1.length();
		            	int rcnt;
		            		// Dropping and recreating the table means each successful load fully
		            		// replaces the previous timetable rather than merging into it.
		            		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
				    		db.execSQL( "drop table if exists newtimetable");
					       	db.execSQL( "create table if not exists newtimetable" + "("
									+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "sugang_code TEXT,"
									+ "sugang_name TEXT,"
									+ "professor_name TEXT,"				
									+ "class_room TEXT,"
									+ "sugang_string_time TEXT,"
									+ "sugang_starttime TEXT,"
									+ "sugang_endtime TEXT,"
									+ "sugang_sub_code TEXT,"
									+ "day TEXT"
									+");");  
		            		
		    		// Days 1 to 6, Monday to Saturday, are scanned. Saturday rows go into the
		    		// table and list, but timetable_refresh only draws days 1 to 5.
		    		for(int ek=1;ek<7;ek++)
		    		{
		    			int got=0;
		    			String daylabel="";
		    			String shownlabel="";
		    			String scode="";
		    			// Per-day state: got is the end minute of the previous session, prevcode
		    			// the last course code seen, and mincnt a block counter. All are reset for
		    			// each day, so block numbers restart daily.
		    			String prevcode="";
		    			int mincnt=0;
		    			int yachk=0;
		    			if(ek==1) daylabel=getText(R.string.timetable_string1).toString();
		    			else daylabel="";
		    			if(ek==2) daylabel=getText(R.string.timetable_string2).toString();
		    			if(ek==3) daylabel=getText(R.string.timetable_string3).toString();
		    			if(ek==4) daylabel=getText(R.string.timetable_string4).toString();
		    			if(ek==5) daylabel=getText(R.string.timetable_string5).toString();
		    			if(ek==6) daylabel=getText(R.string.timetable_string6).toString();
		    			if(ek==7) daylabel=getText(R.string.timetable_string7).toString();
		            	
		            	for(rcnt=0;rcnt<rlength;rcnt++)
		            	{
		            		// Each course may carry sessions numbered 1 to 19 under keys
		            		// "sugang_order_N_date"; numbers without that key are skipped.
		            		for(int gtt=1;gtt<20;gtt++)
			            	{
		            			String sdate="";
		            			String edate="";
		            			String stime="";
		            			String etime="";
		            			String sroom="";
		            			String md_date="";
		            			String md_stime="";
		            			String md_etime="";
		            			String md_room	="";
		            			
		            			try{
		            			
		            			if(!jsonobject1.getJSONObject(rcnt).has("sugang_order_"+Integer.toString(gtt)+"_date")) continue;
		            			
		            			sdate=jsonobject1.getJSONObject(rcnt).getString("sugang_starttime");
		            			edate=jsonobject1.getJSONObject(rcnt).getString("sugang_endtime");
		            			sroom=jsonobject1.getJSONObject(rcnt).getString("class_room");
		            			
		            			stime=jsonobject1.getJSONObject(rcnt).getString("sugang_order_"+Integer.toString(gtt)+"_date");
		            			md_date=jsonobject1.getJSONObject(rcnt).getString("sugang_order_"+Integer.toString(gtt)+"_modify_date");
		            			
		            			md_stime=jsonobject1.getJSONObject(rcnt).getString("sugang_order_"+Integer.toString(gtt)+"_modify_stime");
		            			md_etime=jsonobject1.getJSONObject(rcnt).getString("sugang_order_"+Integer.toString(gtt)+"_modify_etime");
								md_room=jsonobject1.getJSONObject(rcnt).getString("sugang_order_"+Integer.toString(gtt)+"_modify_room");
								
		            			// A rescheduled session carries its own date, times and room
		            			if(!md_date.equals("00000000"))
		            			{
		            				// Characters 4 to 8 of the modified date are taken as the
		            				// session's "MMdd", the same form getCurWeek returns, so the
		            				// moved session is matched against its new day.
		            				stime=md_date.substring(4, 8);
		            			}
		            			// A "0000" time or an empty, null or "null" room means "not
		            			// changed", so the course's regular value is used instead.
		            			if(md_stime.equals("0000"))
		            			{
		            				md_stime=sdate;
		                   		}
		            			if(md_etime.equals("0000"))
		            			{
		            				md_etime=edate;
		            			}
		            			if(md_room==null||md_room.equals("null")||md_room.equals(""))
								{
		            				md_room=sroom;
								}
		            			
		            			}catch(JSONException kkk)
		            			{
		            				Log.e("devlog",kkk.getMessage());
		            				// A missing key in any session aborts the whole callback. The
		            				// table stays partly filled, and neither the list nor the grid
		            				// is refreshed.
		            				return;
		            			}
		            			
		            			String weekdate=getCurWeek(ek);
		            			// Only sessions dated this week's occurrence of day ek are kept.
		            			// The first kept row of a day gets chk 1, so the adapter shows the
		            			// day label; later rows get 2.
		            			if(stime.equals(weekdate))
		            			{
		            				if(daylabel.equals(shownlabel))
		    		            	{
		            					yachk=2;
		            				}
		    		            	else
		    		            	{
			            				shownlabel=daylabel;
		            					yachk=1;
		                			}

		            				int tetime=0;
		            				scode=jsonobject1.getJSONObject(rcnt).getString("sugang_code");
		            				String[] array = scode.split(regex);
		            				String scode3="";
		            				
		            				// The displayed code segment is the third "-" part when there
		            				// are at least four, for example "A-B-C-D" gives "C";
		            				// otherwise the whole code is shown.
		            				if(array.length>=4)
		            				{
		            					scode3=array[2];
		            				}
		            				else
		            				{
		            					scode3=scode;
		                   			}
		            				
		                			// Course code without its last segment
		                			if(array.length != 0)
		                			{
		                				// Drops the last "-" segment, so "A-B-C-D" becomes
		                				// "A-B-C"; a code without "-" stays whole because the loop
		                				// does not run.
		                				scode=array[0];
		                				for(int ic=1;ic<array.length-1;ic++)
		                				{
			                				scode=scode+"-"+array[ic];
		                				}
		                			}
									
									int hhh=0;
									int ddd=0;
		                			// Start and end are turned into minutes past midnight, for
		                			// example "0930" gives 570 and "1045" gives 645. Both strings
		                			// must begin with four digits or parseInt throws.
		                			if(md_etime.length()>3)
		                			{
		                				hhh=Integer.parseInt(md_stime.substring(0, 2))*60;
		                				ddd=Integer.parseInt(md_stime.substring(2, 4));
		                    			hhh=hhh+ddd;
		                			}
		                			
		                			ddd=Integer.parseInt(md_etime.substring(0, 2))*60;
		                			tetime=Integer.parseInt(md_etime.substring(2, 4));;
		                   			ddd+=tetime;
		                   			
		                   			// A new block starts for another course or a gap of more than 20 minutes
		                   			if(scode.equals(prevcode)==false) 
		                   			{
		                   				prevcode=scode;
		                   				mincnt+=1;
		    		            	}
		                   			else
		                   			{
		                        		int intcnt=hhh-got;
		                        		Log.e("int", Integer.toString(intcnt));
		    		                   	if(Math.abs(intcnt)>20) mincnt+=1;
									}
		                   			
		                   			got=ddd;
		                   			// The stored sub code is the trimmed course code plus the
		                   			// block number, for example "A-B-C1". timetable_refresh groups
		                   			// by it to merge sessions into one grid block.
		                   			scode=scode+Integer.toString(mincnt);
		                   			
		                   			String sanglist= "";

		                   			sanglist=sanglist+"insert into newtimetable(";	      
		                   			sanglist=sanglist+"sugang_code,";
		                   			sanglist=sanglist+"sugang_name,";
		                   			sanglist=sanglist+"professor_name,";
		                   			sanglist=sanglist+"class_room,";		                   	
		                   			sanglist=sanglist+"sugang_string_time,";
		                   			sanglist=sanglist+"sugang_starttime,";
		                   			sanglist=sanglist+"sugang_endtime,";
		                   			sanglist=sanglist+"sugang_sub_code,";	                   		 
						    		sanglist=sanglist+"day )";			   					
									sanglist=sanglist+" values(?,?,?,?,?,?,?,?,?);";
									Log.e("sql",sanglist);
		                   			// Values are bound as parameters, so quotes in names or rooms
		                   			// cannot break the statement; day is stored as the text
		                   			// "1".."6", which timetable_refresh queries in quoted form.
		                   			db.execSQL( sanglist, new Object[] {
		                   					jsonobject1.getJSONObject(rcnt).getString("sugang_code"),
		                   					jsonobject1.getJSONObject(rcnt).getString("sugang_name"),
		                   					jsonobject1.getJSONObject(rcnt).getString("professor_name"),
		                   					md_room,
		                   					jsonobject1.getJSONObject(rcnt).getString("sugang_string_time"),
		                   					md_stime,
		                   					md_etime,
		                   					scode,
		                   					Integer.toString(ek)});  
		                   					                   			
		            				Feed o = new Feed(jsonobject1.getJSONObject(rcnt).getString("sugang_name")+"("+scode3+getText(R.string.main_string1)+")",md_stime,md_etime,md_room,jsonobject1.getJSONObject(rcnt).getString("professor_name"),daylabel,Integer.toString(yachk));
			                  		m_orders.add(o);
		            			}
		            			
		            		}	
		            	}
		    		}
		            	db.close();
		            	// Runs only on "Ok", after the table is complete and closed, so the grid
		            	// reads the same rows just inserted.
		            	timetable_refresh();
		            }
		            
		            // m_orders was just assigned, so this always runs; on "NoLogin" it shows an
		            // empty list.
		            if(m_orders != null)
		            {
		            	m_adapter=new FeedAdapter(getApplicationContext(),R.layout.sub2item, m_orders);
		            	mylistview.setDividerHeight(1);
		            	mylistview.setAdapter(m_adapter);
		            	m_adapter.notifyDataSetChanged();
		            }
		            
		    		}catch(JSONException e) {Log.e("devlog",e.getMessage());}
		     }
		     @Override
		     public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    	 
		    	 toastshow(getText(R.string.all_message2).toString());
		    	 // Any transport failure or timeout (25 s) shows a message and closes the screen
		    	 // instead of leaving an empty timetable.
		    	 timetable3.this.finish();
		     }
		     
		 });
	}
   /**
    * For each weekday 1 to 5, reads the day's blocks in start-time order and lays them top to
    * bottom in that day's column. Each visible block is preceded by a spacer that fills the gap
    * since the previous block. A final spacer pads the column down to 24:00. Blocks that start
    * before the previous block ends are not drawn.
    */
   public void timetable_refresh()
   {
       SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
       String myquery="";
       // yachk ends as the earliest block start over all days, in grid units; 240 means 24:00 and
       // stays if nothing is drawn.
       int yachk=240;
       // gotu is the grid position already filled in the current column, starting at 80 (08:00).
       int gotu=80;
       
       db.execSQL( "create table if not exists newtimetable" + "("
				+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sugang_code TEXT,"
				+ "sugang_name TEXT,"
				+ "professor_name TEXT,"				
				+ "class_room TEXT,"
				+ "sugang_string_time TEXT,"
				+ "sugang_starttime TEXT,"
				+ "sugang_endtime TEXT,"
				+ "sugang_sub_code TEXT,"
				+ "day TEXT"
				+");");  
       
	   for(int ek=1;ek<6;ek++)
	   {
		   String dayid="'"+Integer.toString(ek)+"'";
		   // The "HHmm" strings are fixed four-digit text, so ordering them as text matches time
		   // order.
		   myquery="select sugang_sub_code from newtimetable where day="+dayid+" group by sugang_sub_code  order by sugang_starttime";
           Cursor cursor = db.rawQuery(myquery, null);
           cursor.moveToFirst();
           Log.e("1cnt",Integer.toString(cursor.getCount()));
           
           gotu=80;
           
            for(int i=0;i<cursor.getCount();i++)
            {
            	// Merges all rows of one block: earliest start and latest end, with the other
            	// columns taken from the grouped rows.
            	myquery="select sugang_code,sugang_name,professor_name,class_room,min(sugang_starttime),max(sugang_endtime),sugang_sub_code from newtimetable where sugang_sub_code=? and day="+dayid+" group by sugang_sub_code";
       	           Cursor cursor1 = db.rawQuery(myquery, new String[] {cursor.getString(0)});
            	 cursor1.moveToFirst();
           		 
           		 if(cursor1.getCount()!=0){
        		 Log.e("sugang_sub_code", cursor1.getString(6));
        		 
        		 int matchcode=0;
        		 int matchtime=0;
        		 int starttext=0;
        		 int endtext=0;
        		 
        		 // Times are scaled to grid units: 10 per hour
        		 matchcode=Integer.parseInt(cursor1.getString(4).substring(0, 2))*10;
        		 // The integer division happens before the multiply, so minutes round down to
        		 // tens. For example "0930" gives 90 + (3*1.67 truncated to 5) = 95, and "1045"
        		 // gives 100 + 6 = 106. The block is then 11 units tall, after a spacer of
        		 // 95-80=15 units.
        		 matchtime=(int) (Integer.parseInt(cursor1.getString(4).substring(2, 4))/10*1.67);
        		 starttext=matchcode+matchtime;
        		 matchcode=Integer.parseInt(cursor1.getString(5).substring(0, 2))*10;
        		 matchtime=(int) (Integer.parseInt(cursor1.getString(5).substring(2, 4))/10*1.67);
        		 endtext=matchcode+matchtime;
        		 matchcode=endtext-starttext;
        		 matchtime=starttext-gotu;
        		 
        		 if(yachk>=starttext) yachk=starttext; 
        		 
        		 // A block that begins inside the space already used in this column is skipped,
        		 // and gotu is not advanced past it.
        		 if(gotu<=starttext){
        			 addsay(ek,matchtime);
        			 
        			 // Dialog text for the block: name, "HH:MM~HH:MM" time span, professor and
        			 // room, each behind its localized label.
        			 String sangtext=getText(R.string.sub3_string10).toString()+" : "+cursor1.getString(1)+"\n"+getText(R.string.sub3_string11).toString()+" : "+cursor1.getString(4).substring(0, 2)+":"+cursor1.getString(4).substring(2, 4)+"~"+cursor1.getString(5).substring(0, 2)+":"+cursor1.getString(5).substring(2, 4)+"\n"+getText(R.string.chmsg_str63).toString()+" : "+cursor1.getString(2)+"\n"+getText(R.string.sub3_string12).toString()+" : "+cursor1.getString(3);
        			 addtime(ek,matchcode,cursor1.getString(1),cursor1.getString(3),sangtext);
        			gotu=endtext;
        		 }
           		 }
        		
              cursor1.close();
              cursor.moveToNext();
            }
            cursor.close();
           // Pads the column to 240. With no blocks this is 160 units, the whole 08:00 to 24:00
           // span.
           addsay(ek,240-gotu);  
	   }
       
       db.close();
       
       Log.e("yachk",Integer.toString(yachk));
       // 150 units is 15:00; when every block begins after that, the view starts scrolled to the
       // bottom where the blocks are.
       if(yachk>150)
       {
       	scr1.fullScroll(ScrollView.FOCUS_DOWN);
       }
       
       // The snapshot runs after a 500 ms delay, by which time the views added above have normally
       // been laid out and measured.
       bthandler.sendEmptyMessageDelayed(0,500);
   }
	
	/**
	 * Converts pixels to density-independent pixels by dividing by densityDpi/160; for example 100
	 * px at 320 dpi gives 50 dp.
	 */
	public static float convertPixelsToDp(float px,Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
   /**
    * Adds an empty spacer of cnt1 grid units to the column for day cksun. Zero adds nothing, and
    * days outside 1 to 5 return before any view is created.
    */
   public void addsay(int cksun,int cnt1)
   {
	   Log.e("addsay", Integer.toString(cksun)+":"+Integer.toString(cnt1));
	   LinearLayout mylin;
	   switch(cksun)
	   {
	   	case 1:mylin=col1;break;
	   	case 2:mylin=col2;break;
	   	case 3:mylin=col3;break;
	   	case 4:mylin=col4;break;
	   	case 5:mylin=col5;break;
	   	default:mylin=null;break;
	   }
	   int convert = col1.getHeight();
	   // Pixels per unit are col1's height divided by the 160-unit span, rounded down first. A
	   // 1600 px column gives 10 px per unit, but a 1599 px column gives 9, so the drawn grid can
	   // end short of the column.
	   int daw=(int) ( (float)(convert/160) * (float)cnt1  );
	   
	   Log.e("height", Integer.toString(convert));
	   Log.e("cnt", Integer.toString(daw));
	   if(cksun>5 || cksun<1) return;
	   
	   	LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
	               LinearLayout.LayoutParams.FILL_PARENT, daw);
	   	
	       LinearLayout lineup=new LinearLayout(this);
	       lineup.setOrientation(LinearLayout.VERTICAL);
	       
	       lineup.setLayoutParams(lp1);
	       lineup.setBackgroundDrawable(getResources().getDrawable(R.drawable.time0));
       if(cnt1!=0)
       mylin.addView(lineup);
   }
   
   /**
    * Adds one timetable block of cnt1 grid units to the column for day cksun. It uses the same
    * height scaling as addsay and takes the next of 15 colour pairs. Tapping either line of text
    * opens a dialog showing sangtext.
    */
   public void addtime(int cksun,int cnt1,String title1,String text1,String sangtext)
   {
	   imgsun+=1;
	   // Cycles 1 to 15, then back to 1, so the sixteenth block reuses the first colour.
	   if(imgsun>15) imgsun=1;
	   
	   Log.e("addtime",Integer.toString(cksun)+":"+Integer.toString(cnt1)+":"+title1+":"+text1);
	   int convert = col1.getHeight();
	   int daw=(int) ( (float)(convert/160) * (float)cnt1  );
	   
	   Log.e("cnt", Integer.toString(daw));
	   
	   LinearLayout mylin;
	   switch(cksun)
	   {
	   	case 1:mylin=col1;break;
	   	case 2:mylin=col2;break;
	   	case 3:mylin=col3;break;
	   	case 4:mylin=col4;break;
	   	case 5:mylin=col5;break;
	   	default:mylin=null;break;
	   }
	   
	   	if(cksun>5 || cksun<1) return;
	   
	       // Both text lines have weight 1, so they split the block height evenly: the title sits
	       // at the bottom of the upper half and the room at the top of the lower half.
	       LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(
	                       LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,(float) 1.0);

	       
	       TextView message3 = new TextView(this);
	       
	       message3.setLayoutParams(lp12);
	       message3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	       message3.setText(title1);
	       message3.setTextColor(Color.parseColor("#000000"));
	       message3.setTextSize((float) 11);
	       message3.setTypeface(null, Typeface.BOLD);
	       message3.setOnClickListener(new View.OnClickListener() {
	    	    @Override
	    	    public void onClick(View v) {
	    	    	getText(R.string.all_message23).toString();
		   			AlertDialog adalert = new AlertDialog.Builder(timetable3.this).setTitle(getText(R.string.main_menu6).toString()).setMessage(sangtext).setIcon(R.drawable.icon)
		   				    .setPositiveButton(getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
		    				       // AlertDialog buttons dismiss the dialog by default, so an
		    				       // empty listener is enough to close it.
		    				       public void onClick(DialogInterface dialog, int whichButton) {
		    				           
		    				       }
		    				   }).show();
	    	    }
	    	});
	       
	       LinearLayout.LayoutParams lp13 = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);

	       TextView message4 = new TextView(this);
	       
	       message4.setLayoutParams(lp13);
	       message4.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
	       message4.setText(text1);
	       
	       // The text colour index matches the background drawable index below, so each block's
	       // text and background come as a pair.
	       switch(imgsun)
	       {
		   case 1: message4.setTextColor(Color.parseColor("#9B2D2A"));break;
		   case 2: message4.setTextColor(Color.parseColor("#498113"));break;
		   case 3: message4.setTextColor(Color.parseColor("#2D4D91"));break;
		   case 4: message4.setTextColor(Color.parseColor("#A15329"));break;
		   case 5: message4.setTextColor(Color.parseColor("#3D853D"));break;
		   case 6: message4.setTextColor(Color.parseColor("#5046A4"));break;
		   case 7: message4.setTextColor(Color.parseColor("#C0943A"));break;
		   case 8: message4.setTextColor(Color.parseColor("#1C7958"));break;
		   case 9: message4.setTextColor(Color.parseColor("#583881"));break;
		   case 10: message4.setTextColor(Color.parseColor("#B8A334"));break;
		   case 11: message4.setTextColor(Color.parseColor("#2B939D"));break;
		   case 12: message4.setTextColor(Color.parseColor("#8F469A"));break;
		   case 13: message4.setTextColor(Color.parseColor("#839F2B"));break;
		   case 14: message4.setTextColor(Color.parseColor("#2B658B"));break;
		   case 15: message4.setTextColor(Color.parseColor("#6F6F6F"));break;
	       }
	       
	       message4.setTextSize((float) 10);
	       message4.setSingleLine(true);
	       message4.setOnClickListener(new View.OnClickListener() {
	    	    @Override
	    	    public void onClick(View v) {
	    	    	getText(R.string.all_message23).toString();
		   			AlertDialog adalert = new AlertDialog.Builder(timetable3.this).setTitle(getText(R.string.main_menu6).toString()).setMessage(sangtext).setIcon(R.drawable.icon)
		   				    .setPositiveButton(getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
		    				       public void onClick(DialogInterface dialog, int whichButton) {
		    				           
		    				       }
		    				   }).show();
	    	    }
	    	});

	       LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
			     LinearLayout.LayoutParams.FILL_PARENT, daw);
	       
	       LinearLayout subview=new LinearLayout(this);
	       subview.setOrientation(LinearLayout.VERTICAL);
	       subview.setLayoutParams(lp1);
	       switch(imgsun)
	       {
				   case 1: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time1));break;
				   case 2: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time2));break;
				   case 3: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time3));break;
				   case 4: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time4));break;
				   case 5: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time5));break;
				   case 6: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time6));break;
				   case 7: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time7));break;
				   case 8: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time8));break;
				   case 9: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time9));break;
				   case 10: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time10));break;
				   case 11: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time11));break;
				   case 12: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time12));break;
				   case 13: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time13));break;
				   case 14: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time14));break;
				   case 15: subview.setBackgroundDrawable(getResources().getDrawable(R.drawable.time15));break;
	       }
	      
	       subview.addView(message3);
	       subview.addView(message4);
	       mylin.addView(subview);
   }
   
   /**
    * Turns "HHmm" into a 12-hour label. For example "0900" gives "AM 09:00", "1200" gives "PM
    * 12:00", "1530" gives "PM 03:30" and "2215" gives "PM 10:15". The input needs at least four
    * characters with digits in the first two, or substring or parseInt throws.
    */
   public String timechange(String sic)
   {
		String shinca=sic.substring(0, 2);
		String shincb=sic.substring(2, 4);
		if(Integer.parseInt(shinca)<12) sic="AM "+shinca+":"+shincb;
		else if(Integer.parseInt(shinca)==12) sic="PM 12:"+shincb;
		else if((Integer.parseInt(shinca))-12<10) sic="PM 0"+Integer.toString((Integer.parseInt(shinca))-12)+":"+shincb;
		else sic="PM "+Integer.toString((Integer.parseInt(shinca))-12)+":"+shincb;
		return sic;
   }
	
	/**
	 * Returns true only when neither mobile nor Wi-Fi is connected, and
	 * then shows a message. Any exception counts as connected.
	 */
	public boolean get_internet()
	{
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		    // When mobile information exists, either mobile or Wi-Fi being connected counts as
		    // online. On a device without a mobile network, only Wi-Fi is checked.
		    if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
		    {
		    	if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED )
		    	{
		    		return false;
		    	}
		    	else
		    	{
		    		toastshow(getText(R.string.chmsg_str4).toString());
		    		return true;
		    	}  			
		    }
		    else
		    {
	    	    if(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
	    		{
	    			return false;
	    		}
		    	else
	    		{
		    		toastshow(getText(R.string.chmsg_str4).toString());
		    		return true;
	    		}
		    }
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Renders m_orders rows using the timetableitem2 layout.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Recycled rows keep their old views; each branch below resets only the fields it
                // uses.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.timetableitem2, null);
                }
                
                LinearLayout line = (LinearLayout) v.findViewById(R.id.subline);
                
                Feed o = items.get(position);
                if (o != null) {
                	// A "0" row only shows the day label.
                	if(o.getchk().equals("0"))
                	{
                		TextView wd = (TextView) v.findViewById(R.id.wd);
                		if (wd != null) {wd.setText(o.getweek());}
                	}
                	else
                	{
                		TextView subtime = (TextView) v.findViewById(R.id.timetext);
 	                    TextView subroom = (TextView) v.findViewById(R.id.roomtext);
 	                    TextView subtitle = (TextView) v.findViewById(R.id.subtext);
 	                    TextView subpro = (TextView) v.findViewById(R.id.protext);
 	                    TextView wd = (TextView) v.findViewById(R.id.wd);
 	                    
 	                   if (wd != null) 
 	                   {
 	                	   if(o.getchk().equals("1"))
 	                	   {
 	                		  wd.setText(o.getweek());
 	                		 // The first, third and fifth day labels get bg1 backgrounds and the
 	                		 // others bg2, so weekdays alternate in colour; "_0" variants mark
 	                		 // follow-up rows of the same day, whose label is left blank.
 	                		 if(o.getweek().equals(getText(R.string.timetable_string1).toString()) || o.getweek().equals(getText(R.string.timetable_string3).toString()) || o.getweek().equals(getText(R.string.timetable_string5).toString())) {line.setBackgroundResource(R.drawable.ttb_month_bg1);}
	                		 else {line.setBackgroundResource(R.drawable.ttb_month_bg2);}  
 	                	   }
 	                	   else
 	                	   {
 	                		  wd.setText("");
 	                		 if(o.getweek().equals(getText(R.string.timetable_string1).toString()) || o.getweek().equals(getText(R.string.timetable_string3).toString()) || o.getweek().equals(getText(R.string.timetable_string5).toString())) {line.setBackgroundResource(R.drawable.ttb_month_bg1_0);}
	                		 else{line.setBackgroundResource(R.drawable.ttb_month_bg2_0);}  
 	                	   }
 	                	   
 	                	  
 	                   }
 	                    // Times go through timechange, so both stored times must be valid "HHmm"
 	                    // strings.
 	                    if (subtime != null) {subtime.setText(timechange(o.gettstime())+" - "+timechange(o.gettetime()));}
 	                    if(subroom != null) {subroom.setText(o.gettroom());}
 	                    
 	                    if (subtitle != null) {subtitle.setText(o.gettname());} 
 	                    if (subpro != null) {subpro.setText(o.gettpname());} 
                	}                	
                }
                return v;
        }
	}
}
