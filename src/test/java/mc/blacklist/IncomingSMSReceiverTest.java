/*
 * Builds raw SMS-DELIVER PDUs, sends them as the ordered SMS_RECEIVED broadcast, and checks two
 * effects: what a priority-0 receiver registered in launch still gets, and the SMS rows of the
 * blocked log. A message the blocker aborts never reaches that receiver, so the inbox list holds
 * only what passed. List entries must be written before startService, which builds the service
 * from the intent that launch started. Word filters may be added after it, but before the first
 * message.
 */
package mc.blacklist;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;

import mc.blacklist.host.DeviceProvider;
import mc.blacklist.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An incoming SMS broadcast reaches IncomingSMSReceiver, which aborts and logs a blocked one. */
@RunWith(HostRunner.class)
public class IncomingSMSReceiverTest
{
	private MainActivity main;
	/** What the phone's messaging app, below the blocker in the ordered broadcast, receives. */
	private final List<String> inbox = new ArrayList<String>();

	@Before
	public void launch()
	{
		DeviceProvider.install();
		// A new process: the receiver loads the word filter with its first message.
		Sabitler.SozcukFiltres = null;
		main = BlackWhiteListTest.launch();
		IntentFilter filter = new IntentFilter(Sabitler.SMS_RECEIVED);
		filter.setPriority(0);
		main.getApplicationContext().registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Only the first PDU's body is recorded, so a multi-part message that passes would
				// show just its first part here.
				inbox.add(SmsMessage.createFromPdu((byte[]) ((Object[]) intent.getExtras().get("pdus"))[0]).getMessageBody());
			}
		}, filter);
	}

	/** A GSM 7-bit SMS-DELIVER PDU (ASCII letters, digits and spaces only); udh, if given, without its length byte. */
	static byte[] pdu(String from, String text, byte[] udh)
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0); // no service centre
		o.write(udh == null ? 0x04 : 0x44); // SMS-DELIVER, no more messages, user data header
		String digits = from.replace("+", "");
		// Any letter makes the sender alphanumeric; the + was stripped first.
		if (digits.matches(".*[A-Za-z].*"))
		{
			// An alphanumeric sender: its semi-octet count, then the name in GSM 7-bit.
			byte[] name = new byte[(from.length() * 7 + 7) / 8];
			pack(from, 0, name);
			o.write((from.length() * 7 + 3) / 4);
			o.write(0xD0);
			o.write(name, 0, name.length);
		}
		else
		{
			// The length counts digits, and the type byte differs only by whether the sender had a
			// leading +.
			o.write(digits.length());
			o.write(from.startsWith("+") ? 0x91 : 0x81);
			// Digits go in pairs with the second in the high nibble, and an odd last digit is
			// padded with F. 905321112233 starts 0x09, 0x35.
			for (int i = 0; i < digits.length(); i += 2)
				o.write((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF) << 4 | digits.charAt(i) - '0');
		}
		o.write(0); // protocol
		o.write(0); // GSM 7-bit
		o.write(new byte[] { 0x21, 0x30, 0x10, 0x21, 0x43, 0x65, 0x00 }, 0, 7); // 2012-03-01 12:34:56
		// The header plus its length byte is rounded up to whole septets so the text starts on a
		// septet boundary. A 5-byte header takes (6*8+6)/7 = 7 septets.
		int head = udh == null ? 0 : ((udh.length + 1) * 8 + 6) / 7;
		// The length byte counts septets, the header's included.
		int septets = head + text.length();
		// Septets are packed into bytes, rounded up. The multi-part test's first part, 7 + 149
		// septets, takes 137 bytes.
		byte[] ud = new byte[(septets * 7 + 7) / 8];
		if (udh != null)
		{
			ud[0] = (byte) udh.length;
			System.arraycopy(udh, 0, ud, 1, udh.length);
		}
		// Text packing starts after head septets, past the header bytes already copied.
		pack(text, head, ud);
		o.write(septets);
		o.write(ud, 0, ud.length);
		return o.toByteArray();
	}

	/** Packs text into out as GSM 7-bit septets, after head septets. */
	private static void pack(String text, int head, byte[] out)
	{
		for (int i = 0; i < text.length(); i++)
		{
			int bit = (head + i) * 7, c = text.charAt(i);
			// Septet i starts at bit (head + i) * 7, and its low bits go into that byte. From an
			// offset of 2 upward the rest spill into the next byte: bit 14 sits at offset 6, so
			// two bits stay and five move on.
			out[bit / 8] |= c << bit % 8;
			if (bit % 8 > 1)
				out[bit / 8 + 1] |= c >> 8 - bit % 8;
		}
	}

	private void receive(byte[]... pdus)
	{
		// The pdus extra is an Object[] of byte arrays. Idling delivers the ordered broadcast down
		// the receivers.
		main.getApplicationContext().sendOrderedBroadcast(new Intent(Sabitler.SMS_RECEIVED).putExtra("pdus", (Object[]) pdus), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service's start loads the lists, as on a launch or a boot. */
	private void startService()
	{
		// Builds the service from the intent MainActivity's launch started, then gives it one
		// start command.
		Robolectric.buildService(MyPhoneStateListener.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
	}

	private void list(short listType, String number)
	{
		BlackListDataSource data = new BlackListDataSource(main).open();
		data.createBlackWhite(number, "", listType, (short) 2, (short) 1, Sabitler.BlockType_SMS, (short) 0, (short) 0, "");
		data.close();
	}

	private void filter(String word, String log)
	{
		BlackListDataSource data = new BlackListDataSource(main).open();
		data.createSMSFilter(new SozcukFiltre("", word, log));
		data.close();
	}

	/** The blocked log's SMS rows, newest first, as "name|number|body". */
	private List<String> logged()
	{
		BlockedLogsDataSource logs = new BlockedLogsDataSource(main).open();
		List<String> rows = new ArrayList<String>();
		for (BlockedLog log : logs.getBlockedLog(Sabitler.LogType_SMS))
			rows.add(log.get_blocked_name() + "|" + log.get_blocked_no() + "|" + log.get_body());
		logs.close();
		return rows;
	}

	@Test
	public void blackListedSenderIsAbortedAndLoggedAnUnlistedOnePasses()
	{
		list(Sabitler.listTip_black, "+905321112233");
		ContentValues contact = new ContentValues();
		contact.put("contact_id", 1);
		contact.put("display_name", "Ali");
		contact.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		contact.put("data1", "+905321112233");
		main.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contact);
		startService();

		receive(pdu("+905321112233", "Call me back", null));
		receive(pdu("+905329998877", "See you at 5", null));

		assertEquals(List.of("See you at 5"), inbox);
		// The blocked row carries the contact name found for the number.
		assertEquals(List.of("Ali|+905321112233|Call me back"), logged());
	}

	@Test
	public void senderNamePickedFromTheSmsTabIsAbortedWhateverItsCase()
	{
		// As the SMS tab's pick saves it: the inbox's spelling, contact type SMS.
		BlackListDataSource data = new BlackListDataSource(main).open();
		data.createBlackWhite("Lotto24", "Lotto24", Sabitler.listTip_black, Short.valueOf(Sabitler.ConType_SMS), (short) 1,
				Sabitler.BlockType_SMS, (short) 1, (short) 0, "");
		data.close();
		startService();

		receive(pdu("Lotto24", "You won", null));

		assertEquals(List.of(), inbox);
		// The mixed-case entry matched, and the number is logged upper-cased with no name.
		assertEquals(List.of("|LOTTO24|You won"), logged());
	}

	@Test
	public void filteredWordAbortsFromAnySenderAndLogsOnlyWhenAsked()
	{
		startService();
		filter("Kampanya", "1");
		filter("Bahis", "0");

		// Both filtered words match whatever their case, but only Kampanya, saved with log "1",
		// leaves a row.
		receive(pdu("+905329998877", "Big KAMPANYA today", null));
		receive(pdu("+905329998877", "bahis tips", null));
		receive(pdu("+905329998877", "Hello", null));

		assertEquals(List.of("Hello"), inbox);
		assertEquals(List.of("|+905329998877|Big KAMPANYA today"), logged());
	}

	@Test
	public void whiteEntryOutranksBlackOne()
	{
		list(Sabitler.listTip_black, "+905321112233");
		list(Sabitler.listTip_white, "+905321112233");
		startService();

		receive(pdu("+905321112233", "Call me back", null));

		// The white entry for the same number lets it through, and nothing is logged.
		assertEquals(List.of("Call me back"), inbox);
		assertEquals(List.of(), logged());
	}

	@Test
	public void multiPartMessageIsJudgedAndLoggedOnItsJoinedBody()
	{
		startService();
		filter("kampanya", "1");
		// The filtered word is split across the two parts, so only the joined body holds it.
		String first = "Dear customer ".repeat(10) + "big kampa";
		String second = "nya this week only for you";

		// The two headers differ only in their last byte, which ties the PDUs together as parts of
		// one message.
		receive(pdu("+905329998877", first, new byte[] { 0, 3, 9, 2, 1 }), pdu("+905329998877", second, new byte[] { 0, 3, 9, 2, 2 }));

		assertEquals(List.of(), inbox);
		// The joined body is 149 + 26 = 175 characters, and the expected row keeps its first 166.
		assertEquals(List.of("|+905329998877|" + (first + second).substring(0, 166)), logged());
	}
}
