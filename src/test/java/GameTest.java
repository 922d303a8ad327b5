/*
 * Plays whole games through the headless host. Each test starts a game from the menu with
 * Host.newGame, dismisses the start message with fire, then moves the cursor and fires to place
 * discs. It checks the board, whose turn it is and the canvas's private fields, read by
 * reflection. BoardCanvas.currentTurn gives 0 while Red is to move and 1 for Blue, and a cell
 * holds 1 for a red disc and 2 for a blue one. sideSetting 1 plays against the computer and 2
 * against a second player. Paint and message checks sleep, because drawing runs on the canvas's
 * own loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** The board jobs, played with keys in the running MIDlet. */
public class GameTest {

	/** Two-player games, as (x, y) squares: the first ends with Red to pass, the second with Blue wiped out. */
	private static final int[][] TO_RED_PASS = { { 2, 3 }, { 2, 2 }, { 2, 1 }, { 1, 1 }, { 4, 5 }, { 2, 0 }, { 0, 0 }, { 0, 2 } };
	static final int[][] TO_BLUE_WIPED_OUT = { { 2, 3 }, { 2, 2 }, { 2, 1 }, { 1, 3 }, { 0, 4 }, { 5, 3 }, { 6, 3 }, { 2, 4 }, { 3, 5 } };

	/**
	 * Walks the 64 indices and splits each into i / 8 and i % 8, so i = 27 reads cell (3, 3); each
	 * non-zero cell counts as a disc.
	 */
	private static int discs( Board board ) {
		int count = 0;
		for ( int i = 0; i < 64; ++i )
			if ( board.getCell( i / 8, i % 8 ) != 0 )
				++count;

		return count;
	}


	/** The disc counts drawn beside the board, red's first. */
	private static String counts( BoardCanvas canvas ) throws Exception {
		// The canvas keeps labels private, so it is read by reflection; on the opening board this
		// yields 2:2.
		String[] labels = ( String[] ) Host.field( canvas, "labels" );
		return labels[ 0 ] + ":" + labels[ 1 ];
	}


	/**
	 * Plays the squares in order with no check in between, so each sequence relies on every move
	 * being legal when its turn comes; an illegal square keeps the turn and would shift every
	 * later move to the other side.
	 */
	static void playAll( BoardCanvas canvas, int[][] squares ) throws Exception {
		for ( int i = 0; i < squares.length; ++i )
			Host.play( canvas, squares[ i ][ 0 ], squares[ i ][ 1 ] );
	}


	@Test
	public void newGameShowsTheBoardAndAddsContinue() throws Exception {
		List menu = Host.menu();
		BoardCanvas canvas = Host.newGame( 1 );

		// Once a game exists the menu's first row reads Continue rather than New game.
		assertEquals( "Continue", menu.getString( 0 ) );
		Board board = Host.board();
		assertEquals( 4, discs( board ) );
		// The opening four discs, two a side, which give the 2:2 count.
		assertEquals( 1, board.getCell( 3, 4 ) );
		assertEquals( 2, board.getCell( 3, 3 ) );
		// The canvas holds Red's four legal opening moves.
		assertEquals( 4, ( ( Move[] ) Host.field( canvas, "moves" ) ).length );
		assertEquals( "Red moves first", Host.field( canvas, "message" ) );
		assertTrue( Host.messageDrawn( canvas ) );
		assertEquals( "2:2", counts( canvas ) );
	}


	@Test
	public void arrowsWrapAndFirePlacesADiscThatFlips() throws Exception {
		BoardCanvas canvas = Host.newGame( 2 );
		Host.press( canvas, Canvas.FIRE );	// dismisses the start message
		Host.moveTo( canvas, 0, 0 );
		// From (0, 0), left and up wrap round to column 7 and row 7.
		Host.press( canvas, Canvas.LEFT );
		Host.press( canvas, Canvas.UP );
		assertEquals( Integer.valueOf( 7 ), Host.field( canvas, "cursorCol" ) );
		assertEquals( Integer.valueOf( 7 ), Host.field( canvas, "cursorRow" ) );

		long start = System.currentTimeMillis();
		Host.play( canvas, 2, 3 );
		assertTrue( System.currentTimeMillis() - start >= 300 );	// the flip is shown after the placement

		Board board = Host.board();
		assertEquals( 1, board.getCell( 2, 3 ) );
		assertEquals( 1, board.getCell( 3, 3 ) );
		assertEquals( 1, BoardCanvas.currentTurn() );
		// The counts are read after a pause, once the flip has been shown: Red's two discs, the
		// placed one and one flipped make 4, leaving Blue with 1.
		Thread.sleep( 150 );
		assertEquals( "4:1", counts( canvas ) );
	}


