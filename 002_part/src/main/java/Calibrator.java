/*
 * Links a named LayeredVelocityModel to the application's primary and secondary tables, their
 * Database and a Dataset of records. The constructor checks the name, picks a threshold, loads the
 * model under a key built from the name, drops stage columns beyond the model's count, zeroes the
 * value columns and opens a Report. The relax methods push per-stage columns upward so that each
 * stage stays above the one before it. fillRow, refreshEntries and refreshAll evaluate the model
 * row by row and persist the resulting columns. calculateRates and correctBaselineFull work on a
 * Dataset: they average per-stage residuals and shift each record's baseline, filling gaps from
 * calibrated neighbours. Owner-side work goes through ownerRef in some methods and through
 * AppContext.getInstance() in others.
 */
import java.lang.ref.WeakReference;

public class Calibrator
{
  /**
   * Held weakly. fillRow, refreshEntries, refreshAll, clearColumns, resetTable and clearFrom reach
   * tables and the Database through ownerRef.get(). The relax methods, calculateRates and
   * correctBaselineFull use AppContext.getInstance() instead.
   */
  protected WeakReference<AppContext> ownerRef;
  protected String name;
  /**
   * Key under which the model is loaded in the constructor and saved by registerTable; it is the
   * name followed by STRINGS[13].
   */
  protected String tableKey;
  protected LayeredVelocityModel table;
  protected Report report;
  protected String derivedName;
  /**
   * The constructor always replaces this default with 100.0 or 300.0.
   */
  protected double threshold = 300.0;
  /**
   * Per-stage accumulators for calculateRates, indexed by stage number starting at 1, so stage
   * numbers must stay below 20.
   */
  protected double[] sums = new double[20];
  protected double[] counts = new double[20];

  /**
   * Filled once in the static initializer; the methods below use these entries by index as schema,
   * column and table names.
   */
  private static final String[] STRINGS;

