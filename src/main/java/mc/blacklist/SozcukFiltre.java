/*
 * Holds one word entry as three strings (an id, the word and a fl_log value), each read and
 * replaced through its own getter and setter.
 */
package mc.blacklist;

public class SozcukFiltre {
	
	String id = null;
	String word = null;
	String fl_log = null;
	
	public SozcukFiltre(String id, 
				String word, 
				String fl_log) {
		
		this.id = id;
		this.word = word;
		this.fl_log = fl_log;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String get_word() {
		return word;
	}

	public void set_word(String word) {
		this.word = word;
	}
	
	public String get_fl_log() {
		return fl_log;
	}

	public void set_fl_log(String fl_log) {
		this.fl_log = fl_log;
	}
	
}
