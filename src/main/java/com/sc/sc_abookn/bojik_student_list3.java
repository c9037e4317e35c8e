/*
 * Lists the rows stored under one sugang_bundle_code as an expandable list. It shows one group per
 * sugang_order value, and that value's rows are its children. onCreate binds the screen's views
 * into static fields and hides the edit, memo, selection and image areas. onResume reloads the
 * saved login from the local xid_menu database, reads the intent extras and calls
 * listshowindi_stu. That method fills the shared static lists m_orders (group headers) and
 * m_ordersc (every row), which MyExpandableListAdapter reads directly on each call. Helpers tally
 * attendance codes, check connectivity and show a reused toast.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Views and list data are static fields, so every instance of this screen shares them. Each
 * onCreate rebinds the views, and each onResume with extras rebuilds the lists. The touch listener
 * interface is implemented, but onTouch consumes nothing.
 */
public class bojik_student_list3 extends Activity  implements View.OnTouchListener{     

	
    /**
     * Set only by onCreateDialog for the DEFAULT_PROGRESS_BAR id.
     */
    ProgressDialog dlgProgress; 	
   
	static Button backbutton;
	static Button homebutton;
	static Button homebutton1;
	static ExpandableListView mylistview;
	static LinearLayout topmain_subline4;
	static LinearLayout allline;
	static LinearLayout indiline;
	static TextView inditext;
	static ImageView indiimage;
	static LinearLayout indiimageline;
	static String defaulttext = "";
	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	static Button statusbtnd;
	static CheckBox secheck;
	static TextView maintext1;
	static TextView maintext2;
	static TextView maintext3;
	static TextView maintext4;
	static TextView sutext;
	static TextView memotext;
	static Button memobutton;
	static LinearLayout memoline			;
	 /**
	  * Reset to 0 in onCreate, together with reloadchk.
	  */
	 static int listpos;
	 

	 
	 static String[]  srno;
	 static String[]  sclasslist;
	 static String[]  placelist;
	 static String[]  stimelist;
	 static String[][]  rnolist = null;		 	
	 static String[][]  rdatelist = null;
	 static String[][]  rstimelist = null;
	 static String[][]  retimelist = null;
	 
	 static MyExpandableListAdapter m_adapter_sangse;
   	 /**
   	  * Group headers, one Feed_Sangse per run of equal sugang_order values in query order. Rebuilt
   	  * by listshowindi_stu and read by the adapter and the options menu.
   	  */
   	 static ArrayList<Feed_Sangse> m_orders;
   	 /**
   	  * Every row in query order. The adapter's children for each group are a consecutive slice of
   	  * this list.
   	  */
   	 static ArrayList<Feed_Sangse> m_ordersc;
   	 static int chkitem;
   	 static boolean[] checkpv;
   	 /**
   	  * Flags counted by chkbline, one per child; the array must be allocated before chkbline runs.
   	  */
   	 static boolean[] checkchildpv;
   	 static String gubun;
   	 kisa shinc;
   	 static String uid;
   	 static String uname;
	 static String classid;
	 static String classname;
	 static String roomno;
	 static String suganginfonum = "";
	 static String sugangstudentid = "";  	 
	 static int reloadchk = 0;
	 static Toast         t = null;   	 
	 
 
	 /**
	  * Filled from the intent extras in onResume; sugang_bundle_code is the only filter
	  * listshowindi_stu applies.
	  */
	 static String sugang_student_id;
	 static String sugang_bundle_code;
	 
	 
    public void toastshow(String msg)
    {
    	// The toast is created on first use and afterwards only has its text replaced, so a burst
    	// of messages shows the latest text instead of queueing several toasts. Because t is
    	// static, all instances share it.
    	if (t == null)
            t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        else
            t.setText(msg);
    	
    	t.show();
    	
    }
    
