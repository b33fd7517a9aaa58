/*
 * Acts as a pipeline source plugin that streams records from the files listed in preferences.
 * start opens each file as a Chunk, keeps the non-empty ones that loaded, links them to a shared
 * header layout and totals their record counts. Each call to step then reads the next block of up
 * to 1000 indices into outputData, moving to the next chunk when the current one runs out, and
 * getProgress reports the share processed. start must run before step, because it resets the chunk
 * cursor and the counters. The configuration panel is built once, and input given to process is
 * returned through the single input slot.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SourcePanel extends AbstractPlugin implements ValueCallback, ActionListener, ItemListener {

	protected FormPanel panel;
	protected JTextField firstField;
	protected JComboBox<String> firstCombo;
	protected JCheckBox firstCheck;
	protected JTextField lastField;
	protected JComboBox<String> lastCombo;
	protected JCheckBox lastCheck;
	// Encoded string table, XOR-decoded when the class is loaded.
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};
	protected ArrayList<String> fileNames;
	protected ArrayList<Chunk> chunks = new ArrayList<Chunk>();
	protected long totalSize = 0;
	/**
	 * Shared by every opened chunk through setCache and loaded from the file path that
	 * saveFilePref stores.
	 */
	protected TraceHeaderLayout cache = new TraceHeaderLayout();
	protected int chunkOffset = 0;
	protected int chunkIndex = 0;
	protected long processed = 0;
	/**
	 * Its length of 1000 sets how many indices one step asks each chunk for.
	 */
	protected int[] indexBuffer = new int[1000];
	protected Dataset outputData = new Dataset();

	public boolean active = true;
	protected int lastStart = -999999;
	protected int lastEnd = -999999;
	protected Dataset inputData = null;
	protected float[] floatBuffer = null;

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 52; break;
				case 1: key = 81; break;
				case 2: key = 112; break;
				case 3: key = 21; break;
				default: key = 81; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public SourcePanel() {
		try {
			// Name, description and category come from the decoded string table.
			name = strings[13];
			description = strings[14];
			category = strings[15];
			configurable = true;
			enabled = true;			
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public String getTitle() {
		return strings[1];
	}

	public void addFile(String fn) {
		try {
			ArrayList<String> fileNames = Preferences.getList(strings[12]);
			fileNames.add(fn);			
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Stores the path under the key that start reads to load the header layout.
	 */
	public void saveFilePref(String fn) {
		try {
			Preferences.put(strings[11], fn);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public boolean start() {
		try {

			if (Preferences.contains(strings[11])) {
				String fn = Preferences.get(strings[11], "");
				if (FileUtil.exists(fn))
					cache.load(fn);
			}

			fileNames = Preferences.getList(strings[12]);
			chunks.clear();
			totalSize = 0;
			for (String fn : fileNames) {
				Chunk chunk = new Chunk();
				chunk.open(fn);
				// Chunks that fail to load or hold no records are dropped, so they add nothing to
				// totalSize and step never visits them.
				if (chunk.isLoaded()) {
					if (chunk.count() > 0) {
						totalSize += chunk.count();
						chunks.add(chunk);
						chunk.setCache(cache);
					}
				}
			}

			chunkIndex = 0;
			chunkOffset = 0;
			processed = 0;

			// A false result tells the caller there is nothing to stream.
			return (totalSize > 0);
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	@Override
	public boolean step() {
		try {
			
			// The result is reset first, so a step that returns false leaves an empty dataset
			// rather than the previous block.
			outputData.reset(false);
			
			if (totalSize < 1) return false;
			if (chunkIndex >= chunks.size()) return false;
			Chunk chunk = chunks.get(chunkIndex);
			
			// A loop rather than a single check; for a chunk of 2500 records the offsets are 0,
			// 1000 and 2000, and 3000 then moves to the next chunk at offset 0.
			while (chunkOffset >= chunk.count()) {
				chunkIndex++;
				if (chunkIndex >= chunks.size()) return false;
				chunk = chunks.get(chunkIndex);
				chunkOffset = 0;
			}
		
			// Session variables are cleared each step, so they hold only the current chunk's name.
			Session.variables.clear();			
			Session.variables.put(strings[0], chunk.getName());
			for (int i=0; i < indexBuffer.length; i++) indexBuffer[i] = i + chunkOffset;
			
			chunk.read(outputData, indexBuffer, indexBuffer.length, true, true);
			// processed grows by the dataset size after the read, while chunkOffset always moves
			// by a full 1000.
			processed += outputData.size();
			chunkOffset += indexBuffer.length;
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	@Override
	public double getProgress() {
		// Example: 500 processed of 2000 gives 25.0; with no records it returns 0, avoiding a
		// division by zero.
		if (totalSize > 0) 
			return 100.0 * (double)processed / (double)totalSize;
		return 0;
	}
	
	@Override
	public Dataset getResult() {
		return outputData;
	}

	public void accept(Object o) {
	}

	@Override
	public void refresh() {
		try {
			if (panel == null) return;
			updateView(false);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {

		try {

			if (panel == null) {

				// The panel is built only on the first call and then reused, so later calls do not
				// register listeners again.
				panel = new FormPanel(Orientation.Vertical, 0, null);
				
				firstField = new JTextField("");
				firstField.addActionListener(this);
				firstCombo = new JComboBox<String>();
				firstCombo.addItem(ColumnType.Int.Description);
				firstCombo.addItem(ColumnType.Short.Description);
				firstCombo.setSelectedIndex(0);
				// The listener is added after the items and the selection, so building the combo
				// does not trigger updateView.
				firstCombo.addItemListener(this);
				firstCheck = new JCheckBox(strings[5]);
				// The first row's checkbox starts selected and cannot be changed; the last row's
				// starts cleared and stays editable.
				firstCheck.setSelected(true);
				firstCheck.setEnabled(false);
				firstCheck.addActionListener(this);
				
				lastField = new JTextField("");
				lastField.addActionListener(this);
				lastCombo = new JComboBox<String>();
				lastCombo.addItem(ColumnType.Int.Description);
				lastCombo.addItem(ColumnType.Short.Description);
				lastCombo.setSelectedIndex(0);
				lastCombo.addItemListener(this);
				lastCheck = new JCheckBox(strings[5]);
				lastCheck.setSelected(false);
				lastCheck.setEnabled(true);
				lastCheck.addActionListener(this);
											
				int line = 0;
				FormLayout formLayout = panel.addGrid(0, strings[10], 0);
				formLayout.addRow(	line++, new JLabel(""), new JLabel(strings[8]),
								new JLabel(strings[7]), new JLabel(strings[6]));				
				formLayout.addRow(	line++, new JLabel(strings[9]), firstCheck, firstField, firstCombo);				
				formLayout.addRow(	line++, new JLabel(strings[4]), lastCheck, lastField, lastCombo);
				
				LayoutUtil.configure(panel, -2, null, true);

				panel.addFiller(10);
			}

			return panel;

		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			updateView(true);
		} catch (Exception e1) {
			ErrorLog.log(e1);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
		try {
			updateView(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void updateView(boolean updateOutput) {
	}
	
	protected void process(Dataset input) throws Exception {
		try {			
			inputData = input;
		} catch (Exception e) {
			ErrorLog.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}
	}

	public int getKind() {
		return 1;
	}

	public boolean hasInput(int index) throws Exception {
		try {
			// Only slot 0 exists, and it counts as filled once process has stored a non-null
			// dataset.
			if (index != 0) return false;
			return (inputData != null);			
		} catch (Exception e) {
			throw e;
		}
	}

	public String getLabel(int index) throws Exception {
		try {
			if (index == 0) return strings[2];
		} catch (Exception e) {
			throw e;
		}
		// Index 0 gets its own label; every other index shares a second one.
		return strings[3];
	}

	@Override
	public Dataset getDataset(int index) throws Exception {
		try {
			// Returns the dataset last given to process, or null before any input has arrived.
			if (index == 0) return inputData;
			return null;
		} catch (Exception e) {
			throw e;
		}
	}

}
