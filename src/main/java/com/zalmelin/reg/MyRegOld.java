/*
 * Rebuilds registration records from an encrypted properties store that is loaded with the key
 * from buildAppKey. A first pass over the store's keys collects each distinct shareware id and
 * version pair. A second pass builds one MyRegRecord per pair by decrypting each field and
 * comparing it with the checksum stored next to it. The field checks are nested in a fixed order,
 * and one mismatch drops that record. A record is added to the public records list only when a
 * final combined checksum matches and its host equals the local host name.
 */
package com.zalmelin.reg;

import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.text.ParseException;

public class MyRegOld {
    private MyProperties properties;
    /**
     * Filled by loadRecords. It is never cleared there, so calling loadRecords twice on one
     * instance appends the same records again.
     */
    public MyVector records;
    
    /**
     * Set by the first buildAppKey call and returned by every later call from any instance.
     */
    private static String cachedAppKey = null;
    
    public MyRegOld() {
        this.properties = new MyProperties(true);
        this.records = new MyVector();
    }

    // Every value is stored encrypted together with a checksum entry (key + "C"); a record is only accepted when all checksums match.
    public final void loadRecords() {
        // This load must come first, because every readProperty call below looks up values in
        // this.properties.
        AppUtil.loadProperties(this.properties, buildAppKey(), MyDbUtil.getRegDataPath());
        MyVector vShareware = new MyVector();
        MyVector vVersion = new MyVector();
        MyVector vShareversion = new MyVector();
        // First pass: a key counts only when splitting it on "_" gives exactly three parts. For
        // example, "PRG_3.0_MDT" gives "PRG", "3.0" and "MDT". A shareware id that itself contains
        // "_" yields more parts, so its keys are skipped.
        for (int i = 0; i < this.properties.store.getRowCount(); i++) {
            String key = this.properties.store.getString(i, "KEY");
            MyVector parts = MyUtil.splitToVector(key, "_");
            if (parts.size() == 3) {
                String shareware = (String) parts.get(0);
                String version = (String) parts.get(1);
                // The version part must hold only digits and dots. The combined
                // "shareware_version" string keeps each pair once. vShareware and vVersion stay
                // parallel lists in first-seen order, so index i in one matches index i in the
                // other.
                if (MyUtil.containsOnlyChars(version, "0123456789.") && !vShareversion.contains(shareware + "_" + version)) {
                    vShareware.add(shareware);
                    vVersion.add(version);
                    vShareversion.add(shareware + "_" + version);
                }
            }
        }
        for (int i = 0; i < vShareware.size(); i++) {
            String shareware = (String) vShareware.get(i);
            String rawVersion = (String) vVersion.get(i);
            // Field keys are built from the normalized version rather than the raw one found in
            // the key. For example, the pair PRG and "3.0" looks up keys that start with "PRG_30".
            String version = normalizeVersion(rawVersion);
            MyRegRecord record = new MyRegRecord(shareware);
            // Each field is stored twice: the value under its suffix and its checksum under the
            // same suffix plus "C". Each read passes its own second argument to decrypt.
            String mdt = readProperty(shareware + "_" + normalizeVersion(version) + "_MDT", "bKt.un_23");
            String mdtCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_MDTC", "u8,iPS5io");
            // If this checksum fails, no later field is read and the record is discarded. Every
            // following field repeats this pattern, so any single mismatch drops the whole record.
            if (MyUtil.toInt(mdtCheck) == MyUtil.checksum(mdt)) {
                try {
                    // lets the ParseException handler compile whatever parseDate declares
                    if (false) {
                        throw (ParseException) null;
                    }
                    // An unparsable date only leaves maxDate null. The chain still continues,
                    // because only the checksum decides whether the record goes on.
                    record.maxDate = MyUtil.parseDate(mdt); 
                } catch (ParseException e1) {
                    record.maxDate = null;
                }
                String ldt = readProperty(shareware + "_" + normalizeVersion(version) + "_LDT", "fbWt.un42");
                String ldtCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_LDTC", "uh8,iPS9o");
                if (MyUtil.toInt(ldtCheck) == MyUtil.checksum(ldt)) {
                    try {
                        if (false) {
                            throw (ParseException) null;
                        }
                        record.lastDate = MyUtil.parseDate(ldt);
                    } catch (ParseException e2) {
                        record.lastDate = null;
                    }
                    String host = readProperty(shareware + "_" + normalizeVersion(version) + "_HOS", "y2Az8R2Lt");
                    String hostCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_HOSC", "TzRu4dgf4");
                    if (MyUtil.toInt(hostCheck) == MyUtil.checksum(host)) {
                        record.host = host;
                        String userName = readProperty(shareware + "_" + normalizeVersion(version) + "_UN", "XC45y9ERt");
                        String userNameCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_UNC", "jU5AMtrzj");
                        if (MyUtil.toInt(userNameCheck) == MyUtil.checksum(userName)) {
                            record.userName = userName;
                            String userEmail = readProperty(shareware + "_" + normalizeVersion(version) + "_UE", "ERpx@cGLom");
                            String userEmailCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_UEC", "drtW28z9Ubt");
                            if (MyUtil.toInt(userEmailCheck) == MyUtil.checksum(userEmail)) {
                                record.userEmail = userEmail;
                                String suspended = readProperty(shareware + "_" + normalizeVersion(version) + "_SUS", "fgjl,kj");
                                String suspendedCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_SUSC", "54ztzdg");
                                if (MyUtil.toInt(suspendedCheck) == MyUtil.checksum(suspended)) {
                                    // Only "yes", compared case-insensitively, sets suspended. Any
                                    // other text leaves it false.
                                    record.suspended = "YES".equals(suspended.toUpperCase());
                                    String daysStr = readProperty(shareware + "_" + normalizeVersion(version) + "_DY", "325gh");
                                    String daysStrCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_DYC", "235hfg");
                                    if (MyUtil.toInt(daysStrCheck) == MyUtil.checksum(daysStr)) {
                                        // The value is stored as toInt returns it. Unlike
                                        // parseXml, no range clamping is applied here.
                                        record.days = MyUtil.toInt(daysStr);
                                        String startDaysStr = readProperty(shareware + "_" + normalizeVersion(version) + "_SY", "4dgj");
                                        String startDaysStrCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_SYC", "3jkd4");
                                        if (MyUtil.toInt(startDaysStrCheck) == MyUtil.checksum(startDaysStr)) {
                                            record.startDays = MyUtil.toInt(startDaysStr);
                                            String counterStr = readProperty(shareware + "_" + normalizeVersion(version) + "_CO", "hjk4");
                                            String counterStrCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_COC", "dkjl4");
                                            if (MyUtil.toInt(counterStrCheck) == MyUtil.checksum(counterStr)) {
                                                record.counter = MyUtil.toInt(counterStr);
                                                String maxProgramVersion = readProperty(shareware + "_" + normalizeVersion(version) + "_VV", "fjklt");
                                                String maxProgramVersionCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_VVC", "sb2");
                                                if (MyUtil.toInt(maxProgramVersionCheck) == MyUtil.checksum(maxProgramVersion)) {
                                                    record.maxProgramVersion = maxProgramVersion;
                                                    String string1 = readProperty(shareware + "_" + normalizeVersion(version) + "_S1", "j.l.d");
                                                    String string1Check = readProperty(shareware + "_" + normalizeVersion(version) + "_S1C", "jkkke");
                                                    if (MyUtil.toInt(string1Check) == MyUtil.checksum(string1)) {
                                                        record.string1 = string1;
                                                        String string2 = readProperty(shareware + "_" + normalizeVersion(version) + "_S2", "hk,.");
                                                        String string2Check = readProperty(shareware + "_" + normalizeVersion(version) + "_S2C", "hkew4");
                                                        if (MyUtil.toInt(string2Check) == MyUtil.checksum(string2)) {
                                                            record.string2 = string2;
                                                            // The final check joins the decrypted texts with "_"
                                                            // and compares them with the _PARC checksum. The
                                                            // joined texts are the id, the version, both dates,
                                                            // suspended, days, host, user name and email. A
                                                            // record whose fields each pass alone must still
                                                            // agree as a set. startDays, counter,
                                                            // maxProgramVersion, string1 and string2 are not
                                                            // part of this string.
                                                            String val = shareware + "_" + normalizeVersion(version) + "_" + mdt + "_" + ldt + "_" + suspended + "_" + daysStr + "_" + host + "_" + userName + "_" + userEmail;
                                                            String valCheck = readProperty(shareware + "_" + normalizeVersion(version) + "_PARC", "w8Ut");
                                                            if (MyUtil.toInt(valCheck) == MyUtil.checksum(val)) {
                                                                // For the id "PRG", handleProgramRegistration runs
                                                                // as soon as the combined check passes, before the
                                                                // host test below. When the normalized version is
                                                                // "30", the record's shareware is replaced by the
                                                                // value from MyModule.getProgramShareware.
                                                                if ("PRG".equals(shareware)) {
                                                                    AppUtil.handleProgramRegistration();
                                                                    if ("30".equals(version)) {
                                                                        record.shareware = MyModule.getProgramShareware();
                                                                    }
                                                                }
                                                                // A record is accepted only with a non-empty email
                                                                // and host, and only when the host equals
                                                                // getHostName2 ignoring case. Otherwise it is
                                                                // dropped without notice.
                                                                if (!"".equals(record.userEmail) && !"".equals(record.host) && record.host.equalsIgnoreCase(MyUtil.getHostName2())) this.records.add(record); 
                                                            } 
                                                        } 
                                                    } 
                                                } 
                                            } 
                                        } 
                                    } 
                                } 
                            } 
                        } 
                    } 
                } 
            } 
        } 
    } 
    
    
    /**
     * Removes every dot and passes the result to fitLength with width 2. For example, "3.0"
     * becomes "30" before fitting. The fitted text is what all field keys use.
     */
    private static String normalizeVersion(String version) {
        String withoutDots = MyUtil.replaceAll(version, ".", "");
        String fitted = MyUtil.fitLength(withoutDots, 2);
        return fitted;
    }
    
    /**
     * A missing key yields "" from getProperty, and that empty text is still passed to decrypt.
     * The decrypted result is what the checksum comparisons in loadRecords work on.
     */
    private String readProperty(String key, String sPossibleVal) {
        String raw = this.properties.getProperty(key, "");
        String decoded = MyUtil.decrypt(raw, sPossibleVal);
        return decoded;
    }
    
    
    /**
     * Appends the key parts in a fixed order: alpha, beta, alpha again, gamma, delta, epsilon. The
     * database key prefix goes in front. The result is cached on the first call, so later calls
     * skip the part methods entirely.
     */
    public static String buildAppKey() {
        if (cachedAppKey == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(MyUtil.keyPartAlpha());
            sb.append(MyUtil.keyPartBeta());
            sb.append(MyUtil.keyPartAlpha());
            sb.append(MyUtil.keyPartGamma());
            sb.append(MyUtil.keyPartDelta());
            sb.append(MyUtil.keyPartEpsilon());
            String sFinal = MyDbUtil.getDbKeyPrefix() + sb.toString();
            cachedAppKey = sFinal;
        }
        return cachedAppKey;
    }

}
