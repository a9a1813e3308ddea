package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

/**
 * The clock for keeping teack of the elapsed time while the text saving is running.
 */
public class MyTableSaveAsTextDialogClock extends Thread {
 
  /**
   * The start time, in milliseconds, of executing the text save. 
   */
  private long startTime = 0;

	
	/**
	 * The time, in milliseconds, when last time the connection has been 
	 * checked whether it is alive.
	 */
	private long lastCheckTime = 0;
  
	/**
	 * <tt>true</tt> when the clock has been stopped manually.
	 */
	public volatile boolean stopped = false;
  
	private MyTableSaveAsTextDialog dialog;
	
	/**
	 * Starts the clock that counts the elapsed time of saving.
	 * @param aDialog the Save As Text dialog
	 */
	public MyTableSaveAsTextDialogClock(MyTableSaveAsTextDialog aDialog){
		super();
		this.dialog = aDialog;
	}
	
  /** 
   * The main method, i.e. the start method of the thread.
   */
  @Override
  public void run(){
    
    //Initialize initial values of the clock to the event of starting the save. 
    if(this.startTime == 0){
		 	// startTime is set only on the first run and marks the start of the save.
		 	this.startTime = System.currentTimeMillis();
			this.lastCheckTime = this.startTime;
      this.setPriority( Thread.NORM_PRIORITY );
    }

    //Refresh the clock while the load has not stopped manually.
    while( !this.stopped ){
      
    	//Refresh the clock again.
      this.updateElapsed();
      
      //Wait half a second.
      try{
        // The display refreshes about every half second. An interrupt is ignored, and the loop
        // runs until stopped is set.
        sleep(500);
      }
      catch(InterruptedException stopEx){
      }
    }

    // This is the final call after stopping. Because stopped is now true, it clears the saved-rows
    // label instead of updating the time.
    this.updateElapsed();
    this.setPriority( Thread.MIN_PRIORITY );
  }
  
  /**
   * Updates the values in the execution time labels.
   */
  public final void updateElapsed(){
     
    if(this.stopped){
      this.dialog.savedLabel.setText("");
      return;
    }

		//Get the currently elapsed time.
  	long currentTime = System.currentTimeMillis();
  	
	  //Notify the system that we are alive, i.e. renew the timeout counter.
  	if (currentTime-this.lastCheckTime>60000L) {
			// keepAlive runs at most once per 60 seconds of save time, not on every half-second
			// tick.
			this.lastCheckTime = currentTime;
			MyUtil.keepAlive();
  	}
		
		long elapsedTime = currentTime - this.startTime;
    // Splitting the elapsed milliseconds: 3,725,000 ms gives 1 hour, leaving 125,000 ms, then 2
    // minutes, leaving 5,000 ms, then 5 seconds.
    long hours = elapsedTime/1000L/60L/60L;
    long h = elapsedTime - hours*60L*60L*1000L;
    long minutes = h/1000L/60L;
    h = h - minutes*60L*1000L;
    long seconds = h/1000L;
    
    this.dialog.updateStatus( hours,  minutes,  seconds );
  }
}
