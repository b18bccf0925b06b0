/*
 * Wraps a CezanneFilePane as a ChooserView. The pane is built around a ChooserAccessor that sends
 * the pane's chooser callbacks on to a PeerConfig. The pane is handed out as this view's
 * component, and list, details, selection, rescan and action calls are forwarded to it. View mode
 * changes and file notifications go to listeners through this panel's own PropertyChangeSupport.
 * Dispose releases both the pane and the support, so it must be the last call.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.util.ActionUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicDirectoryModel;

import sun.awt.shell.ShellFolder;
import sun.swing.FilePane;

/**
 * <b>Implementation of {@link ChooserView} backed by a {@link CezanneFilePane}.</b>
 * Most calls are delegated to the file pane; view mode changes and file
 * notifications are reported to registered property change listeners.
 */
@CodeGroup("cezanne-jvm")
public class FileChooserPanel implements ChooserView {
	
	/**
	 * Created in the constructor and released in dispose; most ChooserView methods forward to it.
	 */
	protected CezanneFilePane filePane;
	protected PropertyChangeSupport changeSupport;
	
	/**
	 * Only stored and returned by isEnabled; nothing here passes it on to the pane.
	 */
	protected boolean enabled;

	private static final String[] lookupNames = {
		decode(""),
		decode(""),
		decode("")
	};

	
	public FileChooserPanel(PeerConfig chooser){
		
		// The file pane accesses the chooser through a ChooserAccessor.
		filePane = new CezanneFilePane(new ChooserAccessor(chooser));
		changeSupport = new PropertyChangeSupport(this);
	}
	
	@Override
	public void dispose(){
		
		cleanUp();
		filePane = ActionUtil.dispose(filePane);
		// Once this is null, addPropertyChangeListener, removePropertyChangeListener, setViewMode
		// and fireFileChanged would throw a NullPointerException.
		changeSupport = null;
	}
	
	@Override
	public JComponent getComponent()
	{
		return filePane;
	}
	
	@Override
	public void clearSelection() {

		filePane.clearSelection();
	}
	
	@Override
	public JPanel createList() {

		return filePane.createList();
	}

	@Override
	public Action[] getActions() {

		return filePane.getActions();
	}

	@Override
	public JPanel createDetailsView() {

		return filePane.createDetailsView();
	}

	@Override
	public void ensureFileIsVisible(JFileChooser chooser, File file) {

		filePane.ensureFileIsVisible(chooser, file);
	}

	@Override
	public void rescanCurrentDirectory() {

		filePane.rescanCurrentDirectory();
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		changeSupport.addPropertyChangeListener(pcl);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
	
		changeSupport.removePropertyChangeListener(pcl);
	}
	
	@Override
	public int getViewType() {
		
		return filePane.getViewType();
	}
	
	@Override
	public int getDetailMode() {
		
		return filePane.getDetailMode();
	}
	
	@Override
	public void setViewMode(int viewType, int detailMode) {
		
		// Returning early on an unchanged mode means listeners hear only of real changes.
		// CezanneFilePane.setViewMode repeats the same check.
		if(viewType == getViewType() && detailMode == getDetailMode()){
			return;
		}
		
		filePane.setViewMode(viewType, detailMode);
		// Both values are null, yet PropertyChangeSupport still fires, because it skips an event
		// only when old and new are equal and non-null. Listeners must therefore read the new mode
		// back through getViewType and getDetailMode.
		changeSupport.firePropertyChange(lookupNames[0], null, null);
	}
	
	@Override
	public void fireFileChanged(File f) {
		
		// The old value is always null, so the event fires even when the same file is reported
		// twice in a row.
		changeSupport.firePropertyChange(lookupNames[2], null, f);
	}
	
	@Override
	public File[] getShellFolders() {
		
		// ShellFolder.get returns an Object, so this cast needs the key to map to a File array or
		// to null; any other value throws a ClassCastException.
		return (File[]) ShellFolder.get(lookupNames[1]);
	}
	
	@Override
	public JComponent getCustomComponent() {
		
		// This view supplies no extra component.
		return null;
	}
	
	@Override
	public void cleanUp() {
		
		// nothing to release
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		
		this.enabled = enabled;
	}
	
	@Override
	public boolean isEnabled() {
		
		return enabled;
	}
	
	@Override
	public Action getNewFolderAction() {

		return filePane.getNewFolderAction();
	}

	// Each character is XORed with a key that repeats every five characters.
	private static String decode(String src) {
		char[] c = src.toCharArray();
		for (int i = 0, len = c.length; i < len; i++) {
			int v;
			switch (i % 5) {
			case 0: v = 18; break;
			case 1: v = 78; break;
			case 2: v = 79; break;
			case 3: v = 121; break;
			default: v = 35; break;
			}
			c[i] = (char) (c[i] ^ v);
		}
		return (new String(c)).intern();
	}

	
	/**
	 * Lets the file pane reach the chooser through FilePane's accessor interface by passing each
	 * call unchanged to the same-named PeerConfig method.
	 */
	protected static class ChooserAccessor implements FilePane.FileChooserUIAccessor {
		
		protected PeerConfig chooser;
	
		
		public ChooserAccessor(PeerConfig chooser){
		
			this.chooser = chooser;
		}
		
		public JFileChooser getFileChooser(){
	
			return chooser.getFileChooser();
		}
		
		public BasicDirectoryModel getModel(){
	
			return chooser.getModel();
		}
		
		public JPanel createList(){
	
			return chooser.createList();
		}
		
		public JPanel createDetailsView(){
	
			return chooser.createDetailsView();
		}
		
		public boolean isDirectorySelected(){
	
			return chooser.isDirectorySelected();
		}
		
		public File getDirectory(){
	
			return chooser.getDirectory();
		}
		
		public Action getChangeToParentDirectoryAction(){
	
			return chooser.getChangeToParentDirectoryAction();
		}
		
		public Action getApproveSelectionAction(){
	
			return chooser.getApproveSelectionAction();
		}
		
		public Action getNewFolderAction(){
	
			return chooser.getNewFolderAction();
		}
		
		public MouseListener createDoubleClickListener(JList list){
	
			return chooser.createDoubleClickListener(list);
		}
	
		public ListSelectionListener createListSelectionListener(){
	
			return chooser.createListSelectionListener();
		}
	}
}
