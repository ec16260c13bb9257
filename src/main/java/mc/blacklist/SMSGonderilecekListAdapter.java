/*
 * Binds each saved SMSGonder entry to a row showing its name, number, photo and an active
 * checkbox, and turns taps on the row into BlackListDataSource calls. Listeners are attached once
 * per inflated row. They read the item id from view tags that getView rewrites on every bind, so a
 * recycled row acts on the item it currently shows. Ticking the checkbox passes "1" or "0" to
 * updateSMSGonder. Tapping the name, number or photo stores that id in _id and opens a one-item
 * delete menu, whose action deletes the id and asks the host SMSGonderileceklerList to rebuild its
 * list.
 */
package mc.blacklist;

import android.app.Activity;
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

public class SMSGonderilecekListAdapter extends ArrayAdapter<SMSGonder> {
	private final Activity context;
	private final List<SMSGonder> smsGonder;
	/**
	 * Id of the row last tapped, shared by the delete menus of all rows; each tap handler sets it
	 * just before showing the menu, so a delete acts on the most recently tapped row.
	 */
	String _id;
	/**
	 * Serves both as the delete action's id and as the index of its label in the templateSMSFilter
	 * string array.
	 */
	private static final int ID_delete = 0;

	static class ViewHolder {
		public TextView txtad;
		public TextView txtno;
		public CheckBox cbxactive;
		public ImageView imgcontact;
	}

	public SMSGonderilecekListAdapter(Activity context, List<SMSGonder> smsGonder) {
		super(context, R.layout.smsgonder_info, smsGonder);
		this.context = context;
		this.smsGonder = smsGonder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// reuse views
		View rowView = convertView;
		try {
			// Only a freshly inflated row gets a holder and listeners; a recycled convertView
			// keeps the ones it was given here.
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.smsgonder_info, null);
				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.txtad = (TextView) rowView.findViewById(R.id.txtad);
				viewHolder.txtno = (TextView) rowView.findViewById(R.id.txtno);
				viewHolder.cbxactive = (CheckBox) rowView.findViewById(R.id.cbxactive);
				viewHolder.imgcontact = (ImageView) rowView.findViewById(R.id.imgcontact);
				rowView.setTag(viewHolder);
				viewHolder.cbxactive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// The tag is the item id written during binding and is read at click time,
						// not captured, so it matches the row's current item.
						String id = (String) cb.getTag();
						String flactive = "";
						if (cb.isChecked())
							flactive = "1";
						else
							flactive = "0";
						// A data source is opened and closed around each single update.
						BlackListDataSource datasource = new BlackListDataSource(context);
						datasource.open();
						datasource.updateSMSGonder(id, flactive);
						datasource.close();
					}
				});

				// delete quick action
				ActionItem DeleteItem = new ActionItem(ID_delete,
						context.getResources().getStringArray(R.array.templateSMSFilter)[ID_delete].toString(), context
								.getResources().getDrawable(R.drawable.delete));
				final QuickAction quickActionDel = new QuickAction(context, QuickAction.VERTICAL);

				quickActionDel.addActionItem(DeleteItem);

				quickActionDel.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(QuickAction source, int pos, int actionId) {
						// here we can filter which action item was clicked with
						// pos or actionId parameter
						if (actionId == ID_delete) {
							// Deletes the id held in _id, then calls back into the host to reload
							// the list; the cast requires this adapter to be created by an
							// SMSGonderileceklerList.
							BlackListDataSource datasource = new BlackListDataSource(context);
							datasource.open();
							datasource.deleteSMSGonder(_id);
							datasource.close();
							((SMSGonderileceklerList) context).smsgonderileceklist();
						}
					}
				});
				quickActionDel.setOnDismissListener(new QuickAction.OnDismissListener() {
					public void onDismiss() {
					}
				});
				viewHolder.txtad.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TextView txt = (TextView) v;
						_id = txt.getTag().toString();
						quickActionDel.show(v);
					}
				});
				viewHolder.txtno.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TextView txt = (TextView) v;
						_id = txt.getTag().toString();
						quickActionDel.show(v);
					}
				});
				viewHolder.imgcontact.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ImageView img = (ImageView) v;
						_id = img.getTag().toString();
						quickActionDel.show(v);
					}
				});
			}
			// Binding runs for new and recycled rows alike, so every text, image and tag below
			// must be reset here.
			ViewHolder holder = (ViewHolder) rowView.getTag();

			holder.txtad.setText(smsGonder.get(position).getName());
			// The contacts tab saves type "1" and the groups tab type "2"; only type "1" shows a
			// number and looks up a photo, while other types get an empty number.
			if (smsGonder.get(position).gettype().equals("1"))
				holder.txtno.setText(smsGonder.get(position).gettelno());
			else
				holder.txtno.setText("");
			holder.cbxactive.setChecked(smsGonder.get(position).isActive());
			holder.cbxactive.setTag(smsGonder.get(position).getId());
			Bitmap contactPhoto = null;
			if (smsGonder.get(position).type.equals("1"))
				contactPhoto = Sabitler.getfoto(context, smsGonder.get(position).getgroupid());
			if (contactPhoto == null) {
				// Clearing the bitmap drops any photo left over from the row's previous item
				// before the placeholder is set.
				holder.imgcontact.setImageBitmap(null);
				if (smsGonder.get(position).type.equals("1"))
					holder.imgcontact.setBackgroundResource(R.drawable.blankfoto1);
				else
					holder.imgcontact.setBackgroundResource(R.drawable.blankfoto1);
			} else
				holder.imgcontact.setImageBitmap(contactPhoto);
			// These tags are what the tap handlers copy into _id.
			holder.txtad.setTag(smsGonder.get(position).getId());
			holder.txtno.setTag(smsGonder.get(position).getId());
			holder.imgcontact.setTag(smsGonder.get(position).getId());
		} catch (Exception ex) {
			// Any binding error is shown as a toast, and the row is still returned.
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
		return rowView;
	}

}
