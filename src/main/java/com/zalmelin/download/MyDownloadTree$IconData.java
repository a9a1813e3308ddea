/*
 * Acts as the user object of each module node, holding its icons, module, the status text set by
 * the download task, and the panel the renderer caches.
 */
package com.zalmelin.download;

import com.zalmelin.module.MyModule;

import javax.swing.Icon;

/**
 * Data structure for the module list.
 */
public class MyDownloadTree$IconData {
	Icon icon;

	Icon selectedIcon;

	MyModule module; // module reference

	String text;

	MyDownloadItemLayout layout = null;

	public MyDownloadTree$IconData(Icon icon, Icon selectedIcon, MyModule module) {
		this.icon = icon;
		this.selectedIcon = selectedIcon;
		this.module = module;
	}
}
