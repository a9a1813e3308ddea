package com.zalmelin.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class SVGPathElementTest {

	/** Builds the path of a map element as SVGDoc draws it: doc translation and scale applied. */
	static GeneralPath build(String data, double tx, double ty, double scale, Point2D.Float min, Point2D.Float max) {
		SVGDoc doc = new SVGDoc("test", null, 1);
		doc.translateX = tx;
		doc.translateY = ty;
		doc.scaleX = scale;
		doc.scaleY = scale;
		SVGPathElement pe = new SVGPathElement(doc, -1, "p1");
		pe.pathData = data;
		pe.buildPath(min, max, 1f);
		return pe.generalPath;
	}

	static String segments(GeneralPath p) {
		StringBuilder sb = new StringBuilder();
		float[] c = new float[6];
		String[] names = { "M", "L", "Q", "C", "Z" };
		int[] points = { 1, 1, 2, 3, 0 };
		for (PathIterator it = p.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			sb.append(sb.length() > 0 ? " " : "").append(names[type]);
			for (int i = 0; i < points[type] * 2; i++) {
				sb.append(i > 0 ? "," : "").append(String.format(Locale.ROOT, "%.0f", c[i]));
			}
		}
		return sb.toString();
	}

	static String path(String data) {
		return segments(build(data, 0, 0, 1, null, null));
	}

	@Test
	void linesAbsoluteAndRelativeWithDocTransform() {
		assertEquals("M10,20 L30,40 L35,40 L35,35 L0,35 L0,0 L1,1 Z M12,22 L3,-4 L13,-4",
				path("M10 20 30 40 h5 v-5 H0 V0 l1,1 z m2 2 L3-4 l1e1,0"));
		// a repeated one-value command keeps its last value before the next letter or the end
		assertEquals("M0,0 L5,0 L10,0 L10,5 L10,7 L1,1", path("M0 0 H5 10 V5 7L1 1"));
		// absolute points are scaled and moved, relative steps only scaled; bounds follow
		Point2D.Float min = new Point2D.Float();
		Point2D.Float max = new Point2D.Float();
		assertEquals("M120,40 L180,40 L180,50 L160,50 Z", segments(build("M10,20 l30,0 V25 h-10 Z", 100, 0, 2, min, max)));
		assertEquals(new Point2D.Float(120, 40), min);
		assertEquals(new Point2D.Float(180, 50), max);
	}

	@Test
	void curvesMirrorTheLastControlPoint() {
		String expected = "M0,0 C10,0,20,10,20,20 C20,30,40,40,40,20 Q50,0,60,20 Q70,40,80,20";
		assertEquals(expected, path("M0 0 C10 0 20 10 20 20 S40 40 40 20 Q50 0 60 20 T80 20"));
		assertEquals(expected, path("m0 0 c10 0 20 10 20 20 s20 20 20 0 q10-20 20 0 t20 0"));
		// after a line there is no control point to mirror: the current point stands for it
		assertEquals("M0,0 L10,10 Q10,10,20,0", path("M0 0 L10 10 T20 0"));
		assertEquals("M0,0 L10,10 C10,10,30,0,20,0", path("M0 0 L10 10 S30 0 20 0"));
	}

	@Test
	void arcsKeepTheirRadiiAndRotationUnderTheDocTransform() {
		// a half circle of radius 5 above the x axis, moved by 100 and scaled by 2
		for (String d : new String[] { "M0 0 A5 5 0 0 1 10 0", "M0 0 a5 5 0 0 1 10 0" }) {
			Rectangle2D b = build(d, 100, 50, 2, null, null).getBounds2D();
			assertEquals(new Rectangle2D.Double(100, 40, 20, 10), round(b), d);
		}
		// an ellipse turned by 90 degrees: its long axis runs along y, the sweep bulges it to the right
		Rectangle2D b = build("M0 0 A10 5 90 0 1 0 20", 0, 0, 2, null, null).getBounds2D();
		assertEquals(new Rectangle2D.Double(0, 0, 10, 40), round(b));
	}

	static Rectangle2D round(Rectangle2D r) {
		return new Rectangle2D.Double(Math.round(r.getX()), Math.round(r.getY()), Math.round(r.getWidth()), Math.round(r.getHeight()));
	}

	@Test
	void pathWrittenBackAsTextParsesToTheSamePath() {
		// the map builder stores parsed commands as path text (toPathString), the map parses it again
		String data = "M10 20 l5-5 h3 v2.5 c1 2 3 4 5 6 s1 1 2 2 Q1 1 2 2 t3 3 a5 5 30 1 0 10 0 L-1.5e1 4 Z";
		SVGPathElement pe = new SVGPathElement(new SVGDoc("test", null, 1), -1, "p1");
		pe.parsePath(data);
		String text = SVGPathElement.toPathString(pe.commands);
		assertEquals(path(data), path(text), text);
		assertEquals(11, pe.commands.size());
	}
}
