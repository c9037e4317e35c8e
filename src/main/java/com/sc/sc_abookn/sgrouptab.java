/*
 * Sets up a two-tab screen whose second tab shows a badge equal to the row count of the sresearch
 * table in the private "xid_menu" database. onCreate builds the header buttons and both tabs, then
 * selects tab 1. onTabChanged keeps the tab backgrounds and the home button's visibility in step
 * with the current tab. onResume copies the first stored login row into Xidstory_main's static
 * fields and recounts the badge, and the receiver recounts it when an intent whose gubun extra is
 * "getpush" arrives. Both badge paths use tabWidget, which onCreate must have set first.
 */
package com.sc.sc_abookn;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;

/**
 * Tab host activity with two tabs: tab 0 holds sResearchList, tab 1 holds sgrouptab2. The receiver
 * refreshes the badge count on tab 1 when a push arrives.
 */
public class sgrouptab extends TabActivity implements TabHost.OnTabChangeListener {
	static TabHost tabHost;
	static TabWidget tabs;
	/**
	 * Tab strip from the layout; BadgeTabManager.init is handed it before each badge update.
	 */
	static BadgeTabWidget tabWidget;	
	kisa shinc;
	static String glnum;
	static Button backbutton;
	static Button  homebutton;
	static TextView maintext;
	static Toast t;
	/**
	 * Badge refresh on push: reads the extras, and only the "getpush" value triggers a recount.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String gubun=bundle.getString("gubun");
			if(gubun.equals("getpush"))
			{
				SQLiteDatabase db = openOrCreateDatabase(
						"xid_menu", Context.MODE_PRIVATE,
						null);
					Cursor csr = db.rawQuery("select * from sresearch", null);
					csr.moveToFirst();

					// The badge is the number of rows, not any column value; for example, 3 stored
					// rows put 3 on tab 1.
					int srcount = csr.getCount();
					csr.close();
					db.close();						
					BadgeTabManager.init(tabWidget);
					BadgeTabManager.getInstance().setBadgeAtIndex(srcount, 1);	
			}
		}
	};
	public void toastshow(String str)
	{
		// One static Toast is reused, so rapid calls replace the visible text instead of queueing
		// several toasts.
		if(t == null)
        	t = Toast.makeText(sgrouptab.this, str, Toast.LENGTH_SHORT);		        	    
        else
        	t.setText(str);
	        t.show();
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticemain);        
        
        homebutton= (Button) findViewById(R.id.homebutton);
        backbutton= (Button) findViewById(R.id.backbutton);
        maintext= (TextView) findViewById(R.id.maintext);
        maintext.setText("평가보관함");
        
        homebutton.setText("새설문");
        
        homebutton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			Intent newCal= new Intent(getApplicationContext(), SResearchNewsang.class);				
    			
    			startActivity(newCal);
    			
    		}
    	});
        backbutton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			finish();
    			
    		}
    	});
		
		
		Intent intent1 = new Intent(getApplicationContext(), sResearchList.class);	
		intent1.putExtra("gubun", "0");
		Intent intent2 = new Intent(getApplicationContext(), sgrouptab2.class);	
		intent2.putExtra("gubun", "0");
		shinc=new kisa();			
		


		tabHost = getTabHost();			
		tabHost.setOnTabChangedListener(this);

		tabs=new TabWidget(this.getApplicationContext());
		tabs.setId(android.R.id.tabs);		
		// The layout must declare a BadgeTabWidget with id android.R.id.tabs, or this cast fails
		// at startup.
		tabWidget=(BadgeTabWidget)this.findViewById(android.R.id.tabs);		
		LayoutInflater inflator=getLayoutInflater();
		
		View view=inflator.inflate(R.layout.atab,null);
		TextView tvCaption1=(TextView)view.findViewById(R.id.TVCaption);
		// When studentgubun is 1, the first tab gets an empty caption and is disabled below,
		// leaving only the second tab usable.
		if(Xidstory_main.studentgubun==1)
		{
			tvCaption1.setText("");
		}
		else
		{
			tvCaption1.setText("보낸평가");
		}	
	 	tabHost.addTab(tabHost.newTabSpec("Tab01")
	 			.setIndicator(view)
	                .setContent(intent1));
	 	view=inflator.inflate(R.layout.atab,null);
		TextView tvCaption=(TextView)view.findViewById(R.id.TVCaption);
		tvCaption.setText("받은평가");		
	 	tabHost.addTab(tabHost.newTabSpec("Tab02")
	 			.setIndicator(view)
	                .setContent(intent2));
	 		
	 	
	 	if(Xidstory_main.studentgubun==1)
		{
	 		tabHost.getTabWidget().getChildAt(0).setEnabled(false);
		}

	 	// Every tab starts with the unselected background; the selected one is then set for tab 1
	 	// only.
	 	for(int i = 0;i < tabHost.getTabWidget().getChildCount(); i++){
	     tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg); // unselected
	    }

	 	tabHost.getTabWidget().setCurrentTab(1);       

	    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_sbg); // selected

	    // Tab 0 is current after the tabs are added, so switching to tab 1 fires onTabChanged,
	    // which hides the home button.
	    tabHost.setCurrentTab(1);
	}
	
	

	@Override
	public void onTabChanged(String arg0) {

		// Reset all backgrounds first so only the newly current tab keeps the selected drawable.
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
    	{
    		(tabHost.getTabWidget().getChildAt(i)).setBackgroundResource(R.drawable.tab_nonebg); // unselected
    	}
		    // 当前选中tab
		    tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
		        .setBackgroundResource(R.drawable.tab_sbg);
		    
		    // The new-survey button is shown only on the first tab.
		    if(tabHost.getCurrentTab()==0)
		    	homebutton.setVisibility(View.VISIBLE);
		    else
		    	homebutton.setVisibility(View.GONE);		    	
		    
	}
	
	 
		@Override
		public void onResume(){
			PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;

			// restore the stored login
			SQLiteDatabase db = openOrCreateDatabase(
					"xid_menu", Context.MODE_PRIVATE,
					null);
			Cursor csr = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
			csr.moveToFirst();
			// Only the first row is read; if xid_log2 is empty, the static login fields keep
			// whatever values they held before.
			if(csr.getCount() > 0)
			{
				Xidstory_main.xidid = csr.getString(0);
				Xidstory_main.xidpass = csr.getString(1);
				Xidstory_main.xidname = csr.getString(2);
				Xidstory_main.did = csr.getString(3);
			}
			csr.close();
			db.close();

			Bundle extras = getIntent().getExtras();
			if(extras != null)
			{
				extras.getString("sfnum");
				// Removing the extra stops later resumes of this activity instance from seeing the
				// same sfnum again.
				getIntent().removeExtra("sfnum");
			}

			// badge on the received tab shows the sresearch row count
			SQLiteDatabase db1 = openOrCreateDatabase(
					"xid_menu", Context.MODE_PRIVATE,
					null);
			Cursor csr1 = db1.rawQuery("select * from sresearch", null);
			csr1.moveToFirst();
			int srcount = csr1.getCount();
			csr1.close();
			db1.close();
			// Recounting on every resume keeps the badge matching the table after the user returns
			// from other screens.
			BadgeTabManager.init(tabWidget);
			BadgeTabManager.getInstance().setBadgeAtIndex(srcount, 1);

		      // The base onResume runs only after the login fields and the badge have been
		      // refreshed.
		      super.onResume();
		  	}
}
