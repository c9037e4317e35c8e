/*
 * Runs a chatbot screen. Typed text or a tapped option button goes as JSON to a chat-flow engine.
 * Every message sent or received is added as a row to a local SQLite table and shown in a list.
 * The engine's session, instance, node and param ids live in static fields and go back with the
 * next request, so the server continues the same conversation. On resume, an encrypted service is
 * polled for expert answers before getchat reloads the marked rows and, while no welcome has
 * arrived, asks for the welcome message. A bot reply can be forwarded, with the message before it,
 * to an expert picked from a server list.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static, so it is shared by every instance and lasts as long as the process.
 * onCreate resets the lists, welcomechk and a few counters, but it leaves gubun, chatfsize and the
 * engine ids untouched.
 */
public class ChatingActivityDanBee extends Activity {
    /**
     * The list and its adapter are rebuilt by showchat and getchat. The positions used by the
     * long-press handler and the row buttons index straight into m_orders1.
     */
    static ListView mylistview1;
    static subitemAdapter m_adapter1;
    /**
     * m_orders1 backs the adapter: subitemAdapter keeps this same list, so an add or remove here
     * shows up after notifyDataSetChanged.
     */
    static ArrayList<Sitem> m_orders1;
    /**
     * Holds the option buttons of the latest engine reply. Each reply replaces it with a new list,
     * so the Sitem built earlier keeps its own buttons.
     */
    static ArrayList<Btnitem> b_orders;
    /**
     * The receiver is registered for the stucall action at the end of onCreate and unregistered in
     * onDestroy, and these two calls must stay paired.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String receive_num = arg1.getExtras().getString("gubun");
            if(receive_num.equals(kdusernm)){
            }
        }
    };
    /**
     * Encrypts the request body sent as the ikey field to the chatboturl service and decrypts that
     * service's replies. It is created at the end of onCreate, before onResume can call
     * getrequestall.
     */
    kisa shinc;
    /**
     * Counts parsed welcome replies. While it is 0, onResume calls getrequestall, which leads to
     * getchat and then getwelcome. After one welcome arrives, later resumes skip that whole chain
     * until onCreate sets it back to 0.
     */
    static int welcomechk;
    /**
     * Receives the delayed message 0 that onResume posts, and then swaps the splash layout for the
     * chat layout.
     */
    Handler splashhandler;
    private AnimationDrawable aniFrame1;
    public LinearLayout mainline;
    public LinearLayout splash;
    static String kduserid="";
    static String kdusernm="";
    /**
     * The splash decision is taken only while this static is empty. Once a value is set, later
     * resumes and later instances in the same process never show the splash again.
     */
    static String gubun="";
    static String datetext;
    static String lastchat;
    static String mroomsu;
    static String mroomno;
    static String ref;
    static Button backbutton;
    static Button writeim;
    static Button homebutton;
    static Toast t;
    static TextView mtext;
    public ChatingActivityDanBee(){

    }
    static EditText redit;
    static String idstr="";
    static String wcfnum;
    /**
     * Parsed on every row bind. Message texts and option buttons use this size, and the caption
     * and error texts use one point less (13 gives 12).
     */
    static String chatfsize="13";
    /**
     * qno and cno get the roomno of the question row and the answer row in pushmessage, and its
     * database update marks exactly those two rows.
     */
    static String qno="0";
    static String cno="0";
    static String jno="0";
    /**
     * Filled by getmng in the same loop that builds the dialog labels, so the index the dialog
     * returns picks the matching expert in pushmessage.
     */
    static ArrayList<Jitem> j_orders;
    /**
     * Engine conversation state. These start empty, are overwritten by every parsed reply from
     * engine.do or welcome.do, and go back with the next sendmessage.
     */
    static String session_id="";
    static String ins_id="";
    static String intent_id="";
    static String node_id="";
    static String param_id="";
    static String chatflow_id="";
    /**
     * Reuses one Toast instance, so a new message replaces the visible text instead of queuing
     * behind it.
     */
    public void toastshow(String m)
    {
        if(t==null) { t = Toast.makeText(ChatingActivityDanBee.this, m, Toast.LENGTH_SHORT); }
        else {t.setText(m);}
        t.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_bottom);
        // handleMessage stops aniFrame1, which is assigned only in onResume's splash branch. This
        // handler must therefore exist before onResume posts its delayed message.
        splashhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                splashhandler.removeMessages(0);
                aniFrame1.stop();
                mainline.setVisibility(View.VISIBLE);
                splash.setVisibility(View.GONE);
            }
        };
        setContentView(R.layout.chating);
        mylistview1 = (ListView) findViewById(R.id.mlist);
        mainline = (LinearLayout) findViewById(R.id.mainline);
        splash = (LinearLayout)findViewById(R.id.splash);
        backbutton = (Button) findViewById(R.id.backbutton);
        homebutton = (Button) findViewById(R.id.homebutton);
        writeim = (Button) findViewById(R.id.rokbutton);
        mtext = (TextView) findViewById(R.id.maintext);
        mroomno="0";
        ref="0";
        welcomechk=0;
        redit=(EditText)findViewById(R.id.replyedit);
        // The listener field is set when the instance is constructed, so it is non-null when it is
        // attached here.
        mylistview1.setOnItemLongClickListener(LitemClickListener);
        m_orders1 = new ArrayList<ChatingActivityDanBee.Sitem>();
        j_orders = new ArrayList<ChatingActivityDanBee.Jitem>();
        lastchat="0";
        SQLiteDatabase dbm = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // In the chatbot table, sun is the autoincrement key and roomno stores the row count at
        // insert time (see showchat). A readcnt of '1' marks rows that getchat reloads when the
        // screen opens again.
        dbm.execSQL("CREATE TABLE if not exists chatbot(sun INTEGER PRIMARY KEY AUTOINCREMENT,roomno TEXT,suserid TEXT,susername TEXT,msg TEXT,dtime TEXT,readcnt TEXT)");
        dbm.close();
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends the literal word help through the normal engine path, so it also appears
                // as a bubble from the user.
                sendmessage("help",null);

            }
        });
        writeim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checks run in order: empty text, more than 1000 characters, no network, then
                // the timetable keyword, and only then the normal send.
                if(redit.getText().length()<1)
                {
                    toastshow("내용을 입력해주세요");
                }
                else if(redit.getText().length()>1000)
                {
                    toastshow("내용은 1000자이상 입력할수 없습니다.");
                }
                else
                {
                    // get_internet returns true when no network is connected, so this branch is
                    // the offline case.
                    if(get_internet())
                    {
                        toastshow(getText(R.string.chmsg_str4).toString());
                    }
                    else
                    {
                        // This exact text opens the timetable screen instead of going to the
                        // engine. The input is cleared here because no engine reply will clear it.
                        if(redit.getText().toString().equals("시간표")){
                            Intent intent = new Intent(getApplicationContext(),timetable3.class);
                            startActivity(intent);
                            redit.setText("");
                        }else{
                            sendmessage(redit.getText().toString(),null);
                        }
                    }
                }
            }
        });
        shinc = new kisa();
        IntentFilter filter = new IntentFilter("com.xidsys.xidstory_abook.chating.stucall");
        registerReceiver(XidCallReceiver, filter);
    }
    /**
     * Shows the user's bubble at once, then disables the send button until the engine answers.
     * Typed text passes a null intenid, and org.json's put drops a key whose value is null, so
     * intent_id is left out. A tapped option passes its value, so the engine can follow the chosen
     * branch.
     */
    public void sendmessage(String pstr,String intenid){
        long now = System.currentTimeMillis();

        Date mDate = new Date(now);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        String strNow = simpleDate.format(mDate);

        // The user's own message is stored with readcnt "0", so getchat does not reload it when
        // the screen opens again.
        showchat("111", Xidstory_main.xidid,"", pstr, strNow, "0", null);
        writeim.setEnabled(false);

        // The engine endpoint is the chatflowurl resource with engine.do appended.
        String url = getString(R.string.chatflowurl) + "engine.do";
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("chatbot_id",getResources().getString(R.string.chatbot_id));
            jsonobj.put("input_sentence",pstr);
            jsonobj.put("session_id",session_id);
            jsonobj.put("intent_id",intenid);
            jsonobj.put("ins_id",ins_id);
            jsonobj.put("node_id",node_id);
            jsonobj.put("param_id",param_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("보낸값",jsonobj.toString());

        // Each call creates its own client. The JSON body is sent as raw UTF-8 bytes with an
        // application/json content type.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json;charset=UTF-8");

        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonobj.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The button is enabled again and the input cleared before parsing, so a reply that fails
        // to parse still leaves the screen usable. A JSONException ends the handler without adding
        // a bot bubble.
        client.post(getApplicationContext(), url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                writeim.setEnabled(true);
                redit.setText("");
                try {
                    // Expected shape: responseSet.result holds a result array, whose first element
                    // has the message and optionList, together with the conversation ids and
                    // another_result.
                    JSONObject jsonObj = new JSONObject(new String(responseBody));
                    JSONObject responseSet = jsonObj.getJSONObject("responseSet");
                    JSONObject result = responseSet.getJSONObject("result");
                    JSONArray rrr = result.getJSONArray("result");
                    String sParseOptions = rrr.getJSONObject(0).getString("message");
                    // Storing the ids here makes the next sendmessage continue from the node this
                    // reply reached.
                    session_id = result.getString("session_id");
                    ins_id = result.getString("ins_id");
                    intent_id = result.getString("intent_id");
                    node_id = result.getString("node_id");
                    param_id = result.getString("param_id");
                    chatflow_id = result.getString("chatflow_id");
                    long now = System.currentTimeMillis();
                    Date mDate = new Date(now);
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                    String strNow = simpleDate.format(mDate);
                    // For either clarification prompt, the buttons come from another_result
                    // instead of optionList. Each button's type is then a match rate, which is
                    // neither "link" nor "call", so a tap sends the alias as text with the
                    // intent_id as intenid.
                    if(sParseOptions.equals("어떤 의미이신가요?")||sParseOptions.equals("이런 의미이신가요?")){
                        // ambiguous input: offer the alternative intents as buttons
                        b_orders = new ArrayList<Btnitem>();
                        JSONArray options = result.getJSONArray("another_result");

                        if (options.length() == 0) {

                        } else {
                            for (int i = 0; i < options.length(); i++) {
                                Btnitem book_data = new ChatingActivityDanBee.Btnitem(options.getJSONObject(i).getString("object_match_rate"),//id
                                        options.getJSONObject(i).getString("object_match_rate"),//type
                                        options.getJSONObject(i).getString("intent_alias"),//label
                                        options.getJSONObject(i).getString("intent_id")//value
                                );
                                b_orders.add(book_data);
                            }
                        }


                    }else{
                        // For an ordinary reply, the buttons come from the optionList of the first
                        // result element. An empty list gives an empty, non-null b_orders.
                        b_orders = new ArrayList<Btnitem>();
                        JSONArray options = rrr.getJSONObject(0).getJSONArray("optionList");
                        if (options.length() == 0) {

                        } else {
                            for (int i = 0; i < options.length(); i++) {
                                Btnitem book_data = new ChatingActivityDanBee.Btnitem(options.getJSONObject(i).getString("id"),
                                        options.getJSONObject(i).getString("type"),
                                        options.getJSONObject(i).getString("label"),
                                        options.getJSONObject(i).getString("value")
                                );
                                b_orders.add(book_data);
                            }


                        }
                    }
                    // The bot bubble is stored under a fixed sender id rather than the user's, so
                    // it is drawn on the left with the expert caption visible.
                    showchat("111", "신희안", "챗봇", sParseOptions, strNow, "0", b_orders);

                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                writeim.setEnabled(true);
            }
        });



    }
    /**
     * One option button. getView uses the type to choose the action: "link" opens value as a URI,
     * "call" dials value, and any other type sends label as text with value as the intent id.
     */
    class Btnitem {
        private String id;private String type;private String label;private String value;
        public Btnitem(String _id,String _type,String _label,String _value)  { id=_id;type=_type;label=_label;value=_value;}
        public String getid() { return id;}public String gettype() { return type;}public String getlabel() { return label;}public String getvalue() { return value;}
    }
    /**
     * One displayed row. roomno is the row-count id from showchat. Rows reloaded by getchat have a
     * null blist and show no buttons. scnt is the index of the last tapped button, -1 for none,
     * and that button is drawn disabled. totcount is set to the button count on each bind.
     */
    class Sitem {
        private String roomno;private String suserid;private String susername;private String msg;private String dtime;private String readcnt;private ArrayList<Btnitem> blist;private int totcount;private int scnt;
        public Sitem(String _roomno, String _suserid,String _susername, String _msg, String _dtime, String _readcnt,ArrayList<Btnitem> _blist)  { roomno=_roomno;susername=_susername;suserid=_suserid;msg=_msg;dtime=_dtime;readcnt=_readcnt;blist=_blist;totcount=0;scnt=-1;}
        public String getroomno() { return roomno;}public String getsuserid() { return suserid;}public String getsusername() { return susername;}public String getmsg() { return msg;}public String getdtime() { return dtime;}public String getreadcnt() { return readcnt;}public ArrayList<Btnitem> getblist() { return blist;}public int gettotcount() { return totcount;}public int getscnt() { return scnt;}
        public void settotcount(int _totcount) { totcount=_totcount;}
        public void setscnt(int _scnt) { scnt=_scnt;}
    }
    /**
     * Posts to welcome.do with no session ids, only parameters.rvalue. That is a digit from 0 to
     * 9, since (int)(Math.random() * 10.0) drops the fraction; for example 0.73 gives 7.3, then 7.
     * The reply's ids then start a new conversation state.
     */
    public void getwelcome(){
        long now = System.currentTimeMillis();
        Date mDate = new Date(now);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        String strNow = simpleDate.format(mDate);
        RequestParams params = new RequestParams();
        params.put("chatbot_id", getResources().getString(R.string.chatbot_id));
        String url = getString(R.string.chatflowurl) + "welcome.do";
        JSONObject jsonobj = new JSONObject();

        try {
            jsonobj.put("chatbot_id",getResources().getString(R.string.chatbot_id));
            int n = (int) (Math.random() * 10.0);


            JSONObject jsonobj1 = new JSONObject();
            jsonobj1.put("rvalue",Integer.toString(n));
            jsonobj.put("parameters", jsonobj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("보낸밧",jsonobj.toString());

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json;charset=UTF-8");

        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonobj.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        client.post(getApplicationContext(), url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                writeim.setEnabled(true);
                redit.setText("");
                Log.e("getwelcome",new String(responseBody));
                try {
                    JSONObject jsonObj = new JSONObject(new String(responseBody));
                    JSONObject responseSet = jsonObj.getJSONObject("responseSet");
                    JSONObject result = responseSet.getJSONObject("result");
                    JSONArray rrr = result.getJSONArray("result");
                    String sParseOptions = rrr.getJSONObject(0).getString("message");
                    session_id = result.getString("session_id");
                    ins_id = result.getString("ins_id");
                    intent_id = result.getString("intent_id");
                    node_id = result.getString("node_id");
                    param_id = result.getString("param_id");
                    chatflow_id = result.getString("chatflow_id");
                    long now = System.currentTimeMillis();
                    Date mDate = new Date(now);
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                    String strNow = simpleDate.format(mDate);
                    // The welcome path replaces either clarification prompt with a fixed request
                    // for more detail and always takes its buttons from optionList.
                    if(sParseOptions.equals("어떤 의미이신가요?")){
                        sParseOptions="좀 더 자세하게 말씀해 주세요";
                    }else if(sParseOptions.equals("이런 의미이신가요?")){
                        sParseOptions="좀 더 자세하게 말씀해 주세요";
                    }
                    b_orders = new ArrayList<Btnitem>();
                    JSONArray options = rrr.getJSONObject(0).getJSONArray("optionList");
                        if (options.length() == 0) {

                        } else {
                            for (int i = 0; i < options.length(); i++) {
                                Btnitem book_data = new ChatingActivityDanBee.Btnitem(options.getJSONObject(i).getString("id"),
                                        options.getJSONObject(i).getString("type"),
                                        options.getJSONObject(i).getString("label"),
                                        options.getJSONObject(i).getString("value")
                                );
                                b_orders.add(book_data);
                            }


                        }

                    // Stored as "admin", which hides the caption line and makes the long-press
                    // ignore this row.
                    showchat("111", "admin", "챗봇", sParseOptions, strNow, "0", b_orders);
                    // Increased only after a reply parses. A failure leaves welcomechk at 0, so
                    // the next onResume tries the chain again.
                    welcomechk++;
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                Log.e("getwelcome","error");
            }
        });
    }
    /**
     * Returns one line per distinct sdcode among the rollbook rows of roll_book_subject_stu, in
     * the form name(HH:MM~HH:MM). Times are stored as HHMM text, so "0930" becomes "09:30" through
     * the two substrings.
     */
    public String gettodayall() {
        String interpolated="";
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        Cursor cur = db.rawQuery("select sdcode,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
        cur.moveToFirst();

        // The outer cursor is moved by hand once per loop step, and each step runs a second query
        // for that sdcode.
        for (int spz = 0; spz < cur.getCount(); spz++) {
            Cursor cur2 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,policy,detail from roll_book_subject_stu where sgubun='rollbook'" +
                    " and sdcode='" + cur.getString(0)
                    + "' order by sweek,sstarttime", null);
            cur2.moveToFirst();
            if (cur2.getCount() == 1) {
                String stime1 = cur2.getString(3).substring(0, 2) + ":"
                        + cur2.getString(3).substring(2, 4);
                String stime2 = cur2.getString(4).substring(0, 2) + ":"
                        + cur2.getString(4).substring(2, 4);
                interpolated = interpolated+ cur2.getString(1) + "(" + stime1 + "~" + stime2
                        + ")"+"\n";
            } else {
                // several periods: start of the first, end of the last
                String tmpsname = cur2.getString(1);
                String stime1 = cur2.getString(3).substring(0, 2) + ":"
                        + cur2.getString(3).substring(2, 4);
                String stime2 = "";
                // Walks every period so that stime2 ends as the end time of the last one. For
                // example, periods 0900–0950 and 1000–1050 give name(09:00~10:50).
                for (int qq = 0; qq < cur2.getCount(); qq++) {
                    stime2 = cur2.getString(4).substring(0, 2) + ":"
                            + cur2.getString(4).substring(2, 4);
                    cur2.moveToNext();
                }
                interpolated = interpolated+ tmpsname + "(" + stime1 + "~" + stime2
                        + ")"+"\n";
            }
            cur2.close();
            cur.moveToNext();
        }
        cur.close();
        db.close();
        return interpolated;
    }
    /**
     * Rebuilds m_orders1 from the rows whose readcnt is '1', in sun order. Those rows are the
     * question and answer pairs sent to experts plus their marker rows. The adapter is rebuilt
     * only when such rows exist. The welcome is requested afterwards, so it appears below the
     * restored rows.
     */
    public void getchat() {
        m_orders1 = new ArrayList<ChatingActivityDanBee.Sitem>();
        SQLiteDatabase dbm = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        dbm.execSQL("CREATE TABLE if not exists chatbot(sun INTEGER PRIMARY KEY AUTOINCREMENT,roomno TEXT,suserid TEXT,susername TEXT,msg TEXT,dtime TEXT,readcnt TEXT)");
        Cursor cursm = dbm.rawQuery("select * from chatbot where readcnt='1' order by sun", null);
        cursm.moveToFirst();
        if(cursm.getCount()==0)
        {
            long now = System.currentTimeMillis();
            Date mDate = new Date(now);
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            String strNow = simpleDate.format(mDate);
        }
        else {


            // Column 0 is sun, so columns 1 to 6 map to roomno, suserid, susername, msg, dtime and
            // readcnt.
            for (int i = 0; i < cursm.getCount(); i++) {
                Sitem book_data = new ChatingActivityDanBee.Sitem(cursm.getString(1),
                        cursm.getString(2),
                        cursm.getString(3),
                        cursm.getString(4),
                        cursm.getString(5),
                        cursm.getString(6),
                        null
                );
                m_orders1.add(book_data);
                cursm.moveToNext();
            }
            m_adapter1 = new subitemAdapter(getApplicationContext(),
                    R.layout.chatitem, m_orders1);
            mylistview1.setAdapter(m_adapter1);
            m_adapter1.notifyDataSetChanged();
            // Scrolls to the last row so the newest message is visible.
            if (m_adapter1.getCount() != 0) {
                mylistview1.setSelection(m_adapter1.getCount() - 1);
            }

        }
        cursm.close();
        dbm.close();
        if(welcomechk==0){
            getwelcome();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(XidCallReceiver);
    }

    @Override
    public void finish() {
        // Every close, including the home button, plays the slide-out animation that reverses the
        // one set in onCreate.
        super.finish();

        overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_slide_out_top);
    }
    /**
     * Posts the encrypted {"c_asker": user id} as the ikey field, then decrypts the reply. Each
     * result row with C_YN "1" has its C_MNG_ANSWER written into the stored marker row. getchat is
     * then called on both success and failure, so the history loads even when the service cannot
     * be reached.
     */
    public void getrequestall() {
        String url = getResources().getString(R.string.chatboturl) + "c_request_list_all";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("c_asker", Xidstory_main.xidid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postdata = "";
        try {
            postdata = shinc.sencrypt(obj.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("ikey", postdata);
        Log.e(" 주소", url);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = "";
                if (responseBody != null) {
                    try {
                        response = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                Log.e(" 전문가", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONObject baseobj = jobj.getJSONObject("base");
                    String msga = baseobj.getString("msg").toString();
                    if (msga.toString().equals("OK")) {
                        JSONArray result_base = jobj.getJSONArray("result");
                        for (int i = 0; i < result_base.length(); i++) {
                            String cyn = result_base.getJSONObject(i).getString("C_YN");
                            String cnum = result_base.getJSONObject(i).getString("C_L_NUM");
                            String cans = result_base.getJSONObject(i).getString("C_MNG_ANSWER");
                            if(cyn.equals("1")){
                                // store the expert's answer in the matching request row
                                SQLiteDatabase dbm2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                dbm2.execSQL("CREATE TABLE if not exists chatbot(sun INTEGER PRIMARY KEY AUTOINCREMENT,roomno TEXT,suserid TEXT,susername TEXT,msg TEXT,dtime TEXT,readcnt TEXT)");
                                // Marker rows keep the request number from pushmessage in
                                // susername, so this update replaces only the text of the marker
                                // for that request.
                                dbm2.execSQL("update chatbot set msg=? where suserid=\"getanswer\" and susername=?", new Object[]{cans, cnum});

                                dbm2.close();
                            }

                        }
                    }
                    getchat();

                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                getchat();
            }

        });
    }
    /**
     * Fetches the expert list with no parameters and decrypts it. The C_GB values become the items
     * of a single-choice dialog. Picking item which closes the dialog and calls pushmessage with
     * the bot-reply position passed in and that index into j_orders.
     */
    public void getmng(final int position) {
        String url = getResources().getString(R.string.chatboturl) + "c_mng_list";
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url,
                null, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = "";
                        if (responseBody != null) {
                            try {
                                response = shinc.sdecrypt(new String(responseBody));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("전문가", response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject baseobj = jobj.getJSONObject("base");
                            String msga = baseobj.getString("msg").toString();
                            if (msga.toString().equals("OK")) {

                                ArrayList<CharSequence> souarr = new ArrayList<CharSequence>();
                                if (j_orders != null) {
                                    j_orders.clear();
                                }
                                JSONArray result_base = jobj.getJSONArray("result");
                                for (int i = 0; i < result_base.length(); i++) {
                                    String cgb = result_base.getJSONObject(i).getString("C_GB");
                                    String cid = result_base.getJSONObject(i).getString("C_ID");
                                    String cnm = result_base.getJSONObject(i).getString("C_NM");
                                    Jitem book_cdata =
                                            new ChatingActivityDanBee.Jitem(cgb,
                                                    cid,
                                                    cnm);
                                    souarr.add(cgb);
                                    j_orders.add(book_cdata);
                                }

                                ContextThemeWrapper ctw = new ContextThemeWrapper(getApplicationContext(), R.style.AlertDialogTheme);
                                new AlertDialog.Builder(ctw);
                                // The labels and j_orders are filled in the same loop, so label
                                // index i and expert index i always refer to the same record.
                                CharSequence [] s = souarr.toArray(new CharSequence[souarr.size()]);
                                new AlertDialog.Builder(ChatingActivityDanBee.this)
                                        .setTitle("전문가를 선택하세요")
                                        .setSingleChoiceItems(s, -1, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {dialog.cancel();pushmessage(position, which); }
                                        }).show();

                            }

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                        Log.e("전문가", "error");

                    }

                });
    }

    /**
     * Sends an expert request made of the answer at _position and the row just before it as the
     * question, addressed to expert _dno. When the reply is OK, it adds a marker row holding the
     * request number and moves it right after the answer. It then marks the question and answer
     * rows with readcnt "1", so getchat brings them back later.
     */
    public void pushmessage(int _position,int _dno) {



        String url = getResources().getString(R.string.chatboturl) + "c_insert";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            ChatingActivityDanBee.Sitem pData = m_orders1.get(_position);
            // The long-press handler ignores positions 0 and 1, so from that path _position - 1 is
            // at least 1.
            ChatingActivityDanBee.Sitem qData = m_orders1.get(_position - 1);

            qno = qData.getroomno();
            cno = pData.getroomno();
            ChatingActivityDanBee.Jitem sitem = j_orders.get(_dno);

            obj.put("c_asker", Xidstory_main.xidid);
            obj.put("c_question", qData.getmsg());
            obj.put("c_chat_answer", pData.getmsg());
            obj.put("c_ask_to_id", sitem.getC_ID());
            obj.put("c_ask_to_nm", sitem.getC_NM());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("dd", obj.toString());
        String postdata = "";
        try {
            postdata = shinc.sencrypt(obj.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("ikey", postdata);
        client.post(url,
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String response = "";
                        if (responseBody != null) {
                            try {
                                response = shinc.sdecrypt(new String(responseBody));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("dd", response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject baseobj = jobj.getJSONObject("base");
                            String msga = baseobj.getString("msg").toString();
                            if (msga.toString().equals("OK")) {
                                JSONObject result_base = jobj.getJSONObject("result");
                                long now = System.currentTimeMillis();
                                Date mDate = new Date(now);
                                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                                String strNow = simpleDate.format(mDate);
                                String cnum = result_base.getString("C_L_NUM");
                                // The marker's susername is the request number, which
                                // getrequestall later matches to write the expert's answer into
                                // msg. The marker is stored with readcnt "1", so it is reloaded
                                // too.
                                showchat("111", "getanswer", cnum, "전문가에게 답변을 요청하였습니다.\n" +
                                        strNow, strNow, "1", null);
                                // The marker goes right after the asked answer, where the delete
                                // and the "already asked" check look for it.
                                m_orders1.add(_position + 1, m_orders1.remove(m_orders1.size() - 1));
                                m_adapter1.notifyDataSetChanged();

                                SQLiteDatabase dbm2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                dbm2.execSQL("CREATE TABLE if not exists chatbot(sun INTEGER PRIMARY KEY AUTOINCREMENT,roomno TEXT,suserid TEXT,susername TEXT,msg TEXT,dtime TEXT,readcnt TEXT)");
                                // Marks only the two rows whose roomno matches qno or cno; the
                                // marker row already has readcnt "1" from showchat.
                                dbm2.execSQL("update chatbot set readcnt=\"1\" where roomno='" + qno + "' or roomno='" + cno + "'");
                                dbm2.close();
                            }

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                        Log.e("dd", "error");

                    }

                });

    }
    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The home screen passes "0" on its first open, which shows the splash.
            if(gubun.equals("")){
                gubun = extras.getString("gubun");
                if(gubun.equals("0")) {


                    // The splash lasts 3000 ms. Its background must be an AnimationDrawable,
                    // because the cast below fails otherwise.
                    splashhandler.sendEmptyMessageDelayed(0, 3000L);
                    mainline.setVisibility(View.GONE);
                    splash.setVisibility(View.VISIBLE);
                    aniFrame1=(AnimationDrawable)splash.getBackground();
                    aniFrame1.start();


                    extras.putString("gubun", "1");
                    // Setting the static to "1" is what stops later resumes from running this
                    // block again.
                    gubun="1";

                }
                else {

                    mainline.setVisibility(View.VISIBLE);
                    splash.setVisibility(View.GONE);
                }
            }

        }
        if(welcomechk==0){
            getrequestall();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * One expert from c_mng_list. C_GB is the label shown in the dialog, and C_ID and C_NM are
     * sent as c_ask_to_id and c_ask_to_nm.
     */
    class Jitem {
        private String C_GB;
        private String C_ID;
        private String C_NM;

        public Jitem(String _cgb, String _cid, String _cnm) {

            C_GB = _cgb;
            C_ID = _cid;
            C_NM = _cnm;


        }


        public String getC_GB() {
            return C_GB;
        }

        public String getC_ID() {
            return C_ID;
        }
        public String getC_NM() {
            return C_NM;
        }
    }

    /**
     * Offers an expert request only for rows from position 2 on that are not markers, not welcome
     * rows and not the user's own messages. Returning true consumes the long press in every case,
     * so no click follows it.
     */
    private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0,
                                       View arg1, final int position, long arg3) {
            if(position<=1){
                return true;
            }
            ChatingActivityDanBee.Sitem aData = m_orders1.get(position);
            if(aData.getsuserid().equals("getanswer")){
                return true;
            }
            if(aData.getsuserid().equals("admin")){
                return true;
            }
            if(Xidstory_main.xidid.equals(aData.getsuserid())){
                return true;
            }
            new AlertDialog.Builder(ChatingActivityDanBee.this)
                    .setTitle("담당직원(전문가) 문의")
                    .setMessage("해당내용을 담당직원(전문가)에게 문의하여 답변을 요청하시겠습니까?")
                    .setIcon(R.drawable.icon)
                    .setPositiveButton("문의",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    getmng(position);
                                }
                            })
                    .setNegativeButton("취소",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).show();
            return true;
        }
    };
    /**
     * The layout id passed to the constructor goes only to ArrayAdapter. getView inflates
     * chatitem3 itself, and items is the same list the activity edits.
     */
    private class subitemAdapter extends ArrayAdapter<Sitem> {

        private ArrayList<Sitem> items;

        public subitemAdapter(Context context, int textViewResourceId,
                              ArrayList<Sitem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final Sitem p = items.get(position);
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.chatitem3, null);
            }
            if (p != null) {

                LinearLayout limg = (LinearLayout) v.findViewById(R.id.lin_left);
                LinearLayout rimg = (LinearLayout) v.findViewById(R.id.lin_right);
                LinearLayout l1 = (LinearLayout) v.findViewById(R.id.ltalkbox);
                // Marker rows use their own bubble background, and further down their own avatar
                // image.
                if(p.getsuserid().equals("getanswer")) {
                    l1.setBackgroundResource(R.drawable.chat_talk_sendbg3);
                }else{
                    l1.setBackgroundResource(R.drawable.chat_talk_sendbg2);
                }
                // The user's own messages use the right-hand layout and every other row uses the
                // left one; both text views get the same text.
                if(Xidstory_main.xidid.equals(p.getsuserid())){
                    limg.setVisibility(View.GONE);
                    rimg.setVisibility(View.VISIBLE);
                }else{
                    rimg.setVisibility(View.GONE);
                    limg.setVisibility(View.VISIBLE);
                }
                TextView tt4 = (TextView) v.findViewById(R.id.talktext);
                TextView rt4 = (TextView) v.findViewById(R.id.rtalktext);
                TextView tt5 = (TextView) v.findViewById(R.id.errtext);
                TextView tt6 = (TextView) v.findViewById(R.id.exptext);
                LinearLayout expline = (LinearLayout) v.findViewById(R.id.expline);
                ImageView im = (ImageView) v.findViewById(R.id.proimage);
                // With chatfsize "13", the message texts are 13 and the caption and error texts
                // 12.
                tt4.setTextSize(Integer.parseInt(chatfsize));
                rt4.setTextSize(Integer.parseInt(chatfsize));
                tt5.setTextSize(Integer.parseInt(chatfsize)-1);
                tt6.setTextSize(Integer.parseInt(chatfsize)-1);
                // The caption line is hidden for welcome rows and the user's own rows, so it shows
                // for bot replies and markers.
                if (p.getsuserid().equals("admin")) {
                    expline.setVisibility(View.GONE);
                }
                else if (Xidstory_main.xidid.equals(p.getsuserid())) {
                    expline.setVisibility(View.GONE);
                }else{
                    expline.setVisibility(View.VISIBLE);
                }
                // A marker's caption deletes the request; on any other row it asks for an expert
                // answer.
                if(p.getsuserid().equals("getanswer")) {
                    tt6.setText("삭제");
                }else{
                    tt6.setText("전문가답변");
                }
                // If the next row is already a marker, this answer has been sent and the tap does
                // nothing. A marker row opens the delete dialog, and any other row opens the
                // request dialog that leads to getmng.
                tt6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // already asked: the next row is the expert request
                        if(m_orders1.size()>position+1) {
                            ChatingActivityDanBee.Sitem aData = m_orders1.get(position + 1);
                            if (aData.getsuserid().equals("getanswer")) {
                                return;
                            }
                        }
                        if(p.getsuserid().equals("getanswer")) {
                            new AlertDialog.Builder(ChatingActivityDanBee.this)
                                    .setTitle("삭제")
                                    .setMessage("해당내용을 삭제하시겠습니까?")
                                    .setIcon(R.drawable.icon)
                                    .setPositiveButton("삭제",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    // Assumes the marker at position directly follows
                                                    // its answer and question. The readcnt of all three
                                                    // rows is reset to "0" so getchat stops reloading
                                                    // them. Removal runs from the highest index down so
                                                    // the lower indexes stay valid: with the marker at
                                                    // 6, rows 6, 5 and 4 go.
                                                    ChatingActivityDanBee.Sitem pData = m_orders1.get(position);
                                                    ChatingActivityDanBee.Sitem qData = m_orders1.get(position-1);
                                                    ChatingActivityDanBee.Sitem cData = m_orders1.get(position-2);
                                                    SQLiteDatabase dbm3 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                                    dbm3.execSQL("CREATE TABLE if not exists chatbot(sun INTEGER PRIMARY KEY AUTOINCREMENT,roomno TEXT,suserid TEXT,susername TEXT,msg TEXT,dtime TEXT,readcnt TEXT)");
                                                    dbm3.execSQL("update chatbot set readcnt=\"0\" where roomno='" + pData.getroomno() + "' or roomno='" + qData.getroomno() +"' or roomno='" + cData.getroomno() + "'");
                                                    dbm3.close();
                                                    m_orders1.remove(position);
                                                    m_orders1.remove(position-1);
                                                    m_orders1.remove(position-2);
                                                    m_adapter1.notifyDataSetChanged();
                                                }
                                            })
                                    .setNegativeButton("취소",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                }
                                            }).show();
                            return;
                        }
                        ChatingActivityDanBee.Sitem aData = m_orders1.get(position);
                        new AlertDialog.Builder(ChatingActivityDanBee.this)
                                .setTitle("담당직원(전문가) 문의")
                                .setMessage("해당내용을 담당직원(전문가)에게 문의하여 답변을 요청하시겠습니까?")
                                .setIcon(R.drawable.chatbot02)
                                .setPositiveButton("문의",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                getmng(position);
                                            }
                                        })
                                .setNegativeButton("취소",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                            }
                                        }).show();
                    }});
                if (im != null) {
                    // Both avatars are decoded on every bind, and the row type picks one.
                    Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_img_chatbot);
                    Bitmap a02Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chatbot03);
                    if(p.getsuserid().equals("getanswer")) {
                        im.setImageBitmap(a02Bitmap);
                    }else{
                        im.setImageBitmap(mBitmap);
                    }
                }
                if (tt4 != null) {
                    String btext1 = p.getmsg();
                    // Newlines become <br> because Html.fromHtml does not keep plain line breaks.
                    // Linkify then marks URLs, phone numbers and similar text, and
                    // LinkMovementMethod makes those links respond to taps.
                    String btext=btext1.replaceAll("\n","<br>");
                    tt4.setText(Html.fromHtml(btext));
                    Linkify.addLinks(tt4, Linkify.ALL);
                    tt4.setMovementMethod(LinkMovementMethod.getInstance());
                    rt4.setText(Html.fromHtml(btext));
                    Linkify.addLinks(rt4, Linkify.ALL);
                    rt4.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // A reused view drops the buttons of the message it showed before, so the bubble
                // holds just its text child and this message's buttons are added below.
                l1.removeViews(1, l1.getChildCount() - 1);
                // Rows without a button list, such as reloaded rows, show only their text.
                if (p.getblist() != null) {
                    // After the removal above, the bubble holds only its text child, so this check
                    // passes and the buttons are rebuilt on every bind.
                    if (l1.getChildCount() == 1) {
                        Button btn=null;
                        for (int zxc = 0; zxc < p.getblist().size(); zxc++) {
                            btn = new Button(ChatingActivityDanBee.this);
                            btn.setText(p.getblist().get(zxc).getlabel());
                            btn.setTextColor(Color.parseColor("#ffffff"));
                            btn.setTextSize(Integer.parseInt(chatfsize));
                            btn.setSingleLine(true);
                            // Disables the button tapped last. For example, tapping the second
                            // option sets scnt to 1, and the rebind that showchat triggers draws
                            // that button disabled.
                            if(p.getscnt()==zxc) {
                                btn.setEnabled(false);
                            }
                            else{
                                btn.setEnabled(true);
                            }

                            btn.setBackground(getResources().getDrawable(R.drawable.chat_btn));
                            // This local gubun shadows the static field and holds the button's
                            // type.
                            final String gubun=p.getblist().get(zxc).gettype();
                            final String btnm=p.getblist().get(zxc).getlabel();
                            final String btnintentid=p.getblist().get(zxc).getvalue();
                            final int cnt=zxc;
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // A "link" button opens value with ACTION_VIEW. A "call"
                                    // button puts tel: before value and opens the dialer with
                                    // ACTION_DIAL, which does not place the call. Any other type
                                    // records the tap and sends the label with value as the intent
                                    // id.
                                    if(gubun.equals("link")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(btnintentid));
                                        startActivity(intent);
                                    }
                                    else if(gubun.equals("call")) {
                                        String uri = "tel:" + btnintentid;
                                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
                                    }
                                    else{
                                        p.setscnt(cnt);
                                        sendmessage(btnm,btnintentid);
                                    }
                                }
                            });
                            l1.addView(btn);
                        }
                    }
                    // Set again on every bind to the size of the button list.
                    p.settotcount(p.getblist().size());
                }

            }
            return v;
        }



    }



    /**
     * Adds one row to the table and the list, then rebuilds the adapter and scrolls to the end.
     * The roomno is the row count before the insert: with 7 rows, the new row gets "7". The shown
     * code only inserts and updates rows, never deletes them, so each roomno is distinct.
     */
    public void showchat(String _aiocheck, String _suserid,String _susername,String _msg,String _dtime,String _readcnt,ArrayList<Btnitem> _blist) {

        SQLiteDatabase dbm = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        dbm.execSQL("CREATE TABLE if not exists chatbot(sun INTEGER PRIMARY KEY AUTOINCREMENT,roomno TEXT,suserid TEXT,susername TEXT,msg TEXT,dtime TEXT,readcnt TEXT)");
        // the new row's roomno is the current row count
        Cursor cursm = dbm.rawQuery("select * from chatbot", null);
        cursm.moveToFirst();
        String ddd=Integer.toString(cursm.getCount());
        cursm.close();
        // Values are bound as arguments, so quotes in message text reach the table unchanged.
        dbm.execSQL("insert into chatbot(roomno,suserid,susername,msg,dtime,readcnt) values(?,?,?,?,?,?);", new Object[]{ddd, _suserid, _susername, _msg, _dtime, _readcnt});
        dbm.close();
        Sitem book_data = new ChatingActivityDanBee.Sitem(ddd,
                _suserid,
                _susername,
                _msg,
                _dtime,
                _readcnt,
                _blist
        );

        m_orders1.add(book_data);
        // A new adapter around the same list is set on every call. That rebind is what redraws
        // existing rows, including a button disabled through scnt.
        m_adapter1 = new subitemAdapter(getApplicationContext(),
                R.layout.chatitem, m_orders1);
        mylistview1.setAdapter(m_adapter1);
        m_adapter1.notifyDataSetChanged();
        if (m_adapter1.getCount() != 0) {
            mylistview1.setSelection(m_adapter1.getCount() - 1);
        }

    }
    /**
     * Returns true when no network is connected, and shows the offline toast in that case. It
     * returns false when connected, and also when any exception is thrown, so a failed check
     * counts as online.
     */
    public boolean get_internet() {
        boolean RetValue = false;
        try {
            ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            // On devices without a mobile radio, the mobile network's info is null, so only Wi-Fi
            // decides.
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ) {
                // With no mobile network info, Wi‑Fi alone decides: Wi‑Fi CONNECTED gives false,
                // and any other state gives true.
                RetValue =  manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ? false : true;
                if (RetValue) {
                    toastshow(getText(R.string.chmsg_str4).toString());
                }
            }
            else{
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null) {
                    RetValue =  manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ? false : true;
                    if (RetValue) {
                        toastshow(getText(R.string.chmsg_str4).toString());
                    }
                }
                else {
                    // True only when neither network is CONNECTED. For example, mobile
                    // DISCONNECTED with Wi‑Fi CONNECTED gives false.
                    RetValue = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ? false : true;
                    if(RetValue)
                    {
                        toastshow(getText(R.string.chmsg_str4).toString());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null Wi‑Fi info, ends here with false, so callers go on as
            // if online.
            RetValue = false;
        }
        return RetValue;
    }
}
