import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The Global Scorecard. With mode 1 it fetches the global table from the score server whenever it
 * is shown; Back returns to the menu canvas through state 18.
 */
final class ScoreScreen extends Canvas implements CommandListener, Runnable
{
	QuizMachine_N40 midlet;
	int mode;
	String text = "";

	Command backCommand = new Command("Back", Command.BACK, 1);

	ScoreScreen(QuizMachine_N40 quizMachine)
	{
		midlet = quizMachine;
		addCommand(backCommand);
		setCommandListener(this);
	}

	protected void showNotify()
	{
		// Other modes make no request and show text as it is.
		if(mode == 1)
		{
			text = "Loading...";
			// The request runs on its own thread, off the event thread; each showing starts a
			// fresh one.
			new Thread(this).start();
		}
	}

	public void run()
	{
		text = request(midlet, "/scores", null);
		repaint();
	}

	protected void paint(Graphics graphics)
	{
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.setColor(0, 0, 0);
		graphics.setFont(midlet.font);
		int y = 2;
		int start = 0;
		// <= also draws the part after the last newline: "a\nb" gives two lines, and "" gives one
		// empty line.
		while(start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if(end == -1)
			{
				end = text.length();
			}
			graphics.drawString(text.substring(start, end), 2, y, Graphics.TOP|Graphics.LEFT);
			y += midlet.font.getHeight();
			start = end + 1;
		}
	}

	public void commandAction(Command command, Displayable displayable)
	{
		// Back is the only command added.
		QuizMachine_N40.state = 18;
		midlet.display.setCurrent(midlet.menuCanvas);
	}

	/**
	 * Sends one request to the score server named by the Score-Server attribute: a GET, or a POST
	 * of body when it is not null. Returns the server's answer, or the error.
	 */
	static String request(QuizMachine_N40 midlet, String path, String body)
	{
		HttpConnection connection = null;
		try
		{
			connection = (HttpConnection) Connector.open(midlet.getAppProperty("Score-Server") + path);
			if(body != null)
			{
				// The method must be set before the output stream is opened.
				connection.setRequestMethod(HttpConnection.POST);
				OutputStream out = connection.openOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Reading the response code sends the request and, for a POST, the body.
			if(connection.getResponseCode() != HttpConnection.HTTP_OK)
			{
				return "Error: the server answered " + connection.getResponseCode();
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while((b = in.read()) != -1)
			{
				bytes.write(b);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch(Exception e)
		{
			// Failures come back as text, so callers show them like any answer.
			return "Error: " + e;
		} finally
		{
			try
			{
				if(connection != null)
				{
					connection.close();
				}
			} catch(Exception e)
			{
			}
		}
	}
}
