/*
 * Decides whether an attendance record for a given class session may still be edited, and
 * broadcasts the device as a BLE beacon whose major and minor numbers come from a digit string.
 * getclasstime3 fills the two static caches, m_time with session rows and m_edit with edit-rule
 * rows, from the private SQLite database "xid_menu". maineditchk then reads those caches, so it
 * should run after them. On the beacon side, onUpdateClick and restartAdvertising stop any running
 * advertisement before startAdvertising builds a fresh iBeacon-style payload. The shared flag
 * MAStarted is set by the start callback and read on restart.
 */
package com.sc.sc_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.View;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * The activity holds the beacon advertiser and shares the edit caches through static fields, so
 * every instance and the static maineditchk see the same lists.
 */
@SuppressLint("NewApi")
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener, SensorEventListener{

	/**
	 * Proximity UUID written as the 16 middle bytes of the beacon payload, most significant half
	 * first.
	 */
	public static final UUID smartcheckuuid = UUID
			.fromString("12345678-9012-3456-7890-123456789012");
	public static final ParcelUuid THERM_SERVICE = ParcelUuid
			.fromString("00001809-0000-1000-8000-00805f9b34fb");

	private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
	static ArrayList<EditRuleClass> m_edit;
	/**
	 * Session rows are looked up by sugang_week_info_num; they stay null until getclasstime3 runs.
	 */
	static ArrayList<EditTimeClass> m_time;

	static Boolean MAStarted = MASupport = false;
	/**
	 * A digit string split into beacon major and minor; the empty string leaves both at 0.
	 */
	static String Bleswin = "";

	// 문서 수정 가능 유무
	public static int maineditchk(String rdate3) {
		// Returns 1 when the session is editable today and 0 otherwise; a cache that was never
		// loaded counts as not editable.
		if (m_time == null) {
			return 0;
		} else {

			EditTimeClass et = null;
			// With duplicate week numbers, the last matching row wins because the loop never
			// breaks.
			for (int i = 0; i < m_time.size(); i++) {
				EditTimeClass et_e = (EditTimeClass) m_time.get(i);
				if (et_e.getsugang_week_info_num().equals(rdate3)) {
					et = et_e;
				}
			}

			if (et == null) {
				Log.e("chk", "1");
				return 0;
			}

			// Rules "1", "2" and "3" are all required, so fewer than three rows can never pass.
			if (m_edit.size() < 3) {
				Log.e("chk", "2");
				return 0;
			} else {

				EditRuleClass ericm1 = null;
				EditRuleClass ericm2 = null;
				EditRuleClass ericm3 = null;
				// Rules are keyed by current_modify_date_num; a later duplicate replaces an
				// earlier one.
				for (int i = 0; i < m_edit.size(); i++) {
					EditRuleClass erc_e = (EditRuleClass) m_edit.get(i);
					if (erc_e.getcurrent_modify_date_num().equals("1")) {
						ericm1 = erc_e;
					}
					if (erc_e.getcurrent_modify_date_num().equals("2")) {
						ericm2 = erc_e;
					}
					if (erc_e.getcurrent_modify_date_num().equals("3")) {
						ericm3 = erc_e;
					}
				}

				if (ericm1 != null && ericm2 != null && ericm3 != null) {
					long mNow;
					Date mReDate;
					mNow = System.currentTimeMillis();
					// Today and every stored date are compared as yyyyMMdd integers, so numeric
					// order equals calendar order; a value that is not numeric makes parseInt
					// throw.
					mReDate = new Date(mNow);
					SimpleDateFormat mFormat1 = new SimpleDateFormat("yyyyMMdd",
							Locale.KOREA);
					String nowDate1 = mFormat1.format(mReDate);

					String srdate = et.getrdate();

					Calendar calendar = Calendar.getInstance();
					// Month is zero-based in Calendar, hence the minus one; rdate must have at
					// least eight characters or substring throws.
					calendar.set(
							Integer.parseInt(srdate.substring(0, 4)),
							Integer.parseInt(srdate.substring(4, 6)) - 1,
							Integer.parseInt(srdate.substring(6, 8)));

					// Rule 3's window gates the mode-based checks; outside it, only rule 2's
					// window can still allow edits.
					if (Integer.parseInt(nowDate1) >= Integer
							.parseInt(ericm3.getmodify_start_date())
							&& Integer.parseInt(nowDate1) <= Integer
									.parseInt(ericm3.getmodify_end_date())) {
						// 현재 수정중이다
						if (Integer.parseInt(nowDate1) >= Integer
								.parseInt(ericm2.getmodify_start_date())
								&& Integer.parseInt(nowDate1) <= Integer
										.parseInt(ericm2.getmodify_end_date())
								&& Integer.parseInt(et.getrdate()) >= Integer
										.parseInt(ericm2
												.getmodify_sugang_start_date())
								&& Integer.parseInt(et.getrdate()) <= Integer
										.parseInt(ericm2
												.getmodify_sugang_end_date())) {
							Log
									.e("chk","4");
							return 1;
						} else if (ericm1.getmodify_start_date().equals("1")) {
							return 1;
						} else if (ericm1.getmodify_start_date().equals("2")) {
							// Mode 2 deadline is the session day plus modify_end_date days, for
							// example a session plus "3" gives three days later inclusive.
							calendar.add(Calendar.DATE, Integer
									.parseInt(ericm1.getmodify_end_date()));
							String endsday = new SimpleDateFormat("yyyyMMdd")
									.format(calendar.getTime());

							if (Integer.parseInt(nowDate1) >= Integer
									.parseInt(et.getrdate())
									&& Integer.parseInt(nowDate1) <= Integer
											.parseInt(endsday)) {
								Log.e("chk", "6");
								return 1;
							} else {
								Log.e("chk", "7");
								return 0;
							}
						} else if (ericm1.getmodify_start_date().equals("3")) {
							// Mode 3 moves forward to the weekday named by
							// modify_sugang_start_date (Calendar numbering, 1 is Sunday). It then
							// adds modify_end_date whole weeks. For example, a Tuesday session (3)
							// with target 2 gives pl -1, which becomes 6. With "1" week, the
							// deadline is 13 days later, a Monday.
							int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
							int pl = Integer
									.parseInt(ericm1.getmodify_sugang_start_date())
									- dayNum;
							// Wrapping keeps the offset in 0..6, so the same weekday yields zero
							// days rather than a week back.
							if (pl < 0) {
								pl = pl + 7;
							}

							calendar.add(Calendar.DATE, pl
									+ (7 * Integer.parseInt(ericm1
											.getmodify_end_date())));
							String endsday = new SimpleDateFormat("yyyyMMdd")
									.format(calendar.getTime());

							if (Integer.parseInt(nowDate1) >= Integer
									.parseInt(et.getrdate())
									&& Integer.parseInt(endsday) >= Integer
											.parseInt(nowDate1)) {
								Log.e("chk", "8");
								return 1;
							} else {
								Log.e("chk", "9");
								return 0;
							}

						} else if (ericm1.getmodify_start_date().equals("4")) {
							// 한번만 수정
							Log.e("chkaa1", nowDate1);
							Log.e("chkaa2", et.getrdate());

							Log.e("chkaa31", ericm1.getcurrent_modify_date_num());
							Log.e("chkaa32", ericm1.getmodify_start_date());
							Log.e("chkaa33", ericm1.getmodify_end_date());
							Log.e("chkaa34", ericm1.getmodify_sugang_start_date());
							Log.e("chkaa35", ericm1.getmodify_sugang_end_date());
							
							// Mode 4 allows edits from the session day through rule 1's
							// modify_sugang_end_date, which is a fixed date, not an offset.
							if (Integer.parseInt(nowDate1) >= Integer
									.parseInt(et.getrdate())
									&& Integer.parseInt(nowDate1) <= Integer
											.parseInt(ericm1
													.getmodify_sugang_end_date())) {
								Log.e("chk", "10");
								return 1;
							} else {
								Log.e("chk", "11");
								return 0;
							}
						} else {
							Log.e("chk", "12");
							return 0;
						}

					} else if (Integer.parseInt(nowDate1) >= Integer
							.parseInt(ericm2.getmodify_start_date())
							&& Integer.parseInt(nowDate1) <= Integer
									.parseInt(ericm2.getmodify_end_date())) {
						// 현재 수정중이다
						if (Integer.parseInt(et.getrdate()) >= Integer
								.parseInt(ericm2.getmodify_sugang_start_date())
								&& Integer.parseInt(et.getrdate()) <= Integer
										.parseInt(ericm2
												.getmodify_sugang_end_date())) {
							Log.e("chk", "13");
							return 1;
						} else {
							return 0;
						}
					} else {
						Log.e("chk", "15");
						return 0;
					}
				} else {
					Log.e("chk", "3");
					return 0;
				}
			}
		}

	}

    private void startAdvertising() {
    	
        // The advertiser field is never assigned in this class, so advertising is a no-op until
        // something sets it.
        if (this.mBluetoothLeAdvertiser == null) {
            return;
        }

        Log.e("BLE", "교수+지원7");
        // The timeout is in milliseconds; the advertisement is not connectable, so it is broadcast
        // only.
        AdvertiseSettings advSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setConnectable(false)
                .setTimeout(9000)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH).build();
        
        Log.e("BLE", "교수+지원8");
        AdvertiseData advData = new AdvertiseData.Builder()
        .setIncludeDeviceName(true)
        .setIncludeTxPowerLevel(true)
        .addServiceUuid(THERM_SERVICE)
        .addServiceData(THERM_SERVICE, buildTempPacket()).build();
        
        int major=0;
        int minor=0;
        // Left-pads Bleswin with zeros to eight characters, then takes four digits each. For
        // example, "12345" becomes "00012345", giving major 1 and minor 2345. A longer string is
        // not padded, and only its first eight characters are used. Each half is at most 9999, so
        // it fits the short cast.
        if(!Bleswin.equals("")){

        	String bswin="";
        	for(int i=Bleswin.length();i<8;i++){
        		bswin+="0";
        	}
        	bswin+=Bleswin;

        	major=Integer.parseInt(bswin.substring(0, 4));
        	minor=Integer.parseInt(bswin.substring(4, 8));
        }
        
        Log.e("BLE", "교수+지원9");
        mBluetoothLeAdvertiser
                .startAdvertising(advSettings, createIBeaconAdvertiseData((short) major,(short) minor,(byte) 0xC5), new AdvertiseCallback() {

                    @Override
                    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                        // restartAdvertising reads this flag to decide whether a stop is needed
                        // first.
                        MAStarted = true;
                        Log.e("SHIN", "LE Advertise Started.");
                        Log.e("SHIN11", mBluetoothLeAdvertiser.toString());
                    }

                    @Override
                    public void onStartFailure(int errorCode) {
                        // These codes correspond to the AdvertiseCallback ADVERTISE_FAILED
                        // constants; other codes are not logged.
                        if(errorCode==1){
                            Log.e("berror","Advertise failed: data too large.");
                        }else if(errorCode==2){
                            Log.e("berror","Advertise failed: too many advertisers.");
                        }else if(errorCode==3){
                            Log.e("berror","Advertise failed: already started.");
                        }else if(errorCode==4){
                            Log.e("berror","Advertise failed: internal error.");
                        }else if(errorCode==5){
                            Log.e("berror","Advertise failed: feature unsupported.");
                        }

                    }
                    
                });
    }

    /**
     * A missing advertiser is only logged, and MAStarted is left unchanged.
     */
    private void stopAdvertising() {
        if (this.mBluetoothLeAdvertiser == null){
        	Log.e("SHIN", "LE Advertise NULLLLLL");
            return;	
        }
               

        Log.e("SHIN", "LE Advertise Stoped1.");
        Log.e("SHIN", mBluetoothLeAdvertiser.toString());
        mBluetoothLeAdvertiser.stopAdvertising(new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            	MAStarted = false;
                Log.e("SHIN", "LE Advertise Stoped2.");
            }

            @Override
            public void onStartFailure(int errorCode) {
            	Log.e("SHIN", "LE Advertise Failed3: " + errorCode);
            }
        });
    }

    
    private void restartAdvertising() {
        // Stopping first means a running advertisement is not started a second time.
        if (MAStarted) {
            stopAdvertising();
        }

        startAdvertising();
    }
    
    private byte[] buildTempPacket() {
        byte[] ret = new byte[] { (byte)9999999, 0 };

        return ret;
    }
    
    public static AdvertiseData createIBeaconAdvertiseData(short major, short minor, byte txStrength) {
        // The 23 bytes are a 2-byte header, a 16-byte UUID, a 2-byte major, a 2-byte minor and a
        // 1-byte power value.
        byte[] manufData = new byte[23];
        ByteBuffer bb = ByteBuffer.wrap(manufData);
        // Big-endian order writes the UUID in canonical byte order and major and minor high byte
        // first.
        bb.order(ByteOrder.BIG_ENDIAN);

        bb.put((byte) 0x02); // beacon indicator
        bb.put((byte) 0x15); // length of tag

        bb.putLong(smartcheckuuid.getMostSignificantBits());
        bb.putLong(smartcheckuuid.getLeastSignificantBits());

        bb.putShort(major);
        bb.putShort(minor);
        bb.put(txStrength);

        AdvertiseData.Builder adb = new AdvertiseData.Builder();
        adb.addManufacturerData(0x4C, manufData); // Apple
        
        return adb.build();
    }
    
    /**
     * The view argument is not used; every call restarts advertising with the current Bleswin.
     */
    public void onUpdateClick(View v) {
    	

        restartAdvertising();
    }
  //문서 수정 리스트 알아오기 시작
    public void getclasstime3() {

    	// Each call opens the database and closes it once both caches are handled.
    	SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
    	
    	// Loading happens only when a cache is null or empty, so an empty table is queried again
    	// on the next call.
    	if (m_time == null||m_time.size()==0) {
    		m_time = new ArrayList<EditTimeClass>(1);
    		
    		 // Creating the table when it is missing lets the select below succeed on a fresh
    		 // database and return no rows.
    		 mydb.execSQL("create table if not exists classtime2(" +
					"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_code TEXT,"
					+ "sugang_semester_num TEXT,"
					+ "sugang_week_info_num TEXT,"
					+ "rdate TEXT,"+
					  "rstime TEXT,"+
					  "retime TEXT,"+
					  "sugang_order TEXT,"+
					  "week_attend_policy TEXT,"+
					  "week_attend_detail TEXT"+");");

			Cursor cursor = mydb.rawQuery(
					"select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2",
					null);

			// On an empty cursor getCount is 0, so the loop body never runs even though
			// moveToFirst fails.
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String sugang_code = cursor.getString(0);
				String sugang_week_info_num = cursor.getString(1);
				String rdate = cursor.getString(2);
				String rstime = cursor.getString(3);
				String retime = cursor.getString(4);
				
				String sugang_order = cursor.getString(5);
				String week_attend_policy = cursor.getString(6);
				String week_attend_detail = cursor.getString(7);
				EditTimeClass ett = new EditTimeClass(sugang_code, sugang_week_info_num, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail);
				m_time.add(ett);
				cursor.moveToNext();
			}
			cursor.close();
		}

    	
    	
		if (m_edit == null||m_edit.size()==0) {

			m_edit = new ArrayList<EditRuleClass>(1);

			// Column order here must match the select below, whose indices 0 to 5 feed the
			// EditRuleClass constructor.
			mydb.execSQL("create table if not exists roll_book_edit(" +
					"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_semester_num TEXT,"
					+ "current_modify_date_num TEXT,"
					+ "modify_start_date TEXT,"
					+ "modify_end_date TEXT,"+
			          "modify_sugang_start_date TEXT,"+
			          "modify_sugang_end_date TEXT"+");");

			Cursor cursor = mydb.rawQuery(
					"select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date," +
					"modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",
					null);

			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String sugang_semester_num = cursor.getString(0);
				String current_modify_date_num = cursor.getString(1);
				String modify_start_date = cursor.getString(2);
				String modify_end_date = cursor.getString(3);
				String modify_sugang_start_date = cursor.getString(4);
				String modify_sugang_end_date = cursor.getString(5);
				EditRuleClass ec = new EditRuleClass(sugang_semester_num,
						current_modify_date_num, modify_start_date,
						modify_end_date, modify_sugang_start_date,
						modify_sugang_end_date);
				m_edit.add(ec);
				
				cursor.moveToNext();

			}
			cursor.close();
		}
		

    	mydb.close();
   	
    }
  //문서 수정 리스트 알아오기 끝
    
    
	}
