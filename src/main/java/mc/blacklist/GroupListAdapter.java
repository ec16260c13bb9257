/*
 * ArrayAdapter that shows each Group's name in a row inflated from group_info. A ViewHolder kept
 * in the row's tag lets recycled rows skip the findViewById lookup.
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

public class GroupListAdapter extends ArrayAdapter<Group>{
	private final Activity context;
	private final List<Group> group;
	
	public GroupListAdapter( Activity context,List<Group> group) {
		super(context,R.layout.group_info,group );
		
		this.context = context;
		
		this.group = group;
	}

	
	static class ViewHolder {
	    public TextView txtad;
	    
	 }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		try{
			// A row is inflated and given a holder only when the list offers no recycled view;
			// reused rows already carry their holder in the tag.
			if (rowView == null) {
		      LayoutInflater inflater = context.getLayoutInflater();
		      rowView = inflater.inflate(R.layout.group_info, null);
		      // configure view holder
		      ViewHolder viewHolder = new ViewHolder();
		      viewHolder.txtad = (TextView) rowView.findViewById(R.id.txtad);	      
		      rowView.setTag(viewHolder);
		    }

			// fill data
		    ViewHolder holder = (ViewHolder) rowView.getTag();
		      
		    
		    holder.txtad.setText(group.get(position).getName());
		      
		   
		}catch(Exception ex){
			// Any failure while binding is shown as a Toast, and the row is returned as it stands.
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
		    return rowView;
	}
	
	
}
