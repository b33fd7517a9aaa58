/**
 * Builds per-layer elevation and velocity range tables from an AccountStore model and computes a
 * per-row time value into the columnName column of the model's primary and secondary tables.
 * computeCorrections drives the run. It resets the strings[6] and strings[11] columns and then
 * sets them by heightMode and depthMode. It walks each row through loadColumns, readRow and
 * computeTravelTime, adds a term scaled by densityScale, then removes or re-ties the mean. Column
 * indices found by loadColumns and row values read by readRow live in fields, so loadColumns must
 * run on a table before readRow, and readRow before the time methods. Failures go to ErrorLog: the
 * describe, fill and constructor paths swallow them, and the other methods with a catch rethrow.
 */
public class TravelTimeCalculator {
    /**
     * Name of the output column; initColumn adds it as a Float column and loadColumns resolves it
     * to labelColumn, which every per-row method reads and writes.
     */
    public String columnName = "";
    /**
     * Only AnisotropicFast and AnisotropicSlow change behaviour: in loadColumns each may replace
     * velocityColumns[0] with an alternate column when the table has it.
     */
    public DisplayMode interpolation = DisplayMode.Normal;

    /**
     * Summary tables rebuilt by fillElevationTable and fillVelocityTable; their columns are added
     * once in the constructor.
     */
    public DataTable elevationTable = new MemoryTable();
    public DataTable velocityTable = new MemoryTable();

    /**
     * Selects how computeCorrections sets the strings[6] column. fixedDepth applies to FixedDepth;
     * layerIndex, hasLayerLimits, layerTop and layerBottom apply to LayerSurface; surfaceTop and
     * surfaceBottom apply to Surface. fixedElevation applies to FixedElevation and any other mode.
     */
    public ElevationMode heightMode = ElevationMode.FixedElevation;
    public double fixedElevation = 0.0;
    public double fixedDepth = 0.0;
    public int layerIndex = 0;
    public boolean hasLayerLimits = false;
    public double layerTop = 2000.0;
    public double layerBottom = 0.0;
    public double surfaceTop = 2000.0;
    public double surfaceBottom = 1000.0;
    /**
     * Selects how the strings[11] column is set: FixedElevation writes fixedElevationValue to
     * every row, any other mode writes the top-layer elevation minus fixedDepthValue, and a
     * depthLimit above 3 also limits the column.
     */
    public DepthMode depthMode = DepthMode.FixedElevation;
    public double fixedElevationValue = 0.0;
    public double fixedDepthValue = 0.0;
    public double depthLimit = 0.0;
    /**
     * Divisor for the term accumulateWeights adds to each row: 1000 times the strings[11] value
     * minus the strings[6] value, divided by this.
     */
    public double densityScale = 1000.0;
    /**
     * None leaves the result as is, ZeroMean subtracts meanValue, and TieToAnother shifts the
     * result so its mean matches that of the tiedName column.
     */
    public MeanMode meanMode = MeanMode.None;
    public String tiedName = "";

    /**
     * Running sum and count of unflagged row results from accumulateWeights; meanValue is their
     * quotient. weightTotal starts slightly above zero so the division stays defined when no row
     * is counted.
     */
    public double weightedSum = 0.0;
    public double weightTotal = 1e-20;
    public double meanValue = 0.0;

    /**
     * Per-layer column indices filled by loadColumns: entry i of elevationColumns is the column
     * read as layer i's top elevation, and entry i of velocityColumns the column read as its
     * velocity. The fixed size of 20 caps the model at 20 layers before indexing fails.
     */
    protected int[] elevationColumns = new int[20];
    protected int[] velocityColumns = new int[20];
    /**
     * Indices resolved by loadColumns; zoneColumn and surfaceColumn hold -9999 when the table
     * lacks the column, which readRow treats as absent by testing for a non-negative index.
     */
    protected int zoneColumn;
    protected int surfaceColumn;
    protected int labelColumn;
    protected int topColumn;
    protected int bottomColumn;

