import java.util.Vector;

/**
 * All search state is static, so only one search can run at a time.
 */
public final class MoveSearch {
	
	// set to abort a running search
	private static volatile boolean aborted;
	
	/**
	 * Parallel vectors: replies at index i holds the reply found for the opponent move in
	 * opponentMoves at index i.
	 */
	private static Vector opponentMoves	= new Vector();
	private static Vector replies		= new Vector();
	

	public static void setAborted( boolean aborted ) {
		MoveSearch.aborted = aborted;
	}


	// search algorithm
	public static Settable negamax( int depth, GameNode game, byte player, SearchBase search,
	                                boolean prune, int limit, boolean sort, boolean history,
	                                Settable oldBestMove ) {
		// Checked on entry to every recursive call. The flag is cleared here and null travels up
		// through each caller to signal the abort.
		if ( aborted ) {
			aborted = false;
			return null;
		}

		// accumulator variables
		int cutoff = 0;		// set when the search is cut off
		// Floor below any expected score. The first move always replaces it, because index 0 is
		// always accepted.
		int max = -1000000;
		int count = 0;		// nr. of best moves found
		
		Settable move;
		Settable[] moves;
        
		
		// are we at the bottom of recursion?
		if ( depth == 0 ) {
			move = game.getMove();
			move.setValue( search.searchScore( game, player ) );
			return move;
		}
		
		// local storage
		moves = search.getLegalMoves( game, player );
		// No legal moves: the position is scored as a leaf.
		if ( moves == null ) {
			move = game.getMove();
			move.setValue( search.searchScore( game, player ) );
			return move;
		}

		// Holds the indexes of all moves tied for the best score.
		int[] tiedIndexes = new int[ moves.length ];
        GameNode nextState = game.getNext();

		// move sorting: enabled only when depth > 2
		if ( depth > 2 && sort && moves.length > 1 ) {
			// sort moves by their score after the move
            
            int[] sortScores = new int[ moves.length ];
            int posMax = 0;
			
            // compute good scores
            for ( int n = 0; n < moves.length; ++n ) {
				// isValidMove is relied on to write the position after the move into nextState,
				// which is reused as scratch space for every move.
				search.isValidMove( game, player, moves[n], nextState );
				sortScores[n] = search.searchScore( nextState, player );
            }
            
			// sort
			for ( int i = 0; i < moves.length - 1; ++i ) {
                for ( int j = i; j < moves.length; ++j ) {
                    if ( j == i || sortScores[ j ] > sortScores[ posMax ] ) {
                        posMax = j;
                    }
                }

                if ( posMax != i ) {
                    // swap(posMax, i)
                    Settable tmp;
                    tmp = moves[ posMax ];
                    moves[ posMax ] = moves[ i ];
                    moves[ i ] = tmp;
                    int tmpScore = sortScores[ posMax ];
                    sortScores[ posMax ] = sortScores[ i ];
                    sortScores[ i ] = tmpScore;
                }
			}
		}
		
		// if we've got an oldBestMove, use it first
		if ( history && oldBestMove != null && moves.length > 1 ) {
			int index;
			for ( index = 0; index < moves.length; ++index ) {
				if ( moves[ index ].equals( oldBestMove ) )
					break;
			}
			
			if ( index < moves.length && index != 0 ) {
				// swap index and 0
				Settable tmp;
				tmp = moves[ index ];
				moves[ index ] = moves[ 0 ];
				moves[ 0 ] = tmp;
			}
		}


        Settable nextBestMove = null;

		// go recursive
		for ( int index = 0; cutoff == 0 && index < moves.length; ++index ) {
			
			// local storage
			int score;

			search.isValidMove( game, player, moves[ index ], nextState );

			// negate searchScore to fit search-to-bottom-of-tree algorithm
			if ( depth == 1 )
				score = search.searchScore( nextState, player );
			else {
                Settable _oldBestMove = null;

                // The best reply found under the previous sibling is tried first under this one;
                // the first child gets no hint.
                if ( history && index != 0 )
                    _oldBestMove = nextBestMove;

				// Players alternate between 0 and 1. The child gets -max as its limit and its
				// value is negated back.
				if ( ( nextBestMove = negamax( depth - 1, nextState, ( byte ) ( 1 - player ),
                                        search, prune, -max, sort, history,
                                        _oldBestMove ) ) == null ) {
					return null;    // aborted
				} else {
					score = -nextBestMove.getValue();
				}
			}


			if ( index == 0 || score > max ) {
				// best move up to now (first one or better than previous)
				max = score;
                // Cutoff example: parent max 5 passes limit -5. If a child move scores -3 (> -5),
                // the child is worth at least -3, which the parent sees as at most 3 < 5, so the
                // remaining moves cannot matter.
                if ( prune && limit < max ) {
					cutoff = 1;
                }
				
				count = 1;
				// Ties are collected so that one of them can be picked at random below.
				tiedIndexes[ 0 ] = index;
			} else if ( score == max ) {
				// as good as the previous best-move
				tiedIndexes[ count++ ] = index;
			}

		}

		// pick a random move from the previously found moves
		if ( count > 1 )
			move = moves[ tiedIndexes[ DisplayUtil.randomBelow( count ) ] ];
		else
			move = moves[ tiedIndexes[ 0 ] ];

		// set the move-value and return the move object
		move.setValue( max );
		return move;
	}

	// search for moves with negamax
	public static void analyzeMoves( int depth, GameNode game, byte player, SearchBase search,
	                      boolean prune, int limit,
	                      boolean sort, boolean history ) {
		// For each opponent move (player 1 - player) this searches the reply of player. The
		// results are kept for replyTo.
		aborted = false;

		opponentMoves.removeAllElements();
		replies.removeAllElements();


		// get all the legal moves for this state
		Settable[] moves = search.getLegalMoves( game, ( byte ) ( 1 - player ) );
		if ( moves == null ) {
			// no possible moves
			return;
		}

		GameNode nextState = game.getNext();

		// search all possible moves
		for ( int start = 0; start < moves.length && !aborted; ++start ) {
			search.isValidMove( game, ( byte ) ( 1 - player ), moves[ start ], nextState );
			Settable move;
			if ( ( move = negamax( depth, nextState, player, search,
			           prune, limit, sort, history, null ) ) == null ) {
				// aborted
				return;
			}

			// add to 'found results'
			opponentMoves.addElement( moves[ start ] );
			replies.addElement( move );
		}
	}


	public static void clearResults() {
		opponentMoves.removeAllElements();
		replies.removeAllElements();
	}

	// given a move, return the reply found for it by the last analysis
	public static Settable replyTo( Settable move ) {
		for ( int index = 0; index < opponentMoves.size(); ++index ) {
			if ( move.equals( opponentMoves.elementAt( index ) ) ) {
				return ( Settable ) replies.elementAt( index );
            }
        }
        
		return null;
	}


}
