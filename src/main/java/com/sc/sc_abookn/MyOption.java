/*
 * Runs an options screen for the roll-book app. It keeps a few on/off settings in the local SQLite
 * database "xid_menu", in a key/value table moptions, and mirrors them into static fields of
 * Xidstory_main. It can also list the timetable subjects stored in roll_book_subject, each merged
 * with its per-subject settings row from moption4. onCreate binds the views into static fields and
 * attaches the listeners. onResume then reloads the login row, restores or seeds the settings and
 * rebuilds the list, so it relies on onCreate having run first. Tapping a row's button starts a
 * detail activity and passes every Feed field to it as an extra. A separate inquiry dialog posts
 * free text to a feedback URL.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity behind the options layout; most views and list state are held in static fields, so each
 * new instance overwrites what the previous one stored.
 */
public class MyOption extends Activity {

    /**
     * Spinner dialog built lazily by onCreateDialog for id DEFAULT_PROGRESS_BAR.
     */
    ProgressDialog dlgProgress;
    kisa shinc;
    /**
     * Static so other code can reach these views; they are reassigned on every onCreate, so they
     * point at the views of the most recently created instance.
     */
    static CheckBox check1,check2,sortchk1,sortchk2;
    static Button backbutton,homebutton,memberbtn,searchbtn;
    static Button sendbtn;
    static int clickchk;
    /**
     * Room number taken from the "roomno" launch extra in onResume; if the extras exist but lack
     * that key, Bundle.getString returns null and rno becomes null.
     */
    static String rno = "0";
    /**
     * rid, rname and rmac are filled only by onActivityResult, from the id, name and mac extras of
     * a returned result.
     */
    String rid = null;
    String rname = null;
    String rmac = null;
    static EditText netext;
    static TextView memtext;
    static TextView mactext;
    static LinearLayout qline,sline,oline,autoline,sailine1,autolineg;
    Calendar calDateTime = Calendar.getInstance();
    /**
     * Dialog id passed to onCreateDialog; only this id gets the custom progress spinner.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * mylistview, m_adapter and m_orders are replaced together by every listshow call.
     */
    static ListView mylistview;
    static FeedAdapter m_adapter;
    static ArrayList<Feed> m_orders;
    /**
     * One shared Toast, so a new message replaces the text of the visible toast instead of queuing
     * behind it.
     */
    static Toast t;
    static String gnum,glnum;
    /**
     * Creates the toast on the first call and reuses it afterwards, changing only its text;
     * because t is static, the toast stays tied to the Context of whichever instance first created
     * it.
     */
    public void toastshow( String mes){
        if(t ==null)
            t = t.makeText(this, mes,Toast.LENGTH_SHORT);
        else
            t.setText(mes);
        t.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myoption);
        check1 = (CheckBox)findViewById(R.id.check1);
        check2 = (CheckBox)findViewById(R.id.check2);
        sortchk1 = (CheckBox)findViewById(R.id.sortchk1);
        sortchk2 = (CheckBox)findViewById(R.id.sortchk2);
        backbutton =(Button)findViewById(R.id.backbutton);
        homebutton =(Button)findViewById(R.id.homebutton);
        memberbtn = (Button)findViewById(R.id.memberbtn);
        sendbtn = (Button)findViewById(R.id.sendbtn);
        memtext= (TextView)findViewById(R.id.memtext);
        mactext= (TextView)findViewById(R.id.mactext);
        searchbtn = (Button)findViewById(R.id.searchbtn);
        mylistview = (ListView)findViewById(R.id.mlist);
        qline= (LinearLayout)findViewById(R.id.qline);
        sline= (LinearLayout)findViewById(R.id.sline);
        sailine1= (LinearLayout)findViewById(R.id.sailine1);
        oline= (LinearLayout)findViewById(R.id.oline);
        autoline= (LinearLayout)findViewById(R.id.autoline);
        autolineg= (LinearLayout)findViewById(R.id.autolineg);

