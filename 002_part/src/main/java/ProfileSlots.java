//============================================================================================
//	public class ProfileSlots
//============================================================================================

// ProfileSlots: holds display elements for a BasicPickWidget_MultipleProfilePanel

public class ProfileSlots {

    /**
     * Creates the three datasets, two pickers, list, two press listeners and details model, so
     * these members are usable right after construction; filter and options are left null.
     */
    protected ProfileSlots(BasicPickWidget_MultipleProfilePanel parent)
    {
		boolean flag = ControlFlags.active;
		panel = parent;
		// selectedIndex starts at -9999 rather than 0, which is a real index.
		selectedIndex = -9999;
    	leftSlot = new Dataset();
    	centerSlot = new Dataset();
    	rightSlot = new Dataset();
		firstPicker = new Group();
        // The second picker is built with the true flag, unlike the first.
        secondPicker = new Group(true);
		summary = new ItemList();
		// firstCounter is given 1 and secondCounter 2.
		firstCounter = new PressListener(1);
		details = new DetailsModel();
		secondCounter = new PressListener(2);
		if (AppContext.flagCount != 0) {
			ControlFlags.active = !flag;
		}
    }

    /**
     * Back-reference to the owning panel, fixed at construction.
     */
    final BasicPickWidget_MultipleProfilePanel panel;
    public int selectedIndex;
    public Dataset leftSlot;
    public Dataset centerSlot;
    public Dataset rightSlot;
    public Group firstPicker;
    public Group secondPicker;
    public ItemList summary;
    public PressListener firstCounter;
    public DetailsModel details;
    public PressListener secondCounter;
    public ConfigFlags filter;
    public AudioProcessor options;
}
