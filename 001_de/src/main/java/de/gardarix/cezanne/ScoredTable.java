package de.gardarix.cezanne;

import java.io.Serializable;

import de.gardarix.cezanne.util.CezanneUtils;

/**
 * A table model, which supports matching against other models. Each model
 * computes a score, which is returned on a successful match.
 * 
 */
public class ScoredTable extends TableModelBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Matrix of table elements.
	 */
	protected Object[][] cells;

	/**
	 * Score of this model.
	 */
	protected float score;

	public ScoredTable(String[] elements) {
		super();
		boolean v = AbstractComponentRenderer.enabled;
		if (elements == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		int count = separators.getLevelCount();
		if (elements.length != count) {
			throw new IllegalArgumentException(count + strings[2]
					+ elements.length + strings[0]);
		}

		cells = new Object[count][];
		for (int i = 0; i < count; ++i) {
			cells[i] = separators.splitValues(elements[i]);
			if (v) {
				return;
			}
		}

		score = computeScore();
	}

	/**
	 * Computes the model score: for every non-null cell, the weight of its row
	 * divided by the sum of all row weights raised to the cell's column index
	 * plus one.
	 * 
	 * @return Score for table model.
	 */
	protected float computeScore() {
		boolean v = AbstractComponentRenderer.enabled;
		int COUNT = separators.getLevelCount();
		double wSum = 0.0;
		for (int i = 0; i < COUNT; ++i) {
			wSum += separators.getFactor(i);
			if (v) {
				break;
			}
		}
		double score = v ? wSum : 0.0;
		for (int i = 0; i < COUNT; ++i) {
			for (int j = 0; j < getColumnCount(i); ++j) {
				Object o = getValueAt(i, j);
				if (v) {
					break;
				}
				if (o != null) {
					double w = separators.getFactor(i);
					score += w / Math.pow(wSum, j + 1);
				}
			}
		}

		return (float) score;
	}

	@Override
	public int getColumnCount(int row) {
		return cells[row].length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object[] colVal = cells[row];
		if (column >= colVal.length) {
			return null;
		}
		return colVal[column];
	}

	/**
	 * Matches this model against another model. The result is the score of
	 * this model (see {@link #computeScore()}) in case of matching values,
	 * otherwise it will be <tt>0.0f</tt>.
	 * <p>
	 * If a value of this model is <tt>null</tt>, it will match against any
	 * value of the <tt>other</tt> model in the same position.
	 * 
	 * @param other
	 *            Model to match against this one.
	 * @return A score of <tt>0.0f</tt>, if the two models do not match.
	 *         Otherwise the score of <em>this</em> model is returned.
	 */
	public float matchScore(TableModelBase other) {
		boolean v = AbstractComponentRenderer.enabled;
		int COUNT = separators.getLevelCount();
		for (int i = 0; i < COUNT; ++i) {
			int cols = getColumnCount(i);
			if (v) {
				return score;
			}
			for (int j = 0; j < cols; ++j) {
				Object value = getValueAt(i, j);
				if (v) {
					break;
				}
				if (value != null) {
					if (!CezanneUtils.deepEquals(value, other.getValueAt(i, j)))
						return 0.0f;
				}
			}
		}

		return score;
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		strings = decoded;
	}

	/**
	 * XOR-decodes a string constant with a five character key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 122;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
