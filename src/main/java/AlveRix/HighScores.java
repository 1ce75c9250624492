/*
 * Draws every menu and game screen of the racing game, one frame per paint call, and saves and
 * restores settings and a season in record stores. paint switches on the canvas's static screen
 * number and reads the static lastKey and directionKeys. It then updates fields on the passed
 * canvas and moves between screens with setScreen; most screens act only while canvas.keyLock is
 * 0, then set it to 1. The splash screen calls loadImages once per frame for steps 0 to 9 before
 * switching to the title. Language and sound go to the "lang" store through loadLanguage, and the
 * season table goes to the "ptable" store through syncTable, which packs values into recordBuffer
 * with writeInts and unpacks them with readInts.
 */
package AlveRix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Keeps only the store handles and the record buffer as its own state; every screen value it reads
 * or changes is a field of the canvas passed to each method.
 */
public class HighScores {
	/**
	 * Shared scratch area for the season record. A save writes 500 bytes from it, and a load
	 * replaces it with the array the store returns, so its length then follows the stored record.
	 */
	public byte[] recordBuffer = new byte [500];
	/**
	 * Opened at the start of hasSavedTable and syncTable and closed again before each returns
	 * normally.
	 */
	public RecordStore tableStore = null;	        // table record store
	/**
	 * Opened and closed inside each loadLanguage call.
	 */
	public RecordStore langStore = null;			// language record store
	public static String[] credits = new String[]{"MotoGP 2", "", "", "Acme", "", "Producer:", "Alex Carter", "", "Creative",
		"Producer:","Sam Jordan", "", "Assistant", "Producer:", "Chris Lane", "", "QA Lead:", "Pat Morgan", "", "Special Thanks", "to:", "Robin Hale", 
		"", "Thanks to Dorna", "", "Support:", "Support@", "acmemobile.example", "", "www.acmemobile.example", "", "Visit:", "www.games.example", "", "", "\u00a9 2004 Acme Inc.", "Acme, Acme Mobile", 
		"and their respective", "logos are trademarks", "and/or registered", "trademarks of Acme", "Inc.", "All rights reserved.", "", "", "", "", "", "", "DEV STUDIO", "", 
		"Designed and", "Developed.", "", "Programming:", "Lee Parker", "", "", "CTO:", "Kim Ellis", "", "CEO:", "Drew Baker", "", "www.devstudio.example", "", 
		"info@", "devstudio.example", "", "Many thanks to:", "Acme", "", "",};

	/**
	 * Indexed by canvas.rider, which the rider screen masks with 7 so the index stays within these
	 * eight names.
	 */
	public static String[] riderNames = new String[]{ "Shinya Nakano", "Loris Capirossi", "Kenny Roberts", "Jeremy McWilliams", "Olivier Jacque", "Sete Gibernau", "Jurg. vd Goorbergh", "Andrew Pitt",};

	int recordCount = 0;

