/*
 * Copies five database files from the data directory into dated or labelled folders under a
 * sibling backup directory, prunes older backups, and copies the files back on restore. backupData
 * first checks that the four user files exist and records their change dates. It then walks the
 * existing backup folders from the last sorted name to the first, counting and pruning them. Only
 * after that does it decide whether a new daily copy, and possibly a weekly one, is written.
 * restoreData works through the open database handles: each is closed, overwritten from the backup
 * folder and reopened, and then two reader panels are refreshed. Errors in either path are shown
 * through MyUtil.showException instead of being thrown.
 */
package com.zalmelin.prgutil;

import com.zalmelin.db.MyDbSQL;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.File;
import java.util.Date;

public class MyBackupUtil
{

public static String getBackupPath()
{
	// The '..' step makes the backup folder a sibling of the data directory: a data directory
	// /x/app/data gives /x/app/data/../backup, which is /x/app/backup.
	return MyUtil.canonicalPath(MyDbUtil.getDataDirectory() + File.separator + ".." + File.separator + "backup");
}

public static void backupNow()
{
	// An empty label with pruning on gives a dated daily copy, a weekly copy when one is due, and
	// removal of surplus daily and weekly folders.
	backupData("", true);
}

// label not empty: the files are copied into a directory with that name.
// label empty: a dated daily backup is made, and a weekly one when the latest weekly backup is at least 7 days older than the latest daily one.
// Old daily and weekly backups are removed only when createWeeklyBackup is set.
public static void backupData(String label, boolean createWeeklyBackup)
{

	try
	{

		MyVector sourceFiles = new MyVector();
		sourceFiles.add(MyDbUtil.getDataDirWithSeparator() + "MySysData.db");
		sourceFiles.add(MyDbUtil.getDataDirWithSeparator() + "MyBookmark.db");
		sourceFiles.add(MyDbUtil.getDataDirWithSeparator() + "MyHighlight.db");
		sourceFiles.add(MyDbUtil.getDataDirWithSeparator() + "MyNote.db");
		sourceFiles.add(MyDbUtil.getDataDirWithSeparator() + "MyCommentary.db");

		// MySysData.db is skipped; a missing user data file stops the backup
		Date oldestLastModifiedDate = null;
		for (int i = 1; i < sourceFiles.size(); i++)
		{
			String sourceFileName = (String)sourceFiles.get(i);
			File f;
			if ((f = new File(sourceFileName)).exists() == false)
				return;
			Date lastModifiedDate = new Date(f.lastModified());
			// The held date is replaced whenever it compares lower, so it ends as the date
			// MyUtil.compare ranks highest among the four files; the skip test further down uses
			// this date.
			if ((oldestLastModifiedDate == null) || (oldestLastModifiedDate != null && MyUtil.compare(oldestLastModifiedDate, lastModifiedDate) < 0))
			{
				oldestLastModifiedDate = lastModifiedDate;
			}
		}
		
		String backupPath = getBackupPath();
		File backupDir = new File(backupPath);
		if (backupDir.exists() == false)
			backupDir.mkdirs();
		
		String dataDirName;
		String[] dataDirNames = backupDir.list();
		// File.list returns null when the directory cannot be listed, so an empty array lets the
		// loop below run with nothing to do.
		if (dataDirNames == null)
			dataDirNames = new String[0];
		MyVector dataDirs = new MyVector(dataDirNames);
		MyUtil.sortVector(dataDirs, true);
		int weeklyCount = 0;
		int dailyCount = 0;
		Date latestDailyLastModifiedDate = null;
		Date latestWeeklyLastModifiedDate = null;
		// Goes from the last sorted name to the first; the first daily- or weekly- folder met
		// supplies that kind's 'latest' date, and the counters decide which folders survive.
		for (int i = dataDirs.size() - 1; i >= 0; i--)
		{
			dataDirName = (String)dataDirs.get(i);
			if (dataDirName.startsWith("daily-"))
			{
				dailyCount++;
				backupDir = new File(backupPath + File.separator + dataDirName);
				if (latestDailyLastModifiedDate == null)
				{
					latestDailyLastModifiedDate = new Date(backupDir.lastModified());
				}
				// The first four daily folders met are kept, and the fifth and later ones are
				// removed when createWeeklyBackup is set; for example, eight daily folders drop to
				// four before the new one is added.
				if (dailyCount < 5)
					continue;

				if (createWeeklyBackup)
				{
					String[] files;
					if ((files = backupDir.list()) != null)
					{
						// The files are deleted one by one first because File.delete cannot remove
						// a directory that still has entries; each failure is ignored.
						for (int j = 0; j < files.length; j++)
						{
							File subFile = new File(backupPath + File.separator + dataDirName + File.separator + files[j]);
							try
							{
								subFile.delete();
							}
							catch (Throwable ex)
							{
							}
						}
					}

					backupDir = new File(backupPath + File.separator + dataDirName);
					try
					{
						backupDir.delete();
					}
					catch (Throwable ex)
					{
					}
				}
			}
			else if (dataDirName.startsWith("weekly-"))
			{
				weeklyCount++;
				backupDir = new File(backupPath + File.separator + dataDirName);
				if (latestWeeklyLastModifiedDate == null)
				{
					latestWeeklyLastModifiedDate = new Date(backupDir.lastModified());
				}
				// Weekly folders keep the first six met; the seventh and later are removed under
				// the same createWeeklyBackup condition.
				if (weeklyCount < 7)
					continue;
				if (createWeeklyBackup)
				{
					String[] files;
					if ((files = backupDir.list()) != null)
					{
						for (int j = 0; j < files.length; j++)
						{
							File subFile = new File(backupPath + File.separator + dataDirName + File.separator + files[j]);
							try
							{
								subFile.delete();
							}
							catch (Throwable ex)
							{
							}
						}
					}

					backupDir = new File(backupPath + File.separator + dataDirName);
					try
					{
						backupDir.delete();
					}
					catch (Throwable ex)
					{
					}
				}
			}
		}
		// Only unlabelled runs can be skipped, and a labelled backup goes ahead regardless; the
		// pruning above has already run in both cases.
		if (MyUtil.isEmpty(label))
		{
			// nothing was modified since the latest daily backup
			if (oldestLastModifiedDate != null && (latestDailyLastModifiedDate != null && MyUtil.compare(oldestLastModifiedDate, latestDailyLastModifiedDate) < 0))
			{
				return;
			}
		}

		Date currentDate = MyUtil.now();
		String dateString = MyUtil.formatDateTime(currentDate);
		// Colons in the time are turned into dots so the name is a valid directory name on file
		// systems that reject ':', such as Windows.
		dateString = MyUtil.replaceAll(dateString, ":", ".");

		dataDirName = "daily-" + dateString;
		if (MyUtil.isEmpty(label) == false)
			dataDirName = label;
		String dirPath = backupPath + File.separator + dataDirName;
		File targetDir = new File(dirPath);
		if (targetDir.exists() == false)
			targetDir.mkdirs();

		String sourceFilePath;
		// All five files are copied here, MySysData.db included.
		for (int i = 0; i < sourceFiles.size(); i++)
		{
			sourceFilePath = (String)sourceFiles.get(i);
			String fileName = MyUtil.getFileName(sourceFilePath);
			MyUtil.copyFile(sourceFilePath, dirPath + File.separator + fileName);
		}

		if (MyUtil.isEmpty(label))
		{
			// 99 forces a weekly copy when no earlier daily or weekly folder exists to measure
			// from.
			int compareCodeForLatestWeeklyBackup = 99;
			if (latestDailyLastModifiedDate != null && (latestWeeklyLastModifiedDate != null))
			{
				// This measures the gap between the latest folders found before this run, not the
				// daily copy just made; for example, a result of 9 reaches 7 and adds a weekly
				// copy, while 3 does not.
				compareCodeForLatestWeeklyBackup = MyUtil.daysBetween(latestWeeklyLastModifiedDate, latestDailyLastModifiedDate);
			}
			if (compareCodeForLatestWeeklyBackup >= 7)
			{
				dirPath = backupPath + File.separator + "weekly-" + dateString;
				targetDir = new File(dirPath);
				if (targetDir.exists() == false)
					targetDir.mkdirs();
				for (int i = 0; i < sourceFiles.size(); i++)
				{
					sourceFilePath = (String)sourceFiles.get(i);
					String fileName = MyUtil.getFileName(sourceFilePath);
					MyUtil.copyFile(sourceFilePath, dirPath + File.separator + fileName);
				}
			}
		}

	}
	catch (Throwable ex)
	{
		MyUtil.showException(ex);
	}
}

public static void restoreData(String backupDataDirPath, boolean renewUpId)
{

	try
	{

		String backupDirWithSeparator = backupDataDirPath;
		// A separator is added only when the path ends in neither '\' nor '/'; for example,
		// 'C:\bk' becomes 'C:\bk\' on Windows, while 'C:\bk\' stays as it is.
		if ("\\".equals(MyUtil.right(backupDataDirPath, 1)) == false && "/".equals(MyUtil.right(backupDataDirPath, 1)) == false)
			backupDirWithSeparator = backupDataDirPath + File.separator;

		String backupFilePath;
		String targetFilePath;
		File backupFile;
		MyDbSQL db;
		
		backupFilePath = backupDirWithSeparator + "MySysData.db";
		targetFilePath = MyDbUtil.getDataDirWithSeparator() + "MySysData.db";
		// A file is restored only when its handle exists and the backup folder holds it; the
		// connection is closed before the copy, so the file is not overwritten under it, and is
		// reopened from its own path afterwards.
		if ((db = AppUtil.sysDataDb) != null && (backupFile = new File(backupFilePath)).exists())
		{
			db.closeConnection();
			MyUtil.copyFile(backupFilePath, targetFilePath);
			db.open(db.getDatabasePath());
		}

		// db is reused below, so the MySysData handle is kept here. It is null when AppUtil.sysDataDb
		// is null.
		MyDbSQL sysDb = db;

		backupFilePath = backupDirWithSeparator + "MyBookmark.db";
		targetFilePath = MyDbUtil.getDataDirWithSeparator() + "MyBookmark.db";
		// MyBookmark.db is restored through the handle returned by getBibleHighlightDb.
		if ((db = MyHighlight.getBibleHighlightDb()) != null && (backupFile = new File(backupFilePath)).exists())
		{
			db.closeConnection();
			MyUtil.copyFile(backupFilePath, targetFilePath);
			db.open(db.getDatabasePath());
		}
		
		
		backupFilePath = backupDirWithSeparator + "MyHighlight.db";
		targetFilePath = MyDbUtil.getDataDirWithSeparator() + "MyHighlight.db";
		if ((db = MyHighlight.getModuleHighlightDb()) != null && (backupFile = new File(backupFilePath)).exists())
		{
			db.closeConnection();
			MyUtil.copyFile(backupFilePath, targetFilePath);
			db.open(db.getDatabasePath());
		}

		backupFilePath = backupDirWithSeparator + "MyNote.db";
		targetFilePath = MyDbUtil.getDataDirWithSeparator() + "MyNote.db";
		if ((db = (MyDbSQL)MyDbUtil.getDictDb("MyNote")) != null && (backupFile = new File(backupFilePath)).exists())
		{
			db.closeConnection();
			MyUtil.copyFile(backupFilePath, targetFilePath);
			db.open(db.getDatabasePath());
		}

		backupFilePath = backupDirWithSeparator + "MyCommentary.db";
		targetFilePath = MyDbUtil.getDataDirWithSeparator() + "MyCommentary.db";
		if ((db = (MyDbSQL)MyDbUtil.getDictDb("MyCommentary")) != null && (backupFile = new File(backupFilePath)).exists())
		{
			db.closeConnection();
			MyUtil.copyFile(backupFilePath, targetFilePath);
			db.open(db.getDatabasePath());
		}

		// A non-null sysDb only shows that the system handle existed, not that MySysData.db was
		// found in the backup.
		if (renewUpId && sysDb != null)
		{
			AppUtil.settings.setProperty("DEV_UP_ID", "-3");
		}

		// The panels are refreshed after every file has been swapped, so they read the restored
		// data.
		AppUtil.readerPanel.panels.bookmarkPanel.reload();
		AppUtil.readerPanel.panels.secondDictPanel.refreshContent();

	}
	catch (Throwable ex)
	{
		MyUtil.showException(ex);
	}
}

}
