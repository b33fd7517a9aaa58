/**
 * What the travel-time calculation (TravelTimeCalculator.meanMode) does with the mean of its results: leaves it,
 * takes it out, or ties it to the mean of another result column (TravelTimeCalculator.tiedName).
 */
public enum MeanMode
{
	None,
	ZeroMean,
	/**
	 * The column to tie to is TravelTimeCalculator.tiedName.
	 */
	TieToAnother
}
