/**
 * A result a ResultListener is told of, together with its value.
 */
public class Result
{
}
