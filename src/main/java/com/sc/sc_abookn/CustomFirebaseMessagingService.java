/*
 * Receives Firebase push messages for an attendance and notice app and turns each one into
 * notifications, database writes, broadcasts or a Bluetooth scan. The "gubun" and "plevel" data
 * fields choose which. onMessageReceived passes the data map and a body text to sendNotification,
 * which decodes the fields and dispatches. State is shared through static fields of Xidstory_main
 * and the private "xid_menu" SQLite database. For a rollbook push with plevel "5", a low-energy
 * scan runs for 10 seconds; during it mLeScanCallback parses iBeacon advertisements, matches them
 * against the newtimetable3 table and posts matches to the server, with macsearchlist, pushchk and
 * bthandler carrying the scan's state between the push handler, the timeout handler and the
 * callback.
 */
package com.sc.sc_abookn;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {
	XidAdvertise xidad;
	Handler bthandler;
	kisa shinc;
	/**
	 * Last beacon id posted to the server. Each plevel "5" push resets it to "A", so the first
	 * matching beacon after that is sent; the scan callback compares against it so a beacon seen
	 * in consecutive advertisements is posted once.
	 */
	String macsearchlist="A";
	private boolean mScanning;
	private Handler mHandler;
	private static final long SCAN_PERIOD = 10000;
	private BluetoothAdapter mBtAdapter;
	/**
	 * Roll number of the scan in progress, or "" when none. A push repeating this roll number does
	 * not restart the scan, and the 10-second timeout clears it.
	 */
	String pushchk="";
	int ppchk=0;
	/**
	 * Lookup table from a 4-bit value (0 to 15) to its uppercase hex digit, used by bytesToHex.
	 */
	final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Logs every data key, then forwards the data map to sendNotification. The notification body
	 * is passed when the message has a notification payload, and a fixed Korean text for data-only
	 * messages. An UnsupportedEncodingException from sendNotification is printed and the message
	 * is otherwise dropped.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		Map<String, String> datat = remoteMessage.getData();

		Set<String> keys = datat.keySet();
		Iterator<String> i = keys.iterator();

		while (i.hasNext()) {
			String key = i.next();
			Log.e("TAG", "key: " + key);
		}
		if (remoteMessage.getData().size() > 0) {
			Log.e("TAG", "Message data payload: " + remoteMessage.getData());
		}


		if (remoteMessage.getNotification() != null) {
			try {
				Log.e("TAG", "Message data getNotification: " );

				Map<String, String> data = remoteMessage.getData();
				sendNotification(data,remoteMessage.getNotification().getBody().toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			try {
				Log.e("TAG", "Message data getNotification: " );
				Map<String, String> data = remoteMessage.getData();
				sendNotification(data,"메세지가 도착했습니다.");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Decodes the known data fields into local strings and makes sure the "xidstory_channel"
	 * channel exists. It then dispatches on gubun: "attend", "research", "hnotice" and "rollbook"
	 * each have a branch, and any other value only logs the fields. The notification text shown
	 * comes from the "msg" field.
	 */
	private void sendNotification(Map<String, String> datas,String bodys)
			throws UnsupportedEncodingException {
		String gubun="";
		String msg="";
		String plevel="";
		String wnum="";
		String scode="";
		String wtime="";
		String sname="";
		String sfnum="";
		String usernm="";
		String dgubun="";
		String pdid="";
		String glnum="";
		Log.e("studentgubun",Integer.toString(Xidstory_main.studentgubun));

		NotificationManager manager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

		// Notification channels exist from API 26; every notification below names this channel id.
		if (Build.VERSION.SDK_INT >= 26) {
			String Channel_ID = "xidstory_channel";
			String Channel_NAME = "xidstory_channel";

			NotificationChannel channel = new NotificationChannel(Channel_ID,
					Channel_NAME, NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(channel);
		}
		// Keys absent from the map leave their variable at "". gubun is taken as sent, while each
		// other listed field is URL-decoded as UTF-8, so "a%2Bb" becomes "a+b" and "+" becomes a
		// space.
		for (String key : datas.keySet()) {
			if(key.equals("gubun")){
				gubun=datas.get(key);
			}
			try {

				if (key.equals("msg")) {
					msg = URLDecoder.decode(datas.get(key),"UTF-8");
				}
                if (key.equals("plevel")) {
                    plevel = URLDecoder.decode(datas.get(key),"UTF-8");
                }
                if (key.equals("w_num")) {
                    wnum = URLDecoder.decode(datas.get(key),"UTF-8");
                }
                if (key.equals("s_code")) {
                    scode = URLDecoder.decode(datas.get(key),"UTF-8");
                }
                if (key.equals("wdate")) {
                    wtime = URLDecoder.decode(datas.get(key),"UTF-8");
                }
                if (key.equals("s_name")) {
                    sname = URLDecoder.decode(datas.get(key),"UTF-8");
                }
                if (key.equals("sfnum")) {
                    sfnum = URLDecoder.decode(datas.get(key),"UTF-8");
                }
                if (key.equals("usernm")) {
                    usernm = URLDecoder.decode(datas.get(key),"UTF-8");
                }
                if (key.equals("device_gubun")) {
                    dgubun = URLDecoder.decode(datas.get(key),"UTF-8");
                }
                if (key.equals("pdid")) {
                    pdid = URLDecoder.decode(datas.get(key),"UTF-8");
                }
                if (key.equals("glnum")) {
                    glnum = URLDecoder.decode(datas.get(key),"UTF-8");
                }

			}catch(Exception e){
				// Decoding throws on a malformed escape such as "50%". The catch then stores the
				// raw value for the key being read, so "50%" is kept as sent.
				if (key.equals("msg")) {
					msg=datas.get(key);
				}
				if (key.equals("plevel")) {
					plevel=datas.get(key);
				}
				if (key.equals("w_num")) {
					wnum=datas.get(key);
				}
				if (key.equals("s_code")) {
					scode=datas.get(key);
				}
				if (key.equals("wdate")) {
					wtime=datas.get(key);
				}
				if (key.equals("s_name")) {
					sname=datas.get(key);
				}
				if (key.equals("sfnum")) {
					sfnum=datas.get(key);
				}
				if (key.equals("usernm")) {
					usernm=datas.get(key);
				}
				if (key.equals("device_gubun")) {
					dgubun=datas.get(key);
				}
				if (key.equals("pdid")) {
					pdid=datas.get(key);
				}
				if (key.equals("glnum")) {
					glnum=datas.get(key);
				}
			}

		}
		Log.e("gubun",gubun);
		Log.e("msg",msg);
		Log.e("plevel",plevel);
		Log.e("wnum",wnum);
		Log.e("scode",scode);
		Log.e("wtime",wtime);
		Log.e("sname",sname);
		Log.e("sfnum",sfnum);
		Log.e("usernm",usernm);
		Log.e("dgubun",dgubun);
		Log.e("pdid",pdid);
		Log.e("glnum",glnum);


		// attend: plevel "2" opens GNotice, and any other plevel, including a missing one (""),
		// opens Xidstory_main. Both post under id 0.
		if (gubun.equals("attend")) {

			if (plevel != null && plevel.equals("2")) {
				long when = System.currentTimeMillis();
				Intent intent = new Intent(this, GNotice.class);

				intent.putExtra("gubun", "5");

				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);

				// Request code 0 with FLAG_UPDATE_CURRENT reuses the PendingIntent for the same
				// target class and action and replaces its extras, so only the latest push's
				// extras reach the activity.
				PendingIntent pIntent = PendingIntent.getActivity(this, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Uri notiSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Notification notification = new NotificationCompat.Builder(this,
						"xidstory_channel").setSmallIcon(R.drawable.icon)
						.setContentTitle("전자출결"+":알림").setContentText(msg)
						.setAutoCancel(true)
						.setSound(notiSound).setContentIntent(pIntent).build();

				// Id 0 is shared by most notifications in this method, so a new one replaces
				// whichever id-0 notification is showing.
				manager.notify(0, notification);
			} else if (plevel != null) {
				long when = System.currentTimeMillis();
				Intent intent = new Intent(this, Xidstory_main.class);

				intent.putExtra("gubun", "5");

				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);

				PendingIntent pIntent = PendingIntent.getActivity(this, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Uri notiSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Notification notification = new NotificationCompat.Builder(this,
						"xidstory_channel").setSmallIcon(R.drawable.icon)
						.setContentTitle("전자출결"+":알림").setContentText(msg)
						.setAutoCancel(true)
						.setSound(notiSound).setContentIntent(pIntent).build();

				manager.notify(0, notification);
			}
		}else if (gubun.equals("research")) {
			// research: copies the first saved login row from xid_log2 into Xidstory_main's static
			// fields, then posts a notification that opens classtab.
			SQLiteDatabase localSQLiteDatabase = openOrCreateDatabase(
					"xid_menu", MODE_PRIVATE, null);
			Cursor localCursor = null;

			localCursor = localSQLiteDatabase
					.rawQuery(
							"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
							null);
			localCursor.moveToFirst();

			if (localCursor.getCount() > 0) {
				Xidstory_main.xidid = localCursor.getString(0);
				Xidstory_main.xidpass = localCursor.getString(1);
				Xidstory_main.xidname = localCursor.getString(2);
				Xidstory_main.did = localCursor.getString(3);
				// If column 5 is not a number, studentgubun keeps its previous value. Column 4 is
				// selected but not read.
				try {
					Xidstory_main.studentgubun = Integer
							.parseInt(localCursor.getString(5));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			localCursor.close();
			localSQLiteDatabase.close();
			long when = System.currentTimeMillis();
			Intent intent = new Intent(this, classtab.class);

			intent.putExtra("gubun", "5");

			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);

			PendingIntent pIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Uri notiSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Notification notification = new NotificationCompat.Builder(this,
					"xidstory_channel").setSmallIcon(R.drawable.icon)
					.setContentTitle("강의평가").setContentText(msg)
					.setAutoCancel(true)
					.setSound(notiSound).setContentIntent(pIntent).build();

			manager.notify(0, notification);
		}else if (gubun.equals("hnotice")) {
			// hnotice: performs the same login reload, stores the notice, updates the unread
			// badge, then routes the notice to the screen in front or to a notification.
			SQLiteDatabase localSQLiteDatabase = openOrCreateDatabase(
					"xid_menu", MODE_PRIVATE, null);
			Cursor localCursor = null;

			localCursor = localSQLiteDatabase
					.rawQuery(
							"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
							null);
			localCursor.moveToFirst();

			if (localCursor.getCount() > 0) {
				Xidstory_main.xidid = localCursor.getString(0);
				Xidstory_main.xidpass = localCursor.getString(1);
				Xidstory_main.xidname = localCursor.getString(2);
				Xidstory_main.did = localCursor.getString(3);
				try {
					Xidstory_main.studentgubun = Integer
							.parseInt(localCursor.getString(5));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			localCursor.close();
			localSQLiteDatabase.close();

			SimpleDateFormat dayTime1 = new SimpleDateFormat(
					"yyyy년 MM월 dd일", Locale.KOREA);
			SimpleDateFormat dayTime2 = new SimpleDateFormat(
					"HH시 mm분", Locale.KOREA);
			long now1 = System.currentTimeMillis();
			java.util.Date date1 = new java.util.Date(now1);
			// 년일월 만
			String sday1 = dayTime1.format(date1);
			// 시분
			String smintime1 = dayTime2.format(date1);
			SQLiteDatabase localSQLiteDatabase1 = openOrCreateDatabase(
					"xid_menu", MODE_PRIVATE, null);


			SQLiteDatabase sqldb = openOrCreateDatabase("xid_menu",
					MODE_PRIVATE, null);
			String hnoticedb = "CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)";
			sqldb.execSQL(hnoticedb);
			// A notice is stored once per notice_num: a repeated push with the same sfnum finds
			// the row and skips the insert. subject and notice_contents are stored URL-encoded, so
			// readers must decode them, and read_state starts at '0'.
			Cursor cursor6 = sqldb.rawQuery("select * from hnoticedbs1 where notice_num=?", new String[]{sfnum});
			cursor6.moveToFirst();
			if(cursor6.getCount()==0) {
				sqldb.execSQL("insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid) values(?,?,?,?,'0',?);",
						new Object[]{sfnum, URLEncoder.encode(usernm,"UTF-8"), wtime, URLEncoder.encode(msg,"UTF-8"), String.valueOf(Xidstory_main.xidid)});

			}
			cursor6.close();

			// The badge count is the number of rows with read_state '0' for the current xidid, so
			// 3 stored unread notices give a badge of 3. The count is also kept as text in
			// Xidstory_main.pssu.
			Cursor cursor1 = sqldb.rawQuery("select * from hnoticedbs1 where read_state='0' and userid=?", new String[]{String.valueOf(Xidstory_main.xidid)});
			cursor1.moveToFirst();
			int nct = cursor1.getCount();
			cursor1.close();
			Xidstory_main.pssu=Integer.toString(nct);
			// Launcher badge broadcast naming the package and the launcher activity; if no
			// receiver listens for this action, nothing changes.
			Intent intent2 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent2.putExtra("badge_count_package_name", "com.sc.sc_abookn");                            // 패키지명
			intent2.putExtra("badge_count_class_name", "com.sc.sc_abookn.Xidstory_main");  // 런처 액티비티명
			intent2.putExtra("badge_count", nct);                                                                     // 숫자
			sendBroadcast(intent2);
			Log.e("badge",Integer.toString(nct));

			sqldb.close();

			// Only the top activity of the first running task is checked. From API 21,
			// getRunningTasks may return only the caller's own tasks.
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

			// get the info from the currently running task
			List<ActivityManager.RunningTaskInfo> taskInfo = am
					.getRunningTasks(1);
			boolean onAttendanceActivity=false;
			boolean onNListActivity=false;
			if (taskInfo != null && taskInfo.size() > 0) {
				String cnm = taskInfo.get(0).topActivity.getClassName();
				if (cnm.equals("com.sc.sc_abookn.hgrouptab")) {
					onAttendanceActivity = true;
				} else if (cnm.equals("com.sc.sc_abookn.hnoticechatsang")) {
					onNListActivity = true;
				}
			}
			// This broadcast goes out in every case, carrying usernm as "gubun", before the
			// screen-specific routing below.
			Intent intent111 = new Intent("com.sc.sc_abookn.Xidstory_main");

			//넘길 값 셋팅
			intent111.putExtra("gubun", usernm);

			//브로드캐스트 발송
			sendBroadcast(intent111);

			// An open hnoticechatsang gets a broadcast. An open hgrouptab gets the roll number by
			// broadcast and usernm through Xidstory_main.pdid. Otherwise a notification opens
			// hgrouptab with sfnum.
			if(onNListActivity){
				Intent intent100 = new Intent("com.sc.sc_abookn.hnoticechatsang.stucall");

				//넘길 값 셋팅
				intent100.putExtra("gubun", usernm);

				//브로드캐스트 발송
				sendBroadcast(intent100);
			}else if(onAttendanceActivity) {
				Xidstory_main.pdid=usernm;

				Intent intent100 = new Intent("com.sc.sc_abookn.hgrouptab2");

				//넘길 값 셋팅
				intent100.putExtra("gubun", "getpush");
				intent100.putExtra("rno", sfnum);

				//브로드캐스트 발송
				sendBroadcast(intent100);
			}else{
				long when = System.currentTimeMillis();
				Intent intent1 = new Intent(this, hgrouptab.class);

				intent1.putExtra("sfnum", sfnum);

				intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);

				PendingIntent pIntent = PendingIntent.getActivity(this, 0,
						intent1, PendingIntent.FLAG_UPDATE_CURRENT);
				Uri notiSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Notification notification = new NotificationCompat.Builder(this,
						"xidstory_channel").setSmallIcon(R.drawable.icon)
						.setContentTitle("스마트체크:쪽지").setContentText(msg)
						.setAutoCancel(true)
						.setSound(notiSound).setContentIntent(pIntent).build();

				manager.notify(0, notification);
			}
		}else if(gubun.equals("rollbook")){

			// rollbook: the plevel checks below are separate if blocks, each reading
			// onAttendanceActivity and onNListActivity, which are computed here from the top
			// activity's class name.
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

			// get the info from the currently running task
			List<ActivityManager.RunningTaskInfo> taskInfo = am
					.getRunningTasks(1);
			boolean onAttendanceActivity=false;
			boolean onNListActivity=false;
			if (taskInfo != null && taskInfo.size() > 0) {
				String cn = taskInfo.get(0).topActivity.getClassName();
				// The system Bluetooth permission dialog counts as the attendance screen, as
				// chsangstu does; the chsang list variants set onNListActivity.
				if (cn.equals("com.android.settings.bluetooth.RequestPermissionActivity")) {
					onAttendanceActivity = true;
				}
				if (cn.equals("com.sc.sc_abookn.chsangstu")) {
					onAttendanceActivity = true;
				} else if (cn.equals("com.sc.sc_abookn.chsang")
						|| cn.equals("com.sc.sc_abookn.chsang1")
						|| cn.equals("com.sc.sc_abookn.chsang11")
						|| cn.equals("com.sc.sc_abookn.chsang2")
						|| cn.equals("com.sc.sc_abookn.chsang3")) {
					onNListActivity = true;
				}
			}


			// plevel "5" starts attendance: it records the roll number in stmac_log, then scans
			// for beacons for 10 seconds.
			if(plevel.equals("5")){

				SQLiteDatabase sqldb = openOrCreateDatabase("xid_menu",
						MODE_PRIVATE, null);

				String rollsql = "create table if not exists stmac_log(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);";
				sqldb.execSQL(rollsql);
				String snmchk = "insert into stmac_log(rno) values(?);";
				sqldb.execSQL(snmchk, new Object[]{sfnum});
				Log.e("PUSHSQL",snmchk);
				sqldb.close();

				macsearchlist ="A";

				// Runs on the main thread: the delayed message 0 stops the scan and clears
				// pushchk. Each plevel "5" push replaces bthandler, so the field refers to the
				// newest handler.
				bthandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {

						bthandler.removeMessages(0);
						pushchk="";
						scanLeDevice(false);
					}
				};
				mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				// Below API 18 there is no low-energy scan. A push repeating the roll number of a
				// scan still running is ignored. In both cases no timeout is scheduled.
				if (Build.VERSION.SDK_INT < 18) {

				}else if(sfnum.equals(pushchk)){

				}else {
					ppchk=0;
					pushchk=sfnum;
					// With the adapter on, the scan starts at once; otherwise a one-shot receiver
					// waits for STATE_ON.
					if (mBtAdapter.isEnabled()) {
						scanLeDevice(true);
					} else {
						// enable() only starts the switch: the scan starts once the adapter is on,
						// if the 10 seconds below have not run out by then
						getApplicationContext().registerReceiver(new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) != BluetoothAdapter.STATE_ON) return;
								getApplicationContext().unregisterReceiver(this);
								if (!pushchk.equals("")) scanLeDevice(true);
							}
						}, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
						mBtAdapter.enable();
					}
					// stops the scan after 10 seconds
					bthandler.sendEmptyMessageDelayed(0, 10000);
				}
			}



			// Runs only when neither the attendance screen nor a chsang list is in front. From API
			// 29 the platform restricts starting activities from the background, and this branch
			// posts notification 5284 instead of starting chsangstu directly.
			if(!onAttendanceActivity && plevel.equals("5") && !onNListActivity){

				if (Build.VERSION.SDK_INT >= 29) {
					Uri notiSound = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					long when = System.currentTimeMillis();
					Intent intent = new Intent(this, chsangstu.class);

					intent.putExtra("sfnum", sfnum);
					intent.putExtra("plevel", plevel);
					intent.putExtra("pdid", pdid);
					intent.putExtra("glnum", glnum);
					intent.putExtra("dgubun", dgubun);

					intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);

					PendingIntent pIntent = PendingIntent.getActivity(this, 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);

					Notification notification = null;

					notification = new NotificationCompat.Builder(this,
							"xidstory_channel").setSmallIcon(R.drawable.icon)
							.setContentTitle("전자출결").setContentText("출석체크가 시작 되었습니다.")
							.setAutoCancel(true)
							.setSound(notiSound).setContentIntent(pIntent).build();
					// A later plevel "6" push cancels this id when the attendance screen is not in
					// front.
					manager.notify(5284, notification);

					BluetoothAdapter mBluetoothAdapter;
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

					// enable() returns before the adapter is on, so when Bluetooth is off the
					// switch to discoverable mode is tried by a timer 2 seconds later; when it is
					// already on, the switch is tried at once.
					if (!mBluetoothAdapter.isEnabled()) {
						// 블루투스를 지원하며, 활성 상태가 아닌 경우.
						mBluetoothAdapter.enable();
						Timer timer = new Timer();
						TimerTask adTask = new TimerTask() {
							@Override
							public void run() {

								if (BluetoothAdapter.getDefaultAdapter()
										.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
									try {
										// setDiscoverableTimeout and setScanMode are looked up by
										// reflection. getMethod throws when a method is missing or
										// inaccessible, and any failure in lookup or invoke is
										// caught and ignored, leaving the scan mode as it was.
										Method mDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
										if (mDiscoverableTimeout != null) {
											mDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
										}
										Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
										if (setScanMode != null) {
											setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
										}

									} catch (Exception e) {

									}
								}
							}
						};
						timer.schedule(adTask, 2000);
					}else if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
						try {
							Method mDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
							if (mDiscoverableTimeout != null) {
								mDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
							}
							Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
							if (setScanMode != null) {
								setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
							}

						} catch (Exception e) {

						}
					}



					SQLiteDatabase sqldb = openOrCreateDatabase("xid_menu",
							MODE_PRIVATE, null);
					String stmac_log = "create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);";
					sqldb.execSQL(stmac_log);
					sqldb.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");

					// The first xid_id becomes the adapter name when the first stored mac_id is
					// one of the two listed values or empty. With no xid_log3 row mid stays "",
					// and with no xid_log2 row the name is set to "".
					Cursor cursor1 = sqldb.rawQuery("select xid_id from xid_log2", null);
					cursor1.moveToFirst();
					String sid = "";
					if(cursor1.getCount()>0){
						sid = cursor1.getString(0);
					}
					cursor1.close();
					Cursor cursor = sqldb.rawQuery("select mac_id from xid_log3", null);
					cursor.moveToFirst();
					String mid = "";
					if(cursor.getCount()>0){
						mid = cursor.getString(0);
					}
					cursor.close();
					if(mid.equals("02:00:00:00:00:00") || mid.equals("Android") || mid.equals("")){
						mBluetoothAdapter.setName(sid);
					}

					sqldb.close();
				}else{
					SimpleDateFormat dayTime1 = new SimpleDateFormat(
							"yyyy년 MM월 dd일", Locale.KOREA);
					SimpleDateFormat dayTime2 = new SimpleDateFormat(
							"HH시 mm분", Locale.KOREA);
					long now1 = System.currentTimeMillis();
					java.util.Date date1 = new java.util.Date(now1);
					// 년일월 만
					String sday1 = dayTime1.format(date1);
					// 시분
					String smintime1 = dayTime2.format(date1);


					// Below API 29 chsangstu is started directly. FLAG_ACTIVITY_NEW_TASK is
					// required when starting an activity from a service, and CLEAR_TASK clears any
					// existing task for it before the start.
					Intent bi = new Intent(this, chsangstu.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					bi.putExtra("sfnum", sfnum);
					bi.putExtra("plevel", plevel);
					bi.putExtra("pdid", pdid);
					bi.putExtra("glnum", glnum);
					bi.putExtra("dgubun", dgubun);
					startActivity(bi);
				}
			}

			// plevel "6" ends attendance: an open attendance screen is told to close by broadcast;
			// otherwise, on API 29 and later, the start notification is cancelled.
			if(onAttendanceActivity && plevel.equals("6")) {
				Intent intent = new Intent(
						"com.sc.sc_abookn.chsangstu.stucall");

				//넘길 값 셋팅
				intent.putExtra("gubun", "close");

				//브로드캐스트 발송
				sendBroadcast(intent);
			}

			if(!onAttendanceActivity && plevel.equals("6")) {
				if (Build.VERSION.SDK_INT >= 29) {
					Log.e("asdflk","jalksdfjkl");
					manager.cancel(5284);
				}
			}


			// plevel "7" sends the roll number to the open attendance screen with "planb"; nothing
			// happens when that screen is not in front.
			if(onAttendanceActivity && plevel.equals("7")) {
				Intent intent = new Intent(
						"com.sc.sc_abookn.chsangstu.stucall");

				//넘길 값 셋팅
				intent.putExtra("gubun", "planb");
				intent.putExtra("sfnum", sfnum);

				//브로드캐스트 발송
				sendBroadcast(intent);
			}

			// plevel "18" appends usernm to Xidstory_main.pblist, creating the list on first use;
			// duplicates are kept.
			if(plevel.equals("18")){
				Log.e("학생이보낸푸시22",usernm);
				if(Xidstory_main.pblist==null){
					Xidstory_main.pblist=new ArrayList<String>();
				}
				Xidstory_main.pblist.add(usernm);
			}

			// plevel "99" posts a test notification with no content intent, so tapping it only
			// dismisses it.
			if(plevel.equals("99")){
				long when = System.currentTimeMillis();
				Uri notiSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Notification notification = new NotificationCompat.Builder(this,
						"xidstory_channel").setSmallIcon(R.drawable.icon)
						.setContentTitle("전자출결"+":테스트").setContentText("전자출결을 테스트를 위한 알림 입니다.")
						.setAutoCancel(true)
						.setSound(notiSound).build();

				manager.notify(0, notification);
			}


			// plevel "8" builds an insert statement for stmac and queues it in Xidstory_main.list;
			// the SQL is not run here. Quotes are stripped from usernm and both values are
			// escaped, so sfnum "12" and usernm "AA:BB" give insert into stmac(rno ,mac_id)
			// values('12','AA:BB');
			if(plevel.equals("8")) {

				try {
					usernm=usernm.replaceAll("\"", "");
					usernm=usernm.replaceAll("'", "");
					if(Xidstory_main.list==null){
						Xidstory_main.list=new ArrayList<String>();
					}
					String snmchk = "insert into stmac(rno ,mac_id) values(" + DatabaseUtils.sqlEscapeString(sfnum) + "," + DatabaseUtils.sqlEscapeString(usernm) + ");";
					Xidstory_main.list.add(snmchk);

				} catch (Exception e) {
					Log.e("error1", e.getMessage());
				}
			}
			if(plevel.equals("28")) {
				try {
					usernm=usernm.replaceAll("\"", "");
					usernm=usernm.replaceAll("'", "");
					if(Xidstory_main.list1==null){
						Xidstory_main.list1=new ArrayList<String>();
					}
					// Works like plevel "8" but for stmacs and list1, with wtime (the "wdate"
					// field) as the third value, mac_g1.
					String snmchk = "insert into stmacs(rno ,mac_id,mac_g1) values(" + DatabaseUtils.sqlEscapeString(sfnum) + "," + DatabaseUtils.sqlEscapeString(usernm) + ","+DatabaseUtils.sqlEscapeString(wtime)+");";
					Xidstory_main.list1.add(snmchk);
					Log.e("선택시",snmchk);

				} catch (Exception e) {
					Log.e("error1", e.getMessage());
				}
			}


		}
	}

	/**
	 * Starts or stops the low-energy scan with the single mLeScanCallback instance; stopLeScan
	 * must receive that same instance to stop the scan started here. mScanning only records the
	 * last request.
	 */
	private void scanLeDevice(final boolean enable) {

		if (enable) {
			Log.e("시작","시작2");
			mScanning = true;
			mBtAdapter.startLeScan(mLeScanCallback);


		} else {
			mScanning = false;
			mBtAdapter.stopLeScan(mLeScanCallback);
		}

	}

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
			new BluetoothAdapter.LeScanCallback() {

				// For each advertisement, this looks for the iBeacon marker and extracts the UUID,
				// major and minor. It posts the beacon to the server only if its id matches a
				// timetable row whose derived UUID equals the advertised one.
				@Override
				public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
					int startByte = 2;
					boolean patternFound = false;
					// The marker bytes 0x02 0x15 are searched at offsets 4-5 through 7-8
					// (startByte 2 to 5). startByte then marks the frame, with the UUID at
					// startByte+4; records without the marker are ignored.
					while (startByte <= 5) {
						if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
								((int) scanRecord[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
							patternFound = true;
							break;
						}
						startByte++;
					}

					if (patternFound) {
						byte[] uuidBytes = new byte[16];
						System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);

						String uuid=bytesToHex(uuidBytes);

						String uuid1_ = uuid.substring(0, 8) + "-" +
								uuid.substring(8, 12) + "-" +
								uuid.substring(12, 16) + "-" +
								uuid.substring(16, 20) + "-" +
								uuid.substring(20, 32);
						// Major and minor are big-endian 16-bit values, and advid joins them as
						// major*10000+minor, so major 12 and minor 345 give "120345".
						int major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
						int minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);
						String advid = Integer.toString(major*10000+minor);


						shinc=new kisa();

						String tpush="";
						SQLiteDatabase localSQLiteDatabase1 = openOrCreateDatabase(
								"xid_menu", MODE_PRIVATE, null);
						// The table is created if missing, so on a fresh database the query below
						// finds an empty table rather than a missing one.
						localSQLiteDatabase1.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT);");

						// A beacon counts only if advid equals a stored sugang_week_info_num; only
						// the first matching row is used.
						Cursor localCursor1 = localSQLiteDatabase1
								.rawQuery(
										"select professor_id,sugang_week_info_num,sugang_starttime,sugang_endtime,sugang_order_date from newtimetable3  where sugang_week_info_num='"+advid+"'",
										null);
						localCursor1.moveToFirst();


						if (localCursor1.getCount() > 0) {

							long now1 = System.currentTimeMillis();
							Date date1 = new Date(now1);
							SimpleDateFormat dayTime1 = new SimpleDateFormat(
									"yyyyMMddHHmmss", Locale.KOREA);
							String sday1 = dayTime1.format(date1);

							String advidpreurl=null;
							try {
								// The expected UUID comes from shinc.sencrypt of
								// "<week_info_num>:<professor_id>". Shorter results are padded
								// with '0' to 32 characters (24 characters gain 8 zeros), longer
								// ones are cut to their first 32, then grouped 8-4-4-4-12 like
								// uuid1_.
								advidpreurl=shinc.sencrypt(localCursor1.getString(1)+ ":" + localCursor1.getString(0));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if(advidpreurl.length()<32){
								for(int m=advidpreurl.length();m<32;m++){
									advidpreurl=advidpreurl+"0";
								}
							}

							String getuid=advidpreurl.substring(0, 8) + "-" +
									advidpreurl.substring(8, 12) + "-" +
									advidpreurl.substring(12, 16) + "-" +
									advidpreurl.substring(16, 20) + "-" +
									advidpreurl.substring(20, 32);
							tpush="";
							String str="";
							try {
								str = shinc.sencrypt(Xidstory_main.xidid + "-" + sday1);
							} catch (UnsupportedEncodingException e) {
								Log.e("error5", e.getMessage());
							}

							// The comparison is exact and case-sensitive against the uppercase hex
							// from bytesToHex. On a match, tpush becomes
							// "NEWBEACON-<str>-<advid>", where str is sencrypt of xidid joined to
							// the yyyyMMddHHmmss time.
							if(getuid.equals(uuid1_)){
								tpush="NEWBEACON"+"-"+str+"-"+advid;
							}


						}
						localCursor1.close();
						localSQLiteDatabase1.close();
						// Posts only on a match, and only when advid differs from the last posted
						// id: seeing beacons A, A, B, A posts A, B, A.
						if(!tpush.equals("") && !macsearchlist.equals(advid)){
							macsearchlist=advid;
							Log.e("macsearchlist",macsearchlist);
							String url = "";
							url = Xidstory_main.MainURL(getApplicationContext(), "") + "nos/saveresearchresult";
							RequestParams params1 = new RequestParams();
							params1.put("nos_param1", advid);
							params1.put("nos_param2", tpush);


							AsyncHttpClient client2 = new AsyncHttpClient();

							// Shares Xidstory_main's cookie store, so the request carries that
							// store's cookies; the timeout is 25000 ms.
							client2.setCookieStore(Xidstory_main.myCookieStoremain);
							client2.setTimeout(25000); // Timeout Limit
							client2.post(url, params1,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
															  Header[] headers,
															  byte[] responseBody) {
											String te = new String(responseBody);
											Log.e("res", te);
										}

										// Failures are ignored, and the same beacon is not retried
										// at once because macsearchlist already holds its id.
										@Override
										public void onFailure(
												int statusCode,
												Header[] headers,
												byte[] responseBody, Throwable error) {

										}
									});
						}


					}

				}
			};
	/**
	 * Each byte gives two uppercase hex digits, high nibble first, so 16 bytes give 32 characters.
	 */
	private static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			// Masking with 0xFF maps a negative byte into 0-255: byte -89 becomes 167 = 0xA7,
			// written as "A7".
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}

		return new String(hexChars);
	}

}
