/*
 * Runs as a picker started for a result: the launching intent carries gubun, onResume builds one
 * row per distinct value from the local bojikhklist_new table, and a tap writes num and code back
 * onto the launching intent and finishes with RESULT_OK. The back button finishes without setting
 * any result. The list is rebuilt from nothing on each resume, and a gubun other than "a", "b" or
 * "c" leaves the query empty, so no query runs and the list stays empty.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Picker of Bojikmain and Jidomain: lists the departments ("a"), grades ("b") or enrolment statuses
 * ("c") found in bojikhklist_new and hands back the sun of one row holding the picked value ("code")
 * and which picker answered ("num": "3", "1" or "2").
 */
public class Jidosearch extends Activity {

	static Button backbutton;
	static String cgubun = "";
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	static ListView mylistview;

	/**
	 * m_adapter is null only before the first onResume has run; the guard keeps a tap in that
	 * window from doing anything.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (m_adapter == null)
				return;
			Feed it = m_adapter.getItem(position);
			// The launching intent itself is reused as the result, so its original extras, gubun
			// included, travel back together with num and code.
			Intent returnIntent = getIntent();
			returnIntent.putExtra("num", it.getsnum());
			returnIntent.putExtra("code", it.getscode());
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
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The enter and exit animations are applied once the views are wired, so the picker slides
		// in over its caller.
		overridePendingTransition(R.anim.down_up, R.anim.up_down);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh list on each resume keeps rows from an earlier resume from piling up.
		m_orders = new ArrayList<Feed>(1);
		m_orders.clear();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cgubun = extras.getString("gubun");
			SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
			// Created if absent so the grouped selects below return zero rows instead of failing
			// on a device that has not stored the list yet.
			db.execSQL("create table if not exists bojikhklist_new(sun INTEGER PRIMARY KEY AUTOINCREMENT,HK_Y TEXT,HK_S TEXT,U_CAMPUS TEXT" +
					",U_CAMPUS_C TEXT,U_DAEHAK TEXT,U_DAEHAK_C TEXT,U_DEPT TEXT,U_DEPT_C TEXT,U_MAJOR TEXT,U_MAJOR_C TEXT,U_GB TEXT" +
					",U_GB_C TEXT,U_STATUS TEXT,U_STATUS_C TEXT,U_GRD TEXT,U_CLS TEXT,U_JIK TEXT,U_JIK_C TEXT,U_DN TEXT);");
			// One row per distinct value; the caller reads the value back by the returned sun.
			String num = "";
			String sql = "";
			String unit = "";
			// num tells the caller which picker answered: "a" gives "3", "b" gives "1" and "c"
			// gives "2"; the caller can branch on num without knowing gubun.
			if (cgubun.equals("a")) {
				num = "3";
				// Grouping by code and name together means two departments sharing a name but not
				// a code give two rows; min(sun) picks one row id per group, so rows 4, 9 and 12
				// with the same department return code "4".
				sql = "select min(sun),U_DEPT from bojikhklist_new group by U_DEPT_C,U_DEPT order by U_DEPT";
			} else if (cgubun.equals("b")) {
				num = "1";
				unit = "학년";
				// Only the grade list gets the unit appended, and only for display: a U_GRD of 3
				// is shown as "3학년" while the returned code is still the sun of a row.
				sql = "select min(sun),U_GRD from bojikhklist_new group by U_GRD order by U_GRD";
			} else if (cgubun.equals("c")) {
				num = "2";
				// Statuses are sorted by their code U_STATUS_C, not by name, so the list follows
				// code order.
				sql = "select min(sun),U_STATUS from bojikhklist_new group by U_STATUS_C,U_STATUS order by U_STATUS_C";
			}
			if (!sql.equals("")) {
				Cursor cursor2 = db.rawQuery(sql, null);
				cursor2.moveToFirst();
				for (int i = 0; i < cursor2.getCount(); i++) {
					// Column 0 is min(sun) read as text; it becomes the row's code that is handed
					// back.
					Feed of = new Feed(num, cursor2.getString(0), cursor2.getString(1) + unit);
					m_orders.add(of);
					cursor2.moveToNext();
				}
				cursor2.close();
			}
			db.close();
		}

		// Built even when the intent had no extras, which gives an empty list.
		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.jidosearchitem, m_orders);

		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * One list row: the picker number, the sun of a bojikhklist_new row and the shown value.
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
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows keep their old view; only a missing one is inflated, and the text is
			// set again on each call.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.jidosearchitem, null);
			}
			Feed fe = items.get(position);
			if (fe != null) {
				TextView cont1 = (TextView) v.findViewById(R.id.setext);
				if (cont1 != null) {
					cont1.setText(fe.getsname());
				}
			}
			return v;
		}
	}
}
