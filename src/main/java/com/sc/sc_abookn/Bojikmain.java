/*
 * Lets a user pick a list kind, department, grade and academic status, then fetch the matching
 * student list from the server and open it in bojik_student_list. onCreate wires the controls,
 * drops and recreates the local SQLite tables in xid_menu, and calls gethk_new to fill
 * bojikhklist_new with department, grade and status rows. Jidosearch returns a chosen row through
 * onActivityResult, which sets the display text and the codes that getstudentlist later sends.
 * Every request goes through shinc.sencrypt and shinc.sdecrypt and shares
 * Xidstory_main.earlycookiestore. When the server answers NoAuth, ealogin logs in again and
 * repeats the request named in bgubun.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the filter state in static fields, so it is shared by every instance and stays set after
 * the activity is gone; onCreate resets most of it on each start.
 */
public class Bojikmain extends Activity implements OnTouchListener{
    static String sgubun ="";
    /**
     * gbcode is the list kind "1", "2" or "3" and "0" means none. hkcode holds the sun of the
     * chosen department row, hncode the chosen grade and hjcode the status code. Each stays "0"
     * until a choice is made.
     */
    static String gbcode ="0", hkcode ="0", hncode ="0", hjcode ="0";
    /**
     * Created in onCreate and used to encrypt every request body and decrypt every response body.
     */
    kisa shinc;
    /**
     * elogincnt counts ealogin calls. It is static and nothing shown resets it, so the cap in
     * ealogin applies for as long as the class stays loaded.
     */
    static int editchk, elogincnt;
    static int reloadchk;
    static int listpos;
    /**
     * Name of the last request that was sent, "gethk_new" or "gethk_student". ealogin reads it
     * after a successful login to decide which request to send again.
     */
    static String bgubun ="";
    static String burl ="";
    static String   bparam = "";
    static TextView maintext1,maintext2,maintext3,maintext4;
    /**
     * Set to 0 in onCreate and increased by each gethk_new call, including the repeat that ealogin
     * triggers.
     */
    static int bojikcount;
    static int bojikmax;
    static CheckBox chkbox1,chkbox2,chkbox3;
    /**
     * One Toast reused by toastshow, so a new message replaces the text of the one on screen
     * instead of queueing behind it.
     */
    static Toast             t; 
    static Button buttona,buttonb,buttonc,buttond,backbutton;
    /**
     * Department code sent as "dept" by getstudentlist. It comes from the U_DEPT_C column of the
     * department row picked in onActivityResult.
     */
    static String h3code="";
    static String []sclasslist;
    static TextView jetext1,jetext2,jetext3;
    static String   classid;                 // 강의 인덱스 아이디
    static String   classname;

    /**
     * Builds the Toast on the first call and only updates its text after that; the Toast keeps the
     * context of the activity that first built it.
     */
    public void toastshow(String str){
        if(t==null) {
            t= Toast.makeText(this, str, Toast.LENGTH_SHORT);
        }else{
            t.setText(str);
        }
        t.show();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bojikmain);

        // The views are stored in static fields and looked up again on every onCreate, so
        // listeners and callbacks always reach the current layout.
        backbutton = (Button)findViewById(R.id.backbutton);
        chkbox1 = (CheckBox)findViewById(R.id.secheck1);
        chkbox2 = (CheckBox)findViewById(R.id.secheck2);
        chkbox3= (CheckBox)findViewById(R.id.secheck3);
        buttona = (Button)findViewById(R.id.buttona);
        buttonb = (Button)findViewById(R.id.buttonb);
        buttonc = (Button)findViewById(R.id.buttonc);
        buttond = (Button)findViewById(R.id.buttond);
        // The list button starts disabled. The listeners and onActivityResult enable it once
        // gbcode, hkcode and hncode are all other than "0".
        buttond.setEnabled(false);
        jetext1= (TextView)findViewById(R.id.jetext1);
        jetext2= (TextView)findViewById(R.id.jetext2);
        jetext3= (TextView)findViewById(R.id.jetext3);

        // The first list kind is preselected, so gbcode is "1" from the start and only a
        // department and a grade are still needed.
        chkbox1.setChecked( true );
        gbcode ="1";
        hkcode ="0";
        hncode ="0";
        hjcode ="0";
        shinc = new kisa();
        // Makes the three check boxes act as one choice. Checking box 1 clears the others and sets
        // gbcode to "1". Unchecking it changes nothing, so gbcode keeps its last value.
        class Check1ClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                if (chkbox1.isChecked()) {
                    chkbox2.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode = "1";
                    if (!gbcode.equals("0") && !hkcode.equals("0") && !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        }
        chkbox1.setOnClickListener(new Check1ClickListener());

