/**
 * Holds a board square as a public row and column, plus a search score read and written through
 * getValue and setValue. isOnBoard accepts only indexes 0 to 7 on both axes, so (7, 0) passes and
 * (8, 0) fails. The copy constructor copies the position but leaves the score at 0, and equality
 * ignores the score.
 */
public final class Move implements Settable {

	public int row, column;
	private int score;


	public static boolean isOnBoard( int row, int col ) {
		return row >= 0 && row < 8 && col >= 0 && col < 8;
	}


	public Move( int row, int col ) {
		this.row = row;
		column = col;
	}


	public Move( Move another ) {
		this.row = another.row;
		this.column = another.column;
	}


	/**
	 * Compares position only and ignores the score, so lookups such as MoveSearch.replyTo match
	 * moves whatever their value.
	 */
	public final boolean equals( Object obj ) {
		if ( !( obj instanceof Move ) )
			return false;

		Move another = ( Move ) obj;
		return ( row == another.row ) && ( column == another.column );
	}


	public final int getValue() {
		return score;
	}


	public final void setValue( int value ) {
		score = value;
	}


    public final String toString() {
        return new StringBuffer( 32 )
                .append( "ReversiMove(" )
                .append( row )
                .append( ", " )
                .append( column )
                .append( ")" ).toString();
    }

}
