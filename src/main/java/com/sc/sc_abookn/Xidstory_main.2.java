/*
 * This activity is the home screen for every user role. On create it stores the push token in the
 * local SQLite database "xid_menu", loads saved options from the moptions key/value table, and
 * sends menu buttons to other screens based on the static role code studentgubun. It then starts
 * repeating main-thread handlers: backgroundthandler decides each 10 seconds whether an attendance
 * window is open and keeps Bluetooth on, discoverable and scanning, while beconechk fills the
 * current-class panel. The handlers read static state (xidid, xidname, studentgubun, stu_orders,
 * pro_orders, m_time) that must be set before they run. Class times are "HHmm" strings parsed to
 * integers and matched with a five-minute margin either side of now.
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Listens for slide-menu item clicks, touches and sensor events. NewApi lint warnings are
 * suppressed for the whole class; only the Advertise creation in onCreate is guarded by a version
 * check.
 */
@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener ,SensorEventListener {

    /**
     * Public and static, so it outlives this instance. The back button shows it when set and
     * otherwise calls menurload().
     */
    public static SlideMenu slidemenu;

    /**
     * Static view references are reassigned on every onCreate, so they always point at the views
     * of the most recently created instance.
     */
    static Button backbutton,sub1btn,sub2btn,refreshbtn,menuabtn,homebutton,homebutton1;

    /**
     * subbtn1..subbtn4 are routed by studentgubun in their click handlers; the pmenu buttons open
     * fixed screens, some gated on psokchk.
     */
    static BadgeButton subbtn1,subbtn2,subbtn3,subbtn4,pmenu1btn,pmenu2btn,pmenu3btn,pmenu4btn,pmenu5btn,pmenu6btn,pmenu7btn,pmenu8btn,pmenu9btn;

    static LinearLayout proline,stuline;

    static Advertise ad;

    /**
     * Counts matching classes in the student panel refresh. It is reset to 0 only by the refresh
     * button, and getchchk is called only while it is below 2, so only for the first matching
     * class after a reset.
     */
    static int chksu;

    /**
     * Last "yyyyMMdd" date seen by backgroundthandler. It starts empty, so the first student tick
     * always reloads the timetable through getstudenttime().
     */
    static String studentdate2="";

    static TextView maintext,maintext1,maintext5,subtext1,subtext2,subtext3,subtext4,subtext5;
    /**
     * backtime is the "HHmm" time of the last discovery start, with "0" meaning none since the
     * window opened. bendtime takes the latest check-out end time found. bthandler compares mac_id
     * against empty and two fixed values.
     */
    static String backtime="0",bendtime="0",mac_id="";

    /**
     * Filled from the moptions row "sortkey", whose default "0" is inserted on first launch.
     */
    public static String sortkey = "0";

    /**
     * "0" until the floating button is tapped once, then "1" for the rest of the process, since it
     * is static.
     */
    static String splashchk = "0";

    public static ArrayList<String> list = null;
    public static ArrayList<String> list1 = null;
    public static String did = "";
    public static String xidid = "";
    public static String xidname = "";
    public static String xiddeptnm = "";
    public static String psokchk = "";
    public static String xidshinname = "";
    /**
     * Role code that picks the branch in the handlers and menu buttons; the code tests for 0, 1, 2
     * and 9.
     */
    public static int studentgubun = 0;
    public static ArrayList<String> pblist = null;
    /**
     * Set to "1" while mPopupWindow is showing; the back button dismisses the popup and resets
     * this to "0".
     */
    static String onpup = "0";
    /**
     * Holds the moptions value stored under the key "autooff2". When it is "0", the student branch
     * of backgroundthandler neither enables Bluetooth nor forces discoverable mode.
     */
    static String autooff = "2";
    static String autosugang = "0";
    static String pushsound = "0";

    static String autotime = "2";

    /**
     * Parsed with Integer.parseInt for the launcher badge count in onCreate, so it must stay a
     * decimal string or onCreate throws NumberFormatException.
     */
    static String pssu = "0";

    kisa shinc;
    
    /**
     * Read without a null check by the sub1btn handler when studentgubun is 1, so it must be
     * filled before that button is tapped.
     */
    static ArrayList<STUFeed> stu_orders;
    
    /**
     * beconechk checks this for null, but the sub1btn handler for non-student roles does not.
     */
    static ArrayList<STUFeed> pro_orders;

    static ArrayList<EditRuleClass> m_edit;

    /**
     * Starts empty in onCreate; backgroundthandler scans it each tick when studentgubun is 2.
     */
    static ArrayList<EditTimeClass> m_time;

    LinearLayout topmainline,topmainlinetwo;
    /**
     * Stays 0 in onCreate. While it is 0, a failed reflective scan-mode change falls back to
     * asking the user for discoverability.
     */
    int btdiscoverchk = 0;

    public MovableImage fabtn;
    public ImageView fabtn_image;

    Handler backgroundthandler;
    Handler beconechk;
    Handler bthandler;

    private PopupWindow mPopupWindow;

    SensorManager manager;
    Sensor sensor;

    /**
     * Taken from BluetoothAdapter.getDefaultAdapter() in onCreate and used without a null check
     * throughout.
     */
    private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Set-up order matters: the token and options are stored before views are bound, and the
	 * handlers are built before backgroundthandler gets its first message at the end. beconechk is
	 * assigned after the refresh listener that uses it, which works because clicks only arrive
	 * after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

        // The token may be null. It is written only when non-null and longer than 50 characters,
        // so short or missing tokens leave the stored value untouched.
        did = FirebaseInstanceId.getInstance().getToken();

        if (did != null) {
            if (did.length() > 50) {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
                db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
                Cursor c = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
                // The update has no WHERE clause, so when any login row exists the token goes into
                // xid_reid of every row. On an empty table nothing is written.
                c.moveToFirst();
                if (c.getCount() > 0) {
                    db.execSQL("update xid_log2 set xid_reid=?", new Object[]{did});
                }
                c.close();
                db.close();
            }
        }

        // Chooses xidshinname by whether a file exists at a fixed external storage path.
        File file = new File("/sdcard/SmartCheckSampleUser.txt");
        if(file.exists()){
            xidshinname = "sampleuser";
        }
        else{
            xidshinname = " ";
        }

        xidshinname = " ";

        backbutton = (Button) findViewById(R.id.backbutton);

        homebutton = (Button) findViewById(R.id.homebutton);

        // The label comes from a string resource. A tap opens the MyOption_New options screen.
        homebutton.setText(getText(R.string.chword_str58).toString());

        homebutton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent sintent = new Intent(getApplicationContext(),MyOption_New.class);
                startActivity(sintent);
            }
        });

        homebutton1 = (Button) findViewById(R.id.homebutton1);

        // Opens a fixed help page in whatever app handles ACTION_VIEW for that URL.
        homebutton1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.support-desk.example/index.html?scCode=10052"));
                startActivity(intent);
            }
        });

        m_edit = new ArrayList<EditRuleClass>(1);

        m_time = new ArrayList<EditTimeClass>(1);

        // If Bluetooth is off it is switched on directly, without a user prompt, before any
        // handler runs.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
		}

        shinc = new kisa();

        // Advertise is created only on Lollipop (API 21) or later; on older versions ad keeps
        // whatever value it had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ad = new Advertise();
		}

        SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);

        // Tables are created if absent, so the queries below work on a fresh database.
        db.execSQL("create table if not exists offline(sun INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,time TEXT,url TEXT,param TEXT,result TEXT,gita TEXT);");

        db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");

        // Every option follows the same pattern: if the key row is missing, insert its default and
        // keep the field's initial value; otherwise read column 1, which is ovalue because "select
        // *" returns okey then ovalue. On first launch autooff stays "2" and the row
        // ("autooff2","2") is stored. Later launches read whatever value was saved.
        Cursor opc = db.rawQuery("select * from moptions where okey='autooff2'", null);
        opc.moveToFirst();
        if (opc.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\"2\");");
        }
        else{
            autooff = opc.getString(1);
        }
        opc.close();


        Cursor opc1 = db.rawQuery("select * from moptions where okey='autosugang'", null);
        opc1.moveToFirst();
        if (opc1.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");");
        }
        else{
            autosugang = opc1.getString(1);
        }
        opc1.close();

        Cursor opc2 = db.rawQuery("select * from moptions where  okey='sortkey'", null);
        opc2.moveToFirst();
        if (opc2.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"0\");");
        }
        else{
            sortkey = opc2.getString(1);
        }
        opc2.close();


        Cursor opc4 = db.rawQuery("select * from moptions where okey='pushsound'", null);
        opc4.moveToFirst();
        if (opc4.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"pushsound\",\"0\");");
        }
        else{
            pushsound = opc4.getString(1);
        }
        opc4.close();

        Cursor opc6 = db.rawQuery("select * from moptions where  okey='autotime'", null);
        opc6.moveToFirst();
        if (opc6.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autotime\",\"2\");");
        }
        else{
            autotime = opc6.getString(1);
        }
        opc6.close();

        // Sends pssu as the launcher badge count through the BADGE_COUNT_UPDATE broadcast with
        // this component's package and class names. With pssu "0" the badge is set to 0.
        int iVal = Integer.parseInt(pssu);

        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count_package_name", getComponentName().getPackageName());
        badgeIntent.putExtra("badge_count_class_name", getComponentName().getClassName());
        badgeIntent.putExtra("badge_count", iVal);
        sendBroadcast(badgeIntent);

        // The database is closed here; each handler tick opens its own connection.
        db.close();
		
		subbtn1 = (BadgeButton) findViewById(R.id.menu1btn);
        subbtn2 = (BadgeButton) findViewById(R.id.menu2btn);
        subbtn3 = (BadgeButton) findViewById(R.id.menu3btn);
        subbtn4 = (BadgeButton) findViewById(R.id.menu4btn);

        pmenu1btn = (BadgeButton) findViewById(R.id.pmenu1btn);
        pmenu2btn = (BadgeButton) findViewById(R.id.pmenu2btn);
        pmenu3btn = (BadgeButton) findViewById(R.id.pmenu3btn);
        pmenu4btn = (BadgeButton) findViewById(R.id.pmenu4btn);
        pmenu5btn = (BadgeButton) findViewById(R.id.pmenu5btn);
        pmenu6btn = (BadgeButton) findViewById(R.id.pmenu6btn);
        pmenu7btn = (BadgeButton) findViewById(R.id.pmenu7btn);
        pmenu8btn = (BadgeButton) findViewById(R.id.pmenu8btn);
        pmenu9btn = (BadgeButton) findViewById(R.id.pmenu9btn);

        proline = (LinearLayout) findViewById(R.id.profess_line);
        stuline = (LinearLayout) findViewById(R.id.student_line);

        maintext = (TextView) findViewById(R.id.maintext);


        maintext1 = (TextView) findViewById(R.id.maintext1);

        maintext5 = (TextView) findViewById(R.id.maintext5);

        menuabtn = (Button) findViewById(R.id.menuabtn);

        manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The orientation sensor is only looked up here; onCreate registers no listener for it.
        sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        fabtn_image = (ImageView) findViewById(R.id.fabtn_image);

        fabtn = (MovableImage) findViewById(R.id.fab);
        fabtn_image = (ImageView) findViewById(R.id.fabtn_image);

        // The first tap passes gubun "0" to the chat screen and flips splashchk to "1"; every
        // later tap passes "1".
        fabtn.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                if (splashchk.equals("0")) {

                    Intent intent = new Intent(getApplicationContext(), ChatingActivityDanBee.class);
                    intent.putExtra("gubun", splashchk);
                    startActivity(intent);
                    splashchk = "1";
                }
                else {

                    Intent intent = new Intent(getApplicationContext(), ChatingActivityDanBee.class);
                    intent.putExtra("gubun", splashchk);
                    startActivity(intent);
                }

            }
        });
        
        topmainline = (LinearLayout) findViewById(R.id.topmainline);

        topmainlinetwo = (LinearLayout) findViewById(R.id.topmainlinetwo);
        
        subtext1 = (TextView) findViewById(R.id.subtext1);
        subtext2 = (TextView) findViewById(R.id.subtext2);
        subtext3 = (TextView) findViewById(R.id.subtext3);
        subtext4 = (TextView) findViewById(R.id.subtext4);
        subtext5 = (TextView) findViewById(R.id.subtext5);
        
        sub1btn = (Button) findViewById(R.id.sub1btn);
        
        sub2btn = (Button) findViewById(R.id.sub2btn);
        
        refreshbtn = (Button) findViewById(R.id.refreshbtn);

        // Hidden at start, but its listener is still attached below.
        refreshbtn.setVisibility(View.GONE);
        
        // Opens the attendance screen for each class whose time window covers now, with five
        // minutes of slack at both ends.
        sub1btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

                // formatDate22 is now minus 5 minutes and atime is now plus 5 minutes, both as
                // "HHmm". At 09:03 they are "0858" and "0908", so a class from 0905 to 1000
                // matches because 905 <= 908 and 1000 >= 858.
                long curTime22 = System.currentTimeMillis() - 60000*5;
                Date date22 = new Date(curTime22);
                SimpleDateFormat formatter22 = new SimpleDateFormat("HHmm", Locale.KOREA);


                String formatDate22 = formatter22.format(date22);

                curTime22 = System.currentTimeMillis() + 60000*5;
                date22 = new Date(curTime22);

                formatter22 = new SimpleDateFormat("HHmm", Locale.KOREA);

                String atime = formatter22.format(date22);

                Log.e("atime0", atime);
                Log.e("htime", formatDate22);


                // For students, policy "1", "12" and "17" open chsangstunew, chsangstunew2 and
                // chsangstunew3 with identical extras. Other policies open nothing, and several
                // matching classes each start a screen.
                if (studentgubun == 1) {
                    for (int i = 0; i < stu_orders.size(); i++) {
                    STUFeed task = (STUFeed) stu_orders.get(i);

                    String atime3 = task.getst();
                    String atime4 = task.getet();

                    if (Integer.parseInt(atime3) <= Integer.parseInt(atime) && Integer.parseInt(atime4) >= Integer.parseInt(formatDate22)) {


                        if (task.getpolicy().equals("1")) {

                            Intent intent = new Intent(getApplicationContext(), chsangstunew.class);

                            intent.putExtra("sclass", task.getclassids());
                            intent.putExtra("stime", task.gettlist());
                            intent.putExtra("timet", task.getstime());
                            intent.putExtra("policy", task.getpolicy());
                            intent.putExtra("detail", task.getdetail());
                            intent.putExtra("classid", task.getclassid());
                            intent.putExtra("classname", task.getclassname());
                            intent.putExtra("rnolist", task.getrnolist());

                            startActivity(intent);
                        }
                        else if (task.getpolicy().equals("12")) {
                            Intent intent = new Intent(getApplicationContext(), chsangstunew2.class);
                            intent.putExtra("sclass", task.getclassids());
                            intent.putExtra("stime", task.gettlist());
                            intent.putExtra("timet", task.getstime());
                            intent.putExtra("policy", task.getpolicy());
                            intent.putExtra("detail", task.getdetail());
                            intent.putExtra("classid", task.getclassid());
                            intent.putExtra("classname", task.getclassname());
                            intent.putExtra("rnolist", task.getrnolist());
                            startActivity(intent);
                        }
                        else if (task.getpolicy().equals("17")) {
                            Intent intent = new Intent(getApplicationContext(), chsangstunew3.class);

                            intent.putExtra("sclass", task.getclassids());
                            intent.putExtra("stime", task.gettlist());
                            intent.putExtra("timet", task.getstime());
                            intent.putExtra("policy", task.getpolicy());
                            intent.putExtra("detail", task.getdetail());
                            intent.putExtra("classid", task.getclassid());
                            intent.putExtra("classname", task.getclassname());
                            intent.putExtra("rnolist", task.getrnolist());

                            startActivity(intent);
                        }
                    }
                }
                }
                else{
                    // Non-student roles also write the class into the panel before opening
                    // chsangpronew. Every match is handled, so the panel ends showing the last
                    // one.
                    for (int i = 0; i < pro_orders.size(); i++) {
                        STUFeed task = (STUFeed) pro_orders.get(i);

                        String atime3 = task.getst();
                        String atime4 = task.getet();

                        if (Integer.parseInt(atime3) <= Integer.parseInt(atime) && Integer.parseInt(atime4) >= Integer.parseInt(formatDate22)) {
                            atime3 = task.getst();
                            atime4 = task.getet();
                            subtext1.setText(task.getclassname());
                            // getst() and getet() must be at least four characters or substring
                            // throws. "0905" and "1000" show as "Time: 09:05~10:00".
                            subtext2.setText("시간: "+atime3.substring(0,2)+":"+atime3.substring(2,4)+"~"+atime4.substring(0,2)+":"+atime4.substring(2,4));

                            subtext3.setText("교수님: "+xidname);

                            subtext4.setText("강의실: "+task.getsclass());

                            Intent intent = new Intent(getApplicationContext(), chsangpronew.class);

                            intent.putExtra("sclass", task.getclassids());
                            intent.putExtra("stime", task.gettlist());
                            intent.putExtra("timet", task.getstime());
                            intent.putExtra("policy", task.getpolicy());
                            intent.putExtra("detail", task.getdetail());
                            intent.putExtra("classid", task.getclassid());
                            intent.putExtra("classname", task.getclassname());
                            intent.putExtra("rnolist", task.getrnolist());
                            startActivity(intent);
                        }
                    }

                }

			}
		});
        
        sub2btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			}
		});
        
		// Shows dialog 1, reloads the timetable, resets chksu so getchchk runs again, and shows a
		// refreshing status. removeMessages clears any pending tick before the new one 100 ms
		// later, so only one beconechk loop runs.
		refreshbtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				showDialog(1);

                getstudenttime();
				
				chksu = 0;
				
				subtext5.setText("갱신중.....");
				
				beconechk.removeMessages(0);
				beconechk.sendEmptyMessageDelayed(0, 100);
				
			}
		});


        // Refreshes the "current class" panel every 10 seconds
        beconechk = new Handler(Looper.getMainLooper()) {
			
			// Each run recomputes the now ± 5 minute window, updates the panel for the current
			// role, and reposts itself at the end.
			public void handleMessage(Message msg) {

                final Calendar cal = Calendar.getInstance();

                cal.get(Calendar.DAY_OF_WEEK);

                long curTime = System.currentTimeMillis() - 60000*5;
                Date date = new Date(curTime);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

                SimpleDateFormat formatter2 = new SimpleDateFormat("HHmm", Locale.KOREA);


                // formatDate22 is now minus 5 minutes and atime is now plus 5 minutes, matching
                // the window used by sub1btn.
                String formatDate22 = formatter2.format(date);

                curTime = System.currentTimeMillis() + 60000*5;
                date = new Date(curTime);

                formatter2 = new SimpleDateFormat("HHmm", Locale.KOREA);

                String atime = formatter2.format(date);

                if (studentgubun == 1) {

                    SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
                    // Both tables are created if missing, so the queries below never hit an absent
                    // table.
                    db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");

                    db.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");

                    // Returns one row per distinct (sdcode, detail) pair; each pair is handled as
                    // one class.
                    Cursor ch2 = db.rawQuery("select sdcode,detail from roll_book_subject_stu group by sdcode,detail", null);
                    ch2.moveToFirst();

                    int c1 = ch2.getCount();

                    int tcnt=0;

                    for (int b1 =0; b1<c1; b1++) {

                        // Rows are ordered by sstarttime, so the first row has the earliest period
                        // of the class.
                        Cursor chqqq = db.rawQuery("select * from roll_book_subject_stu where  sdcode=? and detail=? order by sstarttime",
                                new String[]{String.valueOf(ch2.getString(0)), String.valueOf(ch2.getString(1))});
                        chqqq.moveToFirst();


                        int w2 = chqqq.getCount();

                        String sname = "",pname = "",sclassroom = "", rno = "",policy="",sstartdate = "",senddate = "";

                        int chk2 = 0;

                        for (int b2 =0; b2<w2; b2++) {

                            // Column indexes follow the table definition, since this is "select
                            // *": 1 sno, 3 sname, 5 spname, 6 sclassroom, 8 sstarttime, 9
                            // sendtime, 15 policy, 16 detail.
                            policy = chqqq.getString(15);

                            String det = chqqq.getString(16);

                            // detail is comma-separated and must have at least six fields, because
                            // field 5 is read below.
                            String[] detailc = det.split(",");

                            // rno and sstartdate keep the first row's values, while senddate keeps
                            // the last row's. Periods 0900–0950 and 1000–1050 show as one span,
                            // 09:00~10:50.
                            if(rno.equals("")){
                                rno = chqqq.getString(1);
                            }

                            sname = chqqq.getString(3);
                            pname = chqqq.getString(5);
                            sclassroom = chqqq.getString(6);


                            if(sstartdate.equals("")){
                                sstartdate = chqqq.getString(8);
                            }
                            senddate = chqqq.getString(9);


                            // A period counts when it starts by now plus 5 and ends no earlier
                            // than now minus 5, and its policy is "12" or "17" or detail field 5
                            // is "1". policy is overwritten on each row, so after the loop it
                            // holds the last row's value.
                            if (Integer.parseInt(atime) >= Integer.parseInt(chqqq.getString(8)) && Integer.parseInt(formatDate22) <= Integer.parseInt(chqqq.getString(9))) {
                                if (policy.equals("12") || policy.equals("17") || detailc[5].equals("1")) {

                                    chk2++;

                                    tcnt++;

                                }
                            }

                            chqqq.moveToNext();
                        }

                        chqqq.close();



                        if (chk2 > 0) {

                            // Turns "HHmm" into "HH:mm"; values shorter than four characters
                            // display as empty.
                            if(sstartdate.length() >= 4){
                                sstartdate = sstartdate.substring(0,2)+":"+sstartdate.substring(2,4);
                            }
                            else{
                                sstartdate = "";
                            }

                            if(senddate.length() >= 4){
                                senddate = senddate.substring(0,2)+":"+senddate.substring(2,4);
                            }
                            else{
                                senddate = "";
                            }

                            subtext1.setText(sname);

                            subtext2.setText("시간: "+sstartdate+"~"+senddate);

                            subtext3.setText("교수님: "+pname);

                            subtext4.setText("강의실: "+sclassroom);

                            chksu = chksu + 1;


                            // For policy "1", an existing row with chk '1' for rno means
                            // attendance was already sent: the button switches to the sent image
                            // and is disabled. Otherwise it is enabled with the check image.
                            if (policy.equals("1")) {

                                Cursor chq1 = db.rawQuery("select * from roll_book_subject_stu_chk where  rno=? and chk='1'", new String[]{String.valueOf(rno)});
                                chq1.moveToFirst();

                                if (chq1.getCount() == 0) {
                                    sub1btn.setBackgroundResource(R.drawable.mainckbtn);
                                    sub1btn.setEnabled(true);
                                } else {
                                    sub1btn.setBackgroundResource(R.drawable.mainsend);
                                    sub1btn.setEnabled(false);
                                }

                                chq1.close();
                            }

                            // chksu was just incremented, so this holds only for the first
                            // matching class since the last reset.
                            if (chksu < 2) {
                                getchchk(rno, policy);
                            }


                        }




                        ch2.moveToNext();
                    }

                    ch2.close();

                    db.close();

                    // With no matching period the default header is shown; otherwise the
                    // current-class panel replaces it.
                    if (tcnt == 0) {
                        topmainline.setVisibility(View.VISIBLE);
                        topmainlinetwo.setVisibility(View.GONE);
                    }
                    else {
                        topmainline.setVisibility(View.GONE);
                        topmainlinetwo.setVisibility(View.VISIBLE);
                    }



                }
                else{

                    // Other roles only show classes with policy "17". Several matches overwrite
                    // each other, leaving the last one in the panel.
                    if (pro_orders != null) {

                        int chk2 = 0;
                        for (int i = 0; i < pro_orders.size(); i++) {
                            STUFeed task = (STUFeed) pro_orders.get(i);

                            String atime3 = task.getst();
                            String atime4 = task.getet();

                            if (Integer.parseInt(atime3) <= Integer.parseInt(atime) && Integer.parseInt(atime4) >= Integer.parseInt(formatDate22)) {
                                if (task.getpolicy().equals("17")) {

                                    atime3 = task.getst();
                                    atime4 = task.getet();
                                    subtext1.setText(task.getclassname());
                                    subtext2.setText("시간: " + atime3.substring(0, 2) + ":" + atime3.substring(2, 4) + "~" + atime4.substring(0, 2) + ":" + atime4.substring(2, 4));

                                    subtext3.setText("교수님: " + xidname);

                                    subtext4.setText("강의실: " + task.getsclass());

                                    chk2++;
                                }
                            }
                        }

                        // A match also hides sub2btn and the status text. They are not made
                        // visible again here when the match ends.
                        if (chk2 == 0) {
                            topmainline.setVisibility(View.VISIBLE);
                            topmainlinetwo.setVisibility(View.GONE);
                        } else {
                            sub2btn.setVisibility(View.GONE);
                            subtext5.setVisibility(View.GONE);
                            topmainline.setVisibility(View.GONE);
                            topmainlinetwo.setVisibility(View.VISIBLE);
                        }

                    }

                }


				// Every path through this method reaches this line, so the loop continues every 10
				// seconds until its messages are removed.
				beconechk.sendEmptyMessageDelayed(0, 10000);


			
			}
		};


        btdiscoverchk = 0;

        // Built on the calling thread's looper, which is the main thread in onCreate. It retries
        // every 300 ms until the adapter reports enabled, then stops its retries.
        bthandler = new Handler() {

            public void handleMessage(Message msg) {

                if (!mBluetoothAdapter.isEnabled()) {
                    bthandler.sendEmptyMessageDelayed(0, 300);
                } else {

                    bthandler.removeMessages(0);



                    // The adapter is renamed to xidid only when mac_id is empty or equals one of
                    // the two fixed values tested here.
                    if(mac_id.equals("02:00:00:00:00:00") || mac_id.equals("Android") || mac_id.equals("")) {
                        BluetoothAdapter.getDefaultAdapter().setName(xidid);
                    }

                    if (mBluetoothAdapter.getScanMode() !=
                            BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                        try {

                            // setDiscoverableTimeout and setScanMode are reached by reflection.
                            // getMethod throws rather than returning null when a method is absent,
                            // so any failure lands in the catch block, not in the null checks.
                            Method method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);

                            if (method != null) {
                                method.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
                            }

                            Method method2 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);

                            if (method2 != null) {
                                method2.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                            }


                        } catch (Exception e) {

                            if (btdiscoverchk == 0) {

                                // Fallback that asks the user to make the device discoverable,
                                // using the same duration of 0 passed to the reflective call.
                                Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                                discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
                                startActivityForResult(discoverableIntent, 0);

                            }
                        }
                    }



                }

            }

        };

        // Every 10 seconds: keeps Bluetooth discoverable and scanning while an attendance window is open
        backgroundthandler = new Handler() {


            // Students get the attendance-window check below and role 2 gets its own check further
            // down. Every role reaches the repost at the end.
            public void handleMessage(Message msg) {

                if (studentgubun == 1) {

                    long curTime = System.currentTimeMillis();
                    Date date = new Date(curTime);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

                    String formatDate = formatter.format(date);

                    SimpleDateFormat formatter2;

                    // On a date change, or the first tick, the timetable is reloaded and the
                    // window check is skipped until the next tick, 10 seconds later.
                    if (!formatDate.equals(studentdate2)) {
                        studentdate2 = formatDate;

                        Log.e("여긴어딘가","여기다00");

                        getstudenttime();
                    }
                    else {

                        // atime is now plus 5, atime3 is now, and atime4 is now minus 5 minutes,
                        // all "HHmm". The "yyyyMMdd" result is not kept.
                        Date datetime = new Date(System.currentTimeMillis() + 60000*5);
                        Date datetime2 = new Date(System.currentTimeMillis() - 60000*5);

                        curTime = System.currentTimeMillis();
                        date = new Date(curTime);
                        formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

                        formatter2 = new SimpleDateFormat("HHmm", Locale.KOREA);

                        formatter.format(date);
                        String atime = formatter2.format(datetime);
                        String atime3 = formatter2.format(date);
                        String atime4 = formatter2.format(datetime2);

                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
                        db.execSQL("create table if not exists stmac_log(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                        db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");

                        // Only courses with policy "0", "1" or "11" are considered, one row per
                        // distinct sdcode.
                        Cursor ch2 = db.rawQuery("select sdcode from roll_book_subject_stu where policy='0' or policy='1' or policy='11' group by sdcode", null);
                        ch2.moveToFirst();

                        int c1 = ch2.getCount();

                        int tcnt=0;

                        String chkendtime = "0";

                        for (int b1 =0; b1<c1; b1++) {

                            // Columns of this cursor: 0 sstarttime, 1 sendtime, 2 policy, 3 sno, 4
                            // detail. The cursor is walked three times, with moveToFirst between
                            // passes.
                            Cursor chqqq = db.rawQuery("select sstarttime,sendtime,policy,sno,detail from roll_book_subject_stu where sdcode=?",
                                    new String[]{String.valueOf(ch2.getString(0))});
                            chqqq.moveToFirst();


                            int w2 = chqqq.getCount();

                            // one "O" per schedule row that already has a logged MAC
                            String rnolist = "";

                            // First pass: one "O" is appended per period whose sno already has a
                            // stmac_log row. Only whether rnolist is empty matters later.
                            for (int b2 =0; b2<w2; b2++) {

                                Cursor a1a = db.rawQuery("select * from stmac_log where rno=?", new String[]{String.valueOf(chqqq.getString(3))});
                                a1a.moveToFirst();

                                if(a1a.getCount() != 0){
                                    rnolist = rnolist + "O";
                                }

                                a1a.close();

                                chqqq.moveToNext();
                            }

                            chqqq.moveToFirst();

                            // Second pass: periods whose detail field 10 is not "0" take part in
                            // check-out, and chkendtime keeps the largest sendtime among them.
                            // detail needs at least eleven fields. chkendtime is declared outside
                            // the course loop, so the maximum carries across all courses.
                            for (int b2 =0; b2<w2; b2++) {


                                String det = chqqq.getString(4);

                                String[] detailc = det.split(",");

                                if(!detailc[10].equals("0")) {

                                    String chendtime = chqqq.getString(1);

                                    if (Integer.parseInt(chkendtime) < Integer.parseInt(chendtime)) {
                                        chkendtime = chendtime;
                                    }
                                }


                                chqqq.moveToNext();
                            }

                            if(!chkendtime.equals("0")) {


                                // The check-out window is open when the latest end time lies
                                // between now minus 5 and now plus 5. With end 1050 at 10:47,
                                // atime4 is 1042 and atime is 1052, so it counts.
                                if (Long.parseLong(chkendtime) <= Long.parseLong(atime) && Long.parseLong(chkendtime) >= Long.parseLong(atime4)) {
                                    tcnt++;
                                } else {

                                    Log.e("퇴실", "안됨!!!");
                                }
                            }
                            else{
                                Log.e("퇴실", "없음!!!");
                            }



                            chqqq.moveToFirst();

                            // Third pass, only when no period of this course has a logged MAC: a
                            // period counts when it starts by now plus 5 and has not ended yet.
                            // Once a MAC is logged, only the check-out window keeps scanning
                            // active.
                            for (int b2 =0; b2<w2; b2++) {

                                if(rnolist.length() == 0) {


                                    if (Long.parseLong(chqqq.getString(0)) <= Long.parseLong(atime) && Long.parseLong(chqqq.getString(1)) >= Long.parseLong(atime3)) {

                                        tcnt++;
                                    }
                                }



                                chqqq.moveToNext();
                            }


                            chqqq.close();


                            ch2.moveToNext();
                        }

                        ch2.close();

                        db.close();


                        bendtime = chkendtime;


                        // With a window open: if Bluetooth is off, it is enabled unless autooff is
                        // "0", and discovery waits for a later tick. If it is on, discoverable
                        // mode is forced unless autooff is "0", and then a throttled discovery
                        // scan starts.
                        if (tcnt > 0) {

                            if (!mBluetoothAdapter.isEnabled()) {

                                if (!autooff.equals("0")) {
                                    mBluetoothAdapter.enable();
                                }

                            } else {

                                if (!autooff.equals("0")) {

                                    if (mBluetoothAdapter.getScanMode() !=
                                            BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                                        try {

                                            Method method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);

                                            if (method != null) {
                                                method.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
                                            }

                                            Method method2 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);

                                            if (method2 != null) {
                                                method2.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                                            }


                                        } catch (Exception e) {

                                            if (btdiscoverchk == 0) {

                                                Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                                                discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
                                                startActivityForResult(discoverableIntent, 0);

                                            }

                                        }


                                    }
                                }


                                // Discovery restarts only when more than 5 has passed since
                                // backtime in plain "HHmm" subtraction. With backtime 0903, a tick
                                // at 0907 gives 4 and skips, while 0909 gives 6 and starts a scan.
                                if (!backtime.equals("0") && ((Integer.parseInt(atime3) - Integer.parseInt(backtime)) <= 5)) {
                                    Log.e("검색", "검색시간 아닙니다.!!!!");
                                } else {
                                    Log.e("검색", "검색시간입니다.");
                                    backtime = atime3;
                                    mBluetoothAdapter.startDiscovery();
                                }

                            }

                        }
                        else{

                            // With no window open, backtime is cleared so the next window starts
                            // discovery on its first tick.
                            backtime = "0";
                        }


                    }


                }


                // Role 2 uses the in-memory m_time list instead of the database. Here atime is the
                // date "yyyyMMdd", atime2 is now and atime3 is now plus 5 minutes.
                if (studentgubun == 2) {

                    if (m_time != null) {

                        Date datetime = new Date(System.currentTimeMillis()+60000*5);
                        Date datetime2 = new Date(System.currentTimeMillis());

                        Date datetime3 = new Date(System.currentTimeMillis()-60000*5);

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                        SimpleDateFormat formatter2 = new SimpleDateFormat("HHmm", Locale.KOREA);

                        String atime = formatter.format(datetime2);

                        String atime2 = formatter2.format(datetime2);

                        String atime3 = formatter2.format(datetime);

                        formatter2.format(datetime3);

                        int tcnt=0;

                        for (int i = 0; i < m_time.size(); i++) {
                            EditTimeClass task = (EditTimeClass) m_time.get(i);

                            if (task.getrdate().equals(atime)) {
                                // An entry counts when it is for today, starts by now plus 5, has
                                // not ended, and its weekly policy is "0", "1" or "11".
                                if (Integer.parseInt(task.getrstime()) <= Integer.parseInt(atime3) && Integer.parseInt(task.getretime()) >= Integer.parseInt(atime2)) {

                                    if (task.getweek_attend_policy().equals("0") || task.getweek_attend_policy().equals("1") || task.getweek_attend_policy().equals("11")) {


                                        tcnt++;
                                        String dbCode = task.getsugang_week_info_num();


                                    }

                                }
                            }
                        }


                        // For this role Bluetooth is enabled and made discoverable whenever a
                        // window is open, without checking autooff, and no discovery scan is
                        // started.
                        if (tcnt > 0) {

                            if (!mBluetoothAdapter.isEnabled()) {
                                mBluetoothAdapter.enable();

                            } else {



                                if (mBluetoothAdapter.getScanMode() !=
                                        BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                                    try {

                                        Method method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);

                                        if (method != null) {
                                            method.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
                                        }

                                        Method method2 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);

                                        if (method2 != null) {
                                            method2.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                                        }


                                    } catch (Exception e) {

                                        if (btdiscoverchk == 0) {

                                            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                                            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
                                            startActivityForResult(discoverableIntent, 0);

                                        }
                                    }


                                }

                            }

                        }

                    }

                }
                backgroundthandler.sendEmptyMessageDelayed(0, 10000);
            }

        };

        // The first tick runs as soon as the main thread is free; each tick then schedules the
        // next one.
        backgroundthandler.sendEmptyMessage(0);




        // The student-card button appears only when the studentcard resource is "Y". Otherwise the
        // name and id are shown, using xidname and xidid as they are at this moment.
        if (getText(R.string.studentcard).equals("Y")) {
            menuabtn.setVisibility(View.VISIBLE);
        }
        else {
            menuabtn.setVisibility(View.GONE);
            maintext5.setText(xidname+"("+xidid+")");
        }

        menuabtn.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                Log.e("소속21", xiddeptnm);

                Intent intent = new Intent(getApplicationContext(), studentcard.class);
                startActivity(intent);
            }
        });



        // Role 0 opens hgrouptab when PushSms is "Y" and the help URL otherwise. Role 2 opens
        // classtab with gubun "1", role 9 opens testchsangstu, and every other role, including 1,
        // opens the homepage URL.
        subbtn1.setOnClickListener(
            
            new OnClickListener() {
			
	            public void onClick(View v) {
	                if (studentgubun == 0) {

                        if (getText(R.string.PushSms).equals("Y")) {
                            Intent intent = new Intent(getApplicationContext(), hgrouptab.class);
                            startActivity(intent);
                        }
                        else{
                            Intent sintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpurl)));
                            startActivity(sintent);
                        }

	                }
	                else if (studentgubun == 2) {
	                	Intent intent = new Intent(getApplicationContext(), classtab.class);	
	                	intent.putExtra("gubun", "1");	
	                	startActivity(intent);
					}
	                else if (studentgubun == 9) {

                        Intent intent = new Intent(getApplicationContext(), testchsangstu.class);
                        startActivity(intent);

                    }
	                else {
                        Intent sintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.homepage)));
                        startActivity(sintent);
	            	}
	            }
            }
        );
        
        // Roles 0 and 9 do nothing, role 2 opens classtab with gubun "2", and all other roles open
        // timetable3.
        subbtn2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (studentgubun == 0) {
							
				}
				else if (studentgubun == 2) {
					Intent intent = new Intent(getApplicationContext(), classtab.class);	
					intent.putExtra("gubun", "2");	
					startActivity(intent);
				}
				else if (studentgubun == 9) {

				}
				else {					
					Intent intent = new Intent(getApplicationContext(), timetable3.class);
					startActivity(intent);
		    	}
			}
        });
        
        // Only roles 1 and 2 act, opening classtab with gubun "3".
        subbtn3.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (studentgubun == 0) {
				}
				else if (studentgubun == 1 || studentgubun == 2) {
					Intent intent = new Intent(getApplicationContext(), classtab.class);	
					intent.putExtra("gubun", "3");	
					startActivity(intent);
				}
			}
        });
        
        // For roles 1 and 2, PushSms "Y" opens hgrouptab. Otherwise the help URL is opened with
        // "clientindex.html" added for role 1 and "index.html" for role 2.
        subbtn4.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (studentgubun == 0) {
				}
				else if (studentgubun == 1 || studentgubun == 2) {

                    if (getText(R.string.PushSms).equals("Y")) {
                        Intent intent = new Intent(getApplicationContext(), hgrouptab.class);
                        startActivity(intent);
                    }
                    else{

                        String udstu = "";

                        if (studentgubun == 1) {
                            udstu = "clientindex.html";
                        }
                        else{
                            udstu = "index.html";
                        }

                        Intent sintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpurl) + udstu));
                        startActivity(sintent);
                    }


                }
			}
        });


        // When psokchk is "1" a message is shown instead of opening classtab. pmenu2btn, pmenu3btn
        // and pmenu5btn apply the same gate.
        pmenu1btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (psokchk.equals("1")) {
                    toastshow(getText(R.string.all_message35).toString());
                }
                else{

                    Intent intent = new Intent(getApplicationContext(), classtab.class);
                    intent.putExtra("gubun", "1");
                    startActivity(intent);

                }
            }
        });

        pmenu2btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (psokchk.equals("1")) {
                    toastshow(getText(R.string.all_message35).toString());
                }
                else{

                    Intent intent = new Intent(getApplicationContext(), classtab.class);
                    intent.putExtra("gubun", "2");
                    startActivity(intent);

                }

            }
        });

        pmenu3btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (psokchk.equals("1")) {
                    toastshow(getText(R.string.all_message35).toString());
                }
                else{
                    Intent intent = new Intent(getApplicationContext(), classtab.class);
                    intent.putExtra("gubun", "3");
                    startActivity(intent);
                }

            }
        });

        // Opens Jidomain with no psokchk check, as do pmenu6btn and pmenu7btn for their screens.
        pmenu4btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Jidomain.class);
                startActivity(intent);

            }
        });

        pmenu5btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (psokchk.equals("1")) {
                    toastshow(getText(R.string.all_message35).toString());
                }
                else{
                    Intent intent = new Intent(getApplicationContext(), Bojikmain.class);
                    startActivity(intent);

                }
            }
        });

        pmenu6btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), promain.class);
                startActivity(intent);
            }
        });

        pmenu7btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), hgrouptab.class);
                startActivity(intent);
            }
        });

        pmenu8btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

        }
    });



        // Any open popup is dismissed before the slide menu is shown, or before the menu is loaded
        // when slidemenu is still null.
        backbutton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onpup.equals("1")) {
                    mPopupWindow.dismiss();
                    onpup = "0";
                }

                if(slidemenu != null) {
                    slidemenu.show();
                }
                else{
                    menurload();
                }

            }
        });


        // These static lists are replaced with new empty ones on every onCreate, dropping any
        // earlier contents.
        list = new ArrayList<String>();
        list1 = new ArrayList<String>();
        pblist = new ArrayList<String>();

        // XidCallReceiver gets broadcasts with this custom action. mReceiver is registered twice
        // with separate filters, so it gets both device-found and discovery-finished events from
        // the scans started by backgroundthandler.
        IntentFilter mIntentFilter = new IntentFilter("com.sc.sc_abookn.Xidstory_main");
        registerReceiver(XidCallReceiver,mIntentFilter);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);

        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter2);

        for(int i=0; i<16; i++){
            int rnum = (int)(127*Math.random()); // 0~126사이의 임의의 수가 생성됨
            Log.e("irandom", Byte.toString((byte)rnum));
        }
    }

}
