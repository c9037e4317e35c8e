package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class sangsenew2 extends Activity implements View.OnTouchListener {

	static String gubun, defaulttext="";

	static TextView sutext;

	static ExpandableListView mylistview;
	static MyExpandableListAdapter m_adapter_sangse;
	static ArrayList<Feed_SangseMain> m_ordersmain;

	static TextView maintext2, inditext;
	static LinearLayout memoline, allline;
	static String[] sclasslist, srno;
	static String[][] rnolist, rdatelist, retimelist, rstimelist;

	ProgressDialog dlgProgress;

	kisa shinc;


	/**
	 * Sends a status change for the given row numbers, then patches the matching rows in memory
	 * instead of reloading the list. This keeps the scroll position and avoids a second request.
	 */
	public void sendmchknew92(String[] kirnolist, String hhid,String kchk){
		if (get_internet()!=true) {
			String subsubn="";
			// Any gubun containing "season_" sends the request to the season endpoint by prefixing
			// the path.
			int stusub=gubun.indexOf("season_");
			if (stusub==-1) subsubn="";
			else subsubn="season_";

			String urlAddr = Xidstory_main.MainURL(getApplicationContext(),"") + subsubn+"e_d_new/sendmchk_gongil_removeandmodify";
			RequestParams params = new RequestParams();

			JSONArray jsonArray = new JSONArray();
			for (int goo=0;goo<kirnolist.length;goo++) {
				jsonArray.put(kirnolist[goo]);
			}
			JSONObject tmpobject=new JSONObject();
			try {
				tmpobject.put("drnoList", jsonArray);
				tmpobject.put("drid",hhid);
				tmpobject.put("dstatus",kchk);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String keystr="";
			try {
				keystr=shinc.sencrypt(tmpobject.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			params.put("key", keystr);

			AsyncHttpClient client = new AsyncHttpClient();


			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25*1000);



			client.post(urlAddr, params,  new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] arg2, Throwable arg3) {
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String result="";

					if(responseBody!=null)
					{
						try {
							result=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					// An empty result still falls through. Parsing "" then throws JSONException,
					// which the empty catch swallows, so the user sees only this toast.
					if (result.equals("")) {
						toastshow(getText(R.string.all_message1).toString());
					}

					try {
						JSONObject tmpobject=new JSONObject(result);
						JSONObject tmpobject2=tmpobject.getJSONObject("xidedu");
						String tdxmsg = tmpobject2.getString("xmsg");
						if(tdxmsg.toString().equals("NoLogin"))
						{
							// NoLogin notices share Xidstory_main.logouttime, so at most one
							// notice is shown per 10 seconds across all requests.
							if (System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{

								Xidstory_main.logouttime =System.currentTimeMillis();
								toastshow(getText(R.string.all_message4).toString());
							}
						}
						if(tdxmsg.toString().equals("Ok"))
						{
							allchkdis();

							for (int ni=0;ni<m_ordersmain.size();ni++){
								ArrayList<Feed_Sangse> m_orders = m_ordersmain.get(ni).getsublist();

								for(int i=0;i<m_orders.size();i++)
								{
									Feed_Sangse rom = m_orders.get(i);

									String sno=rom.gethrno();

									for(int ch=0;ch<kirnolist.length;ch++)
									{
										String chrno=kirnolist[ch];
										// A row changes only when both its row number and its hid
										// match. Matching rows take the new status and have their
										// edit flag and reason cleared.
										if(chrno.equals(sno) && hhid.equals(rom.gethid()))
										{
											rom.sethstatus(kchk);
											rom.seteditchk("0");
											rom.sethsayu("");
										}
									}

								}
							}
							m_adapter_sangse.notifyDataSetChanged();
							// Refreshes the summary text and raises the editchk flag for whichever
							// screen matches the current gubun.
							if(gubun.equals("week") || gubun.equals("season_week")){

								maintext2.setText(defaulttext+"\n> "+suchkstr());
								sub22.editchk=1;
							} else if(gubun.equals("indi") || gubun.equals("season_indi")){
								if(Xidstory_main.studentgubun==1){
									maintext2.setText(defaulttext+"\n> "+suchkstr());
								} else {
									sub32.editchk=1;
									inditext.setText(defaulttext+"\n"+suchkstr());
								}
							}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){

								sub12.editchk=1;
							}
						}
					} catch (JSONException e) {
					}
				}});

		}

	}
	/**
	 * Unlike sendmchknew92, this reloads the whole list from the server after success and always
	 * sends dsayu "0". The progress dialog opened here is created by onCreateDialog.
	 */
	public void sendmchk(String[] kirnolist, String hhid,String kchk){
		if (get_internet()!=true) {
			showDialog(1);

			JSONArray jsonArray = new JSONArray();
			// kirnolist must be non-empty, because element 0 is read before the loop.
			jsonArray.put(kirnolist[0]);
			for (int goo=1;goo<kirnolist.length;goo++) {
				jsonArray.put(kirnolist[goo]);
			}
			String subsubn="";
			int stusub=gubun.indexOf("season_");
			if (stusub==-1) subsubn="";
			else subsubn="season_";
			String urlAddr = Xidstory_main.MainURL(getApplicationContext(),"") + subsubn+"sendmchk2";
			RequestParams params = new RequestParams();
			
			JSONObject tmpobject=new JSONObject();
			try {
				tmpobject.put("drnoList", jsonArray);
				tmpobject.put("drid",hhid);
				tmpobject.put("dstatus",kchk);
				tmpobject.put("dsayu","0");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String keystr="";
			try {
				keystr=shinc.sencrypt(tmpobject.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			params.put("key", keystr);

			AsyncHttpClient client = new AsyncHttpClient();


			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25*1000);



			client.post(urlAddr, params,  new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] arg2, Throwable arg3) {
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String result="";

					if(responseBody!=null)
					{
						try {
							result=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					if (result.equals("")) {
						toastshow(getText(R.string.all_message1).toString());
					}

					try {
						JSONObject tmpobject=new JSONObject(result);
						JSONObject tmpobject2=tmpobject.getJSONObject("xidedu");
						String tdxmsg = tmpobject2.getString("xmsg");
						if(tdxmsg.toString().equals("NoLogin"))
						{
							if (System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{

								Xidstory_main.logouttime =System.currentTimeMillis();
								toastshow(getText(R.string.all_message4).toString());
							}
						}
						if(tdxmsg.toString().equals("Ok"))
						{
							allchkdis();
							// The list reload is picked by gubun. "indistu" has no season variant,
							// and any other value leaves the list unchanged.
							if(gubun.equals("week") || gubun.equals("season_week")){
								listshowweeknew();
							} else if(gubun.equals("indi") || gubun.equals("season_indi")){
								if(Xidstory_main.studentgubun==1){
									listshowindi_stu();
								} else listshowindi();
							}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								listshowchkch();
							}else if(gubun.equals("indistu")){
								listshowindi();		
							}


						}
					} catch (JSONException e) {
					}
				}});

		}

	}

	/**
	 * Loads per-class session numbers, dates and start and end times into the static 2-D arrays,
	 * then builds the list for the current gubun.
	 */
	public void getclasstime2(){
		if (get_internet()!=true) {

			String urlAddr = Xidstory_main.MainURL(getApplicationContext(),"") + "classtime2";

			RequestParams params = new RequestParams();

			JSONObject tmpobject=new JSONObject();
			try {
				// Joins the class codes with commas, e.g. {"A1","B2","C3"} gives "A1,B2,C3". The
				// list must hold at least one entry, or index 0 throws.
				String Strcg=sclasslist[0];
				for (int goo=1;goo<sclasslist.length;goo++) {
					Strcg+=","+sclasslist[goo];
				}

				tmpobject.put("dclass", Strcg);	
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String keystr="";
			try {
				keystr=shinc.sencrypt(tmpobject.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			params.put("key", keystr);

			AsyncHttpClient client = new AsyncHttpClient();


			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25*1000);

			client.post(urlAddr, params,new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] arg2, Throwable arg3) {
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String result="";

					if(responseBody!=null)
					{
						try {
							result=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					if (result.equals("")) {
						toastshow(getText(R.string.all_message1).toString());
					}

					try {
						JSONObject tmpobject=new JSONObject(result);
						String tdxmsg = tmpobject.getJSONObject("xidedu").getString("xmsg");
						if(tdxmsg.toString().equals("NoLogin"))
						{
							if (System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{

								Xidstory_main.logouttime =System.currentTimeMillis();
								// Unlike the other requests, a NoLogin reply here opens the login
								// screen in "prelogin" mode rather than showing a toast.
								Intent intent = new Intent(getApplicationContext(), loginActivity.class);
								intent.putExtra("mode", "prelogin");
								startActivity(intent);

							}
						}
						if(tdxmsg.toString().equals("Ok"))
						{
							JSONObject rollbooksang = tmpobject.getJSONObject("rollbooksang");

							// The 20-wide rows are replaced below by arrays sized to each class's
							// entry count. Only the outer length, one row per class, is kept.
							rnolist = new String[sclasslist.length][20];
							rdatelist = new String[sclasslist.length][20];
							rstimelist = new String[sclasslist.length][20];
							retimelist = new String[sclasslist.length][20];
							for(int i=0;i<sclasslist.length;i++)
							{
								// Every class code in sclasslist must appear as a key in
								// rollbooksang. Otherwise a JSONException drops the whole refresh
								// silently.
								JSONArray rrnolist = rollbooksang.getJSONArray(sclasslist[i]);

								String[] inrno=new String[rrnolist.length()];
								String[] indate=new String[rrnolist.length()];
								String[] instime=new String[rrnolist.length()];
								String[] inretime=new String[rrnolist.length()];

								// entries are placed by their 1-based "sugang_order"
								for(int j=0;j<rrnolist.length();j++)
								{
									inrno[Integer.parseInt(rrnolist.getJSONObject(j).getString("sugang_order"))-1]=rrnolist.getJSONObject(j).getString("sugang_week_info_num");
									indate[Integer.parseInt(rrnolist.getJSONObject(j).getString("sugang_order"))-1]=Xidstory_main.maindatechk(rrnolist.getJSONObject(j).getString("rdate"));
									instime[Integer.parseInt(rrnolist.getJSONObject(j).getString("sugang_order"))-1]=rrnolist.getJSONObject(j).getString("rstime");
									inretime[Integer.parseInt(rrnolist.getJSONObject(j).getString("sugang_order"))-1]=rrnolist.getJSONObject(j).getString("retime");

								}
								rnolist[i]=inrno;
								rdatelist[i]=indate;
								rstimelist[i]=instime;
								retimelist[i]=inretime;
							}
							Bundle extras=getIntent().getExtras();
							if(gubun.equals("week") || gubun.equals("season_week")){
								listshowweeknew();
							} else if(gubun.equals("indi") || gubun.equals("season_indi")){
								if(Xidstory_main.studentgubun==1){
									listshowindi_stu();
								} else {
									listshowindi();
									memoline.setVisibility(View.VISIBLE);
								}
							}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								// The chkch views read the row numbers passed in the launching
								// intent under "srno".
								srno = extras.getStringArray("srno");
								listshowchkch();
							}else if(gubun.equals("indistu")){
								listshowindi();		
							}
						}
					} catch (JSONException e) {
					}
				}});

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Id 1 is the cancelable wait spinner requested by sendmchk.
		case 1:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage("잠시만 기다려 주세요...");
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		}
		return super.onCreateDialog(id);

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves touches unconsumed so the views still get their normal handling.
		return false;
	}
	/**
	 * Groups are the entries of m_ordersmain and children are each entry's sublist. The adapter
	 * reads the static list directly, so callers must call notifyDataSetChanged after changing it.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		Context ctx;
		public MyExpandableListAdapter(Context _context) {
			ctx = _context;
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return m_ordersmain.get(groupPosition).getsublist().get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return m_ordersmain.get(groupPosition).getsublist().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return m_ordersmain.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return m_ordersmain.size();
		}
		/**
		 * Reuses the recycled view when one is given and inflates the layout only when it is null.
		 */
		public View getConvertView(View convertView, int vitemno){
			View v = convertView;
			if (v==null) {
				LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(vitemno, null);
			}
			return v;
		}

	}
	/**
	 * Always reports 1 whatever the subject code.
	 */
	public int editchk(String isubcode){
		int iediting=1;
		return iediting;

	}
	/**
	 * Returns 0 when the subject's sedit column is "1". It returns 1 for any other value or when
	 * no row exists for the code.
	 */
	public int chk_complete(String isubcode){
		int iediting=1;
		SQLiteDatabase db = openOrCreateDatabase(
				"xid_menu", Context.MODE_PRIVATE, null);
		String sql = "select sedit from roll_book_subject where scode=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(isubcode)});
		cursor.moveToFirst();

		if(cursor.getCount()>0){
			if(cursor.getString(0).equals("1")){
				iediting=0;
			} else iediting=1;

		} else iediting=1;
		cursor.close();
		db.close();
		return iediting;

	}
	/**
	 * Counts checked rows across all groups. For example, 2 checked in one group and 1 in another
	 * gives 3, which shows the action bar and the label "3건 ". Zero hides the bar.
	 */
	void chkbline() {
		int cou = 0;
		for (int ni = 0; ni < m_ordersmain.size(); ni++) {
			ArrayList<Feed_Sangse> m_orders = m_ordersmain.get(ni).getsublist();
			for (int c=0;c<m_orders.size();c++){
				if(m_orders.get(c).getcheck()==true) ++cou;
			}
		}
		if(cou>0){
			// 체크값이 있을 경우시 하는 행동
			allline.setVisibility(View.VISIBLE);
		} else {
			// 체크값이 없는데 보여질 경우 행동
			allline.setVisibility(View.GONE);
		}
		sutext.setText(Integer.toString(cou)+"건 ");
	}


	/**
	 * Returns true when the device is offline, so every caller goes ahead only on false. Any
	 * exception while querying connectivity also returns false, which lets the request proceed.
	 */
	public boolean get_internet() {
		ConnectivityManager conManager = null;
		try {
			conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			
			// when the mobile state is known, offline means neither mobile nor Wi-Fi is connected
			if((conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (conManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState() != null)) {
				if(conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
						&& conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
				return false;
			}
			if(conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
				return false;
			}
			toastshow(getText(R.string.chmsg_str4).toString());
			return true;
		} catch (Exception e) {
			return false;
		}
		
		
	}
	private void setListEvent(){
		mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
	}
}
