import java.util.ArrayList;

/**
 * What the import wizard collects for a new project: its name (sourcePath), the SEG-Y files, how they
 * are read, and the processing settings. Each wizard page edits its part; AppLauncher copies the whole
 * into the project's configuration when the wizard is finished.
 */
public class SegyImportSettings
{
	/**
	 * Static, so shared by every settings object; both stay 0 unless assigned.
	 */
	public static int controlFlag;
	public static int stopFlag;

	/** The project's name. */
	public String sourcePath = "";
	/** The files to import. */
	public ArrayList<String> files = new ArrayList<String>();
	/** The sample format's name and label (FormatType). */
	public String fileType = "";
	public String sourceName = "";
	/** The channel group the project is built from (ChannelPanel). */
	public String mode = "";
	/** The factor applied to the coordinates. */
	public float scale = 1.0F;

	/** The trace header fields, by group (SettingsPanel), with the values scanned from the files (ResultsPanel). */
	public TraceHeaderLayout state = new TraceHeaderLayout();

	/** Processing (ImportProcessingPanel). */
	public boolean enabled;
	public float threshold;
	public float rate;
	public boolean filterEnabled;
	public float filterMin;
	public float filterMax;
	public boolean gainOn;
	public int gain;
	public boolean limitEnabled;
	public float limit;
	public float release;
	public boolean expandOn;
	public float expandValue;
	public float ratio;

	/** The time window and the samples kept, in percent (OutputPanel). */
	public float minValue;
	/**
	 * By default the window spans 0 to 100 percent and every sample is kept.
	 */
	public float maxValue = 100.0F;
	public float rateValue = 100.0F;

	/** The gain applied on import (GainPanel). */
	public boolean flagged;
	public float gainValue = 1111.0F;
	public float limitValue = 1111.0F;
}
