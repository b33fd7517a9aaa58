/*
 * Provides a form of ten numeric model inputs backed by Preferences, and a process step that
 * writes a synthetic trace into each record of a Dataset. createPanel builds the fields once,
 * binds them to preference keys and calls refresh. refresh clamps the values and stores them back
 * under the same keys, and actionPerformed repeats this whenever a field changes. process reads
 * the stored values into the shared parameter fields, then for each record measures the distance
 * between two positions, evaluates the top-layer thickness at both, and sums four wavelets: one
 * arrival over the distance at velocity1 and three delayed by the stage*Term helpers. The helpers
 * read those parameter fields, so they give model times only after process has loaded them.
 */
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Settings panel and generator that writes a synthetic trace into every record of a data set:
 * a direct wave and three head waves from a four-layer model whose top layer varies in thickness.
 */
public class SweepSettingsPanel extends AbstractPlugin implements ActionListener
{
  /**
   * Data set filled by the generator.
   */
  protected Dataset     dataSet      = null;
  /**
   * Spare data set; not read by this class.
   */
  protected Dataset     spareDataSet      = new Dataset();
  /**
   * Settings panel, built on first request.
   */
  protected FormPanel       panel      = null;
  /**
   * Minimum top-layer thickness input.
   */
  protected JTextField minThicknessField    = null;
  /**
   * Maximum top-layer thickness input.
   */
  protected JTextField maxThicknessField    = null;
  /**
   * Top-layer velocity input.
   */
  protected JTextField velocity1Field    = null;
  /**
   * Second-layer thickness input.
   */
  protected JTextField thickness2Field    = null;
  /**
   * Second-layer velocity input.
   */
  protected JTextField velocity2Field    = null;
  /**
   * Third-layer thickness input.
   */
  protected JTextField thickness3Field    = null;
  /**
   * Third-layer velocity input.
   */
  protected JTextField velocity3Field    = null;
  /**
   * Fourth-layer velocity input.
   */
  protected JTextField velocity4Field    = null;
  /**
   * Trace length input (ms).
   */
  protected JTextField traceLengthField    = null;
  /**
   * Input stored as cutoffLength.
   */
  protected JTextField cutoffLengthField    = null;
  /**
   * Minimum thickness of the top layer.
   */
  protected double  minThickness   = 0.0;
  /**
   * Maximum thickness of the top layer.
   */
  protected double  maxThickness   = 0.0;
  /**
   * Velocity of the top layer.
   */
  protected double  velocity1   = 0.0;
  /**
   * Thickness of the second layer.
   */
  protected double  thickness2   = 0.0;
  /**
   * Velocity of the second layer.
   */
  protected double  velocity2   = 0.0;
  /**
   * Thickness of the third layer.
   */
  protected double  thickness3   = 0.0;
  /**
   * Velocity of the third layer.
   */
  protected double  velocity3   = 0.0;
  /**
   * Velocity of the fourth layer.
   */
  protected double  velocity4   = 0.0;
  /**
   * Trace length (ms); sets the number of samples per trace.
   */
  protected double  traceLength   = 0.0;
  /**
   * Stored setting; not used when generating traces.
   */
  protected double  cutoffLength   = 0.0;
  /**
   * Decoded literals, filled once at class load; the indices are used below as preference keys,
   * label texts, schema group and field names, and event names, so the same index must be used
   * wherever one key is written and read.
   */
  private static final String[] strings;

  /**
   * Runs before any constructor, so strings is complete before the constructor reads
   * strings[0..2].
   */
  static
  {
    String[] encoded = new String[] {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", ""
    };
    // The output array has the same length as the input, so every index that is used maps to the
    // entry at the same position in encoded.
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
      {
        strings[index] = decode(encoded[index]);
      }
  }

