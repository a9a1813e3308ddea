package com.zalmelin;

import com.zalmelin.db.MySysDataDbSQL;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.util.MyProperties;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Shared set-up of the tests: a data directory of their own, the local stand-in, modal dialogs. */
public final class TestSupport {
	private TestSupport() {
	}

	/**
	 * Points the program at a new, empty data directory with its settings, system database and
	 * registration records.
	 */
	public static File useNewDataDir() throws IOException {
		// a folder of its own around it, where the backups (<data>/../backup) go
		File dir = new File(Files.createTempDirectory("zalmelin-test").toFile(), "data");
		dir.mkdirs();
		System.setProperty("zalmelin.datadir", dir.getAbsolutePath());
		AppUtil.settings = new MyProperties(false);
		AppUtil.sysDataDb = new MySysDataDbSQL(MyDbUtil.getDataDirWithSeparator() + "MySysData.db", true);
		// as AppUtil.init does after opening the system database
		MyRegUtil.init();
		return dir;
	}

	/**
	 * Starts the program once for the tests that need its window, as ZalmeLin.main does, on a data
	 * directory and a module directory of its own. Returns the module directory.
	 */
	public static synchronized File startProgram() throws Exception {
		if (programModules == null) {
			useNewDataDir();
			programModules = Files.createTempDirectory("zalmelin-modules").toFile();
			System.setProperty("zalmelin.dbdir", programModules.getAbsolutePath());
			ZalmeLin.main(new String[0]);
		}
		return programModules;
	}

	private static File programModules;

	/** The first component of the type inside c, depth first. */
	public static <T> T find(java.awt.Container c, Class<T> type) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof java.awt.Container) {
				T t = find((java.awt.Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The first button inside c with the given text, depth first. */
	public static javax.swing.AbstractButton button(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) child).getText())) {
				return (javax.swing.AbstractButton) child;
			}
			if (child instanceof java.awt.Container) {
				javax.swing.AbstractButton b = button((java.awt.Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Runs the code on the event thread and waits for it, as a user's action does. */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Starts stubs/server.py on a free port of this machine; returns its base address. */
	public static String startStubServer(List<Process> started) throws Exception {
		return startStubServer(started, new File("stubs/site"));
	}

	/** Starts stubs/server.py serving the given site folder. */
	public static String startStubServer(List<Process> started, File site) throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File data = Files.createTempDirectory("zalmelin-stub").toFile();
		Process p = new ProcessBuilder("python3", "stubs/server.py", "--port", String.valueOf(port), "--data",
				data.getAbsolutePath(), "--site", site.getAbsolutePath()).redirectErrorStream(true).redirectOutput(new File(data, "log.txt")).start();
		started.add(p);
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return "http://127.0.0.1:" + port;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IOException("stub server did not start");
	}

	/** Closes every modal message the code shows while it runs, and keeps their texts. */
	public static final class DialogCloser extends Thread implements AutoCloseable {
		public final List<String> messages = new ArrayList<String>();
		private volatile boolean running = true;

		public DialogCloser() {
			setDaemon(true);
			start();
		}

		public void run() {
			while (running) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = find((JDialog) w);
						synchronized (messages) {
							messages.add(pane == null ? ((JDialog) w).getTitle() : String.valueOf(pane.getMessage()));
						}
						w.dispose();
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private static JOptionPane find(java.awt.Container c) {
			for (java.awt.Component child : c.getComponents()) {
				if (child instanceof JOptionPane) {
					return (JOptionPane) child;
				}
				if (child instanceof java.awt.Container) {
					JOptionPane p = find((java.awt.Container) child);
					if (p != null) {
						return p;
					}
				}
			}
			return null;
		}

		public String all() {
			synchronized (messages) {
				return String.join("\n", messages);
			}
		}

		public void close() {
			running = false;
		}
	}

	/**
	 * Writes an MP3 file of silence lasting about the given seconds: MPEG-1 Layer III frames, 44.1 kHz
	 * mono 32 kbit/s, 104 bytes and 1152 samples (26.1 ms) each, whose empty side information decodes to
	 * zero samples. Frame n starts at byte n * 104 and at n * 1152 / 44.1 ms.
	 */
	public static File silentMp3(File f, double seconds) throws IOException {
		int frames = (int) Math.ceil(seconds * 44100 / 1152);
		byte[] data = new byte[frames * 104];
		for (int i = 0; i < frames; i++) {
			data[i * 104] = (byte) 0xFF;
			data[i * 104 + 1] = (byte) 0xFB;
			data[i * 104 + 2] = (byte) 0x10;
			data[i * 104 + 3] = (byte) 0xC4;
		}
		Files.write(f.toPath(), data);
		return f;
	}
}
