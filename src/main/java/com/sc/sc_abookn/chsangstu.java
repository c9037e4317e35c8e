/*
 * Reuses chsangstunew's layout and number submission. super.onCreate builds the screen and reads
 * its extras. This class then replaces the session list with the single sfnum and fills the class
 * name and time from the local database. The number row stays hidden until the service broadcasts
 * "planb"; sending then goes through chsangstunew.sendnum with that session.
 */
package com.sc.sc_abookn;

// The roll call that started (push rollbook, plevel 5, for session sfnum): tells the student it runs
// while the push service does the Bluetooth part. The service's broadcast "close" ends it; "planb"
// shows the number entry of chsangstunew for that session.

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class chsangstu extends chsangstunew {

	String sfnum="";

	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String receive_gubun = arg1.getExtras().getString("gubun");
			if(receive_gubun.equals("close")){
				finish();
			}
			if(receive_gubun.equals("planb")){
				// Without an sfnum in the broadcast, the session from the starting intent is kept.
				if(arg1.getExtras().getString("sfnum")!=null){
					sfnum=arg1.getExtras().getString("sfnum");
				}
				grnoList=new ArrayList<String>();
				grnoList.add(sfnum);
				maintext2.setText("교수님이 알려주신 번호를 입력해주세요");
				numline.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if(bundle !=null && bundle.getString("sfnum")!=null) {
			sfnum= bundle.getString("sfnum");
		}
		// Overrides whatever rnolist super.onCreate read, so a submission covers just this one
		// session.
		grnoList=new ArrayList<String>();
		grnoList.add(sfnum);

		// the class of this session, as the home screen stored it
		SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
		Cursor cursor=db.rawQuery("select sname,sstarttime,sendtime from roll_book_subject_stu where sno=?", new String[]{sfnum});
		cursor.moveToFirst();
		// With no matching row, classname and timet keep the values super.onCreate took from the
		// intent.
		if(cursor.getCount()>0){
			classname=cursor.getString(0);
			// Times are stored as HHMM text; for example, "0900" and "1030" become "09:00 ~
			// 10:30".
			if(cursor.getString(1).length()>=4 && cursor.getString(2).length()>=4){
				timet=cursor.getString(1).substring(0,2)+":"+cursor.getString(1).substring(2,4)+" ~ "+cursor.getString(2).substring(0,2)+":"+cursor.getString(2).substring(2,4);
			}
		}
		cursor.close();
		db.close();

		maintext3.setText(classname);
		maintext4.setText(timet);
		maintext2.setText("출석체크가 시작 되었습니다.\n블루투스를 켠 채로 잠시 기다려주세요.");
		numline.setVisibility(View.GONE);

		IntentFilter filter = new IntentFilter("com.sc.sc_abookn.chsangstu.stucall");
		// Registered in onCreate and released in onDestroy, so broadcasts reach the screen for its
		// whole life.
		registerReceiver(XidCallReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(XidCallReceiver);
	}

}
