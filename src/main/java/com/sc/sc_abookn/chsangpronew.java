/*
 * Runs a teacher-side roll-call screen that opens an attendance code for the class periods passed
 * in the launching Intent. onCreate reads the selected classes and period numbers, looks up each
 * period's start and end in the local classtime2 table, and only if the current time is within
 * five minutes of that span draws a four-digit code, shows it and calls getclasstime2 with it.
 * getclasstime2 fetches the periods' attendance settings from the server, writes the code into
 * each matching period's detail string and hands the result to sendpolicy, which posts it back.
 * Pressing pbutton repeats the chain with the code "1" and closes the screen once the server
 * answers Ok, while any network failure closes it at once.
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class chsangpronew extends Activity {

	private BluetoothAdapter mBtAdapter;
	Handler handler;
	TextView maintext1,maintext2,maintext3,maintext4,ilnumtext;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	private Handler mHandler;
	private static final long SCAN_PERIOD = 10000;
	
	/**
	 * Static fields keep request state at class level; getclasstime2 and its callbacks read
	 * sclasslist and grnoList as onCreate last set them.
	 */
	static String classid;
	static String classname;
	static String detail;
	static String policy;
	static String rno;
	static ArrayList<String> grnoList=new ArrayList<String>();
	static String dgubun="";
	static int bcnt=0;

	static String timet="";
	Button backbutton,pbutton;
	
	static int twochk=0;
	static int twocnt=0;
	
	static String starttime="0000";
	static String endtime="0000";
	
	static int anicount=0;
	static int chkchul=0;
	
	static String[] sclasslist=null;
	static String[] stimelist=null;
	
	kisa shinc;
	
	SQLiteDatabase db;
	static String chkswin="";
	static int timechk=0;
	int val=0;

	static String logstr="";

	Bitmap check_round_no=null;
	Bitmap check_round_suc=null;
	Bitmap check_round_error=null;
	
	Handler bthandler;
	
	static Toast t=null;
	/**
	 * Reuses one static Toast, so a new message replaces the one on screen instead of queueing
	 * behind it; the Activity of the first caller becomes its context.
	 */
	public void toastshow(String m){
		
		if(t==null){
			t=Toast.makeText(this, m, Toast.LENGTH_SHORT);
		}else{
			t.setText(m);
		}
		t.show();
	}
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.chsang_pro_new);
			check_round_no  = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_no);
			check_round_suc  = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_suc);
			check_round_error  = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_error);

			backbutton=(Button)findViewById(R.id.backbutton);
			
			 maintext1=(TextView)findViewById(R.id.memtexta1);
			 maintext2=(TextView)findViewById(R.id.memtexta2);
			 maintext3=(TextView)findViewById(R.id.memtexta3);
			 maintext4=(TextView)findViewById(R.id.memtexta4);
			 
			 ilnumtext=(TextView)findViewById(R.id.ilnumtext);
			 
			 pbutton=(Button)findViewById(R.id.pbutton);
			 
			 shinc=new kisa();
				
				backbutton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				 
				// Hidden so the screen cannot be left by this button while a code may be live; the
				// else branch of the time check shows it again.
				backbutton.setVisibility(View.GONE);
			 
			 pbutton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {

						// Sends "1" as the code, which overwrites the published code on the server
						// and, once the server answers Ok, closes the screen.
						getclasstime2("1");
					}
				});

			Bundle bundle = getIntent().getExtras();
			
			if(bundle !=null) {
				// pbutton stays disabled unless the time check below succeeds and a code is
				// published.
				pbutton.setEnabled(false);

				 classid= bundle.getString("classid");
				 classname= bundle.getString("classname");
				 timet= bundle.getString("timet");
				 
				 sclasslist=new String[1];
				 stimelist=new String[1];
				 
				 sclasslist[0]=classid;
				 
				 // The arrays from the extras replace the one-element arrays built above;
				 // sclasslist must hold at least one entry, since its first item is split below
				 // and every item is sent to the server.
				 sclasslist = bundle.getStringArray("sclass");
				 stimelist = bundle.getStringArray("stime");
				
				policy= bundle.getString("policy");
				
				detail= bundle.getString("detail");
				
				 grnoList=bundle.getStringArrayList("rnolist");
				
				long now = System.currentTimeMillis();
				Date date = new Date(now);
	
				SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
				SimpleDateFormat sdfNowtime = new SimpleDateFormat("HHmm",Locale.KOREA);
	
				String formatDate = sdfNow.format(date);
				String formatDatetime = sdfNowtime.format(date);
				
				// current time shifted five minutes forward and backward
				String formatDatetime2 = sdfNowtime.format(new Date(System.currentTimeMillis()+300000));
				String formatDatetime3 = sdfNowtime.format(new Date(System.currentTimeMillis()-300000));
	
				  maintext1.setText(formatDate);
				  maintext3.setText(classname);
				  maintext4.setText(timet);
				  
				  Log.e("policy",policy);

	                String scodestext="";

	                // The first class id is split on '-': the last piece goes to chkswin and the
	                // rest is rejoined as the code, so "AB-12-3" gives "AB-12" and "3".
	                String[] scodesplit=sclasslist[0].split("-");

	                String swtext="";

	                scodestext=scodesplit[0];

	                swtext=scodesplit[scodesplit.length-1];

	                for (int i=1;i<scodesplit.length-1;i++){
	                    scodestext+="-"+scodesplit[i];
	                }

	                Log.e("scode",scodestext);
	                Log.e("swin",swtext);
				  chkswin=swtext;
	                // detail needs at least eleven comma-separated fields or this index throws;
	                // twochk records whether the eleventh is "1".
	                if(detail.split(",")[10].equals("1")){
	                    twochk=1;
	                }else{
	                    twochk=0;
	                }
	  
					  // The database and roll_book_subject are created if absent, but classtime2
					  // is not created here, so it must already exist for the query below.
					  db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
					  db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");

					  // earliest start and latest end over all selected class periods
					  String starttimet="10000";
					  String endtimet="0";
					  Cursor rollbookcursor=null;
					  
					  // Each period number in grnoList is looked up and periods with no row are
					  // skipped. Times are HHmm strings compared as integers, so periods 0900-0950
					  // and 1000-1050 give 0900 and 1050; the sentinels 10000 and 0 lose to any
					  // real time.
					  for(int i=0;i<grnoList.size();i++){
						  rollbookcursor=db.rawQuery("select rstime,retime from classtime2 where sugang_week_info_num=?", new String[]{String.valueOf(grnoList.get(i))});
						  rollbookcursor.moveToFirst();
						  if(rollbookcursor.getCount() != 0) {
							  Log.e("time", rollbookcursor.getString(0)+":"+rollbookcursor.getString(1));
							  if(Integer.parseInt(starttimet)>Integer.parseInt(rollbookcursor.getString(0))){
								  starttimet=rollbookcursor.getString(0);
							  }
							  if(Integer.parseInt(endtimet)<Integer.parseInt(rollbookcursor.getString(1))){
								  endtimet=rollbookcursor.getString(1);
							  }
						  }
						  rollbookcursor.close();
					  }

					  db.close();
					  
					  starttime=starttimet;
					  endtime=endtimet;

					// The span is widened by five minutes at each end: with a start of 0900,
					// opening at 0856 passes because 0901 >= 0900. If no period had a row the
					// sentinels remain and the check fails.
					if(Integer.parseInt(starttimet)<=Integer.parseInt(formatDatetime2) && Integer.parseInt(endtimet)>=Integer.parseInt(formatDatetime3)){
						timechk=1;
						pbutton.setEnabled(true);
						  maintext2.setText("아래 번호를 학생에게 알려주세요");

				         // draw a random code above 1000 and publish it once
				         SecureRandom coderandom=new SecureRandom();
				         // Draws until a value above 1000 appears, so the code is 1001 to 9999;
				         // setting i to 1000 ends the loop after the first hit, so the code is
				         // shown and sent once.
				         for(int i=0;i<1000;i++){
				        	 int rnum=coderandom.nextInt(10000);
				        	 if(rnum>1000){
								 Log.e("랜덤",Integer.toString(1000));
				        		 ilnumtext.setText(Integer.toString(rnum));
				        		 getclasstime2(Integer.toString(rnum));
				        		 i=1000;
				        	 }
				         }

						}else{
						timechk=0;
						pbutton.setEnabled(false);
						// Outside the window the code is neither generated nor sent, and the
						// button stays disabled; the back button is shown so the screen can be left.
						backbutton.setVisibility(View.VISIBLE);
						maintext2.setText(getText(R.string.chmsg_str14).toString());
					}
   
			}
	}
	 
	 @Override
	    public void onBackPressed() {
		 // Back is swallowed and only shows a message. While a roll call runs, backbutton is
		 // hidden and the screen closes only through the network callbacks.
		 toastshow(getText(R.string.all_message34).toString());
	 	}
	 
	 @Override
	    protected void onDestroy() {
	     
	        super.onDestroy();
	    }
	 
	 @Override
	 public void onResume() {
		 super.onResume();
	 }

	public void getclasstime2(String rndnum){

		// Posts the comma-joined class ids, such as "A-1,B-2", as encrypted JSON under dclass in
		// the key parameter, with the shared session cookie store.
		String strURL =Xidstory_main.MainURL(getApplicationContext(),"")+"classtime2";
		RequestParams params = new RequestParams();

		JSONObject sendjson = new JSONObject();

		String sendclass="";
		String stusencstr="";

		if(sclasslist.length>0){
			for(int i=0;i<sclasslist.length;i++){
				if(i==0){
					sendclass=sclasslist[i];
				}else{
					sendclass+=","+sclasslist[i];
				}
			}
		}

		try {
			sendjson.put("dclass",sendclass);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			stusencstr = shinc.sencrypt(sendjson.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.put("key", stusencstr);
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(strURL,params,new AsyncHttpResponseHandler() {
			@Override

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				// Any failure, including the 25 second timeout, shows a message and closes the
				// screen.
				toastshow(getText(R.string.all_message1).toString());

				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String responseString="";

				if(responseBody != null){
					try {
						responseString=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// An empty body shows the message; the JSON parse below then throws and the empty
				// catch ends the handler without further action.
				if(responseString.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					JSONObject json = new JSONObject(responseString);

					JSONObject json2 = json.getJSONObject("xidedu");

					String xmsg=json2.getString("xmsg");

					if(xmsg.toString().equals("NoLogin")) {
						// NoLogin opens the login screen at most once per 10000 ms, measured
						// against the shared logouttime stamp.
						if(System.currentTimeMillis()- Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}

					if(xmsg.toString().equals("Ok")){

						// Xidstory_main.m_time is replaced by a new empty list before the reply is
						// processed.
						Xidstory_main.m_time=new ArrayList<>(1);

						JSONObject json3 = json.getJSONObject("rollbooksang");

						JSONArray array = new JSONArray();

						JSONObject aiobj =new JSONObject();

						// The reply must hold an array under rollbooksang for every class id sent;
						// a missing key throws and nothing is forwarded.
						for(int i=0;i<sclasslist.length;i++){
							JSONArray listarray=json3.getJSONArray(sclasslist[i]);
							for(int j=0;j<listarray.length();j++){

								String subject_time = listarray.getJSONObject(j).getString("sugang_week_info_num");

								String subject_policy = listarray.getJSONObject(j).getString("week_attend_policy");

								String subject_detail = listarray.getJSONObject(j).getString("week_attend_detail");

								int chkt=0;

								// Only periods listed in grnoList are forwarded; other periods of
								// the same class are dropped.
								for(int k=0;k<grnoList.size();k++){
									if(subject_time.equals(grnoList.get(k))){
										chkt++;

									}
								}
								if(chkt>0) {

									// A null or short detail string, fewer than 12 fields, is
									// replaced by a fixed 12-field default before the code is
									// written in, so index 5 always exists.
									if (subject_detail == null) {
										subject_detail = "1,30,90,0,0,0,0,0,0,0,0,0";
									}

									if (subject_detail != null && subject_detail.split(",").length < 12) {
										subject_detail = "1,30,90,0,0,0,0,0,0,0,0,0";
									}

									// the sixth detail field carries the attendance code
									String[] detailsp=subject_detail.split(",");
									// With code 4821, "1,30,90,0,0,0,..." becomes
									// "1,30,90,0,0,4821,..."; the rejoin loop keeps every other
									// field in its order.
									detailsp[5]=rndnum;
									String detailtext="";
									for(int k=0;k<detailsp.length;k++){
										if(k==0){
											detailtext=detailsp[k];
										}else{
											detailtext+=","+detailsp[k];
										}
									}

									JSONObject sendjson = new JSONObject();
									sendjson.put("sugang_week_info_num", subject_time);
									sendjson.put("week_attend_policy", subject_policy);

									sendjson.put("week_attend_detail", detailtext);

									array.put(sendjson);

								}
							}
						}

						aiobj.put("weekAttendPolicyList", array);

						// All matching periods go in one request under weekAttendPolicyList;
						// rndnum is passed on so sendpolicy can tell whether this was the closing
						// call.
						sendpolicy(rndnum,aiobj.toString());

					}
				} catch (JSONException e) {

				}
			}

		});
	}

	public void sendpolicy(String chk,String subjectlist){

		// Posts the encrypted policy list as the stuchk parameter, with the same cookie store and
		// timeout as getclasstime2.
		String strURL =Xidstory_main.MainURL(getApplicationContext(),"")+"week_attend_policy";
		RequestParams params = new RequestParams();

		String parm="";

		try {
			parm = shinc.sencrypt(subjectlist);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.put("stuchk", parm);
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(strURL,params,new AsyncHttpResponseHandler() {
			@Override

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				// As in getclasstime2, a failure closes the screen.
				toastshow(getText(R.string.all_message1).toString());

				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String responseString="";

				if(responseBody != null){
					try {
						responseString=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if(responseString.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					JSONObject json = new JSONObject(responseString);

					JSONObject json2 = json.getJSONObject("xidedu");

					String xmsg=json2.getString("xmsg");

					if(xmsg.toString().equals("Ok")){

						// Only the pbutton request, sent with "1", closes the screen on Ok; the
						// first publication keeps it open so the number stays visible, and non-Ok
						// replies are ignored.
						if(chk.equals("1")){
							finish();
						}

					}

				} catch (JSONException e) {

				}
			}

		});
	}

}
