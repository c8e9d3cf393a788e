/*
 * Turns a grayscale image into a black-and-white BitMatrix with a threshold per 8x8 block instead
 * of one for the whole image. getBlackMatrix first finds one black point per block with
 * calculateBlackPoints, then applyThresholds compares each block's pixels, through setBlockBits,
 * against the mean black point of the 5x5 blocks around it. Images under 40 pixels wide or high go
 * to the parent global-histogram method. The matrix is cached on the instance, so the source is
 * binarized once.
 */
package app.decode;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

/**
 * 按 8x8 像素块计算局部阈值的二值化器；图像太小时退回全局直方图方法。
 */
public final class HybridBinarizer extends GlobalHistogramBinarizer {

    /**
     * Shifting a block index left by 3 multiplies it by 8, giving the block's pixel offset.
     */
    private static final int BLOCK_SIZE_POWER = 3;
    private static final int BLOCK_SIZE = 8; // 图像按 8x8 像素的块分别计算
    /**
     * ANDing with 7 gives the remainder modulo 8; a non-zero remainder means a partial block at
     * the edge.
     */
    private static final int BLOCK_SIZE_MASK = 7;
    private static final int MINIMUM_DIMENSION = BLOCK_SIZE * 5; // 宽或高小于 40 时使用全局直方图方法
    private static final int MIN_DYNAMIC_RANGE = 24;

    /**
     * Null until the first getBlackMatrix call fills it.
     */
    private BitMatrix cachedMatrix;

    public HybridBinarizer(LuminanceSource source) {
        super(source);
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new HybridBinarizer(source);
    }

