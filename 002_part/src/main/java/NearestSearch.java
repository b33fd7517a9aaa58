/**
 * Each path row links a point in the primary table to one in the secondary table. Among these
 * paths, the search finds those whose midpoint lies within a radius of a query point and keeps up
 * to a limit of the shortest. It then copies the kept rows into the given dataset. Paths flagged
 * at either endpoint are skipped. The kept row numbers are passed through a Selection to copyRows,
 * and the dataset is then prepared twice with different flag pairs.
 */
public class NearestSearch
{
    public static void findNearest(Dataset  parentSet,
                               double x, 
                               double y, 
                               double radius, 
                               int    limit) {
    try {
        // The reset happens before the search, so it takes effect even when no path matches.
        parentSet.reset(false);

        AppContext  appContext=AppContext.getInstance();
        
        // Midpoint distances are compared squared, which avoids a square root per row; radius 2
        // gives radiusSq 4.
        double radiusSq=radius*radius;
        int    size=0;
        // Parallel arrays of kept path lengths and path row numbers; size counts the filled slots
        // and never exceeds limit.
        double[] distance=new double[limit];
        long[]   targetIx=new long[limit];

        DataTable  pathTable=appContext.getDataManager().getTable();
        int pntFpathIx=pathTable.getColumnIndex(strings[0]);
        int endFpathIx=pathTable.getColumnIndex(strings[2]);        

        DataTable   pntSet=appContext.getPrimaryTable();
        Index       pntNdx=appContext.getPrimaryIndex();
        int         pntCmptIx=pntSet.getColumnIndex(strings[4]);
        int         pntXIx=pntSet.getColumnIndex(strings[3]);
        int         pntYIx=pntSet.getColumnIndex(strings[1]);        

        DataTable  endSet=appContext.getSecondaryTable();
        Index      endNdx=appContext.getSecondaryIndex();
        int        endCmptIx=endSet.getColumnIndex(strings[4]);
        int        endXIx=endSet.getColumnIndex(strings[3]);
        int        endYIx=endSet.getColumnIndex(strings[1]);

        // Each path row's two stored keys are turned into row numbers in the primary and secondary
        // tables through their indexes.
        for (long n=0; n<pathTable.getRowCount(); n++) {
            int    pntPathIx=pntNdx.rowOf(pathTable.getInt(n, pntFpathIx));
            int    endPathIx=endNdx.rowOf(pathTable.getInt(n, endFpathIx));
            boolean  isSelfConnection;

            try {
                // A path is skipped when the flag column is set on either of its endpoints.
                isSelfConnection=pntSet.getBool(pntPathIx, pntCmptIx)||
                                 endSet.getBool(endPathIx, endCmptIx);

            } catch (Exception e) {
                throw(e);
            }
            
            if (!isSelfConnection) {
                double   pntX=pntSet.getDouble(pntPathIx, pntXIx);
                double   pntY=pntSet.getDouble(pntPathIx, pntYIx);
                double   endX=endSet.getDouble(endPathIx, endXIx);
                double   endY=endSet.getDouble(endPathIx, endYIx);
                // Offset from the query point to the path midpoint: endpoints (0,0) and (4,0) give
                // midpoint (2,0); for query (2,1), dx=0, dy=-1 and d2=1, which is inside radius 2.
                double   dx=(pntX+endX)*0.5-x;
                double   dy=(pntY+endY)*0.5-y;
                double   d2=dx*dx+dy*dy;
                double   distanceSq;
                
                if (d2<radiusSq) {
                    double edx=endX-pntX;
                    double edy=endY-pntY;

                    // Length of the path itself, the value that kept entries are ranked by; the
                    // example path measures 4.
                    distanceSq=Math.sqrt(edx*edx+edy*edy);
                    
                    // Until limit entries are kept, each match is appended in scan order.
                    if (size<limit) {
                        targetIx[size]=n;
                        distance[size]=distanceSq;
                        size++;

                    } else {
                        // All slots are taken: replace the longest kept entry if this one is shorter.
                        double max=0;
                        // Finds the slot holding the longest kept length. With limit 2 and kept
                        // lengths [3,5], a new length 4 replaces slot 1, giving [3,4]. With limit
                        // 0 nothing is ever kept, since no length is below the starting max of 0.
                        int    minIx=0;

                        for (int i=0; i<limit; i++) {
                            if (distance[i]>max) {
                                max=distance[i];
                                minIx=i;
                            }
                        }

                        if (distanceSq<max) {
                            distance[minIx]=distanceSq;
                            targetIx[minIx]=n;
                        }
                    }
                }
            }
        }

        // When nothing matches, the dataset stays as reset, and the copy and both prepare calls
        // are skipped.
        if (size<1) {
            return;
        }

        Selection  res=new Selection();

        // Kept rows are handed over in slot order, not sorted by length.
        for (int i=0; i<size; i++) {
            res.set(i, targetIx[i]);
        }

        pathTable.copyRows(parentSet, res, size);

        appContext.prepare(parentSet, true, true);
        appContext.prepare(parentSet, false, false);

    } catch (Exception e) {
        // Any failure, including the rethrown flag read, is logged, and the method returns without
        // telling the caller.
        ErrorLog.log(e);
        return;
    }
    }

    /**
     * Column names used by index: 0 and 2 for the path table's two key columns, 3 and 1 for X and
     * Y, and 4 for the flag column of both point tables.
     */
    private static final String[]  strings=decode(
        "", 
        "", 
        "",
        "",
        ""
    );

    // The string table is stored XOR-encoded with a repeating five-value key.
    private static String[] decode(String... encoded) {
        int[]     key={84, 26, 64, 89, 117};
        String[]  decoded=new String[encoded.length];

        for (int n=0; n<encoded.length; n++) {
            char[] chars=encoded[n].toCharArray();

            for (int i=0; i<chars.length; i++) {
                // The key repeats every five characters, so character 5 reuses the key's first
                // value.
                chars[i]=(char)(chars[i]^key[i%5]);
            }

            decoded[n]=new String(chars).intern();
        }

        return decoded;
    }

}
