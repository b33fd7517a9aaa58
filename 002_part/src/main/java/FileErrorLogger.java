/**
 * Appends exception messages to a text file.
 */
public class FileErrorLogger implements ErrorHandler
{
  String
              logFilePath;

  public FileErrorLogger(String path)
  {
    logFilePath = path;
  }

  /**
   * Writes the exception message to the configured file.
   */
  public void handle(Exception variable_Error)
  {
    try
      {
        java.io.PrintWriter dbg = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(logFilePath, true)));
        dbg.println(variable_Error.getMessage());
        dbg.close();
      }
    catch (Exception exc_exception)
      {
      }
  }
}
