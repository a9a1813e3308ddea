/*
 * Keeps per-name shareware records and answers whether a name is registered, in trial, locked or
 * blocked. loadRecords finds or creates the reg row for a fixed name and caches its detail records
 * in recordsByName. It then reads the default registration file and every path in extraFilePaths,
 * and merges each file record into the cached copy. Records tied to another machine are rebound to
 * this one with their key fields cleared. registerUse counts down trial days. saveRecord writes to
 * the database and sets the modified flag, which saveIfModified uses to rewrite the extra files.
 */
package com.zalmelin.reg;

import com.zalmelin.db.MySysDataDbSQL;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;

public class MyReg{
	/**
	 * Set by loadRecords and passed with every detail record saveRecord writes.
	 */
	private int regId;
	/**
	 * Set by saveRecord and cleared by saveIfModified once the extra files are rewritten.
	 */
	private boolean modified;
	/**
	 * Records keyed by their shareware name.
	 */
	public HashMap recordsByName;
	/**
	 * Further registration files that loadRecords reads after the default one and saveIfModified
	 * rewrites.
	 */
	public MyVector extraFilePaths = new MyVector();
    public MyReg(){
    	recordsByName = new HashMap();
    }
    public final int getRegId(){
      return regId;
    }
	public final void loadRecords(){
	  try{
		  MySysDataDbSQL mysys = AppUtil.sysDataDb;
		  
		  String name = "www.bible-discovery.com";
		  
			String sql = "SELECT id ";
			sql = sql + " FROM reg";
			String cond = "";
			if (!MyUtil.isEmpty(name)) {
				if (!"".equals(cond)) {
					cond = cond + " and ";
				}
				cond = cond + "name=" + MySysDataDbSQL.quote(name);
			}
			if (!MyUtil.isEmpty(cond)) {
				sql = sql + " WHERE " + cond;
			}
			
			sql = sql + " ORDER BY name";
			MyVector po = new MyVector();
			po.add(1);
			
			// Stays -1 when no row matches the name, which triggers creation below.
			regId = -1;
		  MyDataStore ds = mysys.query(sql);
			if (ds != null && ds.getRowCount() > 0) {
				regId = ((Integer)(ds.getValueAt(0, 0))).intValue();
			}
			if (regId <= 0) {
				
				int lastId = regId;
				if (lastId <= 0) {
					// A new id is one above the current maximum, or 1 for an empty table. For
					// example, a maximum of 7 gives id 8.
					sql = "SELECT max(id) FROM reg";
					po = new MyVector();
					po.add(1);

					ds = mysys.query(sql);
					if (ds.getRowCount() == 0) {lastId = 0;}
					else {
					  Integer maxi = ((Integer)ds.getValueAt(0, 0));
					  if (maxi == null) {lastId = 0;} else {lastId = maxi.intValue();}
					}
					int newLastId = lastId + 1;
					lastId = newLastId;
				}
				
				sql = "INSERT OR REPLACE INTO reg (id, name, xml_regweb) VALUES (";
				sql += lastId + ", " + MySysDataDbSQL.quote(name) + ", '')";
				mysys.execute(sql);
				regId = lastId;
			}
			MyDataStore dsrd = null;
			dsrd = AppUtil.sysDataDb.getRegDetails(regId);
			
		  for(int i=0; i< dsrd.getRowCount(); i++){
		    // Each detail is handled in its own try, so one unparsable record does not stop the
		    // rest.
		    try{
		  	   String xml = dsrd.getString(i, "xml_content");
			   MyRegRecord rr = new MyRegRecord();
			   rr.parseXml(xml);
			   // Details without a shareware name are dropped and not cached.
			   if (MyUtil.isEmpty(rr.shareware)) {continue;}
			   recordsByName.put(rr.shareware, rr);
			   
			   String host = MyUtil.getHostName2();
			   String mac = MyUtil.getMacAddress(); 
			   
			   boolean ok = false;
			   // A record belongs here if host matches this host name or host2 matches a non-empty
			   // MAC address, both ignoring case. Otherwise it is rebound with machine id, key and
			   // lock code emptied, and saved.
			   if (rr.host.equalsIgnoreCase(host)) {ok = true;}
			   if (!MyUtil.isEmpty(mac) && mac.equalsIgnoreCase(rr.host2)) {ok = true;}
			   if (!ok) {
				 rr.host = host; rr.host2 = mac; 
				 rr.machineId = ""; rr.regKey = ""; rr.lockCode = "";
				 saveRecord(rr);
			   }
		    }
		    catch(Throwable t1){
		    }
		  }
	  }
	  catch(Throwable t){
	  }
	  
	  // Index -1 stands for the default file in the database directory; indexes from 0 walk
	  // extraFilePaths.
	  for (int i=-1; i<extraFilePaths.size(); i++) {
		  try {
			  String regFilePath = null;
			  if (i == -1) {
			    AppUtil.initPaths();
				String dir = MyDbUtil.getDbDir();
				dir = MyUtil.normalizePath(dir);
				regFilePath = dir + File.separator + "reg." + MyDbUtil.getRegFileExtension();
			  }
			  else {regFilePath = (String)extraFilePaths.get(i);}		  
			  File regFile = new File(regFilePath);
			  if (!regFile.exists()) {continue;}
			  int sz = (int)regFile.length();
			  byte[] buf = new byte[sz];
			  FileInputStream fis = new FileInputStream(regFilePath);
			  fis.read(buf, 0, sz);
			  fis.close();
			  MyVector loadRecords = MyRegRecord.parseRecords(buf);
			  
		for(int ii = 0; ii < loadRecords.size(); ii++){
		  try {
			  MyRegRecord loadRecord = (MyRegRecord)loadRecords.get(ii);
			   
			   String host = MyUtil.getHostName2();
			   String mac = MyUtil.getMacAddress(); 
			   
			   boolean ok = false;
			   if (loadRecord.host.equalsIgnoreCase(host)) {ok = true;}
			   if (!MyUtil.isEmpty(mac) && mac.equalsIgnoreCase(loadRecord.host2)) {ok = true;}
			   // Unlike the database pass, a rebound file record is not saved here; mergeRecord
			   // decides whether it is stored.
			   if (!ok) {
				 loadRecord.host = host; loadRecord.host2 = mac; 
				 loadRecord.machineId = ""; loadRecord.regKey = ""; loadRecord.lockCode = "";
			   }
			   
			  MyRegRecord xmlRegRecord = loadRecord;

			  // minden xml record-hoz a nev alapjan szereplo sql record-ot is feloldja
			  mergeRecord(xmlRegRecord);
		  }
		  catch(Throwable t2) {
		  }			  
		}
		    }
		    catch(Throwable t1){
		    }
	  }
	}
	/**
	 * Merges a record read from a file into the cached record of the same name. With no cached
	 * record, the file record is saved as is. A locked cached record is left untouched, while a
	 * locked file record overwrites all the listed fields. Otherwise only later maxDate and
	 * lastDate and lower days and startDays are taken, and the record is saved only if one of them
	 * changed.
	 */
	public final void mergeRecord(MyRegRecord xmlRegRecord) throws UnsupportedEncodingException {
		String name = xmlRegRecord.shareware;
		MyRegRecord sqlRegRecord = getRecord(name, false);
		
		if (sqlRegRecord == null) {
			saveRecord(xmlRegRecord);
			return;
		}
		
		boolean locked = isLocked(sqlRegRecord);
		if (locked) {return;}
		
		locked = isLocked(xmlRegRecord);
		if (locked) {
			  sqlRegRecord.maxDate = xmlRegRecord.maxDate;
			  sqlRegRecord.lastDate = xmlRegRecord.lastDate;
			  sqlRegRecord.registered = xmlRegRecord.registered;
			  sqlRegRecord.days = xmlRegRecord.days;
			  sqlRegRecord.host = xmlRegRecord.host;
			  sqlRegRecord.host2 = xmlRegRecord.host2;
			  sqlRegRecord.machineId = xmlRegRecord.machineId;
			  sqlRegRecord.regKey = xmlRegRecord.regKey;
			  sqlRegRecord.lockCode = xmlRegRecord.lockCode;
			  sqlRegRecord.startDays = xmlRegRecord.startDays;
			  sqlRegRecord.string1 = xmlRegRecord.string1;
			  sqlRegRecord.string2 = xmlRegRecord.string2;
			  sqlRegRecord.licenseType = xmlRegRecord.licenseType;
			  sqlRegRecord.edition = xmlRegRecord.edition;
			  sqlRegRecord.productNumber = xmlRegRecord.productNumber;
			  sqlRegRecord.expirationDate = xmlRegRecord.expirationDate;
			  sqlRegRecord.decreaseOnlyOneDay = xmlRegRecord.decreaseOnlyOneDay;
			  sqlRegRecord.flags = xmlRegRecord.flags;
			  this.saveRecord(sqlRegRecord);
			return;
		}
		
		boolean changed = false;
		
		// Both sides are passed through normalizeDate before comparing, so dates are compared in
		// the same form.
		if (sqlRegRecord.maxDate != null) {sqlRegRecord.maxDate = MyUtil.normalizeDate(sqlRegRecord.maxDate, 0L);}
		if (xmlRegRecord.maxDate != null) {xmlRegRecord.maxDate = MyUtil.normalizeDate(xmlRegRecord.maxDate, 0L);}
		if (sqlRegRecord.lastDate != null) {sqlRegRecord.lastDate = MyUtil.normalizeDate(sqlRegRecord.lastDate, 0L);}
		if (xmlRegRecord.lastDate != null) {xmlRegRecord.lastDate = MyUtil.normalizeDate(xmlRegRecord.lastDate, 0L);}
		
		if (sqlRegRecord.maxDate == null || (MyUtil.compare(xmlRegRecord.maxDate, sqlRegRecord.maxDate) > 0)) {
			if (xmlRegRecord.maxDate != null) {
				sqlRegRecord.maxDate = xmlRegRecord.maxDate;
				changed = true;
			}
		}
		
		if (sqlRegRecord.lastDate == null || (MyUtil.compare(xmlRegRecord.lastDate, sqlRegRecord.lastDate) > 0)) {
			if (xmlRegRecord.lastDate != null) {
				sqlRegRecord.lastDate = xmlRegRecord.lastDate;
				changed = true;
			}
		}
		
		// The smaller remaining count wins. For example, database 20 and file 12 leaves 12, so
		// merging can only lower the count.
		if (xmlRegRecord.days < sqlRegRecord.days) {
			sqlRegRecord.days = xmlRegRecord.days;
			changed = true;
		}

		if (xmlRegRecord.startDays < sqlRegRecord.startDays) {
			sqlRegRecord.startDays = xmlRegRecord.startDays;
			changed = true;
		}

		if (!changed) {
		 return;
		}

		this.saveRecord(sqlRegRecord);
	}
	public final void saveIfModified() {
	 try {
	  if (!modified) {return;}
	  // Extra files receive only unlocked records; locked ones go to the default file through
	  // writeDefaultFile.
	  for (int i=0; i<extraFilePaths.size(); i++) {
		  writeRecordsToFile((String)extraFilePaths.get(i), false, true, false);
	  }
	  modified = false;
	 }
	 catch(Throwable t) {
	 }
	}
	public final void writeDefaultFile() {
	  // REGONLYFORME defaults to Y, in which case the default file is not written at all.
	  String regOnly = AppUtil.settings.getProperty("REGONLYFORME", "Y"); 
	  boolean regOnlyForMe = MyUtil.isTrue(regOnly);
	  if (regOnlyForMe) {return;}
	  
		String dir = MyDbUtil.getDbDir();
		dir = MyUtil.normalizePath(dir);
  		File bakDir = new File(dir);
  		if (!bakDir.exists()) {
  			bakDir.mkdirs();
  		}
  		String regFilePath = dir + File.separator + "reg." + MyDbUtil.getRegFileExtension();
  		
	    // The default file gets only locked records, and write errors are shown to the user.
	    writeRecordsToFile(regFilePath, true, false, true);
	}
	/**
	 * Rewrites the file from MyRegUtil.getAllRecords, keeping locked or unlocked records as the
	 * flags choose, then resets the file's modification time.
	 */
	private void writeRecordsToFile(String regFilePath, boolean saveLocked, boolean saveUnlocked, boolean tryHandleError) {
    Date today = new Date();
		RandomAccessFile out = null;
		long origTime = 0;
		File regFile = new File(regFilePath);
		try{
		  // the file keeps a modification time at least 300 days old
		  if (regFile.exists()) {
			  origTime = regFile.lastModified();
		    int days = MyUtil.daysBetween(new Date(origTime), today);
		    if (days < 300) {
			  // For example, a file modified 10 days ago gets a time 310 days back, while one
			  // already 300 or more days old keeps its own. A missing file leaves origTime at 0,
			  // so no time is set.
			  origTime = MyUtil.addDays(new Date(origTime), -300).getTime();
			  if (origTime < 0) {origTime = 0;}
		    }
		  }
			  
		  out = new RandomAccessFile(regFilePath, "rw");
		  // Truncated first so that a shorter set of records leaves no old bytes behind.
		  out.setLength(0);
		  MyVector regRecs = MyRegUtil.getAllRecords();
		  for(int i=0; i<regRecs.size(); i++){
			    MyRegRecord rec = (MyRegRecord)regRecs.get(i);
				boolean locked = isLocked(rec);
				boolean doSavRec = false;
				if (locked) {
					if (saveLocked) {doSavRec = true;}
				}
				else {
					if (saveUnlocked) {doSavRec = true;}
				}
				if (doSavRec) {
					byte[] buf = rec.toBytes();
					out.write(buf, 0, buf.length);				
				}
		  }
		}
		catch(Throwable t){
		  if (tryHandleError) {MyUtil.showException(t);}
		  return;
		}
		finally{

		  try{
			if(out != null){
			  out.close();
              try {
		     	 // Set only after closing, so the writes do not overwrite the restored time.
		     	 if (origTime > 0) {regFile.setLastModified(origTime);}
              }
              catch(Throwable tt) {
              }
			}
		  }
		  catch(Throwable t){
		  }
		}
	}
	/**
	 * Consumes trial or licence days for name. It returns early for a missing record, and for one
	 * that is neither in active trial nor carries an expiration date.
	 */
	public final void registerUse(String name) throws UnsupportedEncodingException{
		MyRegRecord rr = getRecord(name, false);
		
		Date today = new Date();
		
		if ((!isTrialActive(rr) && (rr == null ? null : rr.expirationDate) == null)) {
			return;
		}
		
		// On a new calendar day, days fall by one. If decreaseOnlyOneDay is off, they fall by the
		// days since lastDate, at least one. For example, 10 left and 3 days elapsed leaves 7,
		// floored at 0.
		if (!MyUtil.formatDate(rr.lastDate).equals(MyUtil.formatDate(today))){
			
		if (rr.days > 0) {
			int days = 1;
			if (!rr.decreaseOnlyOneDay) {
				days = MyUtil.daysBetween(rr.lastDate, today);
				if (days > 0) {} else {
					days = 1;
				}
			}
			rr.days = rr.days - days;
		  if (rr.days < 0) {rr.days = 0;}
		  rr.lastDate = today;
		}	
		}
		else {
			long time = MyUtil.timeDiff(rr.lastDate, today);
			if (time < 0 && rr.days > 0){
				rr.days = rr.days - 1;
				rr.lastDate = today;
			}
		}
		// lastDate and maxDate are only ever moved forward, to now.
		if (MyUtil.compare(today, rr.lastDate) > 0) {
		  rr.lastDate = today;
		}
		if (MyUtil.compare(today, rr.maxDate) > 0) {
			  rr.maxDate = today;
		}
		
		// An expiring licence ends when days reach 0 or today passes expirationDate. This clears
		// days, startDays and the date.
		if ((rr != null) && (rr.expirationDate != null) && 
			 (rr.days == 0 || MyUtil.compare(MyUtil.dateOnly(today), rr.expirationDate) > 0)) {
			  rr.startDays = 0; rr.days = 0; rr.expirationDate = null;
		}
		
		this.saveRecordByName(name);
	}
	public final void saveRecordByName(String name) throws UnsupportedEncodingException{
		MyRegRecord rr = this.getRecord(name, true);
		this.saveRecord(rr);
	}
	/**
	 * Without a database nothing is stored, cached or marked modified.
	 */
	public final void saveRecord(MyRegRecord rr) throws UnsupportedEncodingException{
		if(rr == null){
			return;
		}
		if(AppUtil.sysDataDb != null){
		    AppUtil.sysDataDb.saveRegDetail(regId, rr);
		    recordsByName.put(rr.shareware, rr);
		    modified = true;
		}
	}
	
