/*
 * Shows the style binding analysis for the component currently selected in the explorer
 * controller. A details area lists the component's class and its two superclasses, the context's
 * style, any client-property style name and the qualifier's eight dimension values. A sortable,
 * filterable table lists the candidates. A change of one controller property triggers
 * updateAnalysis, which loads a new analysis into the table model and then refreshes the headers
 * and details. Selecting a row writes that candidate's style class name into the component's
 * client properties. The reloading flag stops the selection changes caused by a reload from doing
 * so.
 */
package de.gardarix.cezanne.explorer.bindinganalysis;

import de.gardarix.cezanne.AbstractStyleQualifier;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneStyleBindingAnalysis;
import de.gardarix.cezanne.CezanneStyleBindingAnalysis.Candidate;
import de.gardarix.cezanne.CezanneStyleQualifierDefinition;
import de.gardarix.cezanne.devtools.binding.Bindings;
import de.gardarix.cezanne.explorer.ExplorerController;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.LineLayout;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.swingexplorer.plaf.CustomTableHeaderUI;

/**
 * A panel that allows to analyze for a given component which style will be applied according to Cezanne's binding
 * algorithms.
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-explorer")
public class CezanneStyleBindingAnalysisPanel extends JPanel implements CezanneStyleQualifierDefinition
{
    private static final long serialVersionUID = 1L;

    /**
     * The encoded texts of this panel.
     */
    private static final String[] LABELS = new String[] {
        decode("", 125, 15, 32, 103, 64), decode("", 125, 15, 32, 103, 64), decode("", 125, 15, 32, 103, 64),
        decode("", 125, 15, 32, 103, 64), decode("", 125, 15, 32, 103, 64), decode("", 125, 15, 32, 103, 64),
        decode("", 125, 15, 32, 103, 64), decode("", 125, 15, 32, 103, 64), decode("", 125, 15, 32, 103, 64),
        decode("", 125, 15, 32, 103, 64), decode("", 125, 15, 32, 103, 64), decode("", 125, 15, 32, 103, 64),
        decode("", 125, 15, 32, 103, 64), decode("", 125, 15, 32, 103, 64) };

    /**
     * A logger.
     */
    protected static final CezanneLogger LOGGER = CezanneLogger.getLogger(CezanneStyleBindingAnalysisPanel.class);

    /**
     * The controller from which the component should be picked.
     */
    protected ExplorerController controller;

    /**
     * The model of this table.
     */
    protected AnalysisTableModel tableModel;

    /**
     * The row filter.
     */
    protected TableRowFilter rowFilter;

    /**
     * The table of style candidates.
     */
    protected JTable table;

    /**
     * Some additional details about the analysis.
     */
    protected JTextArea detailsArea;

    /**
     * Whether the analysis is being reloaded, so that the selection it clears leaves the style alone.
     */
    protected boolean reloading;

    /**
     * Creates a new panel.
     * 
     * @param controller the controller that provides the component to analyze.
     */
    public CezanneStyleBindingAnalysisPanel(ExplorerController controller)
    {
        this.controller = controller;
        this.controller.addPropertyListener(new PropertyChangeListener()
        {
            // Only changes of the one property named here reload the analysis; all other
            // controller properties are ignored.
            private static final String propertyName = decode("", 93, 92, 104, 83, 98);

            @Override
            public void propertyChange(PropertyChangeEvent event)
            {
                if (propertyName.equals(event.getPropertyName()))
                {
                    updateAnalysis();
                }
            }
        });

        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(4, 4, 4, 4));

        this.detailsArea = new JTextArea(3, 80);
        this.detailsArea.setEditable(false);
        add(this.detailsArea, LABELS[13]);

        // The table must exist before the closing updateAnalysis, which fills the model and
        // rewrites the column headers.
        add(createTablePanel(), LABELS[12]);

        ExplorerController.installUiRecursively(this);
        // Loads the analysis for whatever is already selected, since the listener only reacts to
        // later changes.
        updateAnalysis();
    }

    /**
     * Decodes a string literal by XOR-ing each character with a cyclic five-part key.
     */
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int key;
            // As in the table model, index % 5 picks the key; for example, index 12 uses key2.
            switch (index % 5)
            {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Creates the table panel.
     * 
     * @return the panel containing the table.
     */
    protected Component createTablePanel()
    {
        this.tableModel = new AnalysisTableModel();
        this.table = new JTable(this.tableModel);

        TableColumnModel cm = this.table.getColumnModel();
        // Widths and renderers are assigned by column-model index, which matches the model index
        // here because the columns were just created from the model and none has been moved.
        for (int col = 0; col < cm.getColumnCount(); ++col)
        {
            TableColumn column = cm.getColumn(col);
            column.setPreferredWidth(tableModel.getColumnWidth(col));
            column.setCellRenderer(tableModel.getColumnRenderer(col));
        }
        // With single selection there is one selected candidate, and so one style name, at a time.
        // Each change is routed to applySelectedStyle.
        this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        this.table.setAutoCreateRowSorter(true);

        // This sorter replaces the auto-created one. It stays in place because the model object
        // itself is never swapped; only its analysis changes.
        TableRowSorter<AnalysisTableModel> sorter = new TableRowSorter<AnalysisTableModel>(this.tableModel);
        // The filter keeps the sorter so that its setters can call sort and re-filter the rows at
        // once.
        this.rowFilter = new TableRowFilter(sorter);
        sorter.setRowFilter(this.rowFilter);
        this.table.setRowSorter(sorter);

        this.table.getTableHeader().setUI(new CustomTableHeaderUI());
        JScrollPane scroll = new JScrollPane(this.table);

        JPanel filterPanel = new JPanel(new LineLayout());
        filterPanel.setOpaque(false);

        filterPanel.add(new JLabel(LABELS[8]));
        filterPanel.add(LineLayout.createHorizontalGap());

        JTextField filterTextField =  new JTextField(40);
        filterPanel.add(filterTextField);
        // The search field's document is connected to the String-typed row filter property named
        // by LABELS[10], and update2 is invoked on the connection right away.
        Bindings.connect(Bindings.bind(filterTextField.getDocument()), Bindings.bind(this.rowFilter,
                LABELS[10], String.class, false)).update2();

        filterPanel.add(LineLayout.createHorizontalGap());
        JCheckBox onlyRelevantBox = new JCheckBox(LABELS[7]);
        filterPanel.add(onlyRelevantBox);
        // The check box model is connected the same way to a Boolean-typed row filter property.
        Bindings.connect(Bindings.bind(onlyRelevantBox.getModel()), Bindings.bind(this.rowFilter,
                LABELS[9], Boolean.class, false)).update2();

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setOpaque(false);
        tablePanel.add(filterPanel, LABELS[11]);
        tablePanel.add(scroll, LABELS[6]);
        return tablePanel;
    }

    /**
     * Updates the analysis shown in this panel. 
     */
    protected void updateAnalysis()
    {
        CezanneStyleBindingAnalysis analysis = null;
        // Only a JComponent has a context; any other selection, including none, leaves the
        // analysis null and empties the table.
        Component component = this.controller.getSelectedComponent();
        if (component instanceof JComponent)
        {
            CezanneContext context = CezanneUtil.getContext((JComponent) component);
            analysis = CezanneUtil.getStyleBindingAnalysis(context);
        }
        // Replacing the rows clears the table selection, which fires selection events. The flag
        // makes applySelectedStyle ignore them, so a reload does not overwrite the component's
        // client-property style name.
        this.reloading = true;
        this.tableModel.setAnalysis(analysis); // will perform the relevant notifications
        this.reloading = false;
        TableColumnModel cm = this.table.getColumnModel();

        // Header values are copied by hand because each TableColumn keeps the header it was
        // created with, while the model's names depend on whether an analysis is present.
        for (int col = 0; col < cm.getColumnCount(); ++col)
        {
            cm.getColumn(col).setHeaderValue(this.tableModel.getColumnName(col));
        }
        updateDetails();
    }

    /**
     * Updates the details of the analysis to be shown in the panel's details area.
     */
    protected void updateDetails()
    {
        CezanneStyleBindingAnalysis analysis = this.tableModel.getAnalysis();
        // No analysis means an empty details area.
        if (analysis == null)
        {
            this.detailsArea.setText(""); // nothing shown by default
        }
        else
        {
            JComponent component = analysis.getContext().getComponent();
            StringBuilder buf = new StringBuilder();

            CezanneContext context = analysis.getContext();
            AbstractStyleQualifier qualifier = analysis.getQualifier();

            // show the component's class hierarchy, the used style and the style client property, if set
            buf.append(LABELS[0]);
            // Both superclass lookups succeed for any JComponent: the superclass is JComponent or
            // a subclass of it, and the one above that is at least Container.
            buf.append(component.getClass().getName());
            buf.append(LABELS[2]).append(component.getClass().getSuperclass().getName());
            buf.append(LABELS[1]).append(component.getClass().getSuperclass().getSuperclass().getName());
            buf.append(LABELS[5]);
            buf.append(context.getStyle().getName());
            // This is the name applySelectedStyle writes, so after a selection the details show
            // the chosen style. It is appended only when present.
            String styleName = CezanneUtil.getClientPropertiesStyleName(component);
            if (styleName != null)
            {
                buf.append(LABELS[4]);
                buf.append(styleName);
            }

            // Eight dimensions, matching table columns 2 to 9. Here a slash goes before every
            // value after the first, so unlike the table cells a leading wildcard leaves a slash:
            // a wildcard followed by x prints "/x".
            for (int dim = 0; dim < 8; ++dim)
            {
                buf.append("\n"); //$NON-NLS-1$
                buf.append(DIMENSION_NAMES[dim]).append(LABELS[3]);
                int valCount = qualifier.getValueCount(dim);
                for (int val = 0; val < valCount; ++val)
                {
                    if (val > 0)
                    {
                        buf.append('/');
                    }
                    String value = qualifier.getValue(dim, val);
                    if (value == VALUE_WILDCARD)
                    {
                        value = ""; //$NON-NLS-1$
                    }
                    buf.append(value);
                }
            }
            this.detailsArea.setText(buf.toString());
        }
    }

    /**
     * Applies the selected style to the selected component. 
     */
    protected void applySelectedStyle()
    {
        if (this.reloading)
        {
            return;
        }
        String styleName = null;
        // With no row selected, the style name stays null and is passed on as null.
        int row = this.table.getSelectedRow();
        if (row != -1)
        {
            // The selected index refers to the sorted, filtered view and must be converted before
            // looking up the candidate in the model.
            row = this.table.getRowSorter().convertRowIndexToModel(row);
            Candidate candidate = this.tableModel.getCandidate(row);
            styleName = candidate.getTarget().getStyleClass().getName();
        }

        // The style goes to the controller's current selection, not to the analysis's context
        // component.
        Component component = this.controller.getSelectedComponent();
        if (component instanceof JComponent)
        {
            JComponent comp = (JComponent) component;
            CezanneUtil.setClientPropertiesStyleName(comp, styleName);
            // Revalidate and repaint make the component show the new style at once. updateDetails
            // then refreshes the client-property style line.
            comp.revalidate();
            comp.repaint();
            updateDetails();
        }
    }
}
