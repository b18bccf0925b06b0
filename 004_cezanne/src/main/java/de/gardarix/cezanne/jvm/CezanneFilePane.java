package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.swing.ChooserContext;
import de.gardarix.cezanne.swing.IconFileView;
import de.gardarix.cezanne.swing.ViewAction;
import de.gardarix.cezanne.util.ActionUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.FileChooserUI;

import sun.swing.FilePane;

/**
 * <b>A FilePane with additional detail modes for its list view.</b>
 */
@CodeGroup("cezanne-jvm")
public class CezanneFilePane extends FilePane implements ActionUtil.Disposable {
	
	private static final long serialVersionUID = 1L;
	
	private static final String[] lookupNames = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * Prototype cell value used to size the cells of the file list.
	 */
	protected static final File prototypeFile = new File(lookupNames[6]);
	
	protected JList fileList;
	protected int viewType = FilePane.VIEWTYPE_LIST;
	
	protected JMenu viewMenu;

	protected JRadioButtonMenuItem defaultViewItem;
	protected JRadioButtonMenuItem firstViewItem;
	protected JRadioButtonMenuItem secondViewItem;
	protected JRadioButtonMenuItem detailsViewItem;
	
	
	public CezanneFilePane(FileChooserUIAccessor accessor) {
		
		super(accessor);
		getFileChooser().addPropertyChangeListener(this);
	}
	
	@Override
	public void dispose() {
		
		getFileChooser().removePropertyChangeListener(this);
		
		defaultViewItem = ActionUtil.dispose(defaultViewItem);
		firstViewItem = ActionUtil.dispose(firstViewItem);
		secondViewItem = ActionUtil.dispose(secondViewItem);
		detailsViewItem = ActionUtil.dispose(detailsViewItem);
	}
	
	public int getDetailMode() {
		
		return viewType;
	}
	
	public void setViewMode(int modeType, int detailMode) {
		
		if(modeType == getViewType() && detailMode == getDetailMode()){
			return;
		}
		
		viewType = detailMode;
		setViewType(modeType);
		updateListLayout();
		selectViewItem();
	}
	
	@Override
	public JPanel createList(){
		
		JPanel p = super.createList();
		fileList = findComponent(p, JList.class);
		
		if (fileList != null){

			fileList.setCellRenderer(new FileListCellRenderer(this));
			updateListLayout();
		}
		
		return p;
	}
	
	protected <T>T findComponent(Component component, Class<T> clazz){
		
		if(clazz.isInstance(component)){
			return (T) component;
		
		}else if(component instanceof Container){
			
			for(Component c : ((Container) component).getComponents()){
				T result = findComponent(c, clazz);
				
				if(result != null)
					return result;
			}
		}
		
		return null;
	}
	
	/**
	 * This method fine tunes the file list for the active view mode.
	 * <p>
	 * Horizontal scrolling is turned off unless an {@link IconFileView} is
	 * active and the list view uses detail mode 1 or 2. The alignment of the
	 * single cell renderer is adjusted to the detail mode, and the prototype
	 * cell value is reset.
	 */
	protected void updateListLayout() {
	
		if (fileList == null) {
			return;
		}
		
		Boolean scrollOff = Boolean.TRUE;

		if (getCustomFileView() != null) {  // any custom file view installed?

			if (getViewType() == VIEWTYPE_LIST 
					 && (getDetailMode() == 1
					 || getDetailMode() == 2)){

				scrollOff = Boolean.FALSE;
			}
		}

		Font font = fileList.getFont();
		fileList.putClientProperty(lookupNames[0], scrollOff);
		fileList.setFont(font);

		// Adjust settings of the list cell renderer that are dependent
		// on the current layout.
		FileListCellRenderer renderer = (FileListCellRenderer) fileList.getCellRenderer();
		
		if (getDetailMode() == 0) {	
			
			renderer.setHorizontalTextPosition(SwingConstants.TRAILING);
			renderer.setVerticalTextPosition(SwingConstants.CENTER);
			renderer.setVerticalAlignment(SwingConstants.CENTER);

		}else {
			
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
			renderer.setHorizontalTextPosition(SwingConstants.CENTER);
			renderer.setVerticalTextPosition(SwingConstants.BOTTOM);
			renderer.setVerticalAlignment(SwingConstants.BOTTOM);
		}
		
		// Reset the prototype so that the cell size is recalculated.
		fileList.setPrototypeCellValue(null);
		fileList.setPrototypeCellValue(prototypeFile);
	}
	
	/**
	 * @return the {@link FileView} the UI of the {@link JFileChooser}
	 * provides for it
	 */
	protected FileView getFileView2()
	{
		JFileChooser chooser = getFileChooser();
		return chooser.getUI().getFileView(chooser);
	}
	
