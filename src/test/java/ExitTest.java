/*
 * Checks that the main menu's exit command ends the running MIDlet, whether it comes through
 * commandAction, as the host sends it, or straight through MenuScreens.handleCommand. Each test
 * records the emulator's current MIDlet first and then expects another one in its place.
 */
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Ending the MIDlet, which the host answers with a new launcher; the test JVM goes on. */
public class ExitTest {

	@Test
	public void theMenusExitCommandEndsTheMidlet() throws Exception {
		List menu = Host.menu();
		MIDlet running = MIDletBridge.getCurrentMIDlet();

		DisplayUtil.instance.commandAction( MenuScreens.exitCommand, menu );

		// The bridge must report a MIDlet other than both the one recorded before the command and
		// the one DisplayUtil.instance names.
		assertNotSame( running, MIDletBridge.getCurrentMIDlet() );
		assertNotSame( DisplayUtil.instance, MIDletBridge.getCurrentMIDlet() );
	}


	@Test
	public void handleCommandEndsTheMidletOnOk() throws Exception {
		List menu = Host.menu();
		MIDlet running = MIDletBridge.getCurrentMIDlet();

		( ( MenuScreens ) DisplayUtil.instance ).handleCommand( MenuScreens.exitCommand, menu );

		assertNotSame( running, MIDletBridge.getCurrentMIDlet() );
		assertNotSame( DisplayUtil.instance, MIDletBridge.getCurrentMIDlet() );
	}

}
