package com.sc.sc_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * Most state is held in static fields, so it is shared by every instance of this screen and
 * survives after the activity closes.
 */
public class sangsenew2 extends Activity implements View.OnTouchListener{

   ProgressDialog dlgProgress;
	kisa shinc;
	public static ImageLoader imageLoader; 
	static MyExpandableListAdapter m_adapter_sangse;
	private static final ImageDownloader imageDownloader = new ImageDownloader();
	static String[] placelist;
	static String[] sclasslist;
	static String classid;
	static String classname;
	int c_complete=1;
	static int chkitem;
	static LinearLayout indiline;
	public int memochk=0;
	static Button memobutton,homebutton;
	static Button homebutton1;
	static Button statusbtna,statusbtnb,statusbtnc,statusbtnd;
	static Button backbutton;
	static String[] srno;
	static String[] stimelist;
	static String uid,uname;
	static ExpandableListView mylistview;
	static int chchk=1,michk=1,ggchk=1,reloadchk=0,ghchk=1;
	static CheckBox secheck; 
	static String gubun;
	static TextView maintext1,maintext2,maintext3,maintext4;
	static TextView memotext,inditext;
	static LinearLayout memoline,indiimageline,allline;
	static ImageView indiimage;
	static ArrayList<Feed_Sangse> m_orders,m_ordersc;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static String searchtext="";
	static Button memobutton2;
	static ArrayList<String> sinList = new ArrayList<String>();  
	
	static String[][] rnolist=null;
	static String[][] rdatelist=null;
	static String[][] rstimelist=null;
	static String[][] retimelist=null;
	static String[] psinlist=null;
	static String psmemo="";
	static String defaulttext="";
	static String roomno; 
	static String suganginfonum="";
	static String sugangstudentid="";
	static int refreshchk;
	Handler refreshhandler;
	static TextView sutext;
	// shared toast, reused so repeated messages replace each other
	static Toast t=null;
	final int DEFAULT_PROGRESS_BAR=1;


	/**
	 * Shows a short toast, reusing one shared Toast so a new message replaces the text of the one
	 * on screen instead of queuing behind it.
	 */
	public void toastshow(String t1)
	{
		// The first call creates the toast bound to this activity; later calls, from any instance,
		// reuse that same object because the field is static.
		if(t==null)
		{
			t=Toast.makeText(this, t1, Toast.LENGTH_SHORT);
		}
		else
		{
			// Only the text changes here; duration and context stay as set when the toast was
			// first made.
			t.setText(t1);
		}
		// Calling show again on the reused toast re-displays it with the new text.
		t.show();
	}

}
