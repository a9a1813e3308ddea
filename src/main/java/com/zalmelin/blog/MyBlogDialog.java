/*
 * Shows one blog entry in a modal dialog and records it as read, both in the system database's
 * blog table and on the MyBlog object, so the list can show the change without reloading. openList
 * reads all blog rows, keeps the visible ones and shows them in a non-modal list dialog. A double
 * click on an entry opens its modal dialog, and the list repaints only after that dialog closes.
 */
package com.zalmelin.blog;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows one blog entry (title, subtitle and HTML text) and marks it read; openList shows the
 * list of visible entries, newest first, and opens the one double-clicked.
 */
public class MyBlogDialog extends MyDialog {

	public MyBlogDialog(Component owner, MyBlog blog) {
		// The dialog is modal, and its window title is the entry's title; getFrameForComponent
		// finds the frame that owns the given component.
		super(JOptionPane.getFrameForComponent(owner), blog.title, true);
		// The title and subtitle go into the markup as they are, and the text is inserted as HTML,
		// so the entry keeps its own formatting.
		JEditorPane pane = new JEditorPane("text/html", "<html><body><h2>" + blog.title + "</h2>"
				+ (MyUtil.isEmpty(blog.subtitle) ? "" : "<p><i>" + blog.subtitle + "</i></p>") + blog.text + "</body></html>");
		pane.setEditable(false);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new Dimension(560, 420));
		getContentPane().add(scroll, BorderLayout.CENTER);
		MyButton close = new MyButton(MyUtil.translate("Close"));
		close.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		// The entry is marked read when the dialog is built, before it is shown, and the row is
		// matched by blogId; blog.read is set too so the list renderer drops the bold at once.
		AppUtil.sysDataDb.execute("UPDATE blog SET is_read='yes' WHERE id=?", blog.blogId);
		blog.read = true;
	}

	public static void openList(Component owner) {
		final MyDataStore rows = AppUtil.sysDataDb.getBlogs();
		final DefaultListModel<MyBlog> model = new DefaultListModel<MyBlog>();
		// Rows are walked from the last index down to 0, so the list is in the reverse of the
		// order getBlogs returns; entries whose visible flag is false are left out.
		for (int i = rows.getRowCount() - 1; i >= 0; i--) {
			MyBlog blog = new MyBlog(rows, i);
			if (blog.visible) {
				model.addElement(blog);
			}
		}
		final JList<MyBlog> list = new JList<MyBlog>(model);
		list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				MyBlog blog = (MyBlog) value;
				// An unread entry's title is bold; a subtitle, when present, follows after " - ".
				String text = "<html>" + (blog.read ? blog.title : "<b>" + blog.title + "</b>")
						+ (MyUtil.isEmpty(blog.subtitle) ? "" : " - " + blog.subtitle) + "</html>";
				return super.getListCellRendererComponent(l, text, index, selected, focus);
			}
		});
		// Not modal, so openList returns as soon as the list is shown.
		final MyDialog dialog = new MyDialog(JOptionPane.getFrameForComponent(owner), MyUtil.translate("Blog, news"), false);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
					MyBlogDialog blogDialog = new MyBlogDialog(dialog, list.getSelectedValue());
					// Because the blog dialog is modal, setVisible blocks until it closes; only
					// then are dispose and the repaint run, and the repaint updates the bold
					// state.
					blogDialog.setVisible(true);
					blogDialog.dispose();
					list.repaint();
				}
			}
		});
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(480, 360));
		dialog.getContentPane().add(scroll, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
