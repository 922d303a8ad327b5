import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlatformInfoTest {

	@Test
	public void theLanguageIsTheFirstPartOfTheLocale() throws Exception {
		System.setProperty( "microedition.locale", "de-DE" );
		Host.start();
		assertEquals( "de", PlatformInfo.getLanguage() );
	}

}
