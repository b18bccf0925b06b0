/*
 * Tracks whether a condition among sibling entries has already matched, so that only the first one
 * that matches under a shared parent entry counts, like an if/else-if chain. isConditionMatched
 * takes the condition from the current parse entry and the state from the parent entry, evaluates
 * the condition against the theme, and sets the parent's flag on a match. evaluateCondition only
 * reads that flag. Both methods throw CezanneThemeParsingException when an entry holds an object
 * of the wrong type.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.condition.CezanneConditionParsing;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ConditionState {

  private static final char[] KEY = {126, 26, 34, 114, 81};
  private static final String[] STRINGS = {decode(""), decode(""), decode("")};

  public ConditionState() {
    matched = false;
  }

  protected boolean matched;

  // Decodes a string stored XOR-masked with a five-character key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      chars[index] ^= KEY[index % 5];
      index++;
    }
    return new String(chars).intern();
  }

  public boolean getMatched() {
    return matched;
  }

  public void setMatched(boolean matched) {
    this.matched = matched;
  }

  /**
   * Returns true only for the first matching condition under a parent. With three siblings where
   * the second matches, the first returns false, the second returns true and sets the flag, and
   * the third returns false without being evaluated.
   */
  static public boolean isConditionMatched(ParseContext context, CezanneTheme theme) throws CezanneThemeParsingException {
    Object object = context.getCurrentEntry().getObject();
    if (!(object instanceof CezanneConditionParsing)) {
      throw new CezanneThemeParsingException(STRINGS[0]);
    }
    CezanneConditionParsing conditionParsing = (CezanneConditionParsing) object;

    object = context.getParentEntry().getObject();
    if (!(object instanceof ConditionState)) {
      throw new CezanneThemeParsingException(STRINGS[1]);
    }
    ConditionState conditionState = (ConditionState) object;

    if (conditionState.getMatched()) {
      return false;
    }

    // evaluateTheme must run before isMatchingTheme is read, because the match result depends on
    // that evaluation.
    conditionParsing.evaluateTheme(theme);
    boolean matching = conditionParsing.isMatchingTheme();

    if (matching) {
      conditionState.setMatched(true);
    }

    return matching;
  }

  /**
   * Evaluates nothing; it reports whether any earlier condition under the same parent matched.
   */
  static public boolean evaluateCondition(ParseContext context) throws CezanneThemeParsingException {
    Object object = context.getParentEntry().getObject();
    if (!(object instanceof ConditionState)) {
      throw new CezanneThemeParsingException(STRINGS[2]);
    }
    ConditionState conditionState = (ConditionState) object;
    return conditionState.getMatched();
  }

}
