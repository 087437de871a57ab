/*
 * build reads the stream once with an XmlPullParser, hands its events to a Renderer and closes the
 * stream whether or not parsing succeeds. Renderer keeps two parallel stacks, pushed on each start
 * tag and popped on each end tag: a Style copied from the parent, so fill and stroke cascade, and
 * a saved Matrix, so currentMatrix tracks the total transform on the canvas. Each shape becomes a
 * Path drawn at once into a Picture opened by the first svg element, and its transformed bounds
 * grow limits. NumberScanner splits numbers and commands out of viewBox, points, transform and
 * path data.
 */
package com.google.android.apps.primer.util.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads an SVG document and records it into a Picture: svg (size, viewBox), g, rect, circle,
 * ellipse, line, polyline, polygon and path, with fill, stroke, stroke-width, opacity and
 * transform as attributes or in a style attribute; fills and strokes are inherited from groups.
 * Gradients, text, images and filters are not drawn.
 */
public class SVGBuilder {
    /**
     * Closed by build, so each input stream gives one SVG.
     */
    private InputStream data;

    public SVGBuilder readFromInputStream(InputStream svgData) {
        this.data = svgData;
        return this;
    }

    /**
     * @throws SVGParseException if no input was given or the document cannot be read
     */
    public SVG build() throws SVGParseException {
        // Checked before the try so the finally never closes a null stream.
        if (data == null) {
            throw new SVGParseException("No input SVG provided");
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, getName returns names as written, so a prefixed tag such as
            // svg:rect matches none of the names below.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the document.
            parser.setInput(data, null);
            return new Renderer().render(parser);
        } catch (SVGParseException e) {
            // Passed on as is, so an error already raised while rendering is not wrapped a second
            // time below.
            throw e;
        } catch (Exception e) {
            // Everything else, such as XML or I/O errors or a NumberFormatException from an rgb()
            // colour, becomes one exception type for callers.
            throw new SVGParseException(e);
        } finally {
            try {
                data.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** Drawing state of one element, inherited by its children. */
    private static class Style {
        /**
         * These defaults apply at the root, so a shape with no styling anywhere is filled solid
         * black with no outline.
         */
        Integer fill = Color.BLACK;
        Integer stroke = null;
        float strokeWidth = 1;
        /**
         * opacity multiplies down the tree in applyStyle, while fill-opacity and stroke-opacity
         * are replaced by any element that sets them.
         */
        float opacity = 1;
        float fillOpacity = 1;
        float strokeOpacity = 1;

        /**
         * Children start from their own copy, so nothing they set leaks back into the parent's
         * state.
         */
        Style copy() {
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.fillOpacity = fillOpacity;
            s.strokeOpacity = strokeOpacity;
            s.opacity = opacity;
            return s;
        }
    }

    private static class Renderer {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * One Style for each open element that was not skipped; the top is the innermost.
         */
        private final Deque<Style> styles = new ArrayDeque<>();
        /**
         * Starts inverted, so the first union sets it to that rect; RectF.union ignores an empty
         * rect, so a shape of zero height or width, such as a horizontal line, adds nothing.
         */
        private final RectF limits = new RectF(Float.MAX_VALUE, Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE);
        /**
         * Set by the first svg element only; it marks the root as seen and gates the later
         * drawing.
         */
        private Picture picture;
        private Canvas canvas;
        private RectF bounds;
        /**
         * Mirrors every matrix concatenated onto the canvas, so draw can map a path's bounds into
         * picture coordinates.
         */
        private Matrix currentMatrix = new Matrix();
        /**
         * One saved copy of currentMatrix per open element, restored when that element ends.
         */
        private final Deque<Matrix> matrices = new ArrayDeque<>();

        SVG render(XmlPullParser parser) throws Exception {
            // Counts open tags inside a skipped subtree; while positive, tags only move this
            // counter and never touch the stacks. For defs holding a g holding a path it goes 1,
            // 2, 3 and back to 0 at the closing defs.
            int depthInSkipped = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (depthInSkipped > 0 || "defs".equals(name) || "clipPath".equals(name)
                            || "mask".equals(name) || "symbol".equals(name)) {
                        depthInSkipped++;
                        continue;
                    }
                    startElement(name, attributes(parser));
                } else if (event == XmlPullParser.END_TAG) {
                    if (depthInSkipped > 0) {
                        depthInSkipped--;
                        continue;
                    }
                    endElement();
                }
            }
            // A document without any svg element, such as a bare path at the root, is rejected,
            // since nothing was recorded.
            if (picture == null) {
                throw new SVGParseException("No svg element");
            }
            SVG svg = new SVG(picture, bounds);
            // Only when some shape grew limits; otherwise it is still the inverted starting rect.
            if (limits.left <= limits.right) {
                svg.setLimits(limits);
            }
            return svg;
        }

        private static Map<String, String> attributes(XmlPullParser parser) {
            // Style declarations are put after the attributes, so they win over presentation
            // attributes of the same name.
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            String style = map.get("style");
            if (style != null) {
                // For "fill: red; stroke-width: 2" this adds fill=red and stroke-width=2; a
                // declaration with no colon, or one that starts with a colon, is skipped.
                for (String decl : style.split(";")) {
                    int colon = decl.indexOf(':');
                    if (colon > 0) {
                        map.put(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
                    }
                }
            }
            return map;
        }

        private void startElement(String name, Map<String, String> a) {
            // An element with no open parent starts from the defaults.
            Style parent = styles.isEmpty() ? new Style() : styles.peek();
            Style style = parent.copy();
            // Pushed before any early return so each start tag has one matching pop in endElement,
            // even for an element that draws nothing.
            applyStyle(style, a);
            styles.push(style);
            matrices.push(new Matrix(currentMatrix));

            // Only the first svg opens the Picture; a later svg element goes on like a group, and
            // its width, height and viewBox are not read.
            if ("svg".equals(name) && picture == null) {
                startDocument(a);
                return;
            }
            // Before the root canvas exists, or after it ends, an element draws nothing and saves
            // no canvas state.
            if (canvas == null) return;
            // The save here, undone at the end tag, confines this element's transform to itself
            // and its children.
            canvas.save();
            String transform = a.get("transform");
            if (transform != null) {
                Matrix m = parseTransform(transform);
                canvas.concat(m);
                // preConcat matches what canvas.concat does, keeping the two matrices equal.
                currentMatrix.preConcat(m);
            }
            Path path = shape(name, a);
            if (path != null) {
                draw(path, style);
            }
        }

        private void endElement() {
            if (styles.isEmpty()) return;
            styles.pop();
            currentMatrix = matrices.pop();
            // A non-empty stack after the pop means a parent is still open, so this element's save
            // is undone; the outermost element instead ends the recording below.
            if (canvas != null && styles.size() >= 1) {
                canvas.restore();
            }
            // Clearing canvas makes any later tags draw nothing.
            if (styles.isEmpty() && picture != null && canvas != null) {
                picture.endRecording();
                canvas = null;
            }
        }

        private void startDocument(Map<String, String> a) {
            float[] viewBox = floats(a.get("viewBox"));
            // Width and height fall back to the viewBox size, then to 100; viewBox "0 0 24 24"
            // without width or height gives a 24 by 24 picture.
            float width = length(a.get("width"), viewBox != null && viewBox.length == 4 ? viewBox[2] : 100);
            float height = length(a.get("height"), viewBox != null && viewBox.length == 4 ? viewBox[3] : 100);
            bounds = new RectF(0, 0, width, height);
            picture = new Picture();
            // The recording size is rounded up to whole pixels, while bounds keeps the exact float
            // size.
            canvas = picture.beginRecording((int) Math.ceil(width), (int) Math.ceil(height));
            canvas.save();
            // The viewBox is fitted into bounds keeping its aspect ratio and centred: viewBox 0 0
            // 24 24 in width 48 and height 96 scales by 2 and shifts down by 24.
            if (viewBox != null && viewBox.length == 4 && viewBox[2] > 0 && viewBox[3] > 0) {
                Matrix m = new Matrix();
                m.setRectToRect(new RectF(viewBox[0], viewBox[1], viewBox[0] + viewBox[2],
                        viewBox[1] + viewBox[3]), bounds, Matrix.ScaleToFit.CENTER);
                canvas.concat(m);
                // set, not preConcat: currentMatrix still holds the identity at this point.
                currentMatrix.set(m);
            }
        }

        private Path shape(String name, Map<String, String> a) {
            Path p = new Path();
            switch (name) {
                case "rect": {
                    float x = length(a.get("x"), 0), y = length(a.get("y"), 0);
                    float w = length(a.get("width"), 0), h = length(a.get("height"), 0);
                    // A zero or negative width or height draws nothing.
                    if (w <= 0 || h <= 0) return null;
                    // -1 marks an absent radius so each one can borrow the other: ry="4" alone
                    // gives rx 4 and ry 4, and neither gives square corners.
                    float rx = length(a.get("rx"), -1), ry = length(a.get("ry"), -1);
                    if (rx < 0) rx = Math.max(ry, 0);
                    if (ry < 0) ry = rx;
                    if (rx > 0) {
                        p.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
                    } else {
                        p.addRect(x, y, x + w, y + h, Path.Direction.CW);
                    }
                    return p;
                }
                case "circle": {
                    float r = length(a.get("r"), 0);
                    if (r <= 0) return null;
                    p.addCircle(length(a.get("cx"), 0), length(a.get("cy"), 0), r, Path.Direction.CW);
                    return p;
                }
                case "ellipse": {
                    float cx = length(a.get("cx"), 0), cy = length(a.get("cy"), 0);
                    float rx = length(a.get("rx"), 0), ry = length(a.get("ry"), 0);
                    if (rx <= 0 || ry <= 0) return null;
                    p.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                    return p;
                }
                case "line":
                    p.moveTo(length(a.get("x1"), 0), length(a.get("y1"), 0));
                    p.lineTo(length(a.get("x2"), 0), length(a.get("y2"), 0));
                    return p;
                case "polyline":
                case "polygon": {
                    float[] pts = floats(a.get("points"));
                    // Needs at least one point after the start, so fewer than four numbers draws
                    // nothing; the loop test drops an odd number at the end.
                    if (pts == null || pts.length < 4) return null;
                    p.moveTo(pts[0], pts[1]);
                    for (int i = 2; i + 1 < pts.length; i += 2) p.lineTo(pts[i], pts[i + 1]);
                    if ("polygon".equals(name)) p.close();
                    return p;
                }
                case "path":
                    return a.get("d") == null ? null : parsePath(a.get("d"));
                default:
                    return null;
            }
        }

        private void draw(Path path, Style style) {
            RectF r = new RectF();
            // Bounds are taken in the element's own coordinates, then mapped through
            // currentMatrix; mapRect yields the axis-aligned box around a rotated rect.
            path.computeBounds(r, true);
            currentMatrix.mapRect(r);
            // Fill is painted first, so the stroke lies on top of it.
            if (style.fill != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(withAlpha(style.fill, style.opacity * style.fillOpacity));
                canvas.drawPath(path, paint);
                limits.union(r);
            }
            if (style.stroke != null && style.strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(style.strokeWidth);
                paint.setColor(withAlpha(style.stroke, style.opacity * style.strokeOpacity));
                canvas.drawPath(path, paint);
                limits.union(r);
            }
        }

        private static int withAlpha(int color, float alpha) {
            // Scales the colour's own alpha by the clamped factor: opaque red at 0.5 gives
            // round(255 * 0.5) = 128.
            int a = Math.round(Color.alpha(color) * Math.max(0, Math.min(1, alpha)));
            return (color & 0x00FFFFFF) | (a << 24);
        }

        private static void applyStyle(Style s, Map<String, String> a) {
            // The current value is passed as fallback, so a value color cannot read keeps what the
            // parent set.
            if (a.containsKey("fill")) s.fill = color(a.get("fill"), s.fill);
            if (a.containsKey("stroke")) s.stroke = color(a.get("stroke"), s.stroke);
            // Goes through length, so a unit is stripped and unreadable text falls back to 1.
            if (a.containsKey("stroke-width")) s.strokeWidth = length(a.get("stroke-width"), 1);
            // Multiplying compounds group opacity: a shape at 0.5 inside a group at 0.5 paints at
            // 0.25.
            if (a.containsKey("opacity")) s.opacity *= length(a.get("opacity"), 1);
            if (a.containsKey("fill-opacity")) s.fillOpacity = length(a.get("fill-opacity"), 1);
            if (a.containsKey("stroke-opacity")) s.strokeOpacity = length(a.get("stroke-opacity"), 1);
        }

        /** null for "none"; the inherited colour for "inherit", "currentColor" or a url. */
        private static Integer color(String v, Integer inherited) {
            v = v.trim();
            if (v.equals("none")) return null;
            if (v.startsWith("#")) {
                String hex = v.substring(1);
                // The short form doubles each digit, #f80 becoming ff8800, before full alpha is
                // ORed in.
                if (hex.length() == 3) {
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1)
                            + hex.charAt(2) + hex.charAt(2);
                }
                try {
                    return 0xFF000000 | Integer.parseInt(hex, 16);
                } catch (NumberFormatException e) {
                    return inherited;
                }
            }
            if (v.startsWith("rgb(") && v.endsWith(")")) {
                String[] parts = v.substring(4, v.length() - 1).split(",");
                if (parts.length == 3) {
                    int[] c = new int[3];
                    for (int i = 0; i < 3; i++) {
                        String part = parts[i].trim();
                        // Percentages scale by 2.55: 50% gives round(127.5) = 128.
                        c[i] = part.endsWith("%")
                                ? Math.round(Float.parseFloat(part.substring(0, part.length() - 1)) * 2.55f)
                                : Integer.parseInt(part);
                    }
                    return Color.rgb(c[0], c[1], c[2]);
                }
            }
            try {
                // Lower-casing with a fixed locale makes named colours match whatever their case
                // or the device locale.
                return Color.parseColor(v.toLowerCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return inherited;
            }
        }

        /** A number with an optional unit (px, pt or %, read as the bare number). */
        private static float length(String v, float fallback) {
            if (v == null) return fallback;
            // Only one trailing unit is stripped: "12px" gives 12 and "50%" gives 50, not 0.5,
            // while any other unit fails to parse and gives the fallback.
            v = v.trim().replaceAll("(px|pt|%)$", "");
            try {
                return Float.parseFloat(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /**
         * Collects numbers until one can no longer start, with commas and whitespace as
         * separators: "0,0 24 24" gives four values, and an empty string gives an empty array, not
         * null.
         */
        private static float[] floats(String v) {
            if (v == null) return null;
            List<Float> list = new ArrayList<>();
            NumberScanner s = new NumberScanner(v);
            Float f;
            while ((f = s.next()) != null) list.add(f);
            float[] out = new float[list.size()];
            for (int i = 0; i < out.length; i++) out[i] = list.get(i);
            return out;
        }

        private static Matrix parseTransform(String t) {
            Matrix result = new Matrix();
            // Functions are pre-concatenated in order, so the first listed acts last on a point:
            // translate(10,0) scale(2) maps x=1 to 12. Text matching no function is ignored.
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)")
                    .matcher(t);
            while (m.find()) {
                float[] n = floats(m.group(2));
                Matrix step = new Matrix();
                switch (m.group(1)) {
                    case "matrix":
                        if (n.length == 6) {
                            // SVG gives a b c d e f column by column while setValues reads rows,
                            // hence the order a c e, b d f, 0 0 1.
                            step.setValues(new float[] {n[0], n[2], n[4], n[1], n[3], n[5], 0, 0, 1});
                        }
                        break;
                    case "translate":
                        if (n.length >= 1) step.setTranslate(n[0], n.length > 1 ? n[1] : 0);
                        break;
                    case "scale":
                        if (n.length >= 1) step.setScale(n[0], n.length > 1 ? n[1] : n[0]);
                        break;
                    case "rotate":
                        // rotate(angle, cx, cy) turns about that point; with two numbers only the
                        // angle is used.
                        if (n.length == 3) step.setRotate(n[0], n[1], n[2]);
                        else if (n.length >= 1) step.setRotate(n[0]);
                        break;
                    case "skewX":
                        if (n.length >= 1) step.setSkew((float) Math.tan(Math.toRadians(n[0])), 0);
                        break;
                    case "skewY":
                        if (n.length >= 1) step.setSkew(0, (float) Math.tan(Math.toRadians(n[0])));
                        break;
                }
                result.preConcat(step);
            }
            return result;
        }

        /** Path data: M L H V C S Q T Z, absolute and relative; an arc (A) is drawn as a line. */
        private static Path parsePath(String d) {
            Path p = new Path();
            NumberScanner s = new NumberScanner(d);
            // x, y is the current point, startX, startY the start of the subpath that Z returns
            // to, and ctrlX, ctrlY the last control point that S and T reflect.
            float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
            char cmd = 0, prev = 0;
            while (true) {
                // A letter switches command; otherwise leftover numbers repeat the last one, with
                // pairs after a moveto read as lines, so "M0 0 10 0 10 10" draws two lines. The
                // loop ends when neither a letter nor a number follows.
                Character c = s.command();
                if (c != null) {
                    cmd = c;
                } else if (cmd == 0 || !s.hasNumber()) {
                    break;
                } else if (cmd == 'M') {
                    cmd = 'L';
                } else if (cmd == 'm') {
                    cmd = 'l';
                }
                boolean rel = Character.isLowerCase(cmd);
                // Every coordinate of a relative segment is offset from the point where that
                // segment began, not from its own earlier numbers.
                float ox = rel ? x : 0, oy = rel ? y : 0;
                switch (Character.toUpperCase(cmd)) {
                    case 'M':
                        x = ox + s.nextOr0(); y = oy + s.nextOr0();
                        p.moveTo(x, y);
                        startX = x; startY = y;
                        break;
                    case 'L':
                        x = ox + s.nextOr0(); y = oy + s.nextOr0();
                        p.lineTo(x, y);
                        break;
                    case 'H':
                        x = ox + s.nextOr0();
                        p.lineTo(x, y);
                        break;
                    case 'V':
                        y = oy + s.nextOr0();
                        p.lineTo(x, y);
                        break;
                    case 'C': {
                        float x1 = ox + s.nextOr0(), y1 = oy + s.nextOr0();
                        ctrlX = ox + s.nextOr0(); ctrlY = oy + s.nextOr0();
                        x = ox + s.nextOr0(); y = oy + s.nextOr0();
                        p.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                        break;
                    }
                    case 'S': {
                        // After a C or S the first control point reflects the last one about the
                        // current point: control (8,2) at current point (10,0) gives (12,-2);
                        // after any other command it is the current point.
                        boolean smooth = "CcSs".indexOf(prev) >= 0;
                        float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                        ctrlX = ox + s.nextOr0(); ctrlY = oy + s.nextOr0();
                        x = ox + s.nextOr0(); y = oy + s.nextOr0();
                        p.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                        break;
                    }
                    case 'Q':
                        ctrlX = ox + s.nextOr0(); ctrlY = oy + s.nextOr0();
                        x = ox + s.nextOr0(); y = oy + s.nextOr0();
                        p.quadTo(ctrlX, ctrlY, x, y);
                        break;
                    case 'T': {
                        boolean smooth = "QqTt".indexOf(prev) >= 0;
                        // The reflected point is stored, so a chain of T commands keeps reflecting
                        // the previous one.
                        ctrlX = smooth ? 2 * x - ctrlX : x; ctrlY = smooth ? 2 * y - ctrlY : y;
                        x = ox + s.nextOr0(); y = oy + s.nextOr0();
                        p.quadTo(ctrlX, ctrlY, x, y);
                        break;
                    }
                    case 'A':
                        // The radii, rotation and two flags are read only to move past them; just
                        // the end point is used.
                        for (int i = 0; i < 5; i++) s.nextOr0();
                        x = ox + s.nextOr0(); y = oy + s.nextOr0();
                        p.lineTo(x, y);
                        break;
                    case 'Z':
                        p.close();
                        // Moving back to the subpath start makes a following relative command
                        // start from there.
                        x = startX; y = startY;
                        break;
                    default:
                        throw new SVGParseException("Bad path command " + cmd);
                }
                // Kept so S and T can tell whether the segment before them was a curve of their
                // kind.
                prev = cmd;
            }
            return p;
        }
    }

    /** Reads numbers and path commands from an attribute value. */
    private static class NumberScanner {
        private final String s;
        private int i;

        NumberScanner(String s) {
            this.s = s;
        }

        private void skipSeparators() {
            while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ',')) i++;
        }

        Character command() {
            skipSeparators();
            if (i < s.length() && Character.isLetter(s.charAt(i))
                    && s.charAt(i) != 'e' && s.charAt(i) != 'E') {
                return s.charAt(i++);
            }
            return null;
        }

        boolean hasNumber() {
            skipSeparators();
            // Only the first character is checked, so a lone "-" passes here and then fails to
            // parse in next.
            return i < s.length() && "+-.0123456789".indexOf(s.charAt(i)) >= 0;
        }

        /**
         * Reads a sign, digits, one decimal point and an exponent; a second dot or a sign starts a
         * new number, so "0.5.5" reads as 0.5 then .5 and "10-5" as 10 then -5.
         */
        Float next() {
            if (!hasNumber()) return null;
            int start = i;
            if (s.charAt(i) == '+' || s.charAt(i) == '-') i++;
            boolean dot = false;
            while (i < s.length()) {
                char c = s.charAt(i);
                if (Character.isDigit(c)) {
                    i++;
                } else if (c == '.' && !dot) {
                    dot = true;
                    i++;
                } else if ((c == 'e' || c == 'E') && i + 1 < s.length()) {
                    i++;
                    if (s.charAt(i) == '+' || s.charAt(i) == '-') i++;
                } else {
                    break;
                }
            }
            try {
                return Float.parseFloat(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw new SVGParseException("Bad number in " + s);
            }
        }

        /**
         * A missing number reads as 0, so a cut-short "L 5" draws to (5, 0).
         */
        float nextOr0() {
            Float f = next();
            return f == null ? 0 : f;
        }
    }
}
