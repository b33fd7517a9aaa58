/**
 * What places a dataset's records along the header axis of a trace display: the value of a trace header
 * (TraceHeader) or the record's place in the dataset, one step apart (UniformSpacing).
 */
public enum HeaderKind
{
	TraceHeader,
	UniformSpacing
}
