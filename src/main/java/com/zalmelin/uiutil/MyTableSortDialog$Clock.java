package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

/** A clock running in a separate thread that shows the elapsed time
/* in the dialog while the sort is running. */
public class MyTableSortDialog$Clock
 extends Thread
{
 public MyTableSortDialog$Clock(MyTableSortDialog dialog)
 {
  dialog_ = dialog;
 }

 private long startTime = 0;
 private long lastGcTime = 0;
 public volatile boolean stopped = false;
 private MyTableSortDialog dialog_;

 @Override
 public void run()
 {
  // startTime is zero only on the first run. The garbage-collection timer starts at the same
  // moment.
  if (startTime == 0)
  {
   startTime = System.currentTimeMillis();
   lastGcTime = startTime;

   setPriority(NORM_PRIORITY);
  }

  // Ticks every 500 ms. Interrupts are ignored, so only the stopped flag ends the loop.
  while (!stopped)
  {
   updateDisplay();

   try
   {
    sleep(500);
   }
   catch (InterruptedException e)
   {
    // Do nothing
   }

  } // while

  updateDisplay();

  setPriority(MIN_PRIORITY);

 } // run

 public final void updateDisplay()
 {
  if (stopped)
  {
   dialog_.statusLabel.setText("");
  }
  else
  {
   long now = System.currentTimeMillis();

   // Garbage collection runs at most once per 60 seconds.
   if (now - lastGcTime > 60000) // Every minute
   {
    lastGcTime = now;
    MyUtil.collectGarbage();
   }

   // Example: 3,725,000 ms gives 1 h, remainder 125,000; then 2 min, remainder 5,000; then 5 s.
   long interval = now - startTime;

   long hrs = interval / 1000 / 60 / 60;
   interval -= hrs * 1000 * 60 * 60;
   long min = interval / 1000 / 60;
   interval -= min * 1000 * 60;
   long sec = interval / 1000;
   dialog_.showElapsed(hrs, min, sec);

  }

 } // updateDisplay

} // class Clock
