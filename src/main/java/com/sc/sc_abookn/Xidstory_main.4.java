/*
 * Builds the main screen on each resume from a local SQLite database named xid_menu. It loads the
 * logging flag, the first saved login row, the saved device row and the view option into static
 * fields. studentgubun then picks which button set, labels and badge targets are shown. With no
 * saved id or cookie store, it starts the login activity once and finishes on the next such
 * resume. It then turns Bluetooth on, tries to make the adapter discoverable with no timeout,
 * checks BLE multiple-advertisement support, and asks for location to be enabled.
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.loopj.android.http.PersistentCookieStore;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Receives orientation events through onSensorChanged; the listener is registered in onResume and
 * removed in onPause.
 */
@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {

    /**
     * bthandler gets an empty message right after enable() is requested; beconechk gets message 0
     * about 100 ms into each resume that reaches that step.
     */
    Handler bthandler;
    Handler beconechk;
    /**
     * Counts resumes that found no login; when it passes 1 it is reset to 0 and the activity
     * finishes.
     */
    static int maincount = 0;
    /**
     * Starts at 1 and is set to 0 after the evaluation prompt is shown; being static, the prompt
     * appears at most once per process.
     */
    static int chkkang = 1;
    static int chksu;

    /**
     * Both hyear and hsemester must be non-empty for the term heading to be filled; otherwise
     * maintext1 is cleared.
     */
    public static String hyear = "";
    public static String hsemester = "";
    /**
     * Only the value "1" makes writedata append to the log file; it is read from the first row of
     * xid_logwrite.
     */
    static String logwrite = "0";
    /**
     * Stays null until onResume reaches the advertisement check on SDK 21 or later with the BLE
     * feature present.
     */
    static Boolean MASupport;

    static String mac_id = "";
    /**
     * Any value other than "2" makes onDestroy disable Bluetooth.
     */
    static String autooff = "2";
    static String lecturesu = "0";
    /**
     * Parsed with Integer.parseInt for the badge count, so a non-numeric value throws into
     * onResume's catch and skips the badge update.
     */
    static String pssu = "0";

    /**
     * Set to 1 by onSensorChanged when the pitch passes ±165 degrees; it is never set back to 0 in
     * this class.
     */
    public static int cardchk = 0;

    public static String did = "";
    public static String xidid = "";
    public static String xidname = "";
    public static String xidpass = "";
    public static String xiddeptnm = "";
    public static String mac_name = "";
    /**
     * onResume gives special handling to 0, 1, 2 and 9; every other value gets the layout for 1.
     */
    public static int studentgubun = 0;
    private BluetoothAdapter mBluetoothAdapter = null;
    SQLiteDatabase db;
    public static SlideMenu slidemenu;
    public ImageView fabtn_image;
    private AnimationDrawable aniFrame;

    static TextView maintext, subtext5;
    static BadgeButton subbtn1, subbtn2, subbtn3, subbtn4, pmenu7btn;
    static Button menuabtn, refreshbtn;
    static TextView maintext1, maintext5;
    static LinearLayout proline, stuline;
    static String viewgubun = "text";
    /**
     * Makes the test-server check in onResume run only once per process.
     */
    static int testservercon = 0;
    SensorManager manager;
    Sensor sensor;
    LinearLayout topmainline, topmainlinetwo;

    /**
     * Becomes 1 once a discoverable request returns anything but RESULT_CANCELED; while it is 0, a
     * failed reflective call opens the system prompt instead.
     */
    int btdiscoverchk = 0;

    public static PersistentCookieStore myCookieStoremain;

    @SuppressLint("NewApi")
    @Override
    public void onResume() {

        super.onResume();

        // chksu is reset on every resume, before any handler message is posted.
        chksu=0;

        checkPermission();

        // Any exception in this block skips all of its later steps, including db.close(), and is
        // only logged.
        try {

            // This local db shadows the field db, which only menurload uses.
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
            db.execSQL("create table if not exists xid_logwrite(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_sgubun TEXT);");
            Cursor logwritecursor = db.rawQuery("select * from xid_logwrite", null);
            // Only the first row is used; a table with zero rows leaves logwrite unchanged.
            logwritecursor.moveToFirst();

            if (logwritecursor.getCount() > 0) {
                logwrite = logwritecursor.getString(1);
            }

            logwritecursor.close();

            // Only the first row of xid_log2 is read. Index 4 (xid_gubun) is selected but unused,
            // and index 5 (xid_sgubun) holds the user type.
            db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");

            Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {

                xidid = cursor.getString(0);
                xidpass = cursor.getString(1);
                xidname = cursor.getString(2);
                did = cursor.getString(3);

                try {

                    Log.e("확인0", Integer.toString(studentgubun));

                    // If the stored value is null or non-numeric, studentgubun keeps its previous
                    // value and only a log line is written.
                    studentgubun = Integer.parseInt(cursor.getString(5));

                    Log.e("확인1", Integer.toString(studentgubun));

                } catch (Exception e) {

                    Log.e("errorresume", e.getMessage());

                }
            }

            db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");

            cursor = db.rawQuery("select * from xid_log3", null);
            cursor.moveToFirst();

            if (cursor.getCount() != 0) {

                mac_id = cursor.getString(1);
                mac_name = cursor.getString(2);

            }

            cursor.close();

            // xidoption is not created here; if the table is missing, rawQuery throws and the
            // outer catch skips the badge update.
            cursor = db.rawQuery("select * from xidoption where optname='view'", null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {

                // Reads the third column of the matching row, whatever the table's column order
                // puts there.
                viewgubun = cursor.getString(2);

            } else {

                // Inserts the default row so later resumes find it.
                db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
                viewgubun = "text";

            }

            cursor.close();

            // Broadcasts the count for launchers that listen for this badge action, e.g. pssu "3"
            // sends badge_count 3 with this package and class name.
            int pscount = Integer.parseInt(pssu);
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_package_name", getComponentName().getPackageName());
            intent.putExtra("badge_count_class_name", getComponentName().getClassName());
            intent.putExtra("badge_count", pscount);
            sendBroadcast(intent);
            Log.e("badge", "badge");

            // The badge goes on subbtn1 for type 0, on pmenu7btn for type 2, and on subbtn4
            // otherwise; e.g. type 1 with count 3 shows "3" on subbtn4, and a count of 0 hides it.
            if (studentgubun == 0) {

                if (pscount != 0) {

                    subbtn1.setBadgeText(Integer.toString(pscount));
                    subbtn1.showBadge();
                    subbtn4.setBadgeText("");
                    subbtn4.hideBadge();

                } else {

                    subbtn1.setBadgeText("");
                    subbtn1.hideBadge();
                    subbtn4.setBadgeText("");
                    subbtn4.hideBadge();

                }

            } else if (studentgubun == 2) {

                if (pscount != 0) {

                    pmenu7btn.setBadgeText(Integer.toString(pscount));
                    pmenu7btn.showBadge();

                } else {

                    pmenu7btn.setBadgeText("");
                    pmenu7btn.hideBadge();

                }

            } else {

                if (pscount != 0) {

                    subbtn4.setBadgeText(Integer.toString(pscount));
                    subbtn4.showBadge();

                } else {

                    subbtn4.setBadgeText("");
                    subbtn4.hideBadge();

                }
            }

            db.close();

        } catch (Exception e) {

            Log.e("erroronresume", e.getMessage());

        }

        // Counts as logged in only when xidid is non-empty and a cookie store exists. manager and
        // sensor must already be set, because this runs outside the try.
        if (!(xidid.equals("")) && myCookieStoremain != null) {

            menurload();

            Log.e("studentgubun", Integer.toString(studentgubun));

            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

            // Only types 2 and 1 request their time data here; types 0 and 9 request nothing.
            if (studentgubun == 2) {

                Log.e("classtime2요청", "classtime2요청");
                getclasstime2();

            } else if (studentgubun == 1) {

                Log.e("여긴어딘가", "여기다11");
                getstudenttime();
            }

        } else {

            // First empty resume: maincount becomes 1 and the login activity starts in "auto"
            // mode. If the next resume is still empty, maincount becomes 2, is reset, and the
            // activity finishes.
            maincount++;

            if (myCookieStoremain == null) {

                Log.e("cookie", "지워짐 " + xidid);

            } else {

                Log.e("id", "지워짐");
            }

            if (maincount > 1) {

                maincount = 0;

                finish();

            } else {

                Log.e("loginactivity1", "111");

                Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                intent.putExtra("mode", "auto");
                startActivity(intent);
            }
        }

        if (!(hyear.equals("")) && !(hsemester.equals(""))) {

            // The heading is built as hyear, main_string2, a space, hsemester, then main_string3.
            maintext1.setText(hyear + getText(R.string.main_string2) + " " + hsemester + getText(R.string.main_string3));
        } else {

            maintext1.setText("");

        }

        // Only when the studentcard resource is "N" does maintext5 show the name followed by the
        // id in parentheses.
        if (getText(R.string.studentcard).equals("N")) {

            maintext5.setText(xidname + " ( " + xidid + " )");

        }

        // The layout and button labels below are rebuilt from the same studentgubun that chose the
        // badge target above.
        if (studentgubun == 0) {

            proline.setVisibility(View.GONE);
            stuline.setVisibility(View.VISIBLE);

            maintext.setText(getText(R.string.main_name2));
            if (getText(R.string.PushSms).equals("Y")) {

                subbtn1.setText(getText(R.string.main_menu4) + "\n");

            } else {

                subbtn1.setText(getText(R.string.main_menu9) + "\n");
            }

            subbtn2.setText("");
            subbtn3.setText("");
            subbtn4.setText("");
            menuabtn.setText("신분증");

            subbtn1.setBackgroundshin(R.drawable.mainbtn111);
            subbtn2.setBackgroundshin(R.drawable.mainbtn222);
            subbtn3.setBackgroundshin(R.drawable.mainbtn333);
            subbtn4.setBackgroundshin(R.drawable.mainbtn444);

        } else if (studentgubun == 2) {

            proline.setVisibility(View.VISIBLE);
            stuline.setVisibility(View.GONE);

            maintext.setText(getText(R.string.main_name1));
            menuabtn.setText("신분증");

            getbojik_new();

        } else if (studentgubun == 9) {

            proline.setVisibility(View.VISIBLE);
            stuline.setVisibility(View.GONE);

            maintext.setText(getText(R.string.main_name2));
            subbtn1.setText("테스트출석체크\n");
            subbtn2.setText("");
            subbtn3.setText("");
            subbtn4.setText("");
            menuabtn.setText("신분증");

            subbtn1.setBackgroundshin(R.drawable.mainbtn1);
            subbtn2.setBackgroundshin(R.drawable.mainbtn222);
            subbtn3.setBackgroundshin(R.drawable.mainbtn333);
            subbtn4.setBackgroundshin(R.drawable.mainbtn444);

        } else {

            refreshbtn.setVisibility(View.VISIBLE);
            proline.setVisibility(View.GONE);
            stuline.setVisibility(View.VISIBLE);

            maintext.setText(getText(R.string.main_name1));
            menuabtn.setText("학생증");
            subbtn1.setText(getText(R.string.main_string7) + "\n");
            subbtn2.setText(getText(R.string.main_menu6) + "\n");
            subbtn3.setText(getText(R.string.main_menu7) + "\n");

            if (getText(R.string.PushSms).equals("Y")) {

                subbtn4.setText(getText(R.string.main_menu4) + "\n");

            } else {

                subbtn4.setText(getText(R.string.main_menu9) + "\n");
            }

            subbtn1.setBackgroundshin(R.drawable.mainbtn1);
            subbtn2.setBackgroundshin(R.drawable.mainbtn22);
            subbtn3.setBackgroundshin(R.drawable.mainbtn3);
            subbtn4.setBackgroundshin(R.drawable.mainbtn4);

            // Shown only when lecturesu is not "0" and the prompt has not run yet. "Respond" opens
            // sgrouptab3 with gubun "5". chkkang is cleared as soon as the dialog is shown,
            // whichever button is pressed.
            if (!(lecturesu.equals("0"))) {

                if (chkkang == 1) {

                    String str = "응답하지 않은 수업평가가 " + lecturesu + "건 있습니다. 지금 응답하시겠습니까?";

                    new AlertDialog.Builder(this)
                            .setTitle("수업평가")
                            .setMessage(str)
                            .setIcon(R.drawable.icon)
                            .setPositiveButton("응답하기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    Intent intent = new Intent(getApplicationContext(), sgrouptab3.class);
                                    intent.putExtra("gubun", "5");
                                    startActivity(intent);

                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .show();

                    chkkang = 0;
                }
            }
        }

        Log.e("bluetooth", "start>>");

        // These calls write nothing unless logwrite is "1".
        writedata("xidstory_main", "resume");
        writedata("xidstory_main", "device_id" + did);
        writedata("xidstory_main", "mac_name" + mac_name);
        writedata("xidstory_main", "mac_id" + mac_id);
        // Scan mode and state are logged as raw ints from BluetoothAdapter.
        writedata("xidstory_main", "ScanMode=" + Integer.toString(mBluetoothAdapter.getScanMode()));
        writedata("xidstory_main", "State=" + Integer.toString(mBluetoothAdapter.getState()));

        fabtn_image.setImageResource(R.drawable.chat_ani2);
        // The animation is restarted on each resume from the freshly set drawable.
        aniFrame = (AnimationDrawable) fabtn_image.getDrawable();
        aniFrame.start();


        Log.e("btdiscoverchk", Integer.toString(btdiscoverchk));

        // enable() only starts the switch, so the discoverable step below is skipped on this
        // resume.
        if (!mBluetoothAdapter.isEnabled()) {

            Log.e("btenabled", Integer.toString(btdiscoverchk));

            mBluetoothAdapter.enable();
            bthandler.sendEmptyMessage(0);

            writedata("xidstory_main", "mBluetoothAdapter.isEnabled()=false");

        } else {

            // Runs only when the adapter is on but not already connectable and discoverable.
            if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                try {

                    writedata("xidstory_main", "SCAN_MODE_CONNECTABLE_DISCOVERABLE=false");

                    // hidden adapter methods, reached by reflection
                    Method method;
                    // getMethod throws instead of returning null, so a missing method goes
                    // straight to the catch. The timeout is set to 0 before the scan mode is
                    // switched.
                    method = BluetoothAdapter.getDefaultAdapter().getClass()
                            .getMethod("setDiscoverableTimeout", int.class);
                    if (method != null) {
                        method.invoke(BluetoothAdapter.getDefaultAdapter(), 0);

                    }

                    Method method2;
                    method2 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                    if (method2 != null) {
                        method2.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);

                    }

                    writedata("xidstory_main", "SCAN_MODE_CONNECTABLE_DISCOVERABLE=end");

                } catch (Exception e) {

                    // The system prompt asks for discoverability with duration 0. The request code
                    // 0 result is handled in onActivityResult.
                    if (btdiscoverchk == 0) {

                        Intent discoverableIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                        discoverableIntent.putExtra(
                                BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
                        startActivityForResult(discoverableIntent, 0);
                    }
                }
            }
        }

        // On SDK 21 and later, an adapter that is still off, such as one just asked to enable
        // above, opens the enable prompt and returns. That skips the test-server check, the
        // beconechk post and the location prompt.
        if (Build.VERSION.SDK_INT >= 21) {

            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {

                Intent btintent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(btintent);
                return;

            } else {

                // LE 지원과 MultipleAdvertisement 지원 체크
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    // Without the BLE feature it returns early and MASupport keeps its previous
                    // value.
                    return;
                } else {
                    boolean bMultipleAdvertisementSupported = mBluetoothAdapter.isMultipleAdvertisementSupported();
                    if (!bMultipleAdvertisementSupported) {
                        MASupport = false;
                        return;
                    } else {
                        MASupport = true;
                    }
                }
            }
        }

        Log.e("mac_id", mac_id);
        Log.e("mac_name", mac_name);
        Log.e("소속ㅁ1", xiddeptnm);

        // Runs once per process for a logged-in id. It warns when MainURL returns the
        // rollserverurl3 resource.
        if (xidid != null) {

            if (!xidid.equals("")) {

                if (testservercon == 0) {

                    testservercon = 1;

                    if (MainURL(getApplicationContext(), xidid).equals(getResources().getString(R.string.rollserverurl3))) {

                        AlertDialog dlg = new AlertDialog.Builder(this).setTitle("테스트 서버")
                                .setMessage("테스트 서버로 접속 되었습니다.")
                                .setIcon(R.drawable.icon)
                                .setPositiveButton(getText(R.string.main_string6).toString(),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).show();

                        // The positive button exists only after show(), which is why it is fetched
                        // from the returned dialog.
                        Button okbtn = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                        okbtn.setWidth(300);

                    }
                }
            }
        }

        // For type 1, beconechk is restarted only while topmainlinetwo is visible. Other types
        // always restart it and force topmainline back into view.
        if (studentgubun == 1) {

            if (topmainlinetwo.getVisibility() == View.VISIBLE) {

                chksu = 0;

                if (studentgubun == 1) {

                    subtext5.setText("갱신중.....!");

                } else {

                    subtext5.setText("");

                }

                // Removing pending message 0 first keeps repeated resumes from stacking several
                // deliveries.
                beconechk.removeMessages(0);
                beconechk.sendEmptyMessageDelayed(0, 100);

            }

        } else {

            beconechk.removeMessages(0);
            beconechk.sendEmptyMessageDelayed(0, 100);

            topmainline.setVisibility(View.VISIBLE);
            topmainlinetwo.setVisibility(View.GONE);
        }

        // Only the GPS provider is checked, so network-only location still triggers the prompt.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            new AlertDialog.Builder(this).setTitle("위치")
                    .setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)")
                    .setIcon(R.drawable.icon)
                    .setPositiveButton("확 인",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    startActivity(intent);

                                }
                            }).show();

        }
    }

    /**
     * Appends one line of the form "yyyy-MM-dd HH:mm:ss : str1 str2" to a text file on external
     * storage. For example, ("xidstory_main", "resume") gives the timestamp followed by " :
     * xidstory_main resume". It does nothing unless logwrite is "1".
     */
    public static void writedata(String str1, String str2) {

        String writedata = "";

        if (logwrite.equals("1")) {
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
            String formatDate = sdfNow.format(date);
            String formatTime = sdfTime.format(date);

            writedata = formatDate + " " + formatTime + " : " + str1 + " " + str2;

            try {
                // A new writer is opened in append mode for each call and closed right after. Any
                // I/O failure is swallowed, so the line is simply lost.
                BufferedWriter out = new BufferedWriter(new FileWriter("/sdcard/SmartCheck.txt", true));

                out.write(writedata, 0, writedata.length());
                out.newLine();
                out.close();

            } catch (Exception e) {
            }
        }
    }

    /**
     * requestCode is not checked. A canceled result reissues the discoverable request with
     * duration 0, so the prompt keeps returning until it is accepted. Any other result sets
     * btdiscoverchk to 1.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {

            Log.e("request", "CANCEL");

            Intent discoverableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
            startActivityForResult(discoverableIntent, 0);


        } else {

            btdiscoverchk = 1;

            return;
        }

    }

    /**
     * Unregisters XidCallReceiver always, and mReceiver only when an adapter exists. Bluetooth is
     * disabled 500 ms later unless autooff is "2".
     */
    protected void onDestroy() {

        super.onDestroy();

        Log.e("on", "Destory");

        unregisterReceiver(XidCallReceiver);

        if (mBluetoothAdapter != null) {

            unregisterReceiver(mReceiver);

            // The Handler is created on the thread running onDestroy, so the delayed disable runs
            // on that thread's looper.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    if (!(autooff.equals("2"))) {

                        mBluetoothAdapter.disable();
                    }

                    Log.e("bluetooth", "Close");

                }
            }, 500);

        }
    }

    protected void onPause() {

        super.onPause();

        manager.unregisterListener(this);

    }

    /**
     * For TYPE_ORIENTATION, values[1] is the pitch in degrees. For example, 170 or -170 sets
     * cardchk to 1, while 100 changes nothing. Once cardchk is 1, later events are ignored.
     */
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType();

        if (sensorType == Sensor.TYPE_ORIENTATION) {

            if (cardchk == 0) {

                if (event.values[1] > 165.0f) {

                    cardchk = 1;
                } else if (event.values[1] < -165.0f) {

                    cardchk = 1;
                }
            }
        }
    }

    /**
     * Calls menureload first, then rebuilds the slide menu from xid_menu, adding one item per row
     * in query order.
     */
    public void menurload() {

        menureload();

        db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
        // Creates the table when missing, so an empty menu comes from zero rows rather than an SQL
        // error.
        db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,gl_num TEXT)");

        slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
        // init runs on every call, before any items are added.
        slidemenu.init(this, R.menu.slide, this, 150);

        Cursor cursor = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu ", null);
        cursor.moveToFirst();

        // moveToFirst is followed by one moveToNext per row, so the loop runs exactly getCount()
        // times.
        for (int _iCnt = 0; _iCnt < cursor.getCount(); _iCnt++) {

            // The id is sun (column 6) when bgl_num is positive, else bgl_num itself. For example,
            // bgl_num "4" with sun 12 gives 12, and "0" gives 0. A non-numeric bgl_num throws, and
            // onResume calls this method outside its try.
            int push_num = Integer.parseInt(cursor.getString(3)) > 0 ? Integer.parseInt(cursor.getString(6)) : Integer.parseInt(cursor.getString(3));

            SlideMenu.SlideMenuItem SlideItem = new SlideMenu.SlideMenuItem();

            SlideItem.id = push_num;
            SlideItem.gubun = cursor.getString(0);
            SlideItem.icon = getResources().getDrawable(R.drawable.lmenu_2);
            // g_num is stored as imageyn and sun_num as gubun. gl_num (column 7) is selected but
            // unused.
            SlideItem.imageyn = cursor.getString(1);
            SlideItem.pushlist = cursor.getString(5);
            SlideItem.label = cursor.getString(4);
            SlideItem.viewo = "1";

            slidemenu.addMenuItem(SlideItem);

            cursor.moveToNext();

        }
        cursor.close();
        // Closes the field db opened at the start of this method.
        db.close();

    }
}
