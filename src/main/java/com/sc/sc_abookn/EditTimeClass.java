/*
 * Immutable holder of one session's eight string values, set once by the constructor and exposed
 * only through getters; date and times are kept as the caller's strings, unparsed, so ordering,
 * formatting and arithmetic are left to whoever reads them.
 */
package com.sc.sc_abookn;

// One class session (a row of classtime2): subject, week number, date, start/end time, order, attendance policy and detail.

public class EditTimeClass {
	private String sugang_code;
	private String sugang_week_info_num;
	private String rdate;
	private String rstime;
	private String retime;
	private String sugang_order;
	private String week_attend_policy;
	private String week_attend_detail;

	/**
	 * Parameters map one-to-one onto the fields in declaration order; nothing is validated, so a
	 * null argument comes back as null from its getter.
	 */
	public EditTimeClass(String sugang_code, String sugang_week_info_num, String rdate, String rstime, String retime,
			String sugang_order, String week_attend_policy, String week_attend_detail) {
		this.sugang_code = sugang_code;
		this.sugang_week_info_num = sugang_week_info_num;
		this.rdate = rdate;
		this.rstime = rstime;
		this.retime = retime;
		this.sugang_order = sugang_order;
		this.week_attend_policy = week_attend_policy;
		this.week_attend_detail = week_attend_detail;
	}

	public String getsugang_code() {
		return sugang_code;
	}

	public String getsugang_week_info_num() {
		return sugang_week_info_num;
	}

	public String getrdate() {
		return rdate;
	}

	public String getrstime() {
		return rstime;
	}

	public String getretime() {
		return retime;
	}

	public String getsugang_order() {
		return sugang_order;
	}

	public String getweek_attend_policy() {
		return week_attend_policy;
	}

	public String getweek_attend_detail() {
		return week_attend_detail;
	}
}
