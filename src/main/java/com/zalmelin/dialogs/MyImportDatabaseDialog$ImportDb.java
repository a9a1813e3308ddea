package com.zalmelin.dialogs;

import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.util.MyUtil;

import java.awt.Component;

/**
 * Runs the import off the event thread, reading every setting from the dialog's fields. When it
 * finishes, it re-enables the inputs and reports the outcome.
 */
public class MyImportDatabaseDialog$ImportDb extends Thread {
	private MyImportDatabaseDialog importDialog;

	public MyImportDatabaseDialog$ImportDb(MyImportDatabaseDialog importDialog) {
		this.importDialog = importDialog;
	}

	@Override
	public void run() {
		this.setPriority(Thread.MIN_PRIORITY);
		MyUtil.setWaitCursor((Component) MyUtil.mainWindow);
		// Reset before the run so the check after it reflects only this import.
		importDialog.makeDb.aborted = false;
		boolean isSuccessful = false;
		try {

			// Each separator is its open text followed by its close text, e.g. "<" and ">" give
			// "<>".
			importDialog.makeDb.strongSeparator = importDialog.strongOpenSeparator.getText() + importDialog.strongCloseSeparator.getText();
			importDialog.makeDb.morphSeparator = importDialog.morphOpenSeparator.getText() + importDialog.morphCloseSeparator.getText();
			importDialog.makeDb.footnoteSeparator = importDialog.footnoteOpenSeparator.getText() + importDialog.footnoteCloseSeparator.getText();
			importDialog.makeDb.numericalBlockSeparator = importDialog.numericalBlockOpenSeparator.getText() + importDialog.numericalBlockCloseSeparator.getText();
			importDialog.makeDb.blockSeparator = importDialog.blockOpenSeparator.getText() + importDialog.blockCloseSeparator.getText();
		
			boolean isOK = true;
			if (importDialog.bibleRadio.isSelected()) {
				isOK = importDialog.makeDb.makeDatabase(MyMakeDb.BIBLE_FORMAT, importDialog.filePath, importDialog.formatCode, importDialog.fileEncoding, importDialog.options);
			} else if (importDialog.dictionaryRadio.isSelected()) {
				isOK = importDialog.makeDb.makeDatabase(MyMakeDb.DICTIONARY_FORMAT, importDialog.filePath, importDialog.formatCode, importDialog.fileEncoding, importDialog.options);
			} else if (importDialog.commentaryRadio.isSelected()) {
				isOK = importDialog.makeDb.makeDatabase(MyMakeDb.COMMENTARY_FORMAT, importDialog.filePath, importDialog.formatCode, importDialog.fileEncoding, importDialog.options);
			} else if (importDialog.ebookRadio.isSelected()) {
				// These are put into the dialog's shared options map and stay there for any later
				// import.
				importDialog.options.put("CHAPTER_H1", "yes");
				importDialog.options.put("CHAPTER_H2", "yes");
				importDialog.options.put("IS_HTML_TEXT", "Y");

				isOK = importDialog.makeDb.makeDatabase(MyMakeDb.EBOOK_FORMAT, importDialog.filePath, importDialog.formatCode, importDialog.fileEncoding, importDialog.options);
			}
			// If no type radio is selected, isOK stays true and success is reported.
			if (isOK) isSuccessful = true;
		} catch (Throwable e) {
			Throwable e2 = e; MyUtil.showException(e, importDialog);
		}
		MyUtil.setDefaultCursor(MyUtil.mainWindow);
		importDialog.setInputsEnabled(true);
		// After any outcome only Cancel stays usable; Import, Stop and Previous are disabled.
		importDialog.importButton.setEnabled(false);
		importDialog.stopButton.setEnabled(false);
		importDialog.previousButton.setEnabled(false);
		importDialog.cancelButton.setEnabled(true);
		MyUtil.hideProgress();
		
		
		// Abort is checked first, so an aborted run is reported as aborted even if makeDatabase
		// returned true.
		if (importDialog.makeDb.aborted) {
			MyUtil.showErrorDialog(MyUtil.translate("Information"), MyUtil.translate("Process was aborted by user."), importDialog);
		} else if (isSuccessful) {
			String message = MyUtil.translate("You can start using of this database copying the \".bbl\" file into the \"databases\" directory");
			if (importDialog.bibleRadio.isSelected()) {
			} else if (importDialog.dictionaryRadio.isSelected()) {
				message = MyUtil.replaceText(message, ".bbl", ".dic");
			} else if (importDialog.commentaryRadio.isSelected()) {
				message = MyUtil.replaceText(message, ".bbl", ".cmt");
			} else if (importDialog.ebookRadio.isSelected()) {
				message = MyUtil.replaceText(message, ".bbl", ".ebook");
			}
			MyUtil.showMessage(MyUtil.translate("Information"), 
				MyUtil.translate("Import finished successfully") + "\n" +
				 message, importDialog);
		} else {
			MyUtil.showMessage(MyUtil.translate("Information"), MyUtil.translate("An error occurred while importing data."), importDialog);
		}
	}
}
