/*
 * Shows one settings page chosen by the "opgunun" extra and lets the user pick one value for that
 * setting. onCreate reads the stored value from the "moptions" table of the "xid_menu" database,
 * inserting a default row if none exists. It copies the value into the matching static field of
 * Xidstory_main and builds one list row per allowed value, marking the matching row as checked.
 * FeedAdapter draws the rows, and tapping an unchecked row's image writes that row's id back to
 * the table and to the same static field. The static fields below carry the current key and
 * adapter from onCreate to the adapter's click handler.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyOption_New_Sub extends Activity {
    /**
     * Setting key for the page currently shown ("autooff", "pushsound", "sortkey", "autosugang" or
     * "autotime"). The click handler reads it to choose which okey row to update.
     */
    static String gubun1="";
    
    //List
	static ListView mylistview;
	/**
	 * Static so the row click handler can call notifyDataSetChanged on the adapter that owns the
	 * list.
	 */
	static FeedAdapter m_adapter;
	/**
	 * Backing list shared by reference with m_adapter, so changing a row's check flag here is what
	 * the adapter draws.
	 */
	static ArrayList<M_Main> m_orders;
	
	static Button backbutton;
	static TextView maintext;

	/**
	 * One Toast is kept and reused. A second call changes its text rather than stacking a new
	 * toast.
	 */
	static Toast t=null;
    /**
     * Creates the toast on first use with this activity as context, then only updates and re-shows
     * it.
     */
    public void toastshow(String msg) 
    {
    	if (t==null) {
    		t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
    	} else {
    		t.setText(msg);
    	}
    	t.show();
    }
	
    /**
     * Reads the requested setting, loads or seeds its stored value, and fills the list before
     * attaching the adapter. With no extras at all, no adapter is set and the list stays empty. An
     * unknown key gets an adapter over an empty list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myoptionnew_sub);

        backbutton = (Button)findViewById(R.id.backbutton);
        mylistview = (ListView)findViewById(R.id.mlist); 
        maintext = (TextView)findViewById(R.id.maintext); 

		// The list is created fresh, so the clear below is a no-op. The list is rebuilt on every
		// onCreate, so rows never accumulate across launches.
		m_orders = new ArrayList<M_Main>(1);

		if(m_orders!=null)m_orders.clear();

        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			gubun1 = extras.getString("opgunun");
			
			// Each branch follows the same steps: ensure the table exists, read the key's row,
			// insert a default if missing, close the database, then build check flags and rows.
			// Only the key, the default, the labels and the row count differ.
			if(gubun1.equals("autooff")){
		        SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        // Creating the table first lets the select below run on a fresh install, where the
		        // table does not yet exist.
		        webdb.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				String sql="select * from moptions where okey='autooff2'";
	    		Cursor c1 = webdb.rawQuery(sql, null);							
	    		// moveToFirst positions the cursor on the first matching row so getString can read
	    		// it. If several rows share the key, only the first is used.
	    		c1.moveToFirst();
				
				// No stored row means first use: insert "2" as the default and mirror it in
				// memory, so later updates have a row to change.
				if(c1.getCount()==0){
			        String sql2 = "insert into moptions(okey,ovalue) values(\"autooff2\",\"2\");";
			        webdb.execSQL(sql2);							
					Xidstory_main.autooff="2";
				}else{
					// Column 1 is ovalue, because select * returns the columns in table order
					// (okey, ovalue).
					Xidstory_main.autooff=c1.getString(1);
				}
				
				c1.close();
				webdb.close();

				// Exactly one flag becomes "1" when the stored value is "0", "1" or "2". Any other
				// stored value leaves every row unchecked. Example: autooff "1" gives ck1="0",
				// ck2="1", ck3="0".
				String ck1="0";
				String ck2="0";
				String ck3="0";
				
				if(Xidstory_main.autooff.equals("0"))ck1="1";
				if(Xidstory_main.autooff.equals("1"))ck2="1";
				if(Xidstory_main.autooff.equals("2"))ck3="1";
				
				// Row arguments are group "1", the value id stored on selection, the title, the
				// description and the check flag. Each row's id matches the value that sets its
				// flag.
				M_Main md11 = new M_Main("1", "0", "출석체크시에만 켜기","블루투스가 출석체크할때만  켜져있도록 설정 합니다.",ck1);
				m_orders.add(md11);

				M_Main md12 = new M_Main("1", "1", "수업중에만 켜기","블루투스가 수업중에만 켜져있도록 설정 합니다.",ck2);
				m_orders.add(md12);

				M_Main md13 = new M_Main("1", "2", "항상 켜기","블루투스가 항상켜져있도록 설정 합니다.",ck3);
				m_orders.add(md13);
				
				maintext.setText("블루투스 설정");
				
			}else if(gubun1.equals("pushsound")){
		        // Same pattern with key "pushsound", default "0" and four values "0" to "3".
		        SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        webdb.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				String sql="select * from moptions where okey='pushsound'";
	    		Cursor c1 = webdb.rawQuery(sql, null);							
	    		c1.moveToFirst();
				
				if(c1.getCount()==0){
			        String sql2 = "insert into moptions(okey,ovalue) values(\"pushsound\",\"0\");";
			        webdb.execSQL(sql2);							
					Xidstory_main.pushsound="0";
				}else{
					Xidstory_main.pushsound=c1.getString(1);
				}
				
				c1.close();
				webdb.close();

				String ck1="0";
				String ck2="0";
				String ck3="0";
				String ck4="0";
				
				if(Xidstory_main.pushsound.equals("0"))ck1="1";
				if(Xidstory_main.pushsound.equals("1"))ck2="1";
				if(Xidstory_main.pushsound.equals("2"))ck3="1";
				if(Xidstory_main.pushsound.equals("3"))ck4="1";
				
				M_Main md11 = new M_Main("1", "0", "무음","알림이 왔을때 소리,진동을 사용하지 않습니다.",ck1);
				m_orders.add(md11);

				M_Main md12 = new M_Main("1", "1", "소리","알림이 왔을때 소리로 알려 줍니다.",ck2);
				m_orders.add(md12);
			
				M_Main md13 = new M_Main("1", "2", "진동","알림이 왔을때 진동으로 알려줍니다.",ck3);
				m_orders.add(md13);
				
				M_Main md14 = new M_Main("1", "3", "소리+진동","알림이 왔을때 소리+진동으로 알려줍니다.",ck4);
				m_orders.add(md14);
				
				maintext.setText("알림 설정");
				
			}else if(gubun1.equals("sortkey")){
		        // Same pattern with key "sortkey", default "0" and two values.
		        SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        webdb.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				String sql="select * from moptions where okey='sortkey'";
	    		Cursor c1 = webdb.rawQuery(sql, null);							
	    		c1.moveToFirst();
				
				if(c1.getCount()==0){
			        String sql2 = "insert into moptions(okey,ovalue) values(\"sortkey\",\"0\");";
			        webdb.execSQL(sql2);							
					Xidstory_main.sortkey="0";
				}else{
					Xidstory_main.sortkey=c1.getString(1);
				}
				
				c1.close();
				webdb.close();

				String ck1="0";
				String ck2="0";
				
				if(Xidstory_main.sortkey.equals("0"))ck1="1";
				if(Xidstory_main.sortkey.equals("1"))ck2="1";
				
				M_Main md11 = new M_Main("1", "0", "이름순 정렬","이름순으로 정렬합니다.",ck1);
				m_orders.add(md11);
				
				M_Main md12 = new M_Main("1", "1", "학번순 정렬","학번순으로 정렬합니다.",ck2);
				m_orders.add(md12);

				maintext.setText("정렬 설정");
				
			}else if(gubun1.equals("autosugang")){
		        // Same pattern with key "autosugang", default "0" and two values.
		        SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        webdb.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				String sql="select * from moptions where okey='autosugang'";
	    		Cursor c1 = webdb.rawQuery(sql, null);							
	    		c1.moveToFirst();
				
				if(c1.getCount()==0){
			        String sql2 = "insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");";
			        webdb.execSQL(sql2);							
					Xidstory_main.autosugang="0";
				}else{
					Xidstory_main.autosugang=c1.getString(1);
				}
				
				c1.close();
				webdb.close();

				String ck1="0";
				String ck2="0";
				
				if(Xidstory_main.autosugang.equals("0"))ck1="1";
				if(Xidstory_main.autosugang.equals("1"))ck2="1";
				
				M_Main md11 = new M_Main("1", "0", "수동 출석체크 사용안함","수동출석체크를 사용하지 않습니다.",ck1);
				m_orders.add(md11);
				
				M_Main md12 = new M_Main("1", "1", "수동 출석체크 사용","수동출석체크를 사용합니다.",ck2);
				m_orders.add(md12);

				maintext.setText("수동출석체크 설정");
				
			}else if(gubun1.equals("autotime")){
		        // Same pattern with key "autotime", default "2" and four values "0" to "3".
		        SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        webdb.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				String sql="select * from moptions where okey='autotime'";
	    		Cursor c1 = webdb.rawQuery(sql, null);							
	    		c1.moveToFirst();
				
				if(c1.getCount()==0){
			        String sql2 = "insert into moptions(okey,ovalue) values(\"autotime\",\"2\");";
			        webdb.execSQL(sql2);							
					Xidstory_main.autotime="2";
				}else{
					Xidstory_main.autotime=c1.getString(1);
				}
				
				c1.close();
				webdb.close();

				String ck1="0";
				String ck2="0";
				String ck3="0";
				String ck4="0";
				
				if(Xidstory_main.autotime.equals("0"))ck1="1";
				if(Xidstory_main.autotime.equals("1"))ck2="1";
				if(Xidstory_main.autotime.equals("2"))ck3="1";
				if(Xidstory_main.autotime.equals("3"))ck4="1";
				
				M_Main md11 = new M_Main("1", "0", "자동 출석체크 시간 안내 사용안함","자동 출석체크 시간 안내를 사용하지 않습니다.",ck1);
				m_orders.add(md11);
				
				M_Main md12 = new M_Main("1", "1", "수업종료 5분전 안내","수업종료 5분전까지 출석체크를 하지 않으면 알람으로 알려줍니다.",ck2);
				m_orders.add(md12);
			
				M_Main md13 = new M_Main("1", "2", "수업종료 10분전 안내","수업종료 10분전까지 출석체크를 하지 않으면 알람으로 알려줍니다.",ck3);
				m_orders.add(md13);

				M_Main md14 = new M_Main("1", "3", "수업종료 20분전 안내","수업종료 20분전까지 출석체크를 하지 않으면 알람으로 알려줍니다.",ck4);
				m_orders.add(md14);
				
				maintext.setText("자동 출석체크 시간 안내 설정");
				
			}
			  
			// The adapter is given m_orders itself, not a copy. The click handler's edits to row
			// flags therefore show after notifyDataSetChanged.
			m_adapter = new FeedAdapter(getApplicationContext(),R.layout.myoptionnew_sub_item,m_orders); 
			mylistview.setDividerHeight(1);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
        }

		// The back button only closes this activity. Any selection has already been saved when it
		// was tapped.
		backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
				finish();
           }
    	});
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }

    /**
     * Dialog id handled by onCreateDialog. Other ids fall through to the base class.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    ProgressDialog dlgProgress; 

    /**
     * Builds a cancelable, indeterminate spinner with the all_message3 text when asked for id 1,
     * and keeps it in dlgProgress.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
       
       switch(id) {
          case (DEFAULT_PROGRESS_BAR) :
             dlgProgress = new ProgressDialog(this);
             dlgProgress.setMessage(getText(R.string.all_message3).toString());
             dlgProgress.setIndeterminate(true);
             dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             dlgProgress.setCancelable(true);
             return dlgProgress;

          default:
             return super.onCreateDialog(id);
       }
    }
    
    /**
     * One selectable row. hid is the value written to the database, and hchk is "1" for the
     * checked row and "0" otherwise.
     */
    class M_Main{ 
		private String hno="";
		private String hid="";
		private String hname="";
		private String hdetail="";
		private String hchk="";

		public M_Main(String hno,String hid,String hname,String hdetail,String hchk){ 
			this.hno=hno; 
			this.hid=hid; 
			this.hname=hname; 
			this.hdetail=hdetail;
			this.hchk=hchk;
		} 

		public String gethno() { return hno; } 
		public String gethid() { return hid; } 
		public String gethname() { return hname; } 
		public String gethdetail() { return hdetail; } 
		public String gethchk() { return hchk; } 
		public void sethno(String hno) { this.hno=hno; } 
		public void sethid(String hid) { this.hid=hid; } 
		public void sethname(String hname) { this.hname=hname; } 
		public void sethdetail(String hdetail) { this.hdetail=hdetail; } 
		public void sethchk(String hchk) { this.hchk=hchk; } 

	}
    
    /**
     * Binds M_Main rows to myoptionnew_sub_item views and handles selection. It keeps its own
     * reference to the same list it passes to ArrayAdapter.
     */
    private class FeedAdapter extends ArrayAdapter<M_Main> { 
		private ArrayList<M_Main> items; 
		public FeedAdapter(Context context, int textViewResourceId, ArrayList<M_Main> items) { 
			super(context, textViewResourceId, items); 
			this.items=items; 
		} 
		/**
		 * Reuses convertView when given, and inflates a new row view only when there is none to
		 * recycle.
		 */
		public View getView(int position, View convertView, ViewGroup parent) { 
			View v=convertView;
			if(v==null) { 
				LayoutInflater vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				v=vi.inflate(R.layout.myoptionnew_sub_item, null); 
			} 

			// The row object is final so the click listener below can capture it. Each bind sets a
			// fresh listener, so a recycled view acts on its current row.
			final M_Main item=items.get(position); 

			if(item!=null) { 
				TextView htextView=(TextView)v.findViewById(R.id.htext); 
				TextView gtextView=(TextView)v.findViewById(R.id.gtext); 
				final ImageView proImage=(ImageView)v.findViewById(R.id.proimage);  

				// Both bitmaps are decoded on each bind: box_check_act for the checked row,
				// box_check for the others.
				final Bitmap mimage1=BitmapFactory.decodeResource(getResources(), R.drawable.box_check_act);
				final Bitmap mimage2=BitmapFactory.decodeResource(getResources(), R.drawable.box_check);

				// Selecting an unchecked row makes it the only checked one and stores its id for the current option
				proImage.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View arg0) {
						// Taps on the already checked row do nothing, so the stored value is
						// written only when the selection changes.
						if(item.gethchk().equals("0")){
							// Clearing every flag before setting one keeps exactly one row
							// checked. Example: with row "2" checked, tapping row "0" yields flags
							// 1,0,0.
							for(int i=0;i<items.size();i++){
								items.get(i).sethchk("0");
							}

							item.sethchk("1");
							m_adapter.notifyDataSetChanged();

							// selvalue is the row id, "0" to "3", which becomes the stored ovalue
							// and the in-memory setting.
							String selvalue=item.gethid();
							
							if(gubun1.equals("autooff")){
		                        SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		    					// The update changes every row with this okey. onCreate has
		    					// inserted one row for this key if none existed, so one exists to
		    					// change.
		    					String sql3 = "update moptions set ovalue=\""+selvalue+"\" where okey='autooff2';";
		    					webdb.execSQL(sql3);
		                        webdb.close();
		                        
		                        Xidstory_main.autooff=selvalue;
		        				
		        			}else if(gubun1.equals("pushsound")){
		        				SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        				String sql3 = "update moptions set ovalue=\""+selvalue+"\" where okey='pushsound';";
		        				webdb.execSQL(sql3);
		        				webdb.close();
		        				Xidstory_main.pushsound=selvalue;
		        				
		        			}else if(gubun1.equals("sortkey")){
		        				SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        				String sql3 = "update moptions set ovalue=\""+selvalue+"\" where okey='sortkey';";
		        				webdb.execSQL(sql3);
		        				webdb.close();
		        				Xidstory_main.sortkey=selvalue;
		        				
		        			}else if(gubun1.equals("autosugang")){
		        				SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        				String sql3 = "update moptions set ovalue=\""+selvalue+"\" where okey='autosugang';";
		        				webdb.execSQL(sql3);
		        				webdb.close();
		        				Xidstory_main.autosugang=selvalue;
		        			}else if(gubun1.equals("autotime")){
		        				SQLiteDatabase webdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        				String sql3 = "update moptions set ovalue=\""+selvalue+"\" where okey='autotime';";
		        				webdb.execSQL(sql3);
		        				webdb.close();
		        				Xidstory_main.autotime=selvalue;
		        				
		        			}
		        			

						}
					}
		    	});
				
				// The image shows the check state. The listener above only changes flags, and this
				// drawing step reflects them on the next notifyDataSetChanged.
				if(proImage!=null){
					if(item.gethchk().equals("0")){
						proImage.setImageBitmap(mimage2);			
					}else{
						proImage.setImageBitmap(mimage1);
					}
				}
				
				if(htextView!=null){ htextView.setText(item.gethname()); } 
				if(gtextView!=null){ gtextView.setText(item.gethdetail()); } 

			} 
			return v; 
		} 

	}

}
