/*
 * On each broadcast the current time is formatted as yyyyMMddHHmm, the chktime row whose date plus
 * end time is at or after it is looked up, and, when there is one, a single notification naming it
 * is posted that opens Xidstory_main when tapped. The database is closed before the notification
 * is built; with no upcoming row nothing is shown.
 */
package com.sc.sc_abookn;

// Fired by the alarms Xidstory_main.getclasstime2 sets `autotime` minutes before a class ends:
// posts a notification naming the class in table chktime that ends next.

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The text comparison only works because rdate (yyyyMMdd) and retime (HHmm) concatenate
		// into the same 12-digit shape, where text order equals time order; with >=, a class
		// ending in the current minute still qualifies.
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
		String time = sdfNow.format(new Date(System.currentTimeMillis()));

		SQLiteDatabase db = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// Created if absent so the query below runs on a fresh install and simply finds no row.
		db.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");
		// the class whose end (rdate + retime, yyyyMMddHHmm) comes next
		Cursor cur = db.rawQuery("select sugang_name,retime from chktime where rdate||retime>=? order by rdate||retime limit 1", new String[]{time});
		cur.moveToFirst();
		if (cur.getCount() == 0) {
			cur.close();
			db.close();
			return;
		}
		String sname = cur.getString(0);
		String retime = cur.getString(1);
		cur.close();
		db.close();

		// retime is read as HHmm: "1450" is shown as 14:50.
		String msg = sname + " 수업이 " + retime.substring(0, 2) + ":" + retime.substring(2, 4) + "에 끝납니다.";

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; creating one with an id that already exists does not
		// make a second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			String Channel_ID = "xidstory_channel";
			String Channel_NAME = "xidstory_channel";

			NotificationChannel channel = new NotificationChannel(Channel_ID,
					Channel_NAME, NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(channel);
		}
		Intent intent1 = new Intent(context, Xidstory_main.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means every alarm reuses one PendingIntent,
		// updated with the newest intent.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri notiSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Notification notification = new NotificationCompat.Builder(context,
				"xidstory_channel").setSmallIcon(R.drawable.icon)
				.setContentTitle("수업 종료 알림").setContentText(msg)
				.setAutoCancel(true)
				.setSound(notiSound).setContentIntent(pIntent).build();

		// The id is fixed, so each new alarm replaces the previous notification instead of adding
		// another.
		manager.notify(230000, notification);
	}
}
