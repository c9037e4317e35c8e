/*
 * Files one absence excuse for a student. onCreate reads the student and the chosen sessions from
 * the intent, and the send button runs sendgongil. sendgongil packs them, with the checked reason
 * and the typed text, into JSON, encrypts it with kisa and posts it with the login session's
 * cookies. The decrypted reply decides what happens next: NoLogin opens the login screen, Ok flags
 * the three lists for reload and closes, and a failed request toasts and closes.
 */
package com.sc.sc_abookn;

// Registers an official absence (공결, kind 92) for one student (extra uid, shown as uname) over the
// sessions in rnolist: a reason (the etc_info_2 codes sangsenew2 names) and a text (etc_info_3), posted to
// [season_]e_d_new/sendmchk_gongil (season_ when sangsenew2 shows a seasonal class). On "Ok" it closes;
// sangsenew2 reloads in onResume.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class gongil extends Activity {

	static Button backbutton,sendbutton;
	static TextView maintext,infotext;
	static RadioGroup sayugroup;
	static EditText sayuedit;
	/**
	 * These fields are static, so they keep the values of the last opened instance. The caller
	 * must supply rnolist, because its length is read right after the extras.
	 */
	static String uid,uname;
	static String[] rnolist;
	kisa shinc;
	/**
	 * One Toast is shared by every toastshow call, so a new message replaces the one showing
	 * instead of queueing behind it.
	 */
	static Toast t;
	public void toastshow(String str) {
		if (t==null) {
			t= Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			t.setText(str);
		}
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongil);
		backbutton=(Button)findViewById(R.id.backbutton);
		sendbutton=(Button)findViewById(R.id.sendbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		infotext=(TextView)findViewById(R.id.infotext);
		sayugroup=(RadioGroup)findViewById(R.id.sayugroup);
		sayuedit=(EditText)findViewById(R.id.sayuedit);
		shinc=new kisa();

		Bundle extras=getIntent().getExtras();
		if (extras!=null) {
			uid=extras.getString("uid");
			uname=extras.getString("uname");
			rnolist=extras.getStringArray("rnolist");
		}
		// The name is shown above the count; for example, three sessions in rnolist give "3건".
		infotext.setText(uname+"\n"+rnolist.length+"건");

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		sendbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendgongil();
			}
		});
	}

	public void sendgongil() {
		// reason codes as sangsenew2 names them: 1010 질병, 1020 경조사, 2010 성적인정 휴학, 8010 조기취업, 9010 기타
		String dsayu="9010";
		int checked=sayugroup.getCheckedRadioButtonId();
		if (checked==R.id.sayu1010) dsayu="1010";
		if (checked==R.id.sayu1020) dsayu="1020";
		if (checked==R.id.sayu2010) dsayu="2010";
		if (checked==R.id.sayu8010) dsayu="8010";

		String tbn="";
		// Any gubun that contains season_, such as season_rollbook, sends the request to the
		// season_e_d_new path instead of e_d_new.
		if (sangsenew2.gubun.indexOf("season_")!=-1) tbn="season_";
		String url1=Xidstory_main.MainURL(getApplicationContext(),"")+tbn+"e_d_new/sendmchk_gongil";

		JSONArray drnoList=new JSONArray();
		for (int i=0;i<rnolist.length;i++) {
			drnoList.put(rnolist[i]);
		}
		JSONObject hitObject=new JSONObject();
		try {
			hitObject.put("drnoList",drnoList);
			hitObject.put("drid",uid);
			hitObject.put("dstatus","92");
			hitObject.put("dsayu",dsayu);
			try {
				// The text is URL-encoded before it goes into the JSON, so spaces become + and
				// non-ASCII letters become %XX escapes. On an encoding error, dtitle is left out.
				hitObject.put("dtitle",URLEncoder.encode(sayuedit.getText().toString(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String oneval="";
		try {
			// The whole JSON travels as one hex string under the name key. If encryption fails,
			// sencrypt returns an empty string and that is posted.
			oneval=shinc.sencrypt(hitObject.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("key",oneval);

		AsyncHttpClient client=new AsyncHttpClient();
		// Uses the cookies that login stored, so the server sees the logged-in session.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url1,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String xxcn="";
				if (response!=null) {
					try {
						xxcn=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty reply shows a toast, and the JSON parse below then throws into the
				// empty catch, so the screen stays open.
				if (xxcn.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					Log.e("gongil", xxcn);
					JSONObject jObt=new JSONObject(xxcn);
					String xmsg=jObt.getJSONObject("xidedu").getString("xmsg");
					if (xmsg.equals("NoLogin")) {
						// logouttime is shared with the other screens, so several NoLogin replies
						// within 10 seconds open only one login screen.
						if (System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent myIntent=new Intent(getApplicationContext(),loginActivity.class);
							myIntent.putExtra("mode","prelogin");
							startActivity(myIntent);
						}
					}
					if (xmsg.equals("Ok")) {
						// the lists behind sangsenew2 reload their tallies on resume
						sub22.editchk=1;
						sub32.editchk=1;
						sub12.editchk=1;
						toastshow("공결 처리되었습니다.");
						finish();
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});
	}
}
