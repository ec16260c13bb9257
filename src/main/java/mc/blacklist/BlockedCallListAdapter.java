/*
 * Builds list rows for blocked log entries, as calls when ptip is 1 and as SMS when ptip is 2. Row
 * views are reused through a ViewHolder kept in the view tag, so every field shown must be set on
 * each call, or it keeps an earlier row's text. Any exception while filling a row is shown as a
 * long toast, and the row is returned as it stands.
 */
package mc.blacklist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class BlockedCallListAdapter extends ArrayAdapter<BlockedLog> {
	private final Activity context;
	private final List<BlockedLog> blockedLog;
	
	static class ViewHolder {
		public TextView txtad;
		public TextView txtno;
		public TextView txtsmsbody;
	}
	
	private int ptip = 1; //1 cağrı için, 2 sms için

	public BlockedCallListAdapter(Activity context, List<BlockedLog> blockedLog,int ptip) {
		super(context, R.layout.call_info, blockedLog);
		this.ptip = ptip;
		this.context = context;
		this.blockedLog = blockedLog;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		try {
			// A new row is inflated only when there is no recycled view; its holder is created
			// once and reused afterwards.
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.call_info, null);
				
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.txtad = (TextView) rowView.findViewById(R.id.txtad);
				viewHolder.txtno = (TextView) rowView.findViewById(R.id.txtno);
				viewHolder.txtsmsbody = (TextView) rowView.findViewById(R.id.txtsmsbody);
				rowView.setTag(viewHolder);
			}
			
			// hızlandırma, view'ları holder da tutuyoruz
			ViewHolder holder = (ViewHolder) rowView.getTag();
		
			if (ptip == 1) { // cağrılar
				
				// Without a name, the number takes the title line and the date the second line.
				// With a name, the second line holds the number and the date separated by a space.
				if (Sabitler.isNull(blockedLog.get(position)
						.get_blocked_name())) {
					holder.txtad.setText(blockedLog.get(position)
							.get_blocked_no());
					holder.txtno.setText(blockedLog.get(position)
							.get_blocked_date());
				} else {
					holder.txtad.setText(
							blockedLog.get(position)
							.get_blocked_name());
					holder.txtno.setText(
							blockedLog.get(position).get_blocked_no()
							+ " "
							+ blockedLog.get(position)
							.get_blocked_date());
				}
				// A reply flag of exactly "1" shows the smscevaplandi text with the reply body in
				// parentheses; otherwise the text is cleared so that a recycled row does not show
				// an old reply.
				if (blockedLog.get(position)
						.get_reply_sms().equals("1")) {
					holder.txtsmsbody.setText(context
							.getResources()
							.getString(
									R.string.smscevaplandi)
							+ " ("
							+ blockedLog.get(
									position)
									.get_body() + ")");
				}
				else
					holder.txtsmsbody.setText("");

			} else if (ptip == 2) { // smsler
				// EĞER KİŞİ İSMİ YOKSA NUMARA YAZ
				if (!Sabitler
						.isNull(blockedLog.get(position)
								.get_blocked_name())
								&& !Sabitler
								.isNumeric(blockedLog
										.get(position)
										.get_blocked_name())) {
					// Reached only for a name that Sabitler.isNull rejects and Sabitler.isNumeric
					// does not accept; a numeric name falls to the else branch, which shows the
					// number instead.
					holder.txtad.setText(
							blockedLog.get(position)
							.get_blocked_name());
					holder.txtno.setText(
							blockedLog.get(position).get_blocked_no()
							+ "   "
							+ blockedLog.get(position)
									.get_blocked_date());
					holder.txtsmsbody.setText(blockedLog.get(position)
									.get_body());
				} else {
					holder.txtad.setText(
							blockedLog.get(position)
							.get_blocked_no());
					holder.txtno.setText(
							blockedLog.get(position)
							.get_blocked_date());
					holder.txtsmsbody.setText(blockedLog.get(position)
									.get_body());
				}
			}
		} catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}// catc bitti
		return rowView;
	}// end getView
}
