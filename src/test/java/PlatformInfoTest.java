/*
 * Checks that PlatformInfo takes the language from the part of microedition.locale before the
 * hyphen, and that init still builds its instance after that instance is reset by reflection and
 * microedition.platform is cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import org.junit.Test;

public class PlatformInfoTest {

	@Test
	public void theLanguageIsTheFirstPartOfTheLocaleAndThePlatformNameMayBeMissing() throws Exception {
		System.setProperty( "microedition.locale", "de-DE" );
		Host.start();
		assertEquals( "de", PlatformInfo.getLanguage() );

		// A device that names no platform: the info is built all the same.
		Field instance = PlatformInfo.class.getDeclaredField( "instance" );
		instance.setAccessible( true );
		instance.set( null, null );
		System.clearProperty( "microedition.platform" );
		PlatformInfo.init();
		assertNotNull( instance.get( null ) );
	}

}
