/*
 * Resolves attributes of a styled component or one of its ancestors into lower-case interned
 * strings, and splits delimited text into such values. resolveValue climbs a given number of
 * parents with findAncestor, then picks the source by valueId: a name, a component key, an
 * orientation name or a theme name. Level labels and factors come from fixed five-entry tables
 * indexed by level. Every result passes through normalize, so equal strings are the same object.
 */
package de.gardarix.cezanne;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import de.gardarix.cezanne.util.CezanneUtils;

public class ValueResolver
{
    protected static final String[] labels = { decode(""), decode(""), decode(""), decode(""), decode("") };
    /**
     * Parallel to labels and sized to match getLevelCount, so a level from 0 to 4 indexes both.
     * getFactor(2) returns 3f, and level 5 throws ArrayIndexOutOfBoundsException.
     */
    protected static final float[] factors = new float[] { 1f, 2f, 3f, 4f, 5f };


    public String getDefaultText() {
        return "";
    }

    public String getDelimiter() {
        return "";
    }

    public int getLevelCount() {
        return 5;
    }

    public String getLabel(int levels) {
        return labels[levels];
    }

    public float getFactor(int levels) {
        return factors[levels];
    }

    public int getLimit() {
        return 10;
    }


    public Object[] splitValues(String text) {
        boolean shortCircuit = RuntimeState.shortCircuit;
        // Null text yields an empty array, not null.
        if (text == null) {
            return new Object[0];
        }

        List<Object> result = new ArrayList<>();

        StringTokenizer tokenizer = new StringTokenizer(text, getDelimiter());
        while (tokenizer.hasMoreTokens()) {
            String s = normalize(tokenizer.nextToken());
            // normalize interns each token, so an empty token is the same object as the literal ""
            // and == catches it. Such tokens are stored as null, keeping their position in the
            // result.
            if (s == "") {
                s = null;
            }
            result.add(s);
            if (shortCircuit) {
                break;
            }
        }

        return result.toArray();
    }


    /**
     * Answers null for a valueId outside 0 to 4, for an ancestor that does not exist, or when the
     * chosen source has no value.
     */
    public Object resolveValue(ComponentStyle2<?> style, int valueId, int levels) {
    	String value = null;

    	Component ancestor = findAncestor(style.getComponent(), levels);
        JComponent ancestor2 = null;
        if(ancestor instanceof JComponent) {
        	ancestor2 = (JComponent) ancestor;
        }

        switch (valueId) {
        	// Level 0 reads the style's own context name. Higher levels read the name from the
        	// ancestor's BindingSettings, which needs a JComponent ancestor.
        	case 0: if(levels == 0) {
        				value = style.getContext().getName();
        			}
        			else {
        				if(ancestor2 != null) {
        					BindingSettings bindingSettings = BindingSettings.forComponent(ancestor2);
                        	if(bindingSettings != null) {
                        		value = bindingSettings.getName();
                        	}
        				}
        			}
        			break;

        	case 1: if(ancestor != null) {
            			value = ancestor.getName();
        			}
           			break;
        	case 2: if(ancestor2 != null) {
    					value = CezanneUtils.getComponentKey(ancestor2);
    				}
        			break;
        	case 3: if(ancestor != null) {
        				// An orientation with no matching OrientationKind leaves the value null.
        				OrientationKind orientation = OrientationKind.forOrientation(ancestor.getComponentOrientation());
        				if(orientation != null) {
        					value = orientation.getName();
        				}
        			}
        			break;
        	case 4: if(levels == 0) {
        				Orientation orientation = style.getTheme();
        				if(orientation != null) {
        					value = orientation.getName();
        				}
        			}
        			else {
	        			if(ancestor2 != null) {
	        				ComponentUI ui = CezanneUtils.getComponentUI(ancestor2);
	        				if(ui instanceof ComponentView) {
	        					ComponentView view = (ComponentView) ui;
	        					// The theme is read from a copy of the view's scheme rather than
	        					// from the style passed in.
	        					Orientation orientation = view.copyScheme().getTheme();
	        					if(orientation != null) {
	        						value = orientation.getName();
	        					}
	        				}
	        			}
        			}
        			break;
        }

        return normalize(value);
    }


    /**
     * Walks up getParent levels times and returns null if the chain ends first. With levels 2 and
     * a component whose parent has no parent, the second step reaches null. Level 0 returns the
     * component itself, and negative levels return null.
     */
    protected Component findAncestor(Component component, int levels) {
        boolean shortCircuit = RuntimeState.shortCircuit;
        while ((component != null) && (levels > 0)) {
            if (shortCircuit) {
                break;
            }
            component = component.getParent();
            levels--;
        }
        return (levels == 0) ? component : null;
    }

    protected String normalize(String text) {
        // Lowercasing uses the default locale, and interning lets callers compare results with ==.
        return (text == null) ? null : text.toLowerCase().intern();
    }

    // XOR-decodes an embedded string
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