  /**
   * Removes the XOR mask from a stored literal.
   */
  private static String decode(String text)
  {
    // toCharArray returns a fresh array, so the loop edits a copy and leaves the argument string
    // untouched.
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; index++)
      {
        int mask;
        // The mask repeats every five characters and is picked by position: a character at index 7
        // uses case 2, because 7 % 5 = 2.
        switch (index % 5)
          {
          case 0:
            mask = 41;
            break;
          case 1:
            mask = 113;
            break;
          case 2:
            mask = 101;
            break;
          case 3:
            mask = 31;
            break;
          default:
            mask = 93;
            break;
          }
        // XOR with the same mask undoes itself, so one routine both masks and unmasks a character.
        chars[index] = (char) (chars[index] ^ mask);
      }
    // intern returns the JVM's canonical instance, so equal decoded strings are shared.
    return new String(chars).intern();
  }

  /**
   * Sets the inherited name, category and description from the strings table and leaves the plugin
   * disabled and hidden; any exception is logged and the object is still built.
   */
  public SweepSettingsPanel()
  {
    try
      {
        name = strings[2];
        category = strings[0];
        description = strings[1];
        enabled = false;
        visible = false;
      }
    catch (Exception exc_exception)
      {
        ErrorLog.log(exc_exception);
      }
  }

  /**
   * Display label.
   */
  @Override
  public String getTitle()
  {
    return strings[30];
  }

  /**
   * Returns false without doing any work; the traces are generated in process.
   */
  @Override
  public boolean start()
  {
    return false;
  }

  /**
   * No progress to report.
   */
  @Override
  public double getProgress()
  {
    return 0.0;
  }

  /**
   * No input data set.
   */
  @Override
  public Dataset getResult()
  {
    return null;
  }

  /**
   * Reads the input fields into the model parameters and stores them in the preferences.
   */
  @Override
  public void refresh()
  {
    try
      {
        // Without a panel the text fields are still null, so returning here avoids reading them;
        // the parameter fields keep their last values.
        if (panel == null)
          {
            return;
          }
        // The clamping helper returns a double bounded by the numbers passed, and the result is
        // written straight into the parameter field that the model helpers read.
        minThickness = SwingUtil.readDoubleFieldClamped(minThicknessField, 100.0, 10.0, 500.0);
        // The bounds for the maximum are offset from the minimum just read, so the two reads must
        // stay in this order; with a minimum of 100 the arguments become 200, 110 and 1100.
        maxThickness = SwingUtil.readDoubleFieldClamped(maxThicknessField, minThickness + 100.0, minThickness + 10.0, minThickness + 1000.0);
        Preferences.put(strings[3], minThickness);
        Preferences.put(strings[12], maxThickness);
        // Each deeper velocity is read after the one above because its bounds are built from it;
        // with velocity1 at 3000 the velocity2 arguments are 5000, 3500 and 8000. This keeps each
        // velocity at least 500 above the one above, so the square roots in the stage*Term methods
        // stay real for values stored here.
        velocity1 = SwingUtil.readDoubleFieldClamped(velocity1Field, 3000.0, 1000.0, 5000.0);
        Preferences.put(strings[9], velocity1);
        velocity2 = SwingUtil.readDoubleFieldClamped(velocity2Field, velocity1 + 2000.0, velocity1 + 500.0, velocity1 + 5000.0);
        thickness2 = SwingUtil.readDoubleFieldClamped(thickness2Field, 200.0, 100.0, 3000.0);
        Preferences.put(strings[5], velocity2);
        Preferences.put(strings[8], thickness2);
        velocity3 = SwingUtil.readDoubleFieldClamped(velocity3Field, velocity2 + 2000.0, velocity2 + 500.0, velocity2 + 5000.0);
        thickness3 = SwingUtil.readDoubleFieldClamped(thickness3Field, 200.0, 100.0, 3000.0);
        Preferences.put(strings[11], velocity3);
        Preferences.put(strings[4], thickness3);
        velocity4 = SwingUtil.readDoubleFieldClamped(velocity4Field, velocity3 + 2000.0, velocity3 + 500.0, velocity3 + 5000.0);
        Preferences.put(strings[6], velocity4);
        // With a 4 ms sample interval, a trace length clamped to 2000..5000 gives 500 to 1250
        // samples in process.
        cutoffLength = SwingUtil.readDoubleFieldClamped(cutoffLengthField, 1000.0, 300.0, 2000.0);
        traceLength = SwingUtil.readDoubleFieldClamped(traceLengthField, 3000.0, 2000.0, 5000.0);
        Preferences.put(strings[10], cutoffLength);
        Preferences.put(strings[7], traceLength);
      }
    catch (Exception exc_exception)
      {
        ErrorLog.log(exc_exception);
      }
  }

  /**
   * This generator has a settings panel.
   */
  @Override
  public boolean isAvailable()
  {
    return true;
  }

  /**
   * Build and bind the settings form once.
   */
  @Override
  public JComponent createPanel()
      throws Exception
  {
    try
      {
        if (panel == null)
          {
            // Built only while panel is null, so later calls return the same panel and keep the
            // same field objects and listeners.
            panel = FormPanel.create(3, null);
            minThicknessField = new JTextField(strings[20]);
            maxThicknessField = new JTextField(strings[19]);
            velocity1Field = new JTextField(strings[29]);
            thickness2Field = new JTextField(strings[23]);
            velocity2Field = new JTextField(strings[28]);
            thickness3Field = new JTextField(strings[23]);
            velocity3Field = new JTextField(strings[28]);
            velocity4Field = new JTextField(strings[28]);
            traceLengthField = new JTextField(strings[28]);
            cutoffLengthField = new JTextField(strings[28]);
            // Registers this object with every field, so changing any one of them runs
            // actionPerformed, which refreshes all ten values.
            minThicknessField.addActionListener(this);
            maxThicknessField.addActionListener(this);
            velocity1Field.addActionListener(this);
            thickness2Field.addActionListener(this);
            velocity2Field.addActionListener(this);
            thickness3Field.addActionListener(this);
            velocity3Field.addActionListener(this);
            velocity4Field.addActionListener(this);
            traceLengthField.addActionListener(this);
            cutoffLengthField.addActionListener(this);
            // The keys here must match those used by refresh and process; the numbers are the
            // defaults passed for each binding.
            Preferences.bindField(minThicknessField, strings[3], 100.0);
            Preferences.bindField(maxThicknessField, strings[12], 400.0);
            Preferences.bindField(traceLengthField, strings[7], 3000.0);
            Preferences.bindField(cutoffLengthField, strings[10], 1500.0);
            Preferences.bindField(velocity1Field, strings[9], 3000.0);
            Preferences.bindField(velocity2Field, strings[5], 5000.0);
            Preferences.bindField(thickness2Field, strings[8], 500.0);
            Preferences.bindField(velocity3Field, strings[11], 7000.0);
            Preferences.bindField(thickness3Field, strings[4], 500.0);
            Preferences.bindField(velocity4Field, strings[6], 10000.0);
            // Rows are numbered with a post-incremented counter, so the order of the addRow calls
            // decides the top-to-bottom order of the labels.
            FormLayout layout_Sweep = panel.addGrid(3, 0);
            int int_RowIndex = 0;
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[16]), minThicknessField);
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[18]), maxThicknessField);
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[26]), velocity1Field);
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[24]), thickness2Field);
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[25]), velocity2Field);
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[15]), thickness3Field);
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[27]), velocity3Field);
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[22]), velocity4Field);
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[21]), traceLengthField);
            layout_Sweep.addRow(int_RowIndex++, new JLabel(strings[17]), cutoffLengthField);
            panel.addFiller(10);
            // Loads the parameter fields from the newly bound inputs and stores them, so the model
            // values exist as soon as the panel is shown.
            refresh();
          }
        return panel;
      }
    catch (Exception exc_exception)
      {
        ErrorLog.log(exc_exception);
        throw exc_exception;
      }
  }

  /**
   * Writes a synthetic trace into every record of the data set, computed from the
   * source and receiver positions stored in the record.
   */
  protected void process(Dataset var_RmmDataSet)
      throws Exception
  {
    boolean _shouldTrace = ConfigState.VERBOSE;
    try
      {
        // Stored first, so hasDataSet and getDataset report this data set even if generation fails
        // part way through.
        dataSet = var_RmmDataSet;
        // Stores the clamped inputs when a panel exists; the reads that follow then take the model
        // from the preference store, using these defaults for keys not yet stored.
        refresh();
        minThickness = Preferences.get(strings[3], 100.0);
        maxThickness = Preferences.get(strings[12], 400.0);
        traceLength = Preferences.get(strings[7], 3000.0);
        cutoffLength = Preferences.get(strings[10], 1500.0);
        velocity1 = Preferences.get(strings[9], 3000.0);
        velocity2 = Preferences.get(strings[5], 5000.0);
        thickness2 = Preferences.get(strings[8], 500.0);
        velocity3 = Preferences.get(strings[11], 7000.0);
        thickness3 = Preferences.get(strings[4], 500.0);
        velocity4 = Preferences.get(strings[6], 10000.0);
        // Sample interval in ms; it sets the sample count here and is also used as the trace step
        // and as the wavelet sampling interval.
        double fs = 4.0;
        // Rounds to the nearest whole count: a trace length of 3000 gives (int)(0.5 + 750) = 750
        // samples. The one buffer is reused for every record.
        float[] trace_RmmTrace = new float[(int) (0.5 + traceLength / fs)];
        // Column indices are looked up once, outside the record loop; the three columns in one
        // schema group pair with the three in the other by field name, the first two holding
        // coordinates and the third receiving a thickness.
        int int_TrajectoryCol = var_RmmDataSet.getSchema().indexOf(strings[36], strings[35]);
        int int_WavelengthCol = var_RmmDataSet.getSchema().indexOf(strings[36], strings[34]);
        int int_CarrierCol = var_RmmDataSet.getSchema().indexOf(strings[36], strings[32]);
        int int_TrajectoryRowCol = var_RmmDataSet.getSchema().indexOf(strings[33], strings[35]);
        int int_WavelengthRow = var_RmmDataSet.getSchema().indexOf(strings[33], strings[34]);
        int int_CarrierRowCol = var_RmmDataSet.getSchema().indexOf(strings[33], strings[32]);
        for (int record_scan_order = 0;
             record_scan_order < var_RmmDataSet.size(); record_scan_order++)
          {
            Record rmm_record = var_RmmDataSet.getRecord(record_scan_order);
            // fillWaveform adds into the buffer, so it has to be cleared before each record or the
            // previous record's wavelets would be summed into this trace.
            for (int rmd_trace_init = 0; rmd_trace_init < trace_RmmTrace.length;
                 rmd_trace_init++)
              {
                trace_RmmTrace[rmd_trace_init] = 0;
                  if (_shouldTrace)
                  {
                    int var_CallCount = TraceCounter.callCount;
                    var_CallCount++;
                    TraceCounter.callCount = var_CallCount;
                    break;
                  }
              }
            
            // Reads both coordinates of the first position, then the second position's coordinates
            // taken from the other schema group.
            double record_FlowTrajectory = rmm_record.values().getDouble(int_TrajectoryCol);
            double record_WavelengthX = rmm_record.values().getDouble(int_WavelengthCol);
            double record_FlowTrajectoryRow = rmm_record.values().getDouble(int_WavelengthRow);
            double double_WavelengthXRow = rmm_record.values().getDouble(int_TrajectoryRowCol);
            // Per-axis differences between the two positions, combined below into a straight-line
            // distance: differences of 300 and 400 give a distance of 500.
            double double_WavelengthDiff = double_WavelengthXRow - record_FlowTrajectory;
            double double_WavelengthXRowInY = record_FlowTrajectoryRow - record_WavelengthX;
            double double_WavelengthXRowInZ = Math.sqrt(double_WavelengthDiff * double_WavelengthDiff
                                         + double_WavelengthXRowInY * double_WavelengthXRowInY);
            // Top-layer thickness under each position, computed from the position's second
            // coordinate.
            double double_CarrierWavelengthX = carrierAt(record_FlowTrajectory,
                                                  record_WavelengthX);
            double double_CarrierWavelengthXRowInZ = carrierAt(double_WavelengthXRow,
                                                   record_FlowTrajectoryRow);
            // Writes each thickness offset by 5000 into the third column of its group, for example
            // 5250 for a thickness of 250.
            rmm_record.values().set(int_CarrierCol,
                                       (5000.0 + double_CarrierWavelengthX));
            rmm_record.values().set(int_CarrierRowCol,
                                       (5000.0 + double_CarrierWavelengthXRowInZ));
            // The first arrival crosses the distance at velocity1; 1000 times the distance over
            // the velocity gives ms when both use the same length unit per second. A distance of
            // 500 at 3000 puts the peak at 166.7 ms, near sample 41.7.
            fillWaveform(trace_RmmTrace, (float) fs,
                         (float) (1000.0 * double_WavelengthXRowInZ / velocity1), 100.0F);
            // Head-wave time is the delay under each position plus the distance at the layer's
            // velocity: with thickness 250, velocities 3000 and 5000, and a distance of 600, the
            // time is 66.7 + 66.7 + 120 = 253.3 ms.
            fillWaveform(trace_RmmTrace, (float) fs,
                         (float) (stageTwoTerm(double_CarrierWavelengthX)
                                + stageTwoTerm(
                                             double_CarrierWavelengthXRowInZ)
                                + 1000.0
                                * double_WavelengthXRowInZ
                                / velocity2), 100.0F);
            // Same form for the third layer, using stageThreeTerm at both positions and the
            // distance at velocity3.
            fillWaveform(trace_RmmTrace, (float) fs,
                         (float) (stageThreeTerm(double_CarrierWavelengthX)
                                + stageThreeTerm(
                                               double_CarrierWavelengthXRowInZ)
                                + 1000.0
                                * double_WavelengthXRowInZ
                                / velocity3), 100.0F);
            // Same form for the fourth layer, using stageFourTerm and velocity4; all four wavelets
            // have amplitude 100 and add into one buffer.
            fillWaveform(trace_RmmTrace, (float) fs,
                         (float) (stageFourTerm(double_CarrierWavelengthX)
                                + stageFourTerm(
                                              double_CarrierWavelengthXRowInZ)
                                + 1000.0
                                * double_WavelengthXRowInZ
                                / velocity4), 100.0F);
            // The sample time axis starts at 0 and advances by the same 4 ms used to place the
            // wavelets.
            rmm_record.getSamples().write(trace_RmmTrace,
                                       trace_RmmTrace.length);
            rmm_record.getSamples().setStart(0.0F);
            rmm_record.getSamples().setStep((float) fs);
            if (_shouldTrace)
              {
                return;
              }
          }
      }
    catch (Exception exc_exception)
      {
        // Failure is reported through the inherited valid flag and errorMessage instead of being
        // thrown, so callers must check them.
        ErrorLog.log(exc_exception);
        valid = false;
        errorMessage = exc_exception.getMessage();
      }
  }

  /**
   * Adds a damped cosine wavelet, centred at the given time (ms), onto the trace.
   */
  protected void fillWaveform(float[] waveform, float float_SampleInterval, float float_Center,
                          float float_Amplitude)
  {
    boolean _shouldTraceSp = ConfigState.VERBOSE;
    try
      {
        // Every sample is visited, so a wavelet also adds small amounts to samples far from its
        // centre.
        for (int sampleIndex = 0; sampleIndex < waveform.length; sampleIndex++)
          {
            // Absolute distance of the sample from the centre, converted from ms to seconds, so
            // the wavelet is symmetric about its centre.
            float float_CurrentTime = (float) Math.abs(0.001 * (float_Center
                                                        - (sampleIndex * float_SampleInterval)));
            // A cosine damped by a decaying exponential: at the centre t = 0, so the value equals
            // the amplitude, 100. At 12 ms away, cos(1.714) ≈ -0.143 and exp(-1) ≈ 0.368, giving
            // about -5.3.
            float float_EnvPeak = float_Amplitude * (float) (Math.cos(float_CurrentTime / 0.007F)
                                    * Math.exp(0.0 - float_CurrentTime
                                               / 0.012F));
            // Accumulates instead of overwriting, which lets the four arrivals overlap in one
            // trace.
            waveform[sampleIndex] += float_EnvPeak;
              if (_shouldTraceSp)
              {
                break;
              }
          }
      }
    catch (Exception ex)
      {
        ErrorLog.log(ex);
      }
  }

  /**
   * Top-layer thickness at a position; varies sinusoidally with the second coordinate.
   */
  protected double carrierAt(double double_Index, double double_DiscreteTrajectory)
  {
    try
      {
        // Horizontal period of the thickness variation, in the same units as the coordinate passed
        // in.
        double double_Period = 2500.0;
        double double_HalfRange = 0.5 * (maxThickness - minThickness);
        // Midpoint plus half the range times a sine: with a minimum of 100 and a maximum of 400, a
        // coordinate of 0 gives 250, 625 gives 400 and 1875 gives 100.
        return 0.5 * (maxThickness + minThickness) + double_HalfRange * Math.sin(6.283185307179586 * double_DiscreteTrajectory
                           / double_Period);
      }
    catch (Exception ex)
      {
        ErrorLog.log(ex);
        // On an exception it logs and falls back to a fixed thickness of 400.
        return 400.0;
      }
  }

  /**
   * Vertical travel time (ms) through the three upper layers for the given top-layer thickness.
   */
  protected double stageTotal(double wavelength)
  {
    try
      {
        // One-way vertical time summed layer by layer: 250/3000 + 500/5000 + 500/7000 ≈ 0.2548 s,
        // returned as 254.8 ms.
        return 1000.0 * (wavelength / velocity1 + thickness2 / velocity2 + thickness3 / velocity3);
      }
    catch (Exception ex)
      {
        ErrorLog.log(ex);
        return 0.0;
      }
  }

  /**
   * Delay time of the head wave along the second layer, for the given top-layer thickness.
   */
  protected double stageTwoTerm(double wavelength)
  {
    try
      {
        double double_Velocity1 = velocity1;
        double double_Velocity2 = velocity2;
        // The thickness times sqrt(v2² − v1²) / (v2·v1), in ms: with 250, 3000 and 5000 this is
        // 250 × 4000 / 15,000,000 s ≈ 66.7 ms. If velocity2 were below velocity1, Math.sqrt would
        // return NaN rather than throw.
        return 1000.0 * wavelength * Math.sqrt(double_Velocity2 * double_Velocity2
                           - double_Velocity1 * double_Velocity1) / (double_Velocity2 * double_Velocity1);
      }
    catch (Exception ex)
      {
        ErrorLog.log(ex);
        // On an exception it logs and returns a fixed 20 ms delay; the other two delay helpers use
        // the same fallback.
        return 20.0;
      }
  }

  /**
   * Delay time of the head wave along the third layer, for the given top-layer thickness.
   */
  protected double stageThreeTerm(double wavelength)
  {
    try
      {
        double double_Velocity1 = velocity1;
        double double_Thickness2 = thickness2;
        double double_Velocity2 = velocity2;
        double double_Velocity3 = velocity3;
        // Adds one term for the top layer and one for the second layer, each against velocity3.
        // With 250, 500, 3000, 5000 and 7000 the terms are about 75.3 and 70.0, giving 145.3 ms.
        return 1000.0 * wavelength * Math.sqrt(double_Velocity3 * double_Velocity3
                           - double_Velocity1 * double_Velocity1) / (double_Velocity3 * double_Velocity1) + 1000.0 * double_Thickness2 * Math.sqrt(double_Velocity3
                                                                                          * double_Velocity3
                                                                                          - double_Velocity2 * double_Velocity2)
                   / (double_Velocity3 * double_Velocity2);
      }
    catch (Exception ex)
      {
        ErrorLog.log(ex);
        return 20.0;
      }
  }

  /**
   * Delay time of the head wave along the fourth layer, for the given top-layer thickness.
   */
  protected double stageFourTerm(double wavelength)
  {
    try
      {
        double double_Velocity1 = velocity1;
        double double_Thickness2 = thickness2;
        double double_Velocity2 = velocity2;
        double double_Thickness3 = thickness3;
        double double_Velocity3 = velocity3;
        double double_Velocity4 = velocity4;
        // Three terms, one for each layer above, each against velocity4. With the defaults above
        // and 10000 they are about 79.5, 86.6 and 51.0, giving 217.1 ms.
        return 1000.0 * wavelength * Math.sqrt(double_Velocity4 * double_Velocity4
                           - double_Velocity1 * double_Velocity1) / (double_Velocity4 * double_Velocity1) + 1000.0 * double_Thickness2 * Math.sqrt(double_Velocity4
                                                                                          * double_Velocity4
                                                                                          - double_Velocity2 * double_Velocity2)
                   / (double_Velocity4 * double_Velocity2) + 1000.0 * double_Thickness3 * Math.sqrt(double_Velocity4
                                                                   * double_Velocity4
                                                                   - double_Velocity3 * double_Velocity3)
                   / (double_Velocity4 * double_Velocity3);
      }
    catch (Exception ex)
      {
        ErrorLog.log(ex);
        return 20.0;
      }
  }

  /**
   * Refresh parameters whenever the form is updated.
   */
  @Override
  public void actionPerformed(java.awt.event.ActionEvent event)
  {
    try
      {
        // Parameters are refreshed before the event fires, so listeners reacting to it see the
        // updated values.
        refresh();
        fireEvent(this, strings[31]);
      }
    catch (Exception ex)
      {
        ErrorLog.log(ex);
      }
  }

  /**
   * Number of outputs.
   */
  public int getSheetCount()
  {
    return 1;
  }

  /**
   * True for output 0 once a data set has been loaded.
   */
  public boolean hasDataSet(int dataSetSheet)
      throws java.lang.Exception
  {
    try
      {
        // Only output 0 exists, as getSheetCount reports; any other index gives false.
        if (dataSetSheet != 0)
          {
            return false;
          }
        return dataSet != null;
      }
    catch (Exception ex)
      {
        throw ex;
      }
  }

  /**
   * Title of an output.
   */
  public String getTitleAt(int index)
      throws Exception
  {
    try
      {
        // Output 0 has one title, and every other index returns a second fixed title instead of
        // failing.
        if (index == 0)
          {
            return strings[14];
          }
        return strings[13];
      }
    catch (Exception ex)
      {
        throw ex;
      }
  }

  /**
   * Returns the data set last passed to process for output 0, and null for any other index or
   * before process has run.
   */
  @Override
  public Dataset getDataset(int int_OutputIndex) throws Exception
    {
    try
      {
        if (int_OutputIndex == 0)
          {
            return dataSet;
          }
        return null;
      }
    catch (Exception exc_exception)
      {
        throw exc_exception;
      }
  }
}
