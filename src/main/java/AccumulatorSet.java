/**
 * A set of running sums of sample arrays: each of its sums (Accumulator) keeps a reference to it.
 */
public class AccumulatorSet
{
}
