import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Sends a score with the player's name and country to the score server and shows its answer;
 * Back returns to the menu canvas through state 17.
 */
final class SubmitForm extends Form implements CommandListener, Runnable
{
	QuizMachine_N40 midlet;
	String body;

	Command backCommand = new Command("Back", Command.BACK, 1);

	SubmitForm(QuizMachine_N40 quizMachine)
	{
		super("Global Scorecard");
		midlet = quizMachine;
		addCommand(backCommand);
		setCommandListener(this);
	}

	void show(int score, String name)
	{
		// Three lines: name, score, country; e.g. "Ann", 9 and "X" give "Ann\n9\nX".
		body = name + "\n" + score + "\n" + midlet.nameForm.country;
		deleteAll();
		append("Sending...");
		// run later swaps "Sending..." for the server's answer or the error.
		new Thread(this).start();
	}

	public void run()
	{
		String answer = ScoreScreen.request(midlet, "/submit", body);
		deleteAll();
		append(answer);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		QuizMachine_N40.state = 17;
		midlet.display.setCurrent(midlet.menuCanvas);
	}
}
