package AlveRix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class HighScores {
	public byte[] recordBuffer = new byte [500];
	public RecordStore tableStore = null;	        // table record store
	public RecordStore langStore = null;			// language record store
	public static String[] credits = new String[]{"MotoGP 2", "", "", "Acme", "", "Producer:", "Alex Carter", "", "Creative",
		"Producer:","Sam Jordan", "", "Assistant", "Producer:", "Chris Lane", "", "QA Lead:", "Pat Morgan", "", "Special Thanks", "to:", "Robin Hale", 
		"", "Thanks to Dorna", "", "Support:", "Support@", "acmemobile.example", "", "www.acmemobile.example", "", "Visit:", "www.games.example", "", "", "\u00a9 2004 Acme Inc.", "Acme, Acme Mobile", 
		"and their respective", "logos are trademarks", "and/or registered", "trademarks of Acme", "Inc.", "All rights reserved.", "", "", "", "", "", "", "DEV STUDIO", "", 
		"Designed and", "Developed.", "", "Programming:", "Lee Parker", "", "", "CTO:", "Kim Ellis", "", "CEO:", "Drew Baker", "", "www.devstudio.example", "", 
		"info@", "devstudio.example", "", "Many thanks to:", "Acme", "", "",};

	public static String[] riderNames = new String[]{ "Shinya Nakano", "Loris Capirossi", "Kenny Roberts", "Jeremy McWilliams", "Olivier Jacque", "Sete Gibernau", "Jurg. vd Goorbergh", "Andrew Pitt",};

	int recordCount = 0;

	/**
	 * Draw the current screen and handle its key input
	 */
	public final void paint(Graphics g, MotoGP2Canvas b) {
		String okLabels[] = new String[]{"Select","S\u00E9lect.","Sel.","Ausw.","Selec."};
		String exitLabels[] = new String[]{"Exit","Quitter","Esci","Beenden","Salir"};
		switch (MotoGP2Canvas.screen) {
		case  0:// splash
			g.setColor(0xffffff);
			g.fillRect(0,0,MotoGP2Canvas.screenWidth,b.screenHeight);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			g.setColor(0xff0000);
			// loadStep runs 0..10, so the red bar grows 8 pixels per step up to 80. That fits
			// inside the 81-wide frame drawn from x = 23.
			g.fillRect(24,57, b.loadStep * 8,12);
			g.setColor(0x000000);
			g.drawRect(23,56,81,13);

			MotoGP2Canvas.drawText( g, "Moto",31,20, 0xC00000);
			MotoGP2Canvas.drawText( g, "GP",65,20, 0x000000);
			MotoGP2Canvas.drawText( g, "2",86,20, 0xC00000);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			b.drawCentred( g, "(c) Acme Mobile 2004", 80, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
			MotoGP2Canvas.drawText( g, b.loadingText, 2, b.screenHeight-14, 0);
			// One loading step runs per frame so the bar can be drawn between steps. loadImages
			// loads nothing for steps 0, 8 and 9.
			if (b.loadStep < 10) {
				loadImages(b,b.loadStep);
				b.loadStep++;
			} else {
				b.finishLoading();
				MotoGP2Canvas.screen = 1;
				// The title screen moves on by itself once now passes this mark, or
				// earlier on any key.
				b.titleTimeout = b.now + 5000;
				b.startMusic(0);
			}
			if ((MotoGP2Canvas.lastKey == 21) ) {
				AlveRix_2.running = false;
			}
			MotoGP2Canvas.drawText( g, exitLabels[b.language], MotoGP2Canvas.screenWidth-exitLabels[b.language].length()*6, b.screenHeight-14, 0xff0000);
			break;

		case  1:
			g.drawImage(b.titleImage, 0, 0, 0);
			if (((b.keyLock == 0) && (MotoGP2Canvas.lastKey != 0)) || (b.titleTimeout < b.now)) {
				b.setScreen( 5);
			}
			break;

		case  2:// scrolling info text
			// Each scroll step moves the text 14 pixels. The lowest English position, -32, shifts
			// it up by 448.
			int off1 =  b.scrollPos * 14;
			int[] x1 =  new int[]{350,390,460,440,440};
			int[] c1 =  new int[]{-32,-35,-41,-40,-40};
			int[] b2 =  new int[]{26,28,31,30,30};
			int off = x1[b.language];
			if(b.infoDrawn == 0){
				b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_INFO_TITLE], 1, 0, 0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
				off = x1[b.language];
				for (int i = 0; i < 7; i ++) {
					b.drawCentred( g, b.texts[MotoGP2Canvas.TXT_INFO_HEADINGS+i],off+50+off1 + i*30, 0x00e0e0e0);
					b.drawCentred( g, b.texts[MotoGP2Canvas.TXT_INFO_VALUES+i],64+off+off1+i*30, 0x00fffff0);
				}
				for (int i = 0; i < b2[b.language]; i ++) {
					b.drawCentred( g, b.texts[MotoGP2Canvas.TXT_INFO_LINES+i],50+off1 + i*14, 0x00fffff0);
				}
				b.infoDrawn = 1;
			}
			// off holds the text offset for drawing first, and from here the lowest allowed
			// scrollPos for the current language.
			off = c1[b.language];
			// A held key acts once: input handlers run only while keyLock is 0 and set it to 1.
			if(b.keyLock == 0){
				b.keyLock = 1;
				if (MotoGP2Canvas.lastKey == 21 ) {
					b.setScreen( 5);
				}
				if (((MotoGP2Canvas.directionKeys & 4) == 4) && (b.scrollPos < 0)) {
					b.scrollPos++;
					b.infoDrawn = 0;
				}
				if (((MotoGP2Canvas.directionKeys & 8) == 8) && (b.scrollPos > off)) {
					b.scrollPos--;
					b.infoDrawn = 0;
				}
			}
			if (b.scrollPos == 0) {
				b.drawScrollArrows( g, 1 , 0);
			} else if (b.scrollPos == off) {
				b.drawScrollArrows( g, 0 ,1);
			} else {
				b.drawScrollArrows( g, 1, 1);
			}							
			break;

		case  3:  // racing
			int xOffset = (b.carX[0]+30+b.rowShift[80])/3 - 29;
			int splitWidth = MotoGP2Canvas.screenWidth * 1;
			// In the pits, or once finished and stopped, only the HUD is drawn.
			if ((b.paused == 1) || ((b.effectUntil > 0) && (b.speed[0] == 0))) {
				b.ext.drawFrame( b, g);
			} else {
				int yOffset = 12;
				int i = 0;
				if ((b.crashFlag > 0) || ((b.gameType == 1) && (b.session <= 1)) || ((b.effectUntil > 0) || (b.raceState < 2))) {
					yOffset = -10;
				}
				int sxoff3 = 8;
				for (i = 0; i < 1; i++)
				{
					int xoff = 80 + b.backgroundScroll[i] + b.roadOffsetX;
					// The background is drawn twice, side by side, one splitWidth apart, so a
					// wrapped offset leaves no gap.
					if (xoff < -splitWidth)xoff += splitWidth;
					int seg = 0;
					if (b.weather > 0) seg = 1;
					if (b.viewMode != 2) {
						g.drawImage(b.backgrounds[seg], xoff, 16, 0);
						g.drawImage(b.backgrounds[seg], xoff + splitWidth, 16, 0);
					}
					if (b.curveOffset >= 90 && b.speed[0] > 0) { // scroll background while leaning
						b.backgroundScroll[i] += b.curveRate * b.speed[0] / 2000;
						// backgroundScroll is kept between -splitWidth and 0 so the pair of copies
						// always covers the view.
						if (b.backgroundScroll[i] < -splitWidth)b.backgroundScroll[i] +=splitWidth;
						if (b.backgroundScroll[i] > 0)b.backgroundScroll[i] -=splitWidth;
					}
				}
				b.ext.updateTrackScroll( b);
				b.ext.updateRoadCurve( b);
				b.updateOpponents( g);
				// Weather 2 flashes the sky white on two frames out of every 128.
				if (b.weather == 2 && (((MotoGP2Canvas.frameCount & 0x7f) == 10) || ((MotoGP2Canvas.frameCount & 0x7f) == 12)))
				{
					g.setColor(0xffffff);
					g.fillRect(0, 0, MotoGP2Canvas.screenWidth, 132);
				}
				for (i = 0; i < 1; i++) {
					b.ext.drawRoad( b, g);
					b.ext.drawObjects( b, g, i, 0);
					b.ext.drawFrame( b, g);
				}						

				b.updatePhysics();
				if (b.weather > 0) b.drawWeather( g);
			}
			break;

		case 5: ///title screen
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			if ((b.keyLock == 0) && ((MotoGP2Canvas.lastKey == 53) || (MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22))) {
				if (b.loadPrompt > 0) {
					b.loadPrompt = 0;
					// In the yes/no menu, choice 0 is yes and 1 is no. Yes loads the saved table
					// and shows the standings, while no starts a fresh season from the options
					// screen.
					if (b.yesNoChoice == 1) {	// no
						b.setScreen( 9);
						b.continuing = 0;
						b.resetSeason();
					} else {
						syncTable( b,0);
						b.setScreen( 16);
					}
				} else if (b.quitPrompt == 1) {
					if (b.yesNoChoice == 1) {	// no
						b.quitPrompt = 0;
					} else {
						AlveRix_2.running = false;
					}
					b.keyLock = 1;
				} else if (b.gameType == 0) {
					b.setScreen( 6);
				} else if (b.gameType == 2) {
					b.setScreen( 21);
				} else  if (b.gameType == 3) {
					b.scrollPos = 0;
					b.setScreen( 2);
					b.infoDrawn = 0;
				} else {
					if (hasSavedTable(b)) {
						b.loadPrompt = 1;
						b.keyLock = 1;
					} else {
						b.setScreen( 9);
						b.continuing = 0;
						b.resetSeason();
					}
				}
			}
			b.drawHeader(g,null, 0, 0, 1);
			if (b.loadPrompt > 0) {
				if (b.language == 4) { // spanish
					// The Spanish load prompt is split into two lines, skipping the character at
					// index 10. The text must therefore be at least 11 characters long.
					b.drawCentred(g,b.texts[MotoGP2Canvas.TXT_LOAD_PROMPT].substring(0,10),34,0x00fffff0);
					b.drawCentred(g,b.texts[MotoGP2Canvas.TXT_LOAD_PROMPT].substring(11,b.texts[MotoGP2Canvas.TXT_LOAD_PROMPT].length()),44,0x00fffff0);
				} else	{
					b.drawCentred(g,b.texts[MotoGP2Canvas.TXT_LOAD_PROMPT],44, 0xfffff0);
				}
				b.yesNoChoice = b.drawMenu(g,b.yesNoChoice,  MotoGP2Canvas.TXT_YES_NO, 2, 2, 54,70, 16);
			} else if (b.quitPrompt > 0) {
				b.drawCentred(g,b.texts[MotoGP2Canvas.TXT_QUIT_PROMPT1],34,0x00fffff0);
				b.drawCentred(g,b.texts[MotoGP2Canvas.TXT_QUIT_PROMPT2],46,0x00fffff0);;
				b.yesNoChoice = b.drawMenu(g,b.yesNoChoice,  MotoGP2Canvas.TXT_YES_NO, 2, 2, 54,70, 16);
			} else {
				MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_RIGHT_SOFT],MotoGP2Canvas.screenWidth - b.texts[MotoGP2Canvas.TXT_RIGHT_SOFT].length()*7, b.screenHeight-14, 0xfffff0);
				b.gameType = b.drawMenu(g,b.gameType,  MotoGP2Canvas.TXT_TITLE_MENU, 4, 4, 16,38, 16);
			}
			if((MotoGP2Canvas.lastKey==21)&&(b.keyLock==0)&&(b.loadPrompt==0)){
				b.quitPrompt = 1;
			} 
			break;

		case  6: // fall through
		case	18:
		case  19:
			for(int i = 0;i<4;i++){
				// Rider stats are halved for upgrades, the same scale the stat bars use.
				b.upgrades[i] = Table.riderStats[b.rider][i] >> 1;
			}

			if (MotoGP2Canvas.screen == 6) {
				b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_TITLE_MENU+0], 1, 0, 1);
			}
			b.raceMenuChoice = b.drawMenu(g,b.raceMenuChoice,  MotoGP2Canvas.TXT_RACE_MENU, 4, 4, 4,26, 12);

			if ((MotoGP2Canvas.lastKey == 21)&&(b.keyLock==0)) {
				b.setScreen( 5);
			}
			int yOffs = 0;
			if(b.textSlide[3] == 0){
				if(b.language > 0) yOffs = 6;
				g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
				g.setColor(0x000000);
				MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_TRACK_NAMES + b.trackIndex], 6, 96+yOffs, 0xffff00);
				MotoGP2Canvas.drawText(g, riderNames[b.rider], 6, 84+yOffs, 0xff0000);
			}

			if ((b.keyLock == 0) && ((MotoGP2Canvas.lastKey == 53) || (MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22))) {
				switch (b.raceMenuChoice)  {
				case 0: //start race
					b.countdown = 8;
					b.rankDelay=8;
					b.trackResults[b.trackIndex] = 0;
					b.startRace( g);
					break;

				case 1:
					b.setScreen( 7);
					break;

				case 2:
					b.setScreen( 8);
					break;

				case 3:
					b.setScreen( 14);
					break;
				}
			}
			break;

		case  7: // track select
		case 16: // standings
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			if (MotoGP2Canvas.screen == 7) {
				b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_RACE_MENU+1], 1, 0, 1);
				b.trackIndex = b.drawMenu(g,b.trackIndex,  MotoGP2Canvas.TXT_TRACK_NAMES, 4, 9, 2,32, 14);
				MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_OPTIONS_MENU],MotoGP2Canvas.screenWidth-34,188, 0xffffff);
			} else {
				if (b.savePrompt == 0) {
					b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_STANDINGS], 1, 0, 1);	// standings
					MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_STANDINGS_SOFT],MotoGP2Canvas.screenWidth - b.texts[MotoGP2Canvas.TXT_STANDINGS_SOFT].length()*4, 188, 0xffffff);
					b.trackIndex = b.drawMenu(g,b.trackIndex,  MotoGP2Canvas.TXT_TRACK_NAMES, 0, 9, 2,24, 14);
				}
			}
			if (b.savePrompt > 0) {
				b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_STANDINGS], 0, 0, 1);	// standings
				g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
				b.drawCentred(g,b.texts[MotoGP2Canvas.TXT_SAVE_PROMPT],44, 0x00fffff0);
				b.yesNoChoice = b.drawMenu(g,b.yesNoChoice,  MotoGP2Canvas.TXT_YES_NO, 2, 2, 54,70, 16);
			} else if (b.textSlide[8] == 0) {
				if(MotoGP2Canvas.screen == 7){
					g.setColor(0x000000);
					g.fillRect(62,62,70,44);
					g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

					MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_TRACK_NAMES + b.trackIndex], 64, 64, 0xffffff);
					// Track 5 shows a fixed "GB" instead of its country text.
					if(b.trackIndex == 5){ // Great Britain
						MotoGP2Canvas.drawText(g, "GB", 64,80, 0xc0c0c0);	
					}else
					{
						MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_COUNTRIES + b.trackIndex], 64,80, 0xc0c0c0);
					}
					MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_CONDITIONS + b.weather], 64,96, 0xc0c0c0);
					if(b.tracksWon[b.trackIndex] == 1) MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_WON],70,34, 0xffff00);
				}
				else{
					b.drawStandings( g);
				}
			}
			if (((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22)) && (b.keyLock == 0) && (b.gameType == 1)) {
				if (b.savePrompt > 0) {
					if (b.yesNoChoice == 0) {
						syncTable( b,1);
					}
					b.savePrompt = 0;
					b.setScreen( 5);
					b.continuing = 0;
					b.resetSeason();
				} else if (b.currentStage == (b.trackIndex + 1)) {
					b.setScreen( 17);
				}
			}
			if (((MotoGP2Canvas.lastKey == 21) || ( (MotoGP2Canvas.lastKey == 22) &&(MotoGP2Canvas.screen ==7))) && (b.keyLock == 0)) {
				if (MotoGP2Canvas.screen == 16 ) {
					b.savePrompt = 1;
				} else if (b.gameType < 2) {
					b.setScreen( 6);
				} 
			}
			if (b.keyLock == 0 && MotoGP2Canvas.screen == 7) {
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {
					// Weather is limited to 0..2 and never wraps.
					if (b.weather < 2) {
						b.weather++;
					}
					b.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {
					if (b.weather > 0) {
						b.weather--;
					}
					b.keyLock = 1;
				}
			}
			break;

		case  8: // rider select
			b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_RACE_MENU+2], 2, 0, 1);
			MotoGP2Canvas.drawText(g,riderNames[b.rider],4,28, 0xfffff0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

			for (int i = 0; i < 4; i ++) {
				if(b.language > 1){ // values as numbers
					MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_STAT_NAMES + i], 1, 65 + i * 11, 0xc0c0c0);
					MotoGP2Canvas.drawText(g, ""+Table.riderStats[b.rider][i] , 114, 65 + i * 11, 0xfffff0);
				} else {
					MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_STAT_NAMES+i], 4, 65 + i * 11, 0xc0c0c0);
					g.setColor(0x404040);
					g.fillRect(70, 66 + i * 11, 50, 8);
					g.setColor(0xf0f000);
					// The bar is half the stat in pixels, so a stat of 80 draws 40 pixels inside
					// the 50-wide box.
					g.fillRect(71, 67 + i * 11, Table.riderStats[b.rider][i] >> 1, 6);
				}
			} 

			for (int i = 0; i < 2; i++) { // rider description
				// Descriptions are stored in groups of three texts per entry, and only the first
				// two lines are drawn here.
				MotoGP2Canvas.drawText(g,b.texts[MotoGP2Canvas.TXT_DESCRIPTIONS + b.riderProfiles[b.rider]*3 + i],4,38+i*12,0xfffff0);
			}
			if (((MotoGP2Canvas.lastKey == 21) ||   (MotoGP2Canvas.lastKey == 22)) &&  (b.keyLock == 0)&& (b.gameType < 2)) {
				b.setScreen( 6);
			}
			b.drawSoftKeys(g);
			if (b.keyLock == 0) {
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {
					b.rider ++;
					b.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {
					b.rider --;
					b.keyLock = 1;
				}
			}
			// Masking with 7 wraps the rider index over the eight riderNames in both directions:
			// -1 becomes 7 and 8 becomes 0.
			b.rider &= 7;
			break;

		case  9: // options
			b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_OPTIONS_TITLE], 1, 0, 1);
			b.optionsChoice = b.drawMenu(g,b.optionsChoice,  MotoGP2Canvas.TXT_OPTIONS_MENU,5, 5, 4,28, 15);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

			if ((MotoGP2Canvas.lastKey == 21) &&  (b.keyLock == 0)) {
				b.setScreen( 5);
			}
			if ((b.keyLock == 0) && ((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22))) {
				b.keyCursor = 41;
				if (b.optionsChoice == 0){
					b.setScreen( 14);
				} else if (b.optionsChoice == 1){
					b.setScreen( 10);
				} else if (b.optionsChoice == 2){
					b.setScreen( 11);
				} else if (b.optionsChoice == 3){
					b.setScreen( 12);
				} else {
					b.setScreen( 13);
				}
			}
			b.rider &= 7;
			break;

		case  10:  //player name
		case  11:  //save name
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			Font f = g.getFont();
			int len;
			if (MotoGP2Canvas.screen == 10) {
				len = b.playerNameLength;
				b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_PLAYER_NAME], 2, 0, 1);
				MotoGP2Canvas.drawText(g, String.valueOf(b.playerName), 20,100, 0xff0000);
			} else {
				len = b.saveNameLength;
				b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_SAVE_NAME], 2, 0, 1);
				MotoGP2Canvas.drawText(g, String.valueOf(b.saveName), 20,100, 0xff0000);
			}

			if (b.screenDrawn == 0) {
				if (b.keyboardDrawn == 0) {
					for (int xy = 0; xy < 10; xy++) {
						g.setColor(0x000000);
						g.fillRect(4+xy*12,28, 11,14);
						g.fillRect(4+xy*12,42, 11,14);
						g.fillRect(4+xy*12,56, 11,14);
						if(xy < 5) g.fillRect(4+xy*12,70, 11,14);
						if(xy == 5){
							g.fillRect(4+xy*12,70, 11*3 + 5,14);	
						}
						if(xy == 8){
							g.fillRect(4+xy*12,70, 11*2 + 2,14);	
						}
						MotoGP2Canvas.drawText(g, Table.keyboardKeys[xy], 7+xy*12,30, 0xfffff0);
						MotoGP2Canvas.drawText(g, Table.keyboardKeys[xy+10], 7+xy*12,44, 0xfffff0);
						if(xy == 2){
							MotoGP2Canvas.drawText(g, Table.keyboardKeys[xy+20], 6+xy*12,58, 0xfffff0);
						} else{
							MotoGP2Canvas.drawText(g, Table.keyboardKeys[xy+20],7+xy*12,58, 0xfffff0);
						}
						if(xy == 2){
							MotoGP2Canvas.drawText(g, Table.keyboardKeys[xy+30], 6+xy*12,72, 0xfffff0);
						}else{
							MotoGP2Canvas.drawText(g, Table.keyboardKeys[xy+30],7+xy*12,72, 0xfffff0);
						}
						b.keyboardDrawn=1;
					}
					MotoGP2Canvas.drawText(g,Table.keyboardLabels[0 + (b.language<<1)], 7,86,0xfffff0);
					MotoGP2Canvas.drawText(g,Table.keyboardLabels[1 + (b.language<<1)], 7+f.stringWidth(Table.keyboardLabels[0 + (b.language<<1)])+6,86,0xfffff0);
				}
				if (b.messageTimer == 0) {
					b.screenDrawn = 1;
				}
			}
			if (MotoGP2Canvas.lastKey != 0) {
				g.setColor(0x000000);
			} else {
				g.setColor(0xff0000);
			}
			if (b.keyCursor == 40) {
				g.drawRect(5, 83, f.stringWidth(Table.keyboardLabels[0 + (b.language<<1)])+2, 14);
			}else if (b.keyCursor == 41) {
				g.drawRect(5+f.stringWidth( Table.keyboardLabels[0 +(b.language<<1)])+6, 
						  83,f.stringWidth(Table.keyboardLabels[1 + (b.language<<1)])+2, 14);
			}else {
				// Cursors 0..35 are character keys in rows of ten: the row is keyCursor/10 and the
				// column is the remainder. Cursor 23 gives a box at x = 5+3*12 = 41, y = 28+2*14-1
				// = 55. Cursor 40 is the space key and 41 the backspace key.
				g.drawRect(5 + (b.keyCursor-(b.keyCursor/10)*10) * 12, 28+(b.keyCursor/10)*14-1, 11,14);
			}
			if (b.keyLock == 0) {
				if (MotoGP2Canvas.lastKey == 22) {		// F1 key pressed
					b.keyLock = 1;
					char[] tmp = new char[1];
					if( b.keyCursor == 40){ // space
						// Names hold at most 12 characters, which matches the 12 bytes per name
						// that syncTable stores.
						if(len < 12){
							if (MotoGP2Canvas.screen == 10)
							b.playerName[len] = ' ';
							else
								b.saveName[len] = ' ';
							len++;
						}
					}else if( b.keyCursor == 41){ // back space
						// At length 0 backspace leaves len at 0 and blanks the first char.
						if(len > 0){

							len--;
						}
						if (MotoGP2Canvas.screen == 10)
							b.playerName[len] = ' ';
						else
							b.saveName[len] = ' ';

					} else{
						tmp = Table.keyboardKeys[b.keyCursor].toCharArray();
						if (len < 12) {
							if (MotoGP2Canvas.screen == 10)
								b.playerName[len] = tmp[0];
							else{
								b.saveName[len] = tmp[0];
							}							
						}
						if (len < 12) {
							len++;
						}
					}
				}
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {		// right key pressed
					if (b.keyCursor < 41) {
						b.keyCursor++;
					}
					// The last row holds only keys 30..35, so moving right from 35 skips 36..39
					// and lands on space.
					if ( b.keyCursor == 36) b.keyCursor =40;
					b.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {		// left key pressed
					if (b.keyCursor > 0) {
						b.keyCursor--;
					}
					// Moving left from space (40 becomes 39) returns to key 35, the last real key.
					if ( b.keyCursor == 39) b.keyCursor =35;
					b.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 8) == 8) {		// down key pressed
					if (b.keyCursor < 40) {
						b.keyCursor+=10;
					}
					// Moving down from row 3 or any lower row lands on space, since there is no
					// character key past 35.
					if ( b.keyCursor > 35) b.keyCursor =40;
					b.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 4) == 4) {		// up key pressed
					if (b.keyCursor >= 10) {
						b.keyCursor-=10;
					}
					b.keyLock = 1;
				}
			}
			// The cursor is visible during the first 256 of every 512 ticks of now.
			if ((b.now & 511) < 256) { // flashing cursor
				f = g.getFont();
				if (MotoGP2Canvas.screen == 10)
					MotoGP2Canvas.drawText(g, "_",
							20 + f.stringWidth(String.valueOf(b.playerName).substring(0, len)),
							100, 0xffff00);
				else
					MotoGP2Canvas.drawText(g, "_",
							20 + f.stringWidth(String.valueOf(b.saveName).substring(0, len)),
							100, 0xffff00);
			}
			if (MotoGP2Canvas.screen == 10)  b.playerNameLength = len;
			else b.saveNameLength = len;

			if ((MotoGP2Canvas.lastKey == 21) && (b.keyLock == 0)) {
				b.setScreen( 9);
			}
			break;

		case  12: // team
			b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_TEAM_TITLE], 2, 0, 1);
			if ( b.messageTimer == 0) {
				if(b.language == 0){
					g.setColor(0xffff00);
					g.drawRect(4,38,120,44);
					g.drawRect(5,39,118,42);
				}
				for (int i = 1; i < 3; i++) {
					// Team texts use the same three-per-entry grouping, drawing lines 1 and 2 of
					// the group.
					b.drawCentred( g,  b.texts[MotoGP2Canvas.TXT_DESCRIPTIONS+(b.teamChoice*3) + i],26 + i *20,0x00fffff0);
				}
			}
			if ((((MotoGP2Canvas.lastKey == 21) ) || (MotoGP2Canvas.lastKey == 22)) &&  (b.keyLock == 0)) {
				b.setScreen( 9);
			}
			b.drawSoftKeys(g);
			if (b.keyLock == 0) {
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {
					// teamChoice wraps over 0..5 in both directions.
					if (b.teamChoice < 5) {
						b.teamChoice++;
					} else {
						b.teamChoice = 0;
					}
					b.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {
					if (b.teamChoice > 0) {
						b.teamChoice--;
					} else {
						b.teamChoice = 5;
					}
					b.keyLock = 1;
				}
			}
			break;

		case  13:
			b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_COUNTRY_TITLE], 2, 0, 1);
			b.drawCentred( g, b.texts[MotoGP2Canvas.TXT_COUNTRIES + b.countryChoice], 56, 0x00ffff00);
			if(b.messageTimer == 0){
				g.setColor(0xffff00);
				g.drawRect(20,38,88,44);
				g.drawRect(21,39,86,42);
			}
			if ((((MotoGP2Canvas.lastKey == 21) ) || (MotoGP2Canvas.lastKey == 22)) &&  (b.keyLock == 0)) {
				b.setScreen( 9);
			}
			b.drawSoftKeys(g);
			if (b.keyLock == 0) {
				if ((MotoGP2Canvas.directionKeys & 2) == 2) {
					b.countryChoice++;
					b.keyLock = 1;
				}
				if ((MotoGP2Canvas.directionKeys & 1) == 1) {
					b.countryChoice--;
					b.keyLock = 1;
				}
			}
			// The country index wraps over 0..7 the same way.
			b.countryChoice &= 7;
			break;

		case  14:
			b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_TYRES_TITLE], 1, 0, 1);
			b.tyreType = b.drawMenu(g,b.tyreType,  MotoGP2Canvas.TXT_TYRES, 4, 4, 30,36, 16);
			if (((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 21) || (MotoGP2Canvas.lastKey == 22)) && (b.keyLock == 0)) {
				if ((b.gameType == 0) || (b.gameType == 2)) {
					if (b.gameType == 0) {
						b.setScreen( 6);
					}
				} else {
					if ((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22)) {
						b.setupMode = 0;
						b.setScreen( 15);
					} else {
						b.setScreen( 9);
					}
				}
			}
			break;

		case  15: // bike setup
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
			if (b.setupMode == 0) {
				b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_SETUP_TITLE], 1, 0, 0);
			}
			else {
				b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_SETUP_TITLE], 0, 0, 0);
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

			if (b.screenDrawn == 0) {
				if (b.pointsLeft == 0) {
					MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_SETUP_DONE],4,113,0xfffff0);			
				} else {
					b.drawSoftKeys(g);
				}
				MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_SETUP_POINTS],1,28,0xfffff0);
				MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_POINTS_LEFT],1,40,0xfffff0);

				int xOff = 0;
				if(b.language == 3) xOff = 4;
				g.setColor(0x000000);
				g.fillRect(110+xOff,28,20,8);
				g.fillRect(110+xOff,40,20,8);

				MotoGP2Canvas.drawText(g, ""+b.setupPoints ,110+xOff,28,0xfffff0);
				MotoGP2Canvas.drawText(g, ""+b.pointsLeft,110+xOff,40,0xfffff0);
			}
			if(b.language == 3){
				b.setupChoice = b.drawMenu(g,b.setupChoice,  MotoGP2Canvas.TXT_STAT_NAMES, 4, 4, -2,56, 12);
			}else{
				b.setupChoice = b.drawMenu(g,b.setupChoice,  MotoGP2Canvas.TXT_STAT_NAMES, 4, 4, 1,56, 12);
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

			if(b.textSlide[3] == 0){
				for(int i = 0;i<4;i++){
					if(b.language > 0){ // values as numbers
						MotoGP2Canvas.drawText(g, ""+b.setupValues[i] , 114, 60 + i * 12, 0xffff00);
					}else{
						g.setColor(0xffff00);
						g.fillRect(76,60 + i * 12, b.setupValues[i], 10);
						g.setColor(0x000000);
						g.fillRect(76 + b.setupValues[i],60 + i * 12, 50 - b.setupValues[i], 10);
						g.setColor(0xff0000);
						g.drawRect(75,59 + i * 12, 50, 10);

					}
				}

			}
			if ((MotoGP2Canvas.lastKey == 21) && (b.keyLock == 0) && (b.setupMode == 0)) {
				b.setScreen( 14);
			}
			// The race can only start once every setup point has been spent.
			if ((MotoGP2Canvas.lastKey == 22) && (b.keyLock == 0) && (b.pointsLeft == 0) )  {
				b.countdown = 8;
				// frameCount & 3 picks one of four entries from weatherChoices.
				b.weather =  b.weatherChoices[MotoGP2Canvas.frameCount & 3];
				b.setScreen( 16);
			}
			if (b.keyLock == 0) {
				if (((MotoGP2Canvas.directionKeys & 2) == 2) && (b.pointsLeft > 0)) {
					// Each step right takes one point from pointsLeft and each step left returns
					// one. The sum of setupValues plus pointsLeft therefore stays constant, and no
					// value drops below 0.
					b.setupValues[b.setupChoice] ++;
					b.pointsLeft--;
					b.keyLock = 1;
				}
				if (((MotoGP2Canvas.directionKeys & 1) == 1) && (b.setupValues[b.setupChoice] > 0)) {
					b.setupValues[b.setupChoice] --;
					b.pointsLeft++;
					b.keyLock = 1;
				}
			}
			for (int i = 0; i < 4; i ++){
				// upgrades is taken from the setup values on every frame, overwriting the halved
				// rider stats set on the race menu.
				b.upgrades[i] = b.setupValues[i];
			}
			break;

		case  17: //loadgp
			b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_GRAND_PRIX], 1, 0, 1);
			b.session = b.drawMenu( g,b.session,  MotoGP2Canvas.TXT_SESSIONS, 3, 3, 1,64, 14);
			// Session 1 (qualifying) restarts the race, so it cannot be chosen while continuing a season.
			if ((b.session == 1) && (b.continuing == 1)) {
				b.session = 2;
			}
			if(b.textSlide[2] == 0){
				b.drawStandings( g);
			}
			if (((MotoGP2Canvas.lastKey == -5) || (MotoGP2Canvas.lastKey == 22)) && (b.keyLock == 0)) {
				if (b.continuing == 0) {
					b.countdown = 8;
				}
				// Session 1 clears continuing and raceTime so the race starts over.
				if (b.session == 1) {
					b.continuing = 0;
					b.raceTime = 0;
				}
				b.startRace( g);
			}
			if ((MotoGP2Canvas.lastKey == 21) && (b.keyLock == 0)) {
				b.setScreen( 16);
			}
			break;

		case  21: // settings
			b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_SETTINGS_TITLE], 1, 0, 1);
			b.settingsChoice = b.drawMenu(g,b.settingsChoice,  MotoGP2Canvas.TXT_SETTINGS_MENU, 3, 3, 16, 42, 16);
			if ((b.keyLock == 0) && ((MotoGP2Canvas.lastKey == -5) ||  (MotoGP2Canvas.lastKey == 22) )) {
				if(b.settingsChoice == 0){
					b.setScreen( 23);
				}else if(b.settingsChoice == 1){ // toggle sound
					// The new sound setting is saved by loadLanguage before music stops. soundOn
					// is briefly set back to 1 around stopMusic(0) and ends at 0.
					b.soundOn = 1 - b.soundOn;
					loadLanguage( b, 1);
					if (b.soundOn == 0) {
						b.soundOn = 1;
						b.stopMusic( 0);
						b.soundOn = 0;
					} else {
						b.startMusic( 0);
					}
					b.keyLock = 1;
				}else {
					b.creditsScroll = 100;
					b.creditsPage = 0;
					b.setScreen( 22);
				}
			}
			if ((MotoGP2Canvas.lastKey == 21) && (b.keyLock == 0)) {
				b.setScreen( 5);
			}
			break;

		case  22: // credits
			drawCredits( b,g);
			break;

		case  23: // rivals
			b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_SETTINGS_MENU + 0], 1, 0, 1);
			b.rivalsChoice = b.drawMenu(g,b.rivalsChoice,  MotoGP2Canvas.TXT_RIVALS_OPTIONS, 4, 4, 16, 32, 16);
			// rivals runs 1..4 from the four menu rows.
			b.rivals = b.rivalsChoice+1;

			if ((MotoGP2Canvas.lastKey == 21) || (MotoGP2Canvas.lastKey == 22)) {
				if (b.keyLock == 0) {
					b.setScreen( 21);
				}
			}
			break;

		// The language index 0..4 selects from sl, fn, okLabels and exitLabels, so all four must
		// keep the same order.
		case  24: //language selection
			String[] sl = {	"English",	// 0
				"Fran\u00E7ais",	// 1
				"Italiano",		// 2
				"Deutsch",		// 3
				"Espa\u00F1ol"}; // 4
			String fn[] = {	"en_lang_utf.txt",	// 0
					"fr_lang_utf.txt",	// 1
					"it_lang_utf.txt",	// 2
					"de_lang_utf.txt",	// 3
					"es_lang_utf.txt"}; // 4

			g.setColor(0xfffff0);
			g.fillRect(0,0,MotoGP2Canvas.screenWidth,b.screenHeight);
			g.setFont(Font.getFont(Font.FACE_SYSTEM|Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			for (int i = 0; i < 5; i ++) {
				if(b.language == i){
					g.setColor(0xff);
					g.fillRect(0,18+i*16,176,16);
					b.drawCentred( g,sl[i],20+i*16, 0x00fffff0);
					g.drawLine(20,25+i*16,28,25+i*16);
					g.drawLine(108,25+i*16,100,25+i*16);
				}
				else b.drawCentred( g,sl[i],20+i*16, 0x000000);
			}
			if (b.keyLock == 0) {
				if ((MotoGP2Canvas.directionKeys & 8) == 8) { // down key pressed
					b.keyLock = 1;
					if (b.language < 4) b.language++;
				}
				if ((MotoGP2Canvas.directionKeys & 4) == 4) {  // up key pressed
					b.keyLock = 1;
					if (b.language > 0)b.language--;
				}
			}
			if ((MotoGP2Canvas.lastKey == 0)) {
				b.keyLock = 0;
			}
			if ((MotoGP2Canvas.lastKey == 22) || (MotoGP2Canvas.lastKey == 53) || (MotoGP2Canvas.lastKey == -5)) { // select
				// The chosen language is saved before the splash screen starts loading, so it is
				// kept on the next launch.
				loadLanguage(b, 1);
				MotoGP2Canvas.screen = 0;
				b.loadTexts( fn[b.language]);
			} else if ((MotoGP2Canvas.lastKey==21) ) { // exit
				AlveRix_2.running = false;
			}
			MotoGP2Canvas.drawText( g, okLabels[b.language], 2, b.screenHeight-14, 0xff0000);
			MotoGP2Canvas.drawText( g, exitLabels[b.language], MotoGP2Canvas.screenWidth-exitLabels[b.language].length()*7, b.screenHeight-14, 0xff0000);
			break;
		}
		if (MotoGP2Canvas.lastKey != 0) {
			b.screenDrawn = 0;
			b.menuDrawn = 0;
			b.textPhase = 0;
			// Soft keys 21 and 22 are cleared at the end of the frame so they act only once. Other
			// keys stay set until released. Any key also forces the screen and the menu to redraw.
			if((MotoGP2Canvas.lastKey==21)||(MotoGP2Canvas.lastKey==22)) MotoGP2Canvas.lastKey = 0;
		}
	}
	/**
	 * Load the language and sound settings, or save them when v is 1
	 * or nothing has been saved yet
	 */
	public final void loadLanguage(MotoGP2Canvas b, int v) {
		byte[] tmp = new byte[4];

		try {
			langStore = RecordStore.openRecordStore("lang",true);
			// Both the language and the sound setting live in one 4-byte record, of which only the
			// first two bytes are used. It is written when v is 1 or when the store is still
			// empty. Any store error is ignored, leaving the current values unchanged.
			if ((langStore.getNumRecords() != 0) && (v != 1)) { /// load
				tmp = langStore.getRecord(1);
				b.language = tmp[0];
				b.soundOn = tmp[1];
			} else {
				tmp[0] = b.language;
				tmp[1] = (byte) b.soundOn;
				if ( langStore.getNumRecords() == 0){
					langStore.addRecord(tmp, 0, 4);
				}
				else
					langStore.setRecord(1, tmp, 0, 4);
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
	public final boolean hasSavedTable(MotoGP2Canvas b) {

		boolean result = false;
		try { // if file doesnt exists then no results
			// Opening with create set to true leaves an empty store behind if none existed. A
			// store with no records, or any store error, counts as no saved table.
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
	 * Load the saved table, or save it when v is 1 or nothing has been saved yet
	 */
	public final void syncTable(MotoGP2Canvas b,int v) {
		int pos = 0 ;// start location
		int param = 0;
		try{
			tableStore = RecordStore.openRecordStore("ptable",true);

			// A save happens on request (v is 1) or when nothing has been stored yet. In the
			// second case, a load request writes the current state instead.
			if ( tableStore.getNumRecords() == 0 || (v == 1) ) { /// save
				for (int i = 0; i < 12; i ++) {
					// Only the low 8 bits of each name char are stored, one byte per char. That is
					// why names are capped at 12 characters on the entry screen.
					recordBuffer[pos] = (byte) b.playerName[i];
					recordBuffer[pos+12] = (byte) b.saveName[i];
					pos++;
				}

				recordBuffer[pos + 24] = (byte) b.teamChoice;
				recordBuffer[pos + 25] = (byte) b.countryChoice;

				// Layout of the 500-byte record: playerName at 0..11, saveName at 12..23,
				// teamChoice at 36 and countryChoice at 37. The three int arrays follow from 38,
				// four bytes each: trackResults at 38..73, trackTimes at 74..109 and
				// totalScores at 110..141. At that point pos is 116.
				pos = writeInts(pos, 26, b.trackResults, 9);
				pos = writeInts(pos, 26, b.trackTimes, 9);
				pos = writeInts(pos, 26, b.totalScores, 8);

				pos+=26;

				recordBuffer[pos] = (byte) b.rivals;
				recordBuffer[pos+1] = (byte) b.currentStage;
				recordBuffer[pos+2] = (byte) b.BZ;
				recordBuffer[pos+3] = (byte) b.DZ;

				recordBuffer[pos+4] = (byte) b.gameType;
				recordBuffer[pos+5] = (byte) b.session;

				for (int i = 0; i < 4; i ++) {
					recordBuffer[pos + 6+i] = (byte) b.setupValues[i];
				}
				recordBuffer[pos + 10] = (byte) b.setupPoints;
				recordBuffer[pos + 11] = (byte) b.pointsLeft;

				recordBuffer[pos + 12] = (byte) b.currentStage;

				if ((tableStore.getNumRecords() == 0)) {
					// The whole 500-byte buffer is always written, so the record size never
					// changes between saves.
					tableStore.addRecord(recordBuffer, 0, 500);
				} else {
					tableStore.setRecord(1, recordBuffer, 0, 500);
				}
			}else { /// load 
				// getRecord returns the stored bytes, which replace recordBuffer. Offsets up to
				// 154 must lie within that record.
				recordBuffer = tableStore.getRecord(1);
				for (int i = 0; i < 12; i ++) {
					b.playerName[i] = (char) recordBuffer[pos];
					b.saveName[i] = (char) recordBuffer[pos+12];
					pos++;
				}

				b.teamChoice = recordBuffer[pos + 24];
				b.countryChoice = recordBuffer[pos + 25];

				pos = readInts(pos, 26, b.trackResults, 9);
				pos = readInts(pos, 26, b.trackTimes, 9);
				pos = readInts(pos, 26, b.totalScores, 8);

				// pos is 116 here, as on save, so pos+26 is byte 142, the same byte the save path
				// wrote rivals to after its pos+=26. Both paths must keep these offsets in step or
				// every later field shifts.
				b.rivals = recordBuffer[pos+26];
				b.currentStage = recordBuffer[pos+27];
				b.BZ = recordBuffer[pos+28];
				b.DZ = recordBuffer[pos+29];

				b.gameType = recordBuffer[pos+30];
				b.session = recordBuffer[pos+31];
							
				for (int i = 0; i < 4; i ++) {
					b.setupValues[i] = recordBuffer[pos + 32+i];
					b.upgrades[i] = b.setupValues[i];
				}
				b.setupPoints = recordBuffer[pos + 36];
				b.pointsLeft = recordBuffer[pos + 37];
				// currentStage sits both at 143 and at 154 (pos+38). The later read wins, so 154 is
				// the value that sets trackIndex.
				b.currentStage = recordBuffer[pos + 38];
				b.trackIndex = b.currentStage - 1; 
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
		// Each value takes four bytes, low byte first, at aPos+start. For example, 300 is written
		// as 0x2C, 0x01, 0x00, 0x00. The return value is aPos + 4*num, so start has to be passed
		// again on the next call.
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
			// The low byte is lifted from signed to 0..255 before the upper bytes are added. The
			// result is the position after the last value, the same as writeInts returns.
			array[i] = recordBuffer[pos + start];
			if (array[i] < 0) {
				array[i] = 256 + array[i];
			}
			array[i] += (recordBuffer[pos + start + 1] & 0xFF) << 8;
			array[i] += (recordBuffer[pos + start + 2] & 0xFF) << 16;
			array[i] += recordBuffer[pos + start + 3] << 24;
			pos+=4;
		}
		return pos;
	}
	/**
	 * Draw credits on screen
	 *
	 */
	public final void drawCredits(MotoGP2Canvas b, Graphics g) 
	{
		b.drawHeader( g, b.texts[MotoGP2Canvas.TXT_CREDITS_TITLE], 1, 0, 0);	// credits
		// creditsScroll only stops when it lands exactly on -432 or -790, so every start value
		// must be even for steps of 2 to reach one. Starting at 100 it stops after 266 frames, at
		// 0 after 216 frames, and at -524 after 133 frames.
		if ((b.creditsScroll != -432) && (b.creditsScroll != -790)) { //Stop credits scrolling at end
			b.creditsScroll -= 2;
		}

		MotoGP2Canvas.drawText(g, b.texts[MotoGP2Canvas.TXT_CREDITS_SOFT],2,114,0xfffff0);

		if ((b.keyLock == 0) && (MotoGP2Canvas.lastKey == 22)) { // soft 1
			b.keyLock = 1;
			// Soft key 1 flips between the two credit pages. Page 0 restarts at 0 and page 1 at
			// -524.
			b.creditsPage = 1 - b.creditsPage;
			if (b.creditsPage == 0) {
				b.creditsScroll = 0;
			} else {
				b.creditsScroll = -524;
			}
		}
		if ((b.keyLock == 0) && (MotoGP2Canvas.lastKey == 21)) { // menu soft
			b.keyLock = 1;
			b.setScreen( 21);
		}
	}

	/**
	 * initialise trig tables 
	 * @param b
	 */
	public final void initTrigTables(MotoGP2Canvas b) {
		// Only a quarter wave is stored, and the full 360 entries are built by symmetry. sin(90+i)
		// = sin(90-i), sin(180+i) = -sin(i), cos(90+i) = -cos(90-i) and cos(270+i) = cos(90-i).
		// Because index 90-i is read with i = 0, both source tables need 91 entries.
		for (int i = 0; i < 90; i++){
			b.sinTable[i] = Table.sineTable[i];
			b.sinTable[i+90] = Table.sineTable[90-i];
			b.sinTable[i+180] = (short) -Table.sineTable[i];
			b.sinTable[i+270] = (short) -Table.sineTable[90-i];
			b.cosTable[i] = Table.cosineTable[i];
			b.cosTable[i+270] = Table.cosineTable[90-i];
			b.cosTable[i+180] = (short) -Table.cosineTable[i];
			b.cosTable[i+90] = (short) -Table.cosineTable[90-i];
		}
	}

	/**
	 * Load gfx from jar
	 * @param b
	 * @param v
	 */
	public final void loadImages(MotoGP2Canvas b, int v) {
		String pre = "/MotoGP2/gfx/";
		try {
			// Each case is one splash step. A failed image ends its step early, and the step is
			// not retried.
			switch (v) {
			case 1:
				b.titleImage = Image.createImage( pre +"title.png");	// title logo
				break;
			case 2:
				b.backgrounds[0] = Image.createImage( pre +"back11.png");	// background
				b.backgrounds[1] = Image.createImage( pre + "back12.png");	// background
				break;
			case 3:
				for (int i = 0; i < 7; i++) {
					b.riderSprites[i] = Image.createImage( pre +"bike"+i +".png");	// bike images
				}
				break;
			case 4:
				for (int i = 0; i < 6; i++) {
					b.roadsideSprites[i] = Image.createImage( pre +"des"+i +".png");
				}
				break;
			case 5:
				for (int i = 0; i < 4; i++) {
					b.kerbSprites[i] = Image.createImage( pre  +"lbend"+(i+1) +".png");	// lbend
				}
				break;
			case 6:
				// opponentSprites holds four groups of eight (nb, ob, mb, pb), at offsets 0, 8, 16
				// and 24.
				for (int i = 0; i < 8; i++) {
					b.opponentSprites[i] = Image.createImage( pre +"nb"+i +".png");
					b.opponentSprites[i+8] = Image.createImage( pre +"ob"+i +".png");
					b.opponentSprites[i+16] = Image.createImage( pre +"mb"+i +".png");
					b.opponentSprites[i+24] = Image.createImage( pre +"pb"+i +".png");
				}
				break;
			case 7:
				b.rainImage = Image.createImage( pre +"rain.png");	// rain
				b.dialImage = Image.createImage( pre +"dial1.png");		// dial
				b.arrowImages[0] = Image.createImage( pre +"arr0.png");	// arrow
				b.backdrop = Image.createImage( pre +"ctop.png");
				for (int i = 0; i < 10; i++) {
					b.digitImages[i] = Image.createImage( pre +"num"+i +".png");	// digits
				}
				break;
			}
		} catch (Exception e) {
		}
	}
}
