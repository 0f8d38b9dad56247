/*
 * Static float rounding with halves going away from zero (2.5 to 3, -2.5 to -3), plus int-array
 * summing.
 */
package detector;

public final class MathUtils {

  private MathUtils() {
  }

  public static int round(float d) {
    return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
  }

  public static int sum(int[] array) {
    int count = 0;
    for (int a : array) {
      count += a;
    }
    return count;
  }
}