	@Test
	public void anIllegalSquareShowsAMessageForTwoSecondsAndKeepsTheTurn() throws Exception {
		BoardCanvas canvas = Host.newGame( 2 );
		Host.press( canvas, Canvas.FIRE );
		Host.play( canvas, 3, 3 );	// taken

		assertEquals( "Invalid move", Host.field( canvas, "message" ) );
		// The turn stays with Red and no disc is added.
		assertEquals( 0, BoardCanvas.currentTurn() );
		assertEquals( 4, discs( Host.board() ) );
		assertTrue( Host.messageDrawn( canvas ) );
		// After the two seconds the refresh loop no longer draws the message box.
		Thread.sleep( 2000 );
		assertFalse( Host.messageDrawn( canvas ) );
	}


	@Test
	public void theComputerRepliesAndGivesTheTurnBack() throws Exception {
		BoardCanvas canvas = Host.newGame( 1 );
		Host.press( canvas, Canvas.FIRE );
		Host.play( canvas, 2, 3 );

		Board board = Host.board();
		// The board is read as soon as play returns, so the computer's reply must already be on
		// it: each side places one disc, 4 + 2 = 6, and the turn is back with Red.
		assertEquals( 0, BoardCanvas.currentTurn() );
		assertEquals( 6, discs( board ) );
		int x = ( ( Integer ) Host.field( canvas, "cursorCol" ) ).intValue();
		int y = ( ( Integer ) Host.field( canvas, "cursorRow" ) ).intValue();
		assertEquals( 2, board.getCell( x, y ) );	// the cursor lands on the computer's disc
		// No message is left once the computer has moved.
		assertNull( Host.field( canvas, "message" ) );
	}


	@Test
	public void aSideWithNoMovePassesWithAMessage() throws Exception {
		BoardCanvas canvas = Host.newGame( 2 );
		Host.press( canvas, Canvas.FIRE );
		playAll( canvas, TO_RED_PASS );

		assertEquals( "Red must pass", Host.field( canvas, "message" ) );
		assertEquals( 1, BoardCanvas.currentTurn() );
		assertTrue( Host.messageDrawn( canvas ) );
	}


	@Test
	public void theEndShowsTheResultThenGameOver() throws Exception {
		List menu = Host.menu();
		BoardCanvas canvas = Host.newGame( 2 );
		Host.press( canvas, Canvas.FIRE );
		playAll( canvas, TO_BLUE_WIPED_OUT );
		// The result spans three lines split by \r\n: the winner, then each side's count.
		assertEquals( "Red wins\r\nRed: 13\r\nBlue: 0", Host.field( canvas, "message" ) );

		// Fire on the result leads to a MenuCanvas headed Game over; fire there returns to the
		// same menu List, which offers New game again because no game is in progress.
		Host.press( canvas, Canvas.FIRE );
		MenuCanvas over = ( MenuCanvas ) Host.waitFor( MenuCanvas.class );
		assertEquals( "Game over", ( ( String[] ) Host.field( over, "labels" ) )[ 0 ] );

		over.keyPressed( canvas.getKeyCode( Canvas.FIRE ) );
		assertSame( menu, Host.waitFor( List.class ) );
		assertEquals( "New game", menu.getString( 0 ) );
	}


	@Test
	public void aKeyWithNoGameActionPausesAndContinueResumes() throws Exception {
		BoardCanvas canvas = Host.newGame( 2 );
		Host.press( canvas, Canvas.FIRE );
		Host.play( canvas, 2, 3 );

		// KEY_STAR has no game action; the test expects it to pause the game, showing the menu and
		// clearing the loop thread.
		canvas.keyPressed( Canvas.KEY_STAR );
		List menu = ( List ) Host.waitFor( List.class );
		assertEquals( "Continue", menu.getString( 0 ) );
		assertNull( Host.field( canvas, "loopThread" ) );

		Host.choose( "Continue" );
		assertSame( canvas, Host.waitFor( BoardCanvas.class ) );
		assertTrue( Host.drawn( canvas, 0xffffd0 ) );	// the board
		assertEquals( 1, Host.board().getCell( 2, 3 ) );
		assertEquals( 1, BoardCanvas.currentTurn() );
		// Continue keeps the board and Blue's turn and starts a new loop thread.
		assertTrue( Host.field( canvas, "loopThread" ) != null );
	}


	@Test
	public void inATwoPlayerGameBothSidesPlayByKeys() throws Exception {
		BoardCanvas canvas = Host.newGame( 2 );
		Host.press( canvas, Canvas.FIRE );
		Host.play( canvas, 2, 3 );
		assertEquals( 5, discs( Host.board() ) );

		// With sideSetting 2 there is no computer, so Blue also plays by key, and the turn then
		// goes back to Red.
		Host.play( canvas, 2, 2 );
		assertEquals( 2, Host.board().getCell( 2, 2 ) );
		assertEquals( 6, discs( Host.board() ) );
		assertEquals( 0, BoardCanvas.currentTurn() );
	}

}
