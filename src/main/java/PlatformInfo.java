/*
 * Reads the device locale and platform properties once and keeps them in a shared table under the
 * keys "lo" and "pl". init builds the single instance, and getLanguage returns the stored
 * language, or null before init or when no locale was found.
 */
import java.util.Hashtable;

public final class PlatformInfo {

	private static PlatformInfo instance = null;
	private static Hashtable properties = new Hashtable();


	private PlatformInfo() {
		/* try to find out language */
		String language = DisplayUtil.getProperty( "microedition.locale", null );

		if ( language != null ) {
			// A locale such as en-US keeps only en. A hyphen at index 0 is not stripped, since
			// start must be above 0.
			int start = language.indexOf( "-" ); // strip the country part
			if ( start > 0 )
				language = language.substring( 0, start );

			if ( language.length() == 0 )
				language = null;

			if ( language != null )
				properties.put( "lo", language );
		}


		String platform = DisplayUtil.getProperty( "microedition.platform", null );
		if ( platform != null )
			properties.put( "pl", platform );
	}


	public static void init() {
		if ( instance == null )
			instance = new PlatformInfo();
	}


	public static final String getLanguage() {
		return ( String ) properties.get( "lo" );
	}

}
