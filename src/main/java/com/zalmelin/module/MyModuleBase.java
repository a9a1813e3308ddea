/*
 * Holds one module's descriptive, licensing and update data in public fields and derives a few
 * answers from them. isRegistered asks the shared registry about the registration key,
 * needsDbUpdate compares updateDate with the day the module's database file was last modified, and
 * formatSizeMb builds a one-decimal megabyte label.
 */
package com.zalmelin.module;

import com.zalmelin.db.MyDb;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.util.MyUtil;

import java.io.File;
import java.util.Date;

public class MyModuleBase {

	public String moduleCode;

	public String moduleName;

	public String updateUrl;

	public String installPath;

	public String iconPath;

	public String categoryCode;

	public String category;

	public String languageCode;

	public String language;

	public String logoPath;

	public String downloadUrl;

	public String subtitle;

	public String tagline;

	public Date updateDate;

	public String helpText;

	public Date releaseDate;

	public boolean enabled = true;

	public String registrationKey;

	public String author;

	public short priority;

	public int fileSize;

	public short minPlatform;

	public short sortOrder;

	public String webUrl;

	public String versionName;

	public String licenseText;

	public String serialNumber;

	public String shortName;

	public String longName;

	public Object tag;

	public final boolean hasInstallPath() {
		if (MyUtil.isEmpty(this.installPath))
			return false;
		return true;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public final boolean isRegistered() {
		if (MyUtil.isEmpty(this.registrationKey)
				|| !MyRegUtil.registry.isRegistered(this.registrationKey))
			return false;
		return true;
	}

	public final boolean needsDbUpdate() {
		// For "SZPA" a new MyModule for the same code supplies its updateDate when this one is
		// missing or older, so the later of the two dates is used below.
		if ("SZPA".equals(this.moduleCode)) {
			MyModule h = new MyModule("SZPA");
			if (this.updateDate == null
					|| (this.updateDate != null && h.updateDate != null && this.updateDate
							.compareTo(h.updateDate) < 0)) {
				this.updateDate = h.updateDate;
			}
		}
		if (this.updateDate != null) {
			MyDb moduleDb = MyDbUtil.getDb(moduleCode);
			if (moduleDb != null) {
				File f = new File(moduleDb.path);
				if (f.exists()) {
					Date fileModDate = new Date(f.lastModified());
					Date updateDateNoTime = MyUtil.dateOnly(this.updateDate);
					fileModDate = MyUtil.dateOnly(fileModDate);
					// Both dates are cut to their day, so a file from the same day or later needs
					// no update, and a file exactly one day older is also accepted, e.g. file on
					// the 9th and update on the 10th.
					if (fileModDate.compareTo(updateDateNoTime) < 0) {
						int differenceInDays = MyUtil.daysBetween(fileModDate, updateDateNoTime);
						if (Math.abs(differenceInDays) != 1) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static String formatSizeMb(long bytes) {
		if (bytes <= 0)
			return "0.0 MB";
		// Integer division by 100,000 gives tenths of a megabyte: 2,345,678 bytes gives 23, shown
		// as "2.3 MB"; anything from 1 to 99,999 bytes is raised to 1 and padded to "01", giving
		// "0.1 MB".
		String size = ((int) (bytes / 1000 / 100)) + "";// - 1 tizedes jegyre nyetün
		if (size.equals("0"))
			size = "1";
		if (size.length() == 1)
			size = "0" + size;
		size = size.substring(0, size.length()-1) + "." + size.substring(size.length()-1) ;
		size = size + " MB" ;
		return size;
	}

	@Override
	public String toString() {
		return this.moduleCode;
	}

}
