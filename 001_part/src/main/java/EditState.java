/**
 * Bundles one sequence's edit kind, payload and flags; starts as SequenceModified with a null
 * payload.
 */
public class EditState {
	public SequenceState kind;
	public Object payload;
	public boolean modified, enabled, locked, visible;
	final Sequence owner;
	public EditState( Sequence owner ){
		kind = SequenceState.SequenceModified;
		payload = null;
		this.owner = owner;
		}
	}
