/**
 * Computes a two-dimensional Fourier transform of a complex grid by running one Fft1D down every
 * column and another along every row, and runs the passes in reverse for the inverse. allocate
 * must come first: it sizes the input arrays to the request and the transform arrays to the sizes
 * the Fft1D objects report, and transform2D zero-pads input into that area. Typical order is load
 * input, transform2D, then computeMagnitudePhase; inverseTransform2D writes its result back over
 * the input. Each looping method reads Flags.stopLoops on entry and, when true, stops each loop
 * after its first element.
 */
public class ComplexGrid {
    /**
     * Transforms vectors of length transformRows, one grid column at a time; it is built from
     * inputRows.
     */
    protected Fft1D rowTransform;
    /**
     * Transforms vectors of length transformCols, one grid row at a time; it is built from
     * inputCols.
     */
    protected Fft1D colTransform;
    protected double[][] magnitude;
    /**
     * Scratch buffer of length transformCols that carries one row into and out of colTransform,
     * together with colImag.
     */
    protected double[] colReal;
    protected double[][] phase;
    protected double[] colImag;
    protected int inputRows;
    protected int transformCols;
    protected int inputCols;
    /**
     * Largest magnitude found by the last computeMagnitudePhase call; it is 0.0 before any call or
     * when every cell is zero.
     */
    protected double maxMagnitude = 0.0;
    protected int transformRows;
    protected double[][] realPart;
    protected double[][] imagPart;
    protected double[][] inputReal;
    protected double[][] inputImag;

    /**
     * Scratch buffers of length transformRows that carry one column into and out of rowTransform.
     */
    protected double[] rowReal;
    protected double[] rowImag;


    public int getTransformRows() {
        return transformRows;
    }

    public int getTransformCols() {
        return transformCols;
    }

    public double[][] getRealPart() {
        return realPart;
    }

    public double[][] getImagPart() {
        return imagPart;
    }

    public double[][] getMagnitude() {
        return magnitude;
    }

    public double[][] getPhase() {
        return phase;
    }

    public int getInputRows() {
        return inputRows;
    }

    public int getInputCols() {
        return inputCols;
    }

    public double[][] getInputReal() {
        return inputReal;
    }

    public double[][] getInputImag() {
        return inputImag;
    }