	/**
	 * The only dialog id onCreateDialog builds itself; any other id goes to the superclass.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;	
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sangsenew);

		backbutton  =(Button)findViewById(R.id.backbutton);
		homebutton  =(Button)findViewById(R.id.homebutton);
		homebutton1  =(Button)findViewById(R.id.homebutton1);
		// The second home button stays hidden here; the first is hidden in onResume.
		homebutton1.setVisibility(View.GONE);		
		
		mylistview = (ExpandableListView)findViewById(R.id.mlist);

		maintext1  =(TextView)findViewById(R.id.maintext1);
		maintext2  =(TextView)findViewById(R.id.maintext2);
		maintext3  =(TextView)findViewById(R.id.maintext3);
		maintext4  =(TextView)findViewById(R.id.maintext4);
		sutext  =(TextView)findViewById(R.id.sutext);
		

		memoline  =(LinearLayout)findViewById(R.id.memoline);
		memobutton  =(Button)findViewById(R.id.memobutton);
		memotext  =(TextView)findViewById(R.id.memotext);	
		
		
		secheck = (CheckBox)findViewById(R.id.secheck);  
		
		statusbtna  =(Button)findViewById(R.id.statusbtna);
		statusbtnb  =(Button)findViewById(R.id.statusbtnb);
		statusbtnc  =(Button)findViewById(R.id.statusbtnc);
		statusbtnd  =(Button)findViewById(R.id.statusbtnd);
		  
		topmain_subline4 = (LinearLayout)findViewById(R.id.topmain_subline4);  
		// These areas start hidden. In this class only chkbline makes one of them visible again,
		// and only allline.
		topmain_subline4.setVisibility(View.GONE);
		 
		allline = (LinearLayout)findViewById(R.id.meditline);  
		allline.setVisibility(View.GONE);
		indiline = (LinearLayout)findViewById(R.id.indiline);  
		indiline.setVisibility(View.GONE);
		indiimageline = (LinearLayout)findViewById(R.id.indiimageline);   
		indiimageline.setVisibility(View.GONE);
		 
		inditext  =(TextView)findViewById(R.id.inditext); 
		indiimage  =(ImageView)findViewById(R.id.indiimage); 
		
		memoline.setVisibility(View.GONE);
		secheck.setVisibility(View.GONE);
		
		listpos = 0;  
		reloadchk = 0;
		 
		 shinc = new kisa();
  
		// Back only closes the screen and sets no result.
		backbutton.setOnClickListener(new View.OnClickListener(){
	  		public void onClick(View v) {
	  			
	  			finish();
	  		}
	  		});		 	  			
		 
		 // Built from the application context rather than the Activity, and stored in a static
		 // field shared by all instances.
		 imageLoader = new ImageLoader(this.getApplicationContext());
	}

 
//세부과정menu
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
				
	        // Ids 1 and 2 are matched in onOptionsItemSelected: 1 collapses every group and 2
	        // expands every group.
	        menu.add(0, 1, 0, "접어서보기");
	        menu.add(0, 2, 0, "펼쳐서보기");          
	   
		return true;
	}
	
	
	 public boolean onOptionsItemSelected(MenuItem item) 
	    {
	    	  switch (item.getItemId()) 
	    	  {
	            case 1:  
	    			// m_orders gives the group count, so this assumes listshowindi_stu has already
	    			// run; before that, m_orders may still be null.
	    			for (int i = 0; i < m_orders.size(); i++)
	    			{   
	    				mylistview.collapseGroup(i);  
	    			}              
	    			return true;
	            case 2:  
	    			for (int i = 0; i < m_orders.size(); i++)
	    			{   
	    				mylistview.expandGroup(i);  
	    			}        
	    	        return true;
	    	    
	        }      
	        // Any other item id is left to default handling.
	        return false;
	    }
 	
	@Override
	public void onResume() 
	{
		super.onResume();
	
		SQLiteDatabase imsidb ;
		// The saved login is reread on every resume so the shared Xidstory_main fields are current
		// before the list is built.
		imsidb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		  
   			// The column order in this select fixes the indexes read below: 0 is the id, 1 the
   			// password, 2 the name and 3 the value stored in did.
   			Cursor crs2 = imsidb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);   
   			crs2.moveToFirst();	
   			
   			// Only the first row is read. With no rows, the Xidstory_main fields keep whatever
   			// they held before.
   			if (crs2.getCount() > 0)
   			{
	   			Xidstory_main.xidid = crs2.getString(0);			
	   			// The stored password is percent-encoded and decoded here; the one-argument
	   			// URLDecoder.decode uses the platform default charset.
	   			Xidstory_main.xidpass = URLDecoder.decode(crs2.getString(1));  			
	   			Xidstory_main.xidname = crs2.getString(2);		
	   			Xidstory_main.did = crs2.getString(3);		
   			}
   			
   			  crs2.close();
			  imsidb.close();	
				
			  homebutton.setVisibility(View.GONE);
			  
		
			  // Forcing text mode makes getGroupView take its plain sangseitem branch.
			  Xidstory_main.viewgubun = "text";

		  
		  Bundle extras = getIntent().getExtras();
		  // Without extras nothing is reloaded, and the list keeps its previous adapter and data,
		  // if any.
		  if(extras != null) 
		  {    
			maintext1.setText(extras.getString("sugang_name"));			

			sugang_student_id = extras.getString("sugang_student_id");			
			sugang_bundle_code = extras.getString("sugang_bundle_code");			
			  
			// A new adapter is made on every resume. It holds no data of its own, so it only has
			// to exist before listshowindi_stu calls setAdapter.
			m_adapter_sangse = new MyExpandableListAdapter(this);     

			listshowindi_stu();   
		  }
		 
		
	}
	
	    
/**
 * Rebuilds both lists for the current sugang_bundle_code, then attaches the adapter and expands
 * every group. Rows arrive ordered by orderb, date and start time. A header is added whenever
 * column 2 differs from the previous row's value, and every row is also added as a child. For
 * example, column 2 values 1,1,2,2,2 give two headers and five children. If the query fails, a
 * toast reports it and the lists keep the rows added before the failure.
 */
public void listshowindi_stu()
{
	//개별 및 반 정보보기
	
	SQLiteDatabase imsidb;
	imsidb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 		  


	m_orders = new ArrayList<Feed_Sangse>(1);
	if(m_orders != null) {  
		m_orders.clear();
	}  

	m_ordersc = new ArrayList<Feed_Sangse>(1);
	if(m_ordersc != null) {  
		m_ordersc.clear();
	}  

	try{

		// select * means columns 2 to 9 must match the eight Feed_Sangse constructor arguments in
		// order, so this depends on the table's column layout.
		Cursor crs = imsidb.rawQuery("select * from honam_jido_student where  sugang_bundle_code=? order by orderb,sugang_date,sugang_starttime", new String[]{String.valueOf(sugang_bundle_code)});	
		crs.moveToFirst();
  
	    String tempsid = "";
		if(crs.getCount() >0) {
			  
	   		for(int s=0;s<crs.getCount();s++)
	   		{  
	    		   		 
	   			// Only the previous row is compared, so a value whose rows are not adjacent in
	   			// this ordering would get a second header.
	   			if (tempsid.equals(crs.getString(2)) == false)
	   			{//디바이더
		    		tempsid = crs.getString(2);
		    		// The header is built from the same row as its first child, so it also carries
		    		// that row's date, times and code.
		    		Feed_Sangse  e = new Feed_Sangse(crs.getString(2), crs.getString(3), crs.getString(4),  crs.getString(5), crs.getString(6), crs.getString(7), crs.getString(8), crs.getString(9));
		    	
		    		m_orders.add(e); 
	   			}
	   				 
	    		 //자식
	    		Feed_Sangse d = new Feed_Sangse(crs.getString(2), crs.getString(3), crs.getString(4),  crs.getString(5), crs.getString(6), crs.getString(7), crs.getString(8), crs.getString(9));
	        
	    		m_ordersc.add(d);   

	    		crs.moveToNext();
	   	        
	   		}	 
	   	          
	  
		}       
	    
	   	
  crs.close();
	           
	   

	} catch (Exception e) {
	   toastshow(e.getMessage());
	}
	
	// Reached whether or not the query threw, so the database is closed either way.
	imsidb.close();	
	
	mylistview.setDividerHeight(1);
	mylistview.setAdapter(m_adapter_sangse);   
	m_adapter_sangse.notifyDataSetChanged(); 
	
	// Every group starts expanded.
	for (int h = 0; h < m_orders.size(); h++ )
	{
		mylistview.expandGroup(h); 
	}
	
}

   
 /**
  * Tallies the attendance codes of all children and returns them as a label string. Codes 0, 1, 11
  * and 21 count in d0; 3, 13, 23, 4, 14 and 24 in d1; 2, 12, 22 and 92 in d3. Other codes such as
  * NONE or OUT are not counted. The string lists d3 first, then d1, then d0. For example, codes 1,
  * 2, 13 and OUT give one in each count.
  */
 public String suchkstr()
 {
	 
	int d0 = 0;
	int d1 = 0;
	int d3 = 0;
	 
	
	 for (int i = 0; i < m_ordersc.size(); i++ )
		{

		 // equals is called on the code itself, so a null code would throw here.
		 String temp = m_ordersc.get(i).getsugang_attend_kind();
		 
		 if (temp.equals("0") || temp.equals("1") || temp.equals("11") || temp.equals("21"))
		 {
			 d0++;
			}
		 
		 if (temp.equals("3") || temp.equals("13") || temp.equals("23") || temp.equals("4") || temp.equals("14") || temp.equals("24"))
		 {
			 d1++;
			}
		 
		 
		 if (temp.equals("2") || temp.equals("12") || temp.equals("22") || temp.equals("92"))
		 {
			 d3++;
			}
		 
		 
		}
	
	 String smsg = "출석: "+Integer.toString(d3)+"  지각: "+Integer.toString(d1)+"  결석: "+Integer.toString(d0);
	 
	 return smsg;
 }
 
 
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Any other id is handed to the superclass. This id gets an indeterminate spinner, and
		// setCancelable(true) lets the back key dismiss it.
		if (id != DEFAULT_PROGRESS_BAR)
			return super.onCreateDialog(id);
		
