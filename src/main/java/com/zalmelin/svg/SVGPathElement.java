/*
 * Holds one SVG path of the map. It parses path text into a list of SVGPathCommand objects, turns
 * them into a GeneralPath in screen coordinates using the owning SVGDoc's scale and translation,
 * and draws an arrow marker at one end of the path. Style values come lazily from the database row
 * at rowIndex through ensureLoaded, which applyStyle, buildPath, drawArrow and every style getter
 * call first, so styleData is filled once and then reused. buildPath fetches and parses the path
 * text only while the command list is empty, and commandToString with toPathString write commands
 * back to text.
 */
package com.zalmelin.svg;

import com.zalmelin.db.MyMapDb;
import com.zalmelin.map.MyMapInternalPanel;
import com.zalmelin.map.MyMapPanel;
import com.zalmelin.util.MyColor;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Locale;

public class SVGPathElement implements Cloneable {
	private SVGDoc doc;
	/**
	 * Row of this element in the database tables. buildPath treats -1 as having no row, and
	 * ensureLoaded treats any negative value that way, so no style or path text is loaded and the
	 * defaults stay.
	 */
	private int rowIndex;
	public String elementId;
	/**
	 * Path text; when it is null and no commands exist, buildPath reads it from the path table
	 * before parsing.
	 */
	public String pathData;
	public boolean visible = true;
	/**
	 * Built by buildPath and reused across later builds by resetting it rather than allocating a
	 * new one.
	 */
	public GeneralPath generalPath;
	public int selectionMode = 0;
	public int zOrder = 99;
	// Layer and priority of the element in the map (as on SVGCircleElement).
	public int layer = 0;
	public int priority = 99;
	// Label anchor of the path and the label's offset from it.
	public double cx;
	public double cy;
	public double dx;
	public double dy;
	public double boundsX;
	public double boundsY;
	public double boundsWidth;
	public double boundsHeight;
	// Style values loaded from the database by ensureLoaded.
	public SVGPathElement$SVGPathElementData styleData;
	// The parsed path commands.
	public MyVector commands;

