/*
 * Runs one soccer quiz match per level on a full-screen canvas. Each level has a ten-question
 * multiple-choice round and, if enough goals are scored, a six-item matching round, with
 * instruction and level-intro screens between them, all chosen by the integer screen field. Game
 * logic lives inside paint as well as drawing: each frame counts down timeLeft, judges the held
 * answer key, applies the result once through drawGoalBanner and steps transitional screen codes,
 * so play advances only as fast as repaints arrive. keyPressed sets selections and, on the fire
 * key, moves between questions, rounds and screens, while keyReleased clears the held choice. A
 * loadCategory method installs a level's tables and calls resetState to shuffle them, and
 * finishQuiz sums the score counters and hands the display back to the menu canvas.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends FullCanvas so paint owns the whole display. All round state sits in the instance fields
 * below and is shared by paint, the key handlers and resetState, so changing one field's meaning
 * means checking all three.
 */
final class QuizCanvas extends FullCanvas {

    /**
     * Owner supplying screen size, the display, the menu canvas and the timer record. It is set
     * once in the constructor and read by every screen.
     */
    QuizMachine_N40 machine;
    /**
     * Current level, 1 to 5. loadCategory1 sets it to 1, and screen 298 increments it before each
     * later level. Checks of level < 5 decide whether a finished round leads to another level or
     * to finishQuiz. At 0, loadImages skips the level and opponent images.
     */
    byte level;
    /**
     * Screen code: 0 question round, 1 matching round, 97 matching instructions, 98 level intro,
     * 100 question instructions. Codes 20, 21, 297, 298 and 2100 are transitional and are turned
     * into a real screen by the next paints.
     */
    int screen;
    /**
     * When true, paint shows only the pause screen and every key except the pause toggle is
     * ignored. releaseImages sets it and loadImages, run on each showNotify, clears it, so coming
     * back to this canvas resumes play.
     */
    boolean paused;
    /**
     * Set to 1 once screen 298 has loaded the next level's images, so later paints of 298 only
     * switch to 98. resetState puts it back to 0.
     */
    byte levelPrepared;
    Random random;
    Image panelImage;
    /**
     * Holds either menubox.png for the level intro or box.png for instructions and rounds. Screens
     * 298 and 2100 swap it, so its content depends on which screen loaded it last.
     */
    Image boxImage;
    Image continueImage;
    Image levelImage;
    /**
     * flagLeft is the player's team flag picked from menuCanvas.selectedTeam. flagRight is the
     * opponent's, picked from the level's entry in menuCanvas.questionOrder. Both are drawn on the
     * scoreboard and the intro.
     */
    Image flagLeft;
    Image flagRight;
    Image goalBanner;

    /**
     * Maps question step to data row: the question shown at questionIndex is row
     * questionOrder[questionIndex] of the active text, choices and correctAnswers. Each
     * loadCategory method replaces it with a copy of baseQuestionOrder, and resetState shuffles it
     * in place.
     */
    int[] questionOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Unshuffled template that is copied into questionOrder for every level, so the shuffles never
     * change it. baseCategoryOrder plays the same role for categoryOrder.
     */
    int[] baseQuestionOrder;
    /**
     * Permutation of 0..2 that selects a row of matchItems and pairIds. Only categoryOrder[0] is
     * ever read, so the shuffle picks one of the three match categories for the level.
     */
    int[] categoryOrder;
    int[] baseCategoryOrder;
    /**
     * Correct answers for each level, one per question row. Each value is the 1-based position of
     * the right text in that row's choices, and it is compared against choiceOrder entries, not
     * against the pressed digit.
     */
    int[] answersSet1;
    int[] answersSet2;
    int[] answersSet3;
    int[] answersSet4;
    int[] answersSet5;
    /**
     * The current level's answer set, copied from one of answersSet1 to answersSet5 by a
     * loadCategory method.
     */
    int[] correctAnswers = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * For each category row, the pair id of each of the six matchItems columns. Two display slots
     * form a match when their columns carry the same id.
     */
    int[][] pairIds;
    /**
     * Display permutation of choices 1..4. Button i shows choices[row][choiceOrder[i-1]-1], so
     * pressing i is correct when choiceOrder[i-1] equals the answer. It is reshuffled for every
     * new question.
     */
    int[] choiceOrder = {1, 2, 3, 4};
    /**
     * State of each display slot: value i+1 shows slot i normally, i+11 shows it with its number
     * highlighted as a pending first pick, and 0 hides it once it has been matched.
     */
    int[] matchState = {1, 2, 3, 4, 5, 6};
    /**
     * For each display slot, the 1-based matchItems column shown there. resetState keeps values
     * 1..3 in slots 1 to 3 and 4..6 in slots 4 to 6.
     */
    int[] matchOrder = {1, 2, 3, 4, 5, 6};
    /**
     * Indexed by the pick step (questionIndex 0..5), the 0-based slot chosen at that step. An odd
     * step reads the entry before it to hide the first item of the pair.
     */
    int[] matchedPairs = {1, 2, 3, 4, 5, 6};
    /**
     * Level-1 question text split across five display lines: question row r is setOneLine1[r]
     * through setOneLine5[r], and empty strings leave a line blank. The setTwo to setFive arrays
     * use the same layout for levels 2 to 5.
     */
    String[] setOneLine1;
    String[] setOneLine2;
    String[] setOneLine3;
    String[] setOneLine4;
    String[] setOneLine5;
    String[] setTwoLine1;
    String[] setTwoLine2;
    String[] setTwoLine3;
    String[] setTwoLine4;
    String[] setTwoLine5;
    String[] setThreeLine1;
    String[] setThreeLine2;
    String[] setThreeLine3;
    String[] setThreeLine4;
    String[] setThreeLine5;
    String[] setFourLine1;
    String[] setFourLine2;
    String[] setFourLine3;
    String[] setFourLine4;
    String[] setFourLine5;
    String[] setFiveLine1;
    String[] setFiveLine2;
    String[] setFiveLine3;
    String[] setFiveLine4;
    String[] setFiveLine5;
    /**
     * The current level's five question lines, copied from one set by a loadCategory method and
     * drawn top to bottom on screen 0, 8 pixels apart.
     */
    String[] activePart1;
    String[] activePart2;
    String[] activePart3;
    String[] activePart4;
    String[] activePart5;
    /**
     * Four answer texts per question row for the current level.
     */
    String[][] choices;
    /**
     * Three category rows of six items. Columns 0..2 are the left-hand items and columns 3..5
     * their partners.
     */
    String[][] matchItems;
    /**
     * Round step: 0 waits for input with the clock running, 1 shows a scored goal, 2 a save and 3
     * a time-out. Phases 1 to 3 draw the result over the question and wait for fire, and phase 4
     * is only ever reset to 0 by fire.
     */
    int phase;
    /**
     * Digit 1..4 held during the question round, or 0 when none is held. It is set on press and
     * cleared on release while phase is 0.
     */
    int selectedChoice;
    /**
     * Question step 0..9 in the question round. In the matching round it is the pick step 0..5,
     * where even steps take a first pick and odd steps a second.
     */
    int questionIndex;
    /**
     * Goals for the current level. After ten questions, playerGoals decides whether the matching
     * round follows. resetState clears both counts for each level.
     */
    int playerGoals;
    int opponentGoals;
    /**
     * Slot 1..6 chosen at an even pick step, or 0 for none; secondPick works the same way for odd
     * steps. Unlike selectedChoice, key release leaves them set.
     */
    int firstPick;
    int secondPick;
    /**
     * Seconds shown on screen. It drops by one every 10 phase-0 paints and is set to 15 per
     * question and 25 for the matching round.
     */
    int timeLeft;
    /**
     * Phase-0 frame counter that times the timeLeft steps. The fire handler resets it when a new
     * question or round starts.
     */
    int frameCount;
    int paintCount;
    /**
     * 0 while an outcome still has to be applied, 10 once it has. Most fire handling in phases 1
     * to 3 acts only at 10, so a goal or save is counted before the player moves on.
     */
    int answerFlag;
    /**
     * Frame counter for the blinking result banner. It restarts at 0 whenever a result phase
     * begins.
     */
    int animTick;
    int width;
    int height;
    /**
     * Goals from question rounds and from matching rounds, summed into finalScore by finishQuiz.
     * Nothing in this class resets them, so they total across all levels played.
     */
    int questionScore;
    int bonusScore;
    int finalScore;