        // These four start hidden; oline is shown again just below unless studentgubun is 1, while
        // qline, sline and sailine1 are never shown by this class.
        qline.setVisibility(LinearLayout.GONE);
        sline.setVisibility(LinearLayout.GONE);
        sailine1.setVisibility(LinearLayout.GONE);
        oline.setVisibility(LinearLayout.GONE);

        // studentgubun here is whatever value was set before this screen opened; onResume reloads
        // it from xid_log2 and then hides the sections for 0 as well as 1.
        if(Xidstory_main.studentgubun == 1){
            oline.setVisibility(LinearLayout.GONE);
            autoline.setVisibility(LinearLayout.GONE);
        }else{
            oline.setVisibility(LinearLayout.VISIBLE);
            autoline.setVisibility(LinearLayout.VISIBLE);
            listshow();
        }
        shinc = new kisa();

        // Back closes this screen and returns to the previous activity.
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Opens an inquiry dialog with a single text field; only its neutral "send" button
        // triggers the network post.
        searchbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MyOption.this);
                alert.setTitle("문의사항");
                alert.setMessage("문의사항을 입력해 주세요");

// Set an EditText view to get user input
                final EditText input = new EditText(MyOption.this);
                alert.setView(input);

                alert.setNeutralButton("전송", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The app's version name is attached to the message; if the package lookup
                        // fails, packageInfo stays null and the version goes out as an empty
                        // string.
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String version = "";
                        if (packageInfo != null) {
                            version = packageInfo.versionName;
                        }
                        // The body is the user's text, a newline, then six colon-separated values
                        // in parentheses: id, name, mac_id, mac_name, did and version. For
                        // example, text "hi" gives "hi\n(A:B:C:D:E:V)", where each letter stands
                        // for the matching field.
                        String value = input.getText().toString()+"\n("+Xidstory_main.xidid+":"+Xidstory_main.xidname+":"+Xidstory_main.mac_id+":"+Xidstory_main.mac_name+":"+Xidstory_main.did+":"+version+")";
                        // Form fields: hname is the fixed tag "XID", hid is the logged-in id and
                        // hlog is the composed text.
                        RequestParams params = new RequestParams();
                        params.put("hname", "XID");
                        params.put("hid", Xidstory_main.xidid);
                        params.put("hlog", value);
                        AsyncHttpClient client = new AsyncHttpClient();
                        // The request is given up after 5000 ms.
                        client.setTimeout(5000);
                        // Both handlers are empty, so the screen looks the same whether the post
                        // succeeds or fails.
                        client.post(MyOption.this.getString(R.string.feedbackurl), params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,Throwable e) {
                            }
                        });
                    }
                });

                // Cancel only closes the dialog; AlertDialog buttons dismiss it on their own.
                alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();
            }

        });
        // The home button has an empty handler, so tapping it does nothing.
        homebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // Saves the state of both auto checkboxes on every click. check1 is stored as "1" when
        // checked and "2" when not, under key autooff2. check2 is stored as "1" or "0" under key
        // autosugang. Both values are also copied into Xidstory_main.
        check1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                String ret;
                String ret1;
                if(check1.isChecked())
                    ret="1";
                else
                    ret="2";
                if(check2.isChecked())
                    ret1="1";
                else
                    ret1="0";
                Xidstory_main.autooff = ret;
                Xidstory_main.autosugang = ret1;
                // The table is created before it is queried, because rawQuery on a missing table
                // throws.
                db.execSQL("CREATE TABLE if not exists moptions("+"okey TEXT,ovalue TEXT)");
                // Upsert by hand: the row count decides between insert and update, so each key
                // keeps one row as long as only this pattern writes it.
                Cursor cursor1 = db.rawQuery("select * from moptions where  okey='autooff2'",null);
                cursor1.moveToFirst();
                if(cursor1.getCount()==0){
                    db.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\""+ret+"\");");
                }else
                    db.execSQL("update moptions set ovalue=\""+ret+"\" where okey='autooff2';");
                cursor1.close();
                cursor1 = db.rawQuery("select * from moptions where  okey='autosugang'",null);
                cursor1.moveToFirst();
                if(cursor1.getCount()==0){
                    db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\""+ret1+"\");");
                }else
                    db.execSQL("update moptions set ovalue=\""+ret1+"\" where okey='autosugang';");
                cursor1.close();
                db.execSQL("CREATE TABLE if not exists moption3("+"okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
                db.close();
            }
        });
        // Same body as the check1 listener, so clicking either box saves the current state of
        // both.
        check2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                String ret;
                String ret1;
                if(check1.isChecked())
                    ret="1";
                else
                    ret="2";
                if(check2.isChecked())
                    ret1="1";
                else
                    ret1="0";
                Xidstory_main.autooff = ret;
                Xidstory_main.autosugang = ret1;
                db.execSQL("CREATE TABLE if not exists moptions("+"okey TEXT,ovalue TEXT)");
                Cursor cursor1 = db.rawQuery("select * from moptions where  okey='autooff2'",null);
                cursor1.moveToFirst();
                if(cursor1.getCount()==0){
                    db.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\""+ret+"\");");
                }else
                    db.execSQL("update moptions set ovalue=\""+ret+"\" where okey='autooff2';");
                cursor1.close();
                cursor1 = db.rawQuery("select * from moptions where  okey='autosugang'",null);
                cursor1.moveToFirst();
                if(cursor1.getCount()==0){
                    db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\""+ret1+"\");");
                }else
                    db.execSQL("update moptions set ovalue=\""+ret1+"\" where okey='autosugang';");
                cursor1.close();
                db.execSQL("CREATE TABLE if not exists moption3("+"okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
                db.close();
            }
        });
        // Keeps the two sort boxes mutually exclusive: ticking or unticking sortchk1 sets sortchk2
        // to the opposite state.
        sortchk1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sortchk1.isChecked())
                    sortchk2.setChecked(false);
                else
                    sortchk2.setChecked(true);
                // No CREATE TABLE here, so this depends on onResume having already created
                // moptions.
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                String ret;

                Cursor cursor1 = db.rawQuery("select * from moptions where  okey='sortkey'",null);
                cursor1.moveToFirst();
                // With no sortkey row, ovalue "1" is inserted and the in-memory sortkey is set to
                // "0". Otherwise the value follows sortchk2. Example: ticking sortchk1 unticks
                // sortchk2, so ret is "0", and that value is written and mirrored.
                if(cursor1.getCount()==0){
                    db.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"1\");");
                    Xidstory_main.sortkey = "0";
                }else{
                    if(sortchk2.isChecked())
                        ret = "1";
                    else
                        ret = "0";
                    db.execSQL("update moptions set ovalue=\"" + ret + "\" where okey='sortkey';");
                    Xidstory_main.sortkey = ret;
                }

                cursor1.close();
                db.close();
            }
        });
        // Mirror of sortchk1's listener; in both listeners the stored value comes from sortchk2's
        // state, "1" when ticked.
        sortchk2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sortchk2.isChecked())
                    sortchk1.setChecked(false);
                else
                    sortchk1.setChecked(true);
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                String ret;
                Cursor cursor1 = db.rawQuery("select * from moptions where  okey='sortkey'",null);
                cursor1.moveToFirst();
                if(cursor1.getCount()==0){
                    db.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"1\");");
                    Xidstory_main.sortkey = "0";
                }else{
                    if(sortchk2.isChecked())
                        ret = "1";
                    else
                        ret = "0";
                    db.execSQL("update moptions set ovalue=\"" + ret + "\" where okey='sortkey';");
                    Xidstory_main.sortkey = ret;
                }

                cursor1.close();
                db.close();
            }
        });
        // The send button's handler is empty.
        sendbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
    }

    /**
     * Handles only RESULT_OK; any other result code, and the request code, is ignored. The result
     * needs extras holding a non-null "gubun" string. "member" means a person was picked, so id
     * and name go to memtext. Any other value means a device was picked, so name and mac go to
     * mactext. A null intent only shows a toast.
     */
    protected void onActivityResult(int requestCode, int resultCode,Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        switch(resultCode)
        {
            case RESULT_OK:
                if(intent!=null){
                    if(intent.getExtras().getString("gubun").equals("member")){
                        rid = intent.getExtras().getString("id");
                        rname = intent.getExtras().getString("name");
                        memtext.setText(getText(R.string.sub1_string4).toString()+" : "+rname+"  ("+rid+")");
                    }else{
                        String mname=intent.getExtras().getString("name");
                        rmac=intent.getExtras().getString("mac");
                        mactext.setText(getText(R.string.sub1_string3).toString()+" : "+mname);
                    }
                }else
                    toastshow(getText(R.string.all_message11).toString());
                break;
            default:
                break;
        }
    }

    /**
     * Runs after onCreate and on every return to this screen. It reloads the login row, reads the
     * room number, restores the settings checkboxes and reapplies section visibility. Because it
     * assigns the static views bound in onCreate, it cannot run before onCreate.
     */
    public void onResume() {
        super.onResume();
        PersistentCookieStore myCookieStore = Xidstory_main.myCookieStoremain;
        clickchk=0;

        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Assumes table xid_log2 exists; rawQuery throws if it does not. Only the first row is
        // read, and column 4 is selected but never read.
        Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
        cursor.moveToFirst();
        // With no rows, every Xidstory_main login field keeps its earlier value.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            Xidstory_main.xidid = cursor.getString(0);
            Xidstory_main.xidpass = cursor.getString(1);
            Xidstory_main.xidname = cursor.getString(2);
            Xidstory_main.did=cursor.getString(3);
            // studentgubun comes from the xid_sgubun column. A non-numeric or null value throws
            // NumberFormatException, which is caught and leaves studentgubun unchanged.
            try{
                Xidstory_main.studentgubun=Integer.parseInt(cursor.getString(5));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            rno = extras.getString("roomno");
        }

        // Both tables are created up front, so the checkbox listeners, which query moptions
        // without creating it, find it in place.
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE if not exists moptions("+"okey TEXT,ovalue TEXT)");
        db.execSQL("CREATE TABLE if not exists moption3("+"okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");

        // autooff2 is seeded as "2", meaning off. A stored value other than "2" ticks check1.
        // Otherwise the box is left as it is, never explicitly unticked.
        Cursor cursor1 = db.rawQuery("select * from moptions where  okey='autooff2'",null);
        cursor1.moveToFirst();
        if(cursor1.getCount()==0){
            db.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\"2\");");
        }else{
            Xidstory_main.autooff = cursor1.getString(1);
            if(!Xidstory_main.autooff.equals("2"))
                check1.setChecked(true);
        }
        cursor1.close();

        // autosugang is seeded as "0"; only a stored "1" ticks check2.
        cursor1 = db.rawQuery("select * from moptions where  okey='autosugang'",null);
        cursor1.moveToFirst();
        if(cursor1.getCount()==0){
            db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");");
        }else{
            Xidstory_main.autosugang = cursor1.getString(1);
            if(Xidstory_main.autosugang.equals("1"))
                check2.setChecked(true);
        }
        cursor1.close();

        // sortkey is seeded as "0" with sortchk1 ticked. A stored "1" ticks sortchk2 and any other
        // value ticks sortchk1. Only one box is set here, and the mutual exclusion comes from the
        // click listeners.
        cursor1 = db.rawQuery("select * from moptions where  okey='sortkey'",null);
        cursor1.moveToFirst();
        if(cursor1.getCount()==0){
            db.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"0\");");
            sortchk1.setChecked(true);
        }else{
            Xidstory_main.sortkey = cursor1.getString(1);
            if(Xidstory_main.sortkey.equals("1"))
                sortchk2.setChecked(true);
            else
                sortchk1.setChecked(true);
        }
        cursor1.close();

        db.close();
        // User types 0 and 1 hide the auto and list sections; any other value shows them and
        // rebuilds the subject list from the database.
        if(Xidstory_main.studentgubun==1||Xidstory_main.studentgubun==0){
            oline.setVisibility(View.GONE);
            autoline.setVisibility(View.GONE);
            autolineg.setVisibility(View.GONE);
        }else {
            oline.setVisibility(View.VISIBLE);
            autoline.setVisibility(View.VISIBLE);
            autolineg.setVisibility(View.VISIBLE);
            listshow();
            Log.e("resume","resume");
        }
    }
    /**
     * Returns true when there is no connection, after showing a toast, and false when mobile or
     * Wi-Fi is connected. Any exception, such as a null Wi-Fi NetworkInfo, also gives false.
     */
    public boolean get_internet() {
        ConnectivityManager manager;
        try {
            manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device lacks, so without mobile
            // info only Wi-Fi is checked.
            if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null||manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null){
                if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED )
                    return false;
                else{
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }else{
                if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                        manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED )
                    return false;
                else{
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }

        } catch (Exception e) {
        }
        return false;
    }
    /**
     * For DEFAULT_PROGRESS_BAR, returns an indeterminate, cancelable spinner showing all_message3.
     * Other ids go to the default implementation.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR :
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default :
                return super.onCreateDialog(id);
        }
    }
    /**
     * Rebuilds the subject list from scratch. roll_book_subject rows with sgubun 'rollbook' are
     * grouped by sdcode, so each sdcode gives one row. Each row takes the smallest scode as its
     * key, the earliest start and the latest end, and rows are sorted by weekday and then by name.
     * Each row then picks up its settings from moption4 and becomes a Feed in a new adapter.
     */
    public void listshow(){
        m_orders = new ArrayList<Feed>(1);
        if (m_orders != null)
            m_orders.clear();
        Feed fname = null;
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE if not exists moption3("+"okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
        // moption4 holds a key plus 15 value columns; only ovalue1 to ovalue12 are read below.
        db.execSQL("CREATE TABLE if not exists moption4("+"okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT" +
                ",ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT" +
                ",ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT" +
                ",ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
        String ml="select min(scode),sname,sweek ,min(sstarttime),max(sendtime),sclass,sclassroom,sdcode from roll_book_subject where sgubun='rollbook'" +
                " group by sdcode order by sweek,sname";
        Cursor cursor = db.rawQuery(ml,null);
        cursor.moveToFirst();
        String time,etime,st;
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so yoil is 0 for Sunday
        // through 6 for Saturday.
        int yoil = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
        Log.e("요일",Integer.toString(yoil));
        int selnum=0;
        for(int i=0;i<cursor.getCount();i++){
            // Every setting defaults to "0"; it is replaced only when the moption4 row exists and
            // the column is neither SQL NULL nor the literal text "null".
            String vol1="0",vol2="0",vol3="0",vol4="0",vol5="0",vol6="0",vol7="0",vol8="0",vol9="0",vol10="0",vol11="0",vol12="0";
            // The settings row is matched on okey equal to the group's min(scode), the same value
            // later stored as the Feed's classid.
            Cursor cursor1 = db.rawQuery("select okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6" +
                    ",ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12" +
                    " from moption4 where okey='"+cursor.getString(0)+"'",null);
            cursor1.moveToFirst();
            if(cursor1.getCount()!=0){
                if(cursor1.getString(1)!=null && !cursor1.getString(1).equals("null"))
                    vol1 = cursor1.getString(1);
                if(cursor1.getString(2)!=null && !cursor1.getString(2).equals("null"))
                    vol2 = cursor1.getString(2);
                if(cursor1.getString(3)!=null && !cursor1.getString(3).equals("null"))
                    vol3 = cursor1.getString(3);
                if(cursor1.getString(4)!=null && !cursor1.getString(4).equals("null"))
                    vol4 = cursor1.getString(4);
                if(cursor1.getString(5)!=null && !cursor1.getString(5).equals("null"))
                    vol5 = cursor1.getString(5);
                if(cursor1.getString(6)!=null && !cursor1.getString(6).equals("null"))
                    vol6 = cursor1.getString(6);
                if(cursor1.getString(7)!=null && !cursor1.getString(7).equals("null"))
                    vol7 = cursor1.getString(7);
                if(cursor1.getString(8)!=null && !cursor1.getString(8).equals("null"))
                    vol8 = cursor1.getString(8);
                if(cursor1.getString(9)!=null && !cursor1.getString(9).equals("null"))
                    vol9 = cursor1.getString(9);
                if(cursor1.getString(10)!=null && !cursor1.getString(10).equals("null"))
                    vol10 = cursor1.getString(10);
                if(cursor1.getString(11)!=null && !cursor1.getString(11).equals("null"))
                    vol11 = cursor1.getString(11);
                if(cursor1.getString(12)!=null && !cursor1.getString(12).equals("null"))
                    vol12 = cursor1.getString(12);
            }
            cursor1.close();

            String yt = cursor.getString(2);
            // Times are stored as HHMM text and need at least four characters; for example, "0930"
            // becomes "09:30". A shorter value throws StringIndexOutOfBoundsException.
            time = cursor.getString(3).substring(0,2)+":"+cursor.getString(3).substring(2,4);
            etime = cursor.getString(4).substring(0,2)+":"+cursor.getString(4).substring(2,4);
            // Integer.parseInt throws on a non-numeric sweek, which stops the whole list build.
            if(Integer.parseInt(yt)==yoil&&selnum==0)
                selnum=i;
            // sweek values "1" to "7" map to the labels sub3_string1 to sub3_string7; any other
            // value leaves the weekday label empty.
            st = "";
            if(yt.equals("1"))
                st = getText(R.string.sub3_string1).toString();
            if(yt.equals("2"))
                st = getText(R.string.sub3_string2).toString();
            if(yt.equals("3"))
                st = getText(R.string.sub3_string3).toString();
            if(yt.equals("4"))
                st = getText(R.string.sub3_string4).toString();
            if(yt.equals("5"))
                st = getText(R.string.sub3_string5).toString();
            if(yt.equals("6"))
                st = getText(R.string.sub3_string6).toString();
            if(yt.equals("7"))
                st = getText(R.string.sub3_string7).toString();

            Log.e("feed0",cursor.getString(0));
            Log.e("vol1",vol1);
            // Argument order matters: classid is min(scode), classname is sname, then the weekday
            // label and a time range such as "(09:00 ~ 10:30)", then sclass, sclassroom, sdcode
            // and the twelve settings.
            fname = new Feed(cursor.getString(0),cursor.getString(1),st,"("+time+" ~ "+etime+")",
                    cursor.getString(5),cursor.getString(6),cursor.getString(7),vol1,vol2,vol3,vol4,vol5,vol6,
                    vol7,vol8,vol9,vol10,vol11,vol12);
            m_orders.add(fname);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        // getView inflates moptionitem3 itself, so the layout id passed here does not decide how
        // rows look.
        m_adapter = new FeedAdapter(getApplicationContext(),R.layout.moptionitem2, m_orders);

        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
    }
    /**
     * One timetable group as displayed. All fields are strings, and vol1 to vol12 carry ovalue1 to
     * ovalue12 from moption4, or "0" where unset.
     */
    class Feed
    {
        private String classid;
        private String classname;
        private String wday;
        private String stime;
        private String sclass;
        private String classroom;
        private String sdcode;
        private String vol1;
        private String vol2;
        private String vol3;
        private String vol4;
        private String vol5;
        private String vol6;
        private String vol7;
        private String vol8;
        private String vol9;
        private String vol10;
        private String vol11;
        private String vol12;
        /**
         * The clnum parameter is stored in classroom.
         */
        public Feed(String classid,String classname,String wday,String stime,String sclass,String clnum,
                    String sdcode,String vol1,String vol2,String vol3,String vol4,String vol5,String vol6,
                    String vol7,String vol8,String vol9,String vol10,String vol11,String vol12) {
            this.classid=classid;
            this.classname = classname;
            this.wday = wday;
            this.stime = stime;
            this.sclass=sclass;
            this.classroom=clnum;
            this.sdcode=sdcode;
            this.vol1=vol1;
            this.vol2=vol2;
            this.vol3=vol3;
            this.vol4=vol4;
            this.vol5=vol5;
            this.vol6=vol6;
            this.vol7=vol7;
            this.vol8=vol8;
            this.vol9=vol9;
            this.vol10=vol10;
            this.vol11=vol11;
            this.vol12=vol12;
        }
        public String getclassid() { return classid;}
        public String getclassname() { return classname; }
        public String getwday() { return wday; }
        public String getstime() { return stime; }
        public String getsclass() { return sclass; }
        public String getclassroom() { return classroom; }
        public String getsdcode() { return sdcode; }
        public String getvol1() { return vol1; }
        public String getvol2() { return vol2; }
        public String getvol3() { return vol3; }
        public String getvol4() { return vol4; }
        public String getvol5() { return vol5; }
        public String getvol6() { return vol6; }
        public String getvol7() { return vol7; }
        public String getvol8() { return vol8; }
        public String getvol9() { return vol9; }
        public String getvol10() { return vol10; }
        public String getvol11() { return vol11; }
        public String getvol12() { return vol12; }
        public void setclassid( String classid) {
            this.classid = classid;
        }
        public void setclassname( String classname) {
            this.classname = classname;
        }
        public void setwday( String wday) { this.wday = wday; }
        public void setstime( String stime) {
            this.stime = stime;
        }
        public void setsclass( String sclass) {
            this.sclass = sclass;
        }
        public void setclassroom( String clroom) {
            this.classroom = clroom;
        }
        public void setsdcode( String sdcode) {
            this.sdcode = sdcode;
        }
        public void setvol1( String vol1) {
            this.vol1 = vol1;
        }
        public void setvol2( String vol2) {
            this.vol2 = vol2;
        }
        public void setvol3( String vol3) {
            this.vol3 = vol3;
        }
        public void setvol4( String vol4) {
            this.vol4 = vol4;
        }
        public void setvol5( String vol5) {
            this.vol5 = vol5;
        }
        public void setvol6( String vol6) {
            this.vol6 = vol6;
        }
        public void setvol7( String vol7) {
            this.vol7 = vol7;
        }
        public void setvol8( String vol8) {
            this.vol8 = vol8;
        }
        public void setvol9( String vol9) {
            this.vol9 = vol9;
        }
        public void setvol10( String vol10) {
            this.vol10 = vol10;
        }
        public void setvol11( String vol11) {
            this.vol11 = vol11;
        }
        public void setvol12( String vol12) {
            this.vol12 = vol12;
        }
    }

    /**
     * Keeps its own reference to the same list handed to ArrayAdapter, so getView indexes the
     * exact list that listshow filled.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId,
                           ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        /**
         * Reuses the recycled row when one is given and inflates moptionitem3 only when
         * convertView is null. It then rebinds the status label, the detail button, the name line
         * and the weekday for the Feed at position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                v = vi.inflate(R.layout.moptionitem3, null);
            }
            final Feed feed = items.get(position);
            if (feed != null) {
                TextView tname=null;
                TextView twday=null;
                Button tbutton=null;
                TextView setext=null;
                tname = (TextView) v.findViewById(R.id.nametext);
                twday = (TextView) v.findViewById(R.id.jutext);
                tbutton = (Button) v.findViewById(R.id.sebutton);
                setext = (TextView) v.findViewById(R.id.setext);
                // The label follows vol1: "0" or "1" shows chword_str13, "11" shows 14, "103"
                // shows 15, "12" shows 16, "13" shows 17, "14" shows 18 and "15" shows fixed text.
                // Any other value leaves the text untouched, so a recycled row keeps its earlier
                // label.
                if(setext!=null){
                    if(feed.getvol1().equals("0")||feed.getvol1().equals("1"))
                        setext.setText(getText(R.string.chword_str13).toString());
                    else if(feed.getvol1().equals("11"))
                        setext.setText(getText(R.string.chword_str14).toString());
                    else if(feed.getvol1().equals("103"))
                        setext.setText(getText(R.string.chword_str15).toString());
                    else if(feed.getvol1().equals("12"))
                        setext.setText(getText(R.string.chword_str16).toString());
                    else if(feed.getvol1().equals("13"))
                        setext.setText(getText(R.string.chword_str17).toString());
                    else if(feed.getvol1().equals("14"))
                        setext.setText(getText(R.string.chword_str18).toString());
                    else if(feed.getvol1().equals("15"))
                        setext.setText("문자 +");
                }
                if(tbutton!=null){
                    // A new listener is set on each bind and replaces the old one, so a recycled
                    // row's button opens the Feed now bound to it.
                    tbutton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // API 21 and above opens MyOptionSangse2 and older versions open
                            // MyOptionSangse. Both receive the same extras, with "class" being
                            // sclass followed by the main_string1 text.
                            if (Build.VERSION.SDK_INT >= 21) {
                                Log.e("class", feed.getClass() + getText(R.string.main_string1).toString());
                                Intent i = new Intent(getApplicationContext(),MyOptionSangse2.class);
                                i.putExtra("classid", feed.getclassid());
                                i.putExtra("classname", feed.getclassname());
                                i.putExtra("class", feed.getsclass()+ getText(R.string.main_string1).toString());
                                i.putExtra("classroom", feed.getclassroom());
                                i.putExtra("time", feed.getstime());
                                i.putExtra("wday", feed.getwday());
                                i.putExtra("sdcode", feed.getsdcode());
                                i.putExtra("vol1", feed.getvol1());
                                i.putExtra("vol2", feed.getvol2());
                                i.putExtra("vol3", feed.getvol3());
                                i.putExtra("vol4", feed.getvol4());
                                i.putExtra("vol5", feed.getvol5());
                                i.putExtra("vol6", feed.getvol6());
                                i.putExtra("vol7", feed.getvol7());
                                i.putExtra("vol8", feed.getvol8());
                                i.putExtra("vol9", feed.getvol9());
                                i.putExtra("vol10", feed.getvol10());
                                i.putExtra("vol11", feed.getvol11());
                                i.putExtra("vol12", feed.getvol12());
                                startActivity(i);
                            }else{
                                Log.e("class", feed.getClass() + getText(R.string.main_string1).toString());
                                Intent i = new Intent(getApplicationContext(),MyOptionSangse.class);
                                i.putExtra("classid", feed.getclassid());
                                i.putExtra("classname", feed.getclassname());
                                i.putExtra("class", feed.getsclass()+ getText(R.string.main_string1).toString());
                                i.putExtra("classroom", feed.getclassroom());
                                i.putExtra("time", feed.getstime());
                                i.putExtra("wday", feed.getwday());
                                i.putExtra("sdcode", feed.getsdcode());
                                i.putExtra("vol1", feed.getvol1());
                                i.putExtra("vol2", feed.getvol2());
                                i.putExtra("vol3", feed.getvol3());
                                i.putExtra("vol4", feed.getvol4());
                                i.putExtra("vol5", feed.getvol5());
                                i.putExtra("vol6", feed.getvol6());
                                i.putExtra("vol7", feed.getvol7());
                                i.putExtra("vol8", feed.getvol8());
                                i.putExtra("vol9", feed.getvol9());
                                i.putExtra("vol10", feed.getvol10());
                                i.putExtra("vol11", feed.getvol11());
                                i.putExtra("vol12", feed.getvol12());
                                startActivity(i);
                            }
                        }
                    });
                }


                // Shows the class name, then appends " (sclass + main_string1)", a newline and the
                // time range. The grey span starts at index 1, so only the leading space keeps the
                // default colour. For example, sclass "3" yields " (3…)\n(09:00 ~ 10:30)" in grey.
                if (tname != null) {
                    tname.setText(feed.getclassname());
                    String st = " ("+feed.getsclass()+getText(R.string.main_string1).toString()+")\n"+feed.getstime();
                    SpannableStringBuilder biggerText = new SpannableStringBuilder(st);
                    biggerText.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tname.append(biggerText);
                }
                // The weekday label built in listshow.
                if (twday != null) {
                    twday.setText(feed.getwday());
                }
            }
            return v;
        }
    }

}
