/*
 * Shows attendance totals for the students of one or more classes, grouped by student, in an
 * expandable list. onResume reloads saved login fields from the local xid_menu database and reads
 * the class from the intent extras. On the first pass it calls listshow, which posts the class ids
 * to a server endpoint and writes each returned student-session row into the weekchlist table. It
 * then reads that table back, one Feed group per student with one SFeed child per session, for
 * MyExpandableListAdapter to render. Static fields carry the loaded list, the per-entry code, time
 * and number arrays, the saved scroll position and the view mode between the click handlers, the
 * HTTP callback and the adapter. Clicking a group or child opens sangsenew2 with that student's
 * session numbers and memo.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most screen state is held in static fields, so the anonymous listeners, the HTTP callback and
 * the inner adapter all read the same values. Those values also outlive a single instance of the
 * screen. The class is registered as a touch listener type, but its onTouch never consumes an
 * event.
 */
public class sub32 extends Activity implements View.OnTouchListener {
    static Button homebutton, backbutton;
    static ExpandableListView mylistview;
    /**
     * Holds one "HH:MM~HH:MM" range per entry of the last response. It stays null until a load
     * succeeds. Group clicks pass the whole array on, while child clicks pass only the matching
     * element.
     */
    String[] stimelist = null;
    static TextView maintext1, maintext2, maintext3, maintext4, maintext5;
    /**
     * Is 0 until the first successful load after onCreate, which allocates groupStatus and expands
     * every group, then sets it to 1.
     */
    static int reloadchk = 0;
    /**
     * Is the dialog id that listshow passes to showDialog and that onCreateDialog recognises.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * Is built in onCreateDialog and dismissed by both HTTP callbacks before removeDialog discards
     * it.
     */
    ProgressDialog dlgProgress;
    // 메소드실행용
    kisa shinc;
    public static ImageLoader imageLoader;
    /**
     * One static downloader serves every group row, and getGroupView sets its mode before each
     * download.
     */
    private static final ImageDownloader imageDownloader = new ImageDownloader();
    static String classname, classid;
    /**
     * sclasslist holds the ids sent to the server. sugang_codelist and sinfolist are rebuilt from
     * each response, index-aligned with stimelist.
     */
    static String [] sclasslist, sugang_codelist, sinfolist;
    /**
     * listpos is the first visible row saved on a click and restored by setSelection at the end of
     * the next load. When editchk is 1, the next onResume loads the list.
     */
    static int listpos = 0, editchk;
    /**
     * Any value containing "season_" selects the season endpoint and the "season_indi" mode for
     * the detail screen.
     */
    static String sgubun = "";
    /**
     * Holds one slot per group: 1 means expanded and 0 means collapsed. The expand and collapse
     * listeners write it, and the arrow icon in getGroupView reads it.
     */
    private int[] groupStatus;
    static MyExpandableListAdapter m_adapter;
    static ArrayList<Feed> m_orders;
    static String[][] workgigbn;
    static boolean [][] checkpv;
    /**
     * Is one shared Toast, so a new message replaces the text of the one on screen instead of
     * queueing behind it.
     */
    static Toast t = null;

    /**
     * Because t is static, it is created with the context of the first instance that calls this.
     * Later calls from any instance only change its text and show it again.
     */
    public void toastshow(String msg) {
        if(t == null) {
            t = Toast.makeText(sub32.this, msg, Toast.LENGTH_SHORT);
        }
        else {
            t.setText(msg);
        }
        t.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub3);
        backbutton = (Button) findViewById(R.id.backbutton);
        homebutton = (Button) findViewById(R.id.homebutton);
        mylistview = (ExpandableListView) findViewById(R.id.mlist);
        maintext1 = (TextView) findViewById(R.id.maintext1);
        maintext2 = (TextView) findViewById(R.id.maintext2);
        maintext3 = (TextView) findViewById(R.id.maintext3);
        maintext4 = (TextView) findViewById(R.id.maintext4);
        maintext5 = (TextView) findViewById(R.id.maintext5);

        // Resetting reloadchk makes the first load of this instance expand every group, even if an
        // earlier instance already set the static flag.
        shinc = new kisa();
        reloadchk = 0;

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Lets the onResume that follows creation trigger the first load. listshow clears the flag
        // once it starts a request.
        editchk = 1;

        // A group click opens the detail screen for all of the student's sessions. The handler
        // returns true, so the list does not toggle the group; only the arrow icon expands or
        // collapses it.
        mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Is saved so the next load can scroll back to this spot with setSelection.
                listpos = mylistview.getFirstVisiblePosition();
                Feed detail = m_orders.get(groupPosition);
                String [] sinvalue = new String[detail.getslist().size()];
                String mmemo = "";
                // Collects every child's session number. Of the memos that are neither empty nor
                // "null", the last one wins; for example, memos "", "a" and "null" give "a".
                for (int i = 0; i < detail.getslist().size(); i++) {
                    SFeed mitemd = detail.getslist().get(i);
                    sinvalue[i] = mitemd.getsinum();
                    if(!mitemd.getpmemo().equals("") && !mitemd.getpmemo().equals("null")) {
                        mmemo = mitemd.getpmemo();
                    }
                }
                String uid = detail.gethid();
                String uname = detail.gethname();
                // Removes every occurrence of "null", including inside longer text, so a missing
                // extra-info value prints as nothing.
                String strdept = detail.getetcinfo().replaceAll("null", "");
                // Builds a label such as "Kim ( 2021001 ) extra". When a department is present, a
                // second line "Dept  2" is added.
                if (detail.getdept().equals("")) {
                    uname = uname + " ( " + detail.gethid() + " ) " + strdept;
                } else {
                    uname = uname + " ( " + detail.gethid() + " ) " + strdept + "\n" + detail.getdept() + "  " + detail.getgrade();
                }

