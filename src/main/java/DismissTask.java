import java.util.TimerTask;

/**
 * Tells a Dismissable that its time is up.
 */
public final class DismissTask extends TimerTask {

	private final Dismissable target;


	public DismissTask( Dismissable target ) {
		this.target = target;
	}


	public final void run() {
		target.timeout();
	}

}
