/*
 * Fills a table, indexed by CharType ordinal, with case numbers 1 to 5 for UPPER, LOWER, MIXED,
 * PUNCT and DIGIT. Slots for any other constant stay 0. Each assignment has its own try, so a
 * constant missing at run time raises NoSuchFieldError and skips only its own entry.
 */
package eldeza;

// Maps CharType constants to the case numbers of switches over them.
public abstract class CharTypeSwitchMap {

  public static final int[] CASE_BY_ORDINAL = new int[CharTable.CharType.values().length];

  static {
    try {
      CASE_BY_ORDINAL[CharTable.CharType.UPPER.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      CASE_BY_ORDINAL[CharTable.CharType.LOWER.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      CASE_BY_ORDINAL[CharTable.CharType.MIXED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      CASE_BY_ORDINAL[CharTable.CharType.PUNCT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      CASE_BY_ORDINAL[CharTable.CharType.DIGIT.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
  }
}
