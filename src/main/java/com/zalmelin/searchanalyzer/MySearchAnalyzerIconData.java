/*
 * Carries the data behind one analyzer tree node: a label, optional keys, Strong numbers, extra
 * numbers, a book, chapter and verse position, and counts rendered by toString. Every public
 * constructor routes through the private full one, which derives range from book. matches treats
 * another instance as a filter where null or zero fields mean any value. isExcluded tests a single
 * Strong number against static lists built on first use.
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyVector;

import javax.swing.Icon;

public class MySearchAnalyzerIconData {

	public Icon icon;
	public Icon altIcon;
	public String label;
	public String startKey;
	public String endKey;
	public MyVector strongNumbers;
	public MyVector extraNumbers;
	public String range;
	public int book = 0;
	public int chapter = 0;
	public int verse = 0;
	public int count;
	public int total;
	public int position;
	/**
	 * When false, toString adds "+" after both count and total.
	 */
	public boolean complete = true;

	public MySearchAnalyzerIconData() {

	}

	/**
	 * Copies the fields, and the two vectors are shared by reference. The source's range replaces
	 * the one derived from book unless it is null.
	 */
	public MySearchAnalyzerIconData(MySearchAnalyzerIconData data) {
		this(data.icon,
				data.altIcon,
				data.label,
				data.startKey,
				data.endKey,
				data.strongNumbers,
				data.extraNumbers,
				data.book,
				data.chapter,
				data.verse);
		position = data.position;
		range = data.range;
		if (range == null) {
			updateRange();
		}
	}

	public MySearchAnalyzerIconData(
			String startKey,
			String endKey,
			MyVector strongNumbers,
			MyVector extraNumbers,
			int book,
			int chapter,
			int verse) {
		this(null, null, "", startKey, endKey, null, null, book, chapter, verse);
		this.strongNumbers = strongNumbers;
		this.extraNumbers = extraNumbers;

	}

	// The icons passed in are not stored; only the label is used.
	public MySearchAnalyzerIconData(Icon icon,
			Icon altIcon,
			String label) {
		this(null, null, label, null, null, null, null, 0, 0, 0);
	}

	private MySearchAnalyzerIconData(Icon icon, Icon altIcon,
			String label,
			String startKey,
			String endKey,
			MyVector strongNumbers,
			MyVector extraNumbers,
			int book,
			int chapter,
			int verse) {
		this.icon = icon;
		this.altIcon = altIcon;
		this.label = label;
		this.startKey = startKey;
		this.endKey = endKey;
		this.strongNumbers = strongNumbers;
		this.extraNumbers = extraNumbers;
		this.book = book;
		this.chapter = chapter;
		this.verse = verse;
		updateRange();
	}

	/**
	 * Renders the label, four spaces and the counter in parentheses. Count 5, total 5 and complete
	 * give "(5)", while count 3, total 10 and incomplete give "(3+ / 10+)".
	 */
	public String toString() {
		String counter;
		if (count == total) {
			counter =
				"" //$NON-NLS-1$
					+ this.count + (this.complete ? "" : "+"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			counter =
				"" //$NON-NLS-1$
					+ this.count + (this.complete ? "" : "+") //$NON-NLS-1$ //$NON-NLS-2$
					+ " / " + total + (this.complete ? "" : "+"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return label + "    (" + counter + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Book 0 gives a null range, a book below 40 gives "1", and 40 or above gives "2".
	 */
	private void updateRange() {

		if (book == 0) {
			range = null;
		} else if (book < 40) {
			range = "1"; //$NON-NLS-1$
		} else {
			range = "2"; //$NON-NLS-1$
		}

	}

	/**
	 * These lists are shared by all instances and are filled together on the first isExcluded call
	 * with one Strong number, guarded only by the null check on excludedStrongsA.
	 */
	private static MyVector excludedStrongsA = null;

	private static MyVector excludedStrongsB = null;

	private static MyVector excludedStrongsC = null;

	private static MyVector excludedStrongsD = null;

	private static MyVector excludedStrongsE = null;

	private static MyVector excludedStrongsF = null;

	private static MyVector excludedStrongsG = null;

	private static MyVector excludedStrongsH = null;

	private static MyVector excludedHebrewNumbers = null;

	/**
	 * Only an instance with exactly one Strong number, which must be a String, can be excluded;
	 * zero or several numbers return false. The number is excluded if any list contains it. It is
	 * also excluded if it has a G prefix and parses to 0 or above 5624, or an H prefix and parses
	 * to 0 or above 8674.
	 */
	public final boolean isExcluded() {
		boolean result = false;

		if (strongNumbers != null && strongNumbers.size() == 1) {
			String g = (String) strongNumbers.get(0);

			if (excludedStrongsA == null) {
				excludedStrongsA =
					new MyVector(new String[] { "G1096", "G1510", "G1488", "G1498", "G1511", "G1526", "G1527", "G1751", "G2258", "G2070", "G2071", "G2075", "G2076", "G2077", "G2258", "G2277", "G2468", "G3603", "G5600", "G5607"
					}); //$NON-NLS-1$ //$NON-NLS-2$

				excludedStrongsB =
					new MyVector(new String[] { "G3588", "G3569", "G3592", "G5602", "G3634", "G3739", "G1352", "G1355", "G2505", "G2509", "G2526", "G2530", "G3603", "G3606", "G3698", "G3699", "G3704", "G3740", "G3745", "G3746", "G3748", "G3754", "G1360", "G3755", "G3753", "G3752", "G5119", "G3757", "G5118", "G5613", "G2531",
						"G5615", "G5616", "G5618", "G5619", "G5620", "G3778", "G3779", "G5023", "G5025", "G5026", "G5082", "G5108", "G5124", "G5123", "G5125", "G5126", "G5127", "G5128", "G5129", "G5130", "G5024", "G5120"
					}); //$NON-NLS-1$ //$NON-NLS-2$

				excludedStrongsC =
					new MyVector(new String[] { "G3756", "G3361", "G1490", "G1509", "G3362", "G3363", "G3364", "G3365", "G3366", "G3367", "G3371", "G3378", "G3379", "G3380", "G3381", "G3383", "G3385", "G3387", "G3761", "G3762", "G3764", "G3765", "G3766", "G3768", "G3777", "G3780", "G1161", "G1211", "G1490", "G3366",
						"G3369", "G3592", "G5602", "G3761"
					}); //$NON-NLS-1$ //$NON-NLS-2$

				excludedStrongsD =
					new MyVector(new String[] { "G5228"
					}); //$NON-NLS-1$

				excludedStrongsE =
					new MyVector(new String[] { "G3427", "G3450", "G5100", "G1170", "G4675", "G4771", "G4571", "G4671", "G4674", "G5210", "G5209", "G5212", "G5213", "G5216", "G846", "G844", "G1438", "G848", "G1473", "G1699",
						"G2248", "G2249", "G2254", "G2257", "G2504"
					}); //$NON-NLS-1$ //$NON-NLS-2$

				excludedStrongsF =
					new MyVector(new String[] { "G3844", "G5259", "G1223", "G1909", "G4012", "G4314", "G5228", "G5259", "G2596", "G3326", "G575", "G1537", "G1519", "G1722"
					}); //$NON-NLS-1$ //$NON-NLS-2$

				excludedStrongsG =
					new MyVector(new String[] { "G1487", "G1437", "G2579", "G3362", "G1489", "G1490", "G1499", "G1508", "G1509", "G1512", "G1513", "G1535", "G1536", "G1893", "G1894", "G1897", "G5177"
					}); //$NON-NLS-1$ //$NON-NLS-2$
				excludedStrongsH =
					new MyVector(new String[] { "G2532", "G1499", "G2504", "G2534", "G2539", "G2543", "G2544", "G2546", "G2547", "G2548", "G2579"
					}); //$NON-NLS-1$ //$NON-NLS-2$

				excludedHebrewNumbers =
					new MyVector(new String[] { "HH413",
				        "H310",
										"H5921", "H5922", "H3926", "H5704", "H182", "H1157", "H1558", "H4616", "H5668", "H5705", "H6118", "H6440", "H8432", "H413", "H3588", "H4481", "H5973", "H5974", "H7945", "H834", "H5980", "H3201"
					}); //$NON-NLS-1$ //$NON-NLS-2$
			}

			result =
				result
					|| excludedStrongsA.contains(g)
					|| excludedStrongsB.contains(g)
					|| excludedStrongsC.contains(g)
					|| excludedStrongsD.contains(g)
					|| excludedStrongsE.contains(g)
					|| excludedStrongsF.contains(g)
					|| excludedStrongsG.contains(g)
					|| excludedStrongsH.contains(g);

			result =
				result
					|| excludedHebrewNumbers.contains(g);
			
			// These range checks run even when no list matched, and they only ever set the result,
			// never clear it.
			if (g.startsWith("G")) { //$NON-NLS-1$
				int i = AppUtil.strongNumberToInt(g);
				if (i > 5624 || i == 0) {
					result = true;
				}
			}

			if (g.startsWith("H")) { //$NON-NLS-1$
				int i = AppUtil.strongNumberToInt(g);
				if (i > 8674  || i == 0) {
					result = true;
				}
			}

		}

		return result;
	}

	/**
	 * Treats i2 as the pattern: each of its fields that is null, or 0 for book, chapter and verse,
	 * matches anything, and each set field must agree with this instance. Keys and range compare
	 * ignoring case. For example, a pattern with only book 40 set matches every node of book 40,
	 * whatever its chapter.
	 */
	public final boolean matches(MySearchAnalyzerIconData i2) {
		if (i2.startKey != null
			&& !i2.startKey.equalsIgnoreCase(startKey)) {
			return false;
		}
		if (i2.endKey != null
			&& !i2.endKey.equalsIgnoreCase(endKey)) {
			return false;
		}
		// Only the pattern's first Strong number is tested, by membership in this list. An empty
		// pattern list looks for the empty string, and a null list here fails.
		if (i2.strongNumbers != null) {
			Object strongNumber;
			if (i2.strongNumbers.size() > 0) {
				strongNumber =
					i2.strongNumbers.get(0);
			} else {
				strongNumber = ""; //$NON-NLS-1$
			}

			if (strongNumbers == null) {
				return false;
			}

			if (strongNumbers.contains(strongNumber)) {

			} else {
				return false;
			}
		}
		// The extra numbers must be equal as whole vectors according to MyVector.equals.
		if (i2.extraNumbers != null) {
			if (!i2.extraNumbers.equals(extraNumbers)) {
				return false;
			}
		}
		if (i2.range != null) {
			if (!i2.range.equalsIgnoreCase(range)) {
				return false;
			}
		}
		if (i2.book != 0 && i2.book != book) {
			return false;
		}
		if (i2.chapter != 0 && i2.chapter != chapter) {
			return false;
		}
		if (i2.verse != 0 && i2.verse != verse) {
			return false;
		}
		return true;
	}

}
