package com.sc.sc_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener{

	ProgressDialog dlgProgress;

	kisa shinc;
	static int listpos=0;
	static int reloadchk=0; 
	static String uid;
	static String uname;
	static int refreshchk;

	static String[] sclasslist;
	static String sugangstudentid,suganginfonum;
	static String defaulttext="";
	static TextView maintext2;
	static CheckBox secheck;
	static ExpandableListView mylistview;
	static MyExpandableListAdapter m_adapter_sangse=null;
	static ArrayList<Feed_SangseMain> m_ordersmain;

	static String gubun;
	Handler refreshhandler;

	/**
	 * Loads the individual attendance list from the server, stores it in a local
	 * database and refreshes the expandable list and its summary text.
	 */
	public void listshowindi_stu(){
		// The method returns early when get_internet() returns true, before any request is sent.
		if(get_internet()) return;
		defaulttext="> "+uname+" "+getText(R.string.sangse_string2).toString();

		// The first visible row is saved before reloading so the list can return to the same spot
		// afterward.
		listpos = mylistview.getFirstVisiblePosition();
		int tchk=gubun.indexOf("season_");
		String tbn="";
		if(tchk!=-1) tbn="season_";
		secheck.setVisibility(View.GONE);
		String tmpaddress=Xidstory_main.MainURL(getApplicationContext(),"")+tbn+"sangseindi_student2";
		RequestParams params = new RequestParams();
		JSONArray ja = new JSONArray();
		ja.put(sclasslist[0]);
		for(int i=1;i<sclasslist.length;i++){
			ja.put(sclasslist[i]);
		}
		String key="";
		JSONObject jo = new JSONObject();
		try{
			jo.put("dridList", ja);
		}catch(JSONException e){
			e.printStackTrace();
		}
		try {
			key=shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		params.put("key", key);
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(tmpaddress, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(dlgProgress!=null){
					if(dlgProgress.isShowing()){
						dlgProgress.dismiss();
						removeDialog(1);
					}
				}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(dlgProgress!=null){
					if(dlgProgress.isShowing()){
						dlgProgress.dismiss();
						removeDialog(1);
					}
				}
				String responseStr="";
				if(responseBody != null){
					try {
						responseStr=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				// An empty or undecryptable response shows the error toast, and the JSONObject
				// parse then throws, which is caught silently.
				if(responseStr.equals("")) toastshow(getText(R.string.all_message1).toString());
				try{
					JSONObject rbo = new JSONObject(responseStr);
					String xms=rbo.getJSONObject("xidedu").getString("xmsg");
					if(xms.toString().equals("NoLogin")){
						// The login screen opens at most once every 10 seconds, since several
						// responses can report NoLogin close together.
						if((long)(System.currentTimeMillis() - Xidstory_main.logouttime)>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intlogin = new Intent(getApplicationContext(), loginActivity.class);
							intlogin.putExtra("mode", "prelogin");
							startActivity(intlogin);
						}
					}
					if(xms.toString().equals("Ok")){
						SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
						// The table is dropped and rebuilt on each successful load, so it only
						// ever holds the latest response.
						db.execSQL("drop table if exists indisanglist");
						db.execSQL("create table if not exists indisanglist(" +
								"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
								"weekbun TEXT," + // 01,02
								"weekname TEXT," +
								"sugang_week_info_num TEXT," +
								"sugang_student_id TEXT," +
								"sugang_student_name TEXT," +
								"sugang_attend_kind TEXT," +
								"sugang_attend_memo TEXT," +
								"sugang_department_name TEXT," +
								"sugang_grade TEXT," + 
								"etcinfo TEXT," +
								"datet TEXT," +
								"timet TEXT);");
						// All inserts go into one transaction; a JSONException thrown before
						// setTransactionSuccessful skips the commit, and the outer catch never
						// ends the transaction.
						db.beginTransaction();

						JSONArray rba = rbo.getJSONArray("rollbookuser");
						
						for(int i=0;i<rba.length();i++){
							JSONObject rbuj = rba.getJSONObject(i).getJSONObject("sugangStudentLog");
							// Orders are probed by key from sugang_order_1 to sugang_order_99;
							// numbers that are missing are skipped, and anything from 100 up is
							// never read.
							for(int j=1;j<100;j++){
								if(rbuj.has("sugang_order_"+Integer.toString(j))){
									String tmalltime=rbuj.getString("sugang_starttime");
									String tmalltimee=rbuj.getString("sugang_endtime");
									
									String tmdate=rbuj.getString("sugang_order_"+Integer.toString(j)+"_date");
									String tdate=rbuj.getString("sugang_order_"+Integer.toString(j)+"_modify_date");
									String tsttime=rbuj.getString("sugang_order_"+Integer.toString(j)+"_modify_stime");
									String tettime=rbuj.getString("sugang_order_"+Integer.toString(j)+"_modify_etime");
									String tweekname;
									// "00000000" means the date was not modified
									if(tdate.equals("00000000")){
										// The unmodified date is read as MMDD, so "0315" becomes
										// "03월 15일"; values of three characters or fewer are kept
										// as they are.
										if(tmdate!=null) if(tmdate.length()>3) tmdate=tmdate.substring(0, 2)+"월 "+tmdate.substring(2, 4)+"일";
										tweekname=Integer.toString(j)+getText(R.string.sangse_string1).toString()+" ( "+tmdate+" )";
									}else{
										// An eight-digit modified date has its month and day taken
										// from positions 4-8, so "20240315" becomes "03월 15일" and
										// the four-character check below then fails.
										if(tdate!=null) if(tdate.length()==8) tdate=tdate.substring(4, 6)+"월 "+tdate.substring(6, 8)+"일";
										// The result of the previous line is longer than four
										// characters, so this branch only rewrites a raw
										// four-digit tdate; any other value is copied through
										// unchanged.
										if(tdate!=null && tdate.length()==4) tmdate=tdate.substring(0, 2)+"월 "+tdate.substring(2, 4)+"일";
										else tmdate=tdate;
										tweekname=Integer.toString(j)+getText(R.string.sangse_string1).toString()+" ( "+tmdate+" )";
									}
									String ttime;
									// A regular time range is shown only when both ends have at
									// least four digits and neither is "0000"; "0900" and "1050"
									// give "09:00 ~ 10:50".
									if(!tmalltime.equals("0000")&&!tmalltimee.equals("0000")&&tmalltime.length()>3&&tmalltimee.length()>3) ttime=tmalltime.substring(0, 2)+":"+tmalltime.substring(2, 4)+" ~ "+tmalltimee.substring(0, 2)+":"+tmalltimee.substring(2, 4);
									else ttime="";
									// a modified time range replaces the regular one
									if(!tsttime.equals("0000")&&!tettime.equals("0000")&&tsttime.length()>3&&tettime.length()>3) ttime=tsttime.substring(0, 2)+":"+tsttime.substring(2, 4)+" ~ "+tettime.substring(0, 2)+":"+tettime.substring(2, 4);					
									suganginfonum=rbuj.getString("sugang_order_"+Integer.toString(j));
									sugangstudentid=uid;
									String wbun=Integer.toString(j);
									// Zero-padding to two digits makes weekbun sort as text in
									// numeric order, so "02" lands before "10".
									if(wbun!=null) if(wbun.length()==1) wbun="0"+wbun;
									// Rows are stored only when the order's date is not "0000", so
									// an order the server marks with that date shows up in no
									// group.
									if(!rbuj.getString("sugang_order_"+Integer.toString(j)+"_date").equals("0000")){
										// The bound values do not follow the column list: week
										// number goes into weekname, the date into
										// sugang_student_id and the formatted week label into
										// sugang_student_name, and the later reads depend on this
										// placement.
										db.execSQL(
												"insert into indisanglist(" +
												"weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name," +
												"sugang_attend_kind,sugang_attend_memo," +
												"sugang_department_name,sugang_grade," +
												"etcinfo,datet,timet" +
												") values(?,?,?,?,?,?,?,?,?,?,?,?);",
												new Object[]{
														wbun,
														Integer.toString(j),
														rbuj.getString("sugang_order_"+Integer.toString(j)),
														tmdate,
														tweekname,
														rbuj.getString("sugang_order_"+Integer.toString(j)+"_kind"),
														rbuj.getString("sugang_order_"+Integer.toString(j)+"_memo").replaceAll("'", "`"),
														"",
														"",
														Integer.toString(j),
														tmdate,
														ttime
												});
									}
								}
							}
						}
						db.setTransactionSuccessful();
						db.endTransaction();
						m_ordersmain = new ArrayList<Feed_SangseMain>(1);
						if(m_ordersmain != null) m_ordersmain.clear();
						// Grouping by weekbun gives one group row for each week number, so each
						// row's values come from one of that week's rows.
						Cursor results2=db.rawQuery("select " +
								"sugang_week_info_num," +//_0
								"weekname," +//_1
								"sugang_student_id," +//_2
								"sugang_student_name," +//_3
								"sugang_attend_kind," +//_4
								"sugang_attend_memo," +//_5
								"sugang_department_name," +//_6
								"sugang_grade," +//_7
								"etcinfo," +//_8
								"datet," +//_9
								"timet " +//_10
								" from indisanglist group by weekbun order by weekbun " ,null);
						results2.moveToFirst();
						for(int i=0;i<results2.getCount();i++){
							ArrayList<Feed_Sangse> o1s = new ArrayList<Feed_Sangse>(1);
							Cursor results3=db.rawQuery("select " +
									"sugang_week_info_num," +
									"weekname," +
									"sugang_student_id," +
									"sugang_student_name," +
									"sugang_attend_kind," +
									"sugang_attend_memo," +
									"sugang_department_name," +
									"sugang_grade," +
									"etcinfo," +
									"datet," +
									"timet " +
									" from indisanglist where weekname='"+results2.getString(1)+"' order by sugang_department_name,sugang_grade" ,null);
							results3.moveToFirst();
							for(int l=0;l<results3.getCount();l++){
								Feed_Sangse osu = new Feed_Sangse(
										results3.getString(0),
										results3.getString(2),
										results3.getString(3),
										results3.getString(4),
										results3.getString(5),
										results3.getString(6),
										results3.getString(7),
										results3.getString(8),
										"0",
										results3.getString(10),
										results3.getString(9),
										""
										);
								o1s.add(osu);
								results3.moveToNext();
							}
							results3.close();
							Feed_SangseMain om = new Feed_SangseMain(
									results2.getString(0),
									results2.getString(2),
									results2.getString(3),
									results2.getString(4),
									results2.getString(5),
									"",
									"",
									results2.getString(8),
									"0",
									"",
									"",
									o1s,
									""
									);
							m_ordersmain.add(om);
							results2.moveToNext();
						}
						results2.close();
						db.close();
						
						setListEvent();
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();
						// Groups are expanded here only on the first load after reloadchk resets,
						// but the loop below expands every group on every load anyway.
						if(reloadchk==0){
							reloadchk=1;
							for(int i=0;i<m_ordersmain.size();i++){
								mylistview.expandGroup(i);
							}
						}
						long mNow = System.currentTimeMillis();
						Date mReDate = new Date(mNow);
						SimpleDateFormat mFormat=new SimpleDateFormat("MM-dd HH:mm:ss 기준", Locale.KOREA);
						String tdate=mFormat.format(mReDate);
						maintext2.setText(defaulttext+" ("+tdate+")\n> "+suchkstr());
						for(int i=0;i<m_ordersmain.size();i++){
							mylistview.expandGroup(i);
						}
						// The scroll position saved before the request is restored after the
						// adapter is replaced.
						mylistview.setSelection(listpos);
						// While refreshchk is 0, each successful load schedules another one on
						// refreshhandler 15 seconds later.
						if(refreshchk==0) refreshhandler.sendEmptyMessageDelayed(0, 15000);
					}
				}catch(JSONException e){}
			}
		});
	}
	/**
	 * Builds the summary line by counting every child's gethstatus value into attended, late or
	 * absent; a code not in these lists is not counted.
	 */
	public String suchkstr(){
		int chksi=0,chkjam=0,chkgyulsae=0;
		for(int i=0;i<m_ordersmain.size();i++){
			ArrayList<Feed_Sangse> al = m_ordersmain.get(i).getsublist();
			for(int j=0;j<al.size();j++){
				String flstr=al.get(j).gethstatus();
				// Status "0" counts as absent, and the loader always sets child position 8 to "0",
				// though which field gethstatus reads is not shown here.
				if(flstr.equals("0")||flstr.equals("1")||flstr.equals("11")||flstr.equals("21")){
					chkgyulsae++;
				}
				if(flstr.equals("3")||flstr.equals("13")||flstr.equals("23")||flstr.equals("4")||flstr.equals("14")||flstr.equals("24")||flstr.equals("35")||flstr.equals("36")){
					chkjam++;
				}
				if(flstr.equals("2")||flstr.equals("12")||flstr.equals("22")||flstr.equals("92")||flstr.equals("5")||flstr.equals("6")||flstr.equals("OUT")){
					chksi++;
				}
			}
		}
		return "출석: "+Integer.toString(chksi)+"  지각: "+Integer.toString(chkjam)+"  결석: "+Integer.toString(chkgyulsae);
	}
	
	
	
}
