/*
 * Shows the subjects stored in the local SQLite table roll_book_subject and returns the one the
 * user taps to the calling screen. onCreate wires the list, the back button and the opening
 * animation. Each onResume rebuilds the static list m_orders and its adapter from the database,
 * but only when the launching intent carries extras. The item click listener reads the adapter
 * built there, puts the row's num, code and name on the launching intent and finishes with
 * RESULT_OK.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class prosearch extends Activity implements View.OnTouchListener {

    static Button backbutton;
    static String cgubun = "";
    /**
     * Static so the click listener sees the adapter built by the latest onResume; it stays null
     * until then, which the listener checks before reading it.
     */
    static FeedAdapter m_adapter;
    static ArrayList<Feed> m_orders;
    static ListView mylistview;
    /**
     * One Toast is kept and reused, so a new message replaces the shown text instead of queuing
     * another toast.
     */
    static Toast t;
    ProgressDialog dlgProgress;
    kisa shinc;
    /**
     * Dialog id handled by onCreateDialog.
     */
    final int DEFAULT_PROGRESS_BAR = 1;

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
            Feed it = m_adapter.getItem(position);
            // The launching intent itself is returned, so the caller gets its original extras back
            // along with the three added here.
            Intent returnIntent = getIntent();
            // Every row built in onResume carries "3" as its num.
            returnIntent.putExtra("num", it.getsnum());
            returnIntent.putExtra("code", it.getscode());
            // The name is sname and sclass joined by " - ", as built in onResume.
            returnIntent.putExtra("name", it.getsname());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jidosearch);
        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        m_orders = new ArrayList<Feed>(1);
        backbutton = (Button) findViewById(R.id.backbutton);
        shinc = new kisa();
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Plays the down_up and up_down animations as this screen opens.
        overridePendingTransition(R.anim.down_up, R.anim.up_down);
    }

    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh list on each resume keeps rows from piling up when the screen comes back into
        // view.
        m_orders = new ArrayList<Feed>(1);
        m_orders.clear();
        Bundle extras = getIntent().getExtras();
        // Without extras no rows are loaded, but an adapter is still set below, so the list shows
        // empty.
        if (extras != null) {
            cgubun = extras.getString("gubun");
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            String table1 = "bojikhklist";
            db.execSQL("create table if not exists " + table1 + "(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "code TEXT," +
                    "name TEXT," +
                    "grade TEXT," +
                    "inwon TEXT" +
                    ");");
            // Grouping on all three columns merges duplicate rows, so a subject repeated with the
            // same code, name and class shows once; rows are sorted by name.
            Cursor cursor2 = db.rawQuery("select sdcode,sname,sclass from roll_book_subject where sgubun='rollbook'" +
                            " group by sdcode,sname,sclass order by sname",
                    null);
            // The cursor is moved to the first row and then advanced once per pass, so exactly
            // getCount() rows are read.
            cursor2.moveToFirst();
            if (cursor2.getCount() > 0) {
                for (int i = 0; i < cursor2.getCount(); i++) {
                    // A row with sdcode "A01", sname "Math" and sclass "2" becomes a Feed with num
                    // "3", code "A01" and name "Math - 2".
                    Feed of = new Feed("3",
                            cursor2.getString(0),
                            cursor2.getString(1) + " - " + cursor2.getString(2));
                    m_orders.add(of);
                    cursor2.moveToNext();
                }
            }
            db.close();
        }

        // The adapter is backed by m_orders, so a position in the list is an index into that list.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.csubitem, m_orders);

        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();

    }

    /**
     * Example: the mobile entry is null and Wi-Fi is connected, so false is returned. With both
     * disconnected, a toast appears and true is returned. If the Wi-Fi entry is null, getState
     * throws, the catch runs, and false is returned without a toast.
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
     * One list row: num, code and display name, all kept as strings.
     */
    class Feed {
        private String scode;
        private String sname;
        private String snum;

        public Feed(String num, String code, String name) {
            this.snum = num;
            this.scode = code;
            this.sname = name;
        }

        public String getsnum() {
            return this.snum;
        }

        public String getscode() {
            return this.scode;
        }

        public String getsname() {
            return this.sname;
        }

        public void setsnum(String num) {
            snum = num;
        }

        public void setcode(String code) {
            scode = code;
        }

        public void setsname(String name) {
            sname = name;
        }
    }

    /**
     * getView inflates jidosearchitem itself, so the csubitem id given to the constructor does not
     * shape the rows drawn here.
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
            // A recycled row view is reused and is only inflated when none is offered.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.jidosearchitem, null);
            }
            Feed fe = items.get(position);
            if (fe != null) {
                TextView cont1 = (TextView) v.findViewById(R.id.setext);
                if (cont1 != null) {
                    // Only the combined name is shown; num and code travel only in the result.
                    cont1.setText(fe.getsname());
                }
            }
            return v;
        }
    }
}
