/*
 * Renders each Schedule as a row with its date and time range, repeat text, block type label, SMS
 * reply summary and active checkbox. getView inflates a row only when no recycled view is given;
 * it then stores the child views in a ViewHolder tag and attaches two click handlers. On every
 * call it rebinds the texts and re-tags the checkbox with the current schedule's id, which both
 * handlers read, so a recycled row acts on the schedule it now shows. Any exception while binding
 * is shown as a long Toast, and the partly filled row is still returned.
 */
package mc.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ScheduleListAdapter extends ArrayAdapter<Schedule> {
	private final Activity context;
	private final List<Schedule> schedules;
	public ScheduleListAdapter(Activity context, List<Schedule> schedules) {
		super(context, R.layout.schedulelist_info, schedules);
		this.context = context;
		this.schedules = schedules;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		View rowView = convertView;
		try {
			 
			// Reuse views
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.schedulelist_info, null);
	
				// Configure view holder
				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.txtad = (TextView) rowView.findViewById(R.id.txtad);
				viewHolder.txtrepeat = (TextView) rowView.findViewById(R.id.txtrepeat);	
				viewHolder.txtblocktype = (TextView) rowView.findViewById(R.id.txtblocktype);
				viewHolder.txtsmscevap = (TextView) rowView.findViewById(R.id.txtsmscevap);
				
				viewHolder.cbxactive= (CheckBox) rowView.findViewById(R.id.cbxactive);
				rowView.setTag(viewHolder);
				
				// Set the click listener for the checkbox
				viewHolder.cbxactive.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								CheckBox cb = (CheckBox) v;
								String _id = (String) cb.getTag();
								String flactive = (cb.isChecked() == true ? "1" : "0");
								Schedule schdl = 
										new Schedule(_id, "", "", "", "", "", "", "", "", "", flactive, "", "", "", "", "", "", "", "", "");
						        BlackListDataSource datasource = new BlackListDataSource(context);
								datasource.open();
						        datasource.updateSchedule(schdl);
							    datasource.close();
							    Sabitler.schedulelist(context);
								}
						});
				// Opens BlockedHoursEnter for this row's schedule with request code 2, so the
				// result comes back through the hosting Activity's onActivityResult.
				rowView.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
						String _id = holder.cbxactive.getTag().toString();
						Intent intent =	new Intent(context, BlockedHoursEnter.class);
						intent.putExtra("id", _id);
						context.startActivityForResult(intent, 2);
					}
				});
			}
			// Fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			
			String _saatgun = "";
			// Example: with a 24-hour clock, date D and stored times 08:00 and 17:30 give "D
			// [08:00-17:30]  " (two trailing spaces); otherwise each time is passed through
			// Sabitler.getAMPM first.
			if (DateFormat.is24HourFormat(context))
				_saatgun = "[" + schedules.get(position).get_time_bas() + "-" + schedules.get(position).get_time_bit() + "]  ";
			else
				_saatgun = "[" + Sabitler.getAMPM(schedules.get(position).get_time_bas()) + "-" + Sabitler.getAMPM(schedules.get(position).get_time_bit()) + "]  ";
			
			_saatgun = schedules.get(position).get_date() + " " + _saatgun;
			String _days = Sabitler.setday(context, schedules.get(position));
			// When Sabitler.isNull judges the Sabitler.setday result empty, the repeatnone string
			// is shown; otherwise repeatexist is followed by that result.
			if (Sabitler.isNull(_days))
				holder.txtrepeat.setText(context.getResources().getString(R.string.repeatnone));
			else				
				holder.txtrepeat.setText(context.getResources().getString(R.string.repeatexist) + _days);
			
			holder.txtad.setText(_saatgun);
			
			// A non-numeric shield state makes Integer.valueOf throw, and an out-of-range one
			// fails the array lookup; either way the catch below shows a Toast.
			holder.txtblocktype.setText(context.getResources().getStringArray(R.array.blockstate)[Integer.valueOf(schedules.get(position).get_shield_state())].toString());
			
			// Example: a 30-character body shows its first 22 characters plus "...", while a
			// 25-character body is shown whole; the reply text is replaced by smsgonderme when
			// fl_sms_cevap is not "1".
			if (schedules.get(position).get_sms_cevap().equals("1")) 
				if (schedules.get(position).get_sms_body().length() > 25)
					holder.txtsmscevap.setText(context.getResources().getString(R.string.smscevap).toString() + " (" + schedules.get(position).get_sms_body().substring(0, 22) + "...)");
				else
					holder.txtsmscevap.setText(context.getResources().getString(R.string.smscevap).toString() + " (" + schedules.get(position).get_sms_body().toString() + ")");
			else
				holder.txtsmscevap.setText(context.getResources().getString(R.string.smsgonderme).toString());
			
			if (schedules.get(position).get_active().equals("1")) 
				holder.cbxactive.setChecked(true);
			else 
				holder.cbxactive.setChecked(false);
			// Tag the checkbox with the schedule id it is associated with
			holder.cbxactive.setTag(schedules.get(position).getId());	
		}
		catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
		
		return rowView;
	}
	/**
	 * Caches a row's child views so that rebinding skips findViewById; it is stored as the row
	 * view's tag.
	 */
	static class ViewHolder {
		public TextView txtad;
		public TextView txtrepeat;
		public TextView txtblocktype;
		public TextView txtsmscevap;
		public CheckBox cbxactive;
	}
}
