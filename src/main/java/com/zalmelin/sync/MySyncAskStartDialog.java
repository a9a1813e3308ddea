/*
 * Modal dialog that asks the user how to start a synchronization. It lists row counts per table
 * for local and server data, then offers three mutually exclusive choices: keep local data, keep
 * and refresh it, or delete it. A random four-digit code must be retyped before deletion is
 * allowed. The constructor builds every widget and lays out nested GridBag panels. actionPerformed
 * serves both buttons and all three radios: a radio click shows or hides the code widgets and
 * repacks. Start applies the chosen option, writes settings, launches the sync and hides the
 * dialog. Cancel only hides it.
 */
package com.zalmelin.sync;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyRadioButton;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.util.MyHashMap;
import com.zalmelin.util.MyUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Boîte de dialogue demandant le mode de démarrage de la synchronisation.
 */
public final class MySyncAskStartDialog extends MyDialog
implements ActionListener {


  /**
   * Bouton de demande de synchronisation.
   */
  private MyButton m_startButton       ;

  /**
   * Bouton de demande d'annulation de la synchronisation.
   */
  private MyButton m_cancelButton      ;

  /**
   * Groupe de boutons radio concernant les différents cas de synchronisation.
   */
  private ButtonGroup m_radioGroup   ;

  /**
   * Panneau contenant les options de types de synchronisation.
   */
  private JPanel m_optionsPanel        ;

  /**
   * Bouton radio spécifiant que toutes les données locales doivent être
   * conservées.
   */
  private MyRadioButton m_preserveRadio  ;

  /**
   * Bouton radio spécifiant que les données locales doivent être conservées
   * et rafraichies.
   */
  private MyRadioButton m_refreshRadio  ;

  /**
   * Bouton radio spécifiant que les données locales doivent être éliminées.
   */
  private MyRadioButton m_deleteRadio  ;

  /**
   * Label expliquant que la prochaine zone de saisie permet l'entrée d'un code de
   * confirmation d'opérations de suppression massive.
   */
  private JLabel m_confirmLabel      ;

  /**
   * Label contenant le code de confirmation.
   */
  private JLabel m_codeLabel         ;

  /**
   * Zone de saisie du code de confirmation permettant la confirmation les
   * opérations de suppression massive.
   */
  private MyTextField m_code             ;

  /**
   * Code de confirmation ( 4 chiffres au hasard ) devant être réintroduit en cas
   * d'opérations de suppression massive.
   */
  private String m_confirmationCode  ;




  /**
   * Construction de la boîte de dialogue de demande du début de la synchronisation.
   *
   * @param parentComponent Composant graphique parent de cette boîte de dialogue.
   *
   * @param hmNumberServer Pile des nombres d'objets qui existent sur le serveur.
   *
   * @param hmNumberLocal Pile des nombres d'objets qui existent en local.

   */
  public MySyncAskStartDialog(
          Component parentComponent
        , MyHashMap hmNumberServer
        , MyHashMap hmNumberLocal ) {


    // The third argument makes the dialog modal, owned by the frame that contains parentComponent;
    // the empty title is replaced just below with the translated one.
    super( JOptionPane.getFrameForComponent( parentComponent )
            , ""
            , true) ;

    this.setResizable( true ) ;

    this.setTitle( MyUtil.translate("Synchronization" ) ) ;

    GridBagConstraints gridBagConstraints0  = new GridBagConstraints() ;


    JPanel buttonsPanel = new JPanel(
        new FlowLayout( FlowLayout.CENTER
                        , 20
                        , 5 ) ) ;

    m_startButton = new MyButton( MyUtil.translate("Synchronization" )
            , SpecUtil.getOkIcon(  )  ) ;
    m_startButton.addActionListener( this ) ;

    m_cancelButton = new MyButton( MyUtil.translate("Cancel" )
            , SpecUtil.getCancelIcon(  )  ) ;
    m_cancelButton.addActionListener( this ) ;

    // The start button goes before cancel on macOS and after it elsewhere; on either branch each
    // button is added exactly once.
    if ( MyUtil.isMacOs() ) {
      buttonsPanel.add( m_startButton ) ;
    }
    buttonsPanel.add( m_cancelButton ) ;
    if ( !MyUtil.isMacOs() ) {
      buttonsPanel.add( m_startButton ) ;
    }


    // widthTmp becomes the larger of the two preferred widths, for example 90 and 110 give 110.
    // Setting the same preferred, minimum and maximum size on both makes the buttons equal in
    // width, using the start button's height.
    int widthTmp =
      m_startButton.getPreferredSize().width ;
    if ( widthTmp < m_cancelButton.getPreferredSize().width ) {
      widthTmp =
      m_cancelButton.getPreferredSize().width ;
    }
    Dimension tmpDim = new Dimension(
              widthTmp
            , m_startButton.getPreferredSize().height  ) ;

    m_startButton.setPreferredSize( tmpDim ) ;
    m_startButton.setMaximumSize( tmpDim ) ;
    m_startButton.setMinimumSize( tmpDim ) ;
    m_cancelButton.setPreferredSize( tmpDim ) ;
    m_cancelButton.setMaximumSize( tmpDim ) ;
    m_cancelButton.setMinimumSize( tmpDim ) ;



    // The group keeps at most one radio selected. Each radio also reports to this dialog, so
    // actionPerformed can toggle the confirmation widgets.
    m_radioGroup = new ButtonGroup() ;

    m_optionsPanel = new JPanel(
          new GridBagLayout() );


    // Bouton radio de conservation des données locales
    MyUtil.setDefaultConstraints( gridBagConstraints0);
    m_preserveRadio = new MyRadioButton() ;
    m_preserveRadio.setText(
              MyUtil.translate("Preserve all locally stored data")
            + " ("    + MyUtil.translate("It may cause data duplication")
            + ")"  ) ;

    m_preserveRadio.setSelected( false ) ;
    m_preserveRadio.addActionListener( this ) ;
    m_radioGroup.add( m_preserveRadio ) ;




    // Bouton radio de rafraîchissement des données locales
    m_refreshRadio = new MyRadioButton() ;
    m_refreshRadio.setText(
         MyUtil.translate("Preserve all locally stored data")  + ". "
       + MyUtil.translate("Refresh locally stored data"
               ) + ". (" + MyUtil.translate("It may cause data duplication") + ")"
      ) ;

    m_refreshRadio.setSelected( false ) ;
    m_refreshRadio.addActionListener( this ) ;
    m_radioGroup.add( m_refreshRadio ) ;


    // Radio bouton de choix de suppression des données locales
    m_deleteRadio = new MyRadioButton() ;
    m_deleteRadio.setText(
                MyUtil.translate("Delete all locally stored data") ) ;
    m_deleteRadio.setSelected( false ) ;
    m_deleteRadio.addActionListener( this ) ;
    m_radioGroup.add( m_deleteRadio ) ;


    // Prompt, code and entry field start hidden and are only shown while the delete option is
    // chosen.
    m_confirmLabel = new javax.swing.JLabel(
            MyUtil.translate("Please enter the following characters:")
            ) ;

    m_confirmLabel.setFont(
            MyUtil.deriveFontStyle( m_confirmLabel.getFont() , "" , Font.BOLD , -1 ) ) ;
    m_confirmLabel.setVisible( false ) ;


    m_codeLabel = new javax.swing.JLabel(
            "12345"
            ) ;

    // Bold, and four points larger than the label's own font, so the code stands out from the
    // prompt.
    m_codeLabel.setFont(
            MyUtil.deriveFontStyle( m_codeLabel.getFont() , "" , Font.BOLD , m_codeLabel.getFont().getSize() + 4 ) ) ;
    m_codeLabel.setVisible( false ) ;


    // Génération du code de confirmation
    m_confirmationCode =
            String.valueOf( ( 1000 + new Random().nextInt( 8990) ) ) ;
    // nextInt(8990) yields 0 to 8989, so the code runs from 1000 to 9989 and always has four
    // digits; a draw of 42 gives "1042". The label shows it so the user can copy it into the
    // field.
    m_codeLabel.setText( m_confirmationCode );


    // Six-column entry field for the code, hidden until delete is chosen.
    m_code = new MyTextField( 6 ) ;
    m_code.setVisible( false ) ;


    //- Configuration par défaut
    m_preserveRadio.setSelected( true ) ;
    // Preserve is the default choice, so the delete-only widgets are set hidden again to match it.
    m_confirmLabel.setVisible( false ) ;
    m_codeLabel.setVisible( false ) ;
    m_code.setVisible( false ) ;



    // ============== Panneau des choix de types de synchronisation ==========
    MyUtil.setDefaultConstraints( gridBagConstraints0);
    // setDefaultConstraints resets the shared constraints object before each cell. GridBagLayout
    // copies the constraints when a component is added, so the one object can be reused. Rows 10,
    // 11 and 12 stack the radios in one column; only their relative order matters. Each row has
    // weightx 1 and horizontal fill to span the panel's width.
    gridBagConstraints0.gridy = 10 ;
    gridBagConstraints0.gridx = 0 ;
    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL ;
    gridBagConstraints0.insets = new Insets( 0 , 0 , 0 , 0 ) ;
    gridBagConstraints0.weighty = 0 ;
    gridBagConstraints0.weightx = 1 ;
    m_optionsPanel.add( m_preserveRadio  , gridBagConstraints0 ) ;

    MyUtil.setDefaultConstraints( gridBagConstraints0);
    gridBagConstraints0.gridy = 11 ;
    gridBagConstraints0.gridx = 0 ;
    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL ;
    // A 5-pixel top inset separates the second and third radios from the one above.
    gridBagConstraints0.insets = new Insets( 5 , 0 , 0 , 0 ) ;
    gridBagConstraints0.weighty = 0 ;
    gridBagConstraints0.weightx = 1 ;
    m_optionsPanel.add( m_refreshRadio  , gridBagConstraints0 ) ;

    MyUtil.setDefaultConstraints( gridBagConstraints0);
    gridBagConstraints0.gridy = 12 ;
    gridBagConstraints0.gridx = 0 ;
    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL ;
    gridBagConstraints0.insets = new Insets( 5 , 0 , 0 , 0 ) ;
    gridBagConstraints0.weighty = 0 ;
    gridBagConstraints0.weightx = 1 ;
    m_optionsPanel.add( m_deleteRadio  , gridBagConstraints0 ) ;



    // ********************************************************************* //
    //                     Construction du sous-panneau de contenu           //
    // ********************************************************************* //

    String strNotesLocal
            = MyUtil.translate("Locally stored data") + ": " ;
    // Each count comes from getNumber with a fixed table key; a key absent from the map shows as 0
    // rows.
    strNotesLocal += "\n- " + MyUtil.translate("Note")  + ": "
            + this.getNumber( hmNumberLocal , "NOTE_I" ) + " "
            + MyUtil.translate("row(s)");
    strNotesLocal += "\n- " + MyUtil.translate("Commentary")  + ": "
            + this.getNumber( hmNumberLocal , "CMT_I"  )  + " "
            + MyUtil.translate("row(s)") ;
    strNotesLocal += "\n- " + MyUtil.translate("Bookmark")  + ": "
            + this.getNumber( hmNumberLocal , "BM_IV"  )   + " "
            + MyUtil.translate("row(s)") ;
    strNotesLocal += "\n- " + MyUtil.translate("Highlight")  + ": "
            + this.getNumber( hmNumberLocal , "HL_IH"  )   + " "
            + MyUtil.translate("row(s)") ;

    // The extra newline, with the one prefixed to the server heading, leaves a blank line between
    // the local and cloud sections.
    strNotesLocal += "\n" ;


    String strNotes
            = strNotesLocal + "\n" + MyUtil.translate("Synchronized data stored in the cloud")  +":";
    strNotes += "\n- " + MyUtil.translate("Note")  + ": "
            + this.getNumber( hmNumberServer , "NOTE_I"  ) + " "
            + MyUtil.translate("row(s)");
    strNotes += "\n- " + MyUtil.translate("Commentary")  + ": "
            + this.getNumber( hmNumberServer , "CMT_I"  ) + " "
            + MyUtil.translate("row(s)");
    strNotes += "\n- " + MyUtil.translate("Bookmark")  + ": "
            + this.getNumber( hmNumberServer , "BM_IV" ) + " "
           + MyUtil.translate("row(s)");
    strNotes += "\n- " + MyUtil.translate("Highlight")  + ": "
            + this.getNumber( hmNumberServer , "HL_IH" ) + " "
           + MyUtil.translate("row(s)");

    // The text is passed through MyUtil.escapeHtml and wrapped in html tags, so the label renders
    // it as HTML.
    JLabel numbersLabel = new javax.swing.JLabel(
            "<html>" + MyUtil.escapeHtml( strNotes ) + "</html>" ) ;


    JLabel deleteLocalLabel = new javax.swing.JLabel(
            MyUtil.translate("Please select an operation")  ) ;
    // The inner panel stacks, in column 1, the counts, the instruction, the options and then the
    // prompt, code and field; rows 1, 3 and 6 to 9 are used, and unused row numbers take no space.
    JPanel innerContentPanel = new JPanel( new GridBagLayout() ) ;


    // Ligne n° 1
    MyUtil.setDefaultConstraints( gridBagConstraints0);
    gridBagConstraints0.gridy = 1 ;
    gridBagConstraints0.gridx = 1 ;
    gridBagConstraints0.insets = new Insets( 10 , 0 , 0 , 0 ) ;
    innerContentPanel.add( numbersLabel  , gridBagConstraints0 ) ;


    // Ligne n° 3
    MyUtil.setDefaultConstraints( gridBagConstraints0);
    gridBagConstraints0.gridy = 3 ;
    gridBagConstraints0.gridx = 1 ;
    gridBagConstraints0.insets = new Insets( 15 , 0 , 0 , 0 ) ;
    innerContentPanel.add( deleteLocalLabel  , gridBagConstraints0 ) ;


    // Options de modes de synchronisation
    MyUtil.setDefaultConstraints( gridBagConstraints0);
    gridBagConstraints0.gridy = 6 ;
    gridBagConstraints0.gridx = 1 ;
    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL ;
    gridBagConstraints0.weighty = 0 ;
    gridBagConstraints0.weightx = 1 ;
    gridBagConstraints0.insets = new Insets( 15 , 0 , 0 , 0 ) ;
    innerContentPanel.add( m_optionsPanel, gridBagConstraints0 ) ;


    MyUtil.setDefaultConstraints( gridBagConstraints0);
    gridBagConstraints0.gridy = 7 ;
    gridBagConstraints0.gridx = 1 ;
    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL ;
    gridBagConstraints0.weighty = 0 ;
    gridBagConstraints0.weightx = 1 ;
    gridBagConstraints0.insets = new Insets( 0 , 0 , 0 , 0 ) ;
    innerContentPanel.add(  m_confirmLabel  , gridBagConstraints0 ) ;


    MyUtil.setDefaultConstraints( gridBagConstraints0);
    gridBagConstraints0.gridy = 8 ;
    gridBagConstraints0.gridx = 1 ;
    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL ;
    gridBagConstraints0.weighty = 0 ;
    gridBagConstraints0.weightx = 1 ;
    gridBagConstraints0.insets = new Insets( 0 , 0 , 0 , 0 ) ;
    innerContentPanel.add(  m_codeLabel  , gridBagConstraints0 ) ;


    MyUtil.setDefaultConstraints( gridBagConstraints0);
    gridBagConstraints0.gridy = 9 ;
    gridBagConstraints0.gridx = 1 ;
    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL ;
    gridBagConstraints0.weighty = 0 ;
    gridBagConstraints0.weightx = 1 ;
    // The bottom inset of 5 leaves a gap between the entry field and the button row.
    gridBagConstraints0.insets = new Insets( 0 , 0 , 5 , 0 ) ;
    innerContentPanel.add(  m_code , gridBagConstraints0 ) ;


    // ********************** Construction de la boîte ************************


    JPanel mainPanel = new JPanel( new GridBagLayout() ) ;


    // 1ere ligne
    MyUtil.setDefaultConstraints( gridBagConstraints0);
    // The content cell fills both directions with both weights at 1, so it takes any extra space
    // when the dialog is resized. The button row below has weighty 0 and is anchored to the south.
    gridBagConstraints0.gridy = 1 ;
    gridBagConstraints0.gridx = 1 ;
    gridBagConstraints0.fill = GridBagConstraints.BOTH ;
    gridBagConstraints0.weighty = 1 ;
    gridBagConstraints0.weightx = 1 ;
    gridBagConstraints0.insets = new Insets( 15 , 15 , 15 , 15 ) ;
    mainPanel.add( innerContentPanel , gridBagConstraints0 ) ;


    // Ligne des boutons
    MyUtil.setDefaultConstraints( gridBagConstraints0);
    gridBagConstraints0.gridy = 2 ;
    gridBagConstraints0.gridx = 1 ;
    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL ;
    gridBagConstraints0.weighty = 0 ;
    gridBagConstraints0.weightx = 1 ;
    gridBagConstraints0.insets = new Insets( 10 , 0 , 0 , 0 ) ;
    gridBagConstraints0.anchor = GridBagConstraints.SOUTH ;
    mainPanel.add( buttonsPanel , gridBagConstraints0 ) ;


    // Ajout du panneau central
    this.getContentPane().add( BorderLayout.CENTER , mainPanel ) ;



    // pack sizes the window to its contents first, so that MyUtil.fitWindow and the centering on
    // AppUtil.mainFrame work on the final size; centering uses the main frame, not
    // parentComponent.
    this.pack() ;

    MyUtil.fitWindow( this ) ;

    this.setLocationRelativeTo( AppUtil.mainFrame );

  }


  /**
   * Cette méthode donne le nombre d'occurrences pour un objet donné.
   * @param hmNumbers Pile de nombre d'objets
   * @param tableName Nom de la table
   * @return Nombre d'occurrences
   */
  private static int getNumber(
          MyHashMap hmNumbers
          , String tableName ) {

    // The value is cast to Integer, and a missing key yields null, which is counted as 0.
    Integer result = ( Integer ) hmNumbers.get( tableName ) ;
    if ( result == null ) {
      result = 0 ;
    }
    return result.intValue(  ) ;
  }



  @Override
  public final void actionPerformed(ActionEvent e) {

    try {


      // Sources are tested one after another rather than with else; since the buttons and radios
      // are distinct objects, one event matches only one block.
      if ( e.getSource() == m_startButton ) {

        // Deletion goes ahead only when the typed text equals the code exactly, so extra spaces
        // also fail. On a mismatch the error repeats the code and returns, leaving the dialog open
        // with nothing changed.
        if ( m_deleteRadio.isSelected() ) {
          if (!m_confirmationCode.equals( m_code.getText() )) {
            MyUtil.showErrorMessage(
                  MyUtil.translate("Please enter the following characters:")
                          + " "
                          + m_confirmationCode
                ) ;
            return ;
          }

          MySyncTables syncTables
            = new MySyncTables(  ) ;
          // Local tables are cleared before the sync starts, so the sync runs against an emptied
          // local store.
          syncTables.clearAll( true ) ;
        }
        else if ( !m_preserveRadio.isSelected() && m_refreshRadio.isSelected() ) {
          // For the refresh choice, DEV_UP_ID is set to the string "-2" before the sync starts.
          // Because of the button group, refresh being selected already means preserve is not.
          AppUtil.settings.setProperty(
                    "DEV_UP_ID"
                  , new StringBuilder( ).append( -2 ).toString() ) ;
        }
        // Reached for all three choices once any code check has passed, so SYNC_ASK_FOR_DELETE is
        // set to NOT_ASK whichever option was taken.
        AppUtil.settings.setProperty(
                  "SYNC_ASK_FOR_DELETE"
                , "NOT_ASK"  ) ;

        // The sync is started only after the settings above are written; the dialog is hidden
        // afterwards.
        MySyncDisplayThread.startSync( false ) ;
        this.setVisible( false ); ;
      }

      if ( e.getSource() instanceof MyRadioButton ) {


        // The delete radio shows the prompt, code and field, and the other two radios hide them;
        // pack then resizes the dialog to fit.
        if ( e.getSource() == m_deleteRadio ) {
          m_confirmLabel.setVisible( true ) ;
          m_codeLabel.setVisible( true ) ;
          m_code.setVisible( true ) ;
        }
        else {
          m_confirmLabel.setVisible( false ) ;
          m_codeLabel.setVisible( false ) ;
          m_code.setVisible( false ) ;
        }

        // Mise à niveau du containeur
        this.pack() ;
      }


      if ( e.getSource() == m_cancelButton ) {
        // Cancel only hides the dialog; no setting is written and no sync starts.
        this.setVisible( false );  ;
      }
    }
    catch ( Throwable ee ) {
      // Any Throwable is reported, including one from clearAll or startSync. If it occurs before
      // setVisible(false), the dialog stays open.
      MyUtil.showException( ee ) ;
    }
  }

}
