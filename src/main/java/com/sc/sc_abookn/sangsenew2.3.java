package com.sc.sc_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener {
	static MyExpandableListAdapter m_adapter_sangse;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	Handler refreshhandler;
	static ExpandableListView mylistview;
	static int listpos = 0;
	static int refreshchk=0;
	static int reloadchk=0;
	static LinearLayout memoline, indiimageline;
	static TextView memotext;
	static TextView maintext1, maintext2;
	static CheckBox secheck;
	static Button homebutton;
	static Button memobutton2;
	static String gubun, classid, roomno, uid, uname, classname;
	static String[] srno, sclasslist, stimelist;
	static String searchtext = "";
	int c_complete = 1;
	ProgressDialog dlgProgress;

	static String defaulttext = "";
	static int chchk=1, ghchk=1, ggchk=1, michk=1;
	static String[] psinlist;
	static ArrayList<String> sinList = new ArrayList<String>();
	static String psmemo;

	kisa shinc;


	/**
	 * refreshchk is raised before queued refresh messages are dropped.
	 */
	protected void onDestroy() {
		super.onDestroy();
		refreshchk = 1;
		refreshhandler.removeMessages(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "접어서보기");
		menu.add(0, 2, 0, "펼쳐서보기");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			for (int i = 0; i < m_ordersmain.size(); i++) {
				mylistview.collapseGroup(i);
			}
			return true;
		case 2:
			for (int i = 0; i < m_ordersmain.size(); i++) {
				mylistview.expandGroup(i);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		SQLiteDatabase db = openOrCreateDatabase("xid_menu",
				SQLiteDatabase.OPEN_READWRITE, null);
		Cursor iddat = db
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		iddat.moveToFirst();
		if (iddat.getCount() > 0) {
			Xidstory_main.xidid = iddat.getString(0);
			Xidstory_main.xidpass = iddat.getString(1);
			Xidstory_main.xidname = iddat.getString(2);
			Xidstory_main.did = iddat.getString(3);

		}
		iddat.close();

		// The edit rules are loaded from the local table only when the shared list is still empty.
		// The table is created first so the select works on a fresh database.
		if(Xidstory_main.m_edit==null || Xidstory_main.m_edit.size()==0){
			Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
			db.execSQL("create table if not exists roll_book_edit("
					+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_semester_num TEXT,"
					+ "current_modify_date_num TEXT,"
					+ "modify_start_date TEXT,"
					+ "modify_end_date TEXT,"
					+ "modify_sugang_start_date TEXT,"
					+ "modify_sugang_end_date TEXT" + ");");

			Cursor edit = db
					.rawQuery(
							"select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",
							null);
			edit.moveToFirst();
			for (int i = 0; i < edit.getCount(); i++) {
				String m_sugang_semester_num = edit.getString(0);
				String m_current_modify_date_num = edit.getString(1);
				String m_modify_start_date = edit.getString(2);
				String m_modify_end_date = edit.getString(3);
				String m_modify_sugang_start_date = edit.getString(4);
				String m_modify_sugang_end_date = edit.getString(5);

				EditRuleClass sacl = new EditRuleClass(
						m_sugang_semester_num, m_current_modify_date_num,
						m_modify_start_date, m_modify_end_date,
						m_modify_sugang_start_date, m_modify_sugang_end_date);
				Xidstory_main.m_edit.add(sacl);

				edit.moveToNext();
			}
			edit.close();
		}
		db.close();

		if (Xidstory_main.viewgubun.equals("text")) {
			homebutton.setText("Image");
			indiimageline.setVisibility(8);
		} else {
			homebutton.setText("Text");
			indiimageline.setVisibility(0);
		}
		// Student users are always forced to text view, and the view toggle and memo buttons are
		// hidden.
		if (Xidstory_main.studentgubun == 1) {
			homebutton.setVisibility(8);
			Xidstory_main.viewgubun = "text";
			memobutton2.setVisibility(8);
		}

		// The list is rebuilt on every resume, and only when the intent carries extras. gubun
		// selects which loader runs.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			m_adapter_sangse = new MyExpandableListAdapter(this);
			gubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			maintext1.setText(classname);
			roomno = extras.getString("roomno");
			uid = extras.getString("uid");
			uname = extras.getString("uname");
			c_complete = chk_complete(classid);

			srno = new String[1];
			sclasslist = new String[1];
			stimelist = new String[1];
			srno[0] = roomno;
			sclasslist[0] = classid;

			// These extras replace the one-element arrays built just above, so sclasslist ends up
			// null when the intent has no "sclass" array.
			sclasslist = extras.getStringArray("sclass");
			stimelist = extras.getStringArray("stime");

			if (gubun.equals("indi")) {
				psinlist = extras.getStringArray("sinlist");
				psmemo = extras.getString("pmemo");
				memotext.setText(psmemo);
			}
			if (gubun.equals("week") || gubun.equals("season_week")) {
				listshowweeknew();
			} else if (gubun.equals("indi") || gubun.equals("season_indi")) {
				if(Xidstory_main.studentgubun==1){
					listshowindi_stu();
				}else{				
					listshowindi();
					memoline.setVisibility(0);
				}

			} else if (gubun.equals("chkch") || gubun.equals("season_chkch")) {

				listshowchkch();
			} else if (gubun.equals("indistu")) {
				listshowindi();
			} else if (gubun.equals("indi_profess")) {
				listshowindi_stu_profess();
				homebutton.setVisibility(8);
				Xidstory_main.viewgubun = "text";
			}
		}
	}

	/**
	 * Clears every group and child check, then restores the scroll position from listpos.
	 */
	public void allchkdis() {
		for (int i = 0; i < m_ordersmain.size(); i++) {
			Feed_SangseMain ms = (Feed_SangseMain) m_ordersmain.get(i);
			ms.setcheck(false);
			ArrayList<Feed_Sangse> mss = ms.getsublist();
			for (int ii = 0; ii < mss.size(); ii++) {
				Feed_Sangse mm = (Feed_Sangse) mss.get(ii);
				mm.setcheck(false);
			}

		}
		secheck.setChecked(false);
		m_adapter_sangse.notifyDataSetChanged();
		mylistview.setSelection(listpos);
		chkbline();

	}

	public void listshowweeknew() {
		// If get_internet() returns true, nothing is loaded.
		if(get_internet()){
			return;
		}
		defaulttext = "> " + uid + getText(R.string.sangse_string1).toString()+" "+ getText(R.string.sangse_string2).toString();
		maintext2.setText("> " + uid + getText(R.string.sangse_string1).toString()+" "+ getText(R.string.sangse_string2).toString());
		String returnkey = "";
		String weekurl = "";
		if (gubun.equals("season_week")) {
			weekurl = Xidstory_main.MainURL(getApplicationContext(),"") + "season_sangsechkch";
		}else{
			weekurl = Xidstory_main.MainURL(getApplicationContext(),"") + "classhk2";	
		}

		
		// The class ids are sent as {"drnoList":[...]}, encrypted into the single "key" parameter.
		// sclasslist must hold at least one element.
		JSONArray jar = new JSONArray();
		jar.put(sclasslist[0]);
		for (int i = 1; i < sclasslist.length; i++) {
			jar.put(sclasslist[i]);
		}
		
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("drnoList", jar);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		
		RequestParams params = new RequestParams();
		try {
			String originkey = jobj.toString();		
			returnkey = shinc.sencrypt(originkey);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		params.put("key",returnkey);
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setCookieStore(Xidstory_main.myCookieStoremain);
		httpClient.setTimeout(25000);

		httpClient.post(weekurl, params, new AsyncHttpResponseHandler() {
			// Any network failure closes the screen after the error toast.
			public void onFailure(int statusCode,
					Header[] headers,
					byte[] responseBody,
					Throwable error) {
				if (dlgProgress != null) {
					if (dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(1);
					}
				}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

			
			public void onSuccess(int statusCode,
					Header[] headers,
					byte[] responseBody) {
				if (dlgProgress != null) {
					if (dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(1);
					}
				}
				String responsebodytext ="";
				if (responseBody != null){
					try {
						responsebodytext = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}	
				}
				// An empty or undecryptable body shows the error toast; parsing still goes ahead,
				// fails on the JSON, and the exception is swallowed.
				if (responsebodytext.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa", responsebodytext);
				try {
					JSONObject topobj = new JSONObject(responsebodytext);
					// "NoLogin" opens the login screen at most once every 10 seconds, using a
					// timestamp shared through Xidstory_main, so that several requests failing
					// together do not stack login screens.
					String xrrfmsg = topobj.getJSONObject("xidedu").getString("xmsg");
					if(xrrfmsg.toString().equals("NoLogin")){
						if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent loginintent = new Intent(getApplicationContext(), loginActivity.class);
							loginintent.putExtra("mode", "prelogin");										
							startActivity(loginintent);
						}
					}	

					if (xrrfmsg.toString().equals("Ok")) {
						String sortkeyset = "sugang_student_name,sugang_student_id";
						if(Xidstory_main.sortkey.equals("1")){
							sortkeyset = "sugang_student_id,sugang_student_name";
						}
						SQLiteDatabase db = openOrCreateDatabase("xid_menu",
								SQLiteDatabase.OPEN_READWRITE, null);
						
						// The cache table is dropped and rebuilt on every successful load, so it
						// only ever holds the latest response.
						db.execSQL("drop table if exists indisanglist");
						db.execSQL("create table if not exists indisanglist("
								+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "weekbun TEXT," + "weekname TEXT,"
								+ "sugang_week_info_num TEXT,"
								+ "sugang_student_id TEXT,"
								+ "sugang_student_name TEXT,"
								+ "sugang_attend_kind TEXT,"
								+ "sugang_attend_memo TEXT,"
								+ "sugang_department_name TEXT,"
								+ "sugang_grade TEXT," + "etcinfo TEXT," + "datet TEXT,"
								+ "timet TEXT," +"pmemo TEXT," + "pmemo2 TEXT" + ");");

						// All inserts run in one transaction so the many row writes are committed
						// together.
						db.beginTransaction();
						JSONObject alljson = topobj.getJSONObject("rollbooksang");
						
						sinList = new ArrayList<String>();
						for (int iii = 0; iii < sclasslist.length; iii++) {

							JSONArray stulist = alljson.getJSONArray(sclasslist[iii]);
							for (int i = 0; i < stulist.length(); i++) {
								String weekname = stulist.getJSONObject(i).getString("sugang_order");
								// two-digit week number used for sorting
								String weekbun = weekname;
								// A one-digit week is left-padded so "3" becomes "03" and sorts
								// after "02" rather than after "10".
								if (weekname.length() == 1) {
									weekbun = "0" + weekname;
								}
								String sugang_week_info_num = stulist.getJSONObject(i).getString("sugang_week_info_num");

								Cursor c = db.rawQuery(	"select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[] { sugang_week_info_num });
								c.moveToFirst();
								String timet = "";
								String datet = "";
								if (c.getCount() > 0) {
									// rstime and retime must be at least four characters (HHMM)
									// and rdate at least eight (yyyyMMdd), or substring throws.
									// For example 0930/1045/20240315 gives "09:30 ~ 10:45" and
									// "03월15일".
									timet = c.getString(0).substring(0, 2)
											+ ":"
											+ c.getString(0).substring(2, 4)
											+ " ~ "
											+ c.getString(1).substring(0, 2)
											+ ":"
											+ c.getString(1).substring(2, 4);
									datet = c.getString(2).substring(4, 6) + "월"+ c.getString(2).substring(6, 8) + "일";																
								}
								c.close();
								String rtext = stulist.getJSONObject(i).getString("sugang_attend_memo");
								// Apostrophes become backticks, and every "null" substring is
								// removed, including one that appears inside real memo text.
								rtext = rtext.replaceAll("'", "`");
								rtext = rtext.replaceAll("null", "");

								if (stulist.getJSONObject(i).has("etc_info_2")
										&& stulist.getJSONObject(i).has(
												"etc_info_3")) {
									String pro1 = stulist.getJSONObject(i).getString("etc_info_2");
									pro1 = pro1.replaceAll("null", "");
									String pro2 = stulist.getJSONObject(i).getString("etc_info_3");
									pro2 = pro2.replaceAll("null", "");
									pro2 = java.net.URLDecoder.decode(pro2,"UTF-8");

									if (pro1.equals("1010")) {
										pro1 = "질병";
									} else if (pro1.equals("1020")) {
										pro1 = "경조사";
									} else if (pro1.equals("2010")) {
										pro1 = "성적인정 휴학";
									} else if (pro1.equals("8010")) {
										pro1 = "조기취업";
									} else if (pro1.equals("9010")) {
										pro1 = "기타";
									}
									if(rtext.length()>0){
										rtext = rtext + "\n" + pro1 + " - " + pro2;	
									}else{
										rtext = pro1 + " - "	+ pro2;
									}
									
									

								}
								// " - " is what is left when both reason parts were empty, so it
								// is treated as no memo at all.
								if (rtext.equals(" - ")) {
									rtext = "";
								}
								// The memo is stored URL-encoded, which keeps the newline added
								// above intact, and it is decoded again when the rows are read
								// back.
								rtext = java.net.URLEncoder.encode(rtext,"UTF-8");

								
								String pmemo = "";
								if (stulist.getJSONObject(i).has("etc_professor_1")) {
									String pro1 = stulist.getJSONObject(i).getString("etc_professor_1");
									pro1 = pro1.replaceAll("null", "");
									pmemo = java.net.URLDecoder.decode(pro1,"UTF-8");

								}
								if (rtext.equals(" - ")) {
									rtext = "";
								}
								
								String onestudent = stulist.getJSONObject(i).getString("sugang_student_id");
								
								String pmemo2 = "";
								JSONArray studentprof = topobj.getJSONArray("rollbookuser");
								// pmemo2 keeps only the first non-"null" etc_professor_1 for this
								// student. sinList collects each contributing sugang_info_num
								// once, and it is rebuilt for every response.
								for (int si = 0; si < studentprof.length(); si++) {
									
									
									String onestudent2 = studentprof.getJSONObject(si).getString("sugang_student_id");
									
									if (onestudent.equals(onestudent2)) {
										if(studentprof.getJSONObject(si).getString("etc_professor_1")==null || studentprof.getJSONObject(si).getString("etc_professor_1").equals("null") ){
											continue;
										}else{	
											if(pmemo2.equals("")){
												pmemo2 = studentprof.getJSONObject(si).getString("etc_professor_1");

												int inchk=0;
												for(int spl=0;spl<sinList.size();spl++){
													if(sinList.get(spl).equals(studentprof.getJSONObject(si).getString("sugang_info_num"))){
														inchk = inchk+1;
													}
												}
												if(inchk==0){
													sinList.add(studentprof.getJSONObject(si).getString("sugang_info_num"));	
												}
												
											}
										}
									}
								}

								// only attendance kinds whose filter is switched on are stored
								String attend_kind = stulist.getJSONObject(i).getString("sugang_attend_kind");
								// Attendance kinds fall into four filters, each gated by its flag:
								// kinds 2/12/22/92 by chchk, 1/11/21/91/0 by ghchk,
								// 3/13/23/93/4/14/24/94 by ggchk, and "NONE" by michk. A kind
								// outside these sets, or with its flag at 0, is never stored and
								// so never shown.
								if ((attend_kind.equals("2")
										|| attend_kind.equals("12")
										|| attend_kind.equals("22") 
										||attend_kind.equals("92")) && chchk == 1) {
									db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo,pmemo2) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
											new Object[] {
											weekbun,
											weekname,
											sugang_week_info_num,
											stulist.getJSONObject(i).getString("sugang_student_id"),
											stulist.getJSONObject(i).getString("sugang_student_name"),
											stulist.getJSONObject(i).getString("sugang_attend_kind"),
											rtext,
											stulist.getJSONObject(i).getString("sugang_department_name").replaceAll("null",""),
											stulist.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),
											stulist.getJSONObject(i).getString("etc_info_1").replaceAll("null", ""),
											datet,
											timet,
											pmemo,
											pmemo2 });
								} else if ((attend_kind.equals("1")
										|| attend_kind.equals("11")
										|| attend_kind.equals("21") 
										||attend_kind.equals("91")
										|| attend_kind.equals("0")) 
										&& ghchk == 1) {
									
									db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo,pmemo2) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
											new Object[] {
											weekbun,
											weekname,
											sugang_week_info_num,
											stulist.getJSONObject(i).getString("sugang_student_id"),
											stulist.getJSONObject(i).getString("sugang_student_name"),
											stulist.getJSONObject(i).getString("sugang_attend_kind"),
											rtext,
											stulist.getJSONObject(i).getString("sugang_department_name").replaceAll("null",""),
											stulist.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),
											stulist.getJSONObject(i).getString("etc_info_1").replaceAll("null",""),
											datet,
											timet,
											pmemo,
											pmemo2 });
								} else if ((attend_kind.equals("3")
										|| attend_kind.equals("13")
										|| attend_kind.equals("23")
										|| attend_kind.equals("93")
										|| attend_kind.equals("4") 
										|| attend_kind.equals("14")
										|| attend_kind.equals("24")
										||attend_kind.equals("94")) && ggchk == 1) {
								
									db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo,pmemo2) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
											new Object[] {
											weekbun,
											weekname,
											sugang_week_info_num,
											stulist.getJSONObject(i).getString("sugang_student_id"),
											stulist.getJSONObject(i).getString("sugang_student_name"),
											stulist.getJSONObject(i).getString("sugang_attend_kind"),
											rtext,
											stulist.getJSONObject(i).getString("sugang_department_name").replaceAll("null",""),
											stulist.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),
											stulist.getJSONObject(i).getString("etc_info_1").replaceAll("null", ""),
											datet,
											timet,
											pmemo,
											pmemo2 });
								} else if (attend_kind.equals("NONE")
										&& michk == 1) {

									db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo,pmemo2) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
											new Object[] {
											weekbun,
											weekname,
											sugang_week_info_num,
											stulist.getJSONObject(i).getString("sugang_student_id"),
											stulist.getJSONObject(i).getString("sugang_student_name"),
											stulist.getJSONObject(i).getString("sugang_attend_kind"),
											rtext,
											stulist.getJSONObject(i).getString("sugang_department_name").replaceAll("null",""),
											stulist.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),
											stulist.getJSONObject(i).getString("etc_info_1").replaceAll("null", ""),
											datet,
											timet,
											pmemo,
											pmemo2 });

								}

							}

						}

						db.setTransactionSuccessful();
						db.endTransaction();

						m_ordersmain = new ArrayList<Feed_SangseMain>(1);
						if (m_ordersmain != null) {
							m_ordersmain.clear();
						}

						// One group row per student id; SQLite takes the non-grouped columns from
						// an arbitrary row of that student, so the group header shows only one of
						// the student's weeks.
						Cursor c = db
								.rawQuery(
										"select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo2 "
												+ " from indisanglist group by sugang_student_id order by "+sortkeyset,
										null);
						c.moveToFirst();

						for (int i = 0; i < c.getCount(); i++) {
							ArrayList<Feed_Sangse> mMessageList = new ArrayList<Feed_Sangse>(
									1);
							// Children come from a second query per student, so a class with N
							// students runs N+1 queries. "order by datet,timet" sorts as text,
							// which works because both are fixed-width zero-padded strings.
							Cursor cs = db
									.rawQuery(
											"select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo,pmemo2 "
													+ " from indisanglist where sugang_student_id=? order by datet,timet",
											new String[] { c.getString(2) });
							cs.moveToFirst();
							for (int j = 0; j < cs.getCount(); j++) {
								Feed_Sangse om = new Feed_Sangse(cs
										.getString(0), cs.getString(2), cs
										.getString(3), cs.getString(4), java.net.URLDecoder.decode(cs
										.getString(5),"UTF-8"), cs.getString(6), cs
										.getString(7), cs.getString(8), "0", cs
										.getString(10), cs.getString(9), cs
										.getString(11));
								mMessageList.add(om);

								cs.moveToNext();
							}
							cs.close();

							// The group label is "name(id)", so a student 20230001 named Kim shows
							// as "Kim(20230001)"; the search code reads gethid and gethname, not
							// this label.
							Feed_SangseMain od = new Feed_SangseMain(c
									.getString(0), c.getString(2), c
									.getString(3)
									+ "(" + c.getString(2) + ")", c
									.getString(4), java.net.URLDecoder.decode(c.getString(5),"UTF-8"), c
									.getString(6), c.getString(7), c.getString(8),
									"0", "", "", mMessageList, c.getString(11));
							m_ordersmain.add(od);
							c.moveToNext();
						}

						c.close();
						db.close();
						maintext2.setText(defaulttext+"\n> "+suchkstr());
						setListEvent();
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();
						if(reloadchk==0){
							reloadchk =1;
							for (int i = 0; i < m_ordersmain.size(); i++) {
								mylistview.expandGroup(i);
							}
						}
						// Every group is expanded after each load, whatever reloadchk says, so the
						// flat positions used by setSelection line up with the child counts.
						for (int i = 0; i < m_ordersmain.size(); i++) {
							mylistview.expandGroup(i);
						}
						if (searchtext.equals("")) {
							mylistview.setSelection(listpos);	
						}else{
							// exact id/name match first, then partial match
							String stest = searchtext;
							// searchcount is a flat position that counts every child row of the
							// groups before the match, because setSelection works on the expanded
							// list. With groups of 3 and 5 children and a match in group 2, the
							// position is 2 + 8 = 10.
							int searchcount = -1;
							int arrcount = 0;
							for (int i = 0; i < m_ordersmain.size(); i++) {
								Feed_SangseMain omei = (Feed_SangseMain) m_ordersmain
										.get(i);
								String id = omei.gethid();
								String name = omei.gethname();
								if ((stest.equals(id) || stest.equals(name))
										&& searchcount == -1) {
									searchcount = i + arrcount;
								}
								ArrayList<Feed_Sangse> mMessageList = omei.getsublist();
								arrcount = arrcount + mMessageList.size();
							}

							// The partial "contains" pass runs only when no exact id or name
							// matched; arrcount is reset so positions are counted from the top
							// again.
							if (searchcount == -1) {
								arrcount = 0;
								for (int i = 0; i < m_ordersmain.size(); i++) {
									Feed_SangseMain omei = (Feed_SangseMain) m_ordersmain
											.get(i);
									String id = omei.gethid();
									String name = omei.gethname();
									if ((id.contains(stest) || name.contains(stest))
											&& searchcount == -1) {
										searchcount = i + arrcount;
									}
									ArrayList<Feed_Sangse> mMessageList = omei
											.getsublist();
									arrcount = arrcount + mMessageList.size();
								}

							}

							if (searchcount != -1) {
								mylistview.setSelection(searchcount);	
							}else{
								toastshow("검색결과가 없습니다.");
							}
							// The search text is used once and then cleared, so the next reload
							// goes back to restoring listpos.
							searchtext ="";
						}

						
					}
				} catch (JSONException e) {
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				

			}
		});

	}

}
