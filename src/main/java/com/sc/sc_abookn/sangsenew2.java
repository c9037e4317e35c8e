/*
 * Shows a class's attendance records in a two-level ExpandableListView and lets staff change
 * statuses one session at a time or in bulk. The gubun extra read in onResume picks a loader:
 * listshowweeknew, listshowindi, listshowindi_stu, listshowchkch or listshowindi_stu_profess. Each
 * loader fills the indisanglist table of the xid_menu SQLite database, then rebuilds the static
 * m_ordersmain tree that MyExpandableListAdapter reads. Status and memo changes are POSTed with a
 * JSON body passed through shinc.sencrypt as the key parameter; replies are passed through
 * shinc.sdecrypt and must carry xidedu.xmsg equal to Ok. After a successful change the same gubun
 * switch reruns the loader, or patches the changed rows in place.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists attendance rows grouped under parent rows and lets the user change the status
 * of checked rows in bulk.
 * Most state is held in static fields, so it is shared by every instance of this screen and
 * survives after the activity closes.
 */
@SuppressWarnings("unused")
public class sangsenew2 extends Activity implements View.OnTouchListener{

   /**
    * Built by onCreateDialog for DEFAULT_PROGRESS_BAR. Each response handler checks that it is
    * non-null and showing before dismissing it, because the list loaders never call showDialog and
    * may finish while no dialog exists.
    */
   ProgressDialog dlgProgress;
	/**
	 * Assigned in onCreate, which runs before onResume starts any loader. Every request body goes
	 * through its sencrypt and every reply through its sdecrypt, so no request may be sent before
	 * it is set.
	 */
	kisa shinc;
	public static ImageLoader imageLoader; 
	/**
	 * Replaced by a fresh adapter on each onResume that finds intent extras. Loaders attach it
	 * with setAdapter only after m_ordersmain has been rebuilt, so the adapter never reads a
	 * half-built list.
	 */
	static MyExpandableListAdapter m_adapter_sangse=null;
	/**
	 * One static downloader is shared by the header photo and every image-mode group row. Each
	 * caller sets Mode.CORRECT on it just before calling download.
	 */
	private static final ImageDownloader imageDownloader = new ImageDownloader();
	static String[] placelist;
	/**
	 * Class codes from the sclass extra. Every loader sends all of them, and listshowweeknew and
	 * listshowchkch expect the reply's rollbooksang object to hold one array per code.
	 */
	static String[] sclasslist;
	/**
	 * Passed to chk_complete in onResume to work out c_complete for this class.
	 */
	static String classid;
	static String classname;
	/**
	 * 1 while editing is allowed for the class and 0 when roll_book_subject marks it with sedit 1.
	 * It is checked together with Xidstory_main.maineditchk before a row can be ticked or sent.
	 */
	int c_complete=1;
	static int chkitem;
	static LinearLayout indiline;
	/**
	 * 0 selects the normal row layouts and 1 selects the memo layouts, which have a cmemobtn.
	 * memobutton2 toggles it. The adapter reads it only when it inflates a new view, so the toggle
	 * is followed by a full reload.
	 */
	public int memochk=0;
	static Button memobutton,homebutton;
	static Button homebutton1;
	static Button statusbtna,statusbtnb,statusbtnc,statusbtnd;
	static Button backbutton;
	static String[] srno;
	static String[] stimelist;
	static String uid,uname;
	static ExpandableListView mylistview;
	/**
	 * Kind filters for listshowweeknew and listshowindi: a row is kept only when the flag for its
	 * kind group is 1. onCreate resets all four to 1, so every listed kind shows. reloadchk
	 * becomes 1 after the first load has expanded the groups.
	 */
	static int chchk=1,michk=1,ggchk=1,reloadchk=0,ghchk=1;
	/**
	 * First visible list position. It is saved before a reload or status change and restored with
	 * setSelection afterwards, so the user keeps their place in the list.
	 */
	static int listpos = 0;
	static CheckBox secheck; 
	/**
	 * View mode from the intent extra. week, indi and chkch, each with a season_ variant, plus
	 * indistu and indi_profess, pick the loader, the server path and the season_ prefix.
	 */
	static String gubun;
	static TextView maintext1,maintext2,maintext3,maintext4;
	static TextView memotext,inditext;
	static LinearLayout memoline,indiimageline,allline;
	static ImageView indiimage;
	/**
	 * Group rows of the list, each owning its list of child Feed_Sangse rows. Every loader
	 * replaces the list with a new one, and all adapter methods index into it directly by
	 * position.
	 */
	static ArrayList<Feed_Sangse> m_orders,m_ordersc;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	/**
	 * One-shot search term. listshowweeknew jumps to the first matching student after a load and
	 * then clears it, so the next reload keeps listpos instead.
	 */
	static String searchtext="";
	static Button memobutton2;
	/**
	 * Distinct sugang_info_num values that listshowweeknew collects for students who have a
	 * per-student memo. The group memo dialog sends them as sugang_info_numList.
	 */
	static ArrayList<String> sinList = new ArrayList<String>();  
	
	/**
	 * Filled by getclasstime2, indexed as [class index][sugang_order - 1].
	 */
	static String[][] rnolist=null;
	static String[][] rdatelist=null;
	static String[][] rstimelist=null;
	static String[][] retimelist=null;
	/**
	 * Set from the sinlist extra only in indi and season_indi modes. memobutton sends it as
	 * sugang_info_numList, so that dialog needs one of those modes.
	 */
	static String[] psinlist=null;
	static String psmemo="";
	/**
	 * Header text that each loader sets first. After a load or a single-row status change, the
	 * suchkstr summary is appended below it.
	 */
	static String defaulttext="";
	static String roomno; 
	/**
	 * listshowindi and listshowindi_stu overwrite both values for every row they parse. After a
	 * load they hold the last row read, and memobutton sends sugangstudentid as dridList.
	 */
	static String suganginfonum="";
	static String sugangstudentid="";
	/**
	 * 0 lets listshowindi_stu queue its next 15 second refresh; onDestroy sets it to 1 to stop the
	 * cycle. Because the field is static, onCreate resets it to 0 for a new screen.
	 */
	static int refreshchk=0;
	/**
	 * Main-looper handler whose message 0 triggers listshowindi_stu. That method posts message 0
	 * again after each successful load, which forms the refresh loop.
	 */
	Handler refreshhandler;
	static TextView sutext;
	// shared toast, reused so repeated messages replace each other
	static Toast t=null;
	/**
	 * Dialog id passed to showDialog and removeDialog; onCreateDialog builds the spinner for this
	 * id.
	 */
	final int DEFAULT_PROGRESS_BAR=1;


