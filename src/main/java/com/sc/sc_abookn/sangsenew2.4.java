package com.sc.sc_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener {
    private static final ImageDownloader imageDownloader = new ImageDownloader();
    static ArrayList<Feed_SangseMain> m_ordersmain;
    static MyExpandableListAdapter m_adapter_sangse;
    static ExpandableListView mylistview;
    static LinearLayout indiline;
    static String sugangstudentid, suganginfonum;
    static String uid, uname, gubun;
    static String defaulttext = "";
    static String[] sclasslist;
    static int chchk = 1, ggchk = 1, ghchk = 1;
    static int michk = 1;
    static int listpos;
    static int reloadchk;
    static ImageView indiimage;
    static TextView inditext;
    static TextView maintext2;
    static CheckBox secheck;
    ProgressDialog dlgProgress;
    kisa shinc;

    /**
     * Fetches one user's attendance log, rebuilds the indisanglist table from it and shows the
     * rows in the expandable list, grouped by week.
     */
    public void listshowindi() {
        indiline.setVisibility(View.VISIBLE);
        if (Xidstory_main.viewgubun.equals("image")) {
            indiimage.setVisibility(View.VISIBLE);
            try {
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
        // Stops here when get_internet() returns true, before any request is built.
        if (get_internet()) return;
        // gubun chooses the endpoint: "indistu" and "season_indi" have their own paths, and every
        // other value uses sangseindi2.
        if (gubun.equals("indistu")) {
            murlstr = Xidstory_main.MainURL(this.getApplicationContext(), "") + "season_sangseindi_student";
        } else if (gubun.equals("season_indi")) {
            murlstr = Xidstory_main.MainURL(this.getApplicationContext(), "") + "season_sangseindi";
        } else {
            murlstr = Xidstory_main.MainURL(this.getApplicationContext(), "") + "sangseindi2";
        }
        JSONArray dridList = new JSONArray();
        // sclasslist must have at least one element, or indexing [0] throws. Every element is sent
        // in dridList.
        dridList.put(sclasslist[0]);
        for (int ik = 1; ik < sclasslist.length; ik++) {
            dridList.put(sclasslist[ik]);
        }
        JSONObject murlpartemp = new JSONObject();
        RequestParams murlpar = new RequestParams();
        try {
            murlpartemp.put("dridList", dridList);
            // duser_id is sent only when studentgubun is not 1.
            if (Xidstory_main.studentgubun != 1) {
                murlpartemp.put("duser_id", uid);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // The whole request goes as one encrypted "key" parameter. If encryption throws, an
            // empty key is sent.
            encdata = shinc.sencrypt(murlpartemp.toString());
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        murlpar.put("key", encdata);

        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(murlstr, murlpar, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }

                // A network or HTTP failure closes this screen after the toast.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }

                String byteArr = "";
                if (responseBody != null) {
                    try {
                        byteArr = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty or undecryptable body shows the error toast. The JSON parse below then
                // fails and is ignored, so the list is left unchanged.
                if (byteArr.equals("")) toastshow(getText(R.string.all_message1).toString());
                Log.e("sangseindi", byteArr);
                try {
                    JSONObject jsonObject = new JSONObject(byteArr);
                    String xmsg = jsonObject.getJSONObject("xidedu").getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        // The login screen opens at most once in 10 seconds, using the shared
                        // logouttime, so several NoLogin replies close together do not stack login
                        // screens.
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) { //10.sec
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent loginintent = new Intent(getApplicationContext(), loginActivity.class);
                            loginintent.putExtra("mode", "prelogin");
                            startActivity(loginintent);
                        }
                    }

                    if (xmsg.toString().equals("Ok")) {
                        SQLiteDatabase dbx = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        dbx.execSQL("drop table if exists indisanglist");
                        dbx.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_time TEXT,sugang_date TEXT,etcinfo TEXT,pmemo TEXT);");

                        // All inserts share one transaction. If a JSON or decoding error is thrown
                        // inside the loop, the catch below runs without endTransaction or closing
                        // dbx.
                        dbx.beginTransaction();

                        JSONArray weekdata = jsonObject.getJSONArray("rollbookweek");
                        for (int i0 = 0; i0 < weekdata.length(); i0++) {
                            JSONArray dataset = weekdata.getJSONObject(i0).getJSONArray("sangseIndi2_AttendLogList");
                            for (int ik = 0; ik < dataset.length(); ik++) {
                                suganginfonum = dataset.getJSONObject(ik).getString("sugang_info_num");
                                sugangstudentid = uid;
                                // A missing is_interlock counts as "1", so the row can still be
                                // listed; any other value drops it from the list.
                                String is_interlock = "1";
                                if (dataset.getJSONObject(ik).has("is_interlock")) {
                                    is_interlock = dataset.getJSONObject(ik).getString("is_interlock");
                                }
                                String sugang_order = dataset.getJSONObject(ik).getString("sugang_order");
                                String weekbun = sugang_order;
                                // Single-digit orders get a leading zero so weekbun sorts as text
                                // in week order, e.g. "7" becomes "07" and sorts before "10".
                                if (sugang_order.length() == 1)
                                    weekbun = "0" + sugang_order;
                                String etcinfo_week = dataset.getJSONObject(ik).getString("sugang_week_info_num");
                                Cursor timecursor = dbx.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{etcinfo_week});
                                timecursor.moveToFirst();
                                String timestr = "", datestr = "";
                                // With no classtime2 row, timestr and datestr stay empty, and the
                                // check further down then keeps the row out of indisanglist.
                                if (timecursor.getCount() > 0) {
                                    // times are stored as HHMM, the date as YYYYMMDD
                                    timestr = timecursor.getString(0).substring(0, 2) + ":" + timecursor.getString(0).substring(2, 4)
                                            + " ~ " + timecursor.getString(1).substring(0, 2) + ":" + timecursor.getString(1).substring(2, 4);
                                    datestr = timecursor.getString(2).substring(4, 6) + "월" + timecursor.getString(2).substring(6, 8) + "일";
                                }
                                timecursor.close();
                                String dobosugang_str = dataset.getJSONObject(ik).getString("sugang_date");
                                String dobosugang_str2 = "0000";
                                if (dataset.getJSONObject(ik).has("sugang_modified_date")) {
                                    dobosugang_str2 = dataset.getJSONObject(ik).getString("sugang_modified_date");
                                }

                                // sugang_date is taken as MMDD, e.g. "0312" becomes "03월 12일";
                                // values of three characters or fewer are shown as they came.
                                if (dobosugang_str != null && dobosugang_str.length() > 3)
                                    dobosugang_str = dobosugang_str.substring(0, 2) + "월 " + dobosugang_str.substring(2, 4) + "일";
                                // A modified date other than the "0000" default replaces the
                                // original date in the label, using the same MMDD layout.
                                if (!dobosugang_str2.equals("0000") && dobosugang_str2.length() > 3)
                                    dobosugang_str = dobosugang_str2.substring(0, 2) + "월 " + dobosugang_str2.substring(2, 4) + "일";

                                // Single quotes become backticks, and every "null" substring is
                                // removed, including one inside a longer word.
                                String memotemp = dataset.getJSONObject(ik).getString("sugang_attend_memo").replaceAll("'", "`").replaceAll("null", "");
                                String etctemp = "";
                                // The reason code and its text are added to the memo only when
                                // both etc_info_2 and etc_info_3 are present; codes not listed
                                // below are shown as they came.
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
                                // If both reason parts are empty, the join leaves just " - ",
                                // which is cleared so an empty memo shows nothing.
                                if (memotemp.equals(" - ")) {
                                    memotemp = "";
                                }

                                if (dataset.getJSONObject(ik).has("etc_professor_1")) {
                                    URLDecoder.decode(dataset.getJSONObject(ik).getString("etc_professor_1").replaceAll("null", ""), "UTF-8");
                                }

                                // The memo is stored URL-encoded and decoded again when the list
                                // items are built from indisanglist.
                                memotemp = URLEncoder.encode(memotemp, "UTF-8");
                                String weekstr = dataset.getJSONObject(ik).getString("sugang_order") + getText(R.string.sangse_string1).toString() + " ( " + dobosugang_str + " )";
                                // Rows are stored only when is_interlock is "1" and a class date
                                // was found in classtime2.
                                if (is_interlock.equals("1") && !datestr.equals("")) {
                                    String attendconditemp = dataset.getJSONObject(ik).getString("sugang_attend_kind");
                                    // only attendance kinds whose filter is switched on are listed
                                    if ((attendconditemp.equals("2") || attendconditemp.equals("12") || attendconditemp.equals("22") || attendconditemp.equals("92")) && chchk == 1) {

                                    } else if ((attendconditemp.equals("1") || attendconditemp.equals("11") || attendconditemp.equals("21") || attendconditemp.equals("91") || attendconditemp.equals("0")) && ghchk == 1) {
                                    } else if ((attendconditemp.equals("3") || attendconditemp.equals("13") || attendconditemp.equals("23") || attendconditemp.equals("93") || attendconditemp.equals("4") || attendconditemp.equals("14") || attendconditemp.equals("24") || attendconditemp.equals("94")) && ggchk == 1) {
                                    } else if (attendconditemp.equals("NONE") && michk == 1) {
                                    } else {
                                        // A row whose kind belongs to a group whose filter is off
                                        // (chchk, ghchk, ggchk, michk not 1) is skipped. Unknown
                                        // kinds are always skipped.
                                        continue;
                                    }

                                    dbx.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo) values(?,?,?,?,?,?,?,?,?,?);",
                                            new Object[]{weekbun, sugang_order, etcinfo_week, String.valueOf(uid), weekstr, dataset.getJSONObject(ik).getString("sugang_attend_kind"), memotemp, timestr, datestr, dataset.getJSONObject(ik).getString("etc_info_1")});
                                }
                            }
                        }
                        dbx.setTransactionSuccessful();
                        dbx.endTransaction();

                        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                        if (m_ordersmain != null) {
                            m_ordersmain.clear();
                        }
                        // One row per weekbun gives one group header per week. The header takes
                        // its values from whichever row SQLite picks for that group.
                        Cursor cursor = dbx.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            ArrayList<Feed_Sangse> m_orders = new ArrayList<Feed_Sangse>(1);
                            // The children are matched on weekname, the unpadded order. This gives
                            // the same rows as weekbun because the padding maps one value to one.
                            Cursor cursor1 = dbx.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo,pmemo  from indisanglist where weekname=? order by sugang_date,sugang_time", new String[]{cursor.getString(1)});
                            cursor1.moveToFirst();
                            for (int i1 = 0; i1 < cursor1.getCount(); i1++) {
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
                        // reloadchk is static, so the first-load expansion happens once per
                        // process. The loop after it expands every group on every load anyway.
                        if (reloadchk == 0) {
                            reloadchk = 1;
                            for (int i = 0; i < m_ordersmain.size(); i++) {
                                mylistview.expandGroup(i);
                            }
                        }
                        inditext.setText(defaulttext + "\n" + suchkstr());
                        for (int i = 0; i < m_ordersmain.size(); i++) {
                            mylistview.expandGroup(i);
                        }
                        // listpos restores the scroll position after the adapter is set again.
                        mylistview.setSelection(listpos);
                    }
                } catch (JSONException e1) {
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the same week-grouped list from local data in imsi_user_stu, for every scode in
     * sclasslist, without a network request. Children are sorted by department and grade.
     */
    public void listshowindi_stu_profess() {
        if (get_internet()) return;
        defaulttext = "> " + uname + " " + getText(R.string.sangse_string2).toString();
        maintext2.setText("> " + uname + " " + getText(R.string.sangse_string2).toString());
        gubun.indexOf("season_");
        secheck.setVisibility(View.GONE);
        SQLiteDatabase dbx = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // indisanglist is dropped and created again here with department and grade columns in
        // place of time and date. Each builder must therefore create its own layout before
        // inserting.
        dbx.execSQL("drop table if exists indisanglist");
        dbx.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,pmemo TEXT);");

        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
        if (m_ordersmain != null) {
            m_ordersmain.clear();
        }

        for (int i = 0; i < sclasslist.length; i++) {
            Cursor cursortemp = dbx.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order from imsi_user_stu where scode=? order by sugang_order", new String[]{String.valueOf(sclasslist[i])});
            cursortemp.moveToFirst();
            for (int ik = 0; ik < cursortemp.getCount(); ik++) {
                String sugang_order = cursortemp.getString(7);
                String weekbun = sugang_order;
                if (sugang_order.length() == 1) weekbun = "0" + sugang_order;
                // etcinfo holds the unpadded order here. String.valueOf turns null columns into
                // the text "null".
                dbx.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo) values(?,?,?,?,?,?,?,?,?,?);",
                        new Object[]{weekbun, sugang_order, String.valueOf(cursortemp.getString(0)), String.valueOf(cursortemp.getString(1)), String.valueOf(cursortemp.getString(2)), String.valueOf(cursortemp.getString(3)), String.valueOf(cursortemp.getString(4)), String.valueOf(cursortemp.getString(5)), String.valueOf(cursortemp.getString(6)), sugang_order});
                cursortemp.moveToNext();
            }
            cursortemp.close();
        }

        // Resetting here drops nothing: the list is still empty because the loop above only
        // inserts into the table.
        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
        if (m_ordersmain != null) {
            m_ordersmain.clear();
        }
        Cursor cursor = dbx.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            ArrayList<Feed_Sangse> m_orders = new ArrayList<Feed_Sangse>(1);
            Cursor cursor1 = dbx.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist where weekname=? order by sugang_department_name,sugang_grade", new String[]{cursor.getString(1)});
            cursor1.moveToFirst();
            for (int i1 = 0; i1 < cursor1.getCount(); i1++) {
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

        // The summary text goes to maintext2 here, while listshowindi writes it to inditext.
        maintext2.setText(defaulttext + "\n> " + suchkstr());
        for (int i = 0; i < m_ordersmain.size(); i++) {
            mylistview.expandGroup(i);
        }
        mylistview.setSelection(listpos);
    }
}