    /**
     * Fills the per-level question and answer tables and copies the owner's width and height for
     * layout. Images are loaded later in loadImages, when the canvas is shown.
     */
    public QuizCanvas(QuizMachine_N40 machine) {
        random = new Random();
        // Example: answersSet1[0] is 1, so the right answer to level 1 row 0 is choices[0][0], the
        // first text of that row. The row must have four choices for values up to 4.
        answersSet1 = new int[]{1, 2, 2, 3, 1, 3, 1, 2, 1, 2};
        answersSet2 = new int[]{1, 3, 1, 1, 3, 4, 1, 3, 2, 2};
        answersSet3 = new int[]{2, 1, 2, 4, 1, 1, 3, 3, 1, 1};
        answersSet4 = new int[]{2, 1, 2, 3, 1, 3, 3, 3, 4, 3};
        answersSet5 = new int[]{3, 2, 1, 3, 2, 3, 2, 2, 3, 2};
        baseQuestionOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        baseCategoryOrder = new int[]{0, 1, 2};
        categoryOrder = new int[]{0, 1, 2};
        setOneLine1 = new String[]{"What is soccer", "How many players", "", "How many times", "How long does", "If a referee gives", "", "", "Which Spanish", ""};
        setOneLine2 = new String[]{"commonly called", "can each team", "What are soccer", "has Italy", "a professional", "a player a yellow", "How frequently is", "Which football", "soccer team did", "Which former"};
        setOneLine3 = new String[]{"in countries other", "have on the", "shoes commonly", "won the WC?", "regulation soccer", "card during a game,", "soccer's WC", "match started", "David Beckham", "Italian prime"};
        setOneLine4 = new String[]{"than the", "soccer field?", "called?", "", "game last?", "what is the", "tournament held?", "a war?", "join in 2003?", "minister owns"};
        setOneLine5 = new String[]{"United States?", "", "", "", "", "penalty?", "", "", "", "AC Milan?"};
        setTwoLine1 = new String[]{"", "Which country won", "", "What team did", "Which of the", "What are the", "", "", "Which Russian", ""};
        setTwoLine2 = new String[]{"Who won the", "the women's WC", "Which year", "David Beckham", "following is", "referees on the", "From which country", "Where are the", "billionaire owns", "Pele's father was"};
        setTwoLine3 = new String[]{"FIFA 2002 WC?", "soccer tournament", "did England win", "go to after he", "required for a", "sidelines", "is Roger Milla?", "headquarters of", "Chelsea FC?", "a professional?"};
        setTwoLine4 = new String[]{"", "in 1999?", "the WC?", "got sold by", "legal throw-in?", "technically", "", "FIFA?", "", ""};
        setTwoLine5 = new String[]{"", "", "", "Manchester United?", "", "called?", "", "", "", ""};
        setThreeLine1 = new String[]{"Which North", "Which year did", "Are women allowed", "How does the IFAB", "The circumference", "Which of the", "Which of the", "Which country", "Which of", ""};
        setThreeLine2 = new String[]{"American nation", "Manchester United", "referee at any", "view artificial", "of the ball should", "following things", "following things", "played host to", "these Brazilian", "In which year"};
        setThreeLine3 = new String[]{"was the first to", "sell", "level in football?", "playing surfaces?", "not be greater", "should a player", "does a linesman", "the 2004 European", "internationals", "was UEFA founded?"};
        setThreeLine4 = new String[]{"become a FIFA", "David Beckham?", "", "", "than what?", "NOT wear", "NOT use?", "Championships", "was nicknamed", ""};
        setThreeLine5 = new String[]{"member?", "", "", "", "", "during a game?", "", "", "'The Doctor'?", ""};
        setFourLine1 = new String[]{"How many times has", "Who scored the", "Which of these", "Which famous", "Which Football", "On the 11th", "Which is the", "Who won gold at", "Who has won", "I spent a lot of"};
        setFourLine2 = new String[]{"Manchester United", "most goals in WC", "players scored the", "musician was", "club does Tony", "of April 2001", "oldest English", "the Olympic games", "the most league", "my money on booze,"};
        setFourLine3 = new String[]{"won the european", "2002, held in", "most goals in one", "the Chairman", "Blair support?", "Australia won", "Football League", "in 1992?", "championships", "birds and fast"};
        setFourLine4 = new String[]{"champions leauge?", "Japan and Korea?", "WC tournament?", "of Watford", "", "31-0. Who were", "club?", "", "in Italy?", "cars. The rest I"};
        setFourLine5 = new String[]{"", "", "", "football club?", "", "their opponents?", "", "", "", "just squandered"};
        setFiveLine1 = new String[]{"Who became the", "Which of these", "When did Senegal", "Which of the", "Which is the name", "Which teams motto", "Which Chinese team", "Romanian player", "Which position did", "Which is the name"};
        setFiveLine2 = new String[]{"first Englishman", "players scored", "reach their first", "following players", "of Real Madrid's", "is 'You will never", "did Paul Gascoigne", "George Hagi has", "Pope John Paul II", "of Manchester"};
        setFiveLine3 = new String[]{"to miss a penalty", "the most goals in", "African Nations", "was once a strike", "United's home", "walk alone'?", "home ground?", "play for?", "play in in", "United's home"};
        setFiveLine4 = new String[]{"in a penalty", "one game during", "Cup Final?", "partner for", "", "", "", "", "his youth?", "ground?"};
        setFiveLine5 = new String[]{"shoot out?", "a wold cup?", "", "Ronaldo at PSV?", "", "", "", "", "", ""};

        this.machine = machine;
        width = machine.width;
        height = machine.height;
    }

