/*
 * Holds one blocked call or SMS entry for the blocked lists; every field is a String and starts as
 * null.
 */
package mc.blacklist;

public class BlockedLog {

	/**
	 * BlockedCagrilar parses this with Long.valueOf to delete the row, so it must hold a number.
	 */
	String id = null;
	String ch_blocked_date = null;
	String ch_blocked_name = null;
	String ch_blocked_no = null;
	String rf_blocked_type = null;
	/**
	 * BlockedCallListAdapter shows a call as answered by SMS only when this is exactly "1".
	 */
	String fl_reply_sms = null;
	String ch_body = null;

	/**
	 * All seven parameters are Strings taken by position, so the argument order must match this
	 * signature exactly.
	 */
	public BlockedLog(String Id, String Ch_blocked_date,
			String Ch_blocked_name, String Ch_blocked_no,
			String Rf_blocked_type, String Fl_reply_sms, String Ch_body) {

		id = Id;
		ch_blocked_date = Ch_blocked_date;
		ch_blocked_name = Ch_blocked_name;
		ch_blocked_no = Ch_blocked_no;
		rf_blocked_type = Rf_blocked_type;
		fl_reply_sms = Fl_reply_sms;
		ch_body = Ch_body;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String Id) {
		this.id = Id;
	}

	public String get_blocked_date() {
		return this.ch_blocked_date;
	}

	public void set_blocked_date(String Ch_blocked_date) {
		this.ch_blocked_date = Ch_blocked_date;
	}

	public String get_blocked_name() {
		return this.ch_blocked_name;
	}

	public void set_blocked_name(String Ch_blocked_name) {
		this.ch_blocked_name = Ch_blocked_name;
	}

	public String get_blocked_no() {
		return this.ch_blocked_no;
	}

	public void set_blocked_no(String Ch_blocked_no) {
		this.ch_blocked_no = Ch_blocked_no;
	}

	public String get_blocked_type() {
		return this.rf_blocked_type;
	}

	public void set_blocked_type(String Rf_blocked_type) {
		this.rf_blocked_type = Rf_blocked_type;
	}

	public String get_reply_sms() {
		return this.fl_reply_sms;
	}

	public void set_reply_sms(String Fl_reply_sms) {
		this.fl_reply_sms = Fl_reply_sms;
	}

	public String get_body() {
		return this.ch_body;
	}

	public void set_body(String Ch_body) {
		this.ch_body = Ch_body;
	}

}
