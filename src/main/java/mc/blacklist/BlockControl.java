/*
 * Decides whether an incoming call or SMS is blocked. For a call, BControl first tries each
 * schedule from Sabitler.getScheduleYe, running isBlock with that schedule's shield state, and
 * only then falls back to isBlock with the global Sabitler.ShieldState. An SMS goes through
 * isSMSBlock on the SMS lists instead. Both paths compare a white level from inWhites or
 * inWhitesSMS with the first matching black entry, using lists, levels and flags held statically
 * in Sabitler. BControl stores the incoming type in a field that every later Sabitler.existsList
 * call reads, so the other methods rely on running inside a BControl call.
 */
package mc.blacklist;

import android.content.Context;

import java.util.List;

public class BlockControl {

	private final Context mContext;
	
	/**
	 * Set at the start of each BControl call; the list lookups pass it to Sabitler.existsList, so
	 * they must only run after it is set.
	 */
	private short InComingType;

	public BlockControl(Context context) {
		mContext = context;
	}

	/**
	 * A call reaches the default shield state only when ScheduleControl reports no schedule at
	 * all; if schedules exist but none blocks, that non-blocking result is returned as it is.
	 */
	public BlockResult BControl(String incomingNumber, short InComingType){
		this.InComingType = InComingType;
		BlockResult bR;
		//InComingType = 1 arama içindir, diğer değerler SMS içindir.
		if(InComingType == Sabitler.InComingType_Call){
			bR = ScheduleControl(incomingNumber);
			if(bR.isSchedule){
				return bR;
			}else{
				bR = isBlock(incomingNumber, (short) Sabitler.ShieldState);//Kalkan yoksa(varsayılan) kara-beyaz listeye göre
				// Only a schedule match carries an SMS reply, so the reply fields are cleared on
				// every other result.
				bR.isSchedule = false;
				bR.isSMS = false;
				bR.bodySMS = "";
			}
		}else{
			bR = isSMSBlock(incomingNumber);
			bR.isSchedule = false;
			bR.isSMS = false;
			bR.bodySMS = "";
		}
		return bR;
	}

	/**
	 * Walks the schedules in list order and returns the first one whose shield state blocks the
	 * number, together with its reply settings. The returned isSchedule is true whenever the list
	 * is non-empty, even if no schedule blocked, and BControl relies on that to skip the default
	 * shield state.
	 */
	private BlockResult ScheduleControl(String incomingNumber) {
		boolean isSchedule = false;
		BlockResult bR;
		List<Schedule> schedules = Sabitler.getScheduleYe(mContext);
		for (final Schedule sc : schedules) {
			isSchedule = true;
			bR =isBlock(incomingNumber, Short.valueOf(sc.get_shield_state()));
			if(bR.isBlock){
				bR.isSchedule = true;
				// isSMS is true only when fl_sms_cevap is exactly "1"; any other value gives no
				// reply.
				bR.isSMS = (sc.fl_sms_cevap.equals("1") ? true : false);
				bR.bodySMS = sc.ch_sms_body;
				return bR;
			}
		}
		bR = new BlockResult(false, false, isSchedule, false, null);
		return bR;
	}

