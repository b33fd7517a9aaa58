import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Effect that applies an adaptive gain to the audio records.
 */
public class AdaptiveGainEffect
    extends AbstractPlugin
    implements ValueCallback, ActionListener
{
  protected Dataset sourceData = null;
  protected float[] samples = null;
  protected float[] envelope = null;
  protected FormPanel panel;
  protected NumericField slider;
  protected JTextField textField;

  private static final String [] strings;
  static
  {
    String [] s = new String [11];
    int i = -1;
    int j = -1;
    char [] c;

    s[i = 0] = "1ReqX/A|xZki";
    s[i = 1] = "5QbXpca}.,}aM+A";
    s[i = 2] = "*KdlEIUBtaoyehoxea";
    s[i = 3] = "<Vbt [ksdp /'\"K='U";
    s[i = 4] = "1QMwH}YejCaQk-rRHj~S,\u007fX";
    s[i = 5] = "5~Rf^qU2\u007fUZO0";
    s[i = 6] = "3W]KhQrdvlJENNCej\u007flJws/8";
    s[i = 7] = "3W_RM)aLLkq.:c\"$Chv:";
    s[i = 8] = "4VIcbGU]\u007f`}.zp]checCb]_>";
    s[i = 9] = "7Uh]bUib)i+}DTjcM(}N";
    s[i = 10] = "1QMwH}YD/neXub[QA|";

    for (j = 0; j < s.length; j++)
    {
      c = s[j].toCharArray();
      for (int k = 0, l = c.length; k < l; k++)
        c[k] ^= "\u0054!\u0055|\u0052".charAt(k % 5);
      s[j] = new String(c).intern();
    }
    strings = s;
  }

  /**
   * Consructor. Initializes effect.
   */
  public AdaptiveGainEffect()
  {
    try
    {
      name = strings[9];
      category = strings[10];
      key = strings[8];

      // Show configuration dialog
      configurable = true;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /** Returns description of the effect */
  @Override
  public String getTitle()
  {
    return strings[6];
  }

  /** Configuration updated event */
  public void accept(Object source)
  {
    try
    {
      applySettings(true);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /** Text field action event */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      if (e.getSource() == textField)
        applySettings(true);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /** Stores new settings */
  protected void applySettings(boolean apply)
  {
    try
    {
      if (panel == null)
        return;

      // Save strength into app registry
      int strength = SwingUtil.readIntFieldClamped(textField, 2, 1, 20);
      Preferences.put(strings[0], strength);

      // Save averaging window
      Preferences.put(strings[3], slider.getValue());

      // Notify
      if (apply)
        fireEvent(this, strings[7]);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /** Resets effect configuration */
  @Override
  public void refresh()
  {
    try
    {
      if (panel == null)
        return;

      // Commit data
      applySettings(false);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /** Checks if plug-in is available */
  @Override
  public boolean isAvailable()
  {
    // Plug-in is always available
    return true;
  }

  /** Returns configuration GUI for the plug-in */
  @Override
  public JComponent createPanel() throws Exception
  {
    try
    {
      if (panel == null)
      {
        // Create form panel
        panel = new FormPanel(Orientation.Vertical, 0, null);

        // Saved window size
        double window = Preferences.get(strings[3], 50.);

        // Window
        slider = new NumericField(
            this, null, strings[1], 0, window, 1., 500.);
        slider.setEnabled(false);
        LayoutUtil.configure(slider, -1, null, true);
        panel.addComponent(slider, 0);

        // Strength form
        FormLayout layout;
        layout = panel.addGrid(3, 0);
        int strength = Preferences.get(strings[0], 2);
        textField = new JTextField(Integer.toString(strength));
        textField.addActionListener(this);
        layout.addRow(1, new JLabel(strings[2]), textField);

        // Make it look nice
        panel.addFiller(10);
      }

      // Return panel
      return panel;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }

  /** Computes output data */
  protected void process(Dataset dataset) throws Exception
  {
    int debugFlag = Debug.flag;

    try
    {
      // Remember data
      sourceData = dataset;

      // Load settings from Preferences
      int strength = Preferences.get(strings[0], 2);
      double window = Preferences.get(strings[3], 50.);

      // Walk through the records and process audio
      for (int i = 0; i < dataset.size(); i++)
      {
        // Get i-th audio record
        Record record = dataset.getRecord(i);
        if (record.hasSamples())
        {
          // Load samples from the sample buffer
          SampleBuffer sb = record.getSamples();

          // Allocate buffers for input and output samples
          if (samples == null)
            samples = new float[sb.getLength()];
          if (samples.length != sb.getLength())
            samples = new float[sb.getLength()];
          if (envelope == null)
            envelope = new float[sb.getLength()];
          if (envelope.length != sb.getLength())
            envelope = new float[sb.getLength()];

          // Read input samples
          sb.read(samples);

          // Initial factor
          int windowSamples = (int)(window / sb.getStep());
          windowSamples = Math.max(2, windowSamples);
          for (int j = 0, cj = Math.min(2 * windowSamples, samples.length); j < cj; j++)
          {
            envelope[j] = 0.f;
            if (debugFlag != 0)
              break;
          }

          // Compute abs(audio)
          for (int j = 2 * windowSamples, cj = samples.length; j < cj; j++)
          {
            envelope[j] = Math.abs(samples[j]);
            if (debugFlag != 0)
              break;
          }

          double influence, normalizer;
          {
            // Current values of normalizer and influence
            influence = 0.;
            normalizer = 1.e-40;

            // For each sample in the window
            for (int j = 0; j < Math.min(windowSamples, samples.length); j++)
            {
              // Account in the influence
              influence += envelope[j];

              // Account in the normalizing influence
              normalizer += envelope[j];
              if (debugFlag != 0)
                break;
            }

            // For each sample in the record
            for (int j = windowSamples, cj = samples.length; j < cj; j++)
            {
              // Update influence and normalizer
              influence = influence - envelope[j - windowSamples] + envelope[j];
              normalizer += envelope[j];

              // Morph gain by the strength parameter
              double gain = Math.pow(
                  influence / normalizer, strength);

              // Do not allow too low gain
              gain = Math.max(gain, 0.2);

              // Apply gain directly on the samples
              samples[j] *= (float)gain;
              if (debugFlag != 0)
                break;
            }
          }

          // Update output data
          sb.write(samples, samples.length);
        }
        if (debugFlag != 0)
          break;
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      valid = false;
      errorMessage = e.getMessage();
    }
  }

  /** Returns number of inputs */
  public int getInputCount()
  {
    return 1;
  }

  /**
   * Returns TRUE if i-th datasetToSave is not empty, FALSE otherwise
   */
  public boolean hasData(int index) throws Exception
  {
    if (index == 0)
      return sourceData != null;
    return false;
  }

  /**
   * Returns caption of the i-th datasetToSave
   */
  public String getCaption(int index) throws Exception
  {
    if (index == 0)
      return strings[4];
    return strings[5];
  }

  /**
   * Returns i-th datasetToSave
   */
  @Override
  public Dataset getDataset(int index) throws Exception
  {
    if (index == 0)
      return sourceData;
    return null;
  }
}
