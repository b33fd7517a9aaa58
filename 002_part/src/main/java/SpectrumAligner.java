/*
 * Averages each record's sample series with those of nearby records and exposes the settings
 * through a tabbed Swing panel; before averaging, each neighbour can be shifted by the lag that
 * best correlates it with the record. Settings pass from the widgets to Preferences in
 * applySettings, and process, computeSpectra and smoothTracks read them back from Preferences, so
 * the panel and the processing share state only through stored values and the string table.
 * process splits the input into groups and sorts each one. For every group of five or more records
 * it runs computeSpectra, which fills one DrawableItem per record with a scaled, resampled copy,
 * and then smoothTracks, which writes the averages back into the records.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class SpectrumAligner extends AbstractPlugin implements ValueCallback, ActionListener, 
    ItemListener
{
    /**
     * Used only when the automatic option is on; it is applied to the whole group before a
     * per-record column is looked up.
     */
    SpectralPreprocessor spectralPreprocessor = new SpectralPreprocessor();
    /**
     * Turns a record's raw buffer into the power figure that computeSpectra stores, scaled by 100,
     * in a track's rotation field.
     */
    protected PowerEstimator powerEstimator = new PowerEstimator();

    /**
     * One track per record position within the current group, reused from group to group and call
     * to call; the list is grown in computeSpectra and never shrunk, so index i always maps to the
     * group's i-th sorted record.
     */
    protected ArrayList<DrawableItem> tracks = new ArrayList<DrawableItem>();
    /**
     * Set at the start of process and handed back unchanged by getDataset, so the output is the
     * same object whose samples smoothTracks rewrote.
     */
    protected Dataset input = null;
    protected float[] spectrum = null;
    
    protected JTabbedPane tabs;
    protected JTextField rangeField;
    protected JTextField thresholdField;
    protected JCheckBox linkedCheck;
    protected JComboBox<String> sizeCombo;
    protected JCheckBox smoothCheck;
    protected JTextField smoothWidthField;
    protected JTextField smoothPercentField;
    protected JCheckBox enableCheck;
    
    /**
     * Spacing of the resampling grid in computeSpectra; computeShift steps by the same value 4 as
     * a literal.
     */
    protected float binWidth = 4.0f;
    /**
     * Half-width of the window used by computeSpectra and computeShift; process overwrites it from
     * Preferences before any group is handled.
     */
    protected float range = 200.0f;
    /**
     * Largest lag tried by computeShift in either direction; process loads it from the threshold
     * setting.
     */
    protected float maxShift = 60.0f;
    /**
     * Loaded in process from the linked checkbox's stored value; when true, smoothTracks calls
     * computeShift for every neighbour.
     */
    protected boolean alignEnabled = false;
    /**
     * Scratch buffer for one record's samples; computeSpectra replaces it with a larger one
     * whenever it is not strictly longer than the record.
     */
    protected float[] buffer = new float[20];

    /**
     * Filled once at class load; labels, preference keys, column names and the event name are all
     * taken from it by index.
     */
    private static final String[] strings;

    static
    {
        String[] encoded = new String[]
        {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            strings[n] = decode(encoded[n]);
        }
    }

    // Reverses the XOR obfuscation of the string table
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles through five fixed values by character position, so XORing again with
            // the same cycle restores the input; the result is interned.
            switch (i % 5)
            {
            case 0:
                key = 88;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 92;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 59;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public SpectrumAligner()
    {
        try
        {
            // These inherited fields describe the plugin to its host; a failure here is logged and
            // does not stop construction.
            enabled = true;
            name = strings[3];
            category = strings[2];
            description = strings[1];
            configurable = true;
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

    public void accept(Object sender)
    {
        try
        {   
            // Called by the host when settings are confirmed; it saves them and fires the change
            // event.
            applySettings(true);
        } 
        catch(Exception e)
        {
            ErrorLog.log(e);
        }                
    }

    @Override
    public void refresh()
    {
        try
        {
            // applySettings reads every widget, so nothing is saved until createPanel has built
            // them.
            if (tabs == null) return;
            applySettings(false);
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

    @Override
    public JComponent createPanel() throws Exception
    {
        FormLayout layout;        
        String itemStr;
        JLabel text;
        FormPanel combo;
        FormPanel panel;
        double val,alpha,sigma;
        int i,value;

        int counter = DrawableItem.sharedCounter;
        try
        {                
            // The panel is built only on the first call and cached in tabs; later calls return the
            // same component, and the widgets stay bound to this instance.
            if (tabs == null)
            {
                tabs = new JTabbedPane();
                
                AppContext.getInstance().initialize();
                itemStr = strings[31]; 
                text = new JLabel(itemStr);
                text.setForeground(Color.blue);
                text.setBorder(BorderFactory.createRaisedBevelBorder());                                
                panel = FormPanel.create(0, null); 
                panel.addComponent(text,0);
                
                // The size combo lists odd window sizes; each item is formatted from 1+2*i and i,
                // so item index 0 reads 3 and 1, and index 9 reads 21 and 10.
                combo = panel.addPanel(Orientation.Vertical, 0, strings[24], 0);
                // stored value is the odd track count 2*index+3
                value = Preferences.get(strings[9], 3);
                // Integer division maps the stored odd count back to a combo index: 3 gives 3/2-1
                // = 0, and 7 gives 3-1 = 2, which is the reverse of 3+2*index in applySettings.
                sigma = value/2-1;
                sizeCombo = new JComboBox<String>();
                for (i = 1; i <= 10; i++) 
                {
                    itemStr = String.format(strings[25], 1+2*i, i);
                    sizeCombo.addItem(itemStr);
                    if (counter != 0) break;
                } 
                sizeCombo.setSelectedIndex((int)sigma);
                sizeCombo.addItemListener(this);
                combo.addComponent(sizeCombo, 0); 
            
                panel.addFiller(10);
                tabs.addTab(strings[23], panel); 
            
                panel = FormPanel.create(0, null);               
                combo = panel.addPanel(Orientation.Vertical, 0, strings[30], 0);
                
                // Stored values are clamped before display: the percent to 0.01..1 and the width
                // to 5..500, the same ranges computeSpectra applies when it reads them.
                val = Math.min(1, Math.max(0.01, Preferences.get(strings[16], 0.03))); 
                smoothPercentField = new JTextField(Double.toString(val));
                smoothPercentField.addActionListener(this);
                value = Math.min(500, Math.max(5, Preferences.get(strings[12], 20))); 
                smoothWidthField = new JTextField(Integer.toString(value));
                smoothWidthField.addActionListener(this);
                
                smoothCheck = new JCheckBox(strings[21]);
                smoothCheck.addActionListener(this);
                smoothCheck.setSelected(Preferences.get(strings[15], false));
                combo.addComponent(smoothCheck, 0); 
                combo.addSpacing(10);
                
                text = new JLabel(strings[26]);
                combo.addComponent(text, 0);                 
                combo.addComponent(smoothWidthField, 0);                
                combo.addSpacing(10);
                                    
                text = new JLabel(strings[28]);
                combo.addComponent(text, 0);                 
                combo.addComponent(smoothPercentField, 0); 

                combo = panel.addPanel(Orientation.Vertical, 0, strings[35], 0);
                enableCheck = new JCheckBox(strings[22]);
                enableCheck.addActionListener(this);
                enableCheck.setSelected(Preferences.get(strings[14], false));
                combo.addComponent(enableCheck, 0);

                panel.addFiller(10);
                tabs.addTab(strings[15], panel);
                
                // The threshold field holds the maximum lag for computeShift (default 60 here),
                // and the range field holds the half-width of the correlation and resampling
                // window (default 300).
                val = Preferences.get(strings[10], 60.0);
                alpha = Preferences.get(strings[7], 300.0);
                thresholdField = new JTextField(Double.toString(val));
                thresholdField.addActionListener(this);
                rangeField = new JTextField(Double.toString(alpha));
                rangeField.addActionListener(this);   
                
                panel = FormPanel.create(0, null);  
                text = new JLabel(strings[34]);
                text.setForeground(Color.red);
                text.setBorder(BorderFactory.createRaisedBevelBorder());    
                panel.addComponent(text,0);                
                
                linkedCheck = new JCheckBox(strings[32]);
                linkedCheck.addActionListener(this);                
                linkedCheck.setSelected(Preferences.get(strings[8], false));                
                panel.addComponent(linkedCheck, 0);
                // A three-row grid that places the range and threshold labels beside their fields.
                layout = panel.addGrid(3, 0); //grid
                layout.addRow(0, new JLabel(strings[27]), rangeField);
                layout.addRow(1, new JLabel(strings[29]), thresholdField);
                
                panel.addFiller(10);
                tabs.addTab(strings[33], panel);           

                LayoutUtil.configure(tabs, -2, null, true);
            }       
            return tabs;
        } 
        catch (Exception e)
        {
            ErrorLog.log(e);
            // The failure is logged here and still passed on, so the host sees that no panel was
            // built.
            throw e;
        }
    }
        
    protected void applySettings(boolean action)
    {
        double rangeValue;
        double thresholdValue;
        boolean useNorm;
        double percentValue;
        int widthValue;
        int sizeValue;
        
        try
        {    
            // Saves the odd window size 3+2*index; index 2, for example, stores 7, which
            // smoothTracks turns into 3 neighbours on each side.
            sizeValue = 3+2*sizeCombo.getSelectedIndex();
            Preferences.put(strings[9], sizeValue);
                    
            useNorm = smoothCheck.isSelected();
            Preferences.put(strings[15], useNorm);
            
            // Each text field is parsed and clamped before saving, and the given default stands in
            // for unreadable text; the width is saved within 10..1000 even though computeSpectra
            // later clamps it to 5..500.
            percentValue = SwingUtil.readDoubleFieldClamped(smoothPercentField, 0.03, 0.01, 1.0);
            Preferences.put(strings[16], percentValue);
            widthValue = SwingUtil.readIntFieldClamped(smoothWidthField, 20, 10, 1000);
            Preferences.put(strings[12], widthValue);
            useNorm = enableCheck.isSelected();
            Preferences.put(strings[14], useNorm);           
            // The range is kept within 50..500 and the threshold within 20..500, so computeShift
            // never sees a lag above 500.
            rangeValue = SwingUtil.readDoubleFieldClamped(rangeField, 300.0, 50.0, 500.0);
            Preferences.put(strings[7], rangeValue);
            thresholdValue = SwingUtil.readDoubleFieldClamped(thresholdField, 50.0, 20.0, 500.0);

            try
            { 
                Preferences.put(strings[10], thresholdValue);
                Preferences.put(strings[8], linkedCheck.isSelected());
            
                // Only user-driven calls fire the change event; refresh passes false so that
                // re-saving does not start processing again.
                if (action) fireEvent(this, strings[13]);
            } 
            catch (Exception e) 
            {
                 throw e;
            }
            
        } 
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
    
    public String getSettingsLabel()
    {
        try
        {
            // Appends the stored value to a fixed prefix; on failure the error is logged and an
            // empty label is returned.
            return strings[20] + Preferences.get(strings[19], "");
        } 
        catch (Exception e)
        {
            ErrorLog.log(e);
        }        
        return "";
    }    
    
    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {   
            // A selection change in the size combo saves all settings and fires the event, in the
            // same way as a field or checkbox action.
            applySettings(true);
        } 
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }               
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {   
            // Fires for Enter in any text field and for each checkbox click, since all of them
            // register this listener.
            applySettings(true);
        } 
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }               
    }     
    
    // Finds the shift of track2 that maximizes its correlation with track1
    protected float computeShift(DrawableItem track1, DrawableItem track2)
    {
        float x,y,z,max;
        int counter = DrawableItem.sharedCounter;
        try
        {    
            // A track with no prepared data gets a lag of 0, so it is averaged without a shift.
            if (!track1.style.isReady()) return 0;
            if (!track2.style.isReady()) return 0;
            
            // Starting the best score at 0 means a lag is chosen only if its correlation is
            // positive; if every sum is zero or negative, 0 is returned.
            max = 0;
            y = 0;
            // With maxShift 60 this tries 121 whole-unit lags from -60 to 60, and for each one it
            // sums products at points spaced 4 apart across [-range, range), which is 150 products
            // for range 300.
            for (z=-maxShift;z<=maxShift;z++)
            {
                x = 0;
                for (float i=-range;i<range;i=i+4)
                {
                    x = x + track1.style.valueAt(i)*track2.style.valueAt(i+z);
                    if (counter != 0) break;
                }
                // The comparison is strict, so on a tie the most negative lag found first is kept.
                if (x > max) 
                {
                    max = x;
                    y = z;
                }
                if (counter != 0) return y;
            }            
            return y;
        } 
        catch (Exception e)
        {
            ErrorLog.log(e);
        }        
        return 0;
    } 
    
    protected void collectTracks(Dataset data)
    {
        Record wrapper;
        
        int counter = DrawableItem.sharedCounter;
        try
        {   
            for (int i=0;i<data.size();i++)
            {
                wrapper = data.getRecord(i);
                
                tracks.get(i);    

                if (counter != 0) return;
            }  
        } 
        catch (Exception e)
        {
            ErrorLog.log(e);
        }        
    }        
    
    protected void computeSpectra(Dataset data)
    {     
        float peak;
        int numSamples;
        int peakIndex;
        boolean enableNorm,enableAuto;
        double temp,sigma;
        Record record;
        DrawableItem track;        
        SampleBuffer s;
                        
        int counter = DrawableItem.sharedCounter;
        try
        {
            // Read from the enable checkbox's key; it switches on the preprocessing pass and the
            // per-record peak scaling.
            enableAuto = Preferences.get(strings[14], false);
            
            // Placeholder index; it is used only when enableAuto is true, and in that case it has
            // already been replaced by the schema lookup.
            peakIndex = -9999;
            
            if (enableAuto) 
            {
                spectralPreprocessor.apply(data);
                peakIndex = data.getSchema().indexOf(strings[18], strings[17]);
            }  
                            
            enableNorm = Preferences.get(strings[15], false);
            
            // The percent and width settings are clamped again here, since Preferences may hold
            // values saved before the current bounds.
            sigma = Math.min(1, Math.max(0.01, Preferences.get(strings[16], 0.03)));
            temp = Math.min(500, Math.max(5, Preferences.get(strings[12], 20)));            
            // The grid runs from -range to +range in binWidth steps, both ends included: range 300
            // and binWidth 4 give 1+2*75 = 151 samples.
            numSamples = 1 + 2*(int)(range/binWidth);             
            
            // Adds tracks until there is one per record; tracks already present from earlier
            // groups are reused.
            for (int i=tracks.size();i<data.size();i++)
            {
                tracks.add(new DrawableItem(this));

                if (counter != 0) break;
            }              
            
            for (int i=0;i<data.size();i++)
            {
                record = data.getRecord(i);
                track = tracks.get(i);  
                
                s = record.getSamples();
                
                // Every track is reset first, so a record that is too short or disabled keeps unit
                // scales and stays unselected, which keeps it out of smoothTracks.
                track.selected = false;
                track.positionX = s.getStep();
                track.positionY = s.getStart();
                track.rotation = 1; 
                track.alpha = 1;
                track.scaleX = 1;
                track.scaleY = 1;
                // The sample array is reallocated only when it is missing or has the wrong length,
                // for example after the range has changed.
                if (track.samples == null) track.samples = new float[numSamples];
                if (track.samples.length != numSamples) track.samples = new float[numSamples];

                // Only records with more than 10 samples that are also enabled are processed and
                // marked selected.
                if (s.getLength() > 10) 
                {                    
                    if (record.isEnabled())
                    {                        
                        track.selected = true;
                        
                        // The buffer grows to 100 more than the record length, so it always has
                        // room for the read.
                        if (buffer.length <= s.getLength()) buffer = new float[100+s.getLength()];
                        
                        s.read(buffer);
                    
                        // The power over a window of temp samples is scaled by 100; alpha then
                        // falls as power rises, e.g. power 0.5 and percent 0.03 give rotation 50
                        // and alpha 100/50.03, about 2.
                        track.rotation = 100*powerEstimator.estimate(buffer,(int)temp);
                        
                        track.alpha = (100/((float)sigma + track.rotation));

                        if (enableAuto)
                        {
                            // Scales by the inverse square of the peak column: peak 2 gives
                            // 1/4.0001, about 0.25, and the small constant keeps a zero peak from
                            // dividing by zero.
                            peak = record.values().getFloat(peakIndex);
                            track.scaleX = (1/(0.0001f + peak*peak));
                            track.scaleY = track.scaleY*track.scaleX; 
                        }
                        // The normalisation factor multiplies whatever scaleY already holds, so
                        // with both options on the data is scaled by peak and by power.
                        if (enableNorm)
                        {
                            track.scaleY = track.scaleY*track.alpha;                        
                        }

                        // The whole buffer is scaled, including any entries past the record's
                        // length, before it is passed to the track's style.
                        for (int j=0;j<buffer.length;j++)
                        {
                            buffer[j] = buffer[j]*track.scaleY;
                            if (counter != 0) break; 
                        }
                        // The step and start go to the style together with the data, so that
                        // valueAt below can be queried in the record's own units.
                        track.style.setData(buffer, track.positionY, track.positionX);                     
                                                
                        // Resamples the style on the fixed grid, j=0 giving -range and the last j
                        // giving +range.
                        for (int j=0;j<numSamples;j++)
                        {
                            peak = -range + j*binWidth;
                            track.samples[j] = track.style.valueAt(peak);
                            if (counter != 0) break;
                        }                        
                    }
                }
                if (counter != 0) return;
            }          
        } 
        catch (Exception e)
        {
            ErrorLog.log(e);
        }        
    }     
    
    // Replaces each track by the average of its selected neighbours
    protected void smoothTracks(Dataset data)
    {
        Record record;
        DrawableItem track;
        DrawableItem neighbour;
        SampleBuffer s;
        int norm;
        float factor;
        float val;
        float startX,increment,position;
        float shift;
        float[] interpolated;
        
        int counter = DrawableItem.sharedCounter;
        try
        {
            // Turns the stored odd size into neighbours per side, capped to 1..10: 3 gives 1
            // (three tracks in all), and 7 gives 3.
            norm = Math.min(10, Math.max(1, Preferences.get(strings[9], 3)/2));
            
            // Resized only when a record's length differs from the previous one, so records of
            // equal length share one accumulator.
            interpolated = new float[10];
        
            for (int i=0;i<data.size();i++)
            {
                track = tracks.get(i);

                record = data.getRecord(i);
                
                s = record.getSamples();

                if (track.style.isReady() && s.getLength() > 10)
                {
                    // The accumulator matches this record's sample count, since the averages are
                    // written back into the same record.
                    if (interpolated.length != s.getLength()) interpolated = new float[s.getLength()];
               
                    for (int j=0;j<interpolated.length;j++) 
                    {
                        interpolated[j] = 0;
                        if (counter != 0) break;
                    }

                    startX = s.getStart();
                    increment = s.getStep();
                
                    val = 0;
                
                    // Window positions outside the group are skipped, so edge records have fewer
                    // contributors.
                    for (int j=i-norm;j<=i+norm;j++)
                    {
                        if (j>=0 && j<data.size())
                        {
                            neighbour = tracks.get(j);

                            // The current track counts as its own neighbour when it is selected,
                            // and only selected tracks with prepared data add to the average.
                            if (neighbour.selected && neighbour.style.isReady())
                            {
                                val = val + 1;
                    
                                shift = 0;
                    
                                // The lag is found between the current track and each neighbour,
                                // and is then added to every sampling position of that neighbour.
                                if (alignEnabled)
                                {
                                    shift = computeShift(track,neighbour);
                                }

                                // Each neighbour is sampled at this record's own start and step,
                                // so tracks with different grids are averaged onto this record's
                                // positions.
                                position = startX;

                                for (int k=0;k<interpolated.length;k++)
                                {
                                    interpolated[k] = interpolated[k] + neighbour.style.valueAt(position+shift);
                        
                                    position = position + increment;

                                    if (counter != 0) break;
                                }
                            }
                        }
                        if (counter != 0) break;
                    }
                    // At least two contributors are needed; otherwise the record's samples are
                    // left unchanged.
                    if (val >= 2)
                    {   
                        factor = 1/val;
                        
                        for (int j=0;j<interpolated.length;j++) 
                        {
                            interpolated[j] = interpolated[j]*factor;
                            if (counter != 0) break;
                        }                

                        s.write(interpolated, interpolated.length);                                                          
                    }
                }
                if (counter != 0) return;
            }
        } 
        catch (Exception e)
        {
            ErrorLog.log(e);
        }        
    }        

    protected void process(Dataset data) throws Exception
    {
        Dataset currentData;        
        RecordGroupItem wrapper;
        
        int counter = DrawableItem.sharedCounter;
        try
        {
            // Kept before any work starts, so getDataset and hasInput report it even if processing
            // fails later.
            input = data;             
                
            int i = Preferences.get(strings[9], 3);
     
            // The linked checkbox switches lag alignment on, and the threshold and range settings
            // become the maximum lag and the window half-width.
            alignEnabled = Preferences.get(strings[8], false);
            range = (float)Preferences.get(strings[7], 300.0);
            maxShift = (float)Preferences.get(strings[10], 50.0);
        
            // Groups the input by the two named columns, so each item holds one subset that is
            // processed on its own.
            ItemList itemList = new ItemList();
            itemList.setDataset(input);
            itemList.useColumns(strings[4], strings[6]);
            
            for (i=0;i<itemList.items.size();i++)
            {
                wrapper = itemList.items.get(i);
                currentData = wrapper.dataset;
                
                try
                {                    
                    // Sorting fixes record order within the group, and that order decides which
                    // records count as neighbours in smoothTracks.
                    currentData.sort(0,strings[4],strings[5], strings[4],strings[11]);

                    // Groups with fewer than five records are left as they are.
                    if (currentData.size() >= 5)
                    {                        
                        computeSpectra(currentData);       
                        smoothTracks(currentData);                     
                    }                    
                } 
                catch (Exception e)
                {
                    throw e;
                }                
                if (counter != 0) break;
            }              
            
        } 
        catch (Exception e)
        {
            // Any failure in a group stops the rest of the groups; the plugin is marked invalid
            // and the message is kept for the host.
            ErrorLog.log(e);
            valid = false;
            errorMessage = e.getMessage();
        }        
    }    
    
    public int getVersion()
    {
        return 1;    
    }           
        
    public boolean hasInput(int index) throws Exception
    {
        try
        {
            // Only slot 0 exists, and it reports whether process has received a dataset.
            switch (index)
            {
            case 0:
                return input != null;
            }
        } 
        catch (Exception e)
        {
            throw e;
        }
        return false;
    }
        
    public String getOutputName(int index) throws Exception
    {
        try
        {
            // Slot 0 has its own name; every other index falls through to a shared fallback name.
            switch (index)
            {                
            case 0: 
                return strings[37];
            default: break;
            }
        } 
        catch (Exception e)
        {
            throw e;
        }
        return strings[36];
    }
           
    @Override
    public Dataset getDataset(int index) throws Exception
    {
        try
        {
            switch (index)
            {                
            case 0: 
                // Returns the input object itself, which by now holds the smoothed samples; any
                // other index gives null.
                return input;
            default: break;
            }
        } 
        catch (Exception e)
        {
            throw e;
        }
        return null;
    }  
    
}
