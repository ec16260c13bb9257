package mc.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Builds one row per white-list entry, showing its name or number, its type label, an active
 * checkbox and a contact photo. Clicking the checkbox writes the new active flag through
 * `BlackListDataSource` and calls `Sabitler.whitelist`. Clicking the row opens `PopupBlackWhite`
 * for that entry with request code 2. Both listeners are attached only when a row is first
 * inflated. They find the entry's id in the checkbox tag, which `getView` rewrites on every bind,
 * so recycled rows act on their current entry.
 */
public class WhiteListAdapter extends ArrayAdapter<BlackWhite> {
	private final Activity context;
	private final List<BlackWhite> blackwhite;

	public WhiteListAdapter(Activity context, List<BlackWhite> _blackwhite) {
		super(context, R.layout.whitelist_info, _blackwhite);
		this.context = context;
		this.blackwhite = _blackwhite;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
       
        // reuse views
        View rowView = convertView;
        try	{
        
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.whitelist_info, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtad = (TextView) rowView.findViewById(R.id.txtad);
			viewHolder.txtno = (TextView) rowView.findViewById(R.id.txtno);
			viewHolder.imgcontact = (ImageView) rowView.findViewById(R.id.imgcontact);
			
			viewHolder.cbxactivewhite = (CheckBox) rowView.findViewById(R.id.cbxactivewhite);
			
            rowView.setTag(viewHolder);
            
            viewHolder.cbxactivewhite.setOnClickListener(new View.OnClickListener() {
        		
        		
        		@Override
        		public void onClick(View v) {

        			CheckBox cb = (CheckBox)v;
        	        // The id was stored here by `getView` and is parsed with `Long.valueOf` below.
        	        String _id = (String)cb.getTag();
        			
        			String flactive;
        			if (cb.isChecked()) {
        				flactive = "1";
        			} else {
        				flactive = "0";
        			}
        			
        			BlackListDataSource datasource = new BlackListDataSource(context);
        			datasource.open();
        			        			
        			// Only the active flag is meant to change here; the other three arguments are
        			// passed as empty strings.
        			datasource.updateBlackWhite(Long.valueOf(_id), flactive, "", "", "");
        			datasource.close();
        			Sabitler.whitelist(context);
        		}
        	});
            
            rowView.setOnClickListener(new View.OnClickListener() {
        		
        		
        		@Override
        		public void onClick(View v) {

        			
        			// The row's tag is its `ViewHolder`, so the id is read from the holder's
        			// checkbox.
        			ViewHolder holder = (ViewHolder)v.getTag();
        	        String _id = holder.cbxactivewhite.getTag().toString();
        			
        			
        			Intent intent = new Intent(context, PopupBlackWhite.class);
        			intent.putExtra("id", _id);
        			Sabitler.listTip = Sabitler.listTip_white;
        			// The result goes to the hosting activity, where `onActivityResult` reloads
        			// the list on `RESULT_OK`.
        			context.startActivityForResult(intent,2);
        		}
        	});            
           
                       
        }
        
        ViewHolder holder = (ViewHolder)rowView.getTag();
        
		// Texts are cleared first so a recycled row keeps no stale text if a later step throws.
		holder.txtad.setText("");
		holder.txtno.setText("");
		// The block type is stored as a numeric string that indexes the `whitetypelist` array; for
		// example, block type "1" picks that array's second entry.
		String _blockType = context.getResources().getStringArray(R.array.whitetypelist)[Integer.valueOf(blackwhite.get(position).get_block_type())];

		
		// Label rules. Entries of `ConType_RehberimdeOlan` get a fixed label. An entry with both a
		// non-blank name and a non-blank number shows the name, then the number with the type. An
		// entry with only a name shows the name. An entry with no name shows its number. For
		// `ConType_Custom` entries in the last two cases, the `custom_metods` entry indexed by the
		// match type is appended in brackets.
		if (blackwhite.get(position).get_contact_type().equals(Sabitler.ConType_RehberimdeOlan)) {
			holder.txtad.setText(context.getResources().getString(R.string.contacttypew));
			holder.txtno.setText("(" + _blockType +  ")");
		} else {
			if (blackwhite.get(position).get_name() != null && !blackwhite.get(position).get_name().trim().equals("")) {
				if (blackwhite.get(position).get_contact_no() != null && !blackwhite.get(position).get_contact_no().trim().equals("")) {
					holder.txtad.setText(blackwhite.get(position).get_name());
					holder.txtno.setText(blackwhite.get(position).get_contact_no() + " (" + _blockType +  ")");					
				} else {

					if (blackwhite.get(position).get_contact_type().equals(Sabitler.ConType_Custom)) {

						int _matchtype = Integer.valueOf( blackwhite.get(position).get_rf_match_type());

						holder.txtad.setText(blackwhite.get(position).get_name() + " ["
								+ context.getResources().getStringArray(R.array.custom_metods)[ _matchtype].toString() + "]");

					} else {
						holder.txtad.setText(blackwhite.get(position).get_name());	
					}
					
					holder.txtno.setText("(" + _blockType +  ")");

				}
			}	else {
				
				if (blackwhite.get(position).get_contact_type().equals(Sabitler.ConType_Custom)) {

					int _matchtype = Integer.valueOf( blackwhite.get(position).get_rf_match_type());

					holder.txtad.setText(blackwhite.get(position).get_contact_no() + " ["
							+ context.getResources().getStringArray(R.array.custom_metods)[ _matchtype].toString() + "]");

				} else {
					holder.txtad.setText(blackwhite.get(position).get_contact_no());
				}
				
				
				
				holder.txtno.setText("(" + _blockType +  ")");
			}				
		}

		if (blackwhite.get(position).get_active().equals("1")) {
			holder.cbxactivewhite.setChecked(true);
		} else {
			holder.cbxactivewhite.setChecked(false);
		}
		
		// Rebinding the id on every call keeps both click listeners pointed at the entry now shown
		// in this row.
		holder.cbxactivewhite.setTag(blackwhite.get(position).getId());
		
		Bitmap contactPhoto = null;

		// Only phone-contact entries look up a photo; every other type falls through to the
		// placeholder.
		if (blackwhite.get(position).get_contact_type().equals(Sabitler.ConType_Contacts)) {
			contactPhoto = Sabitler.getfoto(context, blackwhite.get(position).get_rf_contact_id());
		}
		
		
		if (contactPhoto == null) {
            // The bitmap is cleared because a recycled row may still hold the previous entry's
            // photo.
            holder.imgcontact.setImageBitmap(null);   
            holder.imgcontact.setBackgroundResource(R.drawable.blankfoto1);
		} else {
			holder.imgcontact.setImageBitmap(contactPhoto);			
		}				        
        
        } 
        catch(Exception ex)
        {
        	// Any failure while binding is shown as a toast, and the row is still returned.
        	Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
        	
        }
        return rowView;
        
    }
	
    /**
     * Caches the row's child views in the row tag, so `findViewById` runs only when a row is
     * inflated.
     */
    static class ViewHolder {

        public ImageView imgcontact;
        public TextView txtad;
        public TextView txtno;
        public CheckBox cbxactivewhite;
        

  }

}
