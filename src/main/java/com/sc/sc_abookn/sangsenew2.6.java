package com.sc.sc_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener {

	static String gubun;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static MyExpandableListAdapter m_adapter_sangse;
	static ExpandableListView mylistview;
	static String uid;
	static int listpos;
	ProgressDialog dlgProgress;
	kisa shinc;

	static TextView maintext2;
	static TextView inditext;

	static String defaulttext="";

	static String [] sclasslist;
	static int reloadchk;

	public void listshowchkch() {

		if(get_internet()) return;

		if (uid.equals("0")) {
			maintext2.setText("> " + getText(R.string.sangse_string3).toString());
			defaulttext = "> " + getText(R.string.sangse_string3).toString();
		} else if (uid.equals("1")) {
			maintext2.setText("> " + getText(R.string.sangse_string4).toString());
			defaulttext = "> " + getText(R.string.sangse_string4).toString();
		} else if (uid.equals("2")){
			maintext2.setText("> " + getText(R.string.sangse_string5).toString());
			defaulttext = "> " + getText(R.string.sangse_string5).toString();
		}

		String subgu="";
		if(gubun.indexOf("season_") ==-1){

		}else{
			subgu="season_";
		}
		String jsonurl=Xidstory_main.MainURL(getApplicationContext(),"")+subgu+"classhk2";

		JSONArray mdrnolist = new JSONArray();
		mdrnolist.put(sclasslist[0]);
		for(int i=1;i<sclasslist.length;i++){
			mdrnolist.put(sclasslist[i]);
		}

		JSONObject unitlist0=new JSONObject();
		try {
			unitlist0.put("drnoList",mdrnolist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();	
		String encstring="";
		try {
			encstring= shinc.sencrypt(unitlist0.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",encstring);

		AsyncHttpClient client=new AsyncHttpClient();
		try{
			KeyStore trustStore = KeyStore
					.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			client.setSSLSocketFactory(sf);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);


		client.post(jsonurl,params,
				new AsyncHttpResponseHandler(){						

					@Override
					public void onFailure(int statusCode, Header[] headers,
												  byte[] responseBody, Throwable error) {

						if(dlgProgress != null && dlgProgress.isShowing()) {
							dlgProgress.dismiss();
							removeDialog(1);
						}
						toastshow(getText(R.string.all_message1).toString());
						finish();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
												  byte[] responseBody) {
						if(dlgProgress != null && dlgProgress.isShowing()) {
							dlgProgress.dismiss();
							removeDialog(1);
						}
						String mrt="";

						if(responseBody!=null) {
							try {
								mrt=shinc.sdecrypt(new String(responseBody));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}else{
							mrt="";
						}

						if(mrt.equals("")) {
							toastshow(getText(R.string.all_message1).toString());
						}

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(mrt);
							JSONObject xidedu=jsonObject.getJSONObject("xidedu");
							String msg=xidedu.getString("xmsg");
							if(msg.toString().equals("NoLogin")){
								long now = System.currentTimeMillis();
								long term = now - Xidstory_main.logouttime;
								if(term>10000) {
									Xidstory_main.logouttime=System.currentTimeMillis();
									Intent intent = new Intent(getApplicationContext(), loginActivity.class);
									intent.putExtra("mode", "prelogin");
									startActivity(intent);
								}

							}
							if(msg.toString().equals("Ok")) {
								String orderby="sugang_student_name,sugang_student_id";
								if(Xidstory_main.sortkey.equals("1")){
									orderby="sugang_student_id,sugang_student_name";
								}
								SQLiteDatabase testDB=openOrCreateDatabase("xid_menu", 0, null);
								testDB.execSQL("drop table if exists indisanglist");
								testDB.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT,pmemo TEXT);");

								int i2=0;
								testDB.beginTransaction();

								JSONObject rollbooksang=jsonObject.getJSONObject("rollbooksang");
								for(int si=0;si<sclasslist.length;si++) {
									JSONArray rollbooklist = rollbooksang.getJSONArray(sclasslist[si]);
									for (i2 = 0; i2 < rollbooklist.length(); i2++) {
										String cbun = rollbooklist.getJSONObject(i2).getString("sugang_order");
										if (cbun.length() == 1) cbun = "0" + cbun;
										String orderref = rollbooklist.getJSONObject(i2).getString("sugang_week_info_num");
										Cursor dateandtime = testDB.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{orderref});
										dateandtime.moveToFirst();
										String tstr = "";
										String dstr = "";
										if (dateandtime.getCount() > 0) {
											tstr = dateandtime.getString(0).substring(0, 2) + ":" + dateandtime.getString(0).substring(2, 4) + " ~ " + dateandtime.getString(1).substring(0, 2) + ":" + dateandtime.getString(1).substring(2, 4);
											dstr = dateandtime.getString(2).substring(4, 6) + "월" + dateandtime.getString(2).substring(6, 8) + "일";
										}
										dateandtime.close();
										String amemo = rollbooklist.getJSONObject(i2).getString("sugang_attend_memo").replaceAll("'", "`").replaceAll("null", "");
										if (rollbooklist.getJSONObject(i2).has("etc_info_2") && rollbooklist.getJSONObject(i2).has("etc_info_3")) {
											String abun = rollbooklist.getJSONObject(i2).getString("etc_info_2").replaceAll("null", "");
											String atitle = URLDecoder.decode(rollbooklist.getJSONObject(i2).getString("etc_info_3").replaceAll("null", ""), "UTF-8");
											if (abun.equals("1010")) {
												abun = "질병";
											} else if (abun.equals("1020")) {
												abun = "경조사";
											} else if (abun.equals("2010")) {
												abun = "성적인정 휴학";
											} else if (abun.equals("8010")) {
												abun = "조기취업";
											} else if (abun.equals("9010")) {
												abun = "기타";
											}

											if (amemo.length() > 0) {
												amemo = amemo + "\n" + abun + " - " + atitle;
											} else {
												amemo = abun + " - " + atitle;
											}
										}
										if (amemo.equals(" - ")) amemo = "";

										String amemo1 = "";
										if (rollbooklist.getJSONObject(i2).has("etc_professor_1")) {
											amemo1 = URLDecoder.decode(rollbooklist.getJSONObject(i2).getString("etc_professor_1").replaceAll("null", ""), "UTF-8");
										}

										String encmemo = URLEncoder.encode(amemo, "UTF-8");
										String ckind = rollbooklist.getJSONObject(i2).getString("sugang_attend_kind");
										if (uid.equals("0")) {
											if (ckind.equals("0") || ckind.equals("1") || ckind.equals("11") || ckind.equals("21")) {
												testDB.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{cbun, rollbooklist.getJSONObject(i2).getString("sugang_order"), orderref, rollbooklist.getJSONObject(i2).getString("sugang_student_id"), rollbooklist.getJSONObject(i2).getString("sugang_student_name"), rollbooklist.getJSONObject(i2).getString("sugang_attend_kind"), encmemo, rollbooklist.getJSONObject(i2).getString("sugang_department_name").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("sugang_grade").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("etc_info_1").replaceAll("null", ""), dstr, tstr, amemo1});
											}
										} else if (uid.equals("1")) {
											if (ckind.equals("2") || ckind.equals("12") || ckind.equals("22") || ckind.equals("92") || ckind.equals("5")) {
												testDB.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{cbun, rollbooklist.getJSONObject(i2).getString("sugang_order"), orderref, rollbooklist.getJSONObject(i2).getString("sugang_student_id"), rollbooklist.getJSONObject(i2).getString("sugang_student_name"), rollbooklist.getJSONObject(i2).getString("sugang_attend_kind"), encmemo, rollbooklist.getJSONObject(i2).getString("sugang_department_name").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("sugang_grade").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("etc_info_1").replaceAll("null", ""), dstr, tstr, amemo1});
											}
										} else if (uid.equals("2")) {
											if (ckind.equals("3") || ckind.equals("13") || ckind.equals("23") || ckind.equals("4") || ckind.equals("14") || ckind.equals("24") || ckind.equals("35")) {
												testDB.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{cbun, rollbooklist.getJSONObject(i2).getString("sugang_order"), orderref, rollbooklist.getJSONObject(i2).getString("sugang_student_id"), rollbooklist.getJSONObject(i2).getString("sugang_student_name"), rollbooklist.getJSONObject(i2).getString("sugang_attend_kind"), encmemo, rollbooklist.getJSONObject(i2).getString("sugang_department_name").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("sugang_grade").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("etc_info_1").replaceAll("null", ""), dstr, tstr, amemo1});
											}
										}
									}
								}
								testDB.setTransactionSuccessful();
								testDB.endTransaction();

								m_ordersmain = new ArrayList<Feed_SangseMain>(1);
								if (m_ordersmain != null) {
									m_ordersmain.clear();
								}
								Cursor datecursor = testDB.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by sugang_student_id order by " + orderby, null);
								datecursor.moveToFirst();
								for (int i = 0; i < datecursor.getCount(); i++) {
									ArrayList<Feed_Sangse> feedList = new ArrayList<Feed_Sangse>(1);
									Cursor listcursor = testDB.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo  from indisanglist where sugang_student_id=? order by datet,timet", new String[]{datecursor.getString(2)});
									listcursor.moveToFirst();
									for (int j = 0; j < listcursor.getCount(); j++) {
										feedList.add(new Feed_Sangse(listcursor.getString(0), listcursor.getString(2), listcursor.getString(3), listcursor.getString(4), URLDecoder.decode(listcursor.getString(5), "UTF-8"), listcursor.getString(6), listcursor.getString(7), listcursor.getString(8), "0", listcursor.getString(10), listcursor.getString(9), listcursor.getString(11)));
										listcursor.moveToNext();
									}
									listcursor.close();

									Feed_SangseMain message = new Feed_SangseMain(datecursor.getString(0), datecursor.getString(2), datecursor.getString(3) + "(" + datecursor.getString(2) + ")", datecursor.getString(4), URLDecoder.decode(datecursor.getString(5), "UTF-8"), datecursor.getString(6), datecursor.getString(7), datecursor.getString(8), "0", "", "", feedList, "");
									m_ordersmain.add(message);
									datecursor.moveToNext();
								}
								datecursor.close();
								testDB.close();

								setListEvent();
								mylistview.setDividerHeight(1);
								mylistview.setAdapter(m_adapter_sangse);
								m_adapter_sangse.notifyDataSetChanged();

								if(reloadchk==0) {
									reloadchk=1;
									for (int i = 0; i < m_ordersmain.size(); i++) {
										mylistview.expandGroup(i);
									}
								}
								for (int i = 0; i < m_ordersmain.size(); i++) {
									mylistview.expandGroup(i);
								}
								mylistview.setSelection(listpos);

							}
						} catch (JSONException e) {
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}				
				});

	}

	public void sendmchkold(final int groupid, final int childid, final String drNo, final String drId, final String chk){

		if(get_internet()) return;

		String subgu="";
		if(gubun.indexOf("season_") ==-1){

		}else{
			subgu="season_";
		}
		String jsonurl=Xidstory_main.MainURL(getApplicationContext(),"")+subgu+"sendmchk";

		RequestParams params=new RequestParams();
		JSONObject unitlist0=new JSONObject();
		try {
			unitlist0.put("drno",drNo);
			unitlist0.put("drid",drId);
			unitlist0.put("dstatus",chk);
			unitlist0.put("dsayu","0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String encstring="";
		try {
			encstring= shinc.sencrypt(unitlist0.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",encstring);

		AsyncHttpClient client=new AsyncHttpClient();
		try{
			KeyStore trustStore = KeyStore
					.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			client.setSSLSocketFactory(sf);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);


		client.post(jsonurl,params,
				new AsyncHttpResponseHandler(){

					@Override
					public void onFailure(int statusCode, Header[] headers,
												  byte[] responseBody, Throwable error) {

						toastshow(getText(R.string.all_message1).toString());
						finish();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
												  byte[] responseBody) {

						String mrt="";

						if(responseBody!=null) {
							try {
								mrt=shinc.sdecrypt(new String(responseBody));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}else{
							mrt="";
						}

						if(mrt.equals("")) {
							toastshow(getText(R.string.all_message1).toString());
						}

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(mrt);
							JSONObject xidedu=jsonObject.getJSONObject("xidedu");
							String msg=xidedu.getString("xmsg");
							if(msg.toString().equals("NoLogin")){
								long now = System.currentTimeMillis();
								long term = now - Xidstory_main.logouttime;
								if(term>10000) {
									Xidstory_main.logouttime = System.currentTimeMillis();
									toastshow(getText(R.string.all_message4).toString());
								}

							}
							if(msg.toString().equals("Ok")){
								allchkdis();

								Feed_Sangse m_order=(Feed_Sangse) m_ordersmain.get(groupid).getsublist().get(childid);

								m_order.sethstatus(chk);
								m_order.seteditchk("0");
								m_adapter_sangse.notifyDataSetChanged();

								if(gubun.equals("week") || gubun.equals("season_week")) {
									maintext2.setText(defaulttext + "\n> " + suchkstr());
									sub22.editchk=1;
								}else if(gubun.equals("indi") || gubun.equals("season_indi")){
									if(Xidstory_main.studentgubun==1) {
										maintext2.setText(defaulttext + "\n> " + suchkstr());
									}else{
										sub32.editchk=1;
										inditext.setText(defaulttext+"\n"+suchkstr());
									}
								}else if(gubun.equals("chkch") || gubun.equals("season_chkch")) {
									sub12.editchk=1;
								}

							}
						} catch (JSONException e) {
						}
					}
				});

	}	

	public void sendmchkold92(final int groupid, final int childid, final String drNo, final String drId, final String chk){

		if(get_internet()) return;

		String subgu="";
		if(gubun.indexOf("season_") ==-1){

		}else{
			subgu="season_";
		}

		String jsonurl=Xidstory_main.MainURL(getApplicationContext(),"")+subgu+"e_d_new/"+"sendmchk_gongil_removeandmodify";

		RequestParams params=new RequestParams();
		JSONArray mdrnolist=new JSONArray();
		mdrnolist.put(drNo);

		JSONObject unitlist0=new JSONObject();
		try {
			unitlist0.put("drnoList",mdrnolist);
			unitlist0.put("drid",drId);
			unitlist0.put("dstatus",chk);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String encstring="";
		try {
			encstring= shinc.sencrypt(unitlist0.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",encstring);

		AsyncHttpClient client=new AsyncHttpClient();
		try{
			KeyStore trustStore = KeyStore
					.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			client.setSSLSocketFactory(sf);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);


		client.post(jsonurl,params,
				new AsyncHttpResponseHandler(){

					@Override
					public void onFailure(int statusCode, Header[] headers,
												  byte[] responseBody, Throwable error) {

						toastshow(getText(R.string.all_message1).toString());
						finish();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
												  byte[] responseBody) {

						String mrt="";

						if(responseBody!=null) {
							try {
								mrt=shinc.sdecrypt(new String(responseBody));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}else{
							mrt="";
						}

						if(mrt.equals("")) {
							toastshow(getText(R.string.all_message1).toString());
						}

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(mrt);
							JSONObject xidedu=jsonObject.getJSONObject("xidedu");
							String msg=xidedu.getString("xmsg");
							if(msg.toString().equals("NoLogin")){
								long now = System.currentTimeMillis();
								long term = now - Xidstory_main.logouttime;
								if(term>10000) {
									Xidstory_main.logouttime = System.currentTimeMillis();
									toastshow(getText(R.string.all_message4).toString());
								}

							}
							if(msg.toString().equals("Ok")){
								allchkdis();

								Feed_Sangse m_order=(Feed_Sangse) m_ordersmain.get(groupid).getsublist().get(childid);

								m_order.sethstatus(chk);
								m_order.seteditchk("0");
								m_order.sethsayu("");
								m_adapter_sangse.notifyDataSetChanged();

								if(gubun.equals("week") || gubun.equals("season_week")) {
									maintext2.setText(defaulttext + "\n> " + suchkstr());
									sub22.editchk=1;
								}else if(gubun.equals("indi") || gubun.equals("season_indi")){
									if(Xidstory_main.studentgubun==1) {
										maintext2.setText(defaulttext + "\n> " + suchkstr());
									}else{
										sub32.editchk=1;
										inditext.setText(defaulttext+"\n"+suchkstr());
									}
								}else if(gubun.equals("chkch") || gubun.equals("season_chkch")) {
									sub12.editchk=1;
								}

							}
						} catch (JSONException e) {
						}
					}
				});

	}
}
