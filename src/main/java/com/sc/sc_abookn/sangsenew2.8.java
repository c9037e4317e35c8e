package com.sc.sc_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener {
	kisa shinc;
	int c_complete = 1;
	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	static Button statusbtnd;

	static String[] sclasslist; 	
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static ArrayList<String> sinList = new ArrayList<String>();
	
	static MyExpandableListAdapter m_adapter_sangse;
	
	static ExpandableListView mylistview;
	
	static String gubun;
	static int listpos;
	public int memochk = 0;
	/**
	 * Adapter for the attendance detail list: each group row is one Feed_SangseMain from
	 * m_ordersmain and its children come from that entry's getsublist().
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		    View v = convertView;

		    // Rows are inflated once per recycled view, so the layout chosen here stays with that
		    // view; a later change to memochk, gubun or Xidstory_main.viewgubun only takes effect
		    // for views created after it, and a recycled row may carry a layout from the earlier
		    // mode.
		    if (v == null) {
		        LayoutInflater vi = null;
		        if(Xidstory_main.viewgubun.equals("text")){
		        	if(memochk==0){
		        		vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	       v = vi.inflate(R.layout.sangseitem, null);	
		        	}else{
		        		if(gubun.equals("indi")||gubun.equals("indistu")||gubun.equals("indi_profess")){
		                   vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                   v = vi.inflate(R.layout.sangseitem, null);			        			
		        		}else{
		        		   vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	       v = vi.inflate(R.layout.sangseitemhmemo, null);	
		        		}
		        	}
		        }else{
			       if(gubun.equals("indi")||gubun.equals("indistu")||gubun.equals("indi_profess")){
			    		vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        v = vi.inflate(R.layout.sangseitem, null);			    	   
			       }else{
			    	   if(memochk==0){
					        vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					        v = vi.inflate(R.layout.sangseitemimage, null);			    		   
			    	   }else{
			    		   vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        v = vi.inflate(R.layout.sangseitemhmemo, null);			    		   			    		   
			    	   }
			       }		        	
		        }
		    }
            // Group rows are read straight from the static m_ordersmain, so groupPosition must
            // stay within its size; the list must not be replaced while the view is bound.
            final Feed_SangseMain p = m_ordersmain.get(groupPosition);
		    if (p != null) {
		        TextView uri=(TextView)v.findViewById(R.id.suntext);
		        TextView name=(TextView)v.findViewById(R.id.nametext);
		        TextView state=(TextView)v.findViewById(R.id.statetext);
		        TextView smemo=(TextView)v.findViewById(R.id.smemotext);
		        final Button statusbtn =(Button)v.findViewById(R.id.statusbtn);

		        final LinearLayout editline  = (LinearLayout)v.findViewById(R.id.editline);

		        final Button statusbtna = (Button)v.findViewById(R.id.statusbtna);
				final Button statusbtnb = (Button)v.findViewById(R.id.statusbtnb);
				final Button statusbtnc = (Button)v.findViewById(R.id.statusbtnc);
				final Button statusbtnd = (Button)v.findViewById(R.id.statusbtnd);
				
				final CheckBox secheck1=(CheckBox)v.findViewById(R.id.secheck1);
				
				final String hrno=p.gethrno();
				final String hid =p.gethid();
				
				// The memo button exists only in the sangseitemhmemo layout, so it is looked up
				// only in memo mode and null-checked, because indi, indistu and indi_profess rows
				// use sangseitem even when memochk is 1.
				if(memochk==1){
					Button cmemobtn =(Button)v.findViewById(R.id.cmemobtn);
					if(cmemobtn!=null){
						cmemobtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								AlertDialog.Builder alert_confirm = new AlertDialog.Builder(sangsenew2.this);
								alert_confirm.setTitle("개인별 메모");
								alert_confirm.setMessage(getText(R.string.chmsg_str2).toString());
								
								final EditText edit1 = new EditText(sangsenew2.this);
								edit1.setText(p.getpmemo());
								alert_confirm.setView(edit1);
						
								alert_confirm.setNeutralButton("확인", new DialogInterface.OnClickListener() {
								
								// 확인 버튼 클릭시 설정
								public void onClick(DialogInterface dialog, int whichButton){
									
									String stamsg=(edit1).getText().toString();
						 		Context context = getApplicationContext();
						    	String report_url = Xidstory_main.MainURL(context,"")+"etc_professor_write_sugang_student_info";
						    	
						    	String key = "";
						    	RequestParams params = new RequestParams();
								
						    	JSONArray jsonArr = new JSONArray();
						    	// Every entry of the static sinList goes into sugang_info_numList,
						    	// while dridList holds only this row's hid, so one memo is written
						    	// for a single student across all listed course numbers.
						    	for(int ui=0;ui<sinList.size();ui++){
						    		jsonArr.put(sinList.get(ui));
						    	}
						    	JSONArray jsonArr2 = new JSONArray();
						    	jsonArr2.put(hid);
						    	
						    	JSONObject jsonparent = new JSONObject();
						    	try {
									jsonparent.put("sugang_info_numList", jsonArr);
									jsonparent.put("dridList", jsonArr2);
								
									try {
										// The memo text is URL-encoded before it goes into the
										// JSON, so the server receives percent-encoded UTF-8
										// rather than raw characters; if encoding fails, dsayu is
										// left out of the request.
										jsonparent.put("dsayu",URLEncoder.encode(stamsg, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						    	
						    	
						    	try {
									// The whole JSON body is encrypted into the single "key"
									// parameter; if encryption throws, key stays "" and the
									// request is still posted.
									key=shinc.sencrypt(jsonparent.toString());
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}			

						    	params.put("key", key);
						    	
						    	AsyncHttpClient client = new AsyncHttpClient();
			    
						    	// Sharing the main cookie store keeps the request inside the
						    	// logged-in session.
						    	client.setCookieStore(Xidstory_main.myCookieStoremain);
						    	client.setTimeout(25000);
								
								client.post(report_url, params, new AsyncHttpResponseHandler() {
								
	                                @Override
	                                public void onSuccess(int statuscode, Header[] headers, byte[] responseBody) {
	                                	String msg="";
	                                	
				           		      if (responseBody != null) {
				           				try {
				           				    msg = shinc.sdecrypt(new String(responseBody));
				           				} catch (UnsupportedEncodingException e) {
				           					e.printStackTrace();
				           				}
				           			}
				           			// An empty msg means the response body was missing or could
				           			// not be decrypted; a toast is shown, but parsing still runs
				           			// below and fails quietly in the JSONException catch.
				           			if (msg.equals("")) {
				           				toastshow(getText(R.string.all_message1).toString());
				           			}
				                            
				           			
				                JSONObject json;
								try {
								   	Log.e("aagroup",msg);
									json = new JSONObject(msg);
									json = json.getJSONObject("xidedu");
	                             	String jsonMsg = json.getString("xmsg");
								
	                             	if(jsonMsg.toString().equals("Ok")){
	                             		// The scroll position is saved before the list is rebuilt,
	                             		// so the refresh can return to the same rows.
	                             		listpos=mylistview.getFirstVisiblePosition();
	    							
	                             		allchkdis();
	                             		// The reload must match the current gubun; any value not
	                             		// listed here, indi_profess among them, gets no refresh
	                             		// after a memo is saved.
	                             		if(gubun.equals("week")||gubun.equals("season_week")){
	                             			listshowweeknew();
	                             		}else if(gubun.equals("indi")||gubun.equals("season_indi")){
	                             			if(Xidstory_main.studentgubun==1){
	                             				listshowindi_stu();
	                             			}else{
	                             				listshowindi();
	                             			}
	                             			
	                             		}else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
	                             			listshowchkch();
	                             		}else if(gubun.equals("indistu")){
	                             			listshowindi();
	                             		}
	                             	}                		
								} catch (JSONException e) {
								}
			       			} //onSuccess 끝
	                                
			           			@Override
			           			public void onFailure(int statuscode, Header[] headers, byte[] responseBody, Throwable error) {
			           			}//onFailure 끝
			        }); //AsyncHttpResponseHandler 끝
								}
						
								});
								
									alert_confirm.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							
									// 취소 버튼 클릭시 설정
									public void onClick(DialogInterface dialog,	int whichButton) {
								     	}
								});
								alert_confirm.show();													
					
							}
						});	
					}
					
				}
		        if(secheck1!=null){
		        
			        // The group checkbox is hidden for students, when maineditchk(hrno) returns 0,
			        // when c_complete is 0, and on indi_profess rows; the click handler below
			        // checks the edit window again at click time.
			        if(Xidstory_main.studentgubun==1||Xidstory_main.maineditchk(hrno)==0||c_complete==0){
			        	secheck1.setVisibility(View.GONE);
			        	}else if(gubun.equals("indi_profess")){
			        		secheck1.setVisibility(View.GONE);
			        	}
			        // The checkbox is made unfocusable so that taps on the row still reach the
			        // ExpandableListView for expand and collapse.
			        secheck1.setFocusable(false);
			        secheck1.setChecked(p.getcheck());
			        secheck1.setOnClickListener(new View.OnClickListener() {
			        
						@Override
						public void onClick(View v) {
							
							// Checking a group copies the new state to every child entry and
							// redraws, so the group and child checks stay in step; chkbline() runs
							// only after the data has changed.
							if(Xidstory_main.maineditchk(hrno)==1&&c_complete==1){
								if(secheck1.isChecked()){
									m_ordersmain.get(groupPosition).setcheck(true);
									
									ArrayList<Feed_Sangse> childlist=m_ordersmain.get(groupPosition).getsublist();
									for(int i=0;i<childlist.size();i++){
										childlist.get(i).setcheck(true);
									}
									m_adapter_sangse.notifyDataSetChanged();									
								}else{
									m_ordersmain.get(groupPosition).setcheck(false);
									
									ArrayList<Feed_Sangse> childlist=m_ordersmain.get(groupPosition).getsublist();
									for(int i=0;i<childlist.size();i++){
										childlist.get(i).setcheck(false);
									}
									m_adapter_sangse.notifyDataSetChanged();
									
								}
								chkbline();
							}
						}
					
					});			        
		        }
		       
		      
		        // The four edit buttons send status codes 12, 13, 14 and 11 for this row's hid
		        // over all of sclasslist, then close the edit line and show the status button and
		        // checkbox again.
		        statusbtna.setOnClickListener(new View.OnClickListener(){

		        	public void onClick(View arg0) {
		        		
		        		String chksend="12";

		        		sendmchk(sclasslist,p.gethid(),chksend);	
		        		
			        	editline.setVisibility(View.GONE);
			        	statusbtn.setVisibility(View.VISIBLE);
			        	secheck1.setVisibility(View.VISIBLE);						
					
		        	}
		        	
		        });
		        statusbtnb.setOnClickListener(new View.OnClickListener(){

		        	public void onClick(View arg0) {
		        		
		        		String chksend="13";

		        		sendmchk(sclasslist,p.gethid(),chksend);	
		        		
			        	editline.setVisibility(View.GONE);
			        	statusbtn.setVisibility(View.VISIBLE);
			        	secheck1.setVisibility(View.VISIBLE);						
					
		        	}
		        	
		        });
		        statusbtnc.setOnClickListener(new View.OnClickListener(){

		        	public void onClick(View arg0) {
		        		
		        		String chksend="14";

		        		sendmchk(sclasslist,p.gethid(),chksend);	
		        		
			        	editline.setVisibility(View.GONE);
			        	statusbtn.setVisibility(View.VISIBLE);
			        	secheck1.setVisibility(View.VISIBLE);						
					
		        	}
		        	
		        });
		        statusbtnd.setOnClickListener(new View.OnClickListener(){

		        	public void onClick(View arg0) {
		        		
		        		String chksend="11";

		        		sendmchk(sclasslist,p.gethid(),chksend);	
		        		
			        	editline.setVisibility(View.GONE);
			        	statusbtn.setVisibility(View.VISIBLE);
			        	secheck1.setVisibility(View.VISIBLE);						
					
		        	}
		        	
		        });		        
		        
		         // These fields shadow the static statusbtna to statusbtnd, so the listeners above
		         // attach to this row's buttons only.
		         LinearLayout clickline=(LinearLayout)v.findViewById(R.id.sayuline);
		         LinearLayout smemoline = (LinearLayout)v.findViewById(R.id.smemoline);
		         
		         final ImageView asimage = (ImageView)v.findViewById(R.id.asimage);
				
				
				try{
				if(Xidstory_main.viewgubun.equals("image")){
					if(!gubun.equals("indi")&&!gubun.equals("indistu")&&!gubun.equals("indi_profess")){
						ImageView imageView=(ImageView)v.findViewById(R.id.profileimage);
						if (imageView != null){
							try{
								String mapImageURL = getResources().getString(R.string.imageurl)+p.gethid()+".jpg";
								// When the imageurl resource is the literal "local", no download
								// happens and a bundled picture is shown instead; otherwise the
								// photo URL is imageurl plus hid plus ".jpg".
								if(!getResources().getString(R.string.imageurl).equals("local")){
									imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
									imageDownloader.download(mapImageURL, imageView);
								}else{
									// local mode: show a placeholder picked by row position
									Bitmap nbm = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
									
									Bitmap nbm2 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
									Bitmap nbm3 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
									Bitmap nbm4 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
									Bitmap nbm5 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
									Bitmap nbm6 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
									Bitmap nbm7 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
									Bitmap nbm8 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
									Bitmap nbm9 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
									Bitmap nbm10 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
									Bitmap nbm11 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
									imageView.setImageBitmap(nbm);
									// Placeholders cycle every ten rows, for example group 23
									// gives 23 % 10 = 3 and shows check04; with a non-negative
									// position one of these always replaces id_photobg.
									if(groupPosition%10==0) imageView.setImageBitmap(nbm2);
									if(groupPosition%10==1) imageView.setImageBitmap(nbm3);
									if(groupPosition%10==2) imageView.setImageBitmap(nbm4);
									if(groupPosition%10==3) imageView.setImageBitmap(nbm5);
									if(groupPosition%10==4) imageView.setImageBitmap(nbm6);
									if(groupPosition%10==5) imageView.setImageBitmap(nbm7);
									if(groupPosition%10==6) imageView.setImageBitmap(nbm8);
									if(groupPosition%10==7) imageView.setImageBitmap(nbm9);
									if(groupPosition%10==8) imageView.setImageBitmap(nbm10);
									if(groupPosition%10==9) imageView.setImageBitmap(nbm11);
								}
							}catch(Exception e){}
						}					    
					}
				}
				
            }catch(Exception e){}
				
				// While editchk is "1" the row stays in edit mode across redraws: the edit buttons
				// are shown and the status button and checkbox are hidden.
				if(p.geteditchk().equals("1")){
					statusbtn.setVisibility(View.GONE);
					secheck1.setVisibility(View.GONE);
					editline.setVisibility(View.VISIBLE);
				}else{
					statusbtn.setVisibility(View.VISIBLE);
					if(Xidstory_main.studentgubun==1||Xidstory_main.maineditchk(hrno)==0||c_complete==0||gubun.equals("indi_profess")){						
					}else{
						secheck1.setVisibility(View.VISIBLE);						
					}
					editline.setVisibility(View.GONE);
				}
		        
		        statusbtna.setFocusable(false);
		        statusbtnb.setFocusable(false);
		        statusbtnc.setFocusable(false);
		        statusbtnd.setFocusable(false);		        
		        statusbtn.setFocusable(false);
				
				int lchk=0,schk=0,abschk=0;
	    		Bitmap nbm4 = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
				Bitmap nbm3 = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
				// The badge marks status 2 with the auto-save icon and 12 with the manual-save
				// icon; the statusbtn block below hides it again whenever the status button is
				// present.
				if(p.gethstatus().equals("2")){
					asimage.setVisibility(View.VISIBLE);
					asimage.setImageBitmap(nbm4);
				}else if(p.gethstatus().equals("12")){
					asimage.setVisibility(View.VISIBLE);
					asimage.setImageBitmap(nbm3);
				}else{
					asimage.setVisibility(View.GONE);
				}
				
				if(uri!=null){
					// The row number shown is 1-based.
					uri.setText(Integer.toString(groupPosition+1));
				}
				
				if(name!=null){
					name.setText(p.gethname());
					// The red extra info is skipped when it is null, the text "null", or the same
					// instance as "" (compared with !=, not equals); it is also skipped for indi
					// and indistu.
					if(p.getetcinfo()!=null&&p.getetcinfo()!=""&&!p.getetcinfo().equals("null")&&!gubun.equals("indi")&&(!gubun.equals("indistu")||gubun.equals("indi_profess"))){
						String redtext = " "+p.getetcinfo();
						
						SpannableStringBuilder ssb = new SpannableStringBuilder(redtext);
						
						// Each span starts at index 1, so the leading space or newline keeps the
						// default colour and only the text after it is tinted.
						ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, redtext.length(),       
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    

						name.append(ssb);								
					}
					if(!p.getdept().equals("")&&!p.getdept().equals(" ")&&!p.getgrade().equals(" ")){
						String redtext = "\n"+p.getdept()+"  "+p.getgrade();
						
						SpannableStringBuilder ssb = new SpannableStringBuilder(redtext);
						
						ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, redtext.length(),       
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    

						name.append(ssb);
					}
					
					ArrayList<Feed_Sangse> childlist=m_ordersmain.get(groupPosition).getsublist();
					
					// tally the child entries by attendance status code
					for(int i=0;i<childlist.size();i++){
						Feed_Sangse ort=childlist.get(i);
						if (ort.gethstatus().equals("0")||ort.gethstatus().equals("1")||ort.gethstatus().equals("11")||ort.gethstatus().equals("21"))
			    	    {
							abschk++;
			    	    }else if(ort.gethstatus().equals("3") || ort.gethstatus().equals("13")||ort.gethstatus().equals("23")||ort.gethstatus().equals("35")||ort.gethstatus().equals("36")||ort.gethstatus().equals("4") || ort.gethstatus().equals("14")||ort.gethstatus().equals("24")){
			    	    	schk++;
			    	    }else if(ort.gethstatus().equals("2") || ort.gethstatus().equals("12")||ort.gethstatus().equals("22")||ort.gethstatus().equals("92")||ort.gethstatus().equals("5") || ort.gethstatus().equals("6")){
			    	    	lchk++;
			    	    }
					}
					// The three counts go on one new line in green, black and orange, for example
					// "출석:5  지각:1  결석:2".
					String chulstr = "\n출석:"+Integer.toString(lchk);
					String jistr = "  지각:"+Integer.toString(schk);
					String absstr = "  결석:"+Integer.toString(abschk);
					SpannableStringBuilder chultxt = new SpannableStringBuilder(chulstr);							
					chultxt.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, chulstr.length(),       
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
					
					SpannableStringBuilder jitxt = new SpannableStringBuilder(jistr);	
					jitxt.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, jistr.length(),       
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
					
					SpannableStringBuilder absstrtxt = new SpannableStringBuilder(absstr);							
					absstrtxt.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, absstr.length(),       
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
					
					name.append(chultxt);
					name.append(jitxt);
					name.append(absstrtxt);
				}
			if(state!=null){						
				if(p.gethsayu().equals("1")||p.gethsayu().equals("0")||p.gethsayu().equals("null")||p.gethsayu().equals("")){
					clickline.setVisibility(View.GONE);
				}else{
					clickline.setVisibility(View.VISIBLE);
				}
				// This line always hides the reason line, overriding the choice made just above;
				// only the reason text itself is still updated.
				clickline.setVisibility(View.GONE);
				state.setText(getText(R.string.sangse_string6).toString()+" : "+p.gethsayu());
			}
			if(smemo!=null){
				if(p.getpmemo()!=null){
					if(p.getpmemo().equals("")){
						smemoline.setVisibility(View.GONE);
					}else{
						smemoline.setVisibility(View.VISIBLE);
					}
					smemo.setText(p.getpmemo());
				}else{
					smemoline.setVisibility(View.GONE);
				}
			}

			// Within this block the status button and save badge are hidden no matter what the
			// edit-mode logic above set.
			if(statusbtn!=null){
				asimage.setVisibility(View.GONE);
				statusbtn.setVisibility(View.GONE);
				if(Xidstory_main.studentgubun!=1&&!gubun.equals("indi_profess")){
					statusbtn.setEnabled(true);
				}else{
					statusbtn.setEnabled(false);
				}
				// Only studentgubun 0 or 2 gets a click handler, and never on indi_profess; for
				// other users a recycled view can keep the handler from an earlier row.
				if(((Xidstory_main.studentgubun==0)||(Xidstory_main.studentgubun==2))&&!gubun.equals("indi_profess")){
					statusbtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Outside the edit window a toast is shown and edit mode is not
							// entered; once inside, editchk is set to "1" on the data item so the
							// edit state survives a redraw.
							if(Xidstory_main.maineditchk(hrno)==0&&c_complete==1){
								toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
								return;
							}
							listpos=mylistview.getFirstVisiblePosition();
							editline.setVisibility(View.VISIBLE);
							p.seteditchk("1");
							secheck1.setVisibility(View.GONE);
							statusbtn.setVisibility(View.GONE);
						}
					});
				}
				// Button labels follow the status codes: NONE, 0, 1, 11 and 21 get white text,
				// with a separate label only for NONE; 3-series and 4-series codes get their own
				// labels; 92 uses a separate background and the fixed text 출석(공결); every other
				// code falls back to sub3_string17.
				if(p.gethstatus().equals("NONE")||p.gethstatus().equals("0")||p.gethstatus().equals("1")||p.gethstatus().equals("11")||p.gethstatus().equals("21")){
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtn115));
					statusbtn.setTextColor(Color.parseColor("#ffffff"));
					statusbtn.setEnabled(true);
					if(p.gethstatus().equals("NONE")){
						statusbtn.setText(getText(R.string.sub3_string21).toString());
					}else{
						statusbtn.setText(getText(R.string.sub3_string19).toString());
					}
				}else if(p.gethstatus().equals("3")||p.gethstatus().equals("13")||p.gethstatus().equals("23")){
					statusbtn.setEnabled(true);
					statusbtn.setTextColor(Color.parseColor("#33a2c5"));
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtn115));
					statusbtn.setText(getText(R.string.sub3_string18).toString());
				}else if(p.gethstatus().equals("4")||p.gethstatus().equals("14")||p.gethstatus().equals("24")){
					statusbtn.setEnabled(true);
					statusbtn.setTextColor(Color.parseColor("#33a2c5"));
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtn115));
					statusbtn.setText(getText(R.string.sub3_string22).toString());
				}else if(p.gethstatus().equals("92")){
					statusbtn.setEnabled(true);
					statusbtn.setTextColor(Color.parseColor("#ffffff"));
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtng15));
					statusbtn.setText("출석(공결)");
				}else{
					statusbtn.setEnabled(true);
					statusbtn.setTextColor(Color.parseColor("#33a2c5"));
					statusbtn.setBackground(getResources().getDrawable(R.drawable.imagebtn115));
					statusbtn.setText(getText(R.string.sub3_string17).toString());
				}
			}
		    }
		    
		    return v;
		}

	}
	private static final ImageDownloader imageDownloader = new ImageDownloader();	
}