		dlgProgress = new ProgressDialog(this);
		dlgProgress.setMessage("잠시만 기다려 주세요...");
		dlgProgress.setIndeterminate(true);
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlgProgress.setCancelable(true);
		return dlgProgress;
	}
	
	
	// returns true when neither mobile nor wifi is connected
	public boolean get_internet()
	{
		try {
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// When mobile info exists, the result is true only if neither mobile nor Wi-Fi reports
			// CONNECTED. For example, mobile DISCONNECTED with Wi-Fi CONNECTED returns false.
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)
			{
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
						&& cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED)
				{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
				return false;
			}
			
			// Without mobile info, only Wi-Fi decides the result.
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			{
				return false;
			}
			
			toastshow(getText(R.string.chmsg_str4).toString());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
 

public void listshowchkch()
{
}	 
 
 
 /**
  * Serves m_orders as groups and slices of m_ordersc as children. It reads the outer static lists
  * on every call instead of copying them, so notifyDataSetChanged after a rebuild is enough to
  * refresh it.
  */
 public class MyExpandableListAdapter extends BaseExpandableListAdapter  {
	    
	    Context ctx;

	    public MyExpandableListAdapter(Context context) {
	       
	        ctx = context;
	    }
	    
	    //Our child data is returned based on the group in which the child reside and the 
	    //relative position of the child with respect to that group
	    public Object getChild(int groupPosition, int childPosition) {
		    	 
		    	 // Children sit in one flat list: a group's rows come after those of the groups
		    	 // before it, whose weeks may hold different numbers of periods.
		    	 int first = 0;
		    	 for (int g = 0; g < groupPosition; g++) first += getChildrenCount(g);
		    	 // Example: with groups of 2 and 3 rows, getChild(1, 0) adds 2 for group 0 and
		    	 // returns m_ordersc index 2. Each call rescans m_ordersc once per earlier group.
		    	 return m_ordersc.get(first+childPosition);
	         
	    }

	    public long getChildId(int groupPosition, int childPosition) {
	    	 
	        // Ids are positions, unique only within one group.
	        return childPosition;
	    }
	    
	    public View getConvertView(View convertView, int layoutId) {
	        // Inflates only when no recycled view is given, using the context passed to the
	        // constructor.
	        return convertView == null ? ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null) : convertView;
	    }

	    //Here we return the view for our child specified by the group, and relative item 
	    //position within that group
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	    
	    	View v;
	    
	    	v = convertView;
	        // Recycled rows keep their earlier content, so each field below is set again on every
	        // call.
	        if (v == null) {  
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);                                                             
	            v = vi.inflate(R.layout.sangseitemc2, null);
	           
	        } 
	        
	        Feed_Sangse o = (Feed_Sangse) getChild(groupPosition, childPosition);
	        
	        
	        if (o != null) {      
	        	 
	            TextView suntext = (TextView) v.findViewById(R.id.suntext);
	            TextView nametext = (TextView) v.findViewById(R.id.nametext);
	            TextView statetext = (TextView) v.findViewById(R.id.statetext);    
	            Button statusbtn = (Button) v.findViewById(R.id.statusbtn); 
	            LinearLayout editline = (LinearLayout) v.findViewById(R.id.editline);  
	          
	            Button statusbtna = (Button) v.findViewById(R.id.statusbtna); 
	            Button statusbtnb = (Button) v.findViewById(R.id.statusbtnb);  
	            Button statusbtnc = (Button) v.findViewById(R.id.statusbtnc); 
	            Button statusbtnd = (Button) v.findViewById(R.id.statusbtnd); 

	            LinearLayout sayuline = (LinearLayout) v.findViewById(R.id.sayuline);    
	            LinearLayout smemoline = (LinearLayout) v.findViewById(R.id.smemoline);  
	            
	            ImageView asimage = (ImageView) v.findViewById(R.id.asimage);  	            
	           
	            CheckBox secheck1 = (CheckBox) v.findViewById(R.id.secheck1);  
	            statusbtn.setFocusable(false);  
	            secheck1.setFocusable(false);
	            

	            statusbtna.setFocusable(false); 
	            statusbtnb.setFocusable(false);     
	            statusbtnc.setFocusable(false); 
	            statusbtnd.setFocusable(false);
	            
	            sayuline.setVisibility(View.GONE);   
	            smemoline.setVisibility(View.GONE);  
	            

	            if (nametext != null) 
	            { 
	            	String stemp = "";
	            	// The literal strings "null" and "0000" both mean there is no modified date,
	            	// in which case the original date is shown.
	            	if (o.getsugang_modified_date().equals("null") == false && o.getsugang_modified_date().equals("0000") == false)
	            		stemp = o.getsugang_modified_date();
	            	else
	            		stemp = o.getsugang_date();
	            	
	            	// Dates are four-digit strings split as month and day: 0315 becomes 03월 15일. A
	            	// value shorter than four characters throws here.
	            	stemp = stemp.substring(0,2)+"월 "+stemp.substring(2,4)+"일";
	            	
	            	String stemptimea = o.getsugang_starttime();
	            	String stemptimeb = o.getsugang_endtime();
	            	
	            	// Start and end are replaced independently, so a row can show a modified start
	            	// with the original end.
	            	if (o.getsugang_modified_starttime().equals("null") == false && o.getsugang_modified_starttime().equals("0000") == false)
	            		stemptimea = o.getsugang_modified_starttime();
	            	if (o.getsugang_modified_endtime().equals("null") == false && o.getsugang_modified_endtime().equals("0000") == false)
	            		stemptimeb = o.getsugang_modified_endtime();
	            	
	            	
	            	// Times are four-digit strings: 0930 and 1050 give 09:30 ~ 10:50.
	            	stemptimea = stemptimea.substring(0,2)+":"+stemptimea.substring(2,4)+" ~ "+stemptimeb.substring(0,2)+":"+stemptimeb.substring(2,4);
	            	
	            	suntext.setText(stemp);     
	            	nametext.setText(stemptimea);    
	            
	            	}
	            
	            statusbtn.setVisibility(View.VISIBLE);
	            secheck1.setVisibility(View.GONE);    //체크안보이게함    
	            editline.setVisibility(View.GONE);
	            
	            asimage.setVisibility(View.GONE);  
	            
	            if (statusbtn != null)
	            {
	            	// The button starts disabled and every branch except OUT re-enables it, so OUT
	            	// rows show a disabled button.
	            	statusbtn.setEnabled(false);
	            	
	            	// NONE and codes 0, 1, 11 and 21 share the white imagebtn15 style. NONE gets
	            	// the sub3_string21 label and the others get sub3_string19.
	            	if (o.getsugang_attend_kind().equals("NONE") || o.getsugang_attend_kind().equals("0") || o.getsugang_attend_kind().equals("1")
	            			|| o.getsugang_attend_kind().equals("11") || o.getsugang_attend_kind().equals("21"))
	            	{
	            		statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
	            		statusbtn.setTextColor(Color.parseColor("#ffffff"));
	            		statusbtn.setEnabled(true);
	            		
	            		if (o.getsugang_attend_kind().equals("NONE"))
	            			statusbtn.setText(getText(R.string.sub3_string21).toString());
	            		else
	            			statusbtn.setText(getText(R.string.sub3_string19).toString());
	            	}
	            	else if (o.getsugang_attend_kind().equals("3") || o.getsugang_attend_kind().equals("13") || o.getsugang_attend_kind().equals("23"))
	            	{
	            		// Codes 3/13/23 here and 4/14/24 below share one style but use different
	            		// labels.
	            		statusbtn.setEnabled(true);
	            		statusbtn.setTextColor(Color.parseColor("#33a2c5"));
	            		statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	            		statusbtn.setText(getText(R.string.sub3_string18).toString());
	            	}
	            	else if (o.getsugang_attend_kind().equals("4") || o.getsugang_attend_kind().equals("14") || o.getsugang_attend_kind().equals("24"))
	            	{
	            		statusbtn.setEnabled(true);
	            		statusbtn.setTextColor(Color.parseColor("#33a2c5"));
	            		statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	            		statusbtn.setText(getText(R.string.sub3_string22).toString());
	            	}
	            	else if (o.getsugang_attend_kind().equals("OUT"))
	            	{
	            		statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
	            		statusbtn.setTextColor(Color.parseColor("#ffffff"));
	            		statusbtn.setText("학적변동");
	            	}
	            	else if (o.getsugang_attend_kind().equals("92"))
	            	{
	            		statusbtn.setEnabled(true);
	            		statusbtn.setTextColor(Color.parseColor("#ffffff"));
	            		statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
	            		statusbtn.setText("출석(공결)");
	            	}
	            	else
	            	{
	            		// Any code not listed above, including 2, 12 and 22, lands here with the
	            		// sub3_string17 label.
	            		statusbtn.setEnabled(true);
	            		statusbtn.setTextColor(Color.parseColor("#33a2c5"));
	            		statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	            		statusbtn.setText(getText(R.string.sub3_string17).toString());
	            	}
	            }
	            
	            if (o.getsugang_attend_kind().equals("OUT"))
	            {
	            	secheck1.setVisibility(View.GONE);
	            }
	         }  
  
	        return v; 
	    }
	    
	    //get the size of the list assigned to this particular group
	    public int getChildrenCount(int groupPosition) {
	    
	    	// The rows of the group's week (sugang_order), which listshowindi_stu keeps together.
	    	int n = 0;
	    	// Compares sugang_order strings across the whole list, so each call is linear in
	    	// m_ordersc. Two headers with the same value would each report the combined count.
	    	for (Feed_Sangse c : m_ordersc)
	    		if (c.getsugang_order().equals(m_orders.get(groupPosition).getsugang_order())) n++;
	    	return n;

	    }

	    //get the group object specified by a particular position
	    public Object getGroup(int groupPosition) {
	        
	    	return m_orders.get(groupPosition);
	    }

	    //return the length of the group list
	    public int getGroupCount() {  
	        return m_orders.size();
	    }

	    //return the id of a given group at a position
	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }

	    //Here we return the necessary view for each group at a particular
	    //position
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

	    	View v;
	    	
	    	v = convertView;
	        if (v == null) {  
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            
	            // onResume sets viewgubun to "text", so that branch applies after any resume. The
	            // other path depends on gubun.
	            if (Xidstory_main.viewgubun.equals("text"))
	            {
	            	v = vi.inflate(R.layout.sangseitem, null); 	
	            }else
	            {
	            	if (gubun.equals("indi") || gubun.equals("indistu"))
	            	{
	            		v = vi.inflate(R.layout.sangseitem, null); 	
	            	}else
	            	{
	            		v = vi.inflate(R.layout.sangseitemimage, null); 	
	            	}
	            }     
	            
	        }



	        Feed_Sangse o = m_orders.get(groupPosition);
	                        
	        if (o != null) {      
	        	 
	            TextView suntext = (TextView) v.findViewById(R.id.suntext);
	            TextView nametext = (TextView) v.findViewById(R.id.nametext);
	            TextView statetext = (TextView) v.findViewById(R.id.statetext);      
	            Button statusbtn = (Button) v.findViewById(R.id.statusbtn); 
	            LinearLayout editline = (LinearLayout) v.findViewById(R.id.editline);    
	           
	            Button statusbtna = (Button) v.findViewById(R.id.statusbtna); 
	            Button statusbtnb = (Button) v.findViewById(R.id.statusbtnb);       
	            Button statusbtnc = (Button) v.findViewById(R.id.statusbtnc); 
	            Button statusbtnd = (Button) v.findViewById(R.id.statusbtnd); 
	            CheckBox secheck1 = (CheckBox) v.findViewById(R.id.secheck1);  
	            secheck1.setFocusable(false);
	            
	            LinearLayout sayuline = (LinearLayout) v.findViewById(R.id.sayuline);    
	            LinearLayout smemoline = (LinearLayout) v.findViewById(R.id.smemoline);   
	            
	            ImageView asimage = (ImageView) v.findViewById(R.id.asimage);    
	            // statusbtn is made visible and then hidden a few steps below, so group headers
	            // never show it.
	            statusbtn.setVisibility(View.VISIBLE);
	            secheck1.setVisibility(View.GONE);    
	            editline.setVisibility(View.GONE);
	             
	            statusbtn.setVisibility(View.GONE);
	            asimage.setVisibility(View.GONE);  
	            
	            sayuline.setVisibility(View.GONE);   
	            smemoline.setVisibility(View.GONE);  
	           
	            
	            statusbtna.setFocusable(false); 
	            statusbtnb.setFocusable(false);        
	            statusbtnc.setFocusable(false);
	            statusbtnd.setFocusable(false);
	            statusbtn.setFocusable(false);
	       
	           
	            if (suntext != null)
	            { 
	            	// Headers are numbered from 1 by position, whatever sugang_order value is
	            	// shown beside the number. For example, the first group reads 1 even if its
	            	// order value is 3.
	            	suntext.setText(Integer.toString(groupPosition+1));	
	            	}

	            if (nametext != null) 
	            { 
	            	// Shows the sugang_order value followed by the suffix 주차.
	            	nametext.setText(o.getsugang_order()+"주차");
	            }
		            
	        }  
	
	        return v;
	    }

	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }

		/**
		 * Ids are positions, so they change whenever the lists are rebuilt.
		 */
		public boolean hasStableIds() {     
			return true;
		}     
	     
	}  
 
 
 /**
  * Holds one row as raw strings exactly as read from the cursor, with no parsing or checks. The
  * "null" and "0000" markers in the modified fields are interpreted only by getChildView.
  */
 class Feed_Sangse {

	 private String sugang_order;
	 private String sugang_date;
	 private String sugang_starttime;
	 private String sugang_endtime;
	 
	 private String sugang_modified_date;
	 private String sugang_modified_starttime;
	 private String sugang_modified_endtime;
	 
	 private String sugang_attend_kind;

	 /**
	  * Arguments are stored in order: week, date, start, end, modified date, modified start,
	  * modified end, attendance code.
	  */
	 public Feed_Sangse(String sugang_order, String sugang_date, String sugang_starttime, String sugang_endtime, String sugang_modified_date, String sugang_modified_starttime, String sugang_modified_endtime, String sugang_attend_kind) {
	    	 
	    	 this.sugang_order = sugang_order;
	    	 this.sugang_date = sugang_date;
	    	 this.sugang_starttime = sugang_starttime; 
	    	 this.sugang_endtime = sugang_endtime; 
	    	 
	    	 this.sugang_modified_date = sugang_modified_date; 
	    	
	    	 this.sugang_modified_starttime = sugang_modified_starttime; 
	    	 
	    	 this.sugang_modified_endtime = sugang_modified_endtime; 	    	 
	    	 this.sugang_attend_kind = sugang_attend_kind; 

	     }
	    

	    public String getsugang_order(){
	        return sugang_order;
	    }

	    public String getsugang_date(){
	        return sugang_date;
	    }

	    public String getsugang_starttime(){
	        return sugang_starttime;
	    }
	    
	    public String getsugang_endtime(){
	        return sugang_endtime;
	    }
	    
	    
	    public String getsugang_modified_date(){
	        return sugang_modified_date;
	    }
  

	    public String getsugang_modified_starttime(){
	        return sugang_modified_starttime;
	    }
	    
	    
	    public String getsugang_modified_endtime(){
	        return sugang_modified_endtime;
	    }
	    
	    public String getsugang_attend_kind(){
	        return sugang_attend_kind;
	    }
	    
	    
	    /**
	     * Setters change one field in place; the list shows the change only after the adapter is
	     * notified.
	     */
	    public void setsugang_order(String data){
	    	sugang_order = data;
	    }

	    public void setsugang_date(String obj){
	    	sugang_date = obj;
	    }
	    
	    public void setsugang_starttime(String data){
	    	sugang_starttime = data;
	    }
	    
	    
	    
	    public void setsugang_endtime(String data){
	    	sugang_endtime = data;
	    }
	    
	    
	    public void setsugang_modified_date(String data){
	    	sugang_modified_date = data;
	    }

	    public void setsugang_modified_starttime(String data){
	    	sugang_modified_starttime = data;
	    }
	    
	    
	    public void setsugang_modified_endtime(String data){
	    	sugang_modified_endtime = data;
	    }
	    
	    
	    
	    public void setsugang_attend_kind(String data){
	    	sugang_attend_kind = data;
	    }
	    
 
	
}	
 
 
  
 /**
  * Mirrors each group's expanded state into groupStatus, 1 for expanded and 0 for collapsed. When
  * groupStatus is null the events are ignored; otherwise it needs one slot per group.
  */
 private void setListEvent() {
	        mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	            @Override
	            public void onGroupExpand(int groupPosition) {
	                if (groupStatus != null) {
	                    groupStatus[groupPosition] = 1;
	                }
	            }
	        });
	        mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
	            @Override
	            public void onGroupCollapse(int groupPosition) {
	                if (groupStatus != null) {
	                    groupStatus[groupPosition] = 0;
	                }
	            }
	        });
	    }
 
 
 /**
  * Counts the true flags in checkchildpv and shows allline only when at least one is set. It then
  * writes the count followed by 건 into sutext; for example, three set flags give "3건 ".
  * checkchildpv must not be null.
  */
 void chkbline()
 {
	 
		int checkcnt = 0;
		for (int i = 0; i < checkchildpv.length; i++ )
		{
			if (checkchildpv[i] == true)
			{
				checkcnt++;
				
			}
			
		}   
	 
		Log.e("shin",Integer.toString(checkcnt));
		
		if (checkcnt > 0)
		{
			allline.setVisibility(View.VISIBLE);
		}
		else
		{
			allline.setVisibility(View.GONE);       
		}
		
		sutext.setText(Integer.toString(checkcnt)+"건 ");
 }
 
	/**
	 * Static, so one loader is shared by all instances and replaced on each onCreate.
	 */
	public static ImageLoader imageLoader;
 
	/**
	 * Expansion flags written by the listeners in setListEvent.
	 */
	private int[] groupStatus;



	/**
	 * Returning false leaves every touch event for other handlers.
	 */
	public boolean onTouch(View v, MotionEvent event) {
    	return false;
	} 
 
}
