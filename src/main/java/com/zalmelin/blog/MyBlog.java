/*
 * Builds one blog entry from row a_i of a MyDataStore, reading each column by its name. Date
 * columns are parsed only when they are non-empty, and a parse failure is reported through
 * MyUtil.showException and leaves the field null. Flag columns keep their defaults (unread,
 * visible) when empty.
 */
package com.zalmelin.blog;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.util.Date;

public class MyBlog
{
  public int blogId;
  public String code;
  public String title;
  public String subtitle;
  public String text;
  /**
   * The no-argument constructor keeps this default of the current time; the row constructor
   * replaces it.
   */
  public Date receivedDatetime=MyUtil.now();
  public Date validToDatetime;
  public boolean read;
  public boolean visible=true;
  public Date popupFromDatetime;
  public Date popupToDatetime;
  public int popupDaysFromInstall;
  public int popupDaysFromLastInstall;
  
  public MyBlog() {}
  
  public MyBlog(MyDataStore a_mq, int a_i)
  {
    this.blogId=a_mq.getInt(a_i,"id");
    this.code=a_mq.getString(a_i,"code");
    this.title=a_mq.getString(a_i,"title");
    this.subtitle=a_mq.getString(a_i,"subtitle");
    this.text=a_mq.getString(a_i,"text");
    // Reset first so that an empty column yields null rather than the creation time.
    this.receivedDatetime=null;

    	
    String s;
    s=a_mq.getString(a_i,"received_datetime");
    if(!MyUtil.isEmpty(s))
    { 
      try
      { this.receivedDatetime=MyUtil.parseDatetime(s); }
      catch(Exception e)
      { MyUtil.showException(e); }
    }
    
    this.validToDatetime=null;
    s=a_mq.getString(a_i,"valid_to_datetime");
    if(!MyUtil.isEmpty(s))
    { 
      try
      { this.validToDatetime=MyUtil.parseDatetime(s); }
      catch(Exception e)
      { MyUtil.showException(e); }
    }
    
    this.read=false;
    s=a_mq.getString(a_i,"is_read");
    // Only a non-empty value can change the flag, so an empty is_read column means unread.
    if(!MyUtil.isEmpty(s))
    { this.read=MyUtil.isTrue(s); }
    
    this.visible=true;
    s=a_mq.getString(a_i,"is_visible");
    if(!MyUtil.isEmpty(s))
    { this.visible=MyUtil.isTrue(s); }

    this.popupFromDatetime=null;
    s=a_mq.getString(a_i,"popup_from_datetime");
    if(!MyUtil.isEmpty(s))
    { 
      try
      { this.popupFromDatetime=MyUtil.parseDatetime(s); }
      catch(Exception e)
      { MyUtil.showException(e); }
    }
    this.popupToDatetime=null;
    s=a_mq.getString(a_i,"popup_to_datetime");
    if(!MyUtil.isEmpty(s))
    { 
      try
      { this.popupToDatetime=MyUtil.parseDatetime(s); }
      catch(Exception e)
      { MyUtil.showException(e); }
    }
    // These thresholds are taken as given; a value of 0 or less disables the matching check in
    // MyBlogCheckThread.
    this.popupDaysFromInstall=a_mq.getInt(a_i,"popup_days_from_install");
    this.popupDaysFromLastInstall=a_mq.getInt(a_i,"popup_days_from_last_install");
  }
  
}
