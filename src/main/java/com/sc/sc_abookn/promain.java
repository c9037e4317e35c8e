/*
 * Lets a user pick one of three list kinds and a code from a search screen, then builds a local
 * student table from a server reply and opens the matching list screen. The checkboxes and their
 * labels set gbcode, and the search screen's result sets hncode. The list button stays disabled
 * until a search result has set hncode. getstudentlist reads local subject codes, posts them,
 * fills honam_Student_ProList from the reply and then starts the list activity. getdeviceinfo and
 * getgidoname follow the same post-and-update pattern against other endpoints. All share the
 * progress dialog created in onCreateDialog.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are static, so their values are shared across instances of this activity and survive
 * after one is finished.
 */
public class promain extends Activity implements View.OnTouchListener{

    // 다이얼로그를 위한 상수 및 다이얼로그 객체
	final int DEFAULT_PROGRESS_BAR = 1; //리스트 로드
	/**
	 * Set only inside onCreateDialog, so it is non-null only after
	 * showDialog(DEFAULT_PROGRESS_BAR) has run at least once; every network callback dismisses it.
	 */
	ProgressDialog dlgProgress;

	/**
	 * gbcode is "1", "2" or "3" after onCreate and picks the list kind and title; hncode stays "0"
	 * until onActivityResult stores the selected code, and "0" means nothing chosen yet.
	 */
	static String gbcode="0",hncode="0",hjcode="0";
	/**
	 * One shared Toast is reused so quick messages replace each other instead of queueing.
	 */
	static Toast t;
	static Button buttond,buttonb,backbutton;

	static CheckBox chkbox1,chkbox2,chkbox3;
	static TextView maintext1,maintext2,maintext3,maintext4,jetext1,jetext2,jetext3;
	static int reloadchk,listpos;
	static String h3code = "";
	//반가져오기
	static String[] sclasslist;
	static String classid, classname;
	static String sgubun = "";
	static int editchk;
	/**
	 * Used on both sides of every request: sencrypt turns the outgoing JSON or text into the
	 * posted parameter value, and sdecrypt turns the response body back into JSON text.
	 */
	kisa shinc;

	/**
	 * Reusing the static toast means a second call before the first fades only swaps the text and
	 * restarts the display.
	 */
	public void toastshow(String text_str){
		//기존 토스트가 없으면 새로 만들고, 있으면 문구만 바꿔서 다시 보여준다.
		if(t==null){
			t = Toast.makeText(promain.this, text_str, Toast.LENGTH_SHORT);
		}
		else{
			t.setText(text_str);
		}
		t.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.promain);

		backbutton = (Button)findViewById(R.id.backbutton);

		chkbox1=(CheckBox)findViewById(R.id.secheck1);
		chkbox2=(CheckBox)findViewById(R.id.secheck2);
		chkbox3=(CheckBox)findViewById(R.id.secheck3);
		buttonb = (Button)findViewById(R.id.buttonb);
		buttond = (Button)findViewById(R.id.buttond);
		// Stays off until a code has been picked, because hncode is still "0" at this point.
		buttond.setEnabled(false);

		jetext1=(TextView)findViewById(R.id.jetext1);
		jetext2=(TextView)findViewById(R.id.jetext2);
		jetext3=(TextView)findViewById(R.id.jetext3);
		