    /**
     * Per-row values set by readRow: elevations holds layer tops, which the time methods treat as
     * decreasing with index, and thicknesses the per-layer values used as velocity divisors in the
     * time formulas.
     */
    protected double[] elevations = new double[20];
    protected double[] thicknesses = new double[20];
    /**
     * Row state set by readRow. baseOffset and topOffset are clamped to zero or more,
     * startElevation is the strings[6] value, currentDepth the strings[11] value, and
     * currentElevation the top elevation minus baseOffset. referenceValue is set from AppContext
     * in computeCorrections and divides the time through the top zone.
     */
    protected double baseOffset;
    protected double topOffset;
    protected double referenceValue;
    protected double currentElevation;
    protected double startElevation;
    protected double currentDepth;

    protected int layerStart;
    protected int layerEnd;

    /**
     * Source of layers, column names and the primary and secondary tables; set in the constructor
     * before the tables are filled.
     */
    AccountStore model;
    /**
     * Filled once in the static block and indexed by position throughout the class for column
     * names, format patterns and fallback text.
     */
    private static final String[] strings;

    static {
        var encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""
        };
        var decoded = new String[26];

        for (var index = 0; index < decoded.length; index += 1) {
            // Decodes in order, so strings[i] is the decoded form of encoded[i].
            decoded[index] = decode(encoded[index]);
        }

        strings = decoded;
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so the same five
        // keys repeat along the string; applying decode twice gives back the input.
        char[] chars = encoded.toCharArray();
        for (var index = 0; index < chars.length; index += 1) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public String describeElevation() {
        try {
            // Every branch starts from the mode's Description; FixedElevation and FixedDepth
            // append strings[16] and the matching value, while LayerSurface and Surface format
            // through a pattern.
            var result = heightMode.Description;

            if (heightMode == ElevationMode.FixedElevation) {
                return result + strings[16] + Double.toString(fixedElevation);
            }

            if (heightMode == ElevationMode.FixedDepth) {
                return result + strings[16] + Double.toString(fixedDepth);
            }

            if (heightMode == ElevationMode.LayerSurface) {
                if (this.hasLayerLimits) {
                    // The float casts feed the pattern the limits as floats, after the description
                    // and the layer index.
                    return String.format(strings[22], heightMode.Description, layerIndex, (float) this.layerTop, (float) this.layerBottom);
                }

                return String.format(strings[21], heightMode.Description, layerIndex);
            }

            if (heightMode == ElevationMode.Surface) {
                return String.format(strings[19], heightMode.Description, (float) this.surfaceTop, (float) this.surfaceBottom);
            }

            return result;
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            // Any failure in building the text is logged and the fixed fallback is returned
            // instead of throwing.
            return strings[20];
        }
    }

    public String describeDensity() {
        try {
            // densityScale is cast to float for the pattern; a formatting failure is logged and
            // yields the fallback text.
            return String.format(strings[14], (float) this.densityScale);
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            return strings[13];
        }
    }

    public String describeDepth() {
        try {
            var result = depthMode.Description;

            if (depthMode == DepthMode.FixedElevation) {
                return result + strings[16] + Double.toString(fixedElevationValue);
            }

            if (depthMode == DepthMode.FixedDepth) {
                // Below 5 the limit is left out and strings[18] ends the text; at 5 or more,
                // strings[17] and the limit follow, e.g. depthLimit 10 appends 10.0.
                if (depthLimit < 5.0) {
                    return result + strings[16] + Double.toString(fixedDepthValue) + strings[18];
                }

                return result + strings[16] + Double.toString(fixedDepthValue) + strings[17] + Double.toString(depthLimit);
            }

            return result;
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            return strings[15];
        }
    }

    public TravelTimeCalculator(AccountStore accountStore) {
        try {
            // model must be set before the fill calls, which read layers from it.
            model = accountStore;

            // Columns are added before filling because the fill methods look them up by name.
            elevationTable.addColumn(strings[1], ColumnType.Text);
            elevationTable.addColumn(strings[0], ColumnType.Double);
            elevationTable.addColumn(strings[4], ColumnType.Double);

            velocityTable.addColumn(strings[3], ColumnType.Text);
            velocityTable.addColumn(strings[2], ColumnType.Double);
            velocityTable.addColumn(strings[5], ColumnType.Double);

            fillElevationTable();
            fillVelocityTable();
        } catch (Exception caught) {
            var exception = caught;

            // Errors are logged and not rethrown, so a failed fill still leaves a constructed
            // object, with partly filled tables.
            ErrorLog.log(exception);
        }
    }

