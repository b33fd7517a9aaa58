import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SpectrumDialog
    extends AbstractPlugin
    implements ActionListener
  {
      protected Dataset trace;
      protected FormPanel panel;
      protected JTextField offsetField;
      protected JTextField bandwidthField;
      protected JTextField centerField;
      protected JTextField gainField;

  public SpectrumDialog()
   {
     super();
     trace = null;
     panel = null;
     try
      {
          name = strings[14];
          description = strings[13];
          category = strings[13];
          enabled = true;
          autoStart = false;
          visible = true;
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }

   }

  @Override
  public String getTitle()
   {
     return strings[0];
   }

  /**
   * Triggers dialog updates.
   **/
  @Override
  public void actionPerformed(ActionEvent e)
   {
     try
      {
        applyValues(true);
      }
     catch (Exception ex)
      {
        ErrorLog.log(ex);
      }
   }

  /**
   * From the AbstractPlugin interface, used to update the local info.
   **/
  @Override
  public void refresh()
   {
     try
      {
        applyValues(false);
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }
   }

  /**
   * Update the plugin's data members based on the values in the
   * text fields.
   **/
  public void applyValues(boolean post)
   {
     try
      {
        if (panel == null)
          return;
        double value;

        value = SwingUtil.readDoubleFieldClamped(offsetField, 50.0, -9000.0, 9000.0);
        Preferences.put(strings[7], value);

        value = SwingUtil.readDoubleFieldClamped(bandwidthField, 2500.0, 600.0, 9000.0);
        Preferences.put(strings[8], value);

        value = SwingUtil.readDoubleFieldClamped(centerField, 6000.0, 1000.0, 25000.0);
        Preferences.put(strings[4], value);

        if (post)
          fireEvent(this, strings[12]);

      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }
   }


  @Override
  public boolean isAvailable()
   {
     return true;
   }

  /**
   * This is invoked by the container to populate the plugin's
   * tab dialog.
   **/
  @Override
  public JComponent createPanel()
       throws Exception
   {
     try
      {
        if (panel == null)
         {
           panel = FormPanel.create(3, null);

           double bw = Preferences.get(strings[8], 2400.0);
           double cf = Preferences.get(strings[4], 6000.0);
           double of = Preferences.get(strings[7], 0.0);

           offsetField = new JTextField(Double.toString(of));
           bandwidthField = new JTextField(Double.toString(bw));
           centerField = new JTextField(Double.toString(cf));

           offsetField.addActionListener(this);
           bandwidthField.addActionListener(this);
           centerField.addActionListener(this);

           FormLayout layout = panel.addGrid(3, strings[11], 0);

           int i = 0;
           layout.addRow(i++, new JLabel(strings[10]), offsetField);
           layout.addRow(i++, new JLabel(strings[8]), bandwidthField);
           layout.addRow(i++, new JLabel(strings[4]), centerField);
           panel.addFiller(10);
           refresh();
         }
        return panel;
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
        throw e;
      }
   }


  /**
   * Computes the spectrum of each record in the given trace.
   **/
  protected void process(Dataset trace)
       throws Exception
   {
     boolean noreturn = ConfigState.VERBOSE;
     try
      {
        this.trace = trace;
        int i;

        if (trace.size() < 1)
          return;

        applyValues(false);

        //
        // determine the characteristics of this spectrum.
        //
        double bandwidth = Preferences.get(strings[8], 2400.0);
        double center = Preferences.get(strings[4], 6000.0);
        double offset = Preferences.get(strings[7], 0.0);

        //
        // calculate a parameter which is used to adjust the
        // doppler-shifted velocities.
        //
        double alpha = Math.sqrt(center * center - bandwidth * bandwidth) / (center * bandwidth);

        Record rec;
        int k;

        int ch1 = trace.getSchema().indexOf(strings[9], strings[7]);
        int ch2 = trace.getSchema().indexOf(strings[3], strings[7]);
        int gofIndex = trace.getSchema().indexOf(strings[5], strings[6]);

        //
        // do a spectrum filtering for each trace.
        //
        int d = 400;
        float[] results = new float[d];

        //
        // gain scales the sample positions along the x-axis and is
        // handed on to the smoother.
        //
        float gain = 4.0f;

        for (k = 0; k < trace.size(); k++)
         {
           rec = trace.getRecord(k);
           double doppler1 = rec.values().getDouble(ch1);
           double doppler2 = rec.values().getDouble(ch2);
           double variance = rec.values().getDouble(gofIndex);

           //
           // compute the doppler shift velocities of the two channels.
           //
           doppler1 = Math.max(1.0, doppler1 - offset);
           doppler2 = Math.max(1.0, doppler2 - offset);
           double v1 = doppler1 * alpha;
           double v2 = doppler2 * alpha;

           //
           // compute the location of the local decay function along the
           // x-axis for this spectrum.
           //
           double localBandwidth = variance;
           double x0 = localBandwidth / bandwidth;

           //
           // variance relative to the center value.
           //
           double b1 = variance / center;

           //
           // compute the location of the second decay function.
           // If it lies below the first one, it is added as well.
           //
           double x1 = b1 + v1 + v2;

           for (i = 0; i < d; i++)
            {
              results[i] = 0.0f;
              double z = i * 0.001 * gain;
              float x = (float)Math.abs(x0 - z);

              float gauss = 3.0f * (float)(Math.cos(x / 0.007f) * Math.exp(0.0 - x / 0.012f));
              results[i] += gauss;

              if (x1 < x0)
               {
                 z = i * 0.001 * gain;
                 x = (float)Math.abs(x1 - z);
                 gauss = 3.0f * (float)(Math.cos(x / 0.007f) * Math.exp(0.0 - x / 0.012f));
                 results[i] += gauss;
               }
              if (noreturn)
                break;
            }

           rec.getSamples().write(results, d);
           rec.getSamples().setStart(0.0f);
           rec.getSamples().setStep(0.001f * gain);
           if (noreturn)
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


  /**
   * The priority level of this plugin.
   **/
  public int getPriority()
   {
     return 1;
   }

  /**
   * Indicates if the indexed trace contains valid data.
   **/
  public boolean hasTrace(int module)
       throws Exception
   {
     try
      {
        if (module == 0)
          {
            try
             {
               return this.trace != null;
             }
            catch (Exception e)
             {
               throw e;
             }
          }
        else
          return false;
      }
     catch (Exception e)
      {
        throw e;
      }
   }

  /**
   * This returns the name of the indexed graph.
   **/
  public String getName(int module)
       throws Exception
   {
     try
      {
        if (module == 0)
          return strings[2];
      }
     catch (Exception e)
      {
        throw e;
      }
     return strings[1];
   }

  /**
   * This returns the desired trace contained by the indexed graph.
   **/
  @Override
  public Dataset getDataset(int module)
       throws Exception
   {
     try
      {
        if (module == 0)
          {
            try
             {
               return this.trace;
             }
            catch (Exception e)
             {
               throw e;
             }
          }
        else
          return null;
      }
     catch (Exception e)
      {
        throw e;
      }
   }

  /**
   * A table of the plugin's string constants.
   **/
  private static final String[] strings = new String[]
   {
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec(""),
    dec("")
  };

  private static String dec(String s)
   {
    char[] buf = s.toCharArray();
    int i, mask1;
    for (i = 0, mask1 = 11; i < buf.length; i++)
     {
       switch (i % 5)
        {
          case 0: mask1 = 11; break;
          case 1: mask1 = 68; break;
          case 2: mask1 = 44; break;
          case 3: mask1 = 3; break;
          default: mask1 = 49; break;
        }
       buf[i] ^= mask1;
     }
    s = new String(buf).intern();
    return s;
   }

  }
