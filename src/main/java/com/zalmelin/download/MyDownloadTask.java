/*
 * Runs as a thread that installs one module. It downloads the module archive to a temporary file
 * in the data directory. For modules on the built-in server it also calls a download counter URL.
 * It then extracts the recognized module files into a temp subdirectory and moves each one into
 * the destination directory. At each stage it updates the frame's table row and the row's tree
 * node. download sets tempFilePath, which run and unzip then read. Both copy loops fill the byte
 * counters that updateProgress reads. Interruption is checked between stages, and an interrupted
 * or failed run marks the row as an error.
 */
package com.zalmelin.download;

import com.zalmelin.db.MyDb;
import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.util.MyUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

////////////////////// DOWNLOAD TASK ////////////////////
public class MyDownloadTask extends Thread {
	/**
	 * Set from getContentLength, which gives -1 when the size is unknown or too large for an int;
	 * in that case progress shows kilobytes only.
	 */
	private long contentLength;

	/**
	 * Size of the zip entry being extracted; ZipEntry.getSize gives -1 when it is not known in
	 * advance.
	 */
	private long entrySize;
	private long bytesDownloaded;
	private long bytesUnzipped;
	/**
	 * Set by download and read afterwards by run for unzip and deletion, so download must run
	 * first.
	 */
	private String tempFilePath;
	/**
	 * Name of the most recently matched entry; it is used for the output paths and in the
	 * empty-archive error message.
	 */
	private String entryName;

	private MyDownloadFrame frame;
	private int index;
	private boolean running = false;
	private String destinationDir;
	/**
	 * Entries are first written here, under the destination directory, and only moved into
	 * destinationDir once complete.
	 */
	private String tempDir;
	private MyModule module;

	/**
	 * index is the row in the frame's table and dataStore that receives every status update for
	 * this task.
	 */
	public MyDownloadTask(final MyDownloadFrame frame, int index,
			MyModule module, String destinationDir) {
		this.frame = frame;
		this.index = index;
		this.module = module;
		this.destinationDir = destinationDir;
		this.tempDir = destinationDir + File.separator + "temp";
	}

	@Override
	public void run() {
		try {
			this.setPriority(Thread.MIN_PRIORITY);
			frame.setDownloading(index);

			// generate download URL
			String downloadPath = module.fileUrl;
			boolean isRelativePath = true;
			// A fileUrl without a scheme is taken as relative to the built-in server: "x/y.zip"
			// gets the server base prepended. Absolute URLs are used unchanged and clear
			// isRelativePath.
			if (!downloadPath.startsWith("http://") && !downloadPath.startsWith("https://")) {
				downloadPath = "http://www.download-server.example/"+ downloadPath;
			} else {
				isRelativePath = false;
			}

			String hungarianServer = "http://www.mirror-server.example/";
			String englishServer = "http://www.download-server.example/";
			String lang2 = MyLanguageUtil.getLanguage();
			String filePath = module.fileUrl;
			// a relative path is reported by its file name only
			if (isRelativePath) {
				// Only the part after the last slash is reported: "x/y.zip" becomes "y.zip". A
				// path without a slash stays unchanged.
				int slash = filePath.lastIndexOf("/");
				if (slash != -1)
					filePath = filePath.substring(slash + 1);
			}
			String pcId = MyRegUtil.getPcId();

			String phpName = "downloads.php";
			String phpPath = phpName + "?pc=" + pcId + "&tmpl=component&filename="+ filePath;
			String successURL;
			// The language code "hu" selects the first server for the counter URL; any other
			// language selects the second.
			if ("hu".equals(lang2)) 
				successURL = hungarianServer + phpPath; 
			else  
				successURL = englishServer + phpPath;

			boolean ret;
			// If the thread is already interrupted, download is skipped and every later stage is
			// skipped too, so only the final check marking the row as an error runs.
			if (isInterrupted() == false) {
				ret = download(downloadPath);
				// download shows its own error dialog, so here the row is only marked and the task
				// ends.
				if (ret == false) {
					frame.setError(index);
					return;
				}
			}

			// The download counter belongs to the built-in server, so only its modules are counted.
			if (isInterrupted() == false && isRelativePath) {
				try {
					// Any failure of the counter call is swallowed, so it cannot fail an install
					// whose download succeeded.
					MyUtil.loadUrl(successURL);
				} catch (Throwable e) {
				}

			}

			if (isInterrupted() == false) {
				// show UNZIP status on the tree node and in the table
				MyDownloadTree tree = (MyDownloadTree) frame.tableModel.dataStore.getValue(index, "TREE");
				if (tree != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) frame.tableModel.dataStore.getValue(index, "NODE");
					DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
					MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) node.getUserObject();
					iconData.text = MyUtil.translate("Unzip") + "...";
					model.nodeChanged(node);
					tree.repaint();
				}
				frame.table.setValueByName(MyUtil.translate("Unzip") + "...", index, "STATUS2");
				frame.tableModel.dataStore.setValue("UNZIP", index, "STATUS");
				// create TEMP dir
				File dir = new File(tempDir);
				// unzip writes into tempDir without creating it, so the directory must exist
				// first.
				dir.mkdirs();
				// unzip returns false on any exception or when the archive had no entries, and it
				// has already shown a dialog in both cases.
				ret = unzip(tempFilePath, tempDir, destinationDir);
				if (ret == false) {
					frame.setError(index);
					return;
				}
			}

