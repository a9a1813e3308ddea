/*
 * Starts loading a module's small image. Each call numbers the request and maps the module code to
 * a download detail record. A missing image is handed to the background refresh thread; an already
 * stored one only triggers a redraw of the tree node.
 */
package com.zalmelin.download;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.uiutil.MyTree;
import com.zalmelin.util.MyUtil;


import javax.swing.tree.DefaultMutableTreeNode;

public class MyDownloadModuleImage {

	private static int requestCount = 0;
	
	public static void loadImage(
		final MyTree tree,
		final DefaultMutableTreeNode treeNode,
		String image) {
	
		try {
			int requestCount = ++MyDownloadModuleImage.requestCount;
			
			// NASEC uses the NASB+ image
		    if ("NASEC".equals(image)) {
		    	image = "NASB+";
			}
	
		    // Without the system database, the request is dropped.
		    if (AppUtil.sysDataDb == null) {
		    	return;
		    }
		    
		    int ix = AppUtil.sysDataDb.getDownloadDetailId(-1, image);
	        byte[] data = AppUtil.sysDataDb.getDownloadDetailSmallImage(ix);
	        if (data == null) {
			    MyDownloadModuleImageRefreshThread.enqueue(ix, tree, treeNode, requestCount);
	        }
	        else {
	        	MyDownloadModuleImageRefreshThread.refreshTree(tree, treeNode);
	        }
		} 
		catch (Throwable t) {
			MyUtil.showException(t);
		}
	}
}
