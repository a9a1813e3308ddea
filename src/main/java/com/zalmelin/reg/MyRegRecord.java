/*
 * Holds the fields of one registration record and converts it to and from XML text and a
 * length-prefixed byte block. toXml writes fields as child elements of <reg>, and most empty, null
 * or default values are left out. parseXml reads them back by matching each text node with the
 * start tag just before it, then clamps the counts. toBytes wraps the XML in two length fields and
 * XOR-encodes all but the first. parseRecords walks a buffer of such blocks, reverses the encoding
 * and calls parseXml on each.
 */
package com.zalmelin.reg;

import com.zalmelin.util.MyDataStoreFile;
import com.zalmelin.util.MyHTMLParser;
import com.zalmelin.util.MyHtmlElement;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class MyRegRecord implements Cloneable {
    public String shareware;
    public Date maxDate;
    public Date lastDate;
    public boolean suspended;
    public int days;
    public String host;
    public String host2;
    public String userName;
    public String userEmail;
    public int startDays;
    public int counter;    
    public String maxProgramVersion;
    public String productNumber;
    public String string1;
    public String string2;
    public String salesperson;
    public Date expirationDate;
    public boolean needReregister;
    public boolean decreaseOnlyOneDay;
    public boolean registered;
    /**
     * These five text fields default to "" and are written by toXml only when non-empty.
     */
    public String lockCode = "";
    public String regKey = "";
    public String machineId = "";
    public String licenseType = "";
    public String edition = "";
    /**
     * Written by toXml only when non-zero, so a missing <flags> element reads back as 0.
     */
    public int flags;
    /**
     * Created by getXorKey on first use and shared by toBytes and parseRecords, so encoding and
     * decoding use the same key bytes.
     */
    private static byte[] xorKey;
    
    /**
     * Applies the same defaults as the no-argument constructor, then stores the given id. The four
     * Date fields stay null.
     */
    public MyRegRecord(String shareware) {
        this.shareware = "";
        this.suspended = false;
        this.days = 0;
        this.host = "";
        this.host2 = "";
        this.userName = "";
        this.userEmail = "";
        this.startDays = 0;
        this.counter = 0;
        this.maxProgramVersion = "";
        this.productNumber = "";
        this.string1 = "";
        this.string2 = "";
        this.salesperson = "";
        this.needReregister = false;
        // Both constructors default this to true, and toXml always writes it, so a round trip
        // keeps the value.
        this.decreaseOnlyOneDay = true;
        this.shareware = shareware;
    }
    
    public MyRegRecord() {
        this.shareware = "";
        this.suspended = false;
        this.days = 0;
        this.host = "";
        this.host2 = "";
        this.userName = "";
        this.userEmail = "";
        this.startDays = 0;
        this.counter = 0;
        this.maxProgramVersion = "";
        this.productNumber = "";
        this.string1 = "";
        this.string2 = "";
        this.salesperson = "";
        this.needReregister = false;
        this.decreaseOnlyOneDay = true;
    }

    /**
     * days, startDays, counter and decreaseOnlyOneDay are always written. needReregister and
     * registered are written only when true, and dates only when non-null. string1 alone passes
     * through encodeString, which parseXml undoes with decodeString. All other values are inserted
     * as they are.
     */
    public final String toXml() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(200);
        sb.append("<reg>");
        sb.append("\n");
        sb.append("<shareware>" + this.shareware + "</shareware>");
        sb.append("\n");
        if (this.maxDate != null) {
            sb.append("<maxDate>" + MyUtil.formatDate(this.maxDate) + "</maxDate>");
            sb.append("\n");
        }
        if (this.lastDate != null) {
            sb.append("<lastDate>" + MyUtil.formatDate(this.lastDate) + "</lastDate>");
            sb.append("\n");
        }
        sb.append("<days>" + this.days + "</days>");
        sb.append("\n");
        if (!MyUtil.isEmpty(this.productNumber)) {
            sb.append("<productNumber>" + this.productNumber + "</productNumber>");
            sb.append("\n");
        }
        if (!MyUtil.isEmpty(this.host)) {
            sb.append("<host>" + this.host + "</host>");
            sb.append("\n");
        }
        if (!MyUtil.isEmpty(this.host2)) {
            sb.append("<host2>" + this.host2 + "</host2>");
            sb.append("\n");
        }
        if (!MyUtil.isEmpty(this.userName)) {
            sb.append("<userName>" + this.userName + "</userName>");
            sb.append("\n");
        }
        if (!MyUtil.isEmpty(this.userEmail)) {
            sb.append("<userEmail>" + this.userEmail + "</userEmail>");
            sb.append("\n");
        }
        sb.append("<startDays>" + this.startDays + "</startDays>");
        sb.append("\n");
        sb.append("<counter>" + this.counter + "</counter>");
        sb.append("\n");
        if (!MyUtil.isEmpty(this.maxProgramVersion)) {
            sb.append("<maxProgramVersion>" + this.maxProgramVersion + "</maxProgramVersion>");
            sb.append("\n");
        }
        if (!MyUtil.isEmpty(this.string1)) {
            sb.append("<string1>" + MyUtil.encodeString(this.string1) + "</string1>");
            sb.append("\n");
        }
        if (!MyUtil.isEmpty(this.string2)) {
            sb.append("<string2>" + this.string2 + "</string2>");
            sb.append("\n");
        }
        if (!MyUtil.isEmpty(this.salesperson)) {
            sb.append("<salesperson>" + this.salesperson + "</salesperson>");
            sb.append("\n");
        }
        if (this.expirationDate != null) {
            sb.append("<expirationDate>" + MyUtil.formatDate(this.expirationDate) + "</expirationDate>");
            sb.append("\n");
        }
        sb.append("<decreaseOnlyOneDay>" + this.decreaseOnlyOneDay + "</decreaseOnlyOneDay>");
        sb.append("\n");
        if (this.needReregister) {
            sb.append("<needReregister>" + this.needReregister + "</needReregister>");
            sb.append("\n");
        }
        if (this.registered) {
            sb.append("<registered>true</registered>\n");
        }
        // A fixed table of tag name and value pairs, each written only when its value is
        // non-empty. parseXml matches these tag names in lower case, for example "lockcode" and
        // "licensetype".
        String[][] texts = {{"lockCode", lockCode}, {"regKey", regKey}, {"machineId", machineId},
            {"licenseType", licenseType}, {"edition", edition}};
        for (String[] text : texts) {
            if (!MyUtil.isEmpty(text[1])) {
                sb.append("<" + text[0] + ">" + text[1] + "</" + text[0] + ">\n");
            }
        }
        if (this.flags != 0) {
            sb.append("<flags>" + this.flags + "</flags>\n");
        }
        sb.append("</reg>");
        return sb.toString();
    }

    /**
     * Parses with MyHTMLParser in XML mode. A start tag is remembered in prevElem, and the next
     * non-empty text element sets the field named by that tag. Unknown tags are ignored. Fields
     * with no element keep their current values, so calling this on a filled record merges into
     * it.
     */
    public final void parseXml(String sXml) throws UnsupportedEncodingException {
        MyHTMLParser parser = new MyHTMLParser();
        parser.xmlMode = true;
        parser.parse(sXml.toString());
        MyHtmlElement prevElem = null;
        for (int i = 0; i < parser.elements.size(); i++) {
            MyHtmlElement el = parser.getElement(i);
            // Text with no preceding start tag, or empty text, sets nothing. An end tag clears
            // prevElem, so text after a closing tag is not attributed to it.
            if (el.isText) {
                if (prevElem != null && !MyUtil.isEmpty(el.text)) {
                    if ("shareware".equals(prevElem.tagName)) {
                        this.shareware = el.text;
                    } else if ("maxdate".equals(prevElem.tagName)) {
                        if (!MyUtil.isEmpty(el.text))
                            this.maxDate = MyUtil.parseDate(el.text); 
                    } else if ("lastdate".equals(prevElem.tagName)) {
                        if (!MyUtil.isEmpty(el.text))
                            this.lastDate = MyUtil.parseDate(el.text); 
                    } else if ("suspended".equals(prevElem.tagName)) {
                        this.suspended = MyUtil.isTrue(el.text);
                    } else if ("days".equals(prevElem.tagName)) {
                        this.days = MyUtil.toInt(el.text);
                    } else if ("productnumber".equals(prevElem.tagName)) {
                        this.productNumber = el.text;
                    } else if ("host".equals(prevElem.tagName)) {
                        this.host = el.text;
                    } else if ("host2".equals(prevElem.tagName)) {
                        this.host2 = el.text;
                    } else if ("username".equals(prevElem.tagName)) {
                        this.userName = el.text;
                    } else if ("useremail".equals(prevElem.tagName)) {
                        this.userEmail = el.text;
                    } else if ("startdays".equals(prevElem.tagName)) {
                        this.startDays = MyUtil.toInt(el.text);
                    } else if ("counter".equals(prevElem.tagName)) {
                        this.counter = MyUtil.toInt(el.text);
                    } else if ("maxprogramversion".equals(prevElem.tagName)) {
                        this.maxProgramVersion = el.text;
                    } else if ("string1".equals(prevElem.tagName)) {
                        this.string1 = el.text;
                        if (!MyUtil.isEmpty(this.string1))
                            this.string1 = MyUtil.decodeString(this.string1); 
                    } else if ("string2".equals(prevElem.tagName)) {
                        this.string2 = el.text;
                    } else if ("salesperson".equals(prevElem.tagName)) {
                        this.salesperson = el.text;
                    } else if ("expirationdate".equals(prevElem.tagName)) {
                        if (!MyUtil.isEmpty(el.text))
                            this.expirationDate = MyUtil.parseDate(el.text); 
                    } else if ("decreaseonlyoneday".equals(prevElem.tagName)) {
                        this.decreaseOnlyOneDay = MyUtil.isTrue(el.text);
                    } else if ("needreregister".equals(prevElem.tagName)) {
                        this.needReregister = MyUtil.isTrue(el.text);
                    } else if ("registered".equals(prevElem.tagName)) {
                        this.registered = MyUtil.isTrue(el.text);
                    } else if ("lockcode".equals(prevElem.tagName)) {
                        this.lockCode = el.text;
                    } else if ("regkey".equals(prevElem.tagName)) {
                        this.regKey = el.text;
                    } else if ("machineid".equals(prevElem.tagName)) {
                        this.machineId = el.text;
                    } else if ("licensetype".equals(prevElem.tagName)) {
                        this.licenseType = el.text;
                    } else if ("edition".equals(prevElem.tagName)) {
                        this.edition = el.text;
                    } else if ("flags".equals(prevElem.tagName)) {
                        this.flags = MyUtil.toInt(el.text);
                    } 
                    // After a text element tagged "cdata", prevElem is cleared. Any further text
                    // before the next start tag then sets nothing.
                    if ("cdata".equals(el.tagName))
                        prevElem = null; 
                } 
                continue;
            } 
            if (el.isStartTag) {
                prevElem = el;
                continue;
            } 
            if (el.isEndTag)
                prevElem = null; 
        } 
        // After parsing, days and startDays are limited to 0 through 100 and counter to at least
        // 0. For example, days 150 becomes 100 and -5 becomes 0. Values already in the record
        // before the call are clamped as well.
        if (this.days < 0)
            this.days = 0; 
        if (this.days > 100)
            this.days = 100; 
        if (this.startDays < 0)
            this.startDays = 0; 
        if (this.startDays > 100)
            this.startDays = 100; 
        if (this.counter < 0)
            this.counter = 0; 
    }

    /**
     * Builds the eight-byte array on the first call and returns that same array on every later
     * call.
     */
    private static byte[] getXorKey() {
        if (xorKey == null) {
            xorKey = new byte[8];
            xorKey[0] = 0;
            xorKey[1] = 0;
            xorKey[2] = 0;
            xorKey[3] = 0;
            xorKey[4] = 0;
            xorKey[5] = 0;
            xorKey[6] = 0;
            xorKey[7] = 0;
        } 
        return xorKey;
    }

    // Layout: total length, xml length, xml bytes; everything after the first length is XOR-encoded.
    public final byte[] toBytes() throws UnsupportedEncodingException {
        MyVector v = new MyVector();
        byte[] str = MyDataStoreFile.stringToBytes(toXml());
        v.add(MyDataStoreFile.intToBytes(str.length));
        v.add(str);
        v.add(0, MyDataStoreFile.intToBytes(4 + str.length));
        byte[] buf = new byte[4 + 4 + str.length];
        int pos = 0;
        for (int i = 0; i < v.size(); i++) {
            byte[] part = (byte[])v.get(i);
            System.arraycopy(part, 0, buf, pos, part.length);
            pos += part.length;
        } 
        MyUtil.xorBytes(buf, 4, -1, getXorKey(), 0);
        return buf;
    }

    /**
     * Each loop reads a 4-byte outer length, then takes that many bytes as one block. Decoding
     * starts at offset 0 of the block, matching toBytes, which encoded from just after the outer
     * length. The next 4 bytes give the XML length. For the 108-byte example from toBytes, this
     * reads 104, then 100, then the XML. The loop stops when fewer than 4 bytes remain or a block
     * would run past the end; records already parsed are returned. Records whose shareware is
     * empty after parsing are skipped.
     */
    public static MyVector parseRecords(byte[] buf) throws UnsupportedEncodingException {
        MyVector records = new MyVector();
        int pos = 0;
        byte[] byteCounter = new byte[4];
        while (pos + byteCounter.length <= buf.length) {
            byteCounter = new byte[4];
            System.arraycopy(buf, pos, byteCounter, 0, byteCounter.length);
            pos += byteCounter.length;
            byte[] bytes = new byte[MyDataStoreFile.bytesToInt(byteCounter)];
            if (pos + bytes.length > buf.length)
                break; 
            System.arraycopy(buf, pos, bytes, 0, bytes.length);
            pos += bytes.length;
            MyUtil.xorBytes(bytes, 0, -1, getXorKey(), 0);
            int pos2 = 0;
            MyRegRecord record = new MyRegRecord("");
            byte[] byteShareware = new byte[4];
            System.arraycopy(bytes, pos2, byteShareware, 0, byteShareware.length);
            pos2 += byteShareware.length;
            byte[] bytesShareware = new byte[MyDataStoreFile.bytesToInt(byteShareware)];
            System.arraycopy(bytes, pos2, bytesShareware, 0, bytesShareware.length);
            String sReg = MyDataStoreFile.bytesToString(bytesShareware);
            record.parseXml(sReg);
            if (!MyUtil.isEmpty(record.shareware))
                records.add(record); 
        } 
        return records;
    }

    /**
     * Object.clone gives a shallow copy, so the Date fields are shared with the original. The
     * catch cannot run here, because the class implements Cloneable.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {}
        return o;
    }

    @Override
    public String toString() {
        String s = this.shareware + "/" + this.productNumber;
        return s;
    }
}
