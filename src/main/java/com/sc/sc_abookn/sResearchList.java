/*
 * Lists the surveys fetched from a server for the logged-in user and returns the research number
 * of the one tapped. Each onResume copies the saved login from the local table xid_log2 into
 * Xidstory_main's static fields, then recvnotice posts a JSON request through shinc.sencrypt. The
 * response goes through shinc.sdecryptutf and JSON parsing. On status "200" the rows fill the
 * static m_orders and a FeedAdapter, or a NoFeedAdapter with one placeholder row when the list is
 * empty. The click listener relies on m_adapter being null whenever the placeholder is shown, so a
 * tap then returns nothing.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sResearchList extends Activity implements View.OnTouchListener {

    static Button backbutton;
    static Button homebutton;
    static ArrayList<Feed> m_orders;
    static ArrayList<Feed> m_ordersno;
    /**
     * Null before the first response and after an empty one; the click listener checks this to
     * decide whether a tap can pick a survey.
     */
    static FeedAdapter m_adapter;
    static NoFeedAdapter m_adapterno;
    static ListView mylistview;
    static TextView mtext;
    static LinearLayout titlebar;
    static Toast t;
    /**
     * scpos records the first visible list position at the moment of a tap and is reset to 0 in
     * onCreate.
     */
    static int spos, scpos;
    /**
     * Set to "0" in onCreate.
     */
    static String lastpos, dpos, hpos;
    static String gubun = "";
    ProgressDialog dlgProgress;
    kisa shinc;
    String Lurl = "list";
    String glnum;

    final int DEFAULT_PROGRESS_BAR = 1;

    public sResearchList() {
    }

    public void toastshow(String s) {
        if (t == null)
            t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        else
            t.setText(s);
        t.show();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            if (m_adapter == null)
                return;

            // Saved before finishing, so the scroll position as it stood at the tap outlives this
            // instance in the static field.
            scpos = mylistview.getFirstVisiblePosition();
            Feed it = m_adapter.getItem(position);
            // The launching intent is reused as the result, so the caller gets its own extras back
            // plus research_num.
            Intent returnIntent = getIntent();
            returnIntent.putExtra("research_num", it.getresearchnum());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };
    /**
     * Both branches return true, so a long press is marked handled and does nothing else.
     */
    private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            if (m_adapter == null)
                return true;
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sresearchlist);
        lastpos = "0";
        hpos = "0";
        dpos = "0";
        mtext = (TextView) findViewById(R.id.maintext);
        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        mylistview.setOnItemLongClickListener(LitemClickListener);

        m_orders = new ArrayList<Feed>(1);
        titlebar = (LinearLayout) findViewById(R.id.titlebar);
        backbutton = (Button) findViewById(R.id.backbutton);
        homebutton = (Button) findViewById(R.id.homebutton);
        shinc = new kisa();
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The home button is hidden, but its listener stays wired to open sResearchWrite if it is
        // ever shown.
        homebutton.setVisibility(View.GONE);
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), sResearchWrite.class);
                startActivity(i);
            }
        });
        scpos = 0;
    }

    @Override
    public void onResume() {

        PersistentCookieStore myc = Xidstory_main.myCookieStoremain;
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Only the first row is read; with an empty table, Xidstory_main keeps whatever login
        // values it already held.
        final Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            Xidstory_main.xidid = cursor.getString(0);
            Xidstory_main.xidpass = cursor.getString(1);
            Xidstory_main.xidname = cursor.getString(2);
            Xidstory_main.did = cursor.getString(3);
        }
        cursor.close();
        db.close();
        // The request is asynchronous, so onResume returns before the list fills; the rows appear
        // when the response callback runs.
        recvnotice();
        super.onResume();
    }

    public void recvnotice() {
        // A true result means offline: get_internet has already shown the toast, and no request is
        // sent.
        if (get_internet())
            return;
        String localUEL = getResources().getString(R.string.researchurl) + "aresearchlist";
        String uid = Xidstory_main.xidid;

        // For a user id "abc" the request body becomes {"xidps":{"user_id":"abc"}} before it is
        // passed through sencrypt.
        JSONObject add = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            add.put("user_id", uid);
            param.put("xidps", add);
        } catch (JSONException e1) {
            Log.e("error12", e1.getMessage());
        }
        Log.e("URL", localUEL);
        Log.e("보낸값", param.toString());
        // If sencrypt throws UnsupportedEncodingException, send1 stays empty and an empty "param"
        // is posted.
        String send1 = "";
        try {
            send1 = shinc.sencrypt(param.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("error13", e.getMessage());
        }
        RequestParams rp = new RequestParams();
        rp.put("param", send1);
        AsyncHttpClient client = new AsyncHttpClient();
        // A loopj handler created on the main thread delivers its callbacks there, which lets
        // onSuccess update the list views directly.
        client.post(localUEL, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // myResult stays empty when the body is null or decoding throws. The toast then
                // shows, and new JSONObject("") throws a JSONException that the catch below logs,
                // leaving the list unchanged.
                String myResult = "";
                if (bytes != null) {
                    try {
                        myResult = shinc.sdecryptutf(new String(bytes));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("error13", e.getMessage());
                    }
                }
                if (myResult.equals(""))
                    toastshow(getText(R.string.all_message1).toString());
                Log.e("ps", myResult);
                JSONObject json = null;
                try {
                    json = new JSONObject(myResult);
                    json = json.getJSONObject("xidps");
                    // Status is compared as the string "200"; any other status leaves the list as
                    // it was.
                    String ressh = json.getString("status").toString();
                    if (ressh.equals("200")) {
                        // Cleared before refilling so that repeated resumes do not duplicate rows.
                        if (m_orders != null)
                            m_orders.clear();
                        JSONArray contacts = json.getJSONArray("resultList");

                        int size = contacts.length();
                        if (size > 0) {
                            for (int i1 = 0; i1 < size; i1++) {


                                // Every entry must have all five keys; a missing one throws
                                // JSONException and ends the loop. Rows added before it stay in
                                // m_orders, but no adapter is built in that pass.
                                String researchnum = contacts.getJSONObject(i1).getString("researchnum");
                                String user_id = contacts.getJSONObject(i1).getString("user_id");
                                String subject = contacts.getJSONObject(i1).getString("subject");
                                String kind = contacts.getJSONObject(i1).getString("kind");
                                String regdate = contacts.getJSONObject(i1).getString("regdate");

                                Feed fd = new Feed(researchnum, user_id, subject, kind, regdate);
                                m_orders.add(fd);
                            }

                            // A new adapter is made per response, bound to the shared m_orders,
                            // and replaces the one on the list.
                            m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);

                            mylistview.setDividerHeight(0);
                            mylistview.setAdapter(m_adapter);
                            m_adapter.notifyDataSetChanged();

                        } else {
                            // The placeholder list is rebuilt on each empty response, so it holds
                            // exactly one row.
                            m_ordersno = new ArrayList<Feed>(1);
                            if (m_ordersno != null)
                                m_ordersno.clear();
                            // 목록이 비어 있으면 빈 항목 하나로 안내 화면을 보여준다.
                            Feed fd = new Feed("1", "1", "1", "1", "1");
                            m_ordersno.add(fd);
                            // NoFeedAdapter ignores the placeholder's "1" values and only inflates
                            // the nofeeditem layout.
                            m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
                            // The placeholder row is no survey: a tap on it picks nothing.
                            m_adapter = null;
                            mylistview.setDividerHeight(0);
                            mylistview.setAdapter(m_adapterno);
                            m_adapterno.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a failed request the screen closes without setResult, so the caller gets the
                // default RESULT_CANCELED with no research_num.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onFinish() {
                // Runs after success or failure and only logs.
                Log.e("shin", "FINISH");
            }
        });
    }

    /**
     * Example: the mobile entry is null and Wi-Fi is disconnected, so the chmsg_str4 toast shows
     * and true is returned, which stops recvnotice. Any exception in the checks, such as a null
     * Wi-Fi entry, returns false, so the request is still tried.
     */
    public boolean get_internet() // 인터넷 연결을 확인하는 함수 (연결되어 있지 않으면 메시지를 띄우고 true,
    // 연결되어 있으면 false를 리턴한다.)
    {
        try {
            boolean netok = false;
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the mobile entry or its state is null, only Wi-Fi is checked.
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                        || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    netok = false;
                } else {
                    netok = true;
                    toastshow(getText(R.string.chmsg_str4).toString());
                }
            } else if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                netok = false;
            } else {
                netok = true;
                toastshow(getText(R.string.chmsg_str4).toString());
            }
            return netok;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:

                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * One list entry from the server.
     */
    class Feed {
        /**
         * researchnum is the value handed back to the caller; all five fields keep the JSON
         * strings as received.
         */
        private String researchnum;
        private String user_id;
        private String subject;
        private String kind;
        private String regdate;

        public Feed(String researchnum, String user_id, String subject, String kind, String regdate) {
            this.researchnum = researchnum;
            this.user_id = user_id;
            this.subject = subject;
            this.kind = kind;
            this.regdate = regdate;

        }

        public String getresearchnum() {
            return this.researchnum;
        }

        public String getuser_id() {
            return this.user_id;
        }

        public String getsubject() {
            return this.subject;
        }

        public String getkind() {
            return this.kind;
        }

        public String getregdate() {
            return this.regdate;
        }

        public void setresearchnum(String num) {
            researchnum = num;
        }

        public void setuser_id(String id) {
            user_id = id;
        }

        public void setsubject(String msg) {
            subject = msg;
        }

        public void setkind(String k) {
            kind = k;
        }

        public void setregdate(String date) {
            regdate = date;
        }

    }

    /**
     * getView inflates researchitem3 on its own, so the researchitem id given to the constructor
     * does not shape these rows.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId,
                           ArrayList<Feed> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.researchitem3, null);
            }
            Feed fe = items.get(position);
            if (fe != null) {
                TextView cont3 = (TextView) v.findViewById(R.id.idtext);
                TextView cont1 = (TextView) v.findViewById(R.id.contentmtext);
                TextView kindtext = (TextView) v.findViewById(R.id.date1);
                if (cont3 != null) {
                    // Shows the news_string5 label, then ": " and the regdate string exactly as
                    // the server sent it.
                    cont3.setText(getText(R.string.news_string5).toString() + ": " + fe.getregdate());
                }
                if (cont1 != null) {
                    cont1.setText(fe.getsubject());
                }
                if (kindtext != null) {
                    // Kinds "1", "2" and "3" map to survey, lecture evaluation and question bank,
                    // each split over two lines by \r\n; other values set no text.
                    String reckind = fe.getkind();
                    if (reckind.equals("1"))
                        kindtext.setText("설문\r\n조사");
                    else if (reckind.equals("2"))
                        kindtext.setText("강의\r\n평가");
                    else if (reckind.equals("3"))
                        kindtext.setText("문제\r\n은행");

                }
            }
            return v;
        }
    }

    /**
     * Draws the placeholder row: getView returns the nofeeditem layout with no data bound,
     * whatever the position.
     */
    private class NoFeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public NoFeedAdapter(Context context, int textViewResourceId,
                             ArrayList<Feed> objects) {

            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.nofeeditem, null);
            }
            return v;
        }
    }

}
