/*
 * Starts the application and checks that the splash screen comes first, then waits for the main
 * menu. It then checks the menu's title, its four items and its exit command, and that no platform
 * language is reported.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

	@Test
	public void showsTheSplashThenTheMenu() throws Exception {
		Host.start();
		assertTrue( DisplayUtil.currentScreen() instanceof SplashScreen );

		List menu = ( List ) Host.waitFor( List.class );
		assertEquals( "Reversi", menu.getTitle() );
		assertArrayEquals( new String[] { "New game", "Options", "Help", "About" }, Host.items( menu ) );
		assertTrue( Host.commands( menu ).contains( MenuScreens.exitCommand ) );
		assertEquals( "Exit", MenuScreens.exitCommand.getLabel() );
		assertNull( PlatformInfo.getLanguage() );	// microedition.locale is unset here
	}

}
