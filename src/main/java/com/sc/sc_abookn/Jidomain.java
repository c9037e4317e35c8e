/*
 * Lets the user pick one of three list categories, a grade and a status, downloads the matching
 * students into the local SQLite database xid_menu and opens bojik_student_list on them. Every
 * server call encrypts a small JSON request with kisa.sencrypt, posts it as a form field, decrypts
 * the reply with sdecrypt and checks base.msg before copying result rows into tables. onCreate
 * clears the tables and loads the picker rows through gethk_new. onActivityResult turns a picked
 * row into hncode or hjcode, and buttond runs getstudentlistnew. A NoAuth reply calls ealogin,
 * which repeats the request named in bgubun.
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
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view and state fields below are static, so every instance of this activity shares them. Each
 * onCreate rebinds the views to its own layout and resets the selection codes, and the listeners
 * read the fields rather than captured views.
 */
public class Jidomain extends Activity implements View.OnTouchListener {
	
	/**
	 * Only one of these three boxes is kept checked at a time, and gbcode records which one was
	 * checked last.
	 */
	static CheckBox chkbox1 = null;
	static CheckBox chkbox2 = null;
	static CheckBox chkbox3 = null;

	/**
	 * buttond runs the search and is enabled only when gbcode and hncode both differ from "0".
	 * Nothing in this class disables it again once it is enabled.
	 */
	static Button buttonb = null;
	static Button buttonc = null;
	static Button buttond = null;
	static Button backbutton = null;
	
	static TextView jetext1 = null;
	static TextView jetext2 = null;
	static TextView jetext3 = null;
	static TextView maintext1 = null;
	static TextView maintext2 = null;
	static TextView maintext3 = null;
	static TextView maintext4 = null;
	
	/**
	 * One shared Toast is reused, so a new message replaces the text of the one on screen instead
	 * of queueing behind it.
	 */
	static Toast t =null; 
	static int listpos=0;
	static int reloadchk=0;
	static int editchk=1;

	/**
	 * Names the last request that may need a repeated login. gethk_new sets it to "gethk_new" and
	 * getstudentlistnew sets it to "gethk_student"; ealogin reads it after a successful login to
	 * choose which request to repeat.
	 */
	static String burl = "";
	static String bparam = "";
	static String bgubun = "";
	static String sgubun = "";
	static String sclasslist[]=null;
	static String classid;
	static String classname;

	static String h3code = "";
	/**
	 * Counts ealogin calls. It is only ever incremented in this class, so from the fifth call on
	 * ealogin returns without sending anything.
	 */
	static int elogincnt = 0;
	
	
	/**
	 * Selection codes: gbcode is the category (1 to 3), hncode the grade taken from
	 * bojikhklist_new.U_GRD, and hjcode the status code taken from U_STATUS_C. Each stays "0"
	 * until the matching choice is made.
	 */
	static String gbcode = "0";
	static String hncode = "0";
	static String hjcode = "0";
	
	
	 
	/**
	 * Id passed to showDialog. onCreateDialog builds the spinner for this id and stores it in
	 * dlgProgress, which the response handlers dismiss.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;
	/**
	 * Encrypts each request body and decrypts each reply. It is created in onCreate, so no request
	 * can be built before that.
	 */
	kisa shinc;

	/**
	 * Creates the shared Toast on first use, only changes its text afterwards, and then shows it.
	 */
	public void toastshow(String msg)
	{
		if(t==null)
		{
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(msg);
		}
		t.show();
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jidomain);
        
        backbutton = (Button)findViewById(R.id.backbutton);
        chkbox1 = (CheckBox) findViewById(R.id.secheck1);
        chkbox2 = (CheckBox) findViewById(R.id.secheck2);
        chkbox3 = (CheckBox) findViewById(R.id.secheck3);
        buttonb = (Button) findViewById(R.id.buttonb);
        buttonc = (Button) findViewById(R.id.buttonc);
        buttond = (Button) findViewById(R.id.buttond);
        // Disabled at first: gbcode is set to "1" below, but hncode starts at "0" until a grade is
        // picked.
        buttond.setEnabled(false);
        jetext1 = (TextView) findViewById(R.id.jetext1);
        jetext2 = (TextView) findViewById(R.id.jetext2);
        jetext3 = (TextView) findViewById(R.id.jetext3);
        
        // Starts with the first category chosen, so only a grade is still needed to enable the
        // search.
        chkbox1.setChecked(true);
        gbcode="1";
        hncode="0";
        hjcode="0";
        shinc = new kisa();
        
        // A CheckBox toggles itself before its click listener runs, so isChecked already shows the
        // new state. Unchecking the chosen box leaves no box checked and keeps gbcode at its old
        // value.
        chkbox1.setOnClickListener(new View.OnClickListener() {
			
        	@Override
			public void onClick(View arg0) 
        	{
				if(chkbox1.isChecked())
				{
					chkbox2.setChecked(false);
					chkbox3.setChecked(false);
					gbcode = "1";
					// gbcode was just set, so this test depends only on hncode having been set by
					// onActivityResult.
					if((!gbcode.equals("0"))&&(!hncode.equals("0")))
					{
						buttond.setEnabled(true);
					}
				}
			}
		});
        
        // Tapping the label toggles its box by hand and then applies the same rule as the box's
        // own listener.
        jetext1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				if(chkbox1.isChecked())
				{
					chkbox1.setChecked(false);
				}
				else
				{
					chkbox1.setChecked(true);
				}
				