  static
  {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    STRINGS = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      STRINGS[index] = decode(encoded[index]);
    }
  }

  private static String decode(String paramString)
  {
    char[] chars = paramString.toCharArray();
    // Position modulo 5 selects one of five fixed values, and each character is XORed with it;
    // since XOR undoes itself, applying decode twice returns the input.
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
        case 0:
          key = 5;
          break;
        case 1:
          key = 16;
          break;
        case 2:
          key = 60;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 107;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning makes equal decoded names share one instance.
    return new String(chars).intern();
  }

  public Calibrator(String paramString, AppContext paramAppContext3) throws Exception
  {
    try
    {
      this.ownerRef = new WeakReference<>(paramAppContext3);
      // A name that FileUtil rejects raises an exception, which the catch logs and rethrows.
      if (!(FileUtil.isValidPath(paramString)))
      {
        throw new Exception(STRINGS[12]);
      }

      this.name = paramString;

      this.threshold = 100.0;

      // 100.0 unless the owner reports extended range, in which case 300.0.
      if (this.ownerRef.get().isExtendedRange())
      {
        this.threshold = 300.0;
      }

      this.table = new LayeredVelocityModel();
      this.tableKey = (this.name + "" + STRINGS[13]);
      // The model must be loaded before resetFromEnd and clearColumns, because both size their
      // loops from table.getCount().
      this.table.load(this.tableKey);

      // resetFromEnd removes only the stage columns above the loaded count; clearColumns then
      // zeroes the value columns for stages 1 to that count.
      resetFromEnd();
      clearColumns();

      this.derivedName = (this.name + "" + STRINGS[11]);

      // The Report is created last, so a failure in any earlier step leaves report unset before
      // the exception is rethrown.
      this.report = new Report(this.derivedName);
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      throw localException;
    }
  }

  public Report getReport()
  {
    return this.report;
  }

  public boolean relaxForwardAll()
  {
    boolean localboolean1;
    boolean localboolean2;
    try
    {
      DataTable localTable1;
      DataTable localTable2;

      localTable1 = AppContext.getInstance().getPrimaryTable();
      localTable2 = AppContext.getInstance().getSecondaryTable();

      // Both tables are always attempted. A throw in either call returns false, even if the
      // primary table was already modified.
      localboolean1 = relaxForward(localTable1);
      localboolean2 = relaxForward(localTable2);
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      return false;
    }
    return ((localboolean1) || (localboolean2));
  }

  // Raises each stage's bound column so it stays at least one step above the previous stage's
  public boolean relaxForward(DataTable paramTable)
  {
    boolean bool1 = LayeredVelocityModel.singlePass;
    try
    {
      boolean bool2 = false;
      // Minimum gap between consecutive bound columns. Example: previous 5.0 and current 5.5 gives
      // 6.0; a current value of 7.0 is left as is.
      double d1 = 1.0;

      int m = this.table.getCount();

      // Starts at stage 1, so stage 0's bound column acts as the floor. Stages run in ascending
      // order, so a raise at stage k can cascade into stage k+1 in the same call.
      int k = 1;
      do
      {
        if (k > m)
        {
          return bool2;
        }
        String previousName = ColumnNames.boundColumn(k - 1);
        String str = ColumnNames.boundColumn(k);
        // A stage is skipped when either its own column or the previous stage's column is absent.
        if ((paramTable.hasColumn(str)) && (paramTable.hasColumn(previousName)))
        {
          int i = paramTable.getColumnIndex(previousName);
          int j = paramTable.getColumnIndex(str);
          int n = 0;
          while (n < paramTable.getRowCount())
          {
            double d2 = paramTable.getDouble(n, i);

            if (paramTable.getDouble(n, j) < d2 + d1)
            {
              bool2 = true;
              paramTable.setDouble(n, j, d2 + d1);
            }
            ++n;
            // When singlePass is set, the row loop stops after one row and the do-while ends after
            // one stage.
            if (bool1)
              break;
          }
        }
        ++k;
      } while (!(bool1));
      return bool2;
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      return false;
    }
  }

  public boolean relaxBackwardAll()
  {
    boolean localboolean1;
    boolean localboolean2;
    try
    {
      DataTable localTable1;
      DataTable localTable2;

      localTable1 = AppContext.getInstance().getPrimaryTable();
      localTable2 = AppContext.getInstance().getSecondaryTable();

      localboolean1 = relaxBackward(localTable1);
      localboolean2 = relaxBackward(localTable2);
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      return false;
    }
    return ((localboolean1) || (localboolean2));
  }

  // Raises each stage's result column so it stays at least one step above the previous stage's
  public boolean relaxBackward(DataTable paramTable)
  {
    boolean bool1 = LayeredVelocityModel.singlePass;
    try
    {
      boolean bool2 = false;
      // Minimum gap here is 0.1. Example: previous 2.3 and current 2.35 gives 2.4.
      double d1 = 0.1;

      int m = this.table.getCount();

      // Starts at stage 2, so stage 1's result column is never changed and serves as the base.
      int k = 2;
      do
      {
        if (k > m)
        {
          return bool2;
        }
        String previousName = ColumnNames.resultColumn(k - 1);
        String str = ColumnNames.resultColumn(k);
        if ((paramTable.hasColumn(str)) && (paramTable.hasColumn(previousName)))
        {
          int i = paramTable.getColumnIndex(previousName);
          int j = paramTable.getColumnIndex(str);
          int n = 0;
          while (n < paramTable.getRowCount())
          {
            double d2 = paramTable.getDouble(n, i);

            if (paramTable.getDouble(n, j) < d2 + d1)
            {
              bool2 = true;
              paramTable.setDouble(n, j, d2 + d1);
            }
            ++n;
            if (bool1)
              break;
          }
        }
        ++k;
      } while (!(bool1));
      return bool2;
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      return false;
    }
  }

  public void calculateRates(Dataset paramDataset)
  {
    Column localColumn;

    boolean bool3 = LayeredVelocityModel.singlePass;
    try
    {
      // The method returns without any change when the dataset lacks this column.
      boolean bool1 = paramDataset.getSchema().hasColumn(STRINGS[0], STRINGS[1]);
      if (!(bool1))
      {
        return;
      }

      int i1 = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[1]);

      // prepare and convert each add a column that is looked up by name immediately afterwards, so
      // the order of these calls matters.
      AppContext.getInstance().prepare(paramDataset, true, true);
      int k = paramDataset.getSchema().indexOf(STRINGS[6], STRINGS[5]);

      Converter.getInstance().convert(paramDataset);
      int l = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[4]);

      int i6 = this.getTable().getCount();

      // counts starts at 1.0E-50 rather than 0, so a stage with no records averages 0.0 / 1.0E-50
      // = 0.0 instead of NaN.
      int i2 = 1;
      while (i2 <= i6)
      {
        this.sums[i2] = 0.0;
        this.counts[i2] = 1.0E-50;

        ++i2;
        if (bool3)
        {
          break;
        }
      }

      // apply writes each record's stage number into column STRINGS[3]; records with a stage below
      // 1 are skipped in the loop that follows.
      getTable().apply(paramDataset, STRINGS[3]);
      paramDataset.prepare();

      int n = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[3]);
      int i5 = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[2]);

      int i3 = 0;
      while (i3 < paramDataset.size())
      {
        localColumn = paramDataset.getRecord(i3).values();
        int i7 = localColumn.getInt(n);
        if (i7 >= 1)
        {
          // Value scaled by the mean of the stage's upper and lower fields. Example: value 2,
          // upper 3, lower 5 gives 1000 * 2 / 4 = 500.
          float f = 1000.0F * (float) localColumn.getDouble(i5)
              / (0.5F * ((float) localColumn.getDouble(paramDataset.upperFields[i7]) + (float) localColumn.getDouble(paramDataset.lowerFields[i7])));

          double d2 = localColumn.getDouble(paramDataset.offsetFields[i7]);
          double d3 = localColumn.getDouble(k);
          double d4 = localColumn.getDouble(l);
          // Residual equals base plus the two prepared terms, minus the scaled value and the stage
          // offset. Example: 800 + 10 + 5 - 500 - 100 = 215. Negative residuals add 0 to the sum
          // but still count.
          double d1 = localColumn.getDouble(i1) + d3 + d4 - f - d2;

          this.sums[i7] += Math.max(d1, 0.0);
          this.counts[i7] += 1.0;
        }
        ++i3;
        if (bool3)
        {
          break;
        }
      }

      // Each stage's mean is written into that stage's rate field on every record, not only on the
      // records assigned to that stage.
      int stage = 1;
      while (stage <= i6)
      {
        double d2 = this.sums[stage] / this.counts[stage];
        int i = paramDataset.rateFields[stage];
        int i4 = 0;
        while (i4 < paramDataset.size())
        {
          localColumn = paramDataset.getRecord(i4).values();
          localColumn.getDouble(i);
          localColumn.set(i, d2);
          ++i4;
          if (bool3)
          {
            break;
          }
        }
        ++stage;
        if (bool3)
        {
          return;
        }
      }
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  public double getThreshold()
  {
    return this.threshold;
  }

  public void fillTrainingValues(Dataset paramDataset)
  {
    boolean bool3 = LayeredVelocityModel.singlePass;
    try
    {
      // prepare runs before the lookup so that the value column's index is current.
      paramDataset.prepare();

      int n = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[2]);

      int k = 1;
      while (k <= getTable().getCount())
      {
        // One new Double column per stage, named STRINGS[10] followed by the stage number.
        String str = STRINGS[10] + Integer.toString(k);

        int l = paramDataset.getSchema().addColumn(STRINGS[0], str, ColumnType.Double);

        int i = 0;
        while (i < paramDataset.size())
        {
          Record localRecord = paramDataset.getRecord(i);
          Column localColumn = localRecord.values();
          // Same scaling as calculateRates, computed in float: 1000 times the value, divided by
          // the mean of the stage's upper and lower fields.
          localColumn.set(l, 1000.0F * localColumn.getFloat(n) / (0.5F * (localColumn.getFloat(paramDataset.upperFields[k]) + localColumn.getFloat(paramDataset.lowerFields[k]))));
          ++i;
          if (bool3)
          {
            break;
          }
        }

        ++k;
        if (bool3)
        {
          return;
        }
      }
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  public void correctBaseline(Dataset paramDataset, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4)
    throws Exception
  {
    try
    {
      // Delegates with paramBoolean5 set to true, so Converter always runs and its shift is always
      // applied.
      correctBaselineFull(paramDataset, paramBoolean1, paramBoolean2, paramBoolean3, paramBoolean4, true);
      return;
    }
    catch (Exception localException)
    {
      throw localException;
    }
  }

  public void correctBaselineFull(Dataset paramDataset, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5)
    throws Exception
  {
    boolean bool1 = LayeredVelocityModel.singlePass;
    try
    {
      // A model with no entries leaves the dataset untouched.
      if (this.table.getCount() < 1)
      {
        return;
      }
      // The -9999 sentinels mark terms that are disabled. i is read only after the i >= 0 check,
      // and k is read only when paramBoolean5 is set.
      int i = -9999;
      if (paramBoolean3)
      {
        AppContext.getInstance().prepare(paramDataset, true, true);
        i = paramDataset.getSchema().indexOf(STRINGS[6], STRINGS[5]);
      }

      int k = -9999;
      if (paramBoolean5)
      {
        Converter.getInstance().convert(paramDataset);
        k = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[4]);
      }

      if (!(this.table.hasEntry(1)))
      {
        return;
      }

      // The dataset is saved after prepare and convert but before any baseline shift or residual
      // column is added.
      DataSaver.save(paramDataset);

      if (!(paramDataset.getSchema().hasColumn(STRINGS[0], STRINGS[3])))
      {
        return;
      }

      int l = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[3]);

      int n = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[2]);

      int n4 = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[15]);

      int i1 = paramDataset.getSchema().indexOf(STRINGS[0], STRINGS[1]);

      // Residual column, zeroed on every record in the loop below and set only for calibrated
      // records with a small residual.
      int n2 = paramDataset.getSchema().addColumn(STRINGS[0], STRINGS[16], ColumnType.Float);

      paramDataset.prepare();

      // First and last records that have a calibration stage
      int l1 = Integer.MAX_VALUE;
      int i2 = 0;
      int l2 = 0;
      while (l2 < paramDataset.size())
      {
        Record localRecord2 = paramDataset.getRecord(l2);
        // Flags are reset on each call, because the fill loops below rely only on this pass's
        // result.
        localRecord2.calibrated = false;
        Column localColumn2 = localRecord2.values();

        localColumn2.set(n2, 0.0F);

        int l3 = localColumn2.getInt(l);
        float f1 = localColumn2.getFloat(n);
        float f2 = localColumn2.getFloat(n4);
        if (l3 >= 1)
        {
          localRecord2.calibrated = true;
          l1 = Math.min(l2, l1);
          i2 = l2;

          float f3 = localColumn2.getFloat(i1);

          float f4 = 0.0F;

          if (i >= 0)
          {
            f4 = localColumn2.getFloat(i);
          }

          float f5 = localColumn2.getFloat(paramDataset.baseFields[l3]);
          float f6 = localColumn2.getFloat(paramDataset.rateFields[l3]);
          float f7 = localColumn2.getFloat(paramDataset.offsetFields[l3]);

          float f8 = localColumn2.getFloat(paramDataset.firstPhaseFields[l3]);
          // Periodic term: amplitude times cos(2 * (angle - phase)), in radians. When the angle
          // equals the phase it gives the full amplitude; a quarter-turn difference of pi/4 gives
          // zero.
          float f9 = localColumn2.getFloat(paramDataset.firstAmplitudeFields[l3]) * (float)Math.cos(2.0F * (f2 - f8));

          float f10 = localColumn2.getFloat(paramDataset.secondPhaseFields[l3]);
          float f11 = localColumn2.getFloat(paramDataset.secondAmplitudeFields[l3]) * (float)Math.cos(2.0F * (f2 - f10));
          // Predicted value from base, offset, rate and both periodic terms, minus the correction.
          // It is compared with the measured value at f14.
          float f12 = f5 + f7 + f6 + f11 + f9 - f4;

          // Shifts are applied in a fixed order: conversion, then correction (added), then base,
          // offset and the periodic terms (each subtracted), each only when its flag is set.
          if (paramBoolean5)
          {
            float f13 = localColumn2.getFloat(k);
            localRecord2.getBaseline().shift(f13);
          }
          try
          {
            if (paramBoolean3)
            {
              localRecord2.correction = f4;
              localRecord2.getBaseline().shift(f4);
            }
          }
          catch (Exception localException1)
          {
            throw localException1;
          }

          try
          {
            if (paramBoolean2)
            {
              localRecord2.baseValue = f5;
              localRecord2.getBaseline().shift(-localRecord2.baseValue);

              // The ratio is stored so that uncalibrated records can rebuild a base term from
              // their own value. For this record, 1000 * f1 / ratio gives back f5.
              localRecord2.ratio = (1000.0F * f1 / localRecord2.baseValue);
            }
          }
          catch (Exception localException2)
          {
            throw localException2;
          }

          try
          {
            if (paramBoolean1)
            {
              // The stored offset combines rate and offset, and neighbours subtract this combined
              // amount.
              localRecord2.offset = (f6 + f7);
              localRecord2.getBaseline().shift(-localRecord2.offset);
            }
          }
          catch (Exception localException3)
          {
            throw localException3;
          }

          try
          {
            if (paramBoolean4)
            {
              localRecord2.getBaseline().shift(-f9);
              localRecord2.getBaseline().shift(-f11);
            }
          }
          catch (Exception localException4)
          {
            throw localException4;
          }

          float f14 = f3 - f12;
          try
          {
            // Residuals of 400 or more in magnitude leave the column at 0.
            if (Math.abs(f14) < 400.0F)
            {
              localColumn2.set(n2, f14);
            }
          }
          catch (Exception localException5)
          {
            throw localException5;
          }
        }
        ++l2;
        if (bool1)
        {
          break;
        }
      }

      if (l1 > i2)
      {
        return;
      }

      // Records before the first calibrated one use its values
      Record localRecord1 = paramDataset.getRecord(l1);

      l2 = 0;
      while (l2 < l1)
      {
        Record localObject1 = paramDataset.getRecord(l2);
        try
        {
          if (paramBoolean3)
          {
            localObject1.getBaseline().shift(localRecord1.correction);
          }
        }
        catch (Exception localException6)
        {
          throw localException6;
        }
        if (paramBoolean2)
        {
          // Base term rebuilt from this record's own value. Example: value 2 with ratio 4 gives
          // 1000 * 2 / 4 = 500 subtracted.
          float f15 = 1000.0F * localObject1.values().getFloat(n) / localRecord1.ratio;
          localObject1.getBaseline().shift(-f15);
        }

        try
        {
          if (paramBoolean1)
          {
            localObject1.getBaseline().shift(-localRecord1.offset);
          }
        }
        catch (Exception localException7)
        {
          throw localException7;
        }
        ++l2;
        if (bool1)
        {
          break;
        }
      }

      // Records after the last calibrated one use its values
      Record localRecord3 = paramDataset.getRecord(i2);

      int i3 = i2 + 1;
      while (i3 < paramDataset.size())
      {
        Record localObject2 = paramDataset.getRecord(i3);
        try
        {
          if (paramBoolean3)
          {
            localObject2.getBaseline().shift(localRecord3.correction);
          }
        }
        catch (Exception localException8)
        {
          throw localException8;
        }
        if (paramBoolean2)
        {
          float f16 = 1000.0F * localObject2.values().getFloat(n) / localRecord3.ratio;
          localObject2.getBaseline().shift(-f16);
        }

        try
        {
          if (paramBoolean1)
          {
            localObject2.getBaseline().shift(-localRecord3.offset);
          }
        }
        catch (Exception localException9)
        {
          throw localException9;
        }
        ++i3;
        if (bool1)
        {
          break;
        }
      }

      // Records in between without a stage are interpolated from their calibrated neighbours
      int i4 = l1 + 1;
      do
      {
        if (i4 >= i2)
        {
          return;
        }

        Record localObject2 = paramDataset.getRecord(i4);
        if (!(localObject2.calibrated))
        {
          int i5 = i4 - 1;
          Record localRecord4 = paramDataset.getRecord(i5);
          while (!(localRecord4.calibrated))
          {
            --i5;
            localRecord4 = paramDataset.getRecord(i5);
            if (bool1)
              break;
          }

          int i6 = i4 + 1;
          Record localRecord5 = paramDataset.getRecord(i6);
          while (!(localRecord5.calibrated))
          {
            ++i6;
            localRecord5 = paramDataset.getRecord(i6);
            if (bool1)
              break;
          }

          // Linear weight by index distance. Example: neighbours at 10 and 14 with the record at
          // 11 give f17 = 0.25, so 75% comes from the earlier neighbour.
          float f17 = (float) (i4 - i5) / (i6 - i5);
          float f18 = 1.0F - f17;

          if (paramBoolean2)
          {
            // The ratio is interpolated first, and the base term is then computed from this
            // record's value, just as in the leading and trailing cases.
            float f19 = f18 * localRecord4.ratio + f17 * localRecord5.ratio;

            float f21 = 1000.0F * localObject2.values().getFloat(n) / f19;
            localObject2.getBaseline().shift(-f21);
          }

          if (paramBoolean3)
          {
            float f20 = f18 * localRecord4.correction + f17 * localRecord5.correction;
            localObject2.getBaseline().shift(f20);
          }

          if (paramBoolean1)
          {
            float f22 = f18 * localRecord4.offset + f17 * localRecord5.offset;
            localObject2.getBaseline().shift(-f22);
          }
        }
        ++i4;
      } while (!(bool1));
    }
    catch (Exception localException10)
    {
      ErrorLog.log(localException10);
      throw localException10;
    }
  }

  public String getName()
  {
    return this.name;
  }

  public void fillRow(DataTable paramTable, int paramInt)
  {
    boolean bool1 = LayeredVelocityModel.singlePass;
    try
    {
      // The evaluation at 0.0, 0.0 acts as a gate; when it returns false, the table and the
      // database are left untouched.
      if (!(this.table.evaluate(paramInt, 0.0, 0.0)))
      {
        return;
      }
      String auxName1 = ColumnNames.firstAuxColumn(paramInt);
      String auxName2 = ColumnNames.secondAuxColumn(paramInt);
      String str1 = ColumnNames.resultColumn(paramInt);
      String str2 = ColumnNames.boundColumn(paramInt);

      // Four Double columns are added to the in-memory table, and their indices are used for the
      // row writes below.
      int k = paramTable.addColumn(str1, ColumnType.Double);
      int j = paramTable.addColumn(str2, ColumnType.Double);
      int i1 = paramTable.addColumn(auxName2, ColumnType.Double);
      int m = paramTable.addColumn(auxName1, ColumnType.Double);

      int i = paramTable.getColumnIndex(STRINGS[7]);
      int l = paramTable.getColumnIndex(STRINGS[8]);

      int n = 0;
      while (n < paramTable.getRowCount())
      {
        double d1 = paramTable.getDouble(n, i);
        double d2 = paramTable.getDouble(n, l);
        // evaluate leaves its output in resultValue and boundValue, so they must be read before
        // the next evaluate call.
        this.table.evaluate(paramInt, d1, d2);

        paramTable.setDouble(n, k, this.table.resultValue);
        paramTable.setDouble(n, j, this.table.boundValue);

        // Both aux columns start at zero on every row.
        paramTable.setDouble(n, i1, 0.0);

        paramTable.setDouble(n, m, 0.0);
        ++n;
        if (bool1)
        {
          break;
        }
      }

      Database localDataSource3 = this.ownerRef.get().getDataSource();
      // The database gets the same four columns. Result and bound are copied from memory, while
      // each aux column is set by a statement formatted from STRINGS[9] with the table and column
      // names.
      localDataSource3.addColumn(paramTable.getName(), str1, ColumnType.Double);
      localDataSource3.addColumn(paramTable.getName(), str2, ColumnType.Double);
      localDataSource3.addColumn(paramTable.getName(), auxName1, ColumnType.Double);
      localDataSource3.addColumn(paramTable.getName(), auxName2, ColumnType.Double);
      localDataSource3.storeColumn(paramTable, str1);
      localDataSource3.storeColumn(paramTable, str2);
      localDataSource3.execute(String.format(STRINGS[9], paramTable.getName(), auxName1));

      localDataSource3.execute(String.format(STRINGS[9], paramTable.getName(), auxName2));
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  // Fills the stages whose columns are missing from either table
  public void refreshEntries()
  {
    boolean bool1 = LayeredVelocityModel.singlePass;
    try
    {
      int j = this.table.getCount();

      DataTable localTable1 = this.ownerRef.get().getSecondaryTable();
      DataTable localTable2 = this.ownerRef.get().getPrimaryTable();

      int i = 1;
      while (i <= j)
      {
        String str1 = ColumnNames.resultColumn(i);
        String str2 = ColumnNames.boundColumn(i);

        // Stage i is rebuilt on both tables if any of its four columns is missing from either
        // table; complete stages are left alone.
        if (!((localTable1.hasColumn(str1)) &&
          (localTable1.hasColumn(str2)) &&
          (localTable2.hasColumn(str1)) && (localTable2.hasColumn(str2))))
        {
          fillRow(localTable1, i);
          fillRow(localTable2, i);
        }
        ++i;
        if (bool1)
        {
          break;
        }
      }

      // Tables are refreshed once, after all stages have been processed.
      this.ownerRef.get().refreshTables();
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  public void refreshAll()
  {
    boolean bool1 = LayeredVelocityModel.singlePass;
    try
    {
      // All stage columns from stage 1 upward are removed first, so every stage is rebuilt from
      // scratch, unlike refreshEntries.
      resetFromStart();

      int j = this.table.getCount();

      DataTable localTable1 = this.ownerRef.get().getSecondaryTable();
      DataTable localTable2 = this.ownerRef.get().getPrimaryTable();

      int i = 1;
      while (i <= j)
      {
        fillRow(localTable1, i);
        fillRow(localTable2, i);
        ++i;
        if (bool1)
        {
          break;
        }
      }
      this.ownerRef.get().refreshTables();
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  public void clearColumns()
  {
    boolean bool1 = LayeredVelocityModel.singlePass;
    try
    {
      int j = this.table.getCount();
      this.ownerRef.get().getDataSource();

      int i = 1;
      do
      {
        // The check sits at the top of the do-while, so a count of 0 returns without setting
        // anything.
        if (i > j)
        {
          return;
        }
        String str1 = ColumnNames.firstValueColumn(i);
        String str2 = ColumnNames.secondValueColumn(i);

        // Both value columns of each stage are zeroed on both tables through the owner's setters.
        this.ownerRef.get().setPrimaryValue(str2, 0.0);
        this.ownerRef.get().setPrimaryValue(str1, 0.0);
        this.ownerRef.get().setSecondaryValue(str2, 0.0);
        this.ownerRef.get().setSecondaryValue(str1, 0.0);
        ++i;
      } while (!(bool1));
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  public void resetTable()
  {
    boolean bool1 = LayeredVelocityModel.singlePass;
    try
    {
      // clearColumns runs first. The in-memory columns are then zeroed and each one is written
      // back with storeColumn, so memory and the database agree.
      clearColumns();
      int j = this.table.getCount();
      Database localDataSource3 = this.ownerRef.get().getDataSource();
      DataTable localTable1 = this.ownerRef.get().getPrimaryTable();
      DataTable localTable2 = this.ownerRef.get().getSecondaryTable();

      int i = 1;
      do
      {
        if (i > j)
        {
          return;
        }
        String str1 = ColumnNames.firstValueColumn(i);
        String str2 = ColumnNames.secondValueColumn(i);

        localTable1.fillColumn(localTable1.getColumnIndex(str2), 0.0);
        localTable1.fillColumn(localTable1.getColumnIndex(str1), 0.0);
        localTable2.fillColumn(localTable2.getColumnIndex(str2), 0.0);
        localTable2.fillColumn(localTable2.getColumnIndex(str1), 0.0);

        localDataSource3.storeColumn(localTable2, str1);
        localDataSource3.storeColumn(localTable2, str2);
        localDataSource3.storeColumn(localTable1, str1);
        localDataSource3.storeColumn(localTable1, str2);
        ++i;
      } while (!(bool1));
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  public void resetFromStart()
  {
    try
    {
      // clearFrom(1) removes every stage column from stage 1 through 6, and stage column 0 too.
      clearFrom(1);
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  public void resetFromEnd()
  {
    try
    {
      // Removes only the stages beyond the model. Example: a count of 4 clears stages 5 and 6; a
      // count of 6 or more removes no per-stage columns, but clearFrom still removes stage column
      // count and above.
      clearFrom(this.table.getCount() + 1);
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  // Removes the stage columns from paramInt up to stage 6
  public void clearFrom(int paramInt)
  {
    boolean bool1 = LayeredVelocityModel.singlePass;
    try
    {
      this.table.getCount();
      Database localDataSource3 = this.ownerRef.get().getDataSource();

      // Stages above 6 are never touched. Each column is removed from both tables named by
      // STRINGS[6] and STRINGS[14].
      int k = paramInt;
      while (k <= 6)
      {
        String str1 = ColumnNames.resultColumn(k);
        String str2 = ColumnNames.boundColumn(k);

        String str3 = ColumnNames.firstAuxColumn(k);
        String str4 = ColumnNames.secondAuxColumn(k);
        String str5 = ColumnNames.extraColumn(k);
        String str6 = ColumnNames.firstValueColumn(k);
        String str7 = ColumnNames.secondValueColumn(k);
        localDataSource3.removeColumn(STRINGS[6], str6);
        localDataSource3.removeColumn(STRINGS[14], str6);
        localDataSource3.removeColumn(STRINGS[6], str7);
        localDataSource3.removeColumn(STRINGS[14], str7);
        localDataSource3.removeColumn(STRINGS[6], str5);
        localDataSource3.removeColumn(STRINGS[14], str5);

        localDataSource3.removeColumn(STRINGS[6], str4);
        localDataSource3.removeColumn(STRINGS[14], str4);

        localDataSource3.removeColumn(STRINGS[6], str3);
        localDataSource3.removeColumn(STRINGS[14], str3);

        localDataSource3.removeColumn(STRINGS[6], str1);
        localDataSource3.removeColumn(STRINGS[14], str1);

        localDataSource3.removeColumn(STRINGS[6], str2);
        localDataSource3.removeColumn(STRINGS[14], str2);
        ++k;
        if (bool1)
        {
          break;
        }
      }

      // Stage columns start one stage lower. Example: clearFrom(5) removes stage columns 4 through
      // 6, and the i >= 0 guard skips negative indices when paramInt is 0 or less.
      int i = paramInt - 1;
      while (i <= 6)
      {
        if (i >= 0)
        {
          String str8 = ColumnNames.stageColumn(i);
          localDataSource3.removeColumn(STRINGS[6], str8);
          localDataSource3.removeColumn(STRINGS[14], str8);
        }
        ++i;
        if (bool1)
          break;
      }
      // The owner's tables are refreshed once, after all removals.
      this.ownerRef.get().refreshTables();
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }

  public String getTableKey()
  {
    return this.tableKey;
  }

  public LayeredVelocityModel getTable()
  {
    return this.table;
  }

  public void setTable(LayeredVelocityModel paramTable)
    throws Exception
  {
    try
    {
      // A null argument is ignored, and the current model stays.
      if (paramTable == null)
      {
        return;
      }
      // The field is replaced before saving. If save throws, the new model stays in use without
      // the report attached.
      this.table = paramTable;
      registerTable();
      this.table.setReport(this.report);
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      throw localException;
    }
  }

  public void registerTable() throws Exception
  {
    try
    {
      // Saves the current model under tableKey, the same key the constructor loads from; failures
      // are logged and rethrown.
      this.table.save(this.tableKey);
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      throw localException;
    }
  }
}
