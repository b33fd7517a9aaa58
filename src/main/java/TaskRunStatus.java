/**
 * Where a task stands: running, or finished in one of three ways.
 */
public enum TaskRunStatus
{
	/**
	 * Working until the task ends, then exactly one of the three finished values.
	 */
	Working, FinishedSuccess, FinishedFailure, FinishedHalted
}
