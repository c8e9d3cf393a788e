/*
 * Locates the four corners of a region of set bits in a BitMatrix. The constructor fixes a start
 * square and rejects one that leaves the matrix. detect then widens the square side by side with
 * hasBlackLine, picks each corner with findBlackPoint on short diagonals, and passes the four
 * points to expandCorners, which shifts each by one pixel and reorders them. detect works on local
 * copies of the bounds, so the object holds no changing state and repeated calls give the same
 * result.
 */
package app.scan;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.common.detector.MathUtils;

/**
 * Grows a box outward from a start square until each side lies on a line where matrix.get is false
 * at every position. Then, from each box corner, it searches diagonally inward for the first point
 * where get is true. Any failure throws NotFoundException.
 */
public final class BoundingBoxDetector {
    private final BitMatrix matrix;
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;
    private final int width;
    private final int height;

    public BoundingBoxDetector(BitMatrix matrix) throws NotFoundException {
        // Starts from a 10-pixel square centred at (getWidth()/2, getHeight()/2). Throughout this class x is
        // bounded by getWidth(), stored as height, and y by getHeight(), stored as width.
        this(matrix, 10, matrix.getWidth() / 2, matrix.getHeight() / 2);
    }

    /**
     * Example: on a matrix with getWidth() 100 and getHeight() 80, initSize 10 at (50, 40) gives
     * halfsize 5 and the box left 45, right 55, top 35, bottom 45. An odd initSize loses its
     * remainder, so 11 gives the same box.
     */
    public BoundingBoxDetector(BitMatrix matrix, int initSize, int x, int y) throws NotFoundException {
        this.matrix = matrix;
        this.width  = matrix.getHeight();
        this.height  = matrix.getWidth();

        int halfsize = initSize / 2;
        this.left = x - halfsize;
        this.right = x + halfsize;
        this.top = y - halfsize;
        this.bottom = y + halfsize;

        // Every start bound must lie inside the matrix: right must stay below getWidth() and
        // bottom below getHeight().
        if (this.top < 0 || this.left < 0 || this.bottom >= width || this.right >= height) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * detect passes the corners as bottom-right, bottom-left, top-right and top-left, and the
     * result is ordered top-left, bottom-left, top-right, bottom-right.
     */
    private ResultPoint[] expandCorners(ResultPoint t1, ResultPoint t2, ResultPoint t3, ResultPoint t4) {
        float t1x = t1.getX();
        float t1y = t1.getY();
        float t2x = t2.getX();
        float t2y = t2.getY();
        float t3x = t3.getX();
        float t3y = t3.getY();
        float t4x = t4.getX();
        float t4y = t4.getY();

        // Hack expand
        if (t1x < height / 2.0f) {
            // Taken when the bottom-right x lies left of half of getWidth(). Top-left then moves
            // by (-1, +1), bottom-left by (+1, +1), top-right by (-1, -1) and bottom-right by (+1,
            // -1).
            t4x = t4x - 1.0f;
            t4y = t4y + 1.0f;

            t2x = t2x + 1.0f;
            t2y = t2y + 1.0f;

            t3x = t3x - 1.0f;
            t3y = t3y - 1.0f;

            t1x = t1x + 1.0f;
            t1y = t1y - 1.0f;

            return new ResultPoint[]{
                    new ResultPoint(t4x, t4y),
                    new ResultPoint(t2x, t2y),
                    new ResultPoint(t3x, t3y),
                    new ResultPoint(t1x, t1y),
            };
        } else {
            // Otherwise each corner moves one pixel toward the box centre: top-left by (+1, +1),
            // bottom-left by (+1, -1), top-right by (-1, +1) and bottom-right by (-1, -1).
            t4x = t4x + 1.0f;
            t4y = t4y + 1.0f;

            t2x = t2x + 1.0f;
            t2y = t2y - 1.0f;

            t3x = t3x - 1.0f;
            t3y = t3y + 1.0f;

            t1x = t1x - 1.0f;
            t1y = t1y - 1.0f;

            return new ResultPoint[]{
                    new ResultPoint(t4x, t4y),
                    new ResultPoint(t2x, t2y),
                    new ResultPoint(t3x, t3y),
                    new ResultPoint(t1x, t1y),
            };
        }

    }

    /**
     * Scans the inclusive range start..end, along x at y=cond when horizontal and along y at
     * x=cond otherwise. Stops at the first position where matrix.get is true.
     */
    private boolean hasBlackLine(int start, int end, int cond, boolean isHorizontal) {
        boolean found = false;
        if (isHorizontal) {
            for (int x = start; x <= end; x++) {
                if (matrix.get(x, cond)) {
                    found = true;
                    break;
                }
            }
        } else {
            for (int y = start; y <= end; y++) {
                if (matrix.get(cond, y)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Samples steps points from (fromX, fromY) toward (toX, toY), never the end point itself.
     * Returns the first sample where get is true, or null.
     */
    private ResultPoint findBlackPoint(float fromX, float fromY, float toX, float toY) {
        // Example: from (0, 0) to (3, 3) the distance 4.24 rounds to 4 steps of 0.75, sampling
        // (0,0), (1,1), (2,2), (2,2). When the two points are equal, steps is 0, the divisions
        // give NaN, the loop never runs, and null is returned.
        int steps = MathUtils.round(MathUtils.distance(fromX, fromY, toX, toY));
        float xStep = (toX - fromX) / (float) steps;
        float yStep = (toY - fromY) / (float) steps;
        int xx, yy;
        ResultPoint result = null;
        for (int i = 0; i < steps; i++) {
            xx = MathUtils.round(fromX + (i * xStep));
            yy = MathUtils.round(fromY + (i * yStep));
            if (matrix.get(xx, yy)) {
                result = new ResultPoint(xx, yy);
                break;
            }
        }
        return result;
    }

    public ResultPoint[] detect() throws NotFoundException {

        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        // sizeExceeded records that a side reached the matrix edge; each Init flag records whether
        // its side has yet met a line holding a set bit.
        boolean sizeExceeded = false;
        boolean aBlackPointFoundOnBorder = true;
        boolean rightInit = false;
        boolean bottomInit = false;
        boolean leftInit = false;
        boolean topInit = false;

        // Passes repeat until one full pass moves no side because of a set bit, so when the loop
        // ends without a break, all four border lines are free of set bits over the final extents.
        while (aBlackPointFoundOnBorder) {
            aBlackPointFoundOnBorder = false;
            boolean rightBorderNotWhite = true;
            // Until its first set bit is found, a side keeps moving out through empty lines as
            // well; after that it stops at the first empty line. A side that meets no set bit
            // before the edge therefore ends the search.
            while ((rightBorderNotWhite || !rightInit) && right < height) {
                rightBorderNotWhite = hasBlackLine(top, bottom, right, false);
                if (rightBorderNotWhite) {
                    right++;
                    aBlackPointFoundOnBorder = true;
                    rightInit = true;
                } else if (!rightInit) {
                    right++;
                }
            }
            // right equal to getWidth() would index past the matrix in the later scans, so the
            // search gives up.
            if (right >= height) {
                sizeExceeded = true;
                break;
            }

            boolean bottomBorderNotWhite = true;
            while ((bottomBorderNotWhite || !bottomInit) && bottom < width) {
                bottomBorderNotWhite = hasBlackLine(left, right, bottom, true);
                if (bottomBorderNotWhite) {
                    bottom++;
                    aBlackPointFoundOnBorder = true;
                    bottomInit = true;
                } else if (!bottomInit) {
                    bottom++;
                }
            }
            if (bottom >= width) {
                sizeExceeded = true;
                break;
            }

            boolean leftBorderNotWhite = true;
            while ((leftBorderNotWhite || !leftInit) && left >= 0) {
                leftBorderNotWhite = hasBlackLine(top, bottom, left, false);
                if (leftBorderNotWhite) {
                    left--;
                    aBlackPointFoundOnBorder = true;
                    leftInit = true;
                } else if (!leftInit) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            boolean topBorderNotWhite = true;
            while ((topBorderNotWhite || !topInit) && top >= 0) {
                topBorderNotWhite = hasBlackLine(left, right, top, true);
                if (topBorderNotWhite) {
                    top--;
                    aBlackPointFoundOnBorder = true;
                    topInit = true;
                } else if (!topInit) {
                    top--;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }
        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The box width also bounds the diagonal length for all four corners, even when the box
        // height differs.
        int maxSize = right - left;

        // bottom-left corner
        ResultPoint z = null;
        // Diagonals of growing length i are tried from the corner inward, so the hit comes from
        // the shortest diagonal that has one. With maxSize of 1 or less no diagonal is tried and
        // NotFoundException is thrown.
        for (int i = 1; i < maxSize; i++) {
            // Example: i = 1 gives one step that samples only (left, bottom - 1), a point on the
            // empty left border. The first possible hit therefore comes with i = 2, at (left + 1,
            // bottom - 1).
            z = findBlackPoint(left, bottom - i, left + i, bottom);
            if (z != null) {
                break;
            }
        }

        if (z == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // top-left corner
        ResultPoint t = null;
        // Mirrored search: start on the left border i below top and move up-right to the top line,
        // i right of left.
        for (int i = 1; i < maxSize; i++) {
            t = findBlackPoint(left, top + i, left + i, top);
            if (t != null) {
                break;
            }
        }
        if (t == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // top-right corner
        ResultPoint x = null;
        // Both right-hand searches start on the right border, i from the top or bottom line, and
        // move left along the diagonal toward that line.
        for (int i = 1; i < maxSize; i++) {
            x = findBlackPoint(right, top + i, right - i, top);
            if (x != null) {
                break;
            }
        }
        if (x == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // bottom-right corner
        ResultPoint y = null;
        for (int i = 1; i < maxSize; i++) {
            y = findBlackPoint(right, bottom - i, right - i, bottom);
            if (y != null) {
                break;
            }
        }
        if (y == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        return expandCorners(y, z, x, t);
    }
}
