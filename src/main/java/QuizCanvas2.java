/*
 * Drives the quiz's menu screens from the shared state number in QuizMachine_N40, covering the
 * loading bar, splash, intro, main and pause menus, team and country pickers, help pages,
 * scorecards and the gate shown once the trial games are used up. paint draws whatever the current
 * state asks for. Some states are only stepping stones: they load or drop images, retarget the
 * state and hand the display to another canvas. keyPressed and handleSelect read the same state
 * number to move selections or pick the next state, so a key press takes effect on the next paint.
 * Images are held by this canvas or the question canvas, and loadImages frees the question
 * canvas's set before loading its own.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QuizCanvas2 extends FullCanvas
{
	//Fields------------------------------------------------------------------------------------------------------------------------------------------------
	QuizMachine_N40 midlet;
	int counter;
	/**
	 * Number of pages in the text last passed to drawPagedText, rounded up; it is recomputed on
	 * every call.
	 */
	int pageCount;
	/**
	 * Index into teamNames and flagImages; the left and right keys keep it within 0 to 14 and wrap
	 * at either end.
	 */
	int selectedTeam;

	Image loadingImage;
	Image introImage;
	Image tile;
	Image menuBoxImage;
	Image chooseTeamImage;
	/**
	 * Fifteen flags loaded from /f0.png to /f14.png, one for each teamNames entry.
	 */
	Image[] flagImages;
	Image selectFlagImage;
	/**
	 * Page shown by drawPagedText, counted from 1. Other code sets it to 0 or moves it past the
	 * ends, and drawPagedText clamps it back on the next draw.
	 */
	public int pageIndex;
	/**
	 * Shared by the loading bar and both splash screens: each paint adds 5, and the screen ends at
	 * 120, so it lasts 24 paints and stays below the byte limit of 127.
	 */
	byte progress;

	Random random=new Random();

	/**
	 * While true, the select, number and direction keys do nothing, but pound, star and the soft
	 * keys still work.
	 */
	boolean keysLocked;
	/**
	 * Set by the star key and cleared by the pound key on the submit prompt; after a country is
	 * picked, it decides whether the submit form or the main menu follows.
	 */
	boolean showingDialog;
	/**
	 * True once a game has been paused, so the team-choice state goes straight back to the
	 * question canvas instead of drawing the picker.
	 */
	boolean continueAvailable;

	/**
	 * Names and scores for the five shown ranks plus slot 5, which holds the entry currently being
	 * submitted.
	 */
	String[] topNames={"A","B","C","D","E","F"};
	int[] topScores={0,0,0,0,0,0};

	/**
	 * Entry 0 is relabelled "Continue" or "Play Again" by the transition states, and handleSelect
	 * branches on that label text.
	 */
	String[] menuItems={"Start Game","Instructions","Top Score","Global Scorecard","About Lumen Games","Exit"};
	String[] pauseMenuItems={"Continue","New Game","Main Menu","EXIT"};
	String[] textLines;

	int menuSelection;
	int pauseSelection;

	/**
	 * Set to 0 when control returns to the menu and to 2 when it passes to the question canvas;
	 * paint draws the Top Score table only while it is 0.
	 */
	int screenState;

	/**
	 * One letter for each row of countryLists, shown as the scrolling letter strip on the country
	 * picker.
	 */
	String[] letters = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n",
			"o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };

	/**
	 * Twenty-six rows in the same order as letters, one row per initial, each ending in "other".
	 * The rows for w and x hold only "other", so every letter has at least one option.
	 */
	String[][] countryLists =
	{
		{"Algeria","Argentina","Armenia","Australia","Austria","Azerbaijan","other"},
		{"Bahrain","Bangladesh","Belgium","Bolivia","Bosnia","Botswana","Brazil","Brunei","Bulgaria","other"},
		{"Cambodia","Canada","Chile","China","Colombia","Croatia","Cuba","Cyprus","Czech Republic","other"},
		{"Denmark","other"},
		{"Ecuador","Egypt","Estonia","Ethiopia","other"},
		{"Finland","France","other"},
		{"Germany","Ghana","Greece","other"},
		{"Hong Kong","Hungary","other"},
		{"India","Indonesia","Iran","Ireland","Israel","Italy","other"},
		{"Jamaica","Japan","Jordan","other"},
		{"Kazakhstan","Kenya","Kuwait","other"},
		{"Latvia","Lebanon","Libya","Lithuania","other"},
		{"Macao","Macedonia","Malaysia","Mauritius","Mexico","Morocco","other"},
		{"Namibia","Nepal","Netherlands","New Zealand","Nigeria","Norway","other"},
		{"Oman","other"},
		{"Pakistan","Paraguay","Peru","Philippines","Poland","Portugal","other"},
		{"Qatar","other"},
		{"Romania","Russia","other"},
		{"Saudi Arabia","Serbia","Singapore","Slovakia","Slovenia","South Africa","Spain","Sri Lanka","Sweden","Switzerland","Syria","other"},
		{"Taiwan","Tanzania","Thailand","Turkey","other"},
		{"Uganda","Ukraine","United Arab Emirates","United Kingdom","United States","Uruguay","other"},
		{"Venezuela","Vietnam","other"},
		{"other"},
		{"other"},
		{"Yemen","other"},
		{"Zambia","Zimbabwe","other"}
	};

	/**
	 * Row of countryLists and letter being shown, from 0 to 25.
	 */
	int countryIndex;
	/**
	 * Option within the current countryLists row; it is reset to 0 whenever the letter changes.
	 */
	int optionIndex;
	/**
	 * Highlighted box on the trial-gate screen, from 0 to 2, wrapping in both directions.
	 */
	int boxSelection;
	/**
	 * Built and shuffled when a game starts, holding five or six values from 0 to 5.
	 */
	int[] questionOrder;

	/**
	 * Fifteen names drawn under the middle flag; their order must match the flag image numbers.
	 */
	String[] teamNames={"Brazil","Argentina","Bulgaria","Chile","Czech Republic","Mexico","England","France",
			"Germany","Nigeria","South Africa","Portugal","Italy","Spain","USA"};

	/**
	 * Six rows of six caption lines each; a blank string fills the rest of a shorter fact.
	 */
	String[][] teamFacts =
	{
		{"Brazil is generally","considered to be","the strongest football","nation in the world","having won the","WC 5 times."},
		{"Argentina won 2 WC","in 1978 and 1986","and has also won","the Copa America","a record 14 times.",""},
		{"England has won","the British Home","Championship 54 times","& the WC once","when they hosted","it in 1966."},
		{"France won the WC","as the host nation","in 1998, as well as","placing second in","the 2006 tournament.",""},
		{"Germany won a","total of 3 WC","and 3 European","Championships.","",""},
		{"Current champions","Italy is the second","most successful","national team having","won four WC, just one","fewer than Brazil"}
	};

	static
	{
		int i = 0;
		final char ac[];
		(ac = new char[36])[i] = 'A';
		ac[++i] = 'B';
		ac[++i] = 'C';
		ac[++i] = 'D';
		ac[++i] = 'E';
		ac[++i] = 'F';
		ac[++i] = 'G';
		ac[++i] = 'H';
		ac[++i] = 'I';
		ac[++i] = 'J';
		ac[++i] = 'K';
		ac[++i] = 'L';
		ac[++i] = 'M';
		ac[++i] = 'N';
		ac[++i] = 'O';
		ac[++i] = 'P';
		ac[++i] = 'Q';
		ac[++i] = 'R';
		ac[++i] = 'S';
		ac[++i] = 'T';
		ac[++i] = 'U';
		ac[++i] = 'V';
		ac[++i] = 'W';
		ac[++i] = 'X';
		ac[++i] = 'Y';
		ac[++i] = 'Z';
		ac[++i] = '0';
		ac[++i] = '1';
		ac[++i] = '2';
		ac[++i] = '3';
		ac[++i] = '4';
		ac[++i] = '5';
		ac[++i] = '6';
		ac[++i] = '7';
		ac[++i] = '8';
		ac[++i] = '9';
	}

	/**
	 * Loads only the loading-screen image; the menu images come later through the 11111 and 11112
	 * states. If the load fails, the trace is printed and the image stays null.
	 */
	public QuizCanvas2(QuizMachine_N40 quizMachine)
	{
		midlet=quizMachine;
		try
		{
			loadingImage=Image.createImage("/loading.png");
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Drops every image this canvas holds except the background tile, then asks for a collection
	 * so the other canvas has room to load. Once this has run, the loading image is gone for good.
	 */
	public final void releaseImages()
	{
		loadingImage=null;
		introImage=null;
		menuBoxImage=null;
		chooseTeamImage=null;
		selectFlagImage=null;
		flagImages=null;
		System.gc();
	}

	/**
	 * Frees the question canvas's images first, so only one canvas's set is held at a time. One
	 * failed load stops the loop, leaving the rest of the set null.
	 */
	private void loadImages()
	{
		midlet.questionCanvas.releaseImages();

		try
		{
			menuBoxImage=Image.createImage("/menubox.png");
			chooseTeamImage=Image.createImage("/chooseteam.png");
			selectFlagImage=Image.createImage("/selectflag.png");
			flagImages = new Image[15];
			for(int i=0; i<flagImages.length; i++)
			{
				flagImages[i] = Image.createImage("/f"+i+".png");
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears the screen, then runs the branch for QuizMachine_N40.state. Several branches change
	 * the state or the current display, so what one paint decides is drawn by the next.
	 */
	public final void paint(Graphics graphics)
	{
		String temp = "";

		graphics.setFont(midlet.font);
		graphics.setColor(0, 0, 0);
		// A fixed 250 by 320 black fill under everything, whatever the device size.
		graphics.fillRect(0, 0, 250, 320);

		switch(QuizMachine_N40.state)
		{
		case 0:
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, midlet.width, midlet.height);
			graphics.drawImage(loadingImage, midlet.width/2, 0, Graphics.TOP|Graphics.HCENTER);
			graphics.setColor(255, 255, 255);
			graphics.fillRect(midlet.width/2-60, midlet.height-20, 120, 10);
			graphics.setColor(255, 0, 0);
			// The bar is drawn the same width as progress, so a full bar of 120 pixels fills the
			// white track exactly.
			progress+=5;
			graphics.fillRect(midlet.width/2-60, midlet.height-20, progress, 10);
			graphics.setColor(0, 0, 0);
			graphics.drawRect(midlet.width/2-60, midlet.height-20, 120, 10);

			if(progress>=120)
			{
				progress=0;
				// Record mode picks the next step: 0 loads the intro images and 1 shows the
				// splash. Any other value resets the bar and returns early, so loading starts
				// over.
				switch (midlet.record.mode)
				{
				case 0:
					QuizMachine_N40.state = 11111;
					break;
				case 1:
					QuizMachine_N40.state = 8888;
					break;

				default:
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 128, 128, 40);
					return;
				}
			}
			break;
		case 1:
			graphics.drawImage(introImage, midlet.width/2, 0, Graphics.TOP|Graphics.HCENTER);
			break;
		case 2:
			// The menu background is a 6 by 8 grid of 22-pixel tiles, covering 132 by 176 pixels.
			for(int y=0; y<8; y++)
			{
				for(int x=0; x<6; x++)
				{
					graphics.drawImage(tile, 0+x*22, 0+y*22, Graphics.TOP|Graphics.LEFT);
				}
			}

			graphics.drawImage(menuBoxImage, midlet.width/2, 6, Graphics.TOP|Graphics.HCENTER);

			// Rows are 11 pixels apart from y 35, and the row matching menuSelection uses the
			// highlight font.
			for(int i=0; i<menuItems.length; i++)
			{
				temp = menuItems[i];
				if (i != menuSelection)
					TextDrawer.drawTextSpaced(graphics, temp, midlet.width/2, 35+i*11, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
				else
					TextDrawer.drawTextSpaced(graphics, temp, midlet.width/2, 35+i*11, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
			}
			break;
		case 13:
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, midlet.width, midlet.height);
			textLines = new String[]
			{
				"Submit your score","to compete with","gamers all round","the globe.",
				"(This feature","will depend on","carrier networks","and handset","compatibility.)"
			};
			// Nine lines at nine per page fit on one page, so drawPagedText draws no scroll arrows
			// here.
			drawPagedText(graphics, textLines, 5, 9, 9, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "No(#)", midlet.width-25, midlet.height-35, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "Yes(*)", 35, midlet.height-35, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			break;
		// States 15 to 19 and 9999 are steps that run once: they load or free images, set menu
		// entry 0, reset screenState, choose the real next state and make the menu canvas current.
		// 15 leads to the pause menu and marks a game as resumable.
		case 15:
			loadImages();
			menuItems[0] ="Continue";
			continueAvailable = true;
			pauseSelection=0;
			QuizMachine_N40.state = 100;
			screenState = 0;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		case 16:
			loadImages();
			menuItems[0] ="Play Again";
			QuizMachine_N40.state = 13;
			screenState = 0;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		// Unlike 16 and 19, states 17 and 18 free the images, and states 9 and 10 draw nothing in
		// this switch; select in those states goes to 11112, which reloads them.
		case 17:
			releaseImages();
			menuItems[0] ="Play Again";
			screenState = 0;
			QuizMachine_N40.state = 9;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		case 18:
			releaseImages();
			menuItems[0] ="Play Again";
			screenState = 0;
			QuizMachine_N40.state = 10;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		case 19:
			loadImages();
			menuItems[0] ="Play Again";
			screenState = 0;
			QuizMachine_N40.state = 13;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		case 20:
			// With a paused game waiting, the picker is skipped and play resumes on the question
			// canvas.
			if(continueAvailable == false){
				for(int y=0; y<8; y++)
				{
					for(int x=0; x<6; x++)
					{
						graphics.drawImage(tile, 0+x*22, 0+y*22, Graphics.TOP|Graphics.LEFT);
					}
				}

				graphics.drawImage(menuBoxImage, midlet.width/2, 6, Graphics.TOP|Graphics.HCENTER);
				graphics.drawImage(chooseTeamImage, midlet.width/2, 8, Graphics.TOP|Graphics.HCENTER);

				// Shows three flags: the one before, the chosen team's flag in the middle and the
				// one after, wrapping at both ends. For team 0 that is flags 14, 0 and 1, and for
				// team 14 it is flags 13, 14 and 0.
				if(selectedTeam == 0)
				{
					graphics.drawImage(flagImages[14], 15, 50, Graphics.TOP|Graphics.LEFT);
					graphics.drawImage(flagImages[0], 50, 50, Graphics.TOP|Graphics.LEFT);
					graphics.drawImage(flagImages[1], 85, 50, Graphics.TOP|Graphics.LEFT);
				}else if(selectedTeam == 14)
				{
					graphics.drawImage(flagImages[13], 15, 50, Graphics.TOP|Graphics.LEFT);
					graphics.drawImage(flagImages[14], 50, 50, Graphics.TOP|Graphics.LEFT);
					graphics.drawImage(flagImages[0], 85, 50, Graphics.TOP|Graphics.LEFT);
				}else if(selectedTeam > 0 && selectedTeam < 24)
				{
					graphics.drawImage(flagImages[selectedTeam-1], 15, 50, Graphics.TOP|Graphics.LEFT);
					graphics.drawImage(flagImages[selectedTeam], 50, 50, Graphics.TOP|Graphics.LEFT);
					graphics.drawImage(flagImages[selectedTeam+1], 85, 50, Graphics.TOP|Graphics.LEFT);
				}

				// The selection frame is centred on the middle flag, whose size is taken from flag
				// 0, so every flag is taken to be that size.
				graphics.drawImage(selectFlagImage, 50+flagImages[0].getWidth()/2, 50+flagImages[0].getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);

				TextDrawer.drawText(graphics, teamNames[selectedTeam], 50+flagImages[0].getWidth()/2, 70, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
				// The brace glyphs in the selected font draw as the left and right arrows at the
				// screen edges.
				TextDrawer.drawTextSpaced(graphics, "{", 11, 50+flagImages[0].getHeight()/2-2, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
				TextDrawer.drawTextSpaced(graphics, "}", midlet.width-9, 50+flagImages[0].getHeight()/2-2, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
			}else
			{
				screenState = 2;
				midlet.display.setCurrent(midlet.questionCanvas);
			}
			break;
		case 21:
			for(int y=0; y<8; y++)
			{
				for(int x=0; x<6; x++)
				{
					graphics.drawImage(tile, 0+x*22, 0+y*22, Graphics.TOP|Graphics.LEFT);
				}
			}

			graphics.drawImage(menuBoxImage, midlet.width/2, 6, Graphics.TOP|Graphics.HCENTER);

			textLines = new String[]
			{
				"Welcome to Super","Soccer Quiz Machine!","5 rounds of 10","questions and a bonus",
					"level for each round.","Answer 5 questions","correctly to reach","the next round.",
					"Answer 7 questions","correctly to","activate the bonus","level. Answer the",
					"questions by pressing","the corresponding","number key to","the right answer."
			};
			drawPagedText(graphics, textLines, 40, 5, 10, TextDrawer.bodyFont);

			TextDrawer.drawTextSpaced(graphics, "Instructions", midlet.width/2, 25, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
			break;
		case 22:
			//top scores
			{
				// The table draws only while screenState is 0, which every return to the menu
				// sets.
				if(screenState == 0)
				{
					for(int y=0; y<8; y++)
					{
						for(int x=0; x<6; x++)
						{
							graphics.drawImage(tile, 0+x*22, 0+y*22, Graphics.TOP|Graphics.LEFT);
						}
					}

					graphics.drawImage(menuBoxImage, midlet.width/2, 6, Graphics.TOP|Graphics.HCENTER);

					int y=50;
					TextDrawer.drawTextSpaced(graphics, "Top score", midlet.width/2, 25, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
					TextDrawer.drawText(graphics, "Top 5", 10, 40, 0, TextDrawer.bodyFont);
					TextDrawer.drawText(graphics, "Name", 45, 40, 0, TextDrawer.bodyFont);
					TextDrawer.drawText(graphics, "Score", 88, 40, 0, TextDrawer.bodyFont);
					// Loops over length minus 1, so only ranks 1 to 5 show and slot 5 stays
					// hidden.
					for(int i=0; i<topScores.length-1; i++)
					{
						graphics.setColor(255, 255, 255);
						graphics.drawLine(10, y-2, midlet.width-10, y-2);
						TextDrawer.drawText(graphics, ""+(i+1), 10, y, 0, TextDrawer.bodyFont);
						TextDrawer.drawText(graphics, ""+topNames[i], 45, y, 0, TextDrawer.bodyFont);
						TextDrawer.drawText(graphics, ""+topScores[i], 88, y, 0, TextDrawer.bodyFont);
						y+=10;
					}
				}
			}
			break;
		case 23:
			for(int y=0; y<8; y++)
			{
				for(int x=0; x<6; x++)
				{
					graphics.drawImage(tile, 0+x*22, 0+y*22, Graphics.TOP|Graphics.LEFT);
				}
			}

			graphics.drawImage(menuBoxImage, midlet.width/2, 6, Graphics.TOP|Graphics.HCENTER);
			textLines = new String[]
			                       {
					"Retrieval of","Global Scorecard","will depend on","carrier networks",
					"and handset","compatibility"
			};
			drawPagedText(graphics, textLines, 30, 6, 10, TextDrawer.bodyFont);

			TextDrawer.drawTextSpaced(graphics, "Global Scorecard", midlet.width/2, 15, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
			TextDrawer.drawText(graphics, "Back(#)", midlet.width-25, midlet.height-33, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "Continue(*)", 35, midlet.height-33, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			break;
		case 24:
			for(int y=0; y<8; y++)
			{
				for(int x=0; x<6; x++)
				{
					graphics.drawImage(tile, 0+x*22, 0+y*22, Graphics.TOP|Graphics.LEFT);
				}
			}

			graphics.drawImage(menuBoxImage, midlet.width/2, 6, Graphics.TOP|Graphics.HCENTER);
			textLines = new String[]
			{
				"Did you know that","Fugu is a fatal","delicacy?",
				"Now experience","the same heart","pounding but yet",
				"deliciously prepared","menu of games @","www.games.example",
				"What are you","waiting for?","Get Hooked!"
			};

			TextDrawer.drawTextSpaced(graphics, "About Lumen Games", midlet.width/2, 25, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
			drawPagedText(graphics, textLines, 40, 6, 10, TextDrawer.bodyFont);

			break;
		case 25:
			midlet.record.save();
			midlet.destroyApp(false);
			midlet.notifyDestroyed();
			break;

		case 100:
			for(int y=0; y<8; y++)
			{
				for(int x=0; x<6; x++)
				{
					graphics.drawImage(tile, 0+x*22, 0+y*22, Graphics.TOP|Graphics.LEFT);
				}
			}

			graphics.drawImage(menuBoxImage, midlet.width/2, 6, Graphics.TOP|Graphics.HCENTER);

			for(int i=0; i<pauseMenuItems.length; i++)
			{
				temp = pauseMenuItems[i];
				if (i != pauseSelection)
					TextDrawer.drawTextSpaced(graphics, temp, midlet.width/2, 40+i*12, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
				else
					TextDrawer.drawTextSpaced(graphics, temp, midlet.width/2, 40+i*12, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
			}
			break;

		case 910:
			for(int y=0; y<8; y++)
			{
				for(int x=0; x<6; x++)
				{
					graphics.drawImage(tile, 0+x*22, 0+y*22, Graphics.TOP|Graphics.LEFT);
				}
			}

			graphics.drawImage(menuBoxImage, midlet.width/2, 6, Graphics.TOP|Graphics.HCENTER);
			TextDrawer.drawTextSpaced(graphics, "scorecard", midlet.width/2, 30, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
			TextDrawer.drawText(graphics, "Correct Answers:"+midlet.questionCanvas.questionScore, midlet.width/2, 50, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "Bonus Level:"+midlet.questionCanvas.bonusScore, midlet.width/2, 60, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "Total Score:"+midlet.questionCanvas.finalScore, midlet.width/2, 75, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			break;

		// Reached from the team picker once the free games are used up and the record is not
		// activated. Three boxes are outlined, and the one at boxSelection is filled red behind
		// its text.
		case 7777:
			graphics.setColor(0,0,0);
			graphics.fillRect(0, 0, 240, 320);

			graphics.setColor(255,0,0);
			switch (boxSelection)
			{
			case 0:
				graphics.fillRect(5, 10, midlet.width-10, 60);
				break;
			case 1:
				graphics.fillRect(5, 90, midlet.width-10, 60);
				break;
			case 2:
				graphics.fillRect(5, 170, midlet.width-10, 20);
				break;
			}

			TextDrawer.drawText(graphics, "Thoi gian su dung da het,", midlet.width/2, 25, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "de choi tiep hay bam vao", midlet.width/2, 35, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "day de gui tin nhan kich,", midlet.width/2, 45, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "hoat.", midlet.width/2, 55, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "Nhap ma so vao day de tiep", midlet.width/2, 115, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "tuc choi", midlet.width/2, 125, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);
			TextDrawer.drawText(graphics, "Thoat", midlet.width/2, 175, Graphics.TOP|Graphics.LEFT, TextDrawer.bodyFont);

			graphics.setColor(255,255,255);
			graphics.drawRect(5, 10, midlet.width-10, 60);
			graphics.drawRect(5, 90, midlet.width-10, 60);
			graphics.drawRect(5, 170, midlet.width-10, 20);

			break;
		// The six possible values line up with the teamFacts rows. For the six teams with a fact
		// (Brazil 0, Argentina 1, England 6, France 7, Germany 8, Italy 12), the value of that
		// team's row is left out, so five remain; any other team keeps all six.
		case 7778:
			// the set of questions depends on the chosen team
			if(selectedTeam == 0)
				questionOrder = new int[]{1, 2, 3, 4, 5};
			else if(selectedTeam == 1)
				questionOrder = new int[]{0, 2, 3, 4, 5};
			else if(selectedTeam == 6)
				questionOrder = new int[]{0, 1, 3, 4, 5};
			else if(selectedTeam == 7)
				questionOrder = new int[]{0, 1, 2, 4, 5};
			else if(selectedTeam == 8)
				questionOrder = new int[]{0, 1, 2, 3, 5};
			else if(selectedTeam == 12)
				questionOrder = new int[]{0, 1, 2, 3, 4};
			else
				questionOrder = new int[]{0, 1, 2, 3, 4, 5};

			shuffle(questionOrder);
			// Scores and level on the question canvas are cleared before it becomes current, so a
			// new game never carries over totals from the last one.
			midlet.questionCanvas.resetState();
			midlet.questionCanvas.finalScore = 0;
			midlet.questionCanvas.bonusScore = 0;
			midlet.questionCanvas.questionScore = 0;
			midlet.questionCanvas.level = 0;
			midlet.questionCanvas.screen = 298;
			screenState = 2;
			midlet.display.setCurrent(midlet.questionCanvas);
			break;

		// Splash shown after the loading bar in mode 1; after 24 paints it goes to state 1 and
		// counts one more splash in the record.
		case 8888:
			graphics.setColor(255,255,255);
			graphics.fillRect(0, 0, midlet.width, midlet.height);
			graphics.drawImage(midlet.record.splashImage, midlet.width/2, midlet.height/2, Graphics.VCENTER|Graphics.HCENTER);
			progress+=5;

			if(progress>=120)
			{
				progress=0;
				QuizMachine_N40.state = 1;
				midlet.record.splashCount++;
			}
			break;

		// Frees and reloads the menu images, then shows the scorecard at state 910.
		case 9999:
			releaseImages();
			loadImages();
			menuItems[0] ="Play Again";
			screenState = 0;
			QuizMachine_N40.state = 910;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;

		// Swaps the loading image for the intro and background tile, then goes to the intro at
		// state 1.
		case 11111:
			loadingImage=null;
			System.gc();
			try
			{
				introImage=Image.createImage("/intro.png");
				tile=Image.createImage("/menubg.png");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			QuizMachine_N40.state = 1;
			break;

		// Reached from the intro or from states 9 and 10; it refreshes the menu images and opens
		// the main menu.
		case 11112:
			releaseImages();
			loadImages();
			QuizMachine_N40.state = 2;
			break;

		// Same splash as 8888, shown before a new game in mode 1; it goes on to the team picker at
		// state 20.
		case 88888:
			graphics.setColor(255,255,255);
			graphics.fillRect(0, 0, midlet.width, midlet.height);
			graphics.drawImage(midlet.record.splashImage, midlet.width/2, midlet.height/2, Graphics.VCENTER|Graphics.HCENTER);
			progress+=5;

			if(progress>=120)
			{
				progress=0;
				QuizMachine_N40.state = 20;
				midlet.record.splashCount++;
			}
			break;

		// Country picker: a strip of letters on top and the matching countryLists row below it.
		case 99999:
				TextDrawer.drawTextSpaced(graphics,"your country", midlet.width/2, 5, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
				TextDrawer.drawTextSpaced(graphics,"{", 5, 17, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
				TextDrawer.drawTextSpaced(graphics,"}", midlet.width-4, 17, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);

				// The strip shows 11 letters. Once countryIndex reaches 11, the window slides so
				// the chosen letter sits in the last slot: for index 15 it shows letters 5 to 15
				// and highlights 'p' in slot 10.
				for(int i=0; i<11; i++)
				{
					if (countryIndex < 11)
					{
						if(i == countryIndex)
							TextDrawer.drawTextSpaced(graphics,letters[i], 13+(i)*10, 17, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
						else
							TextDrawer.drawTextSpaced(graphics,letters[i], 13+(i)*10, 17, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
					}
					else
					{
						if (i == 10)
							TextDrawer.drawTextSpaced(graphics,letters[i+(countryIndex-10)], 13+(i)*10, 17, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
						else
							TextDrawer.drawTextSpaced(graphics,letters[i+(countryIndex-10)], 13+(i)*10, 17, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
					}
				}

				// A row of five or fewer fits on screen, so it is drawn whole and the break leaves
				// the switch without the up and down arrows.
				if (countryLists[countryIndex].length <= 5)
				{
					for(int i=0; i < (countryLists[countryIndex].length); i++)
					{
						if(i == optionIndex)
							TextDrawer.drawTextSpaced(graphics,countryLists[countryIndex][i], midlet.width/2, 37+(i)*10, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
						else
							TextDrawer.drawTextSpaced(graphics,countryLists[countryIndex][i], midlet.width/2, 37+(i)*10, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
					}
					break;
				}

				// Longer rows show a window of five. From optionIndex 5 the window slides so the
				// chosen entry is on the last line: for the s row of 12 entries and optionIndex 7,
				// entries 3 to 7 show.
				for(int i=0; i < 5; i++)
				{
					if (optionIndex < 5)
					{
						if(i == optionIndex)
							TextDrawer.drawTextSpaced(graphics,countryLists[countryIndex][i], midlet.width/2, 37+(i)*10, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
						else
							TextDrawer.drawTextSpaced(graphics,countryLists[countryIndex][i], midlet.width/2, 37+(i)*10, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
					}
					else
					{
						if (i == 4)
							TextDrawer.drawTextSpaced(graphics,countryLists[countryIndex][i+(optionIndex-4)], midlet.width/2, 37+(i)*10, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.selectedFont);
						else
							TextDrawer.drawTextSpaced(graphics,countryLists[countryIndex][i+(optionIndex-4)], midlet.width/2, 37+(i)*10, Graphics.TOP|Graphics.LEFT, 0, TextDrawer.normalFont);
					}
				}
				// Up and down arrows around the list, drawn only when the row is longer than five.
				TextDrawer.drawText(graphics,"{", midlet.width/2, 30, Graphics.TOP|Graphics.LEFT, TextDrawer.arrowFont);
				TextDrawer.drawText(graphics,"}", midlet.width/2, 85, Graphics.TOP|Graphics.LEFT, TextDrawer.arrowFont);
			break;

		default:
			break;
		}

		// Every paint ends by blacking out a 128 by 40 band from y 128.
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 128, 128, 40);
	}

	public final void requestRepaint()
	{
		this.repaint();
	}

	/**
	 * Each key code from -1 to -7 shares a branch with a keypad key: -1 with 2, -2 with 8, -3 with
	 * 4, -4 with 6, -5 with 5, -6 with star and -7 with pound. Each branch checks the state number
	 * itself and ignores states it does not handle.
	 */
	public final void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
		case -7:
		case KEY_POUND:
			// Pound backs out of the Global Scorecard notice to the main menu.
			if(QuizMachine_N40.state == 23)
			{
				QuizMachine_N40.state = 2;
				break;
			}
			if(QuizMachine_N40.state == 13)
			{
				showingDialog = false;
				// Slot 5 holds the current game's score beside the five shown entries; the Top
				// Score loop in paint stops before it.
				topScores[5]=midlet.questionCanvas.finalScore;
				// On the submit prompt, a final score below all five shown scores skips the name
				// form; a tie or better with any of them opens it.
				if(midlet.questionCanvas.finalScore<topScores[0]&&midlet.questionCanvas.finalScore<topScores[1]&&midlet.questionCanvas.finalScore<topScores[2]&&midlet.questionCanvas.finalScore<topScores[3]&&midlet.questionCanvas.finalScore<topScores[4])
				{
					QuizMachine_N40.state = 2;
					midlet.display.setCurrent(midlet.menuCanvas);
				}else
				{
					midlet.display.setCurrent(midlet.nameForm);
				}
			}
			break;

		case -6:
		case KEY_STAR:
			// Star accepts a prompt: in state 11 it opens the submit form and in state 13 the name
			// form, marking that a dialog was chosen.
			if(QuizMachine_N40.state == 11)
			{
				showingDialog = true;
				midlet.display.setCurrent(midlet.submitForm);
			}else if(QuizMachine_N40.state == 13)
			{
				showingDialog = true;
				midlet.display.setCurrent(midlet.nameForm);
			}

			// The prompt and results states are left out, so star does not also act as select
			// there.
			if((QuizMachine_N40.state != 10) &&
				(QuizMachine_N40.state != 7) &&
				(QuizMachine_N40.state != 13) &&
				(QuizMachine_N40.state != 11))
			{
				handleSelect();
			}
			break;

		case -5:
		case KEY_NUM5:
			if(!keysLocked)
			{
				if((QuizMachine_N40.state != 10) &&
					(QuizMachine_N40.state != 7) &&
					(QuizMachine_N40.state != 13) &&
					(QuizMachine_N40.state != 11) &&
					(QuizMachine_N40.state != 9))
				{
					handleSelect();
					break;
				}

				// In the two results states, select reloads the menu images on the way back to the
				// main menu.
				if(QuizMachine_N40.state == 9 || QuizMachine_N40.state == 10)
				{
					QuizMachine_N40.state = 11112;
					midlet.display.setCurrent(midlet.menuCanvas);
				}
			}
			break;

		case -4:
		case KEY_NUM6:
			//right
			if(!keysLocked)
			{
				if(QuizMachine_N40.state == 99999)
				{
					// Moving right past z wraps to a, and a new letter always starts at its first
					// option.
					countryIndex = countryIndex >= 25 ? 0 : countryIndex + 1;
					optionIndex = 0;
					break;
				}

				if(QuizMachine_N40.state == 20)
				{
					// The upper limit comes from the flag count, so it stays 14 while fifteen
					// flags are loaded.
					if(selectedTeam < flagImages.length-1)
					{
						selectedTeam++;
					}else
					{
						selectedTeam = 0;
					}
					break;
				}
			}
			break;

		case -3:
		case KEY_NUM4:
			//left
			if(!keysLocked)
			{
				if(QuizMachine_N40.state == 99999)
				{
					// Moving left from a wraps to index 25, which is z.
					countryIndex = countryIndex <= 0 ? countryIndex + 25 : countryIndex - 1;
					optionIndex = 0;
					break;
				}

				if(QuizMachine_N40.state == 20)
				{
					if(selectedTeam > 0)
					{
						selectedTeam--;
					}else
					{
						selectedTeam = 14;
					}
					break;
				}
			}
			break;

		case -2:
		case KEY_NUM8:
			if(!keysLocked)
			{
				if(QuizMachine_N40.state == 2)
				{
					// Down wraps from the last menu entry back to the first; up below mirrors
					// this.
					menuSelection = menuSelection >= menuItems.length-1 ? 0 : menuSelection+1;
					break;
				}

				if(QuizMachine_N40.state == 21 || QuizMachine_N40.state == 24)
				{
					// No upper bound here, because drawPagedText clamps pageIndex to the page
					// count on the next paint.
					pageIndex++;
					break;
				}

				if(QuizMachine_N40.state == 100)
				{
					pauseSelection = pauseSelection >= pauseMenuItems.length-1 ? 0 : pauseSelection+1;
					break;
				}

				if(QuizMachine_N40.state == 99999)
				{
					// Wraps within the current row's length, which differs from letter to letter.
					optionIndex = optionIndex >= countryLists[countryIndex].length - 1 ? 0 : optionIndex + 1;
					break;
				}

				if(QuizMachine_N40.state == 7777)
				{
					if(boxSelection < 2)
					{
						boxSelection++;
					}else
					{
						boxSelection = 0;
					}
					break;
				}
			}
			break;

		case -1:
		case KEY_NUM2:
			if(!keysLocked)
			{
				if(QuizMachine_N40.state == 2)
				{
					menuSelection = menuSelection <= 0 ? menuSelection + (menuItems.length - 1) : menuSelection - 1;
					break;
				}

				if(QuizMachine_N40.state == 21 || QuizMachine_N40.state == 24)
				{
					pageIndex--;
					break;
				}

				if(QuizMachine_N40.state == 100)
				{
					pauseSelection = pauseSelection <= 0 ? pauseSelection + (pauseMenuItems.length - 1) : pauseSelection - 1;
					break;
				}

				if(QuizMachine_N40.state == 99999)
				{
					optionIndex = optionIndex <= 0 ? optionIndex + (countryLists[countryIndex].length - 1) : optionIndex - 1;
					break;
				}

				if(QuizMachine_N40.state == 7777)
				{
					if(boxSelection > 0)
					{
						boxSelection--;
					}else
					{
						boxSelection = 2;
					}
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Does the select action for the current state, mostly by choosing the next state and which
	 * canvas is current. It ends by resetting pageIndex, so any text screen opened next starts on
	 * its first page.
	 */
	private void handleSelect()
	{
		if (QuizMachine_N40.state == 22 || QuizMachine_N40.state == 21 || QuizMachine_N40.state == 24)
		{
			QuizMachine_N40.state = 2;
		}
		else if (QuizMachine_N40.state == 1)
		{
			QuizMachine_N40.state = 11112;
		}
		else if (QuizMachine_N40.state == 2)
		{
			if (menuSelection > 0)
			{
				// Entries 1 to 5 map straight to states 21 to 25: Instructions, Top Score, Global
				// Scorecard, About and Exit.
				QuizMachine_N40.state = menuSelection + 20;
			}
			else
			{
				// Entry 0 does different things by label: "Play Again" starts a fresh game through
				// the splash or the team picker, "Start Game" opens the picker and "Continue"
				// resumes on the question canvas.
				if(menuItems[0].equals("Play Again"))
				{
					continueAvailable = false;
					if(midlet.record.mode == 1)
					{
						QuizMachine_N40.state = 88888;
					}else
					{
						QuizMachine_N40.state = 20;
						midlet.display.setCurrent(midlet.menuCanvas);
					}
				}
				if(menuItems[0].equals("Start Game"))
				{
					QuizMachine_N40.state = 20;
					midlet.display.setCurrent(midlet.menuCanvas);
				}
				if(menuItems[0].equals("Continue"))
				{
					QuizMachine_N40.state = 999;
					midlet.questionCanvas.loadImages();
					screenState = 2;
					midlet.display.setCurrent(midlet.questionCanvas);
				}
			}
		}
		else if (QuizMachine_N40.state == 20)
		{
			// Before activation, each of the first three games is counted and saved; after that
			// the picker leads to the gate at 7777. Activated records always go to 7778.
			int nextState = 0;
			if(midlet.record.activated == 0)
			{
				// trial: a limited number of free games before activation is required
				if(midlet.record.playCount < 3)
				{
					midlet.record.playCount++;
					midlet.record.save();

					// The menu canvas is already current here, so only the state changes before
					// the early return.
					QuizMachine_N40.state = 7778;

					pageIndex = 0;
					return;
				}else
				{
					nextState = 7777;
				}
			}else
			{
				nextState = 7778;
			}

			QuizMachine_N40.state = nextState;
			midlet.display.setCurrent(midlet.menuCanvas);
		}
		else if (QuizMachine_N40.state == 23)
		{
			// Hands the display to the score screen in mode 1, with state 12 marking that move.
			QuizMachine_N40.state = 12;
			midlet.scoreScreen.mode = 1;
			midlet.display.setCurrent(midlet.scoreScreen);
		}
		else if(QuizMachine_N40.state == 100)
		{
			// Pause menu rows in order: resume, start over as "Play Again" does, return to the
			// main menu, or quit through state 25.
			switch (pauseSelection)
			{
			case 0://continue
				QuizMachine_N40.state = 999;
				screenState = 2;
				midlet.display.setCurrent(midlet.questionCanvas);
				break;
			case 1://new game
				continueAvailable = false;
				QuizMachine_N40.state = midlet.record.mode == 1 ? 88888 : 20;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			case 2:	//main menu
				QuizMachine_N40.state = 2;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			case 3:	//exit
				QuizMachine_N40.state = 25;
				break;
			}
		}
		else if (QuizMachine_N40.state == 910)
		{
			QuizMachine_N40.state = 13;
			midlet.display.setCurrent(midlet.menuCanvas);
		}
		else if (QuizMachine_N40.state == 99999)
		{
			// Stores the chosen country on the name form before any submission.
			midlet.nameForm.country = countryLists[countryIndex][optionIndex];
			topScores[5]=midlet.questionCanvas.finalScore;

			// Submits when the score ties or beats any of the five shown scores, placing it and
			// the player name in slot 5 of the menu canvas's table first.
			if (midlet.questionCanvas.finalScore >= topScores[0] || midlet.questionCanvas.finalScore >= topScores[1] || midlet.questionCanvas.finalScore >= topScores[2] || midlet.questionCanvas.finalScore >= topScores[3] || midlet.questionCanvas.finalScore >= topScores[4])
			{
				midlet.menuCanvas.topScores[5]=midlet.questionCanvas.finalScore;
				midlet.menuCanvas.topNames[5]=midlet.nameForm.playerName;
				midlet.nameForm.submit();
			}

			// If star opened this flow, the submit form follows with the score and name; otherwise
			// the main menu does.
			if(showingDialog)
			{
				QuizMachine_N40.state = 11;
				midlet.submitForm.show(midlet.questionCanvas.finalScore,midlet.nameForm.playerName);
				midlet.display.setCurrent(midlet.submitForm);
			}
			else
			{
				QuizMachine_N40.state = 2;
				midlet.display.setCurrent(midlet.menuCanvas);
			}
		}

		pageIndex = 0;
	}

	/**
	 * Makes one random swap for each element, picking both positions at random, so a position may
	 * be swapped with itself. The remainder of nextInt by length lies strictly between -length and
	 * length, so its absolute value is always a valid index.
	 */
	private void shuffle(int[] values)
	{
		for(int i=0; i<values.length; i++)
		{
			int length = values.length;
			int first = Math.abs(random.nextInt() % length);
			int second = Math.abs(random.nextInt() % length);
			int swap = values[first];
			values[first] = values[second];
			values[second] = swap;
		}
	}

	/**
	 * Splits lines into pages of linesPerPage, draws the page at pageIndex from y top with
	 * lineHeight spacing, then draws up and down arrows at the lower right for the pages that
	 * exist before and after.
	 */
	public final void drawPagedText(Graphics graphics, String[] lines, int top, int linesPerPage, int lineHeight, Image font)
	{
		// Page count is the ceiling of lines over linesPerPage: 16 lines at 5 per page make 4
		// pages.
		if(lines.length % linesPerPage == 0)
		{
			pageCount = lines.length / linesPerPage;
		}else
		{
			pageCount = lines.length / linesPerPage + 1;
		}
		// Clamping here is what keeps key presses and resets from going out of range, because the
		// callers never check pageIndex themselves.
		if(pageIndex < 1)
		{
			pageIndex = 1;
		}
		if(pageIndex > pageCount)
		{
			pageIndex = pageCount;
		}
		// Page p covers indices (p-1)*linesPerPage up to p*linesPerPage, each drawn at its offset
		// within the page. With 16 lines, 5 per page and page 4, only index 15 is drawn, at y top.
		for(int i = pageIndex*linesPerPage - linesPerPage; i < pageIndex*linesPerPage; i++)
		{
			TextDrawer.drawText(graphics, lines[i], midlet.width/2, top + (i - pageIndex*linesPerPage + linesPerPage)*lineHeight, Graphics.TOP|Graphics.LEFT, font);
			// stop after the last line of a partly filled page
			if(i == lines.length-1)
			{
				// Setting i past the end ends the loop on a partly filled last page; it works
				// while every page ends below index 100.
				i = 100;
			}
		}

		// scroll arrows: "{" when an earlier page exists, "}" when a later one does
		if(pageIndex != 1 || pageCount == 1)
		{
			// On the last of several pages only the up arrow is drawn. A single page gets no
			// arrows, a middle page gets both, and the first page gets only the down arrow drawn
			// below.
			if(pageIndex == pageCount && pageCount != 1)
			{
				TextDrawer.drawText(graphics, "{", midlet.width-15, midlet.height-35, Graphics.TOP|Graphics.LEFT, font);
				return;
			}
			if(pageCount <= 1)
			{
				return;
			}
			TextDrawer.drawText(graphics, "{", midlet.width-15, midlet.height-35, Graphics.TOP|Graphics.LEFT, font);
		}
		TextDrawer.drawText(graphics, "}", midlet.width-15, midlet.height-33, Graphics.TOP|Graphics.LEFT, font);
	}

	/**
	 * Reads the six names and scores from one string where each field is followed by its own
	 * marker, in the form
	 * name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5, with an
	 * optional $ and tail. For example "A@9/B*8~C^7(D)6!E#5%F&4" gives names A to F with scores 9
	 * down to 4.
	 */
	final void parseTopScores(String scores)
	{
		try
		{
			// Every field is found by the first occurrence of its marker, so a name containing any
			// of the markers shifts the fields that follow it.
			topNames[0] = scores.substring(0, scores.indexOf('@'));
			topScores[0] = Integer.parseInt(scores.substring(scores.indexOf('@') + 1, scores.indexOf('/')));
			topNames[1] = scores.substring(scores.indexOf('/') + 1, scores.indexOf('*'));
			topScores[1] = Integer.parseInt(scores.substring(scores.indexOf('*') + 1, scores.indexOf('~')));
			topNames[2] = scores.substring(scores.indexOf('~') + 1, scores.indexOf('^'));
			topScores[2] = Integer.parseInt(scores.substring(scores.indexOf('^') + 1, scores.indexOf('(')));
			topNames[3] = scores.substring(scores.indexOf('(') + 1, scores.indexOf(')'));
			topScores[3] = Integer.parseInt(scores.substring(scores.indexOf(')') + 1, scores.indexOf('!')));
			topNames[4] = scores.substring(scores.indexOf('!') + 1, scores.indexOf('#'));
			topScores[4] = Integer.parseInt(scores.substring(scores.indexOf('#') + 1, scores.indexOf('%')));
			topNames[5] = scores.substring(scores.indexOf('%') + 1, scores.indexOf('&'));
			// With a $, the sixth score ends at the $; without one, it runs to the end of the
			// string.
			if(scores.indexOf("$") != -1)
			{
				topScores[5] = Integer.parseInt(scores.substring(scores.indexOf('&') + 1, scores.indexOf('$')));
				midlet.extraInfo = scores.substring(scores.indexOf('$') + 1, scores.length());
			} else
			{
				topScores[5] = Integer.parseInt(scores.substring(scores.indexOf('&') + 1, scores.length()));
			}
			// The tail is whole after a $, and there is none without one.
			midlet.extraInfo = scores.indexOf('$') != -1 ? scores.substring(scores.indexOf('$') + 1, scores.length()) : null;
		}
		catch(Exception exception)
		{
			// A missing marker or a score that is not a number stops parsing here, leaving the
			// fields set before it updated and the rest at their old values.
			exception.printStackTrace();
		}
	}
}
