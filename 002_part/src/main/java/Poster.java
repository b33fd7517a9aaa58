/**
 * Declares four post overloads taking an owner with an optional delta and key; each may throw
 * InterruptedException.
 */
public interface Poster
  {
    void post(Object owner, double delta, String key) throws InterruptedException;
    void post(Object owner, double delta) throws InterruptedException;
    void post(Object owner, String key) throws InterruptedException;
    void post(Object owner) throws InterruptedException;
  }
