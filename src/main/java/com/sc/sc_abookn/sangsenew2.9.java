package com.sc.sc_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
	static MyExpandableListAdapter m_adapter_sangse;

	static String gubun;

	int c_complete = 1;

	kisa shinc;
	public int memochk = 0;

	static ArrayList<Feed_SangseMain> m_ordersmain;

	static ExpandableListView mylistview;
	static Button statusbtna, statusbtnb, statusbtnc, statusbtnd;

	static String[] stimelist;
	static int listpos;

	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getChildView(final int groupPosition,
								 final int childPosition, boolean isLastChild, View convertView,
								 ViewGroup parent) {
			// The row layout is chosen only when a fresh view is inflated; a recycled convertView
			// keeps whatever layout it was built with, so changing memochk or the Gongil string
			// after rows exist leaves older rows on their first layout.
			final View v;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				if (memochk == 0) {

					if (getText(R.string.Gongil).equals("Y")) {
						v = vi.inflate(R.layout.sangseitemc2, null);
					} else {
						v = vi.inflate(R.layout.sangseitemc, null);
					}

				} else {
					v = vi.inflate(R.layout.sangseitemmemo, null);
				}
			} else {
				v = convertView;
			}

			// Throws if the group or child index is outside m_ordersmain or its sublist, so the
			// data must not shrink without notifyDataSetChanged.
			final Feed_Sangse p = m_ordersmain.get(groupPosition).getsublist()
					.get(childPosition);

			if (p != null) {

				TextView tt1 = (TextView) v.findViewById(R.id.suntext);

				TextView tt2 = (TextView) v.findViewById(R.id.nametext);
				TextView tt3 = (TextView) v.findViewById(R.id.statetext);
				TextView tt4 = (TextView) v.findViewById(R.id.smemotext);
				final Button tt5 = (Button) v.findViewById(R.id.statusbtn);

				final LinearLayout linett5 = (LinearLayout) v
						.findViewById(R.id.editline);
				final Button tt6 = (Button) v.findViewById(R.id.statusbtna);
				final Button tt7 = (Button) v.findViewById(R.id.statusbtnb);
				final Button tt8 = (Button) v.findViewById(R.id.statusbtnc);
				final Button tt9 = (Button) v.findViewById(R.id.statusbtnd);

				final LinearLayout linetable = (LinearLayout) v.findViewById(R.id.sayuline);
				final LinearLayout memoline = (LinearLayout) v.findViewById(R.id.smemoline);

				final ImageView itemImageView = (ImageView) v.findViewById(R.id.asimage);

				final CheckBox c1 = (CheckBox) v.findViewById(R.id.secheck1);

				// Buttons and the checkbox inside a list row are made non-focusable so the row
				// itself still receives clicks and expand/collapse taps.
				tt5.setFocusable(false);
				c1.setFocusable(false);

				tt6.setFocusable(false);
				tt7.setFocusable(false);
				tt8.setFocusable(false);
				tt9.setFocusable(false);

				// Captured once per bind; the click listeners below close over these values, so a
				// status change on p after binding is not seen by them until the row is rebound.
				final String hrno = p.gethrno();
				final String hid = p.gethid();
				final String hstatus = p.gethstatus();

				// The memo button exists only in the sangseitemmemo layout, which is the one
				// inflated when memochk is 1; the null check covers a recycled view from another
				// layout.
				if (memochk == 1) {
					final Button sbtn = (Button) v.findViewById(R.id.cmemobtn);
					if (sbtn != null) {
						sbtn.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								AlertDialog.Builder alert = new AlertDialog.Builder(
										sangsenew2.this);
								alert.setTitle("개인 시간별 메모");
								alert.setMessage(getText(R.string.chmsg_str2)
										.toString());

								// Set an EditText view to get user input
								final EditText input = new EditText(
										sangsenew2.this);
								input.setText(p.getpmemo());

								alert.setView(input);

								alert.setNeutralButton("확인",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												String tmemo = input.getText()
														.toString();

												final Context mainc = getApplicationContext();
												final String SERVER_URL1 = Xidstory_main
														.MainURL(mainc, "")
														+ "etc_professor_write_sugang_week_info";

												RequestParams params = new RequestParams();

												// If JSON building or encryption fails, the
												// exception is only printed and an empty or partial
												// key is still posted.
												String result = "";
												JSONObject obj = new JSONObject();

												JSONArray drnoList = new JSONArray();
												drnoList.put(hrno);
												JSONArray dridList = new JSONArray();
												dridList.put(hid);

												try {
													obj.put("drnoList", drnoList);
													obj.put("dridList", dridList);
													try {
														// The memo text is URL-encoded as UTF-8 before it
														// goes into the JSON, so the server receives
														// percent-encoded text inside the encrypted payload.
														obj.put("dsayu",
																URLEncoder
																		.encode(tmemo,
																				"utf-8"));
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												try {
													result = shinc
															.sencrypt(obj
																	.toString());
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												params.put("key", result);
												final AsyncHttpClient client = new AsyncHttpClient();
												client.setCookieStore(Xidstory_main.myCookieStoremain);
												client.setTimeout(25 * 1000);
												client.post(SERVER_URL1, params,
														new AsyncHttpResponseHandler() {
															@Override
															public void onSuccess(
																	int statusCode,
																	Header[] headers,
																	byte[] response) {
																String result2 = "";

																if (response != null) {

																	try {
																		result2 = shinc
																		.sdecrypt(new String(
																				response));
																	} catch (UnsupportedEncodingException e1) {
																		e1.printStackTrace();
																	}
																}
																// JSON Object
																if (result2
																		.equals("")) {
																	toastshow(getText(
																			R.string.all_message1)
																			.toString());
																}
																try {
																	Log.e("aagetChildView",
																			result2);
																	JSONObject obj = new JSONObject(
																			result2);
																	JSONObject obj2 = obj
																			.getJSONObject("xidedu");
																	String check = obj2
																			.getString(
																					"xmsg")
																			.toString();
																	// Only the exact reply "Ok" refreshes the list; any
																	// other xmsg leaves the screen unchanged and shows
																	// nothing.
																	if (check
																			.equals("Ok")) {
																		 // The first visible position is stored before
																		 // reloading so the list can be scrolled back to the
																		 // same place afterwards.
																		 listpos = mylistview.getFirstVisiblePosition();
																		 
																		allchkdis();

																		// gubun selects which loader repopulates the list;
																		// the season_ variants share the normal ones, and an
																		// unmatched value other than indistu reloads
																		// nothing.
																		if (sangsenew2.gubun
																				.equals("week")
																				|| sangsenew2.gubun.equals("season_week")) {

																			listshowweeknew();

																		} else if (sangsenew2.gubun
																				.equals("indi")
																				|| sangsenew2.gubun.equals("season_indi")) {

																			// studentgubun 1 takes the student listing; other
																			// values take the professor listing.
																			if (Xidstory_main.studentgubun == 1) {
																				listshowindi_stu();
																			} else {
																				listshowindi();
																			}// 학생 교수

																		} else if (sangsenew2.gubun
																				.equals("chkch")
																				|| sangsenew2.gubun.equals("season_chkch")) {

																			listshowchkch();

																		} else {
																			if (sangsenew2.gubun
																					.equals("indistu")) {
																				listshowindi();
																			}
																		}
																	} // ok 체크
																} catch (JSONException e) {
																}
															}

															@Override
															public void onFailure(
																	int statusCode,
																	Header[] headers,
																	byte[] errorResponse,
																	Throwable e) {
															}
														});
											}
										});

								alert.setNegativeButton("취소",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Canceled.
											}
										});

								alert.show();
							}
						});
					}
				}

				// The checkbox state is written back to p on every click because recycled row
				// views would otherwise show another child's state.
				if (c1 != null) {
					c1.setChecked(p.getcheck());
					c1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (c1.isChecked()) {
								p.setcheck(true);
							} else {
								p.setcheck(false);
							}

							// ☆ 하위 모두 체크일 경우 부모도 전체 체크되는 함수 ☆
							ArrayList<Feed_Sangse> sub = m_ordersmain.get(
									groupPosition).getsublist();
							int tmpcc = 0;
							for (int i = 0; i < sub.size(); i++) {
								if (sub.get(i).getcheck()) {
									tmpcc++;
								}
							}
							Feed_SangseMain tmpc = m_ordersmain
									.get(groupPosition);
							// The group checkbox is set only when every child is checked; an empty
							// sublist counts as all checked because 0 equals 0.
							if (tmpcc == sub.size()) {
								tmpc.setcheck(true);
							} else {
								tmpc.setcheck(false);
							}
							m_adapter_sangse.notifyDataSetChanged();

							chkbline();
						}
					});
				}

				if (tt1 != null) {
					tt1.setText(p.getdatetext());
				}

				if (tt2 != null) {
					// A time text of five or more characters is shown as is; shorter or null
					// values fall back to stimelist by child index, and if that has no entry the
					// previous text of a recycled view stays.
					if (p.gettimetext() != null
							&& p.gettimetext().length() > 4) {
						tt2.setText(p.gettimetext());
					} else {
						if (stimelist != null && stimelist.length > childPosition) {
							tt2.setText(stimelist[childPosition]);
						}
					}
				}

				if (tt3 != null) {
					// gethsayu is not null-checked; the reason line is hidden for "0", "1", "",
					// and the literal string "null" as it can arrive from JSON.
					if (p.gethsayu().equals("0") || p.gethsayu().equals("1")
							|| p.gethsayu().equals("null")
							|| p.gethsayu().equals("")) {
						linetable.setVisibility(View.GONE);
					} else {
						linetable.setVisibility(View.VISIBLE);
					}
					tt3.setText(p.gethsayu());
				}

				if (tt4 != null) {
					if (p.getpmemo() != null) {
						if (p.getpmemo().equals("")) {
							memoline.setVisibility(View.GONE);
						} else {
							memoline.setVisibility(View.VISIBLE);
						}

						tt4.setText(p.getpmemo());
					} else {
						memoline.setVisibility(View.GONE);
					}
				}

				// #수정모드일때
				if (p.geteditchk().equals("1")) {
					tt5.setVisibility(View.GONE);
					c1.setVisibility(View.GONE);
					linett5.setVisibility(View.VISIBLE);// 상태변경

				} else {
					tt5.setVisibility(View.VISIBLE);
					// The checkbox is offered only when the record is editable now and c_complete
					// is 1.
					if (Xidstory_main.maineditchk(hrno) == 1
							&& c_complete == 1) {
						c1.setVisibility(View.VISIBLE);
					} else {
						c1.setVisibility(View.GONE);
					}
					linett5.setVisibility(View.GONE);// 상태변경
				}

				// Statuses 21 to 24 never show a checkbox, whatever the edit state.
				if (hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23")
						|| hstatus.equals("24")) {
					c1.setVisibility(View.GONE);
				}

				// 공결수정자동모드일때
				if (hstatus.equals("92")) {
					if (!getText(R.string.GongilEdit).equals("Y")) {
						c1.setVisibility(View.GONE);
					}
				}

				final LinearLayout linetable2 = linett5;

				tt6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 공결수정자동모드일때
						if (hstatus.equals("92")) {
							if (getText(R.string.GongilEdit).equals("Y")) {
								sendmchkold92(groupPosition, childPosition,
										p.gethrno(), p.gethid(), "12");
							}
						} else {
							sendmchkold(groupPosition, childPosition,
									p.gethrno(), p.gethid(), "12");
						}
						linetable2.setVisibility(View.GONE);// 상태변경
						tt5.setVisibility(View.VISIBLE);// 상태보기
					}
				});
				tt7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 공결수정자동모드일때
						if (hstatus.equals("92")) {
							if (getText(R.string.GongilEdit).equals("Y")) {
								sendmchkold92(groupPosition, childPosition,
										p.gethrno(), p.gethid(), "13");
							}
						} else {
							sendmchkold(groupPosition, childPosition,
									p.gethrno(), p.gethid(), "13");
						}
						linetable2.setVisibility(View.GONE);// 상태변경
						tt5.setVisibility(View.VISIBLE);// 상태보기
					}
				});
				tt8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The third button does nothing for status 92, so the inner 92 branch
						// below is never reached.
						if (hstatus.equals("92")) {
							return;
						}

						// With Gongil set to "Y" this button opens the gongil screen for this one
						// record instead of sending code 14, and leaves edit mode first.
						if (getText(R.string.Gongil).equals("Y")) {

							linetable2.setVisibility(View.GONE);// 상태변경
							tt5.setVisibility(View.VISIBLE);// 상태보기
							p.seteditchk("0");

							ArrayList<String> mv1 = new ArrayList<String>();
							mv1.add(p.gethrno());

							Intent ig = new Intent(getApplicationContext(),
									gongil.class);
							ig.putExtra("uid", p.gethid());
							ig.putExtra("uname", p.gethname());
							ig.putExtra("rnolist", mv1.toArray(new String[0]));
							startActivity(ig);

						} else {

							// 공결수정자동모드일때
							if (hstatus.equals("92")) {
								if (getText(R.string.GongilEdit).equals("Y")) {
									sendmchkold92(groupPosition,
											childPosition, p.gethrno(),
											p.gethid(), "14");
								}
							} else {
								sendmchkold(groupPosition, childPosition,
										p.gethrno(), p.gethid(), "14");
							}
							linetable2.setVisibility(View.GONE);// 상태변경
							tt5.setVisibility(View.VISIBLE);// 상태보기

						}
					}
				});
				tt9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 공결수정자동모드일때
						if (hstatus.equals("92")) {
							if (getText(R.string.GongilEdit).equals("Y")) {
								sendmchkold92(groupPosition, childPosition,
										p.gethrno(), p.gethid(), "11");
							}
						} else {
							sendmchkold(groupPosition, childPosition,
									p.gethrno(), p.gethid(), "11");
						}
						linetable2.setVisibility(View.GONE);// 상태변경
						tt5.setVisibility(View.VISIBLE);// 상태보기

					}

				});

				// Student users and the indi_profess view never get the checkbox; this runs after
				// the status checks so it overrides them.
				if (Xidstory_main.studentgubun == 1
						|| gubun.equals("indi_profess")) {
					c1.setVisibility(View.GONE);
				}

				// Both icons are decoded from resources on every bind of every row.
				Bitmap oimg =
						BitmapFactory.decodeResource(getResources(),
								R.drawable.auto_save_icon);
				Bitmap simg =
						BitmapFactory.decodeResource(getResources(),
								R.drawable.passive_save_icon);

				// Status 2 shows the auto-save icon and 12 the passive-save icon; all others hide
				// the image.
				if (p.gethstatus().equals("2")) {
					itemImageView.setVisibility(View.VISIBLE);
					itemImageView.setImageBitmap(oimg);
				} else if (p.gethstatus().equals("12")) {
					itemImageView.setVisibility(View.VISIBLE);
					itemImageView.setImageBitmap(simg);
				} else {
					itemImageView.setVisibility(View.GONE);
				}

				if (tt5 != null) {
					// Students and indi_profess get a disabled status button, but each status
					// branch below calls setEnabled(true) again, so the button ends up enabled in
					// every case.
					if (Xidstory_main.studentgubun == 1
							|| gubun.equals("indi_profess")) {
						tt5.setEnabled(false);
					} else {
						tt5.setEnabled(true);
					}

					// The edit click handler is attached only for studentgubun 0 or 2 outside
					// indi_profess; a recycled view may still carry a handler set for an earlier
					// row.
					if ((Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2)
							&& !gubun.equals("indi_profess")) {
						final CheckBox c2 = c1;
						tt5.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// statuses 21-24 cannot be edited here
								if (hstatus.equals("21") || hstatus.equals("22")
										|| hstatus.equals("23") || hstatus.equals("24")) {

								} else {
									if (hstatus.equals("92")) {
										if (!getText(R.string.GongilEdit)
												.equals("Y")) {
											return;
										}
									}
									// Editing is refused with a message when maineditchk returns 0
									// for this record or c_complete is 0.
									if (Xidstory_main.maineditchk(hrno) == 0
											|| c_complete == 0) {

										toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
									} else {

										 listpos =
										 mylistview
										 .getFirstVisiblePosition();

										linetable2.setVisibility(View.VISIBLE);// 상태변경
										p.seteditchk("1");
										tt5.setVisibility(View.GONE);// 상태보기
										c2.setVisibility(View.GONE);// 박스
									}
								}
							}
						});
					}

					// The status text and style come from hstatus; any value not listed, including
					// ones like 2 or 12, falls to the last branch.
					if (p.gethstatus().equals("NONE")
							|| p.gethstatus().equals("0")
							|| p.gethstatus().equals("1")
							|| p.gethstatus().equals("11")
							|| p.gethstatus().equals("21")) {

						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn15));
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setEnabled(true);
						if (p.gethstatus().equals("NONE")) {
							tt5.setText(getText(R.string.sub3_string21)
									.toString());
						} else {
							tt5.setText(getText(R.string.sub3_string19)
									.toString());
						}
					} else if (p.gethstatus().equals("3")
							|| p.gethstatus().equals("13")
							|| p.gethstatus().equals("23")) {

						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#33a2c5"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn115));
						tt5.setText(getText(R.string.sub3_string18).toString());

					} else if (p.gethstatus().equals("4")
							|| p.gethstatus().equals("14")
							|| p.gethstatus().equals("24")) {

						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#33a2c5"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn115));
						tt5.setText(getText(R.string.sub3_string22).toString());

					} else if (p.gethstatus().equals("5")) {
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn1115));
						tt5.setText("출석(1차)");

					} else if (p.gethstatus().equals("6")) {
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn1115));
						tt5.setText("출석(위치X)");

					} else if (p.gethstatus().equals("35")) {
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn1115));
						tt5.setText("지각(1차)");

					} else if (p.gethstatus().equals("36")) {
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn1115));
						tt5.setText("지각(위치X)");
					} else if (p.gethstatus().equals("92")) {// 공결
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#ffffff"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtng15));
						tt5.setText("출석(공결)");

					} else {
						tt5.setEnabled(true);
						tt5.setTextColor(Color.parseColor("#33a2c5"));
						tt5.setBackground(getResources().getDrawable(
								R.drawable.imagebtn115));
						tt5.setText(getText(R.string.sub3_string17).toString());

					}
				}// tt5!=null
			} // 메인 nullcheck
			return v;
		}

	}

}