			if (isInterrupted() == false) {
				// delete temp file
				File f = new File(tempFilePath);
				// The archive is deleted only after a successful unzip. After a failure it stays,
				// and the next download deletes it before writing.
				f.delete();

				// show INSTALLED status on the tree node and in the table
				MyDownloadTree tree = (MyDownloadTree) frame.tableModel.dataStore.getValue(index, "TREE");
				if (tree != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) frame.tableModel.dataStore.getValue(index, "NODE");
					DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
					MyDownloadTree$IconData iconData = (MyDownloadTree$IconData) node.getUserObject();
					iconData.text = MyUtil.translate("Installed");
					model.nodeChanged(node);
					tree.repaint();
				}
				frame.table.setValueByName(MyUtil.translate("Ok"), index, "STATUS2");
				frame.tableModel.dataStore.setValue("OK", index, "STATUS");
				frame.table.setValueByName(MyUtil.translate("Installed"), index, "COMMENT");
				frame.stopButton.setVisible(false); // hide stop button
			}

			// An interruption in any stage ends here; any files already moved into the destination
			// stay in place.
			if (isInterrupted() == true)
				frame.setError(index);
		} catch (Throwable e) {
			// Any unexpected throwable marks the row and is shown. The finally block clears
			// running on every path.
			frame.setError(index);
			MyUtil.showException(e, frame);
		} finally {
			running = false;
		}
	}

	/**
	 * Streams src into a fixed temp file and reports progress at most every 500 ms. It returns
	 * true when the stream ends, and also after an interrupt breaks the loop and leaves a partial
	 * file; run's next interrupt check then stops. An IOException also fails the frame's waiting
	 * downloads; other throwables affect only this row.
	 */
	private boolean download(String src) {
		OutputStream out = null;
		BufferedOutputStream bout = null;
		BufferedInputStream in = null;
		try {
			// get URLConnection
			URL url = null;
			url = new URL(src);
			URLConnection urlc = url.openConnection();
			// A timeout on connect (5 s) or on a read (20 s) is raised as an IOException and leads
			// to the connection-error dialog.
			urlc.setConnectTimeout(5000); // 5 sec
			urlc.setReadTimeout(20000); // 20 sec
			urlc.connect();
			in = new BufferedInputStream(urlc.getInputStream(), 256 * 1024); 

			// temp file for the download
			tempFilePath = MyDbUtil.getDataDirectory() + "/downloadtemp.temp";
			// Any file left from an earlier download is removed before writing.
			File f = new File(tempFilePath);
			f.delete();

			out = new FileOutputStream(tempFilePath);
			bout = new BufferedOutputStream(out, 1024 * 1024);

			// get file size
			contentLength = urlc.getContentLength();

			// copy input stream to output stream
			byte[] data = new byte[256 * 1024];
			int count = 0;
			// Both counters are reset so the progress text starts from zero for this module.
			bytesDownloaded = 0;
			bytesUnzipped = 0;
			entryName = "";

			// Starting at 0 makes the first chunk always update the progress.
			long progressPercentageTime = 0;
			while ((count = in.read(data)) != -1) {
				bytesDownloaded += count;

				long now = System.currentTimeMillis();
				if (now - progressPercentageTime > 500) {
					updateProgress("DOWNLOAD");
					progressPercentageTime = now;
				}
				bout.write(data, 0, count);
				// The check comes after the write, so the chunk just read is never lost.
				if (isInterrupted() == true)
					break;
			}

			// Streams are closed explicitly and set to null so the finally block does not close
			// them again.
			bout.flush();
			bout.close();
			bout = null;

			out.flush();
			out.close();
			out = null;

			in.close();
			in = null;

			return true;
		} catch (IOException ie) {
			frame.setError(index);
			frame.failWaitingDownloads();
			MyUtil.showErrorDialog(MyUtil.translate("An error has occurred while downloading this file.") + "\n"
							+ MyUtil.translate("Please check your internet connection and try it again."),frame);
			return false;
		} catch (Throwable e) {
			frame.setError(index);
			MyUtil.showException(e, frame);
			return false;
		} finally {
			// Closes whatever an exception left open; errors while closing are ignored.
			try {
				if (bout != null)
					bout.close();
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Reads the archive sequentially and extracts only non-directory entries with the listed
	 * module extensions (.ttf in any case). Each entry is written to tempDir and gets its stored
	 * timestamp. Any database open on its destination file is closed, then the file is renamed
	 * into destDir. Returns false on any throwable or when the archive has no entries at all.
	 */
	private boolean unzip(String src, String tempDir, String destDir) {
		FileInputStream fin = null;
		BufferedInputStream bin = null;
		ZipInputStream zin = null;
		FileOutputStream out = null;
		BufferedOutputStream bout = null;
		bytesUnzipped = 0;
		try {
			// open zip file 
			File zf = new File(src);
			fin = new FileInputStream(zf);
			bin = new BufferedInputStream(fin);
			zin = new ZipInputStream(bin);
			ZipEntry zentry = null;
			int entryCount = 0;
			while ((zentry = zin.getNextEntry()) != null) {
				String name = zentry.getName();
				entryCount++;

				// Entries that do not match are skipped, but they still count toward entryCount.
				if (zentry.isDirectory() == false
						&& (name.endsWith(".bbl") // bible text module
								|| name.endsWith(".dic") // dictionary module
								|| name.endsWith(".cmt") // commentary modules
								|| name.endsWith(".ebook") // ebook module
								|| name.endsWith(".ref") // reference modules
								|| name.endsWith(".audio") // audio bible module
								|| name.endsWith(".transl") // translation module
								|| name.endsWith(".map") // map module
								|| name.toLowerCase().endsWith(".ttf"))) // true
																			// type
																			// font
																			// module
				{
					// Rejects names whose canonical path leaves either directory, for example
					// "../x.bbl".
					if (!isInsideDir(tempDir, new File(tempDir + "/" + name))
							|| !isInsideDir(destDir, new File(destDir + "/" + name)))
						throw new Exception("Invalid zip entry: " + name);
					entryName = name;
					entrySize = zentry.getSize();
					long modificationDate = zentry.getTime();

					// create output stream
					String tempFile = tempDir + "/" + entryName;
					File file = new File(tempFile);
					// Any leftover file from an earlier run is removed.
					file.delete();
					out = new FileOutputStream(tempFile);
					bout = new BufferedOutputStream(out);

					// copy input stream to output file
					byte[] data = new byte[256 * 1024];
					int count = 0;
					long progressPercentageTime = 0;
					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((count = zin.read(data)) != -1) {
						bytesUnzipped += count;

						long now = System.currentTimeMillis();
						if (now - progressPercentageTime > 500) {
							updateProgress("UNZIP");
							progressPercentageTime = now;
						}

						bout.write(data, 0, count);

						if (isInterrupted() == true)
							break;
					}
					bout.flush();
					bout.close();
					bout = null;

					out.flush();
					out.close();
					out = null;

					if (isInterrupted() == false) {
						// set correct module modificationTime
						File f = new File(tempDir + "/" + entryName);
						// getTime gives -1 when the entry has no time, and the file then keeps its
						// write time.
						if (modificationDate != -1)
							f.setLastModified(modificationDate);

						// destroy possible DB connection
						MyDb dbToDestroy = MyDbUtil.getOpenDb((new File(
								destDir + "/" + entryName)).getAbsolutePath());
						if (dbToDestroy != null) {
							try {  // close database
								// The name is read before close. Matching slots are set to null
								// rather than removed, so the index i still pairs each name list
								// with its database list.
								String name2 = dbToDestroy.getName();
								dbToDestroy.close();
								
								int i= MyDbUtil.bibleNames.indexOf(name2);
								if (i != -1) {
									MyDbUtil.bibleNames.set(i, null);
									MyDbUtil.bibleDbs.set(i, null);;
								}
								
								i= MyDbUtil.dictNames.indexOf(name2);
								if (i != -1) {
									MyDbUtil.dictNames.set(i, null);
									MyDbUtil.dictDbs.set(i, null);;
								}
								
								i= MyDbUtil.dictNames.indexOf(name2);
								if (i != -1) {
									MyDbUtil.dictNames.set(i, null);
									MyDbUtil.dictDbs.set(i, null);;
								}
								
								i= MyDbUtil.referenceNames.indexOf(name2);
								if (i != -1) {
									MyDbUtil.referenceNames.set(i, null);
									MyDbUtil.refDbs.set(i, null);;
								}
								
								i= MyDbUtil.dictNames.indexOf(name2);
								if (i != -1) {
									MyDbUtil.dictNames.set(i, null);
									MyDbUtil.dictDbs.set(i, null);;
								}
								
								i= MyDbUtil.audioNames.indexOf(name2);
								if (i != -1) {
									MyDbUtil.audioNames.set(i, null);
									MyDbUtil.audioDbs.set(i, null);;
								}
							} catch (Throwable e) {
							}
						}

						// move file from TEMP dir into destination
						File file2 = new File(destDir + "/" + entryName);
						// The target is deleted first because File.renameTo does not replace an
						// existing file on every platform.
						file2.delete();
						if (!file.renameTo(file2)) // renaming may fail between
													// different file systems
							throw new Exception("Error moving file: FROM "
									+ file.getAbsolutePath() + " TO "
									+ file2.getAbsolutePath());
					} else
						break;
				}

				// Skips any unread rest of the entry so getNextEntry can move on to the next one.
				zin.closeEntry();
				if (isInterrupted() == true)
					break;
			}

			// A file that is not a zip archive, or an empty archive, yields no entries and is
			// reported as a failed download.
			if (entryCount == 0) {
				MyUtil.showErrorDialog("Can't unzip downloaded file: \n" +
						"FROM " + src + "\nTO " + destDir + "/" + entryName
						+ "\n\n" +
						MyUtil.translate("An error has occurred while downloading this file.")
						+ "\n"
						+ MyUtil.translate("Please check your internet connection and try it again.")
						,frame);				
				return false;
			}

			return true;
		}
		catch (Throwable e) {
			MyUtil.showException(e, frame);
			return false;
		} finally {
			try {
				if (bout != null)
					bout.close();
				if (out != null)
					out.close();
				if (zin != null)
					zin.close();
				if (bin != null)
					bin.close();
				if (fin != null)
					fin.close();
			} catch (Throwable e) {
			}
		}
	}

	private static boolean isInsideDir(String dir, File file) throws IOException {
		// Adding a trailing separator makes "/d/temp" not match "/d/temp2/x" while "/d/temp/x"
		// still matches.
		String base = new File(dir + "/").getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private void updateProgress(String operation) {
		if (this.frame == null) {
			return;
		}
		int progressPercentage = 0;
		String progressStr = "";
		if ("DOWNLOAD".equals(operation)) { // update DOWNLOAD progress
			progressPercentage = -1;
			if (contentLength > 0)
				progressPercentage = (int) (bytesDownloaded * 100 / contentLength);
			progressStr = MyUtil.translate("Download") + ": " + bytesDownloaded / 1000
					+ " KB "
					+ (progressPercentage == -1 ? "" : (progressPercentage + "% "));
		} else if ("UNZIP".equals(operation)) { // update UNZIP progress
			progressPercentage = -1;
			// The percentage is shown only when the entry size is known; otherwise only kilobytes
			// appear.
			if (entrySize != -1)
				progressPercentage = (int) (bytesUnzipped * 100 / entrySize);
			progressStr = MyUtil.translate("Unzip") + ": " + bytesUnzipped / 1000
					+ " KB "
					+ (progressPercentage == -1 ? "" : (progressPercentage + "%"));
		} else
			return;

		// show progress in the COMMENT column
		frame.table.setValueByName(progressStr, index, "COMMENT");
	}

} //////////////////////// DOWNLOAD TASK ////////////////////////////
