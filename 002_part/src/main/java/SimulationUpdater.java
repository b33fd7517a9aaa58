/**
 * Fills coordinate and scaling columns in a Dataset's records. Each public method first checks
 * that the schema has the source columns it needs. It then takes the indices that addColumn
 * returns for its target columns and walks the records, writing the values it derives. update
 * picks either station-table positions or canvas-transformed vector positions, based on the
 * context's layout setting. All column names come from one string table built in the static
 * initializer, so the same index in two methods names the same column. The boolean methods log any
 * exception and return false, while applyScaling logs and rethrows.
 */
public class SimulationUpdater {

    /**
     * Column-name table shared by every method and selected by fixed index; the static initializer
     * fills it once, before any method can run.
     */
    private static final String[] encodedStrings;

    public static boolean setPositionsFromTable(Dataset dataset) {

        // Read once per call; while it is nonzero, each record loop below stops after its first
        // record, and the other methods follow the same pattern.
        int grxPlotType = ProjectTableUtil.controlFlag;

        try {

            AppContext context = AppContext.getInstance();

            if (dataset == null) {

                return false;
            }

            int xColumnIndex;
            int yColumnIndex;
            int labelColumnIndex;

            // The label column is the only precondition; without it the method returns false
            // before adding any column.
            if (dataset.getSchema().hasColumn(encodedStrings[1], encodedStrings[2])) {

                // The indices returned here are the ones written in the loop, so x and y land in
                // these target columns.
                xColumnIndex = dataset.getSchema().addColumn(encodedStrings[1], encodedStrings[3], ColumnType.Double);
                yColumnIndex = dataset.getSchema().addColumn(encodedStrings[1], encodedStrings[0], ColumnType.Double);
                labelColumnIndex = dataset.getSchema().indexOf(encodedStrings[1], encodedStrings[2]);

            }

            else {

                return false;
            }

            // Positions are looked up by the integer node id read from each record's label column.
            StationPositions _filter = context.getStationPositions();

            for (int n = 0; n < dataset.size(); n++) {

                Record record = dataset.getRecord(n);

                int _node = record.values().getInt(labelColumnIndex);

                double x = _filter.getX(_node);
                double y = _filter.getY(_node);

                record.values().set(xColumnIndex, x);
                record.values().set(yColumnIndex, y);

                if (grxPlotType != 0) {

                    break;
                }

            }

            // Also returns true for an empty dataset, where the loop writes nothing.
            return true;

        }

        catch (Exception ex) {

            // Any failure, for example in a lookup or a cell write, is logged and reported as
            // false; records written before it keep their new values.
            ErrorLog.log(ex);

            return false;
        }

    }

    public static boolean setPositionsFromVector(Dataset dataset) {

        int grxPlotType = ProjectTableUtil.controlFlag;

        try {

            AppContext context = AppContext.getInstance();

            if (dataset == null) {

                return false;
            }

            int xColumnIndex;
            int yColumnIndex;

            if (dataset.getSchema().hasColumn(encodedStrings[1], encodedStrings[15])) {

                // Both vector columns must exist; if the second is missing, false is returned
                // before the schema is changed.
                if (!dataset.getSchema().hasColumn(encodedStrings[1], encodedStrings[14])) {
                    return false;
                }

                // These two columns are only added here and not filled; averageNeighbors writes
                // into the same pair.
                dataset.getSchema().addColumn(encodedStrings[1], encodedStrings[8], ColumnType.Double);
                dataset.getSchema().addColumn(encodedStrings[1], encodedStrings[5], ColumnType.Double);
                xColumnIndex = dataset.getSchema().addColumn(encodedStrings[1], encodedStrings[3], ColumnType.Double);
                yColumnIndex = dataset.getSchema().addColumn(encodedStrings[1], encodedStrings[0], ColumnType.Double);

            }

            else {

                return false;
            }

            int xVectorColumn = dataset.getSchema().indexOf(encodedStrings[1], encodedStrings[15]);
            int yVectorColumn = dataset.getSchema().indexOf(encodedStrings[1], encodedStrings[14]);

            Canvas canvas = context.getCanvas();

            for (int n = 0; n < dataset.size(); n++) {

                Record record = dataset.getRecord(n);

                // The vector values are read as ints and passed to the shared canvas.
                int x = record.values().getInt(xVectorColumn);
                int y = record.values().getInt(yVectorColumn);

                // transform leaves its output in resultX and resultY on the canvas itself, so both
                // are read right after the call, before the next record's transform replaces them.
                canvas.transform(x, y);

                double _x = canvas.resultX;
                double _y = canvas.resultY;

                record.values().set(xColumnIndex, _x);
                record.values().set(yColumnIndex, _y);

                if (grxPlotType != 0) {

                    break;
                }

            }

            return true;

        }

        catch (Exception ex) {

            ErrorLog.log(ex);

            return false;
        }

    }

