/*
 * onCreate wires the views and reads classname, timet and the session list from the intent. The
 * submit button calls sendnum once exactly four characters are typed. sendnum builds a JSON
 * request, encrypts it with kisa and posts it with the main screen's cookie store; it then
 * decrypts the reply and dispatches on its xidedu.xmsg field. Subclasses change only getpolicy,
 * and chsangstu reuses the whole screen while filling grnoList itself.
 */
package com.sc.sc_abookn;

// Student's side of the number check-in that chsangpronew opens (policy "1"): the student types the
// 4-digit number the professor shows, the server marks the student present when it matches, and the
// sessions are kept in roll_book_subject_stu_chk for the home screen. chsangstunew2/3 send another policy.

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsangstunew extends Activity {

	TextView maintext,maintext1,maintext2,maintext3,maintext4;
	EditText ilnumedit;
	Button backbutton,pbutton;
	LinearLayout numline;

	String classname;
	String timet;
	ArrayList<String> grnoList=new ArrayList<String>();

	kisa shinc;

	/**
	 * One static Toast is reused, so a new message replaces the one showing instead of queuing
	 * behind it.
	 */
	static Toast t=null;
	public void toastshow(String m){

		if(t==null){
			t=Toast.makeText(this, m, Toast.LENGTH_SHORT);
		}else{
			t.setText(m);
		}
		t.show();
	}

	/**
	 * The policy sent with the number; chsangstunew2 and chsangstunew3 override it.
	 */
	String getpolicy(){
		return "1";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chsangstunew);

		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);

		maintext1=(TextView)findViewById(R.id.memtexta1);
		maintext2=(TextView)findViewById(R.id.memtexta2);
		maintext3=(TextView)findViewById(R.id.memtexta3);
		maintext4=(TextView)findViewById(R.id.memtexta4);

		numline=(LinearLayout)findViewById(R.id.numline);
		ilnumedit=(EditText)findViewById(R.id.ilnumedit);
		pbutton=(Button)findViewById(R.id.pbutton);

		shinc=new kisa();

		backbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		pbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Only the length is checked here; whether the number is right is decided by the
				// server.
				if(ilnumedit.getText().toString().length()!=4){
					toastshow("번호 4자리를 입력해주세요.");
				}else{
					sendnum(ilnumedit.getText().toString());
				}
			}
		});

		// Today's date in Korean year-month-day form, shown above the class name.
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
		maintext1.setText(sdfNow.format(new Date(System.currentTimeMillis())));
		maintext2.setText("교수님이 알려주신 번호를 입력해주세요");

		Bundle bundle = getIntent().getExtras();

		if(bundle !=null) {
			classname= bundle.getString("classname");
			timet= bundle.getString("timet");
			// The sessions to mark come from the rnolist extra; sendnum sends every entry.
			grnoList=bundle.getStringArrayList("rnolist");

			maintext3.setText(classname);
			maintext4.setText(timet);
		}
	}

	/**
	 * Posts the typed number for the sessions in grnoList. "Ok" means the server marked the student
	 * present: the sessions go into roll_book_subject_stu_chk and the screen closes. "NoMatch" means
	 * the number was wrong.
	 */
	public void sendnum(String chknum){

		String strURL =Xidstory_main.MainURL(getApplicationContext(),"")+"week_attend_stuchk";
		RequestParams params = new RequestParams();

		JSONObject sendjson = new JSONObject();
		JSONArray rnoarray = new JSONArray();

		String stusencstr="";

		for(int i=0;i<grnoList.size();i++){
			rnoarray.put(grnoList.get(i));
		}

		// Request fields: user id, session list, typed number and the class policy.
		try {
			sendjson.put("duser_id",Xidstory_main.xidid);
			sendjson.put("drnoList",rnoarray);
			sendjson.put("dchknum",chknum);
			sendjson.put("dpolicy",getpolicy());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			stusencstr = shinc.sencrypt(sendjson.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.put("key", stusencstr);
		// Disabled while the request runs so repeated taps send one request; onSuccess enables it
		// again, while onFailure closes the screen instead.
		pbutton.setEnabled(false);
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(strURL,params,new AsyncHttpResponseHandler() {
			// Network errors and the 25-second timeout end here: the message is shown and the
			// screen closes, so the student must reopen it to try again.
			@Override

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				toastshow(getText(R.string.all_message1).toString());

				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				pbutton.setEnabled(true);

				String responseString="";

				if(responseBody != null){
					try {
						// The reply body is encrypted text like the request; decrypting it with
						// the same kisa instance gives the JSON string.
						responseString=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// An empty reply also falls through to the JSON parse below, which throws and is
				// caught, so nothing more happens.
				if(responseString.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					JSONObject json = new JSONObject(responseString);

					JSONObject json2 = json.getJSONObject("xidedu");

					String xmsg=json2.getString("xmsg");

					if(xmsg.toString().equals("NoLogin")) {
						// logouttime is shared through Xidstory_main, so the login screen opens at
						// most once per 10 seconds however many replies say NoLogin.
						if(System.currentTimeMillis()- Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}

					if(xmsg.toString().equals("NoMatch")) {
						// The field is cleared so the student retypes the number.
						ilnumedit.setText("");
						toastshow("번호가 맞지 않습니다. 다시 확인해주세요.");
					}

					if(xmsg.toString().equals("Ok")){

						SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						db.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
						// One row per sent session, each with chk '1'; the table is created on
						// first use.
						for(int i=0;i<grnoList.size();i++){
							db.execSQL("insert into roll_book_subject_stu_chk(rno,chk) values(?,'1');", new Object[]{grnoList.get(i)});
						}
						db.close();

						toastshow("출석처리 되었습니다.");
						finish();
					}
				} catch (JSONException e) {

				}
			}

		});
	}

}
