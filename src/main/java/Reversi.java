/*
 * Sets up the generic menu game for Reversi. The constructor supplies the menu rows and the record
 * store name, and init adds player names from the message table. dispatchAction turns menu and
 * form actions into screen changes. The options form edits the side and level settings, which are
 * stored 1-based while the choice indexes are 0-based.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class Reversi extends GameMidlet {
	
	/**
	 * Indexes into the strings table that the base init loads from messages.txt; each must be
	 * below that table's length or the lookup throws.
	 */
	public static int menuTitleIndex		= 22;
	private static int sideLabelIndex		= 23;
	private static int sideOption1Index		= 24;
	private static int sideOption2Index		= 25;
	private static int levelLabelIndex		= 26;
	private static int level1Index			= 27;
	private static int level2Index			= 28;
	private static int level3Index			= 29;
	private static int level4Index			= 30;
	private static int playerOneNameIndex	= 31;
	private static int playerTwoNameIndex	= 32;
	
	public static int startMessageIndex		= 33;
	public static int thinkingIndex			= 34;
	public static int invalidMoveIndex		= 35;
	public static int computerWinsIndex		= 36;
	public static int youWinIndex			= 37;
	public static int winsIndex				= 38;
	
	public static int drawIndex				= 39;
	public static int computerIndex			= 40;
	
	public static int youIndex				= 41;
	public static int mustPassIndex			= 42;
	
	public static int levelPrefixIndex		= 43;
	
	public static String[] playerNames;


	private ChoiceGroup sideChoice;
	private ChoiceGroup levelChoice;

	// initial engine settings
	public static int sideSetting	= 1;
	/**
	 * Both settings are 1-based: the default levelSetting of 3 matches choice index 2, the third
	 * level entry.
	 */
	public static int levelSetting	= 3;
	

	public Reversi() {
		DisplayUtil.recordPrefix = "re";
		
		// initialize menu data: { 0, label string index, action, image index }
		final short[][] menuData = {
				{ 0, 12, 2, 0 },
				{ 0, 13, 3, 1 },
				{ 0, 16, 5, 3 },
				{ 0, 17, 7, 5 },
				{ 0, 18, 8, 6 },
		};
		// The third value in each row is the action the menu selection sends to dispatchAction;
		// for example, the row labelled by string 13 sends action 3, which starts a new game.
		GameMidlet.menuData = menuData;
		
		// initialize record store name
		recordStoreName = "Reversi";
	}
	
	public final void init() {
		// The base init fills strings, so the player names can only be read after this call.
		super.init();
		
		// create player names
		playerNames = new String[] {
			strings[ playerOneNameIndex ],
			strings[ playerTwoNameIndex ]
		};
	}
	

    public final BaseCanvas createGame() {
        return new BoardCanvas( this );
    }


	protected final Displayable createOptionsForm() {
		Form f = new Form( strings[ 16 ] );

		sideChoice = new ChoiceGroup( strings[ sideLabelIndex ], Choice.EXCLUSIVE );
		sideChoice.append( strings[ sideOption1Index ], null );
		sideChoice.append( strings[ sideOption2Index ], null );

		levelChoice = new ChoiceGroup( strings[ levelLabelIndex ], Choice.EXCLUSIVE );
		levelChoice.append( strings[ level1Index ], null );
		levelChoice.append( strings[ level2Index ], null );
		levelChoice.append( strings[ level3Index ], null );
		levelChoice.append( strings[ level4Index ], null );
		
		f.append( sideChoice );
		f.append( levelChoice );
		
		addCommands( f, backCommand, okCommand );
		return f;
	}


	public final void showOptions() {
		// The base method builds the form on its first call, which creates sideChoice and
		// levelChoice, so selecting here only works after that call.
		super.showOptions();
		sideChoice.setSelectedIndex( sideSetting - 1, true );
		levelChoice.setSelectedIndex( levelSetting - 1, true );
	}


	/**
	 * Runs for action 10, when OK closes the options form; choice indexes 0..1 and 0..3 become
	 * settings 1..2 and 1..4.
	 */
	public final void dismissAlert() {
		sideSetting = sideChoice.getSelectedIndex() + 1;
		levelSetting = levelChoice.getSelectedIndex() + 1;
		
		// createGame returns a BoardCanvas, so the cast holds for the game built in init; the
		// board then refreshes its status for the new settings.
		BoardCanvas board = ( BoardCanvas ) GameMidlet.game;
		board.updateStatus();
		
		super.dismissAlert();
	}


    public final void clearGame() {
        super.clearGame();
        // Clears the abort flag and the stored replies, so the next game does not look up analysis
        // made for the old board.
        MoveSearch.setAborted( false );
        MoveSearch.clearResults();
    }


	public final void dispatchAction( int action ) {
		// Any action not listed here, such as 0, 9 or 11 from the base command handler, does
		// nothing.
		switch ( action ) {
			case 1: {
				showSplash();
				break;
			}

			// game commands
			case 2:
				resumeGame();
				break;

			case 3:
				startGame();
				break;


			// generic menu commands
			case 5:
				showOptions();
				break;

			case 7:
				GameMidlet.showHelp();
				break;

			case 8:
				GameMidlet.showAbout();
				break;

			// options form closed
			case 10:
				dismissAlert();
				break;
		}
	}

}
