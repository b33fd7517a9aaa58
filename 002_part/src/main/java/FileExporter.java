/*
 * Writes a plain-text export from the application's primary table: each row whose skip flag is
 * false has its data set loaded by id and produces one header line of table values, followed by
 * one line per record of that data set. When exportEnabled is true, applyCurveLimits first
 * rewrites one field in every record, and that field is the last value on each record line.
 * execute is the entry point and needs outputPath set beforehand. It reports progress, stops early
 * on cancel, and on any exception logs it, fills errorMessage and sets failed.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class FileExporter extends AbstractTask {

    /**
     * Must be set before execute runs; FileWriter(String) creates the file or truncates an
     * existing one.
     */
    public String outputPath;
    public boolean exportEnabled = false;


    /**
     * These three limits serve as the knots of both series and as divisors in applyCurveLimits, so
     * a zero limit gives an infinite or NaN float result.
     */
    public double lowLimit = 3000;
    public double midLimit = 6000;
    public double highLimit = 8000;

    /**
     * applyCurveLimits subtracts baseline from a record value to form the first coefficient and
     * uses baseline - floor as the second, which is 600 with the defaults.
     */
    public double baseline = 0;
    public double floor = -600;
    /**
     * Both series are reused for every record, and their coefficients are overwritten on each
     * iteration before evaluate is called.
     */
    protected RefractionLayerStack lowSeries = new RefractionLayerStack();
    protected RefractionLayerStack highSeries = new RefractionLayerStack();

    public FileExporter() {
        active=true;
        title = SZ[0];
        repeatable=false;
        bufferSize=512;
    }

    @Override
    protected void reset() {
    }

    @Override
    public boolean execute(ProgressListener progress) {
        try {
            // The preference is stored before any table access, so it is set even if the export
            // later fails.
            Preferences.put(SZ[12], SZ[7]);

            AppContext di = AppContext.getInstance();

            DataTable dt = di.getPrimaryTable();

            // These required columns are looked up without a hasColumn check; only the two
            // optional columns below are guarded.
            int idColumn = dt.getColumnIndex(SZ[16]);
            int skipColumn = dt.getColumnIndex(SZ[4]);
            int firstColumn = dt.getColumnIndex(SZ[15]);
            int secondColumn = dt.getColumnIndex(SZ[13]);
            int thirdColumn = dt.getColumnIndex(SZ[6]);

            // -9999 marks an absent optional column; the >= 0 tests when writing choose the
            // placeholder text SZ[14] instead.
            int extraColumn = -9999;
            int trailingColumn = -9999;

            if (dt.hasColumn(SZ[8])) extraColumn = dt.getColumnIndex(SZ[8]);
            if (dt.hasColumn(SZ[17])) trailingColumn = dt.getColumnIndex(SZ[17]);


            double firstTotal = 0d;
            double secondTotal = 0d;

            // A single Dataset is reused for every row, and reset(false) clears it before each
            // load.
            Dataset dataSet = new Dataset();

            BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));


            for (int i = 0; i < dt.getRowCount(); i++) {
                // rows with the skip flag set are not exported
                if (!dt.getBool(i, skipColumn)) {
                    int datasetId = dt.getInt(i, idColumn);

                    try {
                        dataSet.reset(false);
                        di.loadShot(dataSet, datasetId, false);

                        // Applied before writing, so the record lines carry the rewritten values.
                        if (exportEnabled) {
                            applyCurveLimits(dataSet);
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }

                    try {
                        // Header line: a prefix, the id, three table values, then either two
                        // optional values or placeholders, each followed by a space.
                        writer.write(SZ[11]);
                        writer.write(Integer.toString(datasetId) + " ");
                        writer.write(dt.getText(i, firstColumn) + " ");
                        writer.write(dt.getText(i, secondColumn) + " ");
                        writer.write(dt.getText(i, thirdColumn) + " ");

                        if (extraColumn >= 0)
                            writer.write(dt.getText(i, extraColumn) + " ");
                        else writer.write(SZ[14]);

                        if (trailingColumn >= 0)
                            writer.write(dt.getText(i, trailingColumn) + " ");
                        else writer.write(SZ[14]);
                        writer.newLine();


                        dataSet.getSchema().indexOf(SZ[2], SZ[4]);
                        // The field indices are looked up again for each row because each loaded
                        // data set carries its own schema.
                        int idField = dataSet.getSchema().indexOf(SZ[2], SZ[10]);
                        int firstField = dataSet.getSchema().indexOf(SZ[2], SZ[15]);
                        int secondField = dataSet.getSchema().indexOf(SZ[2], SZ[13]);
                        int thirdField = dataSet.getSchema().indexOf(SZ[2], SZ[6]);
                        // This is the same group and name pair that applyCurveLimits writes, so
                        // with exportEnabled the fifth record value is the computed minimum.
                        int fourthField = dataSet.getSchema().indexOf(SZ[7], SZ[5]);

                        for (int p = 0; p < dataSet.size(); p++) {
                            Record r = dataSet.getRecord(p);

                            writer.write(SZ[9]);

                            int recordId = r.values().getInt(idField);
                            writer.write(Integer.toString(recordId) + " ");
                            writer.write(r.values().getText(firstField) + " ");
                            writer.write(r.values().getText(secondField) + " ");
                            writer.write(r.values().getText(thirdField) + " ");
                            writer.write(r.values().getText(fourthField) + " ");
                            writer.newLine();
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
                // Progress is row index over row count, so row 50 of 200 reports 25.0 and the last
                // row reports just under 100.
                progress.setProgress(100.0 * i / dt.getRowCount());
                // A huge index ends the loop at its next check; the writer is still closed and
                // execute returns true.
                if (cancelled) i = 100000000;
            }

            writer.close();
            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            errorMessage = ex.getMessage();
            failed = true;
            return false;
        }
    }

    /**
     * For each record, computes three candidate values and stores the smallest in one field.
     * Exceptions are logged and not rethrown, so execute continues with any records already
     * updated.
     */
    protected void applyCurveLimits(Dataset dataSet) {
        try {
            // Knots are set on every call, so changes to the limit fields apply to the next
            // export.
            lowSeries.degree = 2;
            lowSeries.knots[0] = lowLimit;
            lowSeries.knots[1] = midLimit;
            lowSeries.knots[2] = highLimit;

            highSeries.degree = 2;
            highSeries.knots[0] = lowLimit;
            highSeries.knots[1] = midLimit;
            highSeries.knots[2] = highLimit;

            dataSet.getSchema().indexOf(SZ[2], SZ[4]);
            int tiH = dataSet.getSchema().indexOf(SZ[2], SZ[6]);

            dataSet.getSchema().indexOf(SZ[1], SZ[4]);
            int riH = dataSet.getSchema().indexOf(SZ[1], SZ[6]);

            int tiH2 = dataSet.getSchema().indexOf(SZ[7], SZ[5]);
            int tiJ = dataSet.getSchema().indexOf(SZ[7], SZ[3]);


            for (int t = 0; t < dataSet.size(); t++) {
                Record r = dataSet.getRecord(t);
                Column cvs = r.values();

                float rawValue = (float) cvs.getDouble(tiJ);

                // lowSeries is fed from the riH field and highSeries from the tiH field, both
                // offset by baseline.
                lowSeries.coefficients[0] = cvs.getDouble(riH) - baseline;
                lowSeries.coefficients[1] = baseline - floor;
                float yL = (float) lowSeries.evaluate(1);
                float yH = (float) lowSeries.evaluate(2);

                highSeries.coefficients[0] = cvs.getDouble(tiH) - baseline;
                highSeries.coefficients[1] = baseline - floor;
                float yM = (float) highSeries.evaluate(1);
                float yH2 = (float) highSeries.evaluate(2);


                // With rawValue 3 and the default limits, the candidates are 1.0, then 0.5 + yL +
                // yM, then 0.375 + yH + yH2; all arithmetic is in float.
                float minVal = Math.min(1000f * rawValue / (float) lowLimit, 1000f * rawValue / (float) midLimit + yL + yM);

                minVal = Math.min(minVal, 1000f * rawValue / (float) highLimit + yH + yH2);

                cvs.set(tiH2, minVal);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Decoded once in the static initializer; every column, field and text lookup indexes this
     * array.
     */
    private static final String[] SZ;

    static {
        String[] sz = new String[18];
        sz[0] = "4\"5a8k,t";
        sz[1] = "bow&#\":(";
        sz[2] = "cs_";
        sz[3] = ",oil&\">(";
        sz[4] = ",-d>'q=";
        sz[5] = ",Ik\"*u/";
        sz[6] = "4 ../o_& ";
        sz[7] = ",g{yq/lk";
        sz[8] = ",OPEA!o7";
        sz[9] = ",N+oKMh!";
        sz[10] = "l\",3!r<";
        sz[11] = ",ec1m <=";
        sz[12] = ",or9i ll+*n%";
        sz[13] = "/`#3\"7";
        sz[14] = ",NV\",<>";
        sz[15] = "i/\"5q8";
        sz[16] = ",hd1g* &";
        sz[17] = "{E`%py";

        for (int n = 0; n < sz.length; n++) {
            sz[n] = decode(sz[n]);
        }

        SZ = sz;
    }

    // Stored strings are masked with a repeating five-value XOR sequence.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 26;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        // Interning returns the shared canonical instance for each decoded string.
        return new String(cs).intern();
    }


}