    public AccountStore getModel() {
        return model;
    }

    public void fillVelocityTable() {
        try {
            var layerCount = model.getLayerCount();
            var ColumnOne = velocityTable.getColumnIndex(strings[3]);
            var ColumnTwo = velocityTable.getColumnIndex(strings[2]);
            var ColumnFour = velocityTable.getColumnIndex(strings[5]);

            // Rows are rebuilt on each call, one per layer.
            velocityTable.clear();

            for (var j = 0; j < layerCount; j += 1) {
                var row = velocityTable.addRow();
                var item2 = model.getLayer(j);
                var LayerName = item2.getName();

                velocityTable.setText(row, ColumnOne, LayerName);

                // A layer whose velocity curve has no values keeps only its name; min and max are
                // written only when the range has values.
                var rangeAccumulator = item2.getCurve(CurveType.Velocity).getRange();
                try {
                    if (rangeAccumulator.hasValues()) {
                        velocityTable.setDouble(row, ColumnTwo, rangeAccumulator.getMinimum());
                        velocityTable.setDouble(row, ColumnFour, rangeAccumulator.getMaximum());
                    }
                } catch (Exception caught) {
                    var e = caught;

                    // Rethrown to the outer catch, which logs it and stops filling the remaining
                    // layers.
                    throw e;
                }
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);
        }
    }

    public void fillElevationTable() {
        try {
            var layerCount = model.getLayerCount();
            var ColumnOne = elevationTable.getColumnIndex(strings[1]);
            var ColumnTwo = elevationTable.getColumnIndex(strings[0]);
            var ColumnFour = elevationTable.getColumnIndex(strings[4]);

            elevationTable.clear();

            // Row for index -1 describes the top range, the rest one layer each
            for (var index = -1; index < layerCount - 1; index += 1) {
                // With layerCount 3 the loop gives three rows: the top range, then layers 0 and 1;
                // the last layer gets no row here.
                var handle = elevationTable.addRow();
                String str = null;
                RangeAccumulator rangeAccumulator;
                if (index == -1) {
                    elevationTable.setText(handle, ColumnOne, strings[25]);
                    rangeAccumulator = model.getTopRange();
                } else {
                    var item2 = model.getLayer(index);
                    str = item2.getName();
                    elevationTable.setText(handle, ColumnOne, str);
                    rangeAccumulator = item2.getCurve(CurveType.Elevation).getRange();
                }

                // Minimum and maximum are written without checking hasValues, unlike the velocity
                // table.
                elevationTable.setDouble(handle, ColumnTwo, rangeAccumulator.getMinimum());
                elevationTable.setDouble(handle, ColumnFour, rangeAccumulator.getMaximum());
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);
        }
    }

