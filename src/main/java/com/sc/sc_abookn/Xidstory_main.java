/*
 * Holds the main screen's shared session state in static fields and reacts to two broadcasts.
 * While studentgubun is 1, a Bluetooth receiver collects each discovered device as an
 * "address;name;rssi#" record in serchmac. When discovery finishes, it stores the batch in the
 * local xid_menu database and matches the current time against roll_book_subject_stu; if a session
 * matches, it passes the batch to sendpush3, then clears the buffer. A second receiver shows the
 * pssu count as a badge on whichever button the studentgubun value selects. The identity and
 * semester fields are saved to and restored from the instance-state Bundle so they survive
 * recreation.
 */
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
/*
 * Activity behind the slide menu. A menu click takes the row whose sun column equals the clicked
 * position from the local xid_menu SQLite table, then picks a screen from that row's first column
 * and studentgubun, and starts it with the row's class id and name. sendpush3 sends an attendance
 * result in one of two ways: as a form post to the server when the device string is "iPhone",
 * otherwise as a data message to FCM on a background thread. The static fields are shared with
 * other screens, which read or reset them.
 */
/*
 * Builds the main screen on each resume from a local SQLite database named xid_menu. It loads the
 * logging flag, the first saved login row, the saved device row and the view option into static
 * fields. studentgubun then picks which button set, labels and badge targets are shown. With no
 * saved id or cookie store, it starts the login activity once and finishes on the next such
 * resume. It then turns Bluetooth on, tries to make the adapter discoverable with no timeout,
 * checks BLE multiple-advertisement support, and asks for location to be enabled.
 */
/*
 * Rebuilds a local SQLite menu table from studentgubun and from Y/N string resources, and offers
 * two static helpers that read shared static fields. menureload opens the xid_menu database, drops
 * and recreates the xid_menu table, then inserts rows in a fixed order, all inside one transaction
 * that it commits before closing the database. maindatechk moves the year of early-year date
 * strings using hyear, and mainrnochk looks for a matching entry in m_time. Both helpers read
 * those static fields as they are at the time of the call, so the fields must be filled first for
 * any result other than the input date or 0.
 */
/*
 * Decides whether an attendance record for a given class session may still be edited, and
 * broadcasts the device as a BLE beacon whose major and minor numbers come from a digit string.
 * getclasstime3 fills the two static caches, m_time with session rows and m_edit with edit-rule
 * rows, from the private SQLite database "xid_menu". maineditchk then reads those caches, so it
 * should run after them. On the beacon side, onUpdateClick and restartAdvertising stop any running
 * advertisement before startAdvertising builds a fresh iBeacon-style payload. The shared flag
 * MAStarted is set by the start callback and read on restart.
 */
/*
 * Refreshes the signed-in user's class timetable from the server and stores it on the device.
 * getclasstime2 reads the saved subject codes from roll_book_subject, joins them into an encrypted
 * "dclass" request and posts it with the shared cookie store. On an "Ok" reply it rebuilds the
 * local timetable tables and the static m_time cache inside one transaction. It also schedules up
 * to two end-of-class reminder alarms. Afterwards it refreshes the list and signals the beconechk
 * handler. The static fields carry session and cache state between calls and activities.
 */
/*
 * Holds an Activity's session state in static fields, along with two network refreshes that
 * rebuild local SQLite tables in the database xid_menu. getbojik_new empties several cached tables
 * and posts an encrypted login payload built from xidid and xidpass. It then enables or disables
 * the pmenu4btn and pmenu5btn badge buttons using the HK_list entry that matches hyear and
 * sugang_semester. getstudenttime either reuses the stored roll_book_subject_stu rows when
 * studentdate is "1111", or fetches today's attendance and rewrites that table. Both paths of
 * getstudenttime count classes whose end time has not passed, and call listshow_stu and signal
 * beconechk when any remain.
 */
/*
 * Runs a once-per-day attendance fetch for the signed-in account and picks the server base URL for
 * it. getstudenttime2 records today's date in the local xid_menu database, and only when that date
 * is new does it post an encrypted request, decrypt the reply and rebuild the jido_student table
 * with per-course tallies and a level from 0 to 4. If any row is written with level 2 or higher,
 * Absence_Status is started. MainURL chooses between two server URL resources based on the account
 * id, and onCreateDialog builds a spinner dialog for id 1. Nothing is fetched until the static
 * xidid is non-empty, myCookieStoremain is non-null and psokchk is not "1".
 */
/*
 * Fetches the user's timetable from the server, caches it in the local xid_menu SQLite database,
 * and builds attendance entries from that database. gettimetable posts to an endpoint chosen by
 * studentgubun and passes the body through shinc.sdecrypt. It then parses the JSON, rebuilds
 * newtimetable3 with one row per scheduled session and finally calls getstudenttime2. listshow_stu
 * reads roll_book_subject_stu, groups rows by sdcode and detail, and turns each group into one
 * STUFeed in the static stu_orders list. Throttle timestamps, the cookie store and the flags live
 * in static fields, so they outlast any single activity instance.
 */
/*
 * Builds the list of roll-call lessons that fall on today's date and asks the server for one
 * lesson's attendance state, then restyles the main buttons. listshow_pro copies the
 * roll_book_subject rows that match today's entries in the static m_time list into a freshly
 * rebuilt roll_book_subject2 table. It then groups those rows by sdcode into STUFeed entries in
 * the static pro_orders list, and sends message 0 to beconechk when any exist. getchchk posts an
 * encrypted request through the shared cookie store and updates sub1btn, sub2btn and subtext5 from
 * the reply, so those statics must be assigned first.
 */
package com.sc.sc_abookn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for slide-menu item clicks, touches and sensor events. NewApi lint warnings are
 * suppressed for the whole class; only the Advertise creation in onCreate is guarded by a version
 * check.
 */
/**
 * Receives orientation events through onSensorChanged; the listener is registered in onResume and
 * removed in onPause.
 */
/**
 * Activity that also implements the slide-menu item click, touch and sensor listener interfaces;
 * the shown members keep their shared state in static fields, so the static helpers work without
 * an instance.
 */
/**
 * The activity holds the beacon advertiser and shares the edit caches through static fields, so
 * every instance and the static maineditchk see the same lists.
 */
/**
 * The static fields are shared by every instance and by other code in the package, so credentials,
 * cookie stores and the badge buttons outlive any one Activity instance.
 */
/**
 * Activity that owns the timetable download and the student list building; most of its state is
 * static so other screens in the same process see the same values.
 */
