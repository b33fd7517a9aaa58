// Callback that receives the sender and a message.

public interface Notification {

    public void report(PopupButton sender, String message);
}
