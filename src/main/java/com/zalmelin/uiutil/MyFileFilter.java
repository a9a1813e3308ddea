/*
 * A file matches when the text after its last dot equals a stored extension, ignoring case; a
 * stored entry may carry a leading dot.
 */
package com.zalmelin.uiutil;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.zalmelin.util.MyVector;

/**
 * File chooser filter by file name extension(s); directories always pass.
 */
public class MyFileFilter extends FileFilter {

	private MyVector extensions = new MyVector();
	private String description;

	public MyFileFilter(String extension, String description) {
		this.extensions.add(extension);
		this.description = description;
	}

	public MyFileFilter(MyVector extensions, String description) {
		this.extensions.addAll(extensions);
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		// A name without a dot never matches, and "notes.tar.gz" yields "gz". A trailing dot
		// yields an empty extension, which only an empty or "." entry matches.
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String ext = name.substring(dot + 1);
		for (int i = 0; i < extensions.size(); i++) {
			String e = (String) extensions.get(i);
			if (e.startsWith(".")) {
				e = e.substring(1);
			}
			if (e.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
