/**
 * What an EditState tells of its sequence.
 */
public enum SequenceState
{
	/**
	 * The only state an edit state reports: a change of its sequence.
	 */
	SequenceModified
}