	/**
	 * BlockAll, DonotBlock and BlockExcepContacts decide at once. Every other state uses the white
	 * and black lists, where the first black entry that decides ends the loop and later entries
	 * are never looked at.
	 */
	private BlockResult isBlock(String incomingNumber, short _ShieldState) {
		if (_ShieldState == Sabitler.BlockAll) {
			return new BlockResult(true, true, false, false, "");
		}else if (_ShieldState == Sabitler.DonotBlock) {
			return new BlockResult(false, false, false, false, "");
		}else if(_ShieldState == Sabitler.BlockExcepContacts){
			return Sabitler.inContacts(mContext, incomingNumber) ? new BlockResult(false, false, false, false, "") : new BlockResult(
					true, true, false, false, "");
		}else{
			// For an isGizliNo number the white lists are skipped and whiteSeviye stays
			// SEVIYE_NONE.
			boolean isGizli = Sabitler.isGizliNo(incomingNumber);
			short whiteSeviye = Sabitler.SEVIYE_NONE;
			if (!isGizli) {
				// inWhites also resets and sets Sabitler.LookedAtContact, which the black loop
				// reads below.
				whiteSeviye = inWhites(incomingNumber);
				if (_ShieldState == Sabitler.BlockExcepWhite && whiteSeviye == Sabitler.SEVIYE_NONE) {
					return new BlockResult(true, true, false, false, "");
				}//Sadece izinli listesindekileri al;
				// An exact white match lets the number through before any black entry is checked.
				if (whiteSeviye == Sabitler.SEVIYE_EXACT) {
					return new BlockResult(false, false, false, false, "");
				}
			}
			
			for (BlackWhite bw : Sabitler.blacks) {
				// A GizliNumara entry only ever blocks isGizliNo numbers; for any other number the
				// loop moves on to the next entry.
				if(bw.get_contact_type().equals(Sabitler.ConType_GizliNumara)){//All hidden numbers.
					if(isGizli){
						return new BlockResult(true, true, false, false, "");
					}
					continue;
				}
				// Reached by a RehberimdeOlmayan entry, or by any other entry when the number is
				// isGizliNo, and it ends the loop either way. The checks run in this order:
				// isGizliNo blocks, any white level lets the number through, and BlockExcepWhite
				// blocks. A true LookedAtContact blocks without a second contacts lookup, since
				// inWhites already ran one. Otherwise the number passes only if
				// Sabitler.inContacts finds it.
				if (bw.get_contact_type().equals(Sabitler.ConType_RehberimdeOlmayan) || isGizli) {
					return isGizli ? new BlockResult(true, true, false, false, "")
							: ((whiteSeviye > Sabitler.SEVIYE_NONE) ? (new BlockResult(false, false, false, false, "")) :
								((_ShieldState == Sabitler.BlockExcepWhite) ? (new BlockResult(true, true, false, false, "")) :
									(Sabitler.LookedAtContact ? (new BlockResult(true, true, false, false, "")) : 
										((Sabitler.inContacts(mContext, incomingNumber)) ? (new BlockResult(false, false, false, false, "")) :
											(new BlockResult(true, true, false, false, ""))
										)
									)
								)
							);
				}
				// A black match blocks only when its level is strictly above the white level, so a
				// white match of equal or higher level wins.
				short seviye = Sabitler.existsList(incomingNumber, bw.get_contact_no(), bw.get_contact_type(), bw.get_rf_match_type(), InComingType);
				if (seviye != Sabitler.SEVIYE_NONE) {
					return (seviye > whiteSeviye) ? (new BlockResult(true, true, false, false, "")) :
						(new BlockResult(false, false, false, false, ""));
				}
			}
			// With no black match, BlockBlackList lets the number through.
			if (_ShieldState == Sabitler.BlockBlackList) {
				return new BlockResult(false, false, false, false, "");
			}
			// Under BlockExcepWhite only an isGizliNo number with an empty Sabitler.blacks can get
			// here, because the earlier check is skipped for such numbers; it is blocked.
			if (_ShieldState == Sabitler.BlockExcepWhite && whiteSeviye == Sabitler.SEVIYE_NONE) {
				return new BlockResult(true, true, false, false, "");
			}
			return new BlockResult(false, false, false, false, "");
		}
	}

