/*
 * Turns one Swing AttributeSet into HTML fragments: opening inline tags, their closing tags in
 * reverse order, and an optional paragraph wrapper. parseAttributeSet first clears every output,
 * then scans each attribute once into local flags, colors, font data and custom values. It then
 * drops values that equal baseAttributes and emits tags in a fixed nesting order. Image and hr
 * tags come first, in the order they are met, followed by anchor, font, span, sup, b, i and u. The
 * include flags and baseAttributes have to be set before the call, and the results are left in the
 * public fields.
 */
package com.zalmelin.textstyle;

import com.zalmelin.uiutil.MyImageIcon;
import com.zalmelin.util.MyColor;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

public class MyHtmlAttributeSetParser {

	/**
	 * One entry per emitted inline tag, in emission order; closeTags holds the matching close tag
	 * at the same index, or "" for img and hr, which need none.
	 */
	public MyVector openTags;
	public MyVector closeTags;
	/**
	 * Hold at most one entry each, filled only when alignment, spacing or indent attributes are
	 * present.
	 */
	private MyVector paragraphOpenTags;
	private MyVector paragraphCloseTags;
	/**
	 * openHtml is all opening tags joined; closeHtml is their closing tags in reverse order, so
	 * openHtml + text + closeHtml nests correctly.
	 */
	public StringBuilder openHtml;
	public StringBuilder closeHtml;
	/**
	 * Either empty or a single "<p ...>" tag; paragraphCloseHtml then holds "</p>".
	 */
	public StringBuilder paragraphOpenHtml;
	private StringBuilder paragraphCloseHtml;
	/**
	 * When set, a font family, size or color equal to the one defined here is left out, so only
	 * differences from the surrounding style are written.
	 */
	public AttributeSet baseAttributes = null;
	/**
	 * When false, the custom keyed attributes produce no <a name> anchor.
	 */
	public boolean includeAnchors = true;
	/**
	 * When false, the font size is not written into the font tag's style.
	 */
	public boolean includeFontSizeStyle = true;
	/**
	 * When false, neither the foreground color nor the background span is written.
	 */
	public boolean includeColors = true;
	
	public MyHtmlAttributeSetParser() {
		
	}
	
	/**
	 * Same as parseAttributeSet.
	 */
	public final void parse(AttributeSet aAttributeSet) {
		parseAttributeSet(aAttributeSet);
	}

