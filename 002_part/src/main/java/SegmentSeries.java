import java.util.ArrayList;

public class SegmentSeries extends Options {

  public ArrayList<EntryGroup> segments;

  public Cache<SeriesPoint> index;
  public int minKey, maxKey;
  public ArrayList<SeriesPoint> matches;

  protected double sanitize(double v, double def) {
    if (Math.abs(v) < 99999.0) {
      return v;
    }

    return def;
  }

  private static final String[] decodedStrings;

  static {
    String[] __strings = new String[20];
    int __index = 0;
    String __str = "";
    int __which = -1;
    label:
    while (true) {
      int __base = __which;
      char[] __ca = __str.toCharArray();
      int __i = 0;
      if (__ca.length > 0) do {
        __ca[__i] ^= ((int) "\u0004\u002a\u0005\u002e\u0004"
                        .charAt(__i % 5));
        ++__i;
      } while (__i < __ca.length);
      switch (__base) {
        case 0:
          __strings[__index] = new String(__ca).intern();
          __index = 2;
          __str = "";
          __which = 1;
          continue label;
        case 1:
          __strings[__index] = new String(__ca).intern();
          __index = 3;
          __str = "";
          __which = 2;
          continue label;
        case 2:
          __strings[__index] = new String(__ca).intern();
          __index = 4;
          __str = "";
          __which = 3;
          continue label;
        case 3:
          __strings[__index] = new String(__ca).intern();
          __index = 5;
          __str = "";
          __which = 4;
          continue label;
        case 4:
          __strings[__index] = new String(__ca).intern();
          __index = 6;
          __str = "";
          __which = 5;
          continue label;
        case 5:
          __strings[__index] = new String(__ca).intern();
          __index = 7;
          __str = "";
          __which = 6;
          continue label;
        case 6:
          __strings[__index] = new String(__ca).intern();
          __index = 8;
          __str = "";
          __which = 7;
          continue label;
        case 7:
          __strings[__index] = new String(__ca).intern();
          __index = 9;
          __str = "";
          __which = 8;
          continue label;
        case 8:
          __strings[__index] = new String(__ca).intern();
          __index = 10;
          __str = "";
          __which = 9;
          continue label;
        case 9:
          __strings[__index] = new String(__ca).intern();
          __index = 11;
          __str = "";
          __which = 10;
          continue label;
        case 10:
          __strings[__index] = new String(__ca).intern();
          __index = 12;
          __str = "";
          __which = 11;
          continue label;
        case 11:
          __strings[__index] = new String(__ca).intern();
          __index = 13;
          __str = "";
          __which = 12;
          continue label;
        case 12:
          __strings[__index] = new String(__ca).intern();
          __index = 14;
          __str = "";
          __which = 13;
          continue label;
        case 13:
          __strings[__index] = new String(__ca).intern();
          __index = 15;
          __str = "";
          __which = 14;
          continue label;
        case 14:
          __strings[__index] = new String(__ca).intern();
          __index = 16;
          __str = "";
          __which = 15;
          continue label;
        case 15:
          __strings[__index] = new String(__ca).intern();
          __index = 17;
          __str = "";
          __which = 16;
          continue label;
        case 16:
          __strings[__index] = new String(__ca).intern();
          __index = 18;
          __str = "";
          __which = 17;
          continue label;
        case 17:
          __strings[__index] = new String(__ca).intern();
          __index = 19;
          __str = "";
          __which = 18;
          continue label;
        case 18:
          __strings[__index] = new String(__ca).intern();
          break label;
        default:
          __strings[__index] = new String(__ca).intern();
          __index = 1;
          __str = "";
          __which = 0;
          continue label;
      }
    }
    decodedStrings = __strings;
  }

