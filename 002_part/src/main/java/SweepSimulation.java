/*
 * Builds two grids of points along a frequency axis, then, one step at a time, builds a sample
 * spectrum for each pairing of the current second-grid point with nearby first-grid points. start
 * reads its settings from Preferences, after refresh has copied the form values into them. It
 * fills pointsA from frequency 0 and pointsB from 25, both every 50 up to the limit. step consumes
 * pointsB by index and refills results on each call, and getProgress reports index as a
 * percentage. createPanel builds the form that supplies the settings, and process stores the
 * dataset exposed as the single output.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SweepSimulation extends AbstractPlugin {

    /**
     * Dataset handed to process; returned as output 0 by getDataset and reported by hasModelAt.
     */
    protected Dataset model = null;
    /**
     * pointsA lies on a grid starting at frequency 0; pointsB lies on the same 50-wide grid
     * shifted by 25, so no point of one grid shares a frequency with the other.
     */
    protected ArrayList<ConfigState> pointsA = new ArrayList<ConfigState>();
    protected ArrayList<ConfigState> pointsB = new ArrayList<ConfigState>();
    /**
     * Position in pointsB of the next point step handles; start sets it back to 0.
     */
    protected int index = 0;
    /**
     * The same Dataset object is reset and refilled by each step and returned by getResult.
     */
    protected Dataset results = new Dataset();
    /**
     * Stays null until createPanel runs; refresh stores nothing while it is null.
     */
    protected FormPanel panel = null;
    protected JTextField maxFreqField, spacingField, lowerField, upperField, peakField, widthField, sigmaField, noiseField;
    /**
     * Five per-band fields each, made in createPanel. step and refresh size their loops by
     * noiseFields.length, so step fails (logged, returning false) if createPanel has not run yet.
     */
    protected JTextField[] noiseFields, bandwidthFields;

    /**
     * Table of 42 strings, filled once by the static block. Entries are picked by index as
     * preference keys, labels, column names and plugin identity.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        // Each outer pass turns the current chunk into a string and stores it in table[slot]. The
        // switch on the previous state then moves slot forward by one, so 42 passes fill slots 0
        // through 41 before the table is assigned to strings.
        String[] table = new String[42];
        String[] target = table;
        int slot = 0;
        String chunk = "";
        int state = -1;
        outer:
        while (true) {
            int prevState = state;
            char[] chars = chunk.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] work = chars;
            // A one-character chunk goes straight to the transform. Longer chunks first check that
            // characters remain, so each character from pos to end is transformed exactly once.
            int flag = (len == 1) ? 0 : 1;

            while (true) {
                if (flag != 0) {
                    if ((end = end) > pos) {
                        flag = 0;
                        continue;
                    }
                    break;
                }
                char[] cur = work;
                int k = pos;
                while (true) {
                    char ch = cur[k];
                    int mask;
                    // The mask cycles through five values by position, so characters 0 and 5, or 1
                    // and 6, use the same mask.
                    switch (pos % 5) {
                        case 0:
                            mask = 9;
                            break;
                        case 1:
                            mask = 117;
                            break;
                        case 2:
                            mask = 60;
                            break;
                        case 3:
                            mask = 100;
                            break;
                        default:
                            mask = 44;
                            break;
                    }
                    cur[k] = (char) (ch ^ mask);
                    pos++;
                    if ((end = end) == 0) {
                        cur = work;
                        k = end;
                        continue;
                    }
                    break;
                }
                flag = 1;
            }

            // Interning makes equal table entries share one String instance.
            String str = new String(work).intern();
            int k = end;
            switch (prevState) {
                case 0:
                    target[slot] = str;
                    target = table;
                    slot = 2;
                    chunk = "";
                    state = 1;
                    break;
                case 1:
                    target[slot] = str;
                    target = table;
                    slot = 3;
                    chunk = "";
                    state = 2;
                    break;
                case 2:
                    target[slot] = str;
                    target = table;
                    slot = 4;
                    chunk = "";
                    state = 3;
                    break;
                case 3:
                    target[slot] = str;
                    target = table;
                    slot = 5;
                    chunk = "";
                    state = 4;
                    break;
                case 4:
                    target[slot] = str;
                    target = table;
                    slot = 6;
                    chunk = "";
                    state = 5;
                    break;
                case 5:
                    target[slot] = str;
                    target = table;
                    slot = 7;
                    chunk = "";
                    state = 6;
                    break;
                case 6:
                    target[slot] = str;
                    target = table;
                    slot = 8;
                    chunk = "";
                    state = 7;
                    break;
                case 7:
                    target[slot] = str;
                    target = table;
                    slot = 9;
                    chunk = "";
                    state = 8;
                    break;
                case 8:
                    target[slot] = str;
                    target = table;
                    slot = 10;
                    chunk = "";
                    state = 9;
                    break;
                case 9:
                    target[slot] = str;
                    target = table;
                    slot = 11;
                    chunk = "";
                    state = 10;
                    break;
                case 10:
                    target[slot] = str;
                    target = table;
                    slot = 12;
                    chunk = "";
                    state = 11;
                    break;
                case 11:
                    target[slot] = str;
                    target = table;
                    slot = 13;
                    chunk = "";
                    state = 12;
                    break;
                case 12:
                    target[slot] = str;
                    target = table;
                    slot = 14;
                    chunk = "";
                    state = 13;
                    break;
                case 13:
                    target[slot] = str;
                    target = table;
                    slot = 15;
                    chunk = "";
                    state = 14;
                    break;
                case 14:
                    target[slot] = str;
                    target = table;
                    slot = 16;
                    chunk = "";
                    state = 15;
                    break;
                case 15:
                    target[slot] = str;
                    target = table;
                    slot = 17;
                    chunk = "";
                    state = 16;
                    break;
                case 16:
                    target[slot] = str;
                    target = table;
                    slot = 18;
                    chunk = "";
                    state = 17;
                    break;
                case 17:
                    target[slot] = str;
                    target = table;
                    slot = 19;
                    chunk = "";
                    state = 18;
                    break;
                case 18:
                    target[slot] = str;
                    target = table;
                    slot = 20;
                    chunk = "";
                    state = 19;
                    break;
                case 19:
                    target[slot] = str;
                    target = table;
                    slot = 21;
                    chunk = "";
                    state = 20;
                    break;
                case 20:
                    target[slot] = str;
                    target = table;
                    slot = 22;
                    chunk = "";
                    state = 21;
                    break;
                case 21:
                    target[slot] = str;
                    target = table;
                    slot = 23;
                    chunk = "";
                    state = 22;
                    break;
                case 22:
                    target[slot] = str;
                    target = table;
                    slot = 24;
                    chunk = "";
                    state = 23;
                    break;
                case 23:
                    target[slot] = str;
                    target = table;
                    slot = 25;
                    chunk = "";
                    state = 24;
                    break;
                case 24:
                    target[slot] = str;
                    target = table;
                    slot = 26;
                    chunk = "";
                    state = 25;
                    break;
                case 25:
                    target[slot] = str;
                    target = table;
                    slot = 27;
                    chunk = "";
                    state = 26;
                    break;
                case 26:
                    target[slot] = str;
                    target = table;
                    slot = 28;
                    chunk = "";
                    state = 27;
                    break;
                case 27:
                    target[slot] = str;
                    target = table;
                    slot = 29;
                    chunk = "";
                    state = 28;
                    break;
                case 28:
                    target[slot] = str;
                    target = table;
                    slot = 30;
                    chunk = "";
                    state = 29;
                    break;
                case 29:
                    target[slot] = str;
                    target = table;
                    slot = 31;
                    chunk = "";
                    state = 30;
                    break;
                case 30:
                    target[slot] = str;
                    target = table;
                    slot = 32;
                    chunk = "";
                    state = 31;
                    break;
                case 31:
                    target[slot] = str;
                    target = table;
                    slot = 33;
                    chunk = "";
                    state = 32;
                    break;
                case 32:
                    target[slot] = str;
                    target = table;
                    slot = 34;
                    chunk = "";
                    state = 33;
                    break;
                case 33:
                    target[slot] = str;
                    target = table;
                    slot = 35;
                    chunk = "";
                    state = 34;
                    break;
                case 34:
                    target[slot] = str;
                    target = table;
                    slot = 36;
                    chunk = "";
                    state = 35;
                    break;
                case 35:
                    target[slot] = str;
                    target = table;
                    slot = 37;
                    chunk = "";
                    state = 36;
                    break;
                case 36:
                    target[slot] = str;
                    target = table;
                    slot = 38;
                    chunk = "";
                    state = 37;
                    break;
                case 37:
                    target[slot] = str;
                    target = table;
                    slot = 39;
                    chunk = "";
                    state = 38;
                    break;
                case 38:
                    target[slot] = str;
                    target = table;
                    slot = 40;
                    chunk = "";
                    state = 39;
                    break;
                case 39:
                    target[slot] = str;
                    target = table;
                    slot = 41;
                    chunk = "";
                    state = 40;
                    break;
                // State 40 writes the last slot, 41, and only then publishes the whole table to
                // strings and leaves the loop.
                case 40:
                    target[slot] = str;
                    strings = table;
                    break outer;
                // The initial state -1 lands here: the first string goes into slot 0 and the
                // machine moves on to state 0 with slot 1.
                default:
                    target[slot] = str;
                    target = table;
                    slot = 1;
                    chunk = "";
                    state = 0;
                    break;
            }
        }
    }

    public SweepSimulation() {
        try {
            // Plugin identity comes from three table entries; the plugin is visible and enabled
            // but not auto-started. A failure here is logged and leaves the remaining flags unset.
            key = strings[2];
            category = strings[3];
            name = strings[4];
            autoStart = false;
            visible = true;
            enabled = true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
		return strings[18];
	}

    // Linear ramp from startValue to endValue over [5000, 6000], plateau until 6000 + offset, then a ramp back over 1000.
    public double bandInterpolate(double freq, double startValue, double endValue, double offset) {
        double rampStart, rampEnd;
        try {
            double low = 5000.0, high = 6000.0;
            rampStart = high + offset;
            rampEnd = rampStart + 1000.0;

            try {
                // The rising ramp is tested first, so freq exactly 6000 returns endValue here.
                // Example: start 1000, end 1300 and freq 5500 give 1000 + 300 × 500 / 1000 = 1150.
                if (freq >= low && freq <= high) {
                    return startValue + (endValue - startValue) * (freq - low) / (high - low);
                }
            } catch (Exception e) {
                throw e;
            }

            // Outside the falling ramp, freq between 6000 and rampStart gets the plateau value
            // endValue. Anything below 5000 or above rampEnd falls back to startValue.
            if (!(freq >= rampStart && freq <= rampEnd)) {
                if (freq >= high && freq <= rampStart) {
                    return endValue;
                } else {
                    return startValue;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            // On a logged exception the result is the fixed 1000.0, not startValue.
            return 1000.0;
        }

        // Reached only for freq within [rampStart, rampEnd]. With offset 8000 the ramp runs from
        // 14000 to 15000, so freq 14500 gives 1300 + (1000 − 1300) × 0.5 = 1150.
        return endValue + (startValue - endValue) * (freq - rampStart) / (rampEnd - rampStart);
    }

    /**
     * Scales value by 1000 / freq; e.g. value 50 at freq 1250 gives 40. A freq of 0 gives an
     * infinite or NaN double rather than an exception.
     */
    public double scaleByFrequency(double freq, double value) {
        return 1000.0 * value / freq;
    }

    @Override
    public boolean start() {
        boolean verbose = ConfigState.VERBOSE;
        try {
            // refresh runs first so the values typed into the form reach Preferences before they
            // are read back below. Without a panel it stores nothing, and stored or default values
            // apply.
            refresh();
            pointsA.clear();
            pointsB.clear();
            index = 0;

            // These defaults apply only when no value has been stored yet; refresh stores its own
            // field defaults, such as 40000 for the limit.
            double limit = Preferences.get(strings[20], 20000.0);
            double spacing = Preferences.get(strings[19], 50.0);
            double upperValue = Preferences.get(strings[23], 1300.0);
            double lowerValue = Preferences.get(strings[22], 1000.0);
            double spread = Preferences.get(strings[21], 8000.0);
            // maxRange is raised to at least upperValue + 200 and written back, so step sees the
            // same value. Example: upper 2500 with a stored 2000 gives 2700, keeping maxRange
            // above maxValue whenever lowerValue does not exceed upperValue.
            double maxRange = Math.max(Preferences.get(strings[7], 2000.0), upperValue + 200.0);
            Preferences.put(strings[7], maxRange);

            // Ids start at 1000 and grow by one per point. With limit 20000, pointsA holds 401
            // points (freq 0, 50, …, 20000) numbered 1000 to 1400.
            int id = 1000;
            double freq = 0.0;
            while (freq <= limit) {
                ConfigState point = new ConfigState(this);
                point.count = id;
                point.minValue = freq;
                // maxValue follows the band profile of bandInterpolate. stepSize = 1000 × spacing
                // / maxValue, so spacing 50 gives 50 at maxValue 1000 and about 38.5 at 1300.
                point.maxValue = bandInterpolate(freq, lowerValue, upperValue, spread);
                point.stepSize = scaleByFrequency(point.maxValue, spacing);
                // rate = spacing × √(maxRange² − maxValue²) / (maxRange × maxValue). Example:
                // spacing 50, maxRange 2000 and maxValue 1000 give 50 × 1732.05 / 2,000,000 ≈
                // 0.0433.
                point.rate = spacing * Math.sqrt(maxRange * maxRange - point.maxValue * point.maxValue) / (maxRange * point.maxValue);
                pointsA.add(point);
                freq += 50.0;
                id++;
                if (verbose) break;
            }

            // pointsB repeats the same recipe on the grid shifted by 25, again numbered from 1000.
            // With limit 20000 it gets 400 points (25, 75, …, 19975).
            int otherId = 1000;
            double otherFreq = 25.0;
            do {
                // The limit test sits at the top of the loop, so the method returns true as soon
                // as the frequency passes the limit.
                if (!(otherFreq <= limit)) return true;
                ConfigState point = new ConfigState(this);
                point.count = otherId;
                point.minValue = otherFreq;
                point.maxValue = bandInterpolate(otherFreq, lowerValue, upperValue, spread);
                point.stepSize = scaleByFrequency(point.maxValue, spacing);
                point.rate = spacing * Math.sqrt(maxRange * maxRange - point.maxValue * point.maxValue) / (maxRange * point.maxValue);
                pointsB.add(point);
                otherFreq += 50.0;
                otherId++;
            } while (!verbose);

            return true;
        } catch (Exception e) {
            // Failures are logged and start still reports true, keeping whatever points were
            // already added.
            ErrorLog.log(e);
        }
        return true;
    }

    @Override
    public boolean step() {
        boolean verbose = ConfigState.VERBOSE;
        try {
            // Returns false once each pointsB entry has been handled, which ends the run. Each
            // true return has advanced index by exactly one.
            if (index >= pointsB.size()) return false;
            // Integer division places the midpoint message at, e.g., index 200 of 400; it prints
            // once per run.
            if (index == pointsB.size() / 2) System.out.println(strings[10]);

            double maxDistance = Preferences.get(strings[8], 3000.0);
            double spectrumWidth = Preferences.get(strings[17], 3000.0);
            ConfigState current = pointsB.get(index);

            // Resetting before the columns are added again means results carries only the current
            // point's records after each call.
            results.reset(false);

            // Nine columns are added: a key, then id, frequency, min and max for the current
            // point, then the same four for the neighbouring pointsA point. The returned indices
            // address the record values set below.
            int rowKeyCol = results.getSchema().addColumn(strings[6], strings[14], ColumnType.Int);
            int rowIdCol = results.getSchema().addColumn(strings[15], strings[12], ColumnType.Int);
            int rowFreqCol = results.getSchema().addColumn(strings[15], strings[11], ColumnType.Double);
            int rowMinCol = results.getSchema().addColumn(strings[15], strings[16], ColumnType.Double);
            int rowMaxCol = results.getSchema().addColumn(strings[15], strings[9], ColumnType.Double);
            int colIdCol = results.getSchema().addColumn(strings[5], strings[12], ColumnType.Int);
            int colFreqCol = results.getSchema().addColumn(strings[5], strings[11], ColumnType.Double);
            int colMinCol = results.getSchema().addColumn(strings[5], strings[16], ColumnType.Double);
            int colMaxCol = results.getSchema().addColumn(strings[5], strings[9], ColumnType.Double);

            // Per-band noise scales and widths are read from the keys refresh stores with the band
            // index appended. Defaults are 500 + 200s and 2000 + 200s, e.g. band 2 gives 900 and
            // 2400.
            double[] noiseScales = new double[noiseFields.length];
            double[] widths = new double[noiseFields.length];
            int s = 0;
            while (s < noiseFields.length) {
                noiseScales[s] = Preferences.get(strings[17] + Integer.toString(s), (double)(500 + s * 200));
                widths[s] = Preferences.get(strings[13] + Integer.toString(s), (double)(2000 + s * 200));
                s++;
                if (verbose) break;
            }

            // With spectrumWidth 3000 and bins 4 wide there are 750 bins. In the peak formulas,
            // bin i sits at position i × 0.004.
            float binWidth = 4.0f;
            int binCount = (int)(spectrumWidth / binWidth);
            float[] bins = new float[binCount];
            double maxRange = Preferences.get(strings[7], 2000.0);

			// Each pointsA entry within maxDistance of the current frequency gets one record. With
			// maxDistance 3000 and the 25 offset, that is up to 60 neighbours on each side
			// (distances 25 to 2975), 120 in all away from the ends.
			for (ConfigState other : pointsA) {
                double distance = Math.abs(other.minValue - current.minValue);
                if (distance <= maxDistance) {
                    Record record = results.newRecord();
                    record.values().set(rowKeyCol, 1);
                    record.values().set(rowIdCol, current.count);
                    record.values().set(rowFreqCol, current.minValue);
                    record.values().set(rowMinCol, 0.0);
                    record.values().set(rowMaxCol, 1000.0);
                    record.values().set(colIdCol, other.count);
                    record.values().set(colFreqCol, other.minValue);
                    record.values().set(colMinCol, 0.0);
                    record.values().set(colMaxCol, 1000.0);

                    // bins is one array reused for every record, so it is zeroed before each
                    // record's spectrum is summed.
                    int bin = 0;
                    while (bin < binCount) {
                        bins[bin] = 0.0f;
                        bin++;
                        if (verbose) break;
                    }

                    int noiseIdx = 0;
                    while (noiseIdx < noiseFields.length) {
                        // Each band adds a peak centred at dist: about 0.001 × noiseScale combined
                        // in quadrature with distance / width, plus 0.001 × both stepSizes.
                        // Example: scale 500, width 2000, distance 1000 and stepSizes 50 each give
                        // √0.5 + 0.1 ≈ 0.807, near bin 202.
                        double noiseA = 0.0010000000474974513 * noiseScales[noiseIdx];
                        double noiseB = distance / widths[noiseIdx];
                        double dist = Math.sqrt(noiseA * noiseA + noiseB * noiseB) + 0.001 * (current.stepSize + other.stepSize);
                        int binIdx = 0;
                        while (binIdx < binCount) {
                            float delta = (float)Math.abs(dist - binIdx * 0.001 * (double)binWidth);
                            // Peak shape is 3 × cos(delta / 0.007) × exp(−delta / 0.012), so
                            // ripples repeat about every 0.044 and the envelope drops to about 37%
                            // by delta 0.012. A uniform term in (−0.25, 0.25] is added per bin and
                            // per band, so spectra differ between runs.
                            float amp = 3.0f * (float)(Math.cos(delta / 0.007f) * Math.exp(0.0 - delta / 0.012f))
                                    + 0.5f * (0.5f - (float)Math.random());
                            bins[binIdx] += amp;
                            binIdx++;
                            if (verbose) break;
                        }
                        noiseIdx++;
                        if (verbose) break;
                    }

                    // A second peak, with no random term, sits at the smaller of distance over the
                    // mean maxValue and rateSum. Example: distance 1000, maxValues 1000 each,
                    // rates 0.0433 each and maxRange 2000 give min(1.0, 0.5866) = 0.5866, near bin
                    // 147.
                    double rateSum = current.rate + other.rate + distance / maxRange;
                    double limitValue = Math.min(distance / (0.5 * (other.maxValue + current.maxValue)), rateSum);
                    int binIdx = 0;
                    while (binIdx < binCount) {
                        float delta = (float)Math.abs(limitValue - binIdx * 0.001 * (double)binWidth);
                        float amp = 3.0f * (float)(Math.cos(delta / 0.007f) * Math.exp(0.0 - delta / 0.012f));
                        bins[binIdx] += amp;
                        binIdx++;
                        if (verbose) break;
                    }

                    // binCount summed values are written to the record's samples with step
                    // binWidth and start 0.
                    record.getSamples().write(bins, binCount);
                    record.getSamples().setStep(binWidth);
                    record.getSamples().setStart(0.0f);
                }
                if (verbose) break;
            }

            // index advances only after a full pass; an exception is logged and returns false with
            // index unchanged.
            index++;
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    @Override
    public double getProgress() {
        boolean verbose = ConfigState.VERBOSE;
        // Adding 0.01 keeps an empty pointsB from dividing by zero, giving 0. Example: index 200
        // of 400 gives 100 × 200 / 400.01 ≈ 49.999.
        double progress = 100.0 * index / (0.01 + pointsB.size());
        if (AppContext.objectCount != 0) {
            ConfigState.VERBOSE = !verbose;
        }
        return progress;
    }

    @Override
    public Dataset getResult() { return results; }

    @Override
    public void refresh()
    {
        boolean verbose = ConfigState.VERBOSE;
        try {
            // Without a panel the form fields do not exist, so nothing is stored.
            if (panel == null) return;

            int i = 0;
            // Each band's pair of fields goes to keys formed by appending the band index, the same
            // keys step reads back.
            while (i < noiseFields.length) {
                Preferences.put(strings[17] + Integer.toString(i), 
                    SwingUtil.readDoubleFieldClamped(noiseFields[i], 500.0, 100.0, 3000.0));
                Preferences.put(strings[13] + Integer.toString(i), 
                    SwingUtil.readDoubleFieldClamped(bandwidthFields[i], 2000.0, 500.0, 100000.0));
                i++;
                if (verbose) break;
            }

            // These keys match the ones start reads for spacing, lower and upper values, the ramp
            // offset, maxRange and the frequency limit. The last two feed step's maxDistance and
            // spectrumWidth.
            Preferences.put(strings[19], SwingUtil.readDoubleFieldClamped(spacingField, 50.0, 10.0, 200.0));
            Preferences.put(strings[22], SwingUtil.readDoubleFieldClamped(lowerField, 1000.0, 800.0, 3000.0));
            Preferences.put(strings[23], SwingUtil.readDoubleFieldClamped(upperField, 1500.0, 1000.0, 4000.0));
            Preferences.put(strings[21], SwingUtil.readDoubleFieldClamped(peakField, 8000.0, 2000.0, 20000.0));
            Preferences.put(strings[7], SwingUtil.readDoubleFieldClamped(widthField, 2000.0, 2000.0, 5000.0));
            Preferences.put(strings[20], SwingUtil.readDoubleFieldClamped(maxFreqField, 40000.0, 10000.0, 100000.0));
            Preferences.put(strings[8], SwingUtil.readDoubleFieldClamped(sigmaField, 3000.0, 500.0, 6000.0));
            Preferences.put(strings[17], SwingUtil.readDoubleFieldClamped(noiseField, 3000.0, 1000.0, 10000.0));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public boolean isAvailable() {
		return true;
	}

    @Override
    public JComponent createPanel() throws Exception
    {
        boolean verbose = ConfigState.VERBOSE;
        try {
            // The form is built only on the first call; later calls return the same panel, so the
            // fields are created once.
            if (panel == null) {
                panel = FormPanel.create(3, null);
                spacingField = new JTextField(strings[31]);
                lowerField = new JTextField(strings[33]);
                upperField = new JTextField(strings[36]);
                peakField = new JTextField(strings[30]);
                widthField = new JTextField(strings[26]);
                maxFreqField = new JTextField(strings[34]);
                sigmaField = new JTextField(strings[37]);
                noiseField = new JTextField(strings[37]);
                // Five bands are made here, and that length sets how many per-band settings step
                // and refresh handle.
                noiseFields = new JTextField[5];
                bandwidthFields = new JTextField[5];

                FormLayout layout = panel.addGrid(3, strings[32], 0);
                int i = 0;
                layout.addRow(i++, new JLabel(strings[29]), maxFreqField);
                layout.addRow(i++, new JLabel(strings[41]), spacingField);
                layout.addRow(i++, new JLabel(strings[28]), lowerField);
                layout.addRow(i++, new JLabel(strings[40]), upperField);
                layout.addRow(i++, new JLabel(strings[27]), peakField);
                layout.addRow(i++, new JLabel(strings[35]), widthField);
                layout.addRow(i++, new JLabel(strings[25]), sigmaField);
                layout.addRow(i++, new JLabel(strings[24]), noiseField);

                FormLayout bandLayout = panel.addGrid(3, strings[39], 0);
                int i1 = 0;
                while (i1 < noiseFields.length) {
                    // Initial band texts are 500 + 500i and 2000 + 200i, e.g. band 1 shows 1000
                    // and 2200.
                    noiseFields[i1] = new JTextField(Integer.toString(500 + 500 * i1));
                    bandwidthFields[i1] = new JTextField(Integer.toString(2000 + 200 * i1));
                    bandLayout.addRow(i1, new JLabel(strings[38]), noiseFields[i1], bandwidthFields[i1]);
                    i1++;
                    if (verbose) break;
                }

                panel.addFiller(10);
                // Calling refresh right after building stores the new fields' values, so
                // Preferences match the form before start runs.
                refresh();
            }
            return panel;
        } catch (Exception e) {
            ErrorLog.log(e);
            // Errors are logged and also rethrown to the caller.
            throw e;
        }
    }

    protected void process(Dataset model) throws Exception
    {
        try {
            // Only stores the incoming dataset, which becomes output 0 through getDataset and
            // hasModelAt.
            this.model = model;
        } catch (Exception e) {
            ErrorLog.log(e);
            valid = false;
            errorMessage = e.getMessage();
        }
    }

    /**
     * A single output, matching index 0 as handled by hasModelAt, getLabel and getDataset.
     */
    public int getOutputCount() { return 1; }

    public boolean hasModelAt(int index) throws Exception
    {
        try {
            // Output 0 counts as present once process has stored a non-null dataset; any other
            // index is false.
            if (index == 0) {
                try {
                    return model != null;
                } catch (Exception e) {
                    throw e;
                }
            }
            return false;
        } catch (Exception e) {
            throw e;
        }
    }

    public String getLabel(int index) throws Exception
    {
        try {
            // Index 0 takes one table entry as its label; any other index takes strings[1].
            if (index == 0) return strings[0];
        } catch (Exception e) {
            throw e;
        }
        return strings[1];
    }

    @Override
    public Dataset getDataset(int index) throws Exception
    {
        try {
            // Only index 0 has a dataset, the one process stored; any other index gives null.
            if (index == 0) return model;
            return null;
        } catch (Exception e) {
            throw e;
        }
    }
}
