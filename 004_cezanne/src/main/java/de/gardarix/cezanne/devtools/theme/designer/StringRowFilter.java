/*
 * Row filter that tests the string value of selected columns against text given at construction.
 * In match-all mode the text is split on spaces into tokens, and each token must occur somewhere
 * in the cell. Otherwise the cell must equal the whole text. With ignoreCase the cell value, and
 * the tokens in match-all mode, are lower-cased in the invariant locale.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Matches entries with a certain set of columns having their string value match a given string.
 */
@CodeGroup("cezanne-devtools")
public class StringRowFilter<M, I> extends ColumnRowFilter<M, I> {
  protected List<String> tokens;

  protected boolean matchAll;

  protected boolean ignoreCase;

  public StringRowFilter(final String text, final boolean matchAll,
    final boolean ignoreCase, final int... columns) {
    super(columns);

    this.matchAll = matchAll;
    this.ignoreCase = ignoreCase;

    // A null text leaves tokens null, which accepts every value. Blank text in match-all mode
    // yields an empty token list, which accepts any non-null value.
    if (text != null) {
      tokens = new ArrayList<String>();
      if (this.matchAll) {
        String inputText = text.trim();
        if (!inputText.isEmpty()) {
          for (StringTokenizer tokenizer = new StringTokenizer(inputText, " "); tokenizer
            .hasMoreTokens();) {
            String token = tokenizer.nextToken();
            if (this.ignoreCase) {
              token = CezanneStrings.toLowerCaseInvariantLocale(token);
            }
            tokens.add(token);
          }
        }
      } else {
        // The whole text is stored as a single token, without trimming or splitting.
        tokens.add(text);
      }
    }
  }

  @Override
  protected boolean matchesValue(final Entry<? extends M, ? extends I> entry,
    final int column) {
    if (tokens == null) {
      return true;
    }

    String text = entry.getStringValue(column);
    // Once a filter text is set, a null cell value never matches.
    if (text == null) {
      return false;
    }

    if (ignoreCase) {
      text = CezanneStrings.toLowerCaseInvariantLocale(text);
    }

    if (matchAll) {
      for (String token : tokens) {
        // Example: tokens "red" and "bar" match "sidebar red", because each occurs as a substring
        // and the order does not matter.
        if (text.indexOf(token) == -1) {
          return false;
        }
      }
    } else {
      if (!text.equals(tokens.get(0))) {
        return false;
      }
    }

    return true;
  }
}
