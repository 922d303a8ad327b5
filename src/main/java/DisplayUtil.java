import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet base: joins the MIDlet lifecycle to the game's hooks and holds the static helpers
 * for screens, resources and record stores.
 */
public abstract class DisplayUtil extends MIDlet implements CommandListener {

	public static DisplayUtil instance;
	public static MIDlet midlet;
	public static Display display;

	/** Every record store name begins with this. */
	public static String recordPrefix = "";

	private static final Random random = new Random();


	// ---------- lifecycle ----------

	protected void startApp() {
		// A second start comes after a pause.
		if ( instance == this ) {
			showMenu();
		} else {
			init();
		}
	}


	protected void pauseApp() {
		goBack();
	}


	protected void destroyApp( boolean unconditional ) {
		clearHistory();
	}


	/** Runs on the first start; subclasses call it first. */
	public void init() {
		instance = this;
		midlet = this;
		display = Display.getDisplay( this );

		PlatformInfo.init();
	}


	public abstract void showMenu();


	/** Pauses whatever runs and returns to the menu. */
	public abstract void goBack();


	public void clearHistory() {
		cleanup();
	}


	protected void cleanup() {
	}


	// ---------- screens ----------

	public static void show( Displayable screen ) {
		display.setCurrent( screen );
	}


	public static void show( Alert alert, Displayable next ) {
		display.setCurrent( alert, next );
	}


	public static Displayable currentScreen() {
		return display.getCurrent();
	}


	public static void reset() {
		display.setCurrent( null );
	}


	// ---------- text ----------

	/** The number of "\r\n" line breaks in text. */
	public static int lineCount( String text ) {
		int count = 0;
		for ( int i = text.indexOf( "\r\n" ); i != -1; i = text.indexOf( "\r\n", i + 2 ) )
			++count;

		return count;
	}


	/** The width of the widest of the lines that "\r\n" separates. */
	public static int textWidth( Font font, String text ) {
		int widest = 0;
		int start = 0;
		while ( start <= text.length() ) {
			int end = text.indexOf( "\r\n", start );
			if ( end == -1 )
				end = text.length();

			widest = Math.max( widest, font.substringWidth( text, start, end - start ) );
			start = end + 2;
		}

		return widest;
	}


	public static int randomBelow( int n ) {
		return random.nextInt( n );
	}


	public static String getProperty( String key, String defaultValue ) {
		String value = System.getProperty( key );
		return value == null ? defaultValue : value;
	}


	// ---------- resources ----------

	/** The UTF-8 text of a resource, or null when it is missing. */
	public static String loadText( String name ) {
		InputStream input = DisplayUtil.class.getResourceAsStream( "/" + name );
		if ( input == null )
			return null;

		try {
			Reader reader = new InputStreamReader( input, "UTF-8" );
			StringBuffer text = new StringBuffer();
			int c;
			while ( ( c = reader.read() ) != -1 )
				text.append( ( char ) c );

			return text.toString();
		} catch ( IOException exception ) {
			return null;
		} finally {
			close( null, input, null );
		}
	}


	/** One string a line of a UTF-8 resource. */
	public static String[] readLines( String name ) {
		String text = loadText( name );
		Vector lines = new Vector();
		int start = 0;
		while ( text != null && start < text.length() ) {
			int end = text.indexOf( '\n', start );
			if ( end == -1 )
				end = text.length();

			String line = text.substring( start, end );
			if ( line.endsWith( "\r" ) )
				line = line.substring( 0, line.length() - 1 );

			lines.addElement( line );
			start = end + 1;
		}

		String[] result = new String[ lines.size() ];
		lines.copyInto( result );
		return result;
	}


	public static Image loadImage( String name ) {
		try {
			return Image.createImage( "/" + name );
		} catch ( IOException exception ) {
			return null;
		}
	}


	/** Cuts an image into count frames of width x height that stand side by side. */
	public static Image[] loadImages( String name, int count, int width, int height ) {
		Image source = loadImage( name );
		Image[] frames = new Image[ count ];
		for ( int i = 0; i < count; ++i )
			frames[ i ] = Image.createImage( source, i * width, 0, width, height, Sprite.TRANS_NONE );

		return frames;
	}


	// ---------- record stores ----------

	/** The store named recordPrefix + name, or null when it can't be opened. */
	public static RecordStore openStore( String name, boolean create, boolean writable ) {
		try {
			return RecordStore.openRecordStore( recordPrefix + name, create, RecordStore.AUTHMODE_PRIVATE, writable );
		} catch ( Exception exception ) {
			return null;
		}
	}


	/** A stream over one record, or null when the store or the record is missing. */
	public static DataInputStream openStream( RecordStore store, int recordId ) {
		if ( store == null )
			return null;

		try {
			return new DataInputStream( new ByteArrayInputStream( store.getRecord( recordId ) ) );
		} catch ( Exception exception ) {
			return null;
		}
	}


	/** Closes whichever of the three is not null. */
	public static void close( RecordStore store, InputStream input, OutputStream output ) {
		try {
			if ( input != null )
				input.close();

			if ( output != null )
				output.close();

			if ( store != null )
				store.closeRecordStore();
		} catch ( Exception exception ) {
		}
	}

}
