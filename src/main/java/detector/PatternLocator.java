/*
 * Finds the four corners of a dark region in a BitMatrix by growing a rectangle outward from a
 * starting square until its borders are free of black, then probing each corner of that rectangle
 * along diagonals for the first black pixel. The constructor fixes the starting square, by default
 * 10 pixels around the image center, and throws if the square is not inside the image.
 * locateCorners does the growing and probing, with scanRangeForBlack testing border lines and
 * compareH2V walking each diagonal. It throws NotFoundException when the region reaches an image
 * edge, no black is found, or a corner probe misses.
 */
package detector;

import com.google.zxing.ResultPoint;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

public final class PatternLocator {

  public final BitMatrix image;

  public PatternLocator(BitMatrix image) throws NotFoundException {
    this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
  }

  public PatternLocator(BitMatrix image, int roughSize, int x, int y)
      throws NotFoundException {
    this.image = image;
    width = image.getWidth();
    height = image.getHeight();
    // With the default size 10 on a 100 by 100 image, halfSize is 5 and the square spans 45 to 55
    // on both axes.
    int halfSize = roughSize / 2;
    left = x - halfSize;
    right = x + halfSize;
    top = y - halfSize;
    bottom = y + halfSize;
    // Bottom and right are inclusive, so they must stay below height and width; a square touching
    // or crossing any edge is rejected.
    if (top < 0 || left < 0 || bottom >= height || right >= width) {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  public final int width;
  public final int height;
  public final int left;
  public final int right;
  public final int top;
  public final int bottom;

  /**
   * Checks the inclusive range from..to along one row (horizontal, fixedValue is y) or one column
   * (fixedValue is x), returning true at the first set bit; if from is greater than to, it returns
   * false.
   */
  public boolean scanRangeForBlack(int from, int to, int fixedValue, boolean horizontal) {
    BitMatrix matrix = image;
    if (horizontal) {
      for (int end = to; from <= end; from++) {
        if (matrix.get(from, fixedValue)) {
          return true;
        }
      }
      return false;
    } else {
      for (int end = to; from <= end; from++) {
        if (matrix.get(fixedValue, from)) {
          return true;
        }
      }
      return false;
    }
  }

  public ResultPoint[] locateCorners() throws NotFoundException {
    int left = this.left;
    int right = this.right;
    int top = this.top;
    int bottom = this.bottom;
    boolean madeProgress = true;
    boolean movedRight = false;
    boolean movedBottom = false;
    boolean movedLeft = false;
    boolean movedTop = false;
    // set once any full pass found black pixels on the border
    boolean anyBlackOnBorder = false;
    boolean couldNotExpand = false;

    while (madeProgress) {
      madeProgress = false;

      // Right
      boolean rightBlack = true;
      // Until this side first meets black it keeps stepping outward through white columns; after
      // that it steps only while the border column holds black, stopping on the first white column
      // past the region. movedRight persists across passes, so later passes stop at the first
      // white column.
      while ((rightBlack || !movedRight) && right < width) {
        rightBlack = scanRangeForBlack(top, bottom, right, false);
        if (rightBlack) {
          right++;
          madeProgress = true;
          movedRight = true;
        } else if (!movedRight) {
          right++;
        }
      }
      // Reaching the image edge means the region may extend past it, so the search gives up.
      if (right >= width) {
        couldNotExpand = true;
        break;
      }

      // Bottom
      boolean bottomBlack = true;
      while ((bottomBlack || !movedBottom) && bottom < height) {
        // Uses the right bound just updated above, so each side scans across the bounds the
        // earlier sides reached in this pass.
        bottomBlack = scanRangeForBlack(left, right, bottom, true);
        if (bottomBlack) {
          bottom++;
          madeProgress = true;
          movedBottom = true;
        } else if (!movedBottom) {
          bottom++;
        }
      }
      if (bottom >= height) {
        couldNotExpand = true;
        break;
      }

      // Left
      boolean leftBlack = true;
      while ((leftBlack || !movedLeft) && left >= 0) {
        leftBlack = scanRangeForBlack(top, bottom, left, false);
        if (leftBlack) {
          left--;
          madeProgress = true;
          movedLeft = true;
        } else if (!movedLeft) {
          left--;
        }
      }
      if (left < 0) {
        couldNotExpand = true;
        break;
      }

      // Top
      boolean topBlack = true;
      while ((topBlack || !movedTop) && top >= 0) {
        topBlack = scanRangeForBlack(left, right, top, true);
        if (topBlack) {
          top--;
          madeProgress = true;
          movedTop = true;
        } else if (!movedTop) {
          top--;
        }
      }
      if (top < 0) {
        couldNotExpand = true;
        break;
      }

      // Only moves made on black count; such a pass records that black was seen and forces another
      // pass, while a pass with none ends the loop.
      if (madeProgress) {
        anyBlackOnBorder = true;
      }
    }

    if (couldNotExpand || !anyBlackOnBorder) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Limits the diagonal probes to the box width, so the offset i runs from 1 to maxSize - 1.
    int maxSize = right - left;

    ResultPoint z = null;
    //go down right side
    for (int i = 1; i < maxSize && z == null; i++) {

      // Walks from the right edge, i pixels above bottom, to the bottom edge, i pixels left of
      // right, cutting off the bottom-right corner; growing i moves the cut inward until a black
      // pixel is hit.
      z = compareH2V(right, bottom - i, right - i, bottom);
    }
    if (z == null) throw NotFoundException.getNotFoundInstance();

    ResultPoint t = null;
    //go down left side
    for (int i = 1; i < maxSize && t == null; i++) {
      // The same probe at the bottom-left corner, and below at the top-left and top-right, each
      // with offsets pointing into the box.
      t = compareH2V(left, bottom - i, left + i, bottom);
    }
    if (t == null) throw NotFoundException.getNotFoundInstance();

    ResultPoint x = null;
    //go up left side
    for (int i = 1; i < maxSize && x == null; i++) {
      x = compareH2V(left, top + i, left + i, top);
    }
    if (x == null) throw NotFoundException.getNotFoundInstance();

    ResultPoint y = null;
    //go up right side
    for (int i = 1; i < maxSize && y == null; i++) {
      y = compareH2V(right, top + i, right - i, top);
    }
    if (y == null) throw NotFoundException.getNotFoundInstance();

    float zX = z.getX();
    float zY = z.getY();
    float tX = t.getX();
    float tY = t.getY();
    float xX = x.getX();
    float xY = x.getY();
    float yX = y.getX();
    float yY = y.getY();

    // The result order is the top-left, bottom-left, top-right and bottom-right hits, each shifted
    // by one pixel; the shift pattern depends on whether the bottom-right hit lies left of the
    // image's horizontal midpoint.
    if (zX < width / 2.0f) {
      return new ResultPoint[]{
          new ResultPoint(xX - 1.0f, xY + 1.0f),
          new ResultPoint(tX + 1.0f, tY + 1.0f),
          new ResultPoint(yX - 1.0f, yY - 1.0f),
          new ResultPoint(zX + 1.0f, zY - 1.0f),
      };
    }
    // Here each point moves one pixel toward the box interior, for example the top-left hit by
    // (+1, +1) and the bottom-right hit by (-1, -1).
    return new ResultPoint[]{
        new ResultPoint(xX + 1.0f, xY + 1.0f),
        new ResultPoint(tX + 1.0f, tY - 1.0f),
        new ResultPoint(yX - 1.0f, yY + 1.0f),
        new ResultPoint(zX - 1.0f, zY - 1.0f),
    };
  }

  /**
   * Takes as many samples from a toward b as the rounded distance between them, returning the
   * first set pixel or null; b itself is never sampled. For a = (10, 5) and b = (5, 10) the
   * distance is about 7.07, so 7 samples are taken with a step of about (-0.71, 0.71). If a equals
   * b, steps is 0 and null is returned without sampling.
   */
  public ResultPoint compareH2V(float aX, float aY, float bX, float bY) {
    float dX = aX - bX;
    float dY = aY - bY;
    int steps = MathUtils.round((float) Math.sqrt(dX * dX + dY * dY));

    float directionX = bX - aX;
    float directionY = bY - aY;
    
    directionX /= steps;
    directionY /= steps;

    for (int i = 0; i < steps; i++) {
      int x = MathUtils.round(aX + i * directionX);
      int y = MathUtils.round(aY + i * directionY);
      if (image.get(x, y)) {
        return new ResultPoint(x, y);
      }
    }
    return null;
  }

}
