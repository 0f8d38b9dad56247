package eldeza;

/**
 * The character tables an Aztec symbol shifts and latches between.
 */
public final class CharTable {

  private CharTable() {
  }

  public enum CharType {
    UPPER, LOWER, MIXED, DIGIT, PUNCT
  }
}
