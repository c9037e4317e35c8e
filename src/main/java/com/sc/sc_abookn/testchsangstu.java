/*
 * The inherited chsangstunew onCreate runs first; this subclass then replaces the title, clears
 * the prompt, disables pbutton and calls getstudenttime. That method posts an empty encrypted JSON
 * object to today_week_attend_detail. On "Ok" it fills the inherited grnoList, classname and timet
 * and enables pbutton; if no class is on now, it only shows a message.
 */
package com.sc.sc_abookn;

// The test accounts' (role 9) number check-in: finds the class that is on now from the server
// (MainURL picks the test server for them), then checks in as chsangstunew does.

import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class testchsangstu extends chsangstunew {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		maintext.setText("테스트출석체크");
		maintext2.setText("");
		// pbutton stays disabled until getstudenttime finds a current class, so nothing can be
		// submitted with an empty grnoList.
		pbutton.setEnabled(false);

		getstudenttime();
	}

	/**
	 * Fetches today's sessions and keeps those of the first class whose time (with five minutes
	 * of slack at both ends) covers now.
	 */
	public void getstudenttime(){

		String strURL =Xidstory_main.MainURL(getApplicationContext(),"")+"today_week_attend_detail";
		RequestParams params = new RequestParams();

		String stusencstr="";

		try {
			// The server needs no fields here, so the encrypted body is just "{}".
			stusencstr = shinc.sencrypt(new JSONObject().toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.put("key", stusencstr);
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(strURL,params,new AsyncHttpResponseHandler() {
			@Override

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				toastshow(getText(R.string.all_message1).toString());

				// A network failure closes the screen after the toast.
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String responseString="";

				if(responseBody != null){
					try {
						responseString=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if(responseString.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					JSONObject json = new JSONObject(responseString);

					JSONObject json2 = json.getJSONObject("xidedu");

					String xmsg=json2.getString("xmsg");

					if(xmsg.toString().equals("NoLogin")) {
						if(System.currentTimeMillis()- Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}

					if(xmsg.toString().equals("Ok")){

						// now minus and plus five minutes, as "HHmm"
						SimpleDateFormat sdfNowtime = new SimpleDateFormat("HHmm",Locale.KOREA);
						// For example, at 09:00 htime is "0855" and atime is "0905".
						String htime = sdfNowtime.format(new Date(System.currentTimeMillis()-300000));
						String atime = sdfNowtime.format(new Date(System.currentTimeMillis()+300000));

						JSONArray rollbook = json.getJSONArray("rollbook");

						String scode="";
						String st="";
						String et="";
						grnoList=new ArrayList<String>();

						for(int i=0;i<rollbook.length();i++){
							JSONObject row=rollbook.getJSONObject(i);
							// Rows whose sugang_date is "0000" are skipped.
							if(row.getString("sugang_date").equals("0000")){
								continue;
							}
							String rst=row.getString("sugang_starttime");
							String ret=row.getString("sugang_endtime");
							if(!row.getString("sugang_modified_starttime").equals("0000")){
								rst=row.getString("sugang_modified_starttime");
							}
							if(!row.getString("sugang_modified_endtime").equals("0000")){
								ret=row.getString("sugang_modified_endtime");
							}
							// Times are compared as HHmm integers; for example, a session from
							// 0900 to 1015 at 09:00 passes because 900 <= 905 and 1015 >= 855.
							if(Integer.parseInt(rst)<=Integer.parseInt(atime) && Integer.parseInt(ret)>=Integer.parseInt(htime)){
								// The first matching row fixes the class; later matches with
								// another sugang_code are ignored.
								if(scode.equals("")){
									scode=row.getString("sugang_code");
									classname=row.getString("sugang_name");
									st=rst;
								}
								if(scode.equals(row.getString("sugang_code"))){
									grnoList.add(row.getString("sugang_week_info_num"));
									// st comes from the first matching row and et from the last,
									// so sessions 0900–0950 and 1000–1050 of one class, in that
									// reply order, show "09:00 ~ 10:50".
									et=ret;
								}
							}
						}

						// An empty grnoList leaves pbutton disabled.
						if(grnoList.size()>0){
							timet=st.substring(0,2)+":"+st.substring(2,4)+" ~ "+et.substring(0,2)+":"+et.substring(2,4);
							maintext3.setText(classname);
							maintext4.setText(timet);
							maintext2.setText("교수님이 알려주신 번호를 입력해주세요");
							pbutton.setEnabled(true);
						}else{
							maintext2.setText("지금은 출석체크할 수업이 없습니다.");
						}
					}
				} catch (JSONException e) {

				}
			}

		});
	}

}