        // Lets a tap on the first label stand in for a tap on its box. It flips the box by hand,
        // then applies the same rule as Check1ClickListener.
        class Label1ClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                if (chkbox1.isChecked()) {
                    chkbox1.setChecked(false);
                } else {
                    chkbox1.setChecked(true);
                }
                if (chkbox1.isChecked()) {
                    chkbox2.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode = "1";
                    if (!gbcode.equals("0") && !hkcode.equals("0") && !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        }
        jetext1.setOnClickListener(new Label1ClickListener());

        // Label form of the second choice: it flips chkbox2 and, if the box ends checked, clears
        // the others and sets gbcode to "2".
        class Label2ClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                if (chkbox2.isChecked()) {
                    chkbox2.setChecked(false);
                } else {
                    chkbox2.setChecked(true);
                }
                if (chkbox2.isChecked()) {
                    chkbox1.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode = "2";
                    if (!gbcode.equals("0") && !hkcode.equals("0") && !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        }
        jetext2.setOnClickListener(new Label2ClickListener());

        // Label form of the third choice: it flips chkbox3 and, if the box ends checked, clears
        // the others and sets gbcode to "3".
        class Label3ClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                if (chkbox3.isChecked()) {
                    chkbox3.setChecked(false);
                } else {
                    chkbox3.setChecked(true);
                }
                if (chkbox3.isChecked()) {
                    chkbox1.setChecked(false);
                    chkbox2.setChecked(false);
                    gbcode = "3";
                    if (!gbcode.equals("0") && !hkcode.equals("0") && !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        }
        jetext3.setOnClickListener(new Label3ClickListener());

        // Click on the second box: when it is now checked, the other two are cleared and gbcode
        // becomes "2".
        class Check2ClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                if (chkbox2.isChecked()) {
                    chkbox1.setChecked(false);
                    chkbox3.setChecked(false);
                    gbcode = "2";
                    if (!gbcode.equals("0") && !hkcode.equals("0") && !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        }
        chkbox2.setOnClickListener(new Check2ClickListener());

        // Click on the third box: when it is now checked, the other two are cleared and gbcode
        // becomes "3". Its enable test checks only gbcode and hncode.
        class Check3ClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                if (chkbox3.isChecked()) {
                    chkbox1.setChecked(false);
                    chkbox2.setChecked(false);
                    gbcode = "3";
                    if (!gbcode.equals("0") && !hncode.equals("0")) {
                        buttond.setEnabled(true);
                    }
                }
            }
        }
        chkbox3.setOnClickListener(new Check3ClickListener());
        // Buttons a, b and c each open Jidosearch for a result with request code 0, with "gubun"
        // set to "a", "b" or "c". onActivityResult tells the answers apart by the "num" extra, not
        // by the request code.
        class DeptClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Jidosearch.class);
                intent.putExtra("gubun", "a");
                startActivityForResult(intent, 0);
            }
        }
        buttona.setOnClickListener(new DeptClickListener());