	/**
	 * Draw the current screen and handle its key input
	 */
	public final void paint(Graphics g, MotoGP2Canvas canvas) {
		// Both label arrays are indexed by canvas.language and hold one entry for each of the five
		// languages 0 to 4.
		String okLabels[] = new String[]{"Select","S\u00E9lect.","Sel.","Ausw.","Selec."};
		String exitLabels[] = new String[]{"Exit","Quitter","Esci","Beenden","Salir"};
		// A screen number with no case draws nothing, but the key reset after the switch still
		// runs.
		switch (MotoGP2Canvas.screen) {
		case  0:// splash
			g.setColor(0xffffff);
			g.fillRect(0,0,MotoGP2Canvas.screenWidth,canvas.screenHeight);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			g.setColor(0xff0000);
			// The progress bar grows 8 pixels per load step inside the 81-pixel outline: at
			// loadStep 10 it is 80 pixels wide and fills the inside, from x 24 to 103.
			g.fillRect(24,57, canvas.loadStep * 8,12);
			g.setColor(0x000000);
			g.drawRect(23,56,81,13);

			MotoGP2Canvas.drawText( g, "Moto",31,20, 0xC00000);
			MotoGP2Canvas.drawText( g, "GP",65,20, 0x000000);
			MotoGP2Canvas.drawText( g, "2",86,20, 0xC00000);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			canvas.drawCentred( g, "(c) Acme Mobile 2004", 80, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
			MotoGP2Canvas.drawText( g, canvas.loadingText, 2, canvas.screenHeight-14, 0);
			// One load step runs per frame, so the splash is repainted between steps. loadImages
			// is called with steps 0 to 9, of which only 1 to 7 load anything; on the eleventh
			// frame, with loadStep at 10, loading is finished and the title screen starts.
			if (canvas.loadStep < 10) {
				loadImages(canvas,canvas.loadStep);
				canvas.loadStep++;
			} else {
				canvas.finishLoading();
				MotoGP2Canvas.screen = 1;
				// The title screen moves on by itself once now passes this mark, or
				// earlier on any key.
				canvas.titleTimeout = canvas.now + 5000;
				canvas.startMusic(0);
			}
			// Key 21 on the splash clears the running flag of AlveRix_2, while the load step of
			// this frame has already run.
			if ((MotoGP2Canvas.lastKey == 21) ) {
				AlveRix_2.running = false;
			}
			// The exit label is right-aligned by assuming 6 pixels per character: the four letters
			// of Exit start 24 pixels from the right edge.
			MotoGP2Canvas.drawText( g, exitLabels[canvas.language], MotoGP2Canvas.screenWidth-exitLabels[canvas.language].length()*6, canvas.screenHeight-14, 0xff0000);
			break;

		case  1:
			g.drawImage(canvas.titleImage, 0, 0, 0);
			// Any key while keyLock is 0, or the timeout set on the splash, moves on to the title
			// menu, screen 5.
			if (((canvas.keyLock == 0) && (MotoGP2Canvas.lastKey != 0)) || (canvas.titleTimeout < canvas.now)) {
				canvas.setScreen( 5);
			}
			break;

		case  2:// scrolling info text
			// scrollPos is 0 at the top and only goes negative, so the offset moves all text up 14
			// pixels, one text line, per step.
			int scrollOffset =  canvas.scrollPos * 14;
			// Per-language tables: headingsTop is where the heading block starts below the info
			// lines, lowestScroll is the lowest scrollPos allowed and lineCounts is how many info
			// lines the language has.
			int[] headingsTop =  new int[]{350,390,460,440,440};
			int[] lowestScroll =  new int[]{-32,-35,-41,-40,-40};
			int[] lineCounts =  new int[]{26,28,31,30,30};
			int off = headingsTop[canvas.language];
			// The text is redrawn only when infoDrawn is 0; a scroll step sets it back to 0, so a
			// still page is not repainted each frame.
			if(canvas.infoDrawn == 0){
				canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_INFO_TITLE], 1, 0, 0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
				off = headingsTop[canvas.language];
				for (int i = 0; i < 7; i ++) {
					// Each of the seven heading and value pairs takes 30 pixels, with the value 14
					// pixels under its heading.
					canvas.drawCentred( g, canvas.texts[MotoGP2Canvas.TXT_INFO_HEADINGS+i],off+50+scrollOffset + i*30, 0x00e0e0e0);
					canvas.drawCentred( g, canvas.texts[MotoGP2Canvas.TXT_INFO_VALUES+i],64+off+scrollOffset+i*30, 0x00fffff0);
				}
				for (int i = 0; i < lineCounts[canvas.language]; i ++) {
					canvas.drawCentred( g, canvas.texts[MotoGP2Canvas.TXT_INFO_LINES+i],50+scrollOffset + i*14, 0x00fffff0);
				}
				canvas.infoDrawn = 1;
			}
			// From here off holds the scroll limit, for example -32 for English, so scrollPos
			// stays in -32..0.
			off = lowestScroll[canvas.language];
			// keyLock is set as soon as it is seen at 0, so at most one scroll step or exit is
			// taken before keyLock is 0 again.
			if(canvas.keyLock == 0){
				canvas.keyLock = 1;
				if (MotoGP2Canvas.lastKey == 21 ) {
					canvas.setScreen( 5);
				}
				// Bit 4 of directionKeys scrolls back toward the top and bit 8 toward the bottom,
				// each stopping at its limit.
				if (((MotoGP2Canvas.directionKeys & 4) == 4) && (canvas.scrollPos < 0)) {
					canvas.scrollPos++;
					canvas.infoDrawn = 0;
				}
				if (((MotoGP2Canvas.directionKeys & 8) == 8) && (canvas.scrollPos > off)) {
					canvas.scrollPos--;
					canvas.infoDrawn = 0;
				}
			}
			// The two arrow flags passed differ at the top, at the limit and between them.
			if (canvas.scrollPos == 0) {
				canvas.drawScrollArrows( g, 1 , 0);
			} else if (canvas.scrollPos == off) {
				canvas.drawScrollArrows( g, 0 ,1);
			} else {
				canvas.drawScrollArrows( g, 1, 1);
			}							
			break;

		case  3:  // racing
			int splitWidth = MotoGP2Canvas.screenWidth;
			// Paused, or finished and stopped: only the pause menu or the results are drawn.
			if ((canvas.paused == 1) || ((canvas.effectUntil > 0) && (canvas.speed[0] == 0))) {
				canvas.ext.drawFrame( canvas, g);
			} else {
				int i = 0;
				// The loop runs once, for view 0 only.
				for (i = 0; i < 1; i++)
				{
					// The background is drawn twice, one screen width apart, so the second copy
					// fills what the first leaves uncovered; an offset below -splitWidth is moved
					// up one width first.
					int xoff = 80 + canvas.backgroundScroll[i] + canvas.roadOffsetX;
					if (xoff < -splitWidth)xoff += splitWidth;
					int seg = 0;
					// Any weather above 0 uses the second background image.
					if (canvas.weather > 0) seg = 1;
					// View mode 2 draws no background.
					if (canvas.viewMode != 2) {
						g.drawImage(canvas.backgrounds[seg], xoff, 16, 0);
						g.drawImage(canvas.backgrounds[seg], xoff + splitWidth, 16, 0);
					}
					if (canvas.curveOffset >= 90 && canvas.speed[0] > 0) { // scroll background while leaning
						// The scroll step is curveRate times speed divided by 2000, so 10 and 400
						// give 2 pixels; the next two lines keep backgroundScroll within
						// -splitWidth..0.
						canvas.backgroundScroll[i] += canvas.curveRate * canvas.speed[0] / 2000;
						if (canvas.backgroundScroll[i] < -splitWidth)canvas.backgroundScroll[i] +=splitWidth;
						if (canvas.backgroundScroll[i] > 0)canvas.backgroundScroll[i] -=splitWidth;
					}
				}
				// Track scroll, road curve and opponents are updated before the road is drawn, so
				// this frame draws their new state.
				canvas.ext.updateTrackScroll( canvas);
				canvas.ext.updateRoadCurve( canvas);
				canvas.updateOpponents( g);
				// With weather 2 the top 132 pixels flash white on two frames, 10 and 12, of every
				// 128 frames.
				if (canvas.weather == 2 && (((MotoGP2Canvas.frameCount & 0x7f) == 10) || ((MotoGP2Canvas.frameCount & 0x7f) == 12)))
				{
					g.setColor(0xffffff);
					g.fillRect(0, 0, MotoGP2Canvas.screenWidth, 132);
				}
				for (i = 0; i < 1; i++) {
					canvas.ext.drawRoad( canvas, g);
					canvas.ext.drawObjects( canvas, g, i, 0);
					canvas.ext.drawFrame( canvas, g);
				}						

				// Physics runs after drawing, so its result appears in the next frame.
				canvas.updatePhysics();
				// Weather is drawn last, over the road, objects and frame.
				if (canvas.weather > 0) canvas.drawWeather( g);
			}
			break;

		case 5: ///title screen
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			// Select is accepted as the 5 key, key code -5 or key 22.
			if ((canvas.keyLock == 0) && ((MotoGP2Canvas.lastKey == Canvas.KEY_NUM5) || (MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22))) {
				// In the load prompt, choice 1 starts a new season on the options screen; any
				// other choice reads the table with syncTable and shows the standings. On an empty
				// store syncTable writes instead of reading.
				if (canvas.loadPrompt > 0) {
					canvas.loadPrompt = 0;
					if (canvas.yesNoChoice == 1) {	// no
						canvas.setScreen( 9);
						canvas.continuing = 0;
						canvas.resetSeason();
					} else {
						syncTable( canvas,0);
						canvas.setScreen( 16);
					}
				} else if (canvas.quitPrompt == 1) {
					if (canvas.yesNoChoice == 1) {	// no
						canvas.quitPrompt = 0;
					} else {
						AlveRix_2.running = false;
					}
					canvas.keyLock = 1;
				} else if (canvas.gameType == 0) {
					canvas.setScreen( 6);
				} else if (canvas.gameType == 2) {
					canvas.setScreen( 21);
				} else  if (canvas.gameType == 3) {
					canvas.scrollPos = 0;
					canvas.setScreen( 2);
					canvas.infoDrawn = 0;
				} else {
					if (hasSavedTable(canvas)) {
						canvas.loadPrompt = 1;
						canvas.keyLock = 1;
					} else {
						canvas.setScreen( 9);
						canvas.continuing = 0;
						canvas.resetSeason();
					}
				}
			}
			canvas.drawHeader(g,null, 0, 0, 1);
			if (canvas.loadPrompt > 0) {
				// The Spanish prompt is split into two rows, characters 0 to 9 and from 11 on,
				// skipping character 10; the text must be at least 11 characters long.
				if (canvas.language == 4) { // spanish
					canvas.drawCentred(g,canvas.texts[MotoGP2Canvas.TXT_LOAD_PROMPT].substring(0,10),34,0x00fffff0);
					canvas.drawCentred(g,canvas.texts[MotoGP2Canvas.TXT_LOAD_PROMPT].substring(11,canvas.texts[MotoGP2Canvas.TXT_LOAD_PROMPT].length()),44,0x00fffff0);
				} else	{
					canvas.drawCentred(g,canvas.texts[MotoGP2Canvas.TXT_LOAD_PROMPT],44, 0xfffff0);
				}
				// drawMenu returns the choice, which is stored back each frame.
				canvas.yesNoChoice = canvas.drawMenu(g,canvas.yesNoChoice,  MotoGP2Canvas.TXT_YES_NO, 2, 2, 54,70, 16);
			} else if (canvas.quitPrompt > 0) {
				canvas.drawCentred(g,canvas.texts[MotoGP2Canvas.TXT_QUIT_PROMPT1],34,0x00fffff0);
				canvas.drawCentred(g,canvas.texts[MotoGP2Canvas.TXT_QUIT_PROMPT2],46,0x00fffff0);
				canvas.yesNoChoice = canvas.drawMenu(g,canvas.yesNoChoice,  MotoGP2Canvas.TXT_YES_NO, 2, 2, 54,70, 16);
			} else {
				MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_RIGHT_SOFT],MotoGP2Canvas.screenWidth - canvas.texts[MotoGP2Canvas.TXT_RIGHT_SOFT].length()*7, canvas.screenHeight-14, 0xfffff0);
				canvas.gameType = canvas.drawMenu(g,canvas.gameType,  MotoGP2Canvas.TXT_TITLE_MENU, 4, 4, 16,38, 16);
			}
			// Key 21 opens the quit prompt unless the load prompt is showing.
			if((MotoGP2Canvas.lastKey==21)&&(canvas.keyLock==0)&&(canvas.loadPrompt==0)){
				canvas.quitPrompt = 1;
			} 
			break;

