/**
 * Receives objects through two callbacks, one for accepted data and one for rejected data.
 */
public interface Sink {
	public void accept(Object data);
	public void reject(Object data);
}
