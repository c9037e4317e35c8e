/*
 * Activity behind the slide menu. A menu click takes the row whose sun column equals the clicked
 * position from the local xid_menu SQLite table, then picks a screen from that row's first column
 * and studentgubun, and starts it with the row's class id and name. sendpush3 sends an attendance
 * result in one of two ways: as a form post to the server when the device string is "iPhone",
 * otherwise as a data message to FCM on a background thread. The static fields are shared with
 * other screens, which read or reset them.
 */
package com.sc.sc_abookn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener,
            SensorEventListener{
	/**
	 * Set to null on logout (menu code "8").
	 */
	static ArrayList<EditTimeClass> m_time;
	private BluetoothAdapter mBluetoothAdapter=null;
	/**
	 * Counts how many times the permission guide has been opened. Being static, it keeps its value
	 * across instances for the life of the process.
	 */
	static int chkPermission=0;
	static String mac_id="";
	public static String mac_name="";
	public static int studentgubun=0;
	
	static String blestatus="";
	static String blerstatus="";
	static String serchmac="";
	/**
	 * Only the value "2" leaves Bluetooth on when back is pressed. Any other value makes
	 * onBackPressed disable the adapter.
	 */
	static String autooff="2";
	SQLiteDatabase db;
	kisa shinc;
	public static SlideMenu slidemenu;
	
	public static PersistentCookieStore myCookieStoremain;
	/**
	 * Defaults to -100 and is sent as text inside the usernm prefix built in sendpush3.
	 */
	public short brssi=-100;
	
	public void sendpush3(String sfnum,String devicestring,String token,String usernm) {
		
		writedata("xidstory_main", "sendpush3");
		long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat mFormat2 = new SimpleDateFormat("HHmm", Locale.KOREA);
        String mRegDate = mFormat.format(mReDate);
        // Formats the current time as HHmm, so 14:05 gives "1405". This value goes into the wdate
        // field of the Android payload.
        String mRegTime = mFormat2.format(mReDate);
        // usernm must contain at least one '#'. "a#b" splits into 2 parts and is sent. "ab" splits
        // into 1 part and the method returns without sending. Java drops trailing empty strings,
        // so "a#" also splits into 1 part and returns.
        if(usernm.split("#").length<2){
        	return;
        }
        // Prefixes the device fields, so with the default brssi "a#b" becomes
        // mac_id;mac_name;-100#a#b.
        usernm=mac_id+";"+mac_name+";"+Integer.toString(this.brssi)+"#"+usernm;
        // Exact, case-sensitive match. Any other device string takes the FCM branch.
        if(devicestring.equals("iPhone")){
        	String URL_MAIN=MainURL(getApplicationContext(),"");
            String urladdr=URL_MAIN+"nos/saveresearchresult";
        	RequestParams params = new RequestParams();
        	try {
				shinc.sencrypt(serchmac);
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
        	params.put("nos_param1",sfnum);
        	params.put("nos_param2",usernm);
        	writedata("xidstory_main", "iPhone-"+sfnum+":"+usernm);
            AsyncHttpClient client2 = new AsyncHttpClient();

     		// Uses the shared static cookie store, so any session cookies stored in it are sent
     		// with this post.
     		client2.setCookieStore(Xidstory_main.myCookieStoremain);
     		// The timeout is in milliseconds (25 s).
     		client2.setTimeout(25000);
             
     		client2.post(urladdr, params,new AsyncHttpResponseHandler() {

     		    @Override
     		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
     		         if(responseBody!=null){
     		        	 try {
							shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
     		         }
     		    }

     		    @Override
     		   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

     		   }
     		});
        	
        }else{//android
        	// The FCM branch needs a registration token, so a null token means nothing is sent.
        	if(token==null){
        		return;
        	}
        	
            // Builds {"to": token, "data": {...}}. With only a data block, the receiving app
            // handles the fields itself.
            JSONObject rd = new JSONObject();

            JSONObject testData = new JSONObject();
			 try {
			   testData.put("msg", "\uc218\uc5c5 \ucd9c\uc11d \uccb4\ud06c \uc815\ubcf4\uac00 \ub3c4\ucc29\ud588\uc2b5\ub2c8\ub2e4");
			   testData.put("gubun", "rollbook");
			   testData.put("plevel", "28");
			   testData.put("sfnum", sfnum);
			   testData.put("glnum",  "5");
			   testData.put("usernm",usernm);
			   testData.put("wdate",mRegTime);
			   
			   rd.put("data", testData);
			   rd.put("to",token); 
			  } catch (JSONException e) {
			   e.printStackTrace();
			  }

			  // Android forbids network I/O on the main thread, so the FCM request runs on a new
			  // thread.
			  new Thread(new Runnable() {

			   @Override
			   public void run() {
			    try {

			     // The server key comes from a string resource and is sent in the Authorization
			     // header.
			     String apiKey = getText(R.string.pushsendernum).toString();
			     
			     URL url = new URL("https://fcm.googleapis.com/fcm/send");
			     HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			     conn.setRequestMethod("POST");
			     conn.setDoOutput(true);
			     conn.setDoInput(true);

			     conn.addRequestProperty("Authorization", "key=" + apiKey);
			     conn.setRequestProperty("Accept", "application/json");
			     conn.setRequestProperty("Content-type", "application/json");

			     OutputStream os = conn.getOutputStream();
			     os.write(rd.toString().getBytes("utf-8"));
			     os.flush();

			     // Reading the response code makes the request complete. The response body is
			     // never read, and any failure is only printed.
			     conn.getResponseCode();

			    } catch (MalformedURLException e) {
			     e.printStackTrace();
			    } catch (UnsupportedEncodingException e) {
			     e.printStackTrace();
			    } catch (ProtocolException e) {
			     e.printStackTrace();
			    } catch (IOException e) {
			     e.printStackTrace();
			    }catch(Exception e)
			    {
			    	e.printStackTrace();
			    }
			   }
			  }).start();
        	
        } 

	}
	
	/**
	 * Sends the task to the background instead of finishing, so the activity and its static state
	 * stay alive.
	 */
	public void onBackPressed() {
		if(mBluetoothAdapter!=null){
			if(!autooff.equals("2")){
				mBluetoothAdapter.disable();
			}
		}
		
		moveTaskToBack(true);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * A negative itemId only hides the menu and does no database lookup.
	 */
	public void onSlideMenuItemClick(int itemId) {
		if(itemId>=0)
		{
			Log.e("itemID",Integer.toString(itemId));
			// The database is opened on every click and closed again after the cursor at the end
			// of this branch.
			db= openOrCreateDatabase("xid_menu" , SQLiteDatabase.OPEN_READWRITE, null);
			slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
	        slidemenu.init(this, R.menu.slide, this, 150);

			// Column indexes used below: 0 = sun_num (menu code), 1 = g_num, 2 = g_name, 7 =
			// gl_num. Only the first matching row is read.
			Cursor cur = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu where sun="+Integer.toString(itemId),null);
			cur.moveToFirst();
			if(cur.getCount()>0){
				Log.e("itemID11",cur.getString(0));
				Intent intent=null;
				
				// The role switch makes the first choice of screen. The code checks after the
				// switch can then override it. For example, code "78" with studentgubun 2 first
				// picks sgrouptab, and the check further down replaces it with sgrouptab4.
				switch(studentgubun){
				case 0:
					if(cur.getString(0).equals("0")){
						intent = new Intent(getApplicationContext(), studentcard.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					if(cur.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(), hgrouptab.class);
					}
					break;
				case 2:
					if(cur.getString(0).equals("0")){
						intent = new Intent(getApplicationContext(), studentcard.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					if(cur.getString(0).equals("1")){
						intent = new Intent(getApplicationContext(), classtab.class);
						intent.putExtra("gubun", "1");
					}
					if(cur.getString(0).equals("2")){
						intent = new Intent(getApplicationContext(), classtab.class);
						intent.putExtra("gubun", "2");
					}
					if(cur.getString(0).equals("3")){
						intent = new Intent(getApplicationContext(), classtab.class);
						intent.putExtra("gubun", "3");
					}
					if(cur.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(), hgrouptab.class);
					}
					if(cur.getString(0).equals("11")){
						intent = new Intent(getApplicationContext(), classtab.class);
						intent.putExtra("gubun", "11");
					}
					if(cur.getString(0).equals("78")){
						intent = new Intent(getApplicationContext(), sgrouptab.class);
						intent.putExtra("gubun", "5");
					}
					// any other menu entry opens the generic sub screen
					if(intent==null){
						// For studentgubun 2 this fallback makes intent non-null. Because of that,
						// menurload at the end never runs for that role.
						intent = new Intent(getApplicationContext(), sub3.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					break;
				default:
					if(cur.getString(0).equals("1")){
						intent = new Intent(getApplicationContext(), studentcard.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					if(cur.getString(0).equals("2")){
						intent = new Intent(getApplicationContext(), timetable3.class);
						intent.putExtra("gubun", cur.getString(0));
					}
					if(cur.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(), hgrouptab.class);
					}
					// In the default role, code "3" depends on g_num: "0" opens classtab, "1"
					// opens Absence_Status, and any other value leaves intent unchanged.
					if(cur.getString(0).equals("3")){
						if(cur.getString(1).equals("0")) {
							intent = new Intent(getApplicationContext(), classtab.class);
							intent.putExtra("gubun", "3");
						}else if(cur.getString(1).equals("1")){
							intent = new Intent(getApplicationContext(), Absence_Status.class);
						}
					}
					
					break;
				
				}
				
				if(cur.getString(0).equals("77")){
					Log.e("dkkdk","\uc218\uc5c5\ud3c9\uac00");
					intent = new Intent(getApplicationContext(), sgrouptab3.class);
					intent.putExtra("gubun", "5");
				}
				
				if(cur.getString(0).equals("78")){
					intent = new Intent(getApplicationContext(), sgrouptab4.class);
					intent.putExtra("gubun", "5");
				}
				if(cur.getString(0).equals("80")){
					intent = new Intent(getApplicationContext(), sgrouptab4.class);
					intent.putExtra("gubun", "6");
				}
				if(cur.getString(0).equals("79")){
					intent = new Intent(getApplicationContext(), sganggrouptab.class);
					intent.putExtra("gubun", "5");
				}
				
				// Code "91" opens a different screen for studentgubun 2 than for every other role.
				if(cur.getString(0).equals("91")){
					if(studentgubun==2){
						intent = new Intent(getApplicationContext(), SangdamProMain.class);
					}else{
						intent = new Intent(getApplicationContext(), SangdamStuMain.class);
					}
				}
				
				if(cur.getString(0).equals("19")){
					intent = new Intent(getApplicationContext(), GNotice.class);
				}
				
			
				// The help page is chosen by role: studentgubun 1 gets clientindex.html and every
				// other role gets index.html. The name is appended to the helpurl resource.
				if(cur.getString(0).equals("5")){
					String helpaddstr="";
					switch(studentgubun){
					case 1:
						helpaddstr="clientindex.html";
					break;
					default:
						helpaddstr="index.html";
					break;
				}
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpurl)+helpaddstr));
				}
				if(cur.getString(0).equals("6")){
					intent = new Intent(getApplicationContext(), studentcard.class);
					intent.putExtra("gubun", cur.getString(0));
				}
				if(cur.getString(0).equals("9")){
					intent = new Intent(getApplicationContext(), timetable3.class);
					intent.putExtra("gubun", cur.getString(0));
				}
				
				// Stores the adapter state in the static blestatus and blerstatus fields before
				// MyOption2 is opened.
				if(cur.getString(0).equals("7")){
					if(mBluetoothAdapter.isEnabled()){
						blestatus="\ucf1c\uc9d0";
						if(mBluetoothAdapter.getScanMode() == mBluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
							blerstatus="\uac00\ub2a5";
						}else{
							blerstatus="\ubd88\uac00\ub2a5";
						}
					}else{
						blestatus="\uaebc\uc9d0";
						blerstatus="\ubd88\uac00\ub2a5";
					}
					
					intent = new Intent(getApplicationContext(), MyOption2.class);
					
				}
				
				// Logging out clears the cached m_time list and opens the login screen in "logout"
				// mode.
				if(cur.getString(0).equals("8")){
					m_time=null;
					intent = new Intent(getApplicationContext(), loginActivity.class);
					intent.putExtra("mode", "logout");
				}
				if(cur.getString(0).equals("177")){
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appvendor.example/privacy.html"));
				}
				// A code that matched no screen calls menurload instead of starting an activity.
				if(intent==null){
					menurload();
					
					
				}else{
					// Every screen started from the menu gets classid from gl_num (column 7) and
					// classname from g_name (column 2).
					intent.putExtra("classid", cur.getString(7));
					intent.putExtra("classname", cur.getString(2));
					startActivity(intent);
				}
				
			}
			cur.close();
			db.close();
			// After a click the menu is closed with festhide, while the negative-id path uses
			// hide.
			slidemenu.festhide();
		}else{
			slidemenu.hide();
		}
		
	}
	
	/**
	 * Runtime permission checks only exist from API 23 on. The counter allows values 0 to 3, so
	 * the guide can open at most four times per process while fine location stays denied.
	 */
	private void checkPermission() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if(chkPermission<=3) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_DENIED) {
                    chkPermission++;
                    Intent iint = new Intent(getApplicationContext(), PermissionGuide.class);
                    startActivity(iint);
                }
            }
        }
    }
	
}
