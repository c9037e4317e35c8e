/*
 * Shows students read from a local SQLite table, filtered by a code from the launching intent, and
 * lets the user tick rows to pass on to a push-send screen. onCreate wires the buttons and the
 * select-all checkbox, then calls listshow. listshow queries the table, builds one Feed per row
 * and a boolean array checkpv of the same length, and binds them to FeedAdapter. The adapter, the
 * select-all checkbox and the send button all read or write checkpv by list position, so it must
 * be rebuilt together with m_orders. Tapping a row opens a detail screen, and most view and list
 * state sits in static fields shared by every instance of the activity.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class bojik_student_list extends Activity implements View.OnTouchListener {


	static Button backbutton,pushbutton;
	static TextView mtext1,mtext2,maintext;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	static ListView mylistview;
	static CheckBox secheck1;
	/**
	 * gbcode selects the filter and heading in listshow; with the default "0", or any value other
	 * than "1", "2" or "3", there is no where clause and mtext1 is left as it is.
	 */
	static String hjcode ="0";
	static String gbcode ="0";
	/**
	 * One Toast object is kept and reused, so a second message replaces the text of the first
	 * instead of queueing another toast.
	 */
	static Toast t;
	ProgressDialog dlgProgress;
	/**
	 * Holds the first visible row before a refresh, so the list can scroll back to it afterwards.
	 */
	static int ppos=0;
	/**
	 * One flag per row, where index i matches both m_orders.get(i) and adapter position i; it is
	 * reallocated in listshow whenever the list is reloaded.
	 */
	static boolean [] checkpv;
	public void toastshow(String st){
		if(t==null){
			t= Toast.makeText(this, st, Toast.LENGTH_SHORT);
		}else
			t.setText(st);
		t.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bojik_student_list);

		backbutton	= (Button)findViewById(R.id.backbutton);
		pushbutton	= (Button)findViewById(R.id.pushbutton);
		mtext1 		= (TextView)findViewById(R.id.mtext1);
		mtext2 		= (TextView)findViewById(R.id.mtext2);
		maintext 	= (TextView)findViewById(R.id.maintext);
		mylistview  = (ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(this.itemClickListener);
		mylistview.requestFocusFromTouch();
		secheck1	= (CheckBox)findViewById(R.id.secheck1);


		// Walks checkpv in index order and builds four parallel lists, one entry per checked row.
		// The phone entry is always an empty string, and the type entry is "SMS" when app is "0",
		// otherwise the app value. For example, with rows 0 and 2 checked and app values "0" and
		// "1", gubun becomes {"SMS","1"}.
		pushbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> nameList = new ArrayList<String>();
				ArrayList<String> idList = new ArrayList<String>();
				ArrayList<String> telList = new ArrayList<String>();
				ArrayList<String> gubunList = new ArrayList<String>();
				int cnt=0;
				for(int i=0;i<checkpv.length;i++){
					if(checkpv[i]){
						Feed tmpfeed=m_orders.get(i);
						nameList.add(tmpfeed.getsugang_student_name());
						idList.add(tmpfeed.getsugang_student_id());
						telList.add("");
						if (tmpfeed.getapp().equals("0")) {
							gubunList.add("SMS");
						}else{
							gubunList.add(tmpfeed.getapp());
						}
						cnt++;
					}
				}
				// With nothing checked, only a toast is shown and no screen is started.
				if(cnt==0){
					toastshow("대상자를 선택하세요");
				}else{
					// The four extras are String arrays of equal length cnt, in the same row
					// order, so index k in each refers to the same student.
					Intent intent = new Intent(getApplicationContext(),bojik_push_send.class );
					intent.putExtra("suser_id",idList.toArray(new String[cnt]));
					intent.putExtra("suser_name", nameList.toArray(new String[cnt]));
					intent.putExtra("tel_no", telList.toArray(new String[cnt]));
					intent.putExtra("gubun", gubunList.toArray(new String[cnt]));
					startActivity(intent);

				}

			}
	 	});

		backbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			   finish();

		  	}
	 	});

		// Checking selects only rows whose app is not "0", which are the same rows whose own
		// checkbox the adapter enables; unchecking clears every row.
		secheck1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(secheck1.isChecked()){
					for(int i=0;i<checkpv.length;i++){
						if(!m_orders.get(i).getapp().equals("0")){
							checkpv[i]=true;
						}
					}
				}else{
					for(int i=0;i<checkpv.length;i++){
						checkpv[i]=false;
					}
				}
				// notifyDataSetChanged rebinds the visible rows from checkpv, and saving and
				// restoring the first visible position keeps the list from jumping back to the
				// top.
				ppos = mylistview.getFirstVisiblePosition();
				m_adapter.notifyDataSetChanged();
				mylistview.setSelection(ppos);
			}
	 	});
		// Without extras, listshow is not called, so the list, adapter and checkpv keep whatever
		// values the static fields already hold.
		Bundle extras = getIntent().getExtras(); 
        if(extras!=null){ 
        	hjcode = extras.getString("hjcode");
        	gbcode = extras.getString("gbcode");
        	String title = extras.getString("title");

        	maintext.setText(title);
        	
        	listshow();
    		
        }

	}
	/**
	 * Rebuilds m_orders, checkpv and the adapter from the database; any earlier check marks are
	 * lost.
	 */
	public void listshow(){
 		m_orders = new ArrayList<Feed>(1);
        if (m_orders != null) m_orders.clear();
           
        String aaa="";
        // "1" lists all rows, "2" only rows where U_PRE_CHULMI_CNT is not '0', and "3" only rows
        // where U_CHULMI_CNT is not '0'; each also sets the heading.
        if(gbcode.equals("1")){
        	mtext1.setText("소속학생 명부");
        }else if(gbcode.equals("2")){
        	aaa=" where U_PRE_CHULMI_CNT <> '0' ";
        	mtext1.setText("출석미달예정자  명부");
        }else if(gbcode.equals("3")){
        	aaa=" where U_CHULMI_CNT <> '0' ";
        	mtext1.setText("출석미달자  명부");
        }
        // Opens the app-private database "xid_menu", creating it if absent; the query below
        // expects the student_List_new table to exist, and rawQuery throws if it does not.
        SQLiteDatabase sungsuk = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
        
        // Sorting by U_NM fixes the row order, and checkpv indexes rely on that order.
        String sql = "select * from student_List_new "+aaa+" order by U_NM";
 						
		Cursor cursor = sungsuk.rawQuery(sql, null);
        // moveToFirst must be called before reading. With zero rows the loop does not run, the
        // count reads "총 0명", and checkpv is an empty array.
        cursor.moveToFirst();
        mtext2.setText("총 "+Integer.toString(cursor.getCount())+"명" );
        
        checkpv  =new boolean[cursor.getCount()];
        for (int i = 0; i < cursor.getCount(); i++) {
        	checkpv[i]=false;
        	// Columns are read by position from "select *", so the mapping depends on the table's
        	// column order. app is passed as the literal "1", so every row loaded here gets an
        	// enabled checkbox, is picked up by select-all, and is never sent as "SMS".
        	Feed feed = new Feed(cursor.getString(5),cursor.getString(4),cursor.getString(13),cursor.getString(11),cursor.getString(22),
			        			cursor.getString(21),cursor.getString(15),cursor.getString(14),cursor.getString(27),cursor.getString(21),
			        			cursor.getString(23),"1",cursor.getString(35),cursor.getString(33),cursor.getString(36),
			        			cursor.getString(37),cursor.getString(25),cursor.getString(44));
			m_orders.add(feed);
			cursor.moveToNext();
        }
		cursor.close();
		sungsuk.close();
		
        // The adapter keeps the same list object as m_orders, so positions in the adapter and in
        // checkpv stay aligned.
        this.m_adapter = new FeedAdapter(getApplicationContext(), R.layout.bojik_student_list_item, m_orders);
        
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(this.m_adapter);
        m_adapter.notifyDataSetChanged();
		
	}


    @Override 
    public void onResume() { 
       super.onResume();

    }
    /**
     * Returns true when neither mobile nor Wi-Fi is connected, and then shows a toast. It
     * returns false when either one is connected, or when any exception is thrown.
     */
    public boolean get_internet(){
 
        try { 
        	ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Mobile is checked for null before its state is read. Wi-Fi is not checked here; if
            // it is null, the catch below turns that into false.
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null &&  manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null) {
                 if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
                    { 
                    	return false;
                    }else{
                    	toastshow(getText(R.string.chmsg_str4).toString());
                    	return true;
                    }
            }else{
            	 // When the mobile info or its state is null, only the Wi-Fi state decides the
            	 // result.
            	 if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
                     { 
                  	return false;
                     }else{
                      	toastshow(getText(R.string.chmsg_str4).toString());
                     	return true;
                     }
            }
        } catch (Exception e) { 
              return false;
        } 
	}


   /**
    * Dialog id handled by onCreateDialog; passing it to showDialog yields the spinner built below.
    */
   final int DEFAULT_PROGRESS_BAR = 1;
   @Override
    protected Dialog onCreateDialog(int id) {
       // Id 1 builds an indeterminate, cancellable spinner with a fixed message and stores it in
       // dlgProgress; any other id falls through to the default handling.
       switch(id){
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

   	  /**
   	   * Plain holder for one student row. The constructor's parameter order matches the argument
   	   * order in listshow, and the getters feed the adapter, the row-click handler and the send
   	   * button.
   	   */
   	  class Feed { 
        private String sugang_student_id; 
        private String sugang_student_name; 
        private String sugang_department_code3; 
        private String sugang_department_name3; 
        private String sugang_student_status; 
        private String sugang_student_status_name; 
        private String sugang_grade;
        private String sugang_juya; 
        private String phone_no;
        private String sugang_hg_gu;  
        private String sugang_hg_day;
        private String app;
		private String sugang_su;
		private String sugang_hakjum;
		private String sugang_chulmiye;
		private String sugang_chulmi;
		private String gido_id;
		private String gido_name;
      	   
	    public Feed(String sugang_student_id,String sugang_student_name,String sugang_department_code3,String sugang_department_name3,
	    				String sugang_student_status,String sugang_student_status_name
	    				,String sugang_grade,String sugang_juya,String phone_no,String sugang_hg_gu,String sugang_hg_day,String app
	    				,String sugang_su,String sugang_hakjum,String sugang_chulmiye,String sugang_chulmi
	    				,String gido_id,String gido_name) {
	        this.sugang_student_id = sugang_student_id;  
	        this.sugang_student_name = sugang_student_name; 
	        this.sugang_department_code3 = sugang_department_code3;  
	        this.sugang_department_name3 = sugang_department_name3; 
	        this.sugang_student_status = sugang_student_status; 
	        this.sugang_student_status_name = sugang_student_status_name; 
	        this.sugang_grade= sugang_grade; 
	        this.sugang_juya = sugang_juya;
	        this.phone_no = phone_no;  
	        this.sugang_hg_gu = sugang_hg_gu; 
	        this.sugang_hg_day = sugang_hg_day; 
	        this.app = app; 
	        this.sugang_su = sugang_su;
	        this.sugang_hakjum = sugang_hakjum;
	        this.sugang_chulmiye = sugang_chulmiye;  
	        this.sugang_chulmi = sugang_chulmi; 
	        this.gido_id = gido_id; 
	        this.gido_name = gido_name; 
		 } 

	    public String getsugang_student_id() {return sugang_student_id;}
	    public String getsugang_student_name() {return sugang_student_name;}
	    public String getsugang_department_code3() {return sugang_department_code3;}
	    public String getsugang_department_name3() {return sugang_department_name3;}
	    public String getsugang_student_status() {return sugang_student_status;}
	    public String getsugang_student_status_name() {return sugang_student_status_name;}
	    public String getsugang_grade() {return sugang_grade;}	 
	    public String getsugang_juya() {return sugang_juya;}
	    public String getphone_no() {return phone_no;}
	    public String getsugang_hg_gu() {return sugang_hg_gu;}	 
	    public String getsugang_hg_day() {return sugang_hg_day;}
	    public String getapp() {return app;}
		public String getsugang_su() {return sugang_su;}
		public String getsugang_hakjum() {return sugang_hakjum;}
		public String getsugang_chulmiye() {return sugang_chulmiye;}
		public String getsugang_chulmi() {return sugang_chulmi;}
		public String getgido_id() {return gido_id;}
		public String getgido_name() {return gido_name;}
		
        public void setsugang_student_id(String sugang_student_id) { this.sugang_student_id = sugang_student_id;}
	    public void setsugang_student_name(String sugang_student_name) {this.sugang_student_name = sugang_student_name;}
	    public void setsugang_department_code3(String sugang_department_code3) {this.sugang_department_code3 = sugang_department_code3;}
	    public void setsugang_department_name3(String sugang_department_name3) {this.sugang_department_name3 = sugang_department_name3;}
	    public void setsugang_student_status(String sugang_student_status) {this.sugang_student_status = sugang_student_status;}
	    public void setsugang_student_status_name(String sugang_student_status_name) {this.sugang_student_status_name = sugang_student_status_name;}
	    public void setsugang_grade(String sugang_grade) {this.sugang_grade = sugang_grade;}	 
	    public void setsugang_juya(String sugang_juya) {this.sugang_juya = sugang_juya;}
	    public void setphone_no(String phone_no) {this.phone_no = phone_no;}
	    public void setsugang_hg_gu(String sugang_hg_gu) {this.sugang_hg_gu = sugang_hg_gu;}	 
	    public void setsugang_hg_day(String sugang_hg_day) {this.sugang_hg_day = sugang_hg_day;}
	    public void setapp(String app) {this.app = app;}
	    public void setsugang_su(String sugang_su) {this.sugang_su = sugang_su;} 
		public void setsugang_hakjum(String sugang_hakjum) {this.sugang_hakjum = sugang_hakjum;}
        public void setsugang_chulmiye(String sugang_chulmiye) {this.sugang_chulmiye = sugang_chulmiye;} 
        public void setsugang_chulmi(String sugang_chulmi) {this.sugang_chulmi = sugang_chulmi;} 
        public void setgido_id(String gido_id) { this.gido_id = gido_id;}
	    public void setgido_name(String gido_name) {this.gido_name = gido_name;}
	} 
	  

	/**
	 * Does nothing if listshow never built the adapter; otherwise passes six fields of the tapped
	 * student to bojik_student_list2.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Log.e("click","cli");
			if(m_adapter==null) return;

			// The adapter position is also the index into m_orders and checkpv, because the
			// adapter wraps that same list.
			Feed feed = m_adapter.getItem(position);
			Log.e("click","cli2");
			Intent intent = new Intent(getApplicationContext(),bojik_student_list2.class );
		    intent.putExtra("sugang_student_id",feed.getsugang_student_id());
			intent.putExtra("sugang_student_name", feed.getsugang_student_name());
			intent.putExtra("gido_name", feed.getgido_name());
			intent.putExtra("sugang_su", feed.getsugang_su());
			intent.putExtra("sugang_hakjum", feed.getsugang_hakjum());
			intent.putExtra("phone_no", feed.getphone_no());
			startActivity(intent);

		}
	};		  	
	  private class FeedAdapter extends ArrayAdapter<Feed> { 
		   
		  private ArrayList<Feed> items; 
		   
		  public FeedAdapter(Context context, int layout_id, ArrayList<Feed> items) { 
		   super(context, layout_id, items); 
		   this.items=items; 
		  }  
		    
		  /**
		   * Row views are recycled, so every bind resets the check state from checkpv and replaces
		   * the checkbox listener; otherwise a reused row would keep the state and position of the
		   * row it last showed.
		   */
		  public View getView(final int position, View convertView, ViewGroup parent) { 
		   View v=convertView; 
		   
		   if(v==null){
			   LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   v=vi.inflate(R.layout.bojik_student_list_item, null);}
		   Feed feed =items.get(position); 
		   
		   if (feed !=null) { 
			   final TextView idtext = (TextView)v.findViewById(R.id.idtext);
			   final TextView nametext = (TextView)v.findViewById(R.id.nametext); 
		       final TextView chyetext = (TextView)v.findViewById(R.id.chyetext);
		       final TextView chtext = (TextView)v.findViewById(R.id.chtext); 
			   final TextView subtext1 = (TextView)v.findViewById(R.id.subtext1);
		       final TextView subtext2 = (TextView)v.findViewById(R.id.subtext2);
			   final TextView subtext3 = (TextView)v.findViewById(R.id.subtext3);
	           final CheckBox secheck = (CheckBox)v.findViewById(R.id.secheck);
	           // A focusable checkbox inside a list row would take focus and stop row clicks from
	           // reaching itemClickListener, so it is made non-focusable.
	           secheck.setFocusable(false);
	           secheck.setChecked(checkpv[position]);
	           // Rows with app "0" show a disabled checkbox that the user cannot tick, matching
	           // the rows that select-all skips.
	           if (feed.getapp().equals("0")) {
	        	   secheck.setEnabled(false);
	           }else{
	        	   secheck.setEnabled(true);
	           }
	           // Text is filled only when the row layout contains nametext; the other views are
	           // assumed to exist alongside it.
	           if (nametext !=null) {
		        	    idtext.setText("("+feed.getsugang_student_id()+")");
		        	    nametext.setText(feed.getsugang_student_name());
		        	   
		        	   // A count of "0" is shown grey and anything else blue; the comparison is on
		        	   // the string, so "00" would count as non-zero.
		        	   if (feed.getsugang_chulmiye().equals("0")) {
		        		   chyetext.setTextColor(Color.parseColor("#757575"));
		        	   }else{
		        		   chyetext.setTextColor(Color.parseColor("#2196f3"));
		        	   }
		        	   if (feed.getsugang_chulmi().equals("0")) {
		        		   chtext.setTextColor(Color.parseColor("#757575"));
		        	   }else{
		        		   chtext.setTextColor(Color.parseColor("#2196f3"));
		        	   }
		        	   
		        	   // When the course count is "0", both attendance lines are blanked.
		        	   // Otherwise, with sugang_su "5" and sugang_chulmiye "2", chyetext reads
		        	   // "출미예정 과목 2개" in blue.
		        	   if (feed.getsugang_su().equals("0")) {
		        		   chyetext.setText("");
		        		   chtext.setText("");
		        	   }else{
		        		   chyetext.setText("출미예정 과목 "+feed.getsugang_chulmiye()+"개");
		        		   chtext.setText("출미 과목 "+feed.getsugang_chulmi()+"개");
		        	   }
		        	   subtext1.setText(feed.getsugang_department_name3()+"  "+feed.getsugang_grade()+"학년  "+feed.getsugang_student_status_name());
		        	   subtext2.setText("수강과목 "+feed.getsugang_su()+"개("+feed.getsugang_hakjum()+"학점)");
		        	   subtext3.setText("지도교수 "+feed.getgido_name());
		        	    
		        	    
		           }
	          
	           // The listener captures this bind's position, so a tap records the current row's
	           // state in checkpv, which later drives the send button and rebinds.
	           secheck.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(secheck.isChecked()){
							checkpv[position]=true;
						}else{
							checkpv[position]=false;
						}
					}
			 	});
		   }  
		   
		   return v; 
		  } 
	 } 
		  
		

	/**
	 * Returning false means the touch is not consumed, so normal view handling continues.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
}
