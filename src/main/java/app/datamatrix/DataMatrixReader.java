/*
 * Turns a binarized image into a result tagged DATA_MATRIX, either by sampling an unrotated code
 * straight from its pixels or by running a y2.a_2 pass first. Both paths hand a module grid to the
 * shared detector field's b. The text, raw bytes and optional level string of that call's result
 * are then copied into q. The pixel-sampling path needs findModuleSize, which measures the first
 * black run from the top-left black pixel.
 */
package app.datamatrix;

import java.util.List;
import java.util.Map;

import m2.c_2;
import m2.e_2;
import m2.h;
import m2.m_2;
import m2.o_2;
import m2.q;
import m2.r_2;
import m2.s_2;

import t2.g_2;

import x2.d_2;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 *
 */
public final class DataMatrixReader implements o_2{

    /**
     * Shared empty array used as the point list on the pure path, which skips location and so
     * reports no corner points.
     */
    public static final s_2[] NO_POINTS = new s_2[0];

    public final d_2 detector = new d_2();

    /**
     * Locates and decodes a Data Matrix code in an image.
     */
    @Override
    public q a(c_2 image) throws m_2, m2.d_2, h {
        // Passing null hints always selects the located path below.
        return b(image, null);
    }

    @Override
    public q b(c_2 image, Map<e_2, ?> hints)
            throws m_2, m2.d_2, h {
        t2.e_2 decoderResult;
        s_2[] points;
        // Only the presence of the PURE_BARCODE key matters; its value is never read.
        if (hints != null && hints.containsKey(e_2.PURE_BARCODE)) {
            t2.b_2 bits = extractPureBits(image.a());
            decoderResult = detector.b(bits);
            points = NO_POINTS;
        } else {
            // The located path reads the grid from a() and the reported points from b() of the
            // same result.
            g_2 detectorResult = new y2.a_2(image.a()).b();
            decoderResult = detector.b(detectorResult.a());
            points = detectorResult.b();
        }
        q result = new q(decoderResult.h(), decoderResult.e(), points,
                m2.a_2.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.a();
        // Byte segments and the level string are attached only when non-null.
        if (byteSegments != null) {
            result.h(r_2.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(r_2.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void c() {
        // do nothing
    }

    /**
     * Reads the modules of a code from a "pure" image -- that is, an image which contains
     * only an unrotated, unskewed code with some white border around it.
     */
    public static t2.b_2 extractPureBits(t2.b_2 image) throws m_2  {

        int[] leftTopBlack = image.j();
        int[] rightBottomBlack = image.f();
        // No set pixel anywhere means there is nothing to sample.
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw m_2.a();
        }

        int moduleSize = findModuleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];

        // Example: left 10, right 49 and module size 4 give (49 - 10 + 1) / 4 = 10 columns; a
        // partial remainder is dropped by integer division.
        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw m_2.a();
        }

        // Shifting by half a module samples each module at its centre, e.g. x = 12, 16, 20 for
        // size 4 starting at 10.
        int nudge = moduleSize / 2;
        top += nudge;
        left += nudge;

        t2.b_2 bits = new t2.b_2(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            int iOffset = top + y * moduleSize;
            for (int x = 0; x < matrixWidth; x++) {
                if (image.e(left + x * moduleSize, iOffset)) {
                    bits.n(x, y);
                }
            }
        }

        return bits;
    }

    public static int findModuleSize(int[] leftTopBlack, t2.b_2 image) throws m_2 {
        int width = image.k();

        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        // Walks right from the top-left black pixel until the first unset pixel; that run's length
        // is taken as one module's width.
        while (x < width && image.e(x, y)) {
            x++;
        }
        // A run that reaches the right edge has no end to measure, so it is rejected.
        if (x == width) {
            throw m_2.a();
        }

        int moduleSize = x - leftTopBlack[0];
        if (moduleSize == 0) {
            throw m_2.a();
        }
        return moduleSize;
    }

}
