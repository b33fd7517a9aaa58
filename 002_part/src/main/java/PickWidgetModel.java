/**
 * Holds state for the panel passed in: fresh datasets, two groups (only the second built with a
 * true flag), an item list, a details model, and press listeners numbered 1 and 2. firstFilter and
 * firstCollector start null, and selectedIndex starts at -9999. Each construction increments
 * AppContext.counter while GatherKind.enabled is set.
 */
public class PickWidgetModel
{
    protected PickWidgetModel(BasicPickWidget_MultiplePanel  parent) {
        panel=parent;
        selectedIndex=-9999;
        firstLayer=new Dataset();
        secondLayer=new Dataset();
        thirdLayer=new Dataset();
        firstGroup=new Group();
        secondGroup=new Group(true);
        firstList=new ItemList();
        firstQueue=new PressListener(1);
        firstSet=new DetailsModel();
        secondQueue=new PressListener(2);

        if (GatherKind.enabled) {
            AppContext.counter++;
        }
    }

    final BasicPickWidget_MultiplePanel   panel;
    public ConfigFlags       firstFilter;
    public Dataset  firstLayer;
    public Dataset  secondLayer;
    public Dataset  thirdLayer;
    public Group    firstGroup;
    public Group    secondGroup;
    public ItemList  firstList;
    public PressListener  firstQueue;
    public DetailsModel  firstSet;
    public PressListener  secondQueue;
    public AudioProcessor  firstCollector;
    public int             selectedIndex;
}
