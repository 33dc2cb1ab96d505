/*
 * Draws text from a bitmap font atlas and keeps one text table per language. loadFonts reads the
 * glyph metrics and the character map, and it must run before any drawing or stringToByte;
 * loadTexts must run before any call that takes a text id. A text is a byte array of glyph ids in
 * which -1 marks a space and -2 a line break. stringToByte turns Java strings into such arrays
 * through the character map. parseText splits a text into line start offsets, renderParseText
 * draws a scrolling window of those lines using Menu.keys, and each line is placed by renderText
 * through the shared anchor encoding.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontText {
    // binary files variables
    private static Image fontImg;
    /**
     * Atlas x and y (read as unsigned 0–255) and advance width for each glyph, indexed by glyph id
     * and sized by the count in the .def file.
     */
    private static byte[] fontX, fontY, fontW;
    /**
     * Height of every glyph and line, and the width used for any id that has no glyph.
     */
    private static byte fontH, fontSpace;
    /**
     * Extra gap added after each glyph.
     */
    private static byte fontDx;
    /**
     * Character map: line n holds the characters drawn with glyph n.
     */
    private static String mapFile;
    /**
     * One entry per language file: the concatenated text bytes and the start offset of each text;
     * text k spans mTextIndexes[lang][k] up to mTextIndexes[lang][k+1].
     */
    private static byte[][] mTexts;
    private static short[][] mTextIndexes;
    /**
     * An anchor packs the horizontal position in its low two bits (0 left, 1 centre, 2 right) and
     * the vertical position in the bits above (0 top, 1 centre, 2 bottom).
     */
    public static final int AA_LT = 0;
    public static final int AA_LC = 4;
    public static final int AA_LB = 8;
    public static final int AA_CT = 1;
    public static final int AA_CC = 5;
    public static final int AA_CB = 9;
    public static final int AA_RT = 2;
    public static final int AA_RC = 6;
    public static final int AA_RB = 10;
    /**
     * Shift for each anchor part, used by anchorOffset: 31 gives 0 for any non-negative size, 1
     * halves the size, 0 keeps it whole.
     */
    public static final int[] anchorShift = {31, 1, 0};
    public static final byte TCHAR_SPACE = -1;
    public static final byte TCHAR_NEW_LINE = -2;
    public static byte[][] lang;
    /**
     * Language used by the overloads, parseText and renderParseText when no language is passed.
     */
    public static int curLang = 0; // default language

    // construction
    public static final void loadFonts(String name) {
        try {
            // The .def layout is a glyph count, then the x, y and width tables of that many bytes
            // each, then height, space width and gap.
            DataInputStream dis = FontText.getFile(name + ".def");
            int num = dis.readUnsignedByte();
            fontX = readByteArray(dis, num);
            fontY = readByteArray(dis, num);
            fontW = readByteArray(dis, num);
            fontH = dis.readByte();
            fontSpace = dis.readByte();
            fontDx = dis.readByte();
            dis.close();
            // Must come after the width table is read, because loadMap stops after fontW.length
            // lines.
            loadMap(name + ".map");

            // Any failure in this block is only printed, and the fields not yet read keep their
            // earlier values.
            fontImg = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void loadMap(String fileName) {
        DataInputStream dis = getFile(fileName);
        mapFile = "";
        try {
            // The first two bytes are skipped, and each later character is a 16-bit little-endian
            // code.
            dis.skip(2);
            int cnt = 0;
            // Reading stops after fontW.length line breaks, so the map holds one line per glyph.
            while (cnt < fontW.length) {
                int c1 = dis.read();
                int c2 = dis.read();
                int code = ((c2 & 0xff) << 8) | (c1 & 0xff);
                char c = (char) code;
                if (c == '\n') {
                    cnt++;
                }
                mapFile = mapFile + c;
            }
            try {
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // files and data
    public static final DataInputStream getFile(String name) {
        return new DataInputStream(Mid.ins.getClass().getResourceAsStream("/" + name));
    }

    /**
     * readFully fills all size bytes or throws.
     */
    public static final byte[] readByteArray(DataInputStream dis, int size) throws Exception {
        byte[] result = new byte[size];
        dis.readFully(result);
        return result;
    }

    public static final short[] readShortArray(DataInputStream dis, int size) throws Exception {
        short[] result = new short[size];
        for (int i = 0; i < size; i++) {
            // Values are big-endian as DataInputStream reads them; offsets above 32767 come out
            // negative here and are masked back by textIndex.
            result[i] = dis.readShort();
        }
        return result;
    }

    //render
    public static final void renderText(Graphics g, int textId, int x, int y, int anchor) {
        // Id -1 means no text and draws nothing.
        if (textId != -1) {
            byte[] txt = textByIndex(textId, FontText.curLang);
            renderText(g, txt, x, y, anchor);
        }
    }

    public static final void renderText(Graphics g, int textId, int x, int y, int anchor, int lang) {
        if (textId != -1) {
            byte[] txt = textByIndex(textId, lang);
            renderText(g, txt, x, y, anchor);
        }
    }

    public static final void renderText(Graphics g, byte[] text, int x, int y, int anchorXY) {
        renderText(g, text, 0, text.length, x, y, anchorXY);
    }

    public static final void renderText(Graphics g, byte[] text,
                                        int indexFrom, int indexTo, int x, int y, int anchorXY) {
        try {
            // Only centre or right anchoring needs the full width first; for example, centre with
            // width 40 moves x by -20.
            if ((anchorXY & 3) != 0) {
                x += anchorOffset(anchorXY & 3, textWidth(text, indexFrom, indexTo));
            }
            // The vertical part uses the font height, so bottom anchoring lifts the line by fontH.
            if ((anchorXY >>> 2) != 0) {
                y += anchorOffset(anchorXY >>> 2, fontH);
            }
            for (int i = indexFrom; i < indexTo; i++) {
                // The mask turns markers -1 and -2 into 255 and 254. With at most 254 glyphs,
                // these fall past the table and advance by the space width without drawing.
                x += fontDx + renderSymbol(g, text[i] & 0xFF, x, y, AA_LT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // renderSymbol narrows the clip to each glyph, so the full-screen clip is restored here,
        // also after an exception.
        g.setClip(0, 0, Menu.W, Menu.H);
    }

    public static final void loadTexts(String name) {
        int cnt = 0;
        // The language count is the number of consecutive resources /t0, /t1, … that exist, while
        // each file is then read under name followed by its number.
        while (Menu.fileExist("/t" + cnt)) {
            cnt++;
        }
        mTextIndexes = new short[cnt][];
        mTexts = new byte[cnt][];
        for (int i = 0; i < cnt; i++) {
            try {
                DataInputStream dis = getFile(name + "" + i);
                // Each file holds an unsigned 16-bit offset count followed by the offsets, then an
                // unsigned 16-bit byte count followed by the text bytes; a file that fails leaves
                // its slot null.
                mTextIndexes[i] = readShortArray(dis, dis.readUnsignedShort());
                mTexts[i] = readByteArray(dis, dis.readUnsignedShort());
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static final int renderSymbol(Graphics g, int symbolId, int x, int y, int anchorXY) {
        // Ids at or past the glyph table draw nothing but still return the space width, so callers
        // advance past them.
        int iSymbolW = symbolWidth(symbolId);

        if (symbolId < fontW.length) {
            int iSymbolH = fontH;
            x += anchorOffset(anchorXY & 3, iSymbolW);
            y += anchorOffset(anchorXY >>> 2, iSymbolH);
            // Clipping to the glyph box and shifting the whole atlas back by the glyph's atlas
            // position shows only that glyph, at x, y.
            g.setClip(x, y, iSymbolW, iSymbolH);
            g.drawImage(fontImg, x - (fontX[symbolId] & 0xff), y - (fontY[symbolId] & 0xff), Graphics.TOP | Graphics.LEFT);

        }
        return iSymbolW;
    }

    public static final int symbolWidth(int symbolId) {
        // The mask lets a signed text byte be passed in directly.
        int ID = symbolId & 0xFF;
        if (ID >= fontW.length){
            return fontSpace;
        }

        return fontW[ID];
    }

    public static final int textWidth(int textId, int lang) {
        // Text textId ends where textId+1 starts, so each index table needs one more entry than
        // there are texts.
        return textWidth(mTexts[lang],
                textIndex(textId, lang), textIndex(textId + 1, lang));
    }


    public static final int textWidth(byte[] text, int indexFrom, int indexTo) {
        int result = 0;
        if (indexFrom < indexTo) {
            int dx = fontDx;
            for (int i = indexFrom; i < indexTo; i++) {
                result += symbolWidth(text[i]) + dx;
            }
            // The gap is added after every glyph and the last one taken off, so widths 5 and 6
            // with gap 1 give 12; an empty range gives 0.
            result -= dx;
        }
        return result;
    }

    //------------------------------------------------

    public static final int textHeight() {
        return fontH;
    }

    public static final int anchorOffset(int anchor, int size) {
        // For example, the right anchor (2) with size 30 gives -30, and the centre anchor gives
        // -15.
        return -(size >>> anchorShift[anchor]);
    }

    // text bytes by index; negative ids build option labels and language names
    public static final byte[] textByIndex(int index, int lang) {
        byte[] temp;
        if (index >= 0) {
            temp = subArray(mTexts[lang], textIndex(index, lang), textLength(index, lang));
        } else {
            // Negative ids not handled by the switch below become a single space.
            temp = new byte[]{TCHAR_SPACE};
        }

        switch (index) {
            case -2: // sound option
                temp = subArray(mTexts[lang], textIndex(10, lang), textLength(10, lang));
                // Option label: text 10 or 11, a space, then text 13 or 14 chosen by the current
                // sound or vibration flag.
                temp = concatTexts(temp, textByIndex(Data.isSoundOn ? 13 : 14, lang), TCHAR_SPACE);
                break;
            case -3: // vibration option
                temp = subArray(mTexts[lang], textIndex(11, lang), textLength(11, lang));
                temp = concatTexts(temp, textByIndex(Data.isVibraOn ? 13 : 14, lang), TCHAR_SPACE);
                break;
            default:
                if (index <= -10) {
                    // Ids from -10 down name a language by its own text 0, so -12 gives text 0 of
                    // language 2.
                    int lan = (-index) - 10;
                    temp = subArray(mTexts[lan], textIndex(0, lan), textLength(0, lan));
                }
        }

        return temp;
    }

    public static final int textIndex(int index, int lang) {
        // The mask reads stored offsets as unsigned, 0–65535.
        return mTextIndexes[lang][index] & 0xFFFF;
    }

    public static final int textLength(int index, int lang) {
        return textIndex(index + 1, lang) - textIndex(index, lang);
    }

    public static byte[] subArray(byte[] array, int ind, int length) {
        byte[] result = new byte[length];
        System.arraycopy(array, ind, result, 0, result.length);
        return result;
    }

    public static final byte[] concatTexts(byte[] text1, byte[] text2, byte delim) {
        byte[] res;
        // The result is text1, then delim, then text2, so it is one byte longer than both inputs
        // together.
        res = new byte[text1.length + text2.length + 1];
        System.arraycopy(text1, 0, res, 0, text1.length);
        res[text1.length] = delim;
        System.arraycopy(text2, 0, res, text1.length + 1, text2.length);
        return res;
    }

    // wid - width available for the text; returns the start indexes of the lines
    public static short[] parseText(int textId, int wid) {
        if (textId == -1) {
            // A single 0 entry has no line after it, so renderParseText draws nothing for it.
            return new short[1];
        }
        return parseText(mTexts[curLang],
                textIndex(textId, curLang), textIndex(textId + 1, curLang), wid);
    }


    public static short[] parseText(byte[] text, int indFrom, int indTo, int width) {
        // Resets the shared menu scroll so that a newly wrapped text starts at the top.
        Menu.scroll = 0;
        if (text == null || width == 0) {
            return null;
        }
        // Each position adds at most two line starts, plus the closing line, so this size always
        // holds the result.
        int result[] = new int[2 * (indTo - indFrom) + 2];
        // first is the start of the current line; second is the last space seen in it, or the line
        // start.
        int first = indFrom;
        int second = indFrom;
        int i;
        int row = 0;
        for (i = indFrom; i < indTo; i++) {
            if (text[i] == TCHAR_NEW_LINE) {
                // At a line break, a line that reaches the width is first split after its last
                // space, then the break ends it.
                if (textWidth(text, first, i) >= width) {
                    result[row++] = first;
                    result[row++] = second + 1;
                } else {
                    result[row++] = first;
                }
                first = i + 1;
                second = i + 1;
            } else if (text[i] == TCHAR_SPACE) {
                // At a space, if the line so far reaches the width, the line ends at the previous
                // space and the current word starts the next line.
                if (textWidth(text, first, i) >= width) {
                    result[row++] = first;
                    first = second + 1;
                }
                second = i;
            }

        }
        // The end of the range is closed like a line break.
        if (textWidth(text, first, i) >= width) {
            result[row++] = first;
            result[row++] = second + 1;
        } else {
            result[row++] = first;
        }

        // The line starts are copied into the short[] that is returned.
        short[] lastRes = new short[row + 1];
        for (int j = 0; j < row; j++) {
            lastRes[j] = (short) result[j];
        }
        // The last entry is indTo, so line j spans lastRes[j] to lastRes[j+1]. With every glyph
        // and space 4 wide, gap 0 and width 20, "ab cd ef" gives {0, 3, 6, 8}.
        lastRes[row] = (short) indTo;
        return lastRes;
    }

    public static int renderParseText(Graphics g, short[] lineStarts, int scroll_poss, int[] rect, int align) {
        byte[] text = mTexts[curLang];
        return renderParseText(g, text, lineStarts, scroll_poss, rect, align);
    }


    public static int renderParseText(Graphics g, byte[] text,
                                      short[] lineStarts, int scroll_poss, int[] rect, int align) {
        if (lineStarts == null || text == null) {
            return scroll_poss;
        }

        // rect holds left, top, right and bottom; cntLine is how many whole lines fit between top
        // and bottom.
        int cntLine = (rect[3] - rect[1]) / textHeight();
        // Offset that centres the visible lines vertically; for example, height 100, fontH 10 and
        // four lines give (100-40)/2 = 30.
        int start_h = (rect[3] - rect[1] - Math.min(cntLine, lineStarts.length - 1) * textHeight()) / 2;
        if (Menu.keys[Menu.UP]) {
            if (scroll_poss > 0) {
                scroll_poss--;
            }
            if (scroll_poss < 0) {
                scroll_poss = 0;
            }
            // Clearing the key flag makes one press move one line.
            Menu.keys[Menu.UP] = false;
        } else if (Menu.keys[Menu.DOWN]) {

            {
                // Down scrolls only when the lines do not all fit, and stops at lineStarts.length
                // - 1 - cntLine, where the last line sits at the bottom; otherwise the key flag
                // stays set.
                if (lineStarts.length > cntLine) {
                    if (scroll_poss < lineStarts.length - 1 - cntLine) {
                        scroll_poss++;
                    }
                    if (cntLine > lineStarts.length) {
                        scroll_poss = 0;
                        cntLine = lineStarts.length - 1 - cntLine;
                    }
                    Menu.keys[Menu.DOWN] = false;
                }
            }
        }

        if (scroll_poss < 0) {
            scroll_poss = 0;
        }

        for (int i = scroll_poss; i < scroll_poss + cntLine; i++) {
            // The closing sentinel is not a line, so line i needs an entry at i+1.
            if (i + 1 < lineStarts.length) {
                int textX = (rect[2] + rect[0]) / 2;
                int textY = start_h + rect[1] + (textHeight() * (i - scroll_poss));
                // for long text
                if (align == AA_LT) {
                    textX = rect[0] + 2;
                    textY = rect[1] + textHeight() * (i - scroll_poss);
                } else if (align == AA_RT) {
                    textX = rect[2] - 3;
                    textY = rect[1] + textHeight() * (i - scroll_poss);
                } else {
                    align = AA_CT;
                }
                renderText(g, text, lineStarts[i] & 0xFFFF, lineStarts[i + 1] & 0xFFFF, textX, textY, align);
            }
        }
        if (lineStarts.length > cntLine) {
            // Scrollbar: a 3-pixel track at the right screen edge between the two menu bars, with
            // a thumb of one unit per visible line.
            int height = Menu.H - Menu.itemH - Menu.itemH;
            g.setClip(Menu.W - 3, Menu.itemH, 3, Menu.H - Menu.itemH - Menu.itemH);
            g.setColor(0x524e31);
            g.fillRect(Menu.W - 3, Menu.itemH, 3, height);
            height /= lineStarts.length - 1;
            // The unit is the track height divided by the line count, plus one; for example, 200
            // over 10 lines gives 21.
            height++;
            g.setColor(0xcdb175);
            g.fillRect(Menu.W - 3, Menu.itemH + height * (scroll_poss), 3, height * (cntLine));
            g.setClip(0, 0, Menu.W, Menu.H);
        }
        // Callers must keep the returned position and pass it back on the next frame.
        return scroll_poss;
    }

    public static final byte[] stringToByte(String s) {
        byte k = 0;
        byte[] res = new byte[s.length()];
        try {
            for (int i = 0; i < s.length(); i++) {
                k = 0;
                if (s.charAt(i) == ' ') {
                    res[i] = TCHAR_SPACE;
                    continue;
                } else if (s.charAt(i) == '\n') {
                    res[i] = TCHAR_NEW_LINE;
                    continue;
                } else if (s.charAt(i) == '\r') {
                    res[i] = TCHAR_SPACE;
                    continue;
                }
                // The glyph id is the number of line breaks before the first match in the map, so
                // characters on the first map line get id 0; a character missing from the map
                // becomes a space.
                for (int j = 0; j < mapFile.length(); j++) {
                    if (mapFile.charAt(j) == '\n') {
                        k++;
                    }
                    if (mapFile.charAt(j) == s.charAt(i)) {
                        // Ids above 127 wrap negative in this byte, and the & 0xFF in renderText
                        // turns them back into the glyph id.
                        res[i] = k;
                        break;
                    } else {
                        res[i] = TCHAR_SPACE;
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return res;
    }

    public static int getLangCount() {
        // One entry for each language file counted in loadTexts.
        return mTextIndexes.length;
    }
}
