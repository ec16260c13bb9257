package mc.blacklist;

/**
 * One row of the smsgonder table: a contact (type "1") or a contact group (type "2") that gets
 * the reply SMS. For a contact, groupid holds the contact id; for a group it holds the group ids,
 * joined with ':' when several groups share a title.
 */
public class SMSGonder {

	/**
	 * Package-private, so classes in this package may read fields without the getters.
	 */
	String id = null;
	String groupid = null;
	String name = null;
	String telno = null;
	String type = null;
	boolean active = false;

	public SMSGonder(String id, String groupid, String name, String telno, String type, boolean active) {
		this.id = id;
		this.groupid = groupid;
		this.name = name;
		this.telno = telno;
		this.type = type;
		this.active = active;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getgroupid() {
		return groupid;
	}

	public void setgroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String gettelno() {
		return telno;
	}

	public void settelno(String telno) {
		this.telno = telno;
	}

	public String gettype() {
		return type;
	}

	public void settype(String type) {
		this.type = type;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