                Intent myIntent = new Intent(getApplicationContext(), sangsenew2.class);
                if(sgubun.indexOf("season_") != -1) {
                    myIntent.putExtra("gubun", "season_indi");
                }
                else {
                    myIntent.putExtra("gubun", "indi");
                }
                myIntent.putExtra("classid", classid);
                myIntent.putExtra("classname", classname);
                // Both roomno and uid carry the student id.
                myIntent.putExtra("roomno", uid);
                myIntent.putExtra("uid", uid);
                myIntent.putExtra("uname", uname);
                // Passes the full per-entry arrays, so the detail screen receives every session of
                // the class, not just this student's.
                myIntent.putExtra("sclass", sugang_codelist);
                myIntent.putExtra("stime", stimelist);
                myIntent.putExtra("sinlist", sinvalue);
                myIntent.putExtra("pmemo", mmemo);
                startActivity(myIntent);
                return true;
            }
        });

        // A child click opens the detail screen for that one session only, with one-element code
        // and time arrays of the entry whose sugang_info_num the row carries. Any exception, such
        // as an index out of range, is silently ignored.
        mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                listpos = mylistview.getFirstVisiblePosition();
                try {
                    String[] sugang_code2 = new String[1];
                    String[] stime2 = new String[1];
                    SFeed detail = m_orders.get(groupPosition).getslist().get(childPosition);
                    // Finds the entry whose sugang_info_num equals the child's sinum. For example,
                    // a child with sinum equal to sinfolist[2] uses sugang_codelist[2] and
                    // stimelist[2].
                    int entry = Arrays.asList(sinfolist).indexOf(detail.getsinum());
                    sugang_code2[0] = sugang_codelist[entry];
                    stime2[0] = stimelist[entry];
                    String uid = detail.gethid();
                    String uname = detail.gethname();
                    String[] sinvalue = new String[m_orders.get(groupPosition).getslist().size()];
                    String mmemo = "";
                    for (int i = 0; i < m_orders.get(groupPosition).getslist().size(); i++) {
                        SFeed mitemd = m_orders.get(groupPosition).getslist().get(i);
                        sinvalue[i] = mitemd.getsinum();
                        if(!mitemd.getpmemo().equals("") && !mitemd.getpmemo().equals("null")) {
                            mmemo = mitemd.getpmemo();
                        }
                    }
                    // Unlike the group label, this one leaves out the extra info after the id.
                    if (detail.getdept().equals("")) {
                        uname = uname + " ( " + detail.gethid() + " )";
                    } else {
                        uname = uname + " ( " + detail.gethid() + " )\n" + detail.getdept() + "  " + detail.getgrade();
                    }

                    Intent myIntent = new Intent(getApplicationContext(), sangsenew2.class);
                    if (sgubun.indexOf("season_") != -1) {
                        myIntent.putExtra("gubun", "season_indi");
                    } else {
                        myIntent.putExtra("gubun", "indi");
                    }
                    myIntent.putExtra("classid", classid);
                    myIntent.putExtra("classname", classname);
                    myIntent.putExtra("roomno", uid);
                    myIntent.putExtra("uid", uid);
                    myIntent.putExtra("uname", uname);
                    myIntent.putExtra("sclass", sugang_code2);
                    myIntent.putExtra("stime", stime2);
                    myIntent.putExtra("sinlist", sinvalue);
                    myIntent.putExtra("pmemo", mmemo);
                    startActivity(myIntent);
                } catch (Exception ee) {
                    ;
                }
                // The handler returns false even after starting the detail screen, so the click is
                // reported as not handled.
                return false;
            }
        });

        // Toggles Xidstory_main.viewgubun between "text" and "image" and saves the choice in the
        // 'view' row of xidoption. The button is relabelled with the mode it would switch to next.
        homebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Xidstory_main.viewgubun.equals("text")) {
                    Xidstory_main.viewgubun = "image";
                    homebutton.setText("Text");
                    SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                    // The table is created on demand, so the first toggle works even before any
                    // option row exists.
                    db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                    Cursor cur;
                    cur = db.rawQuery("select * from xidoption where optname='view'", null);
                    cur.moveToFirst();
                    // A 'view' row that already exists is updated rather than inserted again,
                    // which keeps a single row for the option.
                    if (cur.getCount() > 0) {
                        db.execSQL("update xidoption set optvalue='image' where optname='view';");
                    } else {
                        db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
                    }
                    cur.close();
                    db.close();
                } else {
                    Xidstory_main.viewgubun = "text";
                    homebutton.setText("Image");
                    SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                    db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                    Cursor cur;
                    cur = db.rawQuery("select * from xidoption where optname='view'", null);
                    cur.moveToFirst();
                    if (cur.getCount() > 0) {
                        db.execSQL("update xidoption set optvalue='text' where optname='view';");
                    } else {
                        db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
                    }
                    cur.close();
                    db.close();
                }
                // The reload ends in setAdapter, which drops recycled row views, so group rows are
                // inflated again with the layout for the new mode. When offline, listshow returns
                // at once and rows keep their old layout.
                listshow();
            }
        });
        imageLoader = new ImageLoader(getApplicationContext());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item 1 collapses every group and item 2 expands every group.
        menu.add(0, 1, 0, "접어서보기");
        menu.add(0, 2, 0, "펼쳐서보기");
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Before a load has set the adapter there are no groups to fold.
        if (mylistview.getExpandableListAdapter() == null) {
            return false;
        }
        switch (id) {
            case 1:// 접어서보기
                // Each collapseGroup or expandGroup call fires the listeners from setListEvent, so
                // groupStatus follows these bulk changes.
                for (int i = 0; i < m_orders.size(); i++) {
                    mylistview.collapseGroup(i);
                }
                return true;
            case 2:// 펼쳐서보기
                for (int i = 0; i < m_orders.size(); i++) {
                    mylistview.expandGroup(i);
                }
                return true;
        }
        return false;
    }

    public void onResume() {
        super.onResume();

        // The header is updated only when both the year and the semester are set.
        if (!Xidstory_main.hyear.equals("") && !Xidstory_main.hsemester.equals("")) {
            maintext1.setText(Xidstory_main.hyear + getText(R.string.sub3_string8).toString() + " " + Xidstory_main.hsemester + getText(R.string.sub3_string9).toString());
        }

        // Copies the first saved login row into the static fields of Xidstory_main. If the stored
        // sub-type is not a number, studentgubun keeps its previous value.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        Cursor cur = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            Xidstory_main.xidid = cur.getString(0);
            Xidstory_main.xidpass = cur.getString(1);
            Xidstory_main.xidname = cur.getString(2);
            Xidstory_main.did = cur.getString(3);
            try {
                Xidstory_main.studentgubun = Integer.parseInt(cur.getString(5));
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        cur.close();
        db.close();

        // A fresh adapter is made on each resume but is attached only when a load reaches
        // setAdapter. Until then the list keeps the adapter it already has.
        m_adapter = new MyExpandableListAdapter(this);

        if (Xidstory_main.viewgubun.equals("text")) {
            homebutton.setText("Image");
        } else {
            homebutton.setText("Text");
        }

        // When extras are present, "classids" must be among them, because its length is read
        // directly.
        Bundle bunde = getIntent().getExtras();
        if(bunde != null) {
            sgubun = bunde.getString("gubun");
            classid = bunde.getString("classid");
            classname = bunde.getString("classname");
            String[] sclasstemp = bunde.getStringArray("classids");
            int classcnt = sclasstemp.length;
            sclasslist = new String[classcnt];
            // With one id, the list holds classid rather than the passed array element. For
            // example, classids ["A"] with classid "B" sends "B". With more ids, the passed array
            // is used as is.
            if(classcnt == 1) {
                sclasslist[0] = classid;
            }
            else {
                sclasslist = bunde.getStringArray("classids");
            }
            maintext2.setText("> " + getText(R.string.sub3_string10).toString() + " : " + classname);
            // Loads only while editchk is still 1. Coming back from the detail screen later does
            // not reload unless onCreate has run again.
            if (editchk == 1) {
                listshow();
            }
        }
    }

    /**
     * Called on every load before setAdapter, so groupStatus tracks expansion made by the user, by
     * the menu or by the arrow. groupStatus must hold a slot for each group index before a group
     * is expanded.
     */
    private void setListEvent() {
        mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                groupStatus[groupPosition] = 1;
            }
        });
        mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                groupStatus[groupPosition] = 0;
            }
        });
    }

    public void listshow() {

        // When offline, the method returns before editchk is cleared, so the next onResume tries
        // again.
        if (get_internet() == true) {
            return;
        }
        editchk = 0;

        String dridlist = "";
        String mainurl = "";
        if(sgubun.indexOf("season_") != -1) {
            mainurl = "season_indich";
        }
        else {
            mainurl = "eindich2";
        }
        mainurl = Xidstory_main.MainURL(getApplicationContext(), "") + mainurl;
        RequestParams params = new RequestParams();
        // Produces a body such as {"dridList":["A","B"]}. sclasslist must hold at least one id,
        // because element 0 is read unconditionally.
        JSONArray jArray = new JSONArray();
        jArray.put(sclasslist[0]);
        for (int x = 1; x < sclasslist.length; x++) {
            jArray.put(sclasslist[x]);
        }
        JSONObject jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("dridList", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If sencrypt throws, dridlist stays "" and the request is still sent with an empty
            // key.
            dridlist = shinc.sencrypt(jsonObjSend.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Shows the spinner built by onCreateDialog. The callbacks call removeDialog, so each load
        // builds a new dialog.
        showDialog(DEFAULT_PROGRESS_BAR);
        params.put("key", dridlist);
        AsyncHttpClient client = new AsyncHttpClient();
        // The cookie store is shared with Xidstory_main, so the session cookies from login travel
        // with this request.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        // The handler is created on the UI thread, so its callbacks run there and can update views
        // directly.
        client.post(mainurl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network or HTTP failure, the screen shows the error toast and closes
                // itself.
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
                String outxml = "";
                // A null body or a failed sdecrypt leaves outxml as "". The toast is then shown,
                // and new JSONObject("") throws a JSONException that the catch below swallows, so
                // the list keeps its previous contents.
                if (responseBody != null) {
                    String restr = new String(responseBody);
                    try {
                        outxml = shinc.sdecrypt(restr);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (outxml.equals(""))
                    toastshow(getText(R.string.all_message1).toString());
                Log.e("aa",outxml);
                SQLiteDatabase sdf = null;
                try {
                    JSONObject json = new JSONObject(outxml);

                    if (json.getJSONObject("xidedu").getString("xmsg").toString().equals("NoLogin")) {
                        // The login screen opens at most once per 10 000 ms across screens,
                        // because logouttime is shared. For example, two NoLogin replies 4 s apart
                        // open it once.
                        if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent passwordIntent = new Intent(getApplicationContext(), loginActivity.class);
                            passwordIntent.putExtra("mode", "prelogin");
                            startActivity(passwordIntent);
                        }
                    }
                    if (json.getJSONObject("xidedu").getString("xmsg").toString().equals("Ok")) {
                        // Students are sorted by name and then id by default, or by id and then
                        // name when sortkey is "1".
                        String sortitem = "sugang_student_name,sugang_student_id";
                        if(Xidstory_main.sortkey.equals("1")) {
                            sortitem = "sugang_student_id,sugang_student_name";
                        }
                        sdf = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        // Dropping and recreating the table makes every load start from an empty
                        // table, so rows from the previous class never mix in.
                        sdf.execSQL("drop table if exists weekchlist");
                        sdf.execSQL("create table if not exists weekchlist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT," +
                                "sugang_student_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_date TEXT," +
                                "sugang_starttime TEXT,sugang_endtime TEXT,sugang_week_total_number TEXT," +
                                "sugang_week_attend_number TEXT," +
                                "sugang_week_absent_number TEXT,sugang_week_late_number TEXT,sugang_week_early_number TEXT," +
                                "sugang_week_none_number TEXT," +
                                "sugang_week_out_number TEXT,sugang_department_name TEXT,sugang_grade TEXT,etc_info_1 TEXT,pmemo TEXT,sinum TEXT);");
                        // All inserts run in a single transaction. Without it, every insert would
                        // commit on its own. If a JSONException is thrown inside the loop, the
                        // transaction is ended after the catch without the rows.
                        sdf.beginTransaction();

                        // Each entry carries one session's code, room, week value, start and end
                        // time and total, plus a list of its students.
                        JSONArray json_sclass = json.getJSONArray("rollbookindi");
                        sugang_codelist = new String[json_sclass.length()];
                        stimelist = new String[json_sclass.length()];
                        sinfolist = new String[json_sclass.length()];
                        String stimestr = "";
                        for (int j = 0; j < json_sclass.length(); j++) {
                            // the entry's number, which its students' rows carry as sinum
                            sinfolist[j] = json_sclass.getJSONObject(j).getString("sugang_info_num");
                            String cann = json_sclass.getJSONObject(j).getString("sugang_code");
                            String cname = json_sclass.getJSONObject(j).getString("class_room");
                            String sgnum = json_sclass.getJSONObject(j).getString("sugang_week");
                            // Start and end times must be at least four characters in "HHMM" form;
                            // "0930" gives stime1 "09:30". A shorter value throws
                            // StringIndexOutOfBoundsException, which the JSONException catch below
                            // does not take.
                            String stime = json_sclass.getJSONObject(j).getString("sugang_starttime").substring(0, 2) + getText(R.string.sub3_string15).toString() +
                                    json_sclass.getJSONObject(j).getString("sugang_starttime").substring(2, 4) + getText(R.string.sub3_string16).toString();
                            String etime = json_sclass.getJSONObject(j).getString("sugang_endtime").substring(0, 2) + getText(R.string.sub3_string15).toString() +
                                    json_sclass.getJSONObject(j).getString("sugang_endtime").substring(2, 4) + getText(R.string.sub3_string16).toString();
                            String stime1 = json_sclass.getJSONObject(j).getString("sugang_starttime").substring(0, 2) + ":" + json_sclass.getJSONObject(j).getString("sugang_starttime").substring(2, 4);
                            String etime1 = json_sclass.getJSONObject(j).getString("sugang_endtime").substring(0, 2) + ":" + json_sclass.getJSONObject(j).getString("sugang_endtime").substring(2, 4);
                            String stnum = json_sclass.getJSONObject(j).getString("sugang_total_number");

                            JSONArray json_siclass = json_sclass.getJSONObject(j).getJSONArray("sugangStudentInfoForIndichList");
                            for (int i = 0; i < json_siclass.length(); i++) {
                                // The date and total columns get the literals '' and '0'. The
                                // pmemo column stores etc_professor_1, and both
                                // sugang_week_info_num and sinum store the student's
                                // sugang_info_num. The values are bound as parameters, so quotes
                                // in names need no escaping.
                                sdf.execSQL("insert into weekchlist(sugang_student_id,sugang_student_name,class_room,sugang_week_info_num,sugang_date," +
                                        "sugang_starttime,sugang_endtime,sugang_week_total_number,sugang_week_attend_number," +
                                        "sugang_week_absent_number,sugang_week_late_number,sugang_week_early_number,sugang_week_none_number," +
                                        "sugang_week_out_number,sugang_department_name,sugang_grade,etc_info_1,pmemo,sinum) values(" +
                                        "?,?,?,?,'',?,?,'0',?,?,?,?,?,?,?,?,?,?,?);",
                                        new Object[] {
                                                json_siclass.getJSONObject(i).getString("sugang_student_id"),
                                                json_siclass.getJSONObject(i).getString("sugang_student_name"),
                                                cname, json_siclass.getJSONObject(i).getString("sugang_info_num"),
                                                stime1, etime1, json_siclass.getJSONObject(i).getString("attend_count"),
                                                json_siclass.getJSONObject(i).getString("absent_count"), json_siclass.getJSONObject(i).getString("late_count"),
                                                json_siclass.getJSONObject(i).getString("early_count"), json_siclass.getJSONObject(i).getString("none_count"),
                                                json_siclass.getJSONObject(i).getString("out_count"), json_siclass.getJSONObject(i).getString("sugang_department_name"),
                                                json_siclass.getJSONObject(i).getString("sugang_grade"), json_siclass.getJSONObject(i).getString("etc_info_1"),
                                                json_siclass.getJSONObject(i).getString("etc_professor_1"), json_siclass.getJSONObject(i).getString("sugang_info_num")
                                        });
                            }
                            String sugang_week_print = "";
                            // Week values "1" to "7" select sub3_string1 to sub3_string7. Any
                            // other value leaves the label empty.
                            if (sgnum.equals("1")) {
                                sugang_week_print = getText(R.string.sub3_string1).toString();
                            }
                            if (sgnum.equals("2")) {
                                sugang_week_print = getText(R.string.sub3_string2).toString();
                            }
                            if (sgnum.equals("3")) {
                                sugang_week_print = getText(R.string.sub3_string3).toString();
                            }
                            if (sgnum.equals("4")) {
                                sugang_week_print = getText(R.string.sub3_string4).toString();
                            }
                            if (sgnum.equals("5")) {
                                sugang_week_print = getText(R.string.sub3_string5).toString();
                            }
                            if (sgnum.equals("6")) {
                                sugang_week_print = getText(R.string.sub3_string6).toString();
                            }
                            if (sgnum.equals("7")) {
                                sugang_week_print = getText(R.string.sub3_string7).toString();
                            }
                            // sugang_codelist, stimelist and sinfolist share an index with the
                            // entries in rollbookindi. The child click handler finds a child's
                            // entry by its sinum, as a student's rows need not follow entry order.
                            sugang_codelist[j] = cann;
                            stimelist[j] = stime1 + "~" + etime1;
                            // stimestr keeps the first entry's start time. The header lines are
                            // rewritten on every pass, so after the loop they show the first start
                            // with the last entry's end time, room and total.
                            if (stimestr.equals("")) {
                                stimestr = stime;
                            }
                            maintext3.setText("> " + getText(R.string.sub3_string11).toString() + " : " + sugang_week_print + " " + stimestr + "~" + etime);
                            maintext4.setText("> " + getText(R.string.sub3_string12).toString() + " : " + cname);
                            maintext5.setText("> " + getText(R.string.sub3_string13).toString() + " : " + stnum + " " + getText(R.string.sub3_string14).toString());
                        }

                        sdf.setTransactionSuccessful();
                        sdf.endTransaction();

                        // The list is replaced on each load. The null check and the clear act on a
                        // list that was just created empty.
                        m_orders = new ArrayList<Feed>(1);
                        if (m_orders != null) {
                            m_orders.clear();
                        }
                        // Grouping by student id gives one row per student. SQLite fills the other
                        // columns from one of that student's rows, so the Feed's own counts come
                        // from a single session. The adapter shows totals summed over the children
                        // instead.
                        Cursor cur = sdf.rawQuery("select sugang_student_id,sugang_student_name,sugang_week_info_num,sugang_week_attend_number," +
                                "sugang_week_absent_number," +
                                "sugang_week_late_number,sugang_week_early_number," +
                                "sugang_starttime,sugang_endtime,sugang_date," +
                                "sugang_department_name,sugang_grade,etc_info_1 from weekchlist group by sugang_student_id order by " + sortitem, null);
                        cur.moveToFirst();
                        for (int i = 0; i < cur.getCount(); i++) {
                            ArrayList<SFeed> m_orders2 = new ArrayList<SFeed>(1);
                            // A student's sessions are ordered by the zero-padded "HH:MM" start
                            // text, which sorts in time order.
                            Cursor cur2 = sdf.rawQuery("select sugang_student_id,sugang_student_name,sugang_week_info_num,sugang_week_attend_number," +
                                    "sugang_week_absent_number," +
                                    "sugang_week_late_number,sugang_week_early_number," +
                                    "sugang_starttime,sugang_endtime,sugang_date," +
                                    "sugang_department_name,sugang_grade,etc_info_1,pmemo,sinum from weekchlist where sugang_student_id=?" +
                                    " order by sugang_starttime", new String[] { cur.getString(0) });
                            cur2.moveToFirst();
                            for (int k = 0; k < cur2.getCount(); k++) {
                                // Maps attendance to cssu and absence to gssu, and stores late
                                // plus early in ggsu. For example, late "2" and early "1" give
                                // "3". A non-numeric count throws NumberFormatException, which is
                                // not caught here.
                                m_orders2.add(new SFeed(cur2.getString(0), cur2.getString(1), cur2.getString(3), cur2.getString(4),
                                        Integer.toString(Integer.parseInt(cur2.getString(5)) + Integer.parseInt(cur2.getString(6))),
                                        cur2.getString(10), cur2.getString(11), cur2.getString(7) + "~" + cur2.getString(8), cur2.getString(12),cur2.getString(13),
                                        cur2.getString(14)));
                                cur2.moveToNext();
                            }
                            cur2.close();

                            Feed corr = new Feed(cur.getString(0), cur.getString(1), cur.getString(3), cur.getString(4),
                                    Integer.toString(Integer.parseInt(cur.getString(5)) + Integer.parseInt(cur.getString(6))),
                                    cur.getString(10), cur.getString(11), cur.getString(7) + "~" + cur.getString(8), cur.getString(12),
                                    m_orders2);
                            m_orders.add(corr);
                            cur.moveToNext();
                        }
                        cur.close();
                        sdf.close();

                        setListEvent();
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter);
                        // setAdapter starts every group collapsed, so the code below restores
                        // expansion from groupStatus.
                        m_adapter.notifyDataSetChanged();
                        // The first load after onCreate allocates groupStatus and expands every
                        // group. Later reloads reuse the same array, so groups that were collapsed
                        // stay collapsed. If the number of students grows, the array grows with
                        // it and the new groups start collapsed.
                        if (reloadchk == 0) { // 신규 pv설정
                            groupStatus = new int[m_orders.size()];
                            reloadchk = 1;
                            for (int ind = 0; ind < m_orders.size(); ind++) {
                                mylistview.expandGroup(ind);
                            }
                        }
                        if (groupStatus != null && groupStatus.length < m_orders.size()) {
                            groupStatus = Arrays.copyOf(groupStatus, m_orders.size());
                        }
                        // Re-expands each group recorded as 1. These calls fire the expand
                        // listener again, which rewrites the same value.
                        for (int ind = 0; ind < m_orders.size(); ind++) { // 지난pv유지
                            if (groupStatus != null && groupStatus.length > ind) {
                                if (groupStatus[ind] == 1) {
                                    mylistview.expandGroup(ind);
                                }
                            }
                        }
                        // Scrolls back to the row that was first visible when a group or child was
                        // last clicked.
                        mylistview.setSelection(listpos);
                    }
                } catch (JSONException e) {
                    ;
                }
                // After a successful load, sdf was already closed, so this runs only when parsing
                // failed inside the open transaction. Ending it there without success rolls back
                // the inserts.
                if (sdf != null && sdf.isOpen()) {
                    sdf.endTransaction();
                    sdf.close();
                }
            }
        });
    }

    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The user can cancel the spinner with Back. The request keeps running, and its
                // callbacks still call dismiss and removeDialog.
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * The result is inverted: true means offline. When
     * there is no mobile network info, only Wi-Fi decides. Any exception, including a missing
     * Wi-Fi entry, is treated as online.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null) {
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                }
                toastshow(getText(R.string.chmsg_str4).toString());
                return true;
            }
            // Either connection being connected counts as online. Every offline result also shows
            // a toast.
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                return false;
            } else {
                toastshow(getText(R.string.chmsg_str4).toString());
                return true;
            }
        } catch (Exception e) {
            ;
        }
        return false;
    }

    /**
     * Reads the static m_orders directly, so it must be attached only after a load has filled that
     * list. Group and child ids are the positions themselves.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        Context ctx;

        public MyExpandableListAdapter(Context ctx) {
            this.ctx = ctx;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return m_orders.get(groupPosition).getslist().get(childPosition);
        }

        public int getChildrenCount(int groupPosition) {
            return m_orders.get(groupPosition).getslist().size();
        }

        public Object getGroup(int groupPosition) {
            return m_orders.get(groupPosition);
        }

        public int getGroupCount() {
            return m_orders.size();
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public View getConvertView(View convertView, int resourseID) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(resourseID, null);
            }
            return v;
        }

        /**
         * The layout is chosen from viewgubun only when a new view is inflated. A recycled view
         * keeps the layout it was built with.
         */
        public View getGroupView(final int gpos, final boolean isExpanded, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (Xidstory_main.viewgubun.equals("text")) {
                    v = vi.inflate(R.layout.sub3item, null);
                } else {
                    v = vi.inflate(R.layout.sub3itemimage2, null);
                }
            }
            TextView suntext = (TextView) v.findViewById(R.id.suntext);
            TextView nametext = (TextView) v.findViewById(R.id.nametext);
            TextView smemotext = (TextView) v.findViewById(R.id.smemotext);
            LinearLayout smemoline = (LinearLayout) v.findViewById(R.id.smemoline);
            final ImageView pv = (ImageView) v.findViewById(R.id.pv);
            Feed o = m_orders.get(gpos);
            if (Xidstory_main.viewgubun.equals("image")) {
                try {
                    ImageView profileImage = (ImageView) v.findViewById(R.id.profileimage);
                    if (profileImage != null) {

                        String photourl = getResources().getString(R.string.imageurl) + o.gethid() + ".jpg";
                        // When imageurl is "local", the picture is a placeholder chosen by
                        // position modulo 10. Row 0 gets check01 and row 13 gets check04.
                        // Otherwise the image comes from imageurl plus the student id plus ".jpg".
                        if (getResources().getString(R.string.imageurl).equals("local")) {
                            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
                            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
                            Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
                            Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
                            Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
                            Bitmap bitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
                            Bitmap bitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
                            Bitmap bitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
                            Bitmap bitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
                            Bitmap bitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
                            Bitmap bitmap11 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
                            profileImage.setImageBitmap(bitmap1);
                            if (gpos % 10 == 0) {
                                profileImage.setImageBitmap(bitmap2);
                            } else if (gpos % 10 == 1) {
                                profileImage.setImageBitmap(bitmap3);
                            } else if (gpos % 10 == 2) {
                                profileImage.setImageBitmap(bitmap4);
                            } else if (gpos % 10 == 3) {
                                profileImage.setImageBitmap(bitmap5);
                            } else if (gpos % 10 == 4) {
                                profileImage.setImageBitmap(bitmap6);
                            } else if (gpos % 10 == 5) {
                                profileImage.setImageBitmap(bitmap7);
                            } else if (gpos % 10 == 6) {
                                profileImage.setImageBitmap(bitmap8);
                            } else if (gpos % 10 == 7) {
                                profileImage.setImageBitmap(bitmap9);
                            } else if (gpos % 10 == 8) {
                                profileImage.setImageBitmap(bitmap10);
                            } else {
                                profileImage.setImageBitmap(bitmap11);
                            }
                        } else {
                            imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
                            imageDownloader.download(photourl, profileImage);
                        }
                    }
                } catch (Exception ee) {
                    ;
                }
            }
            // Unlike the click handlers, this loop keeps the last non-empty memo even when it is
            // the text "null", and only then tests for "null". For example, memos "a" then "null"
            // hide the memo line.
            if (smemotext != null) {
                String mmemo = "";
                ArrayList<SFeed> m_orders2 = m_orders.get(gpos).getslist();
                for (int i = 0; i < m_orders2.size(); i++) {
                    SFeed mitemd = m_orders2.get(i);
                    if(!mitemd.getpmemo().equals("")) {
                        mmemo = mitemd.getpmemo();
                    }
                }
                if(!mmemo.equals("") && !mmemo.equals("null")) {
                    smemotext.setText(mmemo);
                    smemoline.setVisibility(View.VISIBLE);
                }
                else {
                    smemoline.setVisibility(View.GONE);
                }
            }

            if (suntext != null) {
                // Shows a 1-based row number: group 0 displays "1".
                suntext.setText(Integer.toString(gpos + 1));
            }

            if (nametext != null) {
                nametext.setText(o.gethname());
                if (o.getetcinfo() != null && !o.getetcinfo().equals("") && !o.getetcinfo().equals("null")) {
                    // The leading space keeps the extra info apart from the name. The span starts
                    // at index 1, so only the text after the space turns red.
                    String strtemp = " " + o.getetcinfo();
                    SpannableStringBuilder sp = new SpannableStringBuilder(strtemp);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, strtemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nametext.append(sp);
                }

                String strtemp = "";
                int cntcssu = 0, cntggsu = 0, cntgssu = 0;
                ArrayList<SFeed> m_orders2 = m_orders.get(gpos).getslist();
                // Sums over all of the student's sessions. Attend counts 3 and 4 give 7. The late
                // total already includes early departures, as built in the load loop.
                for (int i = 0; i < m_orders2.size(); i++) {
                    SFeed mitemd = m_orders2.get(i);
                    cntcssu = cntcssu + Integer.parseInt(mitemd.getcssu());
                    cntggsu = cntggsu + Integer.parseInt(mitemd.getggsu());
                    cntgssu = cntgssu + Integer.parseInt(mitemd.getgssu());
                }

                // Each segment's colour span starts at index 1, leaving the leading newline or the
                // first space uncoloured.
                strtemp = "\n출석:" + Integer.toString(cntcssu);
                SpannableStringBuilder sp_ = new SpannableStringBuilder(strtemp);
                sp_.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, strtemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strtemp = "  지각:" + Integer.toString(cntggsu);
                SpannableStringBuilder sp_g = new SpannableStringBuilder(strtemp);
                sp_g.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, strtemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strtemp = "  결석:" + Integer.toString(cntgssu);
                SpannableStringBuilder sp_ggs = new SpannableStringBuilder(strtemp);
                sp_ggs.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, strtemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The two view modes differ only by the space before the opening bracket of the
                // id.
                if (Xidstory_main.viewgubun.equals("text")) {
                    if (o.getdept().equals("")) {
                        strtemp = " ( " + o.gethid() + " )";
                    } else {
                        strtemp = " ( " + o.gethid() + " )\n" + o.getdept() + "  " + o.getgrade();
                    }

                    SpannableStringBuilder sp3 = new SpannableStringBuilder(strtemp);
                    sp3.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, strtemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nametext.append(sp3);
                    nametext.append(sp_);
                    nametext.append(sp_g);
                    nametext.append(sp_ggs);
                } else {
                    if (o.getdept().equals("")) {
                        strtemp = "( " + o.gethid() + " )";
                    } else {
                        strtemp = "( " + o.gethid() + " )\n" + o.getdept() + "  " + o.getgrade();
                    }

                    SpannableStringBuilder sp3 = new SpannableStringBuilder(strtemp);
                    sp3.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, strtemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nametext.append(sp3);
                    nametext.append(sp_);
                    nametext.append(sp_g);
                    nametext.append(sp_ggs);
                }
            }

            // The arrow toggles the group according to groupStatus, and the expand and collapse
            // listeners then update the slot. Its icon points up when the group is recorded as
            // expanded.
            if (pv != null) {
                pv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (groupStatus[gpos] == 1) {
                            mylistview.collapseGroup(gpos);
                        } else {
                            mylistview.expandGroup(gpos);
                        }
                    }
                });
                if (groupStatus[gpos] == 1) {
                    pv.setImageResource(R.drawable.peo_ar_up);
                } else {
                    pv.setImageResource(R.drawable.peo_ar_down);
                }

            }

            return v;
        }

        /**
         * Each child row shows one session's time range, attend count, absence count and the
         * combined late-plus-early count.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.sub3itemc, null);
            }
            SFeed o = m_orders.get(groupPosition).getslist().get(childPosition);

            TextView nametext = (TextView) v.findViewById(R.id.nametext);
            TextView cstext = (TextView) v.findViewById(R.id.cstext);
            TextView gstext = (TextView) v.findViewById(R.id.gstext);
            TextView ggtext = (TextView) v.findViewById(R.id.ggtext);

            if (nametext != null) {
                nametext.setText(o.gettimet());
            }

            if (cstext != null) {
                cstext.setText(o.getcssu());
            }
            if (gstext != null) {
                gstext.setText(o.getgssu());
            }
            if (ggtext != null) {
                ggtext.setText(o.getggsu());
            }

            return v;
        }
    }

    /**
     * Holds one student group. Its count fields come from a single grouped row, and sublist holds
     * the student's sessions in start-time order.
     */
    class Feed {
        private String hid;
        private String hname;
        private String cssu;
        private String gssu;
        private String ggsu;
        private String dept;
        private String grade;
        private String timet;
        private String etcinfo;
        private ArrayList<SFeed> sublist;

        public Feed(String hid, String hname, String cssu, String gssu, String ggsu, String dept, String grade, String timet, String etcinfo, ArrayList<SFeed> sublist) {
            this.hid = hid;
            this.hname = hname;
            this.cssu = cssu;
            this.gssu = gssu;
            this.ggsu = ggsu;
            this.dept = dept;
            this.grade = grade;
            this.timet = timet;
            this.etcinfo = etcinfo;
            this.sublist = sublist;
        }

        public String gethid() {
            return hid;
        }

        public String gethname() {
            return hname;
        }

        public String getcssu() {
            return cssu;
        }

        public String getgssu() {
            return gssu;
        }

        public String getggsu() {
            return ggsu;
        }

        public String getdept() {
            return dept;
        }

        public String getgrade() {
            return grade;
        }

        public String gettimet() {
            return timet;
        }

        public String getetcinfo() {
            return etcinfo;
        }

        public ArrayList<SFeed> getslist() {
            return sublist;
        }

        public void sethid(String hid) {
            this.hid = hid;
        }

        public void sethname(String hname) {
            this.hname = hname;
        }

        public void setcssu(String cssu) {
            this.cssu = cssu;
        }

        public void setgssu(String gssu) {
            this.gssu = gssu;
        }

        public void setggsu(String ggsu) {
            this.ggsu = ggsu;
        }

        public void setdept(String dept) {
            this.dept = dept;
        }

        public void setgrade(String grade) {
            this.grade = grade;
        }

        public void settimet(String timet) {
            this.timet = timet;
        }

        public void setetcinfo(String etcinfo) {
            this.etcinfo = etcinfo;
        }
    }

    /**
     * Holds one student-session row. pmemo carries the value stored in the pmemo column, and sinum
     * is the number that the child click handler matches against sinfolist.
     */
    class SFeed {
        private String hid;
        private String hname;
        private String cssu;
        private String gssu;
        private String ggsu;
        private String dept;
        private String grade;
        private String timet;
        private String etcinfo;
        private String pmemo;
        private String sinum;

        public SFeed(String hid, String hname, String cssu, String gssu, String ggsu, String dept, String grade, String timet, String etcinfo,String pmemo,String sinum) {
            this.hid = hid;
            this.hname = hname;
            this.cssu = cssu;
            this.gssu = gssu;
            this.ggsu = ggsu;
            this.dept = dept;
            this.grade = grade;
            this.timet = timet;
            this.etcinfo = etcinfo;
            this.pmemo = pmemo;
            this.sinum = sinum;
        }

        public String gethid() {
            return hid;
        }

        public String gethname() {
            return hname;
        }

        public String getcssu() {
            return cssu;
        }

        public String getgssu() {
            return gssu;
        }

        public String getggsu() {
            return ggsu;
        }

        public String getdept() {
            return dept;
        }

        public String getgrade() {
            return grade;
        }

        public String gettimet() {
            return timet;
        }

        public String getetcinfo() {
            return etcinfo;
        }

        public String getpmemo() {
            return pmemo;
        }
        public String getsinum() {
            return sinum;
        }

        public void sethid(String hid) {
            this.hid = hid;
        }

        public void sethname(String hname) {
            this.hname = hname;
        }

        public void setcssu(String cssu) {
            this.cssu = cssu;
        }

        public void setgssu(String gssu) {
            this.gssu = gssu;
        }

        public void setggsu(String ggsu) {
            this.ggsu = ggsu;
        }

        public void setdept(String dept) {
            this.dept = dept;
        }

        public void setgrade(String grade) {
            this.grade = grade;
        }

        public void settimet(String timet) {
            this.timet = timet;
        }

        public void setetcinfo(String etcinfo) {
            this.etcinfo = etcinfo;
        }

        public void setpmemo(String pmemo) {
            this.pmemo = pmemo;
        }

        public void setsinum(String sinum) {
            this.sinum = sinum;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