	/**
	 * Every call replaces all buffers and tag lists before anything else, so results of an earlier
	 * call are discarded and a null set leaves them all empty.
	 */
	public final void parseAttributeSet(AttributeSet aAttributeSet) {
		openHtml = new StringBuilder();
		closeHtml = new StringBuilder();
		paragraphOpenHtml = new StringBuilder();
		paragraphCloseHtml = new StringBuilder();
		openTags = new MyVector(4, (byte) 0);
		closeTags = new MyVector(4, (byte) 0);
		paragraphOpenTags = new MyVector(1, (byte) 0);
		paragraphCloseTags = new MyVector(1, (byte) 0);
		if (aAttributeSet==null) {
			return;
		}
		String fontFamily = null;
		int fontSize = 0;
		boolean bold = false;
		boolean italic = false;
		boolean underline = false;
		boolean superscript = false;
		boolean isFontTagNeeded = false;
		boolean isSpanTagNeeded = false;
		Color foregroundColor = null;
		Color backgroundColor = null;
		Object verseNameObj = null;
		Object cmtRefObj = null;
		Object bibleObj = null;
		Object wordIdObj = null;
		Object wordStartPosObj = null;
		Object dictStartObj = null;
		Object strongObj = null;
		Object morphObj = null;
		Object dictRefObj = null;
		Object footnoteObj = null;
		Object internetObj = null;
		Object bibleRefObj = null;
		Object bibleRefExtendedObj = null;
		Object sourceObjObj = null;
		Object previousObj = null;
		Object nextObj = null;
		Object previousChapterObj = null;
		Object nextChapterObj = null;
		Object crossRefOpenObj = null;
		Object operationObj = null;
		
		String horizAlign = null;
		Object spaceAboveObj=null;
		Object spaceBelowObj=null;
		Object leftIndentObj=null;
		Object rightIndentObj=null;
		
		Object attrName;
		Object attrValue;
		Enumeration attrNames;

		attrNames = aAttributeSet.getAttributeNames();
		if (attrNames.hasMoreElements()) {
			while (attrNames.hasMoreElements()) {
				attrName = attrNames.nextElement();
				attrValue = aAttributeSet.getAttribute(attrName);
				// StyleConstants, HTML and CSS keys are matched by identity and custom keys by
				// equals. Later values overwrite earlier ones, so when a StyleConstants key and a
				// CSS key set the same property, the one enumerated last wins. Keys with empty
				// branches are recognized but ignored, and WIDTH and HEIGHT are read only together
				// with SRC. Keys that match nothing are only debug-printed.
				if (attrName==StyleConstants.NameAttribute) {
				}
				else if (attrName==StyleConstants.FontFamily) {
					fontFamily = (String)attrValue;
				}
				else if (attrName==StyleConstants.FontSize) {
					fontSize = ((Integer)attrValue).intValue();
				}
				else if (attrName==StyleConstants.Bold) {
					bold = ((Boolean)attrValue).booleanValue();
				}
				else if (attrName==StyleConstants.Italic) {
					italic = ((Boolean)attrValue).booleanValue();
				}
				else if (attrName==StyleConstants.Underline) {
					underline = ((Boolean)attrValue).booleanValue();
				}
				else if (attrName==StyleConstants.Superscript) {
					superscript = ((Boolean)attrValue).booleanValue();
				}
				else if (attrName==StyleConstants.Foreground) {
					foregroundColor = (Color)attrValue;
				}
				else if (attrName==StyleConstants.Background) {
					backgroundColor = (Color)attrValue;
				}
				else if (attrName==StyleConstants.LineSpacing) {
				}
				else if (attrName==StyleConstants.Alignment) {
					// ALIGN_LEFT is 0, and only left, right and center map to text; justified or
					// non-Integer values leave horizAlign null, so they add no align attribute.
					if (attrValue instanceof Integer ) {
						if (((Integer)attrValue).intValue()==0) {
							horizAlign = "left";
						}
						else if (((Integer)attrValue).intValue()==StyleConstants.ALIGN_RIGHT) {
							horizAlign = "right";
						}
						else if (((Integer)attrValue).intValue()==StyleConstants.ALIGN_CENTER) {
							horizAlign = "center";
						}
					}
				}
				else if (attrName==StyleConstants.SpaceAbove) {
					spaceAboveObj = attrValue;
				}
				else if (attrName==StyleConstants.SpaceBelow) {
					spaceBelowObj = attrValue;
				}
				else if (attrName==StyleConstants.FirstLineIndent) {
				}
				else if (attrName==StyleConstants.LeftIndent) {
					leftIndentObj = attrValue;
				}
				else if (attrName==StyleConstants.RightIndent) {
					rightIndentObj = attrValue;
				}
				else if (attrName==StyleConstants.IconAttribute) {
					// Only a MyImageIcon carries a url, so any other icon emits nothing. The tag
					// is written at once, which puts images before every formatting tag.
					ImageIcon imageIcon = (ImageIcon)attrValue;
					if (imageIcon instanceof MyImageIcon) {
						String url= ""+((MyImageIcon)imageIcon).url;
						String imageString = "<img src=\""+url+"\" width=\""+imageIcon.getIconWidth()+"\" height=\""+imageIcon.getIconHeight()+"\" />";
						openHtml.append(imageString);
						openTags.add(imageString);
						closeTags.add("");
					}
				}
				else if (attrName==HTML.Attribute.SRC) {
					// Width and height are looked up in the same set, so they pair with SRC
					// whatever the enumeration order; empty ones are omitted, e.g. SRC "a.png" and
					// WIDTH "20" give <img src="a.png" width="20" />.
					String possibleRelativeLink = String.valueOf(attrValue);
					String widthStr = (String)aAttributeSet.getAttribute(HTML.Attribute.WIDTH);
					String width = "";
					if (!MyUtil.isEmpty(widthStr)) width = " width="+"\""+widthStr+"\"";
					String heightStr = (String)aAttributeSet.getAttribute(HTML.Attribute.HEIGHT);
					String height = "";
					if (!MyUtil.isEmpty(heightStr)) height = " height="+"\""+heightStr+"\"";
					String imageString = "<img src=\""+possibleRelativeLink+"\""+width+height+" />";
					openHtml.append(imageString);
					openTags.add(imageString);
					closeTags.add("");
				}
				else if (attrName==HTML.Attribute.WIDTH) {
				}
				else if (attrName==HTML.Attribute.HEIGHT) {
				}
				else if (attrName==CSS.Attribute.FONT_FAMILY) {
					fontFamily = attrValue.toString();
				}
				else if (attrName==CSS.Attribute.FONT_SIZE) {
					// The value's text goes through MyUtil.toInt; a result not above 0 means no
					// size is written later.
					String fontSizeStr = attrValue.toString();
					int fontSizeInt = MyUtil.toInt(fontSizeStr);
					fontSize = fontSizeInt;
				}
				else if (attrName==CSS.Attribute.COLOR) {
					String colorStr = String.valueOf(attrValue);
					foregroundColor = MyColor.parseColor(colorStr);
				}
				else if (attrName==CSS.Attribute.FONT_STYLE) {
					String fontStyleStr = String.valueOf(attrValue);
					// A substring match, so any value containing "italic" counts. CSS flags are
					// only ever set to true, while the StyleConstants branches assign the Boolean
					// and can clear a flag.
					if (fontStyleStr.indexOf("italic")>=0) italic = true;
				}
				else if (attrName==CSS.Attribute.TEXT_DECORATION) {
					String fontStyleStr = String.valueOf(attrValue);
					if (fontStyleStr.indexOf("underline")>=0) underline = true;
					// Text-decoration containing "sup" is treated as superscript.
					if (fontStyleStr.indexOf("sup")>=0) superscript = true;
				}
				else if (attrName==CSS.Attribute.FONT_WEIGHT) {
					String fontStyleStr = String.valueOf(attrValue);
					// Only the exact text "bold" counts; numeric weights such as 700 leave bold
					// unchanged.
					if (fontStyleStr.equals("bold")) bold = true;
				}
				else if (attrName==CSS.Attribute.BACKGROUND_COLOR) {
					String colorStr = String.valueOf(attrValue);
					backgroundColor = MyColor.parseColor(colorStr);
				}
				else if (attrName==HTML.Attribute.BGCOLOR) {
					// BGCOLOR may arrive as a Color or as text, and both forms are accepted.
					backgroundColor = (attrValue instanceof Color) ? (Color)attrValue : MyColor.parseColor(String.valueOf(attrValue));
				}
				else if (attrName==HTML.Tag.SPAN) {
				}				
				else if (attrName==HTML.Tag.B) {
					bold = true;
				}
				else if (attrName==HTML.Tag.I) {
					italic = true;
				}
				else if (attrName==HTML.Tag.U) {
					underline = true;
				}
				else if (attrName==HTML.Tag.SUP) {
					superscript = true;
				}
				else if (attrName==HTML.Tag.FONT) {
					// The FONT tag's value is read as a nested set with plain string keys, and
					// "pt" is stripped from the size: "12pt" becomes "12" and then 12.
					SimpleAttributeSet sas = (SimpleAttributeSet)attrValue;
					if (sas.isDefined("face")) {
						fontFamily = sas.getAttribute("face")+"";
					}
					if (sas.isDefined("font-size")) {
						String fontSizeStr = ""+sas.getAttribute("font-size");
						fontSizeStr = MyUtil.replaceAll(fontSizeStr, "pt", "");
						int fontSizeInt = MyUtil.toInt(fontSizeStr);
						fontSize = fontSizeInt;
					}
				}
				else if (attrName.equals("VERSENAME")) {
					verseNameObj = attrValue;
				}
				else if (attrName.equals("CMTREF")) {
					cmtRefObj = attrValue;
				}
				else if (attrName.equals("BIBLE")) {
					bibleObj = attrValue;
				}
				else if (attrName.equals("WORDID")) {
					wordIdObj = attrValue;
				}
				else if (attrName.equals("WORDSTARTPOS")) {
					wordStartPosObj = attrValue;
				}
				else if (attrName.equals("DICTSTART")) {
					dictStartObj = attrValue;
				}
				else if (attrName.equals("STRONG")) {
					strongObj = attrValue;
				}
				else if (attrName.equals("MORPH")) {
					morphObj = attrValue;
				}
				else if (attrName.equals("DICTREF")) {
					dictRefObj = attrValue;
				}
				else if (attrName.equals("FOOTNOTE")) {
					footnoteObj = attrValue;
				}
				else if (attrName.equals("INTERNET")) {
					internetObj = attrValue;
				}
				else if (attrName.equals("BIBLEREF")) {
					bibleRefObj = attrValue;
				}
				else if (attrName.equals("BIBLEREFEXTENDED")) {
					bibleRefExtendedObj = attrValue;
				}
				else if (attrName.equals("SOURCEOBJ")) {
					sourceObjObj = attrValue;
				}
				else if (attrName.equals("PREVIOUS")) {
					previousObj = attrValue;
				}
				else if (attrName.equals("NEXT")) {
					nextObj = attrValue;
				}
				else if (attrName.equals("PREVIOUSCHAPTER")) {
					previousChapterObj = attrValue;
				}
				else if (attrName.equals("NEXTCHAPTER")) {
					nextChapterObj = attrValue;
				}
				else if (attrName.equals("CROSSREFOPEN")) {
					crossRefOpenObj = attrValue;
				}
				else if (attrName.equals("OPERATION")) {
					operationObj = attrValue;
				}
				else if ((""+attrName).equalsIgnoreCase("b")) {
					bold = true;
				}
				else if ((""+attrName).equalsIgnoreCase("i")) {
					italic = true;
				}
				else if ((""+attrName).equalsIgnoreCase("u")) {
					underline = true;
				}
				else if ((""+attrName).equalsIgnoreCase("sup")) {
					superscript = true;
				}
				else if (attrName.equals("$ename")) {
				}
				else if (attrName.equals("CR")) {
				}
				else {
					MyUtil.debugPrint(" attrName:"+attrName+"  "+attrName.getClass());
				}
				// This check is outside the chain, so an "hr" key (any case) still emits <hr>
				// after landing in the debug-print branch, with "" as its close tag.
				if ((""+attrName).equalsIgnoreCase("hr")) {
					String htmlString = "<hr>";
					openHtml.append(htmlString);
					openTags.add(htmlString);
					closeTags.add("");
				}
			}
		}

		// Drop the values that equal the base attributes
		if ((foregroundColor!=null)&&(baseAttributes!=null)&&(baseAttributes.isDefined(StyleConstants.Foreground))) {
			Color c = StyleConstants.getForeground(baseAttributes);
			if ((c!=null)&&(MyUtil.equalsColor(foregroundColor, c))) {
				foregroundColor = null;
			}
		}
		if ((backgroundColor!=null)&&(baseAttributes!=null)&&(baseAttributes.isDefined(StyleConstants.Background))) {
			Color c = StyleConstants.getBackground(baseAttributes);
			if ((c!=null)&&(MyUtil.equalsColor(backgroundColor, c))) {
				backgroundColor = null;
			}
		}
		if ((!MyUtil.isEmpty(fontFamily)) && (baseAttributes!=null)&&(baseAttributes.isDefined(StyleConstants.FontFamily))) {
			String s = StyleConstants.getFontFamily(baseAttributes);
			if ((!MyUtil.isEmpty(s))&&(fontFamily.equalsIgnoreCase(s))) {
				fontFamily = "";
			}
		}
		// E.g. base size 12 and parsed size 12 gives 0, so no size is written; 14 would stay.
		if ((fontSize > 0) && (baseAttributes!=null)&&(baseAttributes.isDefined(StyleConstants.FontSize))) {
			int s = StyleConstants.getFontSize(baseAttributes);
			if (s > 0) {
				if (fontSize == s) {
					fontSize = 0;
				}
			}
		}
		String fontStr = "";
		String fontFamilyStr = "";
		String fontSizeStr = "";
		String colorStr = "";
		String backgroundColorStr = "";
		// E.g. family "Arial" and size 14 build fontStr as ' face="Arial" style="font-size:
		// 14pt"'.
		if ((!MyUtil.isEmpty(fontFamily))||(fontSize>0)) {
			isFontTagNeeded = true;
			if (!MyUtil.isEmpty(fontFamily)) {
				fontFamilyStr = fontFamilyStr + " face="+"\""+fontFamily;
				fontStr =fontStr+fontFamilyStr +"\"";
			}
			if ((includeFontSizeStyle)&&(fontSize>0)) {
				fontSizeStr = fontSizeStr + " style=\"font-size: "+fontSize+"pt";
				fontStr =fontStr+fontSizeStr +"\"";
			}
		}
		// Masking to the low 24 bits means pure black (RGB 0), whatever its alpha, is treated as
		// default and never written; the same holds for the background below.
		if ((includeColors)&&(foregroundColor!=null)&&((foregroundColor.getRGB() & 0xFFFFFF)!=0)) {
			isFontTagNeeded = true;
			String colorHex = MyColor.colorToHex(foregroundColor);
			colorStr = " color=\""+colorHex+"\"";
		}
		// The background goes into a separate span with a CSS style, while the foreground is
		// written as the font tag's color attribute.
		if ((includeColors)&&(backgroundColor!=null)&&((backgroundColor.getRGB() & 0xFFFFFF)!=0)) {
			isSpanTagNeeded = true;
			String colorHex = MyColor.colorToHex(backgroundColor);
			backgroundColorStr = " style=\"background-color: "+colorHex+"\"";
		}

		// The custom attributes go into the anchor name as "KEY;value" pairs
		String astr = "";
		// Pairs are added in this fixed order, not in enumeration order. WORDID and WORDSTARTPOS
		// are taken only as Integer and the rest only as String, so values of any other type are
		// dropped. E.g. VERSENAME "x" and WORDID 5 give "VERSENAME;x;WORDID;5".
		if (includeAnchors) {
			if ((verseNameObj!=null) && (verseNameObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "VERSENAME;"+verseNameObj;
			}
			if ((cmtRefObj!=null) && (cmtRefObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "CMTREF;"+cmtRefObj;
			}
			if ((bibleObj!=null) && (bibleObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "BIBLE;"+bibleObj;
			}
			if ((wordIdObj!=null) && (wordIdObj instanceof Integer)) {
				if (!"".equals(astr)) astr += ";";
				astr += "WORDID;"+wordIdObj;
			}
			if ((wordStartPosObj!=null) && (wordStartPosObj instanceof Integer)) {
				if (!"".equals(astr)) astr += ";";
				astr += "WORDSTARTPOS;"+wordStartPosObj;
			}
			if ((dictStartObj!=null) && (dictStartObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "DICTSTART;"+dictStartObj;
			}
			if ((strongObj!=null) && (strongObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "STRONG;"+strongObj;
			}
			if ((dictRefObj!=null) && (dictRefObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "DICTREF;"+dictRefObj;
			}
			if ((morphObj!=null) && (morphObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "MORPH;"+morphObj;
			}
			if ((footnoteObj!=null) && (footnoteObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "FOOTNOTE;"+footnoteObj;
			}
			if ((internetObj!=null) && (internetObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "INTERNET;"+internetObj;
			}
			if ((bibleRefObj!=null) && (bibleRefObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "BIBLEREF;"+bibleRefObj;
			}
			if ((bibleRefExtendedObj!=null) && (bibleRefExtendedObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "BIBLEREFEXTENDED;"+bibleRefExtendedObj;
			}
			if ((sourceObjObj!=null) && (sourceObjObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "SOURCEOBJ;"+sourceObjObj;
			}
			if ((previousObj!=null) && (previousObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "PREVIOUS;"+previousObj;
			}
			if ((nextObj!=null) && (nextObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "NEXT;"+nextObj;
			}
			if ((previousChapterObj!=null) && (previousChapterObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "PREVIOUSCHAPTER;"+previousChapterObj;
			}
			if ((nextChapterObj!=null) && (nextChapterObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "NEXTCHAPTER;"+nextChapterObj;
			}
			if ((crossRefOpenObj!=null) && (crossRefOpenObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "CROSSREFOPEN;"+crossRefOpenObj;
			}
			if ((operationObj!=null) && (operationObj instanceof String)) {
				if (!"".equals(astr)) astr += ";";
				astr += "OPERATION;"+operationObj;
			}
		}
		// The spacing values are written with their own toString and no unit, e.g. center
		// alignment, SpaceAbove 4.0 and LeftIndent 10.0 give <p align=center style="margin-top:
		// 4.0; margin-left: 10.0">.
		if ((horizAlign!=null)||(spaceAboveObj!=null)||(spaceBelowObj!=null)||(leftIndentObj!=null)||(rightIndentObj!=null)) {
			String paragraphOpenHtmlStr = "<p";
			String paragraphCloseHtmlStr = "</p>";
			if (horizAlign!=null) {
				paragraphOpenHtmlStr=paragraphOpenHtmlStr+" align="+horizAlign;
			}
			String stylestr = "";
			if (spaceAboveObj!=null) {
				if (!"".equals(stylestr)) stylestr = stylestr + "; ";
				stylestr += "margin-top: "+spaceAboveObj;
			}
			if (spaceBelowObj!=null) {
				if (!"".equals(stylestr)) stylestr = stylestr + "; ";
				stylestr += "margin-bottom: "+spaceBelowObj;
			}
			if (leftIndentObj!=null) {
				if (!"".equals(stylestr)) stylestr = stylestr + "; ";
				stylestr += "margin-left: "+leftIndentObj;
			}
			if (rightIndentObj!=null) {
				if (!"".equals(stylestr)) stylestr = stylestr + "; ";
				stylestr += "margin-right: "+rightIndentObj;
			}
			
			if (!"".equals(stylestr)) {
				paragraphOpenHtmlStr = paragraphOpenHtmlStr + " style=\""+stylestr+"\"";
			}
			paragraphOpenHtmlStr = paragraphOpenHtmlStr + ">";
			paragraphOpenHtml.append(paragraphOpenHtmlStr);
			paragraphOpenTags.add(paragraphOpenHtmlStr);
			paragraphCloseHtml.append(paragraphCloseHtmlStr);
			paragraphCloseTags.add(paragraphCloseHtmlStr);
		}
		// The anchor opens first, so it encloses all the formatting tags.
		if ((astr!=null)&&(!"".equals(astr))) {
			String htmlstr = "<a name=\""+astr+"\">";
			openHtml.append(htmlstr);
			openTags.add(htmlstr);
			closeTags.add("</a>");
		}
		// fontStr and colorStr each start with a space, so the tag reads '<font  face=...>' with
		// the attributes joined in that order.
		if (isFontTagNeeded) {
			String htmlstr = "<font "+fontStr+colorStr+">";
			openHtml.append(htmlstr);
			openTags.add(htmlstr);
			closeTags.add("</font>");
		}
		if (isSpanTagNeeded) {
			String htmlstr = "<span "+backgroundColorStr+">";
			openHtml.append(htmlstr);
			openTags.add(htmlstr);
			closeTags.add("</span>");
		}
		// The simple style tags open in the order sup, b, i, u, inside the font and span tags.
		if (superscript) {
			String htmlstr = "<sup>";
			openHtml.append(htmlstr);
			openTags.add(htmlstr);
			closeTags.add("</sup>");
		}
		if (bold) {
			String htmlstr = "<b>";
			openHtml.append(htmlstr);
			openTags.add(htmlstr);
			closeTags.add("</b>");
		}
		if (italic) {
			String htmlstr = "<i>";
			openHtml.append(htmlstr);
			openTags.add(htmlstr);
			closeTags.add("</i>");
		}
		if (underline) {
			String htmlstr = "<u>";
			openHtml.append(htmlstr);
			openTags.add(htmlstr);
			closeTags.add("</u>");
		}
			
			
		// Closing
		if (underline) closeHtml.append("</u>");
		// These closes, together with the </u> just before, mirror the opening order in reverse.
		// Each condition has to match its opening counterpart exactly or the fragments stop
		// nesting, and images and hr need no close.
		if (italic) closeHtml.append("</i>");
		if (bold) closeHtml.append("</b>");
		if (superscript) closeHtml.append("</sup>");
		if (isSpanTagNeeded) closeHtml.append("</span>");
		if (isFontTagNeeded) closeHtml.append("</font>");
		// The anchor is closed last because it was opened first.
		if ((astr!=null)&&(!"".equals(astr))) closeHtml.append("</a>");
	}

}