    protected void loadColumns(DataTable dataTable) throws Exception {
        try {
            var layerCount = model.getLayerCount();
            try {
                // labelColumn, topColumn and bottomColumn are resolved without a hasColumn check,
                // unlike surfaceColumn and zoneColumn, which default to -9999.
                labelColumn = dataTable.getColumnIndex(columnName);
                topColumn = dataTable.getColumnIndex(strings[6]);
                bottomColumn = dataTable.getColumnIndex(strings[11]);
                surfaceColumn = -9999;

                if (dataTable.hasColumn(strings[7])) {
                    surfaceColumn = dataTable.getColumnIndex(strings[7]);
                }
            } catch (Exception ex) {
                throw ex;
            }

            try {
                surfaceColumn = -9999;
                if (dataTable.hasColumn(strings[7])) {
                    surfaceColumn = dataTable.getColumnIndex(strings[7]);
                }
            } catch (Exception ex) {
                throw ex;
            }

            try {
                // zoneColumn, read by readRow as baseOffset, keeps -9999 when the table lacks
                // strings[9].
                zoneColumn = -9999;
                if (dataTable.hasColumn(strings[9])) {
                    zoneColumn = dataTable.getColumnIndex(strings[9]);
                }
            } catch (Exception ex) {
                throw ex;
            }

            for (var layerIndex = 0; layerIndex < layerCount; layerIndex += 1) {
                // Layer 0 reads its top from strings[10]; each later layer i reads it from the
                // elevation column of layer i - 1, e.g. layer 2's top is layer 1's elevation
                // column.
                var str = (layerIndex != 0) ?
                        model.getColumnName(layerIndex - 1, CurveType.Elevation) : strings[10];

                var str2 = model.getColumnName(layerIndex, CurveType.Velocity);
                // With more than 20 layers these writes exceed the arrays and throw.
                elevationColumns[layerIndex] = dataTable.getColumnIndex(str);
                velocityColumns[layerIndex] = dataTable.getColumnIndex(str2);
            }

            try {
                try {
                    // In AnisotropicFast mode velocityColumns[0] is redirected to strings[8] only
                    // when the table has that column; otherwise the layer-0 velocity column stays.
                    if (interpolation == DisplayMode.AnisotropicFast) {
                        try {
                            if (dataTable.hasColumn(strings[8])) {
                                velocityColumns[0] = dataTable.getColumnIndex(strings[8]);
                            }
                        } catch (Exception ex) {
                            var abc = ex;

                            throw abc;
                        }
                    }
                } catch (Exception ex) {
                    throw ex;
                }
            } catch (Exception ex) {
                throw ex;
            }

            try {
                try {
                    // Any mode but AnisotropicSlow ends here; AnisotropicSlow redirects
                    // velocityColumns[0] to strings[12] when present.
                    if (interpolation != DisplayMode.AnisotropicSlow) {
                        return;
                    }

                    try {
                        if (dataTable.hasColumn(strings[12])) {
                            velocityColumns[0] = dataTable.getColumnIndex(strings[12]);
                        }
                    } catch (Exception ex) {
                        var xyz = ex;

                        throw xyz;
                    }
                } catch (Exception ex) {
                    throw ex;
                }
            } catch (Exception ex) {
                throw ex;
            }
        } catch (Exception caught) {
            var exception = caught;

            // Logged here and rethrown, so callers that also catch log the same failure again.
            ErrorLog.log(exception);

            throw caught;
        }
    }