	/**
	 * Shows t1 through the one shared Toast. The first call creates it with this activity as
	 * context; later calls only replace its text and show it again, so a burst of messages
	 * displays the latest text instead of queueing separate toasts.
	 */
	public void toastshow(String t1)
	{
		if(t==null)
		{
			t=Toast.makeText(this, t1, Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(t1);
		}
		t.show();
	}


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
		// For this one package name the select-all box is hidden; listshowindi repeats the same
		// check when it runs.
		if (getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
			secheck.setVisibility(View.GONE);
		}
		statusbtna=(Button)findViewById(R.id.statusbtna);
		statusbtnb=(Button)findViewById(R.id.statusbtnb);
		statusbtnc=(Button)findViewById(R.id.statusbtnc);
		statusbtnd=(Button)findViewById(R.id.statusbtnd);

		// allline is the bulk-edit bar holding the four status buttons. It starts hidden, and
		// chkbline shows it only while at least one child row is ticked.
		allline=(LinearLayout)findViewById(R.id.meditline);
		allline.setVisibility(View.GONE);

		indiline=(LinearLayout)findViewById(R.id.indiline);
		indiline.setVisibility(View.GONE);
		indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
		indiimageline.setVisibility(View.GONE);

		inditext=(TextView)findViewById(R.id.inditext);
		indiimage=(ImageView)findViewById(R.id.indiimage);

		homebutton1=(Button)findViewById(R.id.homebutton1);

		// A studentgubun of 1 hides the filter button. The same value also switches indi modes to
		// listshowindi_stu, forces text view in onResume and disables the row status buttons.
		if (Xidstory_main.studentgubun==1) {
			homebutton1.setVisibility(View.GONE);
		}else{
			homebutton1.setVisibility(View.VISIBLE);
		}

		// The kind filters and refreshchk are static and would otherwise carry over from an
		// earlier instance, so each new screen starts with every kind shown and auto-refresh
		// allowed.
		chchk=1;
		ggchk=1;
		ghchk=1;
		michk=1;
		refreshchk=0;

		homebutton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SangseFilter.class);
				startActivity(intent);
			}
		});

		// listshowindi_stu posts message 0 with a 15 second delay after every successful load.
		// Removing any pending 0 first keeps at most one refresh queued, so the screen reloads
		// about every 15 seconds until onDestroy sets refreshchk.
		refreshhandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				refreshhandler.removeMessages(0);
				listshowindi_stu();
			}
		};

		// Flips memochk, clears all ticks and reruns the loader, so every row is re-inflated with
		// the memo or normal layout; the adapter picks the layout only when it inflates a view.
		memobutton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if(memochk==1){
					memochk=0;
				}else{
					memochk=1;
				}

				// The scroll position is saved before the reload so that allchkdis and the loader
				// can restore it.
				listpos =  mylistview.getFirstVisiblePosition() ;

				allchkdis();

				// Same dispatch as in onResume, except indi_profess has no branch here, so in that
				// mode the toggle only clears the ticks.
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

		// Select-all. Ticking marks every group that passes maineditchk and c_complete, and every
		// editable child except statuses 92 and 21 to 24. Unticking clears every group and child
		// with no conditions. Both paths refresh the adapter, restore the scroll position and
		// update the bulk bar.
		secheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				listpos =  mylistview.getFirstVisiblePosition() ;
				if(sangsenew2.secheck.isChecked()){
					for(int i = 0;i<m_ordersmain.size();i++)
					{
						Feed_SangseMain or = m_ordersmain.get(i);
						String hrno=or.gethrno();
						// The group's own hrno is its first row's sugang_week_info_num. The edit
						// check uses it only to decide the group box; each child is tested again
						// with its own hrno.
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
								// Rows in these statuses stay unticked; getChildView hides their
								// boxes too (21 to 24 always, 92 unless GongilEdit is Y).
								if(status.equals("92")||status.equals("21")||status.equals("22")||status.equals("23")||status.equals("24")){

								}else{
									feed.setcheck(true);
								}
							}

						}
					}
					// notifyDataSetChanged rebinds the visible boxes from the model flags;
					// setSelection puts back the position saved at the start of the click.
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

		// Bulk change of every ticked editable child to status 12. A first pass splits the
		// selection into rows now in status 92 and all others. Mixing both kinds is refused with a
		// toast. A 92-only selection of one student goes to sendmchknew92 when GongilEdit is Y.
		// Any other selection is grouped through templist and sent to sendmchk4.
		statusbtna.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// c_pcount counts ticked non-92 rows, c_gcount counts ticked 92 rows, and c_eqhid
				// counts 92 rows whose student id differs from hidtemp, the first 92 student seen.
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
								// Example: ticked 92 rows for students A, A, B set hidtemp to A
								// and c_eqhid to 1, so the change is refused because more than one
								// student is involved.
								if(hidtemp.equals(""))hidtemp=feed.gethid();
								if(!hidtemp.equals(""))if(!hidtemp.equals(feed.gethid()))c_eqhid=c_eqhid+1;
							}else{
								c_pcount=c_pcount+1;
							}
						}
					}
				}

				// Rows in status 92 and other rows cannot be changed in one request, so this case
				// stops with a toast and sends nothing.
				if(c_pcount>0&&c_gcount>0){
					toastshow("공결을 함께 수정 할 수 없습니다.");
				}else if(c_pcount==0&&c_gcount>0){

					if(getText(R.string.GongilEdit).equals("Y")&&c_eqhid==0){
						// Only the 92 rows' record numbers are sent, with hidtemp as the one
						// student. The array is sized by c_gcount, which always equals clist's
						// size.
						sendmchknew92(clist.toArray(new String[c_gcount]),hidtemp,"12");
					}else{
						toastshow("2명이상의 공결을 한번에 변경 할 수 없습니다.");
					}
				}else{
					// Reached when no ticked row is in status 92, including when nothing is
					// ticked. An empty selection ends with the all_message12 toast below, because
					// jsonArray stays empty.
					JSONArray json1mchk = new JSONArray();
					JSONArray jsonArray = new JSONArray();
					JSONObject jrow = new JSONObject();

					// With no groups loaded the press does nothing and shows no message.
					if(m_ordersmain!=null){
						if((m_ordersmain.size()==0)){
							return;
						}
					}

					// templist is dropped and recreated on every press, so it holds only this
					// selection. It exists to group the ticked rows by sugang_week_info_num with a
					// SQL group by.
					SQLiteDatabase dbxid=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
					dbxid.execSQL("drop table if exists templist");
					dbxid.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");

					// The inserts run in one transaction and are committed before the reads below.
					dbxid.beginTransaction();
					for(int i = 0;i<m_ordersmain.size();i++){
						Feed_SangseMain or = m_ordersmain.get(i);
						ArrayList<Feed_Sangse> orsub = or.getsublist();
						for(int b=0;b<orsub.size();b++)
						{
							Feed_Sangse feed = orsub.get(b);
							String hrno=feed.gethrno();
							if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1&&feed.getcheck()){
								// The record number goes into sugang_week_info_num and the student
								// id into sugang_student_id. The new kind is the literal 12
								// written into the SQL text.
								dbxid.execSQL("insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'12');",
										new Object[]{String.valueOf(feed.gethrno()), String.valueOf(feed.gethid())});
							}
						}//for b
					}//for i
					dbxid.setTransactionSuccessful();
					dbxid.endTransaction();

					// One cursor row per distinct week number. For each one, a second query
					// collects every student ticked for that week into attendKindList. Example:
					// ticked rows (w1, A), (w1, B) and (w2, A) become [{w1, [A, B]}, {w2, [A]}].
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
							// A week with no students is skipped. The group by above means this
							// cannot happen, since every listed week has at least one row.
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

					// An empty array means no ticked row passed the edit checks, so nothing is
					// sent and the all_message12 toast is shown.
					if (jsonArray.length()==0){
						toastshow(getText(R.string.all_message12).toString());
					}else{
						// The position is saved now because the reload after an Ok reply restores
						// it.
						listpos =  mylistview.getFirstVisiblePosition() ;
						String mainst="";
						// Any gubun that contains season_ sends to the season_ variant of the same
						// server path.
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
						// The whole payload goes through shinc.sencrypt and is sent as the single
						// form field key. If sencrypt throws, key is sent as an empty string.
						try {tempkey = shinc.sencrypt(jjmi.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
						params.put("key", tempkey);

						AsyncHttpClient client = new AsyncHttpClient();
						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						// Both callbacks dismiss and remove the progress dialog, so it cannot stay up
						// after the request ends.
						showDialog(DEFAULT_PROGRESS_BAR);
						// The client uses the shared cookie store from Xidstory_main and a 25
						// second timeout.
						client.post(murl, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(DEFAULT_PROGRESS_BAR);}
								toastshow(getText(R.string.all_message1).toString());
								// A transport failure closes the whole screen after the toast.
								finish();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(DEFAULT_PROGRESS_BAR);}
								String rmsg="";
								if(response != null){
									try {rmsg = shinc.sdecrypt(new String(response));} catch (UnsupportedEncodingException e1) {e1.printStackTrace();}
								}
								// An empty decrypted reply shows the error toast; the JSON parse
								// right after it then throws, and the empty catch ends the
								// handler.
								if (rmsg.equals(""))toastshow(getText(R.string.all_message1).toString());
								try {
									JSONObject jObject = new JSONObject(rmsg);
									JSONObject jObject2 = jObject.getJSONObject("xidedu");
									String isresult = jObject2.getString("xmsg");
									// The shared Xidstory_main.logouttime limits this login
									// message to one every 10 seconds, even when several replies
									// report NoLogin at once. Here it only toasts; the list
									// loaders open loginActivity instead.
									if(isresult.toString().equals("NoLogin")){
										if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
											Xidstory_main.logouttime = System.currentTimeMillis();
											toastshow(getText(R.string.all_message4).toString());
										}
									}
									// On Ok the ticks are cleared and the current mode is reloaded
									// from the server. The sub22 or sub32 editchk flag is set for
									// the matching mode, and sub12.editchk is set to 1 in every
									// mode.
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

		// Same flow as statusbtna, with 13 as the new status both for 92-only selections and for
		// the templist batch.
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
						sendmchknew92(clist.toArray(new String[c_gcount]),hidtemp,"13");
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
								// Every ticked editable row gets the literal kind 13.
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
						showDialog(DEFAULT_PROGRESS_BAR);
						client.post(murl, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(DEFAULT_PROGRESS_BAR);}
								toastshow(getText(R.string.all_message1).toString());
								finish();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(DEFAULT_PROGRESS_BAR);}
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

		// When the Gongil resource is Y, this button opens the gongil screen for one student's
		// ticked rows instead of sending a status. Otherwise it batches every ticked editable row
		// with kind 14, in the same way as the other bulk buttons.
		statusbtnc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(getText(R.string.Gongil).equals("Y")){


					// Unlike the other bulk buttons, this pass tests only the tick, not
					// maineditchk or c_complete.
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
							if(feed.getcheck()){
								String chstatus=feed.gethstatus();
								// A single ticked row in status 92 blocks the whole action with a
								// toast.
								if(chstatus.equals("92")) c_gcount=c_gcount+1;//공결
								// s_hid is the first ticked row's student. Rows for that student
								// go into clist and c_scount, rows for anyone else increment
								// c_eqhid. Example: ticked rows for A, A, B give two record
								// numbers in clist and c_eqhid 1, which is refused.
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
						if (c_eqhid==0){
							// The gongil screen receives the student id, the student name and the
							// record numbers as the uid, uname and rnolist extras.
							Intent intent = new Intent(getApplicationContext(),gongil.class);
							intent.putExtra("uid",s_hid);
							intent.putExtra("uname",s_hname);
							intent.putExtra("rnolist",clist.toArray(new String[c_scount]));

							startActivity(intent);

							// The ticks are cleared right after the gongil screen starts; this
							// screen does not wait for any result from it.
							allchkdis();
						}else{
							toastshow("2명이상을 한번에 공결처리 할 수 없습니다.");
						}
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
								// In this branch every ticked editable row is stored with the
								// literal kind 14.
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
						showDialog(DEFAULT_PROGRESS_BAR);
						client.post(murl, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(DEFAULT_PROGRESS_BAR);}
								toastshow(getText(R.string.all_message1).toString());
								finish();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(DEFAULT_PROGRESS_BAR);}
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

		// Same flow as statusbtna, with 11 as the new status.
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
						sendmchknew92(clist.toArray(new String[c_gcount]),hidtemp,"11");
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
								// Every ticked editable row gets the literal kind 11.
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
						showDialog(DEFAULT_PROGRESS_BAR);
						client.post(murl, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(DEFAULT_PROGRESS_BAR);}
								toastshow(getText(R.string.all_message1).toString());
								finish();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(DEFAULT_PROGRESS_BAR);}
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

		// A group whose editchk is 1, meaning its status buttons are open, is reset to 0 and the
		// tap is consumed. The tap then closes the edit line instead of collapsing the group; any
		// other tap returns false and gets the default expand or collapse.
		mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView listview, View view, int groupPosition, long id) {

				boolean rst=false;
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

		// A child whose edit line is open is closed by a tap on the row. true marks the click
		// handled, and false lets the list handle it as usual.
		mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView listview, View v, int groupPosition, int childPosition, long id) {

				boolean rst=false;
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

		// Created before any listener below can fire, since every request path uses it.
		shinc  = new kisa();

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}});

		// Edits the student memo shown in memotext. It sends psinlist as sugang_info_numList,
		// sugangstudentid as dridList and the URL-encoded text as dsayu. On Ok it only updates
		// memotext and sets sub32.editchk, without reloading the list.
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
						// psinlist must be non-null here; onResume sets it only for indi and
						// season_indi.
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
								// The memo is URL-encoded as UTF-8 before it goes into the JSON,
								// so the server receives percent-escaped text.
								jjmi.put("dsayu",URLEncoder.encode(svalue, "utf-8"));
							} catch (UnsupportedEncodingException e)	{e.printStackTrace();}
						} catch (JSONException e) {e.printStackTrace();}

						try {tempkey = shinc.sencrypt(jjmi.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
						params.put("key", tempkey);

						AsyncHttpClient client = new AsyncHttpClient();
						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						// A failed request leaves memotext unchanged and shows no message.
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

		// Toggles Xidstory_main.viewgubun between text and image and stores the choice in the
		// xidoption table. The button label always names the other mode. Week and chkch modes
		// reload; indi modes only show or hide the student photo; indistu reloads through
		// listshowindi.
		homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Xidstory_main.viewgubun.equals("text")){
					Xidstory_main.viewgubun="image";
					homebutton.setText("Text");
					SQLiteDatabase dbxid=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
					dbxid.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor cursor = dbxid.rawQuery("select * from xidoption where optname='view'", null);
					cursor.moveToFirst();
					// Upsert by hand: the view row is updated when it exists and inserted when it
					// does not, so xidoption keeps one row for this option.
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

					if (Xidstory_main.viewgubun.equals("image")){
						indiimageline.setVisibility(View.VISIBLE);
						indiimage.setVisibility(View.VISIBLE);
						try {
							// The photo URL is the imageurl resource followed by the student id
							// and .jpg. Any failure is swallowed, which leaves the image view as
							// it was.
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

		imageLoader = new ImageLoader(getApplicationContext());

	}



	/**
	 * Stops the auto-refresh: refreshchk set to 1 keeps listshowindi_stu from queueing again, and
	 * removeMessages drops a refresh that is already waiting.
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
		// Until the first reply sets the adapter there are no groups to fold or unfold.
		if (mylistview.getExpandableListAdapter() == null) return true;
		switch (item.getItemId()) {
		case 1:
			// The loops run to m_ordersmain's size, which the current adapter reports as its group
			// count.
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
				MODE_PRIVATE, null);
		Cursor iddat = db
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		iddat.moveToFirst();
		// Only the first xid_log2 row is read; with no row the fields in Xidstory_main keep their
		// old values.
		if (iddat.getCount() > 0) {
			Xidstory_main.xidid = iddat.getString(0);
			Xidstory_main.xidpass = iddat.getString(1);
			Xidstory_main.xidname = iddat.getString(2);
			Xidstory_main.did = iddat.getString(3);

		}
		iddat.close();

		// The rules from roll_book_edit are loaded only while Xidstory_main.m_edit is null or
		// empty, so a later resume reuses what was loaded before.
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

		// Text mode labels the button Image and hides the photo strip; image mode does the
		// opposite.
		if (Xidstory_main.viewgubun.equals("text")) {
			homebutton.setText("Image");
			indiimageline.setVisibility(View.GONE);
		} else {
			homebutton.setText("Text");
			indiimageline.setVisibility(View.VISIBLE);
		}
		// Student mode hides the view toggle and the memo toggle and forces text view, whatever
		// value was stored.
		if (Xidstory_main.studentgubun == 1) {
			homebutton.setVisibility(View.GONE);
			Xidstory_main.viewgubun = "text";
			memobutton2.setVisibility(View.GONE);
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A fresh adapter on every resume; it is attached only once a loader finishes.
			m_adapter_sangse = new MyExpandableListAdapter(this);
			gubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			maintext1.setText(classname);
			roomno = extras.getString("roomno");
			uid = extras.getString("uid");
			uname = extras.getString("uname");
			// Computed from classid, which is the class extra, not the sclass list.
			c_complete = chk_complete(classid);

			// srno and sclasslist start as one-element arrays built from roomno and classid.
			// sclasslist is then replaced by the sclass extra, so that extra must be present for
			// the loaders, which read sclasslist[0].
			srno = new String[1];
			sclasslist = new String[1];
			stimelist = new String[1];
			srno[0] = roomno;
			sclasslist[0] = classid;

			sclasslist = extras.getStringArray("sclass");
			stimelist = extras.getStringArray("stime");

			// Only indi modes carry the course numbers and the starting memo used by memobutton.
			if (gubun.equals("indi") || gubun.equals("season_indi")) {
				psinlist = extras.getStringArray("sinlist");
				psmemo = extras.getString("pmemo");
				memotext.setText(psmemo);
			}
			if (gubun.equals("week") || gubun.equals("season_week")) {
				listshowweeknew();
			} else if (gubun.equals("indi") || gubun.equals("season_indi")) {
				// Students get the server-built listshowindi_stu view; staff get listshowindi and
				// the memo line.
				if(Xidstory_main.studentgubun==1){
					listshowindi_stu();
				}else{				
					listshowindi();
					memoline.setVisibility(View.VISIBLE);
				}

			} else if (gubun.equals("chkch") || gubun.equals("season_chkch")) {

				listshowchkch();
			} else if (gubun.equals("indistu")) {
				listshowindi();
			} else if (gubun.equals("indi_profess")) {
				listshowindi_stu_profess();
				homebutton.setVisibility(View.GONE);
				Xidstory_main.viewgubun = "text";
			}
		}
	}

	public void allchkdis() {
		// Clears the tick on every group and child, unticks select-all, rebinds the list, scrolls
		// to listpos and hides the bulk bar through chkbline. Callers that want to keep the
		// current scroll set listpos before calling it.
		for (int i = 0; i < m_ordersmain.size(); i++) {
			Feed_SangseMain ms = m_ordersmain.get(i);
			ms.setcheck(false);
			ArrayList<Feed_Sangse> mss = ms.getsublist();
			for (int ii = 0; ii < mss.size(); ii++) {
				Feed_Sangse mm = mss.get(ii);
				mm.setcheck(false);
			}

		}
		secheck.setChecked(false);
		m_adapter_sangse.notifyDataSetChanged();
		mylistview.setSelection(listpos);
		chkbline();

	}

	/**
	 * Week view: one group per student, with that student's sessions as children. It posts the
	 * class codes as drnoList, stages the rows that pass the kind filters in indisanglist, then
	 * builds groups sorted by Xidstory_main.sortkey and children ordered by date and time.
	 */
	public void listshowweeknew() {
		// get_internet returns true when the device is offline, after its own toast, so the load
		// is skipped and the old list stays.
		if(get_internet()){
			return;
		}
		// defaulttext keeps the header without the summary, so the summary can be rebuilt below it
		// after each change.
		defaulttext = "> " + uid + getText(R.string.sangse_string1).toString()+" "+ getText(R.string.sangse_string2).toString();
		maintext2.setText("> " + uid + getText(R.string.sangse_string1).toString()+" "+ getText(R.string.sangse_string2).toString());
		String returnkey = "";
		String weekurl = "";
		// season_week uses season_sangsechkch; every other gubun that reaches here uses classhk2.
		if (gubun.equals("season_week")) {
			weekurl = Xidstory_main.MainURL(getApplicationContext(),"") + "season_sangsechkch";
		}else{
			weekurl = Xidstory_main.MainURL(getApplicationContext(),"") + "classhk2";	
		}

		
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

		// The progress dialog is dismissed only if it is already showing; this request does not
		// open it.
		httpClient.post(weekurl, params, new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode,
					Header[] headers,
					byte[] responseBody,
					Throwable error) {
				if (dlgProgress != null) {
					if (dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(DEFAULT_PROGRESS_BAR);
					}
				}
				toastshow(getText(R.string.all_message1).toString());
				// A network failure shows the toast and closes the screen.
				finish();
			}

			
			public void onSuccess(int statusCode,
					Header[] headers,
					byte[] responseBody) {
				if (dlgProgress != null) {
					if (dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(DEFAULT_PROGRESS_BAR);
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
				if (responsebodytext.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa", responsebodytext);
				SQLiteDatabase db = null;
				try {
					JSONObject topobj = new JSONObject(responsebodytext);
					String xrrfmsg = topobj.getJSONObject("xidedu").getString("xmsg");
					// On NoLogin the login screen opens in prelogin mode, at most once every 10
					// seconds across all requests, through the shared logouttime.
					if(xrrfmsg.toString().equals("NoLogin")){
						if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent loginintent = new Intent(getApplicationContext(), loginActivity.class);
							loginintent.putExtra("mode", "prelogin");										
							startActivity(loginintent);
						}
					}	

					if (xrrfmsg.toString().equals("Ok")) {
						// Student name first by default; a sortkey of 1 sorts by id first.
						String sortkeyset = "sugang_student_name,sugang_student_id";
						if(Xidstory_main.sortkey.equals("1")){
							sortkeyset = "sugang_student_id,sugang_student_name";
						}
						db = openOrCreateDatabase("xid_menu",
								MODE_PRIVATE, null);
						
						// The table is rebuilt on each load, so rows from an earlier mode or class
						// never leak into this list.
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

						// Every insert below shares one transaction. A JSONException partway
						// through skips setTransactionSuccessful, so the outer catch ends the
						// transaction without committing.
						db.beginTransaction();
						JSONObject alljson = topobj.getJSONObject("rollbooksang");
						
						// Cleared before the scan below, so it holds only this load's course
						// numbers.
						sinList = new ArrayList<String>();
						for (int iii = 0; iii < sclasslist.length; iii++) {

							// rollbooksang holds one array per class code. A missing code throws
							// JSONException, which aborts the whole load.
							JSONArray stulist = alljson.getJSONArray(sclasslist[iii]);
							for (int i = 0; i < stulist.length(); i++) {
								String weekname = stulist.getJSONObject(i).getString("sugang_order");
								// two-digit week number used for sorting
								String weekbun = weekname;
								// Example: order 3 becomes 03, so text sorting puts 03 before 10.
								if (weekname.length() == 1) {
									weekbun = "0" + weekname;
								}
								String sugang_week_info_num = stulist.getJSONObject(i).getString("sugang_week_info_num");

								// Date and time come from the local classtime2 table, not from the
								// reply. A week with no row there keeps empty strings and sorts
								// first.
								Cursor c = db.rawQuery(	"select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[] { sugang_week_info_num });
								c.moveToFirst();
								String timet = "";
								String datet = "";
								if (c.getCount() > 0) {
									// rstime and retime are read as HHMM: 0900 and 1030 give 09:00
									// ~ 10:30. rdate is read as YYYYMMDD and only its month and
									// day are shown.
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
								// Single quotes become backticks, and every occurrence of the
								// letters null is removed, including inside longer text.
								rtext = rtext.replaceAll("'", "`");
								rtext = rtext.replaceAll("null", "");

								// When both fields are present, etc_info_2 is a reason code; the
								// five listed codes become labels and any other code stays as it
								// is. etc_info_3 is URL-decoded, and the pair is added to the memo
								// on a new line as label - text.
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
								// Two empty fields leave exactly " - ", which is cleared.
								if (rtext.equals(" - ")) {
									rtext = "";
								}
								// The memo is stored URL-encoded and decoded again when the Feed
								// objects are built.
								rtext = java.net.URLEncoder.encode(rtext,"UTF-8");

								
								// pmemo is the row's own professor memo, URL-decoded; it becomes
								// the child's memo.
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
								// For each row, scans rollbookuser for the same student. The first
								// entry whose etc_professor_1 is not the text null becomes pmemo2,
								// and its sugang_info_num is added to sinList unless it is already
								// there.
								JSONArray studentprof = topobj.getJSONArray("rollbookuser");
								for (int si = 0; si < studentprof.length(); si++) {
									
									
									String onestudent2 = studentprof.getJSONObject(si).getString("sugang_student_id");
									
									if (onestudent.equals(onestudent2)) {
										// getString returns the text null for a JSON null, so that
										// text is what marks an entry without a memo.
										if(studentprof.getJSONObject(si).getString("etc_professor_1")==null || studentprof.getJSONObject(si).getString("etc_professor_1").equals("null") ){
											continue;
										}else{	
											if(pmemo2.equals("")){
												pmemo2 = studentprof.getJSONObject(si).getString("etc_professor_1");

												// Duplicate check: a student with several weeks
												// would otherwise add the same course number once
												// per week row.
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
								// Kinds 2, 12, 22 and 92 need chchk; 1, 11, 21, 91 and 0 need
								// ghchk; 3, 13, 23, 93, 4, 14, 24 and 94 need ggchk; NONE needs
								// michk. All four inserts are the same, so the branches only
								// filter, and any kind outside these lists is never stored.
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

						// Committed here, before the reads that build the list.
						db.setTransactionSuccessful();
						db.endTransaction();

						// The list is replaced, not cleared in place, so the adapter sees the new
						// groups only after setAdapter below.
						m_ordersmain = new ArrayList<Feed_SangseMain>(1);
						if (m_ordersmain != null) {
							m_ordersmain.clear();
						}

						// group by sugang_student_id gives one row per student, and SQLite picks
						// the other columns from one of that student's rows. That row's status and
						// memo become the group's.
						Cursor c = db
								.rawQuery(
										"select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo2 "
												+ " from indisanglist group by sugang_student_id order by "+sortkeyset,
										null);
						c.moveToFirst();

						for (int i = 0; i < c.getCount(); i++) {
							ArrayList<Feed_Sangse> mMessageList = new ArrayList<Feed_Sangse>(
									1);
							Cursor cs = db
									.rawQuery(
											"select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo,pmemo2 "
													+ " from indisanglist where sugang_student_id=? order by datet,timet",
											new String[] { c.getString(2) });
							cs.moveToFirst();
							for (int j = 0; j < cs.getCount(); j++) {
								// Constructor order is hrno, hid, hname, hstatus, hsayu, dept,
								// grade, etcinfo, editchk, timetext, datetext, pmemo. timet goes
								// in as timetext, datet as datetext, and column 11 is pmemo.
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

							// The group title is the name followed by the id in brackets, its memo
							// is pmemo2 (column 11 of this query), and editchk starts at 0.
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
						// The summary counts every child now in m_ordersmain, so it reflects the
						// kind filters.
						maintext2.setText(defaulttext+"\n> "+suchkstr());
						// Installs the no-op expand and collapse listeners before the adapter is
						// attached.
						setListEvent();
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();
						// The first load expands every group and marks reloadchk. The loop after
						// this block expands every group again on every load.
						if(reloadchk==0){
							reloadchk =1;
							for (int i = 0; i < m_ordersmain.size(); i++) {
								mylistview.expandGroup(i);
							}
						}
						for (int i = 0; i < m_ordersmain.size(); i++) {
							mylistview.expandGroup(i);
						}
						if (searchtext.equals("")) {
							mylistview.setSelection(listpos);	
						}else{
							// exact id/name match first, then partial match
							String stest = searchtext;
							// The target position counts every earlier group plus all of its
							// children, as if all groups were expanded. Example: groups with 3 and
							// 2 children and a match in the second group give position 1 + 3 = 4.
							int searchcount = -1;
							int arrcount = 0;
							for (int i = 0; i < m_ordersmain.size(); i++) {
								Feed_SangseMain omei = m_ordersmain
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

							// The partial pass runs only when no exact id or name match was found,
							// and it resets arrcount to start counting again.
							if (searchcount == -1) {
								arrcount = 0;
								for (int i = 0; i < m_ordersmain.size(); i++) {
									Feed_SangseMain omei = m_ordersmain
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
							// Cleared after use, so later reloads restore listpos instead of
							// searching again.
							searchtext ="";
						}

						
					}
				} catch (JSONException e) {
					// a reply row lacking a field lands here mid-transaction: roll it back and close
					if (db != null && db.isOpen()) {
						if (db.inTransaction()) db.endTransaction();
						db.close();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				

			}
		});

	}


    /**
     * Individual view for one student, uid. The photo shows in image mode. The rows in the reply's
     * rollbookweek lists are staged in indisanglist, and the list is rebuilt with one group per
     * week number, titled with the week label.
     */
    public void listshowindi() {
        indiline.setVisibility(View.VISIBLE);
        if (Xidstory_main.viewgubun.equals("image")) {
            indiimage.setVisibility(View.VISIBLE);
            try {
                // The photo URL is the imageurl resource followed by the student id and .jpg;
                // download errors are ignored.
                String url = getResources().getString(R.string.imageurl) + uid + ".jpg";
                imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
                imageDownloader.download(url, indiimage);
            } catch (Exception e) {

            }
        } else {
            indiimage.setVisibility(View.GONE);
        }
        String murlstr = "", encdata = "";
        if (this.getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
            secheck.setVisibility(View.GONE);
        }

        defaulttext = uname;
        inditext.setText(defaulttext);
        maintext2.setText("");
        // The header is written before the connectivity check, so the student's name shows even
        // when offline.
        if (get_internet()) return;
        // indistu and season_indi have their own paths; indi uses sangseindi2.
        if (gubun.equals("indistu")) {
            murlstr = Xidstory_main.MainURL(this.getApplicationContext(), "") + "season_sangseindi_student";
        } else if (gubun.equals("season_indi")) {
            murlstr = Xidstory_main.MainURL(this.getApplicationContext(), "") + "season_sangseindi";
        } else {
            murlstr = Xidstory_main.MainURL(this.getApplicationContext(), "") + "sangseindi2";
        }
        JSONArray dridList = new JSONArray();
        dridList.put(sclasslist[0]);
        for (int ik = 1; ik < sclasslist.length; ik++) {
            dridList.put(sclasslist[ik]);
        }
        JSONObject murlpartemp = new JSONObject();
        RequestParams murlpar = new RequestParams();
        try {
            murlpartemp.put("dridList", dridList);
            // Students send only the class list; staff also send duser_id, the student to look up.
            if (Xidstory_main.studentgubun != 1) {
                murlpartemp.put("duser_id", uid);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            encdata = shinc.sencrypt(murlpartemp.toString());
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        murlpar.put("key", encdata);

        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        // As in the other loaders, a failure closes the screen and an Ok reply rebuilds
        // indisanglist.
        client.post(murlstr, murlpar, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(DEFAULT_PROGRESS_BAR);
                }

                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(DEFAULT_PROGRESS_BAR);
                }

                String responseStr = "";
                if (responseBody != null) {
                    try {
                        responseStr = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (responseStr.equals("")) toastshow(getText(R.string.all_message1).toString());
                Log.e("sangseindi", responseStr);
                SQLiteDatabase dbx = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String xmsg = jsonObject.getJSONObject("xidedu").getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) { //10.sec
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent loginintent = new Intent(getApplicationContext(), loginActivity.class);
                            loginintent.putExtra("mode", "prelogin");
                            startActivity(loginintent);
                        }
                    }

                    if (xmsg.toString().equals("Ok")) {
                        dbx = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        dbx.execSQL("drop table if exists indisanglist");
                        dbx.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_time TEXT,sugang_date TEXT,etcinfo TEXT,pmemo TEXT);");

                        // All inserts share one transaction. If a JSON error is thrown inside the
                        // loop, the catch below ends it uncommitted and closes dbx.
                        dbx.beginTransaction();

                        // Each rollbookweek entry holds its own sangseIndi2_AttendLogList array;
                        // the rows of all of them are merged into one table.
                        JSONArray weekdata = jsonObject.getJSONArray("rollbookweek");
                        for (int i0 = 0; i0 < weekdata.length(); i0++) {
                            JSONArray dataset = weekdata.getJSONObject(i0).getJSONArray("sangseIndi2_AttendLogList");
                            for (int ik = 0; ik < dataset.length(); ik++) {
                                // Overwritten for every row, so after the loop these hold the last
                                // row's course number and the current uid.
                                suganginfonum = dataset.getJSONObject(ik).getString("sugang_info_num");
                                sugangstudentid = uid;
                                // is_interlock defaults to 1 when the key is missing. Rows with
                                // any other value are dropped, and so are rows with no classtime2
                                // date.
                                String is_interlock = "1";
                                if (dataset.getJSONObject(ik).has("is_interlock")) {
                                    is_interlock = dataset.getJSONObject(ik).getString("is_interlock");
                                }
                                String sugang_order = dataset.getJSONObject(ik).getString("sugang_order");
                                String weekbun = sugang_order;
                                if (sugang_order.length() == 1)
                                    weekbun = "0" + sugang_order;
                                String etcinfo_week = dataset.getJSONObject(ik).getString("sugang_week_info_num");
                                // The date and time again come from the local classtime2 table,
                                // looked up by week number.
                                Cursor timecursor = dbx.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{etcinfo_week});
                                timecursor.moveToFirst();
                                String timestr = "", datestr = "";
                                if (timecursor.getCount() > 0) {
                                    // times are stored as HHMM, the date as YYYYMMDD
                                    timestr = timecursor.getString(0).substring(0, 2) + ":" + timecursor.getString(0).substring(2, 4)
                                            + " ~ " + timecursor.getString(1).substring(0, 2) + ":" + timecursor.getString(1).substring(2, 4);
                                    datestr = timecursor.getString(2).substring(4, 6) + "월" + timecursor.getString(2).substring(6, 8) + "일";
                                }
                                timecursor.close();
                                String dobosugang_str = dataset.getJSONObject(ik).getString("sugang_date");
                                String dobosugang_str2 = "0000";
                                // The modified date is used only when the key is present and is
                                // not 0000.
                                if (dataset.getJSONObject(ik).has("sugang_modified_date")) {
                                    dobosugang_str2 = dataset.getJSONObject(ik).getString("sugang_modified_date");
                                }

                                // sugang_date and sugang_modified_date are both read as MMDD and
                                // shown as MM월 DD일; a modified date replaces the original one.
                                if (dobosugang_str != null && dobosugang_str.length() > 3)
                                    dobosugang_str = dobosugang_str.substring(0, 2) + "월 " + dobosugang_str.substring(2, 4) + "일";
                                if (!dobosugang_str2.equals("0000") && dobosugang_str2.length() > 3)
                                    dobosugang_str = dobosugang_str2.substring(0, 2) + "월 " + dobosugang_str2.substring(2, 4) + "일";

                                // Quotes become backticks and every occurrence of null is removed,
                                // as in the week view.
                                String memotemp = dataset.getJSONObject(ik).getString("sugang_attend_memo").replaceAll("'", "`").replaceAll("null", "");
                                String etctemp = "";
                                // The reason code and its URL-decoded text are added on a new
                                // line, using the same five code labels as the week view.
                                if (dataset.getJSONObject(ik).has("etc_info_2") && dataset.getJSONObject(ik).has("etc_info_3")) {
                                    etctemp = dataset.getJSONObject(ik).getString("etc_info_2").replaceAll("null", "");
                                    String etctemp2 = URLDecoder.decode(dataset.getJSONObject(ik).getString("etc_info_3").replaceAll("null", ""), "UTF-8");
                                    if (etctemp.equals("1010")) {
                                        etctemp = "질병";
                                    } else if (etctemp.equals("1020")) {
                                        etctemp = "경조사";
                                    } else if (etctemp.equals("2010")) {
                                        etctemp = "성적인정 휴학";
                                    } else if (etctemp.equals("8010")) {
                                        etctemp = "조기취업";
                                    } else if (etctemp.equals("9010")) {
                                        etctemp = "기타";
                                    }

                                    if (memotemp.length() > 0) {
                                        memotemp = memotemp + "\n" + etctemp + " - " + etctemp2;
                                    } else {
                                        memotemp = etctemp + " - " + etctemp2;
                                    }
                                }
                                // Two empty reason fields leave exactly " - ", which is cleared.
                                if (memotemp.equals(" - ")) {
                                    memotemp = "";
                                }

                                if (dataset.getJSONObject(ik).has("etc_professor_1")) {
                                    URLDecoder.decode(dataset.getJSONObject(ik).getString("etc_professor_1").replaceAll("null", ""), "UTF-8");
                                }

                                // Stored URL-encoded; the Feed objects decode it again below.
                                memotemp = URLEncoder.encode(memotemp, "UTF-8");
                                // The student-name column stores the week label, the order plus
                                // the week suffix and the date in brackets, which becomes the
                                // title shown in the list.
                                String weekstr = dataset.getJSONObject(ik).getString("sugang_order") + getText(R.string.sangse_string1).toString() + " ( " + dobosugang_str + " )";
                                // Only interlocked rows with a known class date are stored, and
                                // the kind must pass the same four filter flags as in the week
                                // view.
                                if (is_interlock.equals("1") && !datestr.equals("")) {
                                    String attendconditemp = dataset.getJSONObject(ik).getString("sugang_attend_kind");
                                    // only attendance kinds whose filter is switched on are listed
                                    if ((attendconditemp.equals("2") || attendconditemp.equals("12") || attendconditemp.equals("22") || attendconditemp.equals("92")) && chchk == 1) {

                                    } else if ((attendconditemp.equals("1") || attendconditemp.equals("11") || attendconditemp.equals("21") || attendconditemp.equals("91") || attendconditemp.equals("0")) && ghchk == 1) {
                                    } else if ((attendconditemp.equals("3") || attendconditemp.equals("13") || attendconditemp.equals("23") || attendconditemp.equals("93") || attendconditemp.equals("4") || attendconditemp.equals("14") || attendconditemp.equals("24") || attendconditemp.equals("94")) && ggchk == 1) {
                                    } else if (attendconditemp.equals("NONE") && michk == 1) {
                                    } else {
                                        continue;
                                    }

                                    dbx.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo) values(?,?,?,?,?,?,?,?,?,?);",
                                            new Object[]{weekbun, sugang_order, etcinfo_week, String.valueOf(uid), weekstr, dataset.getJSONObject(ik).getString("sugang_attend_kind"), memotemp, timestr, datestr, dataset.getJSONObject(ik).getString("etc_info_1")});
                                }
                            }
                        }
                        dbx.setTransactionSuccessful();
                        dbx.endTransaction();

                        // The new list replaces the old one; the adapter sees it after setAdapter
                        // below.
                        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                        if (m_ordersmain != null) {
                            m_ordersmain.clear();
                        }
                        // One group per padded week number in week order. The group takes its
                        // status and memo from one of that week's rows.
                        Cursor cursor = dbx.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            ArrayList<Feed_Sangse> m_orders = new ArrayList<Feed_Sangse>(1);
                            // Children are matched by weekname, the unpadded order, and sorted by
                            // date and then time.
                            Cursor cursor1 = dbx.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo,pmemo  from indisanglist where weekname=? order by sugang_date,sugang_time", new String[]{cursor.getString(1)});
                            cursor1.moveToFirst();
                            for (int i1 = 0; i1 < cursor1.getCount(); i1++) {
                                // The dept and grade slots, and timetext and datetext too, receive
                                // the time and date strings; pmemo reads a column this view never
                                // fills.
                                Feed_Sangse order_sangse = new Feed_Sangse(cursor1.getString(0), cursor1.getString(2),
                                        cursor1.getString(3), cursor1.getString(4), URLDecoder.decode(cursor1.getString(5), "UTF-8"),
                                        cursor1.getString(6), cursor1.getString(7), cursor1.getString(8), "0", cursor1.getString(6), cursor1.getString(7), cursor1.getString(9));
                                m_orders.add(order_sangse);
                                cursor1.moveToNext();
                            }
                            cursor1.close();
                            Feed_SangseMain order = new Feed_SangseMain(cursor.getString(0), cursor.getString(2),
                                    cursor.getString(3), cursor.getString(4), URLDecoder.decode(cursor.getString(5), "UTF-8"), "", "", cursor.getString(8), "0", "", "", m_orders, "");
                            m_ordersmain.add(order);
                            cursor.moveToNext();
                        }
                        cursor.close();
                        dbx.close();
                        setListEvent();
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();
                        if (reloadchk == 0) {
                            reloadchk = 1;
                            for (int i = 0; i < m_ordersmain.size(); i++) {
                                mylistview.expandGroup(i);
                            }
                        }
                        // In this view the summary goes under the name in inditext, not in
                        // maintext2.
                        inditext.setText(defaulttext + "\n" + suchkstr());
                        for (int i = 0; i < m_ordersmain.size(); i++) {
                            mylistview.expandGroup(i);
                        }
                        mylistview.setSelection(listpos);
                    }
                } catch (JSONException e1) {
                    // a reply row lacking a field lands here mid-transaction: roll it back and close
                    if (dbx != null && dbx.isOpen()) {
                        if (dbx.inTransaction()) dbx.endTransaction();
                        dbx.close();
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the list with no request, from the local imsi_user_stu table filtered by each class
     * code. Each week becomes a group, with its children ordered by department and grade.
     * imsi_user_stu must already exist in xid_menu, or rawQuery throws.
     */
    public void listshowindi_stu_profess() {
        // Nothing is fetched here, yet an offline device still skips the load.
        if (get_internet()) return;
        defaulttext = "> " + uname + " " + getText(R.string.sangse_string2).toString();
        maintext2.setText("> " + uname + " " + getText(R.string.sangse_string2).toString());
        secheck.setVisibility(View.GONE);
        // indisanglist is rebuilt without a transaction, one insert per row.
        SQLiteDatabase dbx = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        dbx.execSQL("drop table if exists indisanglist");
        dbx.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,pmemo TEXT);");

        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
        if (m_ordersmain != null) {
            m_ordersmain.clear();
        }

        for (int i = 0; i < sclasslist.length; i++) {
            // Rows are read per class code in sugang_order order; scode matches the class code.
            Cursor cursortemp = dbx.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order from imsi_user_stu where scode=? order by sugang_order", new String[]{String.valueOf(sclasslist[i])});
            cursortemp.moveToFirst();
            for (int ik = 0; ik < cursortemp.getCount(); ik++) {
                String sugang_order = cursortemp.getString(7);
                String weekbun = sugang_order;
                if (sugang_order.length() == 1) weekbun = "0" + sugang_order;
                // etcinfo receives the order number, so the red extra text on a group shows that
                // number.
                dbx.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo) values(?,?,?,?,?,?,?,?,?,?);",
                        new Object[]{weekbun, sugang_order, String.valueOf(cursortemp.getString(0)), String.valueOf(cursortemp.getString(1)), String.valueOf(cursortemp.getString(2)), String.valueOf(cursortemp.getString(3)), String.valueOf(cursortemp.getString(4)), String.valueOf(cursortemp.getString(5)), String.valueOf(cursortemp.getString(6)), sugang_order});
                cursortemp.moveToNext();
            }
            cursortemp.close();
        }

        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
        if (m_ordersmain != null) {
            m_ordersmain.clear();
        }
        // Grouped by the padded week number; children are matched by the unpadded weekname.
        Cursor cursor = dbx.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            ArrayList<Feed_Sangse> m_orders = new ArrayList<Feed_Sangse>(1);
            Cursor cursor1 = dbx.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist where weekname=? order by sugang_department_name,sugang_grade", new String[]{cursor.getString(1)});
            cursor1.moveToFirst();
            for (int i1 = 0; i1 < cursor1.getCount(); i1++) {
                // The memo is not URL-decoded here, because this table stores it as read. timetext
                // and datetext receive the department and grade columns.
                Feed_Sangse order_sangse = new Feed_Sangse(cursor1.getString(0), cursor1.getString(2),
                        cursor1.getString(3), cursor1.getString(4), cursor1.getString(5),
                        cursor1.getString(6), cursor1.getString(7), cursor1.getString(8), "0", cursor1.getString(6), cursor1.getString(7), "");
                m_orders.add(order_sangse);
                cursor1.moveToNext();
            }
            cursor1.close();
            Feed_SangseMain order = new Feed_SangseMain(cursor.getString(0), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), "", "", cursor.getString(8), "0", "", "", m_orders, "");
            m_ordersmain.add(order);
            cursor.moveToNext();
        }
        cursor.close();
        dbx.close();
        setListEvent();
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter_sangse);
        m_adapter_sangse.notifyDataSetChanged();
        if (reloadchk == 0) {
            reloadchk = 1;
            for (int i = 0; i < m_ordersmain.size(); i++) {
                mylistview.expandGroup(i);
            }
        }

        // Same summary line as the week view, under the student name header.
        maintext2.setText(defaulttext + "\n> " + suchkstr());
        for (int i = 0; i < m_ordersmain.size(); i++) {
            mylistview.expandGroup(i);
        }
        mylistview.setSelection(listpos);
    }


	/**
	 * Loads the individual attendance list from the server, stores it in a local
	 * database and refreshes the expandable list and its summary text.
	 */
	public void listshowindi_stu(){
		// The offline check happens before listpos is saved, so a refresh while offline changes
		// nothing.
		if(get_internet()) return;
		defaulttext="> "+uname+" "+getText(R.string.sangse_string2).toString();

		// The scroll position is saved before every fetch, including the automatic 15 second
		// refreshes, so each rebuild puts the user back where they were.
		listpos = mylistview.getFirstVisiblePosition();
		int tchk=gubun.indexOf("season_");
		String tbn="";
		if(tchk!=-1) tbn="season_";
		secheck.setVisibility(View.GONE);
		// The season_ prefix follows gubun; the endpoint is sangseindi_student2.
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
						removeDialog(DEFAULT_PROGRESS_BAR);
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
						removeDialog(DEFAULT_PROGRESS_BAR);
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
				if(responseStr.equals("")) toastshow(getText(R.string.all_message1).toString());
				SQLiteDatabase db=null;
				try{
					JSONObject rbo = new JSONObject(responseStr);
					String xms=rbo.getJSONObject("xidedu").getString("xmsg");
					if(xms.toString().equals("NoLogin")){
						if(System.currentTimeMillis() - Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intlogin = new Intent(getApplicationContext(), loginActivity.class);
							intlogin.putExtra("mode", "prelogin");
							startActivity(intlogin);
						}
					}
					// On Ok the table is rebuilt from rollbookuser; on NoLogin the login screen
					// opens as in the other loaders.
					if(xms.toString().equals("Ok")){
						db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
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
						// setTransactionSuccessful skips the commit, and the outer catch ends the
						// transaction and closes db.
						db.beginTransaction();

						// Each rollbookuser entry carries a sugangStudentLog object with numbered
						// keys.
						JSONArray rba = rbo.getJSONArray("rollbookuser");
						
						for(int i=0;i<rba.length();i++){
							JSONObject rbuj = rba.getJSONObject(i).getJSONObject("sugangStudentLog");
							// Probes sugang_order_1 to sugang_order_99 and handles each key that
							// is present. Gaps are skipped, and orders of 100 or more are never
							// read.
							for(int j=1;j<100;j++){
								if(rbuj.has("sugang_order_"+Integer.toString(j))){
									// The regular start and end times are shared by every order of
									// the entry; per-order modified times override them below.
									String tmalltime=rbuj.getString("sugang_starttime");
									String tmalltimee=rbuj.getString("sugang_endtime");
									
									// A present order must also have its _date, _modify_date,
									// _modify_stime and _modify_etime keys; a missing one throws
									// and aborts the load.
									String tmdate=rbuj.getString("sugang_order_"+Integer.toString(j)+"_date");
									String tdate=rbuj.getString("sugang_order_"+Integer.toString(j)+"_modify_date");
									String tsttime=rbuj.getString("sugang_order_"+Integer.toString(j)+"_modify_stime");
									String tettime=rbuj.getString("sugang_order_"+Integer.toString(j)+"_modify_etime");
									String tweekname;
									// "00000000" means the date was not modified
									if(tdate.equals("00000000")){
										// The original date is read as MMDD when it has more than
										// three characters.
										if(tmdate!=null) if(tmdate.length()>3) tmdate=tmdate.substring(0, 2)+"월 "+tmdate.substring(2, 4)+"일";
										tweekname=Integer.toString(j)+getText(R.string.sangse_string1).toString()+" ( "+tmdate+" )";
									}else{
										// An 8-character modified date is read as YYYYMMDD and
										// becomes MM월 DD일. A 4-character one is read as MMDD. Any
										// other length is shown as it is.
										if(tdate!=null) if(tdate.length()==8) tdate=tdate.substring(4, 6)+"월 "+tdate.substring(6, 8)+"일";
										if(tdate!=null && tdate.length()==4) tmdate=tdate.substring(0, 2)+"월 "+tdate.substring(2, 4)+"일";
										else tmdate=tdate;
										tweekname=Integer.toString(j)+getText(R.string.sangse_string1).toString()+" ( "+tmdate+" )";
									}
									String ttime;
									// A start or end of 0000, or one shorter than four characters,
									// gives an empty time range.
									if(!tmalltime.equals("0000")&&!tmalltimee.equals("0000")&&tmalltime.length()>3&&tmalltimee.length()>3) ttime=tmalltime.substring(0, 2)+":"+tmalltime.substring(2, 4)+" ~ "+tmalltimee.substring(0, 2)+":"+tmalltimee.substring(2, 4);
									else ttime="";
									// a modified time range replaces the regular one
									if(!tsttime.equals("0000")&&!tettime.equals("0000")&&tsttime.length()>3&&tettime.length()>3) ttime=tsttime.substring(0, 2)+":"+tsttime.substring(2, 4)+" ~ "+tettime.substring(0, 2)+":"+tettime.substring(2, 4);					
									// Overwritten for each order, so after the loop these hold the
									// last stored order's number and uid.
									suganginfonum=rbuj.getString("sugang_order_"+Integer.toString(j));
									sugangstudentid=uid;
									String wbun=Integer.toString(j);
									if(wbun!=null) if(wbun.length()==1) wbun="0"+wbun;
									// Orders whose original date is 0000 are not stored, so they
									// never appear in the list.
									if(!rbuj.getString("sugang_order_"+Integer.toString(j)+"_date").equals("0000")){
										// sugang_student_id and datet both receive the date label,
										// and the student-name column receives the week label,
										// which becomes the group title.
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
						// One group per padded week number in week order.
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
							// The week name is put straight into the SQL text. It comes from
							// Integer.toString(j) above, so it always holds digits only.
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
								// timetext receives timet and datetext receives datet. The memo is
								// stored raw with backticks, so it is shown without URL decoding.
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
							// The group title is the week label held in the student-name column.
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
						if(reloadchk==0){
							reloadchk=1;
							for(int i=0;i<m_ordersmain.size();i++){
								mylistview.expandGroup(i);
							}
						}
						// The header shows when this load finished, formatted MM-dd HH:mm:ss in
						// the Korean locale.
						long mNow = System.currentTimeMillis();
						Date mReDate = new Date(mNow);
						SimpleDateFormat mFormat=new SimpleDateFormat("MM-dd HH:mm:ss 기준", Locale.KOREA);
						String tdate=mFormat.format(mReDate);
						maintext2.setText(defaulttext+" ("+tdate+")\n> "+suchkstr());
						for(int i=0;i<m_ordersmain.size();i++){
							mylistview.expandGroup(i);
						}
						mylistview.setSelection(listpos);
						// Queues the next refresh 15 seconds after each successful load, as long
						// as onDestroy has not set refreshchk.
						if(refreshchk==0) refreshhandler.sendEmptyMessageDelayed(0, 15000);
					}
				}catch(JSONException e){
					// a reply row lacking a field lands here mid-transaction: roll it back and close
					if(db!=null&&db.isOpen()){
						if(db.inTransaction()) db.endTransaction();
						db.close();
					}
				}
			}
		});
	}
	/**
	 * Counts every child in every group into three buckets by status and returns them as labelled
	 * text. Statuses 91, 93, 94 and NONE fall in no bucket, so the counts can add up to less than
	 * the number of rows. Example: children 2, 13, 0 and NONE give 1, 1 and 1.
	 */
	public String suchkstr(){
		int chksi=0,chkjam=0,chkgyulsae=0;
		for(int i=0;i<m_ordersmain.size();i++){
			ArrayList<Feed_Sangse> al = m_ordersmain.get(i).getsublist();
			for(int j=0;j<al.size();j++){
				String flstr=al.get(j).gethstatus();
				// Status "0" counts as absent.
				if(flstr.equals("0")||flstr.equals("1")||flstr.equals("11")||flstr.equals("21")){
					chkgyulsae++;
				}
				if(flstr.equals("3")||flstr.equals("13")||flstr.equals("23")||flstr.equals("4")||flstr.equals("14")||flstr.equals("24")||flstr.equals("35")||flstr.equals("36")){
					chkjam++;
				}
				// Unlike the tally in getGroupView, OUT is counted in this bucket.
				if(flstr.equals("2")||flstr.equals("12")||flstr.equals("22")||flstr.equals("92")||flstr.equals("5")||flstr.equals("6")||flstr.equals("OUT")){
					chksi++;
				}
			}
		}
		return "출석: "+Integer.toString(chksi)+"  지각: "+Integer.toString(chkjam)+"  결석: "+Integer.toString(chkgyulsae);
	}


	/**
	 * Filter view across all students: uid holds 0, 1 or 2 instead of a student id and picks which
	 * kinds are kept. Groups are students sorted by Xidstory_main.sortkey, and children are each
	 * student's sessions by date and time.
	 */
	public void listshowchkch() {

		if(get_internet()) return;

		// A uid other than 0, 1 or 2 leaves the header as it was and stores no rows, which gives
		// an empty list.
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
		// Always classhk2, with the season_ prefix when gubun contains it.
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
			// Any error from setting the socket factory is printed, and the request still goes
			// out.
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());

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
							removeDialog(DEFAULT_PROGRESS_BAR);
						}
						toastshow(getText(R.string.all_message1).toString());
						finish();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
												  byte[] responseBody) {
						if(dlgProgress != null && dlgProgress.isShowing()) {
							dlgProgress.dismiss();
							removeDialog(DEFAULT_PROGRESS_BAR);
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
						SQLiteDatabase db=null;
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
								db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
								db.execSQL("drop table if exists indisanglist");
								db.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT,pmemo TEXT);");

								int i2=0;
								db.beginTransaction();

								// One array per class code, as in the week view; a missing code
								// throws and aborts the load.
								JSONObject rollbooksang=jsonObject.getJSONObject("rollbooksang");
								for(int si=0;si<sclasslist.length;si++) {
									JSONArray rollbooklist = rollbooksang.getJSONArray(sclasslist[si]);
									for (i2 = 0; i2 < rollbooklist.length(); i2++) {
										// The padded order is stored in weekbun and the raw order
										// in weekname.
										String cbun = rollbooklist.getJSONObject(i2).getString("sugang_order");
										if (cbun.length() == 1) cbun = "0" + cbun;
										String orderref = rollbooklist.getJSONObject(i2).getString("sugang_week_info_num");
										Cursor dateandtime = db.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{orderref});
										dateandtime.moveToFirst();
										String tstr = "";
										String dstr = "";
										if (dateandtime.getCount() > 0) {
											tstr = dateandtime.getString(0).substring(0, 2) + ":" + dateandtime.getString(0).substring(2, 4) + " ~ " + dateandtime.getString(1).substring(0, 2) + ":" + dateandtime.getString(1).substring(2, 4);
											dstr = dateandtime.getString(2).substring(4, 6) + "월" + dateandtime.getString(2).substring(6, 8) + "일";
										}
										dateandtime.close();
										// Reason code, reason text and memo are handled as in the
										// week view.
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

										// The professor memo is stored as pmemo and becomes the
										// child's memo.
										String amemo1 = "";
										if (rollbooklist.getJSONObject(i2).has("etc_professor_1")) {
											amemo1 = URLDecoder.decode(rollbooklist.getJSONObject(i2).getString("etc_professor_1").replaceAll("null", ""), "UTF-8");
										}

										String encmemo = URLEncoder.encode(amemo, "UTF-8");
										String ckind = rollbooklist.getJSONObject(i2).getString("sugang_attend_kind");
										// uid 0 keeps kinds 0, 1, 11 and 21; uid 1 keeps 2, 12,
										// 22, 92 and 5; uid 2 keeps 3, 13, 23, 4, 14, 24 and 35.
										// The chchk, ghchk, ggchk and michk flags are not used
										// here.
										if (uid.equals("0")) {
											if (ckind.equals("0") || ckind.equals("1") || ckind.equals("11") || ckind.equals("21")) {
												db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{cbun, rollbooklist.getJSONObject(i2).getString("sugang_order"), orderref, rollbooklist.getJSONObject(i2).getString("sugang_student_id"), rollbooklist.getJSONObject(i2).getString("sugang_student_name"), rollbooklist.getJSONObject(i2).getString("sugang_attend_kind"), encmemo, rollbooklist.getJSONObject(i2).getString("sugang_department_name").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("sugang_grade").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("etc_info_1").replaceAll("null", ""), dstr, tstr, amemo1});
											}
										} else if (uid.equals("1")) {
											if (ckind.equals("2") || ckind.equals("12") || ckind.equals("22") || ckind.equals("92") || ckind.equals("5")) {
												db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{cbun, rollbooklist.getJSONObject(i2).getString("sugang_order"), orderref, rollbooklist.getJSONObject(i2).getString("sugang_student_id"), rollbooklist.getJSONObject(i2).getString("sugang_student_name"), rollbooklist.getJSONObject(i2).getString("sugang_attend_kind"), encmemo, rollbooklist.getJSONObject(i2).getString("sugang_department_name").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("sugang_grade").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("etc_info_1").replaceAll("null", ""), dstr, tstr, amemo1});
											}
										} else if (uid.equals("2")) {
											if (ckind.equals("3") || ckind.equals("13") || ckind.equals("23") || ckind.equals("4") || ckind.equals("14") || ckind.equals("24") || ckind.equals("35")) {
												db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{cbun, rollbooklist.getJSONObject(i2).getString("sugang_order"), orderref, rollbooklist.getJSONObject(i2).getString("sugang_student_id"), rollbooklist.getJSONObject(i2).getString("sugang_student_name"), rollbooklist.getJSONObject(i2).getString("sugang_attend_kind"), encmemo, rollbooklist.getJSONObject(i2).getString("sugang_department_name").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("sugang_grade").replaceAll("null", ""), rollbooklist.getJSONObject(i2).getString("etc_info_1").replaceAll("null", ""), dstr, tstr, amemo1});
											}
										}
									}
								}
								db.setTransactionSuccessful();
								db.endTransaction();

								m_ordersmain = new ArrayList<Feed_SangseMain>(1);
								if (m_ordersmain != null) {
									m_ordersmain.clear();
								}
								// One group per student, titled name(id), with its status and memo
								// from one of that student's rows.
								Cursor datecursor = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by sugang_student_id order by " + orderby, null);
								datecursor.moveToFirst();
								for (int i = 0; i < datecursor.getCount(); i++) {
									ArrayList<Feed_Sangse> feedList = new ArrayList<Feed_Sangse>(1);
									// Children are the student's stored rows ordered by date and
									// time; column 11 is the professor memo.
									Cursor listcursor = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet,pmemo  from indisanglist where sugang_student_id=? order by datet,timet", new String[]{datecursor.getString(2)});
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
								db.close();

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
							// a reply row lacking a field lands here mid-transaction: roll it back and close
							if (db != null && db.isOpen()) {
								if (db.inTransaction()) db.endTransaction();
								db.close();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}				
				});

	}

	/**
	 * Changes one session row. It posts drno, drid, dstatus and a dsayu of 0 to sendmchk. On Ok it
	 * clears the ticks and patches the Feed_Sangse at groupid and childid in place instead of
	 * reloading; week and indi modes also get a fresh summary.
	 */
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
			// The record number, the student id and the new status code all come from the row
			// button that was tapped.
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
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());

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

						// A failure shows the toast and closes the screen.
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
								// allchkdis runs first, so the rebind that follows shows both the
								// cleared ticks and the new status.
								allchkdis();

								// The row is found by the positions captured when the view was
								// bound, so they must still point at the same row when the reply
								// arrives.
								Feed_Sangse m_order=m_ordersmain.get(groupid).getsublist().get(childid);

								m_order.sethstatus(chk);
								m_order.seteditchk("0");
								m_adapter_sangse.notifyDataSetChanged();

								// chkch modes only set sub12.editchk; their header has no summary
								// line.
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

	/**
	 * Variant of sendmchkold for a row now in status 92. It posts a one-element drnoList without
	 * dsayu to e_d_new/sendmchk_gongil_removeandmodify, and on Ok it also clears the row's reason
	 * text.
	 */
	public void sendmchkold92(final int groupid, final int childid, final String drNo, final String drId, final String chk){

		if(get_internet()) return;

		String subgu="";
		if(gubun.indexOf("season_") ==-1){

		}else{
			subgu="season_";
		}

		// The season_ prefix goes before the e_d_new/ segment of the path.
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
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());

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

								Feed_Sangse m_order=m_ordersmain.get(groupid).getsublist().get(childid);

								m_order.sethstatus(chk);
								m_order.seteditchk("0");
								// The reason text is cleared along with the status change.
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



	/**
	 * Bulk change for status-92 rows of one student. It sends every record number as drnoList with
	 * hhid and the new status. On Ok it patches each child whose record number is in kirnolist and
	 * whose student id equals hhid, then refreshes the summary without reloading.
	 */
	public void sendmchknew92(String[] kirnolist, String hhid,String kchk){
		// Runs only when get_internet reports the device online; offline the call does nothing
		// beyond its toast.
		if (get_internet()!=true) {
			String subsubn="";
			int stusub=gubun.indexOf("season_");
			if (stusub==-1) subsubn="";
			else subsubn="season_";

			String urlAddr = Xidstory_main.MainURL(getApplicationContext(),"") + subsubn+"e_d_new/sendmchk_gongil_removeandmodify";
			RequestParams params = new RequestParams();

			JSONArray jsonArray = new JSONArray();
			// The record numbers keep the order in which the bulk button collected them.
			for (int goo=0;goo<kirnolist.length;goo++) {
				jsonArray.put(kirnolist[goo]);
			}
			JSONObject tmpobject=new JSONObject();
			try {
				tmpobject.put("drnoList", jsonArray);
				tmpobject.put("drid",hhid);
				tmpobject.put("dstatus",kchk);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String keystr="";
			try {
				keystr=shinc.sencrypt(tmpobject.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			params.put("key", keystr);

			AsyncHttpClient client = new AsyncHttpClient();


			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25*1000);



			client.post(urlAddr, params,  new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] arg2, Throwable arg3) {
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String result="";

					if(responseBody!=null)
					{
						try {
							result=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					if (result.equals("")) {
						toastshow(getText(R.string.all_message1).toString());
					}

					try {
						JSONObject tmpobject=new JSONObject(result);
						JSONObject tmpobject2=tmpobject.getJSONObject("xidedu");
						String tdxmsg = tmpobject2.getString("xmsg");
						if(tdxmsg.toString().equals("NoLogin"))
						{
							if (System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{

								Xidstory_main.logouttime =System.currentTimeMillis();
								toastshow(getText(R.string.all_message4).toString());
							}
						}
						// Example: kirnolist [r1, r2] with hhid A updates a child (r1, A) but
						// leaves (r1, B), because both the record number and the student must
						// match.
						if(tdxmsg.toString().equals("Ok"))
						{
							allchkdis();

							for (int ni=0;ni<m_ordersmain.size();ni++){
								ArrayList<Feed_Sangse> m_orders = m_ordersmain.get(ni).getsublist();

								for(int i=0;i<m_orders.size();i++)
								{
									Feed_Sangse rom = m_orders.get(i);

									String sno=rom.gethrno();

									for(int ch=0;ch<kirnolist.length;ch++)
									{
										String chrno=kirnolist[ch];
										if(chrno.equals(sno) && hhid.equals(rom.gethid()))
										{
											rom.sethstatus(kchk);
											rom.seteditchk("0");
											rom.sethsayu("");
										}
									}

								}
							}
							m_adapter_sangse.notifyDataSetChanged();
							if(gubun.equals("week") || gubun.equals("season_week")){

								maintext2.setText(defaulttext+"\n> "+suchkstr());
								sub22.editchk=1;
							} else if(gubun.equals("indi") || gubun.equals("season_indi")){
								if(Xidstory_main.studentgubun==1){
									maintext2.setText(defaulttext+"\n> "+suchkstr());
								} else {
									sub32.editchk=1;
									inditext.setText(defaulttext+"\n"+suchkstr());
								}
							}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){

								sub12.editchk=1;
							}
						}
					} catch (JSONException e) {
					}
				}});

		}

	}
	/**
	 * Used by the group row buttons. It sends every class code in sclasslist, not record numbers,
	 * as drnoList, with the group's student id, the new kind and a dsayu of 0 to sendmchk2. On Ok
	 * the current mode is reloaded.
	 */
	public void sendmchk(String[] kirnolist, String hhid,String kchk){
		if (get_internet()!=true) {
			// The spinner is shown before the request and dismissed in onSuccess.
			showDialog(DEFAULT_PROGRESS_BAR);

			JSONArray jsonArray = new JSONArray();
			// kirnolist must have at least one element, since element 0 is read without a check.
			jsonArray.put(kirnolist[0]);
			for (int goo=1;goo<kirnolist.length;goo++) {
				jsonArray.put(kirnolist[goo]);
			}
			String subsubn="";
			int stusub=gubun.indexOf("season_");
			if (stusub==-1) subsubn="";
			else subsubn="season_";
			// The season_ prefix follows gubun; the endpoint is sendmchk2.
			String urlAddr = Xidstory_main.MainURL(getApplicationContext(),"") + subsubn+"sendmchk2";
			RequestParams params = new RequestParams();
			
			JSONObject tmpobject=new JSONObject();
			try {
				tmpobject.put("drnoList", jsonArray);
				tmpobject.put("drid",hhid);
				tmpobject.put("dstatus",kchk);
				tmpobject.put("dsayu","0");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String keystr="";
			try {
				keystr=shinc.sencrypt(tmpobject.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			params.put("key", keystr);

			AsyncHttpClient client = new AsyncHttpClient();


			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25*1000);



			client.post(urlAddr, params,  new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] arg2, Throwable arg3) {
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(DEFAULT_PROGRESS_BAR);}

					String result="";

					if(responseBody!=null)
					{
						try {
							result=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					if (result.equals("")) {
						toastshow(getText(R.string.all_message1).toString());
					}

					try {
						JSONObject tmpobject=new JSONObject(result);
						JSONObject tmpobject2=tmpobject.getJSONObject("xidedu");
						String tdxmsg = tmpobject2.getString("xmsg");
						if(tdxmsg.toString().equals("NoLogin"))
						{
							if (System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{

								Xidstory_main.logouttime =System.currentTimeMillis();
								toastshow(getText(R.string.all_message4).toString());
							}
						}
						if(tdxmsg.toString().equals("Ok"))
						{
							// After clearing the ticks the current mode is reloaded from the
							// server, so the patched status comes from the reply data.
							allchkdis();
							if(gubun.equals("week") || gubun.equals("season_week")){
								listshowweeknew();
							} else if(gubun.equals("indi") || gubun.equals("season_indi")){
								if(Xidstory_main.studentgubun==1){
									listshowindi_stu();
								} else listshowindi();
							}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								listshowchkch();
							}else if(gubun.equals("indistu")){
								listshowindi();		
							}


						}
					} catch (JSONException e) {
					}
				}});

		}

	}

	/**
	 * Fetches the week schedule for every class code, joined with commas into dclass. It fills
	 * rnolist, rdatelist, rstimelist and retimelist by class and order, then runs the loader for
	 * gubun.
	 */
	public void getclasstime2(){
		if (get_internet()!=true) {

			String urlAddr = Xidstory_main.MainURL(getApplicationContext(),"") + "classtime2";

			RequestParams params = new RequestParams();

			JSONObject tmpobject=new JSONObject();
			try {
				// Example: codes A and B give the string A,B.
				String Strcg=sclasslist[0];
				for (int goo=1;goo<sclasslist.length;goo++) {
					Strcg+=","+sclasslist[goo];
				}

				tmpobject.put("dclass", Strcg);	
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String keystr="";
			try {
				keystr=shinc.sencrypt(tmpobject.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			params.put("key", keystr);

			AsyncHttpClient client = new AsyncHttpClient();


			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25*1000);

			client.post(urlAddr, params,new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] arg2, Throwable arg3) {
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String result="";

					if(responseBody!=null)
					{
						try {
							result=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					if (result.equals("")) {
						toastshow(getText(R.string.all_message1).toString());
					}

					try {
						JSONObject tmpobject=new JSONObject(result);
						String tdxmsg = tmpobject.getJSONObject("xidedu").getString("xmsg");
						if(tdxmsg.toString().equals("NoLogin"))
						{
							if (System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{

								Xidstory_main.logouttime =System.currentTimeMillis();
								Intent intent = new Intent(getApplicationContext(), loginActivity.class);
								intent.putExtra("mode", "prelogin");
								startActivity(intent);

							}
						}
						if(tdxmsg.toString().equals("Ok"))
						{
							JSONObject rollbooksang = tmpobject.getJSONObject("rollbooksang");

							// The outer arrays are sized 20, but each inner array is replaced
							// below by one sized to that class's entry count.
							rnolist = new String[sclasslist.length][20];
							rdatelist = new String[sclasslist.length][20];
							rstimelist = new String[sclasslist.length][20];
							retimelist = new String[sclasslist.length][20];
							for(int i=0;i<sclasslist.length;i++)
							{
								// Each class code must have its own array in rollbooksang, or the
								// load stops at JSONException.
								JSONArray rrnolist = rollbooksang.getJSONArray(sclasslist[i]);

								String[] inrno=new String[rrnolist.length()];
								String[] indate=new String[rrnolist.length()];
								String[] instime=new String[rrnolist.length()];
								String[] inretime=new String[rrnolist.length()];

								// entries are placed by their 1-based "sugang_order"
								for(int j=0;j<rrnolist.length();j++)
								{
									// sugang_order is parsed as an integer and used 1-based: order
									// 3 lands in slot 2. Orders must run from 1 to the number of
									// entries for that class.
									inrno[Integer.parseInt(rrnolist.getJSONObject(j).getString("sugang_order"))-1]=rrnolist.getJSONObject(j).getString("sugang_week_info_num");
									indate[Integer.parseInt(rrnolist.getJSONObject(j).getString("sugang_order"))-1]=Xidstory_main.maindatechk(rrnolist.getJSONObject(j).getString("rdate"));
									instime[Integer.parseInt(rrnolist.getJSONObject(j).getString("sugang_order"))-1]=rrnolist.getJSONObject(j).getString("rstime");
									inretime[Integer.parseInt(rrnolist.getJSONObject(j).getString("sugang_order"))-1]=rrnolist.getJSONObject(j).getString("retime");

								}
								rnolist[i]=inrno;
								rdatelist[i]=indate;
								rstimelist[i]=instime;
								retimelist[i]=inretime;
							}
							// The extras are read again because the chkch branch needs the srno
							// array.
							Bundle extras=getIntent().getExtras();
							if(gubun.equals("week") || gubun.equals("season_week")){
								listshowweeknew();
							} else if(gubun.equals("indi") || gubun.equals("season_indi")){
								if(Xidstory_main.studentgubun==1){
									listshowindi_stu();
								} else {
									listshowindi();
									memoline.setVisibility(View.VISIBLE);
								}
							}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								// Only the chkch modes replace srno with the srno extra before
								// loading.
								srno = extras.getStringArray("srno");
								listshowchkch();
							}else if(gubun.equals("indistu")){
								listshowindi();		
							}
						}
					} catch (JSONException e) {
					}
				}});

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// the cancelable wait spinner shown while a status change is sent
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage("잠시만 기다려 주세요...");
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog can be cancelled with back; the response handlers then find it not
			// showing and skip the dismiss.
			dlgProgress.setCancelable(true);
			return dlgProgress;
		}
		return super.onCreateDialog(id);

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves the touch to the view's normal handling.
		return false;
	}
	/**
	 * Adapter for the attendance detail list: each group row is one Feed_SangseMain from
	 * m_ordersmain and its children come from that entry's getsublist().
	 * Groups are the entries of m_ordersmain and children are each entry's sublist. The adapter
	 * reads the static list directly, so callers must call notifyDataSetChanged after changing it.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * The context given at construction; getConvertView uses it to get the layout inflater.
		 */
		Context ctx;
		public MyExpandableListAdapter(Context _context) {
			ctx = _context;
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Reads straight from the static m_ordersmain, so the list must not change between
			// notifyDataSetChanged and the next layout pass.
			return m_ordersmain.get(groupPosition).getsublist().get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return m_ordersmain.get(groupPosition).getsublist().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return m_ordersmain.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return m_ordersmain.size();
		}
		/**
		 * Inflates vitemno only when no view is recycled; a recycled view is returned as it is,
		 * whichever layout it came from.
		 */
		public View getConvertView(View convertView, int vitemno){
			View v = convertView;
			if (v==null) {
				LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(vitemno, null);
			}
			return v;
		}


		/**
		 * Builds a group row, a student or a week. It picks one of four layouts and wires the
		 * group memo button, the tick box and the four status buttons. In image mode it draws the
		 * photo; it then writes the name, the extra text and the per-status tallies, and styles
		 * the status button.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		    View v = convertView;

		    // The layout is chosen only when no view is recycled; a recycled view keeps the layout
		    // it was first inflated with.
		    if (v == null) {
		        LayoutInflater vi = null;
		        // Text mode: memochk 0 gives sangseitem; memochk 1 gives sangseitem for individual
		        // modes and sangseitemhmemo otherwise. Image mode: individual modes get
		        // sangseitem; others get sangseitemimage, or sangseitemhmemo when memochk is 1.
		        if(Xidstory_main.viewgubun.equals("text")){
		        	if(memochk==0){
		        		vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	       v = vi.inflate(R.layout.sangseitem, null);	
		        	}else{
		        		if(gubun.equals("indi")||gubun.equals("season_indi")||gubun.equals("indistu")||gubun.equals("indi_profess")){
		                   vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                   v = vi.inflate(R.layout.sangseitem, null);			        			
		        		}else{
		        		   vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	       v = vi.inflate(R.layout.sangseitemhmemo, null);	
		        		}
		        	}
		        }else{
			       if(gubun.equals("indi")||gubun.equals("season_indi")||gubun.equals("indistu")||gubun.equals("indi_profess")){
			    		vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        v = vi.inflate(R.layout.sangseitem, null);			    	   
			       }else{
			    	   if(memochk==0){
					        vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					        v = vi.inflate(R.layout.sangseitemimage, null);			    		   
			    	   }else{
			    		   vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        v = vi.inflate(R.layout.sangseitemhmemo, null);			    		   			    		   
			    	   }
			       }		        	
		        }
		    }
            // The group is read by position from the static list each time the row is bound.
            final Feed_SangseMain p = m_ordersmain.get(groupPosition);
		    if (p != null) {
		        TextView uri=(TextView)v.findViewById(R.id.suntext);
		        TextView name=(TextView)v.findViewById(R.id.nametext);
		        TextView state=(TextView)v.findViewById(R.id.statetext);
		        TextView smemo=(TextView)v.findViewById(R.id.smemotext);
		        final Button statusbtn =(Button)v.findViewById(R.id.statusbtn);

		        final LinearLayout editline  = (LinearLayout)v.findViewById(R.id.editline);

		        final Button statusbtna = (Button)v.findViewById(R.id.statusbtna);
				final Button statusbtnb = (Button)v.findViewById(R.id.statusbtnb);
				final Button statusbtnc = (Button)v.findViewById(R.id.statusbtnc);
				final Button statusbtnd = (Button)v.findViewById(R.id.statusbtnd);
				
				final CheckBox secheck1=(CheckBox)v.findViewById(R.id.secheck1);
				
				// Captured for the listeners below, which fire after this method has returned.
				final String hrno=p.gethrno();
				final String hid =p.gethid();
				
				// Only the memo layouts carry cmemobtn, so the null check covers a recycled view
				// of another layout.
				if(memochk==1){
					Button cmemobtn =(Button)v.findViewById(R.id.cmemobtn);
					if(cmemobtn!=null){
						cmemobtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								AlertDialog.Builder alert_confirm = new AlertDialog.Builder(sangsenew2.this);
								alert_confirm.setTitle("개인별 메모");
								alert_confirm.setMessage(getText(R.string.chmsg_str2).toString());
								
								final EditText edit1 = new EditText(sangsenew2.this);
								edit1.setText(p.getpmemo());
								alert_confirm.setView(edit1);
						
								alert_confirm.setNeutralButton("확인", new DialogInterface.OnClickListener() {
								
								// 확인 버튼 클릭시 설정
								public void onClick(DialogInterface dialog, int whichButton){
									
									// The group memo is sent to
									// etc_professor_write_sugang_student_info with sinList as the
									// course numbers, this student's id as dridList and the
									// URL-encoded text as dsayu.
									String stamsg=edit1.getText().toString();
						 		Context context = getApplicationContext();
						    	String report_url = Xidstory_main.MainURL(context,"")+"etc_professor_write_sugang_student_info";
						    	
						    	String key = "";
						    	RequestParams params = new RequestParams();
								
						    	JSONArray jsonArr = new JSONArray();
						    	// sinList is filled only by listshowweeknew, so in other modes the
						    	// course list sent here holds whatever the last week load left.
						    	for(int ui=0;ui<sinList.size();ui++){
						    		jsonArr.put(sinList.get(ui));
						    	}
						    	JSONArray jsonArr2 = new JSONArray();
						    	jsonArr2.put(hid);
						    	
						    	JSONObject jsonparent = new JSONObject();
						    	try {
									jsonparent.put("sugang_info_numList", jsonArr);
									jsonparent.put("dridList", jsonArr2);
								
									try {
										jsonparent.put("dsayu",URLEncoder.encode(stamsg, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						    	
						    	
						    	try {
									key=shinc.sencrypt(jsonparent.toString());
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}			

						    	params.put("key", key);
						    	
						    	AsyncHttpClient client = new AsyncHttpClient();
			    
						    	client.setCookieStore(Xidstory_main.myCookieStoremain);
						    	client.setTimeout(25000);
								
								client.post(report_url, params, new AsyncHttpResponseHandler() {
								
	                                @Override
	                                public void onSuccess(int statuscode, Header[] headers, byte[] responseBody) {
	                                	String msg="";
	                                	
				           		      if (responseBody != null) {
				           				try {
				           				    msg = shinc.sdecrypt(new String(responseBody));
				           				} catch (UnsupportedEncodingException e) {
				           					e.printStackTrace();
				           				}
				           			}
				           			if (msg.equals("")) {
				           				toastshow(getText(R.string.all_message1).toString());
				           			}
				                            
				           			
				                JSONObject json;
								try {
								   	Log.e("aagroup",msg);
									json = new JSONObject(msg);
									json = json.getJSONObject("xidedu");
	                             	String jsonMsg = json.getString("xmsg");
								
	                             	// On Ok the scroll position is saved, the ticks are cleared
	                             	// and the current mode is reloaded, which shows the new memo.
	                             	if(jsonMsg.toString().equals("Ok")){
	                             		listpos=mylistview.getFirstVisiblePosition();
	    							
	                             		allchkdis();
	                             		if(gubun.equals("week")||gubun.equals("season_week")){
	                             			listshowweeknew();
	                             		}else if(gubun.equals("indi")||gubun.equals("season_indi")){
	                             			if(Xidstory_main.studentgubun==1){
	                             				listshowindi_stu();
	                             			}else{
	                             				listshowindi();
	                             			}
	                             			
	                             		}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
	                             			listshowchkch();
	                             		}else if(gubun.equals("indistu")){
	                             			listshowindi();
	                             		}
	                             	}                		
								} catch (JSONException e) {
								}
			       			} //onSuccess 끝
	                                
			           			@Override
			           			public void onFailure(int statuscode, Header[] headers, byte[] responseBody, Throwable error) {
			           			}//onFailure 끝
			        }); //AsyncHttpResponseHandler 끝
								}
						
								});
								
									alert_confirm.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							
									// 취소 버튼 클릭시 설정
									public void onClick(DialogInterface dialog,	int whichButton) {
								     	}
								});
								alert_confirm.show();													
					
							}
						});	
					}
					
				}
		        // The box is hidden for students, for rows outside the edit window, for completed
		        // classes and in indi_profess; the click handler repeats the edit check.
		        if(secheck1!=null){
		        
			        if(Xidstory_main.studentgubun==1||Xidstory_main.maineditchk(hrno)==0||c_complete==0){
			        	secheck1.setVisibility(View.GONE);
			        	}else if(gubun.equals("indi_profess")){
			        		secheck1.setVisibility(View.GONE);
			        	}
			        // Not focusable, so a tap on the box does not take the row's click.
			        secheck1.setFocusable(false);
			        secheck1.setChecked(p.getcheck());
			        secheck1.setOnClickListener(new View.OnClickListener() {
			        
						@Override
						public void onClick(View v) {
							
							// Ticking a group sets the tick on all its children with no status
							// filter, unlike select-all, then refreshes the list and the bulk bar
							// count.
							if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1){
								if(secheck1.isChecked()){
									m_ordersmain.get(groupPosition).setcheck(true);
									
									ArrayList<Feed_Sangse> childlist=m_ordersmain.get(groupPosition).getsublist();
									for(int i=0;i<childlist.size();i++){
										childlist.get(i).setcheck(true);
									}
									m_adapter_sangse.notifyDataSetChanged();									
								}else{
									m_ordersmain.get(groupPosition).setcheck(false);
									
									ArrayList<Feed_Sangse> childlist=m_ordersmain.get(groupPosition).getsublist();
									for(int i=0;i<childlist.size();i++){
										childlist.get(i).setcheck(false);
									}
									m_adapter_sangse.notifyDataSetChanged();
									
								}
								chkbline();
							}
						}
					
					});			        
		        }
		       
		      
		        statusbtna.setOnClickListener(new View.OnClickListener(){

		        	public void onClick(View arg0) {
		        		
		        		// The four row buttons send 12, 13, 14 and 11 through sendmchk, with this
		        		// group's student id and the whole sclasslist.
		        		String chksend="12";

		        		sendmchk(sclasslist,p.gethid(),chksend);	
		        		
			        	// The edit line closes at once, before the reply arrives; the reload on Ok
			        	// rebuilds the row anyway.
			        	editline.setVisibility(View.GONE);
			        	statusbtn.setVisibility(View.VISIBLE);
			        	secheck1.setVisibility(View.VISIBLE);						
					
		        	}
		        	
		        });
		        statusbtnb.setOnClickListener(new View.OnClickListener(){

		        	public void onClick(View arg0) {
		        		
		        		String chksend="13";

		        		sendmchk(sclasslist,p.gethid(),chksend);	
		        		
			        	editline.setVisibility(View.GONE);
			        	statusbtn.setVisibility(View.VISIBLE);
			        	secheck1.setVisibility(View.VISIBLE);						
					
		        	}
		        	
		        });
		        statusbtnc.setOnClickListener(new View.OnClickListener(){

		        	public void onClick(View arg0) {
		        		
		        		String chksend="14";

		        		sendmchk(sclasslist,p.gethid(),chksend);	
		        		
			        	editline.setVisibility(View.GONE);
			        	statusbtn.setVisibility(View.VISIBLE);
			        	secheck1.setVisibility(View.VISIBLE);						
					
		        	}
		        	
		        });
		        statusbtnd.setOnClickListener(new View.OnClickListener(){

		        	public void onClick(View arg0) {
		        		
		        		String chksend="11";

		        		sendmchk(sclasslist,p.gethid(),chksend);	
		        		
			        	editline.setVisibility(View.GONE);
			        	statusbtn.setVisibility(View.VISIBLE);
			        	secheck1.setVisibility(View.VISIBLE);						
					
		        	}
		        	
		        });		        
		        
		         // The locals statusbtna to statusbtnd shadow the static fields, so the listeners above
		         // attach to this row's buttons only.
		         LinearLayout clickline=(LinearLayout)v.findViewById(R.id.sayuline);
		         LinearLayout smemoline = (LinearLayout)v.findViewById(R.id.smemoline);
		         
		         final ImageView asimage = (ImageView)v.findViewById(R.id.asimage);
				
				
				// Photos are drawn only in image mode and only for non-individual modes, where
				// each group is a student.
				try{
				if(Xidstory_main.viewgubun.equals("image")){
					if(!gubun.equals("indi")&&!gubun.equals("season_indi")&&!gubun.equals("indistu")&&!gubun.equals("indi_profess")){
						ImageView imageView=(ImageView)v.findViewById(R.id.profileimage);
						if (imageView != null){
							try{
								String mapImageURL = getResources().getString(R.string.imageurl)+p.gethid()+".jpg";
								// With the imageurl resource set to the text local, no download
								// happens and a bundled image is used instead.
								if(!getResources().getString(R.string.imageurl).equals("local")){
									imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
									imageDownloader.download(mapImageURL, imageView);
								}else{
									// local mode: show a placeholder picked by row position
									Bitmap nbm = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
									
									Bitmap nbm2 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
									Bitmap nbm3 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
									Bitmap nbm4 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
									Bitmap nbm5 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
									Bitmap nbm6 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
									Bitmap nbm7 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
									Bitmap nbm8 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
									Bitmap nbm9 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
									Bitmap nbm10 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
									Bitmap nbm11 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
									imageView.setImageBitmap(nbm);
									// groupPosition % 10 picks one of ten images: group 13 gives
									// 3, so check04 is shown.
									if(groupPosition%10==0) imageView.setImageBitmap(nbm2);
									if(groupPosition%10==1) imageView.setImageBitmap(nbm3);
									if(groupPosition%10==2) imageView.setImageBitmap(nbm4);
									if(groupPosition%10==3) imageView.setImageBitmap(nbm5);
									if(groupPosition%10==4) imageView.setImageBitmap(nbm6);
									if(groupPosition%10==5) imageView.setImageBitmap(nbm7);
									if(groupPosition%10==6) imageView.setImageBitmap(nbm8);
									if(groupPosition%10==7) imageView.setImageBitmap(nbm9);
									if(groupPosition%10==8) imageView.setImageBitmap(nbm10);
									if(groupPosition%10==9) imageView.setImageBitmap(nbm11);
								}
							}catch(Exception e){}
						}					    
					}
				}
				
            }catch(Exception e){}
				
				// An open edit line hides the status button and the box; otherwise the button
				// shows, the box shows only when editing is allowed, and the edit line is hidden.
				if(p.geteditchk().equals("1")){
					statusbtn.setVisibility(View.GONE);
					secheck1.setVisibility(View.GONE);
					editline.setVisibility(View.VISIBLE);
				}else{
					statusbtn.setVisibility(View.VISIBLE);
					if(Xidstory_main.studentgubun==1||Xidstory_main.maineditchk(hrno)==0||c_complete==0||gubun.equals("indi_profess")){						
					}else{
						secheck1.setVisibility(View.VISIBLE);						
					}
					editline.setVisibility(View.GONE);
				}
		        
		        statusbtna.setFocusable(false);
		        statusbtnb.setFocusable(false);
		        statusbtnc.setFocusable(false);
		        statusbtnd.setFocusable(false);		        
		        statusbtn.setFocusable(false);
				
				// Counters for the tally line on the group; they are filled from the children
				// below.
				int lchk=0,schk=0,abschk=0;
	    		Bitmap nbm4 = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
				Bitmap nbm3 = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
				// Status 2 shows auto_save_icon and 12 shows passive_save_icon. When the layout
				// has statusbtn, the badge is hidden again further down.
				if(p.gethstatus().equals("2")){
					asimage.setVisibility(View.VISIBLE);
					asimage.setImageBitmap(nbm4);
				}else if(p.gethstatus().equals("12")){
					asimage.setVisibility(View.VISIBLE);
					asimage.setImageBitmap(nbm3);
				}else{
					asimage.setVisibility(View.GONE);
				}
				
				if(uri!=null){
					// The row number is 1-based: the first group shows 1.
					uri.setText(Integer.toString(groupPosition+1));
				}
				
				// setText resets the name before the extra text, department and tallies are
				// appended, so a recycled view never repeats them.
				if(name!=null){
					name.setText(p.gethname());
					// The red extra info is skipped when it is null, the text "null", or the same
					// instance as "" (compared with !=, not equals); it is also skipped for indi,
					// season_indi and indistu.
					if(p.getetcinfo()!=null&&p.getetcinfo()!=""&&!p.getetcinfo().equals("null")&&!gubun.equals("indi")&&!gubun.equals("season_indi")&&(!gubun.equals("indistu")||gubun.equals("indi_profess"))){
						String redtext = " "+p.getetcinfo();
						
						SpannableStringBuilder ssb = new SpannableStringBuilder(redtext);
						
						ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, redtext.length(),       
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    

						name.append(ssb);								
					}
					// The department and grade line, in grey, is added unless dept is blank or
					// grade is a single space.
					if(!p.getdept().equals("")&&!p.getdept().equals(" ")&&!p.getgrade().equals(" ")){
						String redtext = "\n"+p.getdept()+"  "+p.getgrade();
						
						SpannableStringBuilder ssb = new SpannableStringBuilder(redtext);
						
						ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, redtext.length(),       
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    

						name.append(ssb);
					}
					
					ArrayList<Feed_Sangse> childlist=m_ordersmain.get(groupPosition).getsublist();
					
					// tally the child entries by attendance status code
					for(int i=0;i<childlist.size();i++){
						// Same buckets as suchkstr except that OUT is not counted; statuses in no
						// bucket are ignored.
						Feed_Sangse ort=childlist.get(i);
						if (ort.gethstatus().equals("0")||ort.gethstatus().equals("1")||ort.gethstatus().equals("11")||ort.gethstatus().equals("21"))
			    	    {
							abschk++;
			    	    }else if(ort.gethstatus().equals("3") || ort.gethstatus().equals("13")||ort.gethstatus().equals("23")||ort.gethstatus().equals("35")||ort.gethstatus().equals("36")||ort.gethstatus().equals("4") || ort.gethstatus().equals("14")||ort.gethstatus().equals("24")){
			    	    	schk++;
			    	    }else if(ort.gethstatus().equals("2") || ort.gethstatus().equals("12")||ort.gethstatus().equals("22")||ort.gethstatus().equals("92")||ort.gethstatus().equals("5") || ort.gethstatus().equals("6")){
			    	    	lchk++;
			    	    }
					}
					// Each span starts at index 1, so the leading newline or first space is left
					// uncoloured.
					String chulstr = "\n출석:"+Integer.toString(lchk);
					String jistr = "  지각:"+Integer.toString(schk);
					String absstr = "  결석:"+Integer.toString(abschk);
					SpannableStringBuilder chultxt = new SpannableStringBuilder(chulstr);							
					chultxt.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, chulstr.length(),       
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
					
					SpannableStringBuilder jitxt = new SpannableStringBuilder(jistr);	
					jitxt.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, jistr.length(),       
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
					
					SpannableStringBuilder absstrtxt = new SpannableStringBuilder(absstr);							
					absstrtxt.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, absstr.length(),       
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
					
					name.append(chultxt);
					name.append(jitxt);
					name.append(absstrtxt);
				}
			// Only layouts with statetext show the reason line, with the sangse_string6 label in
			// front.
			if(state!=null){						
				if(p.gethsayu().equals("1")||p.gethsayu().equals("0")||p.gethsayu().equals("null")||p.gethsayu().equals("")){
					clickline.setVisibility(View.GONE);
				}else{
					clickline.setVisibility(View.VISIBLE);
				}
				clickline.setVisibility(View.GONE);
				state.setText(getText(R.string.sangse_string6).toString()+" : "+p.gethsayu());
			}
			// The memo line shows only when pmemo is set and not empty.
			if(smemo!=null){
				if(p.getpmemo()!=null){
					if(p.getpmemo().equals("")){
						smemoline.setVisibility(View.GONE);
					}else{
						smemoline.setVisibility(View.VISIBLE);
					}
					smemo.setText(p.getpmemo());
				}else{
					smemoline.setVisibility(View.GONE);
				}
			}

			// When the layout has statusbtn, the group badge and the status button are hidden; the
			// listener, colour and text below are still applied to it.
			if(statusbtn!=null){
				asimage.setVisibility(View.GONE);
				statusbtn.setVisibility(View.GONE);
				if(Xidstory_main.studentgubun!=1&&!gubun.equals("indi_profess")){
					statusbtn.setEnabled(true);
				}else{
					statusbtn.setEnabled(false);
				}
				// Only studentgubun 0 or 2, outside indi_profess, can open the group's edit line.
				if(((Xidstory_main.studentgubun==0)||(Xidstory_main.studentgubun==2))&&!gubun.equals("indi_profess")){
					statusbtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The toast appears only when maineditchk gives 0 and c_complete is 1;
							// in every other case the edit line opens.
							if(Xidstory_main.maineditchk(hrno)==0&&c_complete==1){
								toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
								return;
							}
							// The edit flag is stored on the model, so the open edit line survives
							// view recycling and the next rebind.
							listpos=mylistview.getFirstVisiblePosition();
							editline.setVisibility(View.VISIBLE);
							p.seteditchk("1");
							secheck1.setVisibility(View.GONE);
							statusbtn.setVisibility(View.GONE);
						}
					});
				}
				// NONE, 0, 1, 11 and 21 share one white-text style, with a separate label for
				// NONE; 92 gets its own background; any status not listed falls to the
				// sub3_string17 label.
				if(p.gethstatus().equals("NONE")||p.gethstatus().equals("0")||p.gethstatus().equals("1")||p.gethstatus().equals("11")||p.gethstatus().equals("21")){
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtn115));
					statusbtn.setTextColor(Color.parseColor("#ffffff"));
					statusbtn.setEnabled(true);
					if(p.gethstatus().equals("NONE")){
						statusbtn.setText(getText(R.string.sub3_string21).toString());
					}else{
						statusbtn.setText(getText(R.string.sub3_string19).toString());
					}
				}else if(p.gethstatus().equals("3")||p.gethstatus().equals("13")||p.gethstatus().equals("23")){
					statusbtn.setEnabled(true);
					statusbtn.setTextColor(Color.parseColor("#33a2c5"));
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtn115));
					statusbtn.setText(getText(R.string.sub3_string18).toString());
				}else if(p.gethstatus().equals("4")||p.gethstatus().equals("14")||p.gethstatus().equals("24")){
					statusbtn.setEnabled(true);
					statusbtn.setTextColor(Color.parseColor("#33a2c5"));
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtn115));
					statusbtn.setText(getText(R.string.sub3_string22).toString());
				}else if(p.gethstatus().equals("92")){
					statusbtn.setEnabled(true);
					statusbtn.setTextColor(Color.parseColor("#ffffff"));
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtng15));
					statusbtn.setText("출석(공결)");
				}else{
					statusbtn.setEnabled(true);
					statusbtn.setTextColor(Color.parseColor("#33a2c5"));
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtn115));
					statusbtn.setText(getText(R.string.sub3_string17).toString());
				}
			}
		    }
		    
		    // The same view object is returned whether it was inflated here or recycled.
		    return v;
		}


		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Builds a session row. It picks the layout by memochk and Gongil and writes the date and
		 * time labels and the reason and memo lines. It wires the tick box and the four edit
		 * buttons that call sendmchkold or sendmchkold92, and styles the status button.
		 */
		@Override
		public View getChildView(final int groupPosition,
								 final int childPosition, boolean isLastChild, View convertView,
								 ViewGroup parent) {
			final View v;
			// The layout is picked only for a new view; memochk 1 gives sangseitemmemo, otherwise
			// the Gongil resource picks between sangseitemc2 and sangseitemc.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				if (memochk == 0) {

					if (getText(R.string.Gongil).equals("Y")) {
						v = vi.inflate(R.layout.sangseitemc2, null);
					} else {
						v = vi.inflate(R.layout.sangseitemc, null);
					}

				} else {
					v = vi.inflate(R.layout.sangseitemmemo, null);
				}
			} else {
				v = convertView;
			}

			// The row is read by position from the static list, so the positions the listeners
			// capture refer to this bind.
			final Feed_Sangse p = m_ordersmain.get(groupPosition).getsublist()
					.get(childPosition);

			if (p != null) {

				TextView tt1 = (TextView) v.findViewById(R.id.suntext);

				TextView tt2 = (TextView) v.findViewById(R.id.nametext);
				TextView tt3 = (TextView) v.findViewById(R.id.statetext);
				TextView tt4 = (TextView) v.findViewById(R.id.smemotext);
				final Button tt5 = (Button) v.findViewById(R.id.statusbtn);

				final LinearLayout linett5 = (LinearLayout) v
						.findViewById(R.id.editline);
				final Button tt6 = (Button) v.findViewById(R.id.statusbtna);
				final Button tt7 = (Button) v.findViewById(R.id.statusbtnb);
				final Button tt8 = (Button) v.findViewById(R.id.statusbtnc);
				final Button tt9 = (Button) v.findViewById(R.id.statusbtnd);

				final LinearLayout linetable = (LinearLayout) v.findViewById(R.id.sayuline);
				final LinearLayout memoline = (LinearLayout) v.findViewById(R.id.smemoline);

				final ImageView itemImageView = (ImageView) v.findViewById(R.id.asimage);

				final CheckBox c1 = (CheckBox) v.findViewById(R.id.secheck1);

				tt5.setFocusable(false);
				c1.setFocusable(false);

				tt6.setFocusable(false);
				tt7.setFocusable(false);
				tt8.setFocusable(false);
				tt9.setFocusable(false);

				final String hrno = p.gethrno();
				final String hid = p.gethid();
				// The status is captured at bind time; the click handlers test this value, not the
				// status at click time.
				final String hstatus = p.gethstatus();

				// Only the memo layout has cmemobtn, and the null check covers recycled views of
				// other layouts.
				if (memochk == 1) {
					final Button sbtn = (Button) v.findViewById(R.id.cmemobtn);
					if (sbtn != null) {
						sbtn.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								AlertDialog.Builder alert = new AlertDialog.Builder(
										sangsenew2.this);
								alert.setTitle("개인 시간별 메모");
								alert.setMessage(getText(R.string.chmsg_str2)
										.toString());

								// Set an EditText view to get user input
								final EditText input = new EditText(
										sangsenew2.this);
								// The dialog starts with the session's current memo text.
								input.setText(p.getpmemo());

								alert.setView(input);

								alert.setNeutralButton("확인",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												String tmemo = input.getText()
														.toString();

												// The session memo goes to
												// etc_professor_write_sugang_week_info with this
												// row's record number and student id, each in a
												// one-element list.
												final Context mainc = getApplicationContext();
												final String SERVER_URL1 = Xidstory_main
														.MainURL(mainc, "")
														+ "etc_professor_write_sugang_week_info";

												RequestParams params = new RequestParams();

												String result = "";
												JSONObject obj = new JSONObject();

												JSONArray drnoList = new JSONArray();
												drnoList.put(hrno);
												JSONArray dridList = new JSONArray();
												dridList.put(hid);

												try {
													obj.put("drnoList", drnoList);
													obj.put("dridList", dridList);
													try {
														obj.put("dsayu",
																URLEncoder
																		.encode(tmemo,
																				"utf-8"));
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												try {
													result = shinc
															.sencrypt(obj
																	.toString());
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												params.put("key", result);
												final AsyncHttpClient client = new AsyncHttpClient();
												client.setCookieStore(Xidstory_main.myCookieStoremain);
												client.setTimeout(25 * 1000);
												client.post(SERVER_URL1, params,
														new AsyncHttpResponseHandler() {
															@Override
															public void onSuccess(
																	int statusCode,
																	Header[] headers,
																	byte[] response) {
																String result2 = "";

																if (response != null) {

																	try {
																		result2 = shinc
																		.sdecrypt(new String(
																				response));
																	} catch (UnsupportedEncodingException e1) {
																		e1.printStackTrace();
																	}
																}
																// JSON Object
																if (result2
																		.equals("")) {
																	toastshow(getText(
																			R.string.all_message1)
																			.toString());
																}
																try {
																	Log.e("aagetChildView",
																			result2);
																	JSONObject obj = new JSONObject(
																			result2);
																	JSONObject obj2 = obj
																			.getJSONObject("xidedu");
																	String check = obj2
																			.getString(
																					"xmsg")
																			.toString();
																	if (check
																			.equals("Ok")) {
																		 // On Ok the scroll position is saved, the ticks are
																		 // cleared and the current mode is reloaded, so the
																		 // new memo appears.
																		 listpos = mylistview.getFirstVisiblePosition();
																		 
																		allchkdis();

																		if (sangsenew2.gubun
																				.equals("week")
																				|| sangsenew2.gubun.equals("season_week")) {

																			listshowweeknew();

																		} else if (sangsenew2.gubun
																				.equals("indi")
																				|| sangsenew2.gubun.equals("season_indi")) {

																			if (Xidstory_main.studentgubun == 1) {
																				listshowindi_stu();
																			} else {
																				listshowindi();
																			}// 학생 교수

																		} else if (sangsenew2.gubun
																				.equals("chkch")
																				|| sangsenew2.gubun.equals("season_chkch")) {

																			listshowchkch();

																		} else {
																			if (sangsenew2.gubun
																					.equals("indistu")) {
																				listshowindi();
																			}
																		}
																	} // ok 체크
																} catch (JSONException e) {
																}
															}

															@Override
															public void onFailure(
																	int statusCode,
																	Header[] headers,
																	byte[] errorResponse,
																	Throwable e) {
															}
														});
											}
										});

								alert.setNegativeButton("취소",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Canceled.
											}
										});

								alert.show();
							}
						});
					}
				}

				// The box mirrors the model flag on each bind, since recycled views keep their old
				// checked state.
				if (c1 != null) {
					c1.setChecked(p.getcheck());
					c1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (c1.isChecked()) {
								p.setcheck(true);
							} else {
								p.setcheck(false);
							}

							// ☆ 하위 모두 체크일 경우 부모도 전체 체크되는 함수 ☆
							ArrayList<Feed_Sangse> sub = m_ordersmain.get(
									groupPosition).getsublist();
							// Example: with three children and two ticked, the group stays
							// unticked; ticking the third one ticks the group.
							int tmpcc = 0;
							for (int i = 0; i < sub.size(); i++) {
								if (sub.get(i).getcheck()) {
									tmpcc++;
								}
							}
							Feed_SangseMain tmpc = m_ordersmain
									.get(groupPosition);
							if (tmpcc == sub.size()) {
								tmpc.setcheck(true);
							} else {
								tmpc.setcheck(false);
							}
							m_adapter_sangse.notifyDataSetChanged();

							chkbline();
						}
					});
				}

				// suntext shows the date label and nametext shows the time label.
				if (tt1 != null) {
					tt1.setText(p.getdatetext());
				}

				if (tt2 != null) {
					// A time label longer than four characters is used; otherwise the child
					// position indexes stimelist, taken from the stime extra.
					if (p.gettimetext() != null
							&& p.gettimetext().length() > 4) {
						tt2.setText(p.gettimetext());
					} else {
						if (stimelist != null && stimelist.length > childPosition) {
							tt2.setText(stimelist[childPosition]);
						}
					}
				}

				// The reason line is hidden for 0, 1, the text null and the empty string.
				if (tt3 != null) {
					if (p.gethsayu().equals("0") || p.gethsayu().equals("1")
							|| p.gethsayu().equals("null")
							|| p.gethsayu().equals("")) {
						linetable.setVisibility(View.GONE);
					} else {
						linetable.setVisibility(View.VISIBLE);
					}
					tt3.setText(p.gethsayu());
				}

				if (tt4 != null) {
					if (p.getpmemo() != null) {
						if (p.getpmemo().equals("")) {
							memoline.setVisibility(View.GONE);
						} else {
							memoline.setVisibility(View.VISIBLE);
						}

						tt4.setText(p.getpmemo());
					} else {
						memoline.setVisibility(View.GONE);
					}
				}

				// #수정모드일때
				if (p.geteditchk().equals("1")) {
					tt5.setVisibility(View.GONE);
					c1.setVisibility(View.GONE);
					linett5.setVisibility(View.VISIBLE);// 상태변경

				} else {
					tt5.setVisibility(View.VISIBLE);
					// The box appears only in the edit window of a class that is not complete.
					if (Xidstory_main.maineditchk(hrno) == 1
							&& c_complete == 1) {
						c1.setVisibility(View.VISIBLE);
					} else {
						c1.setVisibility(View.GONE);
					}
					linett5.setVisibility(View.GONE);// 상태변경
				}

				// Statuses 21 to 24 never show a box, so they cannot be ticked from this row.
				if (hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23")
						|| hstatus.equals("24")) {
					c1.setVisibility(View.GONE);
				}

				// 공결수정자동모드일때
				if (hstatus.equals("92")) {
					// A status-92 row shows its box only when GongilEdit is Y.
					if (!getText(R.string.GongilEdit).equals("Y")) {
						c1.setVisibility(View.GONE);
					}
				}

				// A status-92 row changes only when GongilEdit is Y, through sendmchkold92;
				// otherwise the tap only closes the edit line. Other rows go through sendmchkold
				// with 12.
				tt6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 공결수정자동모드일때
						if (hstatus.equals("92")) {
							if (getText(R.string.GongilEdit).equals("Y")) {
								sendmchkold92(groupPosition, childPosition,
										p.gethrno(), p.gethid(), "12");
							}
						} else {
							sendmchkold(groupPosition, childPosition,
									p.gethrno(), p.gethid(), "12");
						}
						linett5.setVisibility(View.GONE);// 상태변경
						tt5.setVisibility(View.VISIBLE);// 상태보기
					}
				});
				tt7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 공결수정자동모드일때
						if (hstatus.equals("92")) {
							if (getText(R.string.GongilEdit).equals("Y")) {
								sendmchkold92(groupPosition, childPosition,
										p.gethrno(), p.gethid(), "13");
							}
						} else {
							sendmchkold(groupPosition, childPosition,
									p.gethrno(), p.gethid(), "13");
						}
						linett5.setVisibility(View.GONE);// 상태변경
						tt5.setVisibility(View.VISIBLE);// 상태보기
					}
				});
				// A status-92 row ignores this button. When Gongil is Y, the tap closes the edit
				// line and opens the gongil screen for this one session; otherwise the row is sent
				// with 14.
				tt8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hstatus.equals("92")) {
							return;
						}

						// Gongil Y turns this button from a direct status change into the gongil
						// screen.
						if (getText(R.string.Gongil).equals("Y")) {

							linett5.setVisibility(View.GONE);// 상태변경
							tt5.setVisibility(View.VISIBLE);// 상태보기
							p.seteditchk("0");

							ArrayList<String> mv1 = new ArrayList<String>();
							mv1.add(p.gethrno());

							Intent ig = new Intent(getApplicationContext(),
									gongil.class);
							ig.putExtra("uid", p.gethid());
							ig.putExtra("uname", p.gethname());
							ig.putExtra("rnolist", mv1.toArray(new String[0]));
							startActivity(ig);

						} else {

							// 공결수정자동모드일때
							if (hstatus.equals("92")) {
								if (getText(R.string.GongilEdit).equals("Y")) {
									sendmchkold92(groupPosition,
											childPosition, p.gethrno(),
											p.gethid(), "14");
								}
							} else {
								sendmchkold(groupPosition, childPosition,
										p.gethrno(), p.gethid(), "14");
							}
							linett5.setVisibility(View.GONE);// 상태변경
							tt5.setVisibility(View.VISIBLE);// 상태보기

						}
					}
				});
				// Same as the first button, with 11 as the new status.
				tt9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 공결수정자동모드일때
						if (hstatus.equals("92")) {
							if (getText(R.string.GongilEdit).equals("Y")) {
								sendmchkold92(groupPosition, childPosition,
										p.gethrno(), p.gethid(), "11");
							}
						} else {
							sendmchkold(groupPosition, childPosition,
									p.gethrno(), p.gethid(), "11");
						}
						linett5.setVisibility(View.GONE);// 상태변경
						tt5.setVisibility(View.VISIBLE);// 상태보기

					}

				});

				// Students and indi_profess never get a box, whatever was set above.
				if (Xidstory_main.studentgubun == 1
						|| gubun.equals("indi_profess")) {
					c1.setVisibility(View.GONE);
				}

				// Status 2 shows auto_save_icon and 12 shows passive_save_icon; any other status
				// hides the badge.
				Bitmap oimg =
						BitmapFactory.decodeResource(getResources(),
								R.drawable.auto_save_icon);
				Bitmap simg =
						BitmapFactory.decodeResource(getResources(),
								R.drawable.passive_save_icon);

				if (p.gethstatus().equals("2")) {
					itemImageView.setVisibility(View.VISIBLE);
					itemImageView.setImageBitmap(oimg);
				} else if (p.gethstatus().equals("12")) {
					itemImageView.setVisibility(View.VISIBLE);
					itemImageView.setImageBitmap(simg);
				} else {
					itemImageView.setVisibility(View.GONE);
				}

				// The status button is disabled for students and indi_profess, but each style
				// branch below sets it enabled again.
				if (tt5 != null) {
					if (Xidstory_main.studentgubun == 1
							|| gubun.equals("indi_profess")) {
						tt5.setEnabled(false);
					} else {
						tt5.setEnabled(true);
					}

					// Only studentgubun 0 or 2, outside indi_profess, get a listener that opens
					// the edit line.
					if ((Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2)
							&& !gubun.equals("indi_profess")) {
						tt5.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// statuses 21-24 cannot be edited here
								if (hstatus.equals("21") || hstatus.equals("22")
										|| hstatus.equals("23") || hstatus.equals("24")) {

								} else {
									// Status 92 opens the edit line only when GongilEdit is Y.
									if (hstatus.equals("92")) {
										if (!getText(R.string.GongilEdit)
												.equals("Y")) {
											return;
										}
									}
									// Outside the edit window or in a completed class, the tap
									// shows a toast instead of opening the edit line.
									if (Xidstory_main.maineditchk(hrno) == 0
											|| c_complete == 0) {

										toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
									} else {

										 listpos =
										 mylistview
										 .getFirstVisiblePosition();

										linett5.setVisibility(View.VISIBLE);// 상태변경
										p.seteditchk("1");
										tt5.setVisibility(View.GONE);// 상태보기
										c1.setVisibility(View.GONE);// 박스
									}
								}
							}
						});
					}

					// Statuses NONE, 0, 1, 11 and 21 share the imagebtn15 style; NONE gets its own
					// label.
					if (p.gethstatus().equals("NONE")
							|| p.gethstatus().equals("0")
							|| p.gethstatus().equals("1")
							|| p.gethstatus().equals("11")
							|| p.gethstatus().equals("21")) {

						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn15));
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setEnabled(true);
						if (p.gethstatus().equals("NONE")) {
							tt5.setText(getText(R.string.sub3_string21)
									.toString());
						} else {
							tt5.setText(getText(R.string.sub3_string19)
									.toString());
						}
					} else if (p.gethstatus().equals("3")
							|| p.gethstatus().equals("13")
							|| p.gethstatus().equals("23")) {

						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#33a2c5"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn115));
						tt5.setText(getText(R.string.sub3_string18).toString());

					} else if (p.gethstatus().equals("4")
							|| p.gethstatus().equals("14")
							|| p.gethstatus().equals("24")) {

						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#33a2c5"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn115));
						tt5.setText(getText(R.string.sub3_string22).toString());

					} else if (p.gethstatus().equals("5")) {
						// Statuses 5, 6, 35 and 36 use imagebtn1115 with fixed labels instead of
						// string resources.
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn1115));
						tt5.setText("출석(1차)");

					} else if (p.gethstatus().equals("6")) {
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn1115));
						tt5.setText("출석(위치X)");

					} else if (p.gethstatus().equals("35")) {
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn1115));
						tt5.setText("지각(1차)");

					} else if (p.gethstatus().equals("36")) {
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn1115));
						tt5.setText("지각(위치X)");
					} else if (p.gethstatus().equals("92")) {// 공결
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtng15));
						tt5.setText("출석(공결)");

					} else {
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#33a2c5"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn115));
						tt5.setText(getText(R.string.sub3_string17).toString());

					}
				}// tt5!=null
			} // 메인 nullcheck
			return v;
		}
	}
	/**
	 * Returns 1 for any code and reads nothing.
	 */
	public int editchk(String isubcode){
		return 1;

	}
	/**
	 * Returns 0 when roll_book_subject has a row for isubcode whose sedit is 1, and 1 when sedit
	 * has any other value or no row exists. Only the first matching row counts, and the method
	 * opens and closes its own database handle.
	 */
	public int chk_complete(String isubcode){
		int iediting=1;
		SQLiteDatabase db = openOrCreateDatabase(
				"xid_menu", Context.MODE_PRIVATE, null);
		// roll_book_subject must already exist in xid_menu; this method does not create it.
		String sql = "select sedit from roll_book_subject where scode=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(isubcode)});
		cursor.moveToFirst();

		if(cursor.getCount()>0){
			if(cursor.getString(0).equals("1")){
				iediting=0;
			} else iediting=1;

		} else iediting=1;
		cursor.close();
		db.close();
		return iediting;

	}
	/**
	 * Counts ticked children only, since group ticks are not counted. It shows the bulk bar when
	 * the count is above zero and writes the count with the 건 suffix into sutext. Example: two
	 * ticked children show 2건.
	 */
	void chkbline() {
		int cou = 0;
		for (int ni = 0; ni < m_ordersmain.size(); ni++) {
			ArrayList<Feed_Sangse> m_orders = m_ordersmain.get(ni).getsublist();
			for (int c=0;c<m_orders.size();c++){
				if(m_orders.get(c).getcheck()==true) ++cou;
			}
		}
		if(cou>0){
			// 체크값이 있을 경우시 하는 행동
			allline.setVisibility(View.VISIBLE);
		} else {
			// 체크값이 없는데 보여질 경우 행동
			allline.setVisibility(View.GONE);
		}
		// The count text is updated even while the bar is hidden.
		sutext.setText(Integer.toString(cou)+"건 ");
	}


	/**
	 * Returns true when the device is offline, after showing chmsg_str4; every caller returns
	 * early on true. Without mobile network info only Wi-Fi is checked. Any exception, such as no
	 * Wi-Fi entry, counts as online.
	 */
	public boolean get_internet() {
		ConnectivityManager conManager = null;
		try {
			conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			
			// when the mobile state is known, offline means neither mobile nor Wi-Fi is connected
			if((conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (conManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState() != null)) {
				if(conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
						&& conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
				return false;
			}
			// Reached only when mobile info or its state is missing: a connected Wi-Fi counts as
			// online.
			if(conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
				return false;
			}
			toastshow(getText(R.string.chmsg_str4).toString());
			return true;
		} catch (Exception e) {
			// An exception from the connectivity checks lets the caller go ahead as if online.
			return false;
		}
		
		
	}
	/**
	 * Installs expand and collapse listeners whose bodies are empty; each loader calls this before
	 * setAdapter.
	 */
	private void setListEvent(){
		mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
	}

//상세 내역 관리용

    class Feed_Sangse {//상세 내역용
        /**
         * Record number, sugang_week_info_num in most loaders. It is the argument to maineditchk
         * and is sent as drno or in drnoList.
         */
        private String hrno;//레코드넘버
        /**
         * Student id in most views; in listshowindi_stu this slot holds the date label.
         */
        private String hid;//학번
        /**
         * Display name; in individual views it holds the week label.
         */
        private String hname;//이름
        /**
         * Attendance kind code as text, for example 2, 12, 92 or NONE. It drives the tallies, the
         * button styles and which boxes show.
         */
        private String hstatus;//출석여부
        /**
         * Reason or memo text shown on the state line, usually URL-decoded by the loader.
         */
        private String hsayu;//사유
        private String dept;//처과
        private String grade;//회차

        private String etcinfo;//결제여부
        /**
         * 1 while the row's edit line is open, 0 otherwise; every loader creates rows with 0.
         */
        private String editchkc;//수정여부
        /**
         * Shown on nametext when it is longer than four characters.
         */
        private String timetext;//시간
        /**
         * Shown on suntext for child rows.
         */
        private String datetext;//날짜


        /**
         * Professor memo; it may be null, in which case the memo line stays hidden.
         */
        private String pmemo;//메모
        /**
         * Starts false on every rebuild, so each reload drops all ticks.
         */
        private boolean check;

        /**
         * Arguments are stored as given, with no copying and no null checks.
         */
        public Feed_Sangse(String hrno, String hid, String hname, String hstatus, String hsayu, String dept, String grade,
                           String etcinfo, String editchkc, String timetext, String datetext, String pmemo) {
            this.hrno = hrno;
            this.hid = hid;
            this.hname = hname;
            this.hstatus = hstatus;
            this.hsayu = hsayu;
            this.dept = dept;
            this.grade = grade;
            this.etcinfo = etcinfo;
            this.editchkc = editchkc;
            this.timetext = timetext;
            this.datetext = datetext;
            this.pmemo = pmemo;
            this.check = false;

        }

        public void sethrno(String hrno) {
            this.hrno = hrno;
        }

        public String gethrno() {
            return this.hrno;
        }

        public void sethid(String hid) {
            this.hid = hid;
        }
        public String gethid() {
            return this.hid;
        }

        public void sethname(String hname) {
            this.hname = hname;
        }
        public String gethname() {
            return this.hname;
        }


        public void sethstatus(String hstatus) {
            this.hstatus = hstatus;
        }

        public String gethstatus() {
            return this.hstatus;
        }

        public void sethsayu(String hsayu) {
            this.hsayu = hsayu;
        }

        public String gethsayu() {
            return this.hsayu;
        }

        public void setdept(String dept) {
            this.dept = dept;
        }

        public String getdept() {
            return this.dept;
        }

        public void setgrade(String grade) {
            this.grade = grade;
        }

        public String getgrade() {
            return this.grade;
        }

        public void setetcinfo(String etcinfo) {
            this.etcinfo = etcinfo;
        }

        public String getetcinfo() {
            return this.etcinfo;
        }

        public void seteditchk(String editchkc) {
            this.editchkc = editchkc;
        }

        public String geteditchk() {
            return this.editchkc;
        }

        public void settimetext(String timetext) {
            this.timetext = timetext;
        }

        public String gettimetext() {
            return this.timetext;
        }
        public void setdatetext(String datetext) {
            this.datetext = datetext;
        }

        public String getdatetext() {
            return this.datetext;
        }

        public void setpmemo(String pmemo) {
            this.pmemo = pmemo;
        }
        public String getpmemo() {return this.pmemo;}

        public boolean getcheck() {return this.check;}
        public void setcheck(boolean check) {this.check = check;}

    }



    class Feed_SangseMain {//상세 내역용
        private String hrno;//레코드넘버
        private String hid;//학번
        private String hname;//이름
        private String hstatus;//출석여부
        private String hsayu;//사유
        private String dept;//처과
        private String grade;//회차

        private String etcinfo;//결제여부
        private String editchkc;//수정여부
        private String timetext;//시간
        private String datetext;//날짜


        private String pmemo;//메모

        /**
         * This group's children. The adapter reads this same list object, so changes to it show
         * after notifyDataSetChanged.
         */
        private ArrayList<Feed_Sangse> sublist;

        /**
         * Group tick. chkbline does not count it, and it is set from the children in getChildView.
         */
        private boolean check;

        public Feed_SangseMain(String hrno, String hid, String hname, String hstatus, String hsayu, String dept, String grade,
                               String etcinfo, String editchkc, String timetext, String datetext, ArrayList<Feed_Sangse> sublist,
                               String pmemo) {
            this.hrno = hrno;
            this.hid = hid;
            this.hname = hname;
            this.hstatus = hstatus;
            this.hsayu = hsayu;
            this.dept = dept;
            this.grade = grade;
            this.etcinfo = etcinfo;
            this.editchkc = editchkc;
            this.timetext = timetext;
            this.datetext = datetext;
            this.sublist = sublist;
            this.check = false;

            this.pmemo = pmemo;

        }

        public void sethrno(String hrno) {
            this.hrno = hrno;
        }

        public String gethrno() {
            return this.hrno;
        }

        public void sethid(String hid) {
            this.hid = hid;
        }
        public String gethid() {
            return this.hid;
        }

        public void sethname(String hname) {
            this.hname = hname;
        }
        public String gethname() {
            return this.hname;
        }


        public void sethstatus(String hstatus) {
            this.hstatus = hstatus;
        }

        public String gethstatus() {
            return this.hstatus;
        }

        public void sethsayu(String hsayu) {
            this.hsayu = hsayu;
        }

        public String gethsayu() {
            return this.hsayu;
        }

        public void setdept(String dept) {
            this.dept = dept;
        }

        public String getdept() {
            return this.dept;
        }

        public void setgrade(String grade) {
            this.grade = grade;
        }

        public String getgrade() {
            return this.grade;
        }

        public void setetcinfo(String etcinfo) {
            this.etcinfo = etcinfo;
        }

        public String getetcinfo() {
            return this.etcinfo;
        }

        public void seteditchk(String editchkc) {
            this.editchkc = editchkc;
        }

        public String geteditchk() {
            return this.editchkc;
        }

        public void settimetext(String timetext) {
            this.timetext = timetext;
        }

        public String gettimetext() {
            return this.timetext;
        }
        public void setdatetext(String datetext) {
            this.datetext = datetext;
        }

        public String getdatetext() {
            return this.datetext;
        }

        public void setpmemo(String pmemo) {
            this.pmemo = pmemo;
        }
        public String getpmemo() {return this.pmemo;}

        public boolean getcheck() {return this.check;}
        public void setcheck(boolean check) {this.check = check;}

        /**
         * Returns the stored list itself, so callers that change it change what the adapter shows.
         */
        public ArrayList<Feed_Sangse> getsublist() {
            return this.sublist;
        }

    }
}
