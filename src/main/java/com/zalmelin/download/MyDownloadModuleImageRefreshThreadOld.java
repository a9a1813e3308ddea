/*
 * Downloads and stores the small and large images of download detail record 0 on a background
 * thread, with the same URL checks as the queued image thread but no queue and no tree redraw. An
 * IOException ends it silently; other errors are shown.
 */
package com.zalmelin.download;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.io.IOException;

public class MyDownloadModuleImageRefreshThreadOld 
	extends Thread {

	@Override
	public void run() {
		try {
			MyDataStore ds = AppUtil.sysDataDb.getDownloadDetailImages(0);
			if (ds != null && ds.getRowCount() > 0) {
				String smallUrl = ds.getString(0, "small_image_url");
				String largeUrl = ds.getString(0, "large_image_url");
				if (!MyUtil.isEmpty(smallUrl) && !MyUtil.isEmpty(largeUrl)) {
					byte[] smallImageBytes = MyUtil.downloadBytes(smallUrl);
					if (smallImageBytes != null) {
						byte[] largeImageBytes = MyUtil.downloadBytes(largeUrl);
						AppUtil.sysDataDb.updateDownloadImages(0, smallImageBytes, largeImageBytes);						
						
						MyUtil.runOnEdt(new Runnable() {
					        public void run() {
					        }
						});					
					}
				}
			}
		}
		catch (IOException ignore) {
	    }
		catch (Throwable t) {
			MyUtil.showException(t);
		}
	}
}
