package mc.blacklist;

/**
 * One row of the contacts table, a black-list or white-list entry. Every field is a String and
 * starts as null; BlackListDataSource fills them from the row.
 */
public class BlackWhite {

	String id = null;
	String ch_contact_no = null;
	String ch_name = null;
	/**
	 * 1 black list, 2 white list.
	 */
	String rf_list_type = null;
	/**
	 * Sabitler.ConType_*: 1 not in my contacts, 2 custom, 3 calls, 4 contacts, 5 SMS, 6 hidden
	 * numbers.
	 */
	String rf_contact_type = null;
	/**
	 * "1" active, "0" switched off.
	 */
	String fl_active = null;
	/**
	 * Sabitler.BlockType_*: 0 calls and SMS, 1 calls, 2 SMS.
	 */
	String rf_block_type = null;
	String rf_log_type = null;
	/**
	 * Sabitler.MatchType_*: 0 exactly, 1 starts with, 2 ends with, 3 contains.
	 */
	String rf_match_type = null;
	String rf_contact_id = null;

	public BlackWhite() {
	}

	public String getId() {
		return this.id;
	}

	public void setId(String Id) {
		this.id = Id;
	}

	public String get_contact_no() {
		return this.ch_contact_no;
	}

	public void set_contact_no(String Ch_contact_no) {
		this.ch_contact_no = Ch_contact_no;
	}

	public String get_name() {
		return this.ch_name;
	}

	public void set_name(String Ch_name) {
		this.ch_name = Ch_name;
	}

	public String get_list_type() {
		return this.rf_list_type;
	}

	public void set_list_type(String Rf_list_type) {
		this.rf_list_type = Rf_list_type;
	}

	public String get_contact_type() {
		return this.rf_contact_type;
	}

	public void set_contact_type(String Rf_contact_type) {
		this.rf_contact_type = Rf_contact_type;
	}

	public String get_active() {
		return this.fl_active;
	}

	public void set_active(String Fl_active) {
		this.fl_active = Fl_active;
	}

	public String get_block_type() {
		return this.rf_block_type;
	}

	public void set_block_type(String Rf_block_type) {
		this.rf_block_type = Rf_block_type;
	}

	public String get_log_type() {
		return this.rf_log_type;
	}

	public void set_log_type(String Rf_log_type) {
		this.rf_log_type = Rf_log_type;
	}

	public String get_rf_match_type() {
		return this.rf_match_type;
	}

	public void set_rf_match_type(String Rf_match_type) {
		this.rf_match_type = Rf_match_type;
	}

	public String get_rf_contact_id() {
		return this.rf_contact_id;
	}

	public void set_rf_contact_id(String Rf_contact_id) {
		this.rf_contact_id = Rf_contact_id;
	}

}