    public static boolean averageNeighbors(Dataset dataset) {

        int grxPlotType = ProjectTableUtil.controlFlag;

        try {

            AppContext context = AppContext.getInstance();

            if (dataset == null) {return false;}

            // All four endpoint columns must exist, the same two fields under two groups; if any
            // one is missing, false is returned before any column is added.
            if (!dataset.getSchema().hasColumn(encodedStrings[6], encodedStrings[4])) {

                return false;
            }

            if (!dataset.getSchema().hasColumn(encodedStrings[6], encodedStrings[9])) {

                return false;
            }

            if (!dataset.getSchema().hasColumn(encodedStrings[7], encodedStrings[4])) {

                return false;
            }

            if (!dataset.getSchema().hasColumn(encodedStrings[7], encodedStrings[9])) {

                return false;
            }

            int xColumnIndex = dataset.getSchema().addColumn(encodedStrings[1], encodedStrings[8], ColumnType.Double);
            int yColumnIndex = dataset.getSchema().addColumn(encodedStrings[1], encodedStrings[5], ColumnType.Double);

            int neighborSXColumn = dataset.getSchema().indexOf(encodedStrings[6], encodedStrings[4]);
            int neighborSYColumn = dataset.getSchema().indexOf(encodedStrings[6], encodedStrings[9]);
            int neighborEXColumn = dataset.getSchema().indexOf(encodedStrings[7], encodedStrings[4]);
            int neighborEYColumn = dataset.getSchema().indexOf(encodedStrings[7], encodedStrings[9]);

            context.getCanvas();

            for (int n = 0; n < dataset.size(); n++) {

                Record record = dataset.getRecord(n);

                // Each target value is the midpoint of the two endpoints; for example, start (2,
                // 4) and end (6, 8) give (4, 6).
                double x = 0.5 * (record.values().getDouble(neighborSXColumn) + record.values().getDouble(neighborEXColumn));
                double y = 0.5 * (record.values().getDouble(neighborSYColumn) + record.values().getDouble(neighborEYColumn));

                record.values().set(xColumnIndex, x);
                record.values().set(yColumnIndex, y);

                if (grxPlotType != 0) {

                    break;
                }

            }

            return true;

        }

        catch (Exception ex) {

            ErrorLog.log(ex);

            return false;
        }

    }

