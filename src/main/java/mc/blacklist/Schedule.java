/*
 * Carries one schedule row as twenty String fields, set all at once through the positional
 * constructor and read or replaced one by one through getters and setters. Every value, flags and
 * numbers included, is kept as text: ScheduleListAdapter compares fl_active and fl_sms_cevap with
 * "1" and parses rf_shield_state with Integer.valueOf. Nothing is validated, and unset fields stay
 * null.
 */
package mc.blacklist;

public class Schedule {
	
	/**
	 * ScheduleListAdapter tags this id onto the row checkbox and passes it to BlockedHoursEnter as
	 * the "id" extra.
	 */
	String id = null;
	/**
	 * Shown as "[ch_time_bas-ch_time_bit]", with each value passed through Sabitler.getAMPM when
	 * the device does not use 24-hour time.
	 */
	String ch_time_bas = null;
	String ch_time_bit = null;
	/**
	 * The seven day fields reach Sabitler.setday as part of the whole Schedule, and its result
	 * fills the repeat label.
	 */
	String fl_mo = null;
	String fl_tu = null;
	String fl_we = null;
	String fl_th = null;
	String fl_fr = null;
	String fl_sa = null;
	String fl_su = null;
	/**
	 * A value of "1" checks the row checkbox and any other value leaves it unchecked; the checkbox
	 * writes back "1" or "0".
	 */
	String fl_active = null;
	/**
	 * Displayed only when fl_sms_cevap equals "1", and cut to 22 characters plus "..." when longer
	 * than 25.
	 */
	String ch_sms_body = null;
	String fl_sms_cevap = null;
	/**
	 * Must hold an integer string, because it is used as an index into R.array.blockstate.
	 */
	String rf_shield_state = null;
	/**
	 * Printed in front of the time range in each list row.
	 */
	String dt_date = null;
	String nm_date = null;
	String num_time_bas = null;
	String num_time_bit = null;
	String fl_repeat = null;
	String qt_ad_hour = null;
	
	/**
	 * All twenty parameters are Strings in a fixed order, so swapped arguments still compile;
	 * ScheduleListAdapter passes "" for every field except id and fl_active when it toggles a row.
	 */
	public Schedule(String id, 
				String ch_time_bas, 
				String ch_time_bit,
				String fl_mo,
				String fl_tu,
				String fl_we,
				String fl_th,
				String fl_fr,
				String fl_sa,
				String fl_su,
				String fl_active,
				String ch_sms_body,
				String fl_sms_cevap,
				String rf_shield_state,
				String dt_date,
				String nm_date,
				String num_time_bas,
				String num_time_bit,
				String fl_repeat,
				String qt_ad_hour) {
		
		this.id = id;
		this.ch_time_bas = ch_time_bas;
		this.ch_time_bit = ch_time_bit;
		this.fl_mo = fl_mo;
		this.fl_tu = fl_tu;
		this.fl_we = fl_we;
		this.fl_th = fl_th;
		this.fl_fr = fl_fr;
		this.fl_sa = fl_sa;
		this.fl_su = fl_su;
		this.fl_active = fl_active;
		this.ch_sms_body = ch_sms_body;
		this.fl_sms_cevap = fl_sms_cevap;
		this.rf_shield_state = rf_shield_state;
		this.dt_date = dt_date;
		this.nm_date = nm_date;
		this.num_time_bas = num_time_bas;
		this.num_time_bit = num_time_bit;
		this.fl_repeat = fl_repeat;
		this.qt_ad_hour = qt_ad_hour;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Getter names drop the ch_, fl_, rf_ and dt_ prefixes (get_date returns dt_date), while
	 * get_nm_date, get_num_time_bas, get_num_time_bit, get_fl_repeat and get_qt_ad_hour keep
	 * theirs.
	 */
	public String get_time_bas() {
		return ch_time_bas;
	}

	public void set_time_bas(String ch_time_bas) {
		this.ch_time_bas = ch_time_bas;
	}
	
	public String get_time_bit() {
		return ch_time_bit;
	}

	public void set_time_bit(String ch_time_bit) {
		this.ch_time_bit = ch_time_bit;
	}
	
	public String get_mo() {
		return fl_mo;
	}

	public void set_mo(String fl_mo) {
		this.fl_mo = fl_mo;
	}
	
	public String get_tu() {
		return fl_tu;
	}

	public void set_tu(String fl_tu) {
		this.fl_tu = fl_tu;
	}
	
	public String get_we() {
		return fl_we;
	}

	public void set_we(String fl_we) {
		this.fl_we = fl_we;
	}
	
	public String get_th() {
		return fl_th;
	}

	public void set_th(String fl_th) {
		this.fl_th = fl_th;
	}
	
	public String get_fr() {
		return fl_fr;
	}

	public void set_fr(String fl_fr) {
		this.fl_fr = fl_fr;
	}
	
	public String get_sa() {
		return fl_sa;
	}

	public void set_sa(String fl_sa) {
		this.fl_sa = fl_sa;
	}
	
	public String get_su() {
		return fl_su;
	}

	public void set_su(String fl_su) {
		this.fl_su = fl_su;
	}
	
	public String get_active() {
		return fl_active;
	}

	public void set_active(String fl_active) {
		this.fl_active = fl_active;
	}
	
	public String get_sms_body() {
		return ch_sms_body;
	}

	public void set_sms_body(String ch_sms_body) {
		this.ch_sms_body = ch_sms_body;
	}
	
	public String get_sms_cevap() {
		return fl_sms_cevap;
	}

	public void set_sms_cevap(String fl_sms_cevap) {
		this.fl_sms_cevap = fl_sms_cevap;
	}
	
	public String get_shield_state() {
		return rf_shield_state;
	}

	public void set_shield_state(String rf_shield_state) {
		this.rf_shield_state = rf_shield_state;
	}
	
	public String get_date() {
		return dt_date;
	}

	public void set_date(String dt_date) {
		this.dt_date = dt_date;
	}
	
	public String get_nm_date() {
		return nm_date;
	}

	public void set_nm_date(String nm_date) {
		this.nm_date = nm_date;
	}
	
	public String get_num_time_bas() {
		return num_time_bas;
	}

	public void set_num_time_bas(String num_time_bas) {
		this.num_time_bas = num_time_bas;
	}
	
	public String get_num_time_bit() {
		return num_time_bit;
	}

	public void set_num_time_bit(String num_time_bit) {
		this.num_time_bit = num_time_bit;
	}
	
	public String get_fl_repeat() {
		return fl_repeat;
	}

	public void set_fl_repeat(String fl_repeat) {
		this.fl_repeat = fl_repeat;
	}
	
	public String get_qt_ad_hour() {
		return qt_ad_hour;
	}

	public void set_qt_ad_hour(String qt_ad_hour) {
		this.qt_ad_hour = qt_ad_hour;
	}
	
	
}
