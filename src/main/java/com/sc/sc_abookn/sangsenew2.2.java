package com.sc.sc_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists attendance rows grouped under parent rows and lets the user change the status
 * of checked rows in bulk. Most state is static, so it outlives this instance and is shared with
 * any other instance of this screen.
 */
public class sangsenew2 extends Activity implements View.OnTouchListener{
	kisa shinc;

	static Button backbutton,homebutton,memobutton,statusbtna,statusbtnb,statusbtnc,statusbtnd,	homebutton1,memobutton2;

	ProgressDialog dlgProgress;

	public static ImageLoader imageLoader;

	static ArrayList<Feed_SangseMain> m_ordersmain;

	static ImageView indiimage;

	static LinearLayout indiline,indiimageline,allline;

	static TextView inditext,maintext1,maintext2,maintext3,maintext4,sutext,memotext;

	static String uid;

	static int reloadchk,listpos;

	static ExpandableListView mylistview;

	static MyExpandableListAdapter m_adapter_sangse;

	private static final ImageDownloader imageDownloader = new ImageDownloader();

	static String[] psinlist;

	Handler refreshhandler;

	static String  sugangstudentid;

	static LinearLayout memoline;

	static int michk=1;	static CheckBox secheck;


	static String gubun;
	int c_complete=1;
	static int chchk=1;
	static int ggchk=1;
	static int ghchk=1;
	public int memochk=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangsenew2);

		backbutton=(Button)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		mylistview = (ExpandableListView) findViewById(R.id.mlist);
		maintext1=(TextView)findViewById(R.id.maintext1);
		maintext2=(TextView)findViewById(R.id.maintext2);
		maintext3=(TextView)findViewById(R.id.maintext3);
		maintext4=(TextView)findViewById(R.id.maintext4);
		sutext=(TextView)findViewById(R.id.sutext);

		memoline=(LinearLayout)findViewById(R.id.memoline);
		memobutton=(Button)findViewById(R.id.memobutton);
		memobutton2=(Button)findViewById(R.id.memobutton2);
		memotext=(TextView)findViewById(R.id.memotext);

		secheck=(CheckBox)findViewById(R.id.secheck);
		// The select-all checkbox is hidden when running under the com.kuma.kuma_abookn package.
		if (getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
			secheck.setVisibility(View.GONE);
		}
		statusbtna=(Button)findViewById(R.id.statusbtna);
		statusbtnb=(Button)findViewById(R.id.statusbtnb);
		statusbtnc=(Button)findViewById(R.id.statusbtnc);
		statusbtnd=(Button)findViewById(R.id.statusbtnd);

		allline=(LinearLayout)findViewById(R.id.meditline);
		allline.setVisibility(View.GONE);

		indiline=(LinearLayout)findViewById(R.id.indiline);
		indiline.setVisibility(View.GONE);
		indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
		indiimageline.setVisibility(View.GONE);

		inditext=(TextView)findViewById(R.id.inditext);
		indiimage=(ImageView)findViewById(R.id.indiimage);

		homebutton1=(Button)findViewById(R.id.homebutton1);

		// When studentgubun is 1, the filter button is hidden.
		if (Xidstory_main.studentgubun==1) {
			homebutton1.setVisibility(View.GONE);
		}else{
			homebutton1.setVisibility(View.VISIBLE);
		}

		// The chk flags are static and survive from earlier instances, so they are reset to 1 on
		// every create.
		chchk=1;
		ggchk=1;
		ghchk=1;
		michk=1;

		homebutton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SangseFilter.class);
				startActivity(intent);
			}
		});

		// Pending what=0 messages are removed before the reload, so a burst of refresh messages
		// rebuilds the list once instead of queuing repeats.
		refreshhandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				refreshhandler.removeMessages(0);
				listshowindi_stu();
			}
		};

		memobutton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// memochk flips between 0 and 1, and the list is rebuilt for the current gubun.
				// Its rows read this flag, so a rebuild is needed to show the change.
				if(memochk==1){
					memochk=0;
				}else{
					memochk=1;
				}

				// The first visible row is saved so the rebuilt list can scroll back to it.
				listpos =  mylistview.getFirstVisiblePosition() ;

				allchkdis();

				if(gubun.equals("week")||gubun.equals("season_week")){
					listshowweeknew();
				}else if(gubun.equals("indi")||gubun.equals("season_indi")){
					if (Xidstory_main.studentgubun==1) {
						listshowindi_stu();
					}else{
						listshowindi();
					}

				}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
					listshowchkch();
				}else if(gubun.equals("indistu")){
					listshowindi();
				}

			}});

		secheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				listpos =  mylistview.getFirstVisiblePosition() ;
				// Select-all checks every parent row that passes maineditchk, whatever its status.
				// Child rows with status "92", "21", "22", "23" or "24" are never checked by this
				// path.
				if(sangsenew2.secheck.isChecked()){
					for(int i = 0;i<m_ordersmain.size();i++)
					{
						Feed_SangseMain or = m_ordersmain.get(i);
						String hrno=or.gethrno();
						if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1){
							or.setcheck(true);
						}
						ArrayList<Feed_Sangse> orsub = or.getsublist();
						for(int b=0;b<orsub.size();b++)
						{
							Feed_Sangse feed = orsub.get(b);
							String hrno1=feed.gethrno();
							String status=feed.gethstatus();

							if(Xidstory_main.maineditchk(hrno1)==1&&c_complete==1){
								if(status.equals("92")||status.equals("21")||status.equals("22")||status.equals("23")||status.equals("24")){

								}else{
									feed.setcheck(true);
								}
							}

						}
					}
					// The adapter is refreshed and the scroll position restored, and then chkbline
					// updates the controls tied to the selection.
					m_adapter_sangse.notifyDataSetChanged();
					mylistview.setSelection(listpos);
					chkbline();
				}else{
					for(int i = 0;i<m_ordersmain.size();i++)
					{
						Feed_SangseMain or = m_ordersmain.get(i);
						or.setcheck(false);
						ArrayList<Feed_Sangse> orsub = or.getsublist();
						for(int b=0;b<orsub.size();b++)
						{
							Feed_Sangse feed = orsub.get(b);
							feed.setcheck(false);
						}
					}
					m_adapter_sangse.notifyDataSetChanged();
					mylistview.setSelection(listpos);
					chkbline();
				}
			}
		});

		statusbtna.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				int c_pcount=0;
				int c_gcount=0;
				int c_eqhid=0;

				ArrayList<String> clist = new ArrayList<String>();
				String hidtemp="";
				// First pass: only count the selection. Checked rows with status "92" go to
				// c_gcount and clist, and all other checked rows go to c_pcount. Rows failing
				// maineditchk or c_complete are ignored.
				for(int i = 0;i<m_ordersmain.size();i++){
					Feed_SangseMain or = m_ordersmain.get(i);
					ArrayList<Feed_Sangse> orsub = or.getsublist();
					for(int b=0;b<orsub.size();b++)
					{
						Feed_Sangse feed = orsub.get(b);
						String hrno=feed.gethrno();
						if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1&&feed.getcheck()){
							String chstatus=feed.gethstatus();
							if(chstatus.equals("92")){
								c_gcount=c_gcount+1;
								clist.add(hrno);
								// hidtemp takes the hid of the first "92" row. Each later "92" row
								// with a different hid bumps c_eqhid, and any nonzero c_eqhid
								// blocks the single-person edit below.
								if(hidtemp.equals(""))hidtemp=feed.gethid();
								if(!hidtemp.equals(""))if(!hidtemp.equals(feed.gethid()))c_eqhid=c_eqhid+1;
							}else{
								c_pcount=c_pcount+1;
							}
						}
					}
				}

				// "92" rows and other rows cannot be changed in one press. A selection made only
				// of "92" rows goes through sendmchknew92 instead of the batch request.
				if(c_pcount>0&&c_gcount>0){
					toastshow("공결을 함께 수정 할 수 없습니다.");
				}else if(c_pcount==0&&c_gcount>0){

					// That path needs the GongilEdit resource to be exactly "Y" and every "92" row
					// to belong to one hid. Otherwise the user gets a toast and nothing is sent.
					if(getText(R.string.GongilEdit).equals("Y")&&c_eqhid==0){
						// The array is sized to c_gcount, which equals clist.size(), because each
						// "92" row adds to both.
						sendmchknew92((String[])clist.toArray(new String[c_gcount]),hidtemp,"12");
					}else{
						toastshow("2명이상의 공결을 한번에 변경 할 수 없습니다.");
					}
				}else{
					JSONArray json1mchk = new JSONArray();
					JSONArray jsonArray = new JSONArray();
					JSONObject jrow = new JSONObject();

					// An empty list returns before the database is opened. A null m_ordersmain is
					// not caught here, but the counting loop above has already dereferenced it.
					if(m_ordersmain!=null){
						if((m_ordersmain.size()==0)){
							return;
						}
					}

					SQLiteDatabase dbxid=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
					// templist is scratch space. It is dropped and rebuilt on every press, so rows
					// from an earlier press can never leak into this payload.
					dbxid.execSQL("drop table if exists templist");
					dbxid.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");

					dbxid.beginTransaction();
					for(int i = 0;i<m_ordersmain.size();i++){
						Feed_SangseMain or = m_ordersmain.get(i);
						ArrayList<Feed_Sangse> orsub = or.getsublist();
						for(int b=0;b<orsub.size();b++)
						{
							Feed_Sangse feed = orsub.get(b);
							String hrno=feed.gethrno();
							if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1&&feed.getcheck()){
								// The kind code is fixed per button: '12' here, '13' for
								// statusbtnb, '14' for statusbtnc outside the Gongil path, and
								// '11' for statusbtnd. Only rows that pass maineditchk, with
								// c_complete at 1, and are checked are written.
								dbxid.execSQL("insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'12');",
										new Object[]{String.valueOf(feed.gethrno()), String.valueOf(feed.gethid())});
							}
						}//for b
					}//for i
					dbxid.setTransactionSuccessful();
					dbxid.endTransaction();

					// Grouping by sugang_week_info_num yields one outer row per distinct week
					// number, and the inner query then gathers every student under that number.
					// For example, checked rows (A,s1), (A,s2), (B,s3) become two entries: A with
					// s1 and s2, and B with s3.
					Cursor meditc = dbxid.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num", null);
					meditc.moveToFirst();
					for (int i = 0; i < meditc.getCount(); i++) {
						Cursor meditc1 = dbxid.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{meditc.getString(0)});
						meditc1.moveToFirst();
						JSONArray jrow11 = new JSONArray();
						for (int g = 0; g < meditc1.getCount(); g++) {
							try {
								JSONObject jrow1a = new JSONObject();
								jrow1a.put("sugang_student_id", meditc1.getString(1));
								jrow1a.put("sugang_attend_kind", meditc1.getString(2));
								jrow11.put(jrow1a);
							} catch (JSONException e) {}
							meditc1.moveToNext();
						}
						meditc1.close();

						try {
							// A week entry is added only when at least one student row was
							// collected for it. An empty jsonArray therefore means nothing
							// qualified, and the request is skipped.
							if (jrow11.length() > 0){
								JSONObject jjmi1 = new JSONObject();
								jjmi1.put("sugang_week_info_num", meditc.getString(0));
								jjmi1.put("attendKindList", jrow11);
								jsonArray.put(jjmi1);
							}
						} catch (JSONException e) {}

						meditc.moveToNext();
					}
					meditc.close();
					dbxid.close();

					if (jsonArray.length()==0){
						toastshow(getText(R.string.all_message12).toString());
					}else{
						// The scroll position is saved before the request, so the list reload
						// after success can return to it.
						listpos =  mylistview.getFirstVisiblePosition() ;
						String mainst="";
						// Any gubun containing "season_" sends to the season_ variant of the
						// endpoint. For example, "season_week" posts to MainURL +
						// "season_sendmchk4".
						if (gubun.indexOf("season_") != -1) {
							mainst="season_";
						}
						String murl = Xidstory_main.MainURL(getApplicationContext(), "")+mainst+"sendmchk4";
						RequestParams params = new RequestParams();
						JSONObject jjmi = new JSONObject();
						String tempkey = "";
						try {
							// The payload is {"sendmchk4List":[{"sugang_week_info_num",
							// "attendKindList":[{"sugang_student_id","sugang_attend_kind"}]}]}. It
							// is encrypted whole and sent as the single "key" parameter.
							jjmi.put("sendmchk4List",jsonArray);
						} catch (JSONException e) {e.printStackTrace();}
						try {tempkey = shinc.sencrypt(jjmi.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
						params.put("key", tempkey);

						AsyncHttpClient client = new AsyncHttpClient();
						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						// Dialog 1 is the progress dialog. Both callbacks dismiss and remove it,
						// so it cannot stay up after the request ends.
						showDialog(1);
						client.post(murl, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
								toastshow(getText(R.string.all_message1).toString());
								// On a network failure the whole screen closes rather than staying
								// with a list that may be stale.
								finish();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
								String rmsg="";
								if(response != null){
									try {rmsg = shinc.sdecrypt(new String(response));} catch (UnsupportedEncodingException e1) {e1.printStackTrace();}
								}
								// An empty or undecryptable response shows the error toast here.
								// Parsing "" then throws JSONException, which is swallowed, so
								// nothing else happens.
								if (rmsg.equals(""))toastshow(getText(R.string.all_message1).toString());
								try {
									JSONObject jObject = new JSONObject(rmsg);
									JSONObject jObject2 = jObject.getJSONObject("xidedu");
									String isresult = jObject2.getString("xmsg");
									if(isresult.toString().equals("NoLogin")){
										// The NoLogin toast goes through the shared logouttime
										// stamp, so it appears at most once per 10000 ms across
										// screens that use it.
										if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
											Xidstory_main.logouttime = System.currentTimeMillis();
											toastshow(getText(R.string.all_message4).toString());
										}
									}
									if(isresult.toString().equals("Ok")){

										// On "Ok" the selection is cleared and the list is rebuilt
										// for the current gubun. The editchk flag of the screen
										// matching that gubun is also set.
										allchkdis();
										if(gubun.equals("week")||gubun.equals("season_week")){
											listshowweeknew();
											sub22.editchk = 1;
										}else if(gubun.equals("indi")||gubun.equals("season_indi")){
											if (Xidstory_main.studentgubun==1) {
												listshowindi_stu();
											}else{
												listshowindi();
												sub32.editchk = 1;
											}

										}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
											listshowchkch();
											sub12.editchk = 1;
										}else if(gubun.equals("indistu")){
											listshowindi();
										}

										// sub12.editchk is set on every "Ok", whatever the gubun.
										sub12.editchk = 1;
									}else{
										toastshow(getText(R.string.all_message1).toString());
									}
								} catch (JSONException e) {}
							}
						});
					}
				}
			}
		});

		statusbtnb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				int c_pcount=0;
				int c_gcount=0;
				int c_eqhid=0;

				ArrayList<String> clist = new ArrayList<String>();
				String hidtemp="";
				for(int i = 0;i<m_ordersmain.size();i++){
					Feed_SangseMain or = m_ordersmain.get(i);
					ArrayList<Feed_Sangse> orsub = or.getsublist();
					for(int b=0;b<orsub.size();b++)
					{
						Feed_Sangse feed = orsub.get(b);
						String hrno=feed.gethrno();
						if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1&&feed.getcheck()){

							String chstatus=feed.gethstatus();
							if(chstatus.equals("92")){
								c_gcount=c_gcount+1;
								clist.add(hrno);
								if(hidtemp.equals(""))hidtemp=feed.gethid();
								if(!hidtemp.equals(""))if(!hidtemp.equals(feed.gethid()))c_eqhid=c_eqhid+1;
							}else{
								c_pcount=c_pcount+1;
							}
						}
					}
				}

				if(c_pcount>0&&c_gcount>0){
					toastshow("공결을 함께 수정 할 수 없습니다.");
				}else if(c_pcount==0&&c_gcount>0){

					if(getText(R.string.GongilEdit).equals("Y")&&c_eqhid==0){
						sendmchknew92((String[])clist.toArray(new String[c_gcount]),hidtemp,"13");
					}else{
						toastshow("2명이상의 공결을 한번에 변경 할 수 없습니다.");
					}
				}else{

					JSONArray json1mchk = new JSONArray();
					JSONArray jsonArray = new JSONArray();
					JSONObject jrow = new JSONObject();

					if(m_ordersmain!=null){
						if((m_ordersmain.size()==0)){
							return;
						}
					}

					SQLiteDatabase dbxid=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
					dbxid.execSQL("drop table if exists templist");
					dbxid.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");

					dbxid.beginTransaction();
					for(int i = 0;i<m_ordersmain.size();i++){
						Feed_SangseMain or = m_ordersmain.get(i);
						ArrayList<Feed_Sangse> orsub = or.getsublist();
						for(int b=0;b<orsub.size();b++)
						{
							Feed_Sangse feed = orsub.get(b);
							String hrno=feed.gethrno();
							if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1&&feed.getcheck()){
								dbxid.execSQL("insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'13');",
										new Object[]{String.valueOf(feed.gethrno()), String.valueOf(feed.gethid())});
							}
						}//for b
					}//for i
					dbxid.setTransactionSuccessful();
					dbxid.endTransaction();

					Cursor meditc = dbxid.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num", null);
					meditc.moveToFirst();
					for (int i = 0; i < meditc.getCount(); i++) {
						Cursor meditc1 = dbxid.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{meditc.getString(0)});
						meditc1.moveToFirst();
						JSONArray jrow11 = new JSONArray();
						for (int g = 0; g < meditc1.getCount(); g++) {
							try {
								JSONObject jrow1a = new JSONObject();
								jrow1a.put("sugang_student_id", meditc1.getString(1));
								jrow1a.put("sugang_attend_kind", meditc1.getString(2));
								jrow11.put(jrow1a);
							} catch (JSONException e) {}
							meditc1.moveToNext();
						}
						meditc1.close();

						try {
							if (jrow11.length() > 0){
								JSONObject jjmi1 = new JSONObject();
								jjmi1.put("sugang_week_info_num", meditc.getString(0));
								jjmi1.put("attendKindList", jrow11);
								jsonArray.put(jjmi1);
							}
						} catch (JSONException e) {}

						meditc.moveToNext();
					}
					meditc.close();
					dbxid.close();

					if (jsonArray.length()==0){
						toastshow(getText(R.string.all_message12).toString());
					}else{
						listpos =  mylistview.getFirstVisiblePosition() ;
						String mainst="";
						if (gubun.indexOf("season_") != -1) {
							mainst="season_";
						}
						String murl = Xidstory_main.MainURL(getApplicationContext(), "")+mainst+"sendmchk4";
						RequestParams params = new RequestParams();
						JSONObject jjmi = new JSONObject();
						String tempkey = "";
						try {
							jjmi.put("sendmchk4List",jsonArray);
						} catch (JSONException e) {e.printStackTrace();}
						try {tempkey = shinc.sencrypt(jjmi.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
						params.put("key", tempkey);

						AsyncHttpClient client = new AsyncHttpClient();
						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						showDialog(1);
						client.post(murl, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
								toastshow(getText(R.string.all_message1).toString());
								finish();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
								String rmsg="";
								if(response != null){
									try {rmsg = shinc.sdecrypt(new String(response));} catch (UnsupportedEncodingException e1) {e1.printStackTrace();}
								}
								if (rmsg.equals(""))toastshow(getText(R.string.all_message1).toString());
								try {
									JSONObject jObject = new JSONObject(rmsg);
									JSONObject jObject2 = jObject.getJSONObject("xidedu");
									String isresult = jObject2.getString("xmsg");
									if(isresult.toString().equals("NoLogin")){
										if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
											Xidstory_main.logouttime = System.currentTimeMillis();
											toastshow(getText(R.string.all_message4).toString());
										}
									}
									if(isresult.toString().equals("Ok")){


										allchkdis();

										if(gubun.equals("week")||gubun.equals("season_week")){
											listshowweeknew();
											sub22.editchk = 1;
										}else if(gubun.equals("indi")||gubun.equals("season_indi")){
											if (Xidstory_main.studentgubun==1) {
												listshowindi_stu();
											}else{
												listshowindi();
												sub32.editchk = 1;
											}

										}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
											listshowchkch();
											sub12.editchk = 1;
										}else if(gubun.equals("indistu")){
											listshowindi();
										}

										sub12.editchk = 1;
									}else{
										toastshow(getText(R.string.all_message1).toString());
									}
								} catch (JSONException e) {}
							}
						});
					}
				}
			}
		});

		statusbtnc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// When the Gongil resource is "Y", this button does not post a batch. It opens the
				// gongil screen for one person instead.
				if(getText(R.string.Gongil).equals("Y")){


					int c_gcount=0;
					int c_eqhid=0;
					int c_scount=0;
					String s_hid="";
					String s_hname="";
					ArrayList<String> clist = new ArrayList<String>();
					for(int i = 0;i<m_ordersmain.size();i++){
						Feed_SangseMain or = m_ordersmain.get(i);
						ArrayList<Feed_Sangse> orsub = or.getsublist();
						for(int b=0;b<orsub.size();b++)
						{
							Feed_Sangse feed = orsub.get(b);
							// This path looks only at getcheck(), with no maineditchk or
							// c_complete filter. Any checked "92" row blocks the whole action.
							if(feed.getcheck()){
								String chstatus=feed.gethstatus();
								if(chstatus.equals("92")) c_gcount=c_gcount+1;//공결
								// s_hid and s_hname come from the first checked row. Rows with the
								// same hid go into clist, and rows with a different hid bump
								// c_eqhid.
								if(s_hid.equals("")) {s_hid=feed.gethid();s_hname=feed.gethname();}
								if(s_hid.equals("")||s_hid.equals(feed.gethid())){
									clist.add(feed.gethrno());
									c_scount=c_scount+1;
								}else{
									c_eqhid=c_eqhid+1;
								}
							}
						}
					}
					if(c_gcount>0){
						toastshow("공결처리 할 수 없습니다.");
					}else{
						// gongil receives uid, uname and rnolist only when every checked row
						// shares one hid. The selection is cleared right after the screen is
						// launched.
						if (c_eqhid==0){
							Intent intent = new Intent(getApplicationContext(),gongil.class);
							intent.putExtra("uid",s_hid);
							intent.putExtra("uname",s_hname);
							intent.putExtra("rnolist",(String[])clist.toArray(new String[c_scount]));

							startActivity(intent);

							allchkdis();
						}else{
							toastshow("2명이상을 한번에 공결처리 할 수 없습니다.");
						}
					}
				}else{

					// With Gongil not "Y", this is the same batch request as the other buttons,
					// with kind '14'.
					JSONArray json1mchk = new JSONArray();
					JSONArray jsonArray = new JSONArray();
					JSONObject jrow = new JSONObject();

					if(m_ordersmain!=null){
						if((m_ordersmain.size()==0)){
							return;
						}
					}

					SQLiteDatabase dbxid=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
					dbxid.execSQL("drop table if exists templist");
					dbxid.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");

					dbxid.beginTransaction();
					for(int i = 0;i<m_ordersmain.size();i++){
						Feed_SangseMain or = m_ordersmain.get(i);
						ArrayList<Feed_Sangse> orsub = or.getsublist();
						for(int b=0;b<orsub.size();b++)
						{
							Feed_Sangse feed = orsub.get(b);
							String hrno=feed.gethrno();
							if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1&&feed.getcheck()){
								dbxid.execSQL("insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'14');",
										new Object[]{String.valueOf(feed.gethrno()), String.valueOf(feed.gethid())});
							}
						}//for b
					}//for i
					dbxid.setTransactionSuccessful();
					dbxid.endTransaction();

					Cursor meditc = dbxid.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num", null);
					meditc.moveToFirst();
					for (int i = 0; i < meditc.getCount(); i++) {
						Cursor meditc1 = dbxid.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{meditc.getString(0)});
						meditc1.moveToFirst();
						JSONArray jrow11 = new JSONArray();
						for (int g = 0; g < meditc1.getCount(); g++) {
							try {
								JSONObject jrow1a = new JSONObject();
								jrow1a.put("sugang_student_id", meditc1.getString(1));
								jrow1a.put("sugang_attend_kind", meditc1.getString(2));
								jrow11.put(jrow1a);
							} catch (JSONException e) {}
							meditc1.moveToNext();
						}
						meditc1.close();

						try {
							if (jrow11.length() > 0){
								JSONObject jjmi1 = new JSONObject();
								jjmi1.put("sugang_week_info_num", meditc.getString(0));
								jjmi1.put("attendKindList", jrow11);
								jsonArray.put(jjmi1);
							}
						} catch (JSONException e) {}

						meditc.moveToNext();
					}
					meditc.close();
					dbxid.close();

					if (jsonArray.length()==0){
						toastshow(getText(R.string.all_message12).toString());
					}else{
						listpos =  mylistview.getFirstVisiblePosition() ;
						String mainst="";
						if (gubun.indexOf("season_") != -1) {
							mainst="season_";
						}
						String murl = Xidstory_main.MainURL(getApplicationContext(), "")+mainst+"sendmchk4";
						RequestParams params = new RequestParams();
						JSONObject jjmi = new JSONObject();
						String tempkey = "";
						try {
							jjmi.put("sendmchk4List",jsonArray);
						} catch (JSONException e) {e.printStackTrace();}
						try {tempkey = shinc.sencrypt(jjmi.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
						params.put("key", tempkey);

						AsyncHttpClient client = new AsyncHttpClient();
						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						showDialog(1);
						client.post(murl, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
								toastshow(getText(R.string.all_message1).toString());
								finish();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
								String rmsg="";
								if(response != null){
									try {rmsg = shinc.sdecrypt(new String(response));} catch (UnsupportedEncodingException e1) {e1.printStackTrace();}
								}
								if (rmsg.equals(""))toastshow(getText(R.string.all_message1).toString());
								try {
									JSONObject jObject = new JSONObject(rmsg);
									JSONObject jObject2 = jObject.getJSONObject("xidedu");
									String isresult = jObject2.getString("xmsg");
									if(isresult.toString().equals("NoLogin")){
										if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
											Xidstory_main.logouttime = System.currentTimeMillis();
											toastshow(getText(R.string.all_message4).toString());
										}
									}
									if(isresult.toString().equals("Ok")){

										allchkdis();

										if(gubun.equals("week")||gubun.equals("season_week")){
											listshowweeknew();
											sub22.editchk = 1;
										}else if(gubun.equals("indi")||gubun.equals("season_indi")){
											if (Xidstory_main.studentgubun==1) {
												listshowindi_stu();
											}else{
												listshowindi();
												sub32.editchk = 1;
											}

										}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
											listshowchkch();
											sub12.editchk = 1;
										}else if(gubun.equals("indistu")){
											listshowindi();
										}

										sub12.editchk = 1;
									}else{
										toastshow(getText(R.string.all_message1).toString());
									}
								} catch (JSONException e) {}
							}
						});
					}
				}
			}
		});

		statusbtnd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				int c_pcount=0;
				int c_gcount=0;
				int c_eqhid=0;

				ArrayList<String> clist = new ArrayList<String>();
				String hidtemp="";
				for(int i = 0;i<m_ordersmain.size();i++){
					Feed_SangseMain or = m_ordersmain.get(i);
					ArrayList<Feed_Sangse> orsub = or.getsublist();
					for(int b=0;b<orsub.size();b++)
					{
						Feed_Sangse feed = orsub.get(b);
						String hrno=feed.gethrno();
						if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1&&feed.getcheck()){
							String chstatus=feed.gethstatus();
							if(chstatus.equals("92")){
								c_gcount=c_gcount+1;
								clist.add(hrno);
								if(hidtemp.equals(""))hidtemp=feed.gethid();
								if(!hidtemp.equals(""))if(!hidtemp.equals(feed.gethid()))c_eqhid=c_eqhid+1;
							}else{
								c_pcount=c_pcount+1;
							}
						}
					}
				}

				if(c_pcount>0&&c_gcount>0){
					toastshow("공결을 함께 수정 할 수 없습니다.");
				}else if(c_pcount==0&&c_gcount>0){

					if(getText(R.string.GongilEdit).equals("Y")&&c_eqhid==0){
						sendmchknew92((String[])clist.toArray(new String[c_gcount]),hidtemp,"11");
					}else{
						toastshow("2명이상의 공결을 한번에 변경 할 수 없습니다.");
					}
				}else{
					JSONArray json1mchk = new JSONArray();
					JSONArray jsonArray = new JSONArray();
					JSONObject jrow = new JSONObject();

					if(m_ordersmain!=null){
						if((m_ordersmain.size()==0)){
							return;
						}
					}

					SQLiteDatabase dbxid=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
					dbxid.execSQL("drop table if exists templist");
					dbxid.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");

					dbxid.beginTransaction();
					for(int i = 0;i<m_ordersmain.size();i++){
						Feed_SangseMain or = m_ordersmain.get(i);
						ArrayList<Feed_Sangse> orsub = or.getsublist();
						for(int b=0;b<orsub.size();b++)
						{
							Feed_Sangse feed = orsub.get(b);
							String hrno=feed.gethrno();
							if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1&&feed.getcheck()){
								dbxid.execSQL("insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'11');",
										new Object[]{String.valueOf(feed.gethrno()), String.valueOf(feed.gethid())});
							}
						}//for b
					}//for i
					dbxid.setTransactionSuccessful();
					dbxid.endTransaction();

					Cursor meditc = dbxid.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num", null);
					meditc.moveToFirst();
					for (int i = 0; i < meditc.getCount(); i++) {
						Cursor meditc1 = dbxid.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{meditc.getString(0)});
						meditc1.moveToFirst();
						JSONArray jrow11 = new JSONArray();
						for (int g = 0; g < meditc1.getCount(); g++) {
							try {
								JSONObject jrow1a = new JSONObject();
								jrow1a.put("sugang_student_id", meditc1.getString(1));
								jrow1a.put("sugang_attend_kind", meditc1.getString(2));
								jrow11.put(jrow1a);
							} catch (JSONException e) {}
							meditc1.moveToNext();
						}
						meditc1.close();

						try {
							if (jrow11.length() > 0){
								JSONObject jjmi1 = new JSONObject();
								jjmi1.put("sugang_week_info_num", meditc.getString(0));
								jjmi1.put("attendKindList", jrow11);
								jsonArray.put(jjmi1);
							}
						} catch (JSONException e) {}

						meditc.moveToNext();
					}
					meditc.close();
					dbxid.close();

					if (jsonArray.length()==0){
						toastshow(getText(R.string.all_message12).toString());
					}else{
						listpos =  mylistview.getFirstVisiblePosition() ;
						String mainst="";
						if (gubun.indexOf("season_") != -1) {
							mainst="season_";
						}
						String murl = Xidstory_main.MainURL(getApplicationContext(), "")+mainst+"sendmchk4";
						RequestParams params = new RequestParams();
						JSONObject jjmi = new JSONObject();
						String tempkey = "";
						try {
							jjmi.put("sendmchk4List",jsonArray);
						} catch (JSONException e) {e.printStackTrace();}
						try {tempkey = shinc.sencrypt(jjmi.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
						params.put("key", tempkey);

						AsyncHttpClient client = new AsyncHttpClient();
						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						showDialog(1);
						client.post(murl, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
								toastshow(getText(R.string.all_message1).toString());
								finish();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
								String rmsg="";
								if(response != null){
									try {rmsg = shinc.sdecrypt(new String(response));} catch (UnsupportedEncodingException e1) {e1.printStackTrace();}
								}
								if (rmsg.equals(""))toastshow(getText(R.string.all_message1).toString());
								try {
									JSONObject jObject = new JSONObject(rmsg);
									JSONObject jObject2 = jObject.getJSONObject("xidedu");
									String isresult = jObject2.getString("xmsg");
									if(isresult.toString().equals("NoLogin")){
										if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
											Xidstory_main.logouttime = System.currentTimeMillis();
											toastshow(getText(R.string.all_message4).toString());
										}
									}
									if(isresult.toString().equals("Ok")){

										allchkdis();

										if(gubun.equals("week")||gubun.equals("season_week")){
											listshowweeknew();
											sub22.editchk = 1;
										}else if(gubun.equals("indi")||gubun.equals("season_indi")){
											if (Xidstory_main.studentgubun==1) {
												listshowindi_stu();
											}else{
												listshowindi();
												sub32.editchk = 1;
											}

										}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
											listshowchkch();
											sub12.editchk = 1;
										}else if(gubun.equals("indistu")){
											listshowindi();
										}

										sub12.editchk = 1;
									}else{
										toastshow(getText(R.string.all_message1).toString());
									}
								} catch (JSONException e) {}
							}
						});
					}
				}
			}
		});

		mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView listview, View view, int groupPosition, long id) {

				boolean rst=false;
				// A group row whose editchk is "1" is reset to "0". The click is consumed by
				// returning true, so the group does not expand or collapse on that tap.
				Feed_SangseMain or = m_ordersmain.get(groupPosition);
				String eckchk=or.geteditchk();
				if(eckchk.equals("1")){
					or.seteditchk("0");
					m_adapter_sangse.notifyDataSetChanged();
					rst=true;
				}else{
					rst=false;
				}
				return rst;
			}
		});

		mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView listview, View v, int groupPosition, int childPosition, long id) {

				boolean rst=false;
				// Same rule for child rows: an editchk of "1" is reset to "0" and the click is
				// consumed. Any other value lets the list handle the click normally.
				Feed_SangseMain or = m_ordersmain.get(groupPosition);
				ArrayList<Feed_Sangse> orsub = or.getsublist();
				Feed_Sangse feed = orsub.get(childPosition);
				String editchk=feed.geteditchk();
				if(editchk.equals("1")){
					feed.seteditchk("0");
					m_adapter_sangse.notifyDataSetChanged();
					rst=true;
				}else{
					rst=false;
				}
				return rst;
			}
		});

		memoline.setVisibility(View.GONE);

		listpos=0;
		reloadchk=0;

		// shinc must exist before any request or response handler runs, since all of them encrypt
		// or decrypt through it. Those handlers only fire after onCreate returns.
		shinc  = new kisa();

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}});

		memobutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(sangsenew2.this);
				alert.setTitle("메모");
				alert.setMessage(getText(R.string.chmsg_str2).toString());
				final EditText input = new EditText(sangsenew2.this);
				input.setText(memotext.getText().toString());
				alert.setView(input);
				alert.setNeutralButton("확인",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						final String svalue = input.getText().toString();
						String murl = Xidstory_main.MainURL(getApplicationContext(),"")+"etc_professor_write_sugang_student_info";

						RequestParams params = new RequestParams();
						JSONArray json1b = new JSONArray();
						// Every entry of psinlist goes into sugang_info_numList, and only
						// sugangstudentid goes into dridList. The memo is applied to that one
						// student across all listed numbers.
						for (int s1=0;s1<psinlist.length;s1++){
							json1b.put(psinlist[s1]);
						}
						JSONArray json2b = new JSONArray();
						json2b.put(sugangstudentid);

						String tempkey = "";

						JSONObject jjmi = new JSONObject();
						try {
							jjmi.put("sugang_info_numList",json1b);
							jjmi.put("dridList",json2b);

							try
							{
								// The memo text is URL-encoded as UTF-8 before it is placed in the
								// JSON and encrypted. The receiving side must decode it.
								jjmi.put("dsayu",URLEncoder.encode(svalue, "utf-8"));
							} catch (UnsupportedEncodingException e)	{e.printStackTrace();}
						} catch (JSONException e) {e.printStackTrace();}

						try {tempkey = shinc.sencrypt(jjmi.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
						params.put("key", tempkey);

						AsyncHttpClient client = new AsyncHttpClient();
						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						// This request shows no progress dialog, and a failure is silent. memotext
						// changes only after an "Ok" reply.
						client.post(murl, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								String rmsg = "";
								if (response != null) {
									try {
										rmsg = shinc.sdecrypt(new String(response));
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
								}
								if (rmsg.equals(""))toastshow(getText(R.string.all_message1).toString());
								try {
									JSONObject jObject = new JSONObject(rmsg);
									JSONObject jObject2 = jObject.getJSONObject("xidedu");
									String isresult = jObject2.getString("xmsg");

									if (isresult.equals("Ok")) {
										// The text shown is the raw typed value, not the encoded
										// one. sub32.editchk is also set.
										memotext.setText(svalue);
										sub32.editchk = 1;
									}
								} catch (JSONException e) {}
							}
						});
					}});
				alert.setNegativeButton("취소",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
					}});
				alert.show();

			}
		});

		homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The view mode toggles between "text" and "image". The button label always names
				// the other mode, the one the next tap switches to.
				if(Xidstory_main.viewgubun.equals("text")){
					Xidstory_main.viewgubun="image";
					homebutton.setText("Text");
					SQLiteDatabase dbxid=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
					// The table is created if missing, and the 'view' row is updated when it
					// exists or inserted otherwise. This keeps at most one 'view' row written
					// through this path.
					dbxid.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor cursor = dbxid.rawQuery("select * from xidoption where optname='view'", null);
					cursor.moveToFirst();
					if (cursor.getCount()>0){
						dbxid.execSQL("update xidoption set optvalue='image' where optname='view';");
					}else{
						dbxid.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
					}
					cursor.close();
					dbxid.close();
				}else{
					Xidstory_main.viewgubun="text";
					homebutton.setText("Image");
					SQLiteDatabase dbxid=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
					dbxid.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor cursor = dbxid.rawQuery("select * from xidoption where optname='view'", null);
					cursor.moveToFirst();
					if (cursor.getCount()>0){
						dbxid.execSQL("update xidoption set optvalue='text' where optname='view';");
					}else{
						dbxid.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
					}
					cursor.close();
					dbxid.close();
				}

				if(gubun.equals("week")||gubun.equals("season_week")){
					listshowweeknew();
				}else if(gubun.equals("indi")||gubun.equals("season_indi")){

					// In indi mode only the portrait is shown or hidden, and the list is not
					// rebuilt. The image URL is the imageurl resource plus uid plus ".jpg".
					if (Xidstory_main.viewgubun.equals("image")){
						indiimageline.setVisibility(View.VISIBLE);
						indiimage.setVisibility(View.VISIBLE);
						// A failed image download is ignored, and the image line simply stays
						// visible.
						try {
							String imgurl = getResources().getString(R.string.imageurl)+ sangsenew2.uid +".jpg";
							imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
							imageDownloader.download(imgurl, indiimage);
						} catch (Exception e1) {}
					}else{
						indiimage.setVisibility(View.GONE);
						indiimageline.setVisibility(View.GONE);
					}


				}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
					listshowchkch();
				}else if(gubun.equals("indistu")){
					listshowindi();
				}


			}
		});

		// imageLoader is static and public. It is replaced on each create with one bound to the
		// application context, not to this activity.
		imageLoader = new ImageLoader(getApplicationContext());

	}
}
