/**
 * Walks the points of a Transect, running each point's dataset through AppContext, the
 * profileFactory processor and the Pipeline, and hands the result to a ProfileRequest solver. In
 * semblance mode it records each point's index in the solver, and in HVA mode it fills one result
 * row per point using offsets. After the loop it posts the matching EventBus events, and in HVA
 * mode it also stores the rows and the solver's pivots on the Transect. Failures are logged,
 * recorded in errorMessage and failed, and make execute return false.
 */
public class HvaSemblanceTask extends AbstractTask {
	public Pipeline model = new Pipeline();
	/**
	 * The solver is constructed with the same Pipeline instance that execute runs for each point.
	 */
	public ProfileRequest solver = new ProfileRequest(model);
	public Transect input;
	public AudioProcessor profileFactory;
	public boolean semblanceEnabled = true;
	public boolean hvaEnabled = false;
	protected float[][] hvaResults;
	public double[] offsets;
	public static int singlePass;

	private static final String title;


	static {
		title = decode("");
	}

	// Stored strings are masked by XOR with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 119;
				break;
			case 1:
				mask = 68;
				break;
			case 2:
				mask = 64;
				break;
			case 3:
				mask = 108;
				break;
			default:
				mask = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}


	public float[][] getHvaResults() {
		return hvaResults;
	}


	public HvaSemblanceTask() {
		super();
		active = true;
		super.title = title;
		repeatable = false;
		bufferSize = 512;
		if (singlePass != 0) {
			AppContext.instanceCount += 1;
		}
	}


	@Override
	protected void reset() {

	}


	@Override
	public boolean execute(ProgressListener l) {
		int pass = singlePass;
		try {
			AppContext factory = AppContext.getInstance();
			Dataset data = new Dataset();
			solver.configure(input.getPointCount(), input.getDataIndex());

			if (hvaEnabled) {
				// One row per point, each as long as the solver's sample count after configure;
				// offsets needs at least as many entries as there are points.
				hvaResults = new float[input.getPointCount()][solver.getSampleCount()];
			}
			for (int i = 0; i < input.getPointCount(); i++) {

				data.reset(false);
				input.loadPoint(i, data);
				factory.prepare(data, true, true);
				factory.release(data);
				Dataset snapshot = data.getSnapshot();

				Dataset working = profileFactory.process(snapshot);
				model.run(working, true);
				solver.setWindowSize(80, 8);
				if (semblanceEnabled) {
					solver.setIndex(i, input.getDataIndex());
				}
				if (hvaEnabled) {
					solver.loadRow(offsets[i], hvaResults[i]);
				}

				// Progress is computed before the point counts as done, so with 10 points the last
				// value reported in the loop is 90.0.
				l.setProgress(100.0 * i / input.getPointCount());

				if (pass != 0) {
					break;
				}
			}
			if (semblanceEnabled) {
				input.getDataIndex().getCount();
			}
			if (semblanceEnabled) {
				EventBus.post(EventType.ProfileSemblanceRecomputed, null, null);
			}
			if (hvaEnabled) {
				input.values = hvaResults;
				input.pivotY = solver.getPivotY();
				input.pivotX = solver.getPivotX();

				EventBus.post(EventType.HvaComputed, this, null);
			}
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);

			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	}
}
