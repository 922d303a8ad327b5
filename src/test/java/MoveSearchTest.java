import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The computer's search, with the game's weights and at the default level's depth. */
public class MoveSearchTest {

	private static final int DEPTH = 3;

	private static Othello ai() throws Exception {
		return new Othello( ( int[][] ) Host.field( BoardCanvas.class, "weights" ), 10, 18, true );
	}

	private static Settable search( Board board, Othello ai ) {
		return MoveSearch.negamax( DEPTH, board, ( byte ) 0, ai, true, 0, true, true, null );
	}


	@Test
	public void aCornerOrAWinningMoveIsTaken() throws Exception {
		Othello ai = ai();
		Board corner = OthelloTest.board( new String[] { "........", "........", "........", "...rb...", "...br...", ".....r..", "......b.", "........" } );
		assertEquals( new Move( 7, 7 ), search( corner, ai ) );

		// (5, 5) takes one disc; (7, 5) takes both and leaves blue with none.
		Board win = OthelloTest.board( new String[] { "........", "........", "........", "........", "........", ".......r", "......b.", "......br" } );
		Settable move = search( win, ai );
		assertEquals( new Move( 7, 5 ), move );
		assertTrue( move.getValue() > 1000000 );
	}


	@Test
	public void anAbortedSearchReturnsNullAndClearsTheRequest() throws Exception {
		Othello ai = ai();
		MoveSearch.setAborted( true );
		assertNull( search( new Board(), ai ) );
		assertNotNull( search( new Board(), ai ) );
	}


	@Test
	public void replyToGivesTheReplyThatAnalyzeMovesFound() throws Exception {
		Othello ai = ai();
		Board start = new Board();
		// Red's possible moves, each with blue's reply.
		MoveSearch.analyzeMoves( DEPTH, start, ( byte ) 1, ai, true, 0, true, true );

		Settable reply = MoveSearch.replyTo( new Move( 2, 3 ) );
		Board afterRed = new Board();
		ai.applyMove( start, ( byte ) 0, new Move( 2, 3 ), afterRed );
		assertTrue( ai.isValidMove( afterRed, ( byte ) 1, reply, new Board() ) );
		assertNull( MoveSearch.replyTo( new Move( 0, 0 ) ) );

		// Without pruning, the stored reply is worth what a full search finds. One level deeper,
		// pruning at limit 0 would stop at a weaker reply.
		MoveSearch.analyzeMoves( DEPTH + 1, start, ( byte ) 1, ai, false, 0, false, false );
		Settable full = MoveSearch.negamax( DEPTH + 1, afterRed, ( byte ) 1, ai, false, 0, false, false, null );
		assertEquals( full.getValue(), MoveSearch.replyTo( new Move( 2, 3 ) ).getValue() );

		MoveSearch.clearResults();
		assertNull( MoveSearch.replyTo( new Move( 2, 3 ) ) );
	}

}
