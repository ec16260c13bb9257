/*
 * Mutable pair of an hour and a minute value.
 */
package mc.blacklist;

public class HourMin {
	public int Hour;
	public int Minute;
	public HourMin(final int Hour, final int Minute){
		this.Hour=Hour;
		this.Minute=Minute;
	}
	
}
