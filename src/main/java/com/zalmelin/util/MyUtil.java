/*
 * Static helpers for a Swing desktop program, all tied to one main window that the constructor
 * stores in a shared static field. Most methods read or write that window's properties, so it must
 * be set before they run. Errors flow from the show* methods into showErrorDialogCore, which
 * describes the throwable, appends it to a log file through writeLog and queues an ErrorDialogTask
 * on the event thread. The general font size feeds both icon scaling in loadIcon and the UI
 * defaults in applyLookAndFeel. Fonts, date formats, host name, memory limit and line ending are
 * computed once and kept in static caches.
 */
package com.zalmelin.util;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyBrowserLauncher;
import com.zalmelin.uiutil.MyFindDialog;
import com.zalmelin.uiutil.MyImageIcon;
import com.zalmelin.uiutil.MyMain;
import com.zalmelin.uiutil.MyPopupManager;
import com.zalmelin.uiutil.MyPopupManager$RemoveThread;
import com.zalmelin.uiutil.MySQLDocument;
import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTextArea;
import com.zalmelin.uiutil.MyTextPane;
import com.zalmelin.uiutil.MyTextPaneInternetMouseListener;
import com.zalmelin.uiutil.MyTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InputMapUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

public final class MyUtil extends MyUtilBase {

    /**
     * Each entry is a four-element MyVector holding font name, style Integer, size Integer and the
     * Font; cachedFont searches it linearly.
     */
    private static MyVector fontCache = new MyVector();
    /**
     * Set by the constructor and null until then; loadIcon, generalFontSize, createHtmlPane and
     * others dereference it without a check.
     */
    public static MyMain mainWindow;
    /**
     * Empty means the default name from getLogFileName; writeLog sets it from its parameter and
     * resets it to empty after every entry.
     */
    private static String logFileName = "";
    public static MyTable mainTable;
    public static MyTable compareTable1;
    public static MyTable compareTable2;
    public static MyTable secondaryTable;
    /**
     * Joined with the platform file separator to form the log path; "." is the working directory.
     */
    public static String logDirectory = ".";

    public MyUtil(MyMain mainWindow) {
        MyUtil.mainWindow = mainWindow;
    }

    /**
     * Icons keyed by file name, filled by loadIcon; nothing here removes entries.
     */
    private static MyHashMap imageCache = new MyHashMap();

    public static MyImageIcon loadIcon(String fileName) {
        if (fileName == null) {
            return null;
        }
        float scale = -1f;
        boolean tryRetinaVersion = SpecUtil.isRetinaDisplay();
        int standardFontPixels = generalFontPixels();
        if (standardFontPixels > 17) {
            tryRetinaVersion = true;
        }
        MyImageIcon icon = (MyImageIcon) imageCache.get(fileName);
        if (icon == null) {
            URL url = null;
            Class cls = mainWindow.getSettingsClass();
            // The variant name is the base from stripExtension, then "@3x", then whatever
            // extension returns.
            String retinaFileName = stripExtension(fileName) + "@3x" + extension(fileName);
            if (tryRetinaVersion) {
                url = cls.getResource(retinaFileName);
                if (url != null) {
                    fileName = retinaFileName;
                    scale = 3f;
                }
            }
            if (url == null) {
                url = cls.getResource(fileName);
            }
            if (!mainWindow.isSingleInstance() && url == null) {
                fileName = toFilePath(fileName);
                retinaFileName = toFilePath(retinaFileName);
                File file;
                if (tryRetinaVersion && (file = new File(retinaFileName)).exists()) {
                    try {
                        url = new URL("file://" + retinaFileName);
                        fileName = retinaFileName;
                        scale = 3f;
                    } catch (MalformedURLException e2) {
                    }
                }
                if (url == null && (file = new File(fileName)).exists()) {
                    try {
                        url = new URL("file://" + fileName);
                    } catch (MalformedURLException e2) {
                    }
                }
            }
            if (url == null) {
                debugPrint("getImageIcon  fileName:" + fileName + "   imgURL:" + url);
                return null;
            }
            // In single-instance mode the image comes from the URL content as an ImageProducer;
            // otherwise MyImageIcon gets the URL's file path. Any failure is shown to the user and
            // yields null, which is then not cached.
            if (mainWindow.isSingleInstance()) {
                try {
                    Toolkit tk = Toolkit.getDefaultToolkit();
                    Image image = tk.createImage((ImageProducer) url.getContent());
                    icon = new MyImageIcon(image, url);
                } catch (Throwable e2) {
                    showException(e2);
                    icon = null;
                }
            } else {
                try {
                    icon = new MyImageIcon(url.getFile(), "desc");
                } catch (Throwable e2) {
                    showException(e2);
                    icon = null;
                }
            }
            if (icon != null && standardFontPixels>17) {
                float multiplier = standardFontPixels/17f;
                int newWidth = (int) (icon.getIconWidth() * multiplier);
                int newHeight = (int) (icon.getIconHeight() * multiplier);
                // resizeImage needs a positive width and height for its BufferedImage, so an icon
                // reporting no size keeps its original image.
                if (newWidth>0 && newHeight>0) {
                    BufferedImage workingImage = toBufferedImage(icon.getImage());
                    workingImage = resizeImage(workingImage, newWidth, newHeight);
                    Image image = toAwtImage(workingImage);
                    icon.setImage(image);
                }
            }
            if (icon != null) {
                icon.setScale(scale);
                // The key is the name actually loaded, which is the @3x name when that variant was
                // found.
                imageCache.put(fileName, icon);
            }
        }
        return icon;
    }

    /**
     * Any style text containing BOLD and/or ITALIC, in any case, sets those flags, so "bold
     * italic" gives BOLD|ITALIC = 3. A null style becomes -1 and text with neither word becomes 0;
     * deriveFontStyle treats both as keeping the base font's style, so "PLAIN" leaves a bold base
     * font bold.
     */
    public static Font deriveFont(Font font, String fontName, String style, int fontSize) {
        int fontStyleAsInt = -1;
        if (style != null) {
            int intValue = 0;
            String styleUc = style.toUpperCase();
            if (styleUc.indexOf("BOLD") != -1) {
                intValue += Font.BOLD;
            }
            if (styleUc.indexOf("ITALIC") != -1) {
                intValue |= Font.ITALIC;
            }
            fontStyleAsInt = intValue;
        }
        return deriveFontStyle(font, fontName, fontStyleAsInt, fontSize);
    }

    /**
     * Each argument that is null, empty or not positive is taken from the base font; a null base
     * font is first replaced by the general font name and pixel size in plain style. Example: a
     * SansSerif bold 12 base with ("Monospaced", 0, -1) yields Monospaced bold 12, taken from the
     * shared cache.
     */
    public static Font deriveFontStyle(Font font, String fontName, int fontStyle, int fontSize) {
        if (font == null) {
            int generalSize = generalFontPixels();
            String generalName = generalFontName();
            font = new Font(generalName, Font.PLAIN, generalSize);
        }
        if (fontName == null || "".equals(fontName)) {
            fontName = font.getName();
        }
        if (fontStyle <= 0) {
            fontStyle = font.getStyle();
        }
        if (fontSize <= 0) {
            fontSize = font.getSize();
        }
        font = cachedFont(fontName, fontStyle, fontSize);
        return font;
    }

    /**
     * Returns the cached Font whose name matches ignoring case and whose style and size match
     * exactly; otherwise it creates one, using plain style and size 10 for negative values. The
     * loop index records whether a hit occurred: break leaves i below the size, while a full scan
     * leaves i equal to the size, which triggers the append. The returned Font objects are shared
     * between callers.
     */
    public static Font cachedFont(String fontName, int fontStyle, int fontSize) {
        Font newFont = null;
        int i = 0;
        for (i = 0; i < fontCache.size(); i++) {
            MyVector vectorForFont = (MyVector) fontCache.get(i);
            String fontNameInCache = (String) vectorForFont.get(0);
            if (fontNameInCache.equalsIgnoreCase(fontName)) {
                int fontStyleInCache = ((Integer) vectorForFont.get(1)).intValue();
                if (fontStyleInCache == fontStyle) {
                    int fontSizeInCache = ((Integer) vectorForFont.get(2)).intValue();
                    if (fontSizeInCache == fontSize) {
                        newFont = (Font) vectorForFont.get(3);
                        break;
                    }
                }
            }
        }
        if (newFont == null) {
            if (isEmpty(fontName)) {
                fontName = "";
            }
            if (fontStyle < 0) {
                fontStyle = Font.PLAIN;
            }
            if (fontSize < 0) {
                fontSize = 10;
            }
            newFont = new Font(fontName, fontStyle, fontSize);
        }
        // i equals the cache size only when the scan found no match, so a hit is never stored
        // twice.
        if (i >= fontCache.size()) {
            MyVector vectorForFont = new MyVector(4, (byte) 0);
            vectorForFont.add(fontName);
            vectorForFont.add(new Integer(fontStyle));
            vectorForFont.add(new Integer(fontSize));
            vectorForFont.add(newFont);
            fontCache.add(vectorForFont);
        }
        return newFont;
    }

