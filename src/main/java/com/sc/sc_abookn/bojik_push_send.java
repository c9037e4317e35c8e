/*
 * Composes a message of up to 200 characters and posts it to a server for a list of recipients.
 * Recipients arrive as four index-aligned string arrays (ids, names, phone numbers, channel
 * labels), either from the launching intent's extras in onResume or from a picker result in
 * onActivityResult, and both paths also fill the summary labels. The send and home buttons both
 * run sendnotice, which checks the message, the reply number entered through telbtn's dialog, the
 * recipient list and connectivity. It then builds a JSON payload, passes it through shinc.sencrypt
 * and posts it with AsyncHttpClient under a spinner dialog. The reply goes through shinc.sdecrypt,
 * and a base.status of "200" shows a toast and closes the screen.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bojik_push_send extends Activity{
	static int extcnt=2;
	static Button backbutton, homebutton,memberbtn,sendbtn,telbtn;
	static EditText netext;
	static TextView memtext,pushtext,smstext;
	static LinearLayout pspanel;
	/**
	 * Parallel arrays: index i of each describes the same recipient, so all four must have the
	 * same length; null means no recipients chosen yet, which sendnotice rejects.
	 */
	String[] rsuserids=null,rsusernames=null,rstelnos=null,rsgbnnos=null;
	static CheckBox pushchk,smschk;
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;
	kisa shinc;
	/**
	 * Reply number sent as s_ph; it starts empty, and sendnotice refuses to send until the telbtn
	 * dialog sets it.
	 */
	String ntelno="";
	static Toast t;
	static String suserid;
	static String glnum;
	static String gnum;
	static String datestr;
	static String timestr;
	/**
	 * Reuses one static Toast, so a new message replaces the text of one still showing instead of
	 * queuing behind it.
	 */
	public void toastshow(String stext){
		if(t==null){
			t = Toast.makeText(this, stext, Toast.LENGTH_SHORT);
		}else{
			t.setText(stext);
		}
		t.show();
	}
	/**
	 * Shared by both picker listeners, so a date pick and a later time pick combine in this one
	 * Calendar.
	 */
	Calendar calDateTime = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calDateTime.set(Calendar.YEAR, year);
			calDateTime.set(Calendar.MONTH, monthOfYear);
			calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String todate = Integer.toString(year) + getText(R.string.nwrite_string3).toString()+ " " +
					Integer.toString(monthOfYear+1)+getText(R.string.nwrite_string4).toString()+
					Integer.toString(dayOfMonth)+getText(R.string.nwrite_string5).toString();
				// Builds datestr as yyyyMMdd with zero padding; for example monthOfYear 2 and
				// dayOfMonth 5 append "03" then "05". The month test is against 9 because
				// monthOfYear is zero-based, so index 8 is month 9, the last one that needs a
				// leading zero.
				datestr = Integer.toString(year);
				if(monthOfYear<9){
					datestr = datestr+"0"+Integer.toString(monthOfYear+1);
				}else{
					datestr = datestr+Integer.toString(monthOfYear+1);
				}
				if(dayOfMonth<10){
					datestr = datestr+"0"+Integer.toString(dayOfMonth);
				}else{
					datestr = datestr+Integer.toString(dayOfMonth);
				}
		}
	};
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calDateTime.set(Calendar.MINUTE, minute);
			String totime = Integer.toString(hourOfDay) + getText(R.string.sub3_string15).toString()+" "+Integer.toString(minute) + getText(R.string.sub3_string16).toString();
			// Only the hour is kept in timestr, zero-padded to two digits to match the HH pattern
			// set in onCreate; the minute goes only into the Calendar and the display string.
			if(hourOfDay<10){
				timestr = "0"+Integer.toString(hourOfDay);
			}else{
				timestr = Integer.toString(hourOfDay);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bojik_push_send);
		backbutton=(Button) findViewById(R.id.backbutton);
		homebutton=(Button) findViewById(R.id.homebutton);
		memberbtn=(Button) findViewById(R.id.memberbtn);
		sendbtn=(Button) findViewById(R.id.sendbtn);
		netext=(EditText) findViewById(R.id.exe1);
		memtext=(TextView) findViewById(R.id.memtext);
		telbtn=(Button) findViewById(R.id.telbtn);
		pspanel=(LinearLayout) findViewById(R.id.pspanel);
		pushtext=(TextView) findViewById(R.id.pushtext);
		smstext=(TextView) findViewById(R.id.smstext);
		pushchk=(CheckBox) findViewById(R.id.pushchk);
		smschk=(CheckBox) findViewById(R.id.smschk);
		shinc=new kisa();
		
		// message limited to 200 characters
		netext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		netext.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if(s.length()>1000){
					toastshow(getText(R.string.all_message24).toString());
					netext.setText(netext.getText().toString().substring(0,199));
					int slen = netext.getText().toString().length();
					netext.setSelection(slen);
				}
			}
			public void afterTextChanged(Editable s){
			}
		});
		
		// Whatever is typed replaces ntelno and becomes the button's label; an empty entry leaves
		// ntelno empty, so sendnotice will still refuse to send. Cancel changes nothing.
		telbtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				AlertDialog.Builder alert = new AlertDialog.Builder(bojik_push_send.this);
				alert.setTitle("회신번호변경");
				alert.setMessage("회신번호를 입력하세요");
				final EditText input = new EditText(bojik_push_send.this);
				input.setHint(ntelno);
				alert.setView(input);
				alert.setNeutralButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						ntelno=value;
						telbtn.setText(ntelno);
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}
		});
		backbutton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hidden from the start, so noticejung's and sendnotice's checks for GONE hold unless
		// something makes it visible again.
		memberbtn.setVisibility(View.GONE);
		memberbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(netext.getWindowToken(), 0);
				
				Intent i = new Intent(getApplicationContext(), hnoticesearch.class);
				startActivityForResult(i, 0);
			}
		});
		homebutton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			    sendnotice();
			}
		});
		sendbtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				sendnotice();
			}
		});
		
		
		// Seeds datestr and timestr with the current date (yyyyMMdd) and hour (HH), so they hold
		// valid values before any picker is used.
		final SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		final SimpleDateFormat formatTime = new SimpleDateFormat("HH", Locale.KOREA);
		long now = System.currentTimeMillis();
        Date cal_date = new Date(now);
        datestr = formatDate.format(cal_date);
        timestr = formatTime.format(cal_date);
	}
	/**
	 * Handles the recipient picker's result. Local arrays shadow the fields, and they are copied
	 * into the fields at the end even when data is null, which clears any earlier selection.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String[] rsuserids=null,rsusernames=null,rstelnos=null,rsgbnnos=null;
			if(data!=null){
				rsuserids=data.getExtras().getStringArray("suser_id");
				rsusernames=data.getExtras().getStringArray("suser_name");
				rstelnos=data.getExtras().getStringArray("tel_no");
				rsgbnnos=data.getExtras().getStringArray("gubun");
				
				String memberval = "";
				// The summary is the first name alone for one recipient; for three it is the first
				// name, " - 2" and the suffix string.
				if(rsuserids.length==1){
					memberval=rsusernames[0];
				}else{
					memberval=rsusernames[0]+" - "+Integer.toString(rsuserids.length-1)+getText(R.string.sub3_string14).toString();
				}
				int cntsms=0;
				int cntpush=0;
				// Any label other than "SMS" counts as push; for example {"SMS","none","push"}
				// shows SMS-1 and PUSH-2.
				for(int i=0;i<rsgbnnos.length;i++){
					if(rsgbnnos[i].equals("SMS")){
						cntsms=cntsms+1;
					}else{
						cntpush=cntpush+1;
					}
				}
				pushtext.setText("PUSH-"+Integer.toString(cntpush)+getText(R.string.sub3_string14).toString());
				smstext.setText("SMS-"+Integer.toString(cntsms)+getText(R.string.sub3_string14).toString());
				memtext.setText("   "+getText(R.string.nwrite_string1).toString()+" : "+memberval);
			}else{
				toastshow(getText(R.string.all_message11).toString());		
			}
			this.rsuserids=rsuserids;
			this.rsusernames=rsusernames;
			this.rstelnos=rstelnos;
			this.rsgbnnos=rsgbnnos;
		}
	}
	/**
	 * Runs on every return to the screen. Android calls onActivityResult before onResume, so when
	 * the launching intent carries extras, this block reloads them and replaces a selection the
	 * picker just returned.
	 */
	@Override
	public void onResume(){
		super.onResume();
		// Copies the stored login row, if one exists, into Xidstory_main's static fields; the
		// password column is URL-decoded first.
		SQLiteDatabase mydb0 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor cursor0 = mydb0.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		cursor0.moveToFirst();
		if(cursor0.getCount()>0){
			Xidstory_main.xidid=cursor0.getString(0);
			Xidstory_main.xidpass=URLDecoder.decode(cursor0.getString(1));
			Xidstory_main.xidname=cursor0.getString(2);
			Xidstory_main.did=cursor0.getString(3);
		}
		cursor0.close();
		mydb0.close();
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// Same parsing as onActivityResult, but it expects all four arrays to be present in
			// the extras.
			String[] rsuserids=null,rsusernames=null,rstelnos=null,rsgbnnos=null;
			rsuserids=extras.getStringArray("suser_id");
			rsusernames=extras.getStringArray("suser_name");
			rstelnos=extras.getStringArray("tel_no");
			rsgbnnos=extras.getStringArray("gubun");
			String memberval = "";
			if(rsuserids.length==1){
				memberval=rsusernames[0];
			}else{
				memberval=rsusernames[0]+" - "+Integer.toString(rsuserids.length-1)+getText(R.string.sub3_string14).toString();
			}
			int cntsms=0;
			int cntpush=0;
			for(int i=0;i<rsgbnnos.length;i++){
				if(rsgbnnos[i].equals("SMS")){
					cntsms=cntsms+1;
				}else{
					cntpush=cntpush+1;
				}
			}
			pushtext.setText("PUSH-"+Integer.toString(cntpush)+getText(R.string.sub3_string14).toString());
			smstext.setText("SMS-"+Integer.toString(cntsms)+getText(R.string.sub3_string14).toString());
			memtext.setText("   "+getText(R.string.nwrite_string1).toString()+" : "+memberval);
				
			this.rsuserids=rsuserids;
			this.rsusernames=rsusernames;
			this.rstelnos=rstelnos;
			this.rsgbnnos=rsgbnnos;
		}
	}
	/**
	 * Loads a single reply target from the local hnoticedbs1 row matching the notice number and
	 * current user. It reads columns by position from select *, so it depends on the table's
	 * column order.
	 */
	public void noticejung(String noticeid) throws UnsupportedEncodingException{
		SQLiteDatabase mydb1 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor cursor1 = mydb1.rawQuery("select * from hnoticedbs1 where notice_num=? and userid=?",
				new String[]{String.valueOf(noticeid), String.valueOf(Xidstory_main.xidid)});
		cursor1.moveToFirst();
		if(cursor1.getCount()!=0){
			String stuserid = cursor1.getString(10);
			String stusername = URLDecoder.decode(cursor1.getString(1),"UTF-8");
			String stustel = cursor1.getString(11);
			rsuserids=new String[1];
			rsusernames=new String[1];
			rstelnos=new String[1];
			rsgbnnos=new String[1];
			
			rsuserids[0]=stuserid;
			rsusernames[0]=stusername;
			rstelnos[0]=stustel;
			// Marks the lone recipient with the label "return" and hides the channel counts,
			// checkboxes and panel, since a reply has no channel choice.
			rsgbnnos[0]="return";
			
			memberbtn.setVisibility(View.GONE);
			memtext.setText("   "+getText(R.string.nwrite_string2).toString()+" : "+rsusernames[0]);
			pushtext.setVisibility(View.GONE);
			smstext.setVisibility(View.GONE);
			pushchk.setVisibility(View.GONE);
			smschk.setVisibility(View.GONE);
			pspanel.setVisibility(View.GONE);
			sendbtn.setEnabled(true);
			homebutton.setEnabled(true);
		}
		cursor1.close();
		mydb1.close();
	}	
	/**
	 * Checks run in order and stop at the first failure: empty message, over-length message, empty
	 * reply number, no recipients, then no network. Only after all of them pass does it show the
	 * spinner and post.
	 */
	public void sendnotice(){
	    
	    if(netext.getText().length()<1){
            toastshow(getText(R.string.all_message25).toString());
            return;
        }
	    if(netext.getText().length()>1000){
            toastshow(getText(R.string.all_message24).toString());
            return;
        }
	    
		if(ntelno.equals("")){
			toastshow("회신번호를 입력하세요");
			return;
		}
		if(rsuserids==null || rsuserids.length==0){
			toastshow(getText(R.string.all_message15).toString());
			return;
		}
    	// get_internet returns true when no connection is found, so true here means stop.
    	if(get_internet()){
    		toastshow(getText(R.string.all_message2).toString());
    		return;
    	}
        String url = getResources().getString(R.string.chserver_new)+"e_a_send_push_use_ps_api";
        
        // Every selected id goes into m_ids regardless of the checkbox states.
        JSONArray arrmem = new JSONArray();
        
        arrmem.put(rsuserids[0]);
		for(int i=1;i<rsuserids.length;i++){
			arrmem.put(rsuserids[i]);
		}
        String finstr=rsuserids[0];
		for(int i=1;i<rsuserids.length;i++){
			if(pushchk.isChecked()&&!rsgbnnos[i].equals("none")){
				finstr=finstr+","+rsuserids[i];
			}else if(smschk.isChecked()&&rsgbnnos[i].equals("none")){
				finstr=finstr+","+rsuserids[i];
			}
		}
		if(rsuserids.length==0){
			toastshow(getText(R.string.all_message12).toString());
			return;
		}
		
		// Opens the spinner through onCreateDialog; both response callbacks dismiss and remove it,
		// so the next send builds a fresh one.
		showDialog(DEFAULT_PROGRESS_BAR);
		
		String snum="";
		if(memberbtn.getVisibility()==View.GONE){
			snum=rsusernames[0];
		}
		
		JSONObject earlyjson = new JSONObject();
		JSONObject subjsonobj = new JSONObject();
		
		// A JSONException while filling the payload is only printed, and the request is still sent
		// with whatever fields were added.
		try {
			earlyjson.put("hk_y", Xidstory_main.hyear);
			earlyjson.put("hk_s", Xidstory_main.sugang_semester);
			earlyjson.put("s_ph", ntelno);
			earlyjson.put("m_ids", arrmem);
			earlyjson.put("msg", netext.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Log.e("보낸데이터", earlyjson.toString());
		
		// If sencrypt throws, ndstr stays empty and the post still goes out with an empty ikey.
		String ndstr="";
		try {
			ndstr = shinc.sencrypt(earlyjson.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        RequestParams params = new RequestParams();
        params.put("ikey", ndstr);
        
        AsyncHttpClient client = new AsyncHttpClient();
        // Shares the cookie store held in Xidstory_main, so this request carries the session
        // cookies kept there.
        client.setCookieStore(Xidstory_main.earlycookiestore);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            	dlgProgress.dismiss();
            	removeDialog(DEFAULT_PROGRESS_BAR);
            	
            	String rstr="";
            	// The body is decoded with the platform default charset before sdecrypt; a null
            	// body leaves rstr empty.
            	if(response!=null){
            		try {
						rstr = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
            	}
            	// An empty result shows an error toast, then falls through to parsing, where the
            	// empty string raises a JSONException that is only logged.
            	if(rstr.equals("")){
            		toastshow(getText(R.string.all_message1).toString());
            	}
            	
            	try{
                	JSONObject jobj = new JSONObject(rstr);
                	jobj=jobj.getJSONObject("base");
                	
                	String statstr = jobj.getString("status");
                	
                	// A status other than "200" returns silently with the screen left open; only
                	// "200" shows the success toast and closes the activity.
                	if(!statstr.equals("200")){
            			return;
            		}else{
            			toastshow(getText(R.string.all_message26).toString());
                		finish();
            		}
                }catch(org.json.JSONException e){
                	Log.e("shin",e.getMessage());
                }
                
                
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            	toastshow(getText(R.string.all_message2).toString());
            	dlgProgress.dismiss();
            	removeDialog(DEFAULT_PROGRESS_BAR);
            }
        });
	}
	/**
	 * Returns true only when neither mobile nor wifi is connected, showing a toast in that case.
	 * If the mobile network info or its state is missing, only wifi is checked. An exception
	 * returns the current result, normally false, so sending goes ahead.
	 */
	public boolean get_internet(){
    	boolean result=false;
    	try{
    		ConnectivityManager connec =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    		if(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null){
    			if((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
    					connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)){
    				result=false;
    			}else{
    				toastshow(getText(R.string.chmsg_str4).toString());
    				result=true;
    			}
    		}else{
    			if(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
    				result=false;
    			else{
    				toastshow(getText(R.string.chmsg_str4).toString());
    				result=true;
    			}
    		}
    		return result;
    	}catch(Exception e){
    		return result;
    	}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
			case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3).toString());
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;
			default:
				break;
		}
		return super.onCreateDialog(id);
	}
}
