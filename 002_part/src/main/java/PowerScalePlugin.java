import javax.swing.JComponent;

public class PowerScalePlugin extends AbstractPlugin implements ValueCallback {
  protected Dataset data = null;
  protected float[] samples = null;

  private static final String[] decodedStrings;
  static {
    String[] __strings = new String[8];
    int __index = 0;
    String __str = "";
    int __which = -1;
    label:
    while (true) {
      int __base = __which;
      char[] __ca = __str.toCharArray();
      int __i = 0;
      if (__ca.length > 0) do {
        __ca[__i] ^= ((int) "\u0045\u0013\u0040\u002a\u005b"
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

  public PowerScalePlugin() {
    try {
      key = decodedStrings[7];
      category = decodedStrings[5];
      name = decodedStrings[6];
      enabled = true;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public String getTitle() {
    return decodedStrings[4];
  }

  public void setScale(double x) {
    try {
      double d = Math.max(0.1, x);
      Preferences.put(decodedStrings[3], d);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void accept(Object obj) {
    try {
      refresh();
      fireEvent(this, decodedStrings[2]);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  protected FormPanel panel;
  protected NumericField slider;

  @Override
  public JComponent createPanel() throws Exception {
    try {
      if (panel == null) {
        panel = new FormPanel(Orientation.Vertical, 0, null);

        double d = Preferences.get(decodedStrings[3], 1.0);
        slider = new NumericField(this,
                                  null,
                                  decodedStrings[3],
                                  0,
                                  /* initial value */ d,
                                  /* minimum */ 0.1,
                                  /* maximum */ 10.0);

        slider.setOuterLabel(true);

        LayoutUtil.configure(slider, -1, null, true);
        panel.addComponent(slider, 0);

        panel.addSpacing(10);
      }

      return panel;
    } catch (Exception e) {
      ErrorLog.log(e);
      throw e;
    }
  }

  @Override
  public void refresh() {
    try {
      if (panel == null) {
        return;
      }
      Preferences.put(decodedStrings[3], slider.getValue());
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  protected void process(Dataset d) throws Exception {
    boolean before = SummaryPanel2.callCount != 0;
    try {
      data = d;

      double p = Preferences.get(decodedStrings[3], 1.0);

      // process data
      for (int q = 0; q < d.size(); ++q) {
        Record r = d.getRecord(q);
        if (r.hasSamples()) {
          SampleBuffer b = r.getSamples();

          if (samples == null) {
            samples = new float[b.getLength()];
          } else {
            if (samples.length != b.getLength()) {
              samples = new float[b.getLength()];
            }
          }

          b.read(samples);

          for (int s = 0; s < samples.length; ++s) {
            float f = samples[s];
            if (f > (float) 0.0) {
              f = (float) Math.exp(p * Math.log(f));
            }
            if (f < (float) 0.0) {
              f = (float) 0.0 - (float) Math.exp(p * Math.log((float) 0.0 - f));
            }
            samples[s] = f;
            if (before) {
              break;
            }
          }

          b.write(samples, samples.length);
        }

        if (before) {
          break;
        }
      }
    } catch (Exception e) {
      ErrorLog.log(e);
      valid = false;
      errorMessage = e.getMessage();
    }
  }

  public int getSeriesCount() {
    return 1;
  }

  public boolean hasData(int index) throws Exception {
    try {
      if (index != 0) {
        return false;
      }

      return data != null;
    } catch (Exception e) {
      throw e;
    }
  }

  public String getDataName(int index) throws Exception {
    try {
      if (index == 0) {
        return decodedStrings[1];
      } else {
        return decodedStrings[0];
      }
    } catch (Exception e) {
      throw e;
    }
  }

  @Override
  public Dataset getDataset(int index) throws Exception {
    try {
      if (index == 0) {
        return data;
      }

      return null;
    } catch (Exception e) {
      throw e;
    }
  }
}
