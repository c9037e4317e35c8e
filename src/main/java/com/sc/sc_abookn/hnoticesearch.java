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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Recipient picker of bojik_push_send: the students of the last roster (student_List_new, filled by
 * Bojikmain/Jidomain) with check boxes; "확인" hands back the checked ones as the four arrays
 * suser_id, suser_name, tel_no and gubun.
 */
public class hnoticesearch extends Activity {

	static Button backbutton, homebutton;
	static CheckBox secheck1;
	static TextView mtext2;
	static ListView mylistview;
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static boolean[] checkpv;
	static Toast t;

	public void toastshow(String str) {
		if (t == null) {
			t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			t.setText(str);
		}
		t.show();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			checkpv[position] = !checkpv[position];
			m_adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticesearch);
		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);
		secheck1 = (CheckBox) findViewById(R.id.secheck1);
		mtext2 = (TextView) findViewById(R.id.mtext2);
		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		secheck1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				for (int i = 0; i < checkpv.length; i++) {
					checkpv[i] = secheck1.isChecked();
				}
				m_adapter.notifyDataSetChanged();
			}
		});

		// The four arrays grow together, one entry per checked row, as bojik_student_list builds them.
		homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ArrayList<String> ai = new ArrayList<String>();
				ArrayList<String> ai1 = new ArrayList<String>();
				ArrayList<String> ai2 = new ArrayList<String>();
				ArrayList<String> ai3 = new ArrayList<String>();
				for (int i = 0; i < checkpv.length; i++) {
					if (checkpv[i]) {
						Feed e = m_orders.get(i);
						ai.add(e.getsname());
						ai1.add(e.getsid());
						ai2.add(e.getstel());
						ai3.add("1");
					}
				}
				if (ai1.size() == 0) {
					toastshow("대상자를 선택하세요");
					return;
				}
				Intent returnIntent = getIntent();
				returnIntent.putExtra("suser_id", ai1.toArray(new String[ai1.size()]));
				returnIntent.putExtra("suser_name", ai.toArray(new String[ai.size()]));
				returnIntent.putExtra("tel_no", ai2.toArray(new String[ai2.size()]));
				returnIntent.putExtra("gubun", ai3.toArray(new String[ai3.size()]));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		listshow();
	}

	public void listshow() {
		m_orders = new ArrayList<Feed>(1);
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
		db.execSQL("create table if not exists student_List_new(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				"EU_NUM TEXT,HK_Y TEXT,HK_S TEXT,U_NM TEXT,M_ID TEXT,U_CAMPUS TEXT,U_CAMPUS_C TEXT" +
				",U_DAEHAK TEXT,U_DAEHAK_C TEXT,U_DEPT_C TEXT,U_DEPT TEXT,U_MAJOR TEXT,U_MAJOR_C TEXT" +
				",U_DN TEXT,U_GRD TEXT,U_CLS TEXT,U_GB TEXT,U_GB_C TEXT,U_JIK TEXT,U_JIK_C TEXT" +
				",U_STATUS TEXT,U_STATUS_C TEXT,U_CHG_DATE TEXT,U_BOJIK TEXT,U_JIDO TEXT,U_BIRTH TEXT" +
				",U_PH TEXT,U_EM TEXT,U_SEX TEXT,U_SEX_C TEXT,U_NA TEXT,U_NA_C TEXT" +
				",U_PT TEXT,U_SS TEXT,U_SG_CNT TEXT,U_PRE_CHULMI_CNT TEXT,U_CHULMI_CNT TEXT" +
				",U_ETC_1 TEXT,U_ETC_2 TEXT,U_ETC_3 TEXT,U_ETC_4 TEXT,U_ETC_5 TEXT,E_U_I_T TEXT,JIDO_NAME TEXT);");
		Cursor cursor = db.rawQuery("select M_ID,U_NM,U_PH from student_List_new order by U_NM", null);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			Feed o = new Feed(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			m_orders.add(o);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		checkpv = new boolean[m_orders.size()];
		mtext2.setText("총 " + m_orders.size() + "명");

		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.hnoticesearchitem, m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * One student: id, name and phone.
	 */
	class Feed {
		private String sid;
		private String sname;
		private String stel;

		public Feed(String id, String name, String tel) {
			this.sid = id;
			this.sname = name;
			this.stel = tel;
		}

		public String getsid() { return this.sid; }
		public String getsname() { return this.sname; }
		public String getstel() { return this.stel; }
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.hnoticesearchitem, null);
			}
			Feed o = items.get(position);
			if (o != null) {
				TextView nametext = (TextView) v.findViewById(R.id.nametext);
				TextView idtext = (TextView) v.findViewById(R.id.idtext);
				final CheckBox secheck = (CheckBox) v.findViewById(R.id.secheck);
				nametext.setText(o.getsname());
				idtext.setText("(" + o.getsid() + ")");
				secheck.setChecked(checkpv[position]);
				secheck.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						checkpv[position] = secheck.isChecked();
					}
				});
			}
			return v;
		}
	}
}