@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {
	public static String Lglnum;
	public static String Lgnum;
	public static String Lgubun;
	public static String Ltitle;
	public static String Lurl;
    /**
     * Sent as usernm in getbojik_new's payload.
     */
	public static String xidpass = "";
	static String organization_name = "";
	static String organization_code = "";
	static String org_gubun = "";
	static String org_status = "";
	static String org_grade = "";
	static String org_class = "";
	/**
	 * Proximity UUID written as the 16 middle bytes of the beacon payload, most significant half
	 * first.
	 */
	public static final UUID smartcheckuuid = UUID.fromString("12345678-9012-3456-7890-123456789012");
	public static final ParcelUuid THERM_SERVICE = ParcelUuid.fromString("00001809-0000-1000-8000-00805f9b34fb");
    /**
     * Cookie store for the attendance request; getstudenttime returns at once while it is null.
     */
	/**
	 * Shared static cookie store attached to the request client, so the post carries the cookies
	 * already stored there; getstudenttime2 does nothing while it is null.
	 */
    /**
     * Cookie store handed to every AsyncHttpClient here, so the timetable request carries the same
     * session cookies as the rest of the app.
     */
	/**
	 * Given to every client made in getchchk, so session cookies from earlier requests go with
	 * each absence check.
	 */
	public static PersistentCookieStore myCookieStoremain;
	public static PersistentCookieStore pscookiestore;
    /**
     * Replaced by a new store on every getbojik_new call and attached to that request's client.
     */
	public static PersistentCookieStore earlycookiestore;
	public static String ipyear = "";
	public static String ipmonth = "";
	public static String ipday = "";
	public static String did = "";
	/**
	 * Signed-in id; an empty value makes getclasstime2 return at once.
	 */
    /**
     * Sent as userid in getbojik_new; an empty value makes getstudenttime return without doing
     * anything.
     */
	/**
	 * Account id used by MainURL when it is given an empty id; an empty value also stops
	 * getstudenttime2 before any database or network work.
	 */
	/**
	 * Sent as duser_id in every absence check.
	 */
	public static String xidid = "";
	public static String xidname = "";
	public static String xiddeptnm = "";
	public static String mac_name = "";
    /**
     * Both hyear and hsemester must be non-empty for the term heading to be filled; otherwise
     * maintext1 is cleared.
     */
	/**
	 * When null or empty, maindatechk returns its input unchanged; otherwise hyear must parse as
	 * an int, since the new year is hyear plus one.
	 */
    /**
     * Compared with each HK_list entry's HK_Y; only an entry matching both this and
     * sugang_semester changes the menu buttons.
     */
	// 년도
	public static String hyear = "";
	public static String hsemester = "";
    /**
     * Compared with each entry's HK_S alongside hyear.
     */
	// 학기
	public static String sugang_semester = "";
	/**
	 * Selects the behaviour of both receivers: 1 turns on device collection, 0 and 2 choose
	 * specific badge buttons, and any other value uses subbtn4.
	 */
    /**
     * Role code that picks the branch in the handlers and menu buttons; the code tests for 0, 1, 2
     * and 9.
     */
    /**
     * onResume gives special handling to 0, 1, 2 and 9; every other value gets the layout for 1.
     */
	/**
	 * Selects which rows menureload inserts: 0, 2 and 9 have their own branches, and every other
	 * value, 1 included, takes the last branch.
	 */
    /**
     * Value 2 switches gettimetable to the timetable_for_professor endpoint; any other value uses
     * the plain timetable endpoint.
     */
	public static int studentgubun = 0;
	/**
	 * Subject codes from roll_book_subject in query order, refilled on each request that finds at
	 * least one subject.
	 */
	static String[] clist = null;
    /**
     * "0" until the floating button is tapped once, then "1" for the rest of the process, since it
     * is static.
     */
	static String splashchk = "0";
	static String startchk;
	public static PersistentCookieStore tempCookieStoremain;
	static String sfrun;
	public static String viewchk;
	public static int menupos;
	public static int totclass = 0;
	public static String[] classlist = null;
	public static String[] classrno = null;
    /**
     * Overwritten for each group in listshow_stu, so after a call it holds only the entries of the
     * last group processed.
     */
	/**
	 * Reassigned to a fresh array for each group in listshow_pro, so each STUFeed keeps its own
	 * array even though the field is shared.
	 */
	static String[] sclasslist = null;
	public static String sitename = "SC";
    /**
     * Filled from the moptions row "sortkey", whose default "0" is inserted on first launch.
     */
	public static String sortkey = "0";
	public static String mainmode = "newsfeed";
	public static String mainparam = "";
    /**
     * Read without a null check by the sub1btn handler when studentgubun is 1, so it must be
     * filled before that button is tapped.
     */
    /**
     * Rebuilt from scratch by every listshow_stu call, one STUFeed per sdcode/detail group, in the
     * order of the grouping query.
     */
	static ArrayList<STUFeed> stu_orders;
    /**
     * beconechk checks this for null, but the sub1btn handler for non-student roles does not.
     */
	/**
	 * Replaced by a new list on every listshow_pro call, so it only ever holds the latest build.
	 */
	static ArrayList<STUFeed> pro_orders;
    /**
     * Public and static, so it outlives this instance. The back button shows it when set and
     * otherwise calls menurload().
     */
	public static SlideMenu slidemenu;
	public static ArrayList<String> pblist = null;
	public static int edujabgubun = 0;
	static int groupmodi = 1;
    /**
     * Counts resumes that found no login; when it passes 1 it is reset to 0 and the activity
     * finishes.
     */
	static int maincount = 0;
	/**
	 * Time in ms of the last redirect to login; it limits that redirect to once every 10 seconds
	 * across all instances.
	 */
    /**
     * Time in milliseconds of the last redirect to loginActivity; NoLogin replies within 10000 ms
     * of it open no new login screen, so a burst of them starts it once.
     */
    /**
     * Millis of the last redirect to loginActivity, used to send at most one redirect per 10
     * seconds.
     */
	/**
	 * Time in milliseconds of the last redirect to login; because it is static it throttles
	 * redirects across all checks, not per call.
	 */
	public static long logouttime = 0;
	public static String durl = "";
	public static String dpam = "";
    /**
     * Holds the moptions value stored under the key "autooff2". When it is "0", the student branch
     * of backgroundthandler neither enables Bluetooth nor forces discoverable mode.
     */
	/**
	 * Only the value "2" leaves Bluetooth on when back is pressed. Any other value makes
	 * onBackPressed disable the adapter.
	 */
    /**
     * Any value other than "2" makes onDestroy disable Bluetooth.
     */
	static String autooff = "2";
	static String autosugang = "0";
	/**
	 * Accumulates discovery records across ACTION_FOUND broadcasts and is reset to empty after
	 * each ACTION_DISCOVERY_FINISHED has been handled.
	 */
	static String serchmac = "";
	static String autotime = "2";
	static int offline_login = 0;
	static String lecturesu = "0";
	static String researchsu = "0";
	/**
	 * Must hold a decimal integer string, because XidCallReceiver parses it with Integer.parseInt;
	 * "0" hides the badge, and non-numeric text throws NumberFormatException.
	 */
    /**
     * Parsed with Integer.parseInt for the launcher badge count in onCreate, so it must stay a
     * decimal string or onCreate throws NumberFormatException.
     */
    /**
     * Parsed with Integer.parseInt for the badge count, so a non-numeric value throws into
     * onResume's catch and skips the badge update.
     */
	static String pssu = "0";
	static String quizsu = "0";
	static Button refreshbtn;
	private LinearLayout centermainline3;
	public static String xidtelno = "";
	static Advertise ad;
	public static ImageLoader imageLoader;
	static ListView mylistview;
	static LinearLayout sai1;
	static LinearLayout sai2;
	static LinearLayout sai3;
	static LinearLayout sai4;
	static LinearLayout proline;
	static LinearLayout stuline;
	LinearLayout topmainline;
	LinearLayout topmainlinetwo;
	static Button menuabtn;
	static Button homebutton1;
	static Button homebutton;
    /**
     * Static view references are reassigned on every onCreate, so they always point at the views
     * of the most recently created instance.
     */
	static Button backbutton;
	/**
	 * Used inside the network callback together with sub2btn and subtext5; all three must be
	 * assigned before a reply arrives or the callback throws.
	 */
	static Button sub1btn;
	static Button sub2btn;
	static TextView subtext1;
	static TextView subtext2;
	static TextView subtext3;
	static TextView subtext4;
	static TextView subtext5;
	static TextView maintext;
	static TextView maintext1;
	static TextView maintext5;
    /**
     * Starts at 1 and is set to 0 after the evaluation prompt is shown; being static, the prompt
     * appears at most once per process.
     */
	static int chkkang = 1;
	static String chatfsize = "16";
    /**
     * subbtn1..subbtn4 are routed by studentgubun in their click handlers; the pmenu buttons open
     * fixed screens, some gated on psokchk.
     */
	static BadgeButton subbtn1;
	static BadgeButton subbtn2;
	static BadgeButton subbtn3;
	static BadgeButton subbtn4;
	static Button subbtn5;
	static Button subbtn7;
	static BadgeButton pmenu1btn;
	static BadgeButton pmenu2btn;
	static BadgeButton pmenu3btn;
    /**
     * Enabled by getbojik_new when the matching term's jido_cnt is not "0", and disabled otherwise
     * or when the reply message is not OK.
     */
	static BadgeButton pmenu4btn;
    /**
     * Enabled only when the matching term's bojik_check is something other than the text "null".
     */
	static BadgeButton pmenu5btn;
	static BadgeButton pmenu6btn;
	static BadgeButton pmenu7btn;
	static BadgeButton pmenu8btn;
	static BadgeButton pmenu9btn;
    /**
     * Set to "1" while mPopupWindow is showing; the back button dismisses the popup and resets
     * this to "0".
     */
	static String onpup = "0";
	static String blestatus = "";
	static String blerstatus = "";
    /**
     * Stays false until onResume reaches the advertisement check on SDK 21 or later with the BLE
     * feature present.
     */
	static Boolean MASupport = false;
	static Boolean MAStarted = false;
	/**
	 * A digit string split into beacon major and minor; the empty string leaves both at 0.
	 */
	static String Bleswin = "";
    /**
     * Makes the test-server check in onResume run only once per process.
     */
	static int testservercon = 0;
	public static String viewgubun = "text";
	public static int optionmidify = 0;
    /**
     * Counts matching classes in the student panel refresh. It is reset to 0 only by the refresh
     * button, and getchchk is called only while it is below 2, so only for the first matching
     * class after a reset.
     */
	static int chksu = 0;
    /**
     * Encrypts outgoing JSON with sencrypt and decrypts replies with sdecrypt; it must be assigned
     * before either network method runs, because both call it directly.
     */
	kisa shinc;
    /**
     * Set to today's yyyyMMdd after a successful attendance fetch; the value "1111" selects the
     * stored-rows path in getstudenttime instead of a request.
     */
	static String studentdate = "";
    /**
     * Last "yyyyMMdd" date seen by backgroundthandler. It starts empty, so the first student tick
     * always reloads the timetable through getstudenttime().
     */
	static String studentdate2 = "";
	static String studentdate3 = "";
    /**
     * backtime is the "HHmm" time of the last discovery start, with "0" meaning none since the
     * window opened. bendtime takes the latest check-out end time found. bthandler compares mac_id
     * against empty and two fixed values.
     */
	static String backtime = "0";
	static String bendtime = "0";
	/**
	 * Counts how many times the permission guide has been opened. Being static, it keeps its value
	 * across instances for the life of the process.
	 */
	static int chkPermission = 0;
	static ArrayList<EditRuleClass> m_edit;
    /**
     * Starts empty in onCreate; backgroundthandler scans it each tick when studentgubun is 2.
     */
	/**
	 * Set to null on logout (menu code "8").
	 */
	/**
	 * List searched by mainrnochk; while it is null that method returns 0.
	 */
	/**
	 * Session rows are looked up by sugang_week_info_num; they stay null until getclasstime3 runs.
	 */
	/**
	 * Cached timetable rows with is_interlock "1". While it is non-empty, later calls skip the
	 * network unless optionmidify is 1.
	 */
	/**
	 * Read by listshow_pro through size(), so it must be filled (not null) before that call; each
	 * entry's rdate and sugang_code pick the lessons for today.
	 */
	static ArrayList<EditTimeClass> m_time=null;
	/**
	 * One shared Toast, so a new message replaces the text on screen instead of queuing another
	 * toast behind it.
	 */
	static Toast t = null;
	private AnimationDrawable aniFrame;
	private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
	/** The callback of the running advertisement; stopAdvertising hands the same one back. */
	private AdvertiseCallback mAdvertiseCallback;
    /**
     * Dismissed, together with removal of dialog DEFAULT_PROGRESS_BAR, when the attendance request
     * finishes either way; a null value is tolerated.
     */
	ProgressDialog dlgProgress;
    /**
     * Stays 0 in onCreate. While it is 0, a failed reflective scan-mode change falls back to
     * asking the user for discoverability.
     */
    /**
     * Becomes 1 once a discoverable request is made (a canceled one is made again in
     * onActivityResult); while it is 0, a failed reflective call opens the system prompt instead.
     */
	int btdiscoverchk = 0;
    /**
     * Taken from BluetoothAdapter.getDefaultAdapter() in onCreate and used without a null check
     * throughout.
     */
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Starts at -100 and only ever rises, so it ends up holding the strongest signal reading seen
	 * by the discovery receiver.
	 */
	/**
	 * Defaults to -100 and is sent as text inside the usernm prefix built in sendpush3.
	 */
	public short brssi = -100;
	static String mac_id = "";
	/**
	 * Not touched by listshow_pro, whose local variable of the same name shadows this field.
	 */
	public static ArrayList<String> list = null;
	public static ArrayList<String> list1 = null;
	public static String pdid = "";
    /**
     * Set to 1 by onSensorChanged when the pitch passes ±165 degrees; it is never set back to 0 in
     * this class.
     */
	public static int cardchk = 0;
    /**
     * bthandler gets an empty message right after enable() is requested; beconechk gets message 0
     * about 100 ms into each resume that reaches that step.
     */
	Handler bthandler;
    /**
     * Receives empty message 0 whenever getstudenttime finds a class today that has not yet ended;
     * it must be set before then.
     */
	/**
	 * Receives an empty message 0 at the end of listshow_pro, only when at least one lesson entry
	 * was built.
	 */
	Handler beconechk;
	public static String PROJECT_ID = "YOUR_PROJECT_ID";
	public MovableImage fabtn;
	public ImageView fabtn_image;
	static String message;
    /**
     * Wall-clock millis of the last timetable request start; zero means none has been sent yet in
     * this process.
     */
	public static long timetabletime = 0;
    /**
     * When this is "1", getstudenttime returns before any other check.
     */
	/**
	 * When this equals "1", getstudenttime2 returns at once, before the date check.
	 */
    /**
     * When this holds "1", gettimetable returns at once without any network call.
     */
	/**
	 * When this holds "1", getchchk returns at once and sends nothing.
	 */
	public static String psokchk = "";
	public static String xidshinname = "";
	static String pushsound = "0";
	private PopupWindow mPopupWindow;
	public static String mainurl = "";
    /**
     * Only the value "1" makes writedata append to the log file; it is read from the first row of
     * xid_logwrite.
     */
	static String logwrite = "0";
	Handler backgroundthandler;
	SensorManager manager;
	Sensor sensor;
	/**
	 * Reassigned on every menureload call and closed at its end, so it is open only while that
	 * method runs.
	 */
    /**
     * Handle shared by both paths of getstudenttime; each path opens it and closes it again.
     */
	SQLiteDatabase db;

	final int DEFAULT_PROGRESS_BAR = 1;

	/**
	 * Creates the Toast on first use and afterwards only swaps its text before showing it again.
	 */
	public void toastshow(String mess){
		if(t == null){
			t = Toast.makeText(Xidstory_main.this, mess, Toast.LENGTH_SHORT);

		}else{
			t.setText(mess);
		}
		t.show();
	}

	/**
	 * Writes the same eight keys that onRestoreInstanceState reads back, so a key added in one
	 * method must also be added in the other.
	 */
	protected void onSaveInstanceState(Bundle outstate){
		super.onSaveInstanceState(outstate);

		if(outstate!=null){
			outstate.putString("did", did);
			outstate.putString("xidid", xidid);
			outstate.putString("xidname", xidname);
			outstate.putString("xidpass", xidpass);
			outstate.putString("xiddeptnm", xiddeptnm);
			outstate.putInt("studentgubun", studentgubun);
			outstate.putString("hyear", hyear);
			outstate.putString("hsemester", hsemester);
		}
	}

	/**
	 * Bundle returns null for a missing string key and 0 for a missing int key, so a Bundle
	 * without these entries leaves the strings null and studentgubun at 0.
	 */
	protected void onRestoreInstanceState(Bundle inState){
		inState.clone();
		try {
			super.onRestoreInstanceState(inState);
		} catch (Exception e){
			Log.e("restore-error", e.getMessage());
		}

		if (inState != null) {
			did=inState.getString("did");
			xidid=inState.getString("xidid");
			xidname=inState.getString("xidname");
			xidpass=inState.getString("xidpass");
			xiddeptnm=inState.getString("xiddeptnm");
			studentgubun=inState.getInt("studentgubun");
			hyear=inState.getString("hyear");
			hsemester=inState.getString("hsemester");
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressLint("InlinedApi") @Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Both discovery actions are ignored unless studentgubun is 1, and serchmac is then
			// left untouched.
			if(studentgubun == 1) {
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {

					final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					if(device == null){
						return;
					}

					// When the broadcast carries no RSSI extra, this yields Short.MIN_VALUE, which
					// can never exceed brssi and so never raises it.
					short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

					if (rssi > brssi) {
						brssi = rssi;
					}

					String bdname = device.getName();

					if (device.getAddress()!=null && bdname!=null && !device.getAddress().equals("null") && !bdname.equals("null") && !device.getAddress().equals("") && !bdname.equals("")) {
						if(bdname==null) {
							bdname="";
						}

						if (bdname != null) {
							// Drops every character outside the allowed class, which also removes
							// ';' and '#' from the name so they cannot break the record
							// separators.
							bdname = bdname.replaceAll("[^\uAC00-\uD7A3xfe0-9a-zA-Z\\s]", "");
						}

						// A device already recorded under the same address and name is not
						// appended again, so its first RSSI reading is the one kept.
						if (serchmac.indexOf(device.getAddress() + ";" + bdname) == -1) {
							serchmac = serchmac + device.getAddress() + ";" + bdname + ";" + Integer.toString(rssi) + "#";
						}
					}

				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					Log.e("푸시","발송준비");

					long ti = System.currentTimeMillis();
					//다바이스의 현제 날짜와 현제시간을 구한다
					Date today = new Date(ti);

					// java.sql.Date still wraps the full millisecond value, so the HHmm pattern
					// gets the real time of day and not midnight.
					SimpleDateFormat day = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
					SimpleDateFormat time = new SimpleDateFormat ( "HHmm", Locale.KOREA );
					String chday = day.format(today);
					String chtime = time.format(today);
					// Double and single quotes are removed from the whole batch before it is
					// stored and pushed.
					serchmac = serchmac.replaceAll("\"", "");
					serchmac = serchmac.replaceAll("'", "");

					SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
					// Creating the table if it does not exist makes this safe to run on every
					// discovery; the insert binds its values and leaves mac_g1 and mac_g2 null.
					db.execSQL("create table if not exists stmac_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,hdate TEXT,htime TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
					db.execSQL("insert into stmac_stu" + "(hdate , htime , mac_id) values(?,?,?);",
							new Object[] { chday, chtime, serchmac });
					db.close();


					// Sets a look-ahead five minutes from now, so a session that starts shortly
					// after discovery still counts as current.
					long secondtime1 = System.currentTimeMillis() + (60 * 1000 * 5);

					Date nextT1 = new Date(secondtime1);

					long ti_Now1 = System.currentTimeMillis();
					//다바이스의 현제 날짜와 현제시간을 구한다
					Date curTime1 = new Date(ti_Now1);

					SimpleDateFormat day1 = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
					SimpleDateFormat time1 = new SimpleDateFormat ( "HHmm", Locale.KOREA );
					day1.format(curTime1);
					// Both times are HHmm strings compared as numbers; at 09:55, curTS1 is "0955"
					// (955) and nextTS1 is "1000" (1000).
					String nextTS1 = time1.format(nextT1);
					String curTS1 = time1.format(curTime1);

					String tchkb = "";
					int cnt = 0;
					String pdguBnb="";
					String padNob="";
					String snob="";

					db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

					// Only rows with policy 0, 1 or 11 are considered for the push.
					tchkb = "select sstarttime,sendtime,policy,pro_devicegubun,pro_deviceid,sno,sdcode from roll_book_subject_stu where policy='0' or policy='1' or policy='11'";

					Cursor timector = db.rawQuery(tchkb, null);
					timector.moveToFirst();
					cnt = timector.getCount();

					for (int i = 0; i < cnt; i++) {

						// A row matches when it starts no later than five minutes from now and has
						// not yet ended; at 09:55 a 1000–1050 row matches (1000 <= 1000, 1050 >=
						// 955). At 23:58, nextTS1 wraps to "0003", so only rows starting at or
						// before 0003 can match.
						if ((Long.parseLong(timector.getString(0)) <= Long.parseLong(nextTS1) && (Long.parseLong(timector.getString(1)) >= Long.parseLong(curTS1)))) {
							// Each matching row overwrites these values, so when several rows
							// match, the last one in cursor order decides the push target.
							pdguBnb=timector.getString(3);
							padNob=timector.getString(4);

							// snob becomes the sno of the earliest-starting row that shares the
							// matched row's sdcode, which need not be the matched row itself.
							Cursor csector = db.rawQuery("select sno from roll_book_subject_stu where sdcode=? order by sstarttime",
									new String[] { String.valueOf(timector.getString(6)) });
							csector.moveToFirst();
							if(csector.getCount() > 0) {
								snob=csector.getString(0);
							}

						}
						// The cursor must advance on every pass, matched or not; otherwise the
						// loop would re-read the same row cnt times.
						timector.moveToNext();
					}
					timector.close();
					db.close();

					// No push is sent unless a matching row supplied both the device type and the
					// device id; the stored batch remains in stmac_stu either way.
					if (!pdguBnb.equals("") && !padNob.equals("")) {
						sendpush3(snob, pdguBnb, padNob, serchmac);
					}

					// Clears the buffer so the next discovery run starts with an empty batch.
					serchmac = "";
				}
			}
		}
	};

	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			// Reads the count on every broadcast, so the badge shows whatever pssu holds at the
			// moment the broadcast arrives.
			int numm = Integer.parseInt(pssu);

			// For studentgubun 0, subbtn1 carries the count and subbtn4's badge is always cleared;
			// value 2 uses pmenu7btn, and every other value uses subbtn4.
			if (studentgubun == 0) {

				if(numm!=0) {
					subbtn1.setBadgeText(Integer.toString(numm));
					subbtn1.showBadge();
					subbtn4.setBadgeText("");
					subbtn4.hideBadge();
				}else{
					subbtn1.setBadgeText("");
					subbtn1.hideBadge();
					subbtn4.setBadgeText("");
					subbtn4.hideBadge();
				}

			} else if (studentgubun == 2) {
				if(numm!=0) {
					pmenu7btn.setBadgeText(Integer.toString(numm));
					pmenu7btn.showBadge();
				}else{
					pmenu7btn.setBadgeText("");
					pmenu7btn.hideBadge();
				}
			} else {
				if(numm!=0) {
					subbtn4.setBadgeText(Integer.toString(numm));
					subbtn4.showBadge();
				}else{
					subbtn4.setBadgeText("");
					subbtn4.hideBadge();
				}
			}

		}

	};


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
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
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

        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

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
                    STUFeed task = stu_orders.get(i);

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
                        STUFeed task = pro_orders.get(i);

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
        
		// Shows the progress dialog, reloads the timetable, resets chksu so getchchk runs again, and
		// shows a refreshing status. removeMessages clears any pending tick before the new one 100
		// ms later, so only one beconechk loop runs.
		refreshbtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				showDialog(DEFAULT_PROGRESS_BAR);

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

                    SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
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
                            STUFeed task = pro_orders.get(i);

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
                                btdiscoverchk = 1;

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

                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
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
                                                btdiscoverchk = 1;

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
                            EditTimeClass task = m_time.get(i);

                            if (task.getrdate().equals(atime)) {
                                // An entry counts when it is for today, starts by now plus 5, has
                                // not ended, and its weekly policy is "0", "1" or "11".
                                if (Integer.parseInt(task.getrstime()) <= Integer.parseInt(atime3) && Integer.parseInt(task.getretime()) >= Integer.parseInt(atime2)) {

                                    if (task.getweek_attend_policy().equals("0") || task.getweek_attend_policy().equals("1") || task.getweek_attend_policy().equals("11")) {


                                        tcnt++;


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
                                            btdiscoverchk = 1;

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


	
	public void sendpush3(String sfnum,String devicestring,String token,String usernm) {
		
		writedata("xidstory_main", "sendpush3");
		long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat mFormat2 = new SimpleDateFormat("HHmm", Locale.KOREA);
        String mRegDate = mFormat.format(mReDate);
        // Formats the current time as HHmm, so 14:05 gives "1405". This value goes into the wdate
        // field of the Android payload.
        String mRegTime = mFormat2.format(mReDate);
        // usernm must contain at least one '#'. "a#b" splits into 2 parts and is sent. "ab" splits
        // into 1 part and the method returns without sending. Java drops trailing empty strings,
        // so "a#" also splits into 1 part and returns.
        if(usernm.split("#").length<2){
        	return;
        }
        // Prefixes the device fields, so with the default brssi "a#b" becomes
        // mac_id;mac_name;-100#a#b.
        usernm=mac_id+";"+mac_name+";"+Integer.toString(this.brssi)+"#"+usernm;
        // Exact, case-sensitive match. Any other device string takes the FCM branch.
        if(devicestring.equals("iPhone")){
        	String URL_MAIN=MainURL(getApplicationContext(),"");
            String urladdr=URL_MAIN+"nos/saveresearchresult";
        	RequestParams params = new RequestParams();
        	try {
				shinc.sencrypt(serchmac);
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
        	params.put("nos_param1",sfnum);
        	params.put("nos_param2",usernm);
        	writedata("xidstory_main", "iPhone-"+sfnum+":"+usernm);
            AsyncHttpClient client2 = new AsyncHttpClient();

     		// Uses the shared static cookie store, so any session cookies stored in it are sent
     		// with this post.
     		client2.setCookieStore(Xidstory_main.myCookieStoremain);
     		// The timeout is in milliseconds (25 s).
     		client2.setTimeout(25000);
             
     		client2.post(urladdr, params,new AsyncHttpResponseHandler() {

     		    @Override
     		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
     		         if(responseBody!=null){
     		        	 try {
							shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
     		         }
     		    }

     		    @Override
     		   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

     		   }
     		});
        	
        }else{//android
        	// The FCM branch needs a registration token, so a null token means nothing is sent.
        	if(token==null){
        		return;
        	}
        	
            // Builds {"to": token, "data": {...}}. With only a data block, the receiving app
            // handles the fields itself.
            JSONObject rd = new JSONObject();

            JSONObject testData = new JSONObject();
			 try {
			   testData.put("msg", "\uc218\uc5c5 \ucd9c\uc11d \uccb4\ud06c \uc815\ubcf4\uac00 \ub3c4\ucc29\ud588\uc2b5\ub2c8\ub2e4");
			   testData.put("gubun", "rollbook");
			   testData.put("plevel", "28");
			   testData.put("sfnum", sfnum);
			   testData.put("glnum",  "5");
			   testData.put("usernm",usernm);
			   testData.put("wdate",mRegTime);
			   
			   rd.put("data", testData);
			   rd.put("to",token); 
			  } catch (JSONException e) {
			   e.printStackTrace();
			  }

			  // Android forbids network I/O on the main thread, so the FCM request runs on a new
			  // thread.
			  new Thread(new Runnable() {

			   @Override
			   public void run() {
			    try {

			     // The server key comes from a string resource and is sent in the Authorization
			     // header.
			     String apiKey = getText(R.string.pushsendernum).toString();
			     
			     URL url = new URL(getString(R.string.fcmurl));
			     HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			     conn.setRequestMethod("POST");
			     conn.setDoOutput(true);
			     conn.setDoInput(true);

			     conn.addRequestProperty("Authorization", "key=" + apiKey);
			     conn.setRequestProperty("Accept", "application/json");
			     conn.setRequestProperty("Content-type", "application/json");

			     OutputStream os = conn.getOutputStream();
			     os.write(rd.toString().getBytes("utf-8"));
			     os.flush();

			     // Reading the response code makes the request complete. The response body is
			     // never read, and any failure is only printed.
			     conn.getResponseCode();

			    } catch (MalformedURLException e) {
			     e.printStackTrace();
			    } catch (UnsupportedEncodingException e) {
			     e.printStackTrace();
			    } catch (ProtocolException e) {
			     e.printStackTrace();
			    } catch (IOException e) {
			     e.printStackTrace();
			    }catch(Exception e)
			    {
			    	e.printStackTrace();
			    }
			   }
			  }).start();
        	
        } 

	}
	
	/**
	 * Sends the task to the background instead of finishing, so the activity and its static state
	 * stay alive.
	 */
	public void onBackPressed() {
		if(mBluetoothAdapter!=null){
			if(!autooff.equals("2")){
				mBluetoothAdapter.disable();
			}
		}
		
		moveTaskToBack(true);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * A negative itemId only hides the menu and does no database lookup.
	 */
	public void onSlideMenuItemClick(int itemId) {
		if(itemId>=0)
		{
			Log.e("itemID",Integer.toString(itemId));
			// The database is opened on every click and closed again after the cursor at the end
			// of this branch.
			db= openOrCreateDatabase("xid_menu" , Context.MODE_PRIVATE, null);
			slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
	        slidemenu.init(this, R.menu.slide, this, 150);

			// Column indexes used below: 0 = sun_num (menu code), 1 = g_num, 2 = g_name, 7 =
			// gl_num. Only the first matching row is read.
			Cursor cur = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu where sun="+Integer.toString(itemId),null);
			cur.moveToFirst();
			if(cur.getCount()>0){
				Log.e("itemID11",cur.getString(0));
				Intent intent=null;
				
				// The role switch makes the first choice of screen. The code checks after the
				// switch can then override it. For example, code "78" with studentgubun 2 first
				// picks sgrouptab, and the check further down replaces it with sgrouptab4.
				switch(studentgubun){
				case 0:
					if(cur.getString(0).equals("0")){
						intent = new Intent(getApplicationContext(), studentcard.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					if(cur.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(), hgrouptab.class);
					}
					break;
				case 2:
					if(cur.getString(0).equals("0")){
						intent = new Intent(getApplicationContext(), studentcard.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					if(cur.getString(0).equals("1")){
						intent = new Intent(getApplicationContext(), classtab.class);
						intent.putExtra("gubun", "1");
					}
					if(cur.getString(0).equals("2")){
						intent = new Intent(getApplicationContext(), classtab.class);
						intent.putExtra("gubun", "2");
					}
					if(cur.getString(0).equals("3")){
						intent = new Intent(getApplicationContext(), classtab.class);
						intent.putExtra("gubun", "3");
					}
					if(cur.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(), hgrouptab.class);
					}
					if(cur.getString(0).equals("11")){
						intent = new Intent(getApplicationContext(), classtab.class);
						intent.putExtra("gubun", "11");
					}
					if(cur.getString(0).equals("78")){
						intent = new Intent(getApplicationContext(), sgrouptab.class);
						intent.putExtra("gubun", "5");
					}
					// any other menu entry opens the generic sub screen
					if(intent==null){
						// For studentgubun 2 this fallback makes intent non-null. Because of that,
						// menurload at the end never runs for that role.
						intent = new Intent(getApplicationContext(), sub32.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					break;
				default:
					if(cur.getString(0).equals("1")){
						intent = new Intent(getApplicationContext(), studentcard.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					if(cur.getString(0).equals("2")){
						intent = new Intent(getApplicationContext(), timetable3.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					if(cur.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(), hgrouptab.class);
					}
					// In the default role, code "3" depends on g_num: "0" opens classtab, "1"
					// opens Absence_Status, and any other value leaves intent unchanged.
					if(cur.getString(0).equals("3")){
						if(cur.getString(1).equals("0")) {
							intent = new Intent(getApplicationContext(), classtab.class);
							intent.putExtra("gubun", "3");
						}else if(cur.getString(1).equals("1")){
							intent = new Intent(getApplicationContext(), Absence_Status.class);
						}
					}
					
					break;
				
				}
				
				if(cur.getString(0).equals("77")){
					Log.e("dkkdk","\uc218\uc5c5\ud3c9\uac00");
					intent = new Intent(getApplicationContext(), sgrouptab.class);
					intent.putExtra("gubun", "5");
				}
				
				if(cur.getString(0).equals("78")){
					intent = new Intent(getApplicationContext(), sgrouptab.class);
					intent.putExtra("gubun", "5");
				}
				if(cur.getString(0).equals("80")){
					intent = new Intent(getApplicationContext(), sgrouptab.class);
					intent.putExtra("gubun", "6");
				}
				if(cur.getString(0).equals("79")){
					intent = new Intent(getApplicationContext(), sganggrouptab.class);
					intent.putExtra("gubun", "5");
				}
				
				// Code "91" opens a different screen for studentgubun 2 than for every other role.
				if(cur.getString(0).equals("91")){
					if(studentgubun==2){
						intent = new Intent(getApplicationContext(), SangdamProMain.class);
					}else{
						intent = new Intent(getApplicationContext(), SangdamStuMain.class);
					}
				}
				
				if(cur.getString(0).equals("19")){
					intent = new Intent(getApplicationContext(), GNotice.class);
				}
				
			
				// The help page is chosen by role: studentgubun 1 gets clientindex.html and every
				// other role gets index.html. The name is appended to the helpurl resource.
				if(cur.getString(0).equals("5")){
					String helpaddstr="";
					switch(studentgubun){
					case 1:
						helpaddstr="clientindex.html";
					break;
					default:
						helpaddstr="index.html";
					break;
				}
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpurl)+helpaddstr));
				}
				if(cur.getString(0).equals("6")){
					intent = new Intent(getApplicationContext(), studentcard.class);
					intent.putExtra("gubun", cur.getString(0));
				}
				if(cur.getString(0).equals("9")){
					intent = new Intent(getApplicationContext(), timetable3.class);
					intent.putExtra("gubun", cur.getString(0));
				}
				
				// Stores the adapter state in the static blestatus and blerstatus fields before
				// MyOption is opened.
				if(cur.getString(0).equals("7")){
					if(mBluetoothAdapter.isEnabled()){
						blestatus="\ucf1c\uc9d0";
						if(mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
							blerstatus="\uac00\ub2a5";
						}else{
							blerstatus="\ubd88\uac00\ub2a5";
						}
					}else{
						blestatus="\uaebc\uc9d0";
						blerstatus="\ubd88\uac00\ub2a5";
					}
					
					intent = new Intent(getApplicationContext(), MyOption.class);
					
				}
				
				// Logging out clears the cached m_time list and opens the login screen in "logout"
				// mode.
				if(cur.getString(0).equals("8")){
					m_time=null;
					intent = new Intent(getApplicationContext(), loginActivity.class);
					intent.putExtra("mode", "logout");
				}
				if(cur.getString(0).equals("177")){
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appvendor.example/privacy.html"));
				}
				// A code that matched no screen calls menurload instead of starting an activity.
				if(intent==null){
					menurload();
					
					
				}else{
					// Every screen started from the menu gets classid from gl_num (column 7) and
					// classname from g_name (column 2).
					intent.putExtra("classid", cur.getString(7));
					intent.putExtra("classname", cur.getString(2));
					startActivity(intent);
				}
				
			}
			cur.close();
			db.close();
			// After a click the menu is closed with festhide, while the negative-id path uses
			// hide.
			slidemenu.festhide();
		}else{
			slidemenu.hide();
		}
		
	}
	
	/**
	 * Runtime permission checks only exist from API 23 on. The counter allows values 0 to 3, so
	 * the guide can open at most four times per process while fine location stays denied.
	 */
	private void checkPermission() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if(chkPermission<=3) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_DENIED) {
                    chkPermission++;
                    Intent iint = new Intent(getApplicationContext(), PermissionGuide.class);
                    startActivity(iint);
                }
            }
        }
    }
	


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

            // The logged-in user's unread notes, after a restart or another user's log-out too.
            db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
            cursor = db.rawQuery("select * from hnoticedbs1 where read_state='0' and userid=?", new String[]{xidid});
            pssu = Integer.toString(cursor.getCount());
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
            subbtn1.setText(getText(R.string.main_menu1) + "\n");
            subbtn2.setText(getText(R.string.main_menu2) + "\n");
            subbtn3.setText(getText(R.string.main_menu3) + "\n");

            if (getText(R.string.PushSms).equals("Y")) {

                subbtn4.setText(getText(R.string.main_menu4) + "\n");

            } else {

                subbtn4.setText(getText(R.string.main_menu9) + "\n");
            }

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

                                    Intent intent = new Intent(getApplicationContext(), sgrouptab.class);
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
                        btdiscoverchk = 1;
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
     * Appends one line of the form "yyyy-MM-dd HH:mm:ss : tag msg" to a text file on external
     * storage. For example, ("xidstory_main", "resume") gives the timestamp followed by " :
     * xidstory_main resume". It does nothing unless logwrite is "1".
     */
    public static void writedata(String tag, String msg) {

        String writedata = "";

        if (logwrite.equals("1")) {
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
            String formatDate = sdfNow.format(date);
            String formatTime = sdfTime.format(date);

            writedata = formatDate + " " + formatTime + " : " + tag + " " + msg;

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

        // The self-reposting loops end with the screen.
        beconechk.removeMessages(0);
        bthandler.removeMessages(0);
        backgroundthandler.removeMessages(0);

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


    /**
     * Rows get sun from the autoincrement key, so insertion order decides their sun values. Groups
     * are mostly written as a pair: first a row whose bgl_num and gl_num are negative, then one
     * with a positive value.
     */
    public void menureload(){

		String val_set="";

		// All the work runs in one transaction, so the drop, the recreate and every insert become
		// visible together only at the commit at the end.
		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		db.beginTransaction();
		// Dropping first means each call starts from an empty table, so repeated calls never pile
		// up duplicate rows.
		db.execSQL("drop table if exists xid_menu");
		db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,admin_id TEXT,admin_name TEXT,gl_num TEXT)");
		
		// Created only if absent, so the select below always has a table to read, even on a fresh
		// database; any existing rows are kept.
		db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,"+
                "sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");

		// Only the last branch of the studentgubun chain steps through this cursor; it is closed
		// after all inserts.
		Cursor cursor=db.rawQuery("select scode,sname,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' order by sweek,sstarttime", null);
			if(studentgubun==0){
				// The studentcard resource must read exactly Y for the two card rows to be added;
				// any other text leaves them out.
				if(getText(R.string.studentcard).equals("Y")) {
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\"" + getText(R.string.main_menu11) + "\",\"-2\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"-2\");";
					db.execSQL(val_set);
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"1\",\"" + getText(R.string.main_menu11) + "\",\"110\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"110\");";
					db.execSQL(val_set);
				}
			} else if(studentgubun==2){
				if(getText(R.string.studentcard).equals("Y")) {
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\"" + getText(R.string.main_menu11) + "\",\"-2\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"-2\");";
					db.execSQL(val_set);
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"1\",\"" + getText(R.string.main_menu11) + "\",\"110\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"110\");";
					db.execSQL(val_set);
				}
				// Each of the three passes matches exactly one if, so the rows for groups 1, 2 and
				// 3 are written in that order, two per group.
				for(int sunx=0;sunx<3;sunx++){
					if(sunx==0){
						val_set="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"-2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"-2\");";
						db.execSQL(val_set);
						val_set="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"2\");";
						db.execSQL(val_set);
					}
					if(sunx==1) {
						val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\"" + getText(R.string.main_menu2) + "\",\"-3\",\"" + getText(R.string.main_menu2) + "\",\"0\",\"-3\");";
						db.execSQL(val_set);
						val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\"" + getText(R.string.main_menu2) + "\",\"3\",\"" + getText(R.string.main_menu2) + "\",\"0\",\"3\");";
						db.execSQL(val_set);
				    }
					if(sunx==2){
						val_set="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"-4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"-4\");";
						db.execSQL(val_set);
						val_set="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"4\");";
						db.execSQL(val_set);
					}
				}
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"9\",\"0\",\"" + getText(R.string.main_menu6) + "\",\"-3\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"-3\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"9\",\"9\",\"" + getText(R.string.main_menu6) + "\",\"111\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"111\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"11\",\"0\",\"" + getText(R.string.main_menu7) + "\",\"-11\",\"" + getText(R.string.main_menu7) + "\",\"0\",\"-11\");";
				db.execSQL(val_set);
				// Unlike the other row of this pair, this one leaves gl_num empty.
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"11\",\"0\",\"" + getText(R.string.main_menu7) + "\",\"11\",\"" + getText(R.string.main_menu7) + "\",\"0\",\"\");";
				db.execSQL(val_set);
			} else if(studentgubun==9){
				if(getText(R.string.studentcard).equals("Y")) {
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\"" + getText(R.string.main_menu11) + "\",\"-2\",\"" + getText(R.string.main_menu11) + "\",\"0\",\"-2\");";
					db.execSQL(val_set);
				}
			} else {
				if(getText(R.string.studentcard).equals("Y")) {
					// In this branch the card rows use main_menu5 and sun_num 1, while branches 0
					// and 2 use main_menu11 under sun_num 0.
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"" + getText(R.string.main_menu5) + "\",\"-2\",\"" + getText(R.string.main_menu5) + "\",\"0\",\"-2\");";
					db.execSQL(val_set);
					val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"1\",\"" + getText(R.string.main_menu5) + "\",\"110\",\"" + getText(R.string.main_menu5) + "\",\"0\",\"110\");";
					db.execSQL(val_set);
				}
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"2\",\"" + getText(R.string.main_menu6) + "\",\"111\",\"" + getText(R.string.main_menu6) + "\",\"0\",\"111\");";
				db.execSQL(val_set);
				
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"-4\",\""+getText(R.string.main_menu7)+"\",\"0\",\"-4\");";
				db.execSQL(val_set);
				cursor.moveToFirst();
				for (int dd=0;dd<cursor.getCount();dd++){
						String ststime =cursor.getString(2).substring(0,2)+":"+cursor.getString(2).substring(2,4);
						String endtime =cursor.getString(3).substring(0,2)+":"+cursor.getString(3).substring(2,4);
						String[]codearr=cursor.getString(0).split("-");
						if(codearr.length==6){
								String Sname=codearr[3];
						} 
						cursor.moveToNext();
					}
				
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"3\",\""+getText(R.string.main_menu7)+"\",\"0\",\"\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"1\",\""+getText(R.string.main_menu12)+"\",\"3\",\""+getText(R.string.main_menu12)+"\",\"0\",\"\");";
				db.execSQL(val_set);
			}
			// The feature blocks below apply to every studentgubun and come after the branch rows,
			// so they get higher sun values. Each block is added only when its resource reads Y.
			if(getText(R.string.Research).equals("Y")) {
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"" + getText(R.string.chword_str49) + "\",\"-5\",\"" + getText(R.string.chword_str49) + "\",\"0\",\"-5\");";
				db.execSQL(val_set);

				// With studentgubun 2 this block adds only the -5 row and the row with sun_num 78.
				if (studentgubun != 2) {
					 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"77\",\"0\",\"" + getText(R.string.chword_str30) + "\",\"114\",\"" + getText(R.string.chword_str30) + "\",\"0\",\"114\");";
					 db.execSQL(val_set);
				}
				 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"78\",\"0\",\"" + getText(R.string.chword_str31) + "\",\"114\",\"" + getText(R.string.chword_str31) + "\",\"0\",\"114\");";
				 db.execSQL(val_set);
				if (studentgubun != 2) {
					 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"80\",\"0\",\"" + getText(R.string.chword_str32)+ "\",\"114\",\"" + getText(R.string.chword_str32) + "\",\"0\",\"114\");";
					db.execSQL(val_set);
				}
			}
			if(getText(R.string.BSugang).equals("Y")) {
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"수강신청\",\"-5\",\"수강신청\",\"0\",\"-5\");";
				db.execSQL(val_set);
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"79\",\"0\",\"수강신청\",\"114\",\"수강신청\",\"0\",\"114\");";
				db.execSQL(val_set);
			}
			if(getText(R.string.PushSms).equals("Y")) {
				val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu4)+"\",\"-5\",\""+getText(R.string.main_menu4)+"\",\"0\",\"-5\");";
				db.execSQL(val_set);
				 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"4\",\"0\",\""+getText(R.string.main_menu4)+"\",\"112\",\""+getText(R.string.main_menu4)+"\",\"0\",\"112\");";
				 db.execSQL(val_set);
			}
			if(getText(R.string.Sangdam).equals("Y")) {
				// Only studentgubun 1 and 2 get these rows. For 2 the second row has a different
				// label but keeps the same sun_num, bgl_num and gl_num.
				if(studentgubun==1||studentgubun==2){
					 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"상담\",\"-5\",\"상담\",\"0\",\"-5\");";
					db.execSQL(val_set);
					if(studentgubun==2) {
						val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"91\",\"0\",\"상담일정생성\",\"91\",\"상담일정생성\",\"0\",\"91\");";
					} else {
						val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"91\",\"0\",\"상담\",\"91\",\"상담\",\"0\",\"91\");";
					}
					 db.execSQL(val_set);
				}
			}
			// installed version name, shown in the menu entry below
			String pinf = null;
			// A failed lookup is caught and ignored, which leaves pinf null.
			try {
				pinf = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			 // These closing rows are added for every studentgubun and every flag setting.
			 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu8)+"\",\"-5\",\""+getText(R.string.main_menu8)+"\",\"0\",\"-5\");";
			 db.execSQL(val_set);
			 // Only studentgubun 1 gets this row, and its gl_num differs from its bgl_num.
			 if(studentgubun==1) {
					 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"19\",\"0\",\"알림보관함\",\"127\",\"알림보관함\",\"0\",\"211\");";
					 db.execSQL(val_set);
			 }
			 
			 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"5\",\"0\",\""+getText(R.string.main_menu9)+"\",\"112\",\""+getText(R.string.main_menu9)+"\",\"0\",\"200\");";
			 db.execSQL(val_set);
			 
			 // gl_name here joins the main_menu10 text and the version name with one space, while
			 // g_name uses main_menu8.
			 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"7\",\"0\",\""+getText(R.string.main_menu8)+"\",\"112\",\""+getText(R.string.main_menu10)+" "+pinf+"\",\"0\",\"202\");";
			 db.execSQL(val_set);
			 
			 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"8\",\"0\",\""+getText(R.string.main_menu13)+"\",\"112\",\""+getText(R.string.main_menu13)+"\",\"0\",\"\");";
			 db.execSQL(val_set);
			 
			 val_set = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"177\",\"0\",\""+getText(R.string.chmsg_str60).toString()+"\",\"112\",\""+getText(R.string.chmsg_str60).toString()+"\",\"0\",\"222\");";
			 db.execSQL(val_set);
			cursor.close();
			 
				// Marking success before endTransaction is what commits; without it,
				// endTransaction would roll back every statement since beginTransaction.
				db.setTransactionSuccessful();
				db.endTransaction();
				// Each call reopens the database, and no handle stays open after this method
				// returns.
				db.close();
	}

	/**
	 * Moves January dates, and February dates up to day 25, into the year after hyear while
	 * keeping month and day. Accepted forms are 8 characters (yyyyMMdd) or 10 characters with
	 * separators at indexes 4 and 7; any other length is returned as given.
	 */
	public static String maindatechk(String chdate){
		if(hyear!=null && !hyear.equals("")) {
			// Today's date, formatted as yyyyMMdd in the default time zone, is compared as an
			// integer with a fixed cutoff in the same form; before the cutoff the input passes
			// through untouched.
			long now = System.currentTimeMillis();
			Date mdate = new Date(now);
			SimpleDateFormat fs = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			String str = fs.format(mdate);
			if (Integer.parseInt(str) < 20190301) {
				return chdate;
			}
			// Example: with hyear H and an 8-character chdate ending in 0225, day 25 passes the
			// test and the result is H+1 followed by 0225. An input ending in 0226 or 0301 comes
			// back unchanged.
			if (chdate.length() == 8) {
				if (chdate.substring(4, 6).equals("01")) {
					chdate = Integer.toString(Integer.parseInt(hyear) + 1) + chdate.substring(4, 8);
				} else if (chdate.substring(4, 6).equals("02")) {
					if (Integer.parseInt(chdate.substring(6, 8)) <= 25) {
						chdate = Integer.toString(Integer.parseInt(hyear) + 1) + chdate.substring(4, 8);
					}
				}
			} else if (chdate.length() == 10) {
				if (chdate.substring(5, 7).equals("01")) {
					// substring(4, 10) keeps the separator, so an input ending in -01-15 becomes
					// hyear+1 followed by -01-15. The result stays 10 characters when hyear+1 has
					// four digits.
					chdate = Integer.toString(Integer.parseInt(hyear) + 1) + chdate.substring(4, 10);
				} else if (chdate.substring(5, 7).equals("02")) {
					if (Integer.parseInt(chdate.substring(8, 10)) <= 25) {
						chdate = Integer.toString(Integer.parseInt(hyear) + 1) + chdate.substring(4, 10);
					}
				}
			}
	}
		return chdate;
	}
	/**
	 * Returns 1 when any entry's getsugang_week_info_num equals wn, and 0 otherwise, including for
	 * a null or empty m_time. The loop does not stop at the first match, but the result is the
	 * same.
	 */
	public static int mainrnochk(String wn){
		if(m_time==null) return 0;
		// Logs the list size at error level on every call where m_time is not null.
		Log.e("m_time_count", Integer.toString(m_time.size()));
		int rcnt=0;
		for (int xi = 0; xi <m_time.size(); xi++) {
			
			if (m_time.get(xi).getsugang_week_info_num().equals(wn)){
						rcnt = 1;
			}
		}
		return rcnt;
	}


	// 문서 수정 가능 유무
	public static int maineditchk(String rdate3) {
		// Returns 1 when the session is editable today and 0 otherwise; a cache that was never
		// loaded counts as not editable.
		if (m_time == null) {
			return 0;
		} else {

			EditTimeClass et = null;
			// With duplicate week numbers, the last matching row wins because the loop never
			// breaks.
			for (int i = 0; i < m_time.size(); i++) {
				EditTimeClass et_e = m_time.get(i);
				if (et_e.getsugang_week_info_num().equals(rdate3)) {
					et = et_e;
				}
			}

			if (et == null) {
				Log.e("chk", "1");
				return 0;
			}

			// Rules "1", "2" and "3" are all required, so fewer than three rows can never pass.
			if (m_edit.size() < 3) {
				Log.e("chk", "2");
				return 0;
			} else {

				EditRuleClass ericm1 = null;
				EditRuleClass ericm2 = null;
				EditRuleClass ericm3 = null;
				// Rules are keyed by current_modify_date_num; a later duplicate replaces an
				// earlier one.
				for (int i = 0; i < m_edit.size(); i++) {
					EditRuleClass erc_e = m_edit.get(i);
					if (erc_e.getcurrent_modify_date_num().equals("1")) {
						ericm1 = erc_e;
					}
					if (erc_e.getcurrent_modify_date_num().equals("2")) {
						ericm2 = erc_e;
					}
					if (erc_e.getcurrent_modify_date_num().equals("3")) {
						ericm3 = erc_e;
					}
				}

				if (ericm1 != null && ericm2 != null && ericm3 != null) {
					long mNow;
					Date mReDate;
					mNow = System.currentTimeMillis();
					// Today and every stored date are compared as yyyyMMdd integers, so numeric
					// order equals calendar order; a value that is not numeric makes parseInt
					// throw.
					mReDate = new Date(mNow);
					SimpleDateFormat mFormat1 = new SimpleDateFormat("yyyyMMdd",
							Locale.KOREA);
					String nowDate1 = mFormat1.format(mReDate);

					String srdate = et.getrdate();

					Calendar calendar = Calendar.getInstance();
					// Month is zero-based in Calendar, hence the minus one; rdate must have at
					// least eight characters or substring throws.
					calendar.set(
							Integer.parseInt(srdate.substring(0, 4)),
							Integer.parseInt(srdate.substring(4, 6)) - 1,
							Integer.parseInt(srdate.substring(6, 8)));

					// Rule 3's window gates the mode-based checks; outside it, only rule 2's
					// window can still allow edits.
					if (Integer.parseInt(nowDate1) >= Integer
							.parseInt(ericm3.getmodify_start_date())
							&& Integer.parseInt(nowDate1) <= Integer
									.parseInt(ericm3.getmodify_end_date())) {
						// 현재 수정중이다
						if (Integer.parseInt(nowDate1) >= Integer
								.parseInt(ericm2.getmodify_start_date())
								&& Integer.parseInt(nowDate1) <= Integer
										.parseInt(ericm2.getmodify_end_date())
								&& Integer.parseInt(et.getrdate()) >= Integer
										.parseInt(ericm2
												.getmodify_sugang_start_date())
								&& Integer.parseInt(et.getrdate()) <= Integer
										.parseInt(ericm2
												.getmodify_sugang_end_date())) {
							Log
									.e("chk","4");
							return 1;
						} else if (ericm1.getmodify_start_date().equals("1")) {
							return 1;
						} else if (ericm1.getmodify_start_date().equals("2")) {
							// Mode 2 deadline is the session day plus modify_end_date days, for
							// example a session plus "3" gives three days later inclusive.
							calendar.add(Calendar.DATE, Integer
									.parseInt(ericm1.getmodify_end_date()));
							String endsday = new SimpleDateFormat("yyyyMMdd")
									.format(calendar.getTime());

							if (Integer.parseInt(nowDate1) >= Integer
									.parseInt(et.getrdate())
									&& Integer.parseInt(nowDate1) <= Integer
											.parseInt(endsday)) {
								Log.e("chk", "6");
								return 1;
							} else {
								Log.e("chk", "7");
								return 0;
							}
						} else if (ericm1.getmodify_start_date().equals("3")) {
							// Mode 3 moves forward to the weekday named by
							// modify_sugang_start_date (Calendar numbering, 1 is Sunday). It then
							// adds modify_end_date whole weeks. For example, a Tuesday session (3)
							// with target 2 gives pl -1, which becomes 6. With "1" week, the
							// deadline is 13 days later, a Monday.
							int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
							int pl = Integer
									.parseInt(ericm1.getmodify_sugang_start_date())
									- dayNum;
							// Wrapping keeps the offset in 0..6, so the same weekday yields zero
							// days rather than a week back.
							if (pl < 0) {
								pl = pl + 7;
							}

							calendar.add(Calendar.DATE, pl
									+ (7 * Integer.parseInt(ericm1
											.getmodify_end_date())));
							String endsday = new SimpleDateFormat("yyyyMMdd")
									.format(calendar.getTime());

							if (Integer.parseInt(nowDate1) >= Integer
									.parseInt(et.getrdate())
									&& Integer.parseInt(endsday) >= Integer
											.parseInt(nowDate1)) {
								Log.e("chk", "8");
								return 1;
							} else {
								Log.e("chk", "9");
								return 0;
							}

						} else if (ericm1.getmodify_start_date().equals("4")) {
							// 한번만 수정
							Log.e("chkaa1", nowDate1);
							Log.e("chkaa2", et.getrdate());

							Log.e("chkaa31", ericm1.getcurrent_modify_date_num());
							Log.e("chkaa32", ericm1.getmodify_start_date());
							Log.e("chkaa33", ericm1.getmodify_end_date());
							Log.e("chkaa34", ericm1.getmodify_sugang_start_date());
							Log.e("chkaa35", ericm1.getmodify_sugang_end_date());
							
							// Mode 4 allows edits from the session day through rule 1's
							// modify_sugang_end_date, which is a fixed date, not an offset.
							if (Integer.parseInt(nowDate1) >= Integer
									.parseInt(et.getrdate())
									&& Integer.parseInt(nowDate1) <= Integer
											.parseInt(ericm1
													.getmodify_sugang_end_date())) {
								Log.e("chk", "10");
								return 1;
							} else {
								Log.e("chk", "11");
								return 0;
							}
						} else {
							Log.e("chk", "12");
							return 0;
						}

					} else if (Integer.parseInt(nowDate1) >= Integer
							.parseInt(ericm2.getmodify_start_date())
							&& Integer.parseInt(nowDate1) <= Integer
									.parseInt(ericm2.getmodify_end_date())) {
						// 현재 수정중이다
						if (Integer.parseInt(et.getrdate()) >= Integer
								.parseInt(ericm2.getmodify_sugang_start_date())
								&& Integer.parseInt(et.getrdate()) <= Integer
										.parseInt(ericm2
												.getmodify_sugang_end_date())) {
							Log.e("chk", "13");
							return 1;
						} else {
							return 0;
						}
					} else {
						Log.e("chk", "15");
						return 0;
					}
				} else {
					Log.e("chk", "3");
					return 0;
				}
			}
		}

	}

    private void startAdvertising() {
    	
        this.mBluetoothLeAdvertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        if (this.mBluetoothLeAdvertiser == null) {
            return;
        }

        Log.e("BLE", "교수+지원7");
        // The timeout is in milliseconds; the advertisement is not connectable, so it is broadcast
        // only.
        AdvertiseSettings advSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setConnectable(false)
                .setTimeout(9000)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH).build();
        
        Log.e("BLE", "교수+지원8");
        AdvertiseData advData = new AdvertiseData.Builder()
        .setIncludeDeviceName(true)
        .setIncludeTxPowerLevel(true)
        .addServiceUuid(THERM_SERVICE)
        .addServiceData(THERM_SERVICE, buildTempPacket()).build();
        
        int major=0;
        int minor=0;
        // Left-pads Bleswin with zeros to eight characters, then takes four digits each. For
        // example, "12345" becomes "00012345", giving major 1 and minor 2345. A longer string is
        // not padded, and only its first eight characters are used. Each half is at most 9999, so
        // it fits the short cast.
        if(!Bleswin.equals("")){

        	String bswin="";
        	for(int i=Bleswin.length();i<8;i++){
        		bswin+="0";
        	}
        	bswin+=Bleswin;

        	major=Integer.parseInt(bswin.substring(0, 4));
        	minor=Integer.parseInt(bswin.substring(4, 8));
        }
        
        Log.e("BLE", "교수+지원9");
        mBluetoothLeAdvertiser
                .startAdvertising(advSettings, createIBeaconAdvertiseData((short) major,(short) minor,(byte) 0xC5), mAdvertiseCallback = new AdvertiseCallback() {

                    @Override
                    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                        // restartAdvertising reads this flag to decide whether a stop is needed
                        // first.
                        MAStarted = true;
                        Log.e("SHIN", "LE Advertise Started.");
                        Log.e("SHIN11", mBluetoothLeAdvertiser.toString());
                    }

                    @Override
                    public void onStartFailure(int errorCode) {
                        // Other codes are not logged.
                        if(errorCode==ADVERTISE_FAILED_DATA_TOO_LARGE){
                            Log.e("berror","Advertise failed: data too large.");
                        }else if(errorCode==ADVERTISE_FAILED_TOO_MANY_ADVERTISERS){
                            Log.e("berror","Advertise failed: too many advertisers.");
                        }else if(errorCode==ADVERTISE_FAILED_ALREADY_STARTED){
                            Log.e("berror","Advertise failed: already started.");
                        }else if(errorCode==ADVERTISE_FAILED_INTERNAL_ERROR){
                            Log.e("berror","Advertise failed: internal error.");
                        }else if(errorCode==ADVERTISE_FAILED_FEATURE_UNSUPPORTED){
                            Log.e("berror","Advertise failed: feature unsupported.");
                        }

                    }
                    
                });
    }

    /**
     * A missing advertiser is only logged, and MAStarted is left unchanged.
     */
    private void stopAdvertising() {
        if (this.mBluetoothLeAdvertiser == null){
        	Log.e("SHIN", "LE Advertise NULLLLLL");
            return;	
        }
               

        Log.e("SHIN", "LE Advertise Stoped1.");
        Log.e("SHIN", mBluetoothLeAdvertiser.toString());
        mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
        MAStarted = false;
        Log.e("SHIN", "LE Advertise Stoped2.");
    }

    
    private void restartAdvertising() {
        // Stopping first means a running advertisement is not started a second time.
        if (MAStarted) {
            stopAdvertising();
        }

        startAdvertising();
    }
    
    private byte[] buildTempPacket() {
        return new byte[] { (byte)9999999, 0 };
    }
    
    public static AdvertiseData createIBeaconAdvertiseData(short major, short minor, byte txStrength) {
        // The 23 bytes are a 2-byte header, a 16-byte UUID, a 2-byte major, a 2-byte minor and a
        // 1-byte power value.
        byte[] manufData = new byte[23];
        ByteBuffer bb = ByteBuffer.wrap(manufData);
        // Big-endian order writes the UUID in canonical byte order and major and minor high byte
        // first.
        bb.order(ByteOrder.BIG_ENDIAN);

        bb.put((byte) 0x02); // beacon indicator
        bb.put((byte) 0x15); // length of tag

        bb.putLong(smartcheckuuid.getMostSignificantBits());
        bb.putLong(smartcheckuuid.getLeastSignificantBits());

        bb.putShort(major);
        bb.putShort(minor);
        bb.put(txStrength);

        AdvertiseData.Builder adb = new AdvertiseData.Builder();
        adb.addManufacturerData(0x4C, manufData); // Apple
        
        return adb.build();
    }
    
    /**
     * The view argument is not used; every call restarts advertising with the current Bleswin.
     */
    public void onUpdateClick(View v) {
    	

        restartAdvertising();
    }
  //문서 수정 리스트 알아오기 시작
    public void getclasstime3() {

    	// Each call opens the database and closes it once both caches are handled.
    	SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
    	
    	// Loading happens only when a cache is null or empty, so an empty table is queried again
    	// on the next call.
    	if (m_time == null||m_time.size()==0) {
    		m_time = new ArrayList<EditTimeClass>(1);
    		
    		 // Creating the table when it is missing lets the select below succeed on a fresh
    		 // database and return no rows.
    		 mydb.execSQL("create table if not exists classtime2(" +
					"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_code TEXT,"
					+ "sugang_semester_num TEXT,"
					+ "sugang_week_info_num TEXT,"
					+ "rdate TEXT,"+
					  "rstime TEXT,"+
					  "retime TEXT,"+
					  "sugang_order TEXT,"+
					  "week_attend_policy TEXT,"+
					  "week_attend_detail TEXT"+");");

			Cursor cursor = mydb.rawQuery(
					"select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2",
					null);

			// On an empty cursor getCount is 0, so the loop body never runs even though
			// moveToFirst fails.
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String sugang_code = cursor.getString(0);
				String sugang_week_info_num = cursor.getString(1);
				String rdate = cursor.getString(2);
				String rstime = cursor.getString(3);
				String retime = cursor.getString(4);
				
				String sugang_order = cursor.getString(5);
				String week_attend_policy = cursor.getString(6);
				String week_attend_detail = cursor.getString(7);
				EditTimeClass ett = new EditTimeClass(sugang_code, sugang_week_info_num, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail);
				m_time.add(ett);
				cursor.moveToNext();
			}
			cursor.close();
		}

    	
    	
		if (m_edit == null||m_edit.size()==0) {

			m_edit = new ArrayList<EditRuleClass>(1);

			// Column order here must match the select below, whose indices 0 to 5 feed the
			// EditRuleClass constructor.
			mydb.execSQL("create table if not exists roll_book_edit(" +
					"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_semester_num TEXT,"
					+ "current_modify_date_num TEXT,"
					+ "modify_start_date TEXT,"
					+ "modify_end_date TEXT,"+
			          "modify_sugang_start_date TEXT,"+
			          "modify_sugang_end_date TEXT"+");");

			Cursor cursor = mydb.rawQuery(
					"select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date," +
					"modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",
					null);

			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String sugang_semester_num = cursor.getString(0);
				String current_modify_date_num = cursor.getString(1);
				String modify_start_date = cursor.getString(2);
				String modify_end_date = cursor.getString(3);
				String modify_sugang_start_date = cursor.getString(4);
				String modify_sugang_end_date = cursor.getString(5);
				EditRuleClass ec = new EditRuleClass(sugang_semester_num,
						current_modify_date_num, modify_start_date,
						modify_end_date, modify_sugang_start_date,
						modify_sugang_end_date);
				m_edit.add(ec);
				
				cursor.moveToNext();

			}
			cursor.close();
		}
		

    	mydb.close();
   	
    }
  //문서 수정 리스트 알아오기 끝
    
    
	
	/**
	 * Does nothing without an id or cookie store, or when psokchk is "1". Setting optionmidify to
	 * 1 forces one refresh past a filled cache, and the flag is cleared here.
	 */
	public void getclasstime2(){
		if(xidid.equals(""))return;
		if(myCookieStoremain==null)return;
		
		if(psokchk.equals("1")){
			return;
		}
		
		if(optionmidify==1){
			optionmidify=0;
		}else{
			if(m_time!=null&&m_time.size()!=0)
				return;	
		}
		
		String url=MainURL(getApplicationContext(),"");
		url+="classtime2";
		
		RequestParams newparams=new RequestParams();
		
		JSONObject nobj = new JSONObject();
		try {
			
			SQLiteDatabase db = openOrCreateDatabase("xid_menu", 
			Context.MODE_PRIVATE, 
			null);
		
			Cursor cursor=db.rawQuery("select scode from roll_book_subject", null);
			cursor.moveToFirst();
			
			String cod="";
			// With an empty subject table, cod stays "" and clist keeps its previous value.
			if(cursor.getCount()>0){
				
				cod=cursor.getString(0);
				clist=new String[cursor.getCount()];
				for(int i=0;i<cursor.getCount();i++){
					if(i==0){
						cod=cursor.getString(0);
					}else{
						// Builds a comma-joined list; for codes A and B it sends dclass "A,B".
						cod+=","+cursor.getString(0);
					}
					clist[i]=cursor.getString(0);
					cursor.moveToNext();
				}
				
				
			}
			cursor.close();
			db.close();
			
			
			nobj.put("dclass", cod);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
		
		String kstr="";
		try {
			// The request body is the JSON text passed through shinc.sencrypt and sent as the
			// "key" parameter.
			kstr=shinc.sencrypt(nobj.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		newparams.put("key",kstr);

		
		AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);
        
        // The progress dialog is dismissed and removed in both onSuccess and onFailure, so each path
        // ends the progress display.
        showDialog(DEFAULT_PROGRESS_BAR);
        
		client.post(url, newparams, new AsyncHttpResponseHandler() {
		
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
	        	
	        	if(dlgProgress!=null&&dlgProgress.isShowing()){
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
				}
	        	
	        	String lk="";
        		if(response!=null)
					try {
						lk=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
	        
        		// An empty reply shows the toast, then the JSONObject parse below throws and the
        		// catch at the end ends the handler.
        		if(lk.equals("")){
					toastshow("3 - "+getText(R.string.all_message1).toString());
				}
        		
        		Log.e("classtime2",lk);
        		SQLiteDatabase db = null;
        		Cursor cursor = null;
	        	try {
	        		
				JSONObject xidobj = new JSONObject(lk);
				
				String xmsg=xidobj.getJSONObject("xidedu").getString("xmsg");
				if(xmsg.toString().equals("NoLogin")){
					// Stops repeated NoLogin replies from opening several login screens; only the
					// first within 10 seconds starts loginActivity.
					if( System.currentTimeMillis()-logouttime>10000){
						logouttime = System.currentTimeMillis();
						Intent intent=new Intent(getApplicationContext(),loginActivity.class);
						intent.putExtra("mode", "prelogin");
						startActivity(intent);
					}
				}
				// Any reply other than "Ok", NoLogin included, leaves tables, cache and alarms
				// untouched.
				if(!xmsg.toString().equals("Ok"))return;
										
				// Replaces the cache before filling it, so stale rows are never mixed with new
				// ones.
				m_time=new ArrayList<EditTimeClass>(1);
	        	
	        	
	        	JSONObject rollbooksang=xidobj.getJSONObject("rollbooksang");
	        
	        	
	    		int pcount=0;
	    		db = openOrCreateDatabase("xid_menu", 
	    		Context.MODE_PRIVATE, 
	    		null);

	    		// Every write below, the drops included, runs in one transaction that is committed
	    		// only after all subjects are processed.
	    		db.beginTransaction();

	    		// chktime survives across refreshes, while classtime2 and classtime3 are dropped
	    		// and rebuilt from this reply alone.
	    		db.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");
	    		db.execSQL("drop table if exists classtime2");
	    		db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
	    		db.execSQL("drop table if exists classtime3");
	    		db.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT);");

				cursor=db.rawQuery("select scode,sdcode,sname from roll_book_subject", null);
				cursor.moveToFirst();
				
				
				// minutes before class end at which the reminder fires (0 = off)
				int sayear=0;
				// at most this many reminders per subject
				int sameridx=2;
				
				Cursor c=db.rawQuery("select ovalue from moptions where okey='autotime'", null);
				c.moveToFirst();
				// Maps the autotime option: "1" gives 5, "2" gives 10 and "3" gives 20 minutes;
				// any other value leaves reminders off.
				if(c.getCount()!=0){
					if(c.getString(0).equals("0")){
						sayear=0;
					}else if(c.getString(0).equals("1")){
						sayear=5;
					}else if(c.getString(0).equals("2")){
						sayear=10;
					}else if(c.getString(0).equals("3")){
						sayear=20;
					}
				}
				c.close();
				
				// cancel previously scheduled reminders
				int pidx=230000;
				// Clears request codes 230001 to 230000 plus twice the subject count, which covers
				// every code the scheduling loop below can use.
				for(int j=0;j<cursor.getCount()*2;j++){
					pidx++;
					AlarmManager mAlarmManager =(AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
	  				Intent mPushServiceIntent=new Intent(getApplicationContext(), PushAlarmReceiver.class);
					PendingIntent mOperation = PendingIntent.getBroadcast(getApplicationContext(),pidx , mPushServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					if(mOperation!=null){
						mAlarmManager.cancel(mOperation);
						mOperation.cancel();
					}
				}
				// Restarts the counter so new alarms reuse the same code range that was just
				// cleared.
				pidx=230000;
				
				for(int i=0;i<cursor.getCount();i++){

					
					// Each subject code must be a key of rollbooksang. A missing key throws and
					// ends processing in the catch.
					JSONArray data=rollbooksang.getJSONArray(cursor.getString(0));
					for(int k=0;k<data.length();k++){
					
					String aa=data.getJSONObject(k).getString("sugang_week_info_num");
					
					
					String rd=data.getJSONObject(k).getString("rdate");
					String rs=data.getJSONObject(k).getString("rstime");
					String re=data.getJSONObject(k).getString("retime");
					String so=data.getJSONObject(k).getString("sugang_order");
					String wp=data.getJSONObject(k).getString("week_attend_policy");
					String wd=data.getJSONObject(k).getString("week_attend_detail");
					String ri=data.getJSONObject(k).getString("is_interlock");
					
					rd=maindatechk(rd);


					// classtime3 receives every row whose is_interlock is "0" or "1"; only "1"
					// rows go on to the cache, classtime2, moption4, chktime and alarms.
					if(ri.equals("0")||ri.equals("1")){
						if(wd==null){
							wd="0,0,0,0,0,0,0,0,0,0,0,0";
						}
						// Pads short detail strings to twelve zeros because the "1" branch reads
						// indexes 0 to 11.
						if(wd!=null&&wd.split(",").length<12){
							wd="0,0,0,0,0,0,0,0,0,0,0,0";
						}
						
						db.execSQL("insert into classtime3(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,is_interlock,sugang_dcode) values(?,?,?,?,?,?,?,?,?,?);",
								new Object[]{cursor.getString(0),aa,rd,rs,re,so,wp,wd,ri,cursor.getString(1)});
					}
					if(ri.equals("1")){
						
						if(wd==null){
							wd="0,0,0,0,0,0,0,0,0,0,0,0";
						}
						if(wd!=null&&wd.split(",").length<12){
							wd="0,0,0,0,0,0,0,0,0,0,0,0";
						}
						
						EditTimeClass temp=new EditTimeClass(cursor.getString(0),aa,rd,rs,re,so,wp,wd);
						
						m_time.add(temp);
						

						// Upserts by week number. Since classtime2 was just recreated, the update
						// only happens when one reply repeats a week number.
						Cursor cur=db.rawQuery("select * from classtime2 where sugang_week_info_num=?", new String[]{aa});
						cur.moveToFirst();
						if(cur.getCount()==0){
						db.execSQL("insert into classtime2(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail) values(?,?,?,?,?,?,?,?);",
								new Object[]{cursor.getString(0),aa,rd,rs,re,so,wp,wd});
						}else{
							db.execSQL("update classtime2 set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?",
									new Object[]{rd,rs,re,wp,wd,aa});
						}
						cur.close();
						String[] wdt=wd.split(",");
						String wdt1=wdt[0];
						String wdt2=wdt[1];
						String wdt3=wdt[2];
						String wdt4=wdt[3];
						String wdt5=wdt[4];
						String wdt6=wdt[5];
						String wdt7=wdt[6];
						String wdt8=wdt[7];
						String wdt9=wdt[8];
						String wdt10=wdt[9];
						String wdt11=wdt[10];
						String wdt12=wdt[11];
						
						// moption4 holds one row per subject, so the last interlocked row of a
						// subject sets its twelve values.
						Cursor tcur=db.rawQuery("select * from moption4 where okey=?", new String[]{cursor.getString(0)});
						tcur.moveToFirst();
						if(tcur.getCount()==0){
			    			db.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?);",
			    					new Object[]{cursor.getString(0),wdt1,wdt2,wdt3,wdt4,wdt5,wdt6,wdt7,wdt8,wdt9,wdt10,wdt11,wdt12});
			    		}else{
			    			db.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
			    					new Object[]{wdt1,wdt2,wdt3,wdt4,wdt5,wdt6,wdt7,wdt8,wdt9,wdt10,wdt11,wdt12,cursor.getString(0)});
			    		}
						tcur.close();
						
						// pcount is declared once before the subject loop. The limit of two
						// therefore counts future classes across all subjects together.
						if(sayear!=0){
							if(pcount<sameridx){
								
								// subject code without its last "-" segment
								String pid=cursor.getString(0);
								// Drops the last "-" segment: "A-B-C" becomes "A-B", and a code
								// without "-" stays whole.
								String[] pss=pid.split("-");
								if(pss.length>0){
								pid=pss[0];
								for(int p=1;p<pss.length-1;p++){
									pid+="-"+pss[p];
								}
								}
							
								
								c=db.rawQuery("select * from chktime where sugang_week_info_num=?", new String[]{aa});
								c.moveToFirst();
								// chchk is set to '0' only on insert; the update keeps the stored
								// chchk and refreshes the other columns. week_attend_detail2 takes
								// the twelfth detail field.
								if(c.getCount()==0){
									db.execSQL("insert into chktime(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,week_attend_detail2,sugang_dcode,chchk,sugang_name) values(?,?,?,?,?,?,?,?,?,?,'0',?);",
											new Object[]{cursor.getString(0),aa,rd,rs,re,so,wp,wd,wdt12,pid,cursor.getString(2)});
								}else{
									db.execSQL("update chktime set rdate=?,rstime=?,retime=?,"+"week_attend_policy=?,week_attend_detail=?,week_attend_detail2=?,sugang_dcode=?,sugang_name=? where sugang_week_info_num=?",
											new Object[]{rd,rs,re,wp,wd,wdt12,pid,cursor.getString(2),aa});
								}
								c.close();

								
								long now =System.currentTimeMillis();
								Date date = new Date(now);
								SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
								// Twelve digits as yyyyMMddHHmm, so the number compares directly
								// with rd followed by the HHmm end time re.
								String time = sdfNow.format(date);

									// schedule a reminder only for classes that have not ended yet
									if( Long.parseLong(time)<Long.parseLong(rd+re) ){
										
										pcount++;
										
										
										Calendar calendar = Calendar.getInstance();
										calendar.set(Calendar.YEAR, Integer.parseInt(rd.substring(0,4)));
										// Calendar months start at zero, so a month text of "03"
										// is set as 2.
										calendar.set(Calendar.MONTH, Integer.parseInt(rd.substring(4,6))-1);
										calendar.set(Calendar.DATE, Integer.parseInt(rd.substring(6,8)) );
										
										calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(re.substring(0,2)));
										calendar.set(Calendar.MINUTE, Integer.parseInt(re.substring(2,4) ));
										calendar.set(Calendar.SECOND, 0);
										
										
										// Moves the alarm earlier by the chosen minutes; an end of
										// "1530" with a 10-minute setting fires at 15:20.
										calendar.add(Calendar.MINUTE, (sayear*-1) );
										// Codes are handed out in order from 230001, which keeps
										// them inside the range the cancel loop clears on the next
										// refresh.
										pidx++;
										AlarmManager mAlarmManager =(AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
						  				Intent mPushServiceIntent=new Intent(getApplicationContext(), PushAlarmReceiver.class);
										PendingIntent mOperation = PendingIntent.getBroadcast(getApplicationContext(),pidx , mPushServiceIntent, 0);
										
										// Uses setAlarmClock from Lollipop on, setExact on KitKat
										// and plain set below, each waking the device at the
										// computed time.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
											mAlarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(),mOperation), mOperation);
										}else{
											if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
												mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mOperation);
											}else{
												mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mOperation);
											}
										}
										Log.e("push",rd+"-"+re);
									}
							}
						}
					}
					}

					cursor.moveToNext();
				}
				cursor.close();
				// The commit is reached only when no JSONException occurred while processing the
				// subjects.
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				listshow_pro();
				// Message 0 tells the beconechk handler that the timetable has been refreshed.
				beconechk.sendEmptyMessage(0);

	    		

			} catch (JSONException e) {
				// A reply that breaks off mid-way rolls the tables back to what they were and
				// leaves the cache empty, so the next call fetches the timetable again.
				if(db!=null){
					m_time=new ArrayList<EditTimeClass>(1);
					cursor.close();
					db.endTransaction();
					db.close();
				}
			}
	        	
	        	
	        }
		
	        @Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwab) {
	        	
	        	if(dlgProgress!=null&&dlgProgress.isShowing()){
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
				}
	        	// After a failure m_time keeps its prior value, so a later call retries the
	        	// network only while the cache is null or empty.
	        	toastshow("2 - "+getText(R.string.all_message1).toString());
			}
	    });

	}





    /**
     * Works in two phases: it first drops and recreates six cached tables synchronously, then
     * posts a login request and updates the menu buttons when the reply arrives. This method never
     * refills those tables, so they are left empty whatever the reply.
     */
    public void getbojik_new() {
        Log.e("ddd", "ddd");
        // The database is created on first use.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

        // Each table is dropped before its create, so "if not exists" always builds a fresh empty
        // table with the columns listed here.
        db.execSQL("drop table if exists bojikhklist");
        db.execSQL("create table if not exists bojikhklist(sun INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,grade TEXT,inwon TEXT);");

        db.execSQL("drop table if exists honam_Student_SuGangList");
        db.execSQL("create table if not exists honam_Student_SuGangList(sun INTEGER PRIMARY KEY AUTOINCREMENT,professor_name TEXT,sugang_sub_name TEXT,kj_gu TEXT,sugang_hj TEXT,sugang_student_id TEXT,professor_id TEXT,sugang_isu TEXT,sugang_sub_code TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_sisu TEXT,sugang_class TEXT,professor_sosok TEXT,sugang_gbn TEXT);");

        db.execSQL("drop table if exists honam_Student_List");
        db.execSQL("create table if not exists honam_Student_List(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_department_code3 TEXT,sugang_department_name3 TEXT,sugang_student_status TEXT,sugang_student_status_name TEXT,sugang_grade  TEXT,sugang_juya TEXT,phone_no TEXT,sugang_hg_gu TEXT,sugang_hg_day TEXT,app TEXT,sugang_su TEXT,sugang_hakjum TEXT,sugang_chulmiye TEXT,sugang_chulmi TEXT,gido_id TEXT,gido_name TEXT);");

        db.execSQL("drop table if exists honam_Student_Mi_SuGangList");
        db.execSQL("create table if not exists honam_Student_Mi_SuGangList(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_isu TEXT,kj_gu TEXT,sugang_sisu TEXT,sugang_hj TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,sugang_class TEXT,professor_id TEXT,professor_name TEXT,professor_sosok TEXT,sugang_gbn TEXT);");

        db.execSQL("drop table if exists student_Absent_StatusList");
        db.execSQL("create table if not exists student_Absent_StatusList(sun INTEGER PRIMARY KEY AUTOINCREMENT,chul_mi_percentage TEXT,week_cnt TEXT,sugang_student_name TEXT,sugang_student_id TEXT,sugang_bundle_code TEXT,sugang_sub_code TEXT,chul_mi_num TEXT,absent_cnt TEXT,sugang_class TEXT,student_absent_status_num TEXT,honam_Student_AttendList TEXT,week_total_cnt TEXT,sugang_semester_num TEXT,sugang_gubun TEXT);");

        db.execSQL("drop table if exists honam_jido_student");
        db.execSQL("create table if not exists honam_jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_bundle_code TEXT,sugang_order TEXT,sugang_date TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_modified_date TEXT,sugang_modified_starttime TEXT,sugang_modified_endtime TEXT,sugang_attend_kind TEXT);");

        // Closed before the request; the callback below does not touch these tables.
        db.close();


        // The endpoint is the chserver_new string resource with e_a_login appended.
        String em = this.getString(R.string.chserver_new) + "e_a_login";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String encryStr = "";

        // The payload holds userid, usernm and a fixed role of PRO; a JSONException here would
        // only be logged.
        JSONObject encrypt = new JSONObject();
        try {
            encrypt.put("userid", xidid);
            encrypt.put("usernm", xidpass);
            encrypt.put("role", "PRO");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // If encryption throws, encryStr stays empty and the request still goes out with an empty
        // ikey.
        try {
            encryStr = shinc.sencrypt(encrypt.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // A fresh persistent store is created for each call and exposed through the static field,
        // so this login's cookies are reachable elsewhere.
        earlycookiestore = new PersistentCookieStore(getApplicationContext());
        client.setCookieStore(earlycookiestore);
        params.put("ikey", encryStr);
        // Timeout of 25 seconds for this request.
        client.setTimeout(25000);
        client.post(em, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged; the buttons keep whatever enabled state they
                // had.
                Log.e("받은값zzzzz:", "ㅠㅠ");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // str stays empty when the body is null or decryption throws; the toast is shown,
                // but parsing still runs and the empty string raises a JSONException that is
                // logged below.
                String str = "";
                if (responseBody != null)
                    try {
                        str = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                if (str.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("받은값zzzzz:", "aa");
                Log.e("받은값zzzzz:", str);
                try {

                    // Expected shape: base.msg, and on OK, result.HK_list as an array of term
                    // entries.
                    JSONObject jso = new JSONObject(str);
                    String xmsg = jso.getJSONObject("base").getString("msg").toString();
                    if (xmsg.equals("OK")) {
                        JSONArray rollbook = jso.getJSONObject("result").getJSONArray("HK_list");
                        int length = rollbook.length();
                        // Every entry is scanned, so if several match the current year and term
                        // the last one decides the buttons; if none match, the buttons are left
                        // untouched.
                        for (int i = 0; i < length; i++) {
                           // The result is discarded, but getString throws JSONException when
                           // HK_NUM is absent, which ends the loop.
                           rollbook.getJSONObject(i).getString("HK_NUM");
                            String HK_S = rollbook.getJSONObject(i).getString("HK_S"); //학기
                            String HK_Y = rollbook.getJSONObject(i).getString("HK_Y"); //년도
                            if(sugang_semester.equals(HK_S) && hyear.equals(HK_Y)) {
                                String bojik_check = rollbook.getJSONObject(i).getString("bojik_check");
                                String jido_cnt = rollbook.getJSONObject(i).getString("jido_cnt");
                                // org.json's getString turns a JSON null into the text "null", so
                                // that text is what disables pmenu5btn; any other text, such as
                                // "1", enables it.
                                if(bojik_check!=null) {
                                    if(!bojik_check.equals("null") ) {
                                        pmenu5btn.setEnabled(true);
                                    }
                                    else{
                                        pmenu5btn.setEnabled(false);
                                    }
                                }
                                else{
                                    pmenu5btn.setEnabled(false);
                                }

                                // jido_cnt is compared as text, so "0" disables pmenu4btn, while
                                // "00" or "3" would enable it.
                                if (jido_cnt.equals("0")) {
                                    pmenu4btn.setEnabled(false);
                                } else {
                                    pmenu4btn.setEnabled(true);
                                }
                            }
                        }

                    }
                    else{
                        // Any message other than OK disables both buttons.
                        pmenu4btn.setEnabled(false);
                        pmenu5btn.setEnabled(false);
                    }
                }
                catch(JSONException e3){

                    // A parse failure is only logged, and buttons already set for earlier entries
                    // keep their state.
                    Log.e("shin",e3.getMessage());

                }
            }
        });

    }




    /**
     * Refreshes today's class list for the student view. When any class has not yet ended, it
     * shows the list and signals beconechk, and then calls gettimetable; on the network path all
     * of this happens only for an Ok reply.
     */
    public void getstudenttime() {
        // The guards run in order: psokchk "1" first, then an empty id or missing cookie store;
        // either one skips all work, including the stored-rows path.
        if(psokchk.equals("1")){
            return;
        }
        if (xidid.equals("") || myCookieStoremain == null)
            return;


        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat toDay = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        String getTime = toDay.format(date);

        // Stored-rows path: no request is made, and the rows already in roll_book_subject_stu
        // alone decide whether the list is shown.
        if("1111".equals(studentdate)){
            db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            // Tables are created if absent, so the query below works on a first run; the row count
            // is then zero and nothing is shown.
            db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
            db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");


            Calendar cal = Calendar.getInstance();
            int nowDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // 현재 시간을 msec 으로 구한다.
            long now2 = System.currentTimeMillis();
            Date date2 = new Date(now2);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            SimpleDateFormat sdfNowTime = new SimpleDateFormat("HHmm", Locale.KOREA);
            // HHmm yields four digits, so 14:05 becomes "1405", and parsing both sides as integers
            // compares clock times in order.
            String time2 = sdfNowTime.format(date2);

            // sendtime holds each class's end time in the same HHmm form.
            Cursor rec = db.rawQuery("select sendtime,policy from roll_book_subject_stu", null);
            int i;
            // With zero rows the loop body never runs, so the position of the cursor does not
            // matter.
            rec.moveToFirst();
            int count = rec.getCount();
            int ff = 0;
            // 아직 끝나지 않은 수업 수
            for (i = 0; i < count; i++) {
                // Counts classes ending now or later: at 1405, an end time of 1450 counts, 1300
                // does not, and 1405 itself counts. A non-numeric value throws
                // NumberFormatException.
                if (Integer.parseInt(time2) <= Integer.parseInt(rec.getString(0))) {
                    ff = ff + 1;
                }
                rec.moveToNext();
            }
            rec.close();
            db.close();
            // Only when at least one class remains is the list shown and message 0 sent;
            // gettimetable runs either way.
            if (ff != 0) {
                listshow_stu();
                beconechk.sendEmptyMessage(0);
            }
            gettimetable();


        }
        else{

            // The attendance endpoint name is appended to the base that MainURL returns.
            String url_cont = "today_week_attend_detail";

            String url = MainURL(getApplicationContext(), "") + url_cont;

            RequestParams params = new RequestParams();


            String encryStr = "";

            // The payload is an empty JSON object; what identifies the user is the session in
            // myCookieStoremain, attached below.
            JSONObject encrypt = new JSONObject();


            try {
                encryStr = shinc.sencrypt(encrypt.toString());
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Log.e("jso", encrypt.toString());
            params.put("key", encryStr);
            AsyncHttpClient client = new AsyncHttpClient();


            client.setCookieStore(myCookieStoremain);

            client.setTimeout(25000);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // The progress dialog is closed first in both callbacks, so it does not stay
                    // up after the request ends.
                    if (dlgProgress != null) {
                        if (dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                        }
                    }
                    // As in getbojik_new, an empty str shows the toast, and the JSON parse then
                    // fails and is only logged.
                    String str = "";
                    if (responseBody != null)
                        try {
                            str = shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    if (str.equals("")) {
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    try {
                        JSONObject jso = new JSONObject(str);
                        JSONObject jo = jso.getJSONObject("xidedu");
                        String xmsg = jo.getString("xmsg").toString();
                        // NoLogin opens loginActivity in prelogin mode at most once per ten
                        // seconds, and logouttime is updated before it starts; the tables are not
                        // changed.
                        if (xmsg.equals("NoLogin")) {
                            if((System.currentTimeMillis()-logouttime)>10000) {
                                logouttime = System.currentTimeMillis();
                                Log.e("loginactivity3", "3333");

                                Intent intent1 = new Intent(getApplicationContext(), loginActivity.class);
                                intent1.putExtra("mode", "prelogin");
                                startActivity(intent1);
                            }
                        }
                        // Only the exact text Ok (getbojik_new checks OK) triggers the rebuild;
                        // other messages leave the stored tables as they were.
                        if (xmsg.equals("Ok")) {
                            JSONArray rollbook = jso.getJSONArray("rollbook");
                            int length = rollbook.length();
                            db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                            // Both student tables are dropped and recreated, so the rows inserted
                            // below replace the previous list rather than add to it.
                            db.execSQL("drop table if exists roll_book_subject_stu");
                            db.execSQL("drop table if exists imsi_user_stu");
                            db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                            db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");

                            Log.e("shin_stu", str);


                            Calendar cal = Calendar.getInstance();
                            // Calendar gives 1 for Sunday through 7 for Saturday, so sweek is
                            // stored as 0 to 6; for example, Wednesday's 4 becomes "3".
                            int nowDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                            // 현재 시간을 msec 으로 구한다.
                            long now = System.currentTimeMillis();
                            Date date = new Date(now);
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                            SimpleDateFormat sdfNowTime = new SimpleDateFormat("HHmm", Locale.KOREA);
                            String time = sdfNowTime.format(date);
                            // studentdate becomes an eight-digit date, which never equals "1111",
                            // so the next call takes the network path again.
                            studentdate = sdfNow.format(date);
                            Log.e("length_stu", Integer.toString(length));
                            int ff=0;
                            for (int i = 0; i < length; i++) {
                                String policy = rollbook.getJSONObject(i).getString("week_attend_policy");
                                String detail = rollbook.getJSONObject(i).getString("week_attend_detail");
                                Log.e("sugang_date",rollbook.getJSONObject(i).getString("sugang_date"));
                                // Entries whose sugang_date is "0000" are skipped entirely: they
                                // are neither stored nor counted.
                                if (rollbook.getJSONObject(i).getString("sugang_date").equals("0000")) {

                                } else {
                                    String st = rollbook.getJSONObject(i).getString("sugang_starttime");
                                    String et = rollbook.getJSONObject(i).getString("sugang_endtime");
                                    // A modified time replaces the scheduled one unless it is
                                    // "0000"; for example, 0900-1050 with a modified end of 1120
                                    // is stored as 0900-1120.
                                    if (!rollbook.getJSONObject(i).getString("sugang_modified_starttime").equals("0000")) {
                                        st = rollbook.getJSONObject(i).getString("sugang_modified_starttime");
                                    }
                                    if (!rollbook.getJSONObject(i).getString("sugang_modified_endtime").equals("0000")) {
                                        et = rollbook.getJSONObject(i).getString("sugang_modified_endtime");
                                    }

                                    String scode = rollbook.getJSONObject(i).getString("sugang_week_info_num");
                                    String sdcode1 = rollbook.getJSONObject(i).getString("sugang_order");
                                    String scode2 = rollbook.getJSONObject(i).getString("sugang_code");
                                    String[] codeParts = scode2.split("-");
                                    String sg_info_num = rollbook.getJSONObject(i).getString("sugang_info_num");

                                    // The count uses the effective end time, so a class extended
                                    // past the current time still counts.
                                    if (Integer.parseInt(time) <= Integer.parseInt(et)) {
                                        ff = ff + 1;
                                    }
                                    // 과목 코드의 마지막 '-' 구간을 뗀다
                                    if (codeParts.length > 0) {
                                        // For example, "ABC-12-03" splits into three parts and
                                        // becomes "ABC-12". A code with no dash has one part, the
                                        // loop bound is then 0, and the code is kept unchanged.
                                        scode2 = codeParts[0];
                                        for (int j = 1; j < codeParts.length - 1; j++) {
                                            scode2 = scode2 + "-" + codeParts[j];
                                        }
                                    }
                                    // sp[11] is read below, so detail needs at least twelve
                                    // comma-separated fields; a shorter value is replaced by
                                    // twelve zeros, which makes sp[11] equal "0".
                                    if (detail == null)
                                        detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                    if(detail!=null){
                                        if(detail.split(",").length<12){
                                            detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                        }
                                    }
                                    String[] sp = detail.split(",");
                                    // The whole rollbookuser array is scanned for every class. The
                                    // first device of the last matching entry with a non-empty
                                    // deviceInfoList fills the pro_ fields, which stay empty when
                                    // nothing matches.
                                    JSONArray rollbookuser = jso.getJSONArray("rollbookuser");
                                    int lengthuser = rollbookuser.length();
                                    String pro_id = "";
                                    String pro_devicegubun = "";
                                    String pro_deviceid = "";
                                    String pro_macid = "";
                                    String pro_macname = "";
                                    for (int k = 0; k < lengthuser; k++) {
                                        if (sg_info_num.equals(rollbookuser.getJSONObject(k).getString("sugang_info_num"))) {
                                            JSONArray deviceInfoList = rollbookuser.getJSONObject(k).getJSONArray("deviceInfoList");
                                            if (deviceInfoList.length() != 0) {
                                                pro_id = deviceInfoList.getJSONObject(0).getString("muser_id");
                                                pro_devicegubun = deviceInfoList.getJSONObject(0).getString("device_gubun");
                                                pro_deviceid = deviceInfoList.getJSONObject(0).getString("device_id");
                                                pro_macid = deviceInfoList.getJSONObject(0).getString("mac_id");
                                                pro_macname = deviceInfoList.getJSONObject(0).getString("mac_name");
                                            }
                                        }
                                    }
                                    // The classroom comes from the last row of roll_book_subject
                                    // with the same full subject code, or stays empty when there
                                    // is no such row.
                                    Cursor rr12 = db.rawQuery("select sclassroom from roll_book_subject where scode=?", new String[]{rollbook.getJSONObject(i).getString("sugang_code")});
                                    rr12.moveToFirst();
                                    String classroom = "";
                                    for (int k = 0; k < rr12.getCount(); k++) {
                                        classroom = rr12.getString(0);
                                        rr12.moveToNext();
                                    }
                                    rr12.close();
                                    // A modified classroom other than the text "null" overrides
                                    // the stored one.
                                    if (rollbook.getJSONObject(i).getString("sugang_modified_class_room") != null) {
                                        if (!rollbook.getJSONObject(i).getString("sugang_modified_class_room").equals("null")) {
                                            classroom = rollbook.getJSONObject(i).getString("sugang_modified_class_room");
                                        }
                                    }
                                    String sql22 = "insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail, pro_id,pro_devicegubun,pro_deviceid,pro_macid,pro_macname) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                    // sdcode joins the trimmed code, the twelfth field of detail
                                    // and sugang_order; "ABC-12-03" with sp[11] "0" and order "5"
                                    // gives "ABC-12-0-5". sstartdate and senddate are stored
                                    // empty, and sgubun is always rollbook.
                                    Object[] values22 = new Object[]{scode, rollbook.getJSONObject(i).getString("sugang_code"), rollbook.getJSONObject(i).getString("sugang_name"),
                                            rollbook.getJSONObject(i).getString("professor_id"), rollbook.getJSONObject(i).getString("professor_name"),
                                            classroom, Integer.toString(nowDayOfWeek-1), st, et,
                                            "", "", rollbook.getJSONObject(i).getString("sugang_class"), "rollbook", scode2 + "-" + sp[11] + "-" + sdcode1,
                                            policy, detail, pro_id, pro_devicegubun, pro_deviceid, pro_macid, pro_macname};
                                    Log.e("qq",sql22);
                                    db.execSQL(sql22, values22);
                                }
                            }
                            // The handle is closed before listshow_stu and gettimetable run.
                            db.close();
                            // As on the stored-rows path, the list and message 0 follow only when
                            // some class ends now or later.
                            if (ff != 0) {
                                listshow_stu();
                                beconechk.sendEmptyMessage(0);
                            }
                            // gettimetable runs after every Ok reply, whether or not any class
                            // remains.
                            gettimetable();

                        }
                    } catch (JSONException e3) {
                        // A JSON error is only logged; rows already inserted for earlier entries
                        // remain in roll_book_subject_stu.
                        Log.e("shin", e3.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                                      Throwable error) {
                    if (dlgProgress != null) {
                        if (dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                        }
                    }

                    // A failure shows the general error toast and leaves the stored tables
                    // untouched.
                    toastshow(getText(R.string.all_message1).toString());

                }
            });
        }

    }





    public void getstudenttime2(){
   	 if(psokchk.equals("1")) return;
   	 
   	 
   	 // Both guards run before the date row is written, so an early return does not use up the
   	 // day's check.
   	 if(xidid.equals("") || myCookieStoremain==null) return;
	   	 long time_now = System.currentTimeMillis();

	   	    Date date = new Date(time_now);

	   	    // The date key is yyyyMMdd, so for example 20240305 and 20240306 are separate rows and
	   	    // the check resets at local midnight.
	   	    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd",  Locale.KOREA);
	   	    String time = sdfNow.format(date);

	   	    // The studenttimechk table only grows: each new day adds one row, and nothing here
	   	    // deletes old dates.
	   	    db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
	    db.execSQL("create table if not exists studenttimechk"+"(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		+"sugang_date TEXT,"
	    		+"sugang_chk TEXT);");
	    int chksu=0;

		String strInsertBasic="";
		Cursor ch;

			// Any row for today means a fetch was already started today, so chksu becomes non-zero
			// and the request below is skipped.
			ch=db.rawQuery("select * from studenttimechk where sugang_date='"+time+"'",null);
			 ch.moveToFirst();

			// The date row is written before the request is sent, so the day counts as checked
			// whatever the request's outcome.
			if(ch.getCount()==0)
			{
				strInsertBasic="insert into studenttimechk("
						+"sugang_date"
						+") values("
						+"'"+time+"'"
						+");";
				db.execSQL(strInsertBasic);
				chksu=0;
			}
			else
			{
		        chksu=ch.getCount();
			}
			ch.close();
		db.close();

		// Only fetch once per day
		if(chksu==0)
		{
		   	 // Base URL from MainURL with an empty id, so it is chosen by xidid, followed by the
		   	 // endpoint path.
		   	 String serverurl=MainURL(getApplicationContext(), "")+"e_c_new/my_attend_kind_all";

			RequestParams params = new RequestParams();
	    	String pvalue="";
	    	try {
				// The request body is an empty JSON object passed through shinc.sencrypt and sent
				// as the single "key" parameter; if encoding throws, an empty key is sent.
				pvalue=shinc.sencrypt(new JSONObject().toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("key",pvalue);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(myCookieStoremain);
			client.setTimeout(25000);
			// The handler callbacks run later, after this method has returned, and they open the
			// database again on their own.
			client.post(serverurl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
						toastshow(getText(R.string.all_message1).toString());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String rtn="";
			    	try {
						// A null body or a decoding failure leaves rtn empty.
						if(responseBody!=null)
				    	{
							rtn=shinc.sdecrypt(new String(responseBody));
				    	}
						else rtn="";
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						rtn="";
					}
					// After the toast the code still goes on to parse; an empty rtn makes the
					// JSONObject constructor throw, and the catch at the end ends the callback
					// quietly.
					if(rtn.equals(""))
					{
						toastshow(getText(R.string.all_message1).toString());
					}
					try {
						JSONObject jo = new JSONObject(rtn);
						String cc=jo.getJSONObject("xidedu").getString("xmsg").toString();
						// Tables are rebuilt only when xidedu.xmsg is exactly "Ok"; any other
						// value leaves the previous jido_student data in place.
						if(cc.equals("Ok"))
						{
							JSONArray ja = jo.getJSONArray("rollbook");
			                int maxsize = ja.length();

						    	    // jido_student is dropped and recreated on every successful
						    	    // reply, so its rows only ever reflect this response.
						    	    db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						    	    db.execSQL("drop table if exists jido_student");
						    	    db.execSQL("create table if not exists jido_student"+"(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
						    	    		+"sugang_dcode TEXT,"
						    	    		+"sugang_code TEXT,"
						    	    		+"sugang_name TEXT,"
						    	    		+"sugang_professor_name TEXT,"
						    	    		+"totsu TEXT,"
						    	    		+"chsu TEXT,"
						    	    		+"ggsu TEXT,"
						    	    		+"ghsu TEXT,"
						    	    		+"misu TEXT,"
						    	    		+"gubun TEXT);");
						    	    // Every row write below happens inside this one transaction
						    	    // and is committed by setTransactionSuccessful and
						    	    // endTransaction after the loop.
						    	    db.beginTransaction();

					                ArrayList<String> Item=new ArrayList<String>();
					                ArrayList<String> Item2=new ArrayList<String>();
					                ArrayList<String> Item3=new ArrayList<String>();
					                ArrayList<String> Item4=new ArrayList<String>();
					                ArrayList<String> Item5=new ArrayList<String>();

					                String orsu="";

					                // number of subjects whose absence level reached 2 or more
					                int overcnt=0;
					                // Level from 0 to 4 stored in each row's gubun column,
					                // computed from the non-blank count and the ghsu count.
					                int gubun=0;
					                int totsu=0;
					                int chsu=0;
					                int ggsu=0;
					                int ghsu=0;
					                int misu=0;
					                Cursor ch;
					                String jtitle="";
					                String jprofessor="";

					                 // Each rollbook entry becomes one row, or is added to an
					                 // existing row that has the same shortened code.
					                 for(int ii=0;ii<maxsize;ii++){
					                	 String cscode;
					                	 if(ja.getJSONObject(ii).has("sugang_code"))
					                		 cscode=ja.getJSONObject(ii).getString("sugang_code");
					                	 else
					                		 cscode="";

					                	 // first four parts of the course code
					                	 String[] cs=cscode.split("-");
					                	 String scode="";
					                	 // For example "A-B-C-D-E" gives scode "A-B-C-D", while
					                	 // "A-B" stays "A-B"; when split yields no parts at all,
					                	 // the full code is used.
					                	 if(cs.length>0)
					                	  {
					                		    scode=cs[0];
					                		    for(int i=1;i<4 && i<cs.length;i++)
					                		    {
					                		    	scode+="-"+cs[i];
					                		    }
					                	  }
					                	 else
					                	 {
					                		 scode=cscode;
					                	 }

					                	 for(int xx=0;xx<Item.size();xx++)
					                	 {
					                		 scode.equals(Item.get(xx));
					                	 }
					                	 // Name and professor are looked up by the full
					                	 // sugang_code, not by the shortened scode; with no match
					                	 // both are stored as empty strings.
					                	 ch=db.rawQuery("select sname,spname from roll_book_subject where  scode=?",new String[]{cscode});
						            	 ch.moveToFirst();
						            	 if(ch.getCount()>0)
						            	 {
						            		 jtitle=ch.getString(0);
						            		 jprofessor=ch.getString(1);
						            	 }
						            	 else
						            	 {
						            		 jtitle="";
						            		 jprofessor="";
						            	 }
						            	 ch.close();
					                	 // Counters restart for every entry, so each holds only
					                	 // this entry's tallies before being added to any existing
					                	 // row.
					                	 totsu=0;
							    		 chsu=0;
							    		 ggsu=0;
							    		 ghsu=0;
							    		 misu=0;
					                	 // Reads up to 16 numbered slots, sugang_order_1 to
					                	 // sugang_order_16 with their _kind fields, using unpadded
					                	 // numbers in the keys.
					                	 for(int xx=0;xx<16;xx++)
							    		 {
					                		 long time_now3 = System.currentTimeMillis();

							               	    Date date3 = new Date(time_now3);

							               	    SimpleDateFormat sdfNow3 = new SimpleDateFormat("yyyyMMdd",  Locale.KOREA);
							               	    // Overwritten on each pass with today's yyyyMMdd
							               	    // date, the same value every time.
							               	    studentdate3 = sdfNow3.format(date3);

					                		 int jang=xx+1;
											 String jangstr=Integer.toString(jang);
											 String jangstr2=Integer.toString(jang);
											 if(jang<10) jangstr2="0"+Integer.toString(jang);

									 	 	 String gubun2;
									 	     if(ja.getJSONObject(ii).has("sugang_order_"+jangstr+"_kind"))
									 		 	gubun2=ja.getJSONObject(ii).getString("sugang_order_"+jangstr+"_kind");
									 	     else
									 		 	gubun2="";
									 	     if(ja.getJSONObject(ii).has("sugang_order_"+jangstr))
									 		 	orsu=ja.getJSONObject(ii).getString("sugang_order_"+jangstr);
									 	     else
									 		 	orsu="";

					                // A slot counts only if its value is neither empty nor "0";
					                // its kind code is then sorted into at most one of chsu, ggsu,
					                // ghsu or misu, and a kind in none of the lists adds to totsu
					                // alone.
					                if(orsu!=null && !orsu.equals("0") && !orsu.equals(""))
					                {
					                	 totsu+=1;
					                	 if(gubun2.equals("2") || gubun2.equals("12") ||gubun2.equals("22")||gubun2.equals("92"))
					                	 {
					                		 chsu+=1;
					                	 }
					                	 if(gubun2.equals("3") ||gubun2.equals("13")|| gubun2.equals("23") || gubun2.equals("4")|| gubun2.equals("14") || gubun2.equals("24"))
					                	 {
					                			 ggsu+=1;
					                	 }
					                	 // ghsu is the only tally that drives the level computed
					                	 // below.
					                	 if( gubun2.equals("0") || gubun2.equals("1") ||gubun2.equals("11")||gubun2.equals("21"))
					                	 {
					                		 ghsu+=1;
					                	 }
					                	 if( gubun2.equals("NONE"))
					                	 {
					                		 misu+=1;
					                	 }
					                }

							    		 }

					                	 Cursor orchk;
					                	 // A row with the same scode can exist only if an earlier
					                	 // entry in this same loop inserted it, because the table
					                	 // was just recreated.
					                	 orchk=db.rawQuery("select totsu,chsu,ggsu,ghsu,misu from jido_student where  sugang_dcode=?",new String[]{scode});
								    		 orchk.moveToFirst();

								    	 if(orchk.getCount()>0)
								    	 {
								    		 // Merged totals: stored counts plus this entry's, so
								    		 // the level reflects both entries together.
								    		 int alltotsu=orchk.getInt(0)+totsu;
								    		 int allghsu=orchk.getInt(3)+ghsu;

							    	 		 gubun=0;
									    		// The level is set only when the total is exactly
									    		// 15, 30 and so on up to 150; any other total, such
									    		// as 20, leaves it at 0. Example: alltotsu 45 with
									    		// allghsu 7 passes the 6-to-9 test, giving level 2.
									    		if(alltotsu==15)
									    		{
									    			if(allghsu>=1 && allghsu<2) gubun=1;
									    			if(allghsu>=2 && allghsu<3) gubun=2;
									    			if(allghsu>=3 && allghsu<4) gubun=3;
									    			if(allghsu>=4) gubun=4;
									    		}
									    		else if(alltotsu==30)
									    		{
									    			if(allghsu>=2 && allghsu<4) gubun=1;
									    			if(allghsu>=4 && allghsu<6) gubun=2;
									    			if(allghsu>=6 && allghsu<8) gubun=3;
									    			if(allghsu>=8) gubun=4;
									    		}
									    		else if(alltotsu==45)
									    		{
									    			if(allghsu>=3 && allghsu<6) gubun=1;
									    			if(allghsu>=6 && allghsu<9) gubun=2;
									    			if(allghsu>=9 && allghsu<12) gubun=3;
									    			if(allghsu>=12) gubun=4;
									    		}
									    		else if(alltotsu==60)
									    		{
									    			if(allghsu>=4 && allghsu<8) gubun=1;
									    			if(allghsu>=8 && allghsu<12) gubun=2;
									    			if(allghsu>=12 && allghsu<15) gubun=3;
									    			if(allghsu>=15) gubun=4;
										    	}
										    	else if(alltotsu==75)
										    	{
									    			if(allghsu>=5 && allghsu<10) gubun=1;
									    			if(allghsu>=10 && allghsu<15) gubun=2;
									    			if(allghsu>=15 && allghsu<19) gubun=3;
									    			if(allghsu>=19) gubun=4;
										    	}
										    	else if(alltotsu==90)
										    	{
									    			if(allghsu>=6 && allghsu<12) gubun=1;
									    			if(allghsu>=12 && allghsu<18) gubun=2;
									    			if(allghsu>=18 && allghsu<23) gubun=3;
									    			if(allghsu>=23) gubun=4;
										    	}
										    	else if(alltotsu==105)
										    	{
									    			if(allghsu>=7 && allghsu<14) gubun=1;
									    			if(allghsu>=14 && allghsu<21) gubun=2;
									    			if(allghsu>=21 && allghsu<27) gubun=3;
									    			if(allghsu>=27) gubun=4;
										    	}
										    	else if(alltotsu==120)
										    	{
									    			if(allghsu>=8 && allghsu<16) gubun=1;
									    			if(allghsu>=16 && allghsu<24) gubun=2;
									    			if(allghsu>=24 && allghsu<30) gubun=3;
									    			if(allghsu>=30) gubun=4;
										    	}
										    	else if(alltotsu==135)
										    	{
									    			if(allghsu>=9 && allghsu<18) gubun=1;
									    			if(allghsu>=18 && allghsu<27) gubun=2;
									    			if(allghsu>=27 && allghsu<34) gubun=3;
									    			if(allghsu>=34) gubun=4;
										    	}
										    	else if(alltotsu==150)
										    	{
									    			if(allghsu>=10 && allghsu<20) gubun=1;
									    			if(allghsu>=20 && allghsu<30) gubun=2;
									    			if(allghsu>=30 && allghsu<38) gubun=3;
									    			if(allghsu>=38) gubun=4;
										    	}

											    // overcnt rises each time a row is written at level
											    // 2 or higher, so one merged code can be counted
											    // more than once.
											    if(gubun>=2)
											    {
											    	overcnt++;
											    }

								    		 // Every column is replaced with the summed value;
								    		 // sugang_name and sugang_professor_name keep the
								    		 // values from the first insert.
								    		 String strInsertBasic2="update jido_student set totsu=?,chsu=?,"
								    		 		+	"ggsu=?,ghsu=?,misu=?,gubun=? where sugang_dcode=?";
									    	 db.execSQL(strInsertBasic2,new Object[]{Integer.toString(orchk.getInt(0)+totsu),Integer.toString(orchk.getInt(1)+chsu),
									    			 Integer.toString(orchk.getInt(2)+ggsu),Integer.toString(orchk.getInt(3)+ghsu),Integer.toString(orchk.getInt(4)+misu),Integer.toString(gubun),scode});

								    	 }
								    	 else
								    	 {
								    		 	gubun=0;
									    		// Same thresholds as the merge branch, applied to
									    		// this entry's counts alone. Example: totsu 90 with
									    		// ghsu 20 falls in 18 to 23, giving level 3.
									    		if(totsu==15)
									    		{
									    			if(ghsu>=1 && ghsu<2) gubun=1;
									    			if(ghsu>=2 && ghsu<3) gubun=2;
									    			if(ghsu>=3 && ghsu<4) gubun=3;
									    			if(ghsu>=4) gubun=4;
									    		}
									    		else if(totsu==30)
									    		{
									    			if(ghsu>=2 && ghsu<4) gubun=1;
									    			if(ghsu>=4 && ghsu<6) gubun=2;
									    			if(ghsu>=6 && ghsu<8) gubun=3;
									    			if(ghsu>=8) gubun=4;
									    		}
									    		else if(totsu==45)
									    		{
									    			if(ghsu>=3 && ghsu<6) gubun=1;
									    			if(ghsu>=6 && ghsu<9) gubun=2;
									    			if(ghsu>=9 && ghsu<12) gubun=3;
									    			if(ghsu>=12) gubun=4;
									    		}
									    		else if(totsu==60)
									    		{
									    			if(ghsu>=4 && ghsu<8) gubun=1;
									    			if(ghsu>=8 && ghsu<12) gubun=2;
									    			if(ghsu>=12 && ghsu<15) gubun=3;
									    			if(ghsu>=15) gubun=4;
										    	}
										    	else if(totsu==75)
										    	{
									    			if(ghsu>=5 && ghsu<10) gubun=1;
									    			if(ghsu>=10 && ghsu<15) gubun=2;
									    			if(ghsu>=15 && ghsu<19) gubun=3;
									    			if(ghsu>=19) gubun=4;
										    	}
										    	else if(totsu==90)
										    	{
									    			if(ghsu>=6 && ghsu<12) gubun=1;
									    			if(ghsu>=12 && ghsu<18) gubun=2;
									    			if(ghsu>=18 && ghsu<23) gubun=3;
									    			if(ghsu>=23) gubun=4;
										    	}
										    	else if(totsu==105)
										    	{
									    			if(ghsu>=7 && ghsu<14) gubun=1;
									    			if(ghsu>=14 && ghsu<21) gubun=2;
									    			if(ghsu>=21 && ghsu<27) gubun=3;
									    			if(ghsu>=27) gubun=4;
										    	}
										    	else if(totsu==120)
										    	{
									    			if(ghsu>=8 && ghsu<16) gubun=1;
									    			if(ghsu>=16 && ghsu<24) gubun=2;
									    			if(ghsu>=24 && ghsu<30) gubun=3;
									    			if(ghsu>=30) gubun=4;
										    	}
										    	else if(totsu==135)
										    	{
									    			if(ghsu>=9 && ghsu<18) gubun=1;
									    			if(ghsu>=18 && ghsu<27) gubun=2;
									    			if(ghsu>=27 && ghsu<34) gubun=3;
									    			if(ghsu>=34) gubun=4;
										    	}
										    	else if(totsu==150)
										    	{
									    			if(ghsu>=10 && ghsu<20) gubun=1;
									    			if(ghsu>=20 && ghsu<30) gubun=2;
									    			if(ghsu>=30 && ghsu<38) gubun=3;
									    			if(ghsu>=38) gubun=4;
										    	}

										    	if(gubun>=2)
												{
										    		overcnt++;
												}

								    		  // A new row keyed by scode, holding the full code,
								    		  // the looked-up name and professor, and the five
								    		  // counts and level as text.
								    		  String strInsertBasic2="insert into jido_student("
												       			+"sugang_dcode,"
												       			+"sugang_code,"
												       			+"sugang_name,"
												       			+"sugang_professor_name,"
												       			+"totsu,"
												       			+"chsu,"
												       			+"ggsu,"
												       			+"ghsu,"
												       			+"misu,"
												       			+"gubun"
												       			+") values(?,?,?,?,?,?,?,?,?,?);";
									    	 db.execSQL(strInsertBasic2,new Object[]{scode,cscode,jtitle,jprofessor,
									    			 Integer.toString(totsu),Integer.toString(chsu),Integer.toString(ggsu),
									    			 Integer.toString(ghsu),Integer.toString(misu),Integer.toString(gubun)});
								    	 }
									 	orchk.close();

					                 }
					                 // The commit comes after every entry is written, so all the
					                 // rows appear together.
					                 db.setTransactionSuccessful();

					                 db.endTransaction();
				             		 db.close();
				             		// Absence_Status is opened only when at least one written row
				             		// reached level 2 or higher.
				             		if(overcnt>0)
				             		{
				             			Intent i=new Intent(getApplicationContext(),Absence_Status.class);
				             			startActivity(i);
				             		}
						}
					} catch (JSONException e) {
					}
				}
			});
		}
    }
	@Override
	protected Dialog onCreateDialog(int id) {
	 // Only DEFAULT_PROGRESS_BAR builds a dialog here; every other id goes to the default handling.
	 switch(id) {
	  case DEFAULT_PROGRESS_BAR:
	   dlgProgress = new ProgressDialog(this);
	   String sseg2=getText(R.string.all_message3).toString();
	   dlgProgress.setMessage(sseg2);
	   dlgProgress.setIndeterminate(true);
	   dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

	   // The spinner can be dismissed by the user, so it cannot be relied on to block input.
	   dlgProgress.setCancelable(true);

	   return dlgProgress;
	}
	
	return super.onCreateDialog(id);
	}

	/**
	 * Returns the rollserverurl2 resource unless the id is one of eleven fixed accounts, in which
	 * case it returns rollserverurl3.
	 */
	public static String MainURL(Context cont,String idd)
	{
		Resources res = cont.getResources();
		String picurl=res.getString(R.string.rollserverurl2);
		// An empty id falls back to the static xidid, which is how getstudenttime2 reaches the
		// current account.
		if(idd.equals("")) idd=xidid;
		String ssite=sitename.toLowerCase();
		// The ids are built from sitename in lower case: with "SC", "scprof" and "scstud1" to
		// "scstud10" match, while "scstud11" or "SCstud1" do not, because equals is
		// case-sensitive.
		if(idd.equals(ssite+"prof") || idd.equals(ssite+"stud1") || idd.equals(ssite+"stud2") || idd.equals(ssite+"stud3")
				 || idd.equals(ssite+"stud4") || idd.equals(ssite+"stud5") || idd.equals(ssite+"stud6") || idd.equals(ssite+"stud7")
				 || idd.equals(ssite+"stud8") || idd.equals(ssite+"stud9") || idd.equals(ssite+"stud10"))
		{
			picurl=res.getString(R.string.rollserverurl3);
        }
		return picurl;		
	}



    // 타임테이블 받기
    void gettimetable() {

        // Checks run in order: the flag first, then the five-minute throttle, and only then is the
        // timestamp refreshed.
        if (psokchk.equals("1")) {
            return;
        }
        // 300000 ms is five minutes: with a last request at t, a call at t+200000 returns here, a
        // call at t+300000 goes on.
        if (timetabletime != 0) {
            if ((System.currentTimeMillis() - timetabletime) < 300000) {
                return;
            }
        }
        // The timestamp is stored before the request is sent, so a failed or unanswered request
        // still blocks retries for the next five minutes.
        timetabletime = System.currentTimeMillis();

        String beforeURL = MainURL(getApplicationContext(), "") + "timetable";
        if (studentgubun == 2)
            beforeURL = MainURL(getApplicationContext(), "") + "timetable_for_professor";

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        // 25000 ms timeout; onFailure is empty, so a timeout leaves the cached table as it was.
        client.setTimeout(25000);

        client.post(beforeURL, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                String s = "";

                if (response != null) {
                    try {
                        // An UnsupportedEncodingException only prints a trace and leaves s empty,
                        // which then takes the empty-response path below.
                        s = shinc.sdecrypt(new String(response));

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // For an empty body the toast appears, then new JSONObject("") throws
                // JSONException, which the empty catch swallows, so nothing else happens.
                if (s.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("timetable", s);
                try {
                    JSONObject json = new JSONObject(s);
                    // Every response is expected to carry xidedu.xmsg; a missing key throws and
                    // ends processing silently through the catch below.
                    String xmsg = json.getJSONObject("xidedu").getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        // Prevents a burst of NoLogin replies from stacking login screens: a
                        // second NoLogin within 10000 ms of the last redirect is ignored.
                        if ((System.currentTimeMillis() - logouttime) > 10000) {
                            logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(),
                                    loginActivity.class);
                            // Inent 로 데이터를 전달
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if (xmsg.toString().equals("Ok")) {

                        // The rollbook array holds one JSON object per course; its index i is
                        // later stored in the day column.
                        JSONArray jsc = json.getJSONArray("rollbook");

                        int istrsu = jsc.length();
                        SQLiteDatabase db = openOrCreateDatabase(
                                "xid_menu", Context.MODE_PRIVATE,
                                null);
                        // Dropping and recreating the table means each successful fetch fully
                        // replaces the cached timetable instead of merging with it.
                        db
                                .execSQL("drop table if exists newtimetable3");
                        db
                                .execSQL("create table if not exists newtimetable3("
                                        + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                                        + "sugang_code TEXT," // 과목 코드
                                        + "sugang_name TEXT," // 과목 이름
                                        + "professor_id TEXT," // 아이디
                                        + "professor_name TEXT," // 교수이름
                                        + "class_room TEXT," // 강의실
                                        + "sugang_week_info_num TEXT," // 수강 차수
                                        + "sugang_string_time TEXT," // 과목 수강시간
                                        + "sugang_starttime TEXT," // 과목 수강시작시간
                                        + "sugang_endtime TEXT," // 과목 수강끝나는시간
                                        + "sugang_order_date TEXT," // 수강시작날짜
                                        + "day TEXT" // 과목 순번
                                        + ");");
                        // All inserts run in one transaction, so they are committed together when
                        // endTransaction follows setTransactionSuccessful.
                        db.beginTransaction();
                        for (int i = 0; i < istrsu; i++) {
                            // Probes sugang_order_1_date through sugang_order_19_date; each key
                            // present on the course yields one session, absent numbers are simply
                            // skipped.
                            for (int j = 1; j < 20; j++)
                                if (jsc.getJSONObject(i).has(
                                        "sugang_order_"
                                                + Integer.toString(j)
                                                + "_date")) {
                                    // 과목 코드
                                    String sugang_code = jsc.getJSONObject(i)
                                            .getString("sugang_code");
                                    // 과목 이름
                                    String sugang_name = jsc.getJSONObject(i)
                                            .getString("sugang_name");
                                    // 아이디
                                    String professor_id = jsc.getJSONObject(i)
                                            .getString("professor_id");
                                    // 교수이름
                                    String professor_name = jsc
                                            .getJSONObject(i).getString(
                                                    "professor_name");
                                    // 강의실
                                    String class_room = jsc.getJSONObject(i)
                                            .getString("class_room");
                                    // 수강 차수
                                    String sugang_week_info_num = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j));
                                    // 과목 수강시작
                                    String sugang_starttime = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_starttime");
                                    // 과목 수강끝
                                    String sugang_endtime = jsc.getJSONObject(i)
                                            .getString("sugang_endtime");
                                    // 과목 시간
                                    String sugang_string_time = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_string_time");
                                    // 과목 시작날짜
                                    String sugang_order_date = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_date");

                                    // 변경된 날짜계산
                                    String sugang_order_date2 = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_modify_date");
                                    // Course-level fields are read again for every j, so
                                    // overriding them below for one session never leaks into the
                                    // next session of the same course.
                                    String sugang_starttime2 = jsc
                                            .getJSONObject(i).getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_modify_stime");
                                    String sugang_endtime2 = jsc.getJSONObject(i)
                                            .getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_modify_etime");
                                    String class_room2 = jsc.getJSONObject(i)
                                            .getString(
                                                    "sugang_order_"
                                                            + Integer.toString(j)
                                                            + "_modify_room");
                                    // Each modify field falls back to the course value when it
                                    // holds the zero pattern, e.g. sugang_order_3_modify_stime
                                    // "1030" replaces a start of "0900", while "0000" keeps
                                    // "0900".
                                    if (sugang_order_date2.equals("00000000")) {
                                        sugang_order_date2 = sugang_order_date;
                                    }
                                    if (sugang_starttime2.equals("0000")) {
                                        sugang_starttime2 = sugang_starttime;
                                    }
                                    if (sugang_endtime2.equals("0000")) {
                                        sugang_endtime2 = sugang_endtime;
                                    }
                                    // The room override is also dropped when the JSON carries the
                                    // literal text "null" rather than a real value.
                                    if (class_room2 == null || class_room2.equals("null"))
                                        class_room2 = class_room;
                                    // From here on the local variables hold the effective values,
                                    // so the insert below always stores the modified date, times
                                    // and room when one exists.
                                    sugang_order_date = sugang_order_date2;
                                    sugang_starttime = sugang_starttime2;
                                    sugang_endtime = sugang_endtime2;
                                    class_room = class_room2;

                                    // Sessions whose effective date is "0000" or the text "null"
                                    // are not stored; every other present order number becomes one
                                    // row.
                                    if (!(sugang_order_date.equals("0000") || sugang_order_date
                                            .equals("null"))) {
                                        String sql = "insert into newtimetable3(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day"
                                                + " ) values(?,?,?,?,?,?,?,?,?,?,?);";
                                        // Bound arguments keep course text out of the SQL string;
                                        // the last value is the course index i as text, not a
                                        // weekday.
                                        db.execSQL(sql, new Object[] {
                                                sugang_code,
                                                sugang_name,
                                                professor_id,
                                                professor_name,
                                                class_room,
                                                sugang_week_info_num,
                                                sugang_string_time,
                                                sugang_starttime,
                                                sugang_endtime,
                                                sugang_order_date,
                                                Integer.toString(i) });

                                        Log.e("sql", sql);
                                    }

                                }

                        }
                        // getstudenttime2 is reached only after the whole array has been inserted
                        // and committed; any JSONException before this skips it.
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        db.close();
                        getstudenttime2();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
            }
        });

    }


    /**
     * Builds stu_orders from roll_book_subject_stu rows with sgubun 'rollbook'. An outer grouped
     * query lists each sdcode/detail pair, and an inner query fetches that pair's rows ordered by
     * sweek and sstarttime. One row becomes a type "1" STUFeed; several rows become a single type
     * "2" STUFeed whose arrays carry one entry per row.
     */
    public void listshow_stu() {
        stu_orders = new ArrayList<Xidstory_main.STUFeed>(1);
        if (stu_orders != null)
            stu_orders.clear();
        String name, status;
        Log.e("mmm", "1");
        int num;// 오늘 요일의 첫 과목 위치

        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK counts Sunday as 1, so week runs 0 (Sunday) through 6 (Saturday) before
        // being compared with the numeric sweek column.
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;

        num = -1;
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

        // The grouping only yields the distinct sdcode/detail pairs; the count column is not read,
        // as c2.getCount() gives the group size instead.
        String sqlGroups = "select sdcode,detail,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode,detail  order by sweek,sstarttime";

        Cursor c = db.rawQuery(sqlGroups, null);
        c.moveToFirst();
        String currentData = "";
        String etime = "";
        Log.e("mmm", "2");
        for (int i = 0; i < c.getCount(); i++) {
            String sqlGroupRows = "select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,policy,detail from roll_book_subject_stu where sgubun='rollbook' and sdcode=?"
                    + " and detail=?"
                    + " order by sweek,sstarttime";

            // The current group's sdcode and detail are bound as parameters, so c2 holds exactly
            // that group's rows.
            Cursor c2 = db.rawQuery(sqlGroupRows,
                    new String[] { c.getString(0), c.getString(1) });

            c2.moveToFirst();

            Log.e("menu", c2.getString(0));

            ArrayList<String> list = new ArrayList<String>();

            if (c2.getCount() == 1) {

                // sdcode is split on "-" and only its last part is used in the label, e.g. "A-B-3"
                // gives "3" followed by "주차".
                String c2sdcode[] = c2.getString(6).split("-");
                Log.e("sdcode", c2.getString(6));
                list.add(c2.getString(7));
                status = c2.getString(5);

                name = c2.getString(1);
                String sdday = c2.getString(2);
                // sstarttime and sendtime must hold at least four characters; "0930" becomes
                // "09:30" and shorter values throw StringIndexOutOfBoundsException.
                String sdstart = c2.getString(3).substring(0, 2)
                        + ":"
                        + c2.getString(3).substring(2, 4);
                etime = c2.getString(4).substring(0, 2)
                        + ":"
                        + c2.getString(4).substring(2, 4);
                // sweek must parse as an integer; num only takes the first matching group because
                // of the num == -1 test.
                if (Integer.parseInt(c2.getString(2)) == week && num == -1)
                    num = i;

                String setDay = "";
                // Maps the weekday digit to a localized label; any value outside "1" to "7" leaves
                // setDay empty.
                if (sdday.equals("1"))
                    setDay = getText(R.string.sub3_string1)
                            .toString();
                if (sdday.equals("2"))
                    setDay = getText(R.string.sub3_string2)
                            .toString();
                if (sdday.equals("3"))
                    setDay = getText(R.string.sub3_string3)
                            .toString();
                if (sdday.equals("4"))
                    setDay = getText(R.string.sub3_string4)
                            .toString();
                if (sdday.equals("5"))
                    setDay = getText(R.string.sub3_string5)
                            .toString();
                if (sdday.equals("6"))
                    setDay = getText(R.string.sub3_string6)
                            .toString();
                if (sdday.equals("7"))
                    setDay = getText(R.string.sub3_string7)
                            .toString();

                sclasslist = new String[1];
                String subid[] = new String[1];
                String timea[] = new String[1];
                // Each class entry pairs the course code with the row's sno, e.g. code "C1" and
                // sno "5" give "C1-5".
                sclasslist[0] = c2.getString(0) + "-" + c2.getString(7);
                subid[0] = c2.getString(0);

                timea[0] = sdstart + " ~ " + etime;

                if (currentData.equals(c2.getString(0)) == false) {
                    currentData = c2.getString(0);
                }

                // The title uses the same code-sno key, and the raw start and end times are passed
                // alongside the formatted ones.
                STUFeed timetabledata = new STUFeed(c2.getString(0) + "-"
                        + c2.getString(7), name, setDay, c2sdcode[c2sdcode.length - 1]
                        + "주차" + " (" + sdstart + " ~ "
                        + etime + ")", status, "1", sclasslist, 0,
                        sdday,
                        subid,
                        timea,
                        c2.getString(8),
                        c2.getString(9),
                        c2.getString(3),
                        c2.getString(4),
                        list);

                stu_orders.add(timetabledata);
            } else if (c2.getCount() > 1) {
                // Course code, name, day, start time, status and the sno, policy and detail values
                // come from the first row, since the cursor still sits there.
                String sdcode[] = c2.getString(6).split("-");
                String scode = c2.getString(0);
                name = c2.getString(1);
                String sdday = c2.getString(2);
                String sdstart = c2.getString(3).substring(0, 2)
                        + ":"
                        + c2.getString(3).substring(2, 4);
                etime = c2.getString(4).substring(0, 2)
                        + ":"
                        + c2.getString(4).substring(2, 4);
                status = c2.getString(5);

                if (Integer.parseInt(c2.getString(2)) == week && num == -1)
                    num = i;

                String setDay = "";
                if (sdday.equals("1"))
                    setDay = getText(R.string.sub3_string1)
                            .toString();
                if (sdday.equals("2"))
                    setDay = getText(R.string.sub3_string2)
                            .toString();
                if (sdday.equals("3"))
                    setDay = getText(R.string.sub3_string3)
                            .toString();
                if (sdday.equals("4"))
                    setDay = getText(R.string.sub3_string4)
                            .toString();
                if (sdday.equals("5"))
                    setDay = getText(R.string.sub3_string5)
                            .toString();
                if (sdday.equals("6"))
                    setDay = getText(R.string.sub3_string6)
                            .toString();
                if (sdday.equals("7"))
                    setDay = getText(R.string.sub3_string7)
                            .toString();

                sclasslist = new String[c2.getCount()];
                String subid[] = new String[c2.getCount()];
                String timea[] = new String[c2.getCount()];
                String position = c2.getString(7);
                String pposition = c2.getString(8);
                String pos = c2.getString(9);
                String stime = c2.getString(3);
                String endtime = c2.getString(4);

                // Walks every row of the group; list, sclasslist, subid and timea each get one
                // entry per row, in start-time order.
                for (int j = 0; j < c2.getCount(); j++) {
                    list.add(c2.getString(7));
                    // 마지막 행의 끝나는 시간이 남는다
                    etime = c2.getString(4).substring(0, 2)
                            + ":"
                            + c2.getString(4).substring(2, 4);
                    String stimes = c2.getString(3).substring(0, 2)
                            + ":"
                            + c2.getString(3).substring(2, 4);
                    String endtimes = c2.getString(4).substring(0, 2)
                            + ":"
                            + c2.getString(4).substring(2, 4);
                    sclasslist[j] = c2.getString(0) + "-" + c2.getString(7);
                    subid[j] = c2.getString(0);
                    timea[j] = stimes + " ~ " + endtimes;

                    endtime = c2.getString(4);

                    // Advancing inside the loop is what moves each iteration to the next row; the
                    // loop bound is the row count, so it never reads past the end.
                    c2.moveToNext();
                }

                if (!currentData.equals(scode)) {
                    currentData = scode;
                }

                // Uses the first row's start and the last row's end for the label, so one entry
                // covers the whole consecutive block.
                STUFeed timetabledata = new STUFeed(scode + "-" + position,
                        name, setDay, sdcode[sdcode.length - 1] + "주차"
                        + " ("
                        + sdstart
                        + " ~ "
                        + etime
                        + ")",
                        status, "2", sclasslist, 0, sdday, subid, timea,
                        pposition, pos, stime, endtime, list);
                stu_orders.add(timetabledata);
            }
            // Each inner cursor is closed before the outer cursor advances, so only one inner
            // cursor is open at any time.
            c2.close();
            c.moveToNext();
        }
        c.close();
        // The database handle is kept in the db field but closed here, so later use of db needs a
        // new openOrCreateDatabase call.
        db.close();

    }



	/**
	 * One lesson entry per sdcode group. classid is "scode-sno", gubun is "1" for a single-row
	 * group and "2" for several rows, classids and clist point at the same array, and tlist holds
	 * "HH:MM ~ HH:MM" per row. st and et hold the raw start of the first row and the raw end of
	 * the last. count is 0 for every entry listshow_pro builds.
	 */
	class STUFeed {
		private String classid;
		private String classname;
		private String wday;
		private String stime;
		private String sclass;
		private String gubun;
		private String[] classids;
		private String windex;
		private int count;
		private String[] clist;
		private String st;
		private String et;
		private String[] tlist;
		private String policy;
		private String detail;
		private ArrayList<String> rnolist;

		/**
		 * Arrays and the list are kept by reference, not copied, so later changes to them show
		 * through the getters.
		 */
		public STUFeed(String classid, String classname, String wday,
				String stime, String sclass, String gubun, String[] classids,
				int count, String windex, String[] clist, String[] tlist,
				String policy, String detail, String st, String et,
				ArrayList<String> rnolist) {
			super();
			this.classid = classid;
			this.classname = classname;
			this.wday = wday;
			this.stime = stime;
			this.sclass = sclass;
			this.gubun = gubun;
			this.classids = classids;
			this.count = count;
			this.windex = windex;
			this.clist = clist;
			this.tlist = tlist;
			this.policy = policy;
			this.detail = detail;
			this.st = st;
			this.et = et;
			this.rnolist = rnolist;

		}

		public String getclassid() {
			return classid;
		}

		public String getclassname() {
			return classname;
		}

		public String getwday() {
			return wday;
		}

		public String getstime() {
			return stime;
		}

		public String getsclass() {
			return sclass;
		}

		public String getgubun() {
			return gubun;
		}

		public String[] getclassids() {
			return classids;
		}

		public int getcount() {
			return count;
		}

		public String getwindex() {
			return windex;
		}

		public String[] getclist() {
			return clist;
		}

		public String[] gettlist() {
			return tlist;
		}

		public String getpolicy() {
			return policy;
		}

		public String getdetail() {
			return detail;
		}

		public String getst() {
			return st;
		}

		public String getet() {
			return et;
		}

		public ArrayList<String> getrnolist() {
			return rnolist;
		}

		public void setclassid(String classid) {
			this.classid = classid;
		}

		public void setclassname(String classname) {
			this.classname = classname;
		}

		public void setwday(String wday) {
			this.wday = wday;
		}

		public void setstime(String stime) {
			this.stime = stime;
		}

		public void setsclass(String sclass) {
			this.sclass = sclass;
		}

		public void setgubun(String gubun) {
			this.gubun = gubun;
		}

		public void setclassids(String[] classids2) {
			this.classids = classids2;
		}

		public void setcount(int icount) {
			this.count = icount;
		}

		public void setwindex(String windex2) {
			this.windex = windex2;
		}

		public void setclist(String[] cl) {
			this.clist = cl;
		}

		public void settlist(String[] tl) {
			this.tlist = tl;
		}

		public void setpolicy(String policy) {
			this.policy = policy;
		}

		public void setdetail(String detail) {
			this.detail = detail;
		}

		public void setst(String st) {
			this.st = st;
		}

		public void setet(String et) {
			this.et = et;
		}

	}




	/**
	 * Runs in two passes over the xid_menu database, which is opened and closed around each pass.
	 * Pass one writes today's matching rows into roll_book_subject2. Pass two reads them back
	 * grouped by sdcode and turns each group into one STUFeed. Every call starts from an empty
	 * table and a new list.
	 */
	public void listshow_pro() {


		// The yyyyMMdd pattern must match the format of getrdate(), since the two strings are
		// compared with equals.
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMdd",
				Locale.KOREA);

		long now = System.currentTimeMillis();
		Date date = new Date(now);
		String check_date = simpledate.format(date);

		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Dropping first makes the table empty on each call; without it, repeated calls would
		// stack duplicate rows into the groups.
		db.execSQL("drop table if exists roll_book_subject2");
		db.execSQL("create table if not exists roll_book_subject2("
						+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "sno TEXT," + "scode TEXT,"
						+ "sname TEXT," + "spid TEXT," + "spname TEXT,"
						+ "sclassroom TEXT," + "sweek TEXT,"
						+ "sstarttime TEXT," + "sendtime TEXT,"
						+ "sstartdate TEXT," + "senddate TEXT,"
						+ "sclass TEXT," + "sgubun TEXT," + "sdcode TEXT);");

		// Column order here fixes the getString indexes below: 1 is scode, 9 and 10 the dates, and
		// 13 sdcode.
		Cursor person2 = db.rawQuery("select "
				+ "sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode"
				+ " from " + "roll_book_subject" + " where sgubun='rollbook' "
				+ "order by sweek,sstarttime", null);
		person2.moveToFirst();
		// Every subject row is checked against every time entry, so one subject yields as many
		// inserted rows as it has entries dated today with its code; a subject with none is
		// dropped.
		for (int i = 0; i < person2.getCount(); i++) {

			for (int j = 0; j < m_time.size(); j++) {
				EditTimeClass eclass = m_time.get(j);

				if (eclass.getrdate().equals(check_date)
						&& eclass.getsugang_code()
								.equals(person2.getString(1))) {

					String so = eclass.getsugang_order();
					String st = eclass.getrstime();
					String et = eclass.getretime();
					// The twelfth comma field of the detail string is used only when present;
					// otherwise an empty string goes into the key.
					String[] ss2 = eclass.getweek_attend_detail().split(",");

					String aa = "";
					if (ss2.length > 11)
						aa = ss2[11];

					// The copied row swaps in data from the time entry: sno becomes its
					// sugang_week_info_num, the start and end times become its rstime and retime,
					// and sdcode becomes the old sdcode, the sugang order and the detail field
					// joined by "-". Pass two groups by this new key.
					String lastsql = "insert into roll_book_subject2 ("
							+ "sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate "
							+ ",senddate,sclass,sgubun,sdcode"
							+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					// 값이 없는 칸은 문자열 "null"로 저장
					Object[] values = {
							String.valueOf(eclass.getsugang_week_info_num()),
							String.valueOf(person2.getString(1)),
							String.valueOf(person2.getString(2)),
							String.valueOf(person2.getString(3)),
							String.valueOf(person2.getString(4)),
							String.valueOf(person2.getString(5)),
							String.valueOf(person2.getString(6)),
							String.valueOf(st),
							String.valueOf(et),
							String.valueOf(person2.getString(9)),
							String.valueOf(person2.getString(10)),
							String.valueOf(person2.getString(11)),
							String.valueOf(person2.getString(12)),
							person2.getString(13) + "-" + so + "-" + aa };
					// Values go in as bind arguments, so quotes inside names or rooms need no
					// escaping.
					db.execSQL(lastsql, values);

					Log.e("sql", lastsql);

				}
			}

			person2.moveToNext();
		}
		person2.close();
		db.close();

		pro_orders = new ArrayList<STUFeed>(1);

		if (pro_orders != null)
			pro_orders.clear();

		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this gives 0 to 6. On a Wednesday,
		// 4-1=3, which equals an sweek of "3".
		int today = cal.get(Calendar.DAY_OF_WEEK) - 1;

		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

		// One row per distinct sdcode. The rows of each group are then fetched on their own below.
		person2 = db.rawQuery("select sdcode,count(*) from roll_book_subject2 "
				+ "where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
		person2.moveToFirst();

		String declist = "";
		int tpos = -1;
		for (int i = 0; i < person2.getCount(); i++) {

			// Rows come ordered by week and start time, so the first row holds the group's start
			// and the last row holds its end.
			Cursor person3 = db
					.rawQuery(
							"select scode,sname,sweek "
									+ ",sstarttime,sendtime,sclass,sdcode,sno,sclassroom"
									+ " from roll_book_subject2"
									+ " where sgubun='rollbook' and sdcode=?"
									+ " order by sweek,sstarttime",
							new String[] { person2.getString(0) });
			person3.moveToFirst();

			ArrayList<String> list = new ArrayList<String>();
			String sweek = "";
			String stime = "";
			String etime = "";
			String str = "";
			if (person3.getCount() == 1) {

				String[] ss3 = person3.getString(6).split("-", -1);
				String sweektime = "";
				sweek = person3.getString(2);
				// Times are stored as HHMM text: "0930" becomes "09:30". A value shorter than four
				// characters would throw StringIndexOutOfBoundsException.
				stime = person3.getString(3).substring(0, 2)
						+ ":"
						+ person3.getString(3).substring(2, 4);
				etime = person3.getString(4).substring(0, 2)
						+ ":"
						+ person3.getString(4).substring(2, 4);
				str = person3.getString(8);

				// parseInt throws NumberFormatException if sweek is not numeric.
				if (Integer.parseInt(sweek) == today && tpos == -1) {
					tpos = i;
				}
				// Values "1" to "7" pick a label string; any other value leaves sweektime empty.
				if (sweek.equals("1")) {
					sweektime = getText(R.string.sub3_string1).toString();
				}
				if (sweek.equals("2")) {
					sweektime = getText(R.string.sub3_string2).toString();

				}
				if (sweek.equals("3")) {
					sweektime = getText(R.string.sub3_string3).toString();
				}

				if (sweek.equals("4")) {
					sweektime = getText(R.string.sub3_string4).toString();

				}

				if (sweek.equals("5")) {
					sweektime = getText(R.string.sub3_string5).toString();

				}

				if (sweek.equals("6")) {
					sweektime = getText(R.string.sub3_string6).toString();

				}

				if (sweek.equals("7")) {
					sweektime = getText(R.string.sub3_string7).toString();

				}

				sclasslist = new String[1];
				String[] nlist = new String[1];

				list.add(person3.getString(7));

				// sno here is the sugang_week_info_num written in pass one. If classtime2 has no
				// match, policy and detail stay empty strings.
				Cursor cc = db.rawQuery(
						"select week_attend_policy,week_attend_detail "
								+ "from classtime2 where sugang_week_info_num=?",
						new String[] { person3.getString(7) });
				cc.moveToFirst();

				String po = "";
				String de = "";
				if (cc.getCount() > 0) {
					po = cc.getString(0);
					de = cc.getString(1);
				}
				cc.close();

				sclasslist[0] = person3.getString(0);
				nlist[0] = stime + " ~ " + etime;

				if (!declist.equals(person3.getString(0))) {
					declist = person3.getString(0);
				}

				// The time label takes the second-to-last "-" part of sdcode and the lesson's
				// start and end, for example "... (09:00 ~ 09:50)".
				STUFeed order1 = new STUFeed(person3.getString(0) + "-"
						+ person3.getString(7), person3.getString(1),
						sweektime, ss3[ss3.length - 2] + "주차 (" + stime + " ~ "
								+ etime + ")", str, "1",
						sclasslist, 0, sweek, sclasslist, nlist, po, de,
						person3.getString(3), person3.getString(4), list);

				pro_orders.add(order1);
				Log.e("p15", person3.getString(0) + "-" + person3.getString(7)
						+ "," + person3.getString(1) + "," + sweektime + ","
						+ ss3[ss3.length - 2] + "주차 (" + stime + " ~ " + etime
						+ ")" + "," + person3.getString(5) + ",1"
						+ "," + sclasslist + ",0,"
						+ sweek + "," + sclasslist + "," + nlist + ","
						+ person3.getString(3) + "," + person3.getString(4)
						+ "," + po + ","+ de);

			} else {

				// These fields are read from the first row before the loop below moves the cursor.
				String[] ss = person3.getString(6).split("-", -1);
				String sid = person3.getString(0);
				String sna = person3.getString(1);
				String sa = person3.getString(2);
				String sti = person3.getString(8);

				String qi = person3.getString(7);

				sweek = person3.getString(2);
				stime = person3.getString(3).substring(0, 2)
						+ ":"
						+ person3.getString(3).substring(2, 4);
				etime = person3.getString(4).substring(0, 2)
						+ ":"
						+ person3.getString(4).substring(2, 4);

				if (Integer.parseInt(sweek) == today && tpos == -1) {
					tpos = i;
				}

				String sweektime = "";
				if (sweek.equals("1")) {
					sweektime = getText(R.string.sub3_string1).toString();
				}
				if (sweek.equals("2")) {
					sweektime = getText(R.string.sub3_string2).toString();

				}
				if (sweek.equals("3")) {
					sweektime = getText(R.string.sub3_string3).toString();
				}

				if (sweek.equals("4")) {
					sweektime = getText(R.string.sub3_string4).toString();

				}

				if (sweek.equals("5")) {
					sweektime = getText(R.string.sub3_string5).toString();

				}

				if (sweek.equals("6")) {
					sweektime = getText(R.string.sub3_string6).toString();

				}

				if (sweek.equals("7")) {
					sweektime = getText(R.string.sub3_string7).toString();

				}

				sclasslist = new String[person3.getCount()];
				String[] nlist = new String[person3.getCount()];

				// st stays as the first row's start, while et is overwritten in the loop until it
				// holds the last row's end.
				String st = person3.getString(3);
				String et = person3.getString(4);
				Log.e("swin", person3.getString(7));
				// Policy and detail come only from the first row's sno, even when the group has
				// several rows.
				Cursor cc = db
						.rawQuery(
								"select week_attend_policy,week_attend_detail "
										+ "from classtime2 where sugang_week_info_num=?",
								new String[] { person3.getString(7) });
				cc.moveToFirst();
				String po = "";
				String de = "";
				if (cc.getCount() > 0) {
					po = cc.getString(0);
					de = cc.getString(1);
				}
				cc.close();

				// For rows 0900-0950 and 1000-1050, nlist becomes ["09:00 ~ 09:50", "10:00 ~
				// 10:50"] and etime ends as "10:50". The label then reads "09:00 ~ 10:50", and
				// list gets one sno per row.
				for (int j = 0; j < person3.getCount(); j++) {
					list.add(person3.getString(7));
					etime = person3.getString(4).substring(0, 2)
							+ ":"
							+ person3.getString(4).substring(2, 4);

					String stimedd = person3.getString(3).substring(0, 2)
							+ ":"
							+ person3.getString(3).substring(2, 4);
					String etimedd = person3.getString(4).substring(0, 2)
							+ ":"
							+ person3.getString(4).substring(2, 4);

					sclasslist[j] = person3.getString(0);
					nlist[j] = stimedd + " ~ " + etimedd;
					et = person3.getString(4);

					person3.moveToNext();
				}

				if (!declist.equals(sid)) {
					declist = sid;
				}

				// gubun "2" marks a multi-row group; sclasslist holds one scode per row.
				STUFeed order1 = new STUFeed(sid + "-" + qi, sna,
						sweektime,
						ss[ss.length - 2] + "주차 (" + stime + " ~ " + etime
								+ ")", sti, "2", sclasslist, 0, sa,
						sclasslist, nlist, po, de, st, et, list);
				pro_orders.add(order1);
				Log.e("p16", sid
						+ "-"
						+ qi
						+ ","
						+ sna
						+ ","
						+ sweektime
						+ ","
						+ ss[ss.length - 2]
								+ "주차 (" + stime + " ~ " + etime + ")" + ","
						+ sti + ",2"
						+ "," + sclasslist + ",0,"
									+ sa + "," + sclasslist + "," + nlist + ","
									+ po + "," + de + ","
									+ st + "," + et + "," + po + "," + de);
			}
			// Each group's cursor is closed before the outer cursor moves on, so only one group
			// cursor is open at a time.
			person3.close();

			person2.moveToNext();
		}

		person2.close();
		db.close();

	
		if (pro_orders.size() > 0)
			beconechk.sendEmptyMessage(0);

	}

	/**
	 * Sends sds as drno. sdate matters only when the state is NONE: "1" or "11" then hide sub1btn.
	 */
	public void getchchk(String sds, final String sdate) {
		if (psokchk.equals("1")) return;
		String getUrl = MainURL(getApplicationContext(), "")+ "nos/absentstudentcheck";

		RequestParams rp = new RequestParams();

		// Both fields go into one JSON object, which is encrypted whole and sent as the single
		// form field "key".
		JSONObject temp = new JSONObject();

		try {
			temp.put("duser_id", xidid);
			temp.put("drno", sds);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// If encryption throws, the request still goes out with an empty key.
		String encrypted = "";

		try {
			encrypted = shinc.sencrypt(temp.toString());
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		rp.put("key", encrypted);

		Log.e("보낸값", temp.toString());

		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(myCookieStoremain);
		// 응답 대기 시간 25초
		client.setTimeout(25000);
		client.post(getUrl, rp, new AsyncHttpResponseHandler() {

			// On any network failure the user sees a message and this activity closes.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				toastshow(getText(R.string.all_message1).toString());

				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// A null body leaves recvmg empty. An empty reply shows the message and then fails
				// to parse, which ends in the JSONException branch below.
				String recvmg = "";
				try {
					if (responseBody != null)
						recvmg = shinc.sdecrypt(new String(responseBody));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (recvmg.equals(""))
					toastshow(getText(R.string.all_message1).toString());

				Log.e("받은값", recvmg);
				try {

					// The reply must hold an xidedu object with an xmsg string, or parsing stops
					// at the catch.
					JSONObject jsonTop = new JSONObject(recvmg);
					JSONObject jsonchildc = jsonTop.getJSONObject("xidedu");

					String xmsg = jsonchildc.getString("xmsg");

					// If two NoLogin replies arrive 4 seconds apart, only the first opens the
					// login screen, since the gap must exceed 10000 ms.
					if (xmsg.toString().equals("NoLogin")) {
						// 로그아웃
						long getntime = System.currentTimeMillis();

						if (getntime - logouttime > 10000) {

							logouttime = System.currentTimeMillis();

							Intent intn = new Intent(getApplicationContext(),
									loginActivity.class);
							intn.putExtra("mode", "prelogin");
							startActivity(intn);
						}
					}

					if (xmsg.toString().equals("Ok")) {

						// Only an "Ok" reply carries rollbooksang with the attendance kind.
						jsonchildc = jsonTop.getJSONObject("rollbooksang");

						String pyong = jsonchildc.getString("sugang_attend_kind");

						Log.e("조회", pyong);

						long now = System.currentTimeMillis();
						Date date = new Date(now);
						SimpleDateFormat simpledate = new SimpleDateFormat(
								"HH시 mm분", Locale.KOREA);
						String datetime = simpledate.format(date);

						// Records the clock time of this check for the user.
						subtext5.setText("출석현황은 " + datetime + " 기준입니다.");

						// Each group of codes sets its own sub2btn background. Codes ending in 2,
						// 3 or 4 disable and hide sub1btn; 0, 1, 11 and 21 enable and show it. Any
						// other value leaves both buttons unchanged.
						if (pyong.equals("NONE")) {
							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.mainmibtn));
							sub1btn.setEnabled(true);
							if(sdate.equals("1") ||sdate.equals("11") )
								sub1btn.setVisibility(View.GONE);
							else
							sub1btn.setVisibility(View.VISIBLE);

						} else if (pyong.equals("2") || pyong.equals("12")
								|| pyong.equals("22")) {
							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.maincsbtn));
							sub1btn.setEnabled(false);
							sub1btn.setVisibility(View.GONE);

						} else if (pyong.equals("3") || pyong.equals("13")
								|| pyong.equals("23")) {
							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.mainggbtn));
							sub1btn.setEnabled(false);
							sub1btn.setVisibility(View.GONE);

						} else if (pyong.equals("4") || pyong.equals("14")
								|| pyong.equals("24")) {
							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.mainjtbtn));
							sub1btn.setEnabled(false);
							sub1btn.setVisibility(View.GONE);

						} else if (pyong.equals("0") || pyong.equals("1")
								|| pyong.equals("11") || pyong.equals("21")) {

							sub2btn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.maingsbtn));
							sub1btn.setEnabled(true);
							sub1btn.setVisibility(View.VISIBLE);
						}

					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
					return;
				}
			}

		});
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Returning false leaves the touch unconsumed, so the view's own handling still runs.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

}
