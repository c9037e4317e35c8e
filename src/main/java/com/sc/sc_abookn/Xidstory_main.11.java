/*
 * Builds the list of roll-call lessons that fall on today's date and asks the server for one
 * lesson's attendance state, then restyles the main buttons. listshow_pro copies the
 * roll_book_subject rows that match today's entries in the static m_time list into a freshly
 * rebuilt roll_book_subject2 table. It then groups those rows by sdcode into STUFeed entries in
 * the static pro_orders list, and sends message 0 to beconechk when any exist. getchchk posts an
 * encrypted request through the shared cookie store and updates sub1btn, sub2btn and subtext5 from
 * the reply, so those statics must be assigned first.
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,
		View.OnTouchListener, SensorEventListener {

	/**
	 * Read by listshow_pro through size(), so it must be filled (not null) before that call; each
	 * entry's rdate and sugang_code pick the lessons for today.
	 */
	static ArrayList<EditTimeClass> m_time;
	/**
	 * Given to every client made in getchchk, so session cookies from earlier requests go with
	 * each absence check.
	 */
	public static PersistentCookieStore myCookieStoremain;
	/**
	 * Replaced by a new list on every listshow_pro call, so it only ever holds the latest build.
	 */
	static ArrayList<STUFeed> pro_orders;
	/**
	 * Used inside the network callback together with sub2btn and subtext5; all three must be
	 * assigned before a reply arrives or the callback throws.
	 */
	static Button sub1btn;
	static Button sub2btn;
	static TextView subtext5;
	static String[] clist = null;

	/**
	 * Not touched by listshow_pro, whose local variable of the same name shadows this field.
	 */
	public static ArrayList<String> list = null;

	/**
	 * Sent as duser_id in every absence check.
	 */
	public static String xidid = "";

	/**
	 * When this holds "1", getchchk returns at once and sends nothing.
	 */
	public static String   psokchk     = "";
	/**
	 * Reassigned to a fresh array for each group in listshow_pro, so each STUFeed keeps its own
	 * array even though the field is shared.
	 */
	static String[] sclasslist = null;
	/**
	 * Time in milliseconds of the last redirect to login; because it is static it throttles
	 * redirects across all checks, not per call.
	 */
	public static long     logouttime = 0;

	/**
	 * Receives an empty message 0 at the end of listshow_pro, only when at least one lesson entry
	 * was built.
	 */
	Handler beconechk;
	SQLiteDatabase db;
	kisa shinc;

	/**
	 * One lesson entry per sdcode group. classid is "scode-sno", gubun is "1" for a single-row
	 * group and "2" for several rows, classids and clist point at the same array, and tlist holds
	 * "HH:MM ~ HH:MM" per row. st and et hold the raw start of the first row and the raw end of
	 * the last. count is 0 for every entry listshow_pro builds.
	 */
	class STUFeed {
		private String classid;
		private String classname;
		private String wday;
		private String stime;
		private String sclass;
		private String gubun;
		private String[] classids;
		private String windex;
		private int count;
		private String[] clist;
		private String st;
		private String et;
		private String[] tlist;
		private String policy;
		private String detail;
		private ArrayList<String> rnolist;

		/**
		 * Arrays and the list are kept by reference, not copied, so later changes to them show
		 * through the getters.
		 */
		public STUFeed(String classid, String classname, String wday,
				String stime, String sclass, String gubun, String[] classids,
				int count, String windex, String[] clist, String[] tlist,
				String policy, String detail, String st, String et,
				ArrayList<String> rnolist) {
			super();
			this.classid = classid;
			this.classname = classname;
			this.wday = wday;
			this.stime = stime;
			this.sclass = sclass;
			this.gubun = gubun;
			this.classids = classids;
			this.count = count;
			this.windex = windex;
			this.clist = clist;
			this.tlist = tlist;
			this.policy = policy;
			this.detail = detail;
			this.st = st;
			this.et = et;
			this.rnolist = rnolist;

		}

		public String getclassid() {
			return classid;
		}

		public String getclassname() {
			return classname;
		}

		public String getwday() {
			return wday;
		}

		public String getstime() {
			return stime;
		}

		public String getsclass() {
			return sclass;
		}

		public String getgubun() {
			return gubun;
		}

		public String[] getclassids() {
			return classids;
		}

		public int getcount() {
			return count;
		}

		public String getwindex() {
			return windex;
		}

		public String[] getclist() {
			return clist;
		}

		public String[] gettlist() {
			return tlist;
		}

		public String getpolicy() {
			return policy;
		}

		public String getdetail() {
			return detail;
		}

		public String getst() {
			return st;
		}

		public String getet() {
			return et;
		}

		public ArrayList<String> getrnolist() {
			return rnolist;
		}

		public void setclassid(String classid) {
			this.classid = classid;
		}

		public void setclassname(String classname) {
			this.classname = classname;
		}

		public void setwday(String wday) {
			this.wday = wday;
		}

		public void setstime(String stime) {
			this.stime = stime;
		}

		public void setsclass(String sclass) {
			this.sclass = sclass;
		}

		public void setgubun(String gubun) {
			this.gubun = gubun;
		}

		public void setclassids(String[] classids2) {
			this.classids = classids2;
		}

		public void setcount(int icount) {
			this.count = icount;
		}

		public void setwindex(String windex2) {
			this.windex = windex2;
		}

		public void setclist(String[] cl) {
			this.clist = cl;
		}

		public void settlist(String[] tl) {
			this.tlist = tl;
		}

		public void setpolicy(String policy) {
			this.policy = policy;
		}

		public void setdetail(String detail) {
			this.detail = detail;
		}

		public void setst(String st) {
			this.st = st;
		}

		public void setet(String et) {
			this.et = et;
		}

	}




	/**
	 * Runs in two passes over the xid_menu database, which is opened and closed around each pass.
	 * Pass one writes today's matching rows into roll_book_subject2. Pass two reads them back
	 * grouped by sdcode and turns each group into one STUFeed. Every call starts from an empty
	 * table and a new list.
	 */
	public void listshow_pro() {


		// The yyyyMMdd pattern must match the format of getrdate(), since the two strings are
		// compared with equals.
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMdd",
				Locale.KOREA);

		long now = System.currentTimeMillis();
		Date date = new Date(now);
		String check_date = simpledate.format(date);

		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Dropping first makes the table empty on each call; without it, repeated calls would
		// stack duplicate rows into the groups.
		db.execSQL("drop table if exists roll_book_subject2");
		db.execSQL("create table if not exists roll_book_subject2("
						+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "sno TEXT," + "scode TEXT,"
						+ "sname TEXT," + "spid TEXT," + "spname TEXT,"
						+ "sclassroom TEXT," + "sweek TEXT,"
						+ "sstarttime TEXT," + "sendtime TEXT,"
						+ "sstartdate TEXT," + "senddate TEXT,"
						+ "sclass TEXT," + "sgubun TEXT," + "sdcode TEXT);");

		// Column order here fixes the getString indexes below: 1 is scode, 9 and 10 the dates, and
		// 13 sdcode.
		Cursor person2 = db.rawQuery("select "
				+ "sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode"
				+ " from " + "roll_book_subject" + " where sgubun='rollbook' "
				+ "order by sweek,sstarttime", null);
		person2.moveToFirst();
		// Every subject row is checked against every time entry, so one subject yields as many
		// inserted rows as it has entries dated today with its code; a subject with none is
		// dropped.
		for (int i = 0; i < person2.getCount(); i++) {

			for (int j = 0; j < m_time.size(); j++) {
				EditTimeClass eclass = m_time.get(j);

				if (eclass.getrdate().equals(check_date)
						&& eclass.getsugang_code()
								.equals(person2.getString(1))) {

					String so = eclass.getsugang_order();
					String st = eclass.getrstime();
					String et = eclass.getretime();
					// The twelfth comma field of the detail string is used only when present;
					// otherwise an empty string goes into the key.
					String[] ss2 = eclass.getweek_attend_detail().split(",");

					String aa = "";
					if (ss2.length > 11)
						aa = ss2[11];

					// The copied row swaps in data from the time entry: sno becomes its
					// sugang_week_info_num, the start and end times become its rstime and retime,
					// and sdcode becomes the old sdcode, the sugang order and the detail field
					// joined by "-". Pass two groups by this new key.
					String lastsql = "insert into roll_book_subject2 ("
							+ "sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate "
							+ ",senddate,sclass,sgubun,sdcode"
							+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					// 값이 없는 칸은 문자열 "null"로 저장
					Object[] values = {
							String.valueOf(eclass.getsugang_week_info_num()),
							String.valueOf(person2.getString(1)),
							String.valueOf(person2.getString(2)),
							String.valueOf(person2.getString(3)),
							String.valueOf(person2.getString(4)),
							String.valueOf(person2.getString(5)),
							String.valueOf(person2.getString(6)),
							String.valueOf(st),
							String.valueOf(et),
							String.valueOf(person2.getString(9)),
							String.valueOf(person2.getString(10)),
							String.valueOf(person2.getString(11)),
							String.valueOf(person2.getString(12)),
							person2.getString(13) + "-" + so + "-" + aa };
					// Values go in as bind arguments, so quotes inside names or rooms need no
					// escaping.
					db.execSQL(lastsql, values);

					Log.e("sql", lastsql);

				}
			}

			person2.moveToNext();
		}
		person2.close();
		db.close();

		pro_orders = new ArrayList<STUFeed>(1);

		if (pro_orders != null)
			pro_orders.clear();

		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this gives 0 to 6. On a Wednesday,
		// 4-1=3, which equals an sweek of "3".
		int today = cal.get(Calendar.DAY_OF_WEEK) - 1;

		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

		// One row per distinct sdcode. The rows of each group are then fetched on their own below.
		person2 = db.rawQuery("select sdcode,count(*) from roll_book_subject2 "
				+ "where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
		person2.moveToFirst();

		String declist = "";
		int tpos = -1;
		for (int i = 0; i < person2.getCount(); i++) {

			// Rows come ordered by week and start time, so the first row holds the group's start
			// and the last row holds its end.
			Cursor person3 = db
					.rawQuery(
							"select scode,sname,sweek "
									+ ",sstarttime,sendtime,sclass,sdcode,sno,sclassroom"
									+ " from roll_book_subject2"
									+ " where sgubun='rollbook' and sdcode=?"
									+ " order by sweek,sstarttime",
							new String[] { person2.getString(0) });
			person3.moveToFirst();

			ArrayList<String> list = new ArrayList<String>();
			String sweek = "";
			String stime = "";
			String etime = "";
			String str = "";
			if (person3.getCount() == 1) {

				String[] ss3 = person3.getString(6).split("-");
				String sweektime = "";
				sweek = person3.getString(2);
				// Times are stored as HHMM text: "0930" becomes "09:30". A value shorter than four
				// characters would throw StringIndexOutOfBoundsException.
				stime = person3.getString(3).substring(0, 2)
						+ ":"
						+ person3.getString(3).substring(2, 4);
				etime = person3.getString(4).substring(0, 2)
						+ ":"
						+ person3.getString(4).substring(2, 4);
				str = person3.getString(8);

				// parseInt throws NumberFormatException if sweek is not numeric.
				if (Integer.parseInt(sweek) == today && tpos == -1) {
					tpos = i;
				}
				// Values "1" to "7" pick a label string; any other value leaves sweektime empty.
				if (sweek.equals("1")) {
					sweektime = getText(R.string.sub3_string1).toString();
				}
				if (sweek.equals("2")) {
					sweektime = getText(R.string.sub3_string2).toString();

				}
				if (sweek.equals("3")) {
					sweektime = getText(R.string.sub3_string3).toString();
				}

				if (sweek.equals("4")) {
					sweektime = getText(R.string.sub3_string4).toString();

				}

				if (sweek.equals("5")) {
					sweektime = getText(R.string.sub3_string5).toString();

				}

				if (sweek.equals("6")) {
					sweektime = getText(R.string.sub3_string6).toString();

				}

				if (sweek.equals("7")) {
					sweektime = getText(R.string.sub3_string7).toString();

				}

				sclasslist = new String[1];
				String[] nlist = new String[1];

				list.add(person3.getString(7));

				// sno here is the sugang_week_info_num written in pass one. If classtime2 has no
				// match, policy and detail stay empty strings.
				Cursor cc = db.rawQuery(
						"select week_attend_policy,week_attend_detail "
								+ "from classtime2 where sugang_week_info_num=?",
						new String[] { person3.getString(7) });
				cc.moveToFirst();

				String po = "";
				String de = "";
				if (cc.getCount() > 0) {
					po = cc.getString(0);
					de = cc.getString(1);
				}
				cc.close();

				sclasslist[0] = person3.getString(0);
				nlist[0] = stime + " ~ " + etime;

				if (!declist.equals(person3.getString(0))) {
					declist = person3.getString(0);
				}

				// The time label takes the second-to-last "-" part of sdcode and the lesson's
				// start and end, for example "... (09:00 ~ 09:50)".
				STUFeed order1 = new STUFeed(person3.getString(0) + "-"
						+ person3.getString(7), person3.getString(1),
						sweektime, ss3[ss3.length - 2] + "주차 (" + stime + " ~ "
								+ etime + ")", str, "1",
						sclasslist, 0, sweek, sclasslist, nlist, po, de,
						person3.getString(3), person3.getString(4), list);

				pro_orders.add(order1);
				Log.e("p15", person3.getString(0) + "-" + person3.getString(7)
						+ "," + person3.getString(1) + "," + sweektime + ","
						+ ss3[ss3.length - 2] + "주차 (" + stime + " ~ " + etime
						+ ")" + "," + person3.getString(5) + ",1"
						+ "," + sclasslist + ",0,"
						+ sweek + "," + sclasslist + "," + nlist + ","
						+ person3.getString(3) + "," + person3.getString(4)
						+ "," + po + ","+ de);

			} else {

				// These fields are read from the first row before the loop below moves the cursor.
				String[] ss = person3.getString(6).split("-");
				String sid = person3.getString(0);
				String sna = person3.getString(1);
				String sa = person3.getString(2);
				String sti = person3.getString(8);

				String qi = person3.getString(7);

				sweek = person3.getString(2);
				stime = person3.getString(3).substring(0, 2)
						+ ":"
						+ person3.getString(3).substring(2, 4);
				etime = person3.getString(4).substring(0, 2)
						+ ":"
						+ person3.getString(4).substring(2, 4);

				if (Integer.parseInt(sweek) == today && tpos == -1) {
					tpos = i;
				}

				String sweektime = "";
				if (sweek.equals("1")) {
					sweektime = getText(R.string.sub3_string1).toString();
				}
				if (sweek.equals("2")) {
					sweektime = getText(R.string.sub3_string2).toString();

				}
				if (sweek.equals("3")) {
					sweektime = getText(R.string.sub3_string3).toString();
				}

				if (sweek.equals("4")) {
					sweektime = getText(R.string.sub3_string4).toString();

				}

				if (sweek.equals("5")) {
					sweektime = getText(R.string.sub3_string5).toString();

				}

				if (sweek.equals("6")) {
					sweektime = getText(R.string.sub3_string6).toString();

				}

				if (sweek.equals("7")) {
					sweektime = getText(R.string.sub3_string7).toString();

				}

				sclasslist = new String[person3.getCount()];
				String[] nlist = new String[person3.getCount()];

				// st stays as the first row's start, while et is overwritten in the loop until it
				// holds the last row's end.
				String st = person3.getString(3);
				String et = person3.getString(4);
				Log.e("swin", person3.getString(7));
				// Policy and detail come only from the first row's sno, even when the group has
				// several rows.
				Cursor cc = db
						.rawQuery(
								"select week_attend_policy,week_attend_detail "
										+ "from classtime2 where sugang_week_info_num=?",
								new String[] { person3.getString(7) });
				cc.moveToFirst();
				String po = "";
				String de = "";
				if (cc.getCount() > 0) {
					po = cc.getString(0);
					de = cc.getString(1);
				}
				cc.close();

				// For rows 0900-0950 and 1000-1050, nlist becomes ["09:00 ~ 09:50", "10:00 ~
				// 10:50"] and etime ends as "10:50". The label then reads "09:00 ~ 10:50", and
				// list gets one sno per row.
				for (int j = 0; j < person3.getCount(); j++) {
					list.add(person3.getString(7));
					etime = person3.getString(4).substring(0, 2)
							+ ":"
							+ person3.getString(4).substring(2, 4);

					String stimedd = person3.getString(3).substring(0, 2)
							+ ":"
							+ person3.getString(3).substring(2, 4);
					String etimedd = person3.getString(4).substring(0, 2)
							+ ":"
							+ person3.getString(4).substring(2, 4);

					sclasslist[j] = person3.getString(0);
					nlist[j] = stimedd + " ~ " + etimedd;
					et = person3.getString(4);

					person3.moveToNext();
				}

				if (!declist.equals(sid)) {
					declist = sid;
				}

				// gubun "2" marks a multi-row group; sclasslist holds one scode per row.
				STUFeed order1 = new STUFeed(sid + "-" + qi, sna,
						sweektime,
						ss[ss.length - 2] + "주차 (" + stime + " ~ " + etime
								+ ")", sti, "2", sclasslist, 0, sa,
						sclasslist, nlist, po, de, st, et, list);
				pro_orders.add(order1);
				Log.e("p16", sid
						+ "-"
						+ qi
						+ ","
						+ sna
						+ ","
						+ sweektime
						+ ","
						+ ss[ss.length - 2]
								+ "주차 (" + stime + " ~ " + etime + ")" + ","
						+ sti + ",2"
						+ "," + sclasslist + ",0,"
									+ sa + "," + sclasslist + "," + nlist + ","
									+ po + "," + de + ","
									+ st + "," + et + "," + po + "," + de);
			}
			// Each group's cursor is closed before the outer cursor moves on, so only one group
			// cursor is open at a time.
			person3.close();

			person2.moveToNext();
		}

		person2.close();
		db.close();

	
		if (pro_orders.size() > 0)
			beconechk.sendEmptyMessage(0);

	}

	/**
	 * Sends sds as drno. sdate matters only when the state is NONE: "1" or "11" then hide sub1btn.
	 */
	public void getchchk(String sds, final String sdate) {
		// ""+1 is the string "1", so this compares psokchk with "1".
		if (psokchk.equals(""+1)) return;
		String getUrl = MainURL(getApplicationContext(), "")+ "nos/absentstudentcheck";

		RequestParams rp = new RequestParams();

		// Both fields go into one JSON object, which is encrypted whole and sent as the single
		// form field "key".
		JSONObject temp = new JSONObject();

		try {
			temp.put("duser_id", xidid);
			temp.put("drno", sds);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// If encryption throws, the request still goes out with an empty key.
		String encrypted = "";

		try {
			encrypted = shinc.sencrypt(temp.toString());
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		rp.put("key", encrypted);

		Log.e("보낸값", temp.toString());

		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(myCookieStoremain);
		// 응답 대기 시간 25초
		client.setTimeout(25000);
		client.post(getUrl, rp, new AsyncHttpResponseHandler() {

			// On any network failure the user sees a message and this activity closes.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				toastshow(getText(R.string.all_message1).toString());

				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// A null body leaves recvmg empty. An empty reply shows the message and then fails
				// to parse, which ends in the JSONException branch below.
				String recvmg = "";
				try {
					if (responseBody != null)
						recvmg = shinc.sdecrypt(new String(responseBody));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (recvmg.equals(""))
					toastshow(getText(R.string.all_message1).toString());

				Log.e("받은값", recvmg);
				try {

					// The reply must hold an xidedu object with an xmsg string, or parsing stops
					// at the catch.
					JSONObject jsonTop = new JSONObject(recvmg);
					JSONObject jsonchildc = jsonTop.getJSONObject("xidedu");

					String essage = jsonchildc.getString("xmsg");

					// If two NoLogin replies arrive 4 seconds apart, only the first opens the
					// login screen, since the gap must exceed 10000 ms.
					if (essage.toString().equals("NoLogin")) {
						// 로그아웃
						long getntime = System.currentTimeMillis();

						if (getntime - logouttime > 10000) {

							logouttime = System.currentTimeMillis();

							Intent intn = new Intent(getApplicationContext(),
									loginActivity.class);
							intn.putExtra("mode", "prelogin");
							startActivity(intn);
						}
					}

					if (essage.toString().equals("Ok")) {

						// Only an "Ok" reply carries rollbooksang with the attendance kind.
						jsonchildc = jsonTop.getJSONObject("rollbooksang");

						String pyong = jsonchildc.getString("sugang_attend_kind");

						Log.e("조회", pyong);

						long now = System.currentTimeMillis();
						Date date = new Date(now);
						SimpleDateFormat simpledate = new SimpleDateFormat(
								"HH시 mm분", Locale.KOREA);
						String datetime = simpledate.format(date);

						// Records the clock time of this check for the user.
						subtext5.setText("출석현황은 " + datetime + " 기준입니다.");

						// Each group of codes sets its own sub2btn background. Codes ending in 2,
						// 3 or 4 disable and hide sub1btn; 0, 1, 11 and 21 enable and show it. Any
						// other value leaves both buttons unchanged.
						if (pyong.equals("NONE")) {
							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.mainmibtn));
							sub1btn.setEnabled(true);
							if(sdate.equals("1") ||sdate.equals("11") )
								sub1btn.setVisibility(View.GONE);
							else
							sub1btn.setVisibility(View.VISIBLE);

						} else if (pyong.equals("2") || pyong.equals("12")
								|| pyong.equals("22")) {
							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.maincsbtn));
							sub1btn.setEnabled(false);
							sub1btn.setVisibility(View.GONE);

						} else if (pyong.equals("3") || pyong.equals("13")
								|| pyong.equals("23")) {
							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.mainggbtn));
							sub1btn.setEnabled(false);
							sub1btn.setVisibility(View.GONE);

						} else if (pyong.equals("4") || pyong.equals("14")
								|| pyong.equals("24")) {
							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.mainjtbtn));
							sub1btn.setEnabled(false);
							sub1btn.setVisibility(View.GONE);

						} else if (pyong.equals("0") || pyong.equals("1")
								|| pyong.equals("11") || pyong.equals("21")) {

							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.maingsbtn));
							sub1btn.setEnabled(true);
							sub1btn.setVisibility(View.VISIBLE);
						}

					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
					return;
				}
			}

		});
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Returning false leaves the touch unconsumed, so the view's own handling still runs.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

}
