import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name after a game; OK goes on to the country chooser (state 99999), Back
 * to the submit dialog again (state 16).
 */
final class NameForm extends TextBox implements CommandListener
{
	QuizMachine_N40 midlet;
	String playerName = "";
	String country = "";

	Command okCommand = new Command("OK", Command.OK, 1);
	Command backCommand = new Command("Back", Command.BACK, 1);

	NameForm(QuizMachine_N40 quizMachine)
	{
		// Names are at most 12 characters of any kind.
		super("Your name", "", 12, TextField.ANY);
		midlet = quizMachine;
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if(command == okCommand)
		{
			// Only OK takes the text; Back leaves playerName as it was.
			playerName = getString();
			QuizMachine_N40.state = 99999;
		}else
		{
			QuizMachine_N40.state = 16;
		}
		// Both commands hand back to the menu canvas, which acts on the new state.
		midlet.display.setCurrent(midlet.menuCanvas);
	}

	/**
	 * Moves the new entry that handleSelect put in slot 5 into place among slots 0-4, highest score
	 * first and above any entry it ties, then saves the record.
	 */
	void submit()
	{
		String[] names = midlet.menuCanvas.topNames;
		int[] scores = midlet.menuCanvas.topScores;
		String name = names[5];
		int score = scores[5];
		int slot = 5;
		// >= puts the new entry above ties: with 9, 8, 8, 7, 6 above it, a new 8 stops in slot 1.
		while(slot > 0 && score >= scores[slot-1])
		{
			names[slot] = names[slot-1];
			scores[slot] = scores[slot-1];
			slot--;
		}
		names[slot] = name;
		scores[slot] = score;
		midlet.record.save();
	}
}
