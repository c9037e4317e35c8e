/*
 * Immutable holder of one edit rule's six string values, filled once by the constructor and read
 * back through the getters; nothing is parsed, so every date stays in whatever text form the
 * caller passed, and any comparison of windows is left to the code that reads them.
 */
package com.sc.sc_abookn;

// One attendance-edit rule (a row of roll_book_edit): which rule it is and its date windows.

public class EditRuleClass {
	private String sugang_semester_num;
	private String current_modify_date_num;
	private String modify_start_date;
	private String modify_end_date;
	private String modify_sugang_start_date;
	private String modify_sugang_end_date;

	/**
	 * Arguments are stored in the order given, with no null or format checks; swapping two date
	 * arguments silently swaps the windows the getters report.
	 */
	public EditRuleClass(String sugang_semester_num, String current_modify_date_num, String modify_start_date,
			String modify_end_date, String modify_sugang_start_date, String modify_sugang_end_date) {
		this.sugang_semester_num = sugang_semester_num;
		this.current_modify_date_num = current_modify_date_num;
		this.modify_start_date = modify_start_date;
		this.modify_end_date = modify_end_date;
		this.modify_sugang_start_date = modify_sugang_start_date;
		this.modify_sugang_end_date = modify_sugang_end_date;
	}

	public String getcurrent_modify_date_num() {
		return current_modify_date_num;
	}

	public String getmodify_start_date() {
		return modify_start_date;
	}

	public String getmodify_end_date() {
		return modify_end_date;
	}

	public String getmodify_sugang_start_date() {
		return modify_sugang_start_date;
	}

	public String getmodify_sugang_end_date() {
		return modify_sugang_end_date;
	}
}
