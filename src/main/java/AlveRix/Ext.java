/*
 * Draws one frame of the race view and advances the track state that the drawing reads; all game
 * state lives on the MotoGP2Canvas passed in. updateTrackScroll matches lap progress against
 * eventTable to start and end curves, set the kerb windows and spawn roadside entities, and
 * updateRoadCurve turns curveRate and curveOffset into per-row rowOffset values. drawRoad draws
 * the roadside and edge lines, then folds rowOffset and the player's sideways position into
 * rowShift, which drawObjects reads to place bikes, posts, flags and lines. drawFrame draws the
 * HUD, start lights, pause menu and results table, and counts the wheel steps that feed
 * lapProgress.
 */
package AlveRix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Ext
{

    /**
     * Per-screen-row marker values for the current frame. drawRoad writes sliceLeftBase values
     * into the rows the 16 fetch points map to, reads them while scanning, and zeroes the same
     * rows before returning, so every row holds 0 between calls. Row numbers from rowLookup used
     * here must be below 210.
     */
    int sliceLeft[] = new int[210];
    /**
     * Filled and cleared at the same rows as sliceLeft, with values taken from sliceRightBase.
     */
    int sliceRight[] = new int[210];
    /**
     * Nine groups of eight colours, one group per trackIndex (base index trackIndex << 3). Posts
     * read entries 1 to 3 of the first half of a group, or of the second half when paletteShift is
     * 4. For trackIndex 2 and type 34 the three shades are entries 21, 22 and 23.
     */
    int colorPalette[] = {
        0x400000, 0x800000, 0xc00000, 0x400000, 0x404040, 0x808080, 0xc0c0c0, 0x404040,
        0x400000, 0x800000, 0xc00000, 0x400000, 0x404040, 0x808080, 0xc0c0c0, 0x404040,
        0x0040, 0x0080, 0x00c0, 0x0040, 0x404040, 0x808080, 0xc0c0c0, 0x404040,
        0x101010, 0x202020, 0x303030, 0x202020, 0x101010, 0x202020, 0x303030, 0x202020,
        0x400000, 0x800000, 0xc00000, 0x400000, 0x404000, 0x808000, 0xc0c000, 0x404000,
        0x004040, 0x008080, 0x00c0c0, 0x004040, 0x404040, 0x808080, 0xc0c0c0, 0x404040,
        0x400000, 0x800000, 0xc00000, 0x400000, 0x404040, 0x808080, 0xc0c0c0, 0x404040,
        0x004000, 0x008000, 0x00c000, 0x004000, 0x404000, 0x808000, 0xc0c000, 0x404000,
        0x004000, 0x008000, 0x00c000, 0x004000, 0x404040, 0x808080, 0xc0c0c0, 0x404040
    };
    /**
     * Indexed by the rider pose (steer + 16) >> 2, so the pose must stay in 0..8. It picks which
     * riderSprites image is drawn: pose 4 (steer 0 to 3) shows image 0, and pose 0 shows image 4.
     */
    int poseSprite[] = {4, 4, 3, 3, 0, 1, 1, 2, 2};
    /**
     * Left x of the rider sprite for each pose, before bumpOffset and a fixed 8 pixels are taken
     * off; pose 4 draws at 68 - bumpOffset - 8.
     */
    int poseX[] = {54, 54, 60, 60, 68, 72, 72, 74, 74};
    /**
     * Per-pose height and y values, in the same 0..8 pose order as poseSprite.
     */
    int poseHeight[] = {28, 28, 20, 20, 19, 21, 21, 28, 28};
    int poseY[] = {89, 89, 68, 68, 0, 19, 19, 40, 40};
    static final int SLOT_TWO = 2;
    static final int SLOT_THREE = 3;
    static final int SLOT_FOUR = 4;
    static final int SLOT_FIVE = 5;
    static final int SLOT_SIX = 6;
    static final int SLOT_SEVEN = 7;
    static final int SLOT_EIGHT = 8;
    static final int SLOT_NINE = 9;
    static final int SLOT_TEN = 10;
    static final int SLOT_ELEVEN = 11;
    static final int SLOT_TWELVE = 12;
    static final int SLOT_THIRTEEN = 13;
    static final int SLOT_FOURTEEN = 14;
    static final int SLOT_FIFTEEN = 15;
    static final int SLOT_SIXTEEN = 16;
    static final int SLOT_SEVENTEEN = 17;
    static final int SLOT_EIGHTEEN = 18;
    static final int SLOT_NINETEEN = 19;
    static final int SLOT_TWENTY = 20;
    static final int SLOT_TWENTY_ONE = 21;
    static final int SLOT_TWENTY_TWO = 22;
    static final int SLOT_TWENTY_THREE = 23;
    static final int SLOT_TWENTY_FOUR = 24;
    public static final int SLOT_TWENTY_FIVE = 25;
    static final int SLOT_TWENTY_SIX = 26;
    static final int SLOT_TWENTY_SEVEN = 27;
    static final int SLOT_TWENTY_EIGHT = 28;
    static final int SLOT_TWENTY_NINE = 29;
    static final int SLOT_THIRTY = 30;
    static final int SLOT_THIRTY_ONE = 31;
    static final int SLOT_THIRTY_TWO = 32;
    static final int SLOT_THIRTY_THREE = 33;
    static final int SLOT_THIRTY_FOUR = 34;
    static final int SLOT_THIRTY_FIVE = 35;
    static final int SLOT_THIRTY_SIX = 36;

    /**
     * Draws each live entity in carOrder order; an entity is drawn only when its distance maps
     * to a screen row, and the switch picks the drawing by racerType.
     */
    public final void drawObjects(MotoGP2Canvas canvas, Graphics g, int x, int y)
    {
        // Slots are drawn in carOrder order, so a later entry is painted over an earlier one.
        // carOrder must hold maxCars valid ids.
        for(int k = 0; k < canvas.maxCars; k++)
        {
            int id = canvas.carOrder[k];
            if(canvas.racerType[id] == -1)
            {
                continue;
            }
            int distance = canvas.racerDistance[id];
            int row = -1;
            // Racer 0 and entities at or past firstObject use the 40..299 distance window, other
            // racers 80..299; rowLookup is read at 469 - distance, so for example distance 300
            // would read index 169.
            if(id >= canvas.firstObject || id == 0)
            {
                if(distance >= 40 && distance < 300 || id == 0)
                {
                    row = canvas.rowLookup[469 - distance];
                }
            } else
            if(distance >= 80 && distance < 300)
            {
                row = canvas.rowLookup[469 - distance];
            }
            // row stays -1 when the distance checks fail, and a rowLookup entry of -1 has the same
            // effect: the entity is not drawn this frame.
            if(row == -1)
            {
                continue;
            }
            // roadSlope adds a per-row vertical offset; roadTop + row + scale is the ground line
            // that every case below draws up from.
            int scale = canvas.roadSlope[row];
            switch(canvas.racerType[id])
            {
            case 0:
                // Player's bike; a crash shows the two wreck sprites instead
                int baseY = canvas.roadTop + 4 - 43;
                // bumpOffset eases one pixel per frame toward half of steer instead of jumping,
                // which smooths the sideways slide of the sprite.
                if(canvas.bumpOffset > canvas.steer >> 1)
                {
                    canvas.bumpOffset--;
                } else
                if(canvas.bumpOffset < canvas.steer >> 1)
                {
                    canvas.bumpOffset++;
                }
                // Pose index from steer in steps of four: steer -16 gives 0, steer 0 gives 4 and
                // steer 16 gives 8.
                int pose = canvas.steer + 16 >> 2;
                // While crashFlag is running the wreck sprites are drawn instead of the normal
                // bike, and this case ends early.
                if(canvas.crashFlag > 0)
                {
                    // While the bike still has speed, the shake follows crashFlag, so the wreck
                    // sprites spread wider each frame. Once speed reaches 0, the last shake value
                    // is kept.
                    if(canvas.speed[0] > 0)
                    {
                        canvas.shakeAmount = canvas.crashFlag;
                    }
                    // The sign of carX chooses the side of the wreck. For positive carX the second
                    // sprite starts at x 20 and moves left by half the shake; otherwise it starts
                    // at x 70 and moves right.
                    if(canvas.carX[0] > 0)
                    {
                        g.drawImage(canvas.riderSprites[5], 50 - canvas.shakeAmount, baseY + 72 + canvas.bounceY - 21, 0);
                        g.drawImage(canvas.riderSprites[6], 20 - (canvas.shakeAmount >> 1), baseY - canvas.shakeAmount + 62 + canvas.bounceY - 12, 0);
                    } else
                    {
                        g.drawImage(canvas.riderSprites[5], 50 + canvas.shakeAmount, baseY + 72 + canvas.bounceY - 21, 0);
                        g.drawImage(canvas.riderSprites[6], 70 + (canvas.shakeAmount >> 1), baseY - canvas.shakeAmount + 62 + canvas.bounceY - 12, 0);
                    }
                    // Speed falls by 10 each crash frame and is clamped at 0, so a bike at speed
                    // 95 stops after ten frames.
                    if(canvas.speed[0] > 0)
                    {
                        canvas.speed[0] -= 10;
                    }
                    if(canvas.speed[0] < 0)
                    {
                        canvas.speed[0] = 0;
                    }
                    // crashFlag counts crash frames. On reaching 30 the crash ends, the bike is
                    // stopped and carX is pulled back inside -200..200.
                    canvas.crashFlag++;
                    if(canvas.crashFlag == 30)
                    {
                        canvas.crashFlag = 0;
                        canvas.speed[0] = 0;
                        if(canvas.carX[0] < -200)
                        {
                            canvas.carX[0] = -200;
                        }
                        if(canvas.carX[0] > 200)
                        {
                            canvas.carX[0] = 200;
                        }
                    }
                    break;
                }
                // Normal bike: x comes from poseX minus bumpOffset and 8. y is baseY + 31 +
                // bounceY, which equals roadTop - 8 + bounceY.
                g.drawImage(canvas.riderSprites[poseSprite[pose]], (poseX[pose] - canvas.bumpOffset) - 8, baseY + 72 + canvas.bounceY - 41, 0);
                break;

            case 1:
                // Opponent bike, sprite size chosen by screen row
                // Opponents more than 150 away are not drawn even when they have a row.
                if(canvas.racerDistance[id] > 150)
                {
                    break;
                }
                int px = canvas.carX[id];
                // Skips an opponent whose sprite left edge (carX - 10) is past the right screen
                // edge or more than 20 pixels off the left edge.
                if(px - 10 > MotoGP2Canvas.screenWidth || px - 10 < -20)
                {
                    break;
                }
                // The sprite frame falls as row grows. Row 10 gives (25 - 10) / 3 = 5. Rows 0 and
                // 1 give 8 and are clamped to 7. Row 25 and beyond end up at 0.
                int frame = (25 - row) / 3;
                if(frame < 0)
                {
                    frame = 0;
                }
                if(frame > 7)
                {
                    frame = 7;
                }
                // Each opponent uses one of four sprite sets of eight frames, chosen by the low
                // two bits of its id, so opponentSprites needs at least 32 images; the sprite sits
                // with its bottom on the road row.
                int spriteY = (canvas.roadTop + row + scale) - canvas.opponentSprites[frame + ((id & 3) << 3)].getHeight();
                // The frame number is also added to x, which moves higher-numbered frames right by
                // up to 7 pixels.
                g.drawImage(canvas.opponentSprites[frame + ((id & 3) << 3)], (px - 10) + frame, spriteY, 0);
                break;

            case 33:
            case 34:
                int paletteShift = 0;
                int postRow = 0;
                // A racerOffset at or above 600 is pinned to 650. The value is written back to the
                // canvas, so later frames and the nudgeCar call see 650.
                if(canvas.racerOffset[id] >= 600)
                {
                    canvas.racerOffset[id] = 650;
                }
                if(canvas.racerType[id] == 34)
                {
                    paletteShift = 4;
                }
                // back starts at 0 and steps by 45, so the body runs once per call, with back 0.
                for(int back = 0; back < 45; back += 45)
                {
                    int dist = canvas.racerDistance[id] - back;
                    // dist is floored at 10, so rowLookup is read no further than index 459.
                    if(dist < 10)
                    {
                        dist = 10;
                    }
                    postRow = canvas.rowLookup[469 - dist];
                    // Post x is measured from the road centre 175. postRow 20 and racerOffset 650
                    // give 175 + 130 + 40 = 345, before roadOffsetX and rowShift are added.
                    int postX = 175 + (postRow * canvas.racerOffset[id]) / 100 + (canvas.racerOffset[id] >> 4);
                    // Post size grows with the row: postRow 20 gives postH 7 and postW 12. The
                    // post is drawn three postH tall.
                    int postH = (postRow >> 2) + 2;
                    int postW = (postRow >> 1) + 2;
                    // A post is drawn only when its left edge lies within 0..screenWidth, with a
                    // further postW >> 3 margin on the left. Posts that are off screen still reach
                    // nudgeCar below.
                    if(postX + canvas.roadOffsetX + canvas.rowShift[postRow] - postW <= MotoGP2Canvas.screenWidth && postX + canvas.roadOffsetX + canvas.rowShift[postRow] - postW - (postW >> 3) >= 0)
                    {
                        // Two stacked fills shade the post. The first is inset by postW/8, and the
                        // second is inset by postW/4 and is narrower. Both are 3*postH tall and
                        // end 1 or 2 pixels below the ground line.
                        g.setColor(colorPalette[paletteShift + 1 + (canvas.trackIndex << 3)]);
                        g.fillRect((postX + canvas.roadOffsetX + canvas.rowShift[postRow] - postW) + (postW >> 3), ((canvas.roadTop + postRow + scale) - postH - postH - postH) + 1, postW - (postW >> 2), postH + postH + postH);
                        g.setColor(colorPalette[paletteShift + 2 + (canvas.trackIndex << 3)]);
                        g.fillRect((postX + canvas.roadOffsetX + canvas.rowShift[postRow] - postW) + (postW >> 2), ((canvas.roadTop + postRow + scale) - postH - postH - postH) + 2, postW - (postW >> 1), postH + postH + postH);
                        g.setColor(colorPalette[paletteShift + 3 + (canvas.trackIndex << 3)]);
                        // Two lines in palette entry 3 cross the post at one and two postH above
                        // the ground line, spanning from postX - postW to postX.
                        g.drawLine(postX + canvas.roadOffsetX + canvas.rowShift[postRow] - postW, (canvas.roadTop + postRow + scale) - postH - postH, postX + canvas.roadOffsetX + canvas.rowShift[postRow], (canvas.roadTop + postRow + scale) - postH - postH);
                        g.drawLine(postX + canvas.roadOffsetX + canvas.rowShift[postRow] - postW, (canvas.roadTop + postRow + scale) - postH, postX + canvas.roadOffsetX + canvas.rowShift[postRow], (canvas.roadTop + postRow + scale) - postH);
                    }
                }

                // Called with the entity's row, the post row from the loop and racerOffset twice,
                // whether or not the post was drawn.
                canvas.nudgeCar(row, postRow, canvas.racerOffset[id], canvas.racerOffset[id], 30);
                break;

            case 27:
                // flagX uses the same centre-175 formula as the posts, but adds racerOffset >> 5
                // and the row shifts directly. Every part of the flag scales with row.
                int flagX = 175 + (row * canvas.racerOffset[id]) / 100 + (canvas.racerOffset[id] >> 5) + canvas.rowShift[row] + canvas.roadOffsetX;
                g.setColor(0xfffff0);
                // Pole: row/4 wide and 2*row + 4 tall, with its bottom on the ground line. At row
                // 16 it is 4 by 36 pixels.
                g.fillRect(flagX, (canvas.roadTop + row + scale) - row - row - 4, row >> 2, row + row + 4);
                // A diagonal runs from the pole at ground - row up and left to ground - 2*row, row
                // pixels to the left.
                g.drawLine(flagX, (canvas.roadTop + row + scale) - row, flagX - row, (canvas.roadTop + row + scale) - row - row);
                g.setColor(0xe0e0e0);
                // Cloth bands sit left of the pole at its top: a grey strip 2*row wide and row/8
                // tall, then a purple block row wide and row/4 tall further left.
                g.fillRect((flagX - row) - row, (canvas.roadTop + row + scale) - row - row - 4, row + row, row >> 3);
                g.setColor(0xc000c0);
                g.fillRect((flagX - row - row) - row, (canvas.roadTop + row + scale) - row - row - 4, row, row >> 2);
                break;

            case 24:
                // Line across the road
                int halfWidth = 650;
                // The low two bits of id choose the width: (id & 3) of 0 or 1 gives half-width
                // 750, and 2 or 3 gives 650.
                if((id & 3) < 2)
                {
                    halfWidth = 750;
                }
                // The two ends mirror around 175. Row 16 with half-width 650 gives leftX 175 - 104
                // - 21 = 50 and rightX 175 + 104 + 20 = 299, because -650 >> 5 rounds down to -21.
                int leftX = 175 + (row * -halfWidth) / 100 + (-halfWidth >> 5);
                int rightX = 175 + (row * halfWidth) / 100 + (halfWidth >> 5);
                g.setColor(0xe0e0e0);
                // The fill starts 6 pixels left of leftX and adds 2 + row/16 + 12 to the span. It
                // is (row >> 3) + 1 pixels thick, so 3 pixels at row 16.
                g.fillRect((leftX + canvas.roadOffsetX + canvas.rowShift[row]) - 6, canvas.roadTop + row + scale, rightX - leftX + 2 + (row >> 4) + 12, (row >> 3) + 1);
                break;
            }
        }

    }

    /**
     * Each call picks one state: results table, pause menu, menu sliding out, race HUD or start
     * lights. The first three return early, so the wheel counting and curve warning at the end run
     * only for the HUD and start lights.
     */
    public final void drawFrame(MotoGP2Canvas canvas, Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // Results state: entered when effectUntil is above 0 and the player's speed is 0. It draws
        // the table and handles scrolling and key 21 itself.
        if(canvas.effectUntil > 0 && canvas.speed[0] == 0)
        {
            // Race result table
            g.setClip(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);
            g.drawImage(canvas.backdrop, 0, 0, 0);
            // Game type 2 shows only the backdrop here.
            if(canvas.gameType == 2)
            {
                return;
            }
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            // Title choice: final standings after track 8, season standings after other tracks,
            // qualifying in game type 1 session 1, otherwise the race result.
            if(canvas.standingsShown > 0)
            {
                if(canvas.trackIndex == 8)
                {
                    MotoGP2Canvas.drawShadowText(g, canvas.texts[MotoGP2Canvas.TEXT_FINAL_STANDINGS], 10, 1, 0xff0000);
                } else
                {
                    MotoGP2Canvas.drawShadowText(g, canvas.texts[MotoGP2Canvas.TXT_STANDINGS], 10, 1, 0xff0000);
                }
            } else
            if(canvas.gameType == 1 && canvas.session == 1)
            {
                MotoGP2Canvas.drawShadowText(g, canvas.texts[MotoGP2Canvas.TEXT_QUALIFYING], 10, 1, 0xff0000);
            } else
            {
                MotoGP2Canvas.drawShadowText(g, canvas.texts[MotoGP2Canvas.TEXT_RACE_RESULT], 10, 1, 0xff0000);
            }
            MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_TRACK_NAMES + canvas.trackIndex], 10, 12, 0xff0000);
            Font font = g.getFont();
            g.setColor(0);
            // Bottom-right soft key label, right-aligned 4 pixels in from the edge over a black
            // box: NEXT in game type 1 session 2, MENU otherwise.
            if(canvas.gameType == 1 && canvas.session == 2)
            {
                g.fillRect(MotoGP2Canvas.screenWidth - font.stringWidth(canvas.texts[MotoGP2Canvas.TEXT_NEXT]) - 4, canvas.screenHeight - 14, 50, 14);
                MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TEXT_NEXT], MotoGP2Canvas.screenWidth - font.stringWidth(canvas.texts[MotoGP2Canvas.TEXT_NEXT]) - 4, canvas.screenHeight - 14, 0xfffff0);
            } else
            {
                g.fillRect(MotoGP2Canvas.screenWidth - font.stringWidth(canvas.texts[MotoGP2Canvas.TEXT_MENU]) - 4, canvas.screenHeight - 14, 50, 14);
                MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TEXT_MENU], MotoGP2Canvas.screenWidth - font.stringWidth(canvas.texts[MotoGP2Canvas.TEXT_MENU]) - 4, canvas.screenHeight - 14, 0xfffff0);
            }
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            int nameIdx = 0;
            g.setColor(0x606060);
            g.fillRect(0, 26, MotoGP2Canvas.screenWidth, 84);

            // menuScroll moves in 14-pixel rows between -42 and 0, so at most three rows. Bit 8 of
            // directionKeys scrolls the list up and bit 4 back down, one row per frame while held.
            canvas.drawScrollArrows(g, 1, 1);
            if((MotoGP2Canvas.directionKeys & 8) == 8 && canvas.menuScroll > -42)
            {
                canvas.menuScroll -= 14;
            }
            if((MotoGP2Canvas.directionKeys & 4) == 4 && canvas.menuScroll < 0)
            {
                canvas.menuScroll += 14;
            }
            // Eight result rows sit at y = 20 + pos*14 + menuScroll, and each is drawn only when
            // that y is within 34..90. With menuScroll 0, rows 1 to 5 show; with -42, rows 4 to 8
            // show.
            for(int pos = 1; pos < 9; pos++)
            {
                if(20 + pos * 14 + canvas.menuScroll >= 34 && 20 + pos * 14 + canvas.menuScroll <= 90)
                {
                    g.setColor(0x800000);
                    g.fillRect(0, 20 + pos * 14 + canvas.menuScroll, 10, 12);
                    MotoGP2Canvas.drawText(g, String.valueOf(pos), 1, 22 + pos * 14 + canvas.menuScroll, 0xfffff0);
                    g.setColor(0);
                    g.fillRect(12, 20 + pos * 14 + canvas.menuScroll, 94, 12);
                    // A points column box at x 107 is added whenever scores are listed: season
                    // standings, or game type 1 session 2.
                    if(canvas.standingsShown > 0 || canvas.gameType == 1 && canvas.session == 2)
                    {
                        g.fillRect(107, 20 + pos * 14 + canvas.menuScroll, 20, 12);
                    }
                }
                // With the season standings shown, each row follows standings, and index 0 there
                // marks the player's new score.
                if(canvas.standingsShown > 0)
                {
                    if(canvas.standings[pos - 1] == 0)
                    {
                        if(20 + pos * 14 + canvas.menuScroll >= 34 && 20 + pos * 14 + canvas.menuScroll <= 90)
                        {
                            MotoGP2Canvas.drawText(g, String.valueOf(canvas.playerName), 12, 22 + pos * 14 + canvas.menuScroll, 0xffff00);
                        }
                        // highlightRow records which place holds the player's entry, even when
                        // that row is scrolled out of view.
                        canvas.highlightRow = pos;
                    } else
                    if(20 + pos * 14 + canvas.menuScroll >= 34 && 20 + pos * 14 + canvas.menuScroll <= 90)
                    {
                        MotoGP2Canvas.drawText(g, HighScores.riderNames[canvas.standings[pos - 1]], 12, 22 + pos * 14 + canvas.menuScroll, 0xfffff0);
                    }
                    if(20 + pos * 14 + canvas.menuScroll >= 34 && 20 + pos * 14 + canvas.menuScroll <= 90)
                    {
                        // The score column reads totalScores with the same standings index as the
                        // name.
                        MotoGP2Canvas.drawText(g, String.valueOf(canvas.totalScores[canvas.standings[pos - 1]]), 107, 22 + pos * 14 + canvas.menuScroll, 0xffff00);
                    }
                } else
                if(pos == canvas.playerPlace)
                {
                    if(20 + pos * 14 + canvas.menuScroll >= 34 && 20 + pos * 14 + canvas.menuScroll <= 90)
                    {
                        if(canvas.gameType == 0)
                        {
                            MotoGP2Canvas.drawText(g, HighScores.riderNames[canvas.rider], 12, 22 + pos * 14 + canvas.menuScroll, 0xffff00);
                        } else
                        {
                            MotoGP2Canvas.drawText(g, String.valueOf(canvas.playerName), 12, 22 + pos * 14 + canvas.menuScroll, 0xffff00);
                        }
                        if(canvas.gameType == 1 && canvas.session == 2)
                        {
                            // In game type 1 session 2, points come from pointsTable by place:
                            // index playerPlace - 1 here, and pos - 1 for the other rows.
                            MotoGP2Canvas.drawText(g, String.valueOf(Table.pointsTable[canvas.playerPlace - 1]), 107, 22 + pos * 14 + canvas.menuScroll, 0xffff00);
                        }
                    }
                } else
                {
                    // nameIdx steps past the player's own entry so that name is not listed twice;
                    // in game type 1 entry 0 is the one skipped.
                    if(canvas.rider == nameIdx && canvas.gameType == 0 || canvas.gameType == 1 && nameIdx == 0)
                    {
                        nameIdx++;
                    }
                    if(20 + pos * 14 + canvas.menuScroll >= 34 && 20 + pos * 14 + canvas.menuScroll <= 90)
                    {
                        MotoGP2Canvas.drawText(g, HighScores.riderNames[nameIdx], 12, 22 + pos * 14 + canvas.menuScroll, 0xfffff0);
                        if(canvas.gameType == 1 && canvas.session == 2)
                        {
                            MotoGP2Canvas.drawText(g, String.valueOf(Table.pointsTable[pos - 1]), 107, 22 + pos * 14 + canvas.menuScroll, 0xffff00);
                        }
                    }
                    // nameIdx advances on every non-player row, so riderNames is read in order
                    // with only the skipped entry missing.
                    nameIdx++;
                }
            }

            // Key 21 acts only when keyLock is clear, and setting the lock stops one press from
            // acting twice.
            if(MotoGP2Canvas.lastKey == 21 && canvas.keyLock == 0)
            {
                // Game type 0 goes straight to screen 5, and game type 1 session 1 goes to screen
                // 17. Other combinations not handled below ignore the key here.
                if(canvas.gameType == 0)
                {
                    canvas.setScreen(5);
                } else
                if(canvas.gameType == 1 && canvas.session == 2)
                {
                    // The first press in this mode shows the season standings, and the next press
                    // moves on to the next track.
                    if(canvas.standingsShown == 0)
                    {
                        canvas.standingsShown = 1;
                        canvas.keyLock = 1;
                    } else
                    {
                        canvas.pointsLeft = 0;
                        // Places 1..3 give 3, 2 or 1 bonus setup points; fourth place or worse gives
                        // none.
                        if(canvas.playerPlace < 4)
                        {
                            canvas.pointsLeft = 4 - canvas.playerPlace;
                        }
                        canvas.setupPoints = canvas.pointsLeft;
                        canvas.setupChoice = 0;
                        if(canvas.pointsLeft > 0)
                        {
                            canvas.setupMode = 1;
                            canvas.setScreen(15);
                        } else
                        {
                            canvas.setScreen(17);
                        }
                        // Season advance: next track and stage, bestSlot back to 8, new weather,
                        // and lapState and session cleared before the next track starts.
                        canvas.trackIndex++;
                        canvas.bestSlot = 8;
                        canvas.currentStage++;
                        // The weather is taken from the table by the low two bits of frameCount.
                        canvas.weather = canvas.weatherChoices[MotoGP2Canvas.frameCount & 3];
                        canvas.lapState = 0;
                        canvas.session = 0;
                        // After the last track (index 8) the season is reset and the game goes
                        // back to screen 5.
                        if(canvas.trackIndex > 8)
                        {
                            canvas.resetSeason();
                            canvas.setScreen(5);
                        }
                    }
                } else
                if(canvas.gameType == 1 && canvas.session == 1)
                {
                    canvas.setScreen(17);
                }
            }
            // Returning here skips the pause handling, HUD and lap counting while the table is up.
            return;
        }
        // Key 21 toggles pause once per press. keyLatch is set here and cleared only when no key
        // is down (lastKey 0).
        if(MotoGP2Canvas.lastKey == 21 && canvas.keyLatch == 0)
        {
            canvas.paused = 1 - canvas.paused;
            canvas.keyLatch = 1;
            if(canvas.paused == 1)
            {
                canvas.pauseGame();
            } else
            {
                canvas.resumeGame();
            }
        }
        if(MotoGP2Canvas.lastKey == 0)
        {
            canvas.keyLatch = 0;
        }
        if(canvas.paused == 1)
        {
            // In-game menu slides in from the right
            g.drawImage(canvas.backdrop, 180 - canvas.slideX, 0, 0);
            g.setColor(0);
            g.fillRect(180 - canvas.slideX, canvas.screenHeight - 17, MotoGP2Canvas.screenWidth, 17);
            g.drawImage(canvas.backdrop, 180 - canvas.slideX, canvas.screenHeight - 5, 0);
            g.setColor(0xa0a0a0);
            g.drawLine(180 - canvas.slideX, canvas.screenHeight - 17, MotoGP2Canvas.screenWidth, canvas.screenHeight - 17);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TEXT_PAUSED], 190 - canvas.slideX, 11, 0xfffff0);
            MotoGP2Canvas.drawText(g, canvas.texts[MotoGP2Canvas.TXT_SELECT], 188 - canvas.slideX, 114, 0xfffff0);
            // The menu slides in 20 pixels per frame, taking nine frames from 0 to 180. Options
            // are drawn and read only once it is fully in.
            if(canvas.slideX < 180)
            {
                canvas.slideX += 20;
            } else
            {
                g.setColor(0);
                g.fillRect(0, 40, MotoGP2Canvas.screenWidth, 64);
                // maxSel is the highest menuSel allowed: 1 for the two-item practice and
                // qualifying menus, 2 for the three-item race menu.
                int maxSel = 1;
                // subMenu 1 is the end-session confirmation and subMenu 2 the retire confirmation;
                // both draw the shared prompt first.
                if(canvas.subMenu > 0)
                {
                    canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.TXT_QUIT_PROMPT1], 44, 0xfffff0);
                    if(canvas.subMenu == 1)
                    {
                        // Confirm is lastKey -5 or 22 and is honoured only while keyLock is clear.
                        // The first option (subSel 0) acts; the other closes the prompt.
                        if((MotoGP2Canvas.lastKey == -5 || MotoGP2Canvas.lastKey == 22) && canvas.keyLock == 0)
                        {
                            if(canvas.subSel == 0)
                            {
                                if(canvas.gameType == 0)
                                {
                                    canvas.setScreen(6);
                                } else
                                if(canvas.session == 1)
                                {
                                    // Ending qualifying early sets a 5000 result timer from now,
                                    // unpauses and computes the grid slot. The results branch then
                                    // takes over once the player's speed is 0.
                                    canvas.effectUntil = canvas.now + 5000;
                                    canvas.paused = 0;
                                    canvas.computeGridSlot();
                                    canvas.subMenu = 0;
                                } else
                                {
                                    canvas.setScreen(17);
                                }
                            } else
                            {
                                canvas.subMenu = 0;
                                canvas.keyLock = 1;
                            }
                        }
                        // The prompt text is drawn only while the confirmation is still open after
                        // this frame's key.
                        if(canvas.subMenu > 0)
                        {
                            canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.TEXT_END_SESSION], 56, 0xfffff0);
                        }
                    } else
                    {
                        if((MotoGP2Canvas.lastKey == -5 || MotoGP2Canvas.lastKey == 22) && canvas.keyLock == 0)
                        {
                            canvas.keyLock = 1;
                            if(canvas.subSel == 0)
                            {
                                if(canvas.gameType == 0)
                                {
                                    // Retiring fixes the finishing place before showResults: last
                                    // place (8) in game type 0, bestSlot otherwise.
                                    canvas.playerPlace = 8;
                                } else
                                {
                                    canvas.playerPlace = canvas.bestSlot;
                                }
                                canvas.showResults(g);
                                return;
                            }
                            canvas.subMenu = 0;
                            canvas.keyLock = 1;
                        }
                        canvas.drawCentred(g, canvas.texts[MotoGP2Canvas.TEXT_RETIRE], 56, 0xfffff0);
                    }
                    // The two-item TXT_YES_NO choice is redrawn, and its selection is kept in
                    // subSel.
                    if(canvas.subMenu > 0)
                    {
                        canvas.subSel = canvas.drawMenu(g, canvas.subSel, MotoGP2Canvas.TXT_YES_NO, 2, 2, 54, 70, 16);
                    }
                } else
                if(canvas.gameType == 1 && canvas.session == 0)
                {
                    canvas.menuSel = canvas.drawMenu(g, canvas.menuSel, MotoGP2Canvas.MENU_PRACTICE, 2, 2, 6, 52, 16);
                } else
                if(canvas.gameType == 1 && canvas.session == 1)
                {
                    canvas.menuSel = canvas.drawMenu(g, canvas.menuSel, MotoGP2Canvas.MENU_QUALIFYING, 2, 2, 6, 52, 16);
                } else
                if(canvas.gameType == 1 && canvas.session == 2 || canvas.gameType == 0 || canvas.gameType >= 2)
                {
                    canvas.menuSel = canvas.drawMenu(g, canvas.menuSel, MotoGP2Canvas.MENU_RACE, 3, 3, 6, 44, 16);
                    maxSel = 2;
                }
                // Up, down and confirm act only while keyLock is clear. Each one sets keyLock, so
                // a held key moves the selection once; releasing all keys clears the lock.
                if(canvas.keyLock == 0)
                {
                    if((MotoGP2Canvas.directionKeys & 4) == 4)
                    {
                        if(canvas.menuSel < maxSel)
                        {
                            canvas.menuSel++;
                        }
                        canvas.keyLock = 1;
                    }
                    if((MotoGP2Canvas.directionKeys & 8) == 8)
                    {
                        if(canvas.menuSel > 0)
                        {
                            canvas.menuSel--;
                        }
                        canvas.keyLock = 1;
                    }
                    if(MotoGP2Canvas.lastKey == -5 || MotoGP2Canvas.lastKey == 22)
                    {
                        if(canvas.menuSel == 0)
                        {
                            canvas.resumeGame();
                        }
                        // menuSel 1 opens end-session in practice or qualifying. In the race
                        // menus, menuSel 1 opens retire and menuSel 2 opens end-session.
                        if(canvas.menuSel == 1 && canvas.gameType == 1 && canvas.session < 2)
                        {
                            canvas.subMenu = 1;
                        }
                        if(canvas.menuSel == 2 && (canvas.gameType == 1 && canvas.session == 2 || canvas.gameType == 0 || canvas.gameType >= 2))
                        {
                            canvas.subMenu = 1;
                        }
                        if(canvas.menuSel == 1 && (canvas.gameType == 1 && canvas.session == 2 || canvas.gameType == 0 || canvas.gameType >= 2))
                        {
                            canvas.subMenu = 2;
                        }
                        canvas.keyLock = 1;
                    }
                }
                if(MotoGP2Canvas.lastKey == 0)
                {
                    canvas.keyLock = 0;
                }
            }
            return;
        }
        // After unpausing, the backdrop slides back out 60 pixels per frame, three frames from
        // 180, before racing drawing resumes.
        if(canvas.slideX > 0)
        {
            g.drawImage(canvas.backdrop, 180 - canvas.slideX, 0, 0);
            canvas.slideX -= 60;
            return;
        }
        // A racer counts as ahead only when over 1000 of carZ in front; margin 0 applies only
        // while the player is in the first 1000 of carZ and lapState is 0.
        int margin = -1000;
        if(canvas.carZ[0] < 1000 && canvas.lapState == 0)
        {
            margin = 0;
        }
        // Once the countdown is over, the place is recomputed each frame unless the results timer
        // is running.
        if(canvas.countdown == 0)
        {
            // The previous place is kept before this frame's update, so a change of place can be
            // detected.
            canvas.lastPlace = canvas.playerPlace;
            if(canvas.effectUntil == 0)
            {
                int place = 1;
                // Counts rivals 1..firstObject-1 that are level with or ahead of the player after
                // the margin. With margin -1000, a rival at carZ 5500 against the player's 5000
                // gives 4500 and is not counted.
                for(int other = 1; other < canvas.firstObject; other++)
                {
                    if(canvas.carZ[other] + margin >= canvas.carZ[0])
                    {
                        place++;
                    }
                }

                // While rankDelay is above 0, the shown place stays frozen and rankDelay counts
                // down by one per frame.
                if(canvas.rankDelay == 0)
                {
                    canvas.playerPlace = place;
                } else
                {
                    canvas.rankDelay--;
                }
            }
            // The speedometer shows speed >> 1 with leading zeros kept.
            drawDigits(canvas, g, 107, 119, canvas.speed[0] >> 1, 1);
            if(canvas.gameType != 1 || canvas.session != 0)
            {
                // Practice (game type 1 session 0) draws no timer. Qualifying and game type 2 get
                // a time box, game type 3 gets nothing here, and the others get drawHud.
                if(canvas.gameType == 1 && canvas.session == 1 || canvas.gameType == 2)
                {
                    g.setColor(0);
                    g.fillRect(2, 2, 39, 9);
                    if(canvas.gameType != 2)
                    {
                        // In qualifying, once now passes timeLimit, timeLimit is held at now so
                        // the remaining time reads 0. The results timer is started only the first
                        // time.
                        if(canvas.now > canvas.timeLimit)
                        {
                            canvas.timeLimit = canvas.now;
                            if(canvas.effectUntil == 0)
                            {
                                canvas.effectUntil = canvas.now + 5000;
                                canvas.computeGridSlot();
                            }
                        }
                        canvas.drawTime(g, canvas.timeLimit - canvas.now, 1, 3, 4);
                    }
                } else
                if(canvas.gameType != 3)
                {
                    canvas.drawHud(g, 0);
                }
            }
            if(canvas.gameType != 2)
            {
                // The best-lap box is drawn through a 48 by 16 clip at x 80. The clip is then set
                // back to the play area below clipTop.
                g.setClip(80, 0, 48, 16);
                if(canvas.splitTime > 0 || canvas.gameType == 1 && canvas.session == 1)
                {
                    // Split time blinks while it is still fresh
                    if(canvas.splitTime <= canvas.now || (canvas.now & 0x1ff) >= 256)
                    {
                        g.setColor(0);
                        g.fillRect(85, 2, 39, 9);
                        canvas.drawTime(g, canvas.bestLap, 1, 86, 4);
                    }
                    // A split time that has passed is cleared. Qualifying keeps showing bestLap
                    // even after splitTime is 0.
                    if(canvas.splitTime < canvas.now)
                    {
                        canvas.splitTime = 0L;
                    }
                }
                g.setClip(0, canvas.clipTop, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.clipTop);
            }
        } else
        {
            // Start lights
            g.setColor(0xfffff0);
            g.fillRect(40, 20, 44, 50);
            g.setColor(0x606060);
            g.fillRect(42, 22, 40, 48);
            g.setColor(0);
            g.fillRect(50, 22, 26, 46);
            // The top light is bright red while countdown is above 4, and the bottom light turns
            // bright green from 4 down. The middle light always stays dim.
            if(canvas.countdown > 4)
            {
                g.setColor(0xc00000);
                g.fillArc(58, 26, 10, 10, 0, 360);
                g.setColor(0xff0000);
                g.fillArc(61, 28, 4, 4, 0, 360);
            } else
            {
                g.setColor(0x600000);
                g.fillArc(58, 26, 10, 10, 0, 360);
                g.setColor(0x9f0000);
                g.fillArc(61, 28, 4, 4, 0, 360);
            }
            g.setColor(0x602000);
            g.fillArc(58, 40, 10, 10, 0, 360);
            g.setColor(0x804000);
            g.fillArc(61, 42, 4, 4, 0, 360);
            if(canvas.countdown <= 4)
            {
                g.setColor(0xc000);
                g.fillArc(58, 52, 10, 10, 0, 360);
                g.setColor(0xff00);
                g.fillArc(61, 54, 4, 4, 0, 360);
            } else
            {
                g.setColor(0x4000);
                g.fillArc(58, 52, 10, 10, 0, 360);
                g.setColor(0x8000);
                g.fillArc(61, 54, 4, 4, 0, 360);
            }
            // countdown drops by one per frame. On reaching 0 it records lapStartTime and clears
            // brakeLocked, and the HUD branch runs from the next frame.
            canvas.countdown--;
            if(canvas.countdown == 0)
            {
                canvas.lapStartTime = canvas.now;
                canvas.brakeLocked = 0;
            }
        }
        // Every racer's wheel phase grows by its speed, and each 1500 of it counts one step in
        // lapProgress.
        for(int racer = 7; racer >= 0; racer--)
        {
            canvas.wheelPhase[racer] += canvas.speed[racer];
            if(canvas.wheelPhase[racer] >= 1500)
            {
                canvas.wheelPhase[racer] -= 1500;
                canvas.lapProgress[racer]++;
                // A racer's lapProgress wraps to 0 after trackLengths[trackIndex] steps. Only the
                // player's wrap restarts the events.
                if(canvas.lapProgress[racer] == canvas.trackLengths[canvas.trackIndex])
                {
                    canvas.lapProgress[racer] = 0;
                    if(racer == 0)
                    {
                        // Player finished a lap: restart the track events
                        canvas.eventIndex = 0;
                        canvas.trackStep = 0;
                        canvas.eventIndex2 = 0;
                        // Re-adds the first segment's entities. trackEvents rows are triples of
                        // type, offset and a third value, and only types 24, 33 and 34 are
                        // spawned.
                        for(int e = 0; e < Table.trackEvents[canvas.trackIds[canvas.trackStep]].length; e += 3)
                        {
                            if(Table.trackEvents[canvas.trackIds[canvas.trackStep]][e] == 24 || Table.trackEvents[canvas.trackIds[canvas.trackStep]][e] == 33 || Table.trackEvents[canvas.trackIds[canvas.trackStep]][e] == 34)
                            {
                                // By operator precedence the position is (roadScroll + offset) <<
                                // 4, in the same 1/16 units as fetchPos.
                                canvas.addEntity(Table.trackEvents[canvas.trackIds[canvas.trackStep]][e], canvas.roadScroll + Table.trackEvents[canvas.trackIds[canvas.trackStep]][e + 1] << 4, Table.trackEvents[canvas.trackIds[canvas.trackStep]][e + 2]);
                            }
                        }

                    }
                }
            }
        }

        if(canvas.tilt != 0)
        {
            // Curve warning sign
            g.setColor(0);
            g.fillRect(60, 47, 12, 16);
            g.setColor(0xfffff0);
            g.fillRect(61, 48, 10, 14);
            // Six arrow frames by tilt: -100 or below gives 0, -99..-60 gives 1, -59..-1 gives 2,
            // 1..59 gives 3, 60..99 gives 4, and 100 and up gives 5.
            int frame = 0;
            if(canvas.tilt <= -100)
            {
                frame = 0;
            } else
            if(canvas.tilt <= -60)
            {
                frame = 1;
            } else
            if(canvas.tilt < 0)
            {
                frame = 2;
            } else
            if(canvas.tilt >= 100)
            {
                frame = 5;
            } else
            if(canvas.tilt >= 60)
            {
                frame = 4;
            } else
            if(canvas.tilt > 0)
            {
                frame = 3;
            }
            g.setClip(62, 50, 8, 11);
            // The 8 by 11 clip shows one 8-pixel frame of the arrow strip. Frame 1 draws the strip
            // at x 54, so its second frame lands in the window.
            g.drawImage(canvas.arrowImages[0], 62 - frame * 8, 50, 0);
            g.setClip(0, canvas.clipTop, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.clipTop);
        }
    }

    /**
     * Draws value as up to three digit images spaced 4 pixels apart. value must lie in 0..999 so
     * that each digit indexes digitImages.
     */
    public final void drawDigits(MotoGP2Canvas canvas, Graphics g, int x, int y, int value, int showZeros)
    {
        int first = 0;
        int digits[] = new int[3];
        // Nothing is drawn while menuDrawn is above 0.
        if(canvas.menuDrawn > 0)
        {
            return;
        }
        // Example: 75 splits into 0, 7 and 5. With showZeros 0, first becomes 1, and 7 and 5 are
        // drawn at x and x + 4, so the number stays left-aligned.
        digits[0] = value / 100;
        int rest = value - digits[0] * 100;
        digits[1] = rest / 10;
        digits[2] = rest - digits[1] * 10;
        if(showZeros == 0)
        {
            // Skip leading zeros
            if(digits[0] == 0)
            {
                first = 1;
            }
            if(digits[0] == 0 && digits[1] == 0)
            {
                first = 2;
            }
        }
        for(int d = first; d < 3; d++)
        {
            g.drawImage(canvas.digitImages[digits[d]], (x + d * 4) - first * 4, y, 0);
        }

    }

    /**
     * Scans the screen rows once. Rows in an edgeMode-255 stretch get roadside or kerb sprites,
     * and other stretches record edge-line points. It then draws the edge lines, recomputes
     * rowShift, and moves the kerb windows and curve values on.
     */
    public final void drawRoad(MotoGP2Canvas canvas, Graphics g)
    {
        int drift = 0;
        // edgeMode starts from sliceLeftBase[0] and carries down the rows until a marked row
        // changes it.
        int edgeMode = canvas.sliceLeftBase[0];
        canvas.laneY = canvas.laneOffsets[0];
        int rightEdge = 0;
        int leftEdge = 0;
        int skipRows = 0;
        // Marks the row each fetch point maps to, alternating sliceLeftBase[0] and [1] by slot
        // parity. fetchPos is in 1/16 units, so fetchPos 3200 marks rowLookup[200].
        for(int slot = 0; slot < 16; slot++)
        {
            sliceLeft[canvas.rowLookup[canvas.fetchPos[slot] >> 4]] = canvas.sliceLeftBase[slot & 1];
            sliceRight[canvas.rowLookup[canvas.fetchPos[slot] >> 4]] = canvas.sliceRightBase[slot & 1];
        }

        int polyIdx = 0;
        int lastScan = 0;
        int row;
        for(row = 0; row < canvas.rowCount; row++)
        {
            if(sliceLeft[row] != 0)
            {
                edgeMode = sliceLeft[row];
            }
            int type = 0;
            int surface = Table.surfaceIndex[canvas.trackIndex];
            // Row 0 and rows above firstRow are skipped and keep their rowFlags.
            if(row <= 0 || row < canvas.firstRow)
            {
                continue;
            }
            if(skipRows == 0)
            {
                // The edges come from roadEdges rows 0 and 3, shifted like the objects. For
                // drawing, the right edge is capped at 136 and the left edge floored at -8.
                rightEdge = canvas.roadEdges[0][row] + canvas.rowShift[row] + canvas.roadOffsetX;
                leftEdge = canvas.roadEdges[3][row] + canvas.rowShift[row] + canvas.roadOffsetX;
                if(rightEdge > 136)
                {
                    rightEdge = 136;
                }
                if(leftEdge < -8)
                {
                    leftEdge = -8;
                }
                // Rows whose edgeMode is not 255 draw no sprites. Only the first row of each such
                // run records a point.
                if(edgeMode != 255)
                {
                    // Start of a kerb-free stretch: remember where the edge line begins
                    if(lastScan == 0)
                    {
                        canvas.edgeLeftX[polyIdx] = leftEdge;
                        canvas.edgeLeftX[polyIdx + 1] = canvas.roadTop + row + canvas.laneY;
                        canvas.edgeRightX[polyIdx] = rightEdge;
                        canvas.edgeRightX[polyIdx + 1] = canvas.roadTop + row + canvas.laneY;
                        polyIdx += 2;
                        lastScan = 1;
                    }
                    continue;
                } else
                {
                    // The first 255 row after a run closes it with an end point. edgeLeftX and
                    // edgeRightX therefore hold (x, y) pairs, and each group of four ints is one
                    // segment.
                    if(lastScan == 1)
                    {
                        canvas.edgeLeftX[polyIdx] = leftEdge;
                        canvas.edgeLeftX[polyIdx + 1] = canvas.roadTop + row + canvas.laneY;
                        canvas.edgeRightX[polyIdx] = rightEdge;
                        canvas.edgeRightX[polyIdx + 1] = canvas.roadTop + row + canvas.laneY;
                        polyIdx += 2;
                        lastScan = 0;
                    }
                    if(leftEdge < MotoGP2Canvas.screenWidth)
                    {
                        // The left side uses the kerb sprite when rightStart is set and the row
                        // lies strictly between the rows that rowLookup gives for rightStart and
                        // rightEnd.
                        if(canvas.rightStart > 0 && row < canvas.rowLookup[canvas.rightStart] && row > canvas.rowLookup[canvas.rightEnd])
                        {
                            g.drawImage(canvas.kerbSprites[3], leftEdge, canvas.roadTop + row + canvas.laneY, 0);
                        } else
                        {
                            type = surface;
                            g.drawImage(canvas.roadsideSprites[type], leftEdge, canvas.roadTop + row + canvas.laneY, 0);
                        }
                    }
                    if(rightEdge >= 0)
                    {
                        // The right-side image is placed with its left at rightEdge - screenWidth
                        // - 8. leftStart and leftEnd select the kerb image in the same way as on
                        // the left.
                        if(canvas.leftStart > 0 && row < canvas.rowLookup[canvas.leftStart] && row > canvas.rowLookup[canvas.leftEnd])
                        {
                            g.drawImage(canvas.kerbSprites[2], rightEdge - MotoGP2Canvas.screenWidth - 8, canvas.roadTop + row + canvas.laneY, 0);
                        } else
                        {
                            g.drawImage(canvas.roadsideSprites[2], rightEdge - MotoGP2Canvas.screenWidth - 8, canvas.roadTop + row + canvas.laneY, 0);
                        }
                    }
                }
            }
            // rowFlags is cleared for every row that gets past the skip test.
            canvas.rowFlags[row] = 0;
        }

        // A final point at y roadTop + rowCount + laneY closes a run that is still open at the
        // bottom.
        canvas.edgeLeftX[polyIdx] = leftEdge;
        canvas.edgeLeftX[polyIdx + 1] = canvas.roadTop + row + canvas.laneY;
        canvas.edgeRightX[polyIdx] = rightEdge;
        canvas.edgeRightX[polyIdx + 1] = canvas.roadTop + row + canvas.laneY;
        polyIdx += 2;
        g.setColor(0xe0c0a0);
        // Segments are drawn four ints at a time, and a segment whose end y is 0 is skipped.
        for(int scanIdx = 0; scanIdx < polyIdx; scanIdx += 4)
        {
            if(canvas.edgeLeftX[scanIdx + 3] != 0)
            {
                g.drawLine(canvas.edgeLeftX[scanIdx], canvas.edgeLeftX[scanIdx + 1], canvas.edgeLeftX[scanIdx + 2], canvas.edgeLeftX[scanIdx + 3]);
                g.drawLine(canvas.edgeRightX[scanIdx], canvas.edgeRightX[scanIdx + 1], canvas.edgeRightX[scanIdx + 2], canvas.edgeRightX[scanIdx + 3]);
            }
        }

        // Shift each row sideways by the player's lateral position
        for(int r = 0; r < 52; r++)
        {
            // Row r is shifted by rowOffset[r] minus r * carX[0] / 100, so carX 50 moves row 10 by
            // -5. These values are written after this frame's rows were drawn, so only later draws
            // use them.
            canvas.rowShift[r] = canvas.rowOffset[r] + drift / 100;
            drift -= canvas.carX[0];
        }

        // The kerb windows move by speed/16 per frame, and by at least 1 while the bike moves.
        int speedShift = canvas.speed[0] >> 4;
        if(canvas.speed[0] > 0 && speedShift == 0)
        {
            speedShift = 1;
        }
        // During a curve, the start of the window on the curve's side advances and snaps to 470
        // once it reaches 460. After the curve, both ends advance, and a window whose end reaches
        // 460 is switched off by zeroing it.
        if(canvas.curveRate != 0)
        {
            if(canvas.curveRate > 0)
            {
                if(canvas.rightStart < 460)
                {
                    canvas.rightStart += speedShift;
                } else
                {
                    canvas.rightStart = 470;
                }
            } else
            if(canvas.leftStart < 460)
            {
                canvas.leftStart += speedShift;
            } else
            {
                canvas.leftStart = 470;
            }
        } else
        {
            if(canvas.rightEnd < 460)
            {
                canvas.rightEnd += speedShift;
            } else
            {
                canvas.rightStart = 0;
                canvas.rightEnd = 0;
            }
            if(canvas.leftEnd < 460)
            {
                canvas.leftEnd += speedShift;
            } else
            {
                canvas.leftStart = 0;
                canvas.leftEnd = 0;
            }
        }
        // While a curve is starting, curveOffset follows rowLookup at curveDist/16 until it
        // reaches 90. It is set to 110 once curveDist/16 reaches 440.
        if(canvas.roadChanging == 1 && canvas.curveOffset < 90)
        {
            canvas.curveOffset = canvas.rowLookup[canvas.curveDist >> 4];
            if(canvas.curveDist >> 4 >= 440)
            {
                canvas.curveOffset = 110;
            }
        } else
        if(canvas.roadChanging == 0)
        {
            // Once roadChanging is 0, curveRate eases toward 0 by speed/16 per frame without
            // crossing it: 30 at speed 128 goes 22, 14, 6, 0.
            if(canvas.curveRate > 0)
            {
                canvas.curveRate -= canvas.speed[0] >> 4;
                if(canvas.curveRate < 0)
                {
                    canvas.curveRate = 0;
                }
            } else
            if(canvas.curveRate < 0)
            {
                canvas.curveRate += canvas.speed[0] >> 4;
                if(canvas.curveRate > 0)
                {
                    canvas.curveRate = 0;
                }
            }
        }

        // Zeroes the rows marked at the start, so the next call begins with clean slices; fetchPos
        // has not moved in between.
        for(int clearIdx = 0; clearIdx < 16; clearIdx++)
        {
            sliceLeft[canvas.rowLookup[canvas.fetchPos[clearIdx] >> 4]] = 0;
            sliceRight[canvas.rowLookup[canvas.fetchPos[clearIdx] >> 4]] = 0;
        }

    }

    /**
     * Writes rowOffset for a bend from 90 table samples scaled by 256. Each sample places
     * sinTable[k] * curveRate / 256 - curveRate into two adjacent rows starting at curveOffset -
     * cosTable[k] * curveOffset / 256. Rows that no sample reaches keep their earlier values.
     */
    public final void updateRoadCurve(MotoGP2Canvas canvas)
    {
        for(int k = 0; k < 90; k++)
        {
            int sinPart = canvas.sinTable[k] * canvas.curveRate >> 8;
            int cosPart = canvas.cosTable[k] * canvas.curveOffset >> 8;
            // Example: curveRate -40, curveOffset 80 and table values of 128 give sinPart -20 and
            // cosPart 40, so rows 40 and 41 get 20.
            canvas.rowOffset[canvas.curveOffset - cosPart] = sinPart - canvas.curveRate;
            canvas.rowOffset[(canvas.curveOffset - cosPart) + 1] = sinPart - canvas.curveRate;
        }

    }

    /**
     * Advances the player's view of the track by its speed: reads the next events when the lap
     * count matches and moves the 16 fetch points, wrapping them at roadLength.
     */
    public final void updateTrackScroll(MotoGP2Canvas canvas)
    {
        int speed = canvas.speed[0];
        // roadScroll is the player's carZ in whole units (carZ is kept in 16ths) plus 300.
        canvas.roadScroll = 300 + (canvas.carZ[0] >> 4);
        // eventIndex2 looks one lapProgress step ahead. A value below 200 becomes the warning tilt
        // with its sign flipped, and a nonzero value is also kept in lastTilt.
        if(canvas.eventIndex2 < canvas.eventTable.length && canvas.eventTable[canvas.eventIndex2] == canvas.lapProgress[0] + 1)
        {
            if(canvas.eventTable[canvas.eventIndex2 + 1] < 200)
            {
                canvas.tilt = -canvas.eventTable[canvas.eventIndex2 + 1];
                if(canvas.eventTable[canvas.eventIndex2 + 1] != 0)
                {
                    canvas.lastTilt = -canvas.eventTable[canvas.eventIndex2 + 1];
                }
            }
            canvas.eventIndex2 += 2;
        }
        // Once the last pair is read, eventIndex stays at the end of eventTable until the lap wraps.
        if(canvas.eventIndex < canvas.eventTable.length && canvas.eventTable[canvas.eventIndex] == canvas.lapProgress[0])
        {
            if(canvas.eventTable[canvas.eventIndex + 1] != 0)
            {
                // Values of 200 and up set a warning with fixed markers 280 and 290 instead of
                // starting a curve.
                if(canvas.eventTable[canvas.eventIndex + 1] >= 200)
                {
                    canvas.warnA = 280;
                    canvas.warnB = 290;
                    canvas.warnValue = canvas.eventTable[canvas.eventIndex + 1];
                } else
                {
                    // Starting a curve resets curveOffset and curveDist and opens both kerb
                    // windows over 100..270.
                    canvas.roadChanging = 1;
                    canvas.curveRate = canvas.eventTable[canvas.eventIndex + 1];
                    canvas.curveOffset = 0;
                    canvas.curveDist = 0;
                    canvas.rightStart = 100;
                    canvas.rightEnd = 270;
                    canvas.leftStart = 100;
                    canvas.leftEnd = 270;
                }
            } else
            {
                // Value 0 ends the curve; drawRoad then eases curveRate back to 0.
                canvas.roadChanging = 0;
            }
            canvas.eventIndex += 2;
            // After the last pair is read, both kerb windows are reset to 100..270.
            if(canvas.eventIndex >= canvas.eventTable.length)
            {
                canvas.rightStart = 100;
                canvas.rightEnd = 270;
                canvas.leftStart = 100;
                canvas.leftEnd = 270;
            }
        }
        // curveDist grows by the raw speed, and drawRoad divides it by 16.
        canvas.curveDist += speed;
        for(int k = 0; k < 16; k++)
        {
            canvas.fetchPos[k] += speed;
            // Positions are kept in 1/16 units; one that passes roadLength wraps back by
            // roadLength << 4.
            if(canvas.fetchPos[k] >> 4 >= canvas.roadLength)
            {
                canvas.fetchPos[k] -= canvas.roadLength << 4;
                // Example: with roadLength 300, fetchPos 4790 plus speed 20 gives 4810, whose >> 4
                // is 300, so it wraps to 10.
                if(k == 0)
                {
                    // Entered the next track segment: spawn its objects
                    canvas.trackStep++;
                    // Only fetch point 0 steps the segment. trackStep is checked against trackIds,
                    // and a segment id of 0 spawns nothing.
                    if(canvas.trackStep < canvas.trackIds.length && canvas.trackIds[canvas.trackStep] != 0)
                    {
                        for(int ev = 0; ev < Table.trackEvents[canvas.trackIds[canvas.trackStep]].length; ev += 3)
                        {
                            if(Table.trackEvents[canvas.trackIds[canvas.trackStep]][ev] == 24 || Table.trackEvents[canvas.trackIds[canvas.trackStep]][ev] == 33 || Table.trackEvents[canvas.trackIds[canvas.trackStep]][ev] == 34)
                            {
                                // Spawned positions are (roadScroll + offset) << 4, so each offset
                                // counts from 300 past the player's position.
                                canvas.addEntity(Table.trackEvents[canvas.trackIds[canvas.trackStep]][ev], canvas.roadScroll + Table.trackEvents[canvas.trackIds[canvas.trackStep]][ev + 1] << 4, Table.trackEvents[canvas.trackIds[canvas.trackStep]][ev + 2]);
                            }
                        }

                    }
                }
            }
        }

    }


}
