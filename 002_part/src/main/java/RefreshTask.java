/*
 * Timer task that calls update on its Updater each time the timer runs it.
 */
import java.util.TimerTask;

class RefreshTask extends TimerTask
{
    RefreshTask(Updater updater) {
        target=updater;
    }

    public void run() {
        target.update();
    }

    final Updater  target;
}
