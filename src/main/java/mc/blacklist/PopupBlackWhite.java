/*
 * A dialog-styled activity that edits one black-list or white-list entry. It builds the BlackWhite
 * entry in one of two ways. With an empty id it comes from the intent extras as a new entry.
 * Otherwise the stored row is loaded by that id. set_record then fills the match and block
 * spinners and the title texts, and enables or disables controls by contact type and by whether a
 * row exists. The spinner positions are kept in the short fields, and Save inserts or updates with
 * them through BlackListDataSource. Save and Delete finish with RESULT_OK, and Cancel finishes
 * with RESULT_CANCELED.
 */
package mc.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class PopupBlackWhite extends Activity
{

	BlackWhite	        blackwhite;

	/**
	 * Spinner positions written back on save; they stay 0 unless a spinner listener reports a
	 * selection.
	 */
	short	                _positionmatch	= 0;
	short	                _positionblock	= 0;
	short	                _positionlog	= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be set before super.onCreate; older platforms use the built-in dialog
		// theme instead of the Sherlock one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			setTheme(android.R.style.Theme_Dialog);
		}
		else
		{
			setTheme(R.style.Theme_Sherlock_Dialog);
		}

		super.onCreate(savedInstanceState); 
		if (Sabitler.listTip == Sabitler.listTip_white)
		{
			setTitle(R.string.btnbeyazliste);
		}
		else
		{
			setTitle(R.string.btnblacklist);
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.popup_black_white);
		
		Bundle extras = getIntent().getExtras();
		// Without extras blackwhite stays null and no view is filled.
		if (extras != null)
		{

			String id = extras.getString("id");

			// An empty id marks a new entry described entirely by the caller; for example, the SMS
			// list sends id "" plus the sender's name and number.
			if (Sabitler.isNull(id))
			{
				blackwhite = new BlackWhite();
				blackwhite.setId("");
				blackwhite.set_name(extras.getString("name"));
				blackwhite.set_active(extras.getString("active"));
				blackwhite.set_block_type(extras.getString("blocktype"));
				blackwhite.set_contact_no(extras.getString("contactno"));
				blackwhite.set_contact_type(extras.getString("contacttype"));
				blackwhite.set_list_type(extras.getString("listtype"));
				blackwhite.set_log_type(extras.getString("logtype"));
				blackwhite.set_rf_match_type(extras.getString("matchtype"));

			}
			else
			{
				getBlackWhite(id);

			}
			set_record();

		}
	}

	private void getBlackWhite(String _id)
	{
		BlackListDataSource datasource = new BlackListDataSource(PopupBlackWhite.this);
		datasource.open();
		// The id string is parsed as a long, so a non-numeric id throws NumberFormatException
		// here.
		blackwhite = datasource.getBlackWhite(Long.valueOf(_id));
		datasource.close();
	}

	private void set_record()
	{
		// No spinner shows the log type, so a save keeps the stored or given one.
		_positionlog = Short.valueOf(blackwhite.get_log_type());
		Spinner spnmatch = (Spinner) findViewById(R.id.spnmatchmetod);
		// The stored match type is the spinner index as a string, for example "0" selects the
		// first method; the block type below works the same way.
		spnmatch.setSelection(Integer.valueOf(blackwhite.get_rf_match_type()));
		spnmatch.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				_positionmatch = (short) position;
			}

			public void onNothingSelected(AdapterView<?> parentView)
			{

			}
		});

		Spinner spnblock = (Spinner) findViewById(R.id.spnblocktype);
		spnblock.setSelection(Integer.valueOf(blackwhite.get_block_type()));
		spnblock.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				_positionblock = (short) position;
			}

			public void onNothingSelected(AdapterView<?> parentView)
			{

			}
		});

		
		
		TextView txtad = (TextView) findViewById(R.id.txttitlead);
		TextView txtno = (TextView) findViewById(R.id.txttitleno);

		// Header text: without a name the number becomes the heading and the second line collapses
		// to height 0. Without a number the name is shown alone. With both, the name is shown over
		// a bracketed number such as "[5551234]".
		if (Sabitler.isNull(blackwhite.get_name()))
		{
			txtad.setText(blackwhite.get_contact_no());
			txtno.setHeight(0);
		}
		else if (Sabitler.isNull(blackwhite.get_contact_no()))
		{
			txtad.setText(blackwhite.get_name());
			txtno.setHeight(0);
		}
		else
		{
			txtad.setText(blackwhite.get_name());
			txtno.setText("[" + blackwhite.get_contact_no() + "]");

		}
		
		Button btndelete = (Button) findViewById(R.id.btndelete);		
		// Entries with contact type "1" or "6" cannot be deleted from here.
		if (blackwhite.get_contact_type().equals("1") || blackwhite.get_contact_type().equals("6"))
		{
			btndelete.setEnabled(false);
		}

		// The match method can be changed only for custom entries; all others keep their stored
		// method.
		if (!blackwhite.get_contact_type().equals(Sabitler.ConType_Custom))
			spnmatch.setEnabled(false);

		// A new entry has no row yet, so there is nothing to delete.
		if (Sabitler.isNull(blackwhite.getId()))
		{			
			btndelete.setEnabled(false);
		}
		
		if (Sabitler.listTip == Sabitler.listTip_white)
		{
			TextView txtengelturu = (TextView) findViewById(R.id.txtengelturu);
			txtengelturu.setText(R.string.txtistisnaturu);
		}
		
	}

	public void onButtonClick(View view)
	{
		switch (view.getId())
		{

			case R.id.btncancel:
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
				break;

			case R.id.btnsavepopup:

				// An empty id means the row does not exist yet, so saving inserts (2); otherwise
				// it updates (3).
				if (Sabitler.isNull(blackwhite.getId()))
				{
					doJob((short) 2);
				}
				else
				{
					doJob((short) 3);
				}

				break;

			case R.id.btndelete:
				doJob((short) 1);

				break;

			default:
				break;
		}
	}

	// ptip: 1 = sil, 2 = ekle, 3 = güncelle
	private void doJob(short ptip)
	{
		BlackListDataSource datasource = new BlackListDataSource(PopupBlackWhite.this);

		// Saving always marks the entry active, whatever the "active" extra held.
		String flactive = "1";
		String rf_contact_id = "";
		datasource.open();

		if (ptip == 1)
		{
			datasource.deleteBlackWhite(Long.valueOf(blackwhite.getId()));
		}
		else if (ptip == 2)
		{
			// List and contact type come from the entry, block, log and match from the tracked
			// positions, and the contact id is left empty.
			datasource.createBlackWhite(
			                blackwhite.get_contact_no(),
			                blackwhite.get_name(),
			                Short.valueOf(blackwhite.get_list_type()),
			                Short.valueOf(blackwhite.get_contact_type()),
			                Short.valueOf(flactive),
			                _positionblock,
			                _positionlog,
			                _positionmatch,
			                rf_contact_id);
		}
		else if (ptip == 3)
		{
			// The update takes every value as a string, so the short positions are converted here.
			datasource.updateBlackWhite(Long.valueOf(blackwhite.getId()), String.valueOf(flactive), String.valueOf(_positionblock),
			                String.valueOf(_positionlog), String.valueOf(_positionmatch));
		}

		// The datasource is closed on every path, and each action reports RESULT_OK.
		datasource.close();
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}


	protected void onDestroy()
	{
		super.onDestroy();
	};

}
