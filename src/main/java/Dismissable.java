/**
 * A screen that goes away by itself when its time is up.
 */
public interface Dismissable {

	void timeout();

}
