/**
 * Checks the current row of one float column, found by name at construction; if the column is
 * missing, process does nothing. Values below -200 are left alone, and otherwise stats is computed
 * from samples and weights. When stats.count is below 1, the first enabled option among
 * disableOnLow, disableOnPrimary (with primaryFlag) and disableOnSecondary (with secondaryFlag)
 * sets the value to -9999. Otherwise, with checkDeviation set, a value farther from stats.center
 * than stats.tolerance() is set to -9999. skipCount counts every replacement, and because -9999 is
 * below -200, a replaced value is skipped on later passes.
 */
public class NeighbourOutlierRule extends RowOperation {

    public boolean checkDeviation = false;
    public boolean disableOnLow = false;
    public boolean disableOnPrimary = false;
    public boolean disableOnSecondary = false;

    protected int index;

    public int skipCount = 0;

    public NeighbourOutlierRule(DataTable dt, String colName) throws Exception {
        try {
            if (dt.hasColumn(colName)) {
                index = dt.getColumnIndex(colName);
            } else {
                index = -999;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void complete() throws Exception {

    }

    @Override
    public void process() throws Exception {
        try {
            if (index < 0) return;
            float val = table.getFloat(row, index);

            if (val < -200) return;

            stats.compute(samples, samples, weights);
            if (stats.count < 1) {

                if (disableOnLow) {
                    table.setFloat(row, index, -9999f);
                    skipCount++;

                } else if (disableOnPrimary && stats.primaryFlag) {
                    table.setFloat(row, index, -9999f);
                    skipCount++;

                } else if (disableOnSecondary && stats.secondaryFlag) {
                    table.setFloat(row, index, -9999f);
                    skipCount++;
                }
                return;
            }

            if (!checkDeviation) return;

            double df = Math.abs(stats.center - val);
            double dfL = stats.tolerance();

            if (df > dfL) {
                table.setFloat(row, index, -9999f);
                skipCount++;
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }
}
