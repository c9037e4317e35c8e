/*
 * Refreshes the signed-in user's class timetable from the server and stores it on the device.
 * getclasstime2 reads the saved subject codes from roll_book_subject, joins them into an encrypted
 * "dclass" request and posts it with the shared cookie store. On an "Ok" reply it rebuilds the
 * local timetable tables and the static m_time cache inside one transaction. It also schedules up
 * to two end-of-class reminder alarms. Afterwards it refreshes the list and signals the beconechk
 * handler. The static fields carry session and cache state between calls and activities.
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener,SensorEventListener{

	
	/**
	 * Signed-in id; an empty value makes getclasstime2 return at once.
	 */
	public static String xidid="";
	kisa shinc;
	

	public static String psokchk="";
	public static PersistentCookieStore myCookieStoremain;
	public static int optionmidify=0;
	/**
	 * Time in ms of the last redirect to login; it limits that redirect to once every 10 seconds
	 * across all instances.
	 */
	public static long logouttime=0L;


	/**
	 * Cached timetable rows with is_interlock "1". While it is non-empty, later calls skip the
	 * network unless optionmidify is 1.
	 */
	static ArrayList<EditTimeClass> m_time=null;
	/**
	 * Subject codes from roll_book_subject in query order, refilled on each request that finds at
	 * least one subject.
	 */
	static String[] clist=null;
	
	
	Handler beconechk;
	ProgressDialog dlgProgress;
	/**
	 * Does nothing without an id or cookie store, or when psokchk is "1". Setting optionmidify to
	 * 1 forces one refresh past a filled cache, and the flag is cleared here.
	 */
	public void getclasstime2(){
		if(xidid.equals(""))return;
		if(myCookieStoremain==null)return;
		
		if(psokchk.equals("1")){
			return;
		}
		
		if(optionmidify==1){
			optionmidify=0;
		}else{
			if(m_time!=null&&m_time.size()!=0)
				return;	
		}
		
		String url=MainURL(getApplicationContext(),"");
		url+="classtime2";
		
		RequestParams newparams=new RequestParams();
		
		JSONObject nobj = new JSONObject();
		try {
			
			SQLiteDatabase db = openOrCreateDatabase("xid_menu", 
			Context.MODE_PRIVATE, 
			null);
		
			Cursor cursor=db.rawQuery("select scode from roll_book_subject", null);
			cursor.moveToFirst();
			
			String cod="";
			// With an empty subject table, cod stays "" and clist keeps its previous value.
			if(cursor.getCount()>0){
				
				cod=cursor.getString(0);
				clist=new String[cursor.getCount()];
				for(int i=0;i<cursor.getCount();i++){
					if(i==0){
						cod=cursor.getString(0);
					}else{
						// Builds a comma-joined list; for codes A and B it sends dclass "A,B".
						cod+=","+cursor.getString(0);
					}
					clist[i]=cursor.getString(0);
					cursor.moveToNext();
				}
				
				
			}
			cursor.close();
			db.close();
			
			
			nobj.put("dclass", cod);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
		
		String kstr="";
		try {
			// The request body is the JSON text passed through shinc.sencrypt and sent as the
			// "key" parameter.
			kstr=shinc.sencrypt(nobj.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		newparams.put("key",kstr);

		
		AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);
        
        // Dialog 1 is dismissed and removed in both onSuccess and onFailure, so each path ends the
        // progress display.
        showDialog(1);
        
		client.post(url, newparams, new AsyncHttpResponseHandler() {
		
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
	        	
	        	if(dlgProgress!=null&&dlgProgress.isShowing()){
					dlgProgress.dismiss();
					removeDialog(1);
				}
	        	
	        	String lk="";
        		if(response!=null)
					try {
						lk=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
	        
        		// An empty reply shows the toast, then the JSONObject parse below throws and the
        		// catch at the end ends the handler.
        		if(lk.equals("")){
					toastshow("3 - "+getText(R.string.all_message1).toString());
				}
        		
        		Log.e("classtime2",lk);
	        	try {
	        		
				JSONObject xidobj = null;
				xidobj = new JSONObject(lk);
				
				String xmsg=xidobj.getJSONObject("xidedu").getString("xmsg");
				if(xmsg.toString().equals("NoLogin")){
					// Stops repeated NoLogin replies from opening several login screens; only the
					// first within 10 seconds starts loginActivity.
					if( System.currentTimeMillis()-logouttime>10000){
						logouttime = System.currentTimeMillis();
						Intent intent=new Intent(getApplicationContext(),loginActivity.class);
						intent.putExtra("mode", "prelogin");
						startActivity(intent);
					}
				}
				// Any reply other than "Ok", NoLogin included, leaves tables, cache and alarms
				// untouched.
				if(!xmsg.toString().equals("Ok"))return;
										
				// Replaces the cache before filling it, so stale rows are never mixed with new
				// ones.
				m_time=new ArrayList<EditTimeClass>(1);
	        	
	        	
	        	JSONObject rollbooksang=xidobj.getJSONObject("rollbooksang");
	        
	        	
	    		int pcount=0;
	    		SQLiteDatabase db = openOrCreateDatabase("xid_menu", 
	    		Context.MODE_PRIVATE, 
	    		null);

	    		// chktime survives across refreshes, while classtime2 and classtime3 are dropped
	    		// and rebuilt from this reply alone.
	    		db.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");
	    		db.execSQL("drop table if exists classtime2");
	    		db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
	    		db.execSQL("drop table if exists classtime3");
	    		db.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT);");
	    		
	    		// Every write below runs in one transaction that is committed only after all
	    		// subjects are processed.
	    		db.beginTransaction();
				
	    		
				Cursor cursor=db.rawQuery("select scode,sdcode,sname from roll_book_subject", null);
				cursor.moveToFirst();
				
				
				// minutes before class end at which the reminder fires (0 = off)
				int sayear=0;
				// at most this many reminders per subject
				int sameridx=2;
				
				Cursor c=db.rawQuery("select ovalue from moptions where okey='autotime'", null);
				c.moveToFirst();
				// Maps the autotime option: "1" gives 5, "2" gives 10 and "3" gives 20 minutes;
				// any other value leaves reminders off.
				if(c.getCount()!=0){
					if(c.getString(0).equals("0")){
						sayear=0;
					}else if(c.getString(0).equals("1")){
						sayear=5;
					}else if(c.getString(0).equals("2")){
						sayear=10;
					}else if(c.getString(0).equals("3")){
						sayear=20;
					}
				}
				c.close();
				
				// cancel previously scheduled reminders
				int pidx=230000;
				// Clears request codes 230001 to 230000 plus twice the subject count, which covers
				// every code the scheduling loop below can use.
				for(int j=0;j<cursor.getCount()*2;j++){
					pidx++;
					AlarmManager mAlarmManager =(AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
	  				Intent mPushServiceIntent=new Intent(getApplicationContext(), PushAlarmReceiver.class);
					PendingIntent mOperation = PendingIntent.getBroadcast(getApplicationContext(),pidx , mPushServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					if(mOperation!=null){
						mAlarmManager.cancel(mOperation);
						mOperation.cancel();
					}
				}
				// Restarts the counter so new alarms reuse the same code range that was just
				// cleared.
				pidx=230000;
				
				for(int i=0;i<cursor.getCount();i++){

					
					// Each subject code must be a key of rollbooksang. A missing key throws and
					// ends processing in the catch.
					JSONArray data=rollbooksang.getJSONArray(cursor.getString(0));
					for(int k=0;k<data.length();k++){
					
					String aa=data.getJSONObject(k).getString("sugang_week_info_num");
					
					
					String rd=data.getJSONObject(k).getString("rdate");
					String rs=data.getJSONObject(k).getString("rstime");
					String re=data.getJSONObject(k).getString("retime");
					String so=data.getJSONObject(k).getString("sugang_order");
					String wp=data.getJSONObject(k).getString("week_attend_policy");
					String wd=data.getJSONObject(k).getString("week_attend_detail");
					String ri=data.getJSONObject(k).getString("is_interlock");
					
					rd=maindatechk(rd);


					// classtime3 receives every row whose is_interlock is "0" or "1"; only "1"
					// rows go on to the cache, classtime2, moption4, chktime and alarms.
					if(ri.equals("0")||ri.equals("1")){
						if(wd==null){
							wd="0,0,0,0,0,0,0,0,0,0,0,0";
						}
						// Pads short detail strings to twelve zeros because the "1" branch reads
						// indexes 0 to 11.
						if(wd!=null&&wd.split(",").length<12){
							wd="0,0,0,0,0,0,0,0,0,0,0,0";
						}
						
						db.execSQL("insert into classtime3(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,is_interlock,sugang_dcode) values(?,?,?,?,?,?,?,?,?,?);",
								new Object[]{cursor.getString(0),aa,rd,rs,re,so,wp,wd,ri,cursor.getString(1)});
					}
					if(ri.equals("1")){
						
						if(wd==null){
							wd="0,0,0,0,0,0,0,0,0,0,0,0";
						}
						if(wd!=null&&wd.split(",").length<12){
							wd="0,0,0,0,0,0,0,0,0,0,0,0";
						}
						
						EditTimeClass temp=new EditTimeClass(cursor.getString(0),aa,rd,rs,re,so,wp,wd);
						
						m_time.add(temp);
						

						// Upserts by week number. Since classtime2 was just recreated, the update
						// only happens when one reply repeats a week number.
						Cursor cur=db.rawQuery("select * from classtime2 where sugang_week_info_num=?", new String[]{aa});
						cur.moveToFirst();
						if(cur.getCount()==0){
						db.execSQL("insert into classtime2(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail) values(?,?,?,?,?,?,?,?);",
								new Object[]{cursor.getString(0),aa,rd,rs,re,so,wp,wd});
						}else{
							db.execSQL("update classtime2 set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?",
									new Object[]{rd,rs,re,wp,wd,aa});
						}
						cur.close();
						String[] wdt=wd.split(",");
						String wdt1=wdt[0];
						String wdt2=wdt[1];
						String wdt3=wdt[2];
						String wdt4=wdt[3];
						String wdt5=wdt[4];
						String wdt6=wdt[5];
						String wdt7=wdt[6];
						String wdt8=wdt[7];
						String wdt9=wdt[8];
						String wdt10=wdt[9];
						String wdt11=wdt[10];
						String wdt12=wdt[11];
						
						// moption4 holds one row per subject, so the last interlocked row of a
						// subject sets its twelve values.
						Cursor tcur=db.rawQuery("select * from moption4 where okey=?", new String[]{cursor.getString(0)});
						tcur.moveToFirst();
						if(tcur.getCount()==0){
			    			db.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?);",
			    					new Object[]{cursor.getString(0),wdt1,wdt2,wdt3,wdt4,wdt5,wdt6,wdt7,wdt8,wdt9,wdt10,wdt11,wdt12});
			    		}else{
			    			db.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
			    					new Object[]{wdt1,wdt2,wdt3,wdt4,wdt5,wdt6,wdt7,wdt8,wdt9,wdt10,wdt11,wdt12,cursor.getString(0)});
			    		}
						tcur.close();
						
						// pcount is declared once before the subject loop. The limit of two
						// therefore counts future classes across all subjects together.
						if(sayear!=0){
							if(pcount<sameridx){
								
								// subject code without its last "-" segment
								String pid=cursor.getString(0);
								// Drops the last "-" segment: "A-B-C" becomes "A-B", and a code
								// without "-" stays whole.
								String[] pss=pid.split("-");
								if(pss.length>0){
								pid=pss[0];
								for(int p=1;p<pss.length-1;p++){
									pid+="-"+pss[p];
								}
								}
							
								
								c=db.rawQuery("select * from chktime where sugang_week_info_num=?", new String[]{aa});
								c.moveToFirst();
								// chchk is set to '0' only on insert; the update keeps the stored
								// chchk and refreshes the other columns. week_attend_detail2 takes
								// the twelfth detail field.
								if(c.getCount()==0){
									db.execSQL("insert into chktime(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,week_attend_detail2,sugang_dcode,chchk,sugang_name) values(?,?,?,?,?,?,?,?,?,?,'0',?);",
											new Object[]{cursor.getString(0),aa,rd,rs,re,so,wp,wd,wdt12,pid,cursor.getString(2)});
								}else{
									db.execSQL("update chktime set rdate=?,rstime=?,retime=?,"+"week_attend_policy=?,week_attend_detail=?,week_attend_detail2=?,sugang_dcode=?,sugang_name=? where sugang_week_info_num=?",
											new Object[]{rd,rs,re,wp,wd,wdt12,pid,cursor.getString(2),aa});
								}
								c.close();

								
								long now=0;
								
								now =System.currentTimeMillis();
								Date date = new Date(now);
								SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
								// Twelve digits as yyyyMMddHHmm, so the number compares directly
								// with rd followed by the HHmm end time re.
								String time = sdfNow.format(date);

									// schedule a reminder only for classes that have not ended yet
									if( Long.parseLong(time)<Long.parseLong(rd+re) ){
										
										pcount++;
										
										
										Calendar calendar = Calendar.getInstance();
										calendar.set(Calendar.YEAR, Integer.parseInt(rd.substring(0,4)));
										// Calendar months start at zero, so a month text of "03"
										// is set as 2.
										calendar.set(Calendar.MONTH, Integer.parseInt(rd.substring(4,6))-1);
										calendar.set(Calendar.DATE, Integer.parseInt(rd.substring(6,8)) );
										
										calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(re.substring(0,2)));
										calendar.set(Calendar.MINUTE, Integer.parseInt(re.substring(2,4) ));
										calendar.set(Calendar.SECOND, 0);
										
										
										// Moves the alarm earlier by the chosen minutes; an end of
										// "1530" with a 10-minute setting fires at 15:20.
										calendar.add(Calendar.MINUTE, (sayear*-1) );
										// Codes are handed out in order from 230001, which keeps
										// them inside the range the cancel loop clears on the next
										// refresh.
										pidx++;
										AlarmManager mAlarmManager =(AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
						  				Intent mPushServiceIntent=new Intent(getApplicationContext(), PushAlarmReceiver.class);
										PendingIntent mOperation = PendingIntent.getBroadcast(getApplicationContext(),pidx , mPushServiceIntent, 0);
										
										// Uses setAlarmClock from Lollipop on, setExact on KitKat
										// and plain set below, each waking the device at the
										// computed time.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
											mAlarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(),mOperation), mOperation);
										}else{
											if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
												mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mOperation);
											}else{
												mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mOperation);
											}
										}
										Log.e("push",rd+"-"+re);
									}
							}
						}
					}
					}

					cursor.moveToNext();
				}
				cursor.close();
				// The commit is reached only when no JSONException occurred while processing the
				// subjects.
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				listshow_pro();
				// Message 0 tells the beconechk handler that the timetable has been refreshed.
				beconechk.sendEmptyMessage(0);

	    		

			} catch (JSONException e) {

			}
	        	
	        	
	        }
		
	        @Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwab) {
	        	
	        	if(dlgProgress!=null&&dlgProgress.isShowing()){
					dlgProgress.dismiss();
					removeDialog(1);
				}
	        	// After a failure m_time keeps its prior value, so a later call retries the
	        	// network only while the cache is null or empty.
	        	toastshow("2 - "+getText(R.string.all_message1).toString());
			}
	    });

	}
}