    protected void readRow(DataTable table, int iRow) throws Exception {
        try {
            var layerCount = model.getLayerCount();
            for (var layerIndex = 0; layerIndex < layerCount; layerIndex += 1) {
                // Reads every layer's top elevation and velocity for this row using the indices
                // from loadColumns, which must already have run on the same table.
                elevations[layerIndex] = table.getDouble(iRow, elevationColumns[layerIndex]);
                thicknesses[layerIndex] = table.getDouble(iRow, velocityColumns[layerIndex]);
            }

            try {
                startElevation = table.getDouble(iRow, topColumn);
                currentDepth = table.getDouble(iRow, bottomColumn);
                topOffset = 0.0;
                // Optional offsets default to 0 when their column is absent and are clamped so a
                // negative stored value counts as 0, e.g. -3 becomes 0.
                if (surfaceColumn >= 0) {
                    topOffset = table.getDouble(iRow, surfaceColumn);
                }
            } catch (Exception ex) {
                throw ex;
            }

            try {
                topOffset = Math.max(topOffset, 0.0);
                baseOffset = 0.0;
                if (zoneColumn >= 0) {
                    baseOffset = table.getDouble(iRow, zoneColumn);
                }
            } catch (Exception ex) {
                throw ex;
            }

            try {
                baseOffset = Math.max(baseOffset, 0.0);
                topOffset = 0.0;
                if (surfaceColumn >= 0) {
                    topOffset = table.getDouble(iRow, surfaceColumn);
                }
            } catch (Exception ex) {
                throw ex;
            }

            topOffset = Math.max(topOffset, 0.0);
            // The walk starts baseOffset below the top elevation, e.g. top 100 and baseOffset 5
            // give currentElevation 95.
            currentElevation = elevations[0] - baseOffset;
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    protected int findLayerIndex(double z) throws Exception {
        try {
            var layerCount = model.getLayerCount();
            // Returns the layer i with elevations[i + 1] <= z below elevations[i], so a boundary
            // value belongs to the layer above it. Anything at or above elevations[1] maps to 0,
            // and anything at or below the deepest top maps to the last layer. It reads
            // elevations[1], so it needs at least two layers. E.g. with tops 100, 80, 60 and z 70,
            // the loop first meets 70 >= 60 at index 2 and returns 1.
            var highestLayer = layerCount - 1;
            if (z >= elevations[1]) return 0;
            if (z <= elevations[highestLayer]) return highestLayer;

            for (var index = 1; index < layerCount; index += 1) {
                if (z >= elevations[index]) return index - 1;
            }

            return highestLayer;
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    protected float computeTravelTime(double z) throws Exception {
        try {
            var highestLayer = model.getLayerCount() - 1;
            // When the start is already at or below the deepest layer top, the time is a single
            // leg in that layer, e.g. currentElevation 70, z 50 and velocity 2000 give 1000 * -20
            // / 2000 = -10.
            if (currentElevation <= elevations[highestLayer]) {
                return (float) (1000.0 * (z - currentElevation) / thicknesses[highestLayer]);
            }

            // Calculate contribution through weathered layer
            double currentElev = currentElevation;
            double topElev = elevations[0] - topOffset;

            float result = 0.0f;
            // The weathered zone counts only when topOffset is at least 1, and its leg uses
            // referenceValue as divisor, e.g. currentElevation 100, topOffset 10 and
            // referenceValue 500 give 1000 * 10 / 500 = 20.
            if (topOffset >= 1.0) {
                // Surface zone exists - travel through weathered layer first
                if (currentElev > topElev) {
                    // Update current elevation and accumulate time in top layer
                    result = (float) (1000.0 * (currentElev - topElev) / referenceValue);
                    currentElev = topElev;  // Update local copy
                }
            }

            // Calculate contributions from intermediate layers
            var travelTime = 0.0;
            // Each layer top below the walking point adds the leg down to it using the velocity of
            // the layer above, e.g. tops 100 and 80 with layer 0 velocity 500 add 1000 * 20 / 500
            // = 40.
            for (var index = 1; index <= highestLayer; index++) {
                if (currentElev > elevations[index]) {
                    travelTime += (1000.0 * (currentElev - elevations[index]) / thicknesses[index - 1]);
                    currentElev = elevations[index];  // Update local copy
                }
            }

            // Final leg from last layer boundary to target elevation
            return -(float) (result + travelTime + (1000.0 * (elevations[highestLayer] - z) / thicknesses[highestLayer]));
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    protected float computeTravelTimeSpan(double z) throws Exception {
        try {
            float result = 0.0f;

            // Unlike computeTravelTime, this moves the field currentElevation to the top-zone
            // bottom, so later calls on the same row start from there.
            if (topOffset >= 1.0) {
                var topElevation = elevations[0] - topOffset;
                if (currentElevation > topElevation) {
                    result = (float) (1000.0 * (currentElevation - topElevation) / referenceValue);
                } else {
                    // If the start already lies at or below the zone bottom, the leg is zero or
                    // negative and uses the top layer velocity instead of referenceValue.
                    result = (float) (1000.0 * (currentElevation - topElevation) / thicknesses[0]);
                }

                currentElevation = topElevation;
            }

            // Find the layers holding both points
            var first = findLayerIndex(currentElevation);
            var last = findLayerIndex(z);

            // Trivial case both points are within same layer
            if (first == last) {
                // Same layer: one leg in that layer, signed by the direction from the start to z.
                return (float) (1000.0 * (z - currentElevation) / thicknesses[last]);
            }

            // Target lies in a deeper layer than the start
            if (first <= last) {
                // Example with tops 100, 80, 60, velocities 500 and 1000, start 95 and z 70: first
                // 0, last 1, startPath 1000 * 15 / 500 = 30, no intermediate layers, endPath 1000
                // * 10 / 1000 = 10, giving -40 when the top-zone term is 0.
                float endPath = (float) (1000.0 * (elevations[last] - z) / thicknesses[last]);
                float startPath = (float) (1000.0 * (currentElevation - elevations[first + 1]) / thicknesses[first]);
                float intermediate = 0.0f;
                for (var index = first + 1; index < last; index += 1) {
                    intermediate += (float) (1000.0 * (elevations[index] - elevations[index + 1]) / thicknesses[index]);
                }

                return -(startPath + intermediate + endPath + result);
            }

            // Target lies in a shallower layer than the start
            float toUpperLayerBoundary = (float) (1000.0 * (elevations[first] - currentElevation) / thicknesses[first]);
            float toTarget = (float) (1000.0 * (z - elevations[last + 1]) / thicknesses[last]);
            float middleSegments = 0.0f;
            for (var index = last + 1; index < first; index += 1) {
                middleSegments += (float) (1000.0 * (elevations[index] - elevations[index + 1]) / thicknesses[index]);
            }

            return middleSegments + toUpperLayerBoundary + toTarget;
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void computeCorrections() throws Exception {
        try {
            var instance = AppContext.getInstance();
            // referenceValue must be set before computeLayerValues, whose top-zone leg divides by
            // it.
            double v1 = instance.getValue();
            referenceValue = v1;
            // Both columns are reset to -999999.0 through the model before the modes write them.
            model.fillColumn(strings[11], -999999.0);
            model.fillColumn(strings[6], -999999.0);

            // Adds the output column to both tables with every row at 0.
            initColumn(model.getSecondaryTable());
            initColumn(model.getPrimaryTable());

            try {
                try {
                    // Only the chosen branch writes the strings[6] column; the final else covers
                    // FixedElevation and any other mode with the constant fixedElevation.
                    if (heightMode == ElevationMode.FixedDepth) {
                        applyDepthOffset(model.getSecondaryTable());
                        applyDepthOffset(model.getPrimaryTable());
                    } else if (heightMode == ElevationMode.Surface) {
                        applyElevationLimit();
                    } else if (heightMode == ElevationMode.LayerSurface) {
                        if (!hasLayerLimits) {
                            copyDepthColumn(model.getSecondaryTable());
                            copyDepthColumn(model.getPrimaryTable());
                        } else {
                            applyDepthLimit();
                        }
                    } else {
                        model.fillColumn(strings[6], fixedElevation);
                    }
                } catch (Exception ex) {
                    throw ex;
                }

                try {
                    model.getNotifier().notifyListeners(model.getPrimaryTable(), strings[6]);
                    model.getNotifier().notifyListeners(model.getSecondaryTable(), strings[6]);

                    // computeLayerValues reads the strings[6] value as each row's target
                    // elevation, so it must follow the branch above.
                    computeLayerValues(model.getPrimaryTable());

                    computeLayerValues(model.getSecondaryTable());

                    weightedSum = 0.0;
                    // Accumulators are reset before accumulateWeights so repeated runs do not add
                    // to earlier sums; the tiny start keeps the later division defined.
                    weightTotal = 1e-40;

                    try {
                        if (depthMode == DepthMode.FixedElevation) {
                            applyFixedElevation(model.getSecondaryTable());
                            applyFixedElevation(model.getPrimaryTable());
                        } else {
                            applyFixedDepth(model.getSecondaryTable());
                            applyFixedDepth(model.getPrimaryTable());

                            // Only a depthLimit above 3 limits the strings[11] column, passing
                            // -9.9999999E7 and depthLimit to the model.
                            if (depthLimit > 3.0) {
                                model.limitColumn(strings[11], -9.9999999E7, depthLimit, Flag.NotUsed);
                            }
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                } catch (Exception ex) {
                    throw ex;
                }
            } catch (Exception ex) {
                throw ex;
            }

            try {
                model.getNotifier().notifyListeners(model.getPrimaryTable(), strings[11]);
                model.getNotifier().notifyListeners(model.getSecondaryTable(), strings[11]);

                // accumulateWeights runs after strings[11] is set because it adds a term from that
                // column to each row and sums the unflagged rows.
                accumulateWeights(model.getSecondaryTable());
                accumulateWeights(model.getPrimaryTable());

                // E.g. counted results 10, 20 and 30 give weightedSum 60 and meanValue about 20,
                // as the starting weightTotal is negligible.
                meanValue = weightedSum / weightTotal;

                // ZeroMean subtracts meanValue from every row, including flagged rows that were
                // left out of the mean.
                if (meanMode == MeanMode.ZeroMean) {
                    applyMeanCorrection(model.getSecondaryTable());
                    applyMeanCorrection(model.getPrimaryTable());
                }
            } catch (Exception ex) {
                throw ex;
            }

            try {
                // Tying needs the primary table to have tiedName; e.g. a tied mean of 25 and
                // meanValue 20 shift every row by +5.
                if (meanMode == MeanMode.TieToAnother &&
                        model.getPrimaryTable().hasColumn(tiedName)) {
                    var targetValue = model.getColumnMean(tiedName, -1e20, 1e20);
                    var difference = targetValue - meanValue;

                    shiftValues(model.getPrimaryTable(), (float) difference);
                    shiftValues(model.getSecondaryTable(), (float) difference);
                }
            } catch (Exception ix) {
                throw ix;
            }

            // Listeners hear of the output column last, once all corrections are applied.
            model.getNotifier().notifyListeners(model.getSecondaryTable(), columnName);
            model.getNotifier().notifyListeners(model.getPrimaryTable(), columnName);
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void applyFixedElevation(DataTable dataTable) throws Exception {
        try {
            loadColumns(dataTable);
            for (var iRow = 0; iRow < dataTable.getRowCount(); iRow++) {
                // Every row's strings[11] value becomes the same constant; bottomColumn comes from
                // loadColumns.
                dataTable.setDouble(iRow, bottomColumn, fixedElevationValue);
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void applyFixedDepth(DataTable table) throws Exception {
        try {
            loadColumns(table);
            for (var index = 0; index < table.getRowCount(); index++) {
                // readRow refreshes the row fields; the value written is the layer-0 top minus
                // fixedDepthValue, e.g. 120 - 20 = 100, which is also kept in currentDepth.
                readRow(table, index);

                var depthValue = table.getDouble(index, elevationColumns[0]) - fixedDepthValue;
                currentDepth = depthValue;
                table.setDouble(index, bottomColumn, depthValue);
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void accumulateWeights(DataTable dataTable) throws Exception {
        try {
            loadColumns(dataTable);
            var maxWeight = -1000000.0f;
            var minWeight = 1000000.0f;
            var numberRejected = 0;

            // Rows whose strings[23] flag is true still get the added term but are left out of
            // weightedSum and weightTotal.
            var columnIndex = dataTable.getColumnIndex(strings[23]);
            for (var iRow = 0; iRow < dataTable.getRowCount(); iRow++) {
                readRow(dataTable, iRow);

                // E.g. a strings[11] value of 90, a strings[6] value of 100 and densityScale 1000
                // give 1000 * -10 / 1000 = -10, added to the stored result.
                var result = (float) (1000.0 * (currentDepth - startElevation) / densityScale);
                var travelTime = dataTable.getFloat(iRow, labelColumn) + result;

                try {
                    if (!dataTable.getBool(iRow, columnIndex)) {
                        weightedSum += travelTime;
                        weightTotal += 1.0;
                    }
                } catch (Exception ex) {
                    throw ex;
                }

                dataTable.setFloat(iRow, labelColumn, travelTime);
            }

            // Prints one formatted line to standard output for each table processed.
            var output = String.format(strings[24], minWeight, maxWeight, numberRejected);
            System.out.println(output);
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void shiftValues(DataTable dataTable, float diff) throws Exception {
        try {
            loadColumns(dataTable);
            for (var iRow = 0; iRow < dataTable.getRowCount(); iRow++) {
                // Adds the same float difference to every row, flagged or not.
                var travelTime = dataTable.getFloat(iRow, labelColumn) + diff;
                dataTable.setFloat(iRow, labelColumn, travelTime);
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void applyMeanCorrection(DataTable dataTable) throws Exception {
        try {
            loadColumns(dataTable);
            for (var iRow = 0; iRow < dataTable.getRowCount(); iRow++) {
                // meanValue is narrowed to float before subtracting, so the correction carries
                // float precision.
                var correctedTime = dataTable.getFloat(iRow, labelColumn) - (float) meanValue;
                dataTable.setFloat(iRow, labelColumn, correctedTime);
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void applyDepthLimit() throws Exception {
        try {
            var instance = AppContext.getInstance();
            // Copies the chosen layer column into strings[6] on the tables taken from AppContext,
            // then adjusts the column through the model.
            copyDepthColumn(instance.getSecondaryTable());
            copyDepthColumn(instance.getPrimaryTable());

            // The bound passed to limitColumn is at least 1, e.g. layerTop 0 is passed as 1;
            // afterwards the column is offset by -layerBottom.
            var constant = Math.max(layerTop, 1.0);
            model.limitColumn(strings[6], -9.9999999E7, constant, Flag.NotUsed);

            constant = layerBottom;
            model.offsetColumn(strings[6], -constant);
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void applyElevationLimit() throws Exception {
        try {
            var instance = AppContext.getInstance();
            copyElevationColumn(instance.getSecondaryTable());
            copyElevationColumn(instance.getPrimaryTable());

            // As in applyDepthLimit, the bound is at least 1, e.g. surfaceTop 0.5 is passed as 1,
            // and the column is then offset by -surfaceBottom.
            var constant = Math.max(surfaceTop, 1.0);
            model.limitColumn(strings[6], -9.9999999E7, constant, Flag.NotUsed);

            constant = surfaceBottom;
            model.offsetColumn(strings[6], -constant);
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void copyElevationColumn(DataTable dataTable) throws Exception {
        try {
            var ColumnOne = dataTable.getColumnIndex(strings[6]);
            var ColumnTwo = dataTable.getColumnIndex(strings[10]);

            // Copies strings[10], the column loadColumns reads as the layer-0 top, into strings[6]
            // row by row.
            for (var j = 0; j < dataTable.getRowCount(); j += 1) {
                var value = dataTable.getDouble(j, ColumnTwo);
                dataTable.setDouble(j, ColumnOne, value);
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void copyDepthColumn(DataTable dataTable) throws Exception {
        try {
            var ColumnOne = dataTable.getColumnIndex(strings[6]);
            // The source column depends on the field layerIndex, not on a parameter, so that field
            // must be set before this runs.
            var ColumnTwo = dataTable.getColumnIndex(ColumnNames.forLayer(layerIndex));

            for (var iRow = 0; iRow < dataTable.getRowCount(); iRow++) {
                var depthValue = dataTable.getDouble(iRow, ColumnTwo);
                dataTable.setDouble(iRow, ColumnOne, depthValue);
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void computeLayerValues(DataTable dataTable) throws Exception {
        try {
            loadColumns(dataTable);
            for (var iRow = 0; iRow < dataTable.getRowCount(); iRow++) {
                readRow(dataTable, iRow);

                // The target elevation is the row's strings[6] value, so each stored result is the
                // signed time from currentElevation down or up to it.
                var travelTime = computeTravelTime(startElevation);
                dataTable.setFloat(iRow, labelColumn, travelTime);
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    public void applyDepthOffset(DataTable dataTable) throws Exception {
        try {
            loadColumns(dataTable);
            var ColumnOne = dataTable.getColumnIndex(strings[6]);
            var ColumnTwo = dataTable.getColumnIndex(ColumnNames.forLayer(0));

            for (var j = 0; j < dataTable.getRowCount(); j += 1) {
                // E.g. a layer-0 value of 150 with fixedDepth 10 writes 140 to strings[6].
                dataTable.setDouble(j, ColumnOne, dataTable.getDouble(j, ColumnTwo) - fixedDepth);
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }

    protected void initColumn(DataTable dataTable) throws Exception {
        try {
            var ColumnOne = dataTable.addColumn(columnName, ColumnType.Float);

            for (var iRow = 0; iRow < dataTable.getRowCount(); iRow++) {
                // Zeroes every row so the column starts at 0 before computeLayerValues overwrites
                // it.
                dataTable.setFloat(iRow, ColumnOne, 0.0f);
            }
        } catch (Exception caught) {
            var exception = caught;

            ErrorLog.log(exception);

            throw caught;
        }
    }
}
