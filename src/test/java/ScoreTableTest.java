/*
 * Checks that saved scores are read back from the record store into a ScoreTable and reach the
 * game-over screen. Each test first builds the stored record byte by byte, then loads a fresh
 * table and inspects it. Each test rewrites the store, so a test does not depend on what an
 * earlier test left behind. The tests cover several things: the best score shown after a played
 * game, the records that are rejected on load, and how a per-slot cap trims stored entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Saved scores. Nothing in the game writes the store, so these tests write record 1 of
 * "reHighScore" themselves: a signature, a slot count, then per slot a count and its entries.
 */
public class ScoreTableTest {

	/**
	 * Writes the record in the order the table reads it back: the signature, then the slot count,
	 * then each slot's entry count followed by its entries. Each entry is a name of "P" plus its
	 * index, a fixed 3, and the score.
	 */
	private static void write( String signature, int[][] slots ) throws Exception {
		Host.start();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream( bytes );
		output.writeUTF( signature );
		output.writeInt( slots.length );
		for ( int slot = 0; slot < slots.length; ++slot ) {
			output.writeInt( slots[ slot ].length );
			for ( int entry = 0; entry < slots[ slot ].length; ++entry ) {
				output.writeUTF( "P" + entry );
				output.writeInt( 3 );
				output.writeInt( slots[ slot ][ entry ] );
			}
		}

		// Deleting the store first makes the new record the store's first, so it gets record ID 1.
		// Deleting a store that does not exist throws, and that exception is ignored.
		try {
			RecordStore.deleteRecordStore( "reHighScore" );
		} catch ( Exception absent ) {
		}

		RecordStore store = RecordStore.openRecordStore( "reHighScore", true );
		store.addRecord( bytes.toByteArray(), 0, bytes.size() );
		store.closeRecordStore();
	}


	/**
	 * The slot count and per-slot capacity are set by each test. Every test uses the same
	 * remaining arguments.
	 */
	private static ScoreTable load( int slots, int capacity ) {
		return new ScoreTable( "HighScore", "Reversi", slots, capacity, true );
	}


	@Test
	public void theGameOverScreenShowsTheBestStoredScore() throws Exception {
		write( "Reversi", new int[][] { { 70, 50 } } );
		// The game reads the store when it starts; a table read now stands in for that.
		Field scores = GameMidlet.class.getDeclaredField( "scores" );
		scores.setAccessible( true );
		scores.set( null, load( 1, 5 ) );

		// This plays a scripted game to its end and dismisses the board, so the game-over menu is
		// shown.
		BoardCanvas canvas = Host.newGame( 2 );
		Host.press( canvas, Canvas.FIRE );
		GameTest.playAll( canvas, GameTest.TO_BLUE_WIPED_OUT );
		Host.press( canvas, Canvas.FIRE );

		MenuCanvas over = ( MenuCanvas ) Host.waitFor( MenuCanvas.class );
		String[] labels = ( String[] ) Host.field( over, "labels" );
		assertEquals( "Game over", labels[ 0 ] );
		// The label shows 70, not 50, so the highest stored entry is the one reported.
		assertEquals( "Best: 70", labels[ 2 ] );
	}


	@Test
	public void onlyTheRightSignatureAndSlotCountLoad() throws Exception {
		write( "Reversi", new int[][] { { 70, 50 } } );
		assertEquals( 70, load( 1, 5 ).getBest( 0 ).getScore() );

		write( "Othello", new int[][] { { 70, 50 } } );
		// The signature differs, so nothing loads.
		assertNull( load( 1, 5 ).getBest( 0 ) );

		write( "Reversi", new int[][] { { 70 }, { 50 } } );
		// The record holds two slots while the table expects one, so the whole record is rejected.
		assertNull( load( 1, 5 ).getBest( 0 ) );

		RecordStore.deleteRecordStore( "reHighScore" );
		assertNull( load( 1, 5 ).getBest( 0 ) );
	}


	@Test
	public void entriesPastTheCapAreSkippedAndAFullSlotTakesOnlyAHigherScore() throws Exception {
		// Slot 0 stores three entries but the cap is 2, so the reader must still step over the
		// third entry to reach slot 1.
		write( "Reversi", new int[][] { { 90, 80, 70 }, { 60 } } );
		ScoreTable table = load( 2, 2 );

		assertEquals( 60, table.getBest( 1 ).getScore() );	// read past slot 0's third entry
		assertTrue( table.canInsert( 1, new ScoreEntry( "x", 3, 1 ) ) );	// room left
		// Slot 0 kept 90 and 80. A score of 81 beats the lowest kept entry, while 80 only ties it
		// and is refused.
		assertTrue( table.canInsert( 0, new ScoreEntry( "x", 3, 81 ) ) );
		assertFalse( table.canInsert( 0, new ScoreEntry( "x", 3, 80 ) ) );	// 70 was not kept
	}

}