		chkbox1.setChecked(true);
		// Starts on the first list kind, so gbcode is never "0" after onCreate and the enable
		// checks below depend only on hncode.
		gbcode="1";
		hncode="0";
		hjcode="0";
		shinc= new kisa();
		// Makes the three boxes act as a single choice: checking one clears the other two and sets
		// gbcode. Unchecking the current box leaves gbcode at its last value, so the list kind
		// does not revert to none.
		chkbox1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(chkbox1.isChecked()){
					chkbox2.setChecked(false);
					chkbox3.setChecked(false);
					gbcode="1";
					if(!gbcode.equals("0")&&!hncode.equals("0")){
						buttond.setEnabled(true);
					}
				}
			}
		});
		// Tapping the label flips its checkbox by hand and then runs the same exclusive-choice
		// logic as the checkbox listener, because setChecked does not fire the click listener.
		jetext1.setOnClickListener(new View.OnClickListener() {

	          public void onClick(View v) {
	        	  if(chkbox1.isChecked()){
	        		  chkbox1.setChecked(false);
	        	  }else{
	        		  chkbox1.setChecked(true);
	        	  }
	        	  if(chkbox1.isChecked()){
	        		  chkbox2.setChecked(false);
	        		  chkbox3.setChecked(false);
	        		  gbcode="1";
						if(!gbcode.equals("0")&&!hncode.equals("0")){
							buttond.setEnabled(true);
						}
	        	  }
	          }
	    });
		jetext2.setOnClickListener(new View.OnClickListener() {

	          public void onClick(View v) {
	        	  if(chkbox2.isChecked()){
	        		  chkbox2.setChecked(false);
	        	  }else{
	        		  chkbox2.setChecked(true);
	        	  }
	        	  if(chkbox2.isChecked()){
	        		  chkbox1.setChecked(false);
	        		  chkbox3.setChecked(false);
	        		  gbcode="2";
						if(!gbcode.equals("0")&&!hncode.equals("0")){
							buttond.setEnabled(true);
						}
	        	  }
	          }
	    });
		jetext3.setOnClickListener(new View.OnClickListener() {

	          public void onClick(View v) {
	        	  if(chkbox3.isChecked()){
	        		  chkbox3.setChecked(false);
	        	  }else{
	        		  chkbox3.setChecked(true);
	        	  }
	        	  if(chkbox3.isChecked()){
	        		  chkbox1.setChecked(false);
	        		  chkbox2.setChecked(false);
	        		  gbcode="3";
						if(!gbcode.equals("0")&&!hncode.equals("0")){
							buttond.setEnabled(true);
						}
	        	  }
	          }
	    });
		chkbox2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(chkbox2.isChecked()){
					chkbox1.setChecked(false);
					chkbox3.setChecked(false);
					gbcode="2";
					if(!gbcode.equals("0")&&!hncode.equals("0")){
						buttond.setEnabled(true);
					}
				}
			}
		});
		chkbox3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(chkbox3.isChecked()){
					chkbox1.setChecked(false);
					chkbox2.setChecked(false);
					gbcode="3";
					if(!gbcode.equals("0")&&!hncode.equals("0")){
						buttond.setEnabled(true);
					}
				}
			}
		});
		// Opens the search screen with gubun "b" and request code 0; the chosen code and name come
		// back through onActivityResult.
		buttonb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent nintent = new Intent(getApplicationContext(), prosearch.class);
				nintent.putExtra("gubun", "b");

				startActivityForResult(nintent, 0);
			}
		});

		buttond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs only while the button is enabled, which requires a code picked through the
				// search screen.
				getstudentlist();

			}
		});

        maintext1 = (TextView) findViewById(R.id.maintext1);
        maintext2 = (TextView) findViewById(R.id.maintext2);
        maintext3 = (TextView) findViewById(R.id.maintext3);
        maintext4 = (TextView) findViewById(R.id.maintext4);
        reloadchk=0;
        listpos=0;
		editchk=1;
		
        backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});





		// Drops and recreates the result table on each launch, so list screens never see rows from
		// an earlier session.
		SQLiteDatabase myDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

		//원레 자료를 지움
		String sql = "drop table if exists honam_Student_ProList";
		myDB.execSQL(sql);
		sql = "create table if not exists honam_Student_ProList" +
				"(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				"sugang_student_name TEXT," +
				"sugang_department_name TEXT," +
				"sugang_student_id TEXT," +
				"attend TEXT," +
				"hak TEXT," +
				"sugang_department_code TEXT," +
				"late TEXT," +
				"gong TEXT," +
				"none TEXT," +
				"absent TEXT," +
				"t_count TEXT," +
				"early TEXT," +
				"sugang_gubun TEXT," +
				"app TEXT" +
				");";
		myDB.execSQL(sql);

		myDB.close();
	}
	
	/**
	 * Builds the posted payload from local subjects matching hncode, then the reply callback
	 * refills honam_Student_ProList and opens pro_student_list. The work after the post runs
	 * asynchronously in the handler below, so this method returns before any rows exist.
	 */
	public void getstudentlist(){
		SQLiteDatabase myDB = null;
		myDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

		//원래 자료를 지움
		String sql = "drop table if exists honam_Student_ProList";
		// Clears results from any earlier press of the button, so rows from two requests are never
		// mixed in the table.
		myDB.execSQL(sql);
		sql = "create table if not exists honam_Student_ProList" +
				"(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				"sugang_student_name TEXT," +
				"sugang_department_name TEXT," +
				"sugang_student_id TEXT," +
				"attend TEXT," +
				"hak TEXT," +
				"sugang_department_code TEXT," +
				"late TEXT," +
				"gong TEXT," +
				"none TEXT," +
				"absent TEXT," +
				"t_count TEXT," +
				"early TEXT," +
				"sugang_gubun TEXT," +
				"app TEXT" +
				");";
		myDB.execSQL(sql);
		JSONArray jData = new JSONArray();
		JSONArray jdridList = new JSONArray();
		// With hncode "0" no row can match unless some subject has sdcode "0", and the posted
		// dridList is then empty.
		String sqlst = "select scode from roll_book_subject where sgubun='rollbook' and sdcode=?";

		Cursor cursor = myDB.rawQuery(sqlst, new String[]{String.valueOf(hncode)});
		cursor.moveToFirst();
		cursor.moveToFirst();
		if(cursor.getCount()>0){
			for(int i=0;i<cursor.getCount();i++){
				jdridList.put(cursor.getString(0));
				cursor.moveToNext();
			}
		}
		cursor.close();
		myDB.close();
		// Endpoint base comes from Xidstory_main, while the other two requests below take their
		// base from the chserver string resource.
		String subPath = Xidstory_main.MainURL(getApplicationContext(), "")+"e_d_new/simple_chulseokbu_kind";
		AsyncHttpClient client1 = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		JSONObject obj = new JSONObject();
		try{
			obj.put("dridList",jdridList);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("보낸값",obj.toString());
		String ep_code = "";
		try {
			// If sencrypt throws, ep_code stays "" and the post still goes out with that empty
			// key.
			ep_code = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Shown before the post, so the spinner covers the whole round trip; each callback path
		// below dismisses and removes it.
		showDialog(DEFAULT_PROGRESS_BAR);

		params.put("key",ep_code);
		// Reuses the shared cookie store so the request carries the session cookies held in
		// Xidstory_main.
		client1.setCookieStore(Xidstory_main.myCookieStoremain);
		// 25000 ms, so a server silent for 25 seconds ends in onFailure with the generic error
		// toast.
		client1.setTimeout(25000);
		client1.post(subPath, params,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message2).toString());
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				// A null body or a sdecrypt failure both leave result as "", which the next check
				// reports.
				String result="";
				if(responseBody!=null){
					try{
						result=new String(responseBody);
						result=shinc.sdecrypt(result);
					}catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						result="";
					}
				}
				// After this toast, new JSONObject("") throws a JSONException that the catch below
				// logs, so the code still falls through to open the list screen with no rows.
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				
				try {
					Log.e("aa",result);
					JSONObject base=new JSONObject(result);
					JSONObject subauth=base.getJSONObject("xidedu");
					// Rows are written only when xidedu.xmsg is exactly "Ok"; any other value
					// skips the inserts but still opens the list.
					if(subauth.getString("xmsg").toString().equals("Ok")){

						JSONArray codelog = base.getJSONArray("result");
						SQLiteDatabase myDB = null;
						myDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

						if(codelog.length()!=0){
							for(int i=0;i<codelog.length();i++){
								Log.e("ddd",codelog.getJSONObject(i).toString());
								// Both counts arrive as strings and are parsed to float so that
								// the ratio below is fractional.
								float t_count = Float.parseFloat(codelog.getJSONObject(i).getString("t_count"));
								float absent = Float.parseFloat(codelog.getJSONObject(i).getString("absent"));
								// 결석 비율에 따라 구분값을 정함
								String get_gubun = "0";
								// Ratio above 0.25 gives "9", 0.2 up to 0.25 gives "2", else "0".
								// With t_count 20: absent 6 is 0.3 → "9"; absent 4 is 0.2 → "2";
								// absent 3 is 0.15 → "0". Absent 0 skips the division and stays
								// "0". With absent above 0 and t_count 0, float division gives
								// Infinity, which yields "9".
								if(absent!=0){
									if(absent/t_count>0.25){
										get_gubun = "9";
									}else if(absent/t_count>=0.2){
										get_gubun = "2";
									}
								}
								// Parameterised insert; sun autoincrements, and app starts as
								// "Android" for every row.
								String sql = "insert into honam_Student_ProList(sugang_student_name,sugang_department_name,sugang_student_id,attend,hak,sugang_department_code,late,gong,none,absent,t_count,early,sugang_gubun,app) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
								myDB.execSQL(sql, new Object[]{
										codelog.getJSONObject(i).getString("sugang_student_name"),
										codelog.getJSONObject(i).getString("sugang_department_name"),
										codelog.getJSONObject(i).getString("sugang_student_id"),
										codelog.getJSONObject(i).getString("attend"),
										codelog.getJSONObject(i).getString("hak"),
										codelog.getJSONObject(i).getString("sugang_department_code"),
										codelog.getJSONObject(i).getString("late"),
										codelog.getJSONObject(i).getString("gong"),
										codelog.getJSONObject(i).getString("none"),
										codelog.getJSONObject(i).getString("absent"),
										codelog.getJSONObject(i).getString("t_count"),
										codelog.getJSONObject(i).getString("early"),
										get_gubun,
										"Android"});
								Log.e("sql2",sql);
							}
						}
						myDB.close();
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}

				// Runs on every successful HTTP reply, whether or not rows were inserted, so the
				// user always lands on the list screen.
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				Intent nintent = new Intent(getApplicationContext(), pro_student_list.class);
				nintent.putExtra("hjcode", hjcode);
				nintent.putExtra("gbcode", gbcode);
				// A gbcode outside "1" to "3" sends no title extra.
				if(gbcode.equals("1"))
					nintent.putExtra("title","교수 > 소속학생 명부");
				else if(gbcode.equals("2"))
					nintent.putExtra("title","교수 > 출석미달예정자 명부");
				else if(gbcode.equals("3"))
					nintent.putExtra("title","교수 > 출석미달자 명부");
				startActivity(nintent);
			}
		});
	}
	/**
	 * Sends every sugang_student_id in honam_Student_ProList as the muser_id array under "ikey".
	 * The reply then rewrites the app column for returned ids, and the method ends by opening the
	 * same list screen as getstudentlist.
	 */
	public void getdeviceinfo(){


		JSONArray jData = new JSONArray();
		SQLiteDatabase myDB = null;
		myDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		String strquery="select sugang_student_id from honam_Student_ProList";
		Cursor cursor = myDB.rawQuery(strquery, null);
		cursor.moveToFirst();
		String uidlist="";
		if(cursor.getCount()>0){
			for(int i=0;i<cursor.getCount();i++){
				// uidlist is built but only jData is sent.
				if(uidlist.equals(""))
					uidlist=cursor.getString(0);
				else
					uidlist=uidlist+","+cursor.getString(0);
				jData.put(cursor.getString(0));
				cursor.moveToNext();
			}
		}

		cursor.close();
		myDB.close();
		String subPath = "";
		// Base address comes from the chserver string resource, with the endpoint name appended
		// directly.
		subPath = getResources().getString(R.string.chserver)+"e_a_device_info_list";
		AsyncHttpClient client1 = new AsyncHttpClient();
		RequestParams paramslogin = new RequestParams();

		JSONObject obj = new JSONObject();
		try{
			obj.put("muser_id",jData);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("보낸값aaa",obj.toString());
		String ep_code = "";
		try {
			ep_code = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		showDialog(DEFAULT_PROGRESS_BAR);
		paramslogin.put("ikey", ep_code);
		client1.setTimeout(25000);
		client1.post(subPath, paramslogin,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message2).toString());
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				String result="";
				if(responseBody!=null){
					try{
						result=new String(responseBody);
						result=shinc.sdecrypt(result);
					}catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						result="";
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					Log.e("받은값dddaaaa:",result);
					JSONObject base=new JSONObject(result);
					JSONObject subauth=base.getJSONObject("base");
					// This reply is checked under "base" with msg equal to "OK" in upper case,
					// unlike the xidedu/xmsg "Ok" check in getstudentlist.
					if(subauth.getString("msg").toString().equals("OK")){
						JSONArray codelog = base.getJSONArray("result");
						SQLiteDatabase myDB = openOrCreateDatabase( "xid_menu", MODE_PRIVATE, null );
						// Groups all updates into one transaction, so they are committed together
						// when setTransactionSuccessful is reached.
						myDB.beginTransaction();
						String sqlstr="";

						if(codelog.length()!=0){

							for(int i=0;i<codelog.length();i++){
								// Java binds && tighter than ||, so this reads as (non-null and
								// equal to "Android") or equal to "iPhone". org.json getString
								// throws JSONException for a missing key rather than returning
								// null, which sends control to the catch.
								if(codelog.getJSONObject(i).getString("device_gubun")!=null &&
								   codelog.getJSONObject(i).getString("device_gubun").equals("Android") ||
								   codelog.getJSONObject(i).getString("device_gubun").equals("iPhone")){
									sqlstr="update honam_Student_ProList set "
											+ "app =?"
											+ " where sugang_student_id=?";
									Log.e("sqlstr",sqlstr);
									myDB.execSQL(sqlstr, new Object[]{
											codelog.getJSONObject(i).getString("device_gubun"),
											codelog.getJSONObject(i).getString("muser_id")});
								}
							}
						}
						myDB.setTransactionSuccessful();
						myDB.endTransaction();
						myDB.close();
					}

				} catch (JSONException e) {

					Log.e("shin",e.getMessage());
				}

				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				Intent nintent = new Intent(getApplicationContext(), pro_student_list.class);
				nintent.putExtra("hjcode", hjcode);
				nintent.putExtra("gbcode", gbcode);
				if(gbcode.equals("1"))
					nintent.putExtra("title","교수 > 소속학생 명부");
				else if(gbcode.equals("2"))
					nintent.putExtra("title","교수 > 출석미달예정자 명부");
				else if(gbcode.equals("3"))
					nintent.putExtra("title","교수 > 출석미달자 명부");
				startActivity(nintent);
			}
		});
	}
	/**
	 * Collects gido_id values from honam_Student_List into one comma-separated string and posts it
	 * under "en_key". The reply fills gido_name for matching rows, and the method then opens
	 * bojik_student_list.
	 */
	public void getgidoname(){


		SQLiteDatabase myDB = null;
		myDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Reads honam_Student_List, a table that onCreate and getstudentlist do not create.
		String strquery="select gido_id from honam_Student_List";
		Cursor cursor = myDB.rawQuery(strquery, null);
		cursor.moveToFirst();
		String uidlist="";
		if(cursor.getCount()>0){
			for(int i=0;i<cursor.getCount();i++){
				// Joins ids without a trailing comma: rows "a", "b", "c" give "a,b,c", one row
				// gives "a", and no rows leave "".
				if(uidlist.equals(""))
					uidlist=cursor.getString(0);
				else
					uidlist=uidlist+","+cursor.getString(0);
				cursor.moveToNext();
			}
		}

		cursor.close();
		myDB.close();
		String subPath = "";
		subPath = getResources().getString(R.string.chserver)+"en_p_honam_jido_damdang_list";
		AsyncHttpClient client1 = new AsyncHttpClient();
		RequestParams paramslogin = new RequestParams();

		String ep_code="";
		try {
			ep_code=shinc.sencrypt(uidlist);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		showDialog(DEFAULT_PROGRESS_BAR);
		paramslogin.put("en_key", ep_code);
		client1.setTimeout(25000);
		client1.post(subPath, paramslogin,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message2).toString());
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
				String result="";
				if(responseBody!=null){
					try{
						result=new String(responseBody);
						result=shinc.sdecrypt(result);
					}catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						result="";
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					Log.e("받은값ddd:",result);
					JSONObject base=new JSONObject(result);
					JSONObject subauth=base.getJSONObject("base");
					// Expects xmsg "Ok" under the "base" object, a mix of the keys used by the
					// other two replies.
					if(subauth.getString("xmsg").toString().equals("Ok")){
						JSONArray codelog = base.getJSONArray("result");
						SQLiteDatabase myDB = openOrCreateDatabase( "xid_menu", MODE_PRIVATE, null );
						myDB.beginTransaction();
						String sqlstr="";
						if(codelog.length()!=0){
							for(int i=0;i<codelog.length();i++){
								// Each returned item's sugang_student_id is matched against
								// gido_id and its sugang_student_name is stored as gido_name; ids
								// with no matching row change nothing.
								sqlstr="update honam_Student_List set "
										+ "gido_name =?"
										+ " where gido_id=?";
								Log.e("sqlstr",sqlstr);
								myDB.execSQL(sqlstr, new Object[]{
										codelog.getJSONObject(i).getString("sugang_student_name"),
										codelog.getJSONObject(i).getString("sugang_student_id")});
							}
						}
						myDB.setTransactionSuccessful();
						myDB.endTransaction();
						myDB.close();
					}

				} catch (JSONException e) {

					Log.e("shin",e.getMessage());
				}
				
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				Intent nintent = new Intent(getApplicationContext(), bojik_student_list.class);
				nintent.putExtra("hjcode", hjcode);
				nintent.putExtra("gbcode", gbcode);	
				if(gbcode.equals("1"))
					nintent.putExtra("title","지도교수 > 소속학생 명부");
				else if(gbcode.equals("2"))
					nintent.putExtra("title","지도교수 > 출석미달예정자 명부");
				else if(gbcode.equals("3"))
					nintent.putExtra("title","지도교수 > 출석미달자 명부");	
				startActivity(nintent);				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && data != null) {
			hncode=data.getExtras().getString("code");
			String name=data.getExtras().getString("name");
			buttonb.setText("  "+name);
			buttonb.setTextColor(Color.parseColor("#212121"));
			// Enables the list button directly, without the gbcode check used in the checkbox
			// handlers, since gbcode is always set by onCreate.
			buttond.setEnabled(true);
		}
	}
	
	@Override
	public void onResume()	{
		super.onResume();
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3).toString()); // 윗 부분에 타이틀 생략가능
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Back can dismiss the spinner, but the request keeps running and its callback
				// still opens the next screen.
				dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}

}
