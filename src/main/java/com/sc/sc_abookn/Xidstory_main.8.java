/*
 * Holds an Activity's session state in static fields, along with two network refreshes that
 * rebuild local SQLite tables in the database xid_menu. getbojik_new empties several cached tables
 * and posts an encrypted login payload built from xidid and xidpass. It then enables or disables
 * the pmenu4btn and pmenu5btn badge buttons using the HK_list entry that matches hyear and
 * sugang_semester. getstudenttime either reuses the stored roll_book_subject_stu rows when
 * studentdate is "1111", or fetches today's attendance and rewrites that table. Both paths of
 * getstudenttime count classes whose end time has not passed, and call listshow_stu and signal
 * beconechk when any remain.
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields are shared by every instance and by other code in the package, so credentials,
 * cookie stores and the badge buttons outlive any one Activity instance.
 */
@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener,SensorEventListener {

    /**
     * Encrypts outgoing JSON with sencrypt and decrypts replies with sdecrypt; it must be assigned
     * before either network method runs, because both call it directly.
     */
    kisa shinc;
    /**
     * Dismissed, together with removal of dialog id 1, when the attendance request finishes either
     * way; a null value is tolerated.
     */
    ProgressDialog dlgProgress;
    /**
     * Replaced by a new store on every getbojik_new call and attached to that request's client.
     */
    public static PersistentCookieStore earlycookiestore;
    /**
     * Cookie store for the attendance request; getstudenttime returns at once while it is null.
     */
    public static PersistentCookieStore myCookieStoremain;

    /**
     * Enabled by getbojik_new when the matching term's jido_cnt is not "0", and disabled otherwise
     * or when the reply message is not OK.
     */
    static BadgeButton pmenu4btn;
    /**
     * Enabled only when the matching term's bojik_check is something other than the text "null".
     */
    static BadgeButton pmenu5btn;

    /**
     * Handle shared by both paths of getstudenttime; each path opens it and closes it again.
     */
    SQLiteDatabase db;

    /**
     * Set to today's yyyyMMdd after a successful attendance fetch; the value "1111" selects the
     * stored-rows path in getstudenttime instead of a request.
     */
    static String studentdate = "";

    /**
     * Sent as userid in getbojik_new; an empty value makes getstudenttime return without doing
     * anything.
     */
    public static String xidid = "";
    /**
     * Sent as usernm in getbojik_new's payload.
     */
    public static String xidpass = "";
    /**
     * When this is "1", getstudenttime returns before any other check.
     */
    public static String psokchk = "";
    /**
     * Time in milliseconds of the last redirect to loginActivity; NoLogin replies within 10000 ms
     * of it open no new login screen, so a burst of them starts it once.
     */
    public  static long logouttime=0;

    /**
     * Compared with each HK_list entry's HK_Y; only an entry matching both this and
     * sugang_semester changes the menu buttons.
     */
    public static String hyear = "";  // 년도
    /**
     * Compared with each entry's HK_S alongside hyear.
     */
    public static String sugang_semester = ""; // 학기


    /**
     * Receives empty message 0 whenever getstudenttime finds a class today that has not yet ended;
     * it must be set before then.
     */
    Handler beconechk;




    /**
     * Works in two phases: it first drops and recreates six cached tables synchronously, then
     * posts a login request and updates the menu buttons when the reply arrives. This method never
     * refills those tables, so they are left empty whatever the reply.
     */
    public void getbojik_new() {
        Log.e("ddd", "ddd");
        // Mode 0 is private mode; the database is created on first use.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);

        // Each table is dropped before its create, so "if not exists" always builds a fresh empty
        // table with the columns listed here.
        db.execSQL("drop table if exists bojikhklist");
        db.execSQL("create table if not exists bojikhklist(sun INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,grade TEXT,inwon TEXT);");

        db.execSQL("drop table if exists honam_Student_SuGangList");
        db.execSQL("create table if not exists honam_Student_SuGangList(sun INTEGER PRIMARY KEY AUTOINCREMENT,professor_name TEXT,sugang_sub_name TEXT,kj_gu TEXT,sugang_hj TEXT,sugang_student_id TEXT,professor_id TEXT,sugang_isu TEXT,sugang_sub_code TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_sisu TEXT,sugang_class TEXT,professor_sosok TEXT,sugang_gbn TEXT);");

        db.execSQL("drop table if exists honam_Student_List");
        db.execSQL("create table if not exists honam_Student_List(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_department_code3 TEXT,sugang_department_name3 TEXT,sugang_student_status TEXT,sugang_student_status_name TEXT,sugang_grade  TEXT,sugang_juya TEXT,phone_no TEXT,sugang_hg_gu TEXT,sugang_hg_day TEXT,app TEXT,sugang_su TEXT,sugang_hakjum TEXT,sugang_chulmiye TEXT,sugang_chulmi TEXT,gido_id TEXT,gido_name TEXT);");

        db.execSQL("drop table if exists honam_Student_Mi_SuGangList");
        db.execSQL("create table if not exists honam_Student_Mi_SuGangList(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_isu TEXT,kj_gu TEXT,sugang_sisu TEXT,sugang_hj TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,sugang_class TEXT,professor_id TEXT,professor_name TEXT,professor_sosok TEXT,sugang_gbn TEXT);");

        db.execSQL("drop table if exists student_Absent_StatusList");
        db.execSQL("create table if not exists student_Absent_StatusList(sun INTEGER PRIMARY KEY AUTOINCREMENT,chul_mi_percentage TEXT,week_cnt TEXT,sugang_student_name TEXT,sugang_student_id TEXT,sugang_bundle_code TEXT,sugang_sub_code TEXT,chul_mi_num TEXT,absent_cnt TEXT,sugang_class TEXT,student_absent_status_num TEXT,honam_Student_AttendList TEXT,week_total_cnt TEXT,sugang_semester_num TEXT,sugang_gubun TEXT);");

        db.execSQL("drop table if exists honam_jido_student");
        db.execSQL("create table if not exists honam_jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_bundle_code TEXT,sugang_order TEXT,sugang_date TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_modified_date TEXT,sugang_modified_starttime TEXT,sugang_modified_endtime TEXT,sugang_attend_kind TEXT);");

        // Closed before the request; the callback below does not touch these tables.
        db.close();


        // The endpoint is the chserver_new string resource with e_a_login appended.
        String em = this.getString(R.string.chserver_new) + "e_a_login";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String encryStr = "";

        // The payload holds userid, usernm and a fixed role of PRO; a JSONException here would
        // only be logged.
        JSONObject encrypt = new JSONObject();
        try {
            encrypt.put("userid", xidid);
            encrypt.put("usernm", xidpass);
            encrypt.put("role", "PRO");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // If encryption throws, encryStr stays empty and the request still goes out with an empty
        // ikey.
        try {
            encryStr = shinc.sencrypt(encrypt.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // A fresh persistent store is created for each call and exposed through the static field,
        // so this login's cookies are reachable elsewhere.
        earlycookiestore = new PersistentCookieStore(getApplicationContext());
        client.setCookieStore(earlycookiestore);
        params.put("ikey", encryStr);
        // Timeout of 25 seconds for this request.
        client.setTimeout(25000);
        client.post(em, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged; the buttons keep whatever enabled state they
                // had.
                Log.e("받은값zzzzz:", "ㅠㅠ");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // str stays empty when the body is null or decryption throws; the toast is shown,
                // but parsing still runs and the empty string raises a JSONException that is
                // logged below.
                String str = "";
                if (responseBody != null)
                    try {
                        str = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                if (str.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("받은값zzzzz:", "aa");
                Log.e("받은값zzzzz:", str);
                try {

                    // Expected shape: base.msg, and on OK, result.HK_list as an array of term
                    // entries.
                    JSONObject jso = new JSONObject(str);
                    String xmsg = jso.getJSONObject("base").getString("msg").toString();
                    if (xmsg.equals("OK")) {
                        JSONArray rollbook = jso.getJSONObject("result").getJSONArray("HK_list");
                        int length = rollbook.length();
                        // Every entry is scanned, so if several match the current year and term
                        // the last one decides the buttons; if none match, the buttons are left
                        // untouched.
                        for (int i = 0; i < length; i++) {
                           // The result is discarded, but getString throws JSONException when
                           // HK_NUM is absent, which ends the loop.
                           rollbook.getJSONObject(i).getString("HK_NUM");
                            String HK_S = rollbook.getJSONObject(i).getString("HK_S"); //학기
                            String HK_Y = rollbook.getJSONObject(i).getString("HK_Y"); //년도
                            if(sugang_semester.equals(HK_S) && hyear.equals(HK_Y)) {
                                String bojik_check = rollbook.getJSONObject(i).getString("bojik_check");
                                String jido_cnt = rollbook.getJSONObject(i).getString("jido_cnt");
                                // org.json's getString turns a JSON null into the text "null", so
                                // that text is what disables pmenu5btn; any other text, such as
                                // "1", enables it.
                                if(bojik_check!=null) {
                                    if(!bojik_check.equals("null") ) {
                                        pmenu5btn.setEnabled(true);
                                    }
                                    else{
                                        pmenu5btn.setEnabled(false);
                                    }
                                }
                                else{
                                    pmenu5btn.setEnabled(false);
                                }

                                // jido_cnt is compared as text, so "0" disables pmenu4btn, while
                                // "00" or "3" would enable it.
                                if (jido_cnt.equals("0")) {
                                    pmenu4btn.setEnabled(false);
                                } else {
                                    pmenu4btn.setEnabled(true);
                                }
                            }
                        }

                    }
                    else{
                        // Any message other than OK disables both buttons.
                        pmenu4btn.setEnabled(false);
                        pmenu5btn.setEnabled(false);
                    }
                }
                catch(JSONException e3){

                    // A parse failure is only logged, and buttons already set for earlier entries
                    // keep their state.
                    Log.e("shin",e3.getMessage());

                }
            }
        });

    }




    /**
     * Refreshes today's class list for the student view. When any class has not yet ended, it
     * shows the list and signals beconechk, and then calls gettimetable; on the network path all
     * of this happens only for an Ok reply.
     */
    public void getstudenttime() {
        // The guards run in order: psokchk "1" first, then an empty id or missing cookie store;
        // either one skips all work, including the stored-rows path.
        if(psokchk.equals("1")){
            return;
        }
        if (xidid.equals("") || myCookieStoremain == null)
            return;


        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat toDay = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        String getTime = toDay.format(date);

        // Stored-rows path: no request is made, and the rows already in roll_book_subject_stu
        // alone decide whether the list is shown.
        if("1111".equals(studentdate)){
            db = openOrCreateDatabase("xid_menu", 0, null);
            // Tables are created if absent, so the query below works on a first run; the row count
            // is then zero and nothing is shown.
            db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
            db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");


            Calendar cal = Calendar.getInstance();
            int nowDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // 현재 시간을 msec 으로 구한다.
            long now2 = System.currentTimeMillis();
            Date date2 = new Date(now2);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            SimpleDateFormat sdfNowTime = new SimpleDateFormat("HHmm", Locale.KOREA);
            // HHmm yields four digits, so 14:05 becomes "1405", and parsing both sides as integers
            // compares clock times in order.
            String time2 = sdfNowTime.format(date2);

            // sendtime holds each class's end time in the same HHmm form.
            Cursor rec = db.rawQuery("select sendtime,policy from roll_book_subject_stu", null);
            int i;
            // With zero rows the loop body never runs, so the position of the cursor does not
            // matter.
            rec.moveToFirst();
            int count = rec.getCount();
            int ff = 0;
            // 아직 끝나지 않은 수업 수
            for (i = 0; i < count; i++) {
                // Counts classes ending now or later: at 1405, an end time of 1450 counts, 1300
                // does not, and 1405 itself counts. A non-numeric value throws
                // NumberFormatException.
                if (Integer.parseInt(time2) <= Integer.parseInt(rec.getString(0))) {
                    ff = ff + 1;
                }
                rec.moveToNext();
            }
            rec.close();
            db.close();
            // Only when at least one class remains is the list shown and message 0 sent;
            // gettimetable runs either way.
            if (ff != 0) {
                listshow_stu();
                beconechk.sendEmptyMessage(0);
            }
            gettimetable();


        }
        else{

            // The attendance endpoint name is appended to the base that MainURL returns.
            String url_cont = "today_week_attend_detail";

            String url = MainURL(getApplicationContext(), "") + url_cont;

            RequestParams params = new RequestParams();


            String encryStr = "";

            // The payload is an empty JSON object; what identifies the user is the session in
            // myCookieStoremain, attached below.
            JSONObject encrypt = new JSONObject();


            try {
                encryStr = shinc.sencrypt(encrypt.toString());
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Log.e("jso", encrypt.toString());
            params.put("key", encryStr);
            AsyncHttpClient client = new AsyncHttpClient();


            client.setCookieStore(myCookieStoremain);

            client.setTimeout(25000);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // The progress dialog is closed first in both callbacks, so it does not stay
                    // up after the request ends.
                    if (dlgProgress != null) {
                        if (dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(1);
                        }
                    }
                    // As in getbojik_new, an empty str shows the toast, and the JSON parse then
                    // fails and is only logged.
                    String str = "";
                    if (responseBody != null)
                        try {
                            str = shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    if (str.equals("")) {
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    try {
                        JSONObject jso = new JSONObject(str);
                        JSONObject jo = jso.getJSONObject("xidedu");
                        String xmsg = jo.getString("xmsg").toString();
                        // NoLogin opens loginActivity in prelogin mode at most once per ten
                        // seconds, and logouttime is updated before it starts; the tables are not
                        // changed.
                        if (xmsg.equals("NoLogin")) {
                            if((System.currentTimeMillis()-logouttime)>10000) {
                                logouttime = System.currentTimeMillis();
                                Log.e("loginactivity3", "3333");

                                Intent intent1 = new Intent(getApplicationContext(), loginActivity.class);
                                intent1.putExtra("mode", "prelogin");
                                startActivity(intent1);
                            }
                        }
                        // Only the exact text Ok (getbojik_new checks OK) triggers the rebuild;
                        // other messages leave the stored tables as they were.
                        if (xmsg.equals("Ok")) {
                            JSONArray rollbook = jso.getJSONArray("rollbook");
                            int length = rollbook.length();
                            db = openOrCreateDatabase("xid_menu", 0, null);
                            // Both student tables are dropped and recreated, so the rows inserted
                            // below replace the previous list rather than add to it.
                            db.execSQL("drop table if exists roll_book_subject_stu");
                            db.execSQL("drop table if exists imsi_user_stu");
                            db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                            db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");

                            Log.e("shin_stu", str);


                            Calendar cal = Calendar.getInstance();
                            // Calendar gives 1 for Sunday through 7 for Saturday, so sweek is
                            // stored as 0 to 6; for example, Wednesday's 4 becomes "3".
                            int nowDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                            // 현재 시간을 msec 으로 구한다.
                            long now = System.currentTimeMillis();
                            Date date = new Date(now);
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                            SimpleDateFormat sdfNowTime = new SimpleDateFormat("HHmm", Locale.KOREA);
                            String time = sdfNowTime.format(date);
                            // studentdate becomes an eight-digit date, which never equals "1111",
                            // so the next call takes the network path again.
                            studentdate = sdfNow.format(date);
                            Log.e("length_stu", Integer.toString(length));
                            int ff=0;
                            for (int i = 0; i < length; i++) {
                                String policy = rollbook.getJSONObject(i).getString("week_attend_policy");
                                String detail = rollbook.getJSONObject(i).getString("week_attend_detail");
                                Log.e("sugang_date",rollbook.getJSONObject(i).getString("sugang_date"));
                                // Entries whose sugang_date is "0000" are skipped entirely: they
                                // are neither stored nor counted.
                                if (rollbook.getJSONObject(i).getString("sugang_date").equals("0000")) {

                                } else {
                                    String st = rollbook.getJSONObject(i).getString("sugang_starttime");
                                    String et = rollbook.getJSONObject(i).getString("sugang_endtime");
                                    // A modified time replaces the scheduled one unless it is
                                    // "0000"; for example, 0900-1050 with a modified end of 1120
                                    // is stored as 0900-1120.
                                    if (!rollbook.getJSONObject(i).getString("sugang_modified_starttime").equals("0000")) {
                                        st = rollbook.getJSONObject(i).getString("sugang_modified_starttime");
                                    }
                                    if (!rollbook.getJSONObject(i).getString("sugang_modified_endtime").equals("0000")) {
                                        et = rollbook.getJSONObject(i).getString("sugang_modified_endtime");
                                    }

                                    String scode = rollbook.getJSONObject(i).getString("sugang_week_info_num");
                                    String sdcode1 = rollbook.getJSONObject(i).getString("sugang_order");
                                    String scode2 = rollbook.getJSONObject(i).getString("sugang_code");
                                    String[] codeParts = scode2.split("-");
                                    String sg_info_num = rollbook.getJSONObject(i).getString("sugang_info_num");

                                    // The count uses the effective end time, so a class extended
                                    // past the current time still counts.
                                    if (Integer.parseInt(time) <= Integer.parseInt(et)) {
                                        ff = ff + 1;
                                    }
                                    // 과목 코드의 마지막 '-' 구간을 뗀다
                                    if (codeParts.length > 0) {
                                        // For example, "ABC-12-03" splits into three parts and
                                        // becomes "ABC-12". A code with no dash has one part, the
                                        // loop bound is then 0, and the code is kept unchanged.
                                        scode2 = codeParts[0];
                                        for (int j = 1; j < codeParts.length - 1; j++) {
                                            scode2 = scode2 + "-" + codeParts[j];
                                        }
                                    }
                                    // sp[11] is read below, so detail needs at least twelve
                                    // comma-separated fields; a shorter value is replaced by
                                    // twelve zeros, which makes sp[11] equal "0".
                                    if (detail == null)
                                        detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                    if(detail!=null){
                                        if(detail.split(",").length<12){
                                            detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                        }
                                    }
                                    String[] sp = detail.split(",");
                                    // The whole rollbookuser array is scanned for every class. The
                                    // first device of the last matching entry with a non-empty
                                    // deviceInfoList fills the pro_ fields, which stay empty when
                                    // nothing matches.
                                    JSONArray rollbookuser = jso.getJSONArray("rollbookuser");
                                    int lengthuser = rollbookuser.length();
                                    String pro_id = "";
                                    String pro_devicegubun = "";
                                    String pro_deviceid = "";
                                    String pro_macid = "";
                                    String pro_macname = "";
                                    for (int k = 0; k < lengthuser; k++) {
                                        if (sg_info_num.equals(rollbookuser.getJSONObject(k).getString("sugang_info_num"))) {
                                            JSONArray deviceInfoList = rollbookuser.getJSONObject(k).getJSONArray("deviceInfoList");
                                            if (deviceInfoList.length() != 0) {
                                                pro_id = deviceInfoList.getJSONObject(0).getString("muser_id");
                                                pro_devicegubun = deviceInfoList.getJSONObject(0).getString("device_gubun");
                                                pro_deviceid = deviceInfoList.getJSONObject(0).getString("device_id");
                                                pro_macid = deviceInfoList.getJSONObject(0).getString("mac_id");
                                                pro_macname = deviceInfoList.getJSONObject(0).getString("mac_name");
                                            }
                                        }
                                    }
                                    // The classroom comes from the last row of roll_book_subject
                                    // with the same full subject code, or stays empty when there
                                    // is no such row.
                                    Cursor rr12 = db.rawQuery("select sclassroom from roll_book_subject where scode=?", new String[]{rollbook.getJSONObject(i).getString("sugang_code")});
                                    rr12.moveToFirst();
                                    String classroom = "";
                                    for (int k = 0; k < rr12.getCount(); k++) {
                                        classroom = rr12.getString(0);
                                        rr12.moveToNext();
                                    }
                                    rr12.close();
                                    // A modified classroom other than the text "null" overrides
                                    // the stored one.
                                    if (rollbook.getJSONObject(i).getString("sugang_modified_class_room") != null) {
                                        if (!rollbook.getJSONObject(i).getString("sugang_modified_class_room").equals("null")) {
                                            classroom = rollbook.getJSONObject(i).getString("sugang_modified_class_room");
                                        }
                                    }
                                    String sql22 = "insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail, pro_id,pro_devicegubun,pro_deviceid,pro_macid,pro_macname) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                    // sdcode joins the trimmed code, the twelfth field of detail
                                    // and sugang_order; "ABC-12-03" with sp[11] "0" and order "5"
                                    // gives "ABC-12-0-5". sstartdate and senddate are stored
                                    // empty, and sgubun is always rollbook.
                                    Object[] values22 = new Object[]{scode, rollbook.getJSONObject(i).getString("sugang_code"), rollbook.getJSONObject(i).getString("sugang_name"),
                                            rollbook.getJSONObject(i).getString("professor_id"), rollbook.getJSONObject(i).getString("professor_name"),
                                            classroom, Integer.toString(nowDayOfWeek-1), st, et,
                                            "", "", rollbook.getJSONObject(i).getString("sugang_class"), "rollbook", scode2 + "-" + sp[11] + "-" + sdcode1,
                                            policy, detail, pro_id, pro_devicegubun, pro_deviceid, pro_macid, pro_macname};
                                    Log.e("qq",sql22);
                                    db.execSQL(sql22, values22);
                                }
                            }
                            // The handle is closed before listshow_stu and gettimetable run.
                            db.close();
                            // As on the stored-rows path, the list and message 0 follow only when
                            // some class ends now or later.
                            if (ff != 0) {
                                listshow_stu();
                                beconechk.sendEmptyMessage(0);
                            }
                            // gettimetable runs after every Ok reply, whether or not any class
                            // remains.
                            gettimetable();

                        }
                    } catch (JSONException e3) {
                        // A JSON error is only logged; rows already inserted for earlier entries
                        // remain in roll_book_subject_stu.
                        Log.e("shin", e3.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                                      Throwable error) {
                    if (dlgProgress != null) {
                        if (dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(1);
                        }
                    }

                    // A failure shows the general error toast and leaves the stored tables
                    // untouched.
                    toastshow(getText(R.string.all_message1).toString());

                }
            });
        }

    }




}
