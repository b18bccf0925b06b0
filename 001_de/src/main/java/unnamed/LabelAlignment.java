/*
 * Sets a JLabel's horizontal and vertical alignment and lets the earlier values be put back.
 * createEntry supplies an AlignmentState; applyEntry saves the current label's alignments into it
 * and then applies the configured ones, and applyTo later writes the saved values back onto a
 * component. A configured value of -1 leaves that direction unchanged. Components that are not
 * JLabels are only logged with a warning.
 */
package unnamed;

import de.gardarix.DebugConfig;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Text label alignment restoration. 
 */
public class LabelAlignment extends AbstractFilter {

	protected int horizontalAlignment;
	protected int verticalAlignment;

    private static final String[] messages;

    // Decodes the XOR-obfuscated message texts.
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 26;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }
	
    /**
     * Alignment with vertical alignment left unchanged
     * @param horizontalAlignment component horizontal alignment
     */
	public LabelAlignment(int horizontalAlignment) {
		// -1 marks the vertical direction as unset, so applyEntry never changes it, while the
		// horizontal value is applied as given.
		this(horizontalAlignment, -1);
	}
	
    /**
     * Alignment with both directions
     * @param horizontalAlignment component horizontal alignment
     * @param verticalAlignment component vertical alignment
     */
	public LabelAlignment(int horizontalAlignment, int verticalAlignment) {
		setHorizontalAlignment(horizontalAlignment);
		setVerticalAlignment(verticalAlignment);
	}

	@Override
	protected void applyEntry(BindingState state) {
        int depth = AbstractFilter.depth;
		Component component = getCurrent().getComponent();
        AlignmentState alignment = (AlignmentState) state;
		
        // A component that is not a label is left as it is, and the state keeps the zero values
        // AlignmentState starts with.
        if (!(component instanceof JLabel)) {
            Log.warn(this, messages[1] + getCurrent());
            return;
		}
        JLabel label = (JLabel) component;
		
		// Saves the label's alignments before any change, so applyTo can restore exactly these
		// values even when neither direction is changed here.
		alignment.horizontalAlignment = label.getHorizontalAlignment();
		alignment.verticalAlignment = label.getVerticalAlignment();
		
        int alignmentH = getHorizontalAlignment();
        // Skips both -1 and a value the label already has; for example, a configured 0 over a
        // saved 0 makes no setter call.
        if ((alignmentH != -1) && (horizontalAlignment != alignment.horizontalAlignment)) {
            label.setHorizontalAlignment(alignmentH);
        }
        
        int alignmentV = getVerticalAlignment();
        if ((alignmentV != -1) && (verticalAlignment != alignment.verticalAlignment)) {
            label.setVerticalAlignment(alignmentV);
        }
        if (DebugConfig.enabled != 0) {
            depth++;
            AbstractFilter.depth = depth;
        }
	}

    @Override
    protected void applyTo(Component component, BindingState state) {
        AlignmentState alignment = (AlignmentState) state;
        
        // Uses the same guard as applyEntry: any other component is only logged and left
        // untouched.
        if (!(component instanceof JLabel)) {
            Log.warn(this, messages[0] + getCurrent());
            return;
        }
        JLabel label = (JLabel) component;
        
        // Writes back the values saved by applyEntry, and sets only the directions that differ, so
        // an unchanged label gets no setter call.
        if (label.getHorizontalAlignment() != alignment.horizontalAlignment) {
            label.setHorizontalAlignment(alignment.horizontalAlignment);
        }
        
        if (label.getVerticalAlignment() != alignment.verticalAlignment) {
            label.setVerticalAlignment(alignment.verticalAlignment);
        }
    }

    @Override
    protected BindingState createEntry() {
        // Creates a new holder for each entry, which applyEntry fills and applyTo reads.
        return new AlignmentState();
    }

	
	/**
	 * Gets horizontal alignment.
	 * @return alignment
	 */
	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	/**
	 * Changes new horizontal alignment to be applied to any used component.
	 * @param horizontalAlignment new horizontal alignment
	 */
	public void setHorizontalAlignment(int horizontalAlignment) {
		// Takes effect on the next applyEntry, so labels already handled keep their alignment; -1
		// turns off the horizontal change.
		this.horizontalAlignment = horizontalAlignment;
	}

	/**
	 * Gets vertical alignment.
	 * @return alignment
	 */
	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	/**
	 * Changes new vertical alignment to be applied to any used component.
	 * @param verticalAlignment new vertical alignment
	 */
	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}
	

}
