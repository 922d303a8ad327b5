/**
 * Pairs a player name with a score; getScore returns its magnitude, so a stored -40 reads as 40.
 */
public final class ScoreEntry {

	public String name;
	protected int score = 0;


	public ScoreEntry() {
		this.name = "-";
	}


	public ScoreEntry( String name, int level, int score ) {
		this.name = name;
		this.score = score;
	}


	public final void reset( int index, int level, int score ) {
		this.score = 0;
	}


	public final int getScore() {
		return Math.abs( score );
	}
	

}
