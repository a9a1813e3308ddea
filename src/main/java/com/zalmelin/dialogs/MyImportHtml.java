/*
 * Runs as a standalone program that converts an HTML document into a plain-text list of numbered
 * entries and writes it as UTF-16. Text nodes are gathered into paragraphSb with a few entities
 * decoded and line breaks flattened. Each opening p tag decides from its class whether the
 * paragraph is an entry header (isStrong) or description text (isBlock). Each closing p tag
 * applies further rules that may demote a header, then flushes the previous entry when a new
 * header starts. Entry numbers come from the text before the first period, and the last entry is
 * written after parsing ends.
 */
package com.zalmelin.dialogs;

import com.zalmelin.util.MyHTMLParser;
import com.zalmelin.util.MyHtmlElement;
import com.zalmelin.util.MyHtmlElementAttribute;
import com.zalmelin.util.MyUtil;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class MyImportHtml {
	// Turns tabs into spaces and drops spaces that follow whitespace or a line break
	private static String collapseSpaces(String s) {
		// It starts as true, so leading spaces are dropped. For example, "a \n  b" becomes "a \nb"
		// because a space after a line break is dropped, and "a\t\tb" becomes "a b".
		boolean isPreviousWhiteSpace = true;
		int len = s.length();
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == ' ' || c == '\t') {
				c = ' ';
			} else {
				isPreviousWhiteSpace = false;
			}
			if ((c != ' ') || !isPreviousWhiteSpace) sb.append(c);
			if ((c == ' ') || (c == '\r') || (c == '\n')) {
				isPreviousWhiteSpace = true;
			}
		}
		return sb.toString();
	}
	
	public static void main(String[] args) {
		try {
			new MyImportHtml();
			FileOutputStream fos = new FileOutputStream("/Users/administrator/Documents/Munka/www.sample-site.example/konvertalas/ALFA-Xaa.txt");
			// The input is read as UTF-8, and the output is written as UTF-16.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-16"));
			StringBuilder sb;
			sb = MyUtil.readTextFile("/Users/administrator/Documents/Munka/www.sample-site.example/konvertalas/ALFA-Xaa.html", "UTF-8", true);
			
			MyHTMLParser parser = new MyHTMLParser();
			parser.trimWhitespace = false;
			parser.ignoredAttributes = new String[]{"dir", "style", "lang"};
			parser.parse(sb.toString());
			
			MyHtmlElement element;
			StringBuilder str = new StringBuilder();			
			StringBuilder blockHeaderSb = new StringBuilder();
			StringBuilder blockDescriptionSb = new StringBuilder();
			StringBuilder paragraphSb = new StringBuilder();
			
			MyHtmlElementAttribute attribute;
			String className;
			// strongInt is the last accepted entry number, and genuineStrongInt is the number
			// parsed from the current header (0 if none). strongIdx counts closed paragraphs since
			// the last header, and isKonk is set by a "____" marker.
			int strongInt = 0, genuineStrongInt = 0;
			boolean isStrong = false, isBlock = false, isKonk = false;
			int strongIdx = 0;
			while (parser.hasNext()) {
				element = parser.next();
				if (element.isText) {
					if (element.text.indexOf("____") != -1) {
						isStrong = false;
						isBlock = false;
						isKonk = true;
					}
					// "&amp;" is replaced after the other entities, so "&amp;lt;" becomes "&lt;"
					// and not "<". "\r\n" is replaced before the lone "\r" and "\n", so it turns
					// into a single space.
					paragraphSb.append(
						MyUtil.replaceAll(
							MyUtil.replaceAll(
								MyUtil.replaceAll(
									MyUtil.replaceAll(
										MyUtil.replaceAll(
											MyUtil.replaceAll(
												MyUtil.replaceAll(
													MyUtil.replaceAll(
														MyUtil.replaceAll(element.text, "&lt;", "<"),
													"&gt;", ">"),
												"&nbsp;", "\u00a0"),
											"&rdquo;", "\u201D"),
										"&amp;", "&"),
									"\r\n", " "),
								"\r", " "),
							"\n", " "),
						"\t", " ")
					);
				} else if (element.isStartTag) {
					String elementName = element.tagName;
					if (elementName.equals("p")) {
						isStrong = false;
						isBlock = false;
						attribute = element.findAttribute("class");
						if (attribute != null) {
							className = attribute.value;
							int i = className.indexOf(" ");
							if (i != -1) className = className.substring(0, i);
						} else {
							className = "";
						}
						// The prefix checks run in order, so the longer prefixes win. For example,
						// "konkordancia2" makes a header, "konkordx" makes neither, and "konkxyz"
						// makes a block. A "lfej" class makes neither.
						if (!className.equals("lfej")) {
							if (isKonk ||
									className.startsWith("konkordancia") ||
									className.startsWith("konk2") ||
									className.startsWith("konkstandard")
							) {
								isStrong = true;

								attribute = element.findAttribute("style");
								if (attribute != null) {
									if (attribute.value.indexOf("text-align:center") != -1) isStrong = false;
								}
							} else if (className.startsWith("konkord")) {
								isStrong = false;
							} else if (className.startsWith("konk")) { 
								isBlock = true;
							}
						}
					} else if (elementName.equals("br")) {
						paragraphSb.append("\n");
					}
				} else if (element.isEndTag) {
					String elementName = element.tagName;
					if (elementName.equals("p")) {
						// It is reset to 1 when a header is flushed, so strongIdx == 2 means the
						// first paragraph after a header.
						strongIdx++;
						String str2 = paragraphSb.toString().trim();
						
						
						if (isStrong) {
							if (str2.length() > 0) {
								// A header whose first character does not parse to a number
								// becomes a block, and so does an empty one.
								if (MyUtil.parseLeadingNumber(str2.substring(0, 1)) == 0) {
									isStrong = false;
									isBlock = true;
								}
							}
							if (str2.length() == 0) {
								isStrong = false;
								isBlock = true;
							}							
							if ((strongIdx == 2) && (str2.indexOf(".") == -1) && (str2.indexOf("-") != -1) && str2.equals(str2.toUpperCase())) {
								isStrong = false;
								isBlock = true;
							}
							// For these entry numbers, the first paragraph after the header is
							// demoted and its text dropped.
							if ((strongIdx == 2) && 
									((strongInt == 24) || (strongInt == 159) || (strongInt == 277) || (strongInt == 441) || 
									 (strongInt == 484) || (strongInt == 554) || (strongInt == 603) || (strongInt == 607) ||
									 (strongInt == 626) || (strongInt == 675) || (strongInt == 752) || (strongInt == 755) || (strongInt == 805) ||
									 (strongInt == 845) || (strongInt == 883))) {
								isStrong = false;
								isBlock = true;
								paragraphSb.setLength(0);
							}
						}
						if (isBlock && (strongIdx == 2) && (strongInt == 219)) {
							paragraphSb.setLength(0);
						}
						// A new strong entry starts: flush the previous one
						if (isStrong) {
							// Nothing is written until a numbered header has been seen. After
							// that, each entry is its trimmed header, then its collapsed
							// description, then a blank line.
							if (genuineStrongInt != 0) {
								if (blockDescriptionSb.length() == 0) {
									MyUtil.debugPrint("blockDescriptionSb üres!!: régi strong:" + strongInt + "   str:" + str2);
								}
								str.append(blockHeaderSb.toString().trim() + "\n");
								String descriptionStr = collapseSpaces(blockDescriptionSb.toString().trim());
								str.append(descriptionStr + "\n\n");
							}
							blockHeaderSb.setLength(0);
							blockDescriptionSb.setLength(0);
							strongIdx = 1;
						}
						
						if (isStrong) {
							genuineStrongInt = 0;
							// For example, "25. Foo" gives 25. If the previous number was 23, a
							// warning is printed, and strongInt still becomes 25.
							int idx = str2.indexOf(".");
							if (idx != -1) {
								String strongText = str2.substring(0, idx);
								genuineStrongInt = MyUtil.parseLeadingNumber(strongText); 
								if (genuineStrongInt != 0) {
									if (genuineStrongInt != strongInt+1) {
										MyUtil.debugPrint("Hiányzó strong ez előtt:    új strong lenne:" + genuineStrongInt + "   str:" + str2 + "  Utolsó strong:" + strongInt);
									}
									strongInt = genuineStrongInt;
								}
							}
						}
						
						if ((isStrong || isBlock) && (genuineStrongInt != 0)) {
							if (isStrong) {
								// Entry 25 writes "\n25\n" and then "25\tx\t\n". A block paragraph
								// adds its text to the description instead.
								blockHeaderSb.append("\n" + strongInt + "\n");
								blockHeaderSb.append(strongInt + "\tx\t\n");
							} else {
								blockDescriptionSb.append(paragraphSb.toString());
							}
							blockDescriptionSb.append("\n");
						}
						
						// After the first numbered entry, a "____" paragraph turns isKonk on and
						// any other non-empty paragraph turns it off.
						if (strongInt != 0) {
							if (str2.indexOf("____") != -1) { 
								isKonk = true;
							} else if (str2.length() != 0) {
								isKonk = false;
							}
						}
						paragraphSb.setLength(0);
					}
				}
			}			
			// The last entry is appended as it stands, without trimming or a trailing blank line.
			str.append(blockHeaderSb);
			String blockDescriptionStr = blockDescriptionSb.toString();
			blockDescriptionStr = collapseSpaces(blockDescriptionStr);
			str.append(blockDescriptionStr);
			String str2 = str.toString();
			bw.write(str2, 0, str2.length()); 
			bw.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Ends the process whether or not the conversion succeeded.
		System.exit(0);
	}	

}
