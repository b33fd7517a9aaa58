/**
 * Told by an ObservedTextField: changed while its text is edited, committed when the user confirms it (Enter).
 * The flag tells whether the field was set to notify (isNotifying).
 */
public interface FieldListener
{
	void changed(ObservedTextField field, boolean notifying);

	void committed(ObservedTextField field, boolean notifying);
}
