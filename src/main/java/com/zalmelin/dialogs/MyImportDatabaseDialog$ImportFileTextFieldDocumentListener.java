package com.zalmelin.dialogs;

import com.zalmelin.util.MyUtil;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Watches the file path field: picks the database type from a .mybible suffix, or offers to switch
 * to the detected encoding.
 */
public class MyImportDatabaseDialog$ImportFileTextFieldDocumentListener implements DocumentListener {
	private MyImportDatabaseDialog dialog;
	
	public MyImportDatabaseDialog$ImportFileTextFieldDocumentListener(MyImportDatabaseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {
	}
	@Override
	public void insertUpdate(DocumentEvent e) {
		syncFromFilePath();
	}
	@Override
	public void removeUpdate(DocumentEvent e) {
		syncFromFilePath();
	}

	private void syncFromFilePath() {
		try {
			String filePath = dialog.filePathField.getText();
			if (filePath != null) {
				filePath = filePath.trim();
				// Strips one pair of surrounding quotes, e.g. "\"a b.txt\"" becomes "a b.txt". A
				// lone quote character throws and is only traced below.
				if (filePath.startsWith("\"") && filePath.endsWith("\"")) {
					filePath = filePath.substring(1, filePath.length() - 1);
				}
			}
			
			if (MyUtil.isEmptyText(filePath)) return;
			
			// .mybible files skip encoding detection even when no type suffix matches.
			if (filePath.endsWith(".mybible")) {
				if (filePath.endsWith(".bbl.mybible")) {
					dialog.bibleRadio.setSelected(true);
				} else if (filePath.endsWith(".dct.mybible")) {
					dialog.dictionaryRadio.setSelected(true);
				} else if (filePath.endsWith(".cmt.mybible")) {
					dialog.commentaryRadio.setSelected(true);
				} else if (filePath.endsWith(".bok.mybible")) {
					dialog.ebookRadio.setSelected(true);
				} 
				dialog.installWindowListener();
				return;
			}
			
			String currentCharset = (String) dialog.encodingCombo.getSelectedItem();
			
			String detectedCharset = MyUtil.detectEncoding(filePath);
			if (detectedCharset == null || detectedCharset.equals(currentCharset)) return;
			
			String message = MyUtil.translate("The character encoding of this file seems ##.");
			message = MyUtil.replaceText(message, "##", detectedCharset);
			
			int response = MyUtil.askConfirm("", filePath + "\n\n" + message + "\n\n" + MyUtil.translate("Do you want to change the character set?"));
			// Any answer other than 0 leaves the selected encoding unchanged.
			if (response != 0) return;
			
			dialog.encodingCombo.setSelectedItem(detectedCharset);
		} catch (Throwable e) {
			MyUtil.printDeveloperTrace(e);
		}
	}
}
