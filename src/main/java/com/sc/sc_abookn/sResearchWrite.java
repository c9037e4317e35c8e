package com.sc.sc_abookn;

// Writes a new survey (subject and kind: 1 설문조사, 2 강의평가, 3 문제은행) to the research server
// (researchurl + "aresearchwrite"). Started by sResearchList's hidden write button; that list
// fetches again when it resumes, so the new survey shows up there.

import android.app.Activity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class sResearchWrite extends Activity {
	static Button backbutton;
	static Button savebutton;
	static TextView maintext;
	static EditText subjecttext;
	static RadioGroup kindgroup;
	static Toast t;
	kisa shinc;

	public void toastshow(String s) {
		if (t == null)
			t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		else
			t.setText(s);
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sresearchwrite);
		backbutton = (Button) findViewById(R.id.backbutton);
		savebutton = (Button) findViewById(R.id.savebutton);
		maintext = (TextView) findViewById(R.id.maintext);
		subjecttext = (EditText) findViewById(R.id.subjecttext);
		kindgroup = (RadioGroup) findViewById(R.id.kindgroup);
		maintext.setText("설문작성");
		shinc = new kisa();

		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		savebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String subject = subjecttext.getText().toString();
				if (subject.trim().equals("")) {
					toastshow("제목을 입력하세요");
					return;
				}
				String kind = "1";
				if (kindgroup.getCheckedRadioButtonId() == R.id.kind2)
					kind = "2";
				else if (kindgroup.getCheckedRadioButtonId() == R.id.kind3)
					kind = "3";
				sendresearch(subject, kind);
			}
		});
	}

	public void sendresearch(String subject, String kind) {
		String localUEL = getResources().getString(R.string.researchurl) + "aresearchwrite";
		JSONObject add = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			add.put("user_id", Xidstory_main.xidid);
			add.put("subject", subject);
			add.put("kind", kind);
			param.put("xidps", add);
		} catch (JSONException e1) {
			Log.e("error12", e1.getMessage());
		}
		String send1 = "";
		try {
			send1 = shinc.sencrypt(param.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error13", e.getMessage());
		}
		RequestParams rp = new RequestParams();
		rp.put("param", send1);
		savebutton.setEnabled(false);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(localUEL, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String myResult = "";
				if (bytes != null) {
					try {
						myResult = shinc.sdecryptutf(new String(bytes));
					} catch (UnsupportedEncodingException e) {
						Log.e("error13", e.getMessage());
					}
				}
				if (myResult.equals(""))
					toastshow(getText(R.string.all_message1).toString());
				try {
					JSONObject json = new JSONObject(myResult);
					json = json.getJSONObject("xidps");
					if (json.getString("status").equals("200")) {
						toastshow("저장되었습니다");
						finish();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				toastshow(getText(R.string.all_message1).toString());
			}

			@Override
			public void onFinish() {
				savebutton.setEnabled(true);
			}
		});
	}
}