  public boolean loadSeries(DataTable table) {
    boolean before = Options.debugFlag;
    try {
      segments.clear();

      // group value column indices
      int vei1 = table.getColumnIndex(decodedStrings[11]),
        vei2 = table.getColumnIndex(decodedStrings[9]),
        ve1 = table.getColumnIndex(decodedStrings[7]),
        ve2 = table.getColumnIndex(decodedStrings[12]),
        mph = table.getColumnIndex(decodedStrings[10]);

      // point column indices
      int xa = table.getColumnIndex(decodedStrings[15]),
        ya = table.getColumnIndex(decodedStrings[14]),
        xb = table.getColumnIndex(decodedStrings[6]),
        yb = table.getColumnIndex(decodedStrings[16]),
        li = table.getColumnIndex(decodedStrings[13]),
        ri = table.getColumnIndex(decodedStrings[18]),
        ti = table.getColumnIndex(decodedStrings[8]),
        bi = table.getColumnIndex(decodedStrings[17]);

      EntryGroup eg = new EntryGroup(this);
      for (int i = 0; i < table.getRowCount(); ++i) {
        int i3 = table.getInt(i, vei2);

        int lf, to, rt, bo;
        lf = table.getInt(i, li);
        to = table.getInt(i, ti);
        rt = table.getInt(i, ri);
        bo = table.getInt(i, bi);

        int xai = table.getInt(i, xa),
          yai = table.getInt(i, ya),
          xbi = table.getInt(i, xb),
          ybi = table.getInt(i, yb);

        if (i3 < 1) {
          // continuation row: extend the current group
          if (eg.thirdIndex > 0) {
            eg.addEntry(xai, yai, lf, to);
            eg.addEntry(xbi, ybi, rt, bo);
            if (!before) {
              continue;
            }
          } else {
            if (before) {
              break;
            }
            continue;
          }
        }

        {
          // start a new group
          eg = new EntryGroup(this);
          eg.thirdIndex = i3;

          eg.addEntry(xai, yai, lf, to);
          eg.addEntry(xbi, ybi, rt, bo);

          eg.valueThree = sanitize(table.getDouble(i, mph), 0.0);
          eg.valueOne = sanitize(table.getDouble(i, ve1), 0.0);
          eg.valueTwo = sanitize(table.getDouble(i, ve2), 0.0);

          eg.secondIndex = table.getInt(i, vei1);

          segments.add(eg);
        }
        if (before) {
          break;
        }
      }

      return true;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
    return false;
  }

  public boolean loadRecords(DataTable table) {
    boolean before = Options.debugFlag;
    try {
      matches.clear();
      index.clear();

      minKey = Integer.MAX_VALUE;
      maxKey = Integer.MIN_VALUE;

      // column indices
      int ii = table.getColumnIndex(decodedStrings[2]),
        bxi = table.getColumnIndex(decodedStrings[0]),
        bpi = table.getColumnIndex(decodedStrings[4]),
        bli = table.getColumnIndex(decodedStrings[1]),
        bfi = table.getColumnIndex(decodedStrings[3]),
        bii = table.getColumnIndex(decodedStrings[5]);

      for (int i = 0; i < table.getRowCount(); ++i) {
        SeriesPoint sp = new SeriesPoint(this);
        sp.index = i;
        sp.key = table.getInt(i, ii);

        sp.first = table.getInt(i, bxi);
        sp.second = table.getInt(i, bpi);
        sp.third = table.getInt(i, bli);
        sp.fourth = table.getInt(i, bfi);
        sp.fifth = table.getInt(i, bii);

        index.put(sp, sp.key);
        minKey = Math.min(minKey, sp.key);
        maxKey = Math.max(maxKey, sp.key);
        if (before) {
          break;
        }
      }

      // collect the stored points in key order
      for (int i = minKey; i <= maxKey; ++i) {
        if (index.contains(i)) {
          matches.add(index.get(i));
        }
        if (before) {
          break;
        }
      }
      return true;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
    return false;
  }

  public void clearCache() {
    try {
      matches.clear();
      index.clear();
      segments.clear();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public SegmentSeries(String name) throws Exception {
    try {
      this.index = new Cache<SeriesPoint>();
      this.matches = new ArrayList<SeriesPoint>();
      this.segments = new ArrayList<EntryGroup>();
      this.name = name;
      folder = FileUtil.combine(AppContext.getBaseDirectory(), this.name);
      filePath = folder + "" + decodedStrings[19];

      registry.register(filePath);

      loaded = true;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
}
