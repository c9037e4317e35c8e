/*
 * Shows one student's attendance summary for each subject as an expandable list, refreshed from an
 * encrypted server call. onCreate fills the header from the intent extras and calls getch, which
 * posts the encrypted term and student id to the server. On an OK reply, getch rewrites the local
 * honam_jido_student table from Chul_List inside one transaction, then tallies each SG_List
 * subject's attendance codes from that table into SFeed rows for FeedAdapter. A NoAuth reply calls
 * ealogin, which logs in again with a fresh shared cookie store and repeats getch once login
 * succeeds. The item click toggles checkpv, and FeedAdapter uses it to choose an expanded or a
 * collapsed row layout; listshow builds the same list from other local tables and then calls getch
 * too.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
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

/**
 * Most state is held in static fields, so it is shared by every instance of this activity rather
 * than owned by one screen.
 */
public class bojik_student_list2 extends Activity implements View.OnTouchListener {

    /**
     * Each rebuild assigns a new list here instead of editing the old one, and FeedAdapter is
     * re-created around it every time.
     */
    static ArrayList<SFeed> m_orders;
    /**
     * Holds the first visible row between notifyDataSetChanged and setSelection, so a click does
     * not scroll the list away.
     */
    static int ppos = 0;
    static ListView mylistview;
    /**
     * One expand flag per list row, read by position in the item click and in getView. Its length
     * must be at least the adapter's count, or both will index past its end.
     */
    static boolean[] checkpv;
    /**
     * Replaced with a new adapter each time m_orders is rebuilt, so it always wraps the current
     * list.
     */
    static FeedAdapter m_adapter;
    static TextView mtext1, mtext2, mtext3, mtext4, mtext5;
    static CheckBox secheck1;
    static Button pushbutton,  backbutton;
    /**
     * One Toast is reused so that a new message replaces the text of the one on screen instead of
     * queuing behind it.
     */
    static Toast t;
    /**
     * The key for every local query and for the server request; it is set from the extras in
     * onCreate.
     */
    static String sugang_student_id = "";
    /**
     * Assigned by onCreateDialog when showDialog creates the dialog, and dismissed by both
     * response handlers of getch.
     */
    ProgressDialog dlgProgress;
    /**
     * The only dialog id that onCreateDialog handles; getch passes it to showDialog and the
     * handlers pass it to removeDialog.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * Counts ealogin calls. Because it is static and only incremented here, the cap in ealogin
     * applies across every instance for as long as the class stays loaded.
     */
    static int elogincnt;
    static String burl = "";
    static String bparam = "";
    /**
     * Set to "gethk_new" by getch, so that after a successful re-login ealogin knows which request
     * to repeat.
     */
    static String bgubun = "";
    /**
     * Toggles the tapped row between its collapsed and expanded layouts; getView reads checkpv to
     * choose the layout.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Ignores clicks until an adapter exists, because checkpv may not be sized yet.
            if (m_adapter == null)
                return;

            // Flipping the flag alone changes nothing on screen; the notifyDataSetChanged below
            // makes getView inflate the other layout.
            checkpv[position] = !checkpv[position];

            if (checkpv[position])
                Log.e("체크", "ON");
            else
                Log.e("체크", "OFF");

            // notifyDataSetChanged redraws every row, so the scroll position is saved first and
            // restored right after.
            ppos = mylistview.getFirstVisiblePosition();
            m_adapter.notifyDataSetChanged();
            mylistview.setSelection(ppos);
        }
    };
    /**
     * Encrypts each request body with sencrypt and decrypts each response body with sdecrypt, for
     * both getch and ealogin.
     */
    kisa shinc;

    /**
     * Creates the Toast on first use; later calls only change its text and show it again.
     */
    public void toastshow(String m) {
        if (t == null)
            t = Toast.makeText(bojik_student_list2.this, m, Toast.LENGTH_SHORT);
        else
            t.setText(m);

        t.show();
    }

