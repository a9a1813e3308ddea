/*
 * Shows a modal dialog that asks for the directory holding the mp3 audio files, checks it, and
 * remembers it before reading aloud starts. The constructor builds an HTML notice, an instruction
 * label, a path row and a centred row of equal-width start and cancel buttons. The path field is
 * prefilled from the MP3_DIR setting. One action handler serves all three buttons. Start cleans
 * and checks the path, requires one named mp3 file inside it, saves it under MP3_DIR and hides the
 * dialog; cancel hides it; browse copies a directory picked in a chooser into the field.
 */
package com.zalmelin.mp3;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class MyMp3TesztDialog extends MyDialog implements ActionListener {

 private MyButton startButton;
 private MyButton cancelButton;
 private MyTextField pathField;
 private MyButton browseButton;
 /**
  * Created on the first browse click and reused afterwards, so later clicks reuse the same chooser
  * instance.
  */
 private JFileChooser fileChooser = null;
 /**
  * Set as the browse button's action command; the handler recognises a browse request by this
  * command, not by the event source.
  */
 private String browseActionCommand = "PATH";

 public MyMp3TesztDialog() {
  // The third argument makes the dialog modal, so showing it blocks the caller until a handler
  // hides it.
  super(AppUtil.mainFrame, MyUtil.translate("Start reading"), true);

  final Container pane = this.getContentPane();

  // Directory saved by the last successful start; empty on first use, which leaves the field
  // blank.
  final String saved = AppUtil.settings.get("MP3_DIR", "");

  pathField = new MyTextField(30);
  pathField.setText(saved);

  browseButton = new MyButton("..");
  browseButton.setActionCommand(browseActionCommand);
  browseButton.addActionListener(this);
  // A fixed 21 by 21 size keeps the ".." button small beside the text field.
  final Dimension myDim = new  Dimension(21, 21);
  browseButton.setPreferredSize(myDim);
  browseButton.setMaximumSize(myDim);
  browseButton.setMinimumSize(myDim);


  // Lines are joined with <br>, which only takes effect because the label below wraps the text in
  // html tags.
  String upperText = "Figyelem! Ez egy kísérleti, még be nem fejezett funkció!";
  upperText += "<br>";
  upperText += "Célja, hogy élvezetesebb legyen a Bibliával való foglalkozás.";
  upperText += "<br>";
  upperText += "Lényege, hogy ha már korábban a www.audiobiblia.hu weboldalról hanganyagokat vásárolt, akkor most eggyel több lehetősége van felhasználni, mert itt a programban is le tudja játszani.";
  upperText += "<br>";
  upperText += "A Biblia panelen teljes fejezeteket, a keresés és a könyvjelző paneleken pedig a kigyűjtött verseket olvassa fel a program.";
  upperText += "<br><br>";
  upperText += "Jelenleg csak a www.audiobiblia.hu -ról letöltött mp3 fájlokat tudja kezelni a program. (Azok közül is csak a Máté, Márk, Lukács, János evangéliumokat) Későbbiekben a teljes Újszövetséget, Ószövetség meglevő hanganyagait, a 2 CD-s mp3 verziót és a a korábbi verziójú Hangos Biblia CD teljes Újszövetség hanganyagait is támogatni szeretnénk.";
  upperText += "<br><br>";
  
  upperText += "Még előfordulnak pontatlanságok a vers kezdetének meghatározásában, de ezeket javítani fogjuk.";
  upperText += "<br>";
  upperText += "Mindezek ellenére úgy gondoljuk, hogy ez a funkció ebben a még be nem fejezett állapotában is hasznos tud lenni a Biblia olvasása és tanulmányozása közben.";

  final GridBagConstraints gbc = new GridBagConstraints();
  JPanel bibPanel = new JPanel(new GridBagLayout());
  MyUtil.setDefaultConstraints(gbc);
  gbc.gridy = 0;
  gbc.gridx = 0;
  gbc.weightx = 0.0;
  gbc.weighty = 0.0;
  gbc.insets = new Insets(15, 15, 0, 0);
  gbc.anchor = GridBagConstraints.EAST;
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  // The 400px body width makes the label wrap its text instead of widening the dialog; REMAINDER
  // lets it span all three columns of the path row.
  bibPanel.add(new JLabel("<html><body style='width: 400px'>" +upperText+"</body></html>"), gbc);

  gbc.fill = GridBagConstraints.NONE;
  gbc.gridwidth = 1; // Reset to default
  gbc.anchor = GridBagConstraints.WEST;

  // Rows jump from 0 to 5 and 6; GridBagLayout places rows by relative order, so the unused row
  // numbers take no space.
  gbc.gridy = 5;
  gbc.gridx = 0;
  gbc.weightx = 0.0;
  gbc.weighty = 0.0;
  gbc.insets = new Insets(15, 15, 0, 0);

  gbc.anchor = GridBagConstraints.WEST;
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  bibPanel.add(new JLabel("Kérem adja meg azt a könyvtárat, ahol az mp3 hanganyagok találhatók:"),gbc);
  
  gbc.gridwidth = 1;
  gbc.anchor = GridBagConstraints.WEST;

  gbc.gridy = 6;
  gbc.gridx = 0;
  gbc.weightx = 0.0;
  gbc.weighty = 0.0;
  gbc.insets = new Insets(15, 15, 0, 0);

  gbc.anchor = GridBagConstraints.EAST;
  // Path row: label in column 0, the field in column 1 taking all extra width through weightx 1.0,
  // the browse button in column 2.
  bibPanel.add(new JLabel(MyUtil.translate("File path:")), gbc);

  gbc.anchor = GridBagConstraints.WEST;
  gbc.gridy = 6;
  gbc.gridx = 1;
  gbc.weightx = 1.0;
  gbc.weighty = 0.0;
  gbc.insets = new Insets(15, 5, 0, 5);
  gbc.fill = GridBagConstraints.HORIZONTAL;
  bibPanel.add(pathField, gbc);

  gbc.fill = GridBagConstraints.NONE;
  gbc.gridy = 6;
  gbc.gridx = 2;
  gbc.weightx = 0.0;
  gbc.weighty = 0.0;
  gbc.insets = new Insets(15, 0, 0, 15);

  bibPanel.add(browseButton, gbc);

  JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
  startButton = new MyButton(MyUtil.translate("Start reading"),
    SpecUtil.getOkIcon());

  butPanel.add(startButton);

  cancelButton = new MyButton(MyUtil.translate("Cancel"),
    SpecUtil.getCancelIcon());
  butPanel.add(cancelButton);
  // Give both buttons the width of the wider one
  int maxW;
  // Takes the wider preferred width, e.g. 110 and 90 give 110 for both buttons; the height comes
  // from the start button.
  maxW = startButton.getPreferredSize().width;
  if (maxW < cancelButton.getPreferredSize().width) {
   maxW = cancelButton.getPreferredSize().width;
  }
  Dimension myDim2 = new  Dimension(maxW,
    startButton.getPreferredSize().height);

  startButton.setPreferredSize(myDim2);
  startButton.setMaximumSize(myDim2);
  startButton.setMinimumSize(myDim2);

  cancelButton.setPreferredSize(myDim2);
  cancelButton.setMaximumSize(myDim2);
  cancelButton.setMinimumSize(myDim2);


  final JPanel mainPanel = new JPanel(new GridBagLayout());
  // The same constraints object is reset and reused for the outer panel.
  MyUtil.setDefaultConstraints(gbc);
  gbc.gridy = 0;
  gbc.gridx = 0;
  gbc.weightx = 1.0;
  gbc.weighty = 0.0;
  gbc.insets = new Insets(15, 15, 0, 15);
  gbc.fill = GridBagConstraints.BOTH;
  mainPanel.add(bibPanel, gbc);

  gbc.fill = GridBagConstraints.NONE;
  gbc.anchor = GridBagConstraints.WEST;
  gbc.gridy = 10;
  gbc.gridx = 0;
  gbc.weighty = 0.0;
  gbc.anchor = GridBagConstraints.CENTER;
  gbc.insets = new Insets(15, 20, 5, 20);
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  mainPanel.add(butPanel, gbc);
  gbc.fill = GridBagConstraints.NONE;
  gbc.gridwidth = 1; // Reset to default
  gbc.anchor = GridBagConstraints.WEST;

  startButton.addActionListener(this);
  cancelButton.addActionListener(this);
  pane.add("Center", mainPanel);

  // Packing first gives fitWindow and the centring call the real size to work with.
  this.pack();
  MyUtil.fitWindow(this);
  this.setLocationRelativeTo(AppUtil.mainFrame);

 }





 @Override
public final void actionPerformed(final ActionEvent ae) {
  try {

   if (ae.getSource() == startButton) {
    String path = pathField.getText();

    // The trim always runs on a non-null path. A pasted quoted path such as "C:\mp3" loses its
    // quotes. A lone quote both starts and ends with a quote; Math.max keeps the end index at 1,
    // so it becomes an empty string and the next check rejects it instead of substring throwing.
    if((path != null) && ((path = path.trim()).startsWith("\"")) && (path.endsWith("\""))){
     path = path.substring(1, Math.max(1, path.length()-1));
    }

    // A field with only spaces also ends here, because it was trimmed to empty above.
    if ((path == null) || "".equals(path)) {
     pathField.requestFocus();
     MyUtil.showErrorDialog("", MyUtil.translate("Please fill in the file path."));
     return;
    }

    // The normalized form is the one that is checked and later stored.
    path = MyDbUtil.normalizePath(path);

    File the_Dir_file = new File(path);
    if(!the_Dir_file.exists()){
     pathField.requestFocus();
     MyUtil.showErrorDialog("", MyUtil.translate("This path doesn't exist.")
       + " "+path);
     return;
    }

    // The existence of this one named file is the only test that the directory holds the expected
    // audio set.
    File the_file = new File(path + File.separator+ "40_Mate_evangeliuma_01_11e.mp3");
    if(!the_file.exists()){
     pathField.requestFocus();
     MyUtil.showErrorDialog("", "Nem találom a Máté evangéliumát tartalmazó fájlt a megadott könyvtárban!"
     +"\n\nÍgy kezdődik a fájl neve: \"40_Mate_evangeliuma_01_11\"  és mp3-al végződik, kb. 51 MB méretű.");
     return;
    }


    // The setting is written only after every check above has passed.
    AppUtil.settings.set("MP3_DIR", path);

    setVisible(false);
   }


   if (ae.getSource() == cancelButton) {
    setVisible(false);
   }

   // Start and cancel events also reach this line after their handling, and they stop here unless
   // their command equals the browse command.
   if (!ae.getActionCommand().equals(browseActionCommand)) {
    return;
   }

   if (fileChooser == null) {
    fileChooser = new JFileChooser(MyUtil.getDefaultDirectoryPath());
   }

   fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

   // Any non-empty text is used as the start directory unchecked; only an empty field falls back
   // to the default directory, then to the working directory.
   String curDir = pathField.getText();
   if (("".equals(curDir))) {
    curDir = MyUtil.getDefaultDirectoryPath();
    if ((curDir == null) || "".equals(curDir)) {
     curDir = new File(".").getAbsolutePath();
     curDir = MyUtil.normalizePath(curDir);
    }
   }

   fileChooser.setCurrentDirectory(new File(curDir));

   // Blocks until the user picks a directory or closes the chooser.
   final int returnVal = fileChooser.showOpenDialog(this);

   if (returnVal != JFileChooser.APPROVE_OPTION) {
    return;
   }
   final File file = fileChooser.getSelectedFile();
   // The chosen directory is only shown in the field; it is checked and saved only when start is
   // pressed.
   String path = file.getPath();
   pathField.setText(path);

  } catch (Throwable t) {
   // Any throwable, checked or not, is shown in a dialog instead of leaving the event handler.
   MyUtil.showException(t);
  }

 }



}
