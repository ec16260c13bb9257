/*
 * Binds Contact objects to rows of the call_info layout in one of two modes chosen by ptip: 1
 * renders call-log entries with a phone-type label, 2 renders SMS entries including the message
 * body. Row views are recycled, and each row's TextViews are cached in a ViewHolder stored as the
 * view's tag, so lookups happen only when a row is first inflated.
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

public class  CallListAdapter extends  ArrayAdapter<Contact>{

	  /**
	   * Holds the row's three TextViews, attached to the row via setTag when it is inflated.
	   */
	  static class ViewHolder {
	    public TextView txtad;
	    public TextView txtno;
	    public TextView txtsmsbody;
	  }

	  private final Activity context;
	  private final List<Contact> contact;
	  /**
	   * 1 selects call rows and 2 selects SMS rows; with any other value the row's texts are left
	   * as they were.
	   */
	  private int ptip=0;
	  

	  public CallListAdapter(Activity context,  List<Contact> contact,int ptip) {
	    super(context,R.layout.call_info,contact);
	    this.ptip=ptip;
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
	      rowView = inflater.inflate(R.layout.call_info, null);
	      // configure view holder
	      ViewHolder viewHolder = new ViewHolder();
	      viewHolder.txtad = (TextView) rowView.findViewById(R.id.txtad);
	      viewHolder.txtno = (TextView) rowView.findViewById(R.id.txtno);  
	      viewHolder.txtsmsbody = (TextView) rowView.findViewById(R.id.txtsmsbody);
	      
	      rowView.setTag(viewHolder);
	    }
	    
	    // fill data
	    ViewHolder holder = (ViewHolder) rowView.getTag();
	    if (ptip==1)
	    {
		    // With a name, the name is the first line and "number [type]  date" the second, e.g.
		    // "Ali" over "5551234 [Mobile]  date"; without one, "number [type]" moves up and the
		    // date goes below.
		    if ((contact.get(position).getName()!=null ) && (!contact.get(position).getName().trim().equals("")))
		    { 
		    	holder.txtad.setText(contact.get(position).getName());
			    holder.txtno.setText(contact.get(position).gettelno() + " [" + contact.get(position).getteltype() + "]  " + contact.get(position).getcalldate());
		    }
		    else
		    {	
			    holder.txtad.setText(contact.get(position).gettelno() + " [" + contact.get(position).getteltype() + "]"); 
			    holder.txtno.setText(contact.get(position).getcalldate());    
		    }	
		    holder.txtsmsbody.setText("");
		    // Call rows have no body, so the third line is emptied and given zero height to
		    // collapse it.
		    holder.txtsmsbody.setHeight(0);
	    }	
	    else if (ptip==2)
	    {   
	    	// SMS mode also treats an all-numeric name as missing and shows no type label.
	    	if  (contact.get(position).getName()!=null && !contact.get(position).getName().trim().equals("") && !Sabitler.isNumeric(contact.get(position).getName()))
	    	{
			    holder.txtad.setText(contact.get(position).getName());
			    holder.txtno.setText(contact.get(position).gettelno() + "   "+  contact.get(position).getcalldate() );
			    holder.txtsmsbody.setText(contact.get(position).getSMSbody());
	    	}
	    	else
	    	{
		    	holder.txtad.setText(contact.get(position).gettelno());
		    	holder.txtno.setText( contact.get(position).getcalldate() );
		    	holder.txtsmsbody.setText(contact.get(position).getSMSbody());
	    	}
	    	
	    }	
	    
	    
	    
		} catch(Exception ex){
			// On any error the message is shown and the row is still returned, possibly only
			// partly filled.
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
        return rowView;
	  }
	}