        class GradeClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Jidosearch.class);
                intent.putExtra("gubun", "b");
                startActivityForResult(intent, 0);
            }
        }
        buttonb.setOnClickListener(new GradeClickListener());

        class StatusClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Jidosearch.class);
                intent.putExtra("gubun", "c");
                startActivityForResult(intent, 0);
            }
        }
        buttonc.setOnClickListener(new StatusClickListener());

        // Starts the student list request. The button can only be pressed once it has been
        // enabled.
        class ListClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                getstudentlist();
            }
        }
        buttond.setOnClickListener(new ListClickListener());

        maintext1= (TextView)findViewById(R.id.maintext1);
        maintext2= (TextView)findViewById(R.id.maintext2);
        maintext3= (TextView)findViewById(R.id.maintext3);
        maintext4= (TextView)findViewById(R.id.maintext4);

        // Resets shared counters that are static and would otherwise keep the values of an earlier
        // screen.
        reloadchk=0;
        listpos=0;
        editchk=1;

        class BackClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                finish();
            }
        }
        backbutton.setOnClickListener(new BackClickListener());

        // Each table is dropped and then created, so every start of this screen begins with empty
        // tables, whatever an earlier visit stored.
        SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);

        // drop tables
        mydb.execSQL("drop table if exists bojikhklist");

        // create tables
        String tbl_create = "";
        // Builds the CREATE statement piece by piece. Every column is TEXT, so codes and counts
        // from the server are stored as strings.
        tbl_create += "create table if not exists bojikhklist(";
        tbl_create += "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
        tbl_create += "code TEXT,";
        tbl_create += "name TEXT,";
        tbl_create += "grade TEXT,";
        tbl_create += "inwon TEXT";
        tbl_create += ");";
        mydb.execSQL(tbl_create);

        mydb.execSQL("drop table if exists honam_Student_SuGangList");

        tbl_create  = "";
        tbl_create += "create table if not exists honam_Student_SuGangList(";
        tbl_create += "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
        tbl_create += "professor_name TEXT,";
        tbl_create += "sugang_sub_name TEXT,";
        tbl_create += "kj_gu TEXT,";
        tbl_create += "sugang_hj TEXT,";
        tbl_create += "sugang_student_id TEXT,";
        tbl_create += "professor_id TEXT,";
        tbl_create += "sugang_isu TEXT,";
        tbl_create += "sugang_sub_code TEXT,";
        tbl_create += "sugang_year TEXT,";
        tbl_create += "sugang_semester TEXT,";
        tbl_create += "sugang_sisu TEXT,";
        tbl_create += "sugang_class TEXT,";
        tbl_create += "professor_sosok TEXT,";
        tbl_create += "sugang_gbn TEXT";
        tbl_create += ");";
        mydb.execSQL(tbl_create);

        mydb.execSQL("drop table if exists honam_Student_List");

        tbl_create  = "";
        tbl_create += "create table if not exists honam_Student_List(";
        tbl_create += "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
        tbl_create += "sugang_student_id TEXT,";
        tbl_create += "sugang_student_name TEXT,";
        tbl_create += "sugang_department_code3 TEXT,";
        tbl_create += "sugang_department_name3 TEXT,";
        tbl_create += "sugang_student_status TEXT,";
        tbl_create += "sugang_student_status_name TEXT,";
        tbl_create += "sugang_grade  TEXT,";
        tbl_create += "sugang_juya TEXT,";
        tbl_create += "phone_no TEXT,";
        tbl_create += "sugang_hg_gu TEXT,";
        tbl_create +="sugang_hg_day TEXT,";
        tbl_create +="app TEXT,";
        tbl_create += "sugang_su TEXT,";
        tbl_create += "sugang_hakjum TEXT,";
        tbl_create += "sugang_chulmiye TEXT,";
        tbl_create += "sugang_chulmi TEXT,";
        tbl_create += "gido_id TEXT,";
        tbl_create += "gido_name TEXT";
        tbl_create += ");";
        mydb.execSQL(tbl_create);

        mydb.execSQL("drop table if exists honam_Student_Mi_SuGangList");

        tbl_create  = "";
        tbl_create += "create table if not exists honam_Student_Mi_SuGangList(";
        tbl_create += "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
        tbl_create += "sugang_student_id TEXT,";
        tbl_create += "sugang_isu TEXT,";
        tbl_create += "kj_gu TEXT,";
        tbl_create += "sugang_sisu TEXT,";
        tbl_create += "sugang_hj TEXT,";
        tbl_create += "sugang_year TEXT,";
        tbl_create += "sugang_semester TEXT,";
        tbl_create += "sugang_sub_code TEXT,";
        tbl_create += "sugang_sub_name TEXT,";
        tbl_create += "sugang_class TEXT,";
        tbl_create += "professor_id TEXT,";
        tbl_create += "professor_name TEXT,";
        tbl_create += "professor_sosok TEXT,";
        tbl_create += "sugang_gbn TEXT";
        tbl_create += ");";
        mydb.execSQL(tbl_create);

        mydb.execSQL("drop table if exists student_Absent_StatusList");

        tbl_create  = "";
        tbl_create += "create table if not exists student_Absent_StatusList(";
        tbl_create += "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
        tbl_create += "chul_mi_percentage TEXT,";
        tbl_create += "week_cnt TEXT,";
        tbl_create += "sugang_student_name TEXT,";
        tbl_create += "sugang_student_id TEXT,";
        tbl_create += "sugang_bundle_code TEXT,";
        tbl_create += "sugang_sub_code TEXT,";
        tbl_create += "chul_mi_num TEXT,";
        tbl_create += "absent_cnt TEXT,";
        tbl_create += "sugang_class TEXT,";
        tbl_create += "student_absent_status_num TEXT,";
        tbl_create += "honam_Student_AttendList TEXT,";
        tbl_create += "week_total_cnt TEXT,";
        tbl_create += "sugang_semester_num TEXT,";
        tbl_create += "sugang_gubun TEXT";
        tbl_create += ");";
        mydb.execSQL(tbl_create);

        mydb.execSQL("drop table if exists honam_jido_student");

        tbl_create  = "";
        tbl_create += "create table if not exists honam_jido_student(";
        tbl_create += "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
        tbl_create += "sugang_bundle_code TEXT,";
        tbl_create += "sugang_order TEXT,";
        tbl_create += "sugang_date TEXT,";
        tbl_create +=" sugang_starttime TEXT,";
        tbl_create += "sugang_endtime TEXT,";
        tbl_create += "sugang_modified_date TEXT,";
        tbl_create += "sugang_modified_starttime TEXT,";
        tbl_create += "sugang_modified_endtime TEXT,";
        tbl_create += "sugang_attend_kind TEXT";
        tbl_create += ");";
        mydb.execSQL(tbl_create);

        // bojikhklist_new receives the rows from gethk_new. onActivityResult later reads U_GRD,
        // U_STATUS/U_STATUS_C and U_DEPT/U_DEPT_C from it by sun.
        mydb.execSQL("drop table if exists bojikhklist_new");

        tbl_create  = "";
        tbl_create += "create table if not exists bojikhklist_new(";
        tbl_create += "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
        tbl_create += "HK_Y TEXT,";
        tbl_create += "HK_S TEXT,";
        tbl_create += "U_CAMPUS TEXT,";
        tbl_create += "U_CAMPUS_C TEXT,";
        tbl_create += "U_DAEHAK TEXT,";
        tbl_create += "U_DAEHAK_C TEXT,";
        tbl_create += "U_DEPT TEXT,";
        tbl_create += "U_DEPT_C TEXT,";
        tbl_create += "U_MAJOR TEXT,";
        tbl_create += "U_MAJOR_C TEXT,";
        tbl_create += "U_GB TEXT,";
        tbl_create += "U_GB_C TEXT,";
        tbl_create += "U_STATUS TEXT,";
        tbl_create += "U_STATUS_C TEXT,";
        tbl_create += "U_GRD TEXT,";
        tbl_create += "U_CLS TEXT,";
        tbl_create += "U_JIK TEXT,";
        tbl_create += "U_JIK_C TEXT,";
        tbl_create += "U_DN TEXT";
        tbl_create += ");";
        mydb.execSQL(tbl_create);

        // getstudentlist drops and recreates this table again before each request, so this copy
        // only holds until the first list request.
        mydb.execSQL("drop table if exists student_List_new");

        tbl_create  = "";
        tbl_create += "create table if not exists student_List_new(";
        tbl_create += "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
        tbl_create += "EU_NUM TEXT,";
        tbl_create += "HK_Y TEXT,";
        tbl_create += "HK_S TEXT,";
        tbl_create += "U_NM TEXT,";
        tbl_create += "M_ID TEXT,";
        tbl_create += "U_CAMPUS TEXT,";
        tbl_create += "U_CAMPUS_C TEXT,";
        tbl_create += "U_DAEHAK TEXT,";
        tbl_create += "U_DAEHAK_C TEXT,";
        tbl_create += "U_DEPT_C TEXT,";
        tbl_create += "U_DEPT TEXT,";
        tbl_create += "U_MAJOR TEXT,";
        tbl_create += "U_MAJOR_C TEXT,";
        tbl_create += "U_DN TEXT,";
        tbl_create += "U_GRD TEXT,";
        tbl_create += "U_CLS TEXT,";
        tbl_create += "U_GB TEXT,";
        tbl_create += "U_GB_C TEXT,";
        tbl_create += "U_JIK TEXT,";
        tbl_create += "U_JIK_C TEXT,";
        tbl_create += "U_STATUS TEXT,";
        tbl_create += "U_STATUS_C TEXT,";
        tbl_create += "U_CHG_DATE TEXT,";
        tbl_create += "U_BOJIK TEXT,";
        tbl_create += "U_JIDO TEXT,";
        tbl_create += "U_BIRTH TEXT,";
        tbl_create += "U_PH TEXT,";
        tbl_create += "U_EM TEXT,";
        tbl_create += "U_SEX TEXT,";
        tbl_create += "U_SEX_C TEXT,";
        tbl_create += "U_NA TEXT,";
        tbl_create += "U_NA_C TEXT,";
        tbl_create += "U_PT TEXT,";
        tbl_create += "U_SS TEXT,";
        tbl_create += "U_SG_CNT TEXT,";
        tbl_create += "U_PRE_CHULMI_CNT TEXT,";
        tbl_create += "U_CHULMI_CNT TEXT,";
        tbl_create += "U_ETC_1 TEXT,";
        tbl_create += "U_ETC_2 TEXT,";
        tbl_create += "U_ETC_3 TEXT,";
        tbl_create += "U_ETC_4 TEXT,";
        tbl_create += "U_ETC_5 TEXT,";
        tbl_create += "E_U_I_T TEXT,";
        tbl_create += "JIDO_NAME TEXT";
        tbl_create += ");";
        mydb.execSQL(tbl_create);

        // The database has to be closed before gethk_new runs, because its callback opens xid_menu
        // again on its own.
        mydb.close();

        bojikcount = 0;

        // Called last, after bojikhklist_new exists, since the response handler inserts into that
        // table.
        gethk_new();
    }

    // 학과, 학년, 학적상태 목록 받아오기
    public void gethk_new () {
        // Counts every call. A retry from ealogin calls this method again, so it also adds to the
        // count.
        bojikcount++;

        // Recorded before the request is sent, so a NoAuth answer can lead ealogin back to this
        // method.
        bgubun = "gethk_new";

        String Url = "";

        // The endpoint is the chserver_new string resource with the path appended.
        Url = getResources().getString(R.string.chserver_new) + "e_a_dept_grade_status";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String tvalue="";

        // The request body holds only the year and semester, taken from Xidstory_main.hyear and
        // Xidstory_main.sugang_semester.
        JSONObject jObject = new JSONObject();

        try {
            jObject.put("hk_y", Xidstory_main.hyear);
            jObject.put("hk_s", Xidstory_main.sugang_semester);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvalue="";
        try {
            // If encryption throws, tvalue stays "" and an empty ikey is sent anyway.
            tvalue = shinc.sencrypt(jObject.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        Log.e("보낸값",jObject.toString());

        params.put("ikey",tvalue);


        client.setTimeout(25000);
        // Uses the shared cookie store from the last ealogin, so the server sees the same session.
        client.setCookieStore(Xidstory_main.earlycookiestore);

        // The handler's callbacks run later; the method returns right after posting.
        client.post(Url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                Log.e("받은값", response == null ? "" : new String(response));

                String   tretval = "";
                String   tvalue="";

                // A null body leaves tretval as "". The toast below then shows, and parsing ""
                // throws a JSONException that the catch only logs.
                if (response != null) {
                    try {
                        tvalue = new String(response);
                        tretval=shinc.sdecrypt(tvalue);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }

                if(tretval.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("받은값",tretval);
                try {
                    // The expected shape is {"base":{"msg":...},"result":[...]}; a missing key
                    // ends in the catch.
                    JSONObject root = new JSONObject(tretval);

                    JSONObject errobj = root.getJSONObject("base");
                    String   errmsg = errobj.getString("msg");

                    // NoAuth triggers a new login. ealogin reads bgubun, still "gethk_new", and
                    // calls this method again once it succeeds.
                    if(errmsg.toString().equals("NoAuth")){
                        ealogin();

                    }else {

                        // Only "OK" stores rows. Any other msg is ignored without a message.
                        if(errmsg.toString().equals("OK")){
                            JSONArray result = root.getJSONArray("result");

                            // An empty result array skips opening the database, so bojikhklist_new
                            // stays empty and the pickers have nothing to read.
                            int jointcount=result.length();
                            if(jointcount!=0) {
                                // Inserts run one by one without a transaction. A missing key
                                // partway through leaves the rows before it stored and skips
                                // mydb.close.
                                SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                                for (int i = 0; i < result.length(); i++) {
                                    mydb.execSQL("insert into bojikhklist_new(HK_Y,HK_S,U_CAMPUS,U_CAMPUS_C,U_DAEHAK,U_DAEHAK_C,U_DEPT,U_DEPT_C,U_MAJOR,U_MAJOR_C,U_GB,U_GB_C,U_STATUS,U_STATUS_C,U_GRD,U_CLS,U_JIK,U_JIK_C,U_DN) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{
                                        result.getJSONObject(i).getString("HK_Y"),
                                        result.getJSONObject(i).getString("HK_S"),
                                        result.getJSONObject(i).getString("U_CAMPUS"),
                                        result.getJSONObject(i).getString("U_CAMPUS_C"),
                                        result.getJSONObject(i).getString("U_DAEHAK"),
                                        result.getJSONObject(i).getString("U_DAEHAK_C"),
                                        result.getJSONObject(i).getString("U_DEPT"),
                                        result.getJSONObject(i).getString("U_DEPT_C"),
                                        result.getJSONObject(i).getString("U_MAJOR"),
                                        result.getJSONObject(i).getString("U_MAJOR_C"),
                                        result.getJSONObject(i).getString("U_GB"),
                                        result.getJSONObject(i).getString("U_GB_C"),
                                        result.getJSONObject(i).getString("U_STATUS"),
                                        result.getJSONObject(i).getString("U_STATUS_C"),
                                        result.getJSONObject(i).getString("U_GRD"),
                                        result.getJSONObject(i).getString("U_CLS"),
                                        result.getJSONObject(i).getString("U_JIK"),
                                        result.getJSONObject(i).getString("U_JIK_C"),
                                        result.getJSONObject(i).getString("U_DN")});
                                }
                                mydb.close();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // JSON errors are only logged.
                    Log.e("shin", e.getMessage());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Any HTTP failure or timeout shows the same message and stores nothing.
                toastshow(getText(R.string.all_message2).toString());
            }
        });
    }

    /**
     * Clears the earlier list, asks the server for students matching the chosen department, grade
     * and status, stores them in student_List_new and opens bojik_student_list when at least one
     * row came back.
     */
    public void getstudentlist() {
        // The table is rebuilt before each request, so bojik_student_list never sees rows from an
        // earlier search.
        SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);

        // drop tables

        mydb.execSQL("drop table if exists student_List_new");

        // create tables
        String tbl_create  = "";
        tbl_create += "create table if not exists student_List_new(";
        tbl_create += "sun INTEGER PRIMARY KEY AUTOINCREMENT,";
        tbl_create += "EU_NUM TEXT,";
        tbl_create += "HK_Y TEXT,";
        tbl_create += "HK_S TEXT,";
        tbl_create += "U_NM TEXT,";
        tbl_create += "M_ID TEXT,";
        tbl_create += "U_CAMPUS TEXT,";
        tbl_create += "U_CAMPUS_C TEXT,";
        tbl_create += "U_DAEHAK TEXT,";
        tbl_create += "U_DAEHAK_C TEXT,";
        tbl_create += "U_DEPT_C TEXT,";
        tbl_create += "U_DEPT TEXT,";
        tbl_create += "U_MAJOR TEXT,";
        tbl_create += "U_MAJOR_C TEXT,";
        tbl_create += "U_DN TEXT,";
        tbl_create += "U_GRD TEXT,";
        tbl_create += "U_CLS TEXT,";
        tbl_create += "U_GB TEXT,";
        tbl_create += "U_GB_C TEXT,";
        tbl_create += "U_JIK TEXT,";
        tbl_create += "U_JIK_C TEXT,";
        tbl_create += "U_STATUS TEXT,";
        tbl_create += "U_STATUS_C TEXT,";
        tbl_create += "U_CHG_DATE TEXT,";
        tbl_create += "U_BOJIK TEXT,";
        tbl_create += "U_JIDO TEXT,";
        tbl_create += "U_BIRTH TEXT,";
        tbl_create += "U_PH TEXT,";
        tbl_create += "U_EM TEXT,";
        tbl_create += "U_SEX TEXT,";
        tbl_create += "U_SEX_C TEXT,";
        tbl_create += "U_NA TEXT,";
        tbl_create += "U_NA_C TEXT,";
        tbl_create += "U_PT TEXT,";
        tbl_create += "U_SS TEXT,";
        tbl_create += "U_SG_CNT TEXT,";
        tbl_create += "U_PRE_CHULMI_CNT TEXT,";
        tbl_create += "U_CHULMI_CNT TEXT,";
        tbl_create += "U_ETC_1 TEXT,";
        tbl_create += "U_ETC_2 TEXT,";
        tbl_create += "U_ETC_3 TEXT,";
        tbl_create += "U_ETC_4 TEXT,";
        tbl_create += "U_ETC_5 TEXT,";
        tbl_create += "E_U_I_T TEXT,";
        tbl_create += "JIDO_NAME TEXT";
        tbl_create += ");";
        mydb.execSQL(tbl_create);

        mydb.close();

        // Recorded so that ealogin repeats this method, not gethk_new, after a NoAuth answer.
        bgubun = "gethk_student";

        String Url = "";

        // Same server base as gethk_new, with the student list path.
        Url = getResources().getString(R.string.chserver_new) + "e_a_student_list";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String tvalue="";

        JSONObject jObject = new JSONObject();

        try {
            jObject.put("hk_y", Xidstory_main.hyear);
            jObject.put("hk_s", Xidstory_main.sugang_semester);
            jObject.put("dept", h3code);
            // The request sends h3code as the department, hncode as the grade and hjcode as the
            // status. hjcode stays "0" when no status was picked.
            jObject.put("grd", hncode);
            jObject.put("status_c", hjcode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("보낸값",jObject.toString());

        tvalue="";
        try {
            tvalue = shinc.sencrypt(jObject.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        // Shows the DEFAULT_PROGRESS_BAR dialog. Both callbacks dismiss it and remove it,
        // so the next showDialog builds a new one through onCreateDialog.
        showDialog(DEFAULT_PROGRESS_BAR);

        // The encrypted JSON is sent as the only form field, "ikey".
        params.put("ikey",tvalue);


        client.setTimeout(25000);
        client.setCookieStore(Xidstory_main.earlycookiestore);

        // The callbacks run on the client's callback thread, and each path ends by dismissing the
        // progress dialog.
        client.post(Url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String   tretval = "";
                String   tvalue="";


                if (response != null) {
                    try {
                        tvalue = new String(response);
                        tretval=shinc.sdecrypt(tvalue);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }

                // An empty tretval shows this message and then fails to parse, so the flow goes
                // through the catch and on to the cleanup below.
                if(tretval.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                // Declared outside the try, so the cleanup after the catch can tell whether the
                // database was opened and not yet closed.
                SQLiteDatabase mydb = null;
                try {
                    JSONObject root = new JSONObject(tretval);
                    JSONObject errobj = root.getJSONObject("base");
                    String   errmsg = errobj.getString("msg");

                    // Only "OK" inserts rows. NoAuth goes to ealogin, and any other msg just
                    // dismisses the dialog.
                    if(errmsg.toString().equals("OK")){
                        JSONArray result = root.getJSONArray("result");

                        mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                        // All rows go in one transaction, so the list screen never sees half of
                        // them. A JSONException partway through skips setTransactionSuccessful,
                        // and the transaction is ended after the catch without the rows.
                        mydb.beginTransaction();

                        // With zero rows the transaction still commits, with nothing in it, and
                        // the toast below is shown instead of opening the list.
                        int jointcount=result.length();
                        if(jointcount!=0) {
                            for (int i=0;i< result.length(); i++) {
                                mydb.execSQL("insert into student_List_new(EU_NUM,HK_Y,HK_S,U_NM,M_ID,U_CAMPUS,U_CAMPUS_C,U_DAEHAK,U_DAEHAK_C,U_DEPT_C,U_DEPT,U_MAJOR,U_MAJOR_C,U_DN,U_GRD,U_CLS,U_GB,U_GB_C,U_JIK,U_JIK_C,U_STATUS,U_STATUS_C,U_CHG_DATE,U_BOJIK,U_JIDO,U_BIRTH,U_PH,U_EM,U_SEX,U_SEX_C,U_NA,U_NA_C,U_PT,U_SS,U_SG_CNT,U_PRE_CHULMI_CNT,U_CHULMI_CNT,U_ETC_1,U_ETC_2,U_ETC_3,U_ETC_4,U_ETC_5,E_U_I_T,JIDO_NAME) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{
                                    result.getJSONObject(i).getString("EU_NUM"),
                                    result.getJSONObject(i).getString("HK_Y"),
                                    result.getJSONObject(i).getString("HK_S"),
                                    result.getJSONObject(i).getString("U_NM"),
                                    result.getJSONObject(i).getString("M_ID"),
                                    result.getJSONObject(i).getString("U_CAMPUS"),
                                    result.getJSONObject(i).getString("U_CAMPUS_C"),
                                    result.getJSONObject(i).getString("U_DAEHAK"),
                                    result.getJSONObject(i).getString("U_DAEHAK_C"),
                                    result.getJSONObject(i).getString("U_DEPT_C"),
                                    result.getJSONObject(i).getString("U_DEPT"),
                                    result.getJSONObject(i).getString("U_MAJOR"),
                                    result.getJSONObject(i).getString("U_MAJOR_C"),
                                    result.getJSONObject(i).getString("U_DN"),
                                    result.getJSONObject(i).getString("U_GRD"),
                                    result.getJSONObject(i).getString("U_CLS"),
                                    result.getJSONObject(i).getString("U_GB"),
                                    result.getJSONObject(i).getString("U_GB_C"),
                                    result.getJSONObject(i).getString("U_JIK"),
                                    result.getJSONObject(i).getString("U_JIK_C"),
                                    result.getJSONObject(i).getString("U_STATUS"),
                                    result.getJSONObject(i).getString("U_STATUS_C"),
                                    result.getJSONObject(i).getString("U_CHG_DATE"),
                                    result.getJSONObject(i).getString("U_BOJIK"),
                                    result.getJSONObject(i).getString("U_JIDO"),
                                    result.getJSONObject(i).getString("U_BIRTH"),
                                    result.getJSONObject(i).getString("U_PH"),
                                    result.getJSONObject(i).getString("U_EM"),
                                    result.getJSONObject(i).getString("U_SEX"),
                                    result.getJSONObject(i).getString("U_SEX_C"),
                                    result.getJSONObject(i).getString("U_NA"),
                                    result.getJSONObject(i).getString("U_NA_C"),
                                    result.getJSONObject(i).getString("U_PT"),
                                    result.getJSONObject(i).getString("U_SS"),
                                    result.getJSONObject(i).getString("U_SG_CNT"),
                                    result.getJSONObject(i).getString("U_PRE_CHULMI_CNT"),
                                    result.getJSONObject(i).getString("U_CHULMI_CNT"),
                                    result.getJSONObject(i).getString("U_ETC_1"),
                                    result.getJSONObject(i).getString("U_ETC_2"),
                                    result.getJSONObject(i).getString("U_ETC_3"),
                                    result.getJSONObject(i).getString("U_ETC_4"),
                                    result.getJSONObject(i).getString("U_ETC_5"),
                                    result.getJSONObject(i).getString("E_U_I_T"),
                                    result.getJSONObject(i).getString("JIDO_NAME")});
                            }
                        }
                        // On this path the database is closed here, so the isOpen test after the
                        // catch is false and the cleanup is skipped.
                        mydb.setTransactionSuccessful();
                        mydb.endTransaction();
                        mydb.close();
                        // For example, three rows returned gives jointcount 3 and opens
                        // bojik_student_list, while zero rows shows the no-students toast.
                        if(jointcount!=0) {

                            Intent intent = new Intent(getApplicationContext(), bojik_student_list.class);
                            intent.putExtra("hjcode", hjcode);
                            intent.putExtra("gbcode", gbcode);
                            // The screen title is chosen from gbcode. A gbcode other than "1", "2"
                            // or "3" sends no title.
                            if(gbcode.equals("1"))        intent.putExtra("title","보직자 > 소속학생 명부");
                            else if(gbcode.equals("2"))   intent.putExtra("title","보직자 > 출석미달예정자 명부");
                            else if(gbcode.equals("3"))   intent.putExtra("title","보직자 > 출석미달자 명부");
                            startActivity(intent);
                        }else{
                            toastshow("대상학생이 없습니다.");
                        }
                    }else if(errmsg.toString().equals("NoAuth")){
                        // The dialog is still dismissed below. When the login succeeds, ealogin
                        // calls getstudentlist again, which drops the table and shows a new
                        // dialog.
                        ealogin();
                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
                // Only reached with an open database after a JSONException inside the transaction.
                // Ending it without setTransactionSuccessful discards the partial inserts.
                if(mydb != null && mydb.isOpen()) {
                    mydb.endTransaction();
                    mydb.close();
                }
                // dlgProgress is the instance built by onCreateDialog for the showDialog call
                // above. removeDialog drops it so the next request builds a new one.
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Failure shows a message and dismisses the dialog but leaves student_List_new
                // empty after the rebuild.
                toastshow(getText(R.string.all_message2).toString());
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
            }
        });


    }


    /**
     * Collects every gido_id in honam_Student_List, asks the other server for the matching names,
     * writes them into gido_name and then opens bojik_student_list.
     */
    public void getgidoname() {

        SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);

        String s_uidlist="";
        // honam_Student_List is emptied by onCreate, so this only finds ids if something fills
        // that table after onCreate.
        String sqlstr="select gido_id from honam_Student_List";
        Cursor SQLcursor = mydb.rawQuery(sqlstr, null);
        // moveToFirst is called before the count check. With no rows the loop below never runs and
        // s_uidlist stays "".
        SQLcursor.moveToFirst();

        String   stmp="";

        // Joins the ids with commas in cursor order. Ids "A", "B", "A" give "A,B,A", so duplicates
        // are kept.
        if (SQLcursor.getCount() > 0) {
            for (int i = 0; i < SQLcursor.getCount(); i++) {
                stmp= SQLcursor.getString(0);
                if((s_uidlist.equals(""))){
                    s_uidlist=stmp;
                }else{
                    s_uidlist=s_uidlist+","+stmp;
                }
                SQLcursor.moveToNext();  //다움으로 넘어감
            }
        }

        SQLcursor.close();
        mydb.close();

        String Url = "";

        // This request uses the chserver resource, not chserver_new, and sets no cookie store, so
        // it does not rely on the ealogin session.
        Url = getResources().getString(R.string.chserver) + "en_p_honam_jido_damdang_list";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String tvalue="";

        JSONObject jObject = new JSONObject();

        try {
            // The whole comma list is sent as the single "alfa" field, which is "" when the table
            // had no ids.
            jObject.put("alfa", s_uidlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("보낸값",jObject.toString());

        tvalue="";
        try {
            tvalue = shinc.sencrypt(jObject.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        showDialog(DEFAULT_PROGRESS_BAR);

        // This server takes the encrypted body in "en_key", not "ikey".
        params.put("en_key",tvalue);


        client.setTimeout(25000);

        client.post(Url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String   tretval = "";
                String   tvalue="";


                if (response != null) {
                    try {
                        tvalue = new String(response);
                        tretval=shinc.sdecrypt(tvalue);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }

                if(tretval.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                SQLiteDatabase mydb = null;
                try {
                    Log.e("받은값ddd:",tretval);

                    JSONObject root = new JSONObject(tretval);
                    JSONObject errobj = root.getJSONObject("base");
                    // This response carries its status under "xmsg" and marks success with "Ok",
                    // not with the "msg" and "OK" the other calls read.
                    String   errmsg = errobj.getString("xmsg");

                    // No NoAuth branch here, so a failed answer just skips the updates.
                    if(errmsg.toString().equals("Ok")){
                        JSONArray result = root.getJSONArray("result");

                        mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                        mydb.beginTransaction();

                        int jointcount=result.length();
                        if(jointcount!=0) {
                            for (int i=0;i< result.length(); i++) {

                               // Each result row gives a name and an id. Every local row whose
                               // gido_id equals that id gets the name, and an id with no match
                               // changes nothing.
                               String sqlstr="update honam_Student_List set gido_name =? where gido_id=?";
                               Log.e("sqlstr",sqlstr);
                               mydb.execSQL(sqlstr, new Object[]{
                                       result.getJSONObject(i).getString("sugang_student_name"),
                                       result.getJSONObject(i).getString("sugang_student_id")});
                            }
                        }
                        mydb.setTransactionSuccessful();
                        mydb.endTransaction();
                        mydb.close();


                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
                // Same cleanup rule as in getstudentlist: an open database here means a
                // JSONException, so the transaction ends without committing.
                if(mydb != null && mydb.isOpen()) {
                    mydb.endTransaction();
                    mydb.close();
                }
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
                    // Opens the list after both success and failed parsing, with the same extras
                    // and title rule as getstudentlist, so the list opens whether or not names
                    // were added.
                    Intent intent = new Intent(getApplicationContext(), bojik_student_list.class);
                    intent.putExtra("hjcode", hjcode);
                    intent.putExtra("gbcode", gbcode);
                    if(gbcode.equals("1"))        intent.putExtra("title","보직자 > 소속학생 명부");
                    else if(gbcode.equals("2"))   intent.putExtra("title","보직자 > 출석미달예정자 명부");
                    else if(gbcode.equals("3"))   intent.putExtra("title","보직자 > 출석미달자 명부");
                    startActivity(intent);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                toastshow(getText(R.string.all_message2).toString());
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
            }
        });
    }

    /**
     * Receives a choice from Jidosearch. "code" is the sun of a bojikhklist_new row, and "num"
     * says which picker it belongs to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or missing data leaves every code and button label as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // getExtras is used without a check; the result intent is expected to carry both "code"
        // and "num".
        String res = data.getExtras().getString("code");
        String num = data.getExtras().getString("num");

        // num "1" is the grade picker. Both text columns read U_GRD, so hncode holds the same
        // grade text shown on buttonb.
        if(num.equals("1")) {
            SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);

            // The id is compared as a quoted string. SQLite compares a text value with the INTEGER
            // sun column by converting it, so "5" matches row 5.
            String sqlstr = "select sun,U_GRD,U_GRD from bojikhklist_new where sun='" + res + "'";
            Cursor SQLcursor = mydb.rawQuery(sqlstr, null);
            SQLcursor.moveToFirst();
            if (SQLcursor.getCount() > 0) {
               buttonb.setText("  "+SQLcursor.getString(1));
               hncode = SQLcursor.getString(2);
            }
            mydb.close();
        }else if(num.equals("2")) {
            SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);

            // num "2" sets the status: the button shows U_STATUS, hjcode takes U_STATUS_C, and the
            // text turns dark once a choice is made.
            String sqlstr = "select sun,U_STATUS,U_STATUS_C from bojikhklist_new where sun='" + res + "'";
            Cursor SQLcursor = mydb.rawQuery(sqlstr, null);
            SQLcursor.moveToFirst();
            if (SQLcursor.getCount() > 0) {
                buttonc.setText("  "+SQLcursor.getString(1));
                hjcode = SQLcursor.getString(2);
            }
            mydb.close();
            buttonc.setTextColor(Color.parseColor("#212121"));

        }else if(num.equals("3")) {
            // num "3" is the department. hkcode keeps the row id while h3code takes U_DEPT_C, the
            // code that getstudentlist sends as "dept".
            hkcode = res;
            SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);

            // The cursors here are not closed before mydb.close.
            String sqlstr = "select sun,U_DEPT,U_DEPT_C from bojikhklist_new where sun='" + hkcode + "'";
            Cursor SQLcursor = mydb.rawQuery(sqlstr, null);
            SQLcursor.moveToFirst();
            if (SQLcursor.getCount() > 0) {
                buttona.setText("  "+SQLcursor.getString(1));
                h3code = SQLcursor.getString(2);
            }
            mydb.close();
            buttona.setTextColor(Color.parseColor("#212121"));
        }
        // Checked after every accepted result. For example, gbcode "1", hkcode "7" and hncode "2"
        // enable the list button; hjcode is not required.
        if (!gbcode.equals("0") && !hkcode.equals("0") && !hncode.equals("0")) {

            buttond.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The id that showDialog and removeDialog use for the progress spinner.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * Assigned only in onCreateDialog. The response handlers call dismiss on it, so it relies on
     * showDialog having run first.
     */
    ProgressDialog dlgProgress;

    /**
     * Builds a spinner dialog for DEFAULT_PROGRESS_BAR and passes any other id to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog               dialog = null;

        switch(id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The user can cancel the spinner with back. The request keeps running, and its
                // callback still calls dismiss and removeDialog.
                dlgProgress.setCancelable(true);
                dialog = dlgProgress;
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Logs in again with the stored user id and, on "OK", repeats the request named in bgubun.
     * This gives a NoAuth answer one automatic retry path.
     */
    public void ealogin() {
        elogincnt++;
        // Limits retries: the first four calls send a login and the fifth and later return at
        // once, so a server that keeps answering NoAuth cannot cause endless loops.
        if(elogincnt>4) return;

        String   tmppass="";
        String   Url="";

        Url = getResources().getString(R.string.chserver_new) + "e_a_login";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userid", Xidstory_main.xidid);
            if(Xidstory_main.xidpass.equals("PASSWORD_PLACEHOLDER")) jObject.put("usernm", "USERNM_PLACEHOLDER");
            else jObject.put("usernm", Xidstory_main.xidpass);
            // The role field is always "PRO" for this screen.
            jObject.put("role", "PRO");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        tmppass="";
        try {
            tmppass = shinc.sencrypt(jObject.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            // A new PersistentCookieStore is stored in Xidstory_main.earlycookiestore. gethk_new
            // and getstudentlist read that field, so the repeated request carries the new session
            // cookies.
            Xidstory_main.earlycookiestore = new PersistentCookieStore(this.getApplicationContext());
            client.setCookieStore(Xidstory_main.earlycookiestore);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Like the other calls, the encrypted JSON goes in "ikey"; an encryption failure sends "".
        params.put("ikey", tmppass);

        client.setTimeout(25000);

        client.post(Url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String res = "";
                String   tvalue="";


                if (response != null) {
                    try {
                        tvalue = new String(response);
                        res=shinc.sdecrypt(tvalue);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }


                if(res.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                try {
                    JSONObject root = new JSONObject(res);
                    JSONObject errobj = root.getJSONObject("base");
                    String   errmsg = errobj.getString("msg");

                    // Only "OK" repeats a request. Any other msg, or a body that fails to parse,
                    // ends the login with nothing more done.
                    if(errmsg.toString().equals("OK")) {
                        // The repeat is chosen by bgubun. If that request gets NoAuth again, it
                        // calls ealogin, which raises elogincnt toward its cap.
                        if(bgubun.equals("gethk_new"))            gethk_new();
                        else if(bgubun.equals("gethk_student"))   getstudentlist();
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
            // A failed login is silent: no toast, and the request waiting on it is not repeated.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });

    }

    /**
     * Returning false does not consume the touch, so the view keeps its normal handling of the
     * event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
