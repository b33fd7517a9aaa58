/**
 * The kinds of program-wide event that the EventBus delivers.
 */
public enum EventType
{
	/**
	 * Listeners tell events apart by this type; arg's meaning depends on it.
	 */
	ProjectPolygonModified,
	ProfileSemblanceRecomputed,
	HvaComputed,
	ColumnsModified,
	MoveoutTrendModified,
	/** A point of the primary table was picked; the argument is its index. */
	PrimarySelected,
	/** A point of the secondary table was picked; the argument is its index. */
	SecondarySelected,
	/** The tomography's model was set anew (AppContext.setSolver); the argument is the model. */
	SolverModified
}
