package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.RowFilter;

/**
 * RowFilter that test for the occurences of the tokens in the table's rows.
 * 
 * @param <M>
 *            The table model.
 * @param <I>
 *            The row identifier.
 */
@CodeGroup("cezanne-devtools")
public class TokenRowFilter<M, I> extends ColumnRowFilter<M, I> {

	protected List<String> tokens;

	protected boolean matchAll;

	protected boolean ignoreCase;

	/**
	 * Creates a new {@link TokenRowFilter}.
	 * 
	 * @param searchString
	 *            The text to search for.
	 * @param matchAll
	 *            If <code>true</code> the search string is split into tokens
	 *            at ' ' (Blank) which all have to occur, otherwise the value
	 *            has to equal the whole search string.
	 * @param ignoreCase
	 *            If <code>true</code> the case is ignored.
	 * @param columns
	 *            The columns that will be searched, if empty all columns are
	 *            used.
	 */
	public TokenRowFilter(final String searchString, final boolean matchAll, final boolean ignoreCase, final int... columns) {
		super(columns);

		this.matchAll = matchAll;
		this.ignoreCase = ignoreCase;

		if (searchString != null) {

			tokens = new ArrayList<String>();

			if (this.matchAll) {

				final String trimmedFilter;
				trimmedFilter = searchString.trim();
				if (!trimmedFilter.isEmpty()) {

					final StringTokenizer tokenizer;
					tokenizer = new StringTokenizer(trimmedFilter, " ");
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken();
						if (this.ignoreCase) {
							token = CezanneStrings.toLowerCaseInvariantLocale(token);
						}

						tokens.add(token);
					}
				}

			} else {
				tokens.add(this.ignoreCase ? CezanneStrings.toLowerCaseInvariantLocale(searchString) : searchString);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean matchesValue(final Entry<? extends M, ? extends I> entry, final int index) {
		if (tokens == null) {
			return true;
		}

		String entryString;
		entryString = entry.getStringValue(index);
		if (entryString == null) {
			return false;
		}

		if (ignoreCase) {
			entryString = CezanneStrings.toLowerCaseInvariantLocale(entryString);
		}

		if (matchAll) {

			int searchPos;

			for (final String token : tokens) {
				searchPos = entryString.indexOf(token);
				if (searchPos == -1) {
					return false;
				}
			}

		} else {

			if (!entryString.equals(tokens.get(0))) {
				return false;
			}
		}

		return true;
	}
}
