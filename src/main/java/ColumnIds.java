/**
 * How SequenceProcessor hands out the project's records: in order of the table, shot by shot, or bin by bin
 * (Receiver is offered but not handled: nothing is read).
 */
public enum ColumnIds
{
	Sequential, Shot, Receiver, Bin
}
