/*
 * Rebuilds a local SQLite menu table from studentgubun and from Y/N string resources, and offers
 * two static helpers that read shared static fields. menureload opens the xid_menu database, drops
 * and recreates the xid_menu table, then inserts rows in a fixed order, all inside one transaction
 * that it commits before closing the database. maindatechk moves the year of early-year date
 * strings using hyear, and mainrnochk looks for a matching entry in m_time. Both helpers read
 * those static fields as they are at the time of the call, so the fields must be filled first for
 * any result other than the input date or 0.
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that also implements the slide-menu item click, touch and sensor listener interfaces;
 * the shown members keep their shared state in static fields, so the static helpers work without
 * an instance.
 */
@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener , View.OnTouchListener,SensorEventListener {
	
	/**
	 * List searched by mainrnochk; while it is null that method returns 0.
	 */
	static ArrayList<EditTimeClass> m_time;
	/**
	 * Selects which rows menureload inserts: 0, 2 and 9 have their own branches, and every other
	 * value, 1 included, takes the last branch.
	 */
	public static int studentgubun = 0;
	/**
	 * When null or empty, maindatechk returns its input unchanged; otherwise hyear must parse as
	 * an int, since the new year is hyear plus one.
	 */
	public static String hyear = "";
	/**
	 * Reassigned on every menureload call and closed at its end, so it is open only while that
	 * method runs.
	 */
	SQLiteDatabase db;

    /**
     * Rows get sun from the autoincrement key, so insertion order decides their sun values. Groups
     * are mostly written as a pair: first a row whose bgl_num and gl_num are negative, then one
     * with a positive value.
     */
    public void menureload(){

		String val_set="";

		// All the work runs in one transaction, so the drop, the recreate and every insert become
		// visible together only at the commit at the end.
		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		db.beginTransaction();
		// Dropping first means each call starts from an empty table, so repeated calls never pile
		// up duplicate rows.
		db.execSQL("drop table if exists xid_menu");
		db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,admin_id TEXT,admin_name TEXT,gl_num TEXT)");
		
		// Created only if absent, so the select below always has a table to read, even on a fresh
		// database; any existing rows are kept.
		db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,"+
                "sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");

		// Only the last branch of the studentgubun chain steps through this cursor; it is closed
		// after all inserts.
		Cursor cursor=db.rawQuery("select scode,sname,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' order by sweek,sstarttime", null);
			if(studentgubun==0){
				// The studentcard resource must read exactly Y for the two card rows to be added;
				// any other text leaves them out.
				if(getText(R.string.studentcard).equals("Y")) {
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\"" + getText(R.string.main_menu11) + "\",\"-2\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"-2\");";
					db.execSQL(val_set);
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"1\",\"" + getText(R.string.main_menu11) + "\",\"110\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"110\");";
					db.execSQL(val_set);
				}
			} else if(studentgubun==2){
				if(getText(R.string.studentcard).equals("Y")) {
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\"" + getText(R.string.main_menu11) + "\",\"-2\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"-2\");";
					db.execSQL(val_set);
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"1\",\"" + getText(R.string.main_menu11) + "\",\"110\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"110\");";
					db.execSQL(val_set);
				}
				// Each of the three passes matches exactly one if, so the rows for groups 1, 2 and
				// 3 are written in that order, two per group.
				for(int sunx=0;sunx<3;sunx++){
					if(sunx==0){
						val_set="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"-2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"-2\");";
						db.execSQL(val_set);
						val_set="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"2\");";
						db.execSQL(val_set);
					}
					if(sunx==1) {
						val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\"" + getText(R.string.main_menu2) + "\",\"-3\",\"" + getText(R.string.main_menu2) + "\",\"0\",\"-3\");";
						db.execSQL(val_set);
						val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\"" + getText(R.string.main_menu2) + "\",\"3\",\"" + getText(R.string.main_menu2) + "\",\"0\",\"3\");";
						db.execSQL(val_set);
				    }
					if(sunx==2){
						val_set="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"-4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"-4\");";
						db.execSQL(val_set);
						val_set="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"4\");";
						db.execSQL(val_set);
					}
				}
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"9\",\"0\",\"" + getText(R.string.main_menu6) + "\",\"-3\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"-3\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"9\",\"9\",\"" + getText(R.string.main_menu6) + "\",\"111\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"111\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"11\",\"0\",\"" + getText(R.string.main_menu7) + "\",\"-11\",\"" + getText(R.string.main_menu7) + "\",\"0\",\"-11\");";
				db.execSQL(val_set);
				// Unlike the other row of this pair, this one leaves gl_num empty.
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"11\",\"0\",\"" + getText(R.string.main_menu7) + "\",\"11\",\"" + getText(R.string.main_menu7) + "\",\"0\",\"\");";
				db.execSQL(val_set);
			} else if(studentgubun==9){
				if(getText(R.string.studentcard).equals("Y")) {
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\"" + getText(R.string.main_menu11) + "\",\"-2\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"-2\");";
					db.execSQL(val_set);
				}
			} else {
				if(getText(R.string.studentcard).equals("Y")) {
					// In this branch the card rows use main_menu5 and sun_num 1, while branches 0
					// and 2 use main_menu11 under sun_num 0.
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"" + getText(R.string.main_menu5) + "\",\"-2\",\"" + getText(R.string.main_menu5) + "\",\"0\",\"-2\");";
					db.execSQL(val_set);
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"1\",\"" + getText(R.string.main_menu5) + "\",\"110\",\"" + getText(R.string.main_menu5) + "\",\"0\",\"110\");";
					db.execSQL(val_set);
				}
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"2\",\"" + getText(R.string.main_menu6) + "\",\"111\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"111\");";
				db.execSQL(val_set);
				
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"-4\",\""+getText(R.string.main_menu7)+"\",\"0\",\"-4\");";
				db.execSQL(val_set);
				cursor.moveToFirst();
				for (int dd=0;dd<cursor.getCount();dd++){
						String ststime =cursor.getString(2).substring(0,2)+":"+cursor.getString(2).substring(2,4);
						String endtime =cursor.getString(3).substring(0,2)+":"+cursor.getString(3).substring(2,4);
						String[]codearr=cursor.getString(0).split("-");
						if(codearr.length==6){
								String Sname=codearr[3];
						} 
						cursor.moveToNext();
					}
				
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"3\",\""+getText(R.string.main_menu7)+"\",\"0\",\"\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"1\",\""+getText(R.string.main_menu12)+"\",\"3\",\""+getText(R.string.main_menu12)+"\",\"0\",\"\");";
				db.execSQL(val_set);
			}
			// The feature blocks below apply to every studentgubun and come after the branch rows,
			// so they get higher sun values. Each block is added only when its resource reads Y.
			if(getText(R.string.Research).equals("Y")) {
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"" + getText(R.string.chword_str49) + "\",\"-5\",\"" + getText(R.string.chword_str49) + "\",\"0\",\"-5\");";
				db.execSQL(val_set);

				// With studentgubun 2 this block adds only the -5 row and the row with sun_num 78.
				if (studentgubun != 2) {
					 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"77\",\"0\",\"" + getText(R.string.chword_str30) + "\",\"114\",\"" + getText(R.string.chword_str30) + "\",\"0\",\"114\");";
					 db.execSQL(val_set);
				}
				 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"78\",\"0\",\"" + getText(R.string.chword_str31) + "\",\"114\",\"" + getText(R.string.chword_str31) + "\",\"0\",\"114\");";
				 db.execSQL(val_set);
				if (studentgubun != 2) {
					 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"80\",\"0\",\"" + getText(R.string.chword_str32)+ "\",\"114\",\"" + getText(R.string.chword_str32) + "\",\"0\",\"114\");";
					db.execSQL(val_set);
				}
			}
			if(getText(R.string.BSugang).equals("Y")) {
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"수강신청\",\"-5\",\"수강신청\",\"0\",\"-5\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"79\",\"0\",\"수강신청\",\"114\",\"수강신청\",\"0\",\"114\");";
				db.execSQL(val_set);
			}
			if(getText(R.string.PushSms).equals("Y")) {
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu4)+"\",\"-5\",\""+getText(R.string.main_menu4)+"\",\"0\",\"-5\");";
				db.execSQL(val_set);
				 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"4\",\"0\",\""+getText(R.string.main_menu4)+"\",\"112\",\""+getText(R.string.main_menu4)+"\",\"0\",\"112\");";
				 db.execSQL(val_set);
			}
			if(getText(R.string.Sangdam).equals("Y")) {
				// Only studentgubun 1 and 2 get these rows. For 2 the second row has a different
				// label but keeps the same sun_num, bgl_num and gl_num.
				if(studentgubun==1||studentgubun==2){
					 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"상담\",\"-5\",\"상담\",\"0\",\"-5\");";
					db.execSQL(val_set);
					if(studentgubun==2) {
						val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"91\",\"0\",\"상담일정생성\",\"91\",\"상담일정생성\",\"0\",\"91\");";
					} else {
						val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"91\",\"0\",\"상담\",\"91\",\"상담\",\"0\",\"91\");";
					}
					 db.execSQL(val_set);
				}
			}
			// installed version name, shown in the menu entry below
			String pinf = null;
			// A failed lookup is caught and ignored, which leaves pinf null.
			try {
				pinf = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			 // These closing rows are added for every studentgubun and every flag setting.
			 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu8)+"\",\"-5\",\""+getText(R.string.main_menu8)+"\",\"0\",\"-5\");";
			 db.execSQL(val_set);
			 // Only studentgubun 1 gets this row, and its gl_num differs from its bgl_num.
			 if(studentgubun==1) {
					 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"19\",\"0\",\"알림보관함\",\"127\",\"알림보관함\",\"0\",\"211\");";
					 db.execSQL(val_set);
			 }
			 
			 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"5\",\"0\",\""+getText(R.string.main_menu9)+"\",\"112\",\""+getText(R.string.main_menu9)+"\",\"0\",\"200\");";
			 db.execSQL(val_set);
			 
			 // gl_name here joins the main_menu10 text and the version name with one space, while
			 // g_name uses main_menu8.
			 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"7\",\"0\",\""+getText(R.string.main_menu8)+"\",\"112\",\""+getText(R.string.main_menu10)+" "+pinf+"\",\"0\",\"202\");";
			 db.execSQL(val_set);
			 
			 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"177\",\"0\",\""+getText(R.string.chmsg_str60).toString()+"\",\"112\",\""+getText(R.string.chmsg_str60).toString()+"\",\"0\",\"222\");";
			 db.execSQL(val_set);
			cursor.close();
			 
				// Marking success before endTransaction is what commits; without it,
				// endTransaction would roll back every statement since beginTransaction.
				db.setTransactionSuccessful();
				db.endTransaction();
				// Each call reopens the database, and no handle stays open after this method
				// returns.
				db.close();
	}

	/**
	 * Moves January dates, and February dates up to day 25, into the year after hyear while
	 * keeping month and day. Accepted forms are 8 characters (yyyyMMdd) or 10 characters with
	 * separators at indexes 4 and 7; any other length is returned as given.
	 */
	public static String maindatechk(String chdate){
		if(hyear!=null && !hyear.equals("")) {
			// Today's date, formatted as yyyyMMdd in the default time zone, is compared as an
			// integer with a fixed cutoff in the same form; before the cutoff the input passes
			// through untouched.
			long now = System.currentTimeMillis();
			Date mdate = new Date(now);
			SimpleDateFormat fs = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			String str = fs.format(mdate);
			if (Integer.parseInt(str) < 20190301) {
				return chdate;
			}
			// Example: with hyear H and an 8-character chdate ending in 0225, day 25 passes the
			// test and the result is H+1 followed by 0225. An input ending in 0226 or 0301 comes
			// back unchanged.
			if (chdate.length() == 8) {
				if (chdate.substring(4, 6).equals("01")) {
					chdate = Integer.toString(Integer.parseInt(hyear) + 1) + chdate.substring(4, 8);
				} else if (chdate.substring(4, 6).equals("02")) {
					if (Integer.parseInt(chdate.substring(6, 8)) <= 25) {
						chdate = Integer.toString(Integer.parseInt(hyear) + 1) + chdate.substring(4, 8);
					}
				}
			} else if (chdate.length() == 10) {
				if (chdate.substring(5, 7).equals("01")) {
					// substring(4, 10) keeps the separator, so an input ending in -01-15 becomes
					// hyear+1 followed by -01-15. The result stays 10 characters when hyear+1 has
					// four digits.
					chdate = Integer.toString(Integer.parseInt(hyear) + 1) + chdate.substring(4, 10);
				} else if (chdate.substring(5, 7).equals("02")) {
					if (Integer.parseInt(chdate.substring(8, 10)) <= 25) {
						chdate = Integer.toString(Integer.parseInt(hyear) + 1) + chdate.substring(4, 10);
					}
				}
			}
	}
		return chdate;
	}
	/**
	 * Returns 1 when any entry's getsugang_week_info_num equals wn, and 0 otherwise, including for
	 * a null or empty m_time. The loop does not stop at the first match, but the result is the
	 * same.
	 */
	public static int mainrnochk(String wn){
		if(m_time==null) return 0;
		// Logs the list size at error level on every call where m_time is not null.
		Log.e("m_time_count", Integer.toString(m_time.size()));
		int rcnt=0;
		for (int xi = 0; xi <m_time.size(); xi++) {
			
			if (m_time.get(xi).getsugang_week_info_num().equals(wn)){
						rcnt = 1;
			}
		}
		return rcnt;
	}
}
