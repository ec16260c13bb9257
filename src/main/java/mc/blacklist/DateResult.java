/*
 * Immutable holder for four int values, dateNow, timeNow, gun and yesterday, fixed at
 * construction.
 */
package mc.blacklist;

public class DateResult {
		public final int dateNow;
		public final int timeNow;
		public final int gun;
		public final int yesterday;
		public DateResult(final int dateNow, final int timeNow, final int gun, final int yesterday){
			this.dateNow=dateNow;
			this.timeNow=timeNow;
			this.gun= gun;
			this.yesterday=yesterday;
		}
		
	}
