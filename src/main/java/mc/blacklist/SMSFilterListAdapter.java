/*
 * An ArrayAdapter that shows each SozcukFiltre as a row with two lines: the filter word, and a
 * text saying whether matching messages are logged. Rows are recycled through a ViewHolder kept in
 * the view's tag.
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

///SMS filtre listesi adaptörü.
public class SMSFilterListAdapter extends ArrayAdapter<SozcukFiltre>
{

	/**
	 * An Activity rather than a plain Context because getView needs its layout inflater and
	 * resources.
	 */
	private final Activity    	context;	
	private final List<SozcukFiltre> 	sozcukFilter;

	static class ViewHolder
	{
		public TextView txtword;
		public TextView txtexplain;
	}

	public SMSFilterListAdapter(Activity context, List<SozcukFiltre> sozcukFilter)
	{
		super(context, R.layout.smsfilter_info, sozcukFilter);
		this.context = context;		
		this.sozcukFilter = sozcukFilter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		try
		{
			// A row is inflated only when none is recycled, and its TextViews are cached in the
			// tag so reuse skips the lookups.
			if (rowView == null)
			{
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.smsfilter_info, null);
				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.txtword = (TextView) rowView.findViewById(R.id.txtword);
				viewHolder.txtexplain = (TextView) rowView.findViewById(R.id.txtexplain);
				rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			holder.txtword.setText(sozcukFilter.get(position).get_word());
			// A flag of exactly "1" shows the logged text; any other value shows the not-logged
			// text.
			holder.txtexplain.setText(sozcukFilter.get(position).get_fl_log().equals("1") ? context.getResources().getString(R.string.smsfilterlog) : context.getResources().getString(R.string.smsfilterlognot));
			
			
		
		}
		catch(Exception ex)
		{
			// Errors are shown as a toast, and the row is returned as it stands, which may be null
			// if inflating failed.
			Toast.makeText(this.context, ex.toString(), Toast.LENGTH_LONG).show();
		}
		
		return rowView;

	}
}
