import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Effect that computes the squared signal or its derivative.
 */
public class DerivativeEffect
    extends AbstractPlugin
    implements ValueCallback, ActionListener, ItemListener, ChangeListener,
               Observer
{
  protected Dataset sourceData = null;
  protected float[] samples = new float[10];
  protected float[] energy = new float[10];
  protected float[] squared = new float[10];
  protected float[] derivative = new float[10];
  protected FormPanel panel;
  protected ChoicePanel modeSelector;
  protected SpinnerNumberModel spinnerModel;
  protected JSpinner spinner;

  private static final String [] strings;
  static
  {
    String [] s = new String [15];
    int i = -1;
    int j = -1;
    char [] c;

    s[i = 0] = "*D`tvi}c.ci}goy";
    s[i = 1] = "3W]KhQrdvlJENNCej\u007flJws/8";
    s[i = 2] = "/KxlJlRe?m{vdow?";
    s[i = 3] = "<Vbt\"^qqeemo%0@";
    s[i = 4] = "1QMwH}YejCaQk-rRHj~S,\u007fX";
    s[i = 5] = "3W]KhQrdvlJENNCej\u007flWvz#";
    s[i = 6] = ".]pu{*|d[{v{x@nL8sbmxtC";
    s[i = 7] = "*KdlEIUB`k}ozw";
    s[i = 8] = "3P_mnQVZi.a&^-kekHkHqvyXjywu?";
    s[i = 9] = "&STleIY^bvu!";
    s[i = 10] = "\"\\Hir\"\u007f(pv~~dzxoo2";
    s[i = 11] = "#RLjkxc+1nsvgemN";
    s[i = 12] = "(Wjt~suwK}`gtx4";
    s[i = 13] = "(Yelmsen]ygms:<2";
    s[i = 14] = "-H}u\u007fvi9_;ezdax6";

    for (j = 0; j < s.length; j++)
    {
      c = s[j].toCharArray();
      for (int k = 0, l = c.length; k < l; k++)
        c[k] ^= "\u0068-\u001e}=".charAt(k % 5);
      s[j] = new String(c).intern();
    }
    strings = s;
  }

  /**
   * Consructor. Initializes effect.
   */
  public DerivativeEffect()
  {
    try
    {
      helpEnabled = true;
      name = strings[2];
      category = strings[0];
      key = strings[1];

      // Show configuration dialog
      configurable = true;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /** Event handler */
  public void onValueChanged(Object source, Object info)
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

  /** Returns description of the effect */
  @Override
  public String getTitle()
  {
    return strings[7];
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
        // Refresh application panels
        AppContext.getInstance().refresh();

        // Create form panel
        panel = new FormPanel(Orientation.Vertical, 0, null);

        // Create switcher panel
        modeSelector = new ChoicePanel(Orientation.Horizontal,
            strings[9], strings[11],
            strings[13], strings[14]);
        panel.addComponent(modeSelector, 0);
        modeSelector.getOutput().addObserver(this);

        // Configure spinner model
        spinnerModel = new SpinnerNumberModel(1, 1, 20, 1);
        spinner = new JSpinner(spinnerModel);

        // Add spinner to the dialog
        panel.addLabeled(new JLabel(strings[12]), 2, spinner, 2);

        // Listen to spinner changes
        spinner.addChangeListener(this);

        // Enlarge dialog
        panel.addFiller(10);
        LayoutUtil.configure(panel, -2, null, true);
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

  /** Mark changes */
  public void markChanged()
  {
    try
    {
      // Save feature changed state
      Preferences.put(strings[5], true);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /** Stores new settings */
  protected void applySettings(boolean apply)
  {
    try
    {
      if (panel == null)
        return;

      // Save values into app registry
      Preferences.put(strings[9], modeSelector.getSelectedIndex());
      Preferences.put(strings[10], spinnerModel.getNumber().intValue());

      // Notify
      if (apply)
        fireEvent(this, strings[8]);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /** Event handler */
  @Override
  public void stateChanged(ChangeEvent e)
  {
    try
    {
      applySettings(true);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /** Returns help related to the plug-in */
  public String getHelpText()
  {
    try
    {
      return strings[6];
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    return "";
  }

  /** Event handler */
  @Override
  public void itemStateChanged(ItemEvent itemEvent)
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

  /** Event handler */
  @Override
  public void actionPerformed(ActionEvent actionEvent)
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

  /** Computes output data */
  protected void process(Dataset dataset) throws Exception
  {
    int debugFlag = Debug.flag;
    try
    {
      // Refresh application panels
      AppContext.getInstance().refresh();

      // Remember data to compute
      sourceData = dataset;

      // Load chosen mode
      int select = Preferences.get(strings[9], 0);
      int halfWindow = Preferences.get(strings[10], 0);

      // Walk through the data
      for (int i = 0; i < sourceData.size(); i++)
      {
        // Get current record
        Record record = sourceData.getRecord(i);
        int total = record.getSamples().getLength();

        // If buffer is too small, enlarge it
        if (total > samples.length)
        {
          samples = new float[total + 100];
          energy = new float[total + 100];
          squared = new float[total + 100];
          derivative = new float[total + 100];
        }

        // Fetch current record to the buffer
        record.getSamples().read(samples);

        // Cumulative energy of the samples
        energy[0] = samples[0] * samples[0];
        for (int j = 1; j < total; j++)
        {
          energy[j] = energy[j - 1] + samples[j] * samples[j];

          if (debugFlag != 0)
            break;
        }

        // Square samples
        for (int j = 0; j < total; j++)
        {
          squared[j] = samples[j] * samples[j];
          if (debugFlag != 0)
            break;
        }

        // Clear derivative at both edges
        for (int j = 0; j <= halfWindow; j++)
        {
          derivative[j] = 0;
          derivative[total - 1 - j] = 0;
          if (debugFlag != 0)
            break;
        }

        // Derivative of the squared signal averaged over the half window
        for (int j = halfWindow + 1; j < total - 1 - halfWindow; j++)
        {
          float d = 0;
          for (int k = 1; k <= halfWindow; k++)
          {
            d += (squared[j + k] - squared[j - k]) / (2 * k);
            if (debugFlag != 0)
              break;
          }
          d /= halfWindow;
          derivative[j] = d;

          if (debugFlag != 0)
            break;
        }

        // Update results
        if (select == 1)
          record.getSamples().write(squared, total);
        if (select == 2)
          record.getSamples().write(derivative, total);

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
    return strings[3];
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
