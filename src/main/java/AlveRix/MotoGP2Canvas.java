/*
 * Runs a motorcycle racing game on a fixed 128 by 128 J2ME canvas, keeping the whole game state in
 * fields that HighScores and Ext read and write. Key events become a directionKeys bitmask, and
 * each paint renders into an off-screen image through highScores.paint before copying it to the
 * screen. throttleFrame asks for a repaint, sleeps 40 ms and counts frames per second. startRace
 * runs resetState, initTrack and one physics, road and opponent pass, then switches to screen 3;
 * setScreen swaps the two looping MIDI tracks whenever the race screen is entered or left. During
 * a race, updatePhysics moves the player's bike and updateOpponents advances riders and track
 * objects, counts laps, awards points and re-sorts the draw order.
 */
package AlveRix;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MotoGP2Canvas extends Canvas {

	/**
	 * Drawn by drawHeader at the foot of the credits scroll on screen 22.
	 */
	String version = "v0.07";

	/**
	 * Indexes into texts, the table loadTexts fills. A group such as TXT_YES_NO, TXT_TRACK_NAMES
	 * or TXT_ORDINALS is the first index of a run and is read as base plus an offset, for example
	 * TXT_TRACK_NAMES + trackIndex.
	 */
	public static int TEXT_MENU = 0;
	public static int TEXT_NEXT = 1;
	public static int TXT_BACK = 2;
	public static int TXT_CREDITS_SOFT = 3;
	public static int TXT_RIGHT_SOFT = 4;
	public static int TXT_SELECT = 5;
	public static int TXT_STANDINGS_SOFT = 6;
	public static int TEXT_PAUSED = 7;
	public static int TXT_QUIT_PROMPT1 = 8;
	public static int TXT_QUIT_PROMPT2 = 9;
	public static int TEXT_END_SESSION = 10;
	public static int TEXT_RETIRE = 11;
	public static int TXT_LOAD_PROMPT = 12;
	public static int TXT_YES_NO = 13;
	public static int TXT_OFF_ON = 15;
	public static int TXT_INFO_HEADINGS = 17;
	public static int TXT_INFO_VALUES = 24;
	public static int TXT_SETTINGS_MENU = 31;
	public static int TXT_TITLE_MENU = 34;
	public static int TXT_RACE_MENU = 38;
	public static int TXT_STAT_NAMES = 42;
	public static int TXT_INFO_TITLE = 46;
	public static int TXT_OPTIONS_TITLE = 47;
	public static int TXT_PLAYER_NAME = 48;
	public static int TXT_SAVE_NAME = 49;
	public static int TXT_TEAM_TITLE = 50;
	public static int TXT_COUNTRY_TITLE = 51;
	public static int TXT_TYRES_TITLE = 52;
	public static int TXT_SETUP_TITLE = 53;
	public static int TXT_SETUP_POINTS = 54;
	public static int TXT_POINTS_LEFT = 55;
	public static int TXT_ROUND = 56;
	public static int TXT_NEXT_RACE = 57;
	public static int TXT_SETUP_DONE = 58;
	public static int TXT_GRAND_PRIX = 59;
	public static int TXT_LAST_PLACE = 60;
	public static int TXT_POINTS = 61;
	public static int TXT_CIRCUIT = 62;
	public static int TXT_SETTINGS_TITLE = 63;
	public static int TXT_CREDITS_TITLE = 64;
	public static int TXT_LOCKED = 65;
	public static int TXT_COMPLETED = 66;
	public static int TXT_STANDINGS = 67;
	public static int TXT_SAVE_PROMPT = 68;
	public static int TXT_WON = 69;
	public static int TEXT_FINAL_STANDINGS = 70;
	public static int TEXT_QUALIFYING = 71;
	public static int TEXT_RACE_RESULT = 72;
	public static int TXT_73 = 73;
	public static int TXT_74 = 74;
	public static int TXT_75 = 75;
	public static int TXT_76 = 76;
	public static int TXT_77 = 77;
	public static int TXT_78 = 78;
	public static int TXT_79 = 79;
	public static int TXT_ORDINALS = 80;
	public static int MENU_PRACTICE = 89;
	public static int MENU_QUALIFYING = 91;
	public static int MENU_RACE = 93;
	public static int TXT_96 = 96;
	public static int TXT_97 = 97;
	public static int TXT_98 = 98;
	public static int TXT_CONDITIONS = 99;
	public static int TXT_OPTIONS_MENU = 102;
	public static int TXT_RIVALS_OPTIONS = 107;
	public static int TXT_111 = 111;
	public static int TXT_115 = 115;
	public static int TXT_TRACK_NAMES = 124;
	public static int TXT_COUNTRIES = 133;
	public static int TXT_SESSIONS = 142;
	public static int TXT_145 = 145;
	public static int TXT_TYRES = 151;
	public static int TXT_155 = 155;
	public static int TXT_159 = 159;
	public static int TXT_DESCRIPTIONS = 175;
	public static int TXT_193 = 193;
	public static int TXT_194 = 194;
	public static int TXT_195 = 195;
	public static int TXT_INFO_LINES = 196;

	static final byte CMD_22 = 22;
	static final byte CMD_21 = 21;
	static final byte CMD_M1 = -1;
	static final byte CMD_M2 = -2;
	static final byte CMD_M3 = -3;
	static final byte CMD_M4 = -4;
	static final byte CMD_M5 = -5;
	static final byte CMD_42 = 42;
	static final byte CMD_35 = 35;

	/**
	 * Has 240 slots, of which loadTexts fills the first 230 in file order.
	 */
	String[] texts = new String[240];
	int[] riderProfiles = { 0, 1, 2, 3, 0, 2, 4, 5 };
	/**
	 * Frame time in milliseconds with paused time taken out: paint sets it to the clock minus
	 * pauseOffset, so lap times and race limits do not run while the game is paused.
	 */
	long now;
	/**
	 * Total milliseconds spent paused; resumeGame adds each pause's length.
	 */
	long pauseOffset;
	long pauseStart;
	/**
	 * Set to 1 by pauseGame and back to 0 by resumeGame. hideNotify uses it so that a race already
	 * paused is not paused again.
	 */
	int paused = 0;
	int pauseFlag = 0;
	int slideX = 0;
	int menuSel = 0;
	int raceType = 0;
	int raceState = 1;
	long lapStartTime;
	long bestLap;
	long splitTime;
	long timeLimit;
	long nearLimit;
	long cooldown = 0L;
	long giftTime = 0L;
	/**
	 * resetState overwrites this with 104, which leaves a 24-row road area on the 128-row screen.
	 */
	int roadTop = 132;
	int maxSpeed = 400;
	int offRoadSpeed = 150;
	int playerAccel = 500;
	int playerHandling = 500;
	int pickupCount = 0;
	int roadspeed = 0;
	/**
	 * The player's place from 1 to 8. Minus one, it indexes the grid tables in resetState and
	 * Table.pointsTable, so it must stay in that range.
	 */
	int playerPlace = 8;
	/**
	 * Grid slot from qualifying, set by computeGridSlot; 8 means no lap was set. A championship
	 * race (gameType 1, session 2) copies it into playerPlace.
	 */
	int bestSlot = 8;
	int lastShownPlace = 8;
	int lastShownLap = 0;
	/**
	 * Slots below this index are riders (0 the player, 1 to 7 the rivals); slots from here up to
	 * maxCars hold track objects, which addEntity places.
	 */
	int firstObject = 8;
	int messageAge = 0;
	int menuOffset = 0;
	int menuDrawn = 0;
	int textPhase = 0;
	int keyboardDrawn = 0;
	int gameType = 0;
	int trackIndex = 0;
	int gameOption = 0;
	int wobbleFlag = 0;
	int offRoadFlag = 0;
	int menuIndex = 0;
	int weather = 0;
	int totalLaps = 1;
	/**
	 * Zero while racing. At the finish it is set to now + 5000; from then on updatePhysics only
	 * slows the bike, and paint stops clipping off the HUD rows.
	 */
	long effectUntil = 0L;
	int standingsShown = 0;
	int tyreType = 0;
	int optionIndex = 0;
	int menuCursor = 0;
	int menuTop = 0;
	int scrollPos = 0;
	int repeatTimer = 0;
	int setupPoints = 18;
	int pointsLeft = 18;
	int[] setupValues = { 0, 0, 0, 0 };
	int[] upgrades = { 0, 0, 0, 0 };
	int currentStage = 1;
	int returnToTitle = 0;
	int lastPlace = 0;
	int session = 0;
	int hiScoreMode = 0;
	/**
	 * Championship points per rider, with index 0 the player. standings lists rider indexes in
	 * order of these totals, highest first.
	 */
	int[] totalScores = { 0, 0, 0, 0, 0, 0, 0, 0 };
	int[] standings = { 0, 1, 2, 3, 4, 5, 6, 7 };
	int[] startTimes = new int[9];
	int gameMode;
	int menuTimer = 0;
	int scrollX = 0;
	int menuScroll = 0;
	int flashTimer = 0;
	int warnCtr = 0;
	int menuFrame = 0;
	int retCtr = 0;
	int lapFlag = 0;
	int[] rivalTimes = new int[9];
	int[] rivalLaps = new int[9];
	int rivalIndex = 0;
	int rivalGap = 0;
	int lineHeight = 24;
	int lineCount = 0;
	int[] finishTimes = new int[9];
	/**
	 * Twelve characters padded with spaces; showNotify replaces it, and drawMenu shows it on
	 * screen 9.
	 */
	char[] playerName = new char[12];
	char[] saveName = new char[12];
	int[] weatherChoices = { 0, 0, 1, 2 };
	int teamChoice = 0;
	int countryChoice = 0;
	int hudRedraw = 0;
	int pickupLimit = 39;
	int maxPlaces = 6;
	int maxLaps = 6;
	int lastObj = 0;
	int[] splitTimes = new int[9];
	int[] dropX = new int[8];
	int[] dropY = new int[8];
	int[] dropAge = new int[8];
	int[] dropAngle = new int[8];
	int[] trackIds;
	int[] eventTable;
	/**
	 * Every per-car array below is sized from this at construction, so the player, seven rivals
	 * and two object slots share the same indexes.
	 */
	int maxCars = 10;
	long lastFrameTime = 0L;
	short[] speedStore = { 600, 450, 300, 480 };
	Image[] digitImages = new Image[10];
	Image[] carImages = new Image[12];
	Image rainImage;
	Image backdrop;
	Image[] flagImages = new Image[10];
	int[] boxX = { 0, 50, 50, 0 };
	int[] boxY = { 80, 80, 130, 130 };
	int[] boxWidth = { 50, 140, 10, 80 };
	int[] boxHeight = { 30, 70, 70, 80 };
	int[] boxSpeed = { 5, 2, 3, 4 };
	int[] boxTop = { 50, 30, 30, 60 };
	int[] boxBottom = { 30, 10, 10, 40 };
	int[] boxColours = { 0x303030, 0x404040, 0x484848, 0x505050 };
	int[] edgeLeftX = new int[64];
	int[] edgeRightX = new int[64];
	boolean drawReady = true;
	/**
	 * What each slot holds: -1 empty, 0 the player, 1 a rival rider, and other values are track
	 * object types that updateOpponents handles by case.
	 */
	int[] racerType = new int[maxCars];
	int[] carX = new int[maxCars];
	int[] prevX = new int[maxCars];
	int[] carY = new int[maxCars];
	int[] carTilt = new int[maxCars];
	int[] carSize = new int[maxCars];
	int[] carOrder = new int[maxCars];
	int[] carFrame = new int[maxCars];
	int[] carScale = new int[maxCars];
	int[] carLaps = new int[maxCars];
	int[] speed = new int[maxCars];
	/**
	 * Distance along the track in sixteenths: resetState shifts grid values left by 4, and
	 * racerDistance holds the gap to the player shifted back down.
	 */
	int[] carZ = new int[maxCars];
	int[] racerDistance = new int[maxCars];
	/**
	 * Sideways position of a rider or object across the road; updateOpponents turns it into a
	 * screen x per row.
	 */
	int[] racerOffset = new int[maxCars];
	int bgScroll = 0;
	int throttleEnabled = 1;
	int creditsScroll = 0;
	int creditsTimer = 0;
	int soundOn = 1;
	int[] trackLengths = { 227, 299, 273, 251, 296, 240, 236, 343, 304 };
	int trackPos = 0;
	/**
	 * Eight edge lines of 110 rows each. initTrack builds them as straight lines that spread apart
	 * row by row.
	 */
	int[][] roadEdges = new int[9][110];
	int[] rowShift = new int[120];
	int clipTop = 0;
	int[] textSlide = new int[9];
	int messageTimer = 0;
	int[] roadSlope = new int[110];
	int roadIndex = 0;
	int[] rowOffset = new int[120];
	int[] roadBuffer = new int[720];
	int roadOffsetX = -80;
	/**
	 * Only row 0 is filled, by buildCurve, with 13 packed RGB colours.
	 */
	int[][] skyGradient = new int[8][13];
	int crashFlag = 0;
	int crashTimer = 0;
	/**
	 * Maps a rider's distance to a screen row. initTrack zeroes it, copies Table.roadCurve in from
	 * index 233 and puts 110 at 470; updateOpponents reads index 469 minus the distance.
	 */
	int[] rowLookup = new int[500];
	int roadLength = 0;
	int segmentIndex = 0;
	int segmentOffset = 0;
	int segmentTimer = 0;
	int[] laneX = new int[4];
	int[] laneOffsets = new int[4];
	int[] lapProgress = new int[8];
	int[] wheelPhase = new int[8];
	int brakeLocked = 0;
	int numContinue = 2;
	int keyLock = 0;
	int keyRepeat = 0;
	int[] fetchPos = new int[16];
	int checkpoint = 0;
	int checkpointTime = 0;
	int finishPlace;
	int[] roadObjects = new int[120];
	int[] cameraOffset = { 0, -80, 0 };
	int curveOffset = 0;
	int setupChoice = 0;
	int lapFlash = 0;
	int posFlash = 0;
	int overtakeTimer = 0;
	int overtakeDir = 0;
	int skidTimer = 0;
	int skidDir = 0;
	int steer = 0;
	int raceStep = 0;
	int raceSubStep = 0;
	int bumpTimer = 0;
	int bumpDir = 0;
	int introStep = 0;
	int[] lapMarkers = new int[4];
	int[] crowdTimer = new int[4];
	int crowdFrame = 0;
	int crowdX = 0;
	int crowdY = 0;
	int crowdDir = 0;
	int curveRate = 0;
	int boostTimer = 0;
	static final byte STATE_0 = 0;
	static final byte STATE_1 = 1;
	static final byte STATE_2 = 2;
	static final byte STATE_3 = 3;
	static final byte STATE_4 = 4;
	static final byte STATE_5 = 5;
	static final byte STATE_6 = 6;
	static final byte STATE_7 = 7;
	static final byte STATE_8 = 8;
	static final byte STATE_9 = 9;
	static final byte STATE_10 = 10;
	static final byte STATE_11 = 11;
	static final byte STATE_12 = 12;
	static final byte STATE_13 = 13;
	static final byte STATE_14 = 14;
	static final byte STATE_15 = 15;
	static final byte STATE_16 = 16;
	static final byte STATE_17 = 17;
	static final byte STATE_18 = 18;
	static final byte STATE_19 = 19;
	static final byte STATE_20 = 20;
	static final byte STATE_21 = 21;
	static final byte STATE_22 = 22;
	static final byte STATE_23 = 23;
	static final byte STATE_LANGUAGE = 24;
	static final int SCREEN_4 = 4;
	static final int SCREEN_5 = 5;
	static final int SCREEN_6 = 6;
	static final int SCREEN_7 = 7;
	static final int SCREEN_8 = 8;
	static final int SCREEN_9 = 9;
	static final int SCREEN_10 = 10;
	static final int SCREEN_11 = 11;
	static final int SCREEN_12 = 12;
	static final int SCREEN_13 = 13;
	static final int SCREEN_19 = 19;
	static final int SCREEN_20 = 20;
	static final int SCREEN_22 = 22;
	static final int SCREEN_23 = 23;
	static final int SCREEN_24 = 24;
	static final int SCREEN_27 = 27;
	static final int SCREEN_29 = 29;
	static final int SCREEN_30 = 30;
	static final int SCREEN_31 = 31;
	static final int SCREEN_32 = 32;
	static final int SCREEN_33 = 33;
	static final int SCREEN_34 = 34;
	static final int SCREEN_35 = 35;
	static final int SCREEN_36 = 36;
	long lastFpsTime = 0L;
	int lastFPS;
	int countFrame;
	long startTime = 0L;
	Image[] smallImages = new Image[10];
	HighScores highScores = new HighScores();
	Table table = new Table();
	Ext ext = new Ext();
	Random r = new Random();
	Image titleImage;
	Image[] backgrounds = new Image[2];
	Image bgImage;
	Image[] riderSprites = new Image[7];
	Image[] digits = new Image[9];
	/**
	 * The frame is drawn here in full, then copied to the screen in one drawImage call.
	 */
	Image backBuffer = Image.createImage(128, 128);
	/**
	 * The current screen state: 3 is the race and 24 the language screen that showNotify starts
	 * on.
	 */
	public static int screen = 0;
	public byte language = 0;
	int touchX = 0;
	/**
	 * Set to 1 together with fireKick when key 5 is pressed.
	 */
	public static int fireFlag = 0;
	int fireKick = 0;
	int bumpOffset = 0;
	int bounceY = 0;
	int skidCounter = 0;
	int[] sliceRightBase = { 0x008000, 0x006000 };
	int[] sliceLeftBase = { 0x0000ff, 0xe0e0e0 };
	int[] touchArea = new int[4];
	/**
	 * Bit 4 is up, 8 down, 1 left and 2 right. keyPressed sets them and keyReleased clears them,
	 * so several can be held at once.
	 */
	public static int directionKeys = 0;
	int gameAction = 0;
	int lastGameAction = 0;
	public static int lastKey = 0;
	long frameStart;
	long frameEnd;
	static int screenWidth;
	int screenHeight;
	int displayCentreX;
	int displayCentreY;
	int menuDelay = 0;
	public static int frameCount = 0;
	int animFrame = 0;
	int animTimer = 0;
	long titleTimeout = 0L;
	long titleTimer2 = 0L;
	/**
	 * 360 entries indexed by whole degrees, filled by highScores.initTrigTables; drawWeather uses
	 * the pair for drop directions.
	 */
	short[] sinTable = new short[360];
	short[] cosTable = new short[360];
	/**
	 * Until showNotify succeeds, paint returns at once.
	 */
	private boolean canvasInitialised = false;
	Image[] hudIcons = new Image[8];
	Image[] opponentSprites = new Image[32];
	/**
	 * Slot 0 holds the title music and slot 1 the race music; stopMusic sets a slot back to null.
	 */
	Player[] players = new Player[4];
	int soundVolume = 0;

	// Screen state kept for HighScores
	int loadStep = 0;
	String loadingText = "Loading...";
	int infoDrawn = 0;
	int yesNoChoice = 0;
	int quitPrompt = 0;
	int loadPrompt = 0;
	int savePrompt = 0;
	int raceMenuChoice = 0;
	int optionsChoice = 0;
	int settingsChoice = 0;
	int rivalsChoice = 0;
	int keyCursor = 0;
	int playerNameLength = 6;
	int saveNameLength = 6;
	int screenDrawn = 0;
	int creditsPage = 0;
	int[] backgroundScroll = new int[1];
	int viewMode = 0;
	int BZ = 0;
	int DZ = 0;
	Image dialImage;
	int continuing = 0;
	int rivals = 0;
	int[] trackResults = new int[9];
	int[] trackTimes = new int[9];
	int[] tracksWon = new int[9];
	int raceTime = 0;

	// Shared by HighScores and Ext: the chosen rider, the setup screen's mode and the start lights
	int rider = 0;
	int setupMode = 0;
	int countdown = 0;
	int rankDelay = 0;
	Image[] roadsideSprites = new Image[6];
	Image[] kerbSprites = new Image[4];
	Image[] arrowImages = new Image[1];

	// Race renderer state kept for Ext
	int laneY = 0;
	int rowCount = 0;
	int firstRow = 0;
	int[] rowFlags = new int[120];
	int curveDist = 0;
	int roadChanging = 0;
	int rightStart = 0;
	int rightEnd = 0;
	int leftStart = 0;
	int leftEnd = 0;
	int trackStep = 0;
	int eventIndex = 0;
	int eventIndex2 = 0;
	int roadScroll = 0;
	int tilt = 0;
	int lastTilt = 0;
	int warnA = 0;
	int warnB = 0;
	int warnValue = 0;
	int shakeAmount = 0;
	int lapState = 0;
	int subMenu = 0;
	int subSel = 0;
	int keyLatch = 0;
	int highlightRow = 0;

	/**
	 * The first show sets the names, a fixed screen size, trig tables and language 0, then marks
	 * the canvas ready. An exception returns early, before running is set and without marking the
	 * canvas ready, so paint keeps drawing nothing and the next show tries again.
	 */
	protected final void showNotify() {
		if (!canvasInitialised) {
			try {
				screen = STATE_LANGUAGE;
				playerName = "PLAYER      ".toCharArray();
				saveName = "PLAYER      ".toCharArray();

				// The size is fixed rather than read from the device, to match the 128 by 128
				// backBuffer and the layout constants used throughout.
				screenWidth = 128;
				screenHeight = 128;

				displayCentreX = screenWidth / 2;
				displayCentreY = screenHeight / 2;
				highScores.initTrigTables(this);
				finishLoading();
				highScores.loadLanguage(this, 0);

				screen = STATE_LANGUAGE;
				canvasInitialised = true;
			} catch (Exception e) {
				return;
			}
		}

		AlveRix_2.running = true;
	}

	/**
	 * Only a race in progress is paused, so that now stops advancing while the canvas is hidden.
	 */
	protected final void hideNotify() {
		if (screen == 3 && paused == 0) {
			pauseGame();
		}
	}

	/**
	 * Stops both music slots first, clears the running flag, then drops the image references and
	 * requests a garbage collection.
	 */
	public final void releaseImages() {

		stopMusic(0);
		stopMusic(1);
		AlveRix_2.running = false;
		clearImages(hudIcons);
		clearImages(smallImages);
		clearImages(digitImages);
		clearImages(carImages);
		backgrounds = null;
		bgImage = null;
		titleImage = null;

		System.gc();

	}

	/**
	 * Empties the elements but keeps the array, so the array passed in must not be null.
	 */
	public final void clearImages(Image img[]) {
		for (int i = 0; i < img.length; i++) {
			img[i] = null;
		}
	}

	/**
	 * Resets per-race state and places the player, rivals and first track objects for trackIndex.
	 * trackIndex, playerPlace, gameType, session and weather must be set first, because all of
	 * them are read here.
	 */
	private void resetState() {
		effectUntil = 0L;
		bumpTimer = 0;
		bumpDir = 0;
		raceStep = 0;
		standingsShown = 0;
		gameMode = 4;
		lapFlag = 0;
		hudRedraw = 0;
		roadLength = 0;
		brakeLocked = 10;
		numContinue = 2;
		curveRate = 0;
		curveOffset = 0;
		lapFlash = 0;
		posFlash = 0;
		overtakeTimer = 0;
		overtakeDir = 0;
		boostTimer = 0;
		skidTimer = 0;
		skidDir = 0;

		maxSpeed = 400;
		offRoadSpeed = 150;
		playerAccel = 500;
		playerHandling = 500;
		pickupCount = 0;
		bestLap = 0L;
		roadTop = 104;
		// With the 128-row screen and roadTop 104, this gives 24 road rows.
		rowCount = screenHeight - roadTop;
		trackStep = 0;
		eventIndex = 0;
		eventIndex2 = 0;
		roadChanging = 0;
		curveDist = 0;
		rightStart = 0;
		rightEnd = 0;
		leftStart = 0;
		leftEnd = 0;
		tilt = 0;
		lastTilt = 0;
		lapState = 0;
		shakeAmount = 0;

		for (int i = 0; i < 4; i++) {
			// Offsets start at 80, 160, 240 and 320, so the rows slide in one after another.
			textSlide[i] = 4 * (20 + i * 20);
		}
		for (int i = 0; i < maxCars; i++) {
			// Starts as the reverse of the slot order, until updateOpponents re-sorts it on an odd
			// frame.
			carOrder[i] = 9 - i;
		}

		for (int k = 0; k < 8; k++) {
			lapProgress[k] = 0;
			wheelPhase[k] = 0;
			// Ages 150 to 290 are all above 130, so every drop respawns on its first drawWeather
			// call.
			dropAge[k] = k * 20 + 150;
		}

		trackIds = Table.trackSections[trackIndex];
		eventTable = Table.trackCorners[trackIndex];

		carFrame[0] = 1;
		carX[0] = -180;

		// This loop also resets carFrame[0] to 7 and clears the player's speed and Z; the player's
		// racerType and grid position are set again below.
		for (int i = 0; i < maxCars; i++) {
			carFrame[i] = 7;
			carZ[i] = 0;
			speed[i] = 0;
			racerType[i] = -1;
			carLaps[i] = 0;
		}

		int[] startZ = { 120, 118, 80, 78, 76, 40, 38, 36 };
		int[] playerStartZ = { 50, 43, 30, 28, 26, 10, 8, 6 };
		int[] startX = { 20, 240, -180, 20, 240, -180, 20, 240 };
		// A player who qualified in places 3 to 5 pushes the rivals 20 units back, and one in
		// places 1 or 2 pushes them 40 back. Example: playerPlace 2 gives rival slot 1 a Z of (120
		// - 40) << 4 = 1280.
		int gap = 0;
		if (playerPlace < 6) {
			gap = 20;
		}
		if (playerPlace < 3) {
			gap = 40;
		}

		racerType[0] = 0;
		// Grid slots are indexed by finishing place: playerPlace is the player's slot (1 to 8), and
		// must lie in that range or these lookups overflow.
		// A championship race starts from the qualifying slot, not from the place last shown.
		if (gameType == 1 && session == 2) {
			playerPlace = bestSlot;
		}
		// Example: slot 1 puts the player at 50 << 4 = 800.
		carZ[0] = playerStartZ[playerPlace - 1] << 4;
		carX[0] = startX[playerPlace - 1];

		// the other riders take the grid slots the player is not on
		if ((gameType != 1 || session >= 2) && gameType != 3) {
			int slot = 1;
			// Riders skip the player's slot. Rider 1 goes in slot 1 unless the player is there, so
			// slots run 1..8 with playerPlace's left out.
			for (int car = 1; car < firstObject; car++) {
				if (slot == playerPlace) {
					slot++;
				}
				carZ[car] = startZ[slot - 1] - gap << 4;
				racerOffset[car] = startX[slot - 1];
				racerType[car] = 1;
				slot++;
			}
		}

		// track objects are stored as triples of type, distance and offset
		int n = 0;
		// Track objects fill the slots from firstObject up to maxCars. Their Z is made relative
		// to the player's start, so they line up with the player's grid place.
		for (int k = 0; n < Table.trackEvents[trackIds[0]].length && firstObject + k < maxCars; k++, n += 3) {
			racerType[firstObject + k] = Table.trackEvents[trackIds[0]][n];
			carZ[firstObject + k] = (Table.trackEvents[trackIds[0]][n + 1] << 4) - carZ[0];
			racerOffset[firstObject + k] = Table.trackEvents[trackIds[0]][n + 2];
		}

		{
			// Each track has nine sky values, read as three RGB triples for the start, middle and
			// end colours.
			int colourBase = trackIndex * 9;
			// Weather 0 uses the track's full sky colours; 1 and 2 swap the upper two colours
			// for fixed greys and keep only the track's end colour.
			if (weather == 0) {
				buildCurve(Table.skyColours[colourBase],
						Table.skyColours[colourBase + 1],
						Table.skyColours[colourBase + 2],
						Table.skyColours[colourBase + 3],
						Table.skyColours[colourBase + 4],
						Table.skyColours[colourBase + 5],
						Table.skyColours[colourBase + 6],
						Table.skyColours[colourBase + 7],
						Table.skyColours[colourBase + 8]);
			} else if (weather == 1) {
				buildCurve(120, 120, 120, 140, 140, 140,
						Table.skyColours[colourBase + 6],
						Table.skyColours[colourBase + 7],
						Table.skyColours[colourBase + 8]);
			} else {
				buildCurve(30, 30, 30, 30, 30, 30,
						Table.skyColours[colourBase + 6],
						Table.skyColours[colourBase + 7],
						Table.skyColours[colourBase + 8]);
			}
		}

		for (int i = 0; i < 4; i++) {
			lapMarkers[i] = 0;
			crowdTimer[i] = 0;
		}

	}

	/**
	 * Returns to round 1 with 18 setup points, zero scores, zero setup values and upgrades, and no
	 * last place; bestSlot 8 means no qualifying time.
	 */
	public final void resetSeason() {
		trackIndex = 0;
		bestSlot = 8;
		currentStage = 1;
		setupPoints = 18;
		pointsLeft = 18;
		for (int i = 0; i < 8; i++)
			totalScores[i] = 0;
		for (int i = 0; i < 4; i++) {
			setupValues[i] = 0;
			upgrades[i] = 0;
		}
		returnToTitle = 0;
		lastPlace = 0;
	}

	// 13-step colour gradient: six steps from start to middle, then on towards the end colour
	private void buildCurve(int startR, int startG, int startB, int midR, int midG,
			int midB, int endR, int endG, int endB) {
		int red = startR << 8;
		int green = startG << 8;
		int blue = startB << 8;
		int endRed = endR << 8;
		int endGreen = endG << 8;
		int endBlue = endB << 8;
		int midRed = midR << 8;
		int midGreen = midG << 8;
		int midBlue = midB << 8;
		int stepR = (midRed - red) / 6;
		int stepG = (midGreen - green) / 6;
		int stepB = (midBlue - blue) / 6;

		for (int i = 0; i < 13; i++) {
			// Drops the fraction bits and packs the channels as 0xRRGGBB.
			skyGradient[0][i] = (red >> 8 << 16) + (green >> 8 << 8) + (blue >> 8);
			red += stepR;
			green += stepG;
			blue += stepB;

			if (i == 5) {
				stepR = (endRed - red) / 6;
				stepG = (endGreen - green) / 6;
				stepB = (endBlue - blue) / 6;
			}
		}
	}

	/**
	 * Builds the per-row edge tables, the distance-to-row lookup and 16 evenly spaced fetch
	 * positions, then zeroes the slope and offset buffers. The outer edge pairs spread by 3.1 and
	 * 3.3 pixels per row; for example, at row 10, k1 is 3100, which puts edge 0 at 135 and edge 3
	 * at 215.
	 */
	public final void initTrack() {

		int k1 = 0;
		int k2 = 0;
		int k3 = 0;
		int k4 = 0;

		for (int n = 0; n < 110; n++) {
			roadEdges[0][n] = 166 - k1 / 100;
			roadEdges[3][n] = 184 + k1 / 100;
			roadEdges[1][n] = 158 - k2 / 100;
			roadEdges[2][n] = 182 + k2 / 100;
			roadEdges[4][n] = 170 - k3 / 100;
			roadEdges[5][n] = 174 - k4 / 100;
			roadEdges[6][n] = 166 - k1 / 100;
			roadEdges[7][n] = 184 + k1 / 100;
			rowShift[n] = 0;
			k1 += 310;
			k2 += 330;
			k3 += 80;
			k4 += 75;
		}

		for (int q = 0; q < rowLookup.length; q++) {
			rowLookup[q] = 0;
		}

		// Table.roadCurve must fit in the slots from 233 up to the 500-entry end of rowLookup;
		// roadLength ends up as 233 plus its length.
		int x = 233;

		for (int o = 0; o < Table.roadCurve.length; o++) {
			rowLookup[x] = Table.roadCurve[o];
			x++;
		}

		rowLookup[470] = 110;
		roadLength = x;

		for (int i = 0; i < 16; i++) {
			// Multiplication binds before the shift, so position i is i times a sixteenth of
			// roadLength, moved into the sixteenths units that carZ uses.
			fetchPos[i] = i * (roadLength / 16) << 4;
		}

		for (int i = 0; i < 110; i++) {
			roadSlope[i] = 0;
		}

		for (int i = 0; i < rowOffset.length; i++) {
			// Runs only to rowOffset's length of 120, so only the first 120 of roadBuffer's 720
			// entries are cleared.
			rowOffset[i] = 0;
			roadBuffer[i] = 0;
		}

	}

	/**
	 * One step of the game loop. It repaints only if the last paint has finished (drawReady),
	 * counts the frame and sleeps 40 ms, which caps the rate at about 25 frames a second.
	 */
	public final void throttleFrame() {

		frameStart = System.currentTimeMillis();

		if (drawReady) {
			repaint();
		}

		frameCount++;
		frameEnd = System.currentTimeMillis();

		try {
			Thread.sleep(40L);
		} catch (Exception ie) {
		}

		// After each second, lastFPS takes the number of frames counted since the last reset.
		if ((System.currentTimeMillis() - lastFpsTime) >= 1000) {
			lastFpsTime = System.currentTimeMillis();
			lastFPS = countFrame;
			countFrame = 0;
		} else {
			countFrame++;
		}
	}

	/**
	 * Sets now, picks a clip, lets highScores.paint draw the current screen into backBuffer, then
	 * copies the result. In an unpaused race whose HUD has been drawn, the clip skips the top 16
	 * rows so the HUD stays as drawn.
	 */
	public final void paint(Graphics g) {
		if (!canvasInitialised)
			return;

		drawReady = false;

		Graphics buffer = backBuffer.getGraphics();
		now = System.currentTimeMillis() - pauseOffset;

		if (screen == 3 && paused <= 0 && effectUntil <= 0) {
			if (hudRedraw >= 1) {
				clipTop = 16;
				buffer.setClip(0, clipTop, screenWidth, screenHeight - clipTop);
			}
		} else {
			buffer.setClip(0, 0, screenWidth, screenHeight);
		}

		highScores.paint(buffer, this);

		// keyLock guards against auto-repeat in menus; it clears only once no key is held.
		if (lastKey == 0) {
			keyLock = 0;
		}

		g.drawImage(backBuffer, 0, 0, 0);

		drawReady = true;
	}

	/**
	 * Primes the tables by running the reset, track build, one physics step, the road scroll and
	 * curve updates, and an opponent and road pass in that order. It then blanks the buffer and
	 * enters screen 3 with keyLock set, so that a key still held from the menu is not read. The
	 * limits fall 600000 ms (10 minutes) and 90000 ms after now.
	 */
	public final void startRace(Graphics g) {

		resetState();

		initTrack();

		updatePhysics();

		ext.updateTrackScroll(this);

		ext.updateRoadCurve(this);

		updateOpponents(g);
		ext.drawRoad(this, g);

		g.setColor(0x00000000);
		g.fillRect(0, 0, screenWidth, screenHeight);

		keyLock = 1;
		introStep = 0;
		paused = 0;
		raceState = 0;
		raceType = 0;
		crashFlag = 0;
		bumpOffset = 0;
		splitTime = 0L;
		slideX = 0;
		timeLimit = now + 600000;
		nearLimit = now + 90000;

		setScreen(3);
	}

	public final void drawStandings(Graphics g) {

		int xOffset = 0;
		// messageTimer is 0 straight after setScreen(2), or once drawHeader has counted it down;
		// that is when the panel may start.
		if (messageTimer == 0) {
			menuDrawn = 1;
		}

		if (textPhase <= 2 && menuDrawn != 0) {

			if (screen == 17) {
				xOffset = 60;
			}

			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

			if (screen == 17) {
				drawText(g, texts[TXT_ROUND] + (trackIndex + 1), 6, 28, 0x00fffff0);
			} else {
				drawText(g, texts[TXT_ROUND] + (trackIndex + 1), 76, 28, 0x00fffff0);
			}

			drawText(g, texts[TXT_CIRCUIT], 4, 42, 0x00fffff0);

			drawText(g, texts[TXT_TRACK_NAMES + trackIndex], 4, 52, 0x00fffff0);

			if (screen != 17) {
				// currentStage is the round to be raced next: equal means this is next, lower
				// means locked, higher means already raced.
				if (currentStage == trackIndex + 1) {
					drawText(g, texts[TXT_NEXT_RACE], 4 + xOffset, 68, 0x00ffff00);
				} else if (currentStage < trackIndex + 1) {
					drawText(g, texts[TXT_LOCKED], 4 + xOffset, 68, 0x00ff0000);
				} else {
					drawText(g, texts[TXT_COMPLETED], 4 + xOffset, 68, 0x00c0c0c0);
				}
			}

			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

			if (currentStage == 1) {
				drawText(g, texts[TXT_LAST_PLACE] + "--", 4 + xOffset, 92, 0x00e0e0e0);
			} else {
				// lastPlace indexes both the number and its ordinal suffix text, TXT_ORDINALS +
				// lastPlace.
				drawText(g, texts[TXT_LAST_PLACE] + lastPlace + texts[TXT_ORDINALS + lastPlace],
						4 + xOffset, 90, 0x00e0e0e0);
			}

			drawText(g, texts[TXT_POINTS] + totalScores[0], 4 + xOffset, 102, 0x00e0e0e0);
			textPhase++;
		}
	}

	/**
	 * Draws two facing triangles, four lines each, at x 60 and 70 near the bottom of the screen.
	 */
	public final void drawSideArrows(Graphics g) {

		g.setColor(0x00fffff0);

		for (int k = 0; k < 4; k++) {
			g.drawLine(70 + k, 114 + k, 70 + k, 120 - k);
			g.drawLine(60 - k, 114 + k, 60 - k, 120 - k);
		}

	}

	/**
	 * Clears the arrow area first, so an arrow passed as 0 is erased. The down arrow is drawn on
	 * the right with rows narrowing downward; the up arrow is on the left with rows narrowing
	 * upward.
	 */
	public final void drawScrollArrows(Graphics g, int downArrow, int upArrow) {
		g.setColor(0x00000000);
		g.fillRect(53, 112, 20, 10);

		g.setColor(0x00fffff0);

		if (downArrow == 1) {
			for (int k = 0; k < 4; k++) {
				g.drawLine(64 + k, 114 + k, 70 - k, 114 + k);
			}
		}
		if (upArrow == 1) {
			for (int k = 0; k < 4; k++) {
				g.drawLine(54 + k, 118 - k, 60 - k, 118 - k);
			}
		}

	}

	/**
	 * Drops are drawn only above speed 40. Weather 1 uses two drops and any other value uses
	 * three, each flying outward from the centre along its own angle.
	 */
	public final void drawWeather(Graphics g) {
		int dropCount = 3;

		if (weather == 1) {
			dropCount = 2;
		}

		if (speed[0] > 40) {
			for (int ind = 0; ind < dropCount; ind++) {
				if (dropAge[ind] > 130) {
					dropAge[ind] = ind * 10;
					// The angle is one of 16 values from 0 to 15 times 23, so at most 345, which
					// stays inside the 360-entry tables.
					dropAngle[ind] = (r.nextInt() & 0xf) * 23;
					// Drops start from the screen centre in 8.8 fixed point. They move outward at
					// a rate that grows with speed, slower for higher indexes, and respawn after
					// age 130.
					dropX[ind] = (screenWidth >> 1 << 8) + cosTable[dropAngle[ind]] * dropAge[ind];
					dropY[ind] = (screenHeight >> 1 << 8) + sinTable[dropAngle[ind]] * dropAge[ind];
				}

				g.drawImage(rainImage, dropX[ind] >> 8, dropY[ind] >> 8, 0x00);
				// The shift applies to ind + 1, so the divisor is 128, 256 or 384. Example: at
				// speed 256, drop 0 moves twice its cosine entry per frame.
				dropX[ind] += cosTable[dropAngle[ind]] * speed[0] / (ind + 1 << 7);
				dropY[ind] += sinTable[dropAngle[ind]] * speed[0] / (ind + 1 << 7);

				dropAge[ind]++;
			}
		}
	}

	/**
	 * Resets the slide-in offsets (80 up to 720 for nine rows), the header's slide timer (100, or
	 * 0 for screen 2), keyLock and the menu scroll. The music swap compares the old screen with
	 * the new one, so it must run before screen is assigned.
	 */
	public final void setScreen(int newScreen) {
		for (int j = 0; j < 9; j++) {
			textSlide[j] = 4 * (20 + j * 20);
		}

		if (newScreen == 2) {
			messageTimer = 0;
		} else {
			messageTimer = 100;
		}
		keyLock = 1;
		scrollX = 0;
		menuScroll = 0;
		textPhase = 0;

		keyboardDrawn = 0;

		if (screen == 3 && newScreen != 3) {
			stopMusic(1);
			startMusic(0);
		}

		if (newScreen == 3 && screen != 3) {
			stopMusic(0);
			startMusic(1);
		}

		screen = newScreen;

		messageAge = 0;
	}

	public final void finishLoading() {
	}

	/**
	 * Does nothing when sound is off. Otherwise it creates a new player from a MIDI resource and
	 * loops it forever (loop count -1): 0 plays the title track and any other number the race
	 * track. I/O and media errors are ignored, leaving no music.
	 */
	public final void startMusic(int number) {
		if (this.soundOn == 0) {
			return;
		}

		try {
			if (number == 0) {
				InputStream f = getClass().getResourceAsStream("/AlveRix/gfx/intro_r.mid");
				players[0] = Manager.createPlayer(f, "audio/midi");
				players[0].realize();
				players[0].prefetch();
				players[number].setLoopCount(-1);
				players[number].start();
			} else {
				InputStream f = getClass().getResourceAsStream("/AlveRix/gfx/tiptons.mid");
				players[1] = Manager.createPlayer(f, "audio/midi");
				players[1].realize();
				players[1].prefetch();
				players[number].setLoopCount(-1);
				players[number].start();
			}
		} catch (IOException e) {
		} catch (MediaException e) {
		}
	}

	/**
	 * Stops, releases and closes the player, then clears the slot so that a later startMusic
	 * builds a fresh one.
	 */
	public final void stopMusic(int number) {
		if (this.soundOn == 0) {
			return;
		}

		if (players[number] == null) {
			return;
		}

		try {
			players[number].stop();
			players[number].deallocate();
			players[number].close();
			players[number] = null;
		} catch (MediaException e) {
		}
	}

	/**
	 * Draws the rows of texts from first onward, scrolling so the selection stays visible, runs
	 * the slide-in and applies screen-specific rows, then moves the selection with up and down.
	 * The caller must store the returned selection. Once menuDrawn is 1, it returns the selection
	 * unchanged without drawing or reading keys.
	 */
	public final int drawMenu(Graphics g, int menuSelected, int first,
			int visibleRows, int totalMenuOptions, int x, int yTop,
			int rowHeight) {

		int drawY = 4;
		int firstShown = 0;

		if (language == 0) {
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		} else {
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		}

		if (menuDrawn == 1) {
			return menuSelected;
		}

		// Example: with visibleRows 4 and selection 6, the list starts at row 2.
		if (menuSelected > visibleRows) {
			firstShown = menuSelected - visibleRows;
		}

		int drawn = 0;
		for (int i = firstShown; i < totalMenuOptions; i++) {

			int row = i - firstShown;
			int colour;

			// The highlight is drawn only once the row has stopped sliding: three 20-pixel bars in
			// greys rising by 0x282828 and a 4-pixel red marker; the yes/no menu keeps only the
			// marker.
			if (i == menuSelected) {
				colour = 0x00fffff0;
				if (textSlide[i] == 0) {
					if (first != TXT_YES_NO) {
						for (int z = 0; z < 60; z += 20) {
							g.setColor(z * 0x00020202);
							g.fillRect(x + z, yTop + row * rowHeight + 1 + (drawY - 4), 20, 16);
						}
					}
					g.setColor(0x00ff0000);
					g.fillRect(x, yTop + row * rowHeight + 1 + (drawY - 4), 4, 16);
				}
			} else {
				colour = 0x00c0c0c0;
			}

			// On screen 21, row 1 appends the off or on label chosen by soundOn.
			if (screen == 21 && i == 1) {
				drawText(g, texts[first + i] + texts[TXT_OFF_ON + soundOn],
						x + 4 + textSlide[i], yTop + drawY + row * rowHeight, colour);
			}
			// Screen 9 rows 1 to 4 show the player name, the save name, the team description and
			// the country, which is written in black on a filled oval placed after the label.
			if (screen == 9 && i > 0 && i < 5) {
				if (i == 1) {
					drawText(g, texts[first + i] + String.valueOf(playerName),
							x + 4 + textSlide[i], yTop + drawY + row * rowHeight, colour);
				} else if (i == 2) {
					drawText(g, texts[first + i] + String.valueOf(saveName),
							x + 4 + textSlide[i], yTop + drawY + row * rowHeight, colour);
				} else if (i == 3) {
					drawText(g, texts[first + i] + texts[TXT_DESCRIPTIONS + teamChoice * 3 + 1],
							x + 4 + textSlide[i], yTop + drawY + row * rowHeight, colour);
				} else {
					drawText(g, texts[first + i], x + 4 + textSlide[i],
							yTop + drawY + row * rowHeight, colour);

					int len = g.getFont().stringWidth(texts[first + i]);

					g.fillArc(x + textSlide[i] + len + 4, yTop + row * rowHeight + 2, 26, 16, 0, 360);
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
					drawText(g, texts[TXT_COUNTRIES + countryChoice], x + 7 + textSlide[i] + len,
							yTop + 5 + row * rowHeight, 0);
				}
			} else if (i == 3 && (screen == 6 || screen == 18)) {

				if (language > 0) {
					drawText(g, texts[first + i], x + 4 + textSlide[i],
							yTop + drawY + row * rowHeight, colour);
					drawText(g, texts[TXT_TYRES + tyreType], x + 4 + textSlide[i],
							yTop + drawY + row * rowHeight + 10, colour);
				} else {
					drawText(g, texts[first + i] + texts[TXT_TYRES + tyreType],
							x + 4 + textSlide[i], yTop + drawY + row * rowHeight, colour);
				}
			} else if (x + 4 + textSlide[i] < screenWidth - 30) {

				// Rows whose slide offset still puts them within 30 pixels of the right edge, or
				// past it, are not drawn yet.
				if (language > 0 && texts[first + i].length() > 20 && screen == 3) {

					// Long labels in the other languages are split at the first space onto two lines; a label
					// without a space would make indexOf return -1 and substring throw.
					drawText(g, texts[first + i].substring(0, texts[first + i].indexOf(" ")),
							x + 4 + textSlide[i], yTop + drawY + row * rowHeight, colour);
					drawText(g, texts[first + i].substring(texts[first + i].indexOf(" "),
							texts[first + i].length()), x + 4 + textSlide[i],
							yTop + drawY + row * rowHeight + 10, colour);
					drawY += 10;

				} else {
					drawText(g, texts[first + i], x + 4 + textSlide[i],
							yTop + drawY + row * rowHeight, colour);
				}
			}

			// Each call slides a row 40 pixels left. Row 0 starts at 80 and settles after 2 calls;
			// row 2 starts at 240 and needs 6.
			if (textSlide[i] > 0) {
				textSlide[i] -= 40;
				if (textSlide[i] <= 0) {
					textSlide[i] = 0;
				}
			} else if (i == totalMenuOptions - 1 && messageTimer == 0 && screen != 3) {
				// The menu counts as drawn once the last row has settled and the header's timer is
				// 0, outside the race screen.
				menuDrawn = 1;
			}

			// once the visible rows are in place, stop the slide-in of the rest
			drawn++;
			// After visibleRows + 1 rows, if that slot's offset is 0 (or no rows are visible),
			// every offset is zeroed and the loop stops.
			if (drawn == visibleRows + 1 && (textSlide[visibleRows] == 0 || visibleRows == 0)) {
				for (int z = 0; z < totalMenuOptions; z++) {
					textSlide[z] = 0;
				}
				break;
			}
		}

		// Down (bit 8) moves the selection down and up (bit 4) moves it up, within 0 to
		// totalMenuOptions - 1. keyLock then allows one step per press, until paint clears it once
		// no key is held.
		if (keyLock == 0) {
			if ((directionKeys & 8) == 8) {
				if (menuSelected < totalMenuOptions - 1) {
					menuSelected++;
				}

				keyLock = 1;
			}

			if ((directionKeys & 4) == 4) {
				if (menuSelected > 0) {
					menuSelected--;
				}

				keyLock = 1;
			}
		}

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

		return menuSelected;
	}

	/**
	 * Draws the screen background, the credits on screen 22, the title sliding in, and the
	 * soft-key bar. Screens 10 and 11 are cleared to black instead of shaded. It returns at once
	 * when menuDrawn is 1.
	 */
	public final void drawHeader(Graphics g, String textString, int backLabel,
			int middleState, int selectLabel) {

		if (menuDrawn == 1) {
			return;
		}

		if (screen != 10 && screen != 11) {
			int shade = 0;
			// Eight 16-pixel columns get brighter from 0x303030 by 0x101010 each.
			for (int col = 0; col < 128; col += 16) {
				g.setColor(0x00303030 + shade * 0x00010101);
				g.fillRect(col, backdrop.getHeight(), 16, screenHeight - 17
						- backdrop.getHeight());
				shade += 16;
			}
		} else {
			if (keyboardDrawn == 0) {
				g.setColor(0x00000000);
				g.fillRect(0, backdrop.getHeight(), screenWidth,
						screenHeight - 17 - backdrop.getHeight());
			}

			if (menuDrawn == 0) {
				g.setColor(0x00000000);
				g.fillRect(0, 97, screenWidth, 14);
			}
		}

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

		// Credit lines are 12 pixels apart and moved by creditsScroll; only lines between y 20 and
		// 110 are drawn.
		if (screen == 22) {
			for (int i = 0; i < 72; i++) {
				if (40 + (i * 12) + creditsScroll > 20
						&& 40 + (i * 12) + creditsScroll < 110) {
					drawCentred(g, HighScores.credits[i],
							40 + (i * 12) + creditsScroll, 0x00fffff0);
				}
			}

			if ((54 + creditsScroll > 20) && (54 + creditsScroll < 110)) {
				drawCentred(g, version, 54 + creditsScroll, 0x00fffff0);
			}
		}

		// Each call takes 10 off the timer. From 100, the title starts 101 pixels right in colour
		// 0xfffff0 - 100 * 0x020202 = 0x373728, and reaches x 1 in full colour after ten calls.
		messageTimer -= 10;

		if (messageTimer < 0) {
			messageTimer = 0;
		}

		// After the clamp above the timer is never negative, so the backdrop and title are drawn
		// on every call that gets this far.
		if (messageTimer >= 0) {
			g.drawImage(backdrop, 0, 0, 0);

			if (textString != null) {
				drawText(g, textString, 1 + messageTimer, 11,
						0x00fffff0 - (messageTimer * 0x00020202));
			}
		}

		// The soft-key bar is drawn while messageAge is below 2. Back labels 1 and 2 both put the
		// back text at the right edge, and select label 1 puts the select text at the left.
		if (messageAge < 2) {

			g.setColor(0x00000000);
			g.fillRect(0, screenHeight - 17, screenWidth, 17);
			g.drawImage(backdrop, 0, screenHeight - 5, 0x00);

			g.setColor(0x00A0A0A0);
			g.drawLine(0, screenHeight - 17, screenWidth, screenHeight - 17);

			Font font = g.getFont();

			if (backLabel == 1) {
				drawText(g, texts[TXT_BACK],
						screenWidth - font.stringWidth(texts[TXT_BACK]) - 4,
						screenHeight - 14, 0x00fffff0);
			} else if (backLabel == 2) {
				drawText(g, texts[TXT_BACK],
						screenWidth - font.stringWidth(texts[TXT_BACK]) - 4,
						screenHeight - 14, 0x00fffff0);
			}

			if (selectLabel == 1) {
				drawText(g, texts[TXT_SELECT], 2, screenHeight - 14, 0x00fffff0);
			}

		} else {
			messageAge++;
		}

	}

	/**
	 * Updates the player's bike for one frame: steer from the left and right keys, then brake,
	 * coast or accelerate, then the sideways move from steer and curves, off-road slowing, and a
	 * clamp to plus or minus 600. After the finish it only slows the bike by 20 a frame.
	 */
	public final void updatePhysics() {

		// Example: speed 40 allows a steer of 10, and any speed from 64 up allows the full 16.
		int steerLimit = speed[0] / 4;

		// after the finish the bike only rolls to a stop
		if (effectUntil > 0) {
			if (speed[0] > 0) {
				speed[0] -= 20;
			}
			if (speed[0] < 0) {
				speed[0] = 0;
			}
			return;
		}

		if (steerLimit > 16) {
			steerLimit = 16;
		} else if (steerLimit < -16) {
			steerLimit = -16;
		}

		prevX[0] = carX[0];

		// Steering input is ignored while warnCtr or retCtr is above zero, and steer then keeps
		// its last value.
		if (warnCtr <= 0 && retCtr <= 0) {
			if (((directionKeys & 1) == 1)) {
				// Steer moves 8 per frame toward the held side and is held within plus or minus
				// steerLimit. steerLimit is speed / 4 capped at 16, so a slow bike can barely turn.
				if (steer > -steerLimit) {
					steer -= 8;
				}
				if (steer > 0) {
					steer -= 8;
					if (steer < 0) {
						steer = 0;
					}
				}
				if (steer < -steerLimit) {
					steer = -steerLimit;
				}
			} else if (((directionKeys & 2) == 2)) {
				if (steer < steerLimit) {
					steer += 8;
				}

				if (steer < 0) {
					steer += 8;
					if (steer > 0) {
						steer = 0;
					}
				}
				if (steer > steerLimit) {
					steer = steerLimit;
				}
			} else {
				if (steer > 0) {
					steer -= 8;
					if (steer < 0) {
						steer = 0;
					}
				} else if (steer < 0) {
					steer += 8;
					if (steer > 0) {
						steer = 0;
					}
				}
			}
		}

		// Braking takes 6 plus a fifth of upgrades[1] each frame and stops at 0; while brakeLocked
		// is set, neither braking nor throttle applies.
		if (((directionKeys & 8) == 8) && speed[0] > 0 && brakeLocked == 0) {
			speed[0] -= 6 + (upgrades[1] / 5);
			if (speed[0] < 0) {
				speed[0] = 0;
			}
		} else if ((((directionKeys & 4) != 4) && (throttleEnabled != 1 || speed[0] <= 0))
				|| (speed[0] >= (450 + upgrades[2])) || (brakeLocked != 0)
				|| (crashFlag != 0)) {
			// The bike coasts when the throttle is not held and throttleEnabled is not 1 or the
			// bike is stopped, at top speed (450 + upgrades[2]), while brakeLocked, or when
			// crashing. With throttleEnabled 1, a moving bike keeps accelerating without the up
			// key. Coasting loses a fiftieth of speed, at least 1: from 300 that is 6.
			if (speed[0] > 0) {
				int slowdown = speed[0] / 50;
				if (slowdown == 0) {
					slowdown = 1;
				}

				speed[0] -= slowdown;
			}
		} else {
			// Acceleration shrinks as speed nears the top, with a floor of 1. Example: from 0 with
			// no upgrades the gain is 450 / 30 = 15. upgrades[3] must stay below 300, or the
			// divisor reaches zero.
			int gain = (450 + upgrades[2] - speed[0]) / (30 - (upgrades[3] / 10));

			if (gain == 0) {
				gain = 1;
			}
			speed[0] += gain;
		}

		// Grip is (600 - speed) / 2 but at least 150, and 0 when stopped. Example: steer -16 at
		// speed 400 gives grip 150 and, with no upgrades[0], a turn of -24.
		int grip = (600 - speed[0]) / 2;

		if (grip < 150) {
			grip = 150;
		}

		if (speed[0] == 0) {
			grip = 0;
		}

		int turn = steer * grip / (100 - upgrades[0]);
		carX[0] += turn;

		// curves push the bike outwards
		if (curveRate != 0) {
			// Curves push by curveRate times curveOffset; tyreType and weather each take 100 off the
			// 1000 divisor, so harder settings drift more. Their sum must stay below 10.
			int force = curveRate * curveOffset / 110;
			int resistance = 1000 - (tyreType * 100) - (weather * 100);

			carX[0] += force * speed[0] / resistance;
		}

		bounceY = 0;

		// Past plus or minus 320, or while crashing, bounceY cycles from 1 to 4 on bits 6 and 7 of
		// the summed speed, and speed above 40 loses a tenth per frame. offRoadFlag is set here,
		// not cleared.
		if ((carX[0] < -320) || (carX[0] > 320) || (crashFlag > 0)) {
			skidCounter += speed[0];

			bounceY = (skidCounter >> 6 & 3) + 1;

			if (speed[0] > 40) {
				speed[0] -= speed[0] / 10;
			}

			offRoadFlag = 1;
		}

		roadspeed = 0;

		int lean = speed[0] / 2;

		if (speed[0] == 0) {
			lean = 0;
		}

		int leanTurn = steer * lean / 100;

		// Worked out before the clamp below. Example: carX 300 gives -118.
		roadOffsetX = -108 - (carX[0] / 30);

		if (carX[0] < -600) {
			carX[0] = -600;
		}

		if (carX[0] > 600) {
			carX[0] = 600;
		}

	}

	/**
	 * Records when the pause began so that resumeGame can add its length to pauseOffset. The slide
	 * offsets are zeroed so the pause menu appears at once.
	 */
	public final void pauseGame() {
		paused = 1;
		pauseStart = now;

		for (int i = 0; i < 4; i++) {
			textSlide[i] = 0;
		}

		slideX = 0;

		menuSel = 0;
		subMenu = 0;
		subSel = 0;

	}

	/**
	 * Ends the race from the pause menu's retire confirmation: closes the menu, sets the result
	 * time and, in a championship race, the points and standings, then shows the result table.
	 */
	public final void showResults(Graphics g) {
		subMenu = 0;
		resumeGame();
		// Guarded by effectUntil, so points are added once even if the race has already finished.
		if (effectUntil == 0) {
			effectUntil = now + 5000;
			standingsShown = 0;
			if (gameType == 1 && session == 2) {
				totalScores[0] += Table.pointsTable[playerPlace - 1];
				int place = 0;
				for (int rider = 1; rider < 8; rider++) {
					if (place == playerPlace - 1) {
						place++;
					}
					totalScores[rider] += Table.pointsTable[place];
					place++;
				}
				for (int k = 0; k < 8; k++) {
					standings[k] = k;
				}
				// Eight bubble passes sort standings by score, highest first. Only a strictly
				// lower score swaps, so riders on equal points keep the lower index first.
				for (int pass = 0; pass < 8; pass++) {
					for (int k = 0; k < 7; k++) {
						if (totalScores[standings[k]] < totalScores[standings[k + 1]]) {
							int t = standings[k];
							standings[k] = standings[k + 1];
							standings[k + 1] = t;
						}
					}
				}
			}
		}
		speed[0] = 0;
		ext.drawFrame(this, g);
	}

	/**
	 * Pairs with pauseGame, which set pauseStart; now is the frame time from the last paint.
	 * Zeroing hudRedraw makes drawHud draw the HUD again.
	 */
	public final void resumeGame() {
		pauseOffset += (now - pauseStart);
		paused = 0;
		hudRedraw = 0;
	}

	/**
	 * Draws the lap and place strip at the top of the screen. After a lap or place change it draws
	 * twice (hudRedraw 0 and 1) and then stops, while paint's clip keeps those rows. The lap shown
	 * is held between 1 and totalLaps.
	 */
	public final void drawHud(Graphics g, int yOffset) {
		if (carLaps[0] != lastShownLap) {
			hudRedraw = 0;
			lastShownLap = carLaps[0];
		}

		if (playerPlace != lastShownPlace) {
			hudRedraw = 0;
			lastShownPlace = playerPlace;
		}

		if (hudRedraw >= 2) {
			return;
		}

		hudRedraw++;

		g.setClip(0, 0, screenWidth, screenHeight);

		g.setColor(0x00000000);
		g.fillRect(0, 0, screenWidth, 16);

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		g.setColor(0x00243949);
		g.fillRect(2, 2 + yOffset, 66, 12);

		g.setColor(0x00fffff0);

		g.fillRect(24, 2 + yOffset, 10, 12);

		g.setColor(0x00ff010e);

		g.fillRect(62, 2 + yOffset, 12, 12);

		drawText(g, "LAP", 4, 4 + yOffset, 0x00fffff0);
		if (carLaps[0] < 1) {
			drawText(g, "1", 26, 4 + yOffset, 0);
		} else if (carLaps[0] > (totalLaps)) {
			drawText(g, "" + (totalLaps), 26, 4 + yOffset, 0);
		} else {
			drawText(g, "" + (carLaps[0]), 26, 4 + yOffset, 0);
		}

		drawText(g, "OF", 36, 4 + yOffset, 0x00fffff0);

		drawText(g, "" + (totalLaps), 52, 4 + yOffset, 0x00fffff0);
		drawText(g, "" + (playerPlace), 65, 4 + yOffset, 0x00fffff0);

	}

	/**
	 * Without a lap time, the player starts last (slot 8). Otherwise the place is 1 plus the
	 * number of the first seven Table.gridTimes the player's best lap is slower than. Example:
	 * beaten by two grid times, the player takes slot 3.
	 */
	public final void computeGridSlot() {

		playerPlace = 1;
		if (bestLap == 0) {
			playerPlace = 8;
			hiScoreMode = 0;
			bestSlot = 8;
		} else {
			for (int i = 0; i < 7; i++) {
				if (bestLap > Table.gridTimes[i]) {
					playerPlace++;
				}
			}

			bestSlot = playerPlace;
			hiScoreMode = 1;
		}
	}

	/**
	 * time is in milliseconds and is worked in hundredths. Example: 83450 ms gives 8345
	 * hundredths, which is 1 minute, 23 seconds and 45, so "1:23:45". Past 60000 hundredths (10
	 * minutes) the hundredths are dropped. Any style other than 0 draws digit images with two-dot
	 * colons and returns an empty string.
	 */
	final String drawTime(Graphics g, long time, int style, int x, int y) {
		String text = " ";
		long minutes = (time / 10) / 6000;
		long seconds = (time / 10) / 100 - (minutes * 60);
		long hundredths = (time / 10) - (seconds * 100) - (minutes * 6000);

		if (style == 0) {
			String secondsText;
			String hundredthsText;

			if (seconds >= 10) {
				secondsText = ":" + seconds;
			} else {
				secondsText = ":0" + seconds;
			}

			if (hundredths >= 10) {
				hundredthsText = ":" + hundredths;
			} else {
				hundredthsText = ":0" + hundredths;
			}

			if (time / 10 > 60000) {
				text = "" + minutes + secondsText;
			} else {
				text = "" + minutes + secondsText + hundredthsText;
			}

			return text;
		}

		g.setColor(0x00fffff0);
		g.fillRect(x + 9, y + 1, 1, 1);
		g.fillRect(x + 9, y + 4, 1, 1);
		g.fillRect(x + 21, y + 1, 1, 1);
		g.fillRect(x + 21, y + 4, 1, 1);

		if (seconds >= 10) {
			ext.drawDigits(this, g, x + 12, y, (int) seconds, 0);
		} else {
			ext.drawDigits(this, g, x + 12, y, 0, 0);
			ext.drawDigits(this, g, x + 16, y, (int) seconds, 0);
		}

		if (hundredths >= 10) {
			ext.drawDigits(this, g, x + 24, y, (int) hundredths, 0);
		} else {
			ext.drawDigits(this, g, x + 24, y, 0, 0);
			ext.drawDigits(this, g, x + 28, y, (int) hundredths, 0);
		}

		// Minutes below 10 move right 4 pixels, so the single digit sits where the units digit of
		// two would be.
		if (minutes >= 10) {
			ext.drawDigits(this, g, x, y, (int) minutes, 0);
		} else {
			ext.drawDigits(this, g, x + 4, y, (int) minutes, 0);
		}

		return "";
	}

	/**
	 * Advances each occupied slot by its type, then re-sorts carOrder on odd frames. Riders steer
	 * around the player or bump them, track objects are freed once passed, and the start/finish
	 * object counts laps and ends the race.
	 */
	public final void updateOpponents(Graphics g) {
		for (int i = 0; i < maxCars; i++) {
			int j = i;

			if (racerType[j] != -1) {
				switch (racerType[j]) {
				case 0:
					carZ[j] += speed[j];
					// Example: steer from -16 to 16 gives frames 3 to 11, with 7 when upright.
					carFrame[0] = (steer + 28) / 4;

					racerDistance[j] = 20;
					break;
				case 1: {
					// track length in distance units, used to wrap positions across laps
					int[] lapLengths = { 345000, 455700, 416500, 384000, 451000,
							367000, 361700, 521500, 463500 };

					// Gap to the player in whole units. The checks below wrap it across lap
					// boundaries using the track's lap length.
					racerDistance[j] = carZ[j] - carZ[0] >> 4;

					if (carZ[0] - carZ[j] >= lapLengths[trackIndex]) {
						// The subtraction happens before the shift: when the player is at least a
						// lap ahead, the gap becomes 2000 minus the excess, shifted down 4.
						racerDistance[j] = 2000 - (carZ[0] - carZ[j] - lapLengths[trackIndex]) >> 4;
					}

					if (carZ[j] - carZ[0] >= lapLengths[trackIndex]) {
						racerDistance[j] = carZ[j] - carZ[0] - lapLengths[trackIndex] >> 4;
					}
					if (carZ[j] - carZ[0] >= lapLengths[trackIndex] << 1) {
						racerDistance[j] = carZ[j] - carZ[0] - (lapLengths[trackIndex] << 1) >> 4;
					}

					int clamped = racerDistance[j];

					if (clamped < 0) {
						clamped = 0;
					} else if (clamped > 300) {
						clamped = 300;
					}

					// The distance is clamped to 0..300 above so this index stays between 169 and
					// 469 of rowLookup, which holds 500 entries.
					int row = rowLookup[469 - clamped];

					// Screen x grows with the row and the offset: 175 + row * offset / 100 +
					// offset / 32. Then the row's shift and the road's scroll are added.
					int x = 175 + row * racerOffset[j] / 100 + (racerOffset[j] >> 5);
					carX[j] = x + rowShift[row] + roadOffsetX;

					// Riders outside 1 to 59 units ahead drift 10 a frame against the curve
					// direction, within plus or minus 250, but only when curveOffset is positive.
					if ((racerDistance[j] <= 0 || racerDistance[j] >= 60) && curveOffset > 0) {
						if (curveRate < 0) {
							if (racerOffset[j] < 250) {
								racerOffset[j] += 10;
							}
						} else if (curveRate > 0 && racerOffset[j] > -250) {
							racerOffset[j] -= 10;
						}
					}

					// A rider 1 to 94 units ahead and within 15 pixels of the player's sprite x
					// (76 + bumpOffset) interacts with the player. Under 80 units the rider
					// sidesteps by 60; from 80 up, a faster player drops to the rider's speed
					// minus 16, with a 1 in 16 chance of a wobble.
					if (racerDistance[j] > 0 && racerDistance[j] < 95
							&& carX[j] - (68 + bumpOffset) - 8 < 15
							&& carX[j] - (68 + bumpOffset) - 8 > -15) {

						if (racerDistance[j] < 80) {
							if (racerOffset[j] < 0) {
								racerOffset[j] += 60;
							} else {
								racerOffset[j] -= 60;
							}
						} else if (speed[0] > speed[j]) {
							speed[0] = speed[j] - 16;
							if (speed[0] < 0) {
								speed[0] = 0;
							}

							if ((r.nextInt() & 0xf) == 0 && wobbleFlag == 0) {
								wobbleFlag = 1;
							}
						}

						// When the rider has only just moved into line, the player is pushed away
						// by 40 plus the player's own sideways move this frame, and steer is set
						// to 4 away from the rider.
						if ((prevX[j] - (68 + bumpOffset) - 8 >= 15
								|| prevX[j] - (68 + bumpOffset) - 8 <= -15)
								&& racerDistance[j] >= 80) {
							int push = prevX[0] - carX[0];
							if (push < 0) {
								push = -push;
							}

							if (carX[j] - (68 + bumpOffset) - 8 >= 0) {
								carX[0] -= 40 + push;
								steer = -4;
							} else {
								carX[0] += 40 + push;
								steer = 4;
							}
						}
					}

					carZ[j] += speed[j];

					// Speed changes by (450 - speed) / 30, at least 1, so riders near 450 adjust
					// by 1 a frame.
					int step = (450 - speed[j]) / 30;
					if (step == 0) {
						step = 1;
					}

					int slowdown = curveRate;

					if (slowdown < 0) {
						slowdown = -slowdown;
					}

					if (racerDistance[j] > 200) {
						slowdown += 200;
					}

					// Target rider speed: 350, less the curve strength, less 200 more when the
					// rider is over 200 rows ahead of the player, plus 15 per slot below 8. Example:
					// slot 1 on a straight gives 350 + 105 = 455.
					int targetSpeed = 350 - slowdown + (8 - j) * 15;

					// While brakeLocked is 0, a rider is held at 300 or more and moves towards
					// targetSpeed by step.
					if (brakeLocked == 0) {
						if (speed[j] < 300) {
							speed[j] = 300;
						}

						if (speed[j] < targetSpeed) {
							speed[j] += step;
						} else if (speed[j] > targetSpeed) {
							speed[j] -= step;
						}
					}

					prevX[j] = carX[j];

					break;
				}
				case 4:
				case 5:
				case 6:
				case 9:
				case 10:
				case 11:
				case 13:
				case 19:
				case 20:
				case 22:
				case 23:
				case 24:
				case 27:
				case 29:
				case 32:
				case 33:
				case 34:
				case 36: {
					// Track objects: the gap is recomputed each frame, and the last gap is kept to
					// detect the start/finish line being crossed.
					int lastDistance = racerDistance[j];
					racerDistance[j] = carZ[j] - carZ[0] >> 4;

					// type 24 is the start/finish line
					if (racerType[j] == 24 && racerDistance[j] < 20 && lastDistance >= 20) {
						carLaps[0]++;
						// The first crossing starts the timing; from the second on, each lap time
						// can set bestLap, and splitTime keeps the split on show for 4 s.
						if (carLaps[0] > 1) {
							if (now - lapStartTime < bestLap || bestLap == 0) {
								bestLap = now - lapStartTime;
							}
							lapStartTime = now;
							splitTime = now + 4000;
						}

						// The race ends on reaching lap totalLaps + 1, except in practice and
						// qualifying (sessions 0 and 1 of gameType 1) and in gameType 3.
						if ((gameType != 1 || session != 0 && session != 1)
								&& gameType != 3 && carLaps[0] == totalLaps + 1) {
							for (int p = 0; p < 9; p++) {
								// Finish times are spread 468 apart around the player's place:
								// with playerPlace 3, slot 2 gets bestLap and slot 0 gets bestLap -
								// 936.
								int offset = p - (playerPlace - 1);
								finishTimes[p] = (int) bestLap + offset * 468;
							}
							effectUntil = now + 5000;
							standingsShown = 0;
							totalScores[0] += Table.pointsTable[playerPlace - 1];

							// The other seven riders take the points places in order, jumping the
							// place the player holds (playerPlace - 1).
							int place = 0;
							for (int rider = 1; rider < 8; rider++) {
								if (place == playerPlace - 1) {
									place++;
								}
								totalScores[rider] += Table.pointsTable[place];
								place++;
							}

							for (int k = 0; k < 8; k++) {
								standings[k] = k;
							}

							for (j = 0; j < 8; j++) {
								for (int k = 0; k < 7; k++) {
									if (totalScores[standings[k]] < totalScores[standings[k + 1]]) {
										int t = standings[k];
										standings[k] = standings[k + 1];
										standings[k + 1] = t;
									}
								}
							}
							// j is set back to this entity's slot for the check below.
							j = i;
						}
					}

					// Objects behind the player free their slot for addEntity.
					if (racerDistance[j] < 0) {
						racerType[j] = -1;
					}

					break;
				}
				case 7:
				case 8:
				case 12:
				case 30:
				case 31:
				case 35:
					racerDistance[j] = carZ[j] - carZ[0] >> 4;
					if (racerDistance[j] < 0) {
						racerType[j] = -1;
					}

					break;
				default:
					break;
				}
			}
		}

		// On odd frames, carOrder is bubble-sorted so the largest carZ comes first; the swap on
		// equal values moves ties as well.
		if ((frameCount & 1) == 1) {

			for (int k = 0; k < maxCars; k++) {
				carOrder[k] = k;
			}

			for (int pass = 0; pass < maxCars; pass++) {
				for (int odd = 0; odd < maxCars - 1; odd++) {

					if (carZ[carOrder[odd]] <= carZ[carOrder[odd + 1]]) {
						int t = carOrder[odd];
						carOrder[odd] = carOrder[odd + 1];
						carOrder[odd + 1] = t;
					}
				}
			}
		}

	}

	/**
	 * Fills the first free slot from firstObject on; if every slot is taken, the object is not
	 * added.
	 */
	public final void addEntity(int type, int z, int offset) {
		for (int slot = firstObject; slot < maxCars; slot++) {
			// Fills the first free slot from firstObject on. Type 24 always takes slot
			// firstObject, overwriting whatever sits there.
			if (racerType[slot] == -1 || type == 24) {
				racerType[slot] = type;
				carZ[slot] = z;
				racerOffset[slot] = offset;

				return;
			}
		}

	}

	/**
	 * Once row exceeds 40 or postRow exceeds 60, a player beyond limit - 10 on the side given by
	 * side's sign is pushed back by push, has steer forced at least 4 back inward, and starts a
	 * crash if faster than 50. Example: with limit 300 and a negative side, that applies below
	 * -290.
	 */
	public final void nudgeCar(int row, int postRow, int side, int limit,
			int push) {

		if (limit < 0) {
			limit = -limit;
		}

		if ((postRow > 60) || (row > 40)) {
			if ((carX[0] < -(limit - 10)) && (side < 0)) {
				carX[0] += push;
				if (steer < 4) {
					steer = 4;
				}
				if ((speed[0] > 50) && (crashFlag == 0)) {
					crashFlag = 1;
				}
			}

			if ((carX[0] > (limit - 10)) && (side > 0)) {
				carX[0] -= push;
				if (steer > -4) {
					steer = -4;
				}
				if ((speed[0] > 50) && (crashFlag == 0)) {
					crashFlag = 1;
				}
			}
		}

	}

	/**
	 * Records the key and its game action. Key 5 sets the fire flags, and digit 2, 8, 4 or 6 (or
	 * codes -1 to -4) sets one direction bit per press.
	 */
	public final void keyPressed(int keyCode) {
		lastKey = keyCode;
		gameAction = getGameAction(keyCode);

		if (lastKey == KEY_NUM5) {
			fireFlag = 1;
			fireKick = 1;
		}

		if (lastKey == KEY_NUM2 || lastKey == -1) {
			// directionKeys bits: 4 up (throttle and menu up), 8 down (brake and menu down), 1 left, 2
			// right. Both digit keys and the negative cursor codes set them.
			directionKeys |= 4;
		} else if (lastKey == KEY_NUM8 || lastKey == -2) {
			directionKeys |= 8;
		} else if (lastKey == KEY_NUM4 || lastKey == -3) {
			directionKeys |= 1;
		} else if (lastKey == KEY_NUM6 || lastKey == -4) {
			directionKeys |= 2;
		}
	}

	/**
	 * Clears the released key's bit. lastKey goes to 0 on any release, even if another key is
	 * still down, which lets paint clear keyLock.
	 */
	public final void keyReleased(int keyCode) {

		if (keyCode == KEY_NUM2 || keyCode == -1) {
			directionKeys &= 0xfb;
		} else if (keyCode == KEY_NUM8 || keyCode == -2) {
			directionKeys &= 0xf7;
		} else if (keyCode == KEY_NUM4 || keyCode == -3) {
			directionKeys &= 0xfe;
		} else if (keyCode == KEY_NUM6 || keyCode == -4) {
			directionKeys &= 0xfd;
		}

		lastKey = 0;

	}

	/**
	 * Reads 230 strings in DataInputStream's readUTF format into texts. On any error, the trace is
	 * printed and the remaining entries keep their previous values.
	 */
	public final void loadTexts(String filepath) {
		try {
			InputStream is = this.getClass().getResourceAsStream("/MotoGP2/gfx/" + filepath);
			DataInputStream in = new DataInputStream(is);

			for (int i = 0; i < 230; i++) {
				texts[i] = in.readUTF();
			}

			System.gc();
			is.close();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The 11 added to y suits the bottom anchor. On screen 2, text whose shifted y falls outside
	 * 32 to screenHeight - 18 is not drawn, so the credits stay inside their box.
	 */
	public final void drawCentred(Graphics g, String text, int y, int colour) {

		y += 11;
		if ((screen == 2) && ((y < 32) || (y > screenHeight - 18))) {
			return;
		}

		Font font = g.getFont();
		g.setColor(colour);
		g.drawString(text, (screenWidth - font.stringWidth(text)) / 2, y, Graphics.BOTTOM | Graphics.LEFT);
	}

	/**
	 * Text starting at or past the right edge is skipped. Uses the static screenWidth, which
	 * showNotify sets.
	 */
	public static final void drawText(Graphics g, String text, int x, int y, int colour) {

		y += 11;

		if (x >= screenWidth) {
			return;
		}

		g.setColor(colour);
		g.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);

	}

	/**
	 * Draws a black copy one pixel left and one down, then the text on top in forecolour.
	 */
	public static final void drawShadowText(Graphics g, String text, int x, int y, int forecolour) {
		y += 11;

		g.setColor(0x00000000);

		g.drawString(text, x - 1, y + 1, Graphics.BOTTOM | Graphics.LEFT);

		g.setColor(forecolour);
		g.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);
	}
}
