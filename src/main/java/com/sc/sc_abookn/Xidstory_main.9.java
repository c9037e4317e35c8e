/*
 * Runs a once-per-day attendance fetch for the signed-in account and picks the server base URL for
 * it. getstudenttime2 records today's date in the local xid_menu database, and only when that date
 * is new does it post an encrypted request, decrypt the reply and rebuild the jido_student table
 * with per-course tallies and a level from 0 to 4. If any row is written with level 2 or higher,
 * Absence_Status is started. MainURL chooses between two server URL resources based on the account
 * id, and onCreateDialog builds a spinner dialog for id 1. Nothing is fetched until the static
 * xidid is non-empty, myCookieStoremain is non-null and psokchk is not "1".
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements
		SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener,SensorEventListener {
	/**
	 * Shared static cookie store attached to the request client, so the post carries the cookies
	 * already stored there; getstudenttime2 does nothing while it is null.
	 */
	public static PersistentCookieStore myCookieStoremain;
	public static String sitename="SC";
	SQLiteDatabase db;
	ProgressDialog dlgProgress;
	kisa shinc;
	public static ArrayList<String> list=null;
	static String studentdate3="";
	/**
	 * Account id used by MainURL when it is given an empty id; an empty value also stops
	 * getstudenttime2 before any database or network work.
	 */
	public static  String xidid="";
	/**
	 * When this equals "1", getstudenttime2 returns at once, before the date check.
	 */
	public static  String psokchk="";
    public void getstudenttime2(){
   	 if(psokchk.equals("1")) return;
   	 
   	 
   	 // Both guards run before the date row is written, so an early return does not use up the
   	 // day's check.
   	 if(xidid.equals("") || myCookieStoremain==null) return;
	   	 long time_now = System.currentTimeMillis();

	   	    Date date = new Date(time_now);

	   	    // The date key is yyyyMMdd, so for example 20240305 and 20240306 are separate rows and
	   	    // the check resets at local midnight.
	   	    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd",  Locale.KOREA);
	   	    String time = sdfNow.format(date);

	   	    // The studenttimechk table only grows: each new day adds one row, and nothing here
	   	    // deletes old dates.
	   	    db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
	    db.execSQL("create table if not exists studenttimechk"+"(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		+"sugang_date TEXT,"
	    		+"sugang_chk TEXT);");
	    int chksu=0;

		String strInsertBasic="";
		Cursor ch;

			// Any row for today means a fetch was already started today, so chksu becomes non-zero
			// and the request below is skipped.
			ch=db.rawQuery("select * from studenttimechk where sugang_date='"+time+"'",null);
			 ch.moveToFirst();

			// The date row is written before the request is sent, so the day counts as checked
			// whatever the request's outcome.
			if(ch.getCount()==0)
			{
				strInsertBasic="insert into studenttimechk("
						+"sugang_date"
						+") values("
						+"'"+time+"'"
						+");";
				db.execSQL(strInsertBasic);
				chksu=0;
			}
			else
			{
		        chksu=ch.getCount();
			}
			ch.close();
		db.close();

		// Only fetch once per day
		if(chksu==0)
		{
		   	 // Base URL from MainURL with an empty id, so it is chosen by xidid, followed by the
		   	 // endpoint path.
		   	 String serverurl=MainURL(getApplicationContext(), "")+"e_c_new/my_attend_kind_all";

			RequestParams params = new RequestParams();
	    	String pvalue="";
	    	try {
				// The request body is an empty JSON object passed through shinc.sencrypt and sent
				// as the single "key" parameter; if encoding throws, an empty key is sent.
				pvalue=shinc.sencrypt(new JSONObject().toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("key",pvalue);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(myCookieStoremain);
			client.setTimeout(25000);
			// The handler callbacks run later, after this method has returned, and they open the
			// database again on their own.
			client.post(serverurl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
						toastshow(getText(R.string.all_message1).toString());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String rtn="";
			    	try {
						// A null body or a decoding failure leaves rtn empty.
						if(responseBody!=null)
				    	{
							rtn=shinc.sdecrypt(new String(responseBody));
				    	}
						else rtn="";
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						rtn="";
					}
					// After the toast the code still goes on to parse; an empty rtn makes the
					// JSONObject constructor throw, and the catch at the end ends the callback
					// quietly.
					if(rtn.equals(""))
					{
						toastshow(getText(R.string.all_message1).toString());
					}
					try {
						JSONObject jo = new JSONObject(rtn);
						String cc=jo.getJSONObject("xidedu").getString("xmsg").toString();
						// Tables are rebuilt only when xidedu.xmsg is exactly "Ok"; any other
						// value leaves the previous jido_student data in place.
						if(cc.equals("Ok"))
						{
							JSONArray ja = jo.getJSONArray("rollbook");
			                int maxsize = ja.length();

						    	    // jido_student is dropped and recreated on every successful
						    	    // reply, so its rows only ever reflect this response.
						    	    db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						    	    db.execSQL("drop table if exists jido_student");
						    	    db.execSQL("create table if not exists jido_student"+"(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
						    	    		+"sugang_dcode TEXT,"
						    	    		+"sugang_code TEXT,"
						    	    		+"sugang_name TEXT,"
						    	    		+"sugang_professor_name TEXT,"
						    	    		+"totsu TEXT,"
						    	    		+"chsu TEXT,"
						    	    		+"ggsu TEXT,"
						    	    		+"ghsu TEXT,"
						    	    		+"misu TEXT,"
						    	    		+"gubun TEXT);");
						    	    // Every row write below happens inside this one transaction
						    	    // and is committed by setTransactionSuccessful and
						    	    // endTransaction after the loop.
						    	    db.beginTransaction();

					                ArrayList<String> Item=new ArrayList<String>();
					                ArrayList<String> Item2=new ArrayList<String>();
					                ArrayList<String> Item3=new ArrayList<String>();
					                ArrayList<String> Item4=new ArrayList<String>();
					                ArrayList<String> Item5=new ArrayList<String>();

					                String orsu="";

					                // number of subjects whose absence level reached 2 or more
					                int overcnt=0;
					                // Level from 0 to 4 stored in each row's gubun column,
					                // computed from the non-blank count and the ghsu count.
					                int gubun=0;
					                int totsu=0;
					                int chsu=0;
					                int ggsu=0;
					                int ghsu=0;
					                int misu=0;
					                Cursor ch;
					                String jtitle="";
					                String jprofessor="";

					                 // Each rollbook entry becomes one row, or is added to an
					                 // existing row that has the same shortened code.
					                 for(int ii=0;ii<maxsize;ii++){
					                	 String cscode;
					                	 if(ja.getJSONObject(ii).has("sugang_code"))
					                		 cscode=ja.getJSONObject(ii).getString("sugang_code");
					                	 else
					                		 cscode="";

					                	 // first four parts of the course code
					                	 String[] cs=cscode.split("-");
					                	 String scode="";
					                	 // For example "A-B-C-D-E" gives scode "A-B-C-D", while
					                	 // "A-B" stays "A-B"; when split yields no parts at all,
					                	 // the full code is used.
					                	 if(cs.length>0)
					                	  {
					                		    scode=cs[0];
					                		    for(int i=1;i<4 && i<cs.length;i++)
					                		    {
					                		    	scode+="-"+cs[i];
					                		    }
					                	  }
					                	 else
					                	 {
					                		 scode=cscode;
					                	 }

					                	 for(int xx=0;xx<Item.size();xx++)
					                	 {
					                		 scode.equals(Item.get(xx));
					                	 }
					                	 // Name and professor are looked up by the full
					                	 // sugang_code, not by the shortened scode; with no match
					                	 // both are stored as empty strings.
					                	 ch=db.rawQuery("select sname,spname from roll_book_subject where  scode=?",new String[]{cscode});
						            	 ch.moveToFirst();
						            	 if(ch.getCount()>0)
						            	 {
						            		 jtitle=ch.getString(0);
						            		 jprofessor=ch.getString(1);
						            	 }
						            	 else
						            	 {
						            		 jtitle="";
						            		 jprofessor="";
						            	 }
						            	 ch.close();
					                	 // Counters restart for every entry, so each holds only
					                	 // this entry's tallies before being added to any existing
					                	 // row.
					                	 totsu=0;
							    		 chsu=0;
							    		 ggsu=0;
							    		 ghsu=0;
							    		 misu=0;
					                	 // Reads up to 16 numbered slots, sugang_order_1 to
					                	 // sugang_order_16 with their _kind fields, using unpadded
					                	 // numbers in the keys.
					                	 for(int xx=0;xx<16;xx++)
							    		 {
					                		 long time_now3 = System.currentTimeMillis();

							               	    Date date3 = new Date(time_now3);

							               	    SimpleDateFormat sdfNow3 = new SimpleDateFormat("yyyyMMdd",  Locale.KOREA);
							               	    // Overwritten on each pass with today's yyyyMMdd
							               	    // date, the same value every time.
							               	    studentdate3 = sdfNow3.format(date3);

					                		 int jang=xx+1;
											 String jangstr;
											 jangstr=Integer.toString(jang);
											 String jangstr2=Integer.toString(jang);
											 if(jang<10) jangstr2="0"+Integer.toString(jang);

									 	 	 String gubun2;
									 	     if(ja.getJSONObject(ii).has("sugang_order_"+jangstr+"_kind"))
									 		 	gubun2=ja.getJSONObject(ii).getString("sugang_order_"+jangstr+"_kind");
									 	     else
									 		 	gubun2="";
									 	     if(ja.getJSONObject(ii).has("sugang_order_"+jangstr))
									 		 	orsu=ja.getJSONObject(ii).getString("sugang_order_"+jangstr);
									 	     else
									 		 	orsu="";

					                // A slot counts only if its value is neither empty nor "0";
					                // its kind code is then sorted into at most one of chsu, ggsu,
					                // ghsu or misu, and a kind in none of the lists adds to totsu
					                // alone.
					                if(orsu!=null && !orsu.equals("0") && !orsu.equals(""))
					                {
					                	 totsu+=1;
					                	 if(gubun2.equals("2") || gubun2.equals("12") ||gubun2.equals("22")||gubun2.equals("92"))
					                	 {
					                		 chsu+=1;
					                	 }
					                	 if(gubun2.equals("3") ||gubun2.equals("13")|| gubun2.equals("23") || gubun2.equals("4")|| gubun2.equals("14") || gubun2.equals("24"))
					                	 {
					                			 ggsu+=1;
					                	 }
					                	 // ghsu is the only tally that drives the level computed
					                	 // below.
					                	 if( gubun2.equals("0") || gubun2.equals("1") ||gubun2.equals("11")||gubun2.equals("21"))
					                	 {
					                		 ghsu+=1;
					                	 }
					                	 if( gubun2.equals("NONE"))
					                	 {
					                		 misu+=1;
					                	 }
					                }

							    		 }

					                	 Cursor orchk;
					                	 // A row with the same scode can exist only if an earlier
					                	 // entry in this same loop inserted it, because the table
					                	 // was just recreated.
					                	 orchk=db.rawQuery("select totsu,chsu,ggsu,ghsu,misu from jido_student where  sugang_dcode=?",new String[]{scode});
								    		 orchk.moveToFirst();

								    	 if(orchk.getCount()>0)
								    	 {
								    		 // Merged totals: stored counts plus this entry's, so
								    		 // the level reflects both entries together.
								    		 int alltotsu=orchk.getInt(0)+totsu;
								    		 int allghsu=orchk.getInt(3)+ghsu;

							    	 		 gubun=0;
									    		// The level is set only when the total is exactly
									    		// 15, 30 and so on up to 150; any other total, such
									    		// as 20, leaves it at 0. Example: alltotsu 45 with
									    		// allghsu 7 passes the 6-to-9 test, giving level 2.
									    		if(alltotsu==15)
									    		{
									    			if(allghsu>=1 && allghsu<2) gubun=1;
									    			if(allghsu>=2 && allghsu<3) gubun=2;
									    			if(allghsu>=3 && allghsu<4) gubun=3;
									    			if(allghsu>=4) gubun=4;
									    		}
									    		else if(alltotsu==30)
									    		{
									    			if(allghsu>=2 && allghsu<4) gubun=1;
									    			if(allghsu>=4 && allghsu<6) gubun=2;
									    			if(allghsu>=6 && allghsu<8) gubun=3;
									    			if(allghsu>=8) gubun=4;
									    		}
									    		else if(alltotsu==45)
									    		{
									    			if(allghsu>=3 && allghsu<6) gubun=1;
									    			if(allghsu>=6 && allghsu<9) gubun=2;
									    			if(allghsu>=9 && allghsu<12) gubun=3;
									    			if(allghsu>=12) gubun=4;
									    		}
									    		else if(alltotsu==60)
									    		{
									    			if(allghsu>=4 && allghsu<8) gubun=1;
									    			if(allghsu>=8 && allghsu<12) gubun=2;
									    			if(allghsu>=12 && allghsu<15) gubun=3;
									    			if(allghsu>=15) gubun=4;
										    	}
										    	else if(alltotsu==75)
										    	{
									    			if(allghsu>=5 && allghsu<10) gubun=1;
									    			if(allghsu>=10 && allghsu<15) gubun=2;
									    			if(allghsu>=15 && allghsu<19) gubun=3;
									    			if(allghsu>=19) gubun=4;
										    	}
										    	else if(alltotsu==90)
										    	{
									    			if(allghsu>=6 && allghsu<12) gubun=1;
									    			if(allghsu>=12 && allghsu<18) gubun=2;
									    			if(allghsu>=18 && allghsu<23) gubun=3;
									    			if(allghsu>=23) gubun=4;
										    	}
										    	else if(alltotsu==105)
										    	{
									    			if(allghsu>=7 && allghsu<14) gubun=1;
									    			if(allghsu>=14 && allghsu<21) gubun=2;
									    			if(allghsu>=21 && allghsu<27) gubun=3;
									    			if(allghsu>=27) gubun=4;
										    	}
										    	else if(alltotsu==120)
										    	{
									    			if(allghsu>=8 && allghsu<16) gubun=1;
									    			if(allghsu>=16 && allghsu<24) gubun=2;
									    			if(allghsu>=24 && allghsu<30) gubun=3;
									    			if(allghsu>=30) gubun=4;
										    	}
										    	else if(alltotsu==135)
										    	{
									    			if(allghsu>=9 && allghsu<18) gubun=1;
									    			if(allghsu>=18 && allghsu<27) gubun=2;
									    			if(allghsu>=27 && allghsu<34) gubun=3;
									    			if(allghsu>=34) gubun=4;
										    	}
										    	else if(alltotsu==150)
										    	{
									    			if(allghsu>=10 && allghsu<20) gubun=1;
									    			if(allghsu>=20 && allghsu<30) gubun=2;
									    			if(allghsu>=30 && allghsu<38) gubun=3;
									    			if(allghsu>=38) gubun=4;
										    	}

											    // overcnt rises each time a row is written at level
											    // 2 or higher, so one merged code can be counted
											    // more than once.
											    if(gubun>=2)
											    {
											    	overcnt++;
											    }

								    		 // Every column is replaced with the summed value;
								    		 // sugang_name and sugang_professor_name keep the
								    		 // values from the first insert.
								    		 String strInsertBasic2="update jido_student set totsu=?,chsu=?,"
								    		 		+	"ggsu=?,ghsu=?,misu=?,gubun=? where sugang_dcode=?";
									    	 db.execSQL(strInsertBasic2,new Object[]{Integer.toString(orchk.getInt(0)+totsu),Integer.toString(orchk.getInt(1)+chsu),
									    			 Integer.toString(orchk.getInt(2)+ggsu),Integer.toString(orchk.getInt(3)+ghsu),Integer.toString(orchk.getInt(4)+misu),Integer.toString(gubun),scode});

								    	 }
								    	 else
								    	 {
								    		 	gubun=0;
									    		// Same thresholds as the merge branch, applied to
									    		// this entry's counts alone. Example: totsu 90 with
									    		// ghsu 20 falls in 18 to 23, giving level 3.
									    		if(totsu==15)
									    		{
									    			if(ghsu>=1 && ghsu<2) gubun=1;
									    			if(ghsu>=2 && ghsu<3) gubun=2;
									    			if(ghsu>=3 && ghsu<4) gubun=3;
									    			if(ghsu>=4) gubun=4;
									    		}
									    		else if(totsu==30)
									    		{
									    			if(ghsu>=2 && ghsu<4) gubun=1;
									    			if(ghsu>=4 && ghsu<6) gubun=2;
									    			if(ghsu>=6 && ghsu<8) gubun=3;
									    			if(ghsu>=8) gubun=4;
									    		}
									    		else if(totsu==45)
									    		{
									    			if(ghsu>=3 && ghsu<6) gubun=1;
									    			if(ghsu>=6 && ghsu<9) gubun=2;
									    			if(ghsu>=9 && ghsu<12) gubun=3;
									    			if(ghsu>=12) gubun=4;
									    		}
									    		else if(totsu==60)
									    		{
									    			if(ghsu>=4 && ghsu<8) gubun=1;
									    			if(ghsu>=8 && ghsu<12) gubun=2;
									    			if(ghsu>=12 && ghsu<15) gubun=3;
									    			if(ghsu>=15) gubun=4;
										    	}
										    	else if(totsu==75)
										    	{
									    			if(ghsu>=5 && ghsu<10) gubun=1;
									    			if(ghsu>=10 && ghsu<15) gubun=2;
									    			if(ghsu>=15 && ghsu<19) gubun=3;
									    			if(ghsu>=19) gubun=4;
										    	}
										    	else if(totsu==90)
										    	{
									    			if(ghsu>=6 && ghsu<12) gubun=1;
									    			if(ghsu>=12 && ghsu<18) gubun=2;
									    			if(ghsu>=18 && ghsu<23) gubun=3;
									    			if(ghsu>=23) gubun=4;
										    	}
										    	else if(totsu==105)
										    	{
									    			if(ghsu>=7 && ghsu<14) gubun=1;
									    			if(ghsu>=14 && ghsu<21) gubun=2;
									    			if(ghsu>=21 && ghsu<27) gubun=3;
									    			if(ghsu>=27) gubun=4;
										    	}
										    	else if(totsu==120)
										    	{
									    			if(ghsu>=8 && ghsu<16) gubun=1;
									    			if(ghsu>=16 && ghsu<24) gubun=2;
									    			if(ghsu>=24 && ghsu<30) gubun=3;
									    			if(ghsu>=30) gubun=4;
										    	}
										    	else if(totsu==135)
										    	{
									    			if(ghsu>=9 && ghsu<18) gubun=1;
									    			if(ghsu>=18 && ghsu<27) gubun=2;
									    			if(ghsu>=27 && ghsu<34) gubun=3;
									    			if(ghsu>=34) gubun=4;
										    	}
										    	else if(totsu==150)
										    	{
									    			if(ghsu>=10 && ghsu<20) gubun=1;
									    			if(ghsu>=20 && ghsu<30) gubun=2;
									    			if(ghsu>=30 && ghsu<38) gubun=3;
									    			if(ghsu>=38) gubun=4;
										    	}

										    	if(gubun>=2)
												{
										    		overcnt++;
												}

								    		  // A new row keyed by scode, holding the full code,
								    		  // the looked-up name and professor, and the five
								    		  // counts and level as text.
								    		  String strInsertBasic2="insert into jido_student("
												       			+"sugang_dcode,"
												       			+"sugang_code,"
												       			+"sugang_name,"
												       			+"sugang_professor_name,"
												       			+"totsu,"
												       			+"chsu,"
												       			+"ggsu,"
												       			+"ghsu,"
												       			+"misu,"
												       			+"gubun"
												       			+") values(?,?,?,?,?,?,?,?,?,?);";
									    	 db.execSQL(strInsertBasic2,new Object[]{scode,cscode,jtitle,jprofessor,
									    			 Integer.toString(totsu),Integer.toString(chsu),Integer.toString(ggsu),
									    			 Integer.toString(ghsu),Integer.toString(misu),Integer.toString(gubun)});
								    	 }
									 	orchk.close();

					                 }
					                 // The commit comes after every entry is written, so all the
					                 // rows appear together.
					                 db.setTransactionSuccessful();

					                 db.endTransaction();
				             		 db.close();
				             		// Absence_Status is opened only when at least one written row
				             		// reached level 2 or higher.
				             		if(overcnt>0)
				             		{
				             			Intent i=new Intent(getApplicationContext(),Absence_Status.class);
				             			startActivity(i);
				             		}
						}
					} catch (JSONException e) {
					}
				}
			});
		}
    }
	@Override
	protected Dialog onCreateDialog(int id) {
	 // Only id 1 builds a dialog here; every other id goes to the default handling.
	 switch(id) {
	  case 1:
	   dlgProgress = new ProgressDialog(this);
	   String sseg2=getText(R.string.all_message3).toString();
	   dlgProgress.setMessage(sseg2);
	   dlgProgress.setIndeterminate(true);
	   dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

	   // The spinner can be dismissed by the user, so it cannot be relied on to block input.
	   dlgProgress.setCancelable(true);

	   return dlgProgress;
	}
	
	return super.onCreateDialog(id);
	}

	/**
	 * Returns the rollserverurl2 resource unless the id is one of eleven fixed accounts, in which
	 * case it returns rollserverurl3.
	 */
	public static String MainURL(Context cont,String idd)
	{
		Resources res = cont.getResources();
		String picurl=res.getString(R.string.rollserverurl2);
		// An empty id falls back to the static xidid, which is how getstudenttime2 reaches the
		// current account.
		if(idd.equals("")) idd=xidid;
		String ssite=sitename.toLowerCase();
		// The ids are built from sitename in lower case: with "SC", "scprof" and "scstud1" to
		// "scstud10" match, while "scstud11" or "SCstud1" do not, because equals is
		// case-sensitive.
		if(idd.equals(ssite+"prof") || idd.equals(ssite+"stud1") || idd.equals(ssite+"stud2") || idd.equals(ssite+"stud3")
				 || idd.equals(ssite+"stud4") || idd.equals(ssite+"stud5") || idd.equals(ssite+"stud6") || idd.equals(ssite+"stud7")
				 || idd.equals(ssite+"stud8") || idd.equals(ssite+"stud9") || idd.equals(ssite+"stud10"))
		{
			picurl=res.getString(R.string.rollserverurl3);
        }
		return picurl;		
	}

}
