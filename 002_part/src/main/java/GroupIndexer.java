/**
 * Gives the records of data sets a group id and links each group to one row of a table. The
 * constructor adds two int columns to that table. In grouped mode assignIds reads an existing
 * group field, returning early if it is missing; otherwise groupIndex maps each pair of key field
 * values to an id, counting up from 1. The first record of a group whose flag is 1 (or any record
 * when forceAssign is set) appends a row copying the group's fields, and keyIndex remembers that
 * row. Later records reuse that row's id, and records with any other flag get -9999. keyIndex
 * persists across calls, and errors are only logged.
 */
public class GroupIndexer {

    public DataTable table;
    public int counter = 1000;
    public int idColumn;
    public int valueColumn;

    protected Cache<Integer> keyIndex = new Cache();
    protected ThresholdState thresholds = new ThresholdState(1);
    protected Index store = new Index();
    protected boolean grouped;
    protected Cache<Integer> groupIndex = new Cache();
    protected int nextId = 1;
    protected int[] srcColumns = new int[60];
    protected int[] dstColumns = new int[60];
    protected ColumnType[] valueTypes = new ColumnType[60];
    public boolean forceAssign = false;
    public GroupIndexer(DataTable dt, boolean grouped) {
        try {
            this.grouped = grouped;
            table = dt;
            idColumn = table.addColumn(SZ[5], ColumnType.Int);
            valueColumn = table.addColumn(SZ[0], ColumnType.Int);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void assignIds(Dataset dataSet) {
        try {
            ColumnMap cm = dataSet.getSchema();

            int firstKeyColumn = -9999;
            int secondKeyColumn = -9999;
            if (grouped) {
                if (!(cm.hasColumn(SZ[0], SZ[0]))) return;
            } else {
                firstKeyColumn = cm.indexOf(SZ[0], SZ[7]);
                secondKeyColumn = cm.indexOf(SZ[0], SZ[4]);
            }

            cm.indexOf(SZ[3], SZ[2]);
            cm.indexOf(SZ[3], SZ[1]);


            int flagColumn = -9999;

            if (dataSet.getSchema().hasColumn(SZ[3], SZ[6])) {
                flagColumn = dataSet.getSchema().indexOf(SZ[3], SZ[6]);
            }

            int idxA = cm.addColumn(SZ[0], SZ[0], ColumnType.Int);
            int idA = cm.addColumn(SZ[0], SZ[5], ColumnType.Int);
            int idB1 = cm.addColumn(SZ[3], SZ[5], ColumnType.Int);

            if (srcColumns.length < cm.size()) {
                srcColumns = new int[cm.size() + 10];
                dstColumns = new int[cm.size() + 10];
                valueTypes = new ColumnType[cm.size() + 10];
            }

            int ii = 0;
            for (int i = 0; i < cm.size(); i++) {
                ColumnDef cd = cm.get(i);
                if (cd.group.equalsIgnoreCase(SZ[0])) {
                    dstColumns[ii] = cd.index;
                    valueTypes[ii] = cd.type;
                    srcColumns[ii] = table.addColumn(cd.name, cd.type);
                    ii++;
                }
            }

            // Give each record a group id and link it to one table row per group
            for (int i = 0; i < dataSet.size(); i++) {
                Record rec = dataSet.getRecord(i);
                Column rvs = rec.values();

                int g;
                if (grouped) {
                    g = rvs.getInt(idxA);
                } else {
                    int rv = rvs.getInt(firstKeyColumn);
                    int av = rvs.getInt(secondKeyColumn);
                    if (groupIndex.contains(rv, av)) {
                        g = groupIndex.get(rv, av);
                    } else {
                        g = nextId;
                        groupIndex.put(new Integer(nextId), rv, av);
                        nextId++;
                    }
                    rvs.set(idxA, g);
                }

                int flag = 1;
                if (flagColumn >= 0) {
                    flag = rvs.getInt(flagColumn);
                }

                int newId = -9999;
                if (forceAssign || (flag == 1)) {
                    if (!keyIndex.contains(g)) {
                        newId = g;

                        int rn = table.addRow();

                        for (int sc = 0; sc < ii; sc++) {
                            if (valueTypes[sc] == ColumnType.Int || valueTypes[sc] == ColumnType.Short) {
                                int val = rvs.getInt(dstColumns[sc]);
                                table.setInt(rn, srcColumns[sc], val);
                            } else {
                                double val = rvs.getDouble(dstColumns[sc]);
                                table.setDouble(rn, srcColumns[sc], val);
                            }
                        }

                        table.setInt(rn, idColumn, newId);
                        table.setInt(rn, valueColumn, g);
                        keyIndex.put(new Integer(rn), g);
                        counter++;
                    } else {
                        int rn = keyIndex.get(g);
                        newId = table.getInt(rn, idColumn);
                        rvs.set(idB1, newId);
                    }
                }
                rvs.set(idB1, newId);
                rvs.set(idA, newId);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    private static final String[] SZ;

    static {
        String[] sz = new String[8];
        sz[0] = "0m4= ,";
        sz[1] = "a9(`8>`";
        sz[2] = "z a`$";
        sz[3] = "+ d1}2";
        sz[4] = "&&ih %";
        sz[5] = ".k7bj\"";
        sz[6] = "#g{yp/";
        sz[7] = "-h>g: l";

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
                    mask = 31;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 93;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }
}
