/*
 * Binds named values kept in a MyProperties store to Swing text fields, password fields, combo
 * boxes and lists, and keeps a list of past values for each code. Each Code has a key path built
 * from its ancestors' names and their selected valueKey, so picking a parent value switches which
 * child values are read. Stored codes keep a comma list of fixed-width indexes under path+"S",
 * each value under path+index, and the selected index under path+"S_LAST_USED"; other codes keep
 * one value under the path. Component events pass through actionPerformed or valueChanged into
 * saveComponentValue and updateDependents. loadAll fills the components from the properties and
 * saveAll writes everything back.
 */
package com.zalmelin.util;

import com.zalmelin.uiutil.MyComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MyPropertiesTree implements ActionListener, ListSelectionListener {

	public String name;

	/**
	 * Holds every registered Code in insertion order, and every lookup and walk scans it linearly.
	 * A child's path reads its parent's valueKey, so loadAll sets a parent's index before it
	 * reaches any child added after that parent.
	 */
	private MyVector codes= new MyVector();

	private MyProperties properties;
	/**
	 * Passed by saveAll to resolveIndexedValue. Nothing shown changes it, so saving writes the
	 * last-used index.
	 */
	private boolean storeOnSave= true;

	/**
	 * Delete with no modifiers, on key press. setComponent binds a DelAction to it on combo boxes.
	 */
	private KeyStroke deleteKey;

	/**
	 * When false, actionPerformed and valueChanged ignore component events, and DelAction uses its
	 * retargeted tree instead.
	 */
	public boolean enabled= true;
	
	private ListSelectionListener selectionListener= null;

	public MyPropertiesTree(MyProperties properties, String name) {
		this.properties= properties;
		this.name= name;
		deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
	}

	/**
	 * For an editable combo, Delete is rebound on the editor's text field, which holds the focus;
	 * for any other combo it is rebound on the combo itself. The previous binding becomes the
	 * fallback that DelAction calls when the popup is closed, so ordinary Delete editing keeps
	 * working.
	 */
	public final void setComponent(String string, JComponent comp) {
		Code code= findCode(string);
		code.component= comp;
		addComponentListener(code);
		if (code.component instanceof JComboBox) {
			JComboBox combo= (JComboBox)(code.component);
			if (combo.isEditable()) {
				JTextField editComponent= (JTextField) combo.getEditor().getEditorComponent();
				ActionListener oldAction= editComponent.getActionForKeyStroke(deleteKey);
				// A DelAction that is already bound is only retargeted to this tree and code,
				// rather than wrapped inside a new one.
				if (oldAction instanceof DelAction) {
					DelAction action= (DelAction)oldAction;
					action.tree= this;
					action.code= code;
				} else {
					DelAction delAction= new DelAction(this, this, code, oldAction);
					editComponent.unregisterKeyboardAction(deleteKey);
					editComponent.registerKeyboardAction(delAction, deleteKey, JComponent.WHEN_FOCUSED);
				}
			} else {
				ActionListener oldAction= combo.getActionForKeyStroke(deleteKey);
				if (oldAction instanceof DelAction) {
					DelAction action= (DelAction)oldAction;
					action.tree= this;
					action.code= code;
				} else {
					DelAction delAction= new DelAction(this, this, code, oldAction);
					combo.unregisterKeyboardAction(deleteKey);
					combo.registerKeyboardAction(delAction, deleteKey, JComponent.WHEN_FOCUSED);
				}
			}
		}
	}

	/**
	 * A stored code is read in two steps: first the last-used index, then the value under
	 * path+index. With no last-used index the result is "". Example: path host002user with
	 * host002userS_LAST_USED = 001 reads host002user001.
	 */
	private String readValue(Code code) {
		String listStr= "";
		String value= "";
		if (code.stored) {
			String lastUsedKey= code.getLastUsedPath();
			listStr= properties.getString(lastUsedKey, "");
			if (! listStr.equals("")) {
				value= properties.getString((code.getPath()+listStr), "");
			}
		} else {
			value= properties.getString(code.getPath(), "");
		}
		return value;
	}

	/**
	 * A non-stored code has no index, so it gets "".
	 */
	private String readLastUsed(Code code) {
		String value= "";
		if (code.stored) {
			String lastUsedKey= code.getLastUsedPath();
			value= properties.getString(lastUsedKey, "");
		}
		return value;
	}

	/**
	 * refillComponent rebuilds the item list, then setComponentText with a null value pushes the
	 * loaded value into the component.
	 */
	public final void loadAll() {
		for (int i= 0; i < codes.size(); i++) {
			Code code= (Code)(codes.get(i));
			String value= readValue(code);
			String lastUsed= readLastUsed(code);
			code.setValues(lastUsed, value);
			if (code.component != null) {
				refillComponent(code);
				setComponentText(code, null, false);
			}
			// This cast requires combo components to be MyComboBox with a JTextField editor.
			// select(0,0) leaves no text selected after the item is set.
			if (code.component instanceof JComboBox) {
				MyComboBox combo= (MyComboBox) code.component;
				Component editComp= combo.getEditor().getEditorComponent();
				JTextField textField = (JTextField) editComp;
				textField.select(0,0);
			}
		}
	}

	/**
	 * Unknown component types throw, and the exception is rethrown unchecked.
	 */
	private void addComponentListener(Code code) {
		try {
			if (code.component == null) return;
			if (code.component instanceof JComboBox) {
				((JComboBox)code.component).addActionListener(this);
			} else if (code.component instanceof JPasswordField) {
				((JPasswordField)code.component).addActionListener(this);
			} else if (code.component instanceof JTextField) {
				((JTextField)code.component).addActionListener(this);
			} else if (code.component instanceof JList) {
				((JList)code.component).addListSelectionListener(this);
			} else throw new Exception("addActionListener: Unknown component:"+code.component);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Callers remove the listener before they change a component in code. This stops the change
	 * from coming back as an event into saveComponentValue and updateDependents.
	 */
	private void removeComponentListener(Code code) {
		try {
			if (code.component == null) return;
			if (code.component instanceof JComboBox) {
				((JComboBox)code.component).removeActionListener(this);
			} else if (code.component instanceof JPasswordField) {
				((JPasswordField)code.component).removeActionListener(this);
			} else if (code.component instanceof JTextField) {
				((JTextField)code.component).removeActionListener(this);
			} else if (code.component instanceof JList) {
				((JList)code.component).removeListSelectionListener(this);
			} else throw new Exception("removeActionListener: Unknown component:"+code.component);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * With usedIfSet true, the code's dependents reload after the new value is shown.
	 */
	public final void setValue(String stringCode, String stringValue, boolean usedIfSet) {
		Code code= findCode(stringCode);
		setComponentText(code, stringValue, usedIfSet);
	}

	/**
	 * A null stringValue only pushes the code's current value into the component. Otherwise the
	 * value is recorded first, and a stored code takes the index that resolveValue finds or would
	 * assign.
	 */
	private void setComponentText(Code code, String stringValue, boolean used) {
		try {
			removeComponentListener(code);
			String oldValue= code.getCurrentValue(true);
			if (stringValue != null) {
				String valueKey= null;
				if (code.stored) {
					// resolveValue does not store anything, but it can evict the oldest value once
					// maxItems is reached.
					valueKey= resolveValue(code, stringValue);
				}
				code.setValues(valueKey, stringValue);
			}
			String newValue= code.getCurrentValue(true);
			if (code.component != null) {
				if (code.component instanceof JComboBox) {
					// A value missing from the combo model is appended so setSelectedItem can
					// select it. Empty values are never added.
					if (newValue != null && !"".equals(newValue)) {
						int index= MyComboBox.indexOf(
								((JComboBox)code.component).getModel(), newValue);
						if (index == -1) {
							((JComboBox)code.component).addItem(newValue);
						}
					}
					((JComboBox)code.component).setSelectedItem(newValue);
				} else if (code.component instanceof JPasswordField) {
					((JPasswordField)code.component).setText(newValue);
				} else if (code.component instanceof JTextField) {
					((JTextField)code.component).setText(newValue);
				} else if (code.component instanceof JList) {
					// Lists change only for a non-null value. setValues keeps a non-null value
					// unchanged, so newValue equals stringValue here.
					if (stringValue != null) {
						JList jlist= (JList) (code.component);
						// This cast requires the list to use a DefaultListModel.
						DefaultListModel model= (DefaultListModel) (jlist.getModel());
						boolean found= false;
						for (int i= 0; i < model.getSize(); i++) {
							String compareValue= (String) (model.getElementAt(i));
							if (stringValue.equals(compareValue)) {
								found= true;
								break;
							}
						}
						if (found) {
							jlist.setSelectedValue(newValue, true);
						} else {
							model.addElement(newValue);
							jlist.setSelectedValue(newValue, true);
						}
					}
				} else throw new Exception("setCodeComponentText: Unknown component:"+code.component);
			}
			// Children reload under the new parent index.
			if (used) updateCode(code);
			addComponentListener(code);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private void saveAllComponents() {
		for (int i= 0; i < codes.size(); i++) {
			Code code= (Code)(codes.get(i));
			saveComponentValue(code);
		}
	}

	/**
	 * Copies the component text into the code without writing any properties; saveAll does the
	 * writing. A stored code's valueKey becomes the index of that text, either the existing one or
	 * the next free one.
	 */
	private void saveComponentValue(Code code) {
		if (code.component == null) return;
		String value= getComponentValue(code);
		if (value == null) value= "";
		String valueKey= null;
		if (code.stored) {
			valueKey= resolveValue(code, value);
		}
		code.setValues(valueKey, value);
	}

	/**
	 * An editable combo reports its editor item, which is the typed text even if that text is not
	 * yet in the list. JPasswordField comes before JTextField because it is a subclass and would
	 * otherwise match the text field branch. Items are cast to String.
	 */
	public static String getComponentValue(Code code) {
		try {
			if (code.component == null) return "";
			String value;
			if (code.component instanceof JComboBox) {
				if (((JComboBox)(code.component)).isEditable()) {
					value= (String) ((JComboBox)code.component).getEditor().getItem();
				} else { 
					value= (String)((JComboBox)code.component).getSelectedItem();
				}
			} else if (code.component instanceof JPasswordField) {
				value= ((JPasswordField)code.component).getText();
			} else if (code.component instanceof JTextField) {
				value= ((JTextField)code.component).getText();
			} else if (code.component instanceof JList) {
				value= (String) ((JList)code.component).getSelectedValue();
			} else throw new Exception("setCodeValueFromComponents: Unknown component:"+
					code.component);
			return value;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * There is no duplicate check, and findCode returns the first code with a given name.
	 */
	public final void addCode(Code parent, Code code) {
		code.parent= parent;
		codes.add(code);
	}

	/**
	 * Throws, unchecked, when no code has that name.
	 */
	public final Code findCode(String codeStr) {
		try {
			for (int i= 0; i < codes.size(); i++) {
				Code code= (Code) (codes.get(i));
				if (code.name.equals(codeStr)) return code;
			}
			throw new Exception("Did not find this code:"+codeStr);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private MyVector getValueList(Code code) {
		return getValues(code, code.getPath(), true);
	}

	/**
	 * withPrefix is the path to read under, so a caller can read values under another parent
	 * index. Example: hostS = 001,003 with host001 = a and host003 = b gives [a, b]. Reversing,
	 * then sorting when sorted is set (the default), apply only when useForDependents is true.
	 */
	public final MyVector getValues(Code code, String withPrefix,
			boolean useForDependents) {
		MyVector values= new MyVector();
		if (! code.stored) return values;
		String[] indexes= MyUtil.splitToArray(properties.getString(code.withValueSuffix(withPrefix), ""), ",");
		for (int i= 0; i < indexes.length; i++) {
			String index= indexes[i];
			values.add(index);
		}
		// Each index is replaced in place by its stored value, and missing values become "".
		for (int i= 0; i < values.size(); i++) {
			String index= (String) (values.get(i));
			values.set(i, properties.getString((withPrefix+index), ""));
		}
		// reverse and sort values:
		if (useForDependents) {
			if (code.reversed) {
				MyVector temp= new MyVector(values.size(), (byte) 0);
				for (int i= values.size()-1; i >= 0; i--) {
					String v= (String) (values.get(i)); 
					temp.add(v);
				}
				values= temp;
			}
			if (code.sorted) {
				MyUtil.sortVector(values, true);
			}
		}
		return values;
	}

	/**
	 * Replaces a combo's or list's items with the code's stored values, then selects the stored
	 * current value, or "" when there is none. Other component types return early with their
	 * listener still removed; the callers shown then call setComponentText, which adds it back.
	 */
	private void refillComponent(Code code) {
		MyVector clist= getValueList(code);
		String valueStr= readValue(code);
		removeComponentListener(code);
		if (code.component instanceof JComboBox) {
			JComboBox combo= (JComboBox)code.component;
			combo.removeAllItems();
			int size= clist.size();
			for (int i= 0; i < size; i++) {
				combo.addItem(clist.get(i));
			}
			if (valueStr != null && (! "".equals(valueStr))) {
				combo.setSelectedItem(valueStr);
			} else {
				combo.setSelectedItem("");
			}
		} else if (code.component instanceof JList) {
			JList jlist= (JList)code.component;
			DefaultListModel model= (DefaultListModel) (jlist.getModel());
			model.removeAllElements();
			int size= clist.size();
			for (int i= 0; i < size; i++) {
				model.addElement(clist.get(i));
			}
			if (valueStr != null && (! "".equals(valueStr))) {
				jlist.setSelectedValue(valueStr, true);
			} else {
				jlist.setSelectedValue("", true);
			}
		} else {
			return;
		}
		addComponentListener(code);
	}

	private void updateCode(Code code) {
		updateDependents(code, false);
	}

	/**
	 * Walks the parent links depth first. With first false, the given code itself is left alone
	 * and only its children reload. Each child is reread because its path now contains the
	 * parent's new valueKey; it then refills its component and recurses. Example: selecting host
	 * index 002 makes the child user read host002userS.
	 */
	private void updateDependents(Code code, boolean first) {
		if (first) {
			String value= readValue(code);
			String lastUsed= readLastUsed(code);
			code.setValues(lastUsed, value);
			refillComponent(code);
			if (code.component != null) {
				setComponentText(code, null, false);
			}
		}
		for (int i= 0; i < codes.size(); i++) {
			Code dependentCode= (Code)(codes.get(i));
			if (dependentCode.parent == code) {
				updateDependents(dependentCode, true);
			}
		}
	}

	/**
	 * Lookup only: returns the index of forValue, or the index nextIndex would assign, and writes
	 * nothing.
	 */
	private String resolveValue(Code code, String forValue) {
		return resolveIndexedValue(code, forValue, false, false);
	}

	private boolean updating= false;

	private boolean isListed(Code code, String[] indexes, String value) {
		for (int i= 0; i < indexes.length; i++) {
			if (properties.getString(code.getPath()+indexes[i], "").equals(value)) return true;
		}
		return false;
	}

	/**
	 * Returns the index under which forValue is listed, or would be listed. With store set, it
	 * appends a new index to the list and writes the value; with storeLastUsed also set, it marks
	 * that index as last used. Eviction runs even when store is false, so a lookup through
	 * resolveValue can delete the oldest value and everything under it.
	 */
	private String resolveIndexedValue(Code code, String forValue,
			boolean store, boolean storeLastUsed) {
		String indexesStr= properties.getString(code.getValuePath(), "");
		String[] indexes= MyUtil.splitToArray(indexesStr, ",");
		// A maxItems of 0 or less means no limit. Over the limit, or at it for a value not listed yet,
		// the first listed value is deleted. replaceValue calls back into this method, and updating
		// stops that nested call from evicting again.
		if (! updating && code.maxItems > 0 && indexes.length >= code.maxItems
				&& (indexes.length > code.maxItems || ! isListed(code, indexes, forValue))) {
			updating= true;
			// indexes[0] is the earliest entry still listed, because new indexes are appended at
			// the end.
			String oldValue= properties.getProperty(code.pathWith(indexes[0]));
			try {
				replaceValue(code, code, oldValue);
			} catch (Throwable t) {
				MyUtil.showException(t);
			}
			updating= false;
			// The list is reread because replaceValue rewrote it.
			indexesStr= properties.getString(code.getValuePath(), "");
			indexes= MyUtil.splitToArray(indexesStr, ",");
		}
		String path= code.getPath();
		int index= -1; // index == -1 means not found
		for (int i= 0; i < indexes.length; i++) {
			String key= indexes[i];
			String value= properties.getString(path+key, "");
			if (value.equals(forValue)) {
				index= i;
				break;
			}
		}
		String indexStr= null;
		// On a miss, the new index joins the comma list only when storing.
		if (index == -1) { // not found
			String lastIndexStr= nextIndex(code, indexes);
			indexStr= lastIndexStr;
			if (store) {
				if (indexesStr.equals("")) {
					indexesStr= lastIndexStr;
				} else {
					indexesStr= indexesStr+","+lastIndexStr;
				}
			}
		} else {
			indexStr= indexes[index];
		}
		if (store) {
			properties.setString(code.getValuePath(), indexesStr);
			// The value goes under the code's current valueKey, not under indexStr. In saveAll the
			// two name the same index, because saveAllComponents has just resolved it.
			properties.setString(code.getValueKey(), forValue);
			if (storeLastUsed) {
				properties.setString(code.getLastUsedPath(), indexStr);
			}
		}
		return indexStr;
	}

	private static String nextIndex(Code code, String[] indexList) {
		String maxIndex= "";
		for (int i= 0; i < indexList.length; i++) {
			String index= indexList[i];
			// compareTo orders the strings by character, which matches numeric order when all
			// indexes have the same width.
			if (maxIndex.compareTo(index) < 0) maxIndex= index;
		}
		// Strips up to two leading zeros before toInt reads the rest.
		if (maxIndex.startsWith("0")) maxIndex= maxIndex.substring(1); // delete leading zeros
		if (maxIndex.startsWith("0")) maxIndex= maxIndex.substring(1);
		if (maxIndex.equals("")) maxIndex= "0";
		// ind ends two above the largest index: 003 gives 5, and an empty list gives 2.
		int ind= MyUtil.toInt(maxIndex)+1;
		ind++;
		// Above 5, the lowest number from 1 up to width nines that is not yet listed is taken.
		// With width 3 and 001 to 004 listed, ind starts at 6 and 5 is chosen. If every number is
		// used, ind keeps its value.
		if (ind > 5) { // reuse the first free index
			int max= MyUtil.toInt(
					MyUtil.padLeft("", code.width, "9"));
			for (int i= 1; i <= max; i++) {
				boolean found= false;
				String str= MyUtil.padLeft(""+i, code.width, "0");
				int j= 0;
				while (j < indexList.length) {
					if (str.equals(indexList[j])) {
						found= true;
						break;
					}
					j++;
				}
				if (! found) {
					ind= i;
					break;
				}
			}
		}
		String str= MyUtil.padLeft(""+ind, code.width, "0");
		return str;
	}

	/**
	 * replaceValue removes newValue from the code's list together with everything stored under it.
	 */
	public final void applyValue(String codeStr, String newValue) {
		Code code= findCode(codeStr);
		replaceValue(code, code, newValue);
	}

	/**
	 * Removes newValue from uiCode's stored list, and recursively removes every value each child
	 * keeps under that index. uiCode is switched to newValue first so the children's paths point
	 * under its index. At the end its previous value and key are restored, unless code is uiCode
	 * and the removed value was the current one; in that case the component's remaining value is
	 * saved and the children reload.
	 */
	public final void replaceValue(Code code, Code uiCode, String newValue) {
		removeComponentListener(uiCode);
		String oldValue= uiCode.getValue();
		String oldKey= uiCode.valueKey;
		String oldValueKey= resolveValue(uiCode, newValue);
		uiCode.setValues(oldValueKey, newValue);
		for (int i= 0; i < codes.size(); i++) {
			Code dependentCode= (Code)(codes.get(i));
			if (dependentCode.parent != uiCode) continue;
			MyVector clist= getValueList(dependentCode);
			for (int j= 0; j < clist.size(); j++) {
				String clistValue= (String) clist.get(j);
				// code stays the top-level code, so for each dependent code differs from uiCode
				// and its old value is restored after its entries go.
				replaceValue(code, dependentCode, clistValue);
			}
			// remove the dependent's stored keys
			if (dependentCode.stored) {
				String lastUsedKey= dependentCode.getLastUsedPath();
				properties.removeKey(lastUsedKey);
				String valuesKey= dependentCode.getValuePath();
				properties.removeKey(valuesKey);
			} else {
				String key= dependentCode.getPath();
				properties.removeKey(key);
			}
		}
		JComboBox combo= null;
		JList list= null;
		DefaultListModel model= null;
		if (uiCode.component instanceof JComboBox) {
			combo= (JComboBox)uiCode.component;
		} else if (uiCode.component instanceof JList) {
			list= (JList)uiCode.component;
			model= (DefaultListModel) (list.getModel());
		}
		int listSel= -1;
		if (combo != null) {
			int sel= combo.getSelectedIndex();
			// The item leaves the UI before the new last-used item is chosen, so the neighbour
			// that takes its place is picked.
			combo.removeItem(newValue);
		} else if (list != null) {
			listSel= list.getSelectedIndex();
			model.removeElement(newValue);
		}
		if (uiCode.stored) {
			String valueKey= uiCode.getValueKey();
			properties.removeKey(valueKey);
			String lastUsedKey= uiCode.getLastUsedPath();
			String lastUsed= "";
			if (combo != null) {
				int sel= combo.getSelectedIndex();
				// A combo with nothing selected falls back to its first item. A list keeps its
				// previous position, clamped to its new last element.
				if (sel == -1) sel= 0;
				if (sel != -1 && sel < combo.getItemCount()) {
					lastUsed= (String) combo.getItemAt(sel);
				}
			} else if (list != null) {
				int sel= listSel;
				if (sel > model.size() - 1) {
					sel= model.size() - 1;
				}
				if (sel != -1 && sel < model.size()) {
					lastUsed= (String) model.elementAt(sel);
				}
			}
			// With no items left, lastUsed is "" and resolveValue gives whatever index it finds or
			// would assign for "".
			String valueKey1= resolveValue(uiCode, lastUsed);
			properties.setString(lastUsedKey, valueKey1);
			String valuesKey= uiCode.getValuePath();
			String valuesStr= properties.getString(valuesKey, "");
			// Example: removing 002 from 001,002,003 gives 001,,003 and then 001,003. The trimming
			// below handles removal of the first or the last entry.
			valuesStr= MyUtil.replaceAll(valuesStr, oldValueKey, "");
			valuesStr= MyUtil.replaceAll(valuesStr, ",,", ",");
			if (valuesStr.startsWith(",")) valuesStr= valuesStr.substring(1);
			if (valuesStr.endsWith(",")) valuesStr= valuesStr.substring(0, valuesStr.length()-1);
			properties.setString(valuesKey, valuesStr);
			if (code == uiCode && newValue != null && newValue.equals(oldValue)) {
				saveComponentValue(uiCode);
				updateDependents(uiCode, false);
			} else {
				uiCode.setValues(oldKey, oldValue);
			}
		} else {
			uiCode.setValues(oldKey, oldValue);
		}
		addComponentListener(uiCode);
	}

	/**
	 * All components are copied into their codes first, so each stored valueKey names the index of
	 * the value shown. Then each stored code lists its value and writes its last-used index, each
	 * non-stored code writes one key, and dirty is cleared.
	 */
	public final void saveAll() {
		saveAllComponents();
		for (int i= 0; i < codes.size(); i++) {
			Code code= (Code)(codes.get(i));
			if (code.stored) {
				String value= code.getValue();
				resolveIndexedValue(code, value, true, storeOnSave);
				String valueKey= code.getValueKey();
				properties.setString(valueKey, code.getCurrentValue(false));
			} else {
				String key= code.getPath();
				properties.setString(key, code.getCurrentValue(false));
			}
			code.dirty= false;
		}
	}

	@Override
	public String toString() {
		String ret= "";
		for (int i= 0; i < codes.size(); i++) {
			Code code= (Code)(codes.get(i));
			ret= ret+code.toString()+"\n";
		}
		return ret;
	}

	public static void main(String[] args) {
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the original throwable
		// propagates unchanged. Callers write throw sneakyThrow(t) so the compiler sees that path
		// end.
		throw (T) thrown;
	}

	/**
	 * One named entry in the tree. name and valueKey form the path segment its children see,
	 * component is the optional Swing control, and maxItems, width, sorted and reversed shape the
	 * stored value list.
	 */
	public static class Code {

		public String name;
		/**
		 * For stored codes, the index of the selected value; otherwise "". It is part of every
		 * descendant's path.
		 */
		public String valueKey;
		private String lastUsedSuffix;
		private String valueSuffix;

		public boolean dirty;
		public boolean stored;
		public boolean sorted;
		public boolean reversed;
		/**
		 * -1 by default, meaning no limit; see resolveIndexedValue.
		 */
		public int maxItems;
		public boolean enabledFlag;
		public boolean marked;

		public Code parent;
		public JComponent component;

		public boolean locked;

		/**
		 * Digits in each index, 3 by default. nextIndex pads to this width and bounds its search
		 * by it.
		 */
		public int width;

		private String value;

		private MyPropertiesTree owner;

		public Code(MyPropertiesTree tree, String name, boolean storedInProperties) {
			owner= tree;
			this.maxItems= -1;
			this.width= 3;
			this.name= name;
			stored= storedInProperties;
			sorted= true;
			reversed= false;
			enabledFlag= false;
			marked= false;
			locked= false;
			this.valueKey= "";
			this.value= "";
			this.parent= null;
			this.dirty= false;
		}

		public final String getValue() {
			return value;
		}

		/**
		 * forUI is not used, so both calls give the same value.
		 */
		public final String getCurrentValue(boolean forUI) {
			return value;
		}

		/**
		 * A null value becomes "". Non-stored codes and null keys leave valueKey unchanged.
		 */
		public final void setValues(String valueKey, String values) {
			if (values == null) values= "";
			if (stored && valueKey != null) this.valueKey= valueKey;
			this.value= values;
		}

		public final String getValueKey() {
			return pathWith(valueKey);
		}

		public final String pathWith(String extra) {
			return getPath()+extra;
		}

		/**
		 * Prepends each ancestor's name and valueKey. Example: host with valueKey 002 over user
		 * gives host002user.
		 */
		public final String getPath() {
			String path= name;
			Code code= this;
			while (code.parent != null) {
				code= code.parent;
				path= code.name+code.valueKey+path;
			}
			return path;
		}

		public final String getLastUsedPath() {
			if (lastUsedSuffix == null) lastUsedSuffix= "S_LAST_USED";
			return getPath()+lastUsedSuffix;
		}

		public final String getValuePath() {
			return withValueSuffix(getPath());
		}

		public final String withValueSuffix(String str) {
			if (valueSuffix == null) valueSuffix= "S";
			return str+valueSuffix;
		}

		/**
		 * A failing component read is swallowed so the rest of the line is still returned.
		 */
		@Override
		public String toString() {
			String ret= "";
			ret += "treeName:"+owner.name + "  codeStr:"+name + " (" + valueKey + ")  more:"+
					stored +
					"  valueStr:" + value +
					"   pathString():" + getPath();
			if (component != null) {
				try {
					ret += "    getComponentValue:" + getComponentValue(this);
				} catch (Throwable e) {
				}
			}
			return ret;
		}

	}

	/**
	 * Ignores intermediate selection events. For the list that fired, all components are saved,
	 * not just the list, and then its children reload. Errors are shown rather than thrown back
	 * into Swing.
	 */
	@Override
	public void valueChanged(ListSelectionEvent evt) {
		if (! enabled) return;
		if (evt.getValueIsAdjusting()) return;
		for (int i= 0; i < codes.size(); i++) {
			Code code= (Code)(codes.get(i));
			if (code.component == evt.getSource()) {
				try {
					saveAllComponents();
					updateDependents(code, false);
				} catch (Throwable t) {
					MyUtil.showException(t);
				}
			}
		}
	}

	/**
	 * Only the component that fired is saved before its children reload.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (! enabled) return;
		for (int i= 0; i < codes.size(); i++) {
			Code code= (Code)(codes.get(i));
			if (code.component == evt.getSource()) {
				try {
					saveComponentValue(code);
					updateDependents(code, false);
				} catch (Throwable t) {
					MyUtil.showException(t);
				}
			}
		}
	}

	/**
	 * Delete-key handler for a combo. While the popup is open, it asks for confirmation and
	 * removes the highlighted item with all related values; otherwise the keystroke goes to
	 * fallback, the action that was bound before.
	 */
	public static class DelAction extends AbstractAction {
		private ActionListener fallback;
		private MyPropertiesTree mainTree;
		private Code ownerCode;
		MyPropertiesTree tree;
		MyPropertiesTree.Code code;
		private MyPropertiesTree ownerTree;
		/**
		 * setComponent passes the same tree as both parentTree and mainTree.
		 */
		DelAction(MyPropertiesTree parentTree, MyPropertiesTree mainTree,
				Code buttonCode, ActionListener fallback) {
			super();
			this.ownerTree= parentTree;
			this.mainTree= mainTree;
			this.ownerCode= buttonCode;
			this.fallback= fallback;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			String buttonText= "Are you sure you want to delete this item and all of the related ones?";
			buttonText= MyUtil.translate(buttonText);
			if (mainTree.enabled) {
			if (((JComboBox)ownerCode.component).isPopupVisible()) {
				try {
					String selectedItem= (String) MyUtil.comboSelectedValue(((JComboBox)ownerCode.component));
					int result= MyUtil.askConfirm(selectedItem, buttonText, ownerCode.component);
					// askConfirm returning 0 means agreement, and any other result cancels.
					if (result != 0) return; // user not agreeing
					ownerTree.replaceValue(ownerCode, ownerCode, selectedItem);
				} catch (Throwable t) {
					MyUtil.showException(t);
				}
			} else {if (fallback != null) fallback.actionPerformed(e); else return;}
			return;
			}
			// Reached only when mainTree is disabled. The popup check still reads ownerCode's
			// combo, but the removal goes through tree and code, which setComponent retargets.
			if (tree != null && tree.enabled) {
			if (((JComboBox)ownerCode.component).isPopupVisible()) {
				try {
					String selectedItem= (String) MyUtil.comboSelectedValue(((JComboBox)ownerCode.component));
					int result= MyUtil.askConfirm(selectedItem, buttonText, ownerCode.component);
					if (result != 0) return;
					tree.replaceValue(code, code, selectedItem);
				} catch (Throwable t) {
					MyUtil.showException(t);
				}
			} else {if (fallback != null) fallback.actionPerformed(e); else return;}
			return;
			}
		}
	}

}
