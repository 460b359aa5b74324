package app.datamatrix;

import java.util.Map;

import m2.f_2;
import m2.g_2;
import m2.u_2;

import z2.e_2;
import z2.i;
import z2.j_2;
import z2.k;
import z2.l_2;

/**
 * This object renders a Data Matrix code as a bit matrix.
 */
public final class DataMatrixWriter implements u_2 {

    /**
     * Throws IllegalArgumentException on empty contents, on a format other than DATA_MATRIX, or on
     * a negative size. A width or height of 0 yields the unscaled symbol.
     */
    @Override
    public t2.b_2 a(String contents,
                                     m2.a_2 format,
                                     int width,
                                     int height,
                                     Map<g_2,?> hints) {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != m2.a_2.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
        }

        f_2 minSize = null;
        f_2 maxSize = null;
        // Defaults apply when hints are null or lack a key. A hint value of the wrong type throws
        // ClassCastException.
        l_2 shape = l_2.FORCE_NONE;

        if (hints != null) {
            l_2 requestedShape =
                    (l_2) hints.get(g_2.DATA_MATRIX_SHAPE);
            if (requestedShape != null) {
                shape = requestedShape;
            }

            f_2 requestedMinSize =
                    (f_2) hints.get(g_2.MIN_SIZE);
            if (requestedMinSize != null) {
                minSize = requestedMinSize;
            }

            f_2 requestedMaxSize =
                    (f_2) hints.get(g_2.MAX_SIZE);
            if (requestedMaxSize != null) {
                maxSize = requestedMaxSize;
            }
        }

        //1. step: Data encodation
        String encoded = j_2.b(contents, shape, minSize, maxSize);

        // The symbol is chosen with the same shape and size limits used for encoding, so the two
        // agree.
        k symbolInfo = k.l(encoded.length(), shape, minSize, maxSize, true);

        //2. step: ECC generation
        String codewords = i.c(encoded, symbolInfo);

        //3. step: Module placement in Matrix
        e_2 placement =
                new e_2(codewords,
                        symbolInfo.h(),
                        symbolInfo.g());
        // This must run before encodeMatrix reads placement.e.
        placement.h();

        //4. step: low-level encoding
        return encodeMatrix(placement, symbolInfo, width, height);
    }

    /**
     * Encode the given symbol info to a bit matrix.
     *
     * @param placement The DataMatrix placement.
     * @param symbolInfo The symbol info to encode.
     * @return The bit matrix generated.
     */
    public static t2.b_2 encodeMatrix(e_2 placement, k symbolInfo, int width, int height) {
        // Wraps each block of data with finder and timing lines. Every symbolInfo.e data rows gain
        // an alternating top row and a solid bottom row, and every symbolInfo.d columns gain a
        // solid left column and an alternating right column. With 20 data rows and e = 10, matrixY
        // ends at 24.
        int symbolWidth = symbolInfo.h();
        int symbolHeight = symbolInfo.g();

        p3.b_2 matrix = new p3.b_2(symbolInfo.j(), symbolInfo.i());

        int matrixY = 0;

        for (int y = 0; y < symbolHeight; y++) {
            // Fill the top edge with alternate 0 / 1
            int matrixX;
            if ((y % symbolInfo.e) == 0) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.j(); x++) {
                    matrix.g(matrixX, matrixY, (x % 2) == 0);
                    matrixX++;
                }
                matrixY++;
            }
            matrixX = 0;
            for (int x = 0; x < symbolWidth; x++) {
                // Fill the left edge with full 1
                if ((x % symbolInfo.d) == 0) {
                    matrix.g(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.g(matrixX, matrixY, placement.e(x, y));
                matrixX++;
                // Fill the right edge with alternate 0 / 1
                if ((x % symbolInfo.d) == (symbolInfo.d - 1)) {
                    // The right edge alternates by data row and is set on even y.
                    matrix.g(matrixX, matrixY, (y % 2) == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // Fill the bottom edge with full 1
            if ((y % symbolInfo.e) == (symbolInfo.e - 1)) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.j(); x++) {
                    matrix.g(matrixX, matrixY, true);
                    matrixX++;
                }
                matrixY++;
            }
        }

        return renderMatrix(matrix, width, height);
    }

    /**
     * Renders Data Matrix code as BitMatrix.
     *
     * @param matrix 2D array of flags (set means black)
     * @return BitMatrix generated BitMatrix
     */
    public static t2.b_2 renderMatrix(p3.b_2 matrix, int width, int height) {
        // Matrix is the minimal possible version, but we have somewhere to lay it out within the given
        // width/height
        // Scale by the largest whole multiple of the matrix dimensions that fits
        int matrixWidth = matrix.e();
        int matrixHeight = matrix.d();
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);
        int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;
        t2.b_2 output;

        // remove padding if requested width or height is too small
        if (height < matrixHeight || width < matrixWidth) {
            leftPadding = 0;
            topPadding = 0;
            output = new t2.b_2(matrixWidth, matrixHeight);
        } else {
            output = new t2.b_2(width, height);
        }

        output.b();

        // Write the matrix to the output BitMatrix
        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the bytematrix
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
                // Only cells equal to 1 are drawn. Each becomes a multiple x multiple block at its
                // scaled position.
                if (matrix.b(inputX, inputY) == 1) {
                    output.o(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

}
