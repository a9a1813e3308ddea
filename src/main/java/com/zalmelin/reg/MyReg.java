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
	private int regId;
	private boolean modified;
	public HashMap recordsByName;
	public MyVector extraFilePaths = new MyVector();
    public MyReg(){
    	recordsByName = new HashMap();
    }
    public final int getRegId(){
      return regId;
    }
	public final void loadRecords(){
	  try{
		  MySysDataDbSQL mysys = AppUtil.sysDb;
		  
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
			
			regId = -1;
		  MyDataStore ds = mysys.query(sql);
			if (ds != null && ds.getRowCount() > 0) {
				regId = ((Integer)(ds.getValueAt(0, 0))).intValue();
			}
			if (regId <= 0) {
				
				int lastId = regId;
				if (lastId <= 0) {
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
			dsrd = AppUtil.sysDb.getRegDetails(regId);
			
		  for(int i=0; i< dsrd.getRowCount(); i++){
		    try{
		  	   String xml = dsrd.getString(i, "xml_content");
			   MyRegRecord rr = new MyRegRecord();
			   rr.loadXml(xml);
			   if (MyUtil.isEmpty(rr.name)) {continue;}
			   recordsByName.put(rr.name, rr);
			   
			   String host = MyUtil.getHostName2();
			   String mac = MyUtil.getMacAddress(); 
			   
			   boolean ok = false;
			   if (rr.hostName.equalsIgnoreCase(host)) {ok = true;}
			   if (!MyUtil.isEmpty(mac) && mac.equalsIgnoreCase(rr.macAddress)) {ok = true;}
			   if (!ok) {
				 rr.hostName = host; rr.macAddress = mac; 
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
	  
	  for (int i=-1; i<extraFilePaths.size(); i++) {
		  try {
			  String regFilePath = null;
			  if (i == -1) {
			    AppUtil.initPaths();
				String dir = MyDbUtil.getDbDir();
				dir = MyUtil.normalizeDir(dir);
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
			   if (loadRecord.hostName.equalsIgnoreCase(host)) {ok = true;}
			   if (!MyUtil.isEmpty(mac) && mac.equalsIgnoreCase(loadRecord.macAddress)) {ok = true;}
			   if (!ok) {
				 loadRecord.hostName = host; loadRecord.macAddress = mac; 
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
	public final void mergeRecord(MyRegRecord xmlRegRecord) throws UnsupportedEncodingException {
		String name = xmlRegRecord.name;
		MyRegRecord sqlRegRecord = getRecord(name, false);
		
		if (sqlRegRecord == null) {
			saveRecord(xmlRegRecord);
			return;
		}
		
		boolean locked = isLocked(sqlRegRecord);
		if (locked) {return;}
		
		locked = isLocked(xmlRegRecord);
		if (locked) {
			  sqlRegRecord.lastUseDate = xmlRegRecord.lastUseDate;
			  sqlRegRecord.lastCountDate = xmlRegRecord.lastCountDate;
			  sqlRegRecord.registered = xmlRegRecord.registered;
			  sqlRegRecord.trialDaysLeft = xmlRegRecord.trialDaysLeft;
			  sqlRegRecord.hostName = xmlRegRecord.hostName;
			  sqlRegRecord.macAddress = xmlRegRecord.macAddress;
			  sqlRegRecord.machineId = xmlRegRecord.machineId;
			  sqlRegRecord.regKey = xmlRegRecord.regKey;
			  sqlRegRecord.lockCode = xmlRegRecord.lockCode;
			  sqlRegRecord.extraDays = xmlRegRecord.extraDays;
			  sqlRegRecord.regInfo = xmlRegRecord.regInfo;
			  sqlRegRecord.regNote = xmlRegRecord.regNote;
			  sqlRegRecord.licenseType = xmlRegRecord.licenseType;
			  sqlRegRecord.edition = xmlRegRecord.edition;
			  sqlRegRecord.serial = xmlRegRecord.serial;
			  sqlRegRecord.expiryDate = xmlRegRecord.expiryDate;
			  sqlRegRecord.countOncePerDay = xmlRegRecord.countOncePerDay;
			  sqlRegRecord.flags = xmlRegRecord.flags;
			  this.saveRecord(sqlRegRecord);
			return;
		}
		
		boolean changed = false;
		
		if (sqlRegRecord.lastUseDate != null) {sqlRegRecord.lastUseDate = MyUtil.normalizeDate(sqlRegRecord.lastUseDate, 0L);}
		if (xmlRegRecord.lastUseDate != null) {xmlRegRecord.lastUseDate = MyUtil.normalizeDate(xmlRegRecord.lastUseDate, 0L);}
		if (sqlRegRecord.lastCountDate != null) {sqlRegRecord.lastCountDate = MyUtil.normalizeDate(sqlRegRecord.lastCountDate, 0L);}
		if (xmlRegRecord.lastCountDate != null) {xmlRegRecord.lastCountDate = MyUtil.normalizeDate(xmlRegRecord.lastCountDate, 0L);}
		
		if (sqlRegRecord.lastUseDate == null || (MyUtil.compare(xmlRegRecord.lastUseDate, sqlRegRecord.lastUseDate) > 0)) {
			if (xmlRegRecord.lastUseDate != null) {
				sqlRegRecord.lastUseDate = xmlRegRecord.lastUseDate;
				changed = true;
			}
		}
		
		if (sqlRegRecord.lastCountDate == null || (MyUtil.compare(xmlRegRecord.lastCountDate, sqlRegRecord.lastCountDate) > 0)) {
			if (xmlRegRecord.lastCountDate != null) {
				sqlRegRecord.lastCountDate = xmlRegRecord.lastCountDate;
				changed = true;
			}
		}
		
		if (xmlRegRecord.trialDaysLeft < sqlRegRecord.trialDaysLeft) {
			sqlRegRecord.trialDaysLeft = xmlRegRecord.trialDaysLeft;
			changed = true;
		}

		if (xmlRegRecord.extraDays < sqlRegRecord.extraDays) {
			sqlRegRecord.extraDays = xmlRegRecord.extraDays;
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
	  for (int i=0; i<extraFilePaths.size(); i++) {
		  writeRecordsToFile((String)extraFilePaths.get(i), false, true, false);
	  }
	  modified = false;
	 }
	 catch(Throwable t) {
	 }
	}
	public final void writeDefaultFile() {
	  String regOnly = AppUtil.settings.getProperty("REGONLYFORME", "Y"); 
	  boolean regOnlyForMe = MyUtil.isTrue(regOnly);
	  if (regOnlyForMe) {return;}
	  
		String dir = MyDbUtil.getDbDir();
		dir = MyUtil.normalizeDir(dir);
  		File bakDir = new File(dir);
  		if (!bakDir.exists()) {
  			bakDir.mkdirs();
  		}
  		String regFilePath = dir + File.separator + "reg." + MyDbUtil.getRegFileExtension();
  		
	    writeRecordsToFile(regFilePath, true, false, true);
	}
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
			  origTime = MyUtil.addDays(new Date(origTime), -300).getTime();
			  if (origTime < 0) {origTime = 0;}
		    }
		  }
			  
		  out = new RandomAccessFile(regFilePath, "rw");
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
		  if (tryHandleError) {MyUtil.handleError(t);}
		  return;
		}
		finally{

		  try{
			if(out != null){
			  out.close();
              try {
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
	public final void registerUse(String name) throws UnsupportedEncodingException{
		MyRegRecord rr = getRecord(name, false);
		
		Date today = new Date();
		
		if ((!isTrialActive(rr) && (rr == null ? null : rr.expiryDate) == null)) {
			return;
		}
		
		if (!MyUtil.formatDate(rr.lastCountDate).equals(MyUtil.formatDate(today))){
			
		if (rr.trialDaysLeft > 0) {
			int days = 1;
			if (!rr.countOncePerDay) {
				days = MyUtil.daysBetween(rr.lastCountDate, today);
				if (days > 0) {} else {
					days = 1;
				}
			}
			rr.trialDaysLeft = rr.trialDaysLeft - days;
		  if (rr.trialDaysLeft < 0) {rr.trialDaysLeft = 0;}
		  rr.lastCountDate = today;
		}	
		}
		else {
			long time = MyUtil.timeDiff(rr.lastCountDate, today);
			if (time < 0 && rr.trialDaysLeft > 0){
				rr.trialDaysLeft = rr.trialDaysLeft - 1;
				rr.lastCountDate = today;
			}
		}
		if (MyUtil.compare(today, rr.lastCountDate) > 0) {
		  rr.lastCountDate = today;
		}
		if (MyUtil.compare(today, rr.lastUseDate) > 0) {
			  rr.lastUseDate = today;
		}
		
		if ((rr != null) && (rr.expiryDate != null) && 
			 (rr.trialDaysLeft == 0 || MyUtil.compare(MyUtil.dateOnly(today), rr.expiryDate) > 0)) {
			  rr.extraDays = 0; rr.trialDaysLeft = 0; rr.expiryDate = null;
		}
		
		this.saveRecordByName(name);
	}
	public final void saveRecordByName(String name) throws UnsupportedEncodingException{
		MyRegRecord rr = this.getRecord(name, true);
		this.saveRecord(rr);
	}
	public final void saveRecord(MyRegRecord rr) throws UnsupportedEncodingException{
		if(rr == null){
			return;
		}
		if(AppUtil.sysDb != null){
		    AppUtil.sysDb.saveRegDetail(regId, rr);
		    recordsByName.put(rr.name, rr);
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
	public final boolean isTrialActive(MyRegRecord rr){
		if(rr == null){
			return false;
		}
		if (!isRegisteredFlag(rr) && "".equals(rr.lockCode) && rr.trialDaysLeft > 0) {
		  return true;
		}
		return false;
	}
	public final boolean isRegisteredByName(String name){
		MyRegRecord rr = getRecord(name, false);
		return isLocked(rr);
	}
	public final boolean isLocked(MyRegRecord rr) {
		if(rr == null){
			return false;
		}
		if (rr.expiryDate != null) {
			if (MyUtil.compare(MyUtil.dateOnly(MyUtil.now()), rr.expiryDate) < 0) {return true;}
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
	public final boolean isBlocked(MyRegRecord rr) {
		if (rr == null) {return true;}
		if (rr.name == null || "".equals(rr.name)) {return true;}
		if (!isTrialActive(rr) && !isLocked(rr)) {
			  if (AppUIUtil.freeMode) {
			      return true;
			  }
			  return false;
		}
		return true;
	}
}
