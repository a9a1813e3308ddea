/*
 * Runs once on its own thread and needs AppUtil.sysDataDb to be open before anything is done. It
 * starts a download through the MyDownloadBlog singleton when none is running, then walks every
 * blog row, writing is_visible back to the table for expired entries. Among visible, unread
 * entries whose popup window and install-age limits allow it, the last matching row in getBlogs
 * order wins. That single entry is then shown in a MyBlogDialog created on the event thread
 * through MyUtil.runOnEdt.
 */
package com.zalmelin.blog;

import com.zalmelin.db.MySysDataDbSQL;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.io.IOException;
import java.util.Date;

/**
 * Downloads the blog entries, hides the expired ones and shows
 * the last one that is due for a popup.
 */
public class MyBlogCheckThread extends Thread
{

	public MyBlogCheckThread()
	{}
  
	public void run()
	{
		try 
		{
		  if(AppUtil.sysDataDb==null)
		  { return; }	
			
		  // One timestamp is taken for the whole pass, so every row is judged against the same
		  // moment.
		  Date thisDatetime=MyUtil.now();
		  	

          {
            MyDownloadBlog download=MyDownloadBlog.getInstance();
            // The singleton is not started a second time while a download is already running.
            if(!download.isRunning())
            { download.download(/*showProgress*/ false); }
          }
		    
          MyBlog a_blog=null;
  		  
          MyDataStore mq;
    	  mq=AppUtil.sysDataDb.getBlogs();
  		  for(int i=0;i<mq.getRowCount();i++)
  		  {			  
            MyBlog blog=new MyBlog(mq,i);
            	
            if(blog.visible)
            {
          	  if(blog.validToDatetime!=null)
          	  { 
          	    // When MyUtil.compare ranks validToDatetime below now, the entry is hidden both in
          	    // memory and in the blog table, so later passes see it as invisible.
          	    if(MyUtil.compare((Object)blog.validToDatetime,(Object)thisDatetime)<0)
          	    { 
          	      blog.visible=false;

          	      int blog_id=blog.blogId;
          	      
          	      String sql="UPDATE blog SET is_visible="+(MySysDataDbSQL.quote("no"));
       	          sql+=" WHERE id = "+(blog_id);
          	      AppUtil.sysDataDb.execute(sql);            	      
          	    }
          	  }
            }
            
          	// Checked again because the expiry block above may have just cleared the flag.
          	if(blog.visible)
          	{
          	    if(!blog.read)
          	    {
          	      // An entry without popupFromDatetime never pops up, and the start must compare
          	      // strictly after it.
          	      if(blog.popupFromDatetime!=null)
          	      {
          	    	if(MyUtil.compare((Object)thisDatetime,(Object)blog.popupFromDatetime)>0)
           		    {
          	    	  boolean ok=true;
          	            	    
              	      if(blog.popupToDatetime!=null)
              	      { 
              	    	if(MyUtil.compare((Object)blog.popupToDatetime,(Object)thisDatetime)<0)
               		    {
                   	      ok=false;
              	  	    }
              	      }
              	      
              	      
              	      // For example, a limit of 7 days with an install 3 days before now gives a
              	      // diff of 3, which is below 7, so the entry waits. An empty or unparsable
              	      // setting skips this check and leaves the entry eligible.
              	      if(blog.popupDaysFromInstall>0)
              	      {
              	    	String s=AppUtil.settings.getProperty("INSTALL_DATETIME");
              	    	if(!MyUtil.isEmpty(s))
              	    	{
              	    	  Date d=MyUtil.parseDatetime(s);
              	    	  if(d!=null)
              	    	  {
              	    		int diff=MyUtil.daysBetween(d,thisDatetime);
              	    		if(diff<blog.popupDaysFromInstall)
              	    		{
              	    		  ok=false;
              	    		}
              	    	  }
              	    	}
              	      }
              	      	
              	      if(blog.popupDaysFromLastInstall>0)
              	      {
              	    	String s=AppUtil.settings.getProperty("INSTALL_LAST_DATETIME");
              	    	if(!MyUtil.isEmpty(s))
              	    	{
              	    	  Date d=MyUtil.parseDatetime(s);
              	    	  if(d!=null)
              	    	  {
              	    		int diff=MyUtil.daysBetween(d,thisDatetime);
              	    		if(diff<blog.popupDaysFromLastInstall)
              	    		{
              	    		  ok=false;
              	    		}
              	    	  }
              	    	}
              	      }
              	      	
              	      	
              	      // A later matching row replaces an earlier one, so only the last match is
              	      // shown.
              	      if(ok)
              	      { a_blog=blog; }
           		   }
                  }
          	   }

    		}

  		  }
  		  if(a_blog!=null)
  		  {            	
     		// Copied into a final local so the anonymous Runnable can capture it.
     		final MyBlog popup=a_blog;   	
     		MyUtil.runOnEdt(new Runnable()
          	{ public void run() {
             // Dialog errors are reported against the main frame instead of ending the event
             // thread.
             try
             {          	    	 
   	           MyBlogDialog alert=new MyBlogDialog(AppUtil.mainFrame,popup);
   	           alert.show();
      	    }
      	    catch (Throwable t)
      	    { MyUtil.showException(t,AppUtil.mainFrame); }

      	}   });            		  
  		  }
        
		}
        catch (IOException e)
        { ; } // non far vedere nulla all'utente
		catch (Throwable t)
		{ MyUtil.showException(t); }
		
	}
}
