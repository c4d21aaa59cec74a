import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It builds the saved record, both canvases and the forms, shows the menu canvas, and
 * repaints the canvas that menuCanvas.screenState names every 100 ms: both canvases move their
 * state machines in paint.
 */
public final class QuizMachine_N40 extends MIDlet implements Runnable
{
	// QuizCanvas2's screen; 0 is the loading screen.
	static int state;

	Display display;
	Font font;
	int width;
	int height;
	String extraInfo;

	QuizCanvas2 menuCanvas;
	QuizCanvas questionCanvas;
	QuizRecord record;
	NameForm nameForm;
	SubmitForm submitForm;
	ScoreScreen scoreScreen;

	private Thread repaintThread;

	public QuizMachine_N40()
	{
		// state is static, so a new instance in the same VM would otherwise start where the last
		// one stopped.
		state = 0;
		display = Display.getDisplay(this);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		menuCanvas = new QuizCanvas2(this);
		// QuizCanvas reads the canvas size in its constructor.
		width = menuCanvas.getWidth();
		height = menuCanvas.getHeight();
		questionCanvas = new QuizCanvas(this);
		// QuizRecord fills menuCanvas's top scores while it is built, so menuCanvas must exist
		// first.
		record = new QuizRecord(this);
		nameForm = new NameForm(this);
		submitForm = new SubmitForm(this);
		scoreScreen = new ScoreScreen(this);
	}

	protected void startApp()
	{
		display.setCurrent(menuCanvas);
		// startApp can run again after a pause; this keeps to one repaint thread.
		if(repaintThread == null)
		{
			repaintThread = new Thread(this);
			repaintThread.start();
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		// run leaves its loop after its current sleep once this no longer names its thread.
		repaintThread = null;
	}

	public void run()
	{
		while(repaintThread == Thread.currentThread())
		{
			if(menuCanvas.screenState == 2)
			{
				questionCanvas.requestRepaint();
			}else
			{
				menuCanvas.requestRepaint();
			}
			try
			{
				Thread.sleep(100);
			} catch(InterruptedException e)
			{
			}
		}
	}
}
