/*
 * onResume reads gubun from the intent, sets the title from it and calls listshow, which rebuilds
 * the whole list from the local database each time the screen comes back to the front. listshow
 * runs one query for the sdcode groups and a second for each group's lessons, folding each group
 * into a Feed. The click listener then picks the target screen from gubun and passes the tapped
 * Feed's fields as extras. State lives in static fields, so gubun carries over between instances
 * until an intent sets it again.
 */
package com.sc.sc_abookn;

// The user's classes: the rows of roll_book_subject grouped by sdcode (classid = the group's first scode,
// classids = its scodes, classname = sname). By gubun a tap opens sub22 ("1", by week), sub32 ("2", by
// student), the student's own record in sangsenew2 or sub12 ("3"/"11", by state) or sgrouptab ("5").
// A group whose sgubun holds "season_" is a seasonal class and opens the "season_" modes.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class classtab extends Activity {

	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static TextView maintext;
	static ListView mylistview;
	static Button backbutton;
	/**
	 * Starts empty so the equals checks work before any intent has set it; an unmatched value
	 * leaves the title unchanged and makes taps do nothing.
	 */
	static String gubun="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classtab);
		backbutton=(Button)findViewById(R.id.backbutton);
		mylistview=(ListView)findViewById(R.id.mlist);
		maintext=(TextView)findViewById(R.id.maintext);

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Feed o=m_orders.get(position);
				Intent intent=null;
				if (gubun.equals("1")) {
					intent=new Intent(getApplicationContext(),sub22.class);
				} else if (gubun.equals("2")) {
					intent=new Intent(getApplicationContext(),sub32.class);
				} else if (gubun.equals("3")||gubun.equals("11")) {
					// A student opening the state view goes straight to their own record; other
					// users get the sub12 list below.
					if (Xidstory_main.studentgubun==1) {
						// the student's own record, read-only (sangseindi_student2)
						intent=new Intent(getApplicationContext(),sangsenew2.class);
						// sgubun here is only rollbook or season_rollbook, as listshow filters on
						// those, so the substring test tells the two apart.
						if (o.getsgubun().indexOf("season_")!=-1) {
							intent.putExtra("gubun","season_indi");
						} else {
							intent.putExtra("gubun","indi");
						}
						intent.putExtra("classid",o.getclassid());
						intent.putExtra("classname",o.getclassname());
						// roomno and uid both carry the signed-in user's id.
						intent.putExtra("roomno",Xidstory_main.xidid);
						intent.putExtra("uid",Xidstory_main.xidid);
						intent.putExtra("uname",Xidstory_main.xidname+" ( "+Xidstory_main.xidid+" )");
						intent.putExtra("sclass",o.getclassids());
						intent.putExtra("stime",o.gettlist());
						startActivity(intent);
						return;
					}
					intent=new Intent(getApplicationContext(),sub12.class);
				} else if (gubun.equals("5")) {
					intent=new Intent(getApplicationContext(),sgrouptab.class);
					intent.putExtra("gubun","5");
					intent.putExtra("classid",o.getclassid());
					intent.putExtra("classname",o.getclassname());
					startActivity(intent);
					return;
				}
				// Reached for an unknown gubun; the tap does nothing.
				if (intent==null) return;
				// sub22, sub32 and sub12 read the group's sgubun as their gubun ("season_" picks the
				// seasonal requests) and need classids.
				intent.putExtra("gubun",o.getsgubun());
				intent.putExtra("classid",o.getclassid());
				intent.putExtra("classname",o.getclassname());
				intent.putExtra("classids",o.getclassids());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without extras, gubun keeps the value last set, as it is static.
		Bundle extras=getIntent().getExtras();
		if (extras!=null) {
			gubun=extras.getString("gubun");
		}
		if (gubun.equals("1")) {
			maintext.setText(getText(R.string.main_menu1));
		} else if (gubun.equals("2")) {
			maintext.setText(getText(R.string.main_menu2));
		} else if (gubun.equals("3")&&Xidstory_main.studentgubun!=1) {
			maintext.setText(getText(R.string.main_menu3));
		} else if (gubun.equals("3")||gubun.equals("11")) {
			maintext.setText(getText(R.string.main_menu7));
		} else if (gubun.equals("5")) {
			maintext.setText("수업평가");
		}
		listshow();
	}

	public void listshow() {
		m_orders=new ArrayList<Feed>(1);
		SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
		db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,"+
				"sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");
		// One entry per sdcode, as Xidstory_main groups the lessons; seasonal subjects carry
		// sgubun 'season_rollbook'.
		Cursor cursor=db.rawQuery("select sdcode from roll_book_subject where sgubun='rollbook' or sgubun='season_rollbook' group by sdcode order by sweek,sstarttime",null);
		cursor.moveToFirst();
		for (int i=0;i<cursor.getCount();i++) {
			// The same sgubun filter is repeated, so only rollbook rows of the group count.
			Cursor c2=db.rawQuery("select scode,sname,sweek,sstarttime,sendtime,sclass,sgubun from roll_book_subject where (sgubun='rollbook' or sgubun='season_rollbook') and sdcode=? order by sweek,sstarttime",new String[] {cursor.getString(0)});
			c2.moveToFirst();
			String[] classids=new String[c2.getCount()];
			String[] tlist=new String[c2.getCount()];
			// The group's first lesson in weekday and time order gives its id, name, weekday,
			// section and sgubun.
			String classid=c2.getString(0);
			String classname=c2.getString(1);
			String sweek=c2.getString(2);
			String sclass=c2.getString(5);
			String sgubun=c2.getString(6);
			// The start comes from the first lesson and etime from the last pass of the loop, so
			// the header spans the group. For example, lessons 0900–1000 and 1000–1100 give
			// "(09:00 ~ 11:00)", with tlist entries "09:00 ~ 10:00" and "10:00 ~ 11:00".
			String stime=c2.getString(3).substring(0,2)+":"+c2.getString(3).substring(2,4);
			String etime="";
			for (int j=0;j<c2.getCount();j++) {
				classids[j]=c2.getString(0);
				etime=c2.getString(4).substring(0,2)+":"+c2.getString(4).substring(2,4);
				tlist[j]=c2.getString(3).substring(0,2)+":"+c2.getString(3).substring(2,4)+" ~ "+etime;
				c2.moveToNext();
			}
			c2.close();

			String sweektime="";
			// sweek "1" to "7" map to the strings sub3_string1 to sub3_string7; any other value
			// leaves the weekday blank.
			if (sweek.equals("1")) {
				sweektime=getText(R.string.sub3_string1).toString();
			}
			if (sweek.equals("2")) {
				sweektime=getText(R.string.sub3_string2).toString();
			}
			if (sweek.equals("3")) {
				sweektime=getText(R.string.sub3_string3).toString();
			}
			if (sweek.equals("4")) {
				sweektime=getText(R.string.sub3_string4).toString();
			}
			if (sweek.equals("5")) {
				sweektime=getText(R.string.sub3_string5).toString();
			}
			if (sweek.equals("6")) {
				sweektime=getText(R.string.sub3_string6).toString();
			}
			if (sweek.equals("7")) {
				sweektime=getText(R.string.sub3_string7).toString();
			}

			m_orders.add(new Feed(classid,classname,sweektime,"("+stime+" ~ "+etime+")",sclass,sgubun,classids,tlist));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		// A new adapter is set each time, so the rows always match the freshly read m_orders.
		m_adapter=new FeedAdapter(getApplicationContext(),R.layout.classtabitem,m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items=items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView;
			if (v==null) {
				LayoutInflater vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v=vi.inflate(R.layout.classtabitem,null);
			}
			Feed o=items.get(position);
			TextView tn1=(TextView)v.findViewById(R.id.nametext);
			TextView tn2=(TextView)v.findViewById(R.id.jutext);
			tn1.setText(o.getclassname());
			// Example: section "A" gives " (A" followed by main_string1 and ")", a newline, then
			// the time range; the span from index 1 grays everything after the leading space.
			String str=" ("+o.getsclass()+getText(R.string.main_string1).toString()+")\n"+o.getstime();
			SpannableStringBuilder ssb=new SpannableStringBuilder(str);
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")),1,str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tn1.append(ssb);
			// jutext shows the weekday label.
			tn2.setText(o.getwday());
			return v;
		}
	}

	/**
	 * tlist[j] is the time range of classids[j]; stime is the whole group's "(start ~ end)" and
	 * wday its weekday label.
	 */
	class Feed {
		private String classid,classname,wday,stime,sclass,sgubun;
		private String[] classids,tlist;

		public Feed(String classid,String classname,String wday,String stime,String sclass,String sgubun,String[] classids,String[] tlist) {
			this.classid=classid;
			this.classname=classname;
			this.wday=wday;
			this.stime=stime;
			this.sclass=sclass;
			this.sgubun=sgubun;
			this.classids=classids;
			this.tlist=tlist;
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
		public String getsgubun() {
			return sgubun;
		}
		public String[] getclassids() {
			return classids;
		}
		public String[] gettlist() {
			return tlist;
		}
	}
}