    /**
     * 计算并缓存二值化后的矩阵，之后的调用直接返回缓存结果。
     */
    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        if (cachedMatrix != null) {
            return cachedMatrix;
        }
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        // At least 40 pixels means at least 5 blocks each way, which the 5x5 window in
        // applyThresholds needs.
        if (width >= MINIMUM_DIMENSION && height >= MINIMUM_DIMENSION) {
            byte[] luminances = source.getMatrix();
            // Block counts round up: for width 100, 100 >> 3 is 12 and 100 & 7 is 4, so subWidth
            // becomes 13.
            int subWidth = width >> 3;
            if ((width & BLOCK_SIZE_MASK) != 0 ) {
                subWidth++;
            }
            int subHeight = height >> 3;
            if ((height & BLOCK_SIZE_MASK) != 0) {
                subHeight++;
            }

            int[][] blackPoints = calculateBlackPoints(luminances, subWidth, subHeight, width, height);

            BitMatrix newMatrix = new BitMatrix(width, height);
            applyThresholds(luminances, subWidth, subHeight, width, height, blackPoints, newMatrix);
            cachedMatrix = newMatrix;
        } else {
            // If the image is too small, fall back to the global histogram approach.
            cachedMatrix = super.getBlackMatrix();
        }
        return cachedMatrix;
    }

    private static void applyThresholds(byte[] luminances,
                                        int subWidth,
                                        int subHeight,
                                        int width, int height,
                                        int[][] blackPoints, BitMatrix matrix) {
        int maxYOffset = height - BLOCK_SIZE;
        int maxXOffset = width - BLOCK_SIZE;
        for (int y = 0; y < subHeight; y++) {
            int yoffset = y << BLOCK_SIZE_POWER;
            // The edge block is shifted back to end at the last pixel, the same way
            // calculateBlackPoints placed it.
            if (yoffset > maxYOffset) {
                yoffset = maxYOffset;
            }
            // Window centres are clamped to rows 2 through subHeight-3 so rows top-2 through top+2
            // exist; with 13 block rows, y 0 and 1 use 2 and y 12 uses 10.
            int top = clampIndex(y, subHeight - 3);
            for (int x = 0; x < subWidth; x++) {
                int xoffset = x << BLOCK_SIZE_POWER;
                if (xoffset > maxXOffset) {
                    xoffset = maxXOffset;
                }
                int left = clampIndex(x, subWidth - 3);
                // 取周围 5x5 个块的黑点平均值作为本块的阈值
                int sum = 0;
                for (int dy = -2; dy <= 2; dy++) {
                    int[] blackRow = blackPoints[top + dy];
                    int p0 = blackRow[left - 2];
                    int p1 = blackRow[left - 1];
                    int p2 = blackRow[left];
                    int p3 = blackRow[left + 1];
                    int p4 = blackRow[left + 2];
                    sum += p0 + p1 + p2 + p3 + p4;
                }
                // Integer mean of the 25 black points, used as the threshold for every pixel of
                // this block.
                int average = sum / 25;
                setBlockBits(luminances, xoffset, yoffset, average, width, matrix);
            }
        }
    }

    /**
     * Values below 2 become 2 and values above max become max; the 40-pixel minimum keeps max at 2
     * or more.
     */
    private static int clampIndex(int v, int max) {
        if (v < 2) {
            return 2;
        }
        return Math.min(v, max);
    }

    private static void setBlockBits(byte[] luminances, int sx, int sy, int blackPoint, int stride, BitMatrix matrix) {
        for (int y = 0, offset = sy * stride + sx; y < BLOCK_SIZE; y++, offset += stride) {
            for (int x = 0; x < BLOCK_SIZE; x++) {
                int pixel = luminances[offset + x] & 0xFF;
                // A pixel at or below the threshold is set, i.e. marked black; offset advances by
                // the stride, the image width, once per row.
                if (pixel <= blackPoint) {
                    matrix.set(sx + x, sy + y);
                }
            }
        }
    }

    /**
     * For each 8x8 block in the image, calculate its black point. Blocks at the right and bottom
     * edges are shifted back so that they reuse the last pixels of the row/column.
     *
     * @param luminances 全部转化为灰阶后的像素，每个以字节存储，取值 0-255
     * @param subWidth 横向的块（个数）
     * @param subHeight 纵向的块（个数）
     * @param width 图片宽度
     * @param height 图片高度
     * @return blackPoints
     */
    private static int[][] calculateBlackPoints(byte[] luminances,
                                                int subWidth,
                                                int subHeight,
                                                int width, int height) {

        // 块起点的最大偏移，保证每个块完整地落在图像内
        int maxYOffset = height - BLOCK_SIZE;
        // For width 100 this is 92, so block 12, which would start at 96, starts at 92 and
        // overlaps block 11.
        int maxXOffset = width - BLOCK_SIZE;

        int[][] blackPoints = new int[subHeight][subWidth];

        // 遍历横纵的格子
        for (int y = 0; y < subHeight; y++) {
            int yoffset = y << BLOCK_SIZE_POWER;
            // 如果 y 的偏移位置已经出了界，就用最大的。
            if (yoffset > maxYOffset) {
                yoffset = maxYOffset;
            }
            for (int x = 0; x < subWidth; x++) {
                int xoffset = x << BLOCK_SIZE_POWER;
                if (xoffset > maxXOffset) {
                    xoffset = maxXOffset;
                }
                int sum = 0; // 像素值的总和
                int min = 0xFF; // 目前的最小值
                int max = 0; // 目前的最大值
                int offset = yoffset * width + xoffset; // offset 的初始值为在 x,y 对应的起点值
                for (int yy = 0; yy < BLOCK_SIZE; yy++) {
                    for (int xx = 0; xx < BLOCK_SIZE; xx++) {
                        int pixel = luminances[offset + xx] & 0xFF;
                        sum += pixel;
                        if (pixel < min) {
                            min = pixel;
                        }
                        if (pixel > max) {
                            max = pixel;
                        }
                    }
                    // short-circuit min/max tests once dynamic range is met
                    if (max - min > MIN_DYNAMIC_RANGE) {
                        // finish the rest of the rows quickly
                        for (yy++, offset += width; yy < BLOCK_SIZE; yy++, offset += width) {
                            for (int xx = 0; xx < BLOCK_SIZE; xx++) {
                                sum += luminances[offset + xx] & 0xFF;
                            }
                        }
                    }
                    offset += width;
                }
                // Shifting right by 6 divides by the 64 pixels of the block.
                int average = sum >> 6;
                if (max - min <= MIN_DYNAMIC_RANGE) {
                    // Extra steps for low contrast images
                    average = min / 2;
                    // Blocks in the first row or column keep min/2. Row-major order has already
                    // filled the upper, left and upper-left entries, and their weighted mean
                    // counts the left one twice: 100, 80 and 120 give (100+160+120)/4 = 95, which
                    // replaces min/2 only if min is below 95.
                    if (y > 0 && x > 0) {
                        int averageNeighborBlackPoint = (blackPoints[y - 1][x] +
                                (2 * blackPoints[y][x - 1]) +
                                blackPoints[y - 1][x - 1]) / 4;
                        if (min < averageNeighborBlackPoint) {
                            average = averageNeighborBlackPoint;
                        }
                    }
                }
                blackPoints[y][x] = average;
            }
        }

        return blackPoints;
    }

}
