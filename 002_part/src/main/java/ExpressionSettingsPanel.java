/*
 * A configurable plugin whose panel holds a numeric offset field (-200 to 200) and a combo box for
 * Peak, Trough or NoEvent, both stored in Preferences. When process runs on a Dataset, it aligns
 * the data on the chosen event shifted by that offset. createPanel builds the controls once and
 * caches them. Edits from the field, the combo box or any action source other than the apply
 * button save both values and fire a change event. The apply button fires a separate event without
 * saving. process reads the same two preference keys the panel writes, and its result is offered
 * through isReady and getDataset for output index 0 only.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ExpressionSettingsPanel extends AbstractPlugin implements ValueCallback, ActionListener, ItemListener
{
	/**
	 * Set by process and returned by getDataset(0); while it is null, isReady reports false.
	 */
	protected Dataset document = null;
	protected float[] values = null;
	/**
	 * Built lazily by createPanel; refresh treats null here as "no controls yet", because
	 * saveValues reads slider and modeCombo.
	 */
	protected FormPanel panel;
	protected NumericField slider;
	protected JComboBox<String> modeCombo;
	protected JButton applyButton;
	protected String title = s[14];
	
	    /**
	     * Fills the plugin metadata from the string table; any exception is logged and not
	     * rethrown, so construction does not fail here.
	     */
	    public ExpressionSettingsPanel()
		{
			try
			{
				configurable = true;
				category = s[16];
				name = s[17];
				description = s[15];
				enabled = true;
			}
			catch (Exception ex)
			{
				ErrorLog.log(ex);
			}
		}

	// ()Ljava/lang/String;
	    @Override public String getTitle()
		{
			return s[5];
		}

	// (Ljava/lang/Object;)V
	    public void accept(Object source)
		{
			// Reached through ValueCallback; passing true makes saveValues also fire the change
			// event after storing.
			try
			{
				saveValues(true);
			}
			catch (Exception ex)
			{
				ErrorLog.log(ex);
			}
		}

	// ()V
	    @Override public void refresh()
		{
			try
			{
				// saveValues dereferences slider and modeCombo, which exist only once createPanel
				// has run, so refresh does nothing before that.
				if (panel == null)
					return;
				
				saveValues(false);
			}
			catch (Exception ex)
			{
				ErrorLog.log(ex);
			}
		}

	// ()Z
	    @Override public boolean isAvailable()
		{
			return true;
		}

	// ()Ljavax/swing/JComponent;
	    @Override public JComponent createPanel() throws Exception
		{
			int level = RuntimeFlags.level;
			
			try
			{
				// The controls are built only on the first call, so stored preferences are read
				// into them only then; later calls return the same panel.
				if (panel == null)
				{
					boolean advanced = AppContext.getInstance().isAdvancedMode();
					
					panel = new FormPanel(Orientation.Vertical, 0, null);

					//---------------------------
					
					String header_str = s[7];
					
					JLabel header = new JLabel(header_str);
					
					header.setBorder(BorderFactory.createRaisedBevelBorder());
					
					panel.addComponent(header, 0);

					//---------------------------
					
					String event_str = Preferences.get(s[1], FontStyle.Peak.name());
					// With nothing stored, the offset starts at 0.0 and the mode at Peak.
					double seconds = Preferences.get(s[2], 0.0);
										
					// The field starts at the stored offset, is limited to -200.0..200.0, and has
					// its slider turned off.
					slider = new NumericField(this, null, s[10], 0, seconds, -200.0, 200.0);
					
					slider.setSliderEnabled(false);
					
					LayoutUtil.configure(slider, -1, null, true);
					
					panel.addComponent(slider, 0);
					
					//----
					
					modeCombo = new JComboBox<String>();
					
					modeCombo.addItem(FontStyle.Peak.name());
					modeCombo.addItem(FontStyle.Trough.name());
					modeCombo.addItem(FontStyle.NoEvent.name());
					
					// The stored mode is compared ignoring case: Peak selects index 0 and Trough
					// selects index 1, but either drops to index 2 (NoEvent) when
					// RuntimeFlags.level is non-zero. Any other stored text also selects index 2.
					// For example, a stored "trough" with level 0 gives index 1.
					if (event_str.equalsIgnoreCase(FontStyle.Peak.name()))
					{
						modeCombo.setSelectedIndex(0);
						
						if (level != 0)
							modeCombo.setSelectedIndex(2);
					}
					else if (event_str.equalsIgnoreCase(FontStyle.Trough.name()))
					{
						modeCombo.setSelectedIndex(1);
					
						if (level != 0)
							modeCombo.setSelectedIndex(2);
					}
					else
						modeCombo.setSelectedIndex(2);
					
					// The listener is attached only after the initial selection, so the
					// setSelectedIndex calls above do not trigger saveValues or fire an event
					// while the panel is being built.
					modeCombo.addItemListener(this);
					
					//----
					
					FormLayout layout = panel.addGrid(3, 0);
					
					int rowIndex = 0;
					
					layout.addRow(rowIndex++, new JLabel(s[1]), modeCombo);
					
					panel.addSpacing(20);

					//----
					
					String text = "";
					
					// The button gets label s[9] only in advanced mode with level 0; every other
					// case uses s[8].
					if (advanced)
					{
						text = s[9];
						
						if (level != 0)
							text = s[8];
					}
					else
						text = s[8];
					
					// Kept so actionPerformed can tell apply clicks apart from other action
					// sources.
					applyButton = panel.addButton(text, this, 0);
					
					panel.addSpacing(10);

					//----
					
					LayoutUtil.configure(panel, -2, null, true);
				}
				
				return (panel);
			}
			catch (Exception ex)
			{
				ErrorLog.log(ex);
				
				throw ex;
			}
		}

	// ()V
	    public void onClose()
		{}

	// (Z)V
		protected void saveValues(boolean silent)
		{
			// Writes the offset under key s[2] and the mode name under key s[1], the same keys
			// process reads. Exceptions are logged and swallowed.
			try
			{
				Preferences.put(s[2], slider.getValue());
				Preferences.put(s[1], (String) modeCombo.getSelectedItem());
				
				// Only a true flag fires the s[6] event; refresh passes false, so it stores
				// without notifying.
				if (silent)
					fireEvent(this, s[6]);
			}
			catch (Exception ex)
			{
				ErrorLog.log(ex);
			}
		}

	// ()Ljava/lang/String;
	    public String describe()
		{
			try
			{
				// Combines the prefix s[12] with the preference stored under key s[13]; on error
				// it returns an empty string instead of throwing.
				String event_str = Preferences.get(s[13], "");
				
				return (s[12] + event_str);
			}
			catch (Exception ex)
			{
				ErrorLog.log(ex);
				
				return "";
			}
		}

	// (Ljava/awt/event/ItemEvent;)V
	    @Override public void itemStateChanged(ItemEvent e)
		{
			try
			{
				saveValues(true);
			}
			catch (Exception ex)
			{
				ErrorLog.log(ex);
			}
		}

	// (Ljava/awt/event/ActionEvent;)V
	    @Override public void actionPerformed(ActionEvent e)
		{
			try
			{
				// The apply button fires event s[11] and returns without saving. Any other source
				// saves and fires s[6] through saveValues(true).
				if (applyButton == e.getSource())
				{
					fireEvent(this, s[11]);
					
					return;
				}
				
				saveValues(true);
			}
			catch (Exception ex)
			{
				ErrorLog.log(ex);
			}
		}

		protected void process(Dataset output) throws Exception
		{
			int level = RuntimeFlags.level;
			
			try
			{
				AppContext context = AppContext.getInstance();
				
				context.isAdvancedMode();
				
				// The dataset is stored before validation, so getDataset(0) returns it even when
				// the schema check below marks the run invalid.
				document = output;
				
				double seconds = Preferences.get(s[2], 0.0);
				String event_str = Preferences.get(s[1], FontStyle.Peak.name());
				
				// When the required column is absent, the run is marked invalid with message s[0]
				// and no alignment happens.
				if (!document.getSchema().hasColumn(s[4], s[3]))
				{
					valid = false;
					errorMessage = s[0];
					
					return;
				}
				
				// The mode defaults to Peak. Stored Trough and NoEvent (case ignored) map to their
				// events, and any other stored text keeps Peak.
				FontStyle event = FontStyle.Peak;
				
				if (event_str.equalsIgnoreCase(FontStyle.Trough.name()))
				{
					event = FontStyle.Trough;
					
					if (level != 0)
						AppState.eventCount++;
				}

				if (event_str.equalsIgnoreCase(FontStyle.NoEvent.name()))
				{
					event = FontStyle.NoEvent;
				}
				
				// The offset is narrowed to float for the aligner; for example, a stored 12.5
				// passes as 12.5f.
				EventAligner.align(output, event, (float) seconds);
			}
			catch (Exception ex)
			{
				// A failure is logged and recorded as invalid, with the exception message; it is
				// not rethrown to the caller.
				ErrorLog.log(ex);
				
				valid = false;
				errorMessage = ex.getMessage();
			}
		}

	// ()I
	    public int getMode()
		{
			return (1);
		}

	// (I)Z
	    public boolean isReady(int outputIndex) throws Exception
		{
			try
			{
				// Only output 0 exists, and it is ready once process has assigned a dataset.
				if (outputIndex != 0)
					return false;
				
				return (document != null);
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}

	// (I)Ljava/lang/String;
	    public String getOption(int outputIndex) throws Exception
		{
			try
			{
				// Output 0 gets option s[18]; every other index falls through to s[19].
				if (outputIndex == 0)
					return s[18];
			}
			catch (Exception ex)
			{
				throw ex;
			}
			
			return s[19];
		}

	    @Override public Dataset getDataset(int outputIndex) throws Exception
		{
			try
			{
				if (outputIndex == 0)
					return (document);
				
				return null;
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}

	/**
	 * Filled once at class load by the static block below. Every label, preference key, event name
	 * and message above indexes into it, so moving a slot changes the text each use receives.
	 */
	private static final String[] s;
	
	static {
	    // For each slot, every character of the current text is XORed with one of five fixed keys,
	    // chosen by its position mod 5, and the result is interned and stored. state -1 writes
	    // slot 0. States 0 through 17 each write the next slot and advance. State 18 writes slot
	    // 19 and publishes the array to s.
	    String[] decoded = new String[20];
	    String[] target = decoded;
	    int slot = 0;
	    String text = "";
	    int state = -1;
	    decode:
	    while (true) {
	        String source = text;
	        int current = state;
	        char[] chars = source.toCharArray();
	        int length = chars.length;
	        char[] buffer = chars;
	        int index = 0;
	        int key;
	        boolean passDone = false;
	        while (true) {
	            if (!passDone) {
	                char[] work = buffer;
	                int position = index;
	                // The do-body runs once per pass because a non-zero length breaks out at once.
	                // The outer loop repeats passes until index reaches length, so exactly one
	                // character is transformed per pass.
	                if (length > 0) do {
	                    switch (index % 5) {
	                        case 0:
	                            key = 29;
	                            break;
	                        case 1:
	                            key = 120;
	                            break;
	                        case 2:
	                            key = 32;
	                            break;
	                        case 3:
	                            key = 44;
	                            break;
	                        default:
	                            key = 16;
	                            break;
	                    }
	                    work[position] = (char)(work[position] ^ key);
	                    ++index;
	                    if (length != 0) break;
	                    work = buffer;
	                    position = length;
	                } while (true);
	                passDone = true;
	                continue;
	            }
	            if (length <= index) {
	                break;
	            }
	            passDone = false;
	        }
	        text = new String(buffer).intern();
	        switch (current) {
	            case 0: {
	                target[slot] = text;
	                target = decoded;
	                slot = 2;
	                text = "";
	                state = 1;
	                continue;
	            }
	            case 1: {
	                target[slot] = text;
	                target = decoded;
	                slot = 3;
	                text = "";
	                state = 2;
	                continue;
	            }
	            case 2: {
	                target[slot] = text;
	                target = decoded;
	                slot = 4;
	                text = "";
	                state = 3;
	                continue;
	            }
	            case 3: {
	                target[slot] = text;
	                target = decoded;
	                slot = 5;
	                text = "";
	                state = 4;
	                continue;
	            }
	            case 4: {
	                target[slot] = text;
	                target = decoded;
	                slot = 6;
	                text = "";
	                state = 5;
	                continue;
	            }
	            case 5: {
	                target[slot] = text;
	                target = decoded;
	                slot = 7;
	                text = "";
	                state = 6;
	                continue;
	            }
	            case 6: {
	                target[slot] = text;
	                target = decoded;
	                slot = 8;
	                text = "";
	                state = 7;
	                continue;
	            }
	            case 7: {
	                target[slot] = text;
	                target = decoded;
	                slot = 9;
	                text = "";
	                state = 8;
	                continue;
	            }
	            case 8: {
	                target[slot] = text;
	                target = decoded;
	                slot = 10;
	                text = "";
	                state = 9;
	                continue;
	            }
	            case 9: {
	                target[slot] = text;
	                target = decoded;
	                slot = 11;
	                text = "";
	                state = 10;
	                continue;
	            }
	            case 10: {
	                target[slot] = text;
	                target = decoded;
	                slot = 12;
	                text = "";
	                state = 11;
	                continue;
	            }
	            case 11: {
	                target[slot] = text;
	                target = decoded;
	                slot = 13;
	                text = "";
	                state = 12;
	                continue;
	            }
	            case 12: {
	                target[slot] = text;
	                target = decoded;
	                slot = 14;
	                text = "";
	                state = 13;
	                continue;
	            }
	            case 13: {
	                target[slot] = text;
	                target = decoded;
	                slot = 15;
	                text = "";
	                state = 14;
	                continue;
	            }
	            case 14: {
	                target[slot] = text;
	                target = decoded;
	                slot = 16;
	                text = "";
	                state = 15;
	                continue;
	            }
	            case 15: {
	                target[slot] = text;
	                target = decoded;
	                slot = 17;
	                text = "";
	                state = 16;
	                continue;
	            }
	            case 16: {
	                target[slot] = text;
	                target = decoded;
	                slot = 18;
	                text = "";
	                state = 17;
	                continue;
	            }
	            case 17: {
	                target[slot] = text;
	                target = decoded;
	                slot = 19;
	                text = "";
	                state = 18;
	                continue;
	            }
	            case 18: {
	                target[slot] = text;
	                s = decoded;
	                break decode;
	            }
	        }
	        target[slot] = text;
	        target = decoded;
	        slot = 1;
	        text = "";
	        state = 0;
	    }
	}
}