    public static void applyScaling(Dataset dataset, boolean newNetwork) throws Exception {

        int grxPlotType = ProjectTableUtil.controlFlag;

        try {

            AppContext context = AppContext.getInstance();

            // Returns quietly, with no error, when scaling is off, the dataset is null or either
            // neighbor value column is missing.
            if (!context.isScalingEnabled()) {return;}

            if (dataset == null) {return;}

            if (!dataset.getSchema().hasColumn(encodedStrings[6], encodedStrings[11])) {return;}
            if (!dataset.getSchema().hasColumn(encodedStrings[7], encodedStrings[11])) {return;}

            int neighborCX = dataset.getSchema().indexOf(encodedStrings[6], encodedStrings[11]);
            int neighborCY= dataset.getSchema().indexOf(encodedStrings[7], encodedStrings[11]);

            // -9999 means there is no mask column; any index of zero or more turns masking on in
            // the second loop.
            int maskColumn = -9999;

            if (dataset.getSchema().hasColumn(encodedStrings[1], encodedStrings[12])) {

                maskColumn= dataset.getSchema().indexOf(encodedStrings[1], encodedStrings[12]);
            }

            // The result column is created as Float, and each record writes a double into it.
            int scaledColumn = dataset.getSchema().addColumn(encodedStrings[1], encodedStrings[11], ColumnType.Float);

            // With a new network, the neighbor value columns are refreshed first: each record's
            // node id is mapped to a row through the matching index, and the value is copied from
            // that table.
            if (newNetwork) {

                DataTable table = context.getPrimaryTable();
                Index index = context.getPrimaryIndex();

                int nodeAColumn = dataset.getSchema().indexOf(encodedStrings[6], encodedStrings[13]);
                int valueAColumn = table.getColumnIndex(encodedStrings[11]);

                DataTable tableB = context.getSecondaryTable();
                Index indexB = context.getSecondaryIndex();

                int nodeBColumn = dataset.getSchema().indexOf(encodedStrings[7], encodedStrings[10]);
                int valueBColumn = tableB.getColumnIndex(encodedStrings[11]);

                for (int n = 0; n < dataset.size(); n++) {

                    Record record = dataset.getRecord(n);

                    int _nodeA = record.values().getInt(nodeAColumn);
                    // rowOf maps the node id to a table row; the same steps repeat for the second
                    // node against the secondary table and index.
                    int tRow = index.rowOf(_nodeA);

                    double tValue = table.getDouble(tRow, valueAColumn);

                    record.values().set(neighborCX, tValue);

                    int _nodeB = record.values().getInt(nodeBColumn);
                    tRow = indexB.rowOf(_nodeB);

                    tValue = tableB.getDouble(tRow, valueBColumn);

                    record.values().set(neighborCY, tValue);

                    if (grxPlotType != 0) {

                        break;
                    }

                }

            }

            // This second pass runs whether or not the refresh ran, so when newNetwork is true it
            // reads the values just written.
            for (int n = 0; n < dataset.size(); n++) {

                Record record = dataset.getRecord(n);

                int maskValue= 1;

                if (maskColumn >= 0) {

                    // A record that holds 1 in the mask column flips the sign of its product.
                    if (DataSaver.hasValue(record, maskColumn, 1)) {

                        maskValue= -1;

                        if (grxPlotType != 0) {

                            maskValue = 1;
                        }

                    }

                }

                // The product of the mask and both neighbor values, read as ints; for example,
                // mask -1 with 3 and 2 gives -6, which sets the marker sign to -1, and a product
                // of zero also takes the negative branch.
                int scalingValue = maskValue * record.values().getInt(neighborCX) * record.values().getInt(neighborCY);

                if (scalingValue > 0) {

                    record.marker().setSign(1);

                    if (grxPlotType != 0) {

                        record.marker().setSign(-1);
                    }
                }

                else {

                    record.marker().setSign(-1);
                }

                // The same product is stored in the result column.
                record.values().set(scaledColumn, (double)scalingValue);

                if (grxPlotType != 0) {

                    break;
                }

            }

        }

        catch (Exception ex) {

            // Unlike the boolean methods, a failure here is logged and then rethrown to the
            // caller.
            ErrorLog.log(ex);

            throw ex;
        }

    }


    public static boolean update(Dataset dataset) {

        try {

            boolean networkDerivedLayout = AppContext.getInstance().isNetworkDerivedLayout();

            // Network-derived layouts take positions from the station table; otherwise the
            // positions come from the vector columns through the canvas.
            if (networkDerivedLayout) {

                return SimulationUpdater.setPositionsFromTable(dataset);
            }

            return SimulationUpdater.setPositionsFromVector(dataset);

        }

        catch (Exception ex) {

            ErrorLog.log(ex);

            return false;
        }

    }

    // Decodes the string table: each character is XORed with a key repeating every five positions.
    static {

        // Sixteen slots, one for each index the methods above use.
        String[] strings = new String[16];

        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };

        // Each entry is decoded on its own, and the key position restarts at zero for every entry;
        // for example, the character at offset 7 uses 7 % 5 = 2, so key 25.
        for (int index = 0; index < strings.length; index++) {

            char[] chars = encoded[index].toCharArray();

            for (int offSet = 0; offSet < chars.length; offSet++) {

                int key;

                switch (offSet % 5) {

                    case 0:

                        key = 48;

                        break;

                    case 1:

                        key = 79;

                        break;

                    case 2:

                        key = 25;

                        break;

                    case 3:

                        key = 24;

                        break;

                    default:

                        key = 4;

                        break;

                }

                chars[offSet] = (char) (chars[offSet] ^ key);

            }

            // Interned, so any entry equal to another interned string shares one instance with it.
            strings[index] = new String(chars).intern();

        }

        // The table is published only after all sixteen entries are built.
        encodedStrings = strings;
    }

}
