/*
 * Runs a single low-priority background thread that downloads module images. enqueue and run share
 * a static queue and the thread reference under one lock. run takes items from the front until the
 * queue is empty, stores the small and large images through sysDataDb, then calls refreshTree to
 * redraw the tree node on the Swing event thread.
 */
package com.zalmelin.download;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.uiutil.MyTree;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MyDownloadModuleImageRefreshThread
	extends Thread {
	
	private static MyDownloadModuleImageRefreshThread instance = null;
	
	private static MyVector queue = new MyVector();
	private static String lock = "syncVar";

	public static void enqueue(
		final int ix,
		final MyTree tree,
		final DefaultMutableTreeNode treeNode,
		final int requestCount) {
		
		// Requests for the same record are merged: the queued item keeps its place but takes the
		// newest tree, node and request number.
		synchronized(lock) {
			boolean found = false;
			for (int i = 0; i < queue.size(); i++) {
				MyVector item = (MyVector) queue.get(i);
				int ix1 = (Integer) item.get(0);
				if (ix1 == ix) {
					item.set(1, tree);
					item.set(2, treeNode);
					item.set(3, requestCount);
					found = true;
					break;
				}
			}
			if (!found) {
				// Each item is a four-slot vector holding the record id, tree, node and request
				// number.
				MyVector item = new MyVector(4, (byte) 0);
				item.add(ix);
				item.add(tree);
				item.add(treeNode);
				item.add(requestCount);
				// with a longer queue the newest request goes first
				if (queue.size() > 2) {
					queue.add(0, item);
				}
				else {
					queue.add(item);
				}
			}
		
		// Checked under the lock that run holds when it clears instance, so an item added as the
		// worker exits still gets a thread; isAlive also catches a worker that ended by exception.
		if (instance == null || !instance.isAlive()) {
			instance = new MyDownloadModuleImageRefreshThread();
			instance.start();
		}
		}
	}
	
	private MyDownloadModuleImageRefreshThread() {
		super();
		setPriority(1);
	}

	@Override
	public void run() {
		try {
			while (true) {
				MyVector item = null;
				synchronized(lock) {
					if (queue.size() == 0) {
						instance = null;
						return;
					}
					item = (MyVector) queue.get(0);
					queue.remove(0);
				}
				// An IOException skips only this item; any other Throwable leaves the loop and
				// ends the thread.
				try {
				int ix = (Integer) item.get(0);
				MyDownloadTree tree = (MyDownloadTree) item.get(1);
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) item.get(2);
				item.get(3);
				
				MyDataStore ds = AppUtil.sysDataDb.getDownloadDetailImages(ix);
				if (ds != null && ds.getRowCount() > 0) {
					String smallUrl = ds.getString(0, "small_image_url");
					String largeUrl = ds.getString(0, "large_image_url");
					if (!MyUtil.isEmpty(smallUrl) && !MyUtil.isEmpty(largeUrl)) {
						byte[] smallImageBytes = MyUtil.downloadBytes(smallUrl);
						// Both URLs must be non-empty, and the large image is fetched and stored
						// only after the small one downloaded.
						if (smallImageBytes != null) {
							byte[] largeImageBytes = MyUtil.downloadBytes(largeUrl);
							AppUtil.sysDataDb.updateDownloadImages(ix, smallImageBytes, largeImageBytes);						
							
							refreshTree(tree, treeNode);
						}
					}
				}
				}
				catch (IOException ignore) {
				}
			}
		}
		catch (Throwable t) {
			MyUtil.showException(t);
		}
	}

	public static void refreshTree(
		final MyTree tree,
		final DefaultMutableTreeNode treeNode) {
		
		MyUtil.runOnEdt(new Runnable() {
	        public void run() {
	            try {
			    	if (tree == null || treeNode == null) {
			    		return;
			    	}
	
			    	DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			    	model.nodeChanged(treeNode);
	            }
	            catch (Throwable t) {
	            	MyUtil.showException(t);
	            }
	        }
		});
	}
}
