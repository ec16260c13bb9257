package mc.blacklist;

/**
 * A contact group as Sabitler.getGroups lists it. Groups with one title are merged into one
 * entry, whose id then holds their ids joined with ':'.
 */
public class Group {

	String id = null;
	String name = null;

	public Group(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
