/*
 * An Android screen that shows a two-level settings menu in an ExpandableListView and opens a
 * sub-screen for the tapped entry. onCreate fills the static group list m_ordersmain with M_Main
 * groups, each holding M_Sangse children, choosing the entries by Xidstory_main.studentgubun. The
 * inner adapter reads that static list directly, so the list must be filled before the adapter is
 * attached. A child tap turns the entry's hno and hid into an "opgunun" string extra and starts
 * MyOption_New_Sub or MyOption_New_Sub2. The back button just finishes the activity.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyOption_New extends Activity{

	ProgressDialog dlgProgress;
	/**
	 * Dialog id that onCreateDialog turns into a spinner progress dialog; it is the only id the
	 * method handles itself.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	
	static Button backbutton;
	/**
	 * One Toast is kept and reused, so a new message replaces the text of the existing toast
	 * instead of building another one.
	 */
	static Toast t;
	/**
	 * These fields are static, so they are shared by every instance of the screen, and each
	 * onCreate replaces them.
	 */
	static MyExpandableListAdapter m_adapter_sangse;
	static ExpandableListView mylistview;
	static ArrayList<M_Main> m_ordersmain;
	static ArrayList<M_Sangse> m_orders;
	
	public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}
	
	/**
	 * Groups map to the entries of m_ordersmain, and children map to each group's sublist. Ids are
	 * just positions, which hasStableIds reports as stable because the lists are only built in
	 * onCreate.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		Context ctx;

		public MyExpandableListAdapter(Context context) {
			ctx = context;
		}
		public Object getChild(int groupPosition, int childPosition) {
			return m_ordersmain.get(groupPosition).getsublist().get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return m_ordersmain.get(groupPosition).getsublist().size();
		}

		public Object getGroup(int groupPosition) {
			return m_ordersmain.get(groupPosition);
		}

		public int getGroupCount() {
			return m_ordersmain.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}




		/**
		 * Returns the recycled view if there is one; otherwise it inflates the given layout id
		 * with no parent.
		 */
		public View getConvertView(View v, int id) {
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(id, null);

			}
			return v;
		}
		
		/**
		 * Reuses the recycled row when given one, and writes the group's hname into the header
		 * layout's htext view.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
			if ( v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.myoptionnew_header, null);
			}
			M_Main o = m_ordersmain.get(groupPosition);
			if (o != null) {

				TextView tt = (TextView) v.findViewById(R.id.htext);

				if (tt != null) {
					tt.setText(o.gethname());
				}
			}

			return v;
		}

		/**
		 * Child rows use their own item layout but the same htext id, showing the child's hname.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View v, ViewGroup parent) {
			if ( v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.myoptionnew_item, null);
			}
			M_Sangse o = m_ordersmain.get(groupPosition).getsublist().get(childPosition);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.htext);
				if (tt != null) {
					tt.setText(o.gethname());
				}
			}

			return v;
		}

		public boolean hasStableIds() {
			return true;
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	/**
	 * A child menu entry. hno matches its parent group's number and hid picks the setting; the
	 * child click listener branches on both.
	 */
	class M_Sangse{
		private String hno;
		private String hid;
		private String hname;
		public M_Sangse(String hno,String hid, String hname) {
			this.hno = hno;
			this.hid = hid;
			this.hname = hname;
		}
		public String gethno() {
			return hno;
		}
		public String gethid() {
			return hid;
		}
		public String gethname() {
			return hname;
		}
		public void sethno(String str) {
			this.hno = str;
		}
		public void sethid(String str) {
			this.hid = str;
		}
		public void sethname(String str) {
			this.hname = str;
		}


	}
	/**
	 * A group menu entry holding its children in sublist, which the adapter indexes by child
	 * position.
	 */
	class M_Main{
			private String hno;
			private String hid;
			private String hname;
			private ArrayList<M_Sangse> sublist;
			public M_Main(String hno,String hid, String hname, ArrayList<M_Sangse> sublist) {
				this.hno = hno;
				this.hid = hid;
				this.hname = hname;
				this.sublist = sublist;
			}
			public String gethno() {
				return hno;
			}
			public String gethid() {
				return hid;
			}
			public String gethname() {
				return hname;
			}
			public ArrayList<M_Sangse> getsublist() {
				return sublist;
			}
			public void sethno(String str) {
				this.hno = str;
			}
			public void sethid(String str) {
				this.hid = str;
			}
			public void sethname(String str) {
				this.hname = str;
			}

	}
	
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionnew);

		m_adapter_sangse = new MyExpandableListAdapter(this);

		backbutton =(Button)findViewById(R.id.backbutton);
		mylistview = (ExpandableListView)findViewById(R.id.mlist);

		m_ordersmain = new ArrayList<M_Main>(1);
		if (m_ordersmain != null) {m_ordersmain.clear();}
		m_orders = new ArrayList<M_Sangse>(1);
		if (m_orders != null) {m_orders.clear();}

		// With value 1 there is one group, "1", with a single child whose hid is "1". With value
		// 2, group "1" gets children with hid "1", "3", "4" and "5", and group "2" gets one child.
		// Any other value leaves the list empty, so nothing is shown.
		if (Xidstory_main.studentgubun == 1) {
			ArrayList<M_Sangse> _orders = new ArrayList<M_Sangse>(1);
			_orders.add(new M_Sangse("1", "1","블루투스설정"));
			M_Main m_temp = new M_Main("1", "0","서비스설정",_orders);
			m_ordersmain.add(m_temp);
		} else if (Xidstory_main.studentgubun == 2) {
			ArrayList<M_Sangse> _orders = new ArrayList<M_Sangse>(1);
			_orders.add(new M_Sangse("1", "1","블루투스 설정"));
			_orders.add(new M_Sangse("1", "3","정렬 설정"));
			_orders.add(new M_Sangse("1", "4","수동 출석체크 설정"));
			_orders.add(new M_Sangse("1", "5","자동 출석체크 시간 안내 설정"));
			M_Main m_temp = new M_Main("1", "0","서비스설정",_orders);
			m_ordersmain.add(m_temp);
			_orders = new ArrayList<M_Sangse>(1);
			_orders.add(new M_Sangse("2", "1","전체수업"));
			m_temp = new M_Main("2", "0","교과목설정",_orders);
			m_ordersmain.add(m_temp);
		}

		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter_sangse);
		m_adapter_sangse.notifyDataSetChanged();

		// Runs after setAdapter so every group starts expanded; expanding before the adapter is
		// set would have no groups to act on.
		for (int i =0; i<m_ordersmain.size();i++){
			mylistview.expandGroup(i);
		}

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyOption_New.this.finish();
			}
		});
	
		// With group hno "1", hid "1"→autooff, "3"→sortkey, "4"→autosugang and "5"→autotime. An
		// unmatched hid leaves opgunun empty but still starts MyOption_New_Sub. Any other hno
		// sends "suup" to MyOption_New_Sub2.
		mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				try {
					String opgunun = "";
					M_Sangse msub = m_ordersmain.get(groupPosition).getsublist().get(childPosition);
					if (msub.gethno().equals("1")) {//서비스 설정
						if (msub.gethid().equals("1")) {//블루투스 설정
							opgunun = "autooff";
						} else if (msub.gethid().equals("2")) {//단말기 푸쉬 설정
							opgunun = "pushsound";
						} else if (msub.gethid().equals("3")) {//정렬
							opgunun = "sortkey";
						} else if (msub.gethid().equals("4")) {//수동 출석체크 설정
							opgunun = "autosugang";
						} else if (msub.gethid().equals("5")) {//자동 출석체크 설정 - 시간 안내
							opgunun = "autotime";
						}

						Intent i = new Intent(getApplicationContext(), MyOption_New_Sub.class);
						i.putExtra("opgunun", opgunun);
						startActivity(i);
					} else { //과목 선택
						opgunun = "suup";
						Intent i = new Intent(getApplicationContext(), MyOption_New_Sub2.class);
						i.putExtra("opgunun", opgunun);
						startActivity(i);
					}

				}catch(Exception e) {};
				return false;
			}
		});
	
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Managed-dialog callback: DEFAULT_PROGRESS_BAR builds a cancelable, indeterminate spinner
	 * with the all_message3 text, and other ids fall back to the default.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		}
		return super.onCreateDialog(id);
	}
}
