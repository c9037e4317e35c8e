/*
 * Shows the details of one course passed in through Intent extras and lets the user apply for it
 * or cancel it with one button. onResume copies the extras into fields and fills the list with
 * label/value rows. The button posts a JSON request to the server, with the body passed through
 * shinc.sencrypt and the reply through shinc.sdecrypt. After an accepted apply, bthandler polls a
 * status endpoint every 2 seconds until a message comes back, then finishes the activity. Login
 * data, the cookie store and the logout throttle time are shared through Xidstory_main statics.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class sganggrouptab3 extends Activity implements android.view.View.OnTouchListener {
	/**
	 * These view and list references are static, so each new instance of the activity overwrites
	 * them in onCreate and onResume.
	 */
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	static Toast t;
	static ListView mylistview;
	static ArrayList<Feed> m_orders;
	static ArrayList<Feed> m_ordersno;
	static TextView mtext,maintext1;
	static Button backbutton;
	static Button statusbtnd;
	static LinearLayout titlebar;
	static int gpos=0;
	static int spos=0;
	static String lastpos;
	static String hpos;
	static String dpos;
	static String gubun="";
	 String Lurl="list";
     /**
      * These course fields are filled from the Intent extras in onResume, so they are unset until
      * the first resume after onCreate.
      */
     String sugang_code;
     String sugang_name;
     String sugang_info_num;
     String professor_name;
     String class_room;
     String sugang_string_time;
     String sugang_starttime;
     String sugang_endtime;
     String sugang_sub_code;
     String  sugang_startdate;
     String  sugang_enddate;
     String  sugang_department_name;
     String  sugang_department_code;
     String  sugang_grade;
     String  s_startdate;
     String  s_enddate;
     String  s_max_number;
     /**
      * Selects the button action: the click listener applies only when kind is exactly "0" and
      * cancels for any other value; onResume reads it, so a click can only use it after the
      * activity has resumed.
      */
     String  kind;
     /**
      * Runs the status polling; message what 0 is the only one sent or removed, so
      * removeMessages(0) cancels a pending poll.
      */
     Handler bthandler;
     /**
      * Encodes every request body and decodes every response body in this activity, so both apply
      * and cancel depend on it.
      */
     kisa shinc;
   
	/**
	 * Reuses one static Toast, so a new message replaces the text of the one showing instead of
	 * queueing behind it; the Toast keeps the context of the activity that first created it.
	 */
	public void toastshow(String showtext)
	{
		if(t==null)
		{
			  t= Toast.makeText(this, showtext, Toast.LENGTH_SHORT);  
  		
		} else {
			t.setText(showtext);
		}
		t.show();
	}
	/**
	 * Only wires views and listeners and builds the polling handler; the course data arrives later
	 * in onResume, before the user can click.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgangsangse);
        
        // Position markers are reset to "0" on every creation because they are static and would
        // otherwise keep values from an earlier instance.
        lastpos="0";
        hpos="0";
        dpos="0";
        mtext=(TextView) findViewById(R.id.maintext);
        maintext1=(TextView) findViewById(R.id.maintext1);
        mylistview =(ListView) findViewById(R.id.mlist);
        m_orders=new ArrayList<Feed>(1);
        titlebar=(LinearLayout)findViewById(R.id.titlebar); 
        backbutton=(Button)findViewById(R.id.backbutton); 
        statusbtnd=(Button)findViewById(R.id.statusbtnd); 
        shinc=new kisa();
        backbutton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
		
				finish();
				
			}});
        // The choice is made at click time from kind, so a later resume with different extras
        // changes what the same button does.
        statusbtnd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if(kind.equals("0"))
				{
				 sugangsaeng_apply_direct_student();
				}
				else
				{
					 sugangsaeng_cancle_direct_student();
				}
		
			}});
        
        
		gpos=0;
        // The Handler binds to the main thread's looper, so handleMessage and the toast and finish
        // calls it makes run on the UI thread.
        bthandler = new Handler() {
			public void handleMessage(Message msg) {
			
			 // Each poll sends no form parameters; the server identifies the pending request
			 // through the session cookies set on the next line.
			 String myURL=Xidstory_main.MainURL(getApplicationContext(),"")+"sugangsaeng_apply_direct_student_async_status";
		
		        AsyncHttpClient client = new AsyncHttpClient();
		        client.setCookieStore(Xidstory_main.myCookieStoremain);
		       client.setTimeout(25000);
		
      
        // Polling continues only through the Ok branch below: a NoLogin reply, a JSON error or a
        // failure ends it because nothing reschedules message 0.
        client.post(myURL, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            	String result = "";
				JSONObject myJSON = null;
			
				if (response != null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}   	
				}
				
		    	// An empty result shows a toast, then new JSONObject("") throws a JSONException
		    	// that is caught and logged, so no branch below runs.
		    	if(result.equals(""))
		    	{
		    		toastshow(getText(R.string.all_message1).toString());	
		    	
		    	}
		    	Log.e("ok", result);
				try {
					
			    	String xmsg="";
			    	
				JSONObject names=null;
				JSONArray JA=null;
				myJSON = new JSONObject(result);
				names=myJSON.getJSONObject("xidedu");
			     xmsg=names.getString("xmsg");

			     
			  		  			// The login screen opens at most once every 10 seconds: with
			  		  			// logouttime 1000 ms, a reply at 8000 ms gives 7000 and is
			  		  			// ignored, while one at 12000 ms gives 11000, opens login and
			  		  			// stores 12000.
			  		  			if(xmsg.toString().equals("NoLogin"))
								{	
								
								long currentTime;
								currentTime = System.currentTimeMillis();  //현재시간을 읽어옴.
							
								if ((currentTime - Xidstory_main.logouttime) > 10000) {
									Xidstory_main.logouttime = System.currentTimeMillis();
									Intent loginintent = new Intent(getApplicationContext(),
											loginActivity.class);
									loginintent.putExtra("mode", "prelogin");
									startActivity(loginintent);
								}
								
								}
			  		  			if(xmsg.toString().equals("Ok"))
								{	
			  		  				names=myJSON.getJSONObject("result");
			  		  				JA=names.getJSONArray("applyDirectStudentAsyncMapMessageList");
			  		  				// Only the first element of the list is read; an empty list
			  		  				// throws a JSONException here, which is logged and stops
			  		  				// polling.
			  		  				names=JA.getJSONObject(0);
			  		  				// keep polling until the server reports a message for the request
			  		  				if(names.has("message"))
			  		  				{
			  		  					// Removing any queued poll before finishing keeps a
			  		  					// message already scheduled from firing another request
			  		  					// after the activity closes.
			  		  					bthandler.removeMessages(0);
		    	  		  				toastshow("수강신청이 되었습니다");
										finish();
										}
			  		  				else 
			  		  				{
			  		  					// Schedules the next poll 2000 ms later, so a request
			  		  					// still in progress is checked again about every two
			  		  					// seconds.
			  		  					bthandler.sendEmptyMessageDelayed(0, 2000);
			  		  				}
								}
				     								
						} catch (JSONException e) {
							Log.e("shin",e.getMessage() );

						}

            }
		
    // Any HTTP or network failure during polling closes the activity after the toast, so the user
    // never sees a final status.
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
       	  toastshow(getText(R.string.all_message2).toString());
		    	
			   finish();

    }

	});
		}};
       
	    
	}
	
	/**
	 * Reloads the stored login and rebuilds the detail list on each resume, so returning from the
	 * login screen picks up fresh credentials.
	 */
	public void onResume()
	{
		PersistentCookieStore myCookieStore = Xidstory_main.myCookieStoremain;
		
	    // Reads only the first row of xid_log2; with no rows the Xidstory_main login fields keep
	    // their previous values, and the fifth selected column, xid_gubun, is not read.
	    SQLiteDatabase xiddb= openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
	    String newTableQueryString2="select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
		Cursor result2=xiddb.rawQuery(newTableQueryString2, null);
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
	     // Without extras the course fields, button label and list stay as they were, and kind
	     // stays null.
	     Bundle extras=getIntent().getExtras();

	    	    if (extras !=null)  
	        {   
	        	sugang_code=extras.getString("sugang_code");
	        	sugang_name=extras.getString("sugang_name");
	        	sugang_info_num=extras.getString("sugang_info_num");
	        	professor_name=extras.getString("professor_name");
	        	class_room=extras.getString("class_room");
	        	sugang_string_time=extras.getString("sugang_string_time");
	        	sugang_starttime=extras.getString("sugang_starttime");
	        	sugang_endtime=extras.getString("sugang_endtime");
	        	sugang_sub_code=extras.getString("sugang_sub_code");
	        	sugang_startdate=extras.getString("sugang_startdate");
	        	sugang_enddate=extras.getString("sugang_enddate");
	        	sugang_department_name=extras.getString("sugang_department_name");
	        	sugang_department_code=extras.getString("sugang_department_code");
	        	sugang_grade=extras.getString("sugang_grade");
	        	s_startdate=extras.getString("s_startdate");
	        	s_enddate=extras.getString("s_enddate");
	        	s_max_number=extras.getString("s_max_number");
	        	kind=extras.getString("kind");
	        	
	        	
	        	maintext1.setText(sugang_name);
	        	// Only "1" shows the cancel label; every other value shows the apply label.
	        	if(kind.equals("1")) {
	        		statusbtnd.setText("수강취소");
	        	}
	        	else{
	        		statusbtnd.setText("수강신청");	
	        	}
	        	
				 m_orders=new ArrayList<Feed>(1);
            	 if(m_orders!=null)
	        	{   			
	        		m_orders.clear();
	        	}
            	 
         		// Builds nine fixed rows, each a label and the matching extra; an extra that is
         		// missing gives a null value shown in the row.
         		Feed  Myfeed= new Feed("개설학과 : ",sugang_department_name);
				 m_orders.add(Myfeed);
         		Feed  Myfeed2= new Feed("수업코드 : ",sugang_sub_code);
				 m_orders.add(Myfeed2);
				 Feed  Myfeed3= new Feed("교수명 : ",professor_name);
				 m_orders.add(Myfeed3);
				 Feed  Myfeed4= new Feed("수업시작일 : ",sugang_startdate);
				 m_orders.add(Myfeed4);
				 Feed  Myfeed5= new Feed("수업종료일 : ",sugang_enddate);
				 m_orders.add(Myfeed5);
				 Feed  Myfeed6= new Feed("강의실 : ",class_room);
				 m_orders.add(Myfeed6);
				 Feed  Myfeed7= new Feed("수강신청시작 : ",s_startdate);
				 m_orders.add(Myfeed7);
				 Feed  Myfeed8= new Feed("수강신청종료 : ",s_enddate);
				 m_orders.add(Myfeed8);
				 Feed  Myfeed9= new Feed("수강인원 : ",s_max_number);
				 m_orders.add(Myfeed9);
				 
            	if(m_orders!=null)
            	{
	        		
				        		// A new adapter is created on each resume over the fresh m_orders
				        		// list, replacing the previous one on the ListView.
				        		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);
				        		mylistview.setDividerHeight(1);
				        		mylistview.setAdapter(m_adapter);
				        		m_adapter.notifyDataSetChanged();
	        	}	
           }
	    super.onResume();;
	}
	
	 /**
	  * Posts one apply request and, when the server answers Ok, starts polling through bthandler;
	  * the activity stays open until polling sees a message.
	  */
	 public void sugangsaeng_apply_direct_student()
	    {
	    	
	    	// get_internet returns true when offline and has already shown a toast, so the method
	    	// just returns.
	    	if(get_internet()) return;
	         
	        String myURL=Xidstory_main.MainURL(getApplicationContext(),"")+"sugangsaeng_apply_direct_student_async";
	        AsyncHttpClient client = new AsyncHttpClient();
	        RequestParams params = new RequestParams();
	        String encryptstr="";
	      
	        
	        // Body sent: {"sugangStudentInfoList":[{sugang_info_num, sugang_student_id,
	        // sugang_code, sugang_student_name, is_interlock "1"}]}, a one-element list for this
	        // course and the logged-in user.
	        JSONArray JA = new JSONArray();
 	       JSONObject job= new JSONObject();
 	      JSONObject job2= new JSONObject();

	       
		try {
		    
			     job2.put("sugang_info_num",sugang_info_num );
			     job2.put("sugang_student_id",Xidstory_main.xidid);
			     job2.put("sugang_code",sugang_code);
			     job2.put("sugang_student_name",Xidstory_main.xidname);
			     job2.put("is_interlock","1");
				 JA.put(job2);
		      
			 	  job.put("sugangStudentInfoList", JA);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		
		Log.e("shin",job.toString());	
		 try {
	      	  // If encoding throws, encryptstr stays "" and the empty value is still posted.
	      	  encryptstr=shinc.sencrypt(job.toString());
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			
	
        // The encoded body travels as the single form field mqf, the only parameter this request
        // sends.
        params.put("mqf", encryptstr);
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(myURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            	String result = "";
				JSONObject myJSON = null;
			
				if (response != null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}   	
				}
				
		    	if(result.equals(""))
		    	{
		    		toastshow(getText(R.string.all_message1).toString());	
		    	
		    	}
		    	Log.e("ok", result);
				try {
					
			    	String xmsg="";
			    	
				JSONObject names=null;
				myJSON = new JSONObject(result);
				names=myJSON.getJSONObject("xidedu");
			     xmsg=names.getString("xmsg");

			     
			  		  			if(xmsg.toString().equals("NoLogin"))
								{	
								
								long currentTime;
								currentTime = System.currentTimeMillis();  //현재시간을 읽어옴.
							
								if ((currentTime - Xidstory_main.logouttime) > 10000) {
									Xidstory_main.logouttime = System.currentTimeMillis();
									Intent loginintent = new Intent(getApplicationContext(),
											loginActivity.class);
									loginintent.putExtra("mode", "prelogin");
									startActivity(loginintent);
								}
								
								}	
			  		  			// The xmsg checks are separate ifs, but xmsg holds one value, so
			  		  			// at most one branch runs.
			  		  			if(xmsg.toString().equals("Http403"))
								{	
			  		  				toastshow("수강신청 권한이 없습니다.");	
								}
			  		  			if(xmsg.toString().equals("Ok"))
								{	
			  		  				// the request is processed asynchronously; poll its status
			  		  				bthandler.sendEmptyMessageDelayed(0, 2000);
								}
				     								
						} catch (JSONException e) {
							Log.e("shin",e.getMessage() );

						}

            }


	    // A failed apply request closes the activity right after the toast, so no polling starts.
	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	       	  toastshow(getText(R.string.all_message2).toString());
			    	
				   finish();

	    }

		});
}
	 /**
	  * Posts one cancel request; unlike apply, an Ok reply finishes the activity at once with no
	  * polling.
	  */
	 public void sugangsaeng_cancle_direct_student()
	    {
	    	
	    	if(get_internet()) return;
	         
	        String myURL=Xidstory_main.MainURL(getApplicationContext(),"")+"sugangsaeng_cancle_direct_student";
	        AsyncHttpClient client = new AsyncHttpClient();
	        RequestParams params = new RequestParams();
	        String encryptstr="";
	      
	        
	        JSONArray JA = new JSONArray();
 	       JSONObject job= new JSONObject();
 	      JSONObject job2= new JSONObject();

	       
		try {
		    
			     job2.put("sugang_info_num",sugang_info_num );
			     job2.put("sugang_student_id",Xidstory_main.xidid);
			     job2.put("sugang_code",sugang_code);
			     // The cancel body omits the student name and sends is_interlock "0", compared
			     // with "1" for apply.
			     job2.put("is_interlock","0");
				 JA.put(job2);
		      
			 	  job.put("sugangStudentInfoList", JA);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		
		Log.e("shin",job.toString());	
		 try {
	      	  encryptstr=shinc.sencrypt(job.toString());
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			
	
        params.put("mqf", encryptstr);
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(myURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            	String result = "";
				JSONObject myJSON = null;
			
				if (response != null) {
					try {
						result = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}   	
				}
				
		    	if(result.equals(""))
		    	{
		    		toastshow(getText(R.string.all_message1).toString());	
		    	
		    	}
		    	Log.e("ok", result);
				try {
					
			    	String xmsg="";
			    	
				JSONObject names=null;
				myJSON = new JSONObject(result);
				names=myJSON.getJSONObject("xidedu");
			     xmsg=names.getString("xmsg");

			     
			  		  			if(xmsg.toString().equals("NoLogin"))
								{	
								
								long currentTime;
								currentTime = System.currentTimeMillis();  //현재시간을 읽어옴.
							
								if ((currentTime - Xidstory_main.logouttime) > 10000) {
									Xidstory_main.logouttime = System.currentTimeMillis();
									Intent loginintent = new Intent(getApplicationContext(),
											loginActivity.class);
									loginintent.putExtra("mode", "prelogin");
									startActivity(loginintent);
								}
								
								}	
			  		  			if(xmsg.toString().equals("Http403"))
								{	
								 toastshow("수강신청 취소 권한이 없습니다.");	    	
								}
			  		  			// Ok is the only reply that closes the activity; NoLogin and
			  		  			// Http403 leave it open so the user can retry.
			  		  			if(xmsg.toString().equals("Ok"))
								{	
									toastshow("수강신청이 취소 되었습니다");
									finish();
							}
				     								
						} catch (JSONException e) {
							Log.e("shin",e.getMessage() );

						}

            }


	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	       	  toastshow(getText(R.string.all_message2).toString());
			    	
				   finish();

	    }

		});
}
		  /**
		   * Returns true when offline, which is the reverse of what the name suggests. If mobile
		   * info is absent, only Wi-Fi is checked. Any exception, such as no Wi-Fi info, counts as
		   * online.
		   */
		  public boolean get_internet()
		    {
			 try
		     {
		     ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
	     	// With mobile info present, the device counts as online if either mobile or Wi-Fi is
	     	// connected.
	     	if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
	     	{
	     			if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
	     				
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
		   		// Without mobile info, only Wi-Fi decides; a null Wi-Fi entry throws, which the
		   		// catch treats as online.
		   		if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
		   			
		   		       return false;
		   		    }
		   			else
		   	     	{
		   	     		
		   	     		toastshow(getText(R.string.chmsg_str4).toString());

		   	     		return true;
		   	     	}
		   	}

		 }
		 catch (Exception e)
	     {
	     
	    	 return false;
	     }
		 }
	/**
	 * Returning false leaves every touch event unconsumed, so the view still gets normal handling.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}   
	/**
	 * One label/value row of the detail list: jtext is the caption and vtext the course value.
	 */
	class Feed {
	    private String jtext;
	    private String vtext;

		

	    // constructor - initializes the objects data properties
		public Feed(String jtext, String vtext) {
	        this.jtext = jtext;
	        this.vtext = vtext;
		   }
	   
	    public String getjtext(){return jtext;}
	    public String getvtext(){return vtext;}
      	    
	    public void setjtext(String jtext){this.jtext = jtext;}
		public void setvtext(String vtext){this.vtext = vtext;}
	   
	    
	}
	 
	    /**
	     * Shows each Feed as two text views, suntext for the label and nametext for the value, in
	     * the sangseitemd layout.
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
	                // Inflates only when the ListView offers no recycled row; a recycled row
	                // already has the layout and only needs new text.
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                   
	                    	v = vi.inflate(R.layout.sangseitemd, null);
	                     
	                }
	                // items is the same list given to the superclass, so the position matches
	                // getCount.
	                Feed o = items.get(position);
	                if (o != null) {
	                	
	                        TextView tt1 = (TextView) v.findViewById(R.id.suntext);
	                        TextView tt2 = (TextView) v.findViewById(R.id.nametext);
	                        if (tt1 != null)
	                        {   
	                            tt1.setText(o.getjtext());   
	                        }
	                        if (tt1 != null)
	                        {	
	                            tt2.setText(o.getvtext()); 	                         }
	                        }
	                
	                return v;
	        }
	        
	    }
	    /**
	     * Shows every position as the same nofeeditem layout with no data bound, whatever the list
	     * holds.
	     */
	    private class NoFeedAdapter extends ArrayAdapter<Feed> {

	        private ArrayList<Feed> items;

	        public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
	              super(context, textViewResourceId, items);
	              this.items = items;
	        }
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.nofeeditem, null);
	                    }
	                
	                return v;
	        }
	        
	    }
	
}