    /**
     * Binds the header views and the list, then loads data only when extras are present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bojik_student_list2);
        backbutton = (Button) findViewById(R.id.backbutton);
        pushbutton = (Button) findViewById(R.id.pushbutton);
        mtext1 = (TextView) findViewById(R.id.mtext1);
        mtext2 = (TextView) findViewById(R.id.mtext2);
        mtext3 = (TextView) findViewById(R.id.mtext3);
        mtext4 = (TextView) findViewById(R.id.mtext4);
        mtext5 = (TextView) findViewById(R.id.mtext5);
        shinc = new kisa();

        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // With no extras, neither the header nor the list is filled and no request is sent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sugang_student_id = extras.getString("sugang_student_id");
            mtext1.setText(extras.getString("sugang_student_name") + " 출결현황");
            mtext5.setText("학번 " + extras.getString("sugang_student_id"));
            mtext2.setText("수강과목 " + extras.getString("sugang_su") + "개" + "(" + extras.getString("sugang_hakjum") + "학점)");
            mtext3.setText("지도교수 " + extras.getString("gido_name"));
            mtext4.setText("연락처 " + extras.getString("phone_no"));
            // An empty list for now; the getch response replaces it with the server's rows.
            m_orders = new ArrayList<SFeed>(1);
            // Runs asynchronously, so the list stays empty until the response handler sets an
            // adapter.
            getch();
        }

    }

    /**
     * Builds the subject list from local tables instead of the server, then still calls getch,
     * which replaces the list when its reply arrives.
     */
    public void listshow() {
        m_orders = new ArrayList<SFeed>(1);
        if (m_orders != null)
            m_orders.clear();

        SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // honam_jido_student is dropped and recreated empty here, so the per-period rows from any
        // earlier getch are gone until the next OK reply.
        xiddb.execSQL("drop table if exists honam_jido_student");
        String xid_hylist = "create table if not exists " +
                "honam_jido_student(" +
                "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sugang_bundle_code TEXT," +
                "sugang_order TEXT," +
                "sugang_date TEXT," +
                "sugang_starttime TEXT," +
                "sugang_endtime TEXT," +
                "sugang_modified_date TEXT," +
                "sugang_modified_starttime TEXT," +
                "sugang_modified_endtime TEXT," +
                "sugang_attend_kind TEXT," +
                "orderb TEXT);";

        xiddb.execSQL(xid_hylist);

        // Column 13 of the student's honam_Student_List row holds the subject count, which is also
        // shown at 161. This read takes place before the count check at 158, so the row must
        // exist.
        Cursor c = xiddb.rawQuery("select * from honam_Student_List where sugang_student_id=?", new String[]{String.valueOf(sugang_student_id)});
        c.moveToFirst();
        // Sized from the stored subject count rather than from the rows appended below, so that
        // count must be at least the number of rows from the two subject tables combined.
        checkpv = new boolean[Integer.parseInt(c.getString(13))];
        for (int i = 0; i < checkpv.length; i++)
            checkpv[i] = false;

        if (c.getCount() > 0) {
            mtext1.setText(c.getString(2) + " 출결현황");
            mtext5.setText("학번 " + c.getString(1));
            mtext2.setText("수강과목 " + c.getString(13) + "개" + "(" + c.getString(14) + "학점)");
            mtext3.setText("지도교수 " + c.getString(18));
            mtext4.setText("연락처 " + c.getString(9));

        }
        c.close();

        // Rows from honam_Student_Mi_SuGangList are appended first and rows from
        // honam_Student_SuGangList after them, each group sorted by subject name.
        c = xiddb.rawQuery("select sugang_isu,sugang_sub_code,sugang_sub_name,sugang_hj,sugang_sisu,kj_gu,professor_name,professor_sosok,sugang_class,sugang_gbn from honam_Student_Mi_SuGangList where  sugang_student_id=? order by sugang_sub_name", new String[]{String.valueOf(sugang_student_id)});
        c.moveToFirst();

        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                // Matches the subject's status row on student id, subject code (column 1) and
                // class (column 8). Its four columns become sugang_gubun, week_total_cnt, week_cnt
                // and the bundle code.
                Cursor mic = xiddb.rawQuery("select sugang_gubun,week_total_cnt,week_cnt,sugang_bundle_code from student_Absent_StatusList where  sugang_student_id=? and sugang_sub_code=? and sugang_class=?", new String[]{String.valueOf(sugang_student_id), String.valueOf(c.getString(1)), String.valueOf(c.getString(8))});
                mic.moveToFirst();

                if (mic.getCount() > 0) {
                    // The four tallies are "0" on this path. getView therefore shows a total of 0
                    // whenever week_total_cnt is not "0", and hides the line when it is.
                    SFeed mf = new SFeed(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), mic.getString(0), mic.getString(1), mic.getString(2), mic.getString(3), "0", "0", "0", "0", c.getString(9));
                    m_orders.add(mf);
                } else {
                    // With no status row, every status and count field is "0". getView then shows
                    // no status label, leaves the counts line unset and hides the detail button.
                    SFeed mf = new SFeed(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), "0", "0", "0", "0", "0", "0", "0", "0", c.getString(9));
                    m_orders.add(mf);
                }

                mic.close();
                c.moveToNext();
            }
        }
        c.close();

        // The same join as above, for the second subject table; the rows go after those from the
        // first.
        c = xiddb.rawQuery("select sugang_isu,sugang_sub_code,sugang_sub_name,sugang_hj,sugang_sisu,kj_gu,professor_name,professor_sosok,sugang_class,sugang_gbn from honam_Student_SuGangList where  sugang_student_id=?  order by sugang_sub_name", new String[]{String.valueOf(sugang_student_id)});
        c.moveToFirst();

        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                Cursor cc = xiddb.rawQuery("select sugang_gubun,week_total_cnt,week_cnt,sugang_bundle_code from student_Absent_StatusList where  sugang_student_id=? and sugang_sub_code=? and sugang_class=?", new String[]{String.valueOf(sugang_student_id), String.valueOf(c.getString(1)), String.valueOf(c.getString(8))});
                cc.moveToFirst();

                if (cc.getCount() > 0) {
                    SFeed mf = new SFeed(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), cc.getString(0), cc.getString(1), cc.getString(2), cc.getString(3), "0", "0", "0", "0", c.getString(9));
                    m_orders.add(mf);
                } else {
                    SFeed mf = new SFeed(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), "0", "0", "0", "0", "0", "0", "0", "0", c.getString(9));
                    m_orders.add(mf);
                }
                cc.close();
                c.moveToNext();
            }
        }
        c.close();

        // Shows the locally built list at once; the getch call below replaces this adapter when
        // its reply is handled.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.bojik_student_list_item2, m_orders);
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
        getch();
    }

    /**
     * Sends the term and student id, then rebuilds m_orders from the reply. Needs
     * Xidstory_main.hyear, sugang_semester and earlycookiestore to be set already.
     */
    public void getch() {
        JSONArray jsar = new JSONArray();
        // Records which request ealogin should repeat if this one is answered with NoAuth.
        bgubun = "gethk_new";

        SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        Cursor c = xiddb.rawQuery("select sugang_bundle_code from student_Absent_StatusList where  sugang_student_id=?", new String[]{String.valueOf(sugang_student_id)});
        c.moveToFirst();
        if (c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                jsar.put(c.getString(0));
                c.moveToNext();
            }
        }
        c.close();
        xiddb.close();

        // The endpoint is the chserver_new resource with "e_a_st_detail" appended.
        String urls = getResources().getString(R.string.chserver_new) + "e_a_st_detail";
        Log.e("sugang_semester", Xidstory_main.sugang_semester);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        try {
            // hk_y and hk_s come from static fields of Xidstory_main, so they must already hold
            // the current term.
            object.put("hk_y", Xidstory_main.hyear);
            object.put("hk_s", Xidstory_main.sugang_semester);
            object.put("st_id", sugang_student_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("보낸값", object.toString());

        String encstr = "";
        try {
            // If encryption throws, encstr stays "" and the request is still sent with an empty
            // ikey.
            encstr = shinc.sencrypt(object.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Shown before the post. Both handlers dismiss it, except for the NoAuth path, which
        // returns early and leaves it up.
        showDialog(DEFAULT_PROGRESS_BAR);
        params.put("ikey", encstr);

        // The request is abandoned after 25 * 1000 = 25000 ms, which reaches onFailure.
        client.setTimeout(25 * 1000);
        // Uses the shared cookie store that ealogin replaces, so a call repeated after re-login
        // carries the new session cookies.
        client.setCookieStore(Xidstory_main.earlycookiestore);
        client.post(urls, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String changeString = "";
                try {
                    // A null body leaves changeString as "". That shows the toast, and then new
                    // JSONObject("") throws, so the catch only logs and the list is rebuilt from
                    // the current m_orders.
                    if (responseBody != null)
                        changeString = shinc.sdecrypt(new String(responseBody));

                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }

                if (changeString.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("eeee", changeString);
                SQLiteDatabase xiddb = null;
                try {
                    JSONObject object = new JSONObject(changeString);
                    JSONObject base_object = object.getJSONObject("base");
                    String msgs = base_object.getString("msg");

                    // ealogin posts a login. On an OK reply it calls getch again, because bgubun
                    // is "gethk_new", and getch shows a new dialog. The return skips the list
                    // rebuild below.
                    if (msgs.toString().equals("NoAuth")) {
                        // the progress dialog stays up while logging in again
                        ealogin();
                        return;
                    } else {
                        // Any msg other than OK and NoAuth skips the whole rebuild and falls
                        // through to showing the current m_orders.
                        if (msgs.toString().equals("OK")) {

                            long mnow = System.currentTimeMillis();
                            Date mreDate = new Date(mnow);
                            SimpleDateFormat dateformat = new SimpleDateFormat("MMdd", Locale.KOREA);
                            String f_date = dateformat.format(mreDate);

                            JSONObject result_object = object.getJSONObject("result");

                            // Cleared before the transaction. If a JSONException follows, the list
                            // holds only the rows added before the throw.
                            m_orders = new ArrayList<SFeed>(1);
                            if (m_orders != null)
                                m_orders.clear();

                            xiddb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                            // Dropping, recreating and refilling honam_jido_student all run in one
                            // transaction, and the counts below read from it. If a JSONException
                            // is thrown partway, the catch below is reached without
                            // setTransactionSuccessful, and the transaction is ended after it
                            // without the changes.
                            xiddb.beginTransaction();

                            // Dropping and recreating the table wipes all earlier rows, for any
                            // student, before this reply's rows are inserted.
                            xiddb.execSQL("drop table if exists honam_jido_student");
                            String xid_hylist = "create table if not exists " +
                                    "honam_jido_student(" +
                                    "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "sugang_bundle_code TEXT," +
                                    "sugang_order TEXT," +
                                    "sugang_date TEXT," +
                                    "sugang_starttime TEXT," +
                                    "sugang_endtime TEXT," +
                                    "sugang_modified_date TEXT," +
                                    "sugang_modified_starttime TEXT," +
                                    "sugang_modified_endtime TEXT," +
                                    "sugang_attend_kind TEXT," +
                                    "orderb TEXT);";

                            xiddb.execSQL(xid_hylist);

                            String ids = "";

                            // An empty Chul_List leaves the table empty, so every subject below
                            // gets a total of 0.
                            JSONArray chul_list_array = result_object.getJSONArray("Chul_List");
                            if (chul_list_array.length() != 0) {
                                for (int i = 0; i < chul_list_array.length(); i++) {
                                    String cds = "";
                                    // Pads a one-character SG_ORD with a leading zero for orderb:
                                    // "3" becomes "03" and "12" stays "12". As text, "03" then
                                    // sorts before "12". The raw SG_ORD is still stored in
                                    // sugang_order.
                                    if (chul_list_array.getJSONObject(i).getString("SG_ORD").length() == 1)
                                        cds = "0" + chul_list_array.getJSONObject(i).getString("SG_ORD");
                                    else
                                        cds = chul_list_array.getJSONObject(i).getString("SG_ORD");

                                    String ids1 = chul_list_array.getJSONObject(i).getString("HK_Y");
                                    String ids2 = chul_list_array.getJSONObject(i).getString("HK_S");
                                    String ids3 = chul_list_array.getJSONObject(i).getString("SG_CD");
                                    String ids4 = chul_list_array.getJSONObject(i).getString("SG_B");
                                    // The bundle code joins four key fields with dashes; for
                                    // example HK_Y "x", HK_S "1", SG_CD "C10" and SG_B "02" give
                                    // "x-1-C10-02". The SG_List loop builds the same key to find
                                    // these rows again.
                                    ids = ids1 + "-" + ids2 + "-" + ids3 + "-" + ids4;

                                    String ds = "insert into honam_jido_student(sugang_bundle_code,sugang_order,sugang_date,sugang_starttime,sugang_endtime,sugang_modified_date,sugang_modified_starttime,sugang_modified_endtime,sugang_attend_kind,orderb) values(?,?,?,?,?,?,?,?,?,?);";

                                    // The values are bound as arguments rather than spliced into
                                    // the SQL, so quotes in the server data need no escaping.
                                    xiddb.execSQL(ds, new Object[]{
                                            ids,
                                            chul_list_array.getJSONObject(i).getString("SG_ORD"),
                                            chul_list_array.getJSONObject(i).getString("D_DT"),
                                            chul_list_array.getJSONObject(i).getString("D_ST"),
                                            chul_list_array.getJSONObject(i).getString("D_ET"),
                                            chul_list_array.getJSONObject(i).getString("D_RD"),
                                            chul_list_array.getJSONObject(i).getString("D_RS"),
                                            chul_list_array.getJSONObject(i).getString("D_RE"),
                                            chul_list_array.getJSONObject(i).getString("AL_KN"),
                                            cds});
                                    Log.e("eeee", ds);
                                }
                            }

                            // When SG_List is empty, checkpv keeps its old size and m_orders stays
                            // empty, so an empty list is shown.
                            JSONArray sg_list_array = result_object.getJSONArray("SG_List");
                            if (sg_list_array.length() != 0) {
                                // Sized to the subject count, which matches the number of SFeed
                                // rows once the loop completes.
                                checkpv = new boolean[sg_list_array.length()];
                                for (int i = 0; i < checkpv.length; i++)
                                    checkpv[i] = false;

                                m_orders = new ArrayList<SFeed>(1);
                                if (m_orders != null)
                                    m_orders.clear();

                                for (int i = 0; i < sg_list_array.length(); i++) {

                                    // Read again for every subject; a reply without Chulmi_List
                                    // throws JSONException here and ends the rebuild.
                                    JSONArray chul_mi_list_array = result_object.getJSONArray("Chulmi_List");
                                    String statuss = "";
                                    // A Chulmi_List entry matches only when all four key fields
                                    // are equal. If several match, the last one's CHULMI_CD wins;
                                    // if none match, statuss stays "".
                                    for (int j = 0; j < chul_mi_list_array.length(); j++) {
                                        if (sg_list_array.getJSONObject(i).getString("HK_Y").equals(chul_mi_list_array.getJSONObject(j).getString("HK_Y")) &&
                                                sg_list_array.getJSONObject(i).getString("HK_S").equals(chul_mi_list_array.getJSONObject(j).getString("HK_S")) &&
                                                sg_list_array.getJSONObject(i).getString("SG_CD").equals(chul_mi_list_array.getJSONObject(j).getString("SG_CD")) &&
                                                sg_list_array.getJSONObject(i).getString("SG_B").equals(chul_mi_list_array.getJSONObject(j).getString("SG_B"))
                                                ) {
                                            statuss = chul_mi_list_array.getJSONObject(j).getString("CHULMI_CD");
                                        }
                                    }

                                    String ids1 = sg_list_array.getJSONObject(i).getString("HK_Y");
                                    String ids2 = sg_list_array.getJSONObject(i).getString("HK_S");
                                    String ids3 = sg_list_array.getJSONObject(i).getString("SG_CD");
                                    String ids4 = sg_list_array.getJSONObject(i).getString("SG_B");
                                    // This key is the same one the Chul_List loop stored in
                                    // sugang_bundle_code, so the query below finds this subject's
                                    // rows.
                                    ids = ids1 + "-" + ids2 + "-" + ids3 + "-" + ids4;
                                    int total_cnt = 0;
                                    int cnt_0 = 0;
                                    int cnt_1 = 0;
                                    int cnt_2 = 0;
                                    int cnt_3 = 0;


                                    // Reads inside the open transaction, so it sees the rows
                                    // inserted above before they are committed.
                                    Cursor cx = xiddb.rawQuery("select sugang_attend_kind from honam_jido_student where  sugang_bundle_code=?", new String[]{ids});
                                    cx.moveToFirst();

                                    Log.e("count1", ids);
                                    Log.e("count2", Integer.toString(cx.getCount()));

                                    // Every row adds to total_cnt, and each row can add to at most
                                    // one of the four counters. For example, kinds 2, 12, 1, 13
                                    // and NONE give total 5, cnt_0 2, cnt_1 1, cnt_2 1 and cnt_3
                                    // 1. A kind outside all four groups raises only total_cnt.
                                    if (cx.getCount() > 0) {
                                        for (int k = 0; k < cx.getCount(); k++) {
                                            total_cnt += 1;
                                            String mstatus = cx.getString(0);
                                            if (mstatus.equals("2") || mstatus.equals("12") || mstatus.equals("22") || mstatus.equals("92")) {
                                                cnt_0 += 1;
                                            } else if (mstatus.equals("0") || mstatus.equals("1") || mstatus.equals("11") || mstatus.equals("21")) {
                                                cnt_1 += 1;
                                            } else if (mstatus.equals("3") || mstatus.equals("13") || mstatus.equals("23") ||
                                                    mstatus.equals("4") || mstatus.equals("14") || mstatus.equals("24")) {
                                                cnt_2 += 1;

                                            } else if (mstatus.equals("NONE")) {
                                                cnt_3 += 1;
                                            }

                                            cx.moveToNext();
                                        }
                                    }
                                    cx.close();

                                    // The counters map to chsu = cnt_0, ggsu = cnt_2, ghsu = cnt_1
                                    // and misu = cnt_3. total_cnt fills both week_total_cnt and
                                    // week_cnt, statuss becomes sugang_gubun, and gubun is "", so
                                    // getView shows no parentheses text.
                                    SFeed mf = new SFeed(sg_list_array.getJSONObject(i).getString("SG_ISU"),
                                            sg_list_array.getJSONObject(i).getString("SG_CD"),
                                            sg_list_array.getJSONObject(i).getString("SG_NM"),
                                            sg_list_array.getJSONObject(i).getString("SG_PT"),
                                            sg_list_array.getJSONObject(i).getString("SG_SS"),
                                            sg_list_array.getJSONObject(i).getString("SG_GB"),
                                            sg_list_array.getJSONObject(i).getString("PRO_NM"),
                                            sg_list_array.getJSONObject(i).getString("PRO_ID"),
                                            statuss,
                                            Integer.toString(total_cnt),
                                            Integer.toString(total_cnt),
                                            ids,
                                            Integer.toString(cnt_0),
                                            Integer.toString(cnt_2),
                                            Integer.toString(cnt_1),
                                            Integer.toString(cnt_3),
                                            ""
                                    );
                                    m_orders.add(mf);
                                }
                            }
                            // Committing before closing makes isOpen false, so the cleanup after
                            // the catch does nothing on the success path.
                            xiddb.setTransactionSuccessful();
                            xiddb.endTransaction();
                            xiddb.close();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
                // Runs only when the database was opened and then not closed, that is, after a
                // JSONException inside the OK branch.
                if (xiddb != null && xiddb.isOpen()) {
                    xiddb.endTransaction();
                    xiddb.close();
                }

                // This runs for every parsed response, including an empty decrypt or a msg other
                // than OK and NoAuth. In those cases m_orders is whatever it was before: empty as
                // onCreate set it, from listshow, or from an earlier request.
                dlgProgress.dismiss();
                // Removing the managed dialog makes the next showDialog call onCreateDialog again,
                // which assigns a fresh dlgProgress.
                removeDialog(DEFAULT_PROGRESS_BAR);

                // The adapter wraps the current m_orders, which must be at most as long as checkpv
                // for getView to index safely.
                m_adapter = new FeedAdapter(getApplicationContext(), R.layout.bojik_student_list_item2, m_orders);
                mylistview.setDividerHeight(1);
                mylistview.setAdapter(m_adapter);
                m_adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Network errors and timeouts show a message but leave the list as it was.
                toastshow(getText(R.string.all_message2).toString());

                // Dismisses the dialog that getch showed before the post; nothing is retried.
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns true when neither mobile nor Wi-Fi is connected, and shows a message in
     * that case. Any exception leaves the result false.
     */
    public boolean get_internet() {
        // netcheck starts false, so reaching the catch returns false as well.
        boolean netcheck = false;
        try {
            ConnectivityManager cnetcheck = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // When mobile network info is missing, the else branch decides on Wi-Fi alone.
            if (cnetcheck.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cnetcheck.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                if (cnetcheck.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cnetcheck.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    netcheck = false;
                } else {
                    netcheck = true;
                    toastshow(getText(R.string.chmsg_str4).toString());
                }
            } else {
                if (cnetcheck.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

                } else {
                    netcheck = true;
                    toastshow(getText(R.string.chmsg_str4).toString());
                }
            }
        } catch (Exception e) {

        }
        return netcheck;
    }

    /**
     * Returning false leaves every touch to the view's other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Called by showDialog in getch; any other id goes to the default handling.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The user can cancel the spinner; the request still runs, and its handler
                // dismisses the dialog anyway.
                dlgProgress.setCancelable(true);
                break;
            default:
                return super.onCreateDialog(id);
        }
        return dlgProgress;
    }

    /**
     * Fourteen string fields filled only by the constructor and changed only by setters; none of
     * them is derived here.
     */
    class Feed {
        private String sugang_student_name;
        private String sugang_student_id;
        private String sugang_bundle_code;
        private String sugang_sub_code;
        private String student_absent_status_num;
        private String honam_Student_AttendList;
        private String week_total_cnt;
        private String week_cnt;
        private String chul_mi_num;
        private String absent_cnt;
        private String chul_mi_percentage;
        private String sugang_semester_num;
        private String sugang_gubu;
        private String sugang_class;

        /**
         * Parameters map out of declaration order: command to chul_mi_percentage, num1 to
         * week_cnt, num2 to student name, num3 to student id, num4 to bundle code, num5 to sub
         * code, num6 to chul_mi_num, num7 to absent_cnt, num8 to sugang_class, num9 to
         * student_absent_status_num, num10 to honam_Student_AttendList, num11 to week_total_cnt,
         * num12 to semester num and num13 to sugang_gubu.
         */
        public Feed(String command, String num1, String num2, String num3, String num4, String num5, String num6, String num7, String num8, String num9, String num10, String num11, String num12, String num13) {
            chul_mi_percentage = command;
            week_cnt = num1;
            sugang_student_name = num2;
            sugang_student_id = num3;
            sugang_bundle_code = num4;
            sugang_sub_code = num5;
            chul_mi_num = num6;
            absent_cnt = num7;
            sugang_class = num8;
            student_absent_status_num = num9;
            honam_Student_AttendList = num10;
            week_total_cnt = num11;
            sugang_semester_num = num12;
            sugang_gubu = num13;
        }

        public String getchul_mi_percentage() {
            return chul_mi_percentage;
        }

        public String getweek_cnt() {
            return week_cnt;
        }

        public String getsugang_student_name() {
            return sugang_student_name;
        }

        public String getsugang_student_id() {
            return sugang_student_id;
        }

        public String getsugang_bundle_code() {
            return sugang_bundle_code;
        }

        public String getsugang_sub_code() {
            return sugang_sub_code;
        }

        public String getchul_mi_num() {
            return chul_mi_num;
        }

        public String getabsent_cnt() {
            return absent_cnt;
        }

        public String getsugang_class() {
            return sugang_class;
        }

        public String getstudent_absent_status_num() {
            return student_absent_status_num;
        }

        public String gethonam_Student_AttendList() {
            return honam_Student_AttendList;
        }

        public String getweek_total_cnt() {
            return week_total_cnt;
        }

        public String getsugang_semester_num() {
            return sugang_semester_num;
        }

        public String getsugang_gubu() {
            return sugang_gubu;
        }

        public void setchul_mi_percentage(String command) {
            chul_mi_percentage = command;
        }

        public void setweek_cnt(String num) {
            week_cnt = num;
        }

        public void setsugang_student_name(String num) {
            sugang_student_name = num;
        }

        public void setsugang_student_id(String num) {
            sugang_student_id = num;
        }

        public void setsugang_bundle_code(String num) {
            sugang_bundle_code = num;
        }

        public void setsugang_sub_code(String num) {
            sugang_sub_code = num;
        }

        public void setchul_mi_num(String num) {
            chul_mi_num = num;
        }

        public void setabsent_cnt(String num) {
            absent_cnt = num;
        }

        public void setsugang_class(String num) {
            sugang_class = num;
        }

        public void setstudent_absent_status_num(String num) {
            student_absent_status_num = num;
        }

        public void sethonam_Student_AttendList(String num) {
            honam_Student_AttendList = num;
        }

        public void setweek_total_cnt(String num) {
            week_total_cnt = num;
        }

        public void setsugang_semester_num(String num) {
            sugang_semester_num = num;
        }

        public void setsugang_gubu(String num) {
            sugang_gubu = num;
        }

    }

    /**
     * One list row per subject. All values are strings, including the counts that getView parses
     * as integers. open is always set to "1" by the constructor; total_cnt is the period count num9.
     */
    class SFeed {
        /**
         * Every field is a String. chsu, ggsu, ghsu and misu must hold integer text, because
         * getView parses them with Integer.parseInt.
         */
        private String sugang_isu;
        private String sugang_sub_code;
        private String sugang_sub_name;
        private String sugang_hj;
        private String sugang_sisu;
        private String kj_gu;
        private String professor_name;
        private String professor_sosok;
        private String sugang_gubun;
        private String week_total_cnt;
        private String week_cnt;
        private String sugang_bundle_code;
        private String chsu;
        private String ggsu;
        private String ghsu;
        private String misu;
        private String open;
        private String total_cnt;
        private String gubun;


        /**
         * The mapping is positional: command is isu, num1 to num7 run from sub code through
         * professor_sosok, num8 is the status code (sugang_gubun), num9 the total, num10 week_cnt,
         * num11 the bundle code, num12 to num15 the four tallies and num16 gubun.
         */
        public SFeed(String command, String num1, String num2, String num3, String num4, String num5, String num6, String num7, String num8, String num9, String num10, String num11, String num12, String num13, String num14, String num15, String num16) {
            sugang_isu = command;
            sugang_sub_code = num1;
            sugang_sub_name = num2;
            sugang_hj = num3;
            sugang_sisu = num4;
            kj_gu = num5;
            professor_name = num6;
            professor_sosok = num7;
            sugang_gubun = num8;
            week_total_cnt = num9;
            week_cnt = num10;
            sugang_bundle_code = num11;
            chsu = num12;
            ggsu = num13;
            ghsu = num14;
            misu = num15;
            open = "1";
            total_cnt = num9;
            gubun = num16;
        }

        public String getsugang_isu() {
            return sugang_isu;
        }

        public String getsugang_sub_code() {
            return sugang_sub_code;
        }

        public String getsugang_sub_name() {
            return sugang_sub_name;
        }

        public String getsugang_hj() {
            return sugang_hj;
        }

        public String getsugang_sisu() {
            return sugang_sisu;
        }

        public String getkj_gu() {
            return kj_gu;
        }

        public String getprofessor_name() {
            return professor_name;
        }

        public String getprofessor_sosok() {
            return professor_sosok;
        }

        public String getsugang_gubun() {
            return sugang_gubun;
        }

        public String getweek_total_cnt() {
            return week_total_cnt;
        }

        public String getweek_cnt() {
            return week_cnt;
        }

        public String getsugang_bundle_code() {
            return sugang_bundle_code;
        }

        public String getchsu() {
            return chsu;
        }

        public String getggsu() {
            return ggsu;
        }

        public String getghsu() {
            return ghsu;
        }

        public String getmisu() {
            return misu;
        }

        public String getopen() {
            return open;
        }

        public String gettotal_cnt() {
            return total_cnt;
        }

        public String getgubun() {
            return gubun;
        }


        public void setsugang_isu(String num) {
            sugang_isu = num;
        }

        public void setsugang_sub_code(String num) {
            sugang_sub_code = num;
        }

        public void setsugang_sub_name(String num) {
            sugang_sub_name = num;
        }

        public void setsugang_hj(String num) {
            sugang_hj = num;
        }

        public void setsugang_sisu(String num) {
            sugang_sisu = num;
        }

        public void setkj_gu(String num) {
            kj_gu = num;
        }

        public void setprofessor_name(String num) {
            professor_name = num;
        }

        public void setprofessor_sosok(String num) {
            professor_sosok = num;
        }

        public void setsugang_gubun(String num) {
            sugang_gubun = num;
        }

        public void setweek_total_cnt(String num) {
            week_total_cnt = num;
        }

        public void setweek_cnt(String num) {
            week_cnt = num;
        }

        public void setsugang_bundle_code(String num) {
            sugang_bundle_code = num;
        }

        public void setchsu(String num) {
            chsu = num;
        }

        public void setggsu(String num) {
            ggsu = num;
        }

        public void setghsu(String num) {
            ghsu = num;
        }

        public void setmisu(String num) {
            misu = num;
        }

        public void setopen(String num) {
            open = num;
        }

        public void settotal_cnt(String num) {
            total_cnt = num;
        }

        public void setgubun(String num) {
            gubun = num;
        }
    }

    /**
     * Draws each SFeed as a row. It reads the outer checkpv by position, so checkpv must cover
     * every item in the list.
     */
    private class FeedAdapter extends ArrayAdapter<SFeed> {
        /**
         * Keeps the same list it gives to ArrayAdapter, so getView reads the rows the adapter
         * counts.
         */
        private ArrayList<SFeed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<SFeed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Inflates a new row view on every call: the expanded layout when checkpv[position] is
         * set, the collapsed one otherwise.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            SFeed p = items.get(position);

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bojik_student_list_item2, null);
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The expanded layout holds the detail fields and the button that the collapsed one
            // lacks; the null checks below skip any view that the chosen layout does not contain.
            if (checkpv[position])
                v = inflater.inflate(R.layout.bojik_student_list_item3, null);
            else
                v = inflater.inflate(R.layout.bojik_student_list_item2, null);

            if (p != null) {
                TextView nametext = (TextView) v.findViewById(R.id.nametext);
                TextView subtext1 = (TextView) v.findViewById(R.id.subtext1);
                TextView subtext2 = (TextView) v.findViewById(R.id.subtext2);
                TextView chtext = (TextView) v.findViewById(R.id.chtext);
                TextView gutext = (TextView) v.findViewById(R.id.gutext);

                // The whole summary block depends on nametext, so a layout without it gets none of
                // these texts.
                if (nametext != null) {
                    nametext.setText(p.getsugang_sub_name());
                    subtext1.setText("수업완료교시");
                    Log.e("totalcc_cnt", p.gettotal_cnt());
                    // A subject with periods shows the sum of the four counts. For example, chsu
                    // 10, ggsu 2, ghsu 1 and misu 0 give 13.
                    if (p.gettotal_cnt().equals("0")) {
                    } else {
                        String total_cs = Integer.toString(Integer.parseInt(p.getchsu()) + Integer.parseInt(p.getggsu()) + Integer.parseInt(p.getghsu()) + Integer.parseInt(p.getmisu()));
                        subtext2.setText(":  총교시" + total_cs + "  출석" + p.getchsu() + "  지각" + p.getggsu() + "  결석" + p.getghsu() + "  미출결" + p.getmisu());
                    }
                    // Only status codes "5" and "9" get a label, each with its own text and
                    // colour; any other code clears the label.
                    if (p.getsugang_gubun().equals("5")) {
                        chtext.setText("출미예정");
                        chtext.setTextColor(Color.parseColor("#3f51b5"));
                    } else if (p.getsugang_gubun().equals("9")) {
                        chtext.setText("출미");
                        chtext.setTextColor(Color.parseColor("#f50057"));
                    } else {
                        chtext.setText("");
                    }

                    // Removes the literal text "null" before wrapping: "null" becomes "" and shows
                    // nothing, while "A" shows as "(A)".
                    String gu = p.getgubun().replaceAll("null", "");
                    if (!gu.equals(""))
                        gu = "(" + gu + ")";

                    gutext.setText(gu);
                }

                // The detail texts and the button are filled only for expanded rows.
                if (checkpv[position]) {

                    TextView btext1 = (TextView) v.findViewById(R.id.btext1);
                    TextView btext2 = (TextView) v.findViewById(R.id.btext2);
                    TextView btext3 = (TextView) v.findViewById(R.id.btext3);
                    TextView btext4 = (TextView) v.findViewById(R.id.btext4);
                    Button chbutton = (Button) v.findViewById(R.id.chbutton);

                    if (chbutton != null) {

                        // A focusable button in a list row would take the row's clicks; with focus
                        // off, a tap on the row still reaches the item click listener.
                        chbutton.setFocusable(false);
                        chbutton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Opens the per-subject view, passing the same student id with
                                // this row's subject name and bundle code.
                                Intent intent = new Intent(getApplicationContext(), bojik_student_list3.class);
                                intent.putExtra("sugang_student_id", sugang_student_id);
                                intent.putExtra("sugang_name", p.getsugang_sub_name());
                                intent.putExtra("sugang_bundle_code", p.getsugang_bundle_code());
                                startActivity(intent);
                            }
                        });
                    }

                    // Subjects with a total of "0" have no period rows to open, so the button is
                    // hidden.
                    if (p.gettotal_cnt().equals("0")) {
                        chbutton.setVisibility(View.GONE);
                    }

                    if (btext1 != null)
                        btext1.setText("학점 " + p.getsugang_hj() + "점");

                    if (btext2 != null)
                        btext2.setText("시수 " + p.getsugang_sisu() + "시수");

                    if (btext3 != null)
                        btext3.setText("총수업교시 " + p.gettotal_cnt());

                    if (btext4 != null)
                        btext4.setText("담당교수 " + p.getprofessor_name());

                }
            }
            return v;
        }
    }

    /**
     * Logs in again after a NoAuth reply and, on success, repeats the request named in bgubun.
     */
    public void ealogin() {
        elogincnt += 1;
        // The count is raised before the check, so calls one to four post a login and the fifth
        // call onward returns at once.
        if (elogincnt > 4)
            return;

        String urls = getResources().getString(R.string.chserver_new) + "e_a_login";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("userid", Xidstory_main.xidid);
            // When the stored password equals a fixed value, a fixed usernm is sent in its place;
            // otherwise the stored password is sent as usernm.
            if (Xidstory_main.xidpass.equals("YOUR_SPECIAL_PASSWORD"))
                object.put("usernm", "YOUR_SPECIAL_USERNM");
            else
                object.put("usernm", Xidstory_main.xidpass);

            object.put("role", "PRO");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encstr = "";
        try {
            encstr = shinc.sencrypt(object.toString());

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            // The new store replaces the shared static field before the post, so cookies set by
            // this login are the ones the repeated getch sends.
            Xidstory_main.earlycookiestore = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.earlycookiestore);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("ikey", encstr);

        // Uses the same 25-second timeout as getch.
        client.setTimeout(25 * 1000);
        client.post(urls, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String changeString = "";
                try {
                    if (responseBody != null)
                        changeString = shinc.sdecrypt(new String(responseBody));

                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }

                // An empty decrypt shows the toast. Parsing "" then throws, so the catch logs it
                // and nothing is repeated.
                if (changeString.equals("")) {

                    toastshow(getText(R.string.all_message1).toString());
                }

                try {
                    JSONObject object = new JSONObject(changeString);
                    JSONObject base_object = object.getJSONObject("base");
                    String msgs = base_object.getString("msg");

                    if (msgs.toString().equals("OK")) {
                        // Only "gethk_new" is handled, and getch sets it, so an OK login reruns
                        // getch, which shows its dialog again.
                        if (bgubun.equals("gethk_new")) {
                            getch();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            // A failed login shows no message, does not retry and leaves the dialog from getch as
            // it is.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

}
