/**
 * Where a task stands: running, or finished in one of three ways.
 */
public enum TaskState2
{
	Working, FinishedSuccess, FinishedFailure, FinishedHalted
}
