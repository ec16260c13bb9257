/*
 * Binds Contact objects to rows of the contact_info layout, showing the name, "number [type]" and
 * the contact's photo. Rows are recycled, with their views cached in a ViewHolder kept as the
 * row's tag. The photo is fetched through Sabitler.getfoto by contact id each time a row is bound.
 */
package mc.blacklist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class  ContactListAdapter extends  ArrayAdapter<Contact>{

	  /**
	   * Caches the row's two TextViews and photo ImageView so findViewById runs only on first
	   * inflation.
	   */
	  static class ViewHolder {
	    public TextView txtad;
	    public TextView txtno;
	    public ImageView imgcontact;
	  }

	  private final Activity context;
	  private final List<Contact> contact;
	  

	  public ContactListAdapter(Activity context,  List<Contact> contact,int ptip) {
	    super(context,R.layout.contact_info,contact);
	  
		this.context = context;
	    this.contact=contact;
	    
	  }

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	   
		View rowView = convertView;
		
		try {
	    // reuse views
	   
	    if (rowView == null) {
	      LayoutInflater inflater = context.getLayoutInflater();
	      rowView = inflater.inflate(R.layout.contact_info, null);
	      // configure view holder
	      ViewHolder viewHolder = new ViewHolder();
	      viewHolder.txtad = (TextView) rowView.findViewById(R.id.txtad);
	      viewHolder.txtno = (TextView) rowView.findViewById(R.id.txtno);  
	      viewHolder.imgcontact = (ImageView) rowView.findViewById(R.id.imgcontact);  
	      
	      rowView.setTag(viewHolder);
	   }
	    
	    // fill data
	    ViewHolder holder = (ViewHolder) rowView.getTag();
	     holder.txtad.setText(contact.get(position).getName());
	     holder.txtno.setText(contact.get(position).gettelno() + " [" + contact.get(position).getteltype()+"]");  
		
	     // When no photo is found the bitmap is cleared and a placeholder background is set, so a
	     // recycled row does not keep the previous contact's photo.
	     Bitmap contactPhoto=Sabitler.getfoto(context,contact.get(position).getId());	
		 if (contactPhoto==null)
		 {
			 holder.imgcontact.setImageBitmap(null);
			 holder.imgcontact.setBackgroundResource(R.drawable.blankfoto1);
		 }	 
		 else holder.imgcontact.setImageBitmap(contactPhoto);

		 
		  
		} catch(Exception ex){
			// Any error is shown as a long toast and the row is still returned.
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
        return rowView;
	  }
	}