    /**
     * Releases the menu canvas's images, then loads this canvas's images. A failed load is printed
     * and skips the loads after it, leaving those fields as they were, yet paused is still cleared
     * afterwards.
     */
    public final void loadImages() {
        machine.menuCanvas.releaseImages();
        try {
            // The level intro on screen 98 uses the menu box, and every other screen uses box.png.
            boxImage = screen == 98 ? Image.createImage("/menubox.png") : Image.createImage("/box.png");
            continueImage = Image.createImage("/tcontinue.png");
            panelImage = Image.createImage("/panel.png");
            if (level > 0) {
                levelImage = Image.createImage("/l" + level + ".png");
                // The opponent for level n is menuCanvas.questionOrder[n-1]. Values 0..5 map to
                // flag files, and any other value leaves flagRight unchanged.
                switch (machine.menuCanvas.questionOrder[level - 1]) {
                    case 0: flagRight = Image.createImage("/f0.png"); break;
                    case 1: flagRight = Image.createImage("/f1.png"); break;
                    case 2: flagRight = Image.createImage("/f6.png"); break;
                    case 3: flagRight = Image.createImage("/f7.png"); break;
                    case 4: flagRight = Image.createImage("/f8.png"); break;
                    case 5: flagRight = Image.createImage("/f12.png"); break;
                    default: break;
                }
            }
            flagLeft = Image.createImage("/f" + machine.menuCanvas.selectedTeam + ".png");
            goalBanner = Image.createImage("/gbg.png");
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        paused = false;
    }

    /**
     * Drops image references and asks for garbage collection, then pauses. The pause branch of
     * paint draws no images, so the nulled fields are not drawn until loadImages runs again.
     */
    public final void releaseImages() {
        try {
            panelImage = null;
            flagLeft = null;
            flagRight = null;
            levelImage = null;
            boxImage = null;
            continueImage = null;
            System.gc();
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        paused = true;
    }

    /**
     * Runs when the canvas becomes visible. Reloading the images here also unpauses, so any switch
     * back from the menu resumes play.
     */
    public final void showNotify() {
        loadImages();
    }

    /**
     * Draws the current screen and also advances the game. It counts the clock, judges answers and
     * matches, applies scores through drawGoalBanner and steps transitional screen codes. Each
     * transitional code takes one paint, and 298 takes two, so a screen change made by a key shows
     * one or more frames later.
     */
    public final void paint(Graphics g) {
        if (!paused) {
            // Wraps to 0 after 1000 so the counter never grows without bound. record.timer advances
            // once per 10 paints.
            paintCount = paintCount < 1000 ? paintCount + 1 : 0;
            if (paintCount % 10 == 0) {
                // The record timer advances only while unpaused, once per ten paints of any
                // screen.
                machine.record.timer++;
            }
            g.setColor(0, 0, 0);
            // Clears a fixed 250 by 320 area, then tiles the menu canvas's tile in a 6 by 8 grid
            // of 22-pixel cells, covering 132 by 176 pixels.
            g.fillRect(0, 0, 250, 320);
            
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 6; x++) {
                    g.drawImage(machine.menuCanvas.tile, 0 + x * 22, 0 + y * 22, Graphics.TOP | Graphics.LEFT);
                }
            }
            switch (screen) {
                case 0: {
                    g.drawImage(panelImage, 4, 2, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(boxImage, 2, 12, Graphics.TOP | Graphics.LEFT);

                    // Guards the row lookups. questionIndex stays below 10 in this round because
                    // fire stops advancing at 9.
                    if (questionIndex < correctAnswers.length) {
                        for (int i = 0; i < 4; i++) {
                            // Button i+1 shows choice choiceOrder[i]-1 of the current row. With
                            // choiceOrder {3,1,4,2}, key 1 shows the third text and key 2 the
                            // first.
                            TextDrawer.drawText(g,
                                (new StringBuffer())
                                    .append(i + 1)
                                    .append(") ")
                                    .append(choices[questionOrder[questionIndex]][choiceOrder[i] - 1])
                                    .toString(),
                                5, 70 + i * 8, 0, TextDrawer.fontMain);
                        }
                    }
                    // Redraws the held button's prefix in the alternate font to highlight it. Rows
                    // start at y 70 and are 8 pixels apart, matching the choice list above.
                    if (selectedChoice > 0 && selectedChoice < 5) {
                        switch (selectedChoice) {
                            case 1: TextDrawer.drawText(g, "1) ", 5, 70, 0, TextDrawer.fontAlt); break;
                            case 2: TextDrawer.drawText(g, "2) ", 5, 78, 0, TextDrawer.fontAlt); break;
                            case 3: TextDrawer.drawText(g, "3) ", 5, 86, 0, TextDrawer.fontAlt); break;
                            case 4: TextDrawer.drawText(g, "4) ", 5, 94, 0, TextDrawer.fontAlt); break;
                            default: break;
                        }
                    }
                    if (questionIndex < correctAnswers.length) {
                        TextDrawer.drawText(g, activePart1[questionOrder[questionIndex]], width / 2, 20, Graphics.TOP | Graphics.LEFT, TextDrawer.fontAlt);
                        TextDrawer.drawText(g, activePart2[questionOrder[questionIndex]], width / 2, 28, Graphics.TOP | Graphics.LEFT, TextDrawer.fontAlt);
                        TextDrawer.drawText(g, activePart3[questionOrder[questionIndex]], width / 2, 36, Graphics.TOP | Graphics.LEFT, TextDrawer.fontAlt);
                        TextDrawer.drawText(g, activePart4[questionOrder[questionIndex]], width / 2, 44, Graphics.TOP | Graphics.LEFT, TextDrawer.fontAlt);
                        TextDrawer.drawText(g, activePart5[questionOrder[questionIndex]], width / 2, 52, Graphics.TOP | Graphics.LEFT, TextDrawer.fontAlt);
                    }
                    // Phase-0 checks run here once per paint. Result phases redraw the box over
                    // the question, so the question and choices are hidden while a result shows.
                    switch (phase) {
                        case 0: {
                            frameCount++;
                            // With frameCount reset to 0 and timeLeft at 15, paints 10 through 150
                            // bring timeLeft to 0 and paint 160 times out, giving 160 phase-0
                            // paints per question.
                            if (frameCount % 10 == 0) {
                                if (timeLeft > 0) {
                                    timeLeft--;
                                } else {
                                    // Nothing is scored on a time-out, but the outcome counts as
                                    // shown, so fire moves on.
                                    answerFlag = 10;
                                    phase = 3;
                                }
                            }
                            // The held button is judged in the first phase-0 paint after the
                            // press, and moving to phase 1 or 2 ensures it is judged only once.
                            // answerFlag 0 lets drawGoalBanner apply it on the next paint, and
                            // animTick 0 restarts the blink.
                            if (selectedChoice > 0 && selectedChoice < 5) {
                                if (choiceOrder[selectedChoice - 1] == correctAnswers[questionOrder[questionIndex]]) {
                                    answerFlag = 0;
                                    animTick = 0;
                                    phase = 1;
                                } else {
                                    answerFlag = 0;
                                    animTick = 0;
                                    phase = 2;
                                }
                            }
                            break;
                        }
                        // Result phases draw the banner and the score. drawGoalBanner applies the
                        // goal or save on the first such paint. Phase 3 draws no banner, only the
                        // score.
                        case 1:
                            g.drawImage(boxImage, 2, 12, Graphics.TOP | Graphics.LEFT);
                            drawGoalBanner(g);
                            drawScoreboard(g);
                            break;
                        case 2:
                            g.drawImage(boxImage, 2, 12, Graphics.TOP | Graphics.LEFT);
                            drawGoalBanner(g);
                            drawScoreboard(g);
                            break;
                        case 3:
                            g.drawImage(boxImage, 2, 12, Graphics.TOP | Graphics.LEFT);
                            drawGoalBanner(g);
                            drawScoreboard(g);
                            break;
                        default:
                            break;
                    }
                    // The counter shows questionIndex as it is, so the first question reads
                    // Q:0/10.
                    TextDrawer.drawText(g, (new StringBuffer()).append("Q:").append(questionIndex).append("/10").toString(), 15, 4, 0, TextDrawer.fontMain);
                    TextDrawer.drawText(g, (new StringBuffer()).append("TIME:").append(timeLeft).toString(), 70, 4, 0, TextDrawer.fontMain);
                    break;
                }
                // Matching round: lists the six slots in display order and, in phase 0, turns the
                // pick keys into matches. The header sits at y 36 above the list.
                case 1: {
                    g.drawImage(panelImage, 4, 34, Graphics.TOP | Graphics.LEFT);
                    TextDrawer.drawText(g, (new StringBuffer()).append("TIME:").append(timeLeft).toString(), 70, 36, 0, TextDrawer.fontMain);
                    g.drawImage(boxImage, 2, 12, Graphics.TOP | Graphics.LEFT);

                    // The state value chooses both the row and the style: values 1..6 draw the
                    // slot normally, 11..16 draw it with its number highlighted, and 0 has no
                    // case, so matched slots vanish from the list.
                    for (int i = 0; i < matchState.length; i++) {
                        switch (matchState[i]) {
                            case 1:
                                TextDrawer.drawText(g, (new StringBuffer()).append("1) ").append(matchItems[categoryOrder[0]][matchOrder[0] - 1]).toString(), 5, 32, 0, TextDrawer.fontMain);
                                break;
                            case 2:
                                TextDrawer.drawText(g, (new StringBuffer()).append("2) ").append(matchItems[categoryOrder[0]][matchOrder[1] - 1]).toString(), 5, 42, 0, TextDrawer.fontMain);
                                break;
                            case 3:
                                TextDrawer.drawText(g, (new StringBuffer()).append("3) ").append(matchItems[categoryOrder[0]][matchOrder[2] - 1]).toString(), 5, 52, 0, TextDrawer.fontMain);
                                break;
                            case 4:
                                TextDrawer.drawText(g, (new StringBuffer()).append("4) ").append(matchItems[categoryOrder[0]][matchOrder[3] - 1]).toString(), 5, 62, 0, TextDrawer.fontMain);
                                break;
                            case 5:
                                TextDrawer.drawText(g, (new StringBuffer()).append("5) ").append(matchItems[categoryOrder[0]][matchOrder[4] - 1]).toString(), 5, 72, 0, TextDrawer.fontMain);
                                break;
                            case 6:
                                TextDrawer.drawText(g, (new StringBuffer()).append("6) ").append(matchItems[categoryOrder[0]][matchOrder[5] - 1]).toString(), 5, 82, 0, TextDrawer.fontMain);
                                break;
                            case 11:
                                TextDrawer.drawText(g, (new StringBuffer()).append("1) ").append(matchItems[categoryOrder[0]][matchOrder[0] - 1]).toString(), 5, 32, 0, TextDrawer.fontMain);
                                TextDrawer.drawText(g, "1) ", 5, 32, 0, TextDrawer.fontAlt);
                                break;
                            case 12:
                                TextDrawer.drawText(g, (new StringBuffer()).append("2) ").append(matchItems[categoryOrder[0]][matchOrder[1] - 1]).toString(), 5, 42, 0, TextDrawer.fontMain);
                                TextDrawer.drawText(g, "2) ", 5, 42, 0, TextDrawer.fontAlt);
                                break;
                            case 13:
                                TextDrawer.drawText(g, (new StringBuffer()).append("3) ").append(matchItems[categoryOrder[0]][matchOrder[2] - 1]).toString(), 5, 52, 0, TextDrawer.fontMain);
                                TextDrawer.drawText(g, "3) ", 5, 52, 0, TextDrawer.fontAlt);
                                break;
                            case 14:
                                TextDrawer.drawText(g, (new StringBuffer()).append("4) ").append(matchItems[categoryOrder[0]][matchOrder[3] - 1]).toString(), 5, 62, 0, TextDrawer.fontMain);
                                TextDrawer.drawText(g, "4) ", 5, 62, 0, TextDrawer.fontAlt);
                                break;
                            case 15:
                                TextDrawer.drawText(g, (new StringBuffer()).append("5) ").append(matchItems[categoryOrder[0]][matchOrder[4] - 1]).toString(), 5, 72, 0, TextDrawer.fontMain);
                                TextDrawer.drawText(g, "5) ", 5, 72, 0, TextDrawer.fontAlt);
                                break;
                            case 16:
                                TextDrawer.drawText(g, (new StringBuffer()).append("6) ").append(matchItems[categoryOrder[0]][matchOrder[5] - 1]).toString(), 5, 82, 0, TextDrawer.fontMain);
                                TextDrawer.drawText(g, "6) ", 5, 82, 0, TextDrawer.fontAlt);
                                break;
                        }
                    }
                    switch (phase) {
                        case 0:
                            frameCount++;
                            if (frameCount % 10 == 0) {
                                if (timeLeft > 0) {
                                    timeLeft--;
                                } else {
                                    answerFlag = 10;
                                    phase = 3;
                                }
                            }
                            // Even steps record the first pick as soon as it names a slot still on
                            // screen, highlight it and move to the odd step in the same paint.
                            switch (questionIndex) {
                                case 0:
                                case 2:
                                case 4:
                                    if (firstPick > 0 && matchState[firstPick - 1] != 0) {
                                        matchState[firstPick - 1] = firstPick + 10;
                                        matchedPairs[questionIndex] = firstPick - 1;
                                        questionIndex++;
                                    }
                                    break;
                                case 1:
                                case 3:
                                case 5:
                                    // A second pick is judged only once it differs from the first
                                    // pick.
                                    if (secondPick > 0 && firstPick != secondPick) {
                                        // A pair is correct when both slots map to the same
                                        // pairIds value. Each row pairs column c with column c+3
                                        // (ids 1,2,3,1,2,3). For example, with matchOrder
                                        // {2,1,3,5,4,6}, slot 1 holds column 1 (id 2) and slot 4
                                        // holds column 4 (id 2), so picking 1 then 4 counts as a
                                        // match.
                                        if (pairIds[categoryOrder[0]][matchOrder[secondPick - 1] - 1] == pairIds[categoryOrder[0]][matchOrder[firstPick - 1] - 1]) {
                                            // On a match both slots are set to 0 at once, so the
                                            // pair disappears. The highlight values 11..16 are
                                            // therefore seen only on a pending first pick.
                                            matchState[secondPick - 1] = secondPick + 10;
                                            matchedPairs[questionIndex] = secondPick - 1;
                                            matchState[matchedPairs[questionIndex - 1]] = 0;
                                            matchState[matchedPairs[questionIndex]] = 0;
                                            // Both picks return to 0, so the next pair starts with
                                            // no selection.
                                            firstPick = 0;
                                            secondPick = 0;
                                            // questionIndex 5 is the last pair of the round;
                                            // finishing it also adds an extra point to bonusScore.
                                            if (questionIndex < 5) {
                                                answerFlag = 0;
                                                animTick = 0;
                                                phase = 1;
                                            } else {
                                                bonusScore++;
                                                answerFlag = 0;
                                                animTick = 0;
                                                phase = 1;
                                            }
                                        } else {
                                            answerFlag = 0;
                                            animTick = 0;
                                            phase = 2;
                                        }
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            g.drawImage(boxImage, 2, 12, Graphics.TOP | Graphics.LEFT);
                            drawGoalBanner(g);
                            drawScoreboard(g);
                            break;
                        case 2:
                            g.drawImage(boxImage, 2, 12, Graphics.TOP | Graphics.LEFT);
                            drawGoalBanner(g);
                            drawScoreboard(g);
                            break;
                        case 3:
                            g.drawImage(boxImage, 2, 12, Graphics.TOP | Graphics.LEFT);
                            drawGoalBanner(g);
                            drawScoreboard(g);
                            break;
                    }
                    break;
                }
                // Transitional codes. Each loadCategory method sets 20 so the next paint opens the
                // question round, and fire on screen 97 sets 21 to open the matching round.
                case 20: screen = 0; break;
                case 21: screen = 1; break;
                // Matching instructions. Fire moves to 21 and the round starts with the 25-second
                // timeLeft set by the fire handler.
                case 97: {
                    g.drawImage(boxImage, 4, 6, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(continueImage, width / 2, 75, Graphics.TOP | Graphics.HCENTER);
                    TextDrawer.drawTextSpaced(g, "Match the", width / 2, 30, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.fontBig);
                    TextDrawer.drawTextSpaced(g, "following", width / 2, 40, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.fontBig);
                    TextDrawer.drawTextSpaced(g, "25", width / 2, 50, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.fontBig);
                    TextDrawer.drawText(g, "you have      seconds", width / 2 + 1, 50, Graphics.TOP | Graphics.LEFT, TextDrawer.fontMain);
                    TextDrawer.drawText(g, "for this question", width / 2, 60, Graphics.TOP | Graphics.LEFT, TextDrawer.fontMain);
                    break;
                }
                // Level intro: shows the opponent's paged facts, the level image and both flags.
                // Keys 2 and 8 change menuCanvas.pageIndex, and fire goes to 2100.
                case 98: {
                    g.drawImage(boxImage, width / 2, 6, Graphics.TOP | Graphics.HCENTER);
                    machine.menuCanvas.drawPagedText(g, machine.menuCanvas.teamFacts[machine.menuCanvas.questionOrder[level - 1]], 70, 3, 10, TextDrawer.fontMain);
                    g.drawImage(levelImage, width / 2, 10, Graphics.TOP | Graphics.HCENTER);
                    TextDrawer.drawTextSpaced(g, "VS", width / 2, 50, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.fontSmall);
                    g.drawImage(flagLeft, width / 4, 45, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(flagRight, width / 4 + width / 2, 45, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                // Question instructions. Fire loads the current level's category data.
                case 100: {
                    g.drawImage(boxImage, 4, 6, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(continueImage, width / 2, 85, Graphics.TOP | Graphics.HCENTER);
                    TextDrawer.drawText(g, "Answer the questions", width / 2, 20, Graphics.TOP | Graphics.LEFT, TextDrawer.fontMain);
                    TextDrawer.drawText(g, "by pressing the", width / 2, 30, Graphics.TOP | Graphics.LEFT, TextDrawer.fontMain);
                    TextDrawer.drawText(g, "corresponding number", width / 2, 40, Graphics.TOP | Graphics.LEFT, TextDrawer.fontMain);
                    TextDrawer.drawText(g, "key to the right answer.", width / 2 + 4, 50, Graphics.TOP | Graphics.LEFT, TextDrawer.fontMain);
                    TextDrawer.drawTextSpaced(g, " 15", width / 2, 60, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.fontBig);
                    TextDrawer.drawText(g, "you have      seconds", width / 2 + 1, 60, Graphics.TOP | Graphics.LEFT, TextDrawer.fontMain);
                    TextDrawer.drawText(g, "per question!", width / 2, 70, Graphics.TOP | Graphics.LEFT, TextDrawer.fontMain);
                    break;
                }
                // Sends the player to the matching instructions one paint after the question
                // round.
                case 297: screen = 97; break;
                case 298: {
                    // First pass prepares the next level, the following frame shows it
                    if (levelPrepared == 0) {
                        playerGoals = 0;
                        opponentGoals = 0;
                        // level is incremented before loading, because the image name and the
                        // questionOrder lookup (level - 1) both use the new level.
                        level++;

                        // Old references are nulled and collected before the new images are
                        // loaded.
                        try {
                            levelImage = null;
                            flagRight = null;
                            boxImage = null;
                            System.gc();
                            levelImage = Image.createImage("/l" + level + ".png");
                            boxImage = Image.createImage("/menubox.png");
                            switch (machine.menuCanvas.questionOrder[level - 1]) {
                                case 0: flagRight = Image.createImage("/f0.png"); break;
                                case 1: flagRight = Image.createImage("/f1.png"); break;
                                case 2: flagRight = Image.createImage("/f6.png"); break;
                                case 3: flagRight = Image.createImage("/f7.png"); break;
                                case 4: flagRight = Image.createImage("/f8.png"); break;
                                case 5: flagRight = Image.createImage("/f12.png"); break;
                                default: break;
                            }
                        } catch (Exception e) {}
                        // resetState clears levelPrepared, so the flag must be set after it.
                        // Otherwise each paint of 298 would raise level again and load the next
                        // level's images.
                        resetState();
                        levelPrepared = 1;
                    } else {
                        screen = 98;
                    }
                    break;
                }
                // Swaps the menu box used by the intro for box.png before the question
                // instructions.
                case 2100: {
                    try {
                        boxImage = null;
                        System.gc();
                        boxImage = Image.createImage("/box.png");
                    } catch (Exception e) {}
                    screen = 100;
                    break;
                }
                default: break;
            }
        } else {
            // Pause screen: a green fill with a white rounded border inset by 5 pixels and the
            // word PAUSE in the centre.
            g.setColor(127, 180, 64);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 255);
            g.drawRoundRect(5, 5, machine.width - 10, machine.height - 10, 30, 30);
            g.setColor(255, 255, 255);
            g.drawString("PAUSE", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
        }
        // Runs on every paint, paused or not, blanking a 128 by 40 band that starts at y 128.
        g.setColor(0, 0, 0);
        g.fillRect(0, 128, 128, 40);
    }

    /**
     * Each case pairs a digit or symbol key with a raw negative key code that is handled the same
     * way. While paused, only the pause toggle acts, and the other keys fall through without
     * effect.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
            case KEY_POUND: paused = !paused; repaint(); break;
            case -6:
            case KEY_STAR: {
                if (!paused) {
                    // Hands the display to the menu with shared state 15. Nothing here is reset,
                    // so showNotify resumes the same round when the canvas returns.
                    QuizMachine_N40.state = 15;
                    machine.display.setCurrent(machine.menuCanvas);
                    return;
                }
                break;
            }
            case -5:
            case KEY_NUM5: {
                if (!paused) {
                    switch (screen) {
                        case 0:
                            // While questions remain (index below 9), fire moves past a shown
                            // result once answerFlag is 10. It gives the next question a cleared
                            // choice, a fresh 15-second clock and reshuffled choice positions.
                            // Phase 0 ignores fire, so it cannot skip a question.
                            if (questionIndex < 9) {
                                switch (phase) {
                                    case 1:
                                        if (answerFlag == 10) {
                                            questionIndex++;
                                            selectedChoice = 0;
                                            frameCount = 0;
                                            timeLeft = 15;
                                            answerFlag = 0;
                                            animTick = 0;
                                            shuffleAll(choiceOrder);
                                            phase = 0;
                                        }
                                        return;
                                    case 2:
                                        if (answerFlag == 10) {
                                            questionIndex++;
                                            selectedChoice = 0;
                                            frameCount = 0;
                                            timeLeft = 15;
                                            answerFlag = 0;
                                            animTick = 0;
                                            shuffleAll(choiceOrder);
                                            phase = 0;
                                        }
                                        return;
                                    case 3:
                                        if (answerFlag == 10) {
                                            questionIndex++;
                                            selectedChoice = 0;
                                            frameCount = 0;
                                            timeLeft = 15;
                                            answerFlag = 0;
                                            animTick = 0;
                                            shuffleAll(choiceOrder);
                                            phase = 0;
                                        }
                                        return;
                                    case 4:
                                        phase = 0;
                                        return;
                                    case 0:
                                    default:
                                        return;
                                }
                            }
                            // End of the question round. Six or more goals lead to the matching
                            // round (297, then 97), exactly five go straight to the next level
                            // (298), or end the game after the last level, and fewer end the game.
                            // timeLeft is set to 25 to match the "25 seconds" on screen 97.
                            if (phase != 0) {
                                // Clearing phase, questionIndex and frameCount prepares the
                                // matching round. firstPick, secondPick and matchState keep the
                                // values resetState gave them when the level loaded.
                                phase = 0;
                                selectedChoice = 0;
                                questionIndex = 0;
                                frameCount = 0;
                                timeLeft = 25;
                                if (playerGoals >= 5) {
                                    if (playerGoals >= 6) {
                                        screen = 297;
                                    } else if (level < 5) {
                                        screen = 298;
                                    } else {
                                        finishQuiz();
                                    }
                                } else {
                                    finishQuiz();
                                }
                                return;
                            }
                            break;
                        // In the matching round, fire stands in for digit 5 during phase 0 and
                        // otherwise acts on the shown result.
                        case 1:
                            switch (phase) {
                                case 0:
                                    if (phase == 0) {
                                        switch (questionIndex) {
                                            case 0:
                                            case 2:
                                            case 4:
                                                firstPick = 5;
                                                break;
                                            case 1:
                                            case 3:
                                            case 5:
                                                secondPick = 5;
                                                break;
                                        }
                                    }
                                    return;
                                case 1:
                                    // After a goal, fire moves to the next even pick step. After
                                    // step 5 it ends the round, going to the next level or, at
                                    // level 5, to finishQuiz.
                                    if (questionIndex < 5) {
                                        if (answerFlag == 10) {
                                            questionIndex++;
                                            phase = 0;
                                        } else return;
                                    } else if (answerFlag == 10) {
                                        if (level < 5) {
                                            screen = 298;
                                        } else {
                                            finishQuiz();
                                        }
                                    } else {
                                        return;
                                    }
                                    break;
                                case 2:
                                    // After a save, an odd step goes back one step with secondPick
                                    // cleared. firstPick and its highlighted state remain, so the
                                    // next paint records it again and moves forward, and the
                                    // player only chooses a new second item.
                                    if (answerFlag == 10) {
                                        switch (questionIndex) {
                                            case 1:
                                            case 3:
                                            case 5:
                                                secondPick = 0;
                                                questionIndex--;
                                                break;
                                            case 0:
                                            case 2:
                                            case 4:
                                            default:
                                                break;
                                        }

                                        answerFlag = 0;
                                        animTick = 0;
                                        phase = 0;
                                    }
                                    return;
                                case 3:
                                    // A time-out in the matching round ends it with no further
                                    // score and uses the same level rule as a finished round.
                                    if (answerFlag == 10) {
                                        if (level < 5) {
                                            screen = 298;
                                        } else {
                                            finishQuiz();
                                        }
                                    }
                                    return;
                                case 4:
                                    phase = 0;
                                    return;
                                default:
                                    return;
                            }
                            break;
                        case 97:
                            screen = 21;
                            return;
                        case 98:
                            screen = 2100;
                            return;
                        case 100:
                            // Loads the current level's data, and each loader ends by setting
                            // screen 20. Levels outside 1..5 do nothing and stay on this screen.
                            switch (level) {
                                case 1: loadCategory1(); break;
                                case 2: loadCategory2(); break;
                                case 3: loadCategory3(); break;
                                case 4: loadCategory4(); break;
                                case 5: loadCategory5(); break;
                                default: break;
                            }
                            return;
                        default:
                            return;
                    }
                    return;
                }
                break;
            }
            case -4:
            case KEY_NUM6: {
                if (!paused) {
                    switch (screen) {
                        // Digit 6 only names a match slot, so in the question round it does
                        // nothing.
                        case 0:
                            if (phase == 0) {
                                return;
                            }
                            break;
                        case 1:
                            if (phase == 0) {
                                switch (questionIndex) {
                                    case 0:
                                    case 2:
                                    case 4:
                                        firstPick = 6;
                                        return;
                                    case 1:
                                    case 3:
                                    case 5:
                                        secondPick = 6;
                                        return;
                                    default:
                                        return;

                                }
                            }
                            break;
                        default:
                            return;
                    }
                    return;
                }
                break;
            }
            case -2:
            case KEY_NUM8: {
                if (!paused) {
                    switch (screen) {
                        // On the level intro, key 8 pages the opponent facts forward.
                        case 98: machine.menuCanvas.pageIndex++; break;
                        default: break;
                    }
                    return;
                }
                break;
            }
            case -1:
            case KEY_NUM2: {
                if (!paused) {
                    // Digit 2 also pages the level intro back. In the rounds it acts like the
                    // other digits.
                    switch (screen) {
                        case 0:
                            if (phase == 0) {
                                selectedChoice = 2;
                                return;
                            }
                            break;
                        case 1:
                            if (phase == 0) {
                                switch (questionIndex) {
                                    case 0:
                                    case 2:
                                    case 4:
                                        firstPick = 2;
                                        return;
                                    case 1:
                                    case 3:
                                    case 5:
                                        secondPick = 2;
                                        return;
                                    default:
                                        return;

                                }
                            }
                            break;
                        case 98: machine.menuCanvas.pageIndex--; break;
                        default: return;
                    }
                    return;
                }
                break;
            }
            case KEY_NUM1: {
                if (!paused) {
                    // Digits 1 to 4 follow one pattern. In the question round they set the held
                    // choice during phase 0, and in the matching round they pick a slot at the
                    // current step.
                    switch (screen) {
                        case 0:
                            if (phase == 0) {
                                selectedChoice = 1;
                                return;
                            }
                            break;
                        case 1:
                            if (phase == 0) {
                                switch (questionIndex) {
                                    case 0:
                                    case 2:
                                    case 4:
                                        firstPick = 1;
                                        return;
                                    case 1:
                                    case 3:
                                    case 5:
                                        secondPick = 1;
                                        return;
                                    default:
                                        return;

                                }
                            }
                            break;
                        default:
                            return;
                    }
                    return;
                }
                break;
            }
            case KEY_NUM3: {
                if (!paused) {
                    switch (screen) {
                        case 0:
                            if (phase == 0) {
                                selectedChoice = 3;
                                return;
                            }
                            break;
                        case 1:
                            if (phase == 0) {
                                switch (questionIndex) {
                                    case 0:
                                    case 2:
                                    case 4:
                                        firstPick = 3;
                                        return;
                                    case 1:
                                    case 3:
                                    case 5:
                                        secondPick = 3;
                                        return;
                                    default:
                                        return;

                                }
                            }
                            break;
                        default:
                            return;
                    }
                    return;
                }
                break;
            }
            case KEY_NUM4: {
                if (!paused) {
                    switch (screen) {
                        case 0:
                            if (phase == 0) {
                                selectedChoice = 4;
                                return;
                            }
                            break;
                        case 1:
                            if (phase == 0) {
                                switch (questionIndex) {
                                    case 0:
                                    case 2:
                                    case 4:
                                        firstPick = 4;
                                        return;
                                    case 1:
                                    case 3:
                                    case 5:
                                        secondPick = 4;
                                        return;
                                    default:
                                        return;

                                }
                            }
                            break;
                        default:
                            return;
                    }
                    return;
                }
                break;
            }
            // Keys 7 and 9 are taken with no effect.
            case KEY_NUM7: {
                if (!paused) {
                    return;
                }
                break;
            }
            case KEY_NUM9: {
                if (!paused) {
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Releasing digits 1 to 6 clears selectedChoice while phase is 0, so in the question round a
     * choice counts only if a paint runs between press and release. The matching picks stay set.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case KEY_NUM1: {
                if (!paused) {
                    switch (screen) {
                        case 0:
                        case 1:
                            if (phase == 0) {
                                selectedChoice = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            }
            case KEY_NUM2: {
                if (!paused) {
                    switch (screen) {
                        case 0:
                        case 1:
                            if (phase == 0) {
                                selectedChoice = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            }
            case KEY_NUM3: {
                if (!paused) {
                    switch (screen) {
                        case 0:
                        case 1:
                            if (phase == 0) {
                                selectedChoice = 0;
                            }
                            break;
                        default:
                            break;

                    }
                }
                return;
            }
            case KEY_NUM6: {
                if (!paused) {
                    switch (screen) {
                        case 0:
                        case 1:
                            if (phase == 0) {
                                selectedChoice = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            }
            case KEY_NUM4: {
                if (!paused) {
                    switch (screen) {
                        case 0:
                        case 1:
                            if (phase == 0) {
                                selectedChoice = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            }
            case KEY_NUM5: {
                if (!paused) {
                    switch (screen) {
                        case 0:
                        case 1:
                            if (phase == 0) {
                                selectedChoice = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            }
            // Releasing key 8 has no effect.
            case -2:
            case KEY_NUM8: {
                if (!paused) {
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Installs level 1. It copies the base orders and level-1 tables into the active arrays, sets
     * the choices, match items and pair ids, then resetState shuffles the orders and screen 20
     * opens the question round on the next paint.
     */
    private void loadCategory1() {
        // Only this loader sets level. The other loaders rely on screen 298 having incremented it.
        level = 1;
        // Fresh arrays are used so the in-place shuffles leave the base orders and the per-level
        // sets unchanged.
        categoryOrder = new int[baseCategoryOrder.length];
        for (int i = 0; i < baseCategoryOrder.length; i++) {
            categoryOrder[i] = baseCategoryOrder[i];
        }
        questionOrder = new int[baseQuestionOrder.length];
        for (int i = 0; i < baseQuestionOrder.length; i++) {
            questionOrder[i] = baseQuestionOrder[i];
        }
        correctAnswers = new int[answersSet1.length];
        for (int i = 0; i < answersSet1.length; i++) {
            correctAnswers[i] = answersSet1[i];
        }
        activePart1 = new String[setOneLine1.length];
        for (int i = 0; i < setOneLine1.length; i++) {
            activePart1[i] = setOneLine1[i];
        }
        activePart2 = new String[setOneLine2.length];
        for (int i = 0; i < setOneLine2.length; i++) {
            activePart2[i] = setOneLine2[i];
        }
        activePart3 = new String[setOneLine3.length];
        for (int i = 0; i < setOneLine3.length; i++) {
            activePart3[i] = setOneLine3[i];
        }
        activePart4 = new String[setOneLine4.length];
        for (int i = 0; i < setOneLine4.length; i++) {
            activePart4[i] = setOneLine4[i];
        }
        activePart5 = new String[setOneLine5.length];
        for (int i = 0; i < setOneLine5.length; i++) {
            activePart5[i] = setOneLine5[i];
        }
        // Row r holds the four answers to question row r. answersSet1[r] names the correct one by
        // its 1-based position.
        choices = (new String[][]{
            {"Football", "Rugby", "Jai Alai", "Balloon"},
            {"5", "11", "7", "12"},
            {"Pumps", "Cleats", "Avengers", "Sticks"},
            {"2", "3", "4", "1"},
            {"90 minutes", "60 minutes", "45 minutes", "depending upon weather"},
            {"Automatic ejection", "A Throw in", "A warning", "Offside"},
            {"Every 4 years", "Every Year", "Every 8 years", "Every 10 years"},
            {"England vs France", "El Salvador vs Honduras", "South korea vs North", "Rhodesia vs Congo"},
            {"Real Madrid", "Barcelona", "Real Betis", "Athletico Madrid"},
            {"Romano Prodi", "Silvio Berlusconi", "Alberto Agnelli", "Silvio Scaglia"}
        });
        matchItems = (new String[][]{
            {"Wayne Rooney", "Bekham", "Ballack", "Christiano Rolnaldo", "Nistelrooy", "John Terry"},
            {"Manchester United", "Chelsea", "Real Madrid", "Red", "Blue", "White"},
            {"Germany", "Portugal", "Italy", "White", "Maroon", "Blue"}
        });
        // Every row pairs column c with column c+3, which matches the split resetState keeps in
        // matchOrder.
        pairIds = (new int[][]{
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3}
        });
        // Must run after the copies because it shuffles questionOrder and categoryOrder in place.
        resetState();
        screen = 20;
    }

    /**
     * Same steps as loadCategory1 with the level-2 tables. level is not set here.
     */
    private void loadCategory2() {
        categoryOrder = new int[baseCategoryOrder.length];
        for (int i = 0; i < baseCategoryOrder.length; i++) {
            categoryOrder[i] = baseCategoryOrder[i];
        }
        questionOrder = new int[baseQuestionOrder.length];
        for (int i = 0; i < baseQuestionOrder.length; i++) {
            questionOrder[i] = baseQuestionOrder[i];
        }
        correctAnswers = new int[answersSet2.length];
        for (int i = 0; i < answersSet2.length; i++) {
            correctAnswers[i] = answersSet2[i];
        }
        activePart1 = new String[setTwoLine1.length];
        for (int i = 0; i < setTwoLine1.length; i++) {
            activePart1[i] = setTwoLine1[i];
        }
        activePart2 = new String[setTwoLine2.length];
        for (int i = 0; i < setTwoLine2.length; i++) {
            activePart2[i] = setTwoLine2[i];
        }
        activePart3 = new String[setTwoLine3.length];
        for (int i = 0; i < setTwoLine3.length; i++) {
            activePart3[i] = setTwoLine3[i];
        }
        activePart4 = new String[setTwoLine4.length];
        for (int i = 0; i < setTwoLine4.length; i++) {
            activePart4[i] = setTwoLine4[i];
        }
        activePart5 = new String[setTwoLine5.length];
        for (int i = 0; i < setTwoLine5.length; i++) {
            activePart5[i] = setTwoLine5[i];
        }
        choices = (new String[][]{
            {"Brazil", "England", "France", "Spain"},
            {"China", "Brazil", "USA", "Cameroon"},
            {"1966", "1999", "2002", "1993"},
            {"Real Madrid", "AC Milan", "Liverpool", "Celtic"},
            {"Eyes Closed", "Heels on ground", "Ball behind head", "Only using one arm"},
            {"Flag Wavers", "None of these", "Side Referee", "Assistant Referee"},
            {"Cameroon", "Ghana", "Nigeria", "Kenya"},
            {"London", "The Hague", "Zurich", "Milan"},
            {"Mikhail Prokhorov", "Roman Abramovich", "Boris Berezovsky", "Mikhail Khodorkovsky"},
            {"Baseball player", "Football coach", "Window cleaner", "Jazz Player"}
        });
        matchItems = (new String[][]{
            {"Zidane", "Ruddi Voeller", "Wayne Rooney", "Materazzi", "Frank Rijkaard", "Christiano Rolnaldo"},
            {"Frank Rijkaard", "Dunga", "Alfio Basile", "Netherland", "Brazil", "Argentina"},
            {"Sven-Goran Eriksson", "Otto Rehhage", "Guus Hiddink", "England", "Greece", "Korea"}
        });
        pairIds = (new int[][]{
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3}
        });
        resetState();
        screen = 20;
    }

    /**
     * Same steps as loadCategory1 with the level-3 tables.
     */
    private void loadCategory3() {
        categoryOrder = new int[baseCategoryOrder.length];
        for (int i = 0; i < baseCategoryOrder.length; i++) {
            categoryOrder[i] = baseCategoryOrder[i];
        }
        questionOrder = new int[baseQuestionOrder.length];
        for (int i = 0; i < baseQuestionOrder.length; i++) {
            questionOrder[i] = baseQuestionOrder[i];
        }
        correctAnswers = new int[answersSet3.length];
        for (int i = 0; i < answersSet3.length; i++) {
            correctAnswers[i] = answersSet3[i];
        }
        activePart1 = new String[setThreeLine1.length];
        for (int i = 0; i < setThreeLine1.length; i++) {
            activePart1[i] = setThreeLine1[i];
        }
        activePart2 = new String[setThreeLine2.length];
        for (int i = 0; i < setThreeLine2.length; i++) {
            activePart2[i] = setThreeLine2[i];
        }
        activePart3 = new String[setThreeLine3.length];
        for (int i = 0; i < setThreeLine3.length; i++) {
            activePart3[i] = setThreeLine3[i];
        }
        activePart4 = new String[setThreeLine4.length];
        for (int i = 0; i < setThreeLine4.length; i++) {
            activePart4[i] = setThreeLine4[i];
        }
        activePart5 = new String[setThreeLine5.length];
        for (int i = 0; i < setThreeLine5.length; i++) {
            activePart5[i] = setThreeLine5[i];
        }
        choices = (new String[][]{
            {"Mexico", "United States", "Canada", "Costa Rica"},
            {"2003", "2001", "2000", "2004"},
            {"No", "Yes", "Only till a certain level", "Only in womens football"},
            {"not allowed", "allowed", "only in amateur football", "a good idea to be developed"},
            {"70cm", "72cm", "68cm", "66cm"},
            {"A stopwatch", "Shin guards", "Shoes", "A shirt"},
            {"A notebook", "A flag", "A walkie talkie", "A stopwatch"},
            {"Norway", "Spain", "Portugal", "Germany"},
            {"Socrates", "Zico", "Tostao", "Alemao"},
            {"1954", "1958", "1930", "1980"}
        });
        matchItems = (new String[][]{
            {"Uruguay", "Italy", "France", "1930", "1934", "1938"},
            {"Brazil", "Switzerland", "Sweden", "1950", "1954", "1958"},
            {"Chile", "England", "Mexico", "1962", "1966", "1970"}
        });
        pairIds = (new int[][]{
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3}
        });
        resetState();
        screen = 20;
    }

    /**
     * Same steps as loadCategory1 with the level-4 tables.
     */
    private void loadCategory4() {
        categoryOrder = new int[baseCategoryOrder.length];
        for (int i = 0; i < baseCategoryOrder.length; i++) {
            categoryOrder[i] = baseCategoryOrder[i];
        }
        questionOrder = new int[baseQuestionOrder.length];
        for (int i = 0; i < baseQuestionOrder.length; i++) {
            questionOrder[i] = baseQuestionOrder[i];
        }
        correctAnswers = new int[answersSet4.length];
        for (int i = 0; i < answersSet4.length; i++) {
            correctAnswers[i] = answersSet4[i];
        }
        activePart1 = new String[setFourLine1.length];
        for (int i = 0; i < setFourLine1.length; i++) {
            activePart1[i] = setFourLine1[i];
        }
        activePart2 = new String[setFourLine2.length];
        for (int i = 0; i < setFourLine2.length; i++) {
            activePart2[i] = setFourLine2[i];
        }
        activePart3 = new String[setFourLine3.length];
        for (int i = 0; i < setFourLine3.length; i++) {
            activePart3[i] = setFourLine3[i];
        }
        activePart4 = new String[setFourLine4.length];
        for (int i = 0; i < setFourLine4.length; i++) {
            activePart4[i] = setFourLine4[i];
        }
        activePart5 = new String[setFourLine5.length];
        for (int i = 0; i < setFourLine5.length; i++) {
            activePart5[i] = setFourLine5[i];
        }
        choices = (new String[][]{
            {"1", "2", "0", "5"},
            {"Ronaldo", "Rivaldo", "Miroslav Klose", "Michael Owen"},
            {"Gerd Mueller", "Just Fontaine", "Zico", "Gary Lineker"},
            {"Sting", "David Bowie", "Elton John", "Bono"},
            {"Newcastle United", "Chelsea", "Arsenal", "Leicester"},
            {"Maldives", "Tonga", "American Samoa", "Guam"},
            {"Chesterfield", "Stoke City", "Notts County", "Nottingham Forest"},
            {"Argentina", "Nigeria", "Spain", "Cameroon"},
            {"AC Milan", "Lazio", "Inter Milan", "Juventus"},
            {"Paul Gascoigne", "David Beckham", "George Best", "Diego Maradonna"}
        });
        matchItems = (new String[][]{
            {"Romario", "Maldini", "Figo", "Brazil", "Italy", "Portugal"},
            {"Linekar", "Kempes", "Rossi", "England", "Argentina", "Italy"},
            {"Brazil", "Germany", "England", "5", "3", "1"}
        });
        pairIds = (new int[][]{
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3}
        });
        resetState();
        screen = 20;
    }

    /**
     * Same steps as loadCategory1 with the level-5 tables. It is the last level, since the
     * round-end checks send level 5 to finishQuiz.
     */
    private void loadCategory5() {
        categoryOrder = new int[baseCategoryOrder.length];
        for (int i = 0; i < baseCategoryOrder.length; i++) {
            categoryOrder[i] = baseCategoryOrder[i];
        }
        questionOrder = new int[baseQuestionOrder.length];
        for (int i = 0; i < baseQuestionOrder.length; i++) {
            questionOrder[i] = baseQuestionOrder[i];
        }
        correctAnswers = new int[answersSet5.length];
        for (int i = 0; i < answersSet5.length; i++) {
            correctAnswers[i] = answersSet5[i];
        }
        activePart1 = new String[setFiveLine1.length];
        for (int i = 0; i < setFiveLine1.length; i++) {
            activePart1[i] = setFiveLine1[i];
        }
        activePart2 = new String[setFiveLine2.length];
        for (int i = 0; i < setFiveLine2.length; i++) {
            activePart2[i] = setFiveLine2[i];
        }
        activePart3 = new String[setFiveLine3.length];
        for (int i = 0; i < setFiveLine3.length; i++) {
            activePart3[i] = setFiveLine3[i];
        }
        activePart4 = new String[setFiveLine4.length];
        for (int i = 0; i < setFiveLine4.length; i++) {
            activePart4[i] = setFiveLine4[i];
        }
        activePart5 = new String[setFiveLine5.length];
        for (int i = 0; i < setFiveLine5.length; i++) {
            activePart5[i] = setFiveLine5[i];
        }
        choices = (new String[][]{
            {"Gareth Southgate", "Chris Waddle", "Stuart Pearce", "Paul Ince"},
            {"Pele", "Oleg Salenko", "Just Fontaine", "Sandor Kocsis"},
            {"2002", "2000", "1998", "never have"},
            {"Sergei Rebrov", "Ruud Van Nistlerooy", "Eider Gudjonsen", "Jari Litmanen"},
            {"Vicente Calderon", "Santiago Bernabeu", "Camp Nou", "Mestalla"},
            {"Everton", "Manchester City", "Liverpool", "Arsenal"},
            {"Shanghai Shenhua", "Gansu Tianma", "Chongqing Lifan", "Dalian Shide"},
            {"Steaua Bucarest", "Udinese", "FC Barcelona", "Galatasaray"},
            {"Defender", "Forward", "Goal keeper", "Mid field"},
            {"Maine Road", "Old Trafford", "Elland Road", "Hillsborough"}
        });
        matchItems = (new String[][]{
            {"Europe", "Oceania", "Africa", "UEFA", "OFC", "CAF"},
            {"Bundesliga", "La Liga", "Serie A", "Germany", "Spain", "Italy"},
            {"Ayala", "Kaka", "Raul", "Aregntina", "Brazil", "Spain"}
        });
        pairIds = (new int[][]{
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3},
            {1, 2, 3, 1, 2, 3}
        });
        resetState();
        screen = 20;
    }

    /**
     * Performs values.length random swaps in place. Math.abs of nextInt() % length always lands in
     * 0..length-1, so indices stay in range.
     */
    private void shuffleOrder(int[] values) {
        // An empty array skips the loop, so no modulo by zero occurs.
        for (int i = 0; i < values.length; i++) {
            int length = values.length;
            int first = Math.abs(random.nextInt() % length);
            int second = Math.abs(random.nextInt() % length);
            int swap = values[first];
            values[first] = values[second];
            values[second] = swap;
        }
    }

    /**
     * Same random-swap pass as shuffleOrder. resetState applies it to categoryOrder, whose first
     * entry then picks the match category.
     */
    private void shuffleItems(int[] values) {
        for (int i = 0; i < values.length; i++) {
            int length = values.length;
            int first = Math.abs(random.nextInt() % length);
            int second = Math.abs(random.nextInt() % length);
            int swap = values[first];
            values[first] = values[second];
            values[second] = swap;
        }
    }

    /**
     * Swaps only within indices 0..2, three times, so the array needs at least three entries and
     * later entries stay put. It is used on the left half of matchOrder.
     */
    private void shuffleThree(int[] values) {
        for (int i = 0; i < 3; i++) {
            int first = Math.abs(random.nextInt() % 3);
            int second = Math.abs(random.nextInt() % 3);
            int swap = values[first];
            values[first] = values[second];
            values[second] = swap;
        }
    }

    /**
     * The same for indices 3..5, so the array needs at least six entries. With shuffleThree,
     * matchOrder {1,2,3,4,5,6} can become {2,1,3,6,4,5}, but no value crosses between the halves.
     */
    private void swapTail(int[] values) {
        for (int i = 0; i < 3; i++) {
            int first = Math.abs(random.nextInt() % 3) + 3;
            int second = Math.abs(random.nextInt() % 3) + 3;
            int swap = values[first];
            values[first] = values[second];
            values[second] = swap;
        }
    }

    /**
     * The same pass again, used on choiceOrder when a level starts and before each new question.
     */
    private void shuffleAll(int[] values) {
        for (int i = 0; i < values.length; i++) {
            int length = values.length;
            int first = Math.abs(random.nextInt() % length);
            int second = Math.abs(random.nextInt() % length);
            int swap = values[first];
            values[first] = values[second];
            values[second] = swap;
        }
    }

    /**
     * Draws both flags and the playerGoals : opponentGoals score near y 90. It only draws and
     * changes no state.
     */
    private void drawScoreboard(Graphics g) {
        g.drawImage(flagLeft, 10, 90, Graphics.TOP | Graphics.LEFT);
        g.drawImage(flagRight, 90, 90, Graphics.TOP | Graphics.LEFT);
        TextDrawer.drawTextSpaced(g, new StringBuffer().append("").append(playerGoals).toString(), width / 2 - 15, 95, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.fontSmall);
        TextDrawer.drawTextSpaced(g, new StringBuffer().append("").append(opponentGoals).toString(), width / 2 + 15, 95, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.fontSmall);
        TextDrawer.drawText(g, ":", width / 2, 93, Graphics.TOP | Graphics.LEFT, TextDrawer.fontMain);
    }

    /**
     * Applies a result the first time it is drawn, then shows it blinking. In phase 1 it credits a
     * goal and in phase 2 the opponent. answerFlag 10 blocks a second count and lets fire
     * continue. Other phases draw nothing.
     */
    private void drawGoalBanner(Graphics g) {
        // animTick wraps after 1000. Paints where it is a multiple of 3 skip the banner, so the
        // banner shows in two paints out of three.
        animTick = animTick < 1000 ? animTick + 1 : 0;
        switch (phase) {
            case 1:
                if (answerFlag == 0) {
                    switch (screen) {
                        case 0:
                            // questionScore counts goals from the question round and bonusScore
                            // goals from the matching round. finishQuiz adds the two together.
                            questionScore++;
                            break;
                        case 1:
                            // With the extra point at step 5, a full matching round of three pairs
                            // adds 4 to bonusScore.
                            bonusScore++;
                            break;
                    }
                    // Counts toward the six goals that open the matching round.
                    playerGoals++;
                    answerFlag = 10;
                }
                if (animTick % 3 != 0) {
                    g.drawImage(goalBanner, width / 2, 25, Graphics.TOP | Graphics.HCENTER);
                    TextDrawer.drawTextSpaced(g, "GOAL", width / 2, 48, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.fontSmall);
                }
                break;
            case 2:
                if (answerFlag == 0) {
                    opponentGoals++;
                    answerFlag = 10;
                }

                if (animTick % 3 != 0) {
                    g.drawImage(goalBanner, width / 2, 25, Graphics.TOP | Graphics.HCENTER);
                    TextDrawer.drawTextSpaced(g, "SAVED", width / 2, 48, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.fontSmall);
                }
        }
    }

    /**
     * Sums both score counters, which hold totals over every level played, sets the shared state
     * to 9999 and returns the display to the menu canvas.
     */
    private void finishQuiz() {
        finalScore = questionScore + bonusScore;
        QuizMachine_N40.state = 9999;
        machine.display.setCurrent(machine.menuCanvas);
    }

    /**
     * Restores per-level round state and reshuffles every order. questionScore and bonusScore are
     * left untouched. It is called by each loadCategory method after its copies and by screen 298.
     */
    public final void resetState() {
        // Slot i gets column i+1 and state i+1 before the halves are shuffled, and matchedPairs is
        // refilled.
        for (int i = 0; i < matchOrder.length; i++) {
            matchOrder[i] = i + 1;
            matchState[i] = i + 1;
            matchedPairs[i] = i + 1;
        }
        phase = 0;
        selectedChoice = 0;
        questionIndex = 0;
        timeLeft = 15;
        firstPick = 0;
        secondPick = 0;
        levelPrepared = 0;
        answerFlag = 0;
        animTick = 0;
        playerGoals = 0;
        opponentGoals = 0;
        shuffleOrder(questionOrder);
        shuffleItems(categoryOrder);
        // Only the first three entries are shuffled here, and swapTail shuffles only the last
        // three. So slots 1-3 always list the left-hand items and slots 4-6 their partners, and
        // pairIds pairing still holds across the halves.
        shuffleThree(matchOrder);
        swapTail(matchOrder);
        shuffleAll(choiceOrder);
    }

    /**
     * Public hook for repaint(). The clock and answer checks advance only in paint, so how often
     * this is called sets the pace of play.
     */
    public final void requestRepaint() {
        repaint();
    }
}
