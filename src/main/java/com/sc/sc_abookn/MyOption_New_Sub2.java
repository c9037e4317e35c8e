/*
 * Lists the rollbook subjects stored in the local SQLite database "xid_menu", one row per sdcode
 * group, each with its saved option values, and opens a per-subject settings screen from each row.
 * listshow runs on every onResume. It reads the grouped subjects from roll_book_subject and looks
 * up twelve option values per group in moption4, keyed by the group's min(scode). It turns each
 * group into a Feed and hands the list to FeedAdapter for the ListView. The static view fields set
 * in onCreate must exist before listshow runs, which the onCreate then onResume order provides.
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
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class MyOption_New_Sub2 extends Activity{
	
	ProgressDialog dlgProgress; 
	/**
	 * Dialog id matched in onCreateDialog; the framework passes it there when a dialog with this
	 * id is first requested.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * Replaced by a new list on every listshow call; the same list object becomes FeedAdapter's
	 * items, so adapter and field share one list.
	 */
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static TextView maintext;
	static  ListView           mylistview=null;
	static  Button         backbutton=null;
	static  String gubun1="";

	/**
	 * A single Toast is kept and reused, so repeated calls swap its text and reshow it instead of
	 * stacking new toasts; it is created with this activity as context on the first call.
	 */
	static Toast t=null;
	public void toastshow(String t_text)
	{
		
		if (t==null)
		{
			t=Toast.makeText(MyOption_New_Sub2.this,t_text, Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(t_text);
		}
		
		t.show();
		
		
	}
	/**
	 * Only binds views and the back button here; the list itself is filled in onResume so it is
	 * rebuilt each time the screen returns to the foreground.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.myoptionnew_sub);
		backbutton   =(Button)findViewById(R.id.backbutton);
		mylistview    =(ListView)       findViewById(R.id.mlist);
		maintext =(TextView)findViewById(R.id.maintext);  
		backbutton.setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v)
	        {   
	          finish();
	        }
		});
		
	   
		
	}
	/**
	 * Reloading on every resume makes options saved in the detail screen show up after returning
	 * from it.
	 */
	public void onResume() {
		super.onResume();
		listshow();
		
	}

	
	/**
	 * Builds a cancelable indeterminate spinner for DEFAULT_PROGRESS_BAR; any other id falls
	 * through to the superclass.
	 */
	protected Dialog onCreateDialog(int id) 
	{
	    switch(id) 
	    {
	        case DEFAULT_PROGRESS_BAR: 
	            dlgProgress = new ProgressDialog(this);
	            dlgProgress.setMessage(getText(R.string.all_message3).toString());
	            dlgProgress.setIndeterminate(true);
	            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            dlgProgress.setCancelable(true);
	            return dlgProgress;
	        default: return super.onCreateDialog(id);
	    }
	}
	
	
	
	/**
	 * Opens the database, reads one grouped subject row at a time and a matching option row for
	 * each, builds a Feed per subject, then closes both and installs a fresh adapter on
	 * mylistview.
	 */
	public void listshow()
	{
		
		 m_orders = new ArrayList<Feed>(1);
			if(m_orders!=null)
				m_orders.clear();
			
			SQLiteDatabase db=null;
			String query="";
			Cursor cursor=null;
			String week="";
			String sgubuntext="";
			String stime="";
			String etime="";

			int i_week=0;
			int i_position=0;
			String vol1="";
			String vol2="";
			String vol3="";
			String vol4="";
			String vol5="";
			String vol6="";
			String vol7="";
			String vol8="";
			String vol9="";
			String vol10="";
			String vol11="";
			String vol12="";
			
			// The CREATE TABLE if not exists guarantees the per-row lookup in moption4 below finds
			// a table even before any option has been saved.
			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE ,null);
			query="CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)";
			db.execSQL(query);
			
			// Grouping by sdcode yields one row per sdcode; min(scode) is used as the moption4 key
			// and min(sstarttime)/max(sendtime) give the earliest start and latest end in the
			// group. The remaining plain columns come from one of the group's rows, and column
			// indexes 0 to 7 are read by position below.
			query="select min(scode),sname,sweek ,min(sstarttime),max(sendtime),sclass,sclassroom,sdcode from roll_book_subject where sgubun='rollbook' group by sdcode order by sweek,sname";
			
			cursor=db.rawQuery(query,null);
			// The loop runs getCount times and advances with moveToNext at its end; an empty
			// result skips the loop and leaves an empty list.
			cursor.moveToFirst();
			
			Calendar calendar = Calendar.getInstance();
			// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6; for
			// example Monday is 2, giving 1, which is compared with sweek below.
			i_week=calendar.get(Calendar.DAY_OF_WEEK)-1; 
			
			
			for (int i=0;i<cursor.getCount();i++)
			{
				
				Cursor cursor2=null;
				
				query="select okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12 from moption4 where okey=?";

				// String.valueOf turns a null min(scode) into the text "null", which is then used
				// as the lookup key.
				cursor2=db.rawQuery(query,new String[] { String.valueOf(cursor.getString(0)) });
				cursor2.moveToFirst();
				
				// With no saved option row for this key, all twelve values default to "0".
				if (cursor2.getCount()==0) //값이 없을 경우 
				{
					vol1="0"; // 출석처리방식		
					vol2="0";
					vol3="0";
					vol4="0";
					vol5="0";
					vol6="0";
					vol7="0";
					vol8="0";
					vol9="0";
					vol10="0";
					vol11="0";
					vol12="0";
				}
				else
				{
					
					
					// Both SQL NULL and the text "null" count as missing and become "0", so every
					// vol value passed to Feed is a non-null string; only the first matching
					// moption4 row is read.
					if (cursor2.getString(1) !=null && !cursor2.getString(1).equals("null") )
						{vol1=cursor2.getString(1);} else {vol1="0";}  
				
					if (cursor2.getString(2) !=null && !cursor2.getString(2).equals("null") )
						{vol2=cursor2.getString(2);} else {vol2="0";}  
				
					if (cursor2.getString(3) !=null && !cursor2.getString(3).equals("null") )
						{vol3=cursor2.getString(3);} else {vol3="0";}  
				
					if (cursor2.getString(4) !=null && !cursor2.getString(4).equals("null") )
						{vol4=cursor2.getString(4);} else {vol4="0";}  
				
					if (cursor2.getString(5) !=null && !cursor2.getString(5).equals("null") )
						{vol5=cursor2.getString(5);} else {vol5="0";}  
					
					if (cursor2.getString(6) !=null && !cursor2.getString(6).equals("null") )
						{vol6=cursor2.getString(6);} else {vol6="0";}  
						
					if (cursor2.getString(7) !=null && !cursor2.getString(7).equals("null") )
						{vol7=cursor2.getString(7);} else {vol7="0";}  
						
					if (cursor2.getString(8) !=null && !cursor2.getString(8).equals("null") )
						{vol8=cursor2.getString(8);} else {vol8="0";}  
							  
					if (cursor2.getString(9) !=null && !cursor2.getString(9).equals("null") )
						{vol9=cursor2.getString(9);} else {vol9="0";}  
						
					if (cursor2.getString(10) !=null && !cursor2.getString(10).equals("null") )
						{vol10=cursor2.getString(10);} else {vol10="0";}  
						
					if (cursor2.getString(11) !=null && !cursor2.getString(11).equals("null") )
						{vol11=cursor2.getString(11);} else {vol11="0";}  
					
					if (cursor2.getString(12) !=null && !cursor2.getString(12).equals("null") )
						{vol12=cursor2.getString(12);} else {vol12="0";}  
						  
					
					
					
				}
				
				// Closed on each pass, before the next lookup opens another cursor.
				cursor2.close();
				
				week=cursor.getString(2);
				// Start and end times must be strings of at least four characters in HHMM form;
				// for example "0930" becomes "09:30", while a shorter or null value throws.
				stime=cursor.getString(3).substring(0,2)+":"+cursor.getString(3).substring(2,4);
				etime=cursor.getString(4).substring(0,2)+":"+cursor.getString(4).substring(2,4);
				
				// sweek is parsed as an integer and compared with today's 0-based weekday; a
				// non-numeric value throws NumberFormatException.
				if (Integer.parseInt(week)==i_week) { 
					
					if (i_position==0)
						i_position=i;
				
				}
				
				// Reset for each row so a sweek outside "1" to "7" gives an empty label instead of
				// the previous row's label.
				sgubuntext="";
				if (week.equals("1")) { sgubuntext=getText(R.string.sub3_string1).toString();}
				if (week.equals("2")) { sgubuntext=getText(R.string.sub3_string2).toString();}
				if (week.equals("3")) { sgubuntext=getText(R.string.sub3_string3).toString();}
				if (week.equals("4")) { sgubuntext=getText(R.string.sub3_string4).toString();}
				if (week.equals("5")) { sgubuntext=getText(R.string.sub3_string5).toString();}
				if (week.equals("6")) { sgubuntext=getText(R.string.sub3_string6).toString();}
				if (week.equals("7")) { sgubuntext=getText(R.string.sub3_string7).toString();}
				
				// The weekday label is passed as wday, and stime receives the formatted range, for
				// example "(09:30 ~ 11:00)".
				Feed o = new Feed(cursor.getString(0),cursor.getString(1),sgubuntext,"("+stime+" ~ "+etime+")",cursor.getString(5),cursor.getString(6),
						cursor.getString(7),vol1,vol2,vol3,vol4,vol5,vol6,vol7,vol8,vol9,vol10,vol11,vol12); 
				
				m_orders.add(o);
				cursor.moveToNext();
				
			}
			
			
			cursor.close();
			db.close();
			
			
			 // A new adapter is built on each reload. The layout id given here goes to
			 // ArrayAdapter, but rows come from the overridden getView, which inflates
			 // moptionitem3.
			 this.m_adapter = new FeedAdapter(getApplicationContext(),R.layout.moptionitem2,m_orders);
			 
			 
			 mylistview.setDividerHeight(1); //리스트 구분선 굵기
			 mylistview.setAdapter(this.m_adapter);
			 m_adapter.notifyDataSetChanged();
	
		
	}
	
	
	/**
	 * Keeps its own reference to the list it was given so getView can fetch Feed objects by
	 * position.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;
	    
	    public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) 
	    {
	    	super(context, textViewResourceId, items);
	    	this.items = items;
	    }
	
	    /**
	     * Reuses convertView when the list recycles a row and inflates a new one otherwise. It
	     * then fills the name, weekday and method label and rebinds the button, so no state from a
	     * recycled row's previous Feed is used for clicks.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
            View v = convertView;
            
            //한번만 생성
            if (v==null)
            {
	            LayoutInflater vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v=vi.inflate(R.layout.moptionitem3, null);
            }
            
            final Feed o=items.get(position);
            
            if(o!=null)
            {
            
            	final TextView tn1   = (TextView)v.findViewById(R.id.nametext);
            	final TextView tn2   = (TextView)v.findViewById(R.id.jutext);
            	Button setbutton=(Button)v.findViewById(R.id.sebutton);
            	final TextView setext   = (TextView)v.findViewById(R.id.setext);
            	if (setext!=null)
            	{
            		// vol1 selects the label: "0" and "1" share one text, while 11, 103, 12, 13,
            		// 14, 15 and 17 each have their own. Any other code leaves the text as it is.
            		if ( o.getvol1().equals("0") == true || o.getvol1().equals("1") == true )
            		
            		{
            			setext.setText("\uad50\uc218\uccb4\ud06c");
            		}
                    else if ( o.getvol1().equals("11") == true )    
                    
                    {
                		setext.setText("\uad50\uc218+\ud559\uc0dd\uccb4\ud06c");
                    }
                    else if ( o.getvol1().equals("103") == true )
             		{
                    	setext.setText("\ud559\uc0dd\uccb4\ud06c");
                    }
                    
                    else if ( o.getvol1().equals("12") == true )
           		    {
              			setext.setText("\ube44\ucf58 \ubc29\uc2dd");
                    }
                    
                    else if ( o.getvol1().equals("13") == true )
          		    {
                    	setext.setText("\ubb38\uc790 \ubc29\uc2dd");
                    }
                    else if ( o.getvol1().equals("14") == true )
          		    {
                    	setext.setText("\uc704\uce58(GPS) \ubc29\uc2dd");
                    }
                    else if ( o.getvol1().equals("15") == true )
          		    {
                    	setext.setText("\ubb38\uc790 +");
                    }
                    else if ( o.getvol1().equals("17") == true )
          		    {
                    	setext.setText("\uc628\ub77c\uc778\uac15\uc758");
                    }
            	}
            	
            	if (setbutton!=null)
            	{
            		// The listener captures this position's final Feed and replaces any listener
            		// left on a recycled button.
            		setbutton.setOnClickListener(new View.OnClickListener() {
    		        public void onClick( View v ) { 
    		        	
    		        	
                		        	// API level 18 and above opens MyOptionSangse2, older versions
                		        	// open MyOptionSangse; both receive the same extras under the
                		        	// same keys.
                		        	if (Build.VERSION.SDK_INT >=18 ){
        		    		       		
                			       		// startActivity here is the enclosing activity's method,
                			       		// so the application-context Intent starts from an
                			       		// activity task.
                			       		Intent i = new Intent(getApplicationContext(),MyOptionSangse2.class);
                			            i.putExtra("classid",o.getclassid());
        		    		       		i.putExtra("classname",o.getclassname());
        		    		       		// The "class" extra is sclass followed by the main_string1
        		    		       		// resource text, the same suffix shown in the row.
        		    		       		i.putExtra("class",o.getsclass()+getText(R.string.main_string1).toString());
        		    		       		i.putExtra("classroom",o.getclassroom());
        		    		       		i.putExtra("time",o.getstime());
        		    		       		i.putExtra("wday",o.getwday());
        		    		    		i.putExtra("sdcode",o.getsdcode());
        		    		    		
        		    		    		i.putExtra("vol1",o.getvol1());
        		    		    		i.putExtra("vol2",o.getvol2());
        		    		    		i.putExtra("vol3",o.getvol3());
        		    		    		i.putExtra("vol4",o.getvol4());
        		    		    		i.putExtra("vol5",o.getvol5());
        		    		    		i.putExtra("vol6",o.getvol6());
        		    		    		i.putExtra("vol7",o.getvol7());
        		    		    		i.putExtra("vol8",o.getvol8());
        		    		    		i.putExtra("vol9",o.getvol9());
        		    		    		i.putExtra("vol10",o.getvol10());
        		    		    		i.putExtra("vol11",o.getvol11());
        		    		    		i.putExtra("vol12",o.getvol12());

        		    		    		
        		    		    		
        		    		       		//서브 액티비티를 실행한다.
        		    		       		startActivity(i);
                		        	}
                		        	else
                		        	{
                		        		// Mirrors the branch above key for key; a change to the
                		        		// extras must be made in both branches.
                		        		Intent i = new Intent(getApplicationContext(),MyOptionSangse.class);
            			            i.putExtra("classid",o.getclassid());
    		    		       		i.putExtra("classname",o.getclassname());
    		    		       		i.putExtra("class",o.getsclass()+getText(R.string.main_string1).toString());
    		    		       		i.putExtra("classroom",o.getclassroom());
    		    		       		i.putExtra("time",o.getstime());
    		    		       		i.putExtra("wday",o.getwday());
    		    		    		i.putExtra("sdcode",o.getsdcode());
    		    		    		
    		    		    		i.putExtra("vol1",o.getvol1());
    		    		    		i.putExtra("vol2",o.getvol2());
    		    		    		i.putExtra("vol3",o.getvol3());
    		    		    		i.putExtra("vol4",o.getvol4());
    		    		    		i.putExtra("vol5",o.getvol5());
    		    		    		i.putExtra("vol6",o.getvol6());
    		    		    		i.putExtra("vol7",o.getvol7());
    		    		    		i.putExtra("vol8",o.getvol8());
    		    		    		i.putExtra("vol9",o.getvol9());
    		    		    		i.putExtra("vol10",o.getvol10());
    		    		    		i.putExtra("vol11",o.getvol11());
    		    		    		i.putExtra("vol12",o.getvol12());
			                		   		
    		    		    		
    		    		    		
    		    		       		//서브 액티비티를 실행한다.
    		    		       		startActivity(i);
                		        	}
    		    				
    		        	
    		        
    		         }});
            		
            	}
                
                if(tn1!=null)
                {
                	
                	
                	// The name is set first, then a second part with sclass, the suffix and, on a
                	// new line, the time range is appended after it.
                	tn1.setText(o.getclassname());
                	String str = " ("+o.getsclass()+getText(R.string.main_string1).toString()+")\n"+o.getstime();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(str);                    
                    // The gray span starts at index 1, leaving the leading space uncolored, and
                    // runs to the end of the appended text.
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tn1.append(ssb);
                    
                }
               
                
                if(tn2!=null)
                {
                	
                	// Shows the weekday label, which is empty when sweek was outside "1" to "7".
                	tn2.setText(o.getwday());
                    
                }
                
                
                
            }        
            return v;
        }
    }
	
	
	/**
	 * Holds one listed subject: its ids and display strings plus the twelve option values read
	 * from moption4, all as strings.
	 */
	class Feed
	{
		
		private String classid;
		private String classname;
		private String wday;
		private String stime;
		private String sclass;
		private String classroom;
		private String sdcode;
		
		private String vol1;
		private String vol2;
		private String vol3;
		private String vol4;
		private String vol5;
		private String vol6;
		private String vol7;
		private String vol8;
		private String vol9;
		private String vol10;
		private String vol11;
		private String vol12;
		
		
		
		/**
		 * Argument order follows the values built in listshow: shour is stored as stime and holds
		 * the formatted time range, and scode is stored as sdcode.
		 */
		public Feed(String cid,String cname,String swday,String shour,String sclasss,String sroom,String scode
				,String v1,String v2,String v3,String v4,String v5,String v6,String v7,String v8,String v9,String v10,String v11,String v12
				)
		{
			this.classid=cid;
			this.classname=  cname;
			this.wday=swday;
			this.stime = shour;
			this.sclass=sclasss;
			this.classroom=sroom;
			this.sdcode=scode;
			
			this.vol1=v1; 
			this.vol2=v2;
			this.vol3=v3;
			this.vol4=v4;
			this.vol5=v5;
			this.vol6=v6;
			this.vol7=v7;
			this.vol8=v8;
			this.vol9=v9;
			this.vol10=v10;
			this.vol11=v11;
			this.vol12=v12;
			
		}

		public String getclassid() { return this.classid; }	
		public String getclassname() { return this.classname; }
		public String getwday() { return this.wday; }	
		public String getstime() { return this.stime; }
		public String getsclass() { return this.sclass; }	
		public String getclassroom() { return this.classroom; }
		public String getsdcode() { return this.sdcode; }
		
		public String getvol1() { return this.vol1; }
		public String getvol2() { return this.vol2; }
		public String getvol3() { return this.vol3; }
		public String getvol4() { return this.vol4; }
		public String getvol5() { return this.vol5; }
		public String getvol6() { return this.vol6; }
		public String getvol7() { return this.vol7; }
		public String getvol8() { return this.vol8; }
		public String getvol9() { return this.vol9; }
		public String getvol10() { return this.vol10; }
		public String getvol11() { return this.vol11; }
		public String getvol12() { return this.vol12; }
		
		
		
		public void setclassid(String ids) {this.classid=ids;}
		public void setclassname(String name) {this.classname=name;}
		public void setwday(String swday){this.wday=swday;}
		public void setstime(String shour){this.stime=shour;}
		public void setsclass(String sclasss){this.sclass = sclasss;}
		public void setclassroom(String sroom){this.classroom=sroom;}
		public void setsdcode(String scode){this.sdcode = scode;}
		
		public void setvol1(String s) {this.vol1=s;}
		public void setvol2(String s) {this.vol2=s;}
		public void setvol3(String s) {this.vol3=s;}
		public void setvol4(String s) {this.vol4=s;}
		public void setvol5(String s) {this.vol5=s;}
		public void setvol6(String s) {this.vol6=s;}
		public void setvol7(String s) {this.vol7=s;}
		public void setvol8(String s) {this.vol8=s;}
		public void setvol9(String s) {this.vol9=s;}
		public void setvol10(String s) {this.vol10=s;}
		public void setvol11(String s) {this.vol11=s;}
		public void setvol12(String s) {this.vol12=s;}
		
	}

}