	public final boolean hasRecord(String name){
		MyRegRecord rr = (MyRegRecord)recordsByName.get(name);
		if(rr == null){
			return false;
		}
		return true;
	}
	/**
	 * A null or empty name gives null. With createIfNotFound, a new record is cached but not
	 * saved.
	 */
	public final MyRegRecord getRecord(String name, boolean createIfNotFound){
		
		if(name == null || "".equals(name)){
			return null;
		} 
		MyRegRecord rr = (MyRegRecord)recordsByName.get(name);
		if(rr == null){
			if(createIfNotFound){
				rr = new MyRegRecord(name);
				recordsByName.put(name, rr);
			}
		}
		return rr;
	}
	public final boolean isRegistered(String name){
		MyRegRecord rr = getRecord(name, false);
		return MyReg.isRegisteredFlag(rr);
	}
	private static boolean isRegisteredFlag(MyRegRecord rr){
		if(rr == null){
			return false;
		}
		return rr.registered;
	}
	/**
	 * A trial is active for an unregistered record with an empty lock code and days left.
	 */
	public final boolean isTrialActive(MyRegRecord rr){
		if(rr == null){
			return false;
		}
		if (!isRegisteredFlag(rr) && "".equals(rr.lockCode) && rr.days > 0) {
		  return true;
		}
		return false;
	}
	/**
	 * A module of the given shareware type may be used: free modules have no type, the others need
	 * a registration or an active trial of their type.
	 */
	public final boolean isModuleAllowed(String moduleType){
		if (MyUtil.isEmpty(moduleType)) {
			return true;
		}
		return isRegistered(moduleType) || isTrialActive(getRecord(moduleType, false));
	}
	/**
	 * Reports the locked state from isLocked, not the registered flag.
	 */
	public final boolean isRegisteredByName(String name){
		MyRegRecord rr = getRecord(name, false);
		return isLocked(rr);
	}
	/**
	 * Locked when an expiration date lies after today, or when an unregistered record carries a
	 * non-empty lock code.
	 */
	public final boolean isLocked(MyRegRecord rr) {
		if(rr == null){
			return false;
		}
		if (rr.expirationDate != null) {
			if (MyUtil.compare(MyUtil.dateOnly(MyUtil.now()), rr.expirationDate) < 0) {return true;}
		}
		if (!isRegisteredFlag(rr) && !"".equals(rr.lockCode)) {
			return true;
		}		
		return false;
	}
	public final boolean isBlockedByName(String name) {
		MyRegRecord rr = getRecord(name, false);
		return isBlocked(rr);
	}
	/**
	 * Blocked for a missing or unnamed record and for any record in trial or locked. A record in
	 * neither state is blocked only in free mode.
	 */
	public final boolean isBlocked(MyRegRecord rr) {
		if (rr == null) {return true;}
		if (rr.shareware == null || "".equals(rr.shareware)) {return true;}
		if (!isTrialActive(rr) && !isLocked(rr)) {
			  if (AppUIUtil.freeMode) {
			      return true;
			  }
			  return false;
		}
		return true;
	}
}
