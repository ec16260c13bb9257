/*
 * Carries one decision: whether to block and log, and, for a matched schedule, whether an SMS
 * reply applies and its text.
 */
package mc.blacklist;

public class BlockResult {
	public boolean isBlock;
	public boolean isLog;
	
	public boolean isSchedule;
	public boolean isSMS;
	public String bodySMS;
	
	public BlockResult(boolean isBlock, boolean isLog, boolean isSchedule, boolean isSMS, String bodySMS){
		this.isBlock = isBlock;
		this.isLog = isLog;
		this.isSchedule = isSchedule;
		this.isSMS = isSMS;
		this.bodySMS = bodySMS;
	}
}
