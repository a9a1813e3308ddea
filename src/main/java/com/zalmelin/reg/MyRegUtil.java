package com.zalmelin.reg;

import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.util.zip.CRC32;

/**
 * The program's registration state: the MyReg registry of shareware records, the trial, the
 * machine identity and the product-number checks. A record counts as registered only after a
 * registration through the registration web service (MyRegCodeOldDialog, MyRegWeb).
 */
public class MyRegUtil {
	public static final String VERSION = "5.3.0";
	public static MyReg registry;
	public static boolean cdVersion = false;
	public static boolean hungarianMode = false;

	/**
	 * Loads the records of the system database and the reg file, and counts today's use of the
	 * program's own shareware types for their trial.
	 */
	public static void init() {
		registry = new MyReg();
		registry.loadRecords();
		for (int i = 0; i < getProgramTypes().length; i++) {
			try {
				if (registry.hasRecord(getProgramTypes()[i])) {
					registry.registerUse(getProgramTypes()[i]);
				}
			} catch (Throwable t) {
				MyUtil.logError(t);
			}
		}
	}

	/** Writes the records back at exit. */
	public static void save() {
		if (registry == null) {
			return;
		}
		registry.saveIfModified();
		registry.writeDefaultFile();
	}

	private static String[] getProgramTypes() {
		return new String[] {MyModule.getModuleName(false), MyModule.getModuleName(true)};
	}

	public static boolean isRegistered() {
		if (registry == null) {
			return false;
		}
		String[] types = getProgramTypes();
		for (int i = 0; i < types.length; i++) {
			if (registry.isRegistered(types[i])) {
				return true;
			}
		}
		return false;
	}

	/** True while an unregistered program type is in its trial days. */
	public static boolean isTrialValid() {
		if (registry == null) {
			return false;
		}
		String[] types = getProgramTypes();
		for (int i = 0; i < types.length; i++) {
			if (registry.isTrialActive(registry.getRecord(types[i], false))) {
				return true;
			}
		}
		return false;
	}

	public static boolean canShowContent() {
		return isRegistered() || isTrialValid();
	}

	public static boolean isAllRegistered() {
		MyVector records = getAllRecords();
		for (int i = 0; i < records.size(); i++) {
			if (!((MyRegRecord) records.get(i)).registered) {
				return false;
			}
		}
		return records.size() > 0;
	}

	public static boolean isAnyRegistered() {
		MyVector records = getAllRecords();
		for (int i = 0; i < records.size(); i++) {
			if (((MyRegRecord) records.get(i)).registered) {
				return true;
			}
		}
		return false;
	}

	/** Shows the new state in the title of the main window. */
	public static void updateRegistrationState() {
		if (AppUtil.mainFrame != null) {
			AppUtil.mainFrame.updateTitle();
		}
	}

	/** The title suffix: empty when registered, the trial days left, or "unregistered". */
	public static String getRegistrationInfo() {
		if (isRegistered()) {
			return "";
		}
		if (isTrialValid()) {
			int days = 0;
			String[] types = getProgramTypes();
			for (int i = 0; i < types.length; i++) {
				MyRegRecord rr = registry.getRecord(types[i], false);
				if (rr != null && rr.days > days) {
					days = rr.days;
				}
			}
			return "(" + translate("Trial version") + ": " + days + " " + translate("days") + ")";
		}
		return "(" + translate("Unregistered version") + ")";
	}

	private static String translate(String text) {
		// The title is built before MyUtil has its application, so the text stays untranslated then.
		try {
			return MyUtil.translate(text);
		} catch (Throwable t) {
			return text;
		}
	}

	public static String getPurchaseInfo() {
		return MyUtil.translate("This module can be used after purchase and registration.") + " "
				+ MyUtil.translate("Menu: Registration (and activation)");
	}

	public static String getLicensedToLabel() {
		return MyUtil.translate("Licensed to:");
	}

	/** The record of the program's own shareware type. */
	public static MyRegRecord getRecord() {
		if (registry == null) {
			return null;
		}
		return registry.getRecord(MyModule.getModuleName(false), true);
	}

	public static MyVector getAllRecords() {
		MyVector records = new MyVector();
		if (registry != null) {
			records.addAll(registry.recordsByName.values());
		}
		return records;
	}

	/** This computer's key, from its host name and network address, as the records bind it. */
	public static String getComputerKey() {
		CRC32 crc = new CRC32();
		crc.update((MyUtil.getHostName2() + "|" + MyUtil.getMacAddress()).getBytes());
		String key = Long.toHexString(crc.getValue()).toUpperCase();
		while (key.length() < 8) {
			key = "0" + key;
		}
		return key;
	}

	/** The value the user sends with a product number to get a registration code. */
	public static String getVerificationValue() {
		String key = getComputerKey();
		return key.substring(0, 4) + "-" + key.substring(4);
	}

	public static String getPcId() {
		return getComputerKey();
	}

	public static String getVersion() {
		return VERSION;
	}

	public static String normalizeProductNumber(String productNumber) {
		if (productNumber == null) {
			return "";
		}
		return MyUtil.replaceAll(productNumber.trim().toUpperCase(), " ", "");
	}

	/**
	 * A product number is PREFIX-digits (or CD and six digits) whose prefix names the shareware
	 * types it unlocks. Whether it was sold is known only to the registration web service.
	 */
	public static boolean isValidProductNumber(String productNumber) {
		String s = normalizeProductNumber(productNumber);
		boolean valid = s.matches("[A-Z]{2,7}-[0-9]{4,}") || s.matches("CD[0-9]{6}");
		if (valid) {
			valid = MyRegWebProductNumber.parseSharewareTypes(s).types.size() > 0;
		}
		if (!valid) {
			MyUtil.showMessage(MyUtil.translate("Registration"), MyUtil.translate("The product number is not valid."));
		}
		return valid;
	}

	/**
	 * The registration code is issued by the maker for the product number and this computer's
	 * verification value. The program holds no means to verify one, so no code is accepted here.
	 */
	public static boolean checkRegistrationCode(String productNumber, String verificationValue, String code) {
		MyUtil.showMessage(MyUtil.translate("Registration"), MyUtil.translate("The registration code is not valid."));
		return false;
	}

	/** The shareware types of the product number saved in the registration dialog. */
	public static MyRegWebProductNumber.SharewareTypes getSharewareTypes() {
		return MyRegWebProductNumber.parseSharewareTypes(AppUtil.settings.getProperty("CDNUM"));
	}

	public static String translateSharewareType(String sharewareType) {
		if ("STRONG".equals(sharewareType)) {
			return MyUtil.translate("Strong numbers");
		}
		if ("CROSSREF".equals(sharewareType)) {
			return MyUtil.translate("Cross references");
		}
		if ("HEBREW".equals(sharewareType)) {
			return MyUtil.translate("Hebrew");
		}
		if ("BibleMaps".equals(sharewareType)) {
			return MyUtil.translate("Bible maps");
		}
		return MyUtil.translate(sharewareType);
	}
}
