/*
 * Holds one list entry (call, SMS or contact): id, name, number, phone-type label, formatted date,
 * SMS body and a selection flag, exposed through getters and setters.
 */
package mc.blacklist;

public class Contact {

	  /**
	   * Fields are package-visible, so classes in this package can read them without the getters.
	   */
	  String id = null;
      String name = null;
      String telno = null;
      String teltype = null;
      String calldate=null;
      String SMSbody=null;
      boolean selected = false;
	  
      /**
       * Stores each argument as given; the call list passes an empty id and a null SMS body, while
       * ContactListAdapter uses the id to look up a photo.
       */
      public Contact( String id ,String name,String telno,String teltype,String calldate,String SMSbody,boolean selected) {
      super();
	       this.id = id;
	       this.name = name;
	       this.telno = telno;
	       this.teltype = teltype;
	       this.calldate=calldate;
	       this.SMSbody=SMSbody;
	       this.selected = selected;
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

		public void setName(String name) {
			this.name = name;
		}
	   
		public String gettelno() {
			return telno;
		}

		public void settelno(String telno) {
			this.telno = telno;
		}
		
		
		public String getteltype() {
			return teltype;
		}

		public void setteltype(String teltype) {
			this.teltype = teltype;
		}
		
		public String getcalldate() {
			return calldate;
		}

		public void setcalldate(String calldate) {
			this.calldate = calldate;
		}
		
		
		public String getSMSbody() {
			return SMSbody;
		}

		public void setSMSbody(String SMSbody) {
			this.SMSbody = SMSbody;
		}
		
		public boolean isSelected() {
			return selected;
		}


		public void setSelected(boolean selected) {
			this.selected = selected;
		}	   
}
