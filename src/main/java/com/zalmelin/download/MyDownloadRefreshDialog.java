/*
 * Modal progress dialog that refreshes a download site's module data on a background thread and
 * shows progress in a status label. The constructor registers the dialog as site.refreshDialog,
 * builds the layout and starts RefreshThread, which reads site, fullRefresh and the cancelled
 * flag. report turns progress calls into label text. cancel ends each outcome shown here: success,
 * a Cancel click and errors. It sets the flag, calls the site's download and parse with null, runs
 * onFinished and hides the dialog on the event thread.
 */
package com.zalmelin.download;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyStopInterface;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class MyDownloadRefreshDialog extends MyDialog implements
        MyStopInterface, ActionListener {

    /**
     * Read by RefreshThread and passed to site.download.
     */
    boolean fullRefresh;
    MyDownloadSite site;
    /**
     * Optional callback that cancel runs on the event thread; it may be null.
     */
    Runnable onFinished;

    private MyButton cancelButton;

    private JProgressBar progressBar;
    JLabel statusLabel;

    /**
     * volatile because cancel sets it on the event thread or on the worker, and the worker reads
     * it through isStopped.
     */
    private volatile boolean cancelled = false;

    public MyDownloadRefreshDialog(MyDownloadFrame frame, MyDownloadSite site,
            boolean fullRefresh, Runnable onFinished) {
        super(frame, MyUtil.translate("Refresh"), true);

        this.site = site;
        this.fullRefresh = fullRefresh;
        this.onFinished = onFinished;

        site.refreshDialog = this;

        this.setResizable(false);

        Container cp = this.getContentPane();

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20,
                5));
        cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil
                .getCancelIcon());
        buttonPanel.add(cancelButton);

        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        progressBar.setIndeterminate(true);
        statusLabel = new JLabel();
        // A single space keeps the label's height before the first report arrives, because an
        // empty JLabel has no height.
        statusLabel.setText(" ");

        GridBagConstraints gbc = new GridBagConstraints();

        JPanel mainPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.insets = new Insets(15, 5, 0, 15);
        mainPanel.add(progressBar, gbc);
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(15, 5, 0, 15);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(statusLabel, gbc);
        gbc.gridy = 10;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(15, 20, 5, 20);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(buttonPanel, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        cancelButton.addActionListener(this);

        cp.add("Center", mainPanel);
        pack();
        MyUtil.fitWindow(this);
        this.setLocationRelativeTo(frame);

        // Started last, after every field and the layout exist, so the worker never sees a
        // half-built dialog.
        MyDownloadRefreshDialog$RefreshThread t = new MyDownloadRefreshDialog$RefreshThread(this);
        t.start();
    }

    @Override
    public final boolean isStopped() {
        return cancelled;
    }

    @Override
    public final void report(String method, String command, String info,
            Object data) {
        // Unknown methods, loadAndimportXML, empty download info and importXML commands other than
        // START all leave the text empty, which clears the label. Example: getHttpUrlData with
        // info 240 gives the translated "Download" followed by "  (240 KByte)".
        String text = "";
        if ("loadAndimportXML".equals(method)) {
            // no status text for this step
        } else if ("getHttpUrlData".equals(method)) {
            if (!MyUtil.isEmpty(info)) {
                text = MyUtil.translate("Download") + "  (" + info
                        + " KByte)";
            }
        } else if ("importXML".equals(method)) {
            if ("START".equals(command)) {
                text = MyUtil.translate("Import");
            }
        } else if ("refreshDb".equals(method)) {
            text = MyUtil.translate("Refresh") + ": " + command;
        }
        // The label change is handed to the event thread, so report can be called from any thread.
        MyUtil.runOnEdt(new MyDownloadRefreshDialog$1(this, text));
    }

    public final void cancel() {
        // Set first, so the worker sees the stop at its next isStopped check.
        cancelled = true;
        // Errors from these two site calls are shown, but they do not prevent onFinished and the
        // hiding below.
        try {
            site.download((MyVector) null);
            site.parse((MyVector) null);
        } catch (Throwable t) {
            MyUtil.showException(t, this);
        }
        if (onFinished != null) {
            MyUtil.runOnEdt(new MyDownloadRefreshDialog$2(this));
        }
        MyUtil.runOnEdt(new MyDownloadRefreshDialog$3(this));
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == cancelButton) {
                cancel();
            }
        } catch (Throwable t) {
            MyUtil.showException(t);
        }
    }
}
