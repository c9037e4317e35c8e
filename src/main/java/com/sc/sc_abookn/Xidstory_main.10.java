/*
 * Fetches the user's timetable from the server, caches it in the local xid_menu SQLite database,
 * and builds attendance entries from that database. gettimetable posts to an endpoint chosen by
 * studentgubun and passes the body through shinc.sdecrypt. It then parses the JSON, rebuilds
 * newtimetable3 with one row per scheduled session and finally calls getstudenttime2. listshow_stu
 * reads roll_book_subject_stu, groups rows by sdcode and detail, and turns each group into one
 * STUFeed in the static stu_orders list. Throttle timestamps, the cookie store and the flags live
 * in static fields, so they outlast any single activity instance.
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the timetable download and the student list building; most of its state is
 * static so other screens in the same process see the same values.
 */
@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,
        View.OnTouchListener, SensorEventListener{

    /**
     * Rebuilt from scratch by every listshow_stu call, one STUFeed per sdcode/detail group, in the
     * order of the grouping query.
     */
    static ArrayList<STUFeed> stu_orders;

    /**
     * Cookie store handed to every AsyncHttpClient here, so the timetable request carries the same
     * session cookies as the rest of the app.
     */
    public static PersistentCookieStore myCookieStoremain;
    /**
     * Wall-clock millis of the last timetable request start; zero means none has been sent yet in
     * this process.
     */
    public static long timetabletime = 0;
    public static ArrayList<String> list = null;
    /**
     * When this holds "1", gettimetable returns at once without any network call.
     */
    public static String psokchk = "";
    /**
     * Value 2 switches gettimetable to the timetable_for_professor endpoint; any other value uses
     * the plain timetable endpoint.
     */
    public static int studentgubun = 0;
    /**
     * Overwritten for each group in listshow_stu, so after a call it holds only the entries of the
     * last group processed.
     */
    static String[] sclasslist = null;
    SQLiteDatabase db;
    /**
     * Millis of the last redirect to loginActivity, used to send at most one redirect per 10
     * seconds.
     */
    public static long logouttime = 0;
    kisa shinc;

    // 타임테이블 받기
    void gettimetable() {

        // Checks run in order: the flag first, then the five-minute throttle, and only then is the
        // timestamp refreshed.
        if (psokchk.equals("1")) {
            return;
        }
        // 300000 ms is five minutes: with a last request at t, a call at t+200000 returns here, a
        // call at t+300000 goes on.
        if (timetabletime != 0) {
            if ((System.currentTimeMillis() - timetabletime) < 300000) {
                return;
            }
        }
        // The timestamp is stored before the request is sent, so a failed or unanswered request
        // still blocks retries for the next five minutes.
        timetabletime = System.currentTimeMillis();

        String beforeURL = MainURL(getApplicationContext(), "") + "timetable";
        if (studentgubun == 2)
            beforeURL = MainURL(getApplicationContext(), "") + "timetable_for_professor";

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        // 25000 ms timeout; onFailure is empty, so a timeout leaves the cached table as it was.
        client.setTimeout(25000);

        client.post(beforeURL, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                String s = "";

                if (response != null) {
                    try {
                        // An UnsupportedEncodingException only prints a trace and leaves s empty,
                        // which then takes the empty-response path below.
                        s = shinc.sdecrypt(new String(response));

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // For an empty body the toast appears, then new JSONObject("") throws
                // JSONException, which the empty catch swallows, so nothing else happens.
                if (s.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("timetable", s);
                try {
                    JSONObject json = new JSONObject(s);
                    // Every response is expected to carry xidedu.xmsg; a missing key throws and
                    // ends processing silently through the catch below.
                    String xmsg = json.getJSONObject("xidedu").getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        // Prevents a burst of NoLogin replies from stacking login screens: a
                        // second NoLogin within 10000 ms of the last redirect is ignored.
                        if ((System.currentTimeMillis() - logouttime) > 10000) {
                            logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(),
                                    loginActivity.class);
                            // Inent 로 데이터를 전달
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if (xmsg.toString().equals("Ok")) {

                        // The rollbook array holds one JSON object per course; its index i is
                        // later stored in the day column.
                        JSONArray jsc = json.getJSONArray("rollbook");

                        int istrsu = jsc.length();
                        SQLiteDatabase references2 = openOrCreateDatabase(
                                "xid_menu", Context.MODE_PRIVATE,
                                null);
                        // Dropping and recreating the table means each successful fetch fully
                        // replaces the cached timetable instead of merging with it.
                        references2
                                .execSQL("drop table if exists newtimetable3");
                        references2
                                .execSQL("create table if not exists newtimetable3("
                                        + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                                        + "sugang_code TEXT," // 과목 코드
                                        + "sugang_name TEXT," // 과목 이름
                                        + "professor_id TEXT," // 아이디
                                        + "professor_name TEXT," // 교수이름
                                        + "class_room TEXT," // 강의실
                                        + "sugang_week_info_num TEXT," // 수강 차수
                                        + "sugang_string_time TEXT," // 과목 수강시간
                                        + "sugang_starttime TEXT," // 과목 수강시작시간
                                        + "sugang_endtime TEXT," // 과목 수강끝나는시간
                                        + "sugang_order_date TEXT," // 수강시작날짜
                                        + "day TEXT" // 과목 순번
                                        + ");");
                        // All inserts run in one transaction, so they are committed together when
                        // endTransaction follows setTransactionSuccessful.
                        references2.beginTransaction();
                        for (int i = 0; i < istrsu; i++) {
                            // Probes sugang_order_1_date through sugang_order_19_date; each key
                            // present on the course yields one session, absent numbers are simply
                            // skipped.
                            for (int j = 1; j < 20; j++)
                                if (jsc.getJSONObject(i).has(
                                        "sugang_order_"
                                                + Integer.toString(j)
                                                + "_date")) {
                                    // 과목 코드
                                    String sugang_code = jsc.getJSONObject(i)
                                            .getString("sugang_code");
                                    // 과목 이름
                                    String sugang_name = jsc.getJSONObject(i)
                                            .getString("sugang_name");
                                    // 아이디
                                    String professor_id = jsc.getJSONObject(i)
                                            .getString("professor_id");
                                    // 교수이름
                                    String professor_name = jsc
                                            .getJSONObject(i).getString(
                                                    "professor_name");
                                    // 강의실
                                    String class_room = jsc.getJSONObject(i)
                                            .getString("class_room");
                                    // 수강 차수
                                    String sugang_week_info_num = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j));
                                    // 과목 수강시작
                                    String sugang_starttime = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_starttime");
                                    // 과목 수강끝
                                    String sugang_endtime = jsc.getJSONObject(i)
                                            .getString("sugang_endtime");
                                    // 과목 시간
                                    String sugang_string_time = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_string_time");
                                    // 과목 시작날짜
                                    String sugang_order_date = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_date");

                                    // 변경된 날짜계산
                                    String sugang_order_date2 = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_modify_date");
                                    // Course-level fields are read again for every j, so
                                    // overriding them below for one session never leaks into the
                                    // next session of the same course.
                                    String sugang_starttime2 = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_modify_stime");
                                    String sugang_endtime2 = jsc.getJSONObject(i)
                                            .getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_modify_etime");
                                    String class_room2 = jsc.getJSONObject(i)
                                            .getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_modify_room");
                                    // Each modify field falls back to the course value when it
                                    // holds the zero pattern, e.g. sugang_order_3_modify_stime
                                    // "1030" replaces a start of "0900", while "0000" keeps
                                    // "0900".
                                    if (sugang_order_date2.equals("00000000")) {
                                        sugang_order_date2 = sugang_order_date;
                                    }
                                    if (sugang_starttime2.equals("0000")) {
                                        sugang_starttime2 = sugang_starttime;
                                    }
                                    if (sugang_endtime2.equals("0000")) {
                                        sugang_endtime2 = sugang_endtime;
                                    }
                                    // The room override is also dropped when the JSON carries the
                                    // literal text "null" rather than a real value.
                                    if (class_room2 == null || class_room2.equals("null"))
                                        class_room2 = class_room;
                                    // From here on the local variables hold the effective values,
                                    // so the insert below always stores the modified date, times
                                    // and room when one exists.
                                    sugang_order_date = sugang_order_date2;
                                    sugang_starttime = sugang_starttime2;
                                    sugang_endtime = sugang_endtime2;
                                    class_room = class_room2;

                                    // Sessions whose effective date is "0000" or the text "null"
                                    // are not stored; every other present order number becomes one
                                    // row.
                                    if (!(sugang_order_date.equals("0000") || sugang_order_date
                                            .equals("null"))) {
                                        String sql = "insert into newtimetable3(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day"
                                                + " ) values(?,?,?,?,?,?,?,?,?,?,?);";
                                        // Bound arguments keep course text out of the SQL string;
                                        // the last value is the course index i as text, not a
                                        // weekday.
                                        references2.execSQL(sql, new Object[] {
                                                sugang_code,
                                                sugang_name,
                                                professor_id,
                                                professor_name,
                                                class_room,
                                                sugang_week_info_num,
                                                sugang_string_time,
                                                sugang_starttime,
                                                sugang_endtime,
                                                sugang_order_date,
                                                Integer.toString(i) });

                                        Log.e("sql", sql);
                                    }

                                }

                        }
                        // getstudenttime2 is reached only after the whole array has been inserted
                        // and committed; any JSONException before this skips it.
                        references2.setTransactionSuccessful();
                        references2.endTransaction();
                        references2.close();
                        getstudenttime2();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
            }
        });

    }


    /**
     * Builds stu_orders from roll_book_subject_stu rows with sgubun 'rollbook'. An outer grouped
     * query lists each sdcode/detail pair, and an inner query fetches that pair's rows ordered by
     * sweek and sstarttime. One row becomes a type "1" STUFeed; several rows become a single type
     * "2" STUFeed whose arrays carry one entry per row.
     */
    public void listshow_stu() {
        stu_orders = new ArrayList<Xidstory_main.STUFeed>(1);
        if (stu_orders != null)
            stu_orders.clear();
        String name, status;
        Log.e("mmm", "1");
        int num;// 오늘 요일의 첫 과목 위치

        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK counts Sunday as 1, so week runs 0 (Sunday) through 6 (Saturday) before
        // being compared with the numeric sweek column.
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;

        num = -1;
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

        // The grouping only yields the distinct sdcode/detail pairs; the count column is not read,
        // as c2.getCount() gives the group size instead.
        String sqlCreateTable = "select sdcode,detail,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode,detail  order by sweek,sstarttime";

        Cursor c = db.rawQuery(sqlCreateTable, null);
        c.moveToFirst();
        String currentData = "";
        String etime = "";
        Log.e("mmm", "2");
        for (int i = 0; i < c.getCount(); i++) {
            String sqlCreateTable2 = "select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,policy,detail from roll_book_subject_stu where sgubun='rollbook' and sdcode=?"
                    + " and detail=?"
                    + " order by sweek,sstarttime";

            // The current group's sdcode and detail are bound as parameters, so c2 holds exactly
            // that group's rows.
            Cursor c2 = db.rawQuery(sqlCreateTable2,
                    new String[] { c.getString(0), c.getString(1) });

            c2.moveToFirst();

            Log.e("menu", c2.getString(0));

            ArrayList<String> list = new ArrayList<String>();

            if (c2.getCount() == 1) {

                // sdcode is split on "-" and only its last part is used in the label, e.g. "A-B-3"
                // gives "3" followed by "주차".
                String c2sdcode[] = c2.getString(6).split("-");
                Log.e("sdcode", c2.getString(6));
                list.add(c2.getString(7));
                status = c2.getString(5);

                name = c2.getString(1);
                String sdday = c2.getString(2);
                // sstarttime and sendtime must hold at least four characters; "0930" becomes
                // "09:30" and shorter values throw StringIndexOutOfBoundsException.
                String sdstart = c2.getString(3).substring(0, 2)
                        + ":"
                        + c2.getString(3).substring(2, 4);
                etime = c2.getString(4).substring(0, 2)
                        + ":"
                        + c2.getString(4).substring(2, 4);
                // sweek must parse as an integer; num only takes the first matching group because
                // of the num == -1 test.
                if (Integer.parseInt(c2.getString(2)) == week && num == -1)
                    num = i;

                String setDay = "";
                // Maps the weekday digit to a localized label; any value outside "1" to "7" leaves
                // setDay empty.
                if (sdday.equals("1"))
                    setDay = getText(R.string.sub3_string1)
                            .toString();
                if (sdday.equals("2"))
                    setDay = getText(R.string.sub3_string2)
                            .toString();
                if (sdday.equals("3"))
                    setDay = getText(R.string.sub3_string3)
                            .toString();
                if (sdday.equals("4"))
                    setDay = getText(R.string.sub3_string4)
                            .toString();
                if (sdday.equals("5"))
                    setDay = getText(R.string.sub3_string5)
                            .toString();
                if (sdday.equals("6"))
                    setDay = getText(R.string.sub3_string6)
                            .toString();
                if (sdday.equals("7"))
                    setDay = getText(R.string.sub3_string7)
                            .toString();

                sclasslist = new String[1];
                String subid[] = new String[1];
                String timea[] = new String[1];
                // Each class entry pairs the course code with the row's sno, e.g. code "C1" and
                // sno "5" give "C1-5".
                sclasslist[0] = c2.getString(0) + "-" + c2.getString(7);
                subid[0] = c2.getString(0);

                timea[0] = sdstart + " ~ " + etime;

                if (currentData.equals(c2.getString(0)) == false) {
                    currentData = c2.getString(0);
                }

                // The title uses the same code-sno key, and the raw start and end times are passed
                // alongside the formatted ones.
                STUFeed timetabledata = new STUFeed(c2.getString(0) + "-"
                        + c2.getString(7), name, setDay, c2sdcode[c2sdcode.length - 1]
                        + "주차" + " (" + sdstart + " ~ "
                        + etime + ")", status, "1", sclasslist, 0,
                        sdday,
                        subid,
                        timea,
                        c2.getString(8),
                        c2.getString(9),
                        c2.getString(3),
                        c2.getString(4),
                        list);

                stu_orders.add(timetabledata);
            } else if (c2.getCount() > 1) {
                // Course code, name, day, start time, status and the sno, policy and detail values
                // come from the first row, since the cursor still sits there.
                String sdcode[] = c2.getString(6).split("-");
                String scode = c2.getString(0);
                name = c2.getString(1);
                String sdday = c2.getString(2);
                String sdstart = c2.getString(3).substring(0, 2)
                        + ":"
                        + c2.getString(3).substring(2, 4);
                etime = c2.getString(4).substring(0, 2)
                        + ":"
                        + c2.getString(4).substring(2, 4);
                status = c2.getString(5);

                if (Integer.parseInt(c2.getString(2)) == week && num == -1)
                    num = i;

                String setDay = "";
                if (sdday.equals("1"))
                    setDay = getText(R.string.sub3_string1)
                            .toString();
                if (sdday.equals("2"))
                    setDay = getText(R.string.sub3_string2)
                            .toString();
                if (sdday.equals("3"))
                    setDay = getText(R.string.sub3_string3)
                            .toString();
                if (sdday.equals("4"))
                    setDay = getText(R.string.sub3_string4)
                            .toString();
                if (sdday.equals("5"))
                    setDay = getText(R.string.sub3_string5)
                            .toString();
                if (sdday.equals("6"))
                    setDay = getText(R.string.sub3_string6)
                            .toString();
                if (sdday.equals("7"))
                    setDay = getText(R.string.sub3_string7)
                            .toString();

                sclasslist = new String[c2.getCount()];
                String subid[] = new String[c2.getCount()];
                String timea[] = new String[c2.getCount()];
                String position = c2.getString(7);
                String pposition = c2.getString(8);
                String pos = c2.getString(9);
                String stime = c2.getString(3);
                String endtime = c2.getString(4);

                // Walks every row of the group; list, sclasslist, subid and timea each get one
                // entry per row, in start-time order.
                for (int j = 0; j < c2.getCount(); j++) {
                    list.add(c2.getString(7));
                    // 마지막 행의 끝나는 시간이 남는다
                    etime = c2.getString(4).substring(0, 2)
                            + ":"
                            + c2.getString(4).substring(2, 4);
                    String stimes = c2.getString(3).substring(0, 2)
                            + ":"
                            + c2.getString(3).substring(2, 4);
                    String endtimes = c2.getString(4).substring(0, 2)
                            + ":"
                            + c2.getString(4).substring(2, 4);
                    sclasslist[j] = c2.getString(0) + "-" + c2.getString(7);
                    subid[j] = c2.getString(0);
                    timea[j] = stimes + " ~ " + endtimes;

                    endtime = c2.getString(4);

                    // Advancing inside the loop is what moves each iteration to the next row; the
                    // loop bound is the row count, so it never reads past the end.
                    c2.moveToNext();
                }

                if (!currentData.equals(scode)) {
                    currentData = scode;
                }

                // Uses the first row's start and the last row's end for the label, so one entry
                // covers the whole consecutive block.
                STUFeed timetabledata = new STUFeed(scode + "-" + position,
                        name, setDay, sdcode[sdcode.length - 1] + "주차"
                        + " ("
                        + sdstart
                        + " ~ "
                        + etime
                        + ")",
                        status, "2", sclasslist, 0, sdday, subid, timea,
                        pposition, pos, stime, endtime, list);
                stu_orders.add(timetabledata);
            }
            // Each inner cursor is closed before the outer cursor advances, so only one inner
            // cursor is open at any time.
            c2.close();
            c.moveToNext();
        }
        c.close();
        // The database handle is kept in the db field but closed here, so later use of db needs a
        // new openOrCreateDatabase call.
        db.close();

    }

}