	/**
	 * @return the {@link FileView} of the {@link JFileChooser} if it is an
	 * {@link IconFileView}, otherwise <code>null</code>
	 * @see #getFileView2()
	 */
	protected IconFileView getCustomFileView() {
		
		FileView view = getFileView2();
		
		if (view instanceof IconFileView) {
			return (IconFileView) view;
			
		} else {
			return null;
		}
	}
	
	@Override
	public JMenu getViewMenu(){
		
		if (viewMenu == null) {
			JFileChooser chooser = getFileChooser();
			FileChooserUI ui = chooser.getUI();
			
			if (ui instanceof ChooserContext) {
				ChooserContext ctx = (ChooserContext) ui;
				ChooserView peer = ctx.getChooserView();
				ButtonGroup bg = new ButtonGroup();
				
				final String nm = UIManager.getString(lookupNames[2], 
						chooser.getLocale());
				viewMenu = new JMenu(nm);
				
				defaultViewItem = new JRadioButtonMenuItem(
						ctx.createAction(lookupNames[1],
								new ViewAction(peer, VIEWTYPE_LIST, 0)));

				bg.add(defaultViewItem);
				viewMenu.add(defaultViewItem);
				
				// Create the first view item
				firstViewItem = new JRadioButtonMenuItem(
						ctx.createAction(lookupNames[4], 
								new ViewAction(peer, VIEWTYPE_LIST, 1)));
				
				bg.add(firstViewItem);
				viewMenu.add(firstViewItem);

				// Create the second view item
				secondViewItem = new JRadioButtonMenuItem(
						ctx.createAction(lookupNames[3], 
								new ViewAction(peer, VIEWTYPE_LIST, 2)));
				
				bg.add(secondViewItem);
				viewMenu.add(secondViewItem);
				
				// Create the detail view item
				detailsViewItem = new JRadioButtonMenuItem(
						ctx.createAction(lookupNames[5], 
								new ViewAction(peer, VIEWTYPE_DETAILS, 0)));
				
				bg.add(detailsViewItem);
				viewMenu.add(detailsViewItem);
				
				selectViewItem();
				
			} else {
				viewMenu = super.getViewMenu();
			}
		}
		
		return viewMenu;
	}
	
	protected void selectViewItem() {
		
		int vm = getViewType();
		int dm = getDetailMode();
		
		switch(vm){
		case VIEWTYPE_LIST:
			switch(dm){
			case 1:
				if(firstViewItem != null)
					firstViewItem.setSelected(true);
				break;
			case 2:
				if(secondViewItem != null)
					secondViewItem.setSelected(true);
				break;
			default:
				if(defaultViewItem != null)
					defaultViewItem.setSelected(true);
			}
			break;
		case VIEWTYPE_DETAILS:
			if(detailsViewItem != null)
				detailsViewItem.setSelected(true);
			break;
		}
	}

	// Each character is XORed with a key that repeats every five characters.
	private static String decode(String src) {
		char[] c = src.toCharArray();
		for (int i = 0, len = c.length; i < len; i++) {
			int v;
			switch (i % 5) {
			case 0: v = 126; break;
			case 1: v = 80; break;
			case 2: v = 96; break;
			case 3: v = 80; break;
			default: v = 42; break;
			}
			c[i] = (char) (c[i] ^ v);
		}
		return (new String(c)).intern();
	}
	
	/* 
	 * ##############################################################
	 *                      INNER CLASSES
	 * ##############################################################
	 */
	
	/**
	 * Renders a file of the list by its name and icon. An icon of an
	 * {@link IconFileView} takes precedence over the icon of the chooser;
	 * traversable files without icon get a trailing separator.
	 */
	protected static class FileListCellRenderer extends DefaultListCellRenderer {
		
		private static final long serialVersionUID = 1L;
		protected CezanneFilePane owner;
		
		
		public FileListCellRenderer(CezanneFilePane owner){
			
			this.owner = owner;
		}
		
		@Override
		public Component getListCellRendererComponent(
				JList list, Object value, int index, boolean isSelected, boolean cellHasFocus
				){
			
			super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);

			JFileChooser chooser = owner.getFileChooser();
			File file = (File) value;
			String fileName = chooser.getName(file);

			setText(fileName);
			setFont(list.getFont());

			Icon icon = null;
			IconFileView fileView = owner.getCustomFileView();

			if (fileView != null) {

				icon = fileView.getCustomIcon(file);
			}

			if (icon == null){

				icon = chooser.getIcon(file);
			}

			if (icon != null){

				setIcon(icon);

			} else if (chooser.getFileSystemView().isTraversable(file)) {
	
				setText(fileName + File.separator);
			}

			return this;
		}
	}
}