    /**
     * Rows and columns below 1 are raised to 1, so the smallest grid is 1 by 1. Any exception is
     * logged and not rethrown, which can leave the arrays only partly replaced.
     */
    public void allocate(int rows, int cols) {
        try {
            inputRows = Math.max(1, rows);
            inputCols = Math.max(1, cols);

            inputReal = new double[inputRows][inputCols];
            inputImag = new double[inputRows][inputCols];

            // The transform length is whatever Fft1D reports for the requested length and may be
            // larger; cells beyond the input are zero-filled by transform2D.
            rowTransform = new Fft1D(inputRows);
            transformRows = rowTransform.getSize();

            colTransform = new Fft1D(inputCols);
            transformCols = colTransform.getSize();

            this.realPart = new double[transformRows][transformCols];
            this.imagPart = new double[transformRows][transformCols];
            this.magnitude = new double[transformRows][transformCols];
            this.phase = new double[transformRows][transformCols];

            this.rowReal = new double[transformRows];
            this.rowImag = new double[transformRows];

            this.colReal = new double[transformCols];
            this.colImag = new double[transformCols];


            // Leaves the new input grid explicitly zero; the transform arrays keep Java's default
            // of 0.0.
            fillInput(0.0, 0.0);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Sets every input cell to the same complex value and leaves the transform, magnitude and
     * phase arrays alone. Exceptions are logged, not rethrown, despite the throws clause.
     */
    public void fillInput(double real, double imag) throws Exception {
        boolean flag = Flags.stopLoops;
        try {
            int r = 0;
            while (r < inputRows) {
                for (int c = 0; c < inputCols; c++) {
                    inputReal[r][c] = real;
                    inputImag[r][c] = imag;
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
                r++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Works like fillInput but on realPart and imagPart; magnitude and phase stay stale until
     * computeMagnitudePhase runs.
     */
    public void fillTransform(double real, double imag) throws Exception {
        boolean flag = Flags.stopLoops;
        try {
            int r = 0;
            while (r < transformRows) {
                for (int c = 0; c < transformCols; c++) {
                    realPart[r][c] = real;
                    imagPart[r][c] = imag;
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
                r++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public double getMaxMagnitude() {
        return maxMagnitude;
    }

    /**
     * Reads realPart and imagPart, so it belongs after transform2D or fillTransform. Example: re 3
     * and im 4 give ss 25, magnitude 5 and phase atan2(4, 3), about 0.927 radians; phases lie in
     * the range -π to π.
     */
    public void computeMagnitudePhase() {
        boolean flag = Flags.stopLoops;
        try {
            double ss;
            double m;
            // Reset first so the maximum reflects only the current arrays.
            maxMagnitude = 0.0;
            int r = 0;
            while (r < transformRows) {
                for (int c = 0; c < transformCols; c++) {
                    double re = realPart[r][c];
                    double im = imagPart[r][c];
                    ss = (re * re) + (im * im);
                    // Cells with zero power get magnitude and phase 0.0 without calling sqrt or
                    // atan2.
                    if (ss > 0.0) {
                        m = Math.sqrt(ss);
                        magnitude[r][c] = m;
                        phase[r][c] = Math.atan2(im, re);
                        maxMagnitude = Math.max(maxMagnitude, m);
                        if (flag) {
                            magnitude[r][c] = 0.0;
                            phase[r][c] = 0.0;
                        }
                    } else {
                        magnitude[r][c] = 0.0;
                        phase[r][c] = 0.0;
                    }
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
                r++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Copies the first min(inputRows, image.length) values into column col as real parts with zero
     * imaginary parts, then zeros the rest of the column. Example: inputRows 8 and an image of
     * length 5 fill rows 0 to 4 and zero rows 5 to 7. A bad col or a null image throws, and the
     * exception is logged and rethrown, unlike in allocate.
     */
    public void setColumnFromFloats(int col, float[] image) throws Exception {
        boolean flag = Flags.stopLoops;
        try {
            int len = Math.min(inputRows, image.length);
            int r = 0;
            while (r < len) {
                inputReal[r][col] = image[r];
                inputImag[r][col] = 0.0;
                if (flag) {
                    break;
                }
                r++;
            }
            int r2 = len;
            while (r2 < inputRows) {
                inputReal[r2][col] = 0.0;
                inputImag[r2][col] = 0.0;
                if (flag) {
                    break;
                }
                r2++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Double-precision twin of setColumnFromFloats, with the same padding and error rules.
     */
    public void setColumn(int col, double[] image) throws Exception {
        boolean flag = Flags.stopLoops;
        try {
            int len = Math.min(inputRows, image.length);
            int r = 0;
            while (r < len) {
                inputReal[r][col] = image[r];
                inputImag[r][col] = 0.0;
                if (flag) {
                    break;
                }
                r++;
            }
            int r2 = len;
            while (r2 < inputRows) {
                inputReal[r2][col] = 0.0;
                inputImag[r2][col] = 0.0;
                if (flag) {
                    break;
                }
                r2++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Copies only the real parts of column col, narrowed to float, into the first min(inputRows,
     * image.length) slots; later slots of image are left untouched. It reads the input grid, so
     * after inverseTransform2D it returns the inverse result.
     */
    public void getColumnToFloats(int col, float[] image) throws Exception {
        boolean flag = Flags.stopLoops;
        try {
            int len = Math.min(inputRows, image.length);
            int r = 0;
            while (true) {
                if (r >= len) {
                    break;
                }
                image[r] = (float) inputReal[r][col];
                if (flag) {
                    break;
                }
                r++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Double-precision twin of getColumnToFloats, with the same length and error rules.
     */
    public void getColumn(int col, double[] image) throws Exception {
        boolean flag = Flags.stopLoops;
        try {
            int len = Math.min(inputRows, image.length);
            int r = 0;
            while (true) {
                if (r >= len) {
                    break;
                }
                image[r] = inputReal[r][col];
                if (flag) {
                    break;
                }
                r++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }


    /**
     * Exceptions are logged and not rethrown. The input grid is not changed; results stay in
     * realPart and imagPart.
     */
    public void transform2D() throws Exception {
        boolean flag = Flags.stopLoops;
        try {
            int r = 0;
            while (r < transformRows) {
                for (int c = 0; c < transformCols; c++) {
                    // Cells past inputRows or inputCols are zero padding for the larger transform
                    // size.
                    if ((r < inputRows) && (c < inputCols)) {
                        realPart[r][c] = inputReal[r][c];
                        imagPart[r][c] = inputImag[r][c];
                        if (flag) {
                            realPart[r][c] = 0.0;
                            imagPart[r][c] = 0.0;
                        }
                    } else {
                        realPart[r][c] = 0.0;
                        imagPart[r][c] = 0.0;
                    }
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
                r++;
            }
            // First pass: each column, of length transformRows, goes through rowTransform, and the
            // result is read back from rowTransform.getReal and getImag.
            int c2 = 0;
            while (c2 < transformCols) {
                for (int r2 = 0; r2 < transformRows; r2++) {
                    rowReal[r2] = realPart[r2][c2];
                    rowImag[r2] = imagPart[r2][c2];
                    if (flag) {
                        break;
                    }
                }
                rowTransform.forward(rowReal, rowImag);
                for (int r3 = 0; r3 < transformRows; r3++) {
                    realPart[r3][c2] = rowTransform.getReal()[r3];
                    imagPart[r3][c2] = rowTransform.getImag()[r3];
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
                c2++;
            }
            // Second pass: each row of the column-transformed data goes through colTransform,
            // which completes the 2D transform.
            int r4 = 0;
            while (r4 < transformRows) {
                for (int c3 = 0; c3 < transformCols; c3++) {
                    colReal[c3] = realPart[r4][c3];
                    colImag[c3] = imagPart[r4][c3];
                    if (flag) {
                        break;
                    }
                }
                colTransform.forward(colReal, colImag);
                for (int c4 = 0; c4 < transformCols; c4++) {
                    realPart[r4][c4] = colTransform.getReal()[c4];
                    imagPart[r4][c4] = colTransform.getImag()[c4];
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
                r4++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Undoes the passes in reverse order, rows first and then columns. Each vector is written into
     * the Fft1D object's own arrays, inverse is called with the scratch buffers, and the result is
     * read back from those buffers.
     */
    public void inverseTransform2D() throws Exception {
        boolean flag = Flags.stopLoops;
        try {
            int r = 0;
            while (r < transformRows) {
                for (int c = 0; c < transformCols; c++) {
                    colTransform.getReal()[c] = realPart[r][c];
                    colTransform.getImag()[c] = imagPart[r][c];
                    if (flag) {
                        break;
                    }
                }
                colTransform.inverse(colReal, colImag);
                for (int c2 = 0; c2 < transformCols; c2++) {
                    realPart[r][c2] = colReal[c2];
                    imagPart[r][c2] = colImag[c2];
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
                r++;
            }
            int c3 = 0;
            while (c3 < transformCols) {
                for (int r2 = 0; r2 < transformRows; r2++) {
                    rowTransform.getReal()[r2] = realPart[r2][c3];
                    rowTransform.getImag()[r2] = imagPart[r2][c3];
                    if (flag) {
                        break;
                    }
                }
                rowTransform.inverse(rowReal, rowImag);
                for (int r3 = 0; r3 < transformRows; r3++) {
                    realPart[r3][c3] = rowReal[r3];
                    imagPart[r3][c3] = rowImag[r3];
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
                c3++;
            }
            // Copies only the top-left inputRows by inputCols block back to the input, so the
            // padding cells are dropped.
            int r4 = 0;
            while (r4 < inputRows) {
                for (int c4 = 0; c4 < inputCols; c4++) {
                    inputReal[r4][c4] = realPart[r4][c4];
                    inputImag[r4][c4] = imagPart[r4][c4];
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
                r4++;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

}
