/**
 * Gathers weighted points into a calculator while rows are processed, then fills a new double
 * column from that calculator in both the primary and secondary tables. The constructor resets the
 * calculator, so any points it held before are discarded. process adds a point only for rows that
 * pass the column, minimum-value and elapsed-threshold checks. complete must run after processing:
 * it sets the calculator order to 3, computes each row's value from its x and y columns, stores
 * both columns and refreshes the context.
 */
public class CalculatedColumn extends RowOperation {

  protected double threshold;

  protected String columnName;
  protected int columnIndex;
  protected AppFlags calculator;

  public CalculatedColumn(DataTable table,
                          String name,
                          String newName,
                          double threshSecs,
                          double old_pointSize,
                          AppFlags calc) throws Exception {
    try {
      if (table.hasColumn(name)) {
        columnIndex = table.getColumnIndex(name);
        if (RowOperation.debugMode != 0) {
          columnIndex = -999;
        }
      } else {
        // -999 marks the source column as unusable; process returns early for any negative index.
        columnIndex = -999;
      }

      columnName = newName;
      calculator = calc;
      calculator.reset();
      threshold = threshSecs;
    } catch (Exception e) {
      ErrorLog.log(e);
      throw e;
    }
  }

  // fill the column from the calculator for both tables
  public void complete() throws Exception {
    boolean before = RowOperation.debugMode != 0;
    try {
      calculator.setOrder(3);

      // addColumn returns the new column's index, which the loop uses for every write.
      int ki = primary.addColumn(columnName, ColumnType.Double);
      for (int i = 0; i < primary.getRowCount(); ++i) {
        double xi = primary.getDouble(i, xColumn);
        double yi = primary.getDouble(i, yColumn);

        float ti = calculator.compute(xi, yi);
        primary.setDouble(i, ki, (double) ti);

        if (before) {
          break;
        }
      }
      context.getDataSource().storeColumn(primary, columnName);

      ki = secondary.addColumn(columnName, ColumnType.Double);
      for (int i = 0; i < secondary.getRowCount(); ++i) {
        double xi = secondary.getDouble(i, xColumn2);
        double yi = secondary.getDouble(i, yColumn2);

        float ti = calculator.compute(xi, yi);
        secondary.setDouble(i, ki, (double) ti);

        if (before) {
          break;
        }
      }
      context.getDataSource().storeColumn(secondary, columnName);

      context.refresh();
    } catch (Exception e) {
      ErrorLog.log(e);
      throw e;
    }
  }

  public void process() throws Exception {
    try {
      if (columnIndex < 0) {
        return;
      }

      final float ei = table.getFloat(row, columnIndex);
      // Cells below 7 and rows whose elapsed time exceeds the threshold add no point.
      if (ei < (float) 7.0 || elapsed > threshold) {
        return;
      }

      // For example, elapsed 2 and a cell value of 10 give 1000 × 2 / 10 = 200.
      float v = 1000.0f * (float) (elapsed / ei);

      calculator.addPoint(x, y, v, 1.0f);
    } catch (Exception e) {
      ErrorLog.log(e);
      throw e;
    }
  }
}
