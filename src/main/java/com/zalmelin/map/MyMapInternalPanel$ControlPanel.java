/*
 * Builds the translucent navigation overlay of the map: four arrow buttons and a zoom pair, each
 * created here and stored into the owning MyMapInternalPanel's button fields, so those fields are
 * filled only once this constructor has run. Arrow clicks call panBy on the map with a 32-pixel
 * step and repaint, and zoom clicks call zoomIn or zoomOut around the centre of the map panel. The
 * arrows sit in a three-row grid at the top of the overlay and the zoom buttons in a column at the
 * bottom, and paint draws a rounded gradient backdrop under them.
 */
package com.zalmelin.map;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyUtil;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class MyMapInternalPanel$ControlPanel extends JPanel {
    MyMapInternalPanel panel;

    public MyMapInternalPanel$ControlPanel(MyMapInternalPanel panel) {
        super();
        this.panel = panel;
        // Not opaque, so Swing paints the map behind the overlay; the only backdrop is the
        // gradient drawn in paint below.
        this.setOpaque(false);
        this.setForeground(Color.WHITE);
        this.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        this.setLayout(new BorderLayout());
        GridBagConstraints c;

        panel.zoomInButton = new MyToolBarButton(MyUtil.translate("Zoom in"), SpecUtil.getMapPlusIcon22());
        panel.zoomInButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Zoom is anchored at the panel's centre, e.g. width 800 and height 600 give
                // (400,300), so the map point in the middle stays in place.
                panel.zoomIn(new Point(panel.getWidth() / 2, panel.getHeight() / 2));
            }
        });
        // The button draws only its icon and border, letting the gradient backdrop show through;
        // the other buttons are set up the same way.
        panel.zoomInButton.setContentAreaFilled(false);
        panel.zoomOutButton = new MyToolBarButton(MyUtil.translate("Zoom out"), SpecUtil.getMapMinusIcon22());
        panel.zoomOutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                panel.zoomOut(new Point(panel.getWidth() / 2, panel.getHeight() / 2));
            }
        });
        panel.zoomOutButton.setContentAreaFilled(false);
        panel.upButton = new MyToolBarButton(MyUtil.translate("Up"), SpecUtil.getMapArrowUpIcon22());
        panel.upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Negative y lowers the map offset by 32 pixels and reveals the area above; the
                // repaint is needed because panBy itself only changes the offset and fires a
                // property change.
                panel.panBy(0, -32);
                panel.repaint();
            }
        });
        panel.upButton.setContentAreaFilled(false);
        panel.downButton = new MyToolBarButton(MyUtil.translate("Down"), SpecUtil.getMapArrowDownIcon22());
        panel.downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                panel.panBy(0, 32);
                panel.repaint();
            }
        });
        panel.downButton.setContentAreaFilled(false);
        panel.leftButton = new MyToolBarButton(MyUtil.translate("Left"), SpecUtil.getMapArrowLeftIcon22());
        panel.leftButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                panel.panBy(-32, 0);
                panel.repaint();
            }
        });
        panel.leftButton.setContentAreaFilled(false);
        panel.rightButton = new MyToolBarButton(MyUtil.translate("Right"), SpecUtil.getMapArrowRightIcon22());
        panel.rightButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                panel.panBy(32, 0);
                panel.repaint();
            }
        });
        panel.rightButton.setContentAreaFilled(false);
        // One constraints object is reused for every cell of the arrow grid, so each add first
        // sets gridx, gridy, gridwidth and weightx again.
        c = new GridBagConstraints();
        JPanel panelUp = new JPanel(new GridBagLayout());
        panelUp.setOpaque(false);
        MyUtil.setDefaultConstraints(c);
        // Up spans both columns of row 0 and is centred, so it sits above the gap between Left and
        // Right in row 1; Down does the same in row 2.
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 2;
        c.weightx = 1.0f;
        c.anchor = GridBagConstraints.CENTER;
        panelUp.add(panel.upButton, c);
        c.gridy = 1;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0.0f;
        panelUp.add(panel.leftButton, c);
        c.gridy = 1;
        c.gridx = 1;
        c.gridwidth = 1;
        c.weightx = 0.0f;
        panelUp.add(panel.rightButton, c);
        c.gridy = 2;
        c.gridx = 0;
        c.gridwidth = 2;
        c.weightx = 1.0f;
        c.anchor = GridBagConstraints.CENTER;
        panelUp.add(panel.downButton, c);
        JPanel panelDown = new JPanel(new GridBagLayout());
        panelDown.setOpaque(false);
        // The constraints are reset before the zoom column, whose two buttons stack in rows 0 and
        // 1 of column 0.
        MyUtil.setDefaultConstraints(c);
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0.0f;
        c.weighty = 0.0f;
        panelDown.add(panel.zoomInButton, c);
        c.gridy = 1;
        c.gridx = 0;
        c.weightx = 0.0f;
        c.weighty = 0.0f;
        panelDown.add(panel.zoomOutButton, c);
        // BorderLayout puts the arrow grid at the top edge and the zoom column at the bottom edge
        // of the overlay.
        this.add(panelUp, "North");
        this.add(panelDown, "South");
    }

    @Override
    public void paint(Graphics graphics) {
        // Paints the backdrop first and calls super.paint last, so the buttons are drawn on top of
        // it.
        Graphics2D g2 = (Graphics2D)graphics;

        try {
            int w = this.getWidth();
            int h = this.getHeight();
            Color c1 = new Color(192, 192, 192);
            Color c2 = new Color(224, 224, 224);
            Composite cSave = g2.getComposite();
            // SRC_ATOP at 0.75 alpha lays the gradient at 75 percent opacity over what is already
            // painted, so the map stays faintly visible through the overlay.
            AlphaComposite comp = AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.75F);
            g2.setComposite(comp);
            // Vertical gradient from (192,192,192) at the top to the lighter (224,224,224) at
            // height h; the 4-pixel arcs round the corners slightly.
            GradientPaint p = new GradientPaint(0.0F, 0.0F, c1, 0.0F, (float)h, c2);
            g2.setPaint(p);
            g2.fillRoundRect(0, 0, w, h, 4, 4);
            // Restoring the saved composite keeps super.paint from drawing the buttons at 75
            // percent opacity too.
            g2.setComposite(cSave);
        } catch (Throwable t) {
        }

        // Errors while painting the backdrop are swallowed above, so the buttons are still
        // painted.
        super.paint(graphics);
    }
}
