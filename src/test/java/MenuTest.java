/*
 * Drives the menu screens through the headless host: the splash, the Options, Help and About
 * forms, the MIDlet's pause, start and destroy calls, and the screen history that MenuScreens
 * keeps in its private screenStack, read here by reflection. The host starts once per JVM and the
 * settings on Reversi are static, so each test sets what it depends on before checking it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Stack;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The menu, its forms, the splash, the lifecycle and the screen history in the running MIDlet. */
public class MenuTest {

	/**
	 * Host.field returns the stack object itself, so peek and size show each later push and pop.
	 */
	private static Stack history() throws Exception {
		return ( Stack ) Host.field( MenuScreens.class, "screenStack" );
	}


	@Test
	public void theSplashGivesWayOnAKeyOrPointerOnceOnly() throws Exception {
		List menu = Host.menu();
		// dispatchAction(1) is expected to show the splash again over the menu.
		Host.start().dispatchAction( 1 );
		SplashScreen splash = ( SplashScreen ) Host.waitFor( SplashScreen.class );

		// A pointer press dismisses the splash just as a key does.
		splash.pointerPressed( 0, 0 );
		assertSame( menu, Host.waitFor( List.class ) );

		Host.choose( "Help" );
		Form help = ( Form ) Host.waitFor( Form.class );
		// Once the splash has gone, neither a further key nor its timeout may switch the screen;
		// the sleep gives any such switch time to appear.
		splash.keyPressed( 0 );
		splash.timeout();
		Thread.sleep( 100 );
		assertSame( help, DisplayUtil.currentScreen() );
	}


	@Test
	public void optionsShowTheSettingsAndStoreThemOnlyOnOk() throws Exception {
		Reversi.levelSetting = 3;
		Host.newGame( 1 );
		List menu = Host.menu();
		Host.choose( "Options" );
		Form form = ( Form ) Host.waitFor( Form.class );
		ChoiceGroup side = ( ChoiceGroup ) form.get( 0 );
		ChoiceGroup level = ( ChoiceGroup ) form.get( 1 );
		assertEquals( "Options", form.getTitle() );
		// Side index 0 matches sideSetting 1, the computer opponent that newGame(1) set.
		assertEquals( 0, side.getSelectedIndex() );
		// The level choice index is the level minus one: level 3 shows as index 2, and index 3
		// chosen below is stored as level 4.
		assertEquals( 2, level.getSelectedIndex() );

		level.setSelectedIndex( 0, true );
		// Back drops the change: the level stays 3, and the same ChoiceGroup shows index 2 again
		// when Options is reopened.
		DisplayUtil.instance.commandAction( MenuScreens.backCommand, form );
		assertSame( menu, Host.waitFor( List.class ) );
		assertEquals( 3, Reversi.levelSetting );

		Host.choose( "Options" );
		assertEquals( 2, level.getSelectedIndex() );
		level.setSelectedIndex( 3, true );
		DisplayUtil.instance.commandAction( MenuScreens.okCommand, form );
		assertSame( menu, Host.waitFor( List.class ) );
		assertEquals( 4, Reversi.levelSetting );
		assertEquals( 4, BoardCanvas.getDifficulty() );	// the computer searches deeper
		// The running game's labels show the new level in their third entry.
		assertEquals( "L4", ( ( String[] ) Host.field( GameMidlet.game, "labels" ) )[ 2 ] );

		Host.choose( "Options" );
		// Side index 1 is stored as sideSetting 2, which the next game takes up as humanVsHuman.
		side.setSelectedIndex( 1, true );
		DisplayUtil.instance.commandAction( MenuScreens.okCommand, form );
		assertEquals( 2, Reversi.sideSetting );
		Host.choose( "New game" );
		Host.waitFor( BoardCanvas.class );
		assertEquals( Boolean.TRUE, Host.field( BoardCanvas.class, "humanVsHuman" ) );
	}


	@Test
	public void helpAndAboutShowTheirTextsAndGoBack() throws Exception {
		List menu = Host.menu();
		Host.choose( "Help" );
		Form help = ( Form ) Host.waitFor( Form.class );
		assertEquals( "Help", help.getTitle() );
		assertTrue( ( ( StringItem ) help.get( 0 ) ).getText().indexOf( "Fire places a disc." ) >= 0 );
		DisplayUtil.instance.commandAction( MenuScreens.backCommand, help );
		assertSame( menu, Host.waitFor( List.class ) );

		Host.choose( "About" );
		Form about = ( Form ) Host.waitFor( Form.class );
		assertEquals( "About", about.getTitle() );
		assertTrue( ( ( StringItem ) about.get( 0 ) ).getText().startsWith( "Reversi for MIDP 2.0 phones." ) );
		DisplayUtil.instance.commandAction( MenuScreens.backCommand, about );
		assertSame( menu, Host.waitFor( List.class ) );
	}


	@Test
	public void pauseShowsTheMenuStartShowsItAgainAndDestroyStopsTheGame() throws Exception {
		List menu = Host.menu();
		BoardCanvas canvas = Host.newGame( 2 );
		Reversi midlet = Host.start();

		// Pausing goes through goBack, which is expected to leave the game and show the menu.
		midlet.pauseApp();
		assertSame( menu, Host.waitFor( List.class ) );
		assertEquals( "Continue", menu.getString( 0 ) );
		assertFalse( history().contains( canvas ) );	// the paused game leaves the history
		assertNull( Host.field( canvas, "loopThread" ) );

		Host.choose( "Help" );
		Host.waitFor( Form.class );
		// instance already equals this MIDlet, so startApp takes the showMenu branch instead of
		// init and leaves the Help form.
		midlet.startApp();
		assertSame( menu, Host.waitFor( List.class ) );	// the same menu: nothing starts anew

		Host.choose( "Continue" );
		Host.waitFor( BoardCanvas.class );
		// destroyApp calls clearHistory and so cleanup; afterwards the loop is stopped, the menu
		// offers New game and the history is empty.
		midlet.destroyApp( true );
		assertNull( Host.field( canvas, "loopThread" ) );
		assertFalse( canvas.isActive() );	// no game in progress
		assertEquals( "New game", menu.getString( 0 ) );
		assertTrue( history().isEmpty() );
	}


	@Test
	public void theHistoryPopsToTheMenuAndBackPopsOneScreen() throws Exception {
		List menu = Host.menu();
		Host.choose( "Help" );
		Host.waitFor( Form.class );

		MenuScreens.popUntil( null, menu, true );	// the target below the top
		assertSame( menu, Host.waitFor( List.class ) );
		assertSame( menu, history().peek() );
		int size = history().size();

		// With the menu already on top, nothing is popped and the stack keeps its size.
		MenuScreens.popUntil( null, menu, true );	// the target on top
		assertSame( menu, DisplayUtil.currentScreen() );
		assertEquals( size, history().size() );
		assertSame( menu, history().peek() );

		Host.choose( "About" );
		Form about = ( Form ) Host.waitFor( Form.class );
		( ( MenuScreens ) DisplayUtil.instance ).handleCommand( MenuScreens.backCommand, about );
		assertSame( menu, Host.waitFor( List.class ) );
		assertSame( menu, history().peek() );
	}

}
