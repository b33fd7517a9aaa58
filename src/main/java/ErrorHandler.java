/**
 * Receives exceptions to record them somewhere; FileErrorLogger appends them to a file.
 */
public interface ErrorHandler
{
	/**
	 * Takes one caught exception; the implementation decides where it is kept.
	 */
	void handle(Exception e);
}
