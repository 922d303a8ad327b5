/*
 * Checks the move rules and the end-of-game scoring of Othello on boards written as row strings.
 * board maps each character to its index in ".rb", so 'b' stores 2, and rows maps cell values
 * back, which lets whole boards be compared as string arrays. The shared ai is built with an 8 by
 * 8 weight table and is used only for rule checks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the board jobs rest on. Boards are written a row a string: '.' empty, 'r' side 0, 'b' side 1. */
public class OthelloTest {

	private final Othello ai = new Othello( new int[ 8 ][ 8 ], 10, 18, true );

	/**
	 * Cells are filled row by row through setCell(row, col).
	 */
	static Board board( String[] rows ) {
		Board board = new Board();
		for ( int row = 0; row < 8; ++row )
			for ( int col = 0; col < 8; ++col )
				board.setCell( row, col, ( byte ) ".rb".indexOf( rows[ row ].charAt( col ) ) );

		return board;
	}

	/**
	 * The inverse of board for cells holding 0, 1 or 2.
	 */
	static String[] rows( Board board ) {
		String[] rows = new String[ 8 ];
		for ( int row = 0; row < 8; ++row ) {
			StringBuilder text = new StringBuilder();
			for ( int col = 0; col < 8; ++col )
				text.append( ".rb".charAt( board.getCell( row, col ) ) );
			rows[ row ] = text.toString();
		}

		return rows;
	}

	/**
	 * Set up so that one red move at (3, 3) meets a closed line, an empty square and the edge at
	 * once.
	 */
	private static final String[] LINES = {
		"........",
		"...r....",
		"..rb....",
		"bbb.bbr.",
		"...bb...",
		".....b..",
		"......b.",
		".......b",
	};


	@Test
	public void aMoveFlipsEachLineItClosesAndNoOther() {
		Board current = board( LINES );
		// A pass count of 1 going in shows that a real move resets it to 0.
		current.setPasses( 1 );
		Board next = new Board();
		// applyMove writes the result into next and returns the steps shown while playing, or null
		// when the move is refused.
		GameNode[] steps = ai.applyMove( current, ( byte ) 0, new Move( 3, 3 ), next );

		// Up and right are closed by red discs; down stops at an empty square, left and the
		// diagonal at the edge.
		assertArrayEquals( new String[] {
			"........",
			"...r....",
			"..rr....",
			"bbbrrrr.",
			"...bb...",
			".....b..",
			"......b.",
			".......b",
		}, rows( next ) );
		assertEquals( 0, next.getPasses() );
		assertEquals( 4, steps.length );	// the placement, then one snapshot a flip
		// The first snapshot holds only the placement; the flanked blue discs are still blue.
		assertEquals( "bbbrbbr.", rows( ( Board ) steps[ 0 ] )[ 3 ] );
	}


	@Test
	public void aTakenSquareOrOneThatCapturesNothingIsRefused() {
		Board current = board( LINES );
		Board next = new Board();

		// (2, 2) already holds a disc, and (0, 0) is empty but flanks nothing.
		assertNull( ai.applyMove( current, ( byte ) 0, new Move( 2, 2 ), next ) );
		assertNull( ai.applyMove( current, ( byte ) 0, new Move( 0, 0 ), next ) );
		assertArrayEquals( LINES, rows( current ) );
		assertArrayEquals( LINES, rows( next ) );	// the placed disc is taken back
		// isValidMove refuses the same empty corner for Blue too.
		assertFalse( ai.isValidMove( current, ( byte ) 1, new Move( 0, 0 ), next ) );
	}


	@Test
	public void legalMovesArePassWhenNoneAndNoneAfterTwoPassesOrOnAFullBoard() {
		Settable[] start = ai.getLegalMoves( new Board(), ( byte ) 0 );
		// The four opening moves, compared in the order getLegalMoves gives them.
		assertArrayEquals( new Move[] { new Move( 2, 3 ), new Move( 3, 2 ), new Move( 4, 5 ), new Move( 5, 4 ) }, start );

		Board blocked = board( new String[] { "rb......", "........", "........", "........", "........", "........", "........", "........" } );
		Settable[] pass = ai.getLegalMoves( blocked, ( byte ) 1 );
		// A side with no move gets the pass alone, Move(8, 8), just off the board, while hasMoves
		// reports false.
		assertArrayEquals( new Move[] { new Move( 8, 8 ) }, pass );
		assertFalse( ai.hasMoves( blocked, ( byte ) 1 ) );
		Board next = new Board();
		ai.applyMove( blocked, ( byte ) 1, pass[ 0 ], next );
		// Playing the pass raises the pass count to 1.
		assertEquals( 1, next.getPasses() );

		blocked.setPasses( 2 );
		// After two passes there is no move at all, not even a pass: the list is null.
		assertNull( ai.getLegalMoves( blocked, ( byte ) 0 ) );

		String full = "rrrrbbbb";
		assertNull( ai.getLegalMoves( board( new String[] { full, full, full, full, full, full, full, full } ), ( byte ) 0 ) );
	}


	@Test
	public void theScoreUsesTheWeightsItIsGiven() {
		// No weights at all: an open position scores nothing, though the two sides' discs border
		// different numbers of empty squares.
		Othello plain = new Othello( new int[ 8 ][ 8 ], 0, 0, false );
		plain.updatePosition( board( LINES ), ( byte ) 0 );	// the disc counts that open the heuristic
		// With every weight and both other constructor values at zero, the search score is 0.
		assertEquals( 0, plain.searchScore( board( LINES ), ( byte ) 0 ) );
	}


	@Test
	public void theGameEndsOnTwoPassesAFullBoardOrNoDiscsAndIsScoredFromEachSide() {
		ai.updatePosition( new Board(), ( byte ) 0 );
		assertFalse( ai.isGameOver() );

		Board passed = board( new String[] { "rrr.....", "........", "........", "........", "........", "........", "........", ".......b" } );
		passed.setPasses( 2 );
		ai.updatePosition( passed, ( byte ) 0 );
		assertTrue( ai.isGameOver() );
		// getResult scores from the side passed to updatePosition: Red's 3 discs against Blue's 1
		// give 1 for side 0 and 3 for side 1, and an even full board of 32 each gives 2.
		assertEquals( 1, ai.getResult() );	// side 0 ahead
		ai.updatePosition( passed, ( byte ) 1 );
		assertEquals( 3, ai.getResult() );	// side 1 behind

		String full = "rrrrbbbb";
		ai.updatePosition( board( new String[] { full, full, full, full, full, full, full, full } ), ( byte ) 1 );
		assertTrue( ai.isGameOver() );
		assertEquals( 2, ai.getResult() );

		// Blue has no disc left, so the game ends without any pass.
		ai.updatePosition( board( new String[] { "rrr.....", "........", "........", "........", "........", "........", "........", "........" } ), ( byte ) 1 );
		assertTrue( ai.isGameOver() );
	}

}
