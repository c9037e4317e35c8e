/*
 * Shows a roster of students read from a local SQLite table, filtered by the gbcode extra, and
 * lets the user tick students and pass their IDs, names and delivery channels to bojik_push_send.
 * onCreate wires the views and listeners, then reads the hjcode, gbcode and title extras and calls
 * listshow only when extras exist. listshow rebuilds m_orders and the parallel checkpv array,
 * which FeedAdapter and both checkbox handlers read and write by the same index. All this state is
 * held in static fields, so every instance of the activity shares it.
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

import java.util.ArrayList;

public class pro_student_list extends Activity implements View.OnTouchListener {
    /**
     * One selection flag per row of m_orders, at the same index; listshow replaces it with an
     * all-false array sized to the query result.
     */
    static boolean[] checkpv;
    ProgressDialog dlgProgress;
    /**
     * Dialog id that onCreateDialog answers with the spinner dialog.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * A single toast is kept and its text replaced, so quick repeated messages overwrite each
     * other instead of queuing up.
     */
    static Toast t;
    static ArrayList<Feed> m_orders;
    static FeedAdapter m_adapter;
    static ListView mylistview;
    static TextView mtext1,mtext2,maintext;
    static CheckBox secheck1;
    static Button  backbutton,pushbutton;
    /**
     * First visible list position, saved before a refresh so the list can be scrolled back to it
     * afterwards.
     */
    static int ppos;
    static String hjcode="0";
    static String gbcode="0";  // 1:소속학생  2:출석미달예정자  3:출석미달자

    /**
     * Creates the toast on first use with this activity as context and afterwards only updates its
     * text; because t is static, later instances reuse that first toast.
     */
    public void toastshow(String msg) {
        if (t == null) {
            t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            t.setText(msg);
        }
        t.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bojik_student_list);
        backbutton = (Button) findViewById(R.id.backbutton);
        pushbutton = (Button) findViewById(R.id.pushbutton);
        mtext1 = (TextView) findViewById(R.id.mtext1);
        mtext2 = (TextView) findViewById(R.id.mtext2);
        maintext = (TextView) findViewById(R.id.maintext);
        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        mylistview.requestFocusFromTouch();
        secheck1 = (CheckBox) findViewById(R.id.secheck1);

        // Walks checkpv in index order and copies each ticked row into four parallel arrays of
        // equal length; for example, ticking rows 0 and 2 whose app values are "0" and "1" yields
        // gubun ["SMS", "1"], and the phone entry is always an empty string.
        pushbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<String> nameList= new ArrayList<String>() ;
                ArrayList<String> idList= new ArrayList<String>() ;
                ArrayList<String> telList= new ArrayList<String>() ;
                ArrayList<String> gubunList= new ArrayList<String>() ;
                int icnt=0;

                for(int i=0;i<checkpv.length;i++) {
                    if (checkpv[i]==true) {
                        Feed e = m_orders.get(i);

                        nameList.add(e.getsugang_student_name());
                        idList.add(e.getsugang_student_id());
                        telList.add("");

                        if (e.getapp().equals("0")) {
                            gubunList.add("SMS");
                        } else {
                            gubunList.add(e.getapp());
                        }
                        icnt=icnt+1;
                    }
                }
                // With nothing ticked, only a toast is shown and no screen is started.
                if (icnt==0) {
                    toastshow("대상자를 선택하세요");
                } else {
                    // The receiving screen gets the four arrays under the keys suser_id,
                    // suser_name, tel_no and gubun, matched by position.
                    Intent intent = new Intent(getApplicationContext(), bojik_push_send.class);  //푸쉬

                    intent.putExtra("suser_id", idList.toArray(new String[idList.size()]));
                    intent.putExtra("suser_name", nameList.toArray(new String[nameList.size()]));
                    intent.putExtra("tel_no", telList.toArray(new String[telList.size()]));
                    intent.putExtra("gubun", gubunList.toArray(new String[gubunList.size()]));

                    startActivity(intent);
                }
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // Select-all sets only rows whose app value is not "0", which matches the rows whose own
        // checkbox getView disables; clearing it resets every flag, including any set earlier.
        secheck1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                  if (secheck1.isChecked() == true) {
                      for (int i=0;i<checkpv.length;i++) {
                         Feed e = m_orders.get(i);
                         if (!e.getapp().equals("0")) {
                             checkpv[i] = true;
                         }
                      }
                  } else {
                      for (int i=0;i<checkpv.length;i++) {
                          checkpv[i] = false;
                      }
                  }
                  // notifyDataSetChanged makes getView rebind every visible row from checkpv, and
                  // setSelection then scrolls back to the row that was first on screen.
                  ppos = mylistview.getFirstVisiblePosition();
                  m_adapter.notifyDataSetChanged();
                  mylistview.setSelection(ppos);
            }

        });

        // Without extras listshow never runs, so the list stays unbound and gbcode keeps whatever
        // static value it already had.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
              hjcode=extras.getString("hjcode");
              gbcode=extras.getString("gbcode");
              maintext.setText(extras.getString("title"));

              listshow();
        }

    }

    /**
     * Row clicks only log; the row checkbox is made non-focusable in getView so the row itself
     * still receives these clicks.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e("click", "cli");
        }
    };

    /**
     * Builds the query from gbcode: "1" applies no filter, "2" keeps sugang_gubun '2' and "3"
     * keeps '9'; any other value also applies no filter and leaves mtext1 unchanged. Rows come
     * back sorted by student name.
     */
    public void listshow () {
        // A fresh list is created on every call, so the clear that follows always runs on an empty
        // list.
        m_orders = new ArrayList<Feed>(1);
                    if (m_orders != null) {
                        m_orders.clear();
                    }
            String a1;
            a1 = "";

            if (gbcode.equals("1")) {
                mtext1.setText("소속학생 명부");
            } else if (gbcode.equals("2")) {
                mtext1.setText("출석미달예정자  명부");
                a1 = " where sugang_gubun='2' ";
            } else if (gbcode.equals("3")) {
                mtext1.setText("출석미달자  명부");
                a1 = " where sugang_gubun='9' ";
            }

            String sql1 = "select * from honam_Student_ProList " + a1 + " order by sugang_student_name";
            Log.e("sql", sql1);
            // Opens the private database xid_menu, creating an empty one if it does not exist yet.
            SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE,
                    null);
            Cursor cs = db1.rawQuery(sql1, null);
            cs.moveToFirst();

            // The total shown is the row count of the filtered query, not of the whole table.
            mtext2.setText("총 " + Integer.toString(cs.getCount()) + "명");

            Feed rd;

            // Replacing the array drops all earlier selections, and its length always equals the
            // number of Feed rows added below.
            checkpv = new boolean[cs.getCount()];

            // Starting from moveToFirst, the loop steps once per row. Column 0 is skipped, and
            // columns 1 to 14 map in order to name, department name, id, attend, hak, department
            // code, late, gong, none, absent, t_count, early, sugang_gubun and app.
            for(int i=0;i<cs.getCount();++i) {
                checkpv[i] = false;

                rd = new Feed(cs.getString(1), cs.getString(2), cs.getString(3),
                         cs.getString(4), cs.getString(5), cs.getString(6), cs.getString(7),
                        cs.getString(8), cs.getString(9), cs.getString(10),cs.getString(11),
                        cs.getString(12),cs.getString(13),cs.getString(14));

                m_orders.add(rd);

                cs.moveToNext();
            }

            cs.close();
            db1.close();

        // A new adapter is bound on each call, so the list always reflects the latest m_orders.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.bojik_student_list_item, m_orders);

        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();

    }

    public void onResume() {
        super.onResume();

      }

      /**
       * Returning false leaves every touch event unconsumed.
       */
      public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Holds one table row as strings, including the attendance counts, which getView parses only
     * for the lateness total.
     */
    class Feed {
        private String sugang_student_name,sugang_department_name,sugang_student_id,gong,hak,sugang_department_code;
        private String attend,app,late,none,absent,t_count,early,sugang_gubun;

        /**
         * Parameters follow the column order used in listshow, not the field declaration order, so
         * callers must keep this exact sequence.
         */
        public Feed(String _sugang_student_name,String _sugang_department_name,String _sugang_student_id, String _attend, String _hak,
                    String _sugang_department_code, String _late,String _gong, String _none,String _absent,String _t_count,String _early,
                    String _sugang_gubun, String _app )
        {
            sugang_student_name = _sugang_student_name;
            sugang_department_name = _sugang_department_name;
            sugang_student_id = _sugang_student_id;
            attend = _attend;
            hak = _hak;
            sugang_department_code = _sugang_department_code;
            late = _late;
            gong = _gong;
            none = _none;
            absent = _absent;
            t_count = _t_count;
            early = _early;
            sugang_gubun = _sugang_gubun;
            app = _app;
        }
        public String getsugang_student_name() {
            return sugang_student_name;
        }
        public String getsugang_department_name() {
            return sugang_department_name;
        }
        public String getsugang_student_id() {
            return sugang_student_id;
        }
        public String getattend() {
            return attend;
        }
        public String gethak() {
            return hak;
        }

        public String getsugang_department_code() {
            return sugang_department_code;
        }
        public String getlate() {
            return late;
        }
        public String getgong() {
            return gong;
        }
        public String getnone() {
            return none;
        }
        public String getabsent() {
            return absent;
        }
        public String gett_count() {
            return t_count;
        }
        public String getearly() {
            return early;
        }
        public String getsugang_gubun() {
            return sugang_gubun;
        }
        public String getapp() {
            return app;
        }


        public void setsugang_department_name(String _sugang_department_name) {
            sugang_department_name = _sugang_department_name;
        }
        public void setsugang_student_name(String _sugang_student_name) {
            sugang_student_name = _sugang_student_name;
        }
        public void setsugang_student_id(String _sugang_student_id) {
            sugang_student_id = _sugang_student_id;
        }
        public void setattend(String _attend) {
            attend = _attend;
        }
        public void sethak(String _hak) {
            hak = _hak;
        }

        public void setsugang_department_code(String _sugang_department_code) {
            sugang_department_code = _sugang_department_code;
        }
        public void setlate(String _late) {
            late = _late;
        }
        public void setgong(String _gong) {
            gong = _gong;
        }
        public void setnone(String _none) {
            none = _none;
        }
        public void setabsent(String _absent) {
            absent = _absent;
        }
        public void sett_count(String _t_count) {
            t_count = _t_count;
        }
        public void setearly(String _early) {
            early = _early;
        }
        public void setsugang_gubun(String _sugang_gubun) {
            sugang_gubun = _sugang_gubun;
        }
        public void setapp(String _app) {
            app = _app;
        }


    }

    /**
     * Binds Feed rows to the item layout, reading and writing the outer checkpv array at the same
     * position as items.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;
        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> orders) {
            super(context, textViewResourceId, orders);
            this.items = orders;
        }
        /**
         * Inflates a row only when no recycled view is passed in; otherwise every widget of the
         * reused view is overwritten below.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bojik_student_list_item, null);
            }

            Feed o = items.get(position);

            if (o != null) {

                TextView idt = (TextView) v.findViewById(R.id.idtext);   //(학번)
                TextView namet = (TextView) v.findViewById(R.id.nametext);   //학생명
                TextView chyet = (TextView) v.findViewById(R.id.chyetext);    //출미 구분
                TextView chtext = (TextView) v.findViewById(R.id.chtext);
                TextView subt = (TextView) v.findViewById(R.id.subtext1);     //학과
                TextView subt1 = (TextView) v.findViewById(R.id.subtext2);   //출결 현황
                TextView subt2 = (TextView) v.findViewById(R.id.subtext3);

                CheckBox secheck = (CheckBox) v.findViewById(R.id.secheck);

                secheck.setFocusable(false);
                // Recycled views keep the previous row's tick, so the state is always restored
                // from checkpv for this position.
                secheck.setChecked(checkpv[position]);

                // Rows with app value "0" get a disabled checkbox, so they can be selected only
                // through code, not by tapping the row.
                if (o.getapp().equals("0")) {
                    secheck.setEnabled(false);
                } else {
                    secheck.setEnabled(true);
                }

                if (namet != null) {
                    idt.setText("(" + o.getsugang_student_id() + ")");
                    namet.setText(o.getsugang_student_name());
                    chtext.setText("");

                    // Grey is used for sugang_gubun "0" and blue for any other value.
                    if (o.getsugang_gubun().equals("0") == true) {
                        chyet.setTextColor(Color.parseColor("#757575"));
                    } else {
                        chyet.setTextColor(Color.parseColor("#2196f3"));
                    }

                    // Only "0", "2" and "9" set the label; any other value leaves the text that a
                    // recycled view already showed.
                    if (o.getsugang_gubun().equals("0")==true) {
                        chyet.setText("");
                    } else if (o.getsugang_gubun().equals("2")==true) {
                        chyet.setText("출미예정 ");
                    } else if (o.getsugang_gubun().equals("9")==true) {
                        chyet.setText("출미 ");
                    }

                    subt.setText(o.getsugang_department_name());
                    // The lateness figure is early plus late parsed as integers, for example early
                    // "1" and late "2" show as 3; a non-numeric value makes parseInt throw.
                    subt1.setText(":  총교시" + o.gett_count() + "  출석" + o.getattend() + "  지각" + Integer.toString(Integer.parseInt(o.getearly())+Integer.parseInt(o.getlate()))+"  결석" + o.getabsent() + "  미출결" + o.getnone());
                    subt2.setText("");
                }

                // A new listener is attached on every bind, replacing the one on a recycled view,
                // so a tap always writes the flag at the position currently shown.
                secheck.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (secheck.isChecked() == true) {
                            checkpv[position] = true;
                        } else {
                              checkpv[position] = false;
                        }
                    }
                });

            }
            return v;
        }
    }

    /**
     * Returns false when the mobile or Wi-Fi network is connected, and true after showing a toast
     * when neither is connected; if no mobile network info exists, only Wi-Fi is checked, and any
     * exception also yields false.
     */
    public boolean get_internet() {
        try {

            ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if ((conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) &&
                    (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)) {
                if ((conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    return false;
                }
            } else {
                if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                }
            }
            toastshow(getText(R.string.chmsg_str4).toString());

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * For DEFAULT_PROGRESS_BAR, builds a cancelable, indeterminate spinner with the all_message3
     * text; any other id is passed to the superclass.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;

            default:
                return super.onCreateDialog(id);
        }
    }

}
