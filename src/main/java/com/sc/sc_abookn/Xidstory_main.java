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
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.loopj.android.http.PersistentCookieStore;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {
	public static String Lglnum;
	public static String Lgnum;
	public static String Lgubun;
	public static String Ltitle;
	public static String Lurl;
	public static String xidpass = "";
	static String organization_name = "";
	static String organization_code = "";
	static String org_gubun = "";
	static String org_status = "";
	static String org_grade = "";
	static String org_class = "";
	public static final UUID smartcheckuuid = UUID.fromString("12345678-9012-3456-7890-123456789012");
	public static final ParcelUuid THERM_SERVICE = ParcelUuid.fromString("00001809-0000-1000-8000-00805f9b34fb");
	public static PersistentCookieStore myCookieStoremain;
	public static PersistentCookieStore pscookiestore;
	public static PersistentCookieStore earlycookiestore;
	public static String ipyear = "";
	public static String ipmonth = "";
	public static String ipday = "";
	public static String did = "";
	public static String xidid = "";
	public static String xidname = "";
	public static String xiddeptnm = "";
	public static String mac_name = "";
	public static String hyear = "";
	public static String hsemester = "";
	public static String sugang_semester = "";
	/**
	 * Selects the behaviour of both receivers: 1 turns on device collection, 0 and 2 choose
	 * specific badge buttons, and any other value uses subbtn4.
	 */
	public static int studentgubun = 0;
	static String[] clist = null;
	static String splashchk = "0";
	static String startchk;
	public static PersistentCookieStore tempCookieStoremain;
	static String sfrun;
	public static String viewchk;
	public static int menupos;
	public static int totclass = 0;
	public static String[] classlist = null;
	public static String[] classrno = null;
	static String[] sclasslist = null;
	public static String sitename = "SC";
	public static String sortkey = "0";
	public static String mainmode = "newsfeed";
	public static String mainparam = "";
	static ArrayList<STUFeed> stu_orders;
	static ArrayList<STUFeed> pro_orders;
	public static SlideMenu slidemenu;
	public static ArrayList<String> pblist = null;
	public static int edujabgubun = 0;
	static int groupmodi = 1;
	static int maincount = 0;
	public static long logouttime = 0;
	public static String durl = "";
	public static String dpam = "";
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
	static Button backbutton;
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
	static int chkkang = 1;
	static String chatfsize = "16";
	static BadgeButton subbtn1;
	static BadgeButton subbtn2;
	static BadgeButton subbtn3;
	static BadgeButton subbtn4;
	static Button subbtn5;
	static Button subbtn7;
	static BadgeButton pmenu1btn;
	static BadgeButton pmenu2btn;
	static BadgeButton pmenu3btn;
	static BadgeButton pmenu4btn;
	static BadgeButton pmenu5btn;
	static BadgeButton pmenu6btn;
	static BadgeButton pmenu7btn;
	static BadgeButton pmenu8btn;
	static BadgeButton pmenu9btn;
	static String onpup = "0";
	static String blestatus = "";
	static String blerstatus = "";
	static Boolean MASupport = false;
	static Boolean MAStarted = false;
	static String Bleswin = "";
	static int testservercon = 0;
	public static String viewgubun = "text";
	public static int optionmidify = 0;
	static int chksu = 0;
	kisa shinc;
	static String studentdate = "";
	static String studentdate2 = "";
	static String studentdate3 = "";
	static String backtime = "0";
	static String bendtime = "0";
	static int chkPermission = 0;
	static ArrayList<EditRuleClass> m_edit;
	static ArrayList<EditTimeClass> m_time;
	/**
	 * One shared Toast, so a new message replaces the text on screen instead of queuing another
	 * toast behind it.
	 */
	static Toast t = null;
	private AnimationDrawable aniFrame;
	private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
	ProgressDialog dlgProgress;
	int btdiscoverchk = 0;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Starts at -100 and only ever rises, so it ends up holding the strongest signal reading seen
	 * by the discovery receiver.
	 */
	public short brssi = -100;
	static String mac_id = "";
	public static ArrayList<String> list = null;
	public static ArrayList<String> list1 = null;
	public static String pdid = "";
	public static int cardchk = 0;
	Handler bthandler;
	Handler beconechk;
	public static String PROJECT_ID = "YOUR_PROJECT_ID";
	public MovableImage fabtn;
	public ImageView fabtn_image;
	static String message;
	public static long timetabletime = 0;
	public static String psokchk = "";
	public static String xidshinname = "";
	static String pushsound = "0";
	private PopupWindow mPopupWindow;
	public static String mainurl = "";
	static String logwrite = "0";
	Handler backgroundthandler;
	SensorManager manager;
	Sensor sensor;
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
}
