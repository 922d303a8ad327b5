import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public abstract class GameMidlet extends MenuScreens {
	
	private static boolean flashEnabled				= true;

	private static String defaultRecordName			= "HighScore";
	public static String recordStoreName			= defaultRecordName;

	private static int defaultIndex					= 0;
	/**
	 * Zero or fewer slots turns high scores off; finishGame then treats the score as 0.
	 */
	private static int scoreSlots					= 1;
	private static int maxScores					= 5;
	

	// main menu
	private List menu;

	// forms
	private Displayable optionsForm;
	private Displayable scoreForm;
	
	// score screen components
	private TextField nameField;
	private StringItem scoreLabel;

	// game and scoring variables
	public static BaseCanvas game;
	private static ScoreTable scores;


	public void init() {
		super.init();
		
		strings = DisplayUtil.readLines( "messages.txt" );
		images = DisplayUtil.loadImages( "menu.png", 7, 12, 12 );

		// Must follow loading strings, since the game, its title and the menu depend on these
		// resources.
		scores	= new ScoreTable( defaultRecordName, recordStoreName, scoreSlots, maxScores, true );
		
		game = createGame();
		
		// create commands
		okCommand = createCommand( 0, Command.OK, 30, 0 );
		backCommand = createCommand( 1, Command.BACK, 20, -101 );
		exitCommand = createCommand( 2, Command.EXIT, 10, -100 );

		// create menu
		menu = createMenu( game.title, 0, 2, exitCommand );

		// Action 1 shows the splash, which then moves on to the menu.
		dispatchAction( 1 );
	}


	public final void showMenu() {
		pushScreen( null, menu, true );
	}


	public final void goBack() {
		pauseGame();
	}


	public final void clearHistory() {
		clearGame();
		DisplayUtil.reset();
		
		super.clearHistory();
	}
	

	/**
	 * The menu row at menuIndex exists only while this holds. startGame inserts it, while
	 * clearGame and finishGame delete it under the same check.
	 */
	private static boolean hasActiveGame() {
		return game != null && game.isActive();
	}
	
	
	/** handles button input */
	public void commandAction( Command c, Displayable s ) {

		// get the real command action
		short action = 0;
		if ( s == menu ) {
			int cmdIndex = menu.getSelectedIndex();

			// Without that row, list positions from menuIndex on are one behind the menuData rows,
			// so selection k maps to row k+1.
			if ( !hasActiveGame() && cmdIndex >= menuIndex ) // "Continue" won't be shown
				++cmdIndex;
			
			action = menuData[ cmdIndex ][ 2 ];
		} else if ( c == okCommand ) {
			if ( s == null )
				action = 9;
			else if ( s == optionsForm )
				action = 10;	// options form closed
			else if ( s == scoreForm )
				action = 11;	// high score form closed
		}

		// handle meta commands
		if ( c == exitCommand ) {
			DisplayUtil.midlet.notifyDestroyed();
		} else if ( c == backCommand ) {
			popScreen( null );
		} else {
			dispatchAction( action );
		}
	}


	/** process all the specified actions */
	public abstract void dispatchAction( int action );

	
	// ---------- changers ----------

	// change from the menu
	public final void showSplash() {
		 // popup with the splash
        SplashScreen splash = new SplashScreen( "splash.png", menu, 3000 );
        if ( splash != null ) {
            DisplayUtil.show( splash );
        } else {
            pushScreen( null, menu, true );
        }
	}
	

    public void clearGame() {
        if ( hasActiveGame() ) {
            game.pause();
            menu.delete( menuIndex );
        }
    }
	

    public final void startGame() {
        // The old row is removed first so that inserting it below cannot leave a duplicate.
        clearGame();
        
        insertItem( menu, menuIndex, menuData[ menuIndex ] );
        
        game.onStart();
        game.startLoop();
        
        // push the game canvas onto the screen stack
        pushScreen( null, game, true );
    }


	public final void resumeGame() {
		if ( hasActiveGame() ) {
			game.startLoop();
			pushScreen( null, game, true );
		}
	}


	public final void pauseGame() {
		if ( hasActiveGame() ) {
			game.stopLoop();
			popUntil( null, menu, true );
		}
	}


	public final void finishGame() {
		// With no game in progress, just return to the menu.
		if ( !hasActiveGame() ) {
			popUntil( null, menu, false );

			return;
		}

		// stop the loop since it's no longer needed
		game.stopLoop();
		game.pause();

		// The game is over, so the row at menuIndex goes.
		menu.delete( menuIndex );

		// check the highscore for any possible breach
		int score = game.scoreEntry.getScore();
		ScoreEntry highscore = null;

		if ( scoreSlots <= 0 )
			score = 0;
		else // fetch highscore
			highscore = scores.getBest( defaultIndex );

		// if an highscore of any kind was reached, ask name and add to highscores
		if ( score > 0 && scores.canInsert( defaultIndex, game.scoreEntry ) ) {
			Form f = new Form( strings[ 9 ] );
	
			// create components
			scoreLabel = new StringItem( strings[ 10 ], null );
			// Names are limited to 8 characters.
			nameField = new TextField( strings[ 11 ], "", 8, TextField.INITIAL_CAPS_SENTENCE );

			// insert components
			f.append( scoreLabel );
			f.append( nameField );
			
			// commands
			addCommands( f, okCommand, null );
	
			// finalize
			scoreForm = f;

			// update form data
			StringBuffer sb = new StringBuffer( 80 );
			sb.append( strings[ 10 ] ).append( game.scoreEntry.getScore() ).append( '\n' );

			scoreLabel.setLabel( sb.toString() );
			nameField.setString( game.scoreEntry.name );
	
			DisplayUtil.show( scoreForm );
		} else {	// no new highscore, show game over
			String[] gameOverText = new String[3];

			// build the game over form
			gameOverText[0] = strings[ 5 ];
			
			// Lines with nothing to show stay null.
			if ( score > 0 )
				gameOverText[1] = strings[ 6 ] + score;
			
			if ( highscore != null ) {
				gameOverText[2] = strings[ 7 ] + highscore.getScore();
			}

			// show the form for a while, then go back to menu
			int time = 1000;
			if ( flashEnabled ) {
				DisplayUtil.display.flashBacklight( time );
			}

			DisplayUtil.show( new MenuCanvas( gameOverText, menu ) );
		}
	}


	public static void showAbout() {
		pushScreen( null, createForm( 18, "about.txt" ), true );
	}


	public static void showHelp() {
		pushScreen( null, createForm( 17, "help.txt" ), true );
	}


	public void showOptions() {
		// Built once and reused, so choices stay on the same form across visits.
		if ( optionsForm == null )
			optionsForm = createOptionsForm();

		pushScreen( null, optionsForm, true );
	}


	// alert feedback
	public void dismissAlert() {
		popScreen( null );
	}


	// ---------- subclass conversion methods ----------
	protected Displayable createOptionsForm() {
		// Subclasses that offer options must override this; showOptions would otherwise push null.
		return null;
	}


	protected abstract BaseCanvas createGame();


}
