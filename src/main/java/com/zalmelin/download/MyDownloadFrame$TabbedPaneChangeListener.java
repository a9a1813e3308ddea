/*
 * Reacts to tab changes in the download frame. The only tab with behaviour is index 6, which the
 * frame's constructor fills with the Audio-Bible import tab. The first time that tab is selected,
 * the listener sets the frame's audioHelpShown flag. It then builds an HTML message with
 * translated guidance and a few site links, and shows it as a message dialog. Errors go to
 * MyUtil.showException without a parent window.
 */
package com.zalmelin.download;

import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.util.MyUtil;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MyDownloadFrame$TabbedPaneChangeListener implements ChangeListener {
	private boolean initialized;
	private MyDownloadFrame frame;
	public MyDownloadFrame$TabbedPaneChangeListener(MyDownloadFrame frame) {
		this.frame = frame;
		initialized = true;
		}
    @Override
    public void stateChanged(ChangeEvent e) {
    	try {
        	// initialized is set in the constructor, so this return applies only to events fired
        	// before the constructor finishes.
        	if (! initialized) {
        		return;
        	}
			int index = frame.tabbedPane.getSelectedIndex();
			// the audio-Bible tab shows its help only once
			if (index == 6) {
				if (frame.audioHelpShown) {
					return;
				}
				// The flag is set before the message is built, so a failure while building or
				// showing the message still counts as shown.
				frame.audioHelpShown = true;
				String link1 = "" + MyUtil.translate("Various audio-Bible sound files can be downloaded or purchased on different websites that can even be used in Bible Discovery software (if they have the proper format)") + "<br>";
				link1 += "<br>";
				link1 += MyUtil.translate("Here are some websites where audio-Bible sound files can be downloaded:");
				link1 += "<br>&nbsp;&nbsp;&nbsp;<a href=\"http://www.esvaudiobible.com\">www.esvaudiobible.com</a>";
				link1 += "<br>&nbsp;&nbsp;&nbsp;<a href=\"http://www.audiotreasure.com\">www.audiotreasure.com</a>";
				link1 += "<br>&nbsp;&nbsp;&nbsp;<a href=\"http://www.faithcomesbyhearing.com\">www.faithcomesbyhearing.com</a>";
				String lang = MyLanguageUtil.getLanguage();
	            // The extra link is added only when the interface language code is exactly "hu".
	            if (lang.equals("hu")) {
	            	link1 += "<br>&nbsp;&nbsp;&nbsp;<a href=\"http://www.audiobiblia.hu\">www.audiobiblia.hu</a>";
	            }
				link1 += "<br><br>";
				link1 += "<b>" + MyUtil.translate("Audio-Bible import") + " (" + MyUtil.translate("With the help of file descriptor") + ") :</b><br><br>";
				link1 += MyUtil.translate("File descriptors determine the starting position of chapters and verses that are involved in the mp3 file.") + "<br>";
				// The whole text is wrapped in html and body tags so that the message dialog
				// renders the breaks, bold text and links as HTML.
				String errorDetails2 = "<html><body>" 
						+ link1
						+ "</body></html>";
				MyUtil.showMessage("", errorDetails2, frame);
				
			}
		} catch (Throwable e2) {
			MyUtil.showException(e2);
		}
    }
    
}
