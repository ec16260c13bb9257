/*
 * Copies the database file named Sabitler.DB_NAME between the app's database path and a backups
 * folder on external storage, in either direction. exportDb and restoreDb each first check that
 * external storage is mounted. Each shows a Toast on success or failure and returns true only when
 * the copy finishes. Both hand the byte copy to copyFile.
 */
package mc.blacklist;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DbExportImport {
	public static final String TAG =  DbExportImport.class.getName();
	/**
	 * Evaluated once when the class loads, so it reflects the external storage directory at that
	 * moment.
	 */
	protected static final File DATABASE_DIRECTORY =   new File(   Environment.getExternalStorageDirectory(), "backups");

	protected static final File IMPORT_FILE =
	      new File(DATABASE_DIRECTORY, Sabitler.DB_NAME);
	

	
	protected static boolean exportDb(Context context) {
	    if ( ! SdIsPresent() ) {
	    	Toast.makeText(context, context.getResources().getString(R.string.backuphata), Toast.LENGTH_LONG).show();
            
	    } else {
	      File dbFile = context.getDatabasePath(Sabitler.DB_NAME);
	      File file      =
	          new File(DATABASE_DIRECTORY, Sabitler.DB_NAME);

	      if ( ! DATABASE_DIRECTORY.exists() ) {
	        DATABASE_DIRECTORY.mkdirs();
	      }
	      try {
	        // createNewFile does nothing if the backup already exists; copyFile's FileOutputStream
	        // truncates it, so an older backup is overwritten.
	        file.createNewFile();
	        copyFile(dbFile, file);
	        Toast.makeText(context, DATABASE_DIRECTORY.toString()+" "+context.getResources().getString(R.string.backupexplain), Toast.LENGTH_LONG).show();
	        return true;
	      } catch ( IOException e ) {
	        e.printStackTrace();
	        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
	      	          
	      }
	    }
	    return false;
	  }
	
	protected static boolean restoreDb(Context context) {
	    if ( ! SdIsPresent() ) {
	    	Toast.makeText(context, context.getResources().getString(R.string.restoreexplainhata), Toast.LENGTH_LONG).show();
	          
	    } else {
	      File exportFile = context.getDatabasePath(Sabitler.DB_NAME);
	      File importFile = IMPORT_FILE;
	      if ( ! importFile.exists() ) {
	        Toast.makeText(context, context.getResources().getString(R.string.restoreexplainhata), Toast.LENGTH_LONG).show();
	            
	      }else{
	    	  try{
	    		  // Restore overwrites the live database file. The target is created if missing
	    		  // and then truncated and refilled by copyFile.
	    		  exportFile.createNewFile();
	  	        copyFile(importFile, exportFile);
	  	      
	  	         Toast.makeText(context, context.getResources().getString(R.string.restoreexplain), Toast.LENGTH_LONG).show();
	  	          return true;
	    	  }catch(IOException e ){
	    		  Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
	    	  }
	      }
	      
	    	
	     
	    }
	    return false;
	  }
		
	
	
	
	
	  /**
	   * Copies the whole source with one transferTo call from position 0 for its current size.
	   * Both channels are closed in finally even when the transfer throws.
	   */
	  private static void copyFile(File src, File dst) throws IOException {
	    FileChannel inChannel = new FileInputStream(src).getChannel();
	    FileChannel outChannel = new FileOutputStream(dst).getChannel();
	    try {
	      inChannel.transferTo(0, inChannel.size(), outChannel);
	    } finally {
	      if ( inChannel != null ) {
	        inChannel.close();
	      }
	      if ( outChannel != null ) {
	        outChannel.close();
	      }
	    }
	  }
		  
	  /**
	   * True only in the MEDIA_MOUNTED state; a read-only mount reports a different state and
	   * counts as absent.
	   */
	  public static boolean SdIsPresent() {
	    return Environment.getExternalStorageState().equals(
	        Environment.MEDIA_MOUNTED);
	  }
	
}