				if(chkbox1.isChecked())
				{
					chkbox2.setChecked(false);
					chkbox3.setChecked(false);
					gbcode = "1";
					if((!gbcode.equals("0"))&&(!hncode.equals("0")))
					{
						buttond.setEnabled(true);
					}
				}
			}
		});
        
        jetext2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				if(chkbox2.isChecked())
				{
					chkbox2.setChecked(false);
				}
				else
				{
					chkbox2.setChecked(true);
				}
				
				if(chkbox2.isChecked())
				{
					chkbox1.setChecked(false);
					chkbox3.setChecked(false);
					gbcode = "2";
					if((!gbcode.equals("0"))&&(!hncode.equals("0")))
					{
						buttond.setEnabled(true);
					}
				}
			}
		});
        
        jetext3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				if(chkbox3.isChecked())
				{
					chkbox3.setChecked(false);
				}
				else
				{
					chkbox3.setChecked(true);
				}
				
				if(chkbox3.isChecked())
				{
					chkbox1.setChecked(false);
					chkbox2.setChecked(false);
					gbcode = "3";
					if((!gbcode.equals("0"))&&(!hncode.equals("0")))
					{
						buttond.setEnabled(true);
					}
				}
			}
		});
        
        
        
        chkbox2.setOnClickListener(new View.OnClickListener() {
			
        	@Override
			public void onClick(View arg0) 
        	{

				if(chkbox2.isChecked())
				{
					chkbox1.setChecked(false);
					chkbox3.setChecked(false);
					gbcode = "2";
					if((!gbcode.equals("0"))&&(!hncode.equals("0")))
					{
						buttond.setEnabled(true);
					}
				}
			}
		});
        
        chkbox3.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View arg0) 
        	{
        		if(chkbox3.isChecked())
				{
        			chkbox1.setChecked(false);
        			chkbox2.setChecked(false);
        			gbcode = "3";
        			if((!gbcode.equals("0"))&&(!hncode.equals("0")))
					{
        				buttond.setEnabled(true);
					}
				}
        	}
        });
        
        
        // Both picker buttons use request code 0. onActivityResult tells the answers apart by the
        // num extra in the returned Intent, not by the request code.
        buttonb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(getApplicationContext(), Jidosearch.class);
				intent.putExtra("gubun", "b");
				startActivityForResult(intent, 0);
			}
		});
                
        buttonc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(getApplicationContext(), Jidosearch.class);
				intent.putExtra("gubun", "c");
				startActivityForResult(intent, 0);
			}
		});
                
        buttond.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getstudentlistnew();
			}
		});
                       
        
		maintext1 = (TextView) findViewById(R.id.maintext1);
		maintext2 = (TextView) findViewById(R.id.maintext2);
		maintext3 = (TextView) findViewById(R.id.maintext3);
		maintext4 = (TextView) findViewById(R.id.maintext4);
		
		// These counters are static, so they are reset on every creation; otherwise they would
		// keep values from an earlier instance.
		reloadchk=0;
		listpos=0;
		editchk=1;
		
		backbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) 
			{
				finish();
			}
		});
		
		// Every creation drops and recreates the cached tables, so rows from an earlier visit are
		// gone before new replies arrive. Dropping also restarts the AUTOINCREMENT sun values,
		// which onActivityResult uses to look up the picked row.
		SQLiteDatabase db= null;
		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("drop table if exists bojikhklist");
		db.execSQL("create table if not exists bojikhklist(sun INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,grade TEXT,inwon TEXT);");
		db.execSQL("drop table if exists honam_Student_SuGangList");
		db.execSQL("create table if not exists honam_Student_SuGangList(sun INTEGER PRIMARY KEY AUTOINCREMENT,professor_name TEXT,sugang_sub_name TEXT,kj_gu TEXT,sugang_hj TEXT,sugang_student_id TEXT,professor_id TEXT,sugang_isu TEXT,sugang_sub_code TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_sisu TEXT,sugang_class TEXT,professor_sosok TEXT,sugang_gbn TEXT);");
		db.execSQL("drop table if exists honam_Student_List");
		db.execSQL("create table if not exists honam_Student_List(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_department_code3 TEXT,sugang_department_name3 TEXT,sugang_student_status TEXT,sugang_student_status_name TEXT,sugang_grade  TEXT,sugang_juya TEXT,phone_no TEXT,sugang_hg_gu TEXT,sugang_hg_day TEXT,app TEXT,sugang_su TEXT,sugang_hakjum TEXT,sugang_chulmiye TEXT,sugang_chulmi TEXT,gido_id TEXT,gido_name TEXT);");
		db.execSQL("drop table if exists honam_Student_Mi_SuGangList");
		db.execSQL("create table if not exists honam_Student_Mi_SuGangList(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_isu TEXT,kj_gu TEXT,sugang_sisu TEXT,sugang_hj TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,sugang_class TEXT,professor_id TEXT,professor_name TEXT,professor_sosok TEXT,sugang_gbn TEXT);");
		db.execSQL("drop table if exists student_Absent_StatusList");
		db.execSQL("create table if not exists student_Absent_StatusList(sun INTEGER PRIMARY KEY AUTOINCREMENT,chul_mi_percentage TEXT,week_cnt TEXT,sugang_student_name TEXT,sugang_student_id TEXT,sugang_bundle_code TEXT,sugang_sub_code TEXT,chul_mi_num TEXT,absent_cnt TEXT,sugang_class TEXT,student_absent_status_num TEXT, honam_Student_AttendList TEXT, week_total_cnt TEXT, sugang_semester_num TEXT, sugang_gubun TEXT);");
		db.execSQL("drop table if exists honam_jido_student");
		db.execSQL("create table if not exists honam_jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_bundle_code TEXT,sugang_order TEXT,sugang_date TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_modified_date TEXT,sugang_modified_starttime TEXT,sugang_modified_endtime TEXT,sugang_attend_kind TEXT);");
		
		
		db.execSQL("drop table if exists bojikhklist_new");
		db.execSQL("create table if not exists bojikhklist_new(sun INTEGER PRIMARY KEY AUTOINCREMENT,HK_Y TEXT,HK_S TEXT,U_CAMPUS TEXT" +
				",U_CAMPUS_C TEXT,U_DAEHAK TEXT,U_DAEHAK_C TEXT,U_DEPT TEXT,U_DEPT_C TEXT,U_MAJOR TEXT,U_MAJOR_C TEXT,U_GB TEXT" +
				",U_GB_C TEXT,U_STATUS TEXT,U_STATUS_C TEXT,U_GRD TEXT,U_CLS TEXT,U_JIK TEXT,U_JIK_C TEXT,U_DN TEXT);");
		
		db.execSQL("drop table if exists student_List_new");
		db.execSQL("create table if not exists student_List_new(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				"EU_NUM TEXT,HK_Y TEXT,HK_S TEXT,U_NM TEXT,M_ID TEXT,U_CAMPUS TEXT,U_CAMPUS_C TEXT" +
				",U_DAEHAK TEXT,U_DAEHAK_C TEXT,U_DEPT_C TEXT,U_DEPT TEXT,U_MAJOR TEXT,U_MAJOR_C TEXT" +
				",U_DN TEXT,U_GRD TEXT,U_CLS TEXT,U_GB TEXT,U_GB_C TEXT,U_JIK TEXT,U_JIK_C TEXT" +
				",U_STATUS TEXT,U_STATUS_C TEXT,U_CHG_DATE TEXT,U_BOJIK TEXT,U_JIDO TEXT,U_BIRTH TEXT" +
				",U_PH TEXT,U_EM TEXT,U_SEX TEXT,U_SEX_C TEXT,U_NA TEXT,U_NA_C TEXT" +
				",U_PT TEXT,U_SS TEXT,U_SG_CNT TEXT,U_PRE_CHULMI_CNT TEXT,U_CHULMI_CNT TEXT" +
				",U_ETC_1 TEXT,U_ETC_2 TEXT,U_ETC_3 TEXT,U_ETC_4 TEXT,U_ETC_5 TEXT,E_U_I_T TEXT,JIDO_NAME TEXT);");
		
		
		
		// Closed before gethk_new runs; its reply handler opens its own connection when the
		// response arrives.
		db.close();
		gethk_new();
    }
    
    /**
     * Loads the rows offered by the grade and status pickers. It sends the year hk_y and semester
     * hk_s from Xidstory_main, and on an OK reply inserts each result row into bojikhklist_new,
     * field for field. It shows no progress dialog, and a reply without rows leaves the table
     * empty.
     */
    public void gethk_new()
	{
	     
		String fname = "e_a_dept_grade_status";
		String URL =  getResources().getString(R.string.chserver_new)+ fname ;
		// Set before the post so that a NoAuth reply, handled through ealogin, repeats this call.
		bgubun="gethk_new";
		
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		
		JSONObject jsondata=new JSONObject();
		
		try {
				jsondata.put("hk_y",Xidstory_main.hyear);
				jsondata.put("hk_s",Xidstory_main.sugang_semester);
			
				
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String encstr ="";
		try {
			// The encrypted JSON text is the only request field and is sent as ikey.
			encstr = shinc.sencrypt(jsondata.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		Log.e("\ubcf4\ub0b8\uac12" , jsondata.toString());
		params.put("ikey", encstr);
		// A 25 000 ms timeout; a request that runs out of time ends in onFailure.
		client.setTimeout(25000);
		// Uses the shared login cookie store. ealogin replaces that store before it logs in, so a
		// repeated call carries the cookies from the new login.
		client.setCookieStore(Xidstory_main.earlycookiestore); 
		client.post(URL , params ,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, cz.msebera.android.httpclient.Header[] arg1,
									byte[] arg2, Throwable arg3) {
				// A network or HTTP failure only shows a message, and the picker table stays as
				// empty as onCreate left it.
				toastshow(Jidomain.this.getText(R.string.all_message2).toString());
				return;
			}
			
			
			@Override
			public void onSuccess(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2)
			{
				Log.e("\ubc1b\uc740\uac12" , arg2 == null ? "" : new String(arg2));
				String lastjson = "";
				if(arg2!=null)
				{
					try {
						lastjson = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				// A missing body or a failed decrypt leaves lastjson empty. The message is shown,
				// and the JSONObject parse below then throws, which is caught and logged, so
				// nothing is inserted.
				if(lastjson.equals(""))
				{
					toastshow(Jidomain.this.getText(R.string.all_message1).toString());
					
				}	
	
				Log.e("\ubc1b\uc740\uac12" , lastjson );
          		
				try 
				{
					JSONObject json = new JSONObject(lastjson);
					String msg = json.getJSONObject("base").getString("msg").toString();
					// NoAuth returns without touching the table; ealogin calls gethk_new again
					// once its login reply is OK.
					if(msg.toString().equals("NoAuth"))
					{
						ealogin();
						return;
					}
					else if(msg.toString().equals("OK"))
					{
						JSONArray json2 = json.getJSONArray("result");
						if(json2.length()!=0)
						{
							SQLiteDatabase dbres= null;
							dbres = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							// Rows are inserted one by one without a transaction, so a missing key
							// in a later row throws and leaves the earlier rows in the table.
							for(int i=0;i<json2.length();i++)
							{
								
									
								String reinsertstr = "insert into bojikhklist_new(HK_Y,HK_S,U_CAMPUS" +
														",U_CAMPUS_C,U_DAEHAK,U_DAEHAK_C,U_DEPT,U_DEPT_C,U_MAJOR,U_MAJOR_C,U_GB" +
														",U_GB_C,U_STATUS,U_STATUS_C,U_GRD,U_CLS,U_JIK,U_JIK_C,U_DN)" +
														" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
								dbres.execSQL(reinsertstr, new Object[] {
														json2.getJSONObject(i).getString("HK_Y"),
														json2.getJSONObject(i).getString("HK_S"),
														json2.getJSONObject(i).getString("U_CAMPUS"),
														json2.getJSONObject(i).getString("U_CAMPUS_C"),
														json2.getJSONObject(i).getString("U_DAEHAK"),
														json2.getJSONObject(i).getString("U_DAEHAK_C"),
														json2.getJSONObject(i).getString("U_DEPT"),
														json2.getJSONObject(i).getString("U_DEPT_C"),
														json2.getJSONObject(i).getString("U_MAJOR"),
														json2.getJSONObject(i).getString("U_MAJOR_C"),
														json2.getJSONObject(i).getString("U_GB"),
														json2.getJSONObject(i).getString("U_GB_C"),
														json2.getJSONObject(i).getString("U_STATUS"),
														json2.getJSONObject(i).getString("U_STATUS_C"),
														json2.getJSONObject(i).getString("U_GRD"),
														json2.getJSONObject(i).getString("U_CLS"),
														json2.getJSONObject(i).getString("U_JIK"),
														json2.getJSONObject(i).getString("U_JIK_C"),
														json2.getJSONObject(i).getString("U_DN") });
							}
							dbres.close();
						}
					}
				}
				catch (JSONException e) 
				{
					Log.e("appdev" ,e.getMessage());
				}
				
				
			}
		});
	}
    
    /**
     * Runs the search for the current grade and status. It recreates student_List_new so it holds
     * only this reply's rows, then posts year, semester, grd=hncode and status_c=hjcode. On an OK
     * reply with rows it opens bojik_student_list with hjcode, gbcode and a title chosen by
     * gbcode. gbcode is not sent to the server; it only selects the title and is passed on.
     */
    public void getstudentlistnew()
	{
    	
    	SQLiteDatabase db= null;
    	db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
    	
    	// Cleared here as well as in onCreate, because each press of buttond must start from an
    	// empty list.
    	db.execSQL("drop table if exists student_List_new");
		db.execSQL("create table if not exists student_List_new(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				"EU_NUM TEXT,HK_Y TEXT,HK_S TEXT,U_NM TEXT,M_ID TEXT,U_CAMPUS TEXT,U_CAMPUS_C TEXT" +
				",U_DAEHAK TEXT,U_DAEHAK_C TEXT,U_DEPT_C TEXT,U_DEPT TEXT,U_MAJOR TEXT,U_MAJOR_C TEXT" +
				",U_DN TEXT,U_GRD TEXT,U_CLS TEXT,U_GB TEXT,U_GB_C TEXT,U_JIK TEXT,U_JIK_C TEXT" +
				",U_STATUS TEXT,U_STATUS_C TEXT,U_CHG_DATE TEXT,U_BOJIK TEXT,U_JIDO TEXT,U_BIRTH TEXT" +
				",U_PH TEXT,U_EM TEXT,U_SEX TEXT,U_SEX_C TEXT,U_NA TEXT,U_NA_C TEXT" +
				",U_PT TEXT,U_SS TEXT,U_SG_CNT TEXT,U_PRE_CHULMI_CNT TEXT,U_CHULMI_CNT TEXT" +
				",U_ETC_1 TEXT,U_ETC_2 TEXT,U_ETC_3 TEXT,U_ETC_4 TEXT,U_ETC_5 TEXT,E_U_I_T TEXT,JIDO_NAME TEXT);");
		
		db.close();
    	
    	
		String fname = "e_a_student_list";
		String URL =  getResources().getString(R.string.chserver_new)+ fname ;
		// Overwrites the marker set by gethk_new, so any later NoAuth handled by ealogin repeats
		// this search rather than the picker load.
		bgubun="gethk_student";
		
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		
		JSONObject jsondata=new JSONObject();
		
		try {
				jsondata.put("hk_y",Xidstory_main.hyear);
				jsondata.put("hk_s",Xidstory_main.sugang_semester);
				jsondata.put("grd",hncode);
				jsondata.put("status_c",hjcode);
				
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("\ubcf4\ub0b8\uac12" , jsondata.toString());
		
		String encstr ="";
		try {
			encstr = shinc.sencrypt(jsondata.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// The spinner is shown only after the request is built. Both handlers dismiss it and then
		// remove it, so the next showDialog builds a new one.
		showDialog(DEFAULT_PROGRESS_BAR);
		
		params.put("ikey", encstr);
		client.setTimeout(25000);
		client.setCookieStore(Xidstory_main.earlycookiestore); 
		client.post(URL , params ,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2, Throwable arg3)
			{
				toastshow(Jidomain.this.getText(R.string.all_message2).toString());
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				return;
			}
			
			
			@Override
			public void onSuccess(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2)
			{
				String lastjson = "";
				if(arg2!=null)
				{
					try {
						lastjson = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				if(lastjson.equals(""))
				{
					toastshow(Jidomain.this.getText(R.string.all_message1).toString());
					
				}	
          		
				// Declared outside the try so the code after the catch can end a transaction that
				// a parse error left open.
				SQLiteDatabase dbres= null;
				try 
				{
					JSONObject json = new JSONObject(lastjson);
					// "NoAuth" logs in again, and ealogin repeats this search. Any other msg falls
					// through to closing the dialog without a message.
					String msg = json.getJSONObject("base").getString("msg").toString();
					if(msg.toString().equals("OK"))
					{
						JSONArray json2 = json.getJSONArray("result");
						
						dbres = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						// One transaction for all rows keeps the insert of a large list fast. A
						// JSONException inside the loop skips the commit; the transaction is then
						// ended, without the rows, after the catch below.
						dbres.beginTransaction();
						for(int i=0;i<json2.length();i++)
						{
							String reinsertstr = "insert into student_List_new(" +
											"EU_NUM,HK_Y,HK_S,U_NM,M_ID" +
											",U_CAMPUS,U_CAMPUS_C,U_DAEHAK,U_DAEHAK_C,U_DEPT_C" +
											",U_DEPT,U_MAJOR,U_MAJOR_C,U_DN,U_GRD" +
											",U_CLS,U_GB,U_GB_C,U_JIK,U_JIK_C" +
											",U_STATUS,U_STATUS_C,U_CHG_DATE,U_BOJIK,U_JIDO" +
											",U_BIRTH,U_PH,U_EM,U_SEX,U_SEX_C" +
											",U_NA,U_NA_C,U_PT,U_SS,U_SG_CNT" +
											",U_PRE_CHULMI_CNT,U_CHULMI_CNT,U_ETC_1,U_ETC_2,U_ETC_3" +
											",U_ETC_4,U_ETC_5,E_U_I_T,JIDO_NAME" +
											") values(" +
											"?,?,?,?,?," +
											"?,?,?,?,?," +
											"?,?,?,?,?," +
											"?,?,?,?,?," +
											"?,?,?,?,?," +
											"?,?,?,?,?," +
											"?,?,?,?,?," +
											"?,?,?,?,?," +
											"?,?,?,?" +
											");"; 
							dbres.execSQL(reinsertstr, new Object[] {
											json2.getJSONObject(i).getString("EU_NUM"),
											json2.getJSONObject(i).getString("HK_Y"),
											json2.getJSONObject(i).getString("HK_S"),
											json2.getJSONObject(i).getString("U_NM"),
											json2.getJSONObject(i).getString("M_ID"),
											json2.getJSONObject(i).getString("U_CAMPUS"),
											json2.getJSONObject(i).getString("U_CAMPUS_C"),
											json2.getJSONObject(i).getString("U_DAEHAK"),
											json2.getJSONObject(i).getString("U_DAEHAK_C"),
											json2.getJSONObject(i).getString("U_DEPT_C"),
											json2.getJSONObject(i).getString("U_DEPT"),
											json2.getJSONObject(i).getString("U_MAJOR"),
											json2.getJSONObject(i).getString("U_MAJOR_C"),
											json2.getJSONObject(i).getString("U_DN"),
											json2.getJSONObject(i).getString("U_GRD"),
											json2.getJSONObject(i).getString("U_CLS"),
											json2.getJSONObject(i).getString("U_GB"),
											json2.getJSONObject(i).getString("U_GB_C"),
											json2.getJSONObject(i).getString("U_JIK"),
											json2.getJSONObject(i).getString("U_JIK_C"),
											json2.getJSONObject(i).getString("U_STATUS"),
											json2.getJSONObject(i).getString("U_STATUS_C"),
											json2.getJSONObject(i).getString("U_CHG_DATE"),
											json2.getJSONObject(i).getString("U_BOJIK"),
											json2.getJSONObject(i).getString("U_JIDO"),
											json2.getJSONObject(i).getString("U_BIRTH"),
											json2.getJSONObject(i).getString("U_PH"),
											json2.getJSONObject(i).getString("U_EM"),
											json2.getJSONObject(i).getString("U_SEX"),
											json2.getJSONObject(i).getString("U_SEX_C"),
											json2.getJSONObject(i).getString("U_NA"),
											json2.getJSONObject(i).getString("U_NA_C"),
											json2.getJSONObject(i).getString("U_PT"),
											json2.getJSONObject(i).getString("U_SS"),
											json2.getJSONObject(i).getString("U_SG_CNT"),
											json2.getJSONObject(i).getString("U_PRE_CHULMI_CNT"),
											json2.getJSONObject(i).getString("U_CHULMI_CNT"),
											json2.getJSONObject(i).getString("U_ETC_1"),
											json2.getJSONObject(i).getString("U_ETC_2"),
											json2.getJSONObject(i).getString("U_ETC_3"),
											json2.getJSONObject(i).getString("U_ETC_4"),
											json2.getJSONObject(i).getString("U_ETC_5"),
											json2.getJSONObject(i).getString("E_U_I_T"),
											json2.getJSONObject(i).getString("JIDO_NAME") });
						}
						// After the commit the database is closed, so the isOpen check after the
						// catch finds it closed and skips the second endTransaction.
						dbres.setTransactionSuccessful();
						dbres.endTransaction();
						dbres.close();
						
						
						// Only a non-empty result opens the list screen. An OK reply with no rows
						// shows the fixed message below instead.
						if(json2.length()!=0)
						{
						
							Intent intent = new Intent(getApplicationContext(), bojik_student_list.class);
							intent.putExtra("hjcode", hjcode);
							intent.putExtra("gbcode", gbcode);

							// Picks the title extra by category; the three titles are fixed
							// literals.
							if(gbcode.equals("1")){
								intent.putExtra("title", "\uc9c0\ub3c4\uad50\uc218 > \uc18c\uc18d\ud559\uc0dd \uba85\ubd80");
							}else if(gbcode.equals("2")){
								intent.putExtra("title", "\uc9c0\ub3c4\uad50\uc218 > \ucd9c\uc11d\ubbf8\ub2ec\uc608\uc815\uc790 \uba85\ubd80");
							}else if(gbcode.equals("3")){
								intent.putExtra("title", "\uc9c0\ub3c4\uad50\uc218 > \ucd9c\uc11d\ubbf8\ub2ec\uc790 \uba85\ubd80");
							}
							startActivity(intent);
						}
						
						
						else
						{
						toastshow("\ub300\uc0c1\ud559\uc0dd\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
						}
					}
					else if(msg.toString().equals("NoAuth"))
					{
						ealogin();
					}
				} 
				catch (JSONException e) 
				{
					Log.e("appdev" ,e.getMessage());
				}
				if(dbres!=null && dbres.isOpen())
				{
					dbres.endTransaction();
					dbres.close();
				}
				// Reached after an OK reply, a NoAuth reply, any other msg value and a caught JSON
				// error alike, so the spinner closes in each of these cases.
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR); 
				
				
				
				
			}
		});
	}
    
    
    
    
    /**
     * Fills the older honam_* tables for the user Xidstory_main.xidid. It recreates the tables,
     * then posts professor_id and the semester to the chserver address without the shared cookie
     * store. It writes the three reply arrays in one transaction and finally calls getdeviceinfo.
     */
    public void getstudentlist()
	{
    	
    	SQLiteDatabase db= null;
    	db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
    	// These are the same drops as in onCreate, so the per-student counts computed later in
    	// this method see only this reply's rows.
    	db.execSQL("drop table if exists bojikhklist");
		db.execSQL("create table if not exists bojikhklist(sun INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,grade TEXT,inwon TEXT);");
		db.execSQL("drop table if exists honam_Student_SuGangList");
		db.execSQL("create table if not exists honam_Student_SuGangList(sun INTEGER PRIMARY KEY AUTOINCREMENT,professor_name TEXT,sugang_sub_name TEXT,kj_gu TEXT,sugang_hj TEXT,sugang_student_id TEXT,professor_id TEXT,sugang_isu TEXT,sugang_sub_code TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_sisu TEXT,sugang_class TEXT,professor_sosok TEXT,sugang_gbn TEXT);");
		db.execSQL("drop table if exists honam_Student_List");
		db.execSQL("create table if not exists honam_Student_List(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_department_code3 TEXT,sugang_department_name3 TEXT,sugang_student_status TEXT,sugang_student_status_name TEXT,sugang_grade  TEXT,sugang_juya TEXT,phone_no TEXT,sugang_hg_gu TEXT,sugang_hg_day TEXT,app TEXT,sugang_su TEXT,sugang_hakjum TEXT,sugang_chulmiye TEXT,sugang_chulmi TEXT,gido_id TEXT,gido_name TEXT);");
		db.execSQL("drop table if exists honam_Student_Mi_SuGangList");
		db.execSQL("create table if not exists honam_Student_Mi_SuGangList(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_isu TEXT,kj_gu TEXT,sugang_sisu TEXT,sugang_hj TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,sugang_class TEXT,professor_id TEXT,professor_name TEXT,professor_sosok TEXT,sugang_gbn TEXT);");
		db.execSQL("drop table if exists student_Absent_StatusList");
		db.execSQL("create table if not exists student_Absent_StatusList(sun INTEGER PRIMARY KEY AUTOINCREMENT,chul_mi_percentage TEXT,week_cnt TEXT,sugang_student_name TEXT,sugang_student_id TEXT,sugang_bundle_code TEXT,sugang_sub_code TEXT,chul_mi_num TEXT,absent_cnt TEXT,sugang_class TEXT,student_absent_status_num TEXT, honam_Student_AttendList TEXT, week_total_cnt TEXT, sugang_semester_num TEXT, sugang_gubun TEXT);");
		db.execSQL("drop table if exists honam_jido_student");
		db.execSQL("create table if not exists honam_jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_bundle_code TEXT,sugang_order TEXT,sugang_date TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_modified_date TEXT,sugang_modified_starttime TEXT,sugang_modified_endtime TEXT,sugang_attend_kind TEXT);");
		
		db.close();
    	
    	
		String fname = "e_a_jido_student_list";
		String URL =  getResources().getString(R.string.chserver)+ fname ;
		
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		
		JSONObject jsondata=new JSONObject();
		
		try {
				jsondata.put("professor_id",Xidstory_main.xidid);
				jsondata.put("sugang_semester_num",Xidstory_main.sugang_semester);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("\ubcf4\ub0b8\uac12" , jsondata.toString());
		
		String encstr ="";
		try {
			encstr = shinc.sencrypt(jsondata.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		showDialog(DEFAULT_PROGRESS_BAR);
		
		params.put("ikey", encstr);
		client.setTimeout(25000);
		client.post(URL , params ,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2, Throwable arg3)
			{
				toastshow(Jidomain.this.getText(R.string.all_message2).toString());
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				return;
			}
			@Override
			public void onSuccess(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2)
			{
				String lastjson = "";
				if(arg2!=null)
				{
					try {
						lastjson = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				if(lastjson.equals(""))
				{
					toastshow(Jidomain.this.getText(R.string.all_message1).toString());
					
				}	
				
				
				
				SQLiteDatabase dbres4= null;
				try 
				{
					JSONObject json = new JSONObject(lastjson);
					String msg = json.getJSONObject("base").getString("msg").toString();
					if(msg.toString().equals("OK"))
					{
						JSONObject json2 = json.getJSONObject("result");
						
						
						// The order matters: the student loop below counts rows in
						// student_Absent_StatusList and honam_Student_SuGangList, so both must be
						// filled before it runs.
						JSONArray jsonArray4 = json2.getJSONArray("jido_student_absent_list");
						
						dbres4 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						// Every write up to the commit belongs to one transaction, so a JSON or
						// number error anywhere discards the rows from all three arrays.
						dbres4.beginTransaction();
						if(jsonArray4.length()!=0)
						{
							for(int i=0;i<jsonArray4.length();i++)
							{
								// The float parse throws NumberFormatException on an empty or
								// non-numeric week_cnt or absent_cnt, caught below as a bad reply.
								float week_cnt = 0;
								if(jsonArray4.getJSONObject(i).getString("week_cnt") != null)
									week_cnt =Float.parseFloat( jsonArray4.getJSONObject(i).getString("week_cnt"));
								float absent_cnt = 0;
								if(jsonArray4.getJSONObject(i).getString("absent_cnt") != null)
									absent_cnt = Float.parseFloat(jsonArray4.getJSONObject(i).getString("absent_cnt"));
								
								// absence share of 15 weeks: above 1/3 -> "9", from 1/5 on -> "2", otherwise "0"
								String sgubun = "0";
								if(absent_cnt!=0)
								{
									// Example: week_cnt 3 gives 45 periods. 16 absences give
									// 0.356, so "9"; 10 give 0.222, so "2"; 5 give 0.111, so "0".
									// With week_cnt 0 and some absences, float division yields
									// Infinity, which also gives "9".
									float ca = absent_cnt/(15*week_cnt);
									if(ca>(float)(1.0/3.0))
									{
										sgubun = "9";
									}
									else if(ca>=(float)(1.0/5.0))
									{
										sgubun = "2";
									}
									else
									{
										sgubun = "0";
									}
								}
								else
								{
									sgubun = "0";
								}
								
								
								
								// student_absent_status_num and honam_Student_AttendList are
								// stored as empty strings. sugang_gubun receives the computed
								// class, which the student loop counts.
								String insertstr4 = "insert into student_Absent_StatusList(chul_mi_percentage,week_cnt,sugang_student_name,sugang_student_id,sugang_bundle_code,sugang_sub_code,chul_mi_num,absent_cnt,sugang_class,student_absent_status_num, honam_Student_AttendList,week_total_cnt,sugang_semester_num,sugang_gubun) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
								dbres4.execSQL(insertstr4, new Object[] {
										jsonArray4.getJSONObject(i).getString("chul_mi_percentage"),
										jsonArray4.getJSONObject(i).getString("week_cnt"),
										jsonArray4.getJSONObject(i).getString("sugang_student_name"),
										jsonArray4.getJSONObject(i).getString("sugang_student_id"),
										jsonArray4.getJSONObject(i).getString("sugang_bundle_code"),
										jsonArray4.getJSONObject(i).getString("sugang_sub_code"),
										jsonArray4.getJSONObject(i).getString("chul_mi_num"),
										jsonArray4.getJSONObject(i).getString("absent_cnt"),
										jsonArray4.getJSONObject(i).getString("sugang_class"),
										"",
										"",
										jsonArray4.getJSONObject(i).getString("week_total_cnt"),
										jsonArray4.getJSONObject(i).getString("sugang_semester_num"),
										sgubun });
								Log.e("\ubc1b\uc740\uac12ddd:",insertstr4);
								
								
								
							}
						}
						
						JSONArray jsonArray2 = json2.getJSONArray("jido_student_sugang_list");
						if(jsonArray2.length()!=0)
						{
							for(int i=0;i<jsonArray2.length();i++)
							{
								String insertstr2 = "insert into honam_Student_SuGangList(professor_name,sugang_sub_name,kj_gu,sugang_hj,sugang_student_id,professor_id,sugang_isu,sugang_sub_code,sugang_year,sugang_semester,sugang_sisu,sugang_class,professor_sosok,sugang_gbn" +
										") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
								
								// kj_gu is stored as the text "null", and the reply's
								// sugang_points goes into sugang_hj, the column that is summed per
								// student below.
								dbres4.execSQL(insertstr2, new Object[] {
										jsonArray2.getJSONObject(i).getString("professor_name"),
										jsonArray2.getJSONObject(i).getString("sugang_sub_name"),
										"null",
										jsonArray2.getJSONObject(i).getString("sugang_points"),
										jsonArray2.getJSONObject(i).getString("sugang_student_id"),
										jsonArray2.getJSONObject(i).getString("professor_id"),
										jsonArray2.getJSONObject(i).getString("sugang_isu"),
										jsonArray2.getJSONObject(i).getString("sugang_sub_code"),
										jsonArray2.getJSONObject(i).getString("sugang_year"),
										jsonArray2.getJSONObject(i).getString("sugang_semester"),
										
										jsonArray2.getJSONObject(i).getString("sugang_sisu"),
										jsonArray2.getJSONObject(i).getString("sugang_class"),
										jsonArray2.getJSONObject(i).getString("professor_sosok"),
										
										jsonArray2.getJSONObject(i).getString("sugang_gbn") });
								Log.e("honam_SuGangList",insertstr2);
							}
						}
						
						JSONArray jsonArray = json2.getJSONArray("jido_student_list");
						if(jsonArray.length()!=0)
						{
							for(int i=0;i<jsonArray.length();i++)
							{
								// sugang_smt becomes the student's course count and yugi_smt the
								// sum of sugang_hj. For example, three matching rows with 3, 3 and
								// 2 give "3" and "8".
								String sugang_smt = null,yugi_smt = null; 
								String pub_1week_chulmi_sugang = "0";
								String pub_2week_chulmi_sugang = "0";
								Cursor c1 = dbres4.rawQuery("select count(*),sum(sugang_hj) from honam_Student_SuGangList where  sugang_student_id=?", new String[] { jsonArray.getJSONObject(i).getString("sugang_student_id") });
								c1.moveToFirst();
								// count(*) yields one row even when nothing matches, so only sum
								// can be NULL here, and a NULL sum becomes "0".
								if(c1.getCount()>0)
								{
									if(c1.getString(0)!=null)
										sugang_smt = c1.getString(0);
									else
										sugang_smt = "0";
									if(c1.getString(1)!=null)
										yugi_smt = c1.getString(1);
									else
										yugi_smt = "0";
								}
								else
								{
									sugang_smt = "0";
									yugi_smt = "0";
								}
								c1.close();
								// Adds the counts from honam_Student_Mi_SuGangList.
								// Integer.parseInt throws NumberFormatException if a sum is not a
								// whole number; that exception is caught below and rolls back the
								// whole reply.
								Cursor c2 = dbres4.rawQuery("select count(*),sum(sugang_hj) from honam_Student_Mi_SuGangList where  sugang_student_id=?", new String[] { jsonArray.getJSONObject(i).getString("sugang_student_id") });
								c2.moveToFirst();
								if(c2.getCount()>0)
								{
									if(c2.getString(0)!=null)
										sugang_smt = Integer.toString(Integer.parseInt(sugang_smt) + Integer.parseInt(c2.getString(0)));
									if(c2.getString(1)!=null)
										yugi_smt = Integer.toString(Integer.parseInt(yugi_smt)  + Integer.parseInt(c2.getString(1)));
								}
								c2.close();
								
								// pub_1week_chulmi_sugang counts the student's courses classed "2"
								// and pub_2week_chulmi_sugang those classed "9" by the absence
								// loop above. They are stored as sugang_chulmiye and
								// sugang_chulmi.
								Cursor pc1 = dbres4.rawQuery("select count(*) from student_Absent_StatusList where sugang_gubun='2' and sugang_student_id = ?", new String[] { jsonArray.getJSONObject(i).getString("sugang_student_id") });
								pc1.moveToFirst();
								if(pc1.getCount()>0)
								{
									if(pc1.getString(0)!=null)
										pub_1week_chulmi_sugang = pc1.getString(0);
								}
								
								pc1.close();
								
								Cursor pc2 = dbres4.rawQuery("select count(*) from student_Absent_StatusList where sugang_gubun='9' and sugang_student_id = ?", new String[] { jsonArray.getJSONObject(i).getString("sugang_student_id") });
								pc2.moveToFirst();
								if(pc2.getCount()>0)
								{
									if(pc2.getString(0)!=null)
										pub_2week_chulmi_sugang = pc2.getString(0);
								}
								pc2.close();
								
							
								// Only students whose sugang_grade equals the picked hncode are
								// stored. The counts above are still computed for the other
								// students and then dropped.
								if(hncode.equals(jsonArray.getJSONObject(i).getString("sugang_grade")))
								{
									String insertstr = "insert into honam_Student_List(sugang_student_id,sugang_student_name,sugang_department_code3,sugang_department_name3,sugang_student_status,sugang_student_status_name,sugang_grade ,sugang_juya,phone_no,sugang_hg_gu,sugang_hg_day,sugang_su,sugang_hakjum,sugang_chulmiye,sugang_chulmi,gido_id,gido_name,app) " +
															"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
									
									// app starts as "0". getdeviceinfo overwrites it for students
									// whose device reply names Android or iPhone.
									dbres4.execSQL(insertstr, new Object[] {
														jsonArray.getJSONObject(i).getString("sugang_student_id"),
														jsonArray.getJSONObject(i).getString("sugang_student_name"),
														jsonArray.getJSONObject(i).getString("sugang_department_code3"),
														jsonArray.getJSONObject(i).getString("sugang_department_name3"),
														jsonArray.getJSONObject(i).getString("sugang_student_status"),
														jsonArray.getJSONObject(i).getString("sugang_student_status_name"),
														jsonArray.getJSONObject(i).getString("sugang_grade"),
														jsonArray.getJSONObject(i).getString("sugang_juya"),
														jsonArray.getJSONObject(i).getString("phone_no"),
														jsonArray.getJSONObject(i).getString("sugang_hakjug_gubun"),
														jsonArray.getJSONObject(i).getString("sugang_hakjug_date"),
														sugang_smt, yugi_smt, pub_1week_chulmi_sugang,
														pub_2week_chulmi_sugang, jsonArray.getJSONObject(i).getString("sugang_jido_professor_id"),
														jsonArray.getJSONObject(i).getString("sugang_jido_professor_name"), "0" });
								}
							}
						}
						dbres4.setTransactionSuccessful();
						dbres4.endTransaction();
						dbres4.close();
						
					}
				}
				
				
				catch (JSONException e) 
				{
					Log.e("appdev" ,e.getMessage());
				}
				catch (NumberFormatException e) 
				{
					Log.e("appdev" ,e.getMessage());
				}
				// Reached when an exception skipped the commit. Ending the transaction without
				// setTransactionSuccessful rolls back every row written from this reply.
				if(dbres4!=null && dbres4.isOpen())
				{
					dbres4.endTransaction();
					dbres4.close();
				}
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				// Called after the OK path and after a caught JSON or number error, so the device
				// lookup and the list screen follow either way. onFailure returns before reaching
				// it.
				getdeviceinfo();
			}
		});
	}
    
    /**
     * Sends the ids of all rows in honam_Student_List as the JSON array muser_id. For each reply
     * row whose device_gubun is Android or iPhone, it writes that value into app for the matching
     * student, then opens bojik_student_list. With no stored students it only shows a message and
     * sends nothing.
     */
    public void getdeviceinfo()
	{
		
		JSONArray jsonArray = new JSONArray();
		
		SQLiteDatabase db= null;
		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		
		Cursor c1 = db.rawQuery("select sugang_student_id from honam_Student_List", null);
		c1.moveToFirst();
		if(c1.getCount()>0)
		{
			String muser_id = "";
			for(int i=0;i<c1.getCount();i++)
			{
				
				if(muser_id.equals(""))
				{
					muser_id = c1.getString(0);
				}
				else
				{
					muser_id = muser_id + "," + c1.getString(0);
				}
				jsonArray.put(c1.getString(0));
				c1.moveToNext();
			}
			c1.close();
			db.close(); 
			String fname = "e_a_device_info_list";
			String URL =  getResources().getString(R.string.chserver)+ fname ;
			
			AsyncHttpClient client = new AsyncHttpClient();

			RequestParams params = new RequestParams();
			
			JSONObject jsondata=new JSONObject();
			
			try {
					jsondata.put("muser_id",jsonArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.e("\ubcf4\ub0b8\uac12aaa" , jsondata.toString());
			
			String encstr ="";
			try {
				encstr = shinc.sencrypt(jsondata.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			showDialog(DEFAULT_PROGRESS_BAR);
			
			params.put("ikey", encstr);
			client.setTimeout(25000);
			client.post(URL , params ,new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2, Throwable arg3)
				{
					// A failed request only closes the spinner, with no message and without
					// opening the list screen.
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
					return;
				}
				@Override
				public void onSuccess(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2)
				{
					String lastjson = "";
					if(arg2!=null)
					{
						try {
							lastjson = shinc.sdecrypt(new String(arg2));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					if(lastjson.equals(""))
					{
						toastshow(Jidomain.this.getText(R.string.all_message1).toString());
						
					}	
					
					
					
					SQLiteDatabase dbres= null;
					try 
					{
						Log.e("\ubc1b\uc740\uac12ddd:",lastjson);
						JSONObject json = new JSONObject(lastjson);
						String msg = json.getJSONObject("base").getString("msg").toString();
						if(msg.toString().equals("OK"))
						{
							JSONArray jsonArray = json.getJSONArray("result");
							
							dbres = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							dbres.beginTransaction();
							if(jsonArray.length()!=0)
							{
								for(int i = 0;i < jsonArray.length();i++)
								{
									// && binds tighter than ||, so the test reads (not null and
									// Android) or iPhone. Either value is copied into app for the
									// student whose id equals muser_id.
									if((jsonArray.getJSONObject(i).getString("device_gubun")!=null) && (jsonArray.getJSONObject(i).getString("device_gubun").equals("Android")) || jsonArray.getJSONObject(i).getString("device_gubun").equals("iPhone")){
										String updatestr = "update honam_Student_List set "
															   + "app =?"
															   + " where sugang_student_id=?";
										Log.e("sqlstr",updatestr);
										dbres.execSQL(updatestr, new Object[] {
												jsonArray.getJSONObject(i).getString("device_gubun"),
												jsonArray.getJSONObject(i).getString("muser_id") });
									}
									
								}
							}
							dbres.setTransactionSuccessful();
							dbres.endTransaction();
							dbres.close();
							
						}
					}
					
					catch (JSONException e) 
					{
						Log.e("appdev" ,e.getMessage());
					}
					if(dbres!=null && dbres.isOpen())
					{
						dbres.endTransaction();
						dbres.close();
					}
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
					
					
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
					
					
					// Opened after an OK reply, a non-OK msg or a caught JSON error, so the list
					// can show with app still at "0".
					Intent intent = new Intent(getApplicationContext(), bojik_student_list.class);
					intent.putExtra("hjcode", hjcode);
					intent.putExtra("gbcode", gbcode);

					if(gbcode.equals("1")){
						intent.putExtra("title", "\uc9c0\ub3c4\uad50\uc218 > \uc18c\uc18d\ud559\uc0dd \uba85\ubd80");
					}else if(gbcode.equals("2")){
						intent.putExtra("title", "\uc9c0\ub3c4\uad50\uc218 > \ucd9c\uc11d\ubbf8\ub2ec\uc608\uc815\uc790 \uba85\ubd80");
					}else if(gbcode.equals("3")){
						intent.putExtra("title", "\uc9c0\ub3c4\uad50\uc218 > \ucd9c\uc11d\ubbf8\ub2ec\uc790 \uba85\ubd80");
					}
					startActivity(intent);
					
				}
			});
			
		}
		else
		{
			toastshow("\ub300\uc0c1\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
		}
	}
    
    /**
     * Looks up names for the gido_id values in honam_Student_List. It joins the ids with commas,
     * encrypts that plain string rather than JSON, and sends it as en_key. When base.xmsg is "Ok",
     * it sets gido_name for every student that shares each returned id, then opens
     * bojik_student_list.
     */
    public void getgidoname()
	{
		String strlist = "";
		
		SQLiteDatabase db= null;
		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		
		// One id is sent per student, so repeats stay in the list: three students with supervisors
		// 10, 10 and 12 give "10,10,12".
		Cursor c1 = db.rawQuery("select gido_id from honam_Student_List", null);
		c1.moveToFirst();
		if(c1.getCount()>0)
		{
			for(int i=0;i<c1.getCount();i++)
			{
				
				if(strlist.equals(""))
				{
					strlist = c1.getString(0);
				}
				else
				{
					strlist = strlist + "," + c1.getString(0);
				}
				c1.moveToNext();
			}
		}
		c1.close();
		db.close();
		String fname = "en_p_honam_jido_damdang_list";
		String GURL =  getResources().getString(R.string.chserver)+ fname ;
		
		AsyncHttpClient gclient = new AsyncHttpClient();

		RequestParams gparams = new RequestParams();

		String gencstr = "";
		try {
			gencstr = shinc.sencrypt(strlist);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		showDialog(DEFAULT_PROGRESS_BAR);
		
		gparams.put("en_key", gencstr);
		gclient.setTimeout(25000);
		gclient.post(GURL , gparams ,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2, Throwable arg3)
			{
				toastshow(Jidomain.this.getText(R.string.all_message2).toString());
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				return;
			}
			@Override
			public void onSuccess(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2)
			{
				String lastjson = "";
				if(arg2!=null)
				{
					try {
						lastjson = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				if(lastjson.equals(""))
				{
					toastshow(Jidomain.this.getText(R.string.all_message1).toString());
					
				}	
				
				SQLiteDatabase dbres= null;
				try 
				{
					Log.e("\ubc1b\uc740\uac12ddd:",lastjson);
					JSONObject json = new JSONObject(lastjson);
					// This reply uses the key xmsg and the value Ok, unlike the base.msg "OK"
					// checks elsewhere in this class.
					String msg = json.getJSONObject("base").getString("xmsg").toString();
					if(msg.toString().equals("Ok"))
					{
						JSONArray jsonArray = json.getJSONArray("result");
						
						dbres = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						dbres.beginTransaction();
						if(jsonArray.length()!=0)
						{
							for(int i = 0;i < jsonArray.length();i++)
							{
								String updatestr = "update honam_Student_List set "
													   + "gido_name =?"
													   + " where gido_id=?";
								Log.e("sqlstr",updatestr);
								// Each reply row reuses the student field names: sugang_student_id
								// holds the gido_id to match, and sugang_student_name holds the
								// name to store.
								dbres.execSQL(updatestr, new Object[] {
										jsonArray.getJSONObject(i).getString("sugang_student_name"),
										jsonArray.getJSONObject(i).getString("sugang_student_id") });
								
							}
						}
						dbres.setTransactionSuccessful();
						dbres.endTransaction();
						dbres.close();
						
					}
				}
				
				
				catch (JSONException e) 
				{
					Log.e("appdev" ,e.getMessage());
				}
				if(dbres!=null && dbres.isOpen())
				{
					dbres.endTransaction();
					dbres.close();
				}
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				
				
				// Opens the list after any onSuccess that reaches here, whether or not any names
				// were stored.
				Intent intent = new Intent(getApplicationContext(), bojik_student_list.class);
				intent.putExtra("hjcode", hjcode);
				intent.putExtra("gbcode", gbcode);

				if(gbcode.equals("1")){
					intent.putExtra("title", "\uc9c0\ub3c4\uad50\uc218 > \uc18c\uc18d\ud559\uc0dd \uba85\ubd80");
				}else if(gbcode.equals("2")){
					intent.putExtra("title", "\uc9c0\ub3c4\uad50\uc218 > \ucd9c\uc11d\ubbf8\ub2ec\uc608\uc815\uc790 \uba85\ubd80");
				}else if(gbcode.equals("3")){
					intent.putExtra("title", "\uc9c0\ub3c4\uad50\uc218 > \ucd9c\uc11d\ubbf8\ub2ec\uc790 \uba85\ubd80");
				}
				startActivity(intent);
				
				
				
				
			}
		});
		
		
		
	}
    
    /**
     * Handles a picker result, where code is a bojikhklist_new sun value and num tells which
     * picker answered. num "1" sets the grade label and hncode, and num "2" sets the status label
     * and hjcode. A cancelled result or a null Intent changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) 
		{
			if((data==null))
			{
				return;
			}
			String retstr = data.getExtras().getString("code");
			String num = data.getExtras().getString("num");
			if(num.equals("1"))
			{
				SQLiteDatabase shinsql= null;
				shinsql = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				// U_GRD is selected twice, so the label text and hncode both come from the grade
				// column. A sun value that is not in the table leaves both unchanged.
				Cursor c1 = shinsql.rawQuery("select sun,U_GRD,U_GRD from bojikhklist_new where sun='" + retstr + "'", null);
				c1.moveToFirst();
				if(c1.getCount() > 0)
				{
					buttonb.setText("  "+ c1.getString(1));
					hncode=c1.getString(2);
				}
				shinsql.close(); 
				
			}
			else if(num.equals("2"))
			{
				SQLiteDatabase shinsql= null;
				shinsql = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				Cursor c1 = shinsql.rawQuery("select sun,U_STATUS,U_STATUS_C from bojikhklist_new where sun='" + retstr + "'", null);
				c1.moveToFirst();
				if(c1.getCount() > 0)
				{
					buttonc.setText("  "+ c1.getString(1));
					hjcode=c1.getString(2);
				}
				shinsql.close(); 
				// Only the status button gets this fixed dark text colour after a pick; buttonb
				// keeps its colour.
				buttonc.setTextColor(Color.parseColor("#212121"));
			}
			
			// A status pick alone never enables buttond; a grade must already have set hncode.
			if((!gbcode.equals("0"))&&(!hncode.equals("0")))
			{
				buttond.setEnabled(true);
			}
			
			
		}

    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    }
    
    /**
     * Builds the indeterminate spinner on the first showDialog for this id and keeps it in
     * dlgProgress. The handlers call removeDialog after dismissing it, so each later showDialog
     * builds and stores a new one. It is cancelable, so the back key can hide it while the request
     * keeps running.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id) {
        case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(Jidomain.this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);                        
                return dlgProgress;
        }
        return super.onCreateDialog(id);
}
    
    /**
     * Returns false, so touch events go on to the view's own handling.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event)
	{
	
		
		return false;
	}
	
	/**
	 * Logs in again after a NoAuth reply and, when the login reply is OK, repeats the request
	 * named by bgubun. It posts userid, usernm and role PRO to e_a_login on the chserver_new
	 * address. A failed login or a non-OK reply ends without repeating anything.
	 */
	public void ealogin()
	{
		
		elogincnt += 1;
		if(elogincnt>4)
		{
			return;
		}
		
		
		String fname = "e_a_login";
		String URL =  getResources().getString(R.string.chserver_new) + fname ;
		
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();

		JSONObject jsondata=new JSONObject();
		
		try {
				jsondata.put("userid",Xidstory_main.xidid);
				
				// When the stored password equals this fixed literal, a fixed usernm literal is
				// sent in its place; otherwise the stored password itself is sent as usernm.
				if(Xidstory_main.xidpass.equals("PLACEHOLDER_PASSWORD"))
				{
					jsondata.put("usernm","PLACEHOLDER_USERNM");
				}
				else
				{
					jsondata.put("usernm",Xidstory_main.xidpass);
				}
				jsondata.put("role","PRO");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	
		String encstr ="";
		try {
			encstr = shinc.sencrypt(jsondata.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		try {
			// A new PersistentCookieStore is put in the shared field and used for this post.
			// Cookies set by the login reply therefore reach gethk_new and getstudentlistnew,
			// which read the same field.
			Xidstory_main.earlycookiestore = new PersistentCookieStore(getApplicationContext());
			client.setCookieStore(Xidstory_main.earlycookiestore); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		params.put("ikey", encstr);
		client.setTimeout(25000);
		client.post(URL , params ,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2, Throwable arg3)
			{
				// A failed login shows no message, and the request that got NoAuth is not
				// repeated.
				return;
			}
			
			@Override
			public void onSuccess(int arg0, cz.msebera.android.httpclient.Header[] arg1, byte[] arg2)
			{
				String lastjson = "";
			if(arg2!=null)
			{
				try {
					lastjson = shinc.sdecrypt(new String(arg2));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			if(lastjson.equals(""))
			{
				toastshow(Jidomain.this.getText(R.string.all_message1).toString());
				
			}	
				
			try 
			{
				JSONObject json = new JSONObject(lastjson);
				String msg = json.getJSONObject("base").getString("msg").toString();
				if(msg.toString().equals("OK"))
				{
					// A repeated call that gets NoAuth again calls ealogin once more; elogincnt
					// ends this loop after four logins.
					if(bgubun.equals("gethk_new"))
					{
						gethk_new();
					}
					else if(bgubun.equals("gethk_student"))
					{
						getstudentlistnew();
					}
					
				}
			}
			
			
			catch (JSONException e) 
			{
				Log.e("appdev" ,e.getMessage());
			}
					
			}
		});
		
	}
	
}