		case  6: // fall through
		case	18:
		case  19:
			for(int i = 0;i<4;i++){
				// Rider stats are halved for upgrades, the same scale the stat bars use.
				canvas.upgrades[i] = Table.riderStats[canvas.rider][i] >> 1;
			}

			// Screens 18 and 19 share this menu but draw no header.
			if (MotoGP2Canvas.screen == 6) {
				canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_TITLE_MENU+0], 1, 0, 1);
			}
			canvas.raceMenuChoice = canvas.drawMenu(g,canvas.raceMenuChoice,  MotoGP2Canvas.TXT_RACE_MENU, 4, 4, 4,26, 12);

			if ((MotoGP2Canvas.lastKey == 21)&&(canvas.keyLock==0)) {
				canvas.setScreen( 5);
			}
			int yOffs = 0;
			if(canvas.textSlide[3] == 0){
				// Languages other than English draw the rider and track 6 pixels lower.
				if(canvas.language > 0) yOffs = 6;
				g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
				g.setColor(0x000000);
				MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_TRACK_NAMES + canvas.trackIndex], 6, 96+yOffs, 0xffff00);
				MotoGP2Canvas.drawText(g, riderNames[canvas.rider], 6, 84+yOffs, 0xff0000);
			}

			// Race menu: 0 starts a race with countdown and rankDelay at 8 and this track's result
			// cleared, 1 opens track select, 2 rider select and 3 tyres.
			if ((canvas.keyLock == 0) && ((MotoGP2Canvas.lastKey == Canvas.KEY_NUM5) || (MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22))) {
				switch (canvas.raceMenuChoice)  {
				case 0: //start race
					canvas.countdown = 8;
					canvas.rankDelay=8;
					canvas.trackResults[canvas.trackIndex] = 0;
					canvas.startRace( g);
					break;

				case 1:
					canvas.setScreen( 7);
					break;

				case 2:
					canvas.setScreen( 8);
					break;

				case 3:
					canvas.setScreen( 14);
					break;
				}
			}
			break;

		case  7: // track select
		case 16: // standings
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			if (MotoGP2Canvas.screen == 7) {
				canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_RACE_MENU+1], 1, 0, 1);
				canvas.trackIndex = canvas.drawMenu(g,canvas.trackIndex,  MotoGP2Canvas.TXT_TRACK_NAMES, 4, 9, 2,32, 14);
				// The options text is placed a fixed 34 pixels from the right edge.
				MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_OPTIONS_MENU],MotoGP2Canvas.screenWidth-34,188, 0xffffff);
			} else {
				// While the save prompt is up the track list is not drawn.
				if (canvas.savePrompt == 0) {
					canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_STANDINGS], 1, 0, 1);	// standings
					MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_STANDINGS_SOFT],MotoGP2Canvas.screenWidth - canvas.texts[MotoGP2Canvas.TXT_STANDINGS_SOFT].length()*4, 188, 0xffffff);
					canvas.trackIndex = canvas.drawMenu(g,canvas.trackIndex,  MotoGP2Canvas.TXT_TRACK_NAMES, 0, 9, 2,24, 14);
				}
			}
			if (canvas.savePrompt > 0) {
				canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_STANDINGS], 0, 0, 1);	// standings
				g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
				canvas.drawCentred(g,canvas.texts[MotoGP2Canvas.TXT_SAVE_PROMPT],44, 0x00fffff0);
				canvas.yesNoChoice = canvas.drawMenu(g,canvas.yesNoChoice,  MotoGP2Canvas.TXT_YES_NO, 2, 2, 54,70, 16);
			} else if (canvas.textSlide[8] == 0) {
				if(MotoGP2Canvas.screen == 7){
					g.setColor(0x000000);
					// A black box is filled before the track details are drawn over it, so the
					// previous track's text does not show through.
					g.fillRect(62,62,70,44);
					g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

					MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_TRACK_NAMES + canvas.trackIndex], 64, 64, 0xffffff);
					if(canvas.trackIndex == 5){ // Great Britain
						MotoGP2Canvas.drawText(g, "GB", 64,80, 0xc0c0c0);	
					}else
					{
						MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_COUNTRIES + canvas.trackIndex], 64,80, 0xc0c0c0);
					}
					// The conditions text is chosen by weather, 0 to 2.
					MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_CONDITIONS + canvas.weather], 64,96, 0xc0c0c0);
					if(canvas.tracksWon[canvas.trackIndex] == 1) MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_WON],70,34, 0xffff00);
				}
				else{
					canvas.drawStandings( g);
				}
			}
			// Select in season mode (gameType 1): in the save prompt choice 0 saves the table, and
			// either answer returns to the title and resets the season. Otherwise it opens the
			// grand prix screen only for the track of the current stage, where currentStage equals
			// trackIndex plus 1.
			if (((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22)) && (canvas.keyLock == 0) && (canvas.gameType == 1)) {
				if (canvas.savePrompt > 0) {
					if (canvas.yesNoChoice == 0) {
						syncTable( canvas,1);
					}
					canvas.savePrompt = 0;
					canvas.setScreen( 5);
					canvas.continuing = 0;
					canvas.resetSeason();
				} else if (canvas.currentStage == (canvas.trackIndex + 1)) {
					canvas.setScreen( 17);
				}
			}
			// Key 21, or key 22 on track select, opens the save prompt on the standings; on track
			// select it returns to the race menu when gameType is below 2.
			if (((MotoGP2Canvas.lastKey == 21) || ( (MotoGP2Canvas.lastKey == 22) &&(MotoGP2Canvas.screen ==7))) && (canvas.keyLock == 0)) {
				if (MotoGP2Canvas.screen == 16 ) {
					canvas.savePrompt = 1;
				} else if (canvas.gameType < 2) {
					canvas.setScreen( 6);
				} 
			}
			// On track select right raises and left lowers weather, held within 0..2.
			if (canvas.keyLock == 0 && MotoGP2Canvas.screen == 7) {
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {
					if (canvas.weather < 2) {
						canvas.weather++;
					}
					canvas.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {
					if (canvas.weather > 0) {
						canvas.weather--;
					}
					canvas.keyLock = 1;
				}
			}
			break;

		case  8: // rider select
			canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_RACE_MENU+2], 2, 0, 1);
			MotoGP2Canvas.drawText(g,riderNames[canvas.rider],4,28, 0xfffff0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

			for (int i = 0; i < 4; i ++) {
				// Languages 2 to 4 show stats as numbers; 0 and 1 draw bars.
				if(canvas.language > 1){ // values as numbers
					MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_STAT_NAMES + i], 1, 65 + i * 11, 0xc0c0c0);
					MotoGP2Canvas.drawText(g, ""+Table.riderStats[canvas.rider][i] , 114, 65 + i * 11, 0xfffff0);
				} else {
					MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_STAT_NAMES+i], 4, 65 + i * 11, 0xc0c0c0);
					g.setColor(0x404040);
					// Each bar is half the stat value on a 50-pixel ground, so a stat of 80 fills
					// 40 pixels.
					g.fillRect(70, 66 + i * 11, 50, 8);
					g.setColor(0xf0f000);
					g.fillRect(71, 67 + i * 11, Table.riderStats[canvas.rider][i] >> 1, 6);
				}
			} 

			for (int i = 0; i < 2; i++) { // rider description
				// Descriptions come in groups of three texts per profile; the first two of the
				// group are drawn.
				MotoGP2Canvas.drawText(g,canvas.texts[MotoGP2Canvas.TXT_DESCRIPTIONS + canvas.riderProfiles[canvas.rider]*3 + i],4,38+i*12,0xfffff0);
			}
			// Key 21 or 22 returns to the race menu when gameType is below 2.
			if (((MotoGP2Canvas.lastKey == 21) ||   (MotoGP2Canvas.lastKey == 22)) &&  (canvas.keyLock == 0)&& (canvas.gameType < 2)) {
				canvas.setScreen( 6);
			}
			canvas.drawSideArrows(g);
			if (canvas.keyLock == 0) {
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {
					canvas.rider ++;
					canvas.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {
					canvas.rider --;
					canvas.keyLock = 1;
				}
			}
			// Masking with 7 wraps the rider both ways: 8 becomes 0 and -1 becomes 7.
			canvas.rider &= 7;
			break;

		case  9: // options
			canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_OPTIONS_TITLE], 1, 0, 1);
			canvas.optionsChoice = canvas.drawMenu(g,canvas.optionsChoice,  MotoGP2Canvas.TXT_OPTIONS_MENU,5, 5, 4,28, 15);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

			if ((MotoGP2Canvas.lastKey == 21) &&  (canvas.keyLock == 0)) {
				canvas.setScreen( 5);
			}
			if ((canvas.keyLock == 0) && ((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22))) {
				// keyCursor is set to 41 before any option screen opens, so the name screens start
				// on the second label box.
				canvas.keyCursor = 41;
				// Options: 0 tyres, 1 player name, 2 save name, 3 team, 4 country.
				if (canvas.optionsChoice == 0){
					canvas.setScreen( 14);
				} else if (canvas.optionsChoice == 1){
					canvas.setScreen( 10);
				} else if (canvas.optionsChoice == 2){
					canvas.setScreen( 11);
				} else if (canvas.optionsChoice == 3){
					canvas.setScreen( 12);
				} else {
					canvas.setScreen( 13);
				}
			}
			canvas.rider &= 7;
			break;

		case  10:  //player name
		case  11:  //save name
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			Font f = g.getFont();
			// len is a working copy of the chosen name's length, written back after the key
			// handling.
			int len;
			if (MotoGP2Canvas.screen == 10) {
				len = canvas.playerNameLength;
				canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_PLAYER_NAME], 2, 0, 1);
				MotoGP2Canvas.drawText(g, String.valueOf(canvas.playerName), 20,100, 0xff0000);
			} else {
				len = canvas.saveNameLength;
				canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_SAVE_NAME], 2, 0, 1);
				MotoGP2Canvas.drawText(g, String.valueOf(canvas.saveName), 20,100, 0xff0000);
			}

			// The keyboard is drawn only when both screenDrawn and keyboardDrawn are 0; later
			// frames draw just the name, cursor box and underscore over it.
			if (canvas.screenDrawn == 0) {
				if (canvas.keyboardDrawn == 0) {
					// Ten columns of 12 pixels and rows of 14 pixels at y 28, 42, 56 and 70; the
					// fourth row has single boxes for columns 0 to 4 and two wide boxes from
					// columns 5 and 8. Keys 0 to 39 of keyboardKeys are drawn, ten per row.
					for (int col = 0; col < 10; col++) {
						g.setColor(0x000000);
						g.fillRect(4+col*12,28, 11,14);
						g.fillRect(4+col*12,42, 11,14);
						g.fillRect(4+col*12,56, 11,14);
						if(col < 5) g.fillRect(4+col*12,70, 11,14);
						if(col == 5){
							g.fillRect(4+col*12,70, 11*3 + 5,14);	
						}
						if(col == 8){
							g.fillRect(4+col*12,70, 11*2 + 2,14);	
						}
						MotoGP2Canvas.drawText(g, Table.keyboardKeys[col], 7+col*12,30, 0xfffff0);
						MotoGP2Canvas.drawText(g, Table.keyboardKeys[col+10], 7+col*12,44, 0xfffff0);
						if(col == 2){
							MotoGP2Canvas.drawText(g, Table.keyboardKeys[col+20], 6+col*12,58, 0xfffff0);
						} else{
							MotoGP2Canvas.drawText(g, Table.keyboardKeys[col+20],7+col*12,58, 0xfffff0);
						}
						if(col == 2){
							MotoGP2Canvas.drawText(g, Table.keyboardKeys[col+30], 6+col*12,72, 0xfffff0);
						}else{
							MotoGP2Canvas.drawText(g, Table.keyboardKeys[col+30],7+col*12,72, 0xfffff0);
						}
						canvas.keyboardDrawn=1;
					}
					// The label pair for a language is at indexes 2*language and 2*language+1 of
					// keyboardLabels; cursor 40 marks the first label and 41 the second.
					MotoGP2Canvas.drawText(g,Table.keyboardLabels[0 + (canvas.language<<1)], 7,86,0xfffff0);
					MotoGP2Canvas.drawText(g,Table.keyboardLabels[1 + (canvas.language<<1)], 7+f.stringWidth(Table.keyboardLabels[0 + (canvas.language<<1)])+6,86,0xfffff0);
				}
				// screenDrawn stays 0 while messageTimer runs, so the keyboard check repeats until
				// it reaches 0.
				if (canvas.messageTimer == 0) {
					canvas.screenDrawn = 1;
				}
			}
			// On a key frame the box is drawn in black at the cursor's old place, covering the red
			// box before the cursor moves; without a key it is drawn red.
			if (MotoGP2Canvas.lastKey != 0) {
				g.setColor(0x000000);
			} else {
				g.setColor(0xff0000);
			}
			if (canvas.keyCursor == 40) {
				g.drawRect(5, 83, f.stringWidth(Table.keyboardLabels[0 + (canvas.language<<1)])+2, 14);
			}else if (canvas.keyCursor == 41) {
				g.drawRect(5+f.stringWidth( Table.keyboardLabels[0 +(canvas.language<<1)])+6, 
						  83,f.stringWidth(Table.keyboardLabels[1 + (canvas.language<<1)])+2, 14);
			}else {
				// Cursors 0 to 35 map to a grid box by column keyCursor mod 10 and row keyCursor /
				// 10: cursor 23 gives column 3, row 2, a box at x 41, y 55.
				g.drawRect(5 + (canvas.keyCursor-(canvas.keyCursor/10)*10) * 12, 28+(canvas.keyCursor/10)*14-1, 11,14);
			}
			if (canvas.keyLock == 0) {
				if (MotoGP2Canvas.lastKey == 22) {		// F1 key pressed
					canvas.keyLock = 1;
					// A space is added only while len is below 12, the name's capacity.
					if( canvas.keyCursor == 40){ // space
						if(len < 12){
							if (MotoGP2Canvas.screen == 10)
							canvas.playerName[len] = ' ';
							else
								canvas.saveName[len] = ' ';
							len++;
						}
					}else if( canvas.keyCursor == 41){ // back space
						// Backspace lowers len when above 0 and blanks the slot at the new len;
						// with len at 0 it blanks slot 0. For example len 3 becomes 2 and slot 2
						// becomes a space.
						if(len > 0){

							len--;
						}
						if (MotoGP2Canvas.screen == 10)
							canvas.playerName[len] = ' ';
						else
							canvas.saveName[len] = ' ';

					} else{
						// Only the first character of the key's text is used; a name already 12
						// long ignores the key.
						char[] key = Table.keyboardKeys[canvas.keyCursor].toCharArray();
						if (len < 12) {
							if (MotoGP2Canvas.screen == 10)
								canvas.playerName[len] = key[0];
							else{
								canvas.saveName[len] = key[0];
							}							
						}
						if (len < 12) {
							len++;
						}
					}
				}
				// Moving right from 35 jumps to 40, so cursors 36 to 39 are never held; 41 is the
				// right end.
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {		// right key pressed
					if (canvas.keyCursor < 41) {
						canvas.keyCursor++;
					}
					if ( canvas.keyCursor == 36) canvas.keyCursor =40;
					canvas.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {		// left key pressed
					if (canvas.keyCursor > 0) {
						canvas.keyCursor--;
					}
					// Moving left from 40 skips back to 35.
					if ( canvas.keyCursor == 39) canvas.keyCursor =35;
					canvas.keyLock = 1;
				}
				// Down adds one row; any result above 35, such as 27 becoming 37, goes to 40, and
				// down on 41 also moves to 40.
				if ((MotoGP2Canvas.directionKeys & 8) == 8) {		// down key pressed
					if (canvas.keyCursor < 40) {
						canvas.keyCursor+=10;
					}
					if ( canvas.keyCursor > 35) canvas.keyCursor =40;
					canvas.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 4) == 4) {		// up key pressed
					// Up moves one row when possible; from 40 or 41 it goes to 30 or 31.
					if (canvas.keyCursor >= 10) {
						canvas.keyCursor-=10;
					}
					canvas.keyLock = 1;
				}
			}
			// The cursor is visible during the first 256 of every 512 ticks of now.
			if ((canvas.now & 511) < 256) { // flashing cursor
				f = g.getFont();
				// The underscore sits after the first len characters, measured in the current
				// font.
				if (MotoGP2Canvas.screen == 10)
					MotoGP2Canvas.drawText(g, "_",
							20 + f.stringWidth(String.valueOf(canvas.playerName).substring(0, len)),
							100, 0xffff00);
				else
					MotoGP2Canvas.drawText(g, "_",
							20 + f.stringWidth(String.valueOf(canvas.saveName).substring(0, len)),
							100, 0xffff00);
			}
			if (MotoGP2Canvas.screen == 10)  canvas.playerNameLength = len;
			else canvas.saveNameLength = len;

			// Key 21 returns to options; the typed name stays on the canvas.
			if ((MotoGP2Canvas.lastKey == 21) && (canvas.keyLock == 0)) {
				canvas.setScreen( 9);
			}
			break;

		case  12: // team
			canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_TEAM_TITLE], 2, 0, 1);
			if ( canvas.messageTimer == 0) {
				// Only English draws the double frame.
				if(canvas.language == 0){
					g.setColor(0xffff00);
					g.drawRect(4,38,120,44);
					g.drawRect(5,39,118,42);
				}
				for (int i = 1; i < 3; i++) {
					// Team texts use the same three-per-entry grouping, drawing lines 1 and 2 of
					// the group.
					canvas.drawCentred( g,  canvas.texts[MotoGP2Canvas.TXT_DESCRIPTIONS+(canvas.teamChoice*3) + i],26 + i *20,0x00fffff0);
				}
			}
			if ((((MotoGP2Canvas.lastKey == 21) ) || (MotoGP2Canvas.lastKey == 22)) &&  (canvas.keyLock == 0)) {
				canvas.setScreen( 9);
			}
			canvas.drawSideArrows(g);
			if (canvas.keyLock == 0) {
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {
					// teamChoice wraps over 0..5 in both directions.
					if (canvas.teamChoice < 5) {
						canvas.teamChoice++;
					} else {
						canvas.teamChoice = 0;
					}
					canvas.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {
					if (canvas.teamChoice > 0) {
						canvas.teamChoice--;
					} else {
						canvas.teamChoice = 5;
					}
					canvas.keyLock = 1;
				}
			}
			break;

		case  13:
			canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_COUNTRY_TITLE], 2, 0, 1);
			canvas.drawCentred( g, canvas.texts[MotoGP2Canvas.TXT_COUNTRIES + canvas.countryChoice], 56, 0x00ffff00);
			if(canvas.messageTimer == 0){
				g.setColor(0xffff00);
				g.drawRect(20,38,88,44);
				g.drawRect(21,39,86,42);
			}
			// Key 21 or 22 returns to options.
			if ((((MotoGP2Canvas.lastKey == 21) ) || (MotoGP2Canvas.lastKey == 22)) &&  (canvas.keyLock == 0)) {
				canvas.setScreen( 9);
			}
			canvas.drawSideArrows(g);
			if (canvas.keyLock == 0) {
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {
					canvas.countryChoice++;
					canvas.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {
					canvas.countryChoice--;
					canvas.keyLock = 1;
				}
			}
			// Masking with 7 wraps countryChoice over eight entries in both directions.
			canvas.countryChoice &= 7;
			break;

		case  14:
			canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_TYRES_TITLE], 1, 0, 1);
			canvas.tyreType = canvas.drawMenu(g,canvas.tyreType,  MotoGP2Canvas.TXT_TYRES, 4, 4, 30,36, 16);
			// Tyre screen exits: in gameType 0 any of these keys returns to the race menu and in
			// gameType 2 nothing changes; in other game types select goes on to bike setup in mode
			// 0 and key 21 returns to options.
			if (((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 21) || (MotoGP2Canvas.lastKey == 22)) && (canvas.keyLock == 0)) {
				if ((canvas.gameType == 0) || (canvas.gameType == 2)) {
					if (canvas.gameType == 0) {
						canvas.setScreen( 6);
					}
				} else {
					if ((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22)) {
						canvas.setupMode = 0;
						canvas.setScreen( 15);
					} else {
						canvas.setScreen( 9);
					}
				}
			}
			break;

		case  15: // bike setup
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
			if (canvas.setupMode == 0) {
				canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_SETUP_TITLE], 1, 0, 0);
			}
			else {
				canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_SETUP_TITLE], 0, 0, 0);
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

			// The counters and the done text or side arrows are drawn only while screenDrawn is 0.
			if (canvas.screenDrawn == 0) {
				if (canvas.pointsLeft == 0) {
					MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_SETUP_DONE],4,113,0xfffff0);			
				} else {
					canvas.drawSideArrows(g);
				}
				MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_SETUP_POINTS],1,28,0xfffff0);
				MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_POINTS_LEFT],1,40,0xfffff0);

				int xOff = 0;
				// German moves the two counters 4 pixels right and passes a different offset to
				// the stat menu.
				if(canvas.language == 3) xOff = 4;
				g.setColor(0x000000);
				g.fillRect(110+xOff,28,20,8);
				g.fillRect(110+xOff,40,20,8);

				MotoGP2Canvas.drawText(g, ""+canvas.setupPoints ,110+xOff,28,0xfffff0);
				MotoGP2Canvas.drawText(g, ""+canvas.pointsLeft,110+xOff,40,0xfffff0);
			}
			if(canvas.language == 3){
				canvas.setupChoice = canvas.drawMenu(g,canvas.setupChoice,  MotoGP2Canvas.TXT_STAT_NAMES, 4, 4, -2,56, 12);
			}else{
				canvas.setupChoice = canvas.drawMenu(g,canvas.setupChoice,  MotoGP2Canvas.TXT_STAT_NAMES, 4, 4, 1,56, 12);
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

			// English draws bars and other languages numbers; a bar is a yellow part as wide as
			// the value and a black rest up to 50 pixels, so a value of 20 shows 20 yellow and 30
			// black pixels.
			if(canvas.textSlide[3] == 0){
				for(int i = 0;i<4;i++){
					if(canvas.language > 0){ // values as numbers
						MotoGP2Canvas.drawText(g, ""+canvas.setupValues[i] , 114, 60 + i * 12, 0xffff00);
					}else{
						g.setColor(0xffff00);
						g.fillRect(76,60 + i * 12, canvas.setupValues[i], 10);
						g.setColor(0x000000);
						g.fillRect(76 + canvas.setupValues[i],60 + i * 12, 50 - canvas.setupValues[i], 10);
						g.setColor(0xff0000);
						g.drawRect(75,59 + i * 12, 50, 10);

					}
				}

			}
			// Key 21 goes back to tyres only in setup mode 0.
			if ((MotoGP2Canvas.lastKey == 21) && (canvas.keyLock == 0) && (canvas.setupMode == 0)) {
				canvas.setScreen( 14);
			}
			// Key 22 is accepted only after every point is spent; the race weather is then taken
			// from weatherChoices by the low two bits of frameCount, and the standings screen
			// follows.
			if ((MotoGP2Canvas.lastKey == 22) && (canvas.keyLock == 0) && (canvas.pointsLeft == 0) )  {
				canvas.countdown = 8;
				canvas.weather =  canvas.weatherChoices[MotoGP2Canvas.frameCount & 3];
				canvas.setScreen( 16);
			}
			if (canvas.keyLock == 0) {
				// Right moves one point from pointsLeft to the chosen stat and left moves it back,
				// so the sum of setupValues and pointsLeft stays the same; left stops at 0 and
				// right stops when no points remain.
				if (((MotoGP2Canvas.directionKeys & 2) == 2) && (canvas.pointsLeft > 0)) {
					canvas.setupValues[canvas.setupChoice] ++;
					canvas.pointsLeft--;
					canvas.keyLock = 1;
				}
				if (((MotoGP2Canvas.directionKeys & 1) == 1) && (canvas.setupValues[canvas.setupChoice] > 0)) {
					canvas.setupValues[canvas.setupChoice] --;
					canvas.pointsLeft++;
					canvas.keyLock = 1;
				}
			}
			for (int i = 0; i < 4; i ++){
				// upgrades is taken from the setup values on every frame, overwriting the halved
				// rider stats set on the race menu.
				canvas.upgrades[i] = canvas.setupValues[i];
			}
			break;

		case  17: //loadgp
			canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_GRAND_PRIX], 1, 0, 1);
			canvas.session = canvas.drawMenu( g,canvas.session,  MotoGP2Canvas.TXT_SESSIONS, 3, 3, 1,64, 14);
			// Session 1 (qualifying) restarts the race, so it cannot be chosen while continuing a season.
			if ((canvas.session == 1) && (canvas.continuing == 1)) {
				canvas.session = 2;
			}
			if(canvas.textSlide[2] == 0){
				canvas.drawStandings( g);
			}
			if (((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22)) && (canvas.keyLock == 0)) {
				// countdown is set to 8 only for a fresh start, not when continuing.
				if (canvas.continuing == 0) {
					canvas.countdown = 8;
				}
				// Session 1 clears continuing and raceTime so the race starts over.
				if (canvas.session == 1) {
					canvas.continuing = 0;
					canvas.raceTime = 0;
				}
				canvas.startRace( g);
			}
			// Key 21 goes back to the standings.
			if ((MotoGP2Canvas.lastKey == 21) && (canvas.keyLock == 0)) {
				canvas.setScreen( 16);
			}
			break;

		case  21: // settings
			canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_SETTINGS_TITLE], 1, 0, 1);
			canvas.settingsChoice = canvas.drawMenu(g,canvas.settingsChoice,  MotoGP2Canvas.TXT_SETTINGS_MENU, 3, 3, 16, 42, 16);
			if ((canvas.keyLock == 0) && ((MotoGP2Canvas.lastKey == -5) ||  (MotoGP2Canvas.lastKey == 22) )) {
				// Settings: 0 opens rivals, 1 toggles sound and 2 opens credits.
				if(canvas.settingsChoice == 0){
					canvas.setScreen( 23);
				}else if(canvas.settingsChoice == 1){ // toggle sound
					canvas.soundOn = 1 - canvas.soundOn;
					// The new sound setting is saved at once, together with the language.
					loadLanguage( canvas, 1);
					// When sound goes off, soundOn is set back to 1 only around stopMusic and then
					// cleared, so stopMusic runs with the flag on while the saved value stays 0.
					if (canvas.soundOn == 0) {
						canvas.soundOn = 1;
						canvas.stopMusic( 0);
						canvas.soundOn = 0;
					} else {
						canvas.startMusic( 0);
					}
					canvas.keyLock = 1;
				}else {
					// Credits start on page 0 with the scroll at 100, above both stop points
					// drawCredits uses.
					canvas.creditsScroll = 100;
					canvas.creditsPage = 0;
					canvas.setScreen( 22);
				}
			}
			if ((MotoGP2Canvas.lastKey == 21) && (canvas.keyLock == 0)) {
				canvas.setScreen( 5);
			}
			break;

		case  22: // credits
			drawCredits( canvas,g);
			break;

		case  23: // rivals
			canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_SETTINGS_MENU + 0], 1, 0, 1);
			canvas.rivalsChoice = canvas.drawMenu(g,canvas.rivalsChoice,  MotoGP2Canvas.TXT_RIVALS_OPTIONS, 4, 4, 16, 32, 16);
			// rivals is 1 more than the menu choice, so 1 to 4.
			canvas.rivals = canvas.rivalsChoice+1;

			// Key 21 or 22 returns to settings once keyLock is 0.
			if ((MotoGP2Canvas.lastKey == 21) || (MotoGP2Canvas.lastKey == 22)) {
				if (canvas.keyLock == 0) {
					canvas.setScreen( 21);
				}
			}
			break;

		// The language index 0..4 selects from languageNames, textFiles, okLabels and exitLabels, so all four must
		// keep the same order.
		case  24: //language selection
			String[] languageNames = {	"English",	// 0
				"Fran\u00E7ais",	// 1
				"Italiano",		// 2
				"Deutsch",		// 3
				"Espa\u00F1ol"}; // 4
			String textFiles[] = {	"en_lang_utf.txt",	// 0
					"fr_lang_utf.txt",	// 1
					"it_lang_utf.txt",	// 2
					"de_lang_utf.txt",	// 3
					"es_lang_utf.txt"}; // 4

			g.setColor(0xfffff0);
			g.fillRect(0,0,MotoGP2Canvas.screenWidth,canvas.screenHeight);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			// The chosen language is drawn over a filled bar; the others are drawn in black.
			for (int i = 0; i < 5; i ++) {
				if(canvas.language == i){
					g.setColor(0xff);
					g.fillRect(0,18+i*16,176,16);
					canvas.drawCentred( g,languageNames[i],20+i*16, 0x00fffff0);
					g.drawLine(20,25+i*16,28,25+i*16);
					g.drawLine(108,25+i*16,100,25+i*16);
				}
				else canvas.drawCentred( g,languageNames[i],20+i*16, 0x000000);
			}
			// Down and up step the language, held within 0..4.
			if (canvas.keyLock == 0) {
				if ((MotoGP2Canvas.directionKeys & 8) == 8) { // down key pressed
					canvas.keyLock = 1;
					if (canvas.language < 4) canvas.language++;
				}
				if ((MotoGP2Canvas.directionKeys & 4) == 4) {  // up key pressed
					canvas.keyLock = 1;
					if (canvas.language > 0)canvas.language--;
				}
			}
			// This screen clears keyLock itself on any frame with no key.
			if ((MotoGP2Canvas.lastKey == 0)) {
				canvas.keyLock = 0;
			}
			// Select saves the language first, then sets the splash screen directly rather than
			// through setScreen, and loads that language's text file.
			if ((MotoGP2Canvas.lastKey == 22) || (MotoGP2Canvas.lastKey == Canvas.KEY_NUM5) || (MotoGP2Canvas.lastKey == -5)) { // select
				loadLanguage(canvas, 1);
				MotoGP2Canvas.screen = 0;
				canvas.loadTexts( textFiles[canvas.language]);
			} else if ((MotoGP2Canvas.lastKey==21) ) { // exit
				AlveRix_2.running = false;
			}
			MotoGP2Canvas.drawText( g, okLabels[canvas.language], 2, canvas.screenHeight-14, 0xff0000);
			MotoGP2Canvas.drawText( g, exitLabels[canvas.language], MotoGP2Canvas.screenWidth-exitLabels[canvas.language].length()*7, canvas.screenHeight-14, 0xff0000);
			break;
		}
		// Any key makes the next frame redraw in full by clearing screenDrawn, menuDrawn and
		// textPhase. Keys 21 and 22 are also cleared so each press acts once; other keys stay in
		// lastKey.
		if (MotoGP2Canvas.lastKey != 0) {
			canvas.screenDrawn = 0;
			canvas.menuDrawn = 0;
			canvas.textPhase = 0;
			if((MotoGP2Canvas.lastKey==21)||(MotoGP2Canvas.lastKey==22)) MotoGP2Canvas.lastKey = 0;
		}
	}
	/**
	 * Load the language and sound settings, or save them when save is 1
	 * or nothing has been saved yet
	 */
	public final void loadLanguage(MotoGP2Canvas canvas, int save) {
		byte[] record = new byte[4];

		try {
			langStore = RecordStore.openRecordStore("lang",true);
			// Both the language and the sound setting live in one 4-byte record, of which only the
			// first two bytes are used. It is written when save is 1 or when the store is still
			// empty. Any store error is ignored, leaving the current values unchanged.
			if ((langStore.getNumRecords() != 0) && (save != 1)) { /// load
				// Record ID 1 is the first record a store gets, which is the one addRecord creates
				// below.
				record = langStore.getRecord(1);
				canvas.language = record[0];
				canvas.soundOn = record[1];
			} else {
				// The language is stored as a byte without a cast, so canvas.language is itself a
				// byte.
				record[0] = canvas.language;
				record[1] = (byte) canvas.soundOn;
				if ( langStore.getNumRecords() == 0){
					langStore.addRecord(record, 0, 4);
				}
				else
					langStore.setRecord(1, record, 0, 4);
			}
			langStore.closeRecordStore();
		}catch (Exception e) {
		}
	}
	/**
	 * Does the saved table exist and contain at least 1 record
	 * 
	 * @return	result
	 */
	public final boolean hasSavedTable(MotoGP2Canvas canvas) {

		boolean result = false;
		try { // if file doesnt exists then no results
			// Opening with create set makes an empty store on first use, so the first call creates
			// it and returns false; any store error also gives false.
			tableStore = RecordStore.openRecordStore("ptable",true);

			if ( tableStore.getNumRecords() == 0) // no records
				result = false;
			else result = true;

			tableStore.closeRecordStore();
		}catch (Exception e) {
		}
		return result;
	}

	/**
	 * Load the saved table, or save it when save is 1 or nothing has been saved yet
	 */
	public final void syncTable(MotoGP2Canvas canvas,int save) {
		int pos = 0 ;// start location
		try{
			tableStore = RecordStore.openRecordStore("ptable",true);

			// A save happens on request (save is 1) or when nothing has been stored yet. In the
			// second case, a load request writes the current state instead.
			if ( tableStore.getNumRecords() == 0 || (save == 1) ) { /// save
				// Both name arrays must hold at least 12 chars; each char keeps only its low byte.
				for (int i = 0; i < 12; i ++) {
					recordBuffer[pos] = (byte) canvas.playerName[i];
					recordBuffer[pos+12] = (byte) canvas.saveName[i];
					pos++;
				}

				// Each value from here on is narrowed to one byte, so only -128..127 comes back
				// unchanged on load.
				recordBuffer[pos + 24] = (byte) canvas.teamChoice;
				recordBuffer[pos + 25] = (byte) canvas.countryChoice;

				// Layout of the 500-byte record: playerName at 0..11, saveName at 12..23,
				// teamChoice at 36 and countryChoice at 37. The three int arrays follow from 38,
				// four bytes each: trackResults at 38..73, trackTimes at 74..109 and
				// totalScores at 110..141. At that point pos is 116.
				pos = writeInts(pos, 26, canvas.trackResults, 9);
				pos = writeInts(pos, 26, canvas.trackTimes, 9);
				pos = writeInts(pos, 26, canvas.totalScores, 8);

				// pos was relative to the 26-byte shift used by writeInts; adding 26 makes it
				// absolute, 116 + 26 = 142, where rivals goes.
				pos+=26;

				recordBuffer[pos] = (byte) canvas.rivals;
				recordBuffer[pos+1] = (byte) canvas.currentStage;
				recordBuffer[pos+2] = (byte) canvas.BZ;
				recordBuffer[pos+3] = (byte) canvas.DZ;

				recordBuffer[pos+4] = (byte) canvas.gameType;
				recordBuffer[pos+5] = (byte) canvas.session;

				for (int i = 0; i < 4; i ++) {
					recordBuffer[pos + 6+i] = (byte) canvas.setupValues[i];
				}
				recordBuffer[pos + 10] = (byte) canvas.setupPoints;
				recordBuffer[pos + 11] = (byte) canvas.pointsLeft;

				recordBuffer[pos + 12] = (byte) canvas.currentStage;

				if ((tableStore.getNumRecords() == 0)) {
					tableStore.addRecord(recordBuffer, 0, 500);
				} else {
					tableStore.setRecord(1, recordBuffer, 0, 500);
				}
			}else { /// load 
				// The stored array replaces recordBuffer, so later saves write from it.
				recordBuffer = tableStore.getRecord(1);
				for (int i = 0; i < 12; i ++) {
					// A stored byte above 127 reads back negative, and the cast to char
					// sign-extends it.
					canvas.playerName[i] = (char) recordBuffer[pos];
					canvas.saveName[i] = (char) recordBuffer[pos+12];
					pos++;
				}

				canvas.teamChoice = recordBuffer[pos + 24];
				canvas.countryChoice = recordBuffer[pos + 25];

				// Reads use the same pos and shift as the writes, so pos again ends at 116.
				pos = readInts(pos, 26, canvas.trackResults, 9);
				pos = readInts(pos, 26, canvas.trackTimes, 9);
				pos = readInts(pos, 26, canvas.totalScores, 8);

				canvas.rivals = recordBuffer[pos+26];
				canvas.currentStage = recordBuffer[pos+27];
				canvas.BZ = recordBuffer[pos+28];
				canvas.DZ = recordBuffer[pos+29];

				canvas.gameType = recordBuffer[pos+30];
				canvas.session = recordBuffer[pos+31];
							
				for (int i = 0; i < 4; i ++) {
					canvas.setupValues[i] = recordBuffer[pos + 32+i];
					// upgrades takes the setup values too, as the setup screen does each frame.
					canvas.upgrades[i] = canvas.setupValues[i];
				}
				canvas.setupPoints = recordBuffer[pos + 36];
				canvas.pointsLeft = recordBuffer[pos + 37];
				// currentStage sits both at 143 and at 154 (pos+38). The later read wins, so 154 is
				// the value that sets trackIndex.
				canvas.currentStage = recordBuffer[pos + 38];
				// Stage 1 maps to track 0.
				canvas.trackIndex = canvas.currentStage - 1; 
			}
			tableStore.closeRecordStore();
		}catch (Exception e) {
		}
	}
	/**
	 * Write an array of int values to the record buffer, low byte first,
	 * at the given offset
	 * @param aPos
	 * @param start
	 * @param array
	 * @param num
	 * @return position after the written values
	 */
	private int writeInts(int aPos, int start, int[] array, int num) {
		// Writes at pos + start but returns aPos plus 4 per value, without start, so the caller
		// keeps start fixed. For example 300, hex 12C, is written as 2C, 01, 00, 00.
		int pos = aPos;
		for (int i = 0; i < num; i++) {
			recordBuffer[pos + start] = (byte) (array[i] & 0xFF);
			recordBuffer[pos + start + 1] = (byte) ((array[i] >> 8) & 0xFF);
			recordBuffer[pos + start + 2] = (byte) ((array[i] >> 16) & 0xFF);
			recordBuffer[pos + start + 3] = (byte) ((array[i] >> 24) & 0xFF);
			pos+=4;
		}
		return pos;		
	}
	/**
	 * Read an array of int values from the record buffer
	 * at the given offset
	 * @param aPos
	 * @param start
	 * @param array
	 * @param num
	 * @return pos
	 */
	private int readInts(int aPos, int start, int[] array, int num) {
		int pos = aPos;
		for (int i = 0; i < num; i++) {
			// The low byte is made unsigned by adding 256 when negative; bytes 1 and 2 are masked
			// to 0..255.
			array[i] = recordBuffer[pos + start];
			if (array[i] < 0) {
				array[i] = 256 + array[i];
			}
			array[i] += (recordBuffer[pos + start + 1] & 0xFF) << 8;
			array[i] += (recordBuffer[pos + start + 2] & 0xFF) << 16;
			// The top byte keeps its sign when shifted, so negatives round-trip: four FF bytes
			// give FF + FF00 + FF0000 + FF000000, which is -1.
			array[i] += recordBuffer[pos + start + 3] << 24;
			pos+=4;
		}
		return pos;
	}
	/**
	 * Draw credits on screen
	 *
	 */
	public final void drawCredits(MotoGP2Canvas canvas, Graphics g) 
	{
		canvas.drawHeader( g, canvas.texts[MotoGP2Canvas.TXT_CREDITS_TITLE], 1, 0, 0);	// credits
		// The scroll moves up 2 pixels per frame and stops at -432 or -790. All start values, 100,
		// 0 and -524, are even, so the steps land on these exactly; from 100 that takes 266 frames
		// and from -524 it takes 133.
		if ((canvas.creditsScroll != -432) && (canvas.creditsScroll != -790)) { //Stop credits scrolling at end
			canvas.creditsScroll -= 2;
		}

		MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_CREDITS_SOFT],2,114,0xfffff0);

		if ((canvas.keyLock == 0) && (MotoGP2Canvas.lastKey == 22)) { // soft 1
			canvas.keyLock = 1;
			// Key 22 flips between page 0, which starts at 0, and page 1, which starts at -524.
			canvas.creditsPage = 1 - canvas.creditsPage;
			if (canvas.creditsPage == 0) {
				canvas.creditsScroll = 0;
			} else {
				canvas.creditsScroll = -524;
			}
		}
		// Key 21 returns to settings.
		if ((canvas.keyLock == 0) && (MotoGP2Canvas.lastKey == 21)) { // menu soft
			canvas.keyLock = 1;
			canvas.setScreen( 21);
		}
	}

	/**
	 * initialise trig tables 
	 * @param canvas
	 */
	public final void initTrigTables(MotoGP2Canvas canvas) {
		// Builds 360 one-degree entries from quarter tables, which must have 91 entries since
		// index 90 is read when i is 0. sin(90+i) is sin(90-i), sin(180+i) is -sin(i) and
		// sin(270+i) is -sin(90-i); cosine uses the matching identities.
		for (int i = 0; i < 90; i++){
			canvas.sinTable[i] = Table.sineTable[i];
			canvas.sinTable[i+90] = Table.sineTable[90-i];
			// Negating a short gives an int, hence the cast back to short.
			canvas.sinTable[i+180] = (short) -Table.sineTable[i];
			canvas.sinTable[i+270] = (short) -Table.sineTable[90-i];
			canvas.cosTable[i] = Table.cosineTable[i];
			canvas.cosTable[i+270] = Table.cosineTable[90-i];
			canvas.cosTable[i+180] = (short) -Table.cosineTable[i];
			canvas.cosTable[i+90] = (short) -Table.cosineTable[90-i];
		}
	}

	/**
	 * Load gfx from jar
	 * @param canvas
	 * @param step
	 */
	public final void loadImages(MotoGP2Canvas canvas, int step) {
		// Every image path lies in the jar under this folder.
		String pre = "/MotoGP2/gfx/";
		try {
			// Steps 0, 8 and 9 load nothing. An exception ends the step, leaving images loaded
			// earlier in that step set and the rest unchanged.
			switch (step) {
			case 1:
				canvas.titleImage = Image.createImage( pre +"title.png");	// title logo
				break;
			case 2:
				canvas.backgrounds[0] = Image.createImage( pre +"back11.png");	// background
				canvas.backgrounds[1] = Image.createImage( pre + "back12.png");	// background
				break;
			case 3:
				for (int i = 0; i < 7; i++) {
					canvas.riderSprites[i] = Image.createImage( pre +"bike"+i +".png");	// bike images
				}
				break;
			case 4:
				for (int i = 0; i < 6; i++) {
					canvas.roadsideSprites[i] = Image.createImage( pre +"des"+i +".png");
				}
				break;
			case 5:
				for (int i = 0; i < 4; i++) {
					canvas.kerbSprites[i] = Image.createImage( pre  +"lbend"+(i+1) +".png");	// lbend
				}
				break;
			case 6:
				// opponentSprites holds four groups of eight (nb, ob, mb, pb), at offsets 0, 8, 16
				// and 24.
				for (int i = 0; i < 8; i++) {
					canvas.opponentSprites[i] = Image.createImage( pre +"nb"+i +".png");
					canvas.opponentSprites[i+8] = Image.createImage( pre +"ob"+i +".png");
					canvas.opponentSprites[i+16] = Image.createImage( pre +"mb"+i +".png");
					canvas.opponentSprites[i+24] = Image.createImage( pre +"pb"+i +".png");
				}
				break;
			case 7:
				canvas.rainImage = Image.createImage( pre +"rain.png");	// rain
				canvas.dialImage = Image.createImage( pre +"dial1.png");		// dial
				canvas.arrowImages[0] = Image.createImage( pre +"arr0.png");	// arrow
				canvas.backdrop = Image.createImage( pre +"ctop.png");
				// Ten digit images, one per decimal digit.
				for (int i = 0; i < 10; i++) {
					canvas.digitImages[i] = Image.createImage( pre +"num"+i +".png");	// digits
				}
				break;
			}
		} catch (Exception e) {
		}
	}
}
