package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.io.IOException;

/**
 * This thread saves the result to a text file or in the clipboard.
 */
public class MyTableSaveAsTextDialogSaveAs extends Thread{
 
	private MyTableSaveAsTextDialog dialog;
	
	/**
	 * Creates the thread for saving the result as text.
	 * @param aDialog the Save As Text dialog
	 */
	public MyTableSaveAsTextDialogSaveAs(MyTableSaveAsTextDialog aDialog){
		super();
		this.dialog = aDialog;
	}
	
  /**
   * The main method, i.e. the start method of the thread. 
   */
  @Override
  public void run(){

		//Start the clock for measuring the elapsed time.
		MyTableSaveAsTextDialogClock clock = 
			new MyTableSaveAsTextDialogClock(this.dialog);
		// The clock starts before the save so the timer covers the whole export, including opening
		// the file.
		clock.start();
		
		this.setPriority(Thread.MIN_PRIORITY);

		//Set the wait cursor for the main window. 
		MyUtil.setWaitCursor( (Component) MyUtil.mainWindow );
		
		//Presume no abort.
		this.dialog.aborted = false;
      
    //Do the processing.
		boolean success = false;
			
    try {
      // save() reports its own errors and returns false; this catch covers anything thrown beyond
      // that.
      if( this.dialog.save() ) {
        success = true;
      }
    }
    catch( Throwable methodEx ){
      MyUtil.showException(methodEx, this.dialog);
    }    
		
		//Close the writer if necessary.
		if( this.dialog.writer!=null ){
			// The writer is closed here rather than in save(), so it is also closed after a
			// failure or abort. A close error only drops the reference.
			try {
				// BufferedWriter.close flushes first and closes the file even when that fails.
				this.dialog.writer.close();
				this.dialog.writer = null;
			} catch (IOException e) {
					this.dialog.writer = null;
			}
		}

    //Stop the clock. 
    clock.updateElapsed();
    // The last update before stopping leaves the final elapsed time visible.
    clock.stopped = true;

    //Clear the row count.
    this.dialog.savedLabel.setText("");

    //Set the default cursor for the main window. 
		MyUtil.setDefaultCursor( MyUtil.mainWindow );
 
		//Enable the buttons.
		this.dialog.setControlsEnabled(true);
    
	  //Notify the system that we are alive, i.e. renew the timeout counter.
		MyUtil.keepAlive();

		//Show information if the work has been aborted.
		if( this.dialog.aborted ){
			// An abort shows this message and keeps the dialog open, even when save() returned
			// true.
			MyUtil.showMessage( 
				MyUtil.translate( "Information" ), 
				MyUtil.translate( "You have aborted the process." ), 
				this.dialog );
			return;
		}

		//Close the dialog.
		if( success ){
			// Only a successful, not aborted save closes the dialog; otherwise it stays open with
			// its settings.
			this.dialog.setVisible( false );	
		}
	}

}
