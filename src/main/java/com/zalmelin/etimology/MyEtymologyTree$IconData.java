/*
 * Holds one word node of the etymology tree and builds its row panel once, in the constructor. The
 * row always has a checkbox and the word label. When the tree's dictionary lists two or more
 * related words, the row adds a separator, then each related word as a label, joined by " +"
 * labels. Each related word gets an Expand button that fires the supplied listener, except the
 * parent's word, which is greyed instead. The current flag marks the tree's currentWord and drives
 * highlighting and the current-node lookups. The checkbox state is what the tree reads to collect
 * ticked words.
 */
package com.zalmelin.etimology;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyLabel;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MyEtymologyTree$IconData {
  
  String word;
  private MyVector children;

  MyLabel wordLabel;
  private MyVector childLabels;
  MyCheckBox checkBox;
  boolean current=false;
  JPanel panel;

  public MyEtymologyTree$IconData(MyEtymologyTree tree, Icon opened, Icon closed, String word0,
		  MyEtymologyTree$IconData parent, 
		  ActionListener onExpand) {
    
    this.word=word0;
    // word0 must not be null, since equals is called on it.
    if (word0.equals(tree.currentWord)) {
      current=true;
    }
    // The returned list must be non-null, because its size is read below.
    children = tree.dictDb.lookupWords(word0);

    wordLabel=new MyLabel();
    String s=" "+word0+" ";    
    wordLabel.setText(s);
    // tag holds the bare word, without the padding spaces; the tree's tooltip code reads it to
    // look up the dictionary entry.
    wordLabel.tag=word0;

    GridBagConstraints gbc=new GridBagConstraints();
    panel=new JPanel(new GridBagLayout());
    MyUtil.setDefaultConstraints(gbc);
    
    // Every component goes in row 0, and col advances after each add, so components sit left to
    // right in the order they are added.
    int col=0;
    // checkbox
    {
      checkBox=new MyCheckBox();
      checkBox.setOpaque(false);
      gbc.gridy=0;
      gbc.gridx=col;
      gbc.insets=new Insets(0,0,0,0);
      panel.add(checkBox,gbc);
      col++;
    }
    
    // word as label
    {
      gbc.gridy=0;
      gbc.gridx=col;
      gbc.insets=new Insets(0,0,0,0);
      panel.add(wordLabel,gbc);
      col++;
    }
    
    childLabels=new MyVector(2,(byte)0);
    
    // With fewer than two related words, only the checkbox and word appear. For example, related
    // words [a, b, c] under a parent whose word is b give columns 0 checkbox, 1 word, 2 separator,
    // 3 a, 4 Expand, 5 " +", 6 b in grey, 7 " +", 8 c, 9 Expand.
    if (children.size()>=2) {
      JLabel separ=new JLabel();
      String separS="  ";
      separ.setText(separS);
      separ.setBorder(BorderFactory.createCompoundBorder(MyDialog.createLeftBorder(),separ.getBorder()));
      gbc.gridy=0;
      gbc.gridx=col;
      gbc.insets=new Insets(0,0,0,0);
      panel.add(separ,gbc);
      col++;      
      
      for(int i=0;i<children.size();i++) {

        {
          MyLabel label=new MyLabel();
          childLabels.add(label);
          String s0=" "+(String)children.get(i)+" ";    
          label.setText(s0);
          label.tag=(String)children.get(i);

          gbc.gridy=0;
          gbc.gridx=col;
          gbc.insets=new Insets(0,0,0,0);
          panel.add(label,gbc);
          col++;
          
          // The parent's word is greyed and gets no Expand button, so a row never offers to expand
          // back toward the node it came from.
          if (parent!=null && parent.word.equals(children.get(i))) {
            label.setForeground(Color.LIGHT_GRAY);
          }
          else {
            // button spawning a new subtree
            MyToolBarButton btnExpand=new MyToolBarButton(MyUtil.translate("Expand"),
                SpecUtil.getDropDownIcon(),
                "KIBONT");
            // userData carries the related word, so one shared onExpand listener can tell which
            // button fired.
            btnExpand.userData=(String)(children.get(i));
            btnExpand.addActionListener(onExpand);
            gbc.gridy=0;
            gbc.gridx=col;
            gbc.insets=new Insets(0,0,0,0);
            
            panel.add(btnExpand,gbc);
            col++;
          }
        }

        // The " +" joiner goes only between related words, never after the last one.
        if (i!=children.size()-1) {
          JLabel sepLabel=new JLabel();
          sepLabel.setText(" +");
          gbc.gridy=0;
          gbc.gridx=col;
          gbc.insets=new Insets(0,0,0,0);
          panel.add(sepLabel,gbc);
          col++;
        }
      }
      
    }
    
    panel.setOpaque(false);
    
  }

  @Override
  public String toString() {
    return word;
  }

} // class