	/**
	 * Uses the same black and white logic as isBlock, but on the SMS lists and with no shield
	 * state, so there is no BlockExcepWhite branch. A null Sabitler.blacksSMS lets the message
	 * through.
	 */
	private BlockResult isSMSBlock(String incomingNumber) {
		short whiteSeviye;
		boolean isGizli = Sabitler.isGizliNo(incomingNumber);
		// inWhitesSMS also sets Sabitler.LookedAtContact. It is not called for isGizliNo numbers,
		// but those are blocked before the flag is read.
		whiteSeviye = (!isGizli ? inWhitesSMS(incomingNumber) : Sabitler.SEVIYE_NONE);
		if (whiteSeviye == Sabitler.SEVIYE_EXACT) {
			return new BlockResult(false, false, false, false, "");
		}
		if (Sabitler.blacksSMS != null) {
			for (BlackWhite bw : Sabitler.blacksSMS) {
				if(bw.get_contact_type().equals(Sabitler.ConType_GizliNumara)){//All hidden numbers.
					if(isGizli){
						return new BlockResult(true, true, false, false, "");
					}
					continue;
				}
				if (bw.get_contact_type().equals(Sabitler.ConType_RehberimdeOlmayan) || isGizli) {
					return isGizli ? new BlockResult(true, true, false, false, "")
					: ((whiteSeviye > Sabitler.SEVIYE_NONE) ? (new BlockResult(false, false, false, false, "")) :
						( Sabitler.LookedAtContact ? (new BlockResult(true, true, false, false, "")) : 
								((Sabitler.inContacts(mContext, incomingNumber)) ? (new BlockResult(false, false, false, false, "")) :
									(new BlockResult(true, true, false, false, ""))
								)
							)
						);
				}
				short seviye = Sabitler.existsList(incomingNumber, bw.get_contact_no(), bw.get_contact_type(), bw.get_rf_match_type(), InComingType);
				if (seviye != Sabitler.SEVIYE_NONE) {
					return (seviye > whiteSeviye) ? (new BlockResult(true, true, false, false, "")) :
						(new BlockResult(false, false, false, false, ""));
				}
			}
		}else{
			return  new BlockResult(false, false, false, false, "");
		}
		return new BlockResult(false, false, false, false, "");
	}

	/**
	 * Returns the level of the first white entry that matches, or SEVIYE_NONE. A RehberimdeOlan
	 * entry matches when Sabitler.inContacts finds the number and yields SEVIYE_CONTACT; other
	 * entries go through Sabitler.existsList. LookedAtContact is reset first so it reflects only
	 * this number's lookup.
	 */
	private short inWhites(String incomingNumber) {
		Sabitler.LookedAtContact = false;
		if (Sabitler.whites != null) {
			for (BlackWhite bw : Sabitler.whites) {
				if (bw.get_contact_type().equals(Sabitler.ConType_RehberimdeOlan)) {
					Sabitler.LookedAtContact = true;
					if (Sabitler.inContacts(mContext, incomingNumber)) {
						return Sabitler.SEVIYE_CONTACT;
					}
					continue;
				}
				short seviye = Sabitler.existsList(incomingNumber, bw.get_contact_no(), bw.get_contact_type(), bw.get_rf_match_type(), InComingType);
				if (seviye != Sabitler.SEVIYE_NONE) {
					return seviye;
				}
			}
		}
		return Sabitler.SEVIYE_NONE;
	}

	/**
	 * Same search as inWhites, but over Sabitler.whitesSMS.
	 */
	private short inWhitesSMS(String incomingNumber) {
		Sabitler.LookedAtContact = false;
		if (Sabitler.whitesSMS != null) {
			for (BlackWhite bw : Sabitler.whitesSMS) {
				if (bw.get_contact_type().equals(Sabitler.ConType_RehberimdeOlan)) {
					Sabitler.LookedAtContact = true;
					if (Sabitler.inContacts(mContext, incomingNumber)) {
						return Sabitler.SEVIYE_CONTACT;
					}
					continue;
				}
				short seviye = Sabitler.existsList(incomingNumber, bw.get_contact_no(), bw.get_contact_type(), bw.get_rf_match_type(), InComingType);
				if (seviye != Sabitler.SEVIYE_NONE) {
					return seviye;
				}
			}
		}
		return Sabitler.SEVIYE_NONE;
	}

}