    private static String generalFontName() {
        // Comes from the GENERALFONT property, with SansSerif when it is unset.
        String systemName = mainWindow.getProperties().getProperty("GENERALFONT", "SansSerif");
        return systemName;
    }

    /**
     * Returns the GENERALFONTSIZE property. When it is empty, the size is chosen from the screen
     * width (1024 or more gives "12", 800 to 1023 gives "11", narrower gives "10") and stored, so
     * later calls and applyLookAndFeel use the same size.
     */
    public static String generalFontSize() {
        String fontSize = mainWindow.getProperties().getProperty("GENERALFONTSIZE");
        if (fontSize == null || "".equals(fontSize)) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            if (screenSize.width >= 1024) {
                fontSize = "12";
            } else if (screenSize.width >= 800) {
                fontSize = "11";
            } else {
                fontSize = "10";
            }
            mainWindow.getProperties().setProperty("GENERALFONTSIZE", fontSize);
        }
        return fontSize;
    }

    /**
     * Parses the stored size with toInt; loadIcon scaling and every font set in applyLookAndFeel
     * depend on this number.
     */
    public static int generalFontPixels() {
        String fontSize = generalFontSize();
        int fontSizeInPixels = MyUtilBase.toInt(fontSize, 0, false);
        return fontSizeInPixels;
    }

    /**
     * Only the property changes; fonts already placed in the UI defaults keep their size until
     * applyLookAndFeel runs again.
     */
    public static void setGeneralFontSize(String text) {
        mainWindow.getProperties().setProperty("GENERALFONTSIZE", text);
    }

    /**
     * Drops leading bracketed tags that start at position 0 or 1, then trims. Example: "[a][b]
     * msg" loses "[a]", then "[b]", leaving " msg" and then "msg". A "[" with no closing "]" ends
     * the loop, and null gives "".
     */
    private static String stripBrackets(String s) {
        if (s != null) {
            int p1 = s.indexOf("[");
            while (p1 == 0 || p1 == 1) {
                int p2 = s.indexOf("]");
                if (p2 == -1) {
                    break;
                }
                s = s.substring(p2 + 1);
                p1 = s.indexOf("[");
            }
            s = s.trim();
            return s;
        } else {
            return "";
        }
    }

    /**
     * Builds the user-visible explanation. SQLWarning is tested before SQLException because it is
     * a subclass, and each walks its chain with one line per entry. Other throwables also get a
     * type-specific text, so a RuntimeException gets its simple class name and cause message
     * first: a NullPointerException without a cause yields "NullPointerException\nNull pointer
     * exception". An OutOfMemoryError also cuts the in-memory row limit by 20 percent.
     */
    public static String describeThrowable(Throwable e) {
        String expl;
        boolean type1 = false;
        boolean type2 = false;
        expl = "";
        if (e == null) {
            return expl;
        }
        if (e instanceof SQLWarning) {
            type2 = true;
            SQLWarning w = (SQLWarning) e;
            while (w != null) {
                expl = expl + "SQL warning:";
                expl = expl + "  " + stripBrackets(w.getMessage()) + "\n";
                try {
                    // A failure while walking the warning chain just ends the loop, and the text
                    // gathered so far is returned.
                    w = w.getNextWarning();
                } catch (Throwable e2) {
                    w = null;
                }
            }
        } else if (e instanceof SQLException) {
            type1 = true;
            SQLException e1 = (SQLException) e;
            while (e1 != null) {
                expl = expl + "SQL error:";
                expl = expl + "  " + stripBrackets(e1.getMessage());
                if (!expl.endsWith("\n")) {
                    expl = expl + "\n";
                }
                e1 = e1.getNextException();
            }
        } else if (e instanceof RuntimeException) {
            expl = expl + e.getClass().getSimpleName();
            expl = expl + "\n";
            RuntimeException e1 = (RuntimeException) e;
            Throwable cause = e1.getCause();
            if (cause != null) {
                expl = expl + cause.getMessage();
                expl = expl + "\n";
            }
        }
        if (!type1 && !type2) {
            if (e instanceof NullPointerException) {
                expl = expl + "Null pointer exception";
            } else if (e instanceof UnsupportedOperationException) {
                expl = expl + "Unsupported operation";
            } else if (e instanceof IOException) {
                expl = expl + e.toString();
            } else if (e instanceof OutOfMemoryError) {
                expl = expl + "Out of memory error. Some feature will be wrong. You may restart this program.";
                reduceMemoryLimit(20);
            } else {
                expl = expl + e.getMessage();
            }
        }
        return expl;
    }

    /**
     * Every overload funnels into showErrorDialogCore. Those without a title use the translated
     * "Error" plus " !", and those without a parent use the main window.
     */
    public static void showErrorMessage(String text) {
        showErrorDialog(translate("Error") + " !", text);
    }

    public static void showException(Throwable e) {
        showErrorDialog(translate("Error") + " !", "", e);
    }

    public static void showErrorTitled(String text, Throwable e) {
        showErrorDialog(translate("Error") + " !", text, e);
    }

    public static void showErrorDialog(String title, String text) {
        showErrorDialogCore(title, text, (Throwable) null, MyUtil.mainWindow);
    }

    public static void showErrorDialog(String title, String text, Throwable e) {
        showErrorDialogCore(title, text, e, MyUtil.mainWindow);
    }

    public static void showErrorDialog(String text, Component parentComponent) {
        showErrorDialogCore(translate("Error") + " !", text, (Throwable) null, parentComponent);
    }

    public static void showException(Throwable e, Component parentComponent) {
        showErrorDialogCore(translate("Error") + " !", "", e, parentComponent);
    }

    public static void showErrorDialog(String text, Throwable e, Component parentComponent) {
        showErrorDialogCore(translate("Error") + " !", text, e, parentComponent);
    }

    public static void showErrorDialog(String title, String text, Component parentComponent) {
        showErrorDialogCore(title, text, (Throwable) null, parentComponent);
    }

    public static void showErrorDialog(String title, String text, Exception e, Component parentComponent) {
        showErrorDialogCore(title, text, e, parentComponent);
    }

    /**
     * Joins the text and the throwable explanation with line breaks and logs the entry whenever a
     * throwable is given. Text with at most 20 line breaks is cut to 120 characters. Text with
     * more than 20 line breaks is shown uncut in a read-only monospaced scroll pane, as wide as
     * the main window minus 100. The dialog is queued on the event thread, so this returns before
     * the user answers and may be called from any thread.
     */
    private static void showErrorDialogCore(String title, String text, Throwable e, Component parentComponent) {
        String fullText = text;
        if (fullText == null) {
            fullText = "";
        }
        if (e != null) {
            if (!isEmpty(fullText)) {
                fullText += "\n";
            }
            String expl = describeThrowable(e);
            if (!isEmpty(expl)) {
                fullText += expl;
            }
            if (!isEmpty(fullText)) {
                fullText += "\n";
            }
            // The stack trace is the last resort, used only when neither the caller nor
            // describeThrowable produced any text.
            if (isEmpty(fullText)) {
                fullText += stackTraceText(e);
            }
        }
        if (e != null) {
            writeLog(title, fullText, "", e);
        }
        if (fullText.length() > 120 && countChar(fullText, '\n') <= 20) {
            fullText = truncate(fullText, 120);
        }
        Object shownText = null;
        if (countChar(fullText, '\n') > 20) {
            MyTextPane textPane = new MyTextPane(new MySQLDocument());
            textPane.setEditable(false);
            textPane.setFont(deriveFont(textPane.getFont(), "Monospaced", null, -1));
            textPane.setText(fullText);
            textPane.setPreferredSize(new Dimension(mainWindow.getWidth() - 100, 150));
            textPane.setMinimumSize(new Dimension(mainWindow.getWidth() - 100, 150));
            textPane.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLoweredBevelBorder(),
                    textPane.getBorder()));
            JScrollPane textScrollPane = new JScrollPane(textPane);
            shownText = textScrollPane;
        } else {
            shownText = fullText;
        }
        // A title of "**" asks for a dialog with no title.
        if ("**".equals(title)) {
            title = "";
        }
        // The spaces widen the OK button. The second "Bug report" button, index 1 in
        // ErrorDialogTask, is offered only when a throwable exists.
        Object[] options1 = new Object[]{"    " + translate("OK") + "    "};
        Object[] options2 = new Object[]{"    " + translate("OK") + "    ", translate("Bug report")};
        Object[] options = null;
        if (e == null) {
            options = options1;
        } else {
            options = options2;
        }
        SwingUtilities.invokeLater(new MyUtil$ErrorDialogTask(parentComponent, shownText, title, options, e));
    }

    /**
     * Uses an empty title and the main window as parent.
     */
    public static void showMessage(String text) {
        showMessage("", text, mainWindow);
    }

    public static void showMessage(String title, Object text) {
        showMessage(title, text, mainWindow);
    }

    /**
     * Wraps HTML in a read-only text pane that takes the label colours and a link-aware mouse
     * listener, inside a scroll pane 260 pixels high. The width is the main window width minus
     * 200, clamped to 200 to 700: a 1280-pixel window gives 700, and a 350-pixel one gives 200.
     */
    private static Object createHtmlPane(String text) {
        MyTextPane textPane = new MyTextPane();
        textPane.setEditable(false);
        textPane.setEditorKit(textPane.getEditorKitForContentType("text/html"));
        textPane.setText(text);
        textPane.select(0, 0);
        textPane.setForeground(UIManager.getColor("Label.foreground"));
        textPane.setBackground(UIManager.getColor("Label.background"));
        textPane.addMouseListener(new MyTextPaneInternetMouseListener(textPane));
        int bestWidth = mainWindow.getWidth() - 200;
        if (bestWidth < 200) {
            bestWidth = 200;
        }
        if (bestWidth > 700) {
            bestWidth = 700;
        }
        textPane.setPreferredSize(new Dimension(bestWidth, 260));
        textPane.setMinimumSize(new Dimension(bestWidth, 260));
        JScrollPane textScrollPane = new JScrollPane(textPane);
        textScrollPane.setPreferredSize(new Dimension(bestWidth, 260));
        textScrollPane.setMinimumSize(new Dimension(bestWidth, 260));
        return textScrollPane;
    }

    /**
     * Text starting with "<html>" is shown in that pane with a single OK button and the warning
     * icon. Any other String longer than 120 characters is truncated and shown as a plain
     * information message; non-String objects go to JOptionPane unchanged.
     */
    public static void showMessage(String title, Object text, Component parent) {

        if (text instanceof String && ((String) text).startsWith("<html>")) {
            Object shownText = createHtmlPane(text.toString());
            Object[] options = new Object[]{
                translate("OK")
            };
            JOptionPane.showOptionDialog(
                    parent,
                    shownText, title,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);
        } else {
            if ((text instanceof String) && ((String) text).length() > 120) {
                text = truncate((String) text, 120);
            }
            JOptionPane.showMessageDialog(parent, text, title, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public static int askConfirm(String title, Object msg) {
        return askConfirm(title, msg, mainWindow);
    }

    /**
     * Follows the same HTML or truncation rule as showMessage. Returns YES_OPTION, NO_OPTION, or
     * CLOSED_OPTION when the dialog is closed without a choice.
     */
    public static int askConfirm(String title, Object msg, Component parent) {
        if (msg instanceof String && ((String) msg).startsWith("<html>")) {
            Object shownText = createHtmlPane(msg.toString());
            return JOptionPane.showConfirmDialog(parent, shownText, title, JOptionPane.YES_NO_OPTION);
        } else {
            if ((msg instanceof String) && ((String) msg).length() > 120) {
                msg = truncate((String) msg, 120);
            }
            return JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION);
        }
    }

    /**
     * Adds a Cancel choice; msg is cast to String, so it must be a non-null String.
     */
    public static int askYesNo(String title, Object msg, Component parent) {
        String expl = (String) msg;
        if (expl.length() > 120) {
            msg = truncate((String) msg, 120);
        }
        return JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /**
     * Always parented to the main window; returns the typed value, or null when the user cancels.
     */
    public static Object askInput(String title, Object msg, String defaultAnswer) {
        Component parent = MyUtil.mainWindow;
        if (msg instanceof String && ((String) msg).length() > 120) {
            msg = truncate((String) msg, 120);
        }
        Object s = JOptionPane.showInputDialog(parent, msg, title, JOptionPane.QUESTION_MESSAGE, null, null, defaultAnswer);
        return s;
    }

    /**
     * Stored LOOKANDFEEL value, else the class name of the platform's system look and feel.
     */
    public static String lookAndFeelName() {
        String systemName = UIManager.getSystemLookAndFeelClassName();
        String name = mainWindow.getProperties().getProperty("LOOKANDFEEL", systemName);
        return name;
    }

    /**
     * Replaces the system clipboard contents with the plain text.
     */
    public static void copyToClipboard(String text) {
        Toolkit kit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = kit.getSystemClipboard();
        StringSelection selection = new StringSelection(text);
        clipboard.setContents(selection, selection);
    }

    public static int stringWidth(String s, Font font, Component component) {
        FontMetrics fmetrics = component.getFontMetrics(font);
        int width = fmetrics.stringWidth(s);
        return width;
    }

    public static int fontHeight(Font font, Component component) {
        FontMetrics fmetrics = component.getFontMetrics(font);
        int height = fmetrics.getHeight();
        return height;
    }

    private static String dateFormatPattern(boolean long_form) {
        String pattern = "";
        if (long_form) {
            pattern = longDatePattern();
        } else {
            pattern = shortDatePattern();
        }
        return pattern;
    }

    /**
     * Orders year, month and day like the system pattern, by the first position of y, m and d
     * ignoring case. It always writes yyyy, MM and dd joined by "-". Example: "dd.MM.yy" has d at
     * 0, m at 3 and y at 6, giving "dd-MM-yyyy". A used position is set to 9999 so each letter is
     * taken once. A letter absent from the system pattern has index -1 and so comes first.
     */
    private static String shortDatePattern() {
        String type = getSystemDatePattern();
        String ltype = type.toLowerCase();
        int p1 = ltype.indexOf('y');
        int p2 = ltype.indexOf('m');
        int p3 = ltype.indexOf('d');
        String pattern = "";
        for (int i = 0; i < 3; i++) {
            int m = Math.min(Math.min(p1, p2), p3);
            if (m == p1) {
                pattern += "yyyy";
                p1 = 9999;
            } else if (m == p2) {
                pattern += "MM";
                p2 = 9999;
            } else if (m == p3) {
                pattern += "dd";
                p3 = 9999;
            }
            if (i != 2) {
                pattern += "-";
            }
        }
        return pattern;
    }

    /**
     * Adds 24-hour time to the short pattern, e.g. "dd-MM-yyyy HH:mm:ss".
     */
    private static String longDatePattern() {
        String pattern = shortDatePattern() + " HH:mm:ss";
        return pattern;
    }

    public static String maskPattern(boolean longDateMask) {
        String pattern = "";
        if (longDateMask) {
            pattern = longDatePattern().toLowerCase();
            pattern = replaceAll(pattern, "y", "#");
            pattern = replaceAll(pattern, "m", "#");
            pattern = replaceAll(pattern, "d", "#");
            pattern = replaceAll(pattern, "h", "#");
            pattern = replaceAll(pattern, "s", "#");
            pattern = replaceAll(pattern, "", "#");
            pattern = replaceAll(pattern, "", "##");
        } else {
            // Each y, m and d becomes #, so "yyyy-mm-dd" turns into "####-##-##", which
            // MaskFormatter reads as digit slots.
            pattern = shortDatePattern().toLowerCase();
            pattern = replaceAll(pattern, "y", "#");
            pattern = replaceAll(pattern, "m", "#");
            pattern = replaceAll(pattern, "d", "#");
        }
        return pattern;
    }

    /**
     * A mask that MaskFormatter rejects is shown to the user, and null is returned.
     */
    public static MaskFormatter createMaskFormatter(boolean longDateMask) {
        String mask = maskPattern(longDateMask);
        MaskFormatter formatter = null;
        try {
            formatter = new MaskFormatter(mask);
        } catch (ParseException exc) {
            showException(exc);
        }
        return formatter;
    }
    private static SimpleDateFormat shortDateFormat = null;
    private static SimpleDateFormat longDateFormat = null;

    /**
     * Each format is built on first use and then shared, so the system date pattern is read only
     * once per form.
     */
    public static SimpleDateFormat dateFormat(boolean long_form) {
        if (long_form) {
            if (longDateFormat == null) {
                longDateFormat = new SimpleDateFormat(dateFormatPattern(true));
            }
            return longDateFormat;
        } else {
            if (shortDateFormat == null) {
                shortDateFormat = new SimpleDateFormat(dateFormatPattern(false));
            }
            return shortDateFormat;
        }
    }

    /**
     * Resets size, weights, anchor, fill, insets and padding, but leaves gridx and gridy for the
     * caller to set.
     */
    public static void setDefaultConstraints(GridBagConstraints c) {
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weighty = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 0, 0);
        c.ipady = 0;
        c.ipadx = 0;
    }

    /**
     * Reads the item selected in the popup's list rather than the combo's selected item. It casts
     * the UI's first accessible child to BasicComboPopup, so it works only with UIs built that
     * way.
     */
    public static Object comboSelectedValue(JComboBox combo) {
        BasicComboPopup popup = (BasicComboPopup) combo.getUI().getAccessibleChild(combo, 0);
        JList list = popup.getList();
        Object item = list.getSelectedValue();
        return item;
    }

    /**
     * Removes the keystroke from the focused-state UI input map and from every parent map it
     * chains to; bindings in the component's own input map are not touched.
     */
    public static void removeKeyBinding(JComponent comp, KeyStroke keystroke) {
        InputMap uim = SwingUtilities.getUIInputMap(comp, JComponent.WHEN_FOCUSED);
        KeyStroke stroke = keystroke;
        InputMap map = uim;
        while (map != null) {
            map.remove(stroke);
            map = map.getParent();
            if (map == null) {
                break;
            }
        }
    }

    /**
     * This and the two cursor helpers below ignore a null component.
     */
    public static void setWaitCursor(Component component) {
        if (component != null) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void setHandCursor(Component component) {
        if (component != null) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    public static void setDefaultCursor(Component component) {
        if (component != null) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

// ----------------------  Find / Replace -----------------------
    private static MyFindDialog getFindDialog(Object focusedObject) {
        // Each searchable component keeps its own find dialog in a findDialog field. Any other
        // type is reported as an error and gives null.
        MyFindDialog instance = null;
        if (focusedObject instanceof MyTable) {
            instance = ((MyTable) focusedObject).findDialog;
        } else if (focusedObject instanceof MyTextPane) {
            instance = ((MyTextPane) focusedObject).findDialog;
        } else if (focusedObject instanceof MyTextArea) {
            instance = ((MyTextArea) focusedObject).findDialog;
        } else {
            showErrorMessage("MyUtil.find.getFindFromFocusedObject:" + focusedObject);
        }
        return instance;
    }

    /**
     * Stores the dialog back on the component so the next find, find-next or replace reuses it.
     */
    private static void setFindDialog(Object focusedObject, MyFindDialog instance) {
        if (focusedObject instanceof MyTable) {
            ((MyTable) focusedObject).findDialog = instance;
        } else if (focusedObject instanceof MyTextPane) {
            ((MyTextPane) focusedObject).findDialog = instance;
        } else if (focusedObject instanceof MyTextArea) {
            ((MyTextArea) focusedObject).findDialog = instance;
        } else {
            showErrorMessage("MyUtil.find.setFindToFocusedObject:" + focusedObject);
        }
    }

    /**
     * Creates the dialog on first use with an empty filter field, then points it at the target in
     * hide-on-find mode and shows it over the main window. Any failure goes to the error dialog.
     */
    public static void openFind(Object searchTarget) {
        MyFindDialog instance = getFindDialog(searchTarget);
        try {
            if (instance == null) {
                instance = new MyFindDialog(mainWindow);
                instance.searchTarget = searchTarget;
                instance.hideOnFind = true;
                instance.filterCombo.getEditor().setItem("");
            }
            instance.searchTarget = searchTarget;
            instance.hideOnFind = true;
            setFindDialog(searchTarget, instance);
            instance.showOver(mainWindow);
        } catch (Throwable t) {
            showException(t);
        }
    }

    /**
     * With no find text and no filter text there is nothing to repeat, so the dialog is opened;
     * otherwise installWindowListener is called on the existing dialog. A target with no dialog
     * yet also gets it opened.
     */
    public static void findNext(Object searchTarget) {
        MyFindDialog instance = getFindDialog(searchTarget);
        try {
            if (instance != null) {
                if ("".equals(instance.findText) || instance.findText == null) {
                    if ("".equals(instance.filterText) || instance.filterText == null) {
                        openFind(searchTarget);
                    } else {
                        instance.installWindowListener();
                    }
                } else {
                    instance.installWindowListener();
                }
            } else {
                openFind(searchTarget);
            }
        } catch (Throwable t) {
            showException(t);
        }
    }

    public static void findReverse(Object searchTarget) {
        MyFindDialog instance = getFindDialog(searchTarget);
        try {
            if (instance != null) {
                if ("".equals(instance.findText) || instance.findText == null) {
                    if ("".equals(instance.filterText) || instance.filterText == null) {
                        openFind(searchTarget);
                        return;
                    }
                }
                // The direction is flipped only around this call and restored afterwards, so a
                // reverse search leaves the dialog's own setting unchanged.
                instance.searchDown = !instance.searchDown;
                instance.installWindowListener();
                instance.searchDown = !instance.searchDown;
            } else {
                openFind(searchTarget);
            }
        } catch (Throwable t) {
            showException(t);
        }
    }

    /**
     * Works like openFind except hideOnFind is false, and a newly created dialog's filter field is
     * not cleared.
     */
    public static void openReplace(Object searchTarget) {
        MyFindDialog instance = getFindDialog(searchTarget);
        try {
            if (instance == null) {
                instance = new MyFindDialog(mainWindow);
            }
            instance.searchTarget = searchTarget;
            instance.hideOnFind = false;
            setFindDialog(searchTarget, instance);
            instance.showOver(mainWindow);
        } catch (Throwable t) {
            showException(t);
        }
    }

    /**
     * Looks only one level up: the component must sit directly in a JViewport whose parent is the
     * JScrollPane, otherwise the result is null.
     */
    public static JScrollPane getEnclosingScrollPane(Component component) {
        JScrollPane pane = null;
        if (component == null) {
            return null;
        }
        if (component.getParent() instanceof JViewport) {
            JViewport viewport = (JViewport) component.getParent();
            if (viewport.getParent() instanceof JScrollPane) {
                pane = (JScrollPane) viewport.getParent();
            }
        }
        return pane;
    }

    /**
     * Walks the parents up to the first JFrame; a component inside a dialog or not yet added gives
     * null.
     */
    public static JFrame getEnclosingFrame(Component component) {
        if (component == null) {
            return null;
        }
        Component comp = component;
        while (comp != null) {
            if (comp instanceof JFrame) {
                return (JFrame) comp;
            }
            comp = comp.getParent();
        }
        return null;
    }

    /**
     * The "i18n" document property is set to FALSE first, even when no scroll pane is found. The
     * scroll pane (with all its children) and the component are switched only when the current
     * orientation differs, and only for components directly inside a scroll pane.
     */
    public static void setTextOrientation(JTextComponent component, boolean is_rtl) {
        component.getDocument().putProperty("i18n", java.lang.Boolean.FALSE);
        JScrollPane pane = MyUtil.getEnclosingScrollPane(component);
        if (pane != null) {
            if (is_rtl) {
                if (component.getComponentOrientation().isLeftToRight()) {
                    pane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                    component.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                }
            } else {
                if (!component.getComponentOrientation().isLeftToRight()) {
                    pane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                    component.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                }
            }
        }
    }

    /**
     * Depth-first search in child order; returns the first MyTree found, or null when there is
     * none or c is null.
     */
    public static MyTree findTree(JComponent c) {
        if (c == null) {
            return null;
        }
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component comp = c.getComponent(i);
            if (comp instanceof MyTree) {
                return (MyTree) comp;
            } else if (comp instanceof JComponent) {
                Object result = findTree((JComponent) comp);
                if (result instanceof MyTree) {
                    return (MyTree) result;
                }
            }
        }
        return null;
    }

    /**
     * Whenever show_error is true, a notice with the address and a Copy button appears, whatever
     * the launcher did. Choosing Copy (index 1) puts the URL on the clipboard.
     */
    public static void openUrl(String url, boolean show_error) {
        MyBrowserLauncher.launch(url);
        if (show_error) {
            Object[] options = new Object[]{translate("OK"), translate("Copy")};
            int getChoice = JOptionPane.showOptionDialog(mainWindow,
                    translate("Internet address:") + "\n" + url + "\n\n" + translate("I have tried to open the specified URL. If your browser would not open, please open it manually and type the specified internet address.") + "\n",
                    "", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
            if (getChoice == 1) {
                MyUtil.copyToClipboard(url);
            }
        }
    }

    /**
     * Installs the look and feel that matches an installed entry's display name or class name,
     * with METAL, WINDOWS and MOTIF as fallback aliases. It then overrides margins, option-pane
     * button texts, tab insets and component fonts, refreshes the main window's component tree,
     * and saves laf as LOOKANDFEEL. Failures are printed to standard error, and the catch-all
     * branch also logs them. A null laf does nothing.
     */
    public static void applyLookAndFeel(String laf) {
        if (laf != null) {
            String name = null;
            try {
                UIManager.LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();
                boolean laf_found = false;
                for (int i = 0; i < lnfs.length; i++) {
                    String name1 = lnfs[i].getName();
                    String className = lnfs[i].getClassName();
                    if (laf.equals(name1) || laf.equals(className)) {
                        name = laf;
                        UIManager.setLookAndFeel(className);
                        laf_found = true;
                        break;
                    }
                }
                if (!laf_found) {
                    if (laf.equals("METAL")) {
                        name = UIManager.getCrossPlatformLookAndFeelClassName();
                    } else if (laf.equals("WINDOWS")) {
                        name = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
                    } else if (laf.equals("MOTIF")) {
                        name = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
                    }
                    UIManager.setLookAndFeel(name);
                }

                // These defaults are written again on every call, after the new look and feel is
                // installed.
                UIManager.getDefaults().put("Button.margin", new InsetsUIResource(0, 3, 0, 3));
                UIManager.getDefaults().put("CheckBox.margin", new InsetsUIResource(0, 2, 0, 2));
                UIManager.getDefaults().put("TextField.margin", new InsetsUIResource(0, 2, 0, 2));
                UIManager.getDefaults().put("FormattedTextField.margin", new InsetsUIResource(0, 2, 0, 2));
                UIManager.getDefaults().put("TextArea.margin", new InsetsUIResource(0, 2, 0, 2));
                UIManager.getDefaults().put("TextPane.margin", new InsetsUIResource(0, 2, 0, 2));
                UIManager.getDefaults().put("PasswordField.margin", new InsetsUIResource(0, 2, 0, 2));
                UIManager.getDefaults().put("RadioButton.margin", new InsetsUIResource(0, 2, 0, 2));

                UIManager.getDefaults().put("OptionPane.yesButtonText", translate("Yes"));
                UIManager.getDefaults().put("OptionPane.noButtonText", translate("No"));
                UIManager.getDefaults().put("OptionPane.cancelButtonText", translate("Cancel"));

                UIManager.getDefaults().put("TabbedPane.selectedTabPadInsets", new InsetsUIResource(2, 2, 2, 1));
                UIManager.getDefaults().put("TabbedPane.tabInsets", new InsetsUIResource(0, 8, 2, 8));
                UIManager.getDefaults().put("TabbedPane.tabAreaInsets", new InsetsUIResource(6, 4, 0, 4));
                UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new InsetsUIResource(4, 4, 6, 6));

                // One plain font at the general size replaces the font of each listed component
                // type.
                int fontSizeInPixels = MyUtil.generalFontPixels();
                String fname = MyUtil.generalFontName();
                Font font = new Font(fname, Font.PLAIN, fontSizeInPixels);
                UIManager.getDefaults().put("Button.font", font);
                UIManager.getDefaults().put("CheckBox.font", font);
                UIManager.getDefaults().put("ComboBox.font", font);
                UIManager.getDefaults().put("EditorPane.font", font);
                UIManager.getDefaults().put("FormattedTextField.font", font);
                UIManager.getDefaults().put("Label.font", font);
                UIManager.getDefaults().put("List.font", font);
                UIManager.getDefaults().put("Panel.font", font);
                UIManager.getDefaults().put("PasswordField.font", font);
                UIManager.getDefaults().put("ProgressBar.font", font);
                UIManager.getDefaults().put("RadioButton.font", font);
                UIManager.getDefaults().put("ScrollPane.font", font);
                UIManager.getDefaults().put("Spinner.font", font);
                UIManager.getDefaults().put("TabbedPane.font", font);
                UIManager.getDefaults().put("Table.font", font);
                UIManager.getDefaults().put("TableHeader.font", font);
                UIManager.getDefaults().put("TextArea.font", font);
                UIManager.getDefaults().put("TextField.font", font);
                UIManager.getDefaults().put("TextPane.font", font);
                UIManager.getDefaults().put("Tree.font", font);
                // Tree rows get 5 pixels more than the font, e.g. 17 for a 12-pixel font.
                UIManager.getDefaults().put("Tree.rowHeight", new Integer(fontSizeInPixels + 5));

                UIManager.getDefaults().put("TitledBorder.font", font);
                UIManager.getDefaults().put("ToggleButton.font", font);
                UIManager.getDefaults().put("Viewport.font", font);

                // These keep the look and feel's own face and style and change only the size
                // through deriveFont. A missing default is null, so the general font is used
                // instead.
                Font colorchooser_font = (Font) UIManager.getDefaults().get("ColorChooser.font");
                colorchooser_font = deriveFont(colorchooser_font, null, null, fontSizeInPixels);
                UIManager.getDefaults().put("ColorChooser.font", colorchooser_font);

                Font internalframetitle_font = (Font) UIManager.getDefaults().get("InternalFrame.titleFont");
                internalframetitle_font = deriveFont(internalframetitle_font, null, null, fontSizeInPixels);
                UIManager.getDefaults().put("InternalFrame.titleFont", internalframetitle_font);

                Font toolbar_font = (Font) UIManager.getDefaults().get("ToolBar.font");
                toolbar_font = deriveFont(toolbar_font, null, null, fontSizeInPixels);
                UIManager.getDefaults().put("ToolBar.font", toolbar_font);

                Font tooltip_font = (Font) UIManager.getDefaults().get("ToolTip.font");
                tooltip_font = deriveFont(tooltip_font, null, null, fontSizeInPixels);
                UIManager.getDefaults().put("ToolTip.font", tooltip_font);

                // menus get a somewhat smaller font when the general font is large
                if (fontSizeInPixels >= 15) {
                    // Menu size by general size: 15 to 19 takes off 1, 20 to 24 takes off 3, 25 to
                    // 29 takes off 5, and 30 and above is fixed at 30. For example, 22 gives 19,
                    // and most accelerator fonts are one larger, at 20. Below 15 the menu and
                    // option-pane fonts keep the look and feel's defaults.
                    int fontSizeForMenu = fontSizeInPixels;
                    if (fontSizeInPixels >= 30) {
                        fontSizeForMenu = 30;
                    } else if (fontSizeInPixels >= 25) {
                        fontSizeForMenu = fontSizeInPixels - 5;
                    } else if (fontSizeInPixels >= 20) {
                        fontSizeForMenu = fontSizeInPixels - 3;
                    } else if (fontSizeInPixels >= 15) {
                        fontSizeForMenu = fontSizeInPixels - 1;
                    }
                    // A failure in this block only prints a trace; the defaults after it are still
                    // applied.
                    try {
                        Font checkBoxMenuItem_acceleratorFont = (Font) UIManager.getDefaults().get("CheckBoxMenuItem.acceleratorFont");
                        checkBoxMenuItem_acceleratorFont = deriveFont(checkBoxMenuItem_acceleratorFont, null, null, fontSizeForMenu + 1);
                        UIManager.getDefaults().put("CheckBoxMenuItem.acceleratorFont", checkBoxMenuItem_acceleratorFont);

                        Font checkBoxMenuItem_font = (Font) UIManager.getDefaults().get("CheckBoxMenuItem.font");
                        checkBoxMenuItem_font = deriveFont(checkBoxMenuItem_font, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("CheckBoxMenuItem.font", checkBoxMenuItem_font);

                        Font menu_acceleratorFont = (Font) UIManager.getDefaults().get("Menu.acceleratorFont");
                        menu_acceleratorFont = deriveFont(menu_acceleratorFont, null, null, fontSizeForMenu + 1);
                        UIManager.getDefaults().put("Menu.acceleratorFont", menu_acceleratorFont);

                        Font menu_font = (Font) UIManager.getDefaults().get("Menu.font");
                        menu_font = deriveFont(menu_font, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("Menu.font", menu_font);

                        Font menuBar_font = (Font) UIManager.getDefaults().get("MenuBar.font");
                        menuBar_font = deriveFont(menuBar_font, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("MenuBar.font", menuBar_font);

                        Font menuItem_acceleratorFont = (Font) UIManager.getDefaults().get("MenuItem.acceleratorFont");
                        menuItem_acceleratorFont = deriveFont(menuItem_acceleratorFont, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("MenuItem.acceleratorFont", menuItem_acceleratorFont);

                        Font menuItem_font = (Font) UIManager.getDefaults().get("MenuItem.font");
                        menuItem_font = deriveFont(menuItem_font, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("MenuItem.font", menuItem_font);

                        Font optionPane_buttonFont = (Font) UIManager.getDefaults().get("OptionPane.buttonFont");
                        optionPane_buttonFont = deriveFont(optionPane_buttonFont, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("OptionPane.buttonFont", optionPane_buttonFont);

                        Font optionPane_font = (Font) UIManager.getDefaults().get("OptionPane.font");
                        optionPane_font = deriveFont(optionPane_font, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("OptionPane.font", optionPane_font);

                        Font optionPane_messageFont = (Font) UIManager.getDefaults().get("OptionPane.messageFont");
                        optionPane_messageFont = deriveFont(optionPane_messageFont, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("OptionPane.messageFont", optionPane_messageFont);

                        Font popupMenu_font = (Font) UIManager.getDefaults().get("PopupMenu.font");
                        popupMenu_font = deriveFont(popupMenu_font, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("PopupMenu.font", popupMenu_font);

                        Font radioButtonMenuItem_acceleratorFont = (Font) UIManager.getDefaults().get("RadioButtonMenuItem.acceleratorFont");
                        radioButtonMenuItem_acceleratorFont = deriveFont(radioButtonMenuItem_acceleratorFont, null, null, fontSizeForMenu + 1);
                        UIManager.getDefaults().put("RadioButtonMenuItem.acceleratorFont", radioButtonMenuItem_acceleratorFont);

                        Font radioButtonMenuItem_font = (Font) UIManager.getDefaults().get("RadioButtonMenuItem.font");
                        radioButtonMenuItem_font = deriveFont(radioButtonMenuItem_font, null, null, fontSizeForMenu);
                        UIManager.getDefaults().put("RadioButtonMenuItem.font", radioButtonMenuItem_font);
                    } catch (Throwable t) {
                        MyUtil.printDeveloperTrace(t);
                    }
                }


                // Focused table cells get a one-pixel yellow border.
                UIManager.getDefaults().put("Table.focusCellHighlightBorder",
                        new BorderUIResource.LineBorderUIResource(new Color(255, 255, 0), 1));

                // Removes the Escape binding from formatted text fields, so those fields no longer
                // act on that key themselves.
                InputMapUIResource baList = (InputMapUIResource) UIManager.getDefaults().get("FormattedTextField.focusInputMap");
                KeyStroke keystroke = null;
                keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
                if (keystroke != null) {
                    baList.remove(keystroke);
                }
                UIManager.getDefaults().put("FormattedTextField.focusInputMap", baList);


                // The wait cursor covers the component tree rebuild; the finally block restores
                // the default cursor even after a failure.
                MyUtil.setWaitCursor(MyUtil.mainWindow);
                // Only the main window's tree is updated; other open windows keep their old UI
                // delegates.
                SwingUtilities.updateComponentTreeUI(mainWindow);
                mainWindow.validate();
            } catch (ClassNotFoundException e) {
                System.err.println("Couldn't find class for specified look and feel:"
                        + name);
                System.err.println("Did you include the L&F library in the class path?");
                System.err.println("Using the default look and feel.");
            } catch (UnsupportedLookAndFeelException e) {
                System.err.println("Can't use the specified look and feel ("
                        + name
                        + ") on this platform.");
                System.err.println("Using the default look and feel.");
            } catch (Throwable t) {
                System.err.println("Couldn't get specified look and feel ("
                        + name
                        + "), for some reason.");
                System.err.println("Using the default look and feel.");
                MyUtil.logError(t);
            } finally {
                setDefaultCursor(mainWindow);
            }
            // Saved after the try, so a name that failed to install is stored as well.
            mainWindow.getProperties().setProperty("LOOKANDFEEL", laf);
        }
    }
    private static String[] fontFamilyNameCache = null;

    /**
     * The family list is fetched once and the same array is returned on every call, so callers
     * must not modify it.
     */
    public static String[] fontFamilyNames() {
        if (fontFamilyNameCache == null) {
            GraphicsEnvironment ge =
                    GraphicsEnvironment.getLocalGraphicsEnvironment();
            fontFamilyNameCache = ge.getAvailableFontFamilyNames();
        }

        return fontFamilyNameCache;
    }

    /**
     * Both overloads measure against the main window's content pane, with a default margin of 30
     * pixels; without a main window nothing changes.
     */
    public static void fitWindow(Window window) {
        fitWindow(window, 30);
    }

    public static void fitWindow(Window window, int pixels) {
        Component component = null;
        if (mainWindow != null) {
            component = mainWindow.getContentPane();
        }
        fitWindowImpl(window, component, true, true, pixels);
    }

    public static void fitWindow(Window window, Component component, boolean check_x, boolean check_y) {
        fitWindowImpl(window, component, check_x, check_y, 30);
    }

    /**
     * Only shrinks the window, and never grows or moves it. A window wider or taller than the
     * component minus the margin is cut to that size, but not below 530 by 300. Example: with
     * content 900 wide and a margin of 30, a 1000-wide window becomes 870; content 500 wide gives
     * 470, raised to 530. A negative margin means 30.
     */
    private static void fitWindowImpl(Window window, Component component, boolean check_x, boolean check_y, int pixels) {
        if (component == null) {
            return;
        }
        if (pixels < 0) {
            pixels = 30;
        }
        int x = window.getX();
        int y = window.getY();
        int w = window.getWidth();
        int h = window.getHeight();
        boolean changed = false;
        if (check_x) {
            if (w > component.getWidth() - pixels) {
                w = component.getWidth() - pixels;
                changed = true;
                if (w < 530) {
                    w = 530;
                }
            }
        }
        if (check_y) {
            if (h > component.getHeight() - pixels) {
                h = component.getHeight() - pixels;
                changed = true;
                if (h < 300) {
                    h = 300;
                }
            }
        }
        if (changed) {
            window.setBounds(x, y, w, h);
        }
    }

    /**
     * Only the width changes; the current preferred height is kept.
     */
    public static void setFixedWidth(JComponent component, int width) {
        component.setPreferredSize(new Dimension(width,
                component.getPreferredSize().height));
    }
// ----------------------------------------------------------

    private static String getLogFileName() {
        // With no name set, the log is errorLog.log under logDirectory.
        if ("".equals(logFileName)) {
            String extension = "log";
            logFileName = "errorLog." + extension;
        }
        return logFileName;
    }

    /**
     * Both overloads log with an empty message and the default file name.
     */
    public static void logError(Throwable exc) {
        writeLog("", "", "", exc);
    }

    public static void logError(String title, Throwable exc) {
        writeLog(title, "", "", exc);
    }

    /**
     * Appends one entry to the log file: a separator, the date in the log format and the program
     * version. Next comes either the full set of Java, OS and user properties (for a new file
     * only) or just java.version, then the title, message and stack trace. Failures are only
     * printed as developer traces, never shown to the user. logFileName holds the parameter for
     * this call and is reset to empty at the end, so the default name applies again next time.
     */
    private static void writeLog(String title, String message, String logFileNameParm, Throwable exc) {
        FileOutputStream fstream = null;
        PrintStream pstream = null;
        if ("".equals(logFileNameParm)) {
            logFileNameParm = "";
            logFileName = logFileNameParm;
        } else {
            logFileName = logFileNameParm;
        }
        boolean file_exists = false;
        // Existence is checked before the stream opens, because opening in append mode creates the
        // file and would hide that this is its first entry.
        try {
            File logFile = new File(MyUtil.logDirectory + System.getProperty("file.separator") + getLogFileName());
            if (logFile.exists()) {
                file_exists = true;
            }
        } catch (Throwable t) {
            printDeveloperTrace(t);
        }
        try {
            fstream = new FileOutputStream(MyUtil.logDirectory + System.getProperty("file.separator") + getLogFileName(), true);
            pstream = new PrintStream(fstream);

            pstream.println("********************");
            long time = System.currentTimeMillis();
            Date datum = new Date(time);
            SimpleDateFormat format = logDateFormat();


            pstream.println("Date: "
                    + format.format(datum));
            if (MyUtil.mainWindow != null) {
                pstream.println("Program version: " + MyUtil.mainWindow.getTitleSuffix());
            }
            try {
                if (!file_exists) {
                    pstream.println("java.version" + ": " + java.lang.System.getProperty("java.version"));
                    pstream.println("java.runtime.name" + ": " + java.lang.System.getProperty("java.runtime.name"));
                    pstream.println("java.vm.name" + ": " + java.lang.System.getProperty("java.vm.name"));
                    pstream.println("java.vm.version" + ": " + java.lang.System.getProperty("java.vm.version"));
                    pstream.println("java.runtime.version" + ": " + java.lang.System.getProperty("java.runtime.version"));
                    pstream.println("java.vm.vendor" + ": " + java.lang.System.getProperty("java.vm.vendor"));
                    pstream.println("java.vm.info" + ": " + java.lang.System.getProperty("java.vm.info"));
                    pstream.println("java.awt.graphicsenv" + ": " + java.lang.System.getProperty("java.awt.graphicsenv"));

                    pstream.println("os.arch" + ": " + java.lang.System.getProperty("os.arch"));
                    pstream.println("os.name" + ": " + java.lang.System.getProperty("os.name"));
                    pstream.println("os.version" + ": " + java.lang.System.getProperty("os.version"));
                    pstream.println("user.country" + ": " + java.lang.System.getProperty("user.country"));
                    pstream.println("user.language" + ": " + java.lang.System.getProperty("user.language"));
                    pstream.println("user.dir" + ": " + java.lang.System.getProperty("user.dir"));
                    pstream.println("user.home" + ": " + java.lang.System.getProperty("user.home"));
                    pstream.println("user.name" + ": " + java.lang.System.getProperty("user.name"));
                    pstream.println("java.library.path" + ": " + java.lang.System.getProperty("java.library.path"));
                    pstream.println("java.class.path" + ": " + java.lang.System.getProperty("java.class.path"));
                    pstream.println("java.ext.dirs" + ": " + java.lang.System.getProperty("java.ext.dirs"));
                    pstream.println("sun.boot.class.path" + ": " + java.lang.System.getProperty("sun.boot.class.path"));
                    pstream.println("java.home" + ": " + java.lang.System.getProperty("java.home"));
                    pstream.println("file.encoding" + ": " + java.lang.System.getProperty("file.encoding"));
                    pstream.println("sun.io.unicode.encoding" + ": " + java.lang.System.getProperty("sun.io.unicode.encoding"));

                    pstream.println("-----------");
                } else {
                    pstream.println("java.version" + ": " + java.lang.System.getProperty("java.version"));
                }
            } catch (Throwable t) {
                printDeveloperTrace(t);
            }
            pstream.println("Title: " + title);
            pstream.println("Message: " + message);
            pstream.println("Exception: ");
            // exc must be non-null; a null here ends the entry after the "Exception:" header and
            // falls into the outer catch.
            exc.printStackTrace(pstream);
            printDeveloperTrace(exc);
            debugPrint("");

            pstream.close();
            fstream.close();
        } catch (Throwable t) {
            printDeveloperTrace(t);
        } finally {
            if (pstream != null) {
                pstream.close();
            }
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e22) {
                    printDeveloperTrace(e22);
                }
            }

        }
        logFileName = "";
    }
    private static String hostName = null;
    private static String macAddress = null;

    /**
     * Collects this machine's host names: first the local host name, then, for each non-loopback
     * address not seen before, every address its host name resolves to, adding their canonical and
     * plain names. It returns as soon as a name or address equals preferredName, or on macOS
     * preferredName without its ".local" suffix, so the list may be partial. An exception also
     * ends the search and returns what was gathered.
     */
    private static MyVector localHostNames(String preferredName) {
        String header = "";
        if (isMacOs() && preferredName != null) {
            if (preferredName.endsWith(".local")) {
                // 6 is the length of ".local", so "mybox.local" gives "mybox"; otherwise header
                // stays "".
                header = preferredName.substring(0, preferredName.length() - 6);
            }
        }
        MyVector hostNames = new MyVector();
        MyVector ipAddresses = new MyVector();
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            String localhostname = localHost.getHostName();
            if (!isEmpty(localhostname)) {
                hostNames.add(localhostname);
                if (localhostname.equalsIgnoreCase(preferredName)) {
                    return hostNames;
                } else if (localhostname.equalsIgnoreCase(header)) {
                    return hostNames;
                }
            }
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) en.nextElement();
                Enumeration<InetAddress> ee = ni.getInetAddresses();
                while (ee.hasMoreElements()) {
                    InetAddress ia = (InetAddress) ee.nextElement();
                    if (!ia.isLoopbackAddress()) {
                        String ipAddress = ipToString(ia.getAddress());
                        // Addresses already recorded are skipped, so the same host is not resolved
                        // again.
                        if (!ipAddresses.contains(ipAddress)) {
                            InetAddress[] addresses = InetAddress.getAllByName(ia.getHostName());
                            for (int i = 0; i < addresses.length; i++) {
                                ipAddress = ipToString(addresses[i].getAddress());
                                if (!ipAddresses.contains(ipAddress)) {
                                    ipAddresses.add(ipAddress);
                                    if (ipAddress.equalsIgnoreCase(preferredName)) {
                                        return hostNames;
                                    } else if (ipAddress.equalsIgnoreCase(header)) {
                                        return hostNames;
                                    }
                                    String canonicalHostName = addresses[i].getCanonicalHostName();
                                    if (!isEmpty(canonicalHostName)) {
                                        if (!hostNames.contains(canonicalHostName)) {
                                            hostNames.add(canonicalHostName);
                                            if (canonicalHostName.equalsIgnoreCase(preferredName)) {
                                                return hostNames;
                                            } else if (canonicalHostName.equalsIgnoreCase(header)) {
                                                return hostNames;
                                            }
                                        }
                                    }
                                    String hostName = addresses[i].getHostName();
                                    if (!isEmpty(hostName)) {
                                        if (!hostNames.contains(hostName)) {
                                            hostNames.add(hostName);
                                            if (hostName.equalsIgnoreCase(preferredName)) {
                                                return hostNames;
                                            } else if (hostName.equalsIgnoreCase(header)) {
                                                return hostNames;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
        return hostNames;
    }

    /**
     * Joins the bytes with dots through byteToString; a null array gives "".
     */
    private static String ipToString(byte[] address) {
        if (address == null) {
            return "";
        }
        String result = "";
        for (int i = 0; i < address.length; i++) {
            if (result.length() != 0) {
                result += ".";
            }
            result += MyDataStoreFile.byteToString(address[i]);
        }
        return result;
    }

    /**
     * Chooses and caches a name for this machine. A stored HNAME is kept if it equals the current
     * local host name, equals the RANDOM property, or is among localHostNames. Otherwise a new
     * name is picked, in this order: the local host name unless it has a dot or colon, the first
     * plain name that is not localhost, the first plain name, the first name, and finally
     * "NOHOST". Only a newly picked name is written back to HNAME.
     */
    public static String getHostName2() {
        if (hostName == null) {
            try {
                MyVector hostNames = null;
                boolean host_new_record = false;
                hostName = mainWindow.getProperties().getProperty("HNAME");
                InetAddress inetAddress = InetAddress.getLocalHost();
                String hn2 = inetAddress.getHostName();
                if (!isEmpty(hostName)) {
                    if (!hostName.equalsIgnoreCase(hn2)) {
                        // A stored name equal to the RANDOM property is kept without consulting
                        // the network.
                        String random = mainWindow.getProperties().getProperty("RANDOM", "");
                        if (!hostName.equals(random)) {
                            hostNames = localHostNames(hostName);
                            boolean found = true;
                            int m = indexOfIgnoreCase(hostNames, hostName);
                            if (m != -1) {
                                found = true;
                            } else {
                                found = false;
                                // On macOS a stored "mybox.local" also counts as found when the
                                // machine reports "mybox".
                                if (isMacOs() && hostName.endsWith(".local")) {
                                    m = indexOfIgnoreCase(hostNames, hostName.substring(0, hostName.length() - 6));
                                    if (m != -1) {
                                        found = true;
                                    }
                                }
                            }
                            if (!found) {
                                // the stored name is not one of this machine's names
                                hostName = null;
                            }
                        }
                    }
                }
                if (isEmpty(hostName)) {
                    hostName = hn2;
                    host_new_record = true;
                    if (!isEmpty(hostName)) {
                        String hostName2 = hostName;
                        // The ".local" suffix is ignored for the dot check, so "mybox.local" is
                        // accepted as it is, while a dotted name such as "a.b" or any name with a
                        // colon is rejected.
                        if (isMacOs() && hostName2.endsWith(".local")) {
                            hostName2 = hostName.substring(0, hostName.length() - 6);
                        }
                        if (hostName2.indexOf(".") != -1 || hostName2.indexOf(":") != -1)
                            hostName = null;
                    }
                }
                // The list is built here only when the stored name was not already checked against
                // it.
                if (isEmpty(hostName) && hostNames == null) {
                    hostNames = localHostNames(hostName);
                }
                if (isEmpty(hostName)) {
                    // prefer a plain name: no ip address, no dots and not localhost
                    for (int i = 0; i < hostNames.size(); i++) {
                        String hostName2 = (String) hostNames.get(i);
                        if (isMacOs() && hostName2.endsWith(".local")) {
                            hostName2 = hostName2.substring(0, hostName2.length() - 6);
                        }
                        if (hostName2.indexOf(".") == -1 && hostName2.indexOf(":") == -1 && !hostName2.equalsIgnoreCase("localhost")) {
                            hostName = (String) hostNames.get(i);
                            break;
                        }
                    }
                }
                if (isEmpty(hostName)) {
                    for (int i = 0; i < hostNames.size(); i++) {
                        String hostName2 = (String) hostNames.get(i);
                        if (isMacOs() && hostName2.endsWith(".local")) {
                            hostName2 = hostName2.substring(0, hostName2.length() - 6);
                        }
                        if (hostName2.indexOf(".") == -1 && hostName2.indexOf(":") == -1) {
                            hostName = (String) hostNames.get(i);
                            break;
                        }
                    }
                }
                if (isEmpty(hostName) && hostNames.size() != 0) {
                    hostName = (String) hostNames.get(0);
                }
                if (isEmpty(hostName)) {
                    hostName = "NOHOST";
                }
                if (host_new_record) {
                    hostName = hostName.trim();
                    mainWindow.getProperties().setProperty("HNAME", hostName);
                }
            } catch (Throwable e2) {
                // The exception is logged; if hostName is still null, the next call tries again.
                logError(e2);
            }
        }
        return hostName;
    }

    /**
     * Hardware address of the interface that carries the local host address, formatted on first
     * use. Any failure, such as no interface being found, leaves "", which is also cached, so
     * there is no retry.
     */
    public static String getMacAddress() {
        if (macAddress == null) {
            try {
                InetAddress localHost = InetAddress.getLocalHost();
                NetworkInterface nInterface = NetworkInterface.getByInetAddress(localHost);
                byte[] mac = nInterface.getHardwareAddress();
                macAddress = formatMacAddress(mac, true);
            } catch (Throwable e2) {
                logError(e2);
            }
            if (macAddress == null) {
                macAddress = "";
            }
        }
        return macAddress;
    }

    /**
     * The host name followed by the OS name and version in parentheses.
     */
    public static String getHostDescription() {
        String text = getHostName2();
        text += " ("
                + System.getProperty("os.name")
                + " " + System.getProperty("os.version") + ")";
        return text;
    }

    public static String getDefaultDirectoryPath() {
        File file = FileSystemView.getFileSystemView().getDefaultDirectory();
        String pathname = filePath(file);
        return pathname;
    }
    private static int maxRecordsInMemoryValue = -1;

    /**
     * Read once from TMPMAXRECINMEMORY with a default of "2000". A negative result becomes 2000,
     * and the normalized number is written back to the property.
     */
    public static int maxRecordsInMemory() {
        if (maxRecordsInMemoryValue < 0) {
            String maxRecInMemory = mainWindow.getProperties().getProperty("TMPMAXRECINMEMORY", "2000");
            maxRecordsInMemoryValue = MyUtilBase.toInt(maxRecInMemory, 0, false);
            if (maxRecordsInMemoryValue < 0) {
                maxRecordsInMemoryValue = 2000;
            }
            maxRecInMemory = String.valueOf(maxRecordsInMemoryValue);
            mainWindow.getProperties().setProperty("TMPMAXRECINMEMORY", maxRecInMemory);
        }
        return maxRecordsInMemoryValue;
    }

    /** After running out of memory: keeps percent fewer rows in memory from now on. */
    public static void reduceMemoryLimit(int percent) {
        // Example: a limit of 2000 cut by 20 percent gives 2000 × 80 / 100 = 1600. The result is
        // never below 100, and the new value is also stored in the properties.
        int reduced = maxRecordsInMemory() * (100 - percent) / 100;
        maxRecordsInMemoryValue = Math.max(100, reduced);
        if (mainWindow != null) {
            mainWindow.getProperties().setProperty("TMPMAXRECINMEMORY", String.valueOf(maxRecordsInMemoryValue));
        }
    }

    public static void placeholder() {
    }
    private static String endOfLineCache = null;

    /**
     * Taken from QUERY_ENDOFLINE; if that is empty, "\r\n" on Windows and "\n" elsewhere, saved
     * back to the property. The value is then cached for the rest of the run. Without a main
     * window it is cached but not saved.
     */
    public static String endOfLine() {
        if (endOfLineCache == null) {
            if (mainWindow != null) {
                endOfLineCache = mainWindow.getProperties().getProperty("QUERY_ENDOFLINE");
            }
            if (endOfLineCache == null || "".equals(endOfLineCache)) {
                endOfLineCache = "\n";
                if (isWindows()) {
                    endOfLineCache = "\r\n";
                }
                if (mainWindow != null) {
                    mainWindow.getProperties().setProperty("QUERY_ENDOFLINE", endOfLineCache);
                }
            }
        }
        return endOfLineCache;
    }

    /**
     * Returns the text unchanged until a main window exists; after that the window's localize
     * decides.
     */
    public static String translate(String text) {
        String text2 = null;
        if (mainWindow == null) {
            text2 = text;
        } else {
            text2 = mainWindow.localize(text);
        }
        return text2;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Debug
    public static String stackTraceText(Throwable t) {
        // Gives "" for null, otherwise the full printStackTrace output including causes.
        String text = "";
        if (t == null) {
            text = "";
        } else {
            StringWriter writer = new StringWriter();
            t.printStackTrace(new PrintWriter(writer));
            text = writer.toString();
        }
        return text;
    }

    /**
     * Prints to standard error unless the program runs as a single instance with a non-empty
     * DEVELOPER property; with no main window it always prints.
     */
    public static void printDeveloperTrace(Throwable t) {
        String developer = "";
        if (mainWindow != null) {
            developer = mainWindow.getProperties().getProperty("DEVELOPER", "");
        }
        if ("".equalsIgnoreCase(developer) || !mainWindow.isSingleInstance()) {
            t.printStackTrace();
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // Developer print

    public static void debugPrint(String s) {
        // Follows the same rule as printDeveloperTrace, but writes to standard output.
        if (mainWindow != null) {
            String developer = mainWindow.getProperties().getProperty("DEVELOPER", "");
            if (!(mainWindow.isSingleInstance() && !"".equalsIgnoreCase(developer))) {
                System.out.println(s);
            }
        } else {
            System.out.println(s);
        }
    }

    /**
     * Grabs a single pixel and asks its colour model; an interrupted grab counts as no alpha.
     */
    private static boolean hasAlpha(Image image) {
        try {
            PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
            pg.grabPixels();
            return pg.getColorModel().hasAlpha();
        } catch (InterruptedException e) {
        }
        return false;
    }

    /**
     * Returns a BufferedImage input as it is. Any other image is fully loaded through ImageIcon
     * and painted into a new buffered image. That image is screen-compatible (bitmask transparency
     * when the source has alpha) or, without a screen, plain RGB or ARGB.
     */
    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }

        // This code ensures that all the pixels in the image are loaded
        image = new ImageIcon(image).getImage();

        // Determine if the image has transparent pixels
        boolean hasAlpha = hasAlpha(image);

        // Create a buffered image with a format that's compatible with the screen
        BufferedImage bimage = null;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            // Determine the type of transparency of the new buffered image
            int transparency = Transparency.OPAQUE;
            if (hasAlpha) {
                transparency = Transparency.BITMASK;
            }

            // Create the buffered image
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            bimage = gc.createCompatibleImage(
                    image.getWidth(null), image.getHeight(null), transparency);
        } catch (HeadlessException e) {
            // The system does not have a screen
        }

        if (bimage == null) {
            // Create a buffered image using the default color model
            int type = BufferedImage.TYPE_INT_RGB;
            if (hasAlpha) {
                type = BufferedImage.TYPE_INT_ARGB;
            }
            bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        }

        // Copy image to buffered image
        Graphics g = bimage.createGraphics();

        // Paint the image onto the buffered image
        g.drawImage(image, 0, 0, null);
        g.dispose();

        return bimage;
    }

    /**
     * Draws the image once at the requested size with bilinear interpolation, using RGB for opaque
     * sources and ARGB otherwise. nw and nh start at the target size, so the loop ends after its
     * first pass. Width and height must be positive.
     */
    public static BufferedImage resizeImage(BufferedImage image, int width, int height) {
        Object hint = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
        int type = image.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        BufferedImage ret = image;
        int nw = width;
        int nh = height;
        do {
            BufferedImage tmp = new BufferedImage(nw, nh, type);
            Graphics2D g2 = tmp.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
            g2.drawImage(ret, 0, 0, nw, nh, null);
            g2.dispose();

            ret = tmp;
        } while (nw != width || nh != height);

        return ret;
    }

    /**
     * Converts back through the image's producer into a Toolkit image, which is what loadIcon
     * passes to setImage.
     */
    public static Image toAwtImage(BufferedImage image) {
        Image awt = Toolkit.getDefaultToolkit().createImage(image.getSource());
        return awt;
    }

    /**
     * Pointer position in the component's coordinates; it can be negative or beyond the
     * component's size when the mouse is outside it.
     */
    public static Point getMouseLocation(Component component) {
        PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        Point point = pointerInfo.getLocation();
        SwingUtilities.convertPointFromScreen(point, component);
        return point;
    }

    /**
     * Strips line breaks and angle brackets from plain text so it cannot form tags, then wraps it
     * in HTML with a blank line above and below; text starting with "<html>" is used as it is. The
     * label appears in a bordered panel at the main window's horizontal middle, 100 pixels above
     * its bottom. A MyPopupManager$RemoveThread is then started with the manager and 2000
     * milliseconds.
     */
    public static void showPopupMessage(String text) {
        MyPopupManager manager = new MyPopupManager(mainWindow.getRootPane());

        if (!text.startsWith("<html>")) {
            text = MyUtil.replaceAll(text, "\n", "");
            text = MyUtil.replaceAll(text, "<", "");
            text = MyUtil.replaceAll(text, ">", "");
        }

        if (!text.startsWith("<html>")) {
            text = "<html><body><br>" + text + "<br></body></html>";
        }

        JLabel label = new JLabel(text);

        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(c);
        c.gridy = 2;
        c.gridx = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(10, 10, 10, 10);
        c.fill = GridBagConstraints.BOTH;
        panel.add(label, c);
        c.fill = GridBagConstraints.NONE;

        TitledBorder titledBorder;
        titledBorder = new TitledBorder("");
        panel.setBorder(BorderFactory.createCompoundBorder(
                titledBorder,
                panel.getBorder()));

        Rectangle r = new Rectangle();
        r.x = mainWindow.getWidth() / 2;
        r.y = mainWindow.getHeight() - 100;
        manager.showPopup(panel, r, MyPopupManager.DEFAULT_STYLE);

        int time = 2;
        if (time > 0) {
            new MyPopupManager$RemoveThread(manager, time * 1000).start();
        }
    }

    /**
     * Queues the runnable on the Swing event thread and returns at once.
     */
    public static void runOnEdt(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * The wait happens on a separate thread, so the caller is not blocked; the runnable then runs
     * on the event thread.
     */
    public static void runDelayed(Runnable runnable, int delayMillis) {
        new MyUtil$PostDelayedThread(runnable, delayMillis).start();
    }

    /**
     * Country code of the JVM's default locale, which may be empty.
     */
    public static String defaultCountry() {
        String country = "";
        if (isEmpty(country)) {
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
        }
        return country;
    }
}