	/**
	 * The command list starts empty and styleData stays null until ensureLoaded runs, so nothing
	 * reads the database here.
	 */
	public SVGPathElement(SVGDoc doc, int rowIndex, String elementId) {
		this.doc = doc;
		this.rowIndex = rowIndex;
		this.elementId = elementId;
		this.commands = new MyVector();
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so styleData, generalPath and the other
			// references are shared with the original; only commands is replaced, by the result of
			// its own clone.
			SVGPathElement ret = (SVGPathElement) super.clone();
			ret.commands = (MyVector) this.commands.clone();
			return ret;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Loads the database style first, so values parsed from the inline style override it. A later
	 * ensureLoaded keeps them because it does nothing once styleData is set.
	 */
	public final void applyStyle(String style) {
		ensureLoaded();
		if (style == null) {
			return;
		}
		// Each pair is found by a substring match on its key, and its value is the pair with that
		// key removed; a value of none leaves the current setting untouched.
		MyVector pairs = MyUtil.splitToVector(style, ";", true);
		for (int i = 0; i < pairs.size(); i++) {
			String pair = (String) pairs.get(i);
			if (pair.indexOf("fill:") != -1) {
				String c = MyUtil.replaceAll(pair, "fill:", "");
				if (c.equalsIgnoreCase("none") == false) {
					// The ARGB int of the parsed color replaces the stored fill, alpha byte
					// included.
					this.styleData.fillColor = MyColor.parseColor(c).getRGB();
				}
			}
			if (pair.indexOf("stroke:") != -1) {
				String c = MyUtil.replaceAll(pair, "stroke:", "");
				if (c.equalsIgnoreCase("none") == false) {
					this.styleData.strokeColor = MyColor.parseColor(c).getRGB();
				}
			}
			if (pair.indexOf("stroke-width:") != -1) {
				String w = MyUtil.replaceAll(pair, "stroke-width:", "");
				if (w.equalsIgnoreCase("none") == false) {
					this.styleData.strokeWidth = MyUtil.parseFloat(w);
				}
			}
			if (pair.indexOf("stroke-style:") != -1) {
				String w = MyUtil.replaceAll(pair, "stroke-style:", "");
				if (w.equalsIgnoreCase("none") == false) {
					this.styleData.strokeStyle = MyUtil.parseFloat(w);
				}
			}
		}
	}

	/**
	 * Delegates to parsePathData, so parsed commands are appended to any already in commands
	 * rather than replacing them.
	 */
	public final void parsePath(String pathData) {
		parsePathData(pathData);
	}

	/**
	 * Scans the text once. Number characters collect in pending, and any other character flushes
	 * that number into args, while command holds the current letter and argsWanted its argument
	 * count. A command is emitted when the next letter arrives, when a further number starts a
	 * repeated argument set, or at the end of input. Example: "M10 20 30 40z" gives MoveTo(10,20),
	 * then the repeat turns M into L, giving LineTo(30,40), then Z. Null or empty text adds
	 * nothing.
	 */
	public final void parsePathData(String pathData) {
		if (pathData == null) {
			pathData = "";
		}
		StringBuilder pending = new StringBuilder();
		float[] args = new float[10];
		char command = ' ';
		int argsWanted = 0;
		int argsReceived = 0;
		char c;
		int length = pathData.length();
		char lastC = ' ';
		for (int i = 0; i < length; i++) {
			c = pathData.charAt(i);
			int cType = -1; // -1 for not a command
			// A digit or dot extends the current number, and the two checks below keep exponents
			// such as "3.14e-10" in one token.
			boolean digit = ((c >= '0' && c <= '9') || c == '.');
			if (c == 'e' && (lastC >= '0' && lastC <= '9' || lastC == '.')) {
				digit = true; // for example "3.14e-10" instead of "e10"
			}
			if (c == '-' && lastC == 'e') {
				digit = true; // for example "3.14e-10"
			}
			if (digit == false) {
				// cType is the argument count of the command letter: 2 for M, L and T, 1 for H and
				// V, 4 for Q and S, 6 for C, 7 for A and 0 for Z. Other characters, such as spaces
				// and commas, stay at -1 and only end a number.
				switch (c) {
				case 'M':
				case 'm':
					cType = 2;
					break;
				case 'Z':
				case 'z':
					cType = 0;
					break;
				case 'L':
				case 'l':
					cType = 2;
					break;
				case 'H':
				case 'h':
					cType = 1;
					break;
				case 'V':
				case 'v':
					cType = 1;
					break;
				case 'Q':
				case 'q':
					cType = 4;
					break;
				case 'T':
				case 't':
					cType = 2;
					break;
				case 'A':
				case 'a':
					cType = 7;
					break;
				case 'C':
				case 'c':
					cType = 6;
					break;
				case 'S':
				case 's':
					cType = 4;
					break;
				}
			}
			boolean handled = false;
			if (digit) {
				handled = true;
				pending.append(c);
			}
			// On the last character the pending number must be flushed even if that character is a
			// digit, and the value 100 makes the letter block below emit the final command.
			if (i == (length - 1)) {
				handled = false;
				if (cType == -1) {
					cType = 100; // a fake command for end of input
				}
			}
			// Any character that is not part of a number ends the pending one, a command letter too.
			if (handled == false) {
				if (pending.length() != 0) {
					// A full argument set followed by another number means the command repeats
					// implicitly. The previous set is emitted, and extra pairs after a moveto
					// become lineto in the same relative or absolute case.
					if (argsReceived == argsWanted) {
						if (command != ' ') {
							addCommand(command, args);
							if (command == 'M') {
								command = 'L';
							} else if (command == 'm') {
								command = 'l';
							}
						}
						argsReceived = 0;
					}
					args[argsReceived++] = (float) MyUtil.parseDouble(pending
							.toString());
					pending.setLength(0);
				}
			}
			// A letter or the end marker emits the command collected so far with its arguments,
			// then starts the new command with no arguments received.
			if (handled == false && cType != -1) {
				handled = true;
				if (command != ' ') {
					addCommand(command, args);
				}
				if (i == (length - 1) && cType != 100) {
					// It was not reached above, for example "M10 20l2 3z"
					addCommand(c, args);
				}
				command = c;
				argsWanted = cType;
				argsReceived = 0;
			}
			// A minus that is not an exponent sign starts a new number after the old one was
			// flushed above, so "10-5" yields the two arguments 10 and -5.
			if (handled == false) {
				if (c == '-') {
					pending.append(c);
				}
			}
			lastC = c;
		}
	}

	/**
	 * Builds the command object for a letter from the leading slots of args, lowercase letters
	 * giving relative commands. args is reused between commands, so only the slots this letter
	 * needs are meaningful. Arc flags are true only when exactly 1.
	 */
	private void addCommand(char command, float[] args) {
		SVGPathCommand item;
		switch (command) {
		case 'm':
			item = new SVGPathMoveTo(true, args[0], args[1]);
			break;
		case 'M':
			item = new SVGPathMoveTo(false, args[0], args[1]);
			break;
		case 'l':
			item = new SVGPathLineTo(true, args[0], args[1]);
			break;
		case 'L':
			item = new SVGPathLineTo(false, args[0], args[1]);
			break;
		case 'v':
			item = new SVGPathVertical(true, args[0]);
			break;
		case 'V':
			item = new SVGPathVertical(false, args[0]);
			break;
		case 'h':
			item = new SVGPathHorizontal(true, args[0]);
			break;
		case 'H':
			item = new SVGPathHorizontal(false, args[0]);
			break;
		case 'a':
			item = new SVGPathArc(true, args[0], args[1], args[2], args[3] == 1.0f,
					args[4] == 1.0f, args[5], args[6]);
			break;
		case 'A':
			item = new SVGPathArc(false, args[0], args[1], args[2],
					args[3] == 1.0f, args[4] == 1.0f, args[5], args[6]);
			break;
		case 'z':
		case 'Z':
			item = new SVGPathTerminal();
			break;
		case 'q':
			item = new SVGPathQuadratic(true, args[0], args[1], args[2],
					args[3]);
			break;
		case 'Q':
			item = new SVGPathQuadratic(false, args[0], args[1], args[2],
					args[3]);
			break;
		case 't':
			item = new SVGPathQuadraticSmooth(true, args[0], args[1]);
			break;
		case 'T':
			item = new SVGPathQuadraticSmooth(false, args[0], args[1]);
			break;
		case 'c':
			item = new SVGPathCubic(true, args[0], args[1], args[2],
					args[3], args[4], args[5]);
			break;
		case 'C':
			item = new SVGPathCubic(false, args[0], args[1], args[2],
					args[3], args[4], args[5]);
			break;
		case 's':
			item = new SVGPathCubicSmooth(true, args[0], args[1], args[2], args[3]);
			break;
		case 'S':
			item = new SVGPathCubicSmooth(false, args[0], args[1], args[2], args[3]);
			break;
		default:
			// The parser passes only letters from its table and never the blank initial command,
			// so other letters reach here only from new callers.
			throw new RuntimeException("Invalid path element");
		}
		this.commands.add(item);
	}

	/**
	 * Writes one command back to path syntax. The letter case follows relative, and each number is
	 * printed with five decimals in Locale.US, so the decimal separator is a dot under any default
	 * locale. For example, an absolute MoveTo to (3, 4.5) becomes "M3.00000 4.50000". A command of
	 * an unlisted type yields an empty string.
	 */
	public static String commandToString(SVGPathCommand cmd) {
		String ret = "";
		if (cmd instanceof SVGPathMoveTo) {
			if (cmd.relative) {
				ret += "m";
			} else {
				ret += "M";
			}
			ret += String.format(Locale.US, "%.5f", ((SVGPathMoveTo) cmd).toX);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathMoveTo) cmd).toY);
		}
		else if (cmd instanceof SVGPathLineTo) {
			if (cmd.relative) {
				ret += "l";
			} else {
				ret += "L";
			}
			ret += String.format(Locale.US, "%.5f", ((SVGPathLineTo) cmd).toX);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathLineTo) cmd).toY);
		}
		else if (cmd instanceof SVGPathHorizontal) {
			if (cmd.relative) {
				ret += "h";
			} else {
				ret += "H";
			}
			ret += String.format(Locale.US, "%.5f",
					((SVGPathHorizontal) cmd).horizontalDistance);
		}
		else if (cmd instanceof SVGPathVertical) {
			if (cmd.relative) {
				ret += "v";
			} else {
				ret += "V";
			}
			ret += String.format(Locale.US, "%.5f", ((SVGPathVertical) cmd).verticalDistance);
		}
		else if (cmd instanceof SVGPathArc) {
			if (cmd.relative) {
				ret += "a";
			} else {
				ret += "A";
			}
			ret += String.format(Locale.US, "%.5f", ((SVGPathArc) cmd).radiusX);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathArc) cmd).radiusY);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathArc) cmd).xAxisRotation);
			ret += " ";
			// Arc flags are written as 1 or 0, matching the exact 1.0 test addCommand uses when
			// reading them back.
			ret += ((SVGPathArc) cmd).largeArcFlag ? "1" : "0";
			ret += " ";
			ret += ((SVGPathArc) cmd).sweepFlag ? "1" : "0";
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathArc) cmd).endX);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathArc) cmd).endY);
		}
		else if (cmd instanceof SVGPathQuadratic) {
			if (cmd.relative) {
				ret += "q";
			} else {
				ret += "Q";
			}
			ret += String.format(Locale.US, "%.5f", ((SVGPathQuadratic) cmd).controlX1);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathQuadratic) cmd).controlY1);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathQuadratic) cmd).endX);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathQuadratic) cmd).endY);
		}
		else if (cmd instanceof SVGPathQuadraticSmooth) {
			if (cmd.relative) {
				ret += "t";
			} else {
				ret += "T";
			}
			ret += String.format(Locale.US, "%.5f", ((SVGPathQuadraticSmooth) cmd).endX);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathQuadraticSmooth) cmd).endY);
		}
		else if (cmd instanceof SVGPathCubic) {
			if (cmd.relative) {
				ret += "c";
			} else {
				ret += "C";
			}
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubic) cmd).control1X);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubic) cmd).control1Y);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubic) cmd).control2X);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubic) cmd).control2Y);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubic) cmd).endX);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubic) cmd).endY);
		}
		else if (cmd instanceof SVGPathCubicSmooth) {
			if (cmd.relative) {
				ret += "s";
			} else {
				ret += "S";
			}
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubicSmooth) cmd).controlX);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubicSmooth) cmd).controlY);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubicSmooth) cmd).endX);
			ret += " ";
			ret += String.format(Locale.US, "%.5f", ((SVGPathCubicSmooth) cmd).endY);
		}
		else if (cmd instanceof SVGPathTerminal) {
			if (cmd.relative) {
				ret += "z";
			} else {
				ret += "Z";
			}
		}
		return ret;
	}

	/**
	 * Joins the command strings with single spaces into text that parsePathData accepts.
	 */
	public static String toPathString(MyVector commands) {
		String ret = "";
		for (int i = 0; i < commands.size(); i++) {
			SVGPathCommand cmd = (SVGPathCommand) commands.get(i);
			// A separator is added only once ret is non-empty, so a first command that yields an
			// empty string adds no leading space.
			if ("".equals(ret) == false) {
				ret += " ";
			}
			ret += commandToString(cmd);
		}
		return ret;
	}

	// Draws the arrow marker at the start or end point chosen by markerMode,
	// rotated by the style's rotation.
	public final void drawArrow(Graphics2D g, float half, float thick) {
		ensureLoaded();
		// d scales every arrow dimension below: with half 10, d is 4.
		float d = half * 0.4f;
		if (commands.size() == 0) {
			return;
		}
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 10);
		SVGPathBuildHistory history = new SVGPathBuildHistory();
		float startPXD = 0; // drawX
		float startPYD = 0; // drawY
		// The anchor is the end point of the first command for markerMode 1 or of the last command
		// for mode 2, converted to screen space with the document scale and translation. Any other
		// mode keeps the anchor at (0,0).
		if (this.styleData.markerMode == 1) {
			SVGPathCommand cmdZero = (SVGPathCommand) commands.get(0);
			startPXD = (float) (cmdZero.getEndX() * doc.scaleX + doc.translateX);
			startPYD = (float) (cmdZero.getEndY() * doc.scaleY + doc.translateY);
		} else if (this.styleData.markerMode == 2) {
			SVGPathCommand cmdZero = (SVGPathCommand) commands
					.get(commands.size() - 1);
			startPXD = (float) (cmdZero.getEndX() * doc.scaleX + doc.translateX);
			startPYD = (float) (cmdZero.getEndY() * doc.scaleY + doc.translateY);
		}
		float offset = d;
		// Moves the anchor back by d against the rotation direction, the same direction buildPath
		// shifts the marked vertex; at rotation 0 with d 4 this is 4 pixels to the left.
		float ox = (float) (-offset * Math.cos(Math.toRadians(this.styleData.rotation)));
		float oy = (float) (-offset * Math.sin(Math.toRadians(this.styleData.rotation)));
		startPXD += ox;
		startPYD += oy;
		// The points are already in screen coordinates, so they are applied with no translation
		// and unit scale. They form an arrowhead pointing toward +x: with half 10 and d 4 they sit
		// at x offsets -11.33, -10, -11.33 and -6 from the anchor, the tip being at -half + d.
		SVGPathCommand cmd0 = new SVGPathMoveTo(false, startPXD - half - (d / 3), startPYD - d);
		cmd0.apply(path, history, 0, 0, 1, 1);
		SVGPathCommand cmd1 = new SVGPathLineTo(false, startPXD - half, startPYD);
		cmd1.apply(path, history, 0, 0, 1, 1);
		SVGPathCommand cmd2 = new SVGPathLineTo(false, startPXD - half - (d / 3), startPYD + d);
		cmd2.apply(path, history, 0, 0, 1, 1);
		SVGPathCommand cmd3 = new SVGPathLineTo(false, startPXD - half + d, startPYD);
		cmd3.apply(path, history, 0, 0, 1, 1);
		SVGPathCommand cmd4 = new SVGPathLineTo(false, startPXD - half - (d / 3), startPYD - d);
		cmd4.apply(path, history, 0, 0, 1, 1);
		SVGPathCommand cmd5 = new SVGPathTerminal();
		cmd5.apply(path, history, 0, 0, 1, 1);
		g.setStroke(new BasicStroke(thick, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER));
		// The rotation turns about the anchor itself. The saved transform is restored after
		// drawing so later painting on g is not rotated, while the stroke set above stays on g.
		AffineTransform fat = g.getTransform();
		if (this.styleData.rotation != 0) {
			AffineTransform at = new AffineTransform();
			at.setToRotation(Math.toRadians(this.styleData.rotation),
					startPXD, startPYD);
			g.transform(at);
		}
		g.fill(path);
		g.draw(path);
		g.setTransform(fat);
	}

	/**
	 * Builds the path without reporting its bounds.
	 */
	public final void buildPathSimple(float strokeWidth) {
		buildPath(null, null, strokeWidth);
	}

	/**
	 * Rebuilds generalPath from commands in screen coordinates and, when min and max are given,
	 * copies the extreme points recorded in the build history into them.
	 */
	public final void buildPath(Point2D.Float min, Point2D.Float max,
			float strokeWidth) {
		ensureLoaded();
		int floatArraySize = 2;
		// Path text is fetched and parsed only while no commands exist, so repeated builds reuse
		// the parsed commands instead of appending duplicates.
		if (commands.size() == 0 && pathData == null && rowIndex != -1) {
			pathData = doc.db.pathTable.getString(rowIndex, doc.db.pathDataColumn);
		}
		if (commands.size() == 0 && pathData != null) {
			parsePathData(pathData);
		}
		// The capacity hint is 2 plus the argument count of each command.
		int count = commands.size();
		for (int i = 0; i < count; i++) {
			SVGPathCommand cmd = (SVGPathCommand) commands.get(i);
			floatArraySize += cmd.getArgCount();
		}
		if (generalPath != null) {
			generalPath.reset();
		} else {
			generalPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, floatArraySize);
		}
		SVGPathBuildHistory history = new SVGPathBuildHistory();
		// Shift applied to the marked end point of the path.
		float offset = (strokeWidth + strokeWidth * 0.4f) - 2;
		// With strokeWidth 5 the shift is 5 + 2 - 2 = 5, while widths below about 1.43 would give
		// a negative value and are clamped to no shift.
		if (offset < 0) {
			offset = 0;
		}
		for (int i = 0; i < count; i++) {
			SVGPathCommand cmd = (SVGPathCommand) commands.get(i);
			// GeneralPath needs a moveto before any other segment, so a path that starts with
			// another command begins with an absolute move to that command's end point.
			if (i == 0 && (cmd instanceof SVGPathMoveTo) == false) {
				cmd = new SVGPathMoveTo(false, cmd.getEndX(), cmd.getEndY());
			}
			float ox = 0;
			float oy = 0;
			// Only the marked vertex, the first for mode 1 or the last for mode 2, is shifted, by
			// adding the shift to the translation passed to apply for that one command.
			if (this.styleData.markerMode == 1
					|| this.styleData.markerMode == 2) {
				if (this.styleData.markerMode == 1
						&& i == 0) {
					ox = (float) (-offset * Math.cos(Math.toRadians(this.styleData.rotation)));
					oy = (float) (-offset * Math.sin(Math.toRadians(this.styleData.rotation)));
				} else if (this.styleData.markerMode == 2
						&& i == count - 1) {
					ox = (float) (-offset * Math.cos(Math.toRadians(this.styleData.rotation)));
					oy = (float) (-offset * Math.sin(Math.toRadians(this.styleData.rotation)));
				}
			}
			cmd.apply(this.generalPath, history,
					(float) doc.translateX + ox, (float) doc.translateY + oy,
					(float) doc.scaleX, (float) doc.scaleY);
		}
		// When the history holds no extreme point, (0,0) is reported.
		if (min != null) {
			if (history.minPt == null) {
				history.minPt = new Point2D.Float();
			}
			min.x = history.minPt.x;
			min.y = history.minPt.y;
		}
		if (max != null) {
			if (history.maxPt == null) {
				history.maxPt = new Point2D.Float();
			}
			max.x = history.maxPt.x;
			max.y = history.maxPt.y;
		}
	}

	public final int getStyleId() {
		ensureLoaded();
		return this.styleData.styleId;
	}

	public final Integer getFillColor() {
		ensureLoaded();
		return this.styleData.fillColor;
	}

	/**
	 * Falls back to defaultColor when no stroke color is set; either of them may be null.
	 */
	public final Integer getStrokeColor() {
		ensureLoaded();
		return this.styleData.strokeColor != null ? this.styleData.strokeColor : this.styleData.defaultColor;
	}

	public final float getStrokeWidth() {
		ensureLoaded();
		return this.styleData.strokeWidth;
	}

	public final float getDashLength() {
		ensureLoaded();
		return this.styleData.dashLength;
	}

	public final float getStrokeStyle() {
		ensureLoaded();
		return this.styleData.strokeStyle;
	}

	public final Integer getHighlightColor() {
		ensureLoaded();
		return this.styleData.highlightColor;
	}

	/**
	 * Returns the integer markerMode widened to float.
	 */
	public final float getMarkerMode() {
		ensureLoaded();
		return this.styleData.markerMode;
	}

	public final int getBaseZoom() {
		ensureLoaded();
		return this.styleData.baseZoom;
	}

	public final float getMaxStrokeWidth() {
		ensureLoaded();
		return this.styleData.maxStrokeWidth;
	}

	public final int getDashStyle() {
		ensureLoaded();
		return this.styleData.dashStyle;
	}

	public final Integer getOutlineColor() {
		ensureLoaded();
		return this.styleData.outlineColor;
	}

	public final int getArrow() {
		ensureLoaded();
		return this.styleData.arrow;
	}

	/**
	 * Loads the style once: after the first call styleData is never null. Without a document, a
	 * database or a non-negative row it keeps the defaults of zero and null. Each column read
	 * through nvl falls back to zero when the value is absent.
	 */
	public final void ensureLoaded() {
		if (this.styleData == null) {
			this.styleData = new SVGPathElement$SVGPathElementData(this);
			if (doc == null || doc.db == null || this.rowIndex < 0) {
				return;
			}
			MyMapDb db = doc.db;
			int rowIndex = this.rowIndex;
			this.styleData.styleId = MyUtil.nvl(db.styleTable.getInteger(rowIndex, db.styleIdColumn), 0);
			// After loading the colors, merge the opacity into the alpha byte.
			this.styleData.fillColor = db.styleTable.getInteger(rowIndex, db.fillColorColumn);
			this.styleData.fillOpacity = db.styleTable.getInteger(rowIndex, db.fillOpacityColumn);
			if (this.styleData.fillColor != null
					&& this.styleData.fillOpacity != null
					&& this.styleData.fillOpacity >= 0) {
				// Keeps the low 24 color bits and puts the opacity in the alpha byte, so color
				// 0x00FF00 with opacity 128 becomes 0x8000FF00. A null or negative opacity leaves
				// the stored color as it is.
				this.styleData.fillColor = (this.styleData.fillColor & 0xFFFFFF)
						| (this.styleData.fillOpacity << 24);
			}
			this.styleData.strokeColor = db.styleTable.getInteger(rowIndex, db.strokeColorColumn);
			this.styleData.strokeOpacity = db.styleTable.getInteger(rowIndex, db.strokeOpacityColumn);
			if (this.styleData.strokeColor != null
					&& this.styleData.strokeOpacity != null
					&& this.styleData.strokeOpacity >= 0) {
				this.styleData.strokeColor = (this.styleData.strokeColor & 0xFFFFFF)
						| (this.styleData.strokeOpacity << 24);
			}
			this.styleData.strokeWidth = MyUtil.nvl(db.styleTable.getFloat(rowIndex, db.strokeWidthColumn), 0f);
			this.styleData.dashLength = MyUtil.nvl(db.styleTable.getFloat(rowIndex, db.dashLengthColumn), 0f);
			// The stroke style column is read as an integer and stored in the float field.
			this.styleData.strokeStyle = MyUtil.nvl(db.styleTable.getInteger(rowIndex, db.strokeStyleColumn), 0);
			this.styleData.highlightColor = db.styleTable.getInteger(rowIndex, db.highlightColorColumn);
			// The highlight takes its alpha from the stroke opacity, as there is no separate
			// highlight opacity.
			if (this.styleData.highlightColor != null
					&& this.styleData.strokeOpacity != null
					&& this.styleData.strokeOpacity >= 0) {
				this.styleData.highlightColor = (this.styleData.highlightColor & 0xFFFFFF)
						| (this.styleData.strokeOpacity << 24);
			}
			this.styleData.highlightWidth = MyUtil.nvl(db.styleTable.getFloat(rowIndex, db.highlightWidthColumn), 0f);
			this.styleData.markerMode = MyUtil.nvl(
					db.styleTable.getInteger(rowIndex, db.markerModeColumn), 0); // 0:none, 1:start, 2:end
			this.styleData.rotation = MyUtil.nvl(
					db.styleTable.getInteger(rowIndex, db.rotationColumn), 0);
			this.styleData.baseZoom = MyUtil.nvl(db.styleTable.getInteger(rowIndex, db.widthZoomColumn), 0);
			this.styleData.maxStrokeWidth = MyUtil.nvl(db.styleTable.getFloat(rowIndex, db.maxLineWidthColumn), 0f);
			this.styleData.dashStyle = MyUtil.nvl(db.styleTable.getInteger(rowIndex, db.lineTypeColumn), 0);
			this.styleData.outlineColor = db.styleTable.getInteger(rowIndex, db.lineOutlineColorColumn);
			this.styleData.outlineWidth = MyUtil.nvl(db.styleTable.getFloat(rowIndex, db.lineOutlineWidthColumn), 0f);
			this.styleData.arrow = MyUtil.nvl(db.styleTable.getInteger(rowIndex, db.pathTypeColumn), 0);
			// When an overlay image is shown and this row is selected in the element table, the
			// element is highlighted in blue. Its stroke becomes at least 4 and its highlight
			// twice the stroke width: stroke 2 becomes 4 with highlight 8, while stroke 6 stays 6
			// with highlight 12.
			if (MyMapInternalPanel.overlayImage != null
					&& MyMapPanel.elementTable != null
					&& rowIndex == MyMapPanel.elementTable.getSelectedRow()) {
				this.styleData.highlightColor = Color.BLUE.getRGB();
				if (this.styleData.strokeWidth < 4) {
					this.styleData.strokeWidth = 4;
				}
				this.styleData.highlightWidth = (this.styleData.strokeWidth == 0 ? 1
						: this.styleData.strokeWidth) * 2;
			}
		}
	}
}
