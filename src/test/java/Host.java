import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet Reversi in MicroEmulator's headless host, started once per JVM, and drives it
 * the way the host hands on a player's choices.
 */
final class Host {

	static synchronized Reversi start() throws Exception {
		if ( DisplayUtil.instance == null )
			Headless.main( new String[] { "--appclassloader", "system", "Reversi" } );

		long end = System.currentTimeMillis() + 10000;
		while ( DisplayUtil.currentScreen() == null && System.currentTimeMillis() < end )
			Thread.sleep( 20 );

		return ( Reversi ) DisplayUtil.instance;
	}


	/** Waits for a screen of the given type to be shown, and returns it. */
	static Displayable waitFor( Class type ) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		Displayable current = DisplayUtil.currentScreen();
		while ( !type.isInstance( current ) && System.currentTimeMillis() < end ) {
			Thread.sleep( 20 );
			current = DisplayUtil.currentScreen();
		}

		if ( !type.isInstance( current ) )
			throw new AssertionError( "expected a " + type.getName() + " on screen, not " + current );

		return current;
	}


	/** The main menu, past the splash. */
	static List menu() throws Exception {
		Reversi midlet = start();
		if ( DisplayUtil.currentScreen() instanceof SplashScreen )
			( ( SplashScreen ) DisplayUtil.currentScreen() ).keyPressed( 0 );
		else
			midlet.showMenu();

		return ( List ) waitFor( List.class );
	}


	static String[] items( List list ) {
		String[] items = new String[ list.size() ];
		for ( int i = 0; i < items.length; ++i )
			items[ i ] = list.getString( i );

		return items;
	}


	/** Selects the menu row with this label, as the host does on fire. */
	static void choose( String label ) throws Exception {
		List menu = menu();
		menu.setSelectedIndex( java.util.Arrays.asList( items( menu ) ).indexOf( label ), true );
		DisplayUtil.instance.commandAction( List.SELECT_COMMAND, menu );
	}


	/** The commands on a screen, which MIDP keeps to the host. */
	static Vector commands( Displayable screen ) throws Exception {
		java.lang.reflect.Method getter = Displayable.class.getDeclaredMethod( "getCommands" );
		getter.setAccessible( true );
		return ( Vector ) getter.invoke( screen );
	}

}
