import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet Reversi in MicroEmulator's headless host, started once per JVM, and drives it
 * the way the host hands on a player's choices.
 */
final class Host {

	static synchronized Reversi start() throws Exception {
		if ( DisplayUtil.instance == null ) {
			Headless.main( new String[] { "--appclassloader", "system", "Reversi" } );

			long end = System.currentTimeMillis() + 10000;
			while ( ( DisplayUtil.display == null || DisplayUtil.currentScreen() == null ) && System.currentTimeMillis() < end )
				Thread.sleep( 20 );
		}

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


	/** A field of an object, or a static one of a class, that the program keeps to itself. */
	static Object field( Object owner, String name ) throws Exception {
		Class type = owner instanceof Class ? ( Class ) owner : owner.getClass();
		while ( true ) {
			try {
				Field field = type.getDeclaredField( name );
				field.setAccessible( true );
				return field.get( owner instanceof Class ? null : owner );
			} catch ( NoSuchFieldException exception ) {
				type = type.getSuperclass();
				if ( type == null )
					throw exception;
			}
		}
	}


	static Board board() throws Exception {
		return ( Board ) field( BoardCanvas.class, "board" );
	}


	/** Starts a game from the menu with this opponent setting (1 computer, 2 second player). */
	static BoardCanvas newGame( int side ) throws Exception {
		Reversi.sideSetting = side;
		choose( "New game" );
		return ( BoardCanvas ) waitFor( BoardCanvas.class );
	}


	static void press( BoardCanvas canvas, int gameAction ) {
		canvas.keyPressed( canvas.getKeyCode( gameAction ) );
	}


	/** Moves the cursor to (x, y) with the right and down keys. */
	static void moveTo( BoardCanvas canvas, int x, int y ) throws Exception {
		while ( ( ( Integer ) field( canvas, "cursorCol" ) ).intValue() != x )
			press( canvas, Canvas.RIGHT );

		while ( ( ( Integer ) field( canvas, "cursorRow" ) ).intValue() != y )
			press( canvas, Canvas.DOWN );
	}


	static void play( BoardCanvas canvas, int x, int y ) throws Exception {
		moveTo( canvas, x, y );
		press( canvas, Canvas.FIRE );
	}


	/** Whether the refresh loop draws a message box (its fill colour) within a few frames. */
	static boolean messageDrawn( BoardCanvas canvas ) throws Exception {
		return drawn( canvas, 0xeeeeee );
	}


	/** Whether the refresh loop draws this colour within a few frames. */
	static boolean drawn( BoardCanvas canvas, int rgb ) throws Exception {
		Image buffer = ( Image ) field( canvas, "offscreenBuffer" );
		int[] pixels = new int[ buffer.getWidth() * buffer.getHeight() ];
		for ( int frame = 0; frame < 6; ++frame ) {
			Thread.sleep( 50 );
			buffer.getRGB( pixels, 0, buffer.getWidth(), 0, 0, buffer.getWidth(), buffer.getHeight() );
			for ( int i = 0; i < pixels.length; ++i )
				if ( ( pixels[ i ] & 0xffffff ) == rgb )
					return true;
		}

		return false;
	}

}
