package stj;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SpellTime implements Runnable
{
// Exported constants & structures

public static final int ST_MAX_WORD_LEN = 40;
public static final int ST_MAX_SUG_WORDS = 12;

public static final int ST_GET_ALTERNATES = 0x0001;
/**
 * This shares its bit with ST_GET_ALTERNATES, and SpellWord tests only this name. A call with
 * ST_GET_ALTERNATES therefore also opens the spell dialog.
 */
public static final int ST_INTERACTIVE    = 0x0001;
public static final int ST_BEEP           = 0x0002;

public static final int STFLAG_USE_APOSTROPHE    = 0x0001;
public static final int STFLAG_SPANISH_DLG       = 0x0002;
public static final int STFLAG_APOSTROPHE_JOINER = 0x0004;
public static final int STFLAG_NO_NUM_IN_WORD    = 0x0008;
public static final int STFLAG_DUTCH_DLG         = 0x0010;
public static final int STFLAG_GERMAN_DLG        = 0x0020;
public static final int STFLAG_FRENCH_DLG        = 0x0040;
public static final int STFLAG_ALL_CAPS_TO_LOWER = 0x0080;
public static final int STFLAG_CHECK_LOWER_CASE  = 0x0100;

public static final int ST_IGNORE  = 0x0001;
public static final int ST_REPLACE = 0x0002;
public static final int ST_REFRESH = 0x0004;
public static final int ST_TOO_LONG = 0x0008;
public static final int ST_ERROR   = 0x0010;
public static final int ST_EXIT    = 0x0020;
public static final int ST_ADD     = 0x0040;
public static final int ST_INPUT   = 0x0080;
public static final int ST_ALL     = 0x0100;

public static final int STD_FOUND     =  1;
public static final int STD_NOT_FOUND =  0;
public static final int STD_ERROR     = -1;

// Private constants & structures

// Special characters
short ST_NEW_STREAM = 255;
/**
 * Both markers are instance fields because wide dictionaries change them to -1 and -2.
 */
short ST_END_OF_WORD = 254;

static final int ST_SMALL_SIZE = 62;

// Flags for the StIndexLoc values
static final byte ST_DISK = 0x00;
static final byte ST_MEM  = 0x01;

static final int ST_BUF_SIZE = 2048;

static final int ST_MAX_LIST_LEN = 100000;

static final char ST_DELIM = '.';

// Init flag
boolean StInitialized;

// Stream descriptors
String MainDict;
String DataDict;

// DLG
public boolean DlgCancel = false;
public Frame   DlgParentFrame;
public Component  DlgParent;

// Data structures
int              IndexPtr[][];
/**
 * DictData[row][column] holds a chunk once IndexLoc says ST_MEM. The row is the first char's code
 * minus one and the column is the second char's code.
 */
short            DictData[][][];
int              IndexSize[][];       // Use ints to avoid unsigned
int              IndexHalfSize[][];
byte             IndexLoc[][];
short            StSize;
int              StMaxLevels;

int RevId;
boolean IsWideDict;
int IndexFileLen;

short UprChar[] = null;
short LwrChar[] = null;

short DictToLwr[] = null;
short UprToLwr[] = null;
short LwrToUpr[] = null;
short LwrToDict[] = null;

short BaseUprChar;
short BaseLwrChar;
short LastUprChar;
short LastLwrChar;

/**
 * UserList entries end with a comma and have their first letter upper-cased.
 */
String UserList = "";
String SmallWordList = "";
/**
 * AuxList is the spell history, with entries of the form "Word[replacement,".
 */
String AuxList = "";

// UserDict
String StUserDict;

// Param buffer
String TempString;

// Dialog window coords
int     DlgX;
int     DlgY;

// Suggested words list
String SugWord[] = new String[ST_MAX_SUG_WORDS];
int    TotalSugWords;

// Result from StSpellWord
String         StReplace;
int            StResult;
int            StFlags = 0;

// Last word processed
String CurInputWord;

// URL
String DictUrl = "";

// Vowels
int StTotalVowels;
short StVowelIdx1[] = new short[256];
short StVowelIdx2[] = new short[256];

/**
 * AddVowel and AddVowelCount are static, so they are shared by all instances and read when each
 * instance is initialised.
 */
static int AddVowelCount = 0;
static int AddVowel[] = new int[256];

// Evaluation variables
static boolean eval = true;
static boolean expired = false;
static boolean disable = false;
static boolean ServerLicense = false;
static String LicenseKey = "XXXXX-XXXXX-XXXXX";
static boolean InIE = false;
static boolean InServer = false;
static boolean HomeKey = false;
static boolean InDrawEval = false;
static int EvalCount = 0;
static int EvalDaysUsed = 0;
static int EvalDaysRemaining = 0;
int EvalTimerCount;

// Applet stuff
Applet StApplet;
boolean StInApplet = false;
boolean StConnected /* = false */;
boolean ErrorLoadingDictionary /* = false */;

// Constructors
public SpellTime(Applet ap)
	{
	// Set the flag.
	StApplet = ap;
	StInApplet = true;

	SpellInit("", 0);
	}

// Constructors
public SpellTime(Applet ap, String name, int options)
	{
	// Set the flag.
	StApplet = ap;
	StInApplet = true;

	SpellInit(name, options);
	}

// Constructor.
public SpellTime()
	{
	// Init w/ default values.
	SpellInit("", 0);
	}

// Constructor.
public SpellTime(String name, int options)
	{
	SpellInit(name, options);
	}

// Init the class
private boolean SpellInit(String DictName, int Options)
	{
	boolean getDefaultPaths = false;

	if (DictName == null || DictName.equals(""))
		getDefaultPaths = true;

	CheckEval(false, "");

	if (DictName == null || DictName.equals(""))
		DictName = "dict35.d";

	StFlags = Options;
	StInitialized = false;

	// Locate the Dict files
	if (!LocateDict(DictName))
		{
		if (getDefaultPaths == false)
			ShowMessage("Dictionary file not accessible: " + DictName, "");
		else
			ShowMessage("Dictionary files not accessible in the current folder or in any search folders.", "");
		return (false);
		}

	// Set the file names
	DataDict  = MainDict + ".D";
	TempString = MainDict + ".i";

	// Get file lengths
	IndexFileLen = GetFileLength(TempString, ".i");

	// Get the DictRev
	if (!ReadDictRev(IndexFileLen))
		return (false);

	// Open the index file
	DataInputStream rdr;

	// ReadDictRev has already run, because IsWideDict decides the marker values and the level
	// count set below.
	try
		{
		// Open the input stream.
		rdr = OpenInputFile(".i");

		// Read the total number of chars
		StSize = ReadIntelShort(rdr);

		// Init the arrays
		UprChar = new short[StSize + 1];
		LwrChar = new short[StSize + 1];

		// Read the uprchar & lwrchar values
		for (int i = 0; i < StSize; i++)
			UprChar[i] = ReadIntelShort(rdr);

		for (int i = 0; i < StSize; i++)
			LwrChar[i] = ReadIntelShort(rdr);
		}
	catch (Exception ex)
		{
		ShowMessage("Error reading the character set from the dictionary file");
		return (false);
		}

	// Alphabet codes run from 1 to the count read, and code 0 means "not a letter", so every table
	// is one larger than the count.
	StSize++;

	if (IsWideDict == true)
		{
		StMaxLevels = 10;
		// Wide entries are read as signed shorts, so 0xFFFF and 0xFFFE arrive as -1 and -2.
		ST_NEW_STREAM = -1;
		ST_END_OF_WORD = -2;
		}
	else
		// Compute the number of levels.
		{
		// Narrow entries are unsigned bytes, so level-tagged codes must stay below the markers 254
		// and 255. With StSize 28, 252 / 28 - 2 = 7 levels, giving codes up to (7 + 1) * 28 = 224.
		StMaxLevels = 252 / StSize - 2;
		}

	// Init the data structure.
	IndexPtr = new int[StSize][StSize];
	DictData = new short[StSize][StSize][];
	IndexSize = new int[StSize][StSize];
	IndexHalfSize = new int[StSize][StSize];
	IndexLoc = new byte[StSize][StSize];

	// Build the Lwr-case <-> Upper-case maps.
	BuildCharMap();

	// Read the index tables
	for (int i = 0; i < StSize; i++)
		for (int j = 0; j < StSize; j++)
			IndexPtr[i][j] = ReadIntelLong(rdr);

	for (int i = 0; i < StSize; i++)
		for (int j = 0; j < StSize; j++)
			IndexSize[i][j] = ReadIntelLong(rdr);

	for (int i = 0; i < StSize; i++)
		for (int j = 0; j < StSize; j++)
			IndexHalfSize[i][j] = ReadIntelLong(rdr);

	try
		{
		// Close the stream.
		rdr.close();
		}
	catch (Exception ex)
		{
		}

	// Clear the in-memory flags.
	for (int i = 0; i < StSize; i++)
		for (int j = 0; j < StSize; j++)
			IndexLoc[i][j] = ST_DISK;

	// Open the TempFile stream.
	TempString = MainDict + ".s";

	BufferedReader ST_SmallListFile;
	// The small-word file is UTF-16 text, and only its first line is used. That line is searched
	// as ",word,", so it needs commas at both ends.
	ST_SmallListFile = OpenTextInputFile(".s", false);

	if (ST_SmallListFile == null)
		{
		ShowMessage("Can not open the small word dictionary file.");
		return (false);
		}

	// Read the small word dictionary
	try
		{
		SmallWordList = ST_SmallListFile.readLine();
		}
	catch (Exception ex)
		{
		ShowMessage("Error reading the small word dictionary file");
		return (false);
		}

	try
		{
		// Close the small words stream.
		ST_SmallListFile.close();
		}
	catch (Exception ex)
		{
		}

	// Get the user dict file name
	StUserDict = MainDict + ".u";

	// Reset the user dict settings if connected to the internet.
	if (StConnected == true)
		StUserDict = "";
	else
		{
		// Read the user dict
		if (ReadUserDict(StUserDict) == false)
			return (false);
		}

	// Init the dialog window coords
	DlgX = -1;
	DlgY = -1;

	// Reset the total number of alternate suggestions
	TotalSugWords = 0;

	// Clear the main param
	StReplace = "";

	// Init the vowel table
	StTotalVowels = 7;
	// StVowelIdx2 holds the 1-based dictionary codes cycled for suggestions. StVowelIdx1, filled
	// below, holds the same values minus one for use as row indexes.
	StVowelIdx2[0] = 1;
	StVowelIdx2[1] = 5;
	StVowelIdx2[2] = 9;
	StVowelIdx2[3] = 15;
	StVowelIdx2[4] = 21;
	StVowelIdx2[5] = 23;
	StVowelIdx2[6] = 25;

	// Extend the vowel table for dictionaries with separate lower-case letters
	if (StSize == 27 + 27 && UprChar[0] == 'A' && UprChar[26] == 'a')
		{
		// For a 53-letter alphabet whose 27th letter is lower-case 'a', the same seven letters
		// appear again 26 codes later.
		for (int i = 0; i < StTotalVowels; i++)
			StVowelIdx2[i+7] = (short)(StVowelIdx2[i] + 26);

		StTotalVowels += 7;
		}

	// Vowels from StAddVowel must be added before the instance is built. Each one must be a
	// lower-case char of the alphabet.
	for (int i = 0; i < AddVowelCount; i++)
		{
		StVowelIdx2[StTotalVowels] = LwrToDict[(short)AddVowel[i] - BaseLwrChar];
		StTotalVowels++;
		}

	for (int i = 0; i < StTotalVowels; i++)
		StVowelIdx1[i] = (byte)(StVowelIdx2[i] - 1);

	// Init the flag.
	StInitialized = true;

	// Return true
	return (true);
	}

/**
 * Preloads every chunk SpellDict would otherwise read on demand, opening a separate stream for
 * each and skipping to IndexPtr. Column 0 is skipped because code 0 is not a letter. On a read
 * error loading stops, and the remaining chunks load later on demand.
 */
@Override
public void run()
	{
	short Chunk[] = null;
	int ChunkSize;
	int CC = 0;

	// Open the input stream.
	DataInputStream fs = OpenInputFile(".d");

	// Read all sections into memory
	Load:
	for (int i = 0; i < StSize; i++)
		for (int j = 1; j < StSize; j++)
			{
			// Size
			ChunkSize = IndexSize[i][j];
			if (ChunkSize == 0)
				continue;

			// Already loaded ?
			if (IndexLoc[i][j] != ST_DISK)
				continue;

			// Reads the chunk from the dict file
			try (DataInputStream tmp = OpenInputFile(".d"))
				{
				// Move to beg of the chunk
				if (IndexPtr[i][j] > 0)
					tmp.skip(IndexPtr[i][j]);

				// Read smaller chunk
				if (IsWideDict == true)
					{
					// Compute chunk & allocate memory
					CC = ChunkSize / 2;
					// IndexSize is in bytes, so a wide chunk holds half as many 16-bit entries.
					Chunk = new short[CC + 1];

					// Read the chunk.
					for (int c1 = 0; c1 < CC; c1++)
						Chunk[c1] = ReadIntelShort(tmp);
					}
				else
					{
					// Allocate memory for the chunk.
					Chunk = new short[ChunkSize + 1];

					// Read the chunk.
					for (int c1 = 0; c1 < ChunkSize; c1++)
						Chunk[c1] = (short)tmp.read();
					}

				// Store it in the dict array
				DictData[i][j] = Chunk;
				}
			catch (Exception ex)
				{
				ShowMessage("Error reading the main dictionary", "SpellDict(run)");
				break Load;
				}

			// Set the bit on
			IndexLoc[i][j] = ST_MEM;
			}

	try
		{
		// Close the input stream.
		fs.close();
		}
	catch (IOException e)
		{
		ErrorLoadingDictionary = true;
		System.out.println(e);
		}
	}

// Use parent frame for dlgs
public void StSetParentFrame(Frame p)
	{
	DlgParentFrame = p;
	}

// Use parent for dlgs
public void StSetParent(Component p)
	{
	DlgParent = p;
	}

/*
 * <function>:		StParseLine()
 *
 * <description>:	parse the input string to get the next word in line.
 *
 * <parameters>:	line - the source string
 *					NarrInputWord - the word found
 *					NarrInputWordOffset - offset of the word found
 *					LineEnd - current parse position, moved past the word
 *					pass - length of the line
 *
 * <returns>:		length of the word found, 0 if none
 */

public int StParseLine(String line, StString NarrInputWord, StInteger NarrInputWordOffset, StInteger LineEnd, int pass)
	{
	// Buffer for speed.
	char[] buf = new char[ST_MAX_WORD_LEN];

	boolean hasApostrophe, isDigit;
	boolean isUrl;
	boolean isWeb = true;
	boolean isEmail;
	int dotCount;
	int i;
	int len;
	int startLineEnd;

	// Reset the narrative.
	NarrInputWord.value = "";
	NarrInputWordOffset.value = 0;

	// Parse.
	char[] ch = line.toCharArray();
	while (true)
		{
		hasApostrophe = false;
		isDigit = false;
		isUrl = false;
		isEmail = false;
		dotCount = 0;
		len = 0;

		// Save the current window pos.
		startLineEnd = LineEnd.value;

		// pass is the index where parsing stops. SpellString shifts that index as replacements
		// change the line's length.
		while (LineEnd.value < pass)
			{
			// Current char.
			char c = ch[LineEnd.value];

			// A char joins the word unless one of the checks below clears this flag. A leading
			// apostrophe is skipped unless STFLAG_USE_APOSTROPHE is set; an inner apostrophe is
			// kept and recorded in hasApostrophe.
			boolean isWordChar = true;

			// Is a '. in word?
			if (c == '\'')
				{
				// Set the flag.
				hasApostrophe = true;

				// Skip quotation mark at beginning of word.
				if (len == 0 && (StFlags & STFLAG_USE_APOSTROPHE) == 0)
					isWordChar = false;
				}

			if (isWordChar)
				{
				// Check for a digit in the word
				if ((StFlags & STFLAG_NO_NUM_IN_WORD) != 0 && (c >= 48 && c <= 57))
					{
					// Set the flag.
					isDigit = true;
					}
				else if (!StIsUpper (c) && !StIsLower (c))
					{
					// Check for non alphabet char.
					boolean isUrlStart = false;

					// Crude check for url.
					if (c == ':' && isEmail == false && len > 0)
						{
						// Get the word.
						String word = new String(buf, 0, len);

						// After "http" or "ftp" the ':' is kept, and from then on '.' and '/' stay
						// in the word. The whole address thus becomes one token, which is skipped
						// below.
						if (strcmpi(word, "http") == 0 || strcmpi(word, "ftp") == 0)
							{
							isUrl = true;
							isUrlStart = true;
							}
						}

					// An '@' after at least one char marks an e-mail address, unless a failed
					// address has already cleared isWeb for this call.
					if (!isUrlStart)
						{
						// Check for email address.
						if (c == '@' && len > 0 && isWeb == true && isUrl == false)
							isEmail = true;
						else
							if (isUrl == false || ((c == '.' || c == '/') == false))
								{
								// After an '@' each '.' is kept and counted; any other non-letter
								// ends the token.
								if (isEmail == true && (c == '.'))
									dotCount++;
								else
									// Skip it.
									isWordChar = false;
								}
						}
					}
				}

			if (isWordChar == false)
				{
				// The delimiter ends the word.
				if (len > 0)
					break;

				// Move to next char.
				LineEnd.value++;
				hasApostrophe = false;

				// Next pass.
				continue;
				}

			// Cache the word.
			buf[len] = c;

			// Keep track of the word start offset so caller can place it later
			if (len == 0)
				NarrInputWordOffset.value = LineEnd.value;

			// Bump the pointer & the length.
			LineEnd.value++;
			len++;

			// Limit the word length.
			if (len == ST_MAX_WORD_LEN)
				break;
			}

		// A word stopped at ST_MAX_WORD_LEN chars is used as it stands, and the rest of it starts
		// the next word.
		if (len > 0)
			{
			// With STFLAG_APOSTROPHE_JOINER the word is cut at its first inner apostrophe, and
			// parsing resumes just after that apostrophe.
			if ((StFlags & STFLAG_APOSTROPHE_JOINER) != 0)
				{
				// See if the word has an apostrophe.
				if (hasApostrophe)
					len = ApplyApostropheSplitter(buf, len, LineEnd);
				}

			// Get the word.
			String word = new String(buf, 0, len);

			// Set the word.
			NarrInputWord.value = word;

			// Skip words with digits and urls.
			if (((StFlags & STFLAG_NO_NUM_IN_WORD) != 0 && isDigit) || isUrl)
				continue;

			// An address with exactly one dot after the '@' is skipped whole. Otherwise parsing
			// rewinds to the token start with isWeb off, so the same chars are split into plain
			// words.
			if (isEmail)
				{
				// See if the email address has correct format.
				if (dotCount != 1)
					{
					// Restore the position and parse again without email detection.
					LineEnd.value = startLineEnd;
					isWeb = false;
					}

				continue;
				}

			// Skip the words made only of digits.
			for (i = 0; i < len && buf[i] >= 48 && buf[i] <= 57; i++)
				;

			// A word made only of digits is never returned.
			if (i == len)
				continue;

			// Return the word.
			return (len);
			}
		else
			// Return no word.
			return (0);
		}
	}

// Cuts the word at the first apostrophe after the first char
int ApplyApostropheSplitter(char[] buf, int len, StInteger LineEnd)
	{
	int AposPos, i;

	// The search starts at index 1, so a leading apostrophe never cuts the word.
	AposPos = len;

	// Find first apostrophe
	for (i = 1; i < len; i++)
		if (buf[i] == '\'')
			{
			AposPos = i;
			break;
			}

	// Cut word to first apostrophe
	if (AposPos < len)
		{
		// LineEnd moves back to the char after the apostrophe. For "don't" at offsets 5 to 9,
		// LineEnd 10 becomes 10 - 2 + 1 = 9; the word becomes "don" and the next call starts at
		// "t".
		LineEnd.value -= len - AposPos;
		LineEnd.value++;
		len = AposPos;
		}

	return (len);
	}

/*
 * <function>:		SpellString()
 *
 * <description>:	parses the input string and spell checks it.
 *
 * <parameters>:	SpellString - the source string
 *					OutputString - if different - the new string
 *
 * <returns>:		number of words not in dictionary, STD_ERROR on error
 */

public int SpellString(String SpellString, StString OutputString)
	{
	StString NarrInputWord = new StString("");
	StInteger NarrInputWordOffset = new StInteger(0);
	StInteger LineEnd = new StInteger(0);
	int NoDicWords = 0;
	int len;
	StInteger WordState = new StInteger(0);

	// Init Eval check if needed
	DrawEval(true);

	LineEnd.value = 0;
	NarrInputWordOffset.value = 0;

	// Reset the return string
	OutputString.value = SpellString;

	// Spell-check the string word-by-word.
	StInteger OutStringLen = new StInteger(SpellString.length());

	// Parsing reads OutputString.value, which already holds earlier replacements. ReplaceWord
	// shifts LineEnd and OutStringLen, so parsing continues after the new word.
	while (true)
		{
		// Get the next word from the input string.
		len = StParseLine(OutputString.value, NarrInputWord, NarrInputWordOffset, LineEnd, OutStringLen.value);

		// Any word found?
		if (len <= 0)
			break;

		// Spell the word
		if (SpellWord(NarrInputWord.value, 0, WordState) == true)
			continue;

		// Error reading the dictionary?
		if (True(WordState.value & ST_ERROR))
			// Exit.
			return (STD_ERROR);

		// Word not found.
		SpellWord(NarrInputWord.value, ST_GET_ALTERNATES, WordState);

		// Return error?
		if (True(WordState.value & ST_ERROR))
			return (STD_ERROR);

		// Abort?
		if (True(WordState.value & ST_EXIT))
			return (NoDicWords);

		// Replace the word?
		if (StReplace.length() > 0)
			OutputString.value = ReplaceWord(OutputString.value, NarrInputWord.value, NarrInputWordOffset.value, LineEnd, OutStringLen, StReplace);

		// Update the total count?
		if (True(WordState.value & (ST_IGNORE | ST_REPLACE | ST_ADD | ST_INPUT)))
			// Update the total.
			NoDicWords++;
		}

	// The count covers words handled by ignore, replace, add or input. An ST_EXIT returns the
	// count reached so far.
	return (NoDicWords);
	}

/**
 * Opens MainDict or DictUrl plus ext. On failure it prints the error and returns null, so callers
 * fail at first use.
 */
DataInputStream OpenInputFile(String ext)
	{
	DataInputStream rdr = null;

	try
		{
		// Open the input stream.
		if (StConnected == true)
			rdr = new DataInputStream(new URL(DictUrl + ext).openStream());
		else
			rdr = new DataInputStream(new FileInputStream(MainDict + ext));
		}
	catch (IOException e)
		{
		System.out.println(e);
		}

	return (rdr);
	}

// Open the text file to read
BufferedReader OpenTextInputFile(String name, boolean LocalFile)
	{
	BufferedReader ST_DictFile = null;
	InputStream x = null;
	InputStreamReader ir = null;
	Charset cs = null;

	// UTF-16 decoding honours a byte-order mark, and the writer in UpdateUserDict writes one.
	cs = Charset.forName("UTF-16");

	try
		{
		// With LocalFile set, name is a full path; otherwise it is an extension added to MainDict
		// or DictUrl.
		if (LocalFile)
			{
			x = new FileInputStream(name);
			ir = new InputStreamReader(x, cs);
			}
		else
			if (StConnected == true)
				ir = new InputStreamReader(new URL(DictUrl + name).openStream(), cs);

			else
				{
				// Open the input streams.
				x = new FileInputStream(MainDict + name);
				ir = new InputStreamReader(x, cs);
				}

		ST_DictFile = new BufferedReader(ir);
		}
	catch (Exception ex)
		{
		return (ST_DictFile = null);
		}

	return (ST_DictFile);
	}

/*
 * <function>:		SpellWord()
 *
 * <description>:	checks whether a given word is present in the dictionary.
 *
 * <parameters>:	word - word to spell check.
 *					options - defines different spell checker behaviours.
 *
 * <returns>:		true if the word has been spelled correctly.
 */

public boolean SpellWord(String word, int Options, StInteger WordState)
	{
	// Show the evaluation message if needed.
	DrawEval(True(Options & ST_INTERACTIVE));

	// Init the return param.
	WordState.value = 0;

	// Reset the main param
	StResult = 0;
	StReplace = "";

	int len = word.length();

	// Cannot spell such long words.
	if (len > ST_MAX_WORD_LEN)
		{
		// Set the return values.
		WordState.value = ST_TOO_LONG;
		StResult = ST_TOO_LONG;

		return (false);
		}

	String InWord = word;

	// Convert all-upper-case word to lower-case
	if ((StFlags & STFLAG_ALL_CAPS_TO_LOWER) != 0)
		{
		int i = 0;
		// is upper?
		char[] c_InWord = InWord.toCharArray();

		for (i = 0; i < len; i++)
			if (c_InWord[i] >= 'a' && c_InWord[i] <= 'z')
				break;

		if (i == len)
			InWord = InWord.toLowerCase();
		}

	// Convert word to lower-case.
	String SpellWord = StStrLwr(InWord);
	char[] c_SpellWord = SpellWord.toCharArray();

	// Ignore trailing apostrophe.
	if ((StFlags & STFLAG_USE_APOSTROPHE) == 0)
		{
		// The trailing "'s" or "'" is stripped only for the lookup. InWord keeps it for the dialog
		// and for SpellConvert.
		if (len >= 2 && ((c_SpellWord[len - 1] == 's') && c_SpellWord[len - 2] == '\''))
			{
			// Cut the word.
			len -= 2;
			SpellWord = SpellWord.substring(0, len);
			}
		else if (len > 1 && c_SpellWord[len - 1] == '\'')
			{
			// Cut the word.
			len--;
			SpellWord = SpellWord.substring(0, len);
			}
		}

	// Single char?
	if (len == 1)
		return (true);

	// Look-up in the spell history.
	int Result;

	// The history is checked first. An entry with a replacement reports ST_REPLACE and returns
	// false, so the caller substitutes it; an ignore entry returns true.
	if (CheckSpellHist(SpellWord, len))
		{
		// Word found in the spell history list.
		if (StReplace.length() != 0)
			{
			// Output the replacement word.
			StReplace = SpellConvert(StReplace, InWord);
			}

		// Set the return values.
		WordState.value = StResult;

		// Is a Replace?
		if (True(StResult & (ST_REPLACE)))
			return (false);
		else
			return (true);
		}

	// Search in the dictionary, both in lower and upper case.
	if ((Result = SpellDict(SpellWord, len, 0)) == STD_FOUND)
		{
		// Set the return values.
		WordState.value = StResult;
		return (true);
		}
	else if ((StFlags & STFLAG_CHECK_LOWER_CASE) != 0 || StToLower('A') == 'A')
		// Alphabet without latin letters
		// Search again in lower case
		{
		// Make all-lower-case spelling (how can capital letter to appear within a dictionary word?)
		int Len = SpellWord.length();
		// This runs when STFLAG_CHECK_LOWER_CASE is set or 'A' has no lower case in the dictionary
		// alphabet. The word is lowered with Character.toLowerCase, which also covers chars the
		// dictionary tables do not map.
		char[] ch = SpellWord.toCharArray();

		String LowerCaseWord = "";

		for (int i = 0; i < Len; i++)
			{
			char low = Character.toLowerCase(ch[i]);
			LowerCaseWord += low;
			}

		// Spell again
		if ((Result = SpellDict(LowerCaseWord, len, 0)) == STD_FOUND)
			{
			// Set the return values.
			WordState.value = StResult;
			return (true);
			}
		}

	// Error reading the dictionary?
	if (Result == STD_ERROR)
		{
		// Set the return values.
		WordState.value = ST_ERROR;
		StResult = ST_ERROR;
		return (false);
		}

	// Search again collecting the suggested words.
	if ((Result = SpellDict(SpellWord, len, ST_GET_ALTERNATES)) == STD_FOUND)
		{
		// Set the return values.
		WordState.value = StResult;
		return (true);
		}
	else if ((StFlags & STFLAG_CHECK_LOWER_CASE) != 0 || StToLower('A') == 'A')
		// Alphabet without latin letters
		// Search again in lower case
		{
		// Make all-lower-case spelling (how can capital letter to appear within a dictionary word?)
		int Len = SpellWord.length();
		char[] ch = SpellWord.toCharArray();

		String LowerCaseWord = "";

		for (int i = 0; i < Len; i++)
			{
			char low = Character.toLowerCase(ch[i]);
			LowerCaseWord += low;
			}

		// Spell again
		if ((Result = SpellDict(LowerCaseWord, len, ST_GET_ALTERNATES)) == STD_FOUND)
			{
			// Set the return values.
			WordState.value = StResult;
			return (true);
			}
		}

	// Error reading the dictionary?
	if (Result == STD_ERROR)
		{
		// Set the return values.
		WordState.value = ST_ERROR;
		StResult = ST_ERROR;

		return (false);
		}

	// Correct the suggested words to fit the original word.
	for (int i = 0; i < TotalSugWords; i++)
		SugWord[i] = SpellConvert(SugWord[i], InWord);

	// Just return that the word is not present in the dictionary.
	if (False(Options & ST_INTERACTIVE))
		{
		// Set the return values.
		WordState.value = StResult;

		return (false);
		}

	// Set the current word being processed.
	CurInputWord = InWord;

	// Bring up the spell dialog.
	StResult = 0;

	// Bring up the dialog window.
	JDialog StSpellDialog = new StDialog(this);

	StSpellDialog.setVisible(true);

	// Check for canceled.
	boolean dlgOK = (!DlgCancel);

	// Close the dialog.
	StSpellDialog.dispose();
	if (DlgParentFrame != null)
		DlgParentFrame.requestFocus();

	// ST_REFRESH is always reported after the dialog.
	StResult |= ST_REFRESH;

	// Process the options
	if (True(StResult & ST_IGNORE) && True(StResult & ST_ALL))
		// Put the word in the spell-history list.
		ToSpellHist(SpellWord, 'I', "");

	else if (True(StResult & ST_REPLACE) || True(StResult & ST_INPUT))
		{
		// Save the replacement word
		String ReplWord = StReplace;

		// Convert the replacement word to lower-case.
		StReplace = StStrLwr(StReplace);
		// The history key and replacement are stored lower-cased and without a trailing "'s" or
		// "'", matching the key CheckSpellHist builds. StReplace is restored afterwards so the
		// caller gets the user's form.
		int Len = StReplace.length();
		char[] ch = StReplace.toCharArray();

		// Remove trailing quotation.
		if (False(StFlags & STFLAG_USE_APOSTROPHE))
			{
			if (Len >= 2 && ((ch[Len - 1] == 's') && ch[Len - 2] == '\''))
				StReplace = StReplace.substring(0, Len - 2);
			else if (Len > 1 && ch[Len - 1] == '\'')
				{
				Len--;
				StReplace = StReplace.substring(0, Len);
				}
			}

		if (True(StResult & ST_ALL))
			{
			ToSpellHist(SpellWord, 'R', StReplace);
			}

		// Restore the replacement word
		StReplace = ReplWord;
		}

	else if (True(StResult & ST_ADD))
		{
		// Add the word to the user dictionary.
		ToUserDict(SpellWord);
		}

	// Set the return values.
	WordState.value = StResult;

	// After the dialog the result is always false; WordState tells the caller what the user chose.
	return (false);
	}

/*
 * <function>:		SpellDict()
 *
 * <description>:	checks whether a given word is present in the dictionary,
 *					optionally collecting the suggested words.
 *
 * <parameters>:	word - word to spell check.
 *					len - length of the word
 *					Options - ST_GET_ALTERNATES: collect the suggested words
 *
 * <returns>:		STD_FOUND if the word is in the dictionary, STD_NOT_FOUND if not, STD_ERROR on error.
 */

public int SpellDict(String word, int len, int Options)
	{
	int[] StreamWPStart = new int[11];
	int[] StAltVector = new int[ST_MAX_SUG_WORDS];
	boolean FwdCharIdx1 = false;
	boolean FwdCharIdx2 = false;
	int CharIdx1 = 0;
	int CharIdx2 = 0;
	char[] cword = new char[ST_MAX_WORD_LEN + 1];
	int[] WC = new int[ST_MAX_WORD_LEN + 1];
	int[] StreamWPSave = new int[100];

	// Check to see if the dictionary is init
	if (!StInitialized)
		return (STD_ERROR);

	TotalSugWords = 0;

	boolean GetAlt = (Options & ST_GET_ALTERNATES) != 0;

	if (len == 0)
		return (STD_NOT_FOUND);

	if (len > ST_MAX_WORD_LEN)
		return (STD_NOT_FOUND);

	// Look in the small word list and the user dictionary
	if (CheckOtherList(word, len))
		return (STD_FOUND);

	if (len <= 2)
		return (STD_NOT_FOUND);

	char[] InWord = word.toCharArray();

	// Dictionary codes of the chars after the first two
	int i;

	// Every char must lie between BaseLwrChar and LastLwrChar, so the word has to be lowered by
	// StStrLwr first; a char outside that range makes the table index throw. WC holds the codes of
	// the third char onward and ends with 0.
	for (i = 2; i < len; i++)
		WC[i - 2] = LwrToDict[InWord[i] - BaseLwrChar];

	// End the word
	WC[i - 2] = 0;

	// Minimum number of good letters for a suggested word
	int GoodChars = len * 6 / 10;

	// GoodChars is 60% of the length rounded down, e.g. 7 * 6 / 10 = 4. MaxAltVectorValue holds
	// the highest score seen so far, and MaxAltVectorValuePos is the slot in SugWord holding that
	// word.
	int MaxAltVectorValue = -1;
	int MaxAltVectorValuePos = -1;

	// Index of the 1st letter; cycle through the vowels if it is one
	int vp = LwrToDict[InWord[0] - BaseLwrChar] - 1;
	int vcount1;

	// If the first char is one of the vowels, CharIdx1 starts at its slot and the suggestion
	// search later tries every other vowel in that position. StVowelIdx1 holds row indexes, one
	// below the codes in StVowelIdx2.
	for (vcount1 = 0; vcount1 < StTotalVowels && StVowelIdx1[vcount1] != vp; vcount1++)
		;

	if (vcount1 < StTotalVowels)
		{
		CharIdx1 = vcount1;
		FwdCharIdx1 = true;
		}

	// Index of the 2nd letter; cycle through the vowels if it is one
	short vp2 = LwrToDict[InWord[1] - BaseLwrChar];
	int vcount2;

	for (vcount2 = 0; vcount2 < StTotalVowels && StVowelIdx2[vcount2] != vp2; vcount2++)
		;

	if (vcount2 < StTotalVowels)
		{
		CharIdx2 = vcount2;
		FwdCharIdx2 = true;
		}

	// A first char outside the alphabet has code 0 and so row -1. Either index out of range means
	// no chunk can hold the word.
	if (vp < 0 || vp >= StSize)
		return (STD_NOT_FOUND);

	if (vp2 < 0 || vp2 >= StSize)
		return (STD_NOT_FOUND);

	while (true)
		{
		int Level = 0;
		int iIndexSize = IndexSize[vp][vp2];

		if (iIndexSize != 0)
			{
			// Do we need to read? The chunk must be in memory
			if (IndexLoc[vp][vp2] == ST_DISK)
				{
				// Reads the chunk from the dict file
				try (DataInputStream tmp = OpenInputFile(".d"))
					{
					// Move to beg of the chunk
					if (IndexPtr[vp][vp2] > 0)
						tmp.skip (IndexPtr[vp][vp2]);

					if (IsWideDict == true)
						{
						// Compute chunk & allocate memory
						int CC = iIndexSize / 2;
						DictData[vp][vp2] = new short[CC + 1];

						// Read the chunk.
						for (int c1 = 0; c1 < CC; c1++)
							DictData[vp][vp2][c1] = ReadIntelShort(tmp);
						}
					else
						{
						// Allocate memory for the chunk.
						DictData[vp][vp2] = new short[iIndexSize + 1];

						// Read the chunk.
						for (int c1 = 0; c1 < iIndexSize; c1++)
							DictData[vp][vp2][c1] = (short)tmp.read();
						}
					}
				catch (Exception ex)
					{
					ShowMessage("Error reading the main dictionary", "SpellDict(run)");
					return (STD_ERROR);
					}

				// Set the bit on
				IndexLoc[vp][vp2] = ST_MEM;
				}

			short[] Stream = DictData[vp][vp2];
			int StreamPtr = 0;
			int StreamMax = iIndexSize;

			// Plain lookup: search only the half of the chunk that can hold the word
			if (!GetAlt)
				{
				// A plain lookup reads only one half of the chunk: IndexHalfSize is where words
				// whose third char code is at least StSize / 2 begin. A suggestion search needs
				// the whole chunk.
				if (LwrToDict[InWord[2] - BaseLwrChar] >= (StSize / 2))
					StreamPtr = IndexHalfSize[vp][vp2];
				else
					StreamMax = IndexHalfSize[vp][vp2];
				}

			// For wide chars
			if (IsWideDict == true)
				{
				// For wide dictionaries IndexSize and IndexHalfSize count bytes while Stream holds
				// 16-bit entries, so both bounds are halved.
				StreamMax /= 2;
				StreamPtr /= 2;
				}

			if (StreamMax != 0)
				{
				int CurrentStreamPtr = 0;
				boolean WordEnd = false;
				boolean IsNewNode = true;

				// The pre-increment means the entry at the starting offset is never examined;
				// scanning begins one past StreamPtr.
				while (++StreamPtr < StreamMax)
					{
					short CurrentWordChar = Stream[StreamPtr];

					// Codes above (StMaxLevels + 1) * StSize, and a wide dictionary's negative
					// markers, are control codes. ST_NEW_STREAM starts a new root stream and
					// ST_END_OF_WORD closes the word being rebuilt. Any other high code is stored
					// as the word's last char before the word is closed.
					if (CurrentWordChar > (StMaxLevels + 1) * StSize || CurrentWordChar < 0)
						{
						if (CurrentWordChar == ST_NEW_STREAM)
							{
							Level = 0;
							CurrentStreamPtr = 0;
							IsNewNode = true;
							continue;
							}

						// Complete word was found
						if (CurrentWordChar != ST_END_OF_WORD)
							StreamWPSave[CurrentStreamPtr++] = CurrentWordChar;

						WordEnd = true;

						int WordLen = CurrentStreamPtr;

						// A plain lookup compares only words of exactly the searched length. len
						// counts the two root chars, which the stream does not store.
						if (WordLen == 0 || (!GetAlt && len != WordLen + 2))
							continue;

						// Create word including 2 root chars
						cword[0] = (char)DictToLwr[vp + 1];
						cword[1] = (char)DictToLwr[vp2];
						cword[2] = '\0';

						String TWord = new String(cword, 0, 2) + TranslateWord(StreamWPSave, WordLen);

						if (len == WordLen + 2 && TWord.equals(word))
							return (STD_FOUND);

						if (!GetAlt)
							{
							// Stop once past the searched word
							if (LwrToDict[TWord.charAt(2) - BaseLwrChar] <= WC[0])
								continue;

							break;
							}

						StInteger MaxALVec = new StInteger(MaxAltVectorValue);
						StInteger MaxALVecPos = new StInteger(MaxAltVectorValuePos);
						UpdateAltWordList(word, TWord, StAltVector, StreamWPStart, MaxALVec, MaxALVecPos, GoodChars, FwdCharIdx1, FwdCharIdx2, 0);
						MaxAltVectorValue = MaxALVec.value;
						MaxAltVectorValuePos = MaxALVecPos.value;
						continue;
						}

					if (CurrentWordChar <= StSize)
						{
						// A new word starts after a complete word
						if (WordEnd)
							{
							Level = 0;
							CurrentStreamPtr = 0;
							}
						}
					else
						{
						// Go back to the start of the level
						int NewLevel = (CurrentWordChar - 1) / StSize;

						if (NewLevel <= Level)
							CurrentStreamPtr = StreamWPStart[NewLevel];
						else
							StreamWPStart[NewLevel] = CurrentStreamPtr;

						Level = NewLevel;
						IsNewNode = false;
						}

					// Skip to the next stream if the root doesn't match
					if (IsNewNode && CurrentWordChar != WC[CurrentStreamPtr] && !GetAlt)
						{
						// FarByteIndex stops on the next ST_NEW_STREAM or at StreamMax. Stepping
						// back one lets the loop's pre-increment land on the marker itself, which
						// then resets the level state.
						StreamPtr = FarByteIndex(Stream, StreamPtr, ST_NEW_STREAM, StreamMax);
						StreamPtr--;
						CurrentStreamPtr = 0;
						continue;
						}

					StreamWPSave[CurrentStreamPtr++] = CurrentWordChar;
					WordEnd = false;
					}
				}
			}

		// Plain lookup searches a single chunk
		if (!GetAlt)
			return (STD_NOT_FOUND);

		// Cycle the 2nd char through the vowels
		if (FwdCharIdx2)
			{
			// Advance the second char to the next vowel, wrapping around, until it returns to the
			// word's own vowel. Each step rescans a whole chunk.
			CharIdx2++;

			if (CharIdx2 >= StTotalVowels)
				CharIdx2 = 0;

			vp2 = StVowelIdx2[CharIdx2];

			if (CharIdx2 != vcount2)
				continue;

			FwdCharIdx2 = false;
			}

		if (!FwdCharIdx1)
			break;

		// Cycle the 1st char through the vowels
		CharIdx1++;

		if (CharIdx1 >= StTotalVowels)
			CharIdx1 = 0;

		if (CharIdx1 == vcount1)
			{
			FwdCharIdx1 = false;
			break;
			}

		// Each new first vowel restarts the second-char cycle at the word's own second vowel, so
		// every vowel pair is searched once.
		vp = StVowelIdx1[CharIdx1];

		// Restart the 2nd char cycle
		if (vcount2 < StTotalVowels)
			{
			FwdCharIdx2 = true;
			CharIdx2 = vcount2;
			vp2 = StVowelIdx2[CharIdx2];
			}
		}

	// Check the user dictionary for alternates.
	StInteger MaxALVec = new StInteger(MaxAltVectorValue);
	StInteger MaxALVecPos = new StInteger(MaxAltVectorValuePos);
	// User-dictionary words are scored after the main chunks with a bonus of 4. They are scored
	// only if they share the word's first two chars, except where those chars were cycled.
	SuggestFromUserDict(word, StAltVector, StreamWPStart, MaxALVec, MaxALVecPos, GoodChars, FwdCharIdx1, FwdCharIdx2);
	MaxAltVectorValue = MaxALVec.value;
	MaxAltVectorValuePos = MaxALVecPos.value;

	// Get the most appropriate alternate word first.
	if (TotalSugWords > 0)
		if (MaxAltVectorValuePos > 0)
			{
			// Slot 0 receives the highest-scoring suggestion; if it is already there, no swap is
			// made.
			String Tempword = SugWord[0];

			SugWord[0] = SugWord[MaxAltVectorValuePos];
			SugWord[MaxAltVectorValuePos] = Tempword;
			}

	// Return not found.
	return (STD_NOT_FOUND);
	}

// Adds similar words from the user dictionary to the suggested words.
boolean SuggestFromUserDict(String StInWord, int StAltVector[], int StreamWPStart[], StInteger MaxAltVectorValue, StInteger MaxAltVectorValuePos, int GoodChars, boolean FwdNextChar1, boolean FwdNextChar2)
	{
	int CommaPos = 0;

	int ListPos = 0;
	int UserListLen = UserList.length();

	// Check only for > 2 lens
	if (StInWord.length() <= 2)
		return (true);

	boolean CaseCompare = false;

	if (StToLower('A') == 'A')
		CaseCompare = true;

	// Save the word for comparison
	char[] InWord = StInWord.toCharArray();

	char wch0 = InWord[0];
	char wch1 = InWord[1];

	// Go through the list
	while (ListPos < UserListLen && (CommaPos = UserList.indexOf(',', ListPos)) > 0)
		{
		String CurUserWord = StStrLwr(UserList.substring(ListPos, CommaPos));
		int len = CurUserWord.length();

		if (len == 0)
			{
			// Skip empty entries
			ListPos = CommaPos + 1;
			continue;
			}

		// The first two chars must match unless they are cycled
		if ((FwdNextChar1 || Character.toLowerCase(wch0) == Character.toLowerCase(CurUserWord.charAt(0)))
			&& (FwdNextChar2 || len < 2 || Character.toLowerCase(wch1) == Character.toLowerCase(CurUserWord.charAt(1))))
			UpdateAltWordList(StInWord, CurUserWord, StAltVector, StreamWPStart, MaxAltVectorValue, MaxAltVectorValuePos, GoodChars, FwdNextChar1, FwdNextChar2, 4);

		ListPos = CommaPos + 1;
		}

	return (true);
	}

/*
 * <function>:		UpdateAltWordList()
 *
 * <description>:	adds a word to the list of suggested words if it is similar enough.
 *
 * <parameters>:	StInWord - the original word.
 *					AttemptWord - word to add.
 *					StAltVector - scores of the suggested words.
 *					MaxAltVectorValue, MaxAltVectorValuePos - best score and its position.
 *					GoodChars - minimum score for a suggested word
 *					Bonus - start score
 */

boolean UpdateAltWordList(String StInWord, String AttemptWord, int StAltVector[], int StreamWPStart[], StInteger MaxAltVectorValue, StInteger MaxAltVectorValuePos, int GoodChars, boolean FwdNextChar1, boolean FwdNextChar2, int Bonus)
	{
	int ai = 0, wi = 0;
	int WordChar = 0;
	int CompChar = 0;

	// Save on vars.
	int WordLen = StInWord.length();

	// Lower-case the word
	String LowerWord = AttemptWord.toLowerCase();

	// Lower-case the input word to compensate
	String LowerInWord = StInWord.toLowerCase();

	// Count the letters that match
	int CompareLen = LowerWord.length();

	// A candidate whose shorter length is below GoodChars is never suggested.
	int MinLen = (CompareLen < WordLen ? CompareLen : WordLen);

	// Check for min number of letters
	if (MinLen >= GoodChars)
		{
		int Score = Bonus;

		// Cycle to compare the words
		char[] ch_InWord = LowerInWord.toCharArray();
		char[] ch_LowerWord = LowerWord.toCharArray();

		// Scoring gives +2 for each char matching in place and +4 for two swapped neighbours, both
		// positions then being consumed. It gives +1 when skipping one extra char in either word
		// realigns them. For "hte" against "the" the swap gives 4 and the final 'e' gives 2, for a
		// total of 6.
		for (ai = 0, wi = 0; ai < WordLen && wi < CompareLen; ai++, wi++)
			{
			WordChar = ch_InWord[ai];
			CompChar = ch_LowerWord[wi];

			if (WordChar == CompChar)
				{
				// Up the count.
				Score += 2;
				}
			else
				{
				// Swapped chars - top value
				if ((wi + 1) < CompareLen && WordChar == ch_LowerWord[wi + 1] && (ai + 1) < WordLen && ch_InWord[ai + 1] == ch_LowerWord[wi])
					{
					// Top value
					Score += 4;
					ai++;
					wi++;
					}

				// Bad chars
				else
					{
					if ((wi + 1) < CompareLen) if (WordChar == ch_LowerWord[wi + 1])
						wi++;

					if ((ai + 1) < WordLen && ch_InWord[ai + 1] == ch_LowerWord[wi])
						ai++;

					if (ch_InWord[ai] == ch_LowerWord[wi])
						Score++;
					}
				}
			}

		// Same word
		if (LowerInWord.compareToIgnoreCase(LowerWord) == 0)
			Score = 99999;

		// Penalty for the comp word if longer
		if (CompareLen > WordLen)
			{
			// Each char the candidate has beyond the input's length costs one point, and the score
			// is floored at 0.
			ai = CompareLen - WordLen;
			Score -= ai;

			if (Score < 0)
				Score = 0;
			}

		// Good enough?
		if (Score >= GoodChars)
			{
			int Pos;

			// List full: replace a word with a lower score
			if (TotalSugWords >= ST_MAX_SUG_WORDS)
				{
				// When the list already holds ST_MAX_SUG_WORDS words, the new word replaces the
				// first entry with a lower score, not necessarily the lowest. If no entry is
				// lower, the new word is dropped.
				Pos = -1;

				for (int ScanVal = 0; ScanVal < TotalSugWords; ScanVal++)
					if (StAltVector[ScanVal] < Score)
						{
						Pos = ScanVal;
						break;
						}
				}
			else
				{
				// Add a word
				Pos = TotalSugWords;
				TotalSugWords++;
				}

			if (Pos >= 0)
				{
				SugWord[Pos] = AttemptWord;
				StAltVector[Pos] = Score;

				// Change max value?
				if (Score > MaxAltVectorValue.value)
					{
					MaxAltVectorValue.value = Score;
					MaxAltVectorValuePos.value = Pos;
					}
				}
			}
		}

	// Return true.
	return (true);
	}

// Read a little-endian 32-bit value
int ReadIntelLong(DataInputStream rdr)
	{
	// Values are little-endian: bytes 01 02 00 00 give 0x0201 = 513. On an I/O error the bytes
	// read so far are returned.
	int TW = 0;

	try
		{
		TW = rdr.readUnsignedByte();
		TW |= rdr.readUnsignedByte() << 8;
		TW |= rdr.readUnsignedByte() << 16;
		TW |= rdr.readUnsignedByte() << 24;
		}
	catch (IOException e)
		{
		System.out.println(e);
		}

	return (TW);
	}

// Read a little-endian 16-bit value
short ReadIntelShort(DataInputStream rdr)
	{
	int TW = 0;

	try
		{
		TW = rdr.readUnsignedByte();
		TW |= rdr.readUnsignedByte() << 8;
		}
	catch (IOException e)
		{
		System.out.println(e);
		}

	// The cast keeps 16 bits, so 0xFFFF becomes -1.
	return ((short)TW);
	}

/*
 * <function>:		StResetUserDict()
 *
 * <description>:	resets the user dictionary, optionally to the specified new file.
 *
 * <parameters>:
 */

public boolean StResetUserDict(String FileName, StString OldFileName)
	{
	// Return the old file.
	if (OldFileName != null)
		OldFileName.value = StUserDict;

	// Get the file name
	if (FileName == null)
		FileName = "";

	// FileName
	if (FileName == "" || (FileName == StUserDict))
		{
		// An empty name, or the same string object as StUserDict, only saves the list. Any other
		// name first saves to the old file, then switches and loads the new one.
		if (UpdateUserDict(StUserDict) == false)
			return (false);
		}
	else
		{
		// Save the changes to the last file if any
		if (StUserDict != null && StUserDict.length() > 0 && UpdateUserDict(StUserDict) == false)
			return (false);

		// Reset the settings to the new file
		StUserDict = FileName;

		// Read the data from the user dict
		if (ReadUserDict(StUserDict) == false)
			return (false);
		}

	return (true);
	}

/*
 * <function>:		StDelUserWord()
 *
 * <description>:	removes a word from the user dictionary.
 *
 * <parameters>:	szWord - Word to remove.
 *
 * <returns>:		TRUE if the entry was removed *and* the dictionary file was successfully updated.
 */

public boolean StDelUserWord(String szWord)
	{
	int Len = szWord.length();

	// Cannot store such long words.
	if (Len > ST_MAX_WORD_LEN)
		return (false);

	String TempString = StStrLwr(szWord);

	// Compose the proper string
	TempString += ",";
	// Len now counts the comma too, so the removal takes the word together with its separator.
	Len++;

	// Up to first char.
	String CompString;

	// The key is built the way entries are stored: first letter upper-cased, or the second letter
	// when a leading apostrophe is not part of the word.
	if (TempString.charAt(0) == '\'' && False(StFlags & STFLAG_USE_APOSTROPHE))
		CompString = SetStrChar(TempString, 1, (char)StToUpper(TempString.charAt(1)));
	else
		CompString = SetStrChar(TempString, 0, (char)StToUpper(TempString.charAt(0)));

	// Lookup the word.
	int Pos;

	if ((Pos = UserList.indexOf(CompString)) < 0)
		return (false);

	// Delete the string.
	UserList = UserList.substring(0, Pos) + UserList.substring(Pos + Len);

	// Update the file.
	if (UpdateUserDict(StUserDict) == false)
		return (false);

	// Return true.
	return (true);
	}

/*
 * <function>:		StClearHist
 *
 * <description>:	clears the spelling history list.
 *
 * <parameters>:	-
 *
 * <returns>:		None.
 */

public boolean StClearHist()
	{
	// Empty the list.
	AuxList = "";

	return (true);
	}

// Updates the user dictionary word list.
boolean UpdateUserDict(String FileName)
	{
	// Prepare the file for output.
	OutputStreamWriter UserFile;

	// Save as internal java setting
	if (FileName.indexOf("internal_") == 0)
		{
		// Names starting with "internal_" are kept in Java Preferences instead of a file.
		if (PutJavaString(FileName, UserList) == false)
			{
			ShowMessage("Error writing to java internal storage: " + FileName);
			return (false);
			}
		else
			return (true);
		}

	Charset cs = Charset.forName("UTF-16");

	// Open the output file.
	try
		{
		// The file is rewritten whole as one UTF-16 line.
		UserFile = new OutputStreamWriter(new FileOutputStream(FileName), cs);
		}
	catch (Exception e)
		{
		ShowMessage("Can not open the user dictionary file: " + FileName);
		return (false);
		}

	// Write out the entire user dictionary.
	try
		{
		UserFile.write(UserList, 0, UserList.length());
		}
	catch (Exception e)
		{
		ShowMessage("Error writing the user dictionary file");
		return (false);
		}

	// Close the stream.
	try
		{
		UserFile.close();
		}
	catch (Exception ex)
		{
		}

	return (true);
	}

//
// Spell related functions
//

public int StSetFlags(boolean set, int flag)
	{
	if (set)
		StFlags = StFlags | flag;
	else
		StFlags = ResetUintFlag(StFlags, flag);

	return (flag);
	}

public boolean StAddVowel(char v)
	{
	// AddVowel holds at most 256 chars across all instances; adding more throws.
	AddVowel[AddVowelCount] = v;
	AddVowelCount++;

	return (true);
	}

/*
 * <function>:		StGetReplacement()
 *
 * <description>:	returns the replacement word.
 *
 * <parameters>:	-
 *
 * <returns>:		replacement word
 */

public String StGetReplacement()
	{
	return (StReplace);
	}

/*
 * <function>:		StGetAlternateWordCount()
 *
 * <description>:	returns the number of the suggested words
 *
 * <parameters>:	-
 *
 * <returns>:		number of the suggested words
 */

public int StGetAlternateWordCount()
	{
	return (TotalSugWords);
	}

/*
 * <function>:		StGetAlternateWord()
 *
 * <description>:	returns the pos-th suggested word.
 *
 * <parameters>:	pos - offset of the suggested word
 *
 * <returns>:		suggested word at pos-th offset
 */

public String StGetAlternateWord(int pos)
	{
	// A negative pos returns the replacement word, and a pos past the list returns an empty
	// string.
	if (pos < 0)
		return (StReplace);
	else if (pos < TotalSugWords)
		return (SugWord[pos]);
	else
		return ("");
	}

// This function sets the MainDict value and/or the DictUrl value
private boolean LocateDict(String DictName)
	{
	String DictFile = DictName;

	if (StInApplet)
		// Dict or system resource?
		{
		// In an applet the names are relative to the code base. An http or https code base is read
		// through URLs, and then no user dictionary is used.
		String DictFile1 = DictFile;

		if (DictFile1.endsWith(".d"))
			DictFile1 = DictFile1.substring(0, DictFile1.length() - 2);

		// Skip the .d extension
		if (DictName.endsWith(".d"))
			DictName = DictName.substring(0, DictName.length() - 2);

		// Compose full url w/ no extension
		DictUrl = StApplet.getCodeBase() + DictFile1;

		// Compose base path for local file
		MainDict = StApplet.getCodeBase().getFile() + DictName;

		// Check if the applet is called on the internet
		if (StApplet.getCodeBase().getProtocol().equalsIgnoreCase("http"))
			StConnected = true;

		if (StApplet.getCodeBase().getProtocol().equalsIgnoreCase("https"))
			StConnected = true;
		}
	else
		{
		File DictPtr = new File(DictFile);

		// If cannot find the path as was passed.
		if (DictPtr.exists() == false)
			{
			return (false);
			}

		// Get the Proper name
		try
			{
			MainDict = DictPtr.getCanonicalPath();
			}
		catch (Exception e)
			{
			MainDict = DictFile;
			}

		// Strip the extension from the file name.
		{
		int l;

		char[] ch = MainDict.toCharArray();
		int Len = MainDict.length();

		// The extension is cut at the last '.' unless a backslash follows it, so a dot in a folder
		// name is left alone.
		for (l = Len - 1; l >= 0; l--)
			if (ch[l] == '.' || ch[l] == '\\')
				break;

		if (l >= 0)
			if (ch[l] == '.')
				MainDict = MainDict.substring(0, l);
		}
		}

	return (true);
	}

// Check the dict rev id.
private boolean ReadDictRev(int IndexFileLen)
	{
	// The header is the last 124 bytes of the index file: a 16-byte name read up to its first zero
	// byte, which must read "SpellTime", then a 32-bit revision, a 32-bit wide flag and 100
	// further bytes. Revisions above 1 are rejected.
	int StrLen = 16;
	byte[] DictRevBuff = new byte[StrLen];
	int OffsetMax = StrLen + 4 + 4 + 100;
	int data;

	RevId = 0;

	DataInputStream rdr;

	try
		{
		// Open the input stream.
		rdr = OpenInputFile(".i");

		// Move to the header at the end of the file.
		rdr.skip(IndexFileLen - OffsetMax);
		}
	catch (Exception ex)
		{
		ShowMessage("Error positioning at the index header", "ReadDictRev");
		return (false);
		}

	// Read the revid.
	try
		{
		// Read the buffer.
		rdr.read(DictRevBuff);

		// Read the rev.
		RevId = ReadIntelLong(rdr);

		// Wide dictionary
		data = ReadIntelLong(rdr);
		// Any non-zero flag marks a wide dictionary.
		IsWideDict = !(data == 0);
		}

	catch (Exception ex)
		{
		ShowMessage("Error reading the index header", "ReadDictRev");
		return (false);
		}

	// Is this the right dictionary?
	if (BytestoString(DictRevBuff, StrLen).equals("SpellTime") == false)
		{
		ShowMessage("Invalid dictionary file", "ReadDictRev");
		return (false);
		}

	// Is this a supported file version?
	if (RevId > 1)
		{
		ShowMessage("Invalid dictionary file version", "ReadDictRev");
		return (false);
		}

	// Close the stream.
	try
		{
		rdr.close();
		}
	catch (Exception ex)
		{
		}

	return (true);
	}

private String BytestoString(byte[] Data, int size)
	{
	// Bytes are widened one to one into chars, and the text is cut at the first zero.
	char[] Word = new char[size + 1];

	// Copy the char buffer.
	BytesToChars(Data, Word, size);

	Word[size] = '\0';

	// Find the length of the string.
	int i;

	for (i = 0; i < size && Word[i] != '\0'; i++)
		;

	return (new String(Word, 0, i));
	}

private boolean BytesToChars(byte[] Bytes, char[] Chars, int Size)
	{
	for (int i = 0; i < Size; i++)
		Chars[i] = (char)Bytes[i];

	return (true);
	}

//
// Return the size of the file, either on the disk or on the Internet.
//

private int GetFileLength(String fname, String ext)
	{
	int FileLength = 0;

	// Get the file length.
	try
		{
		// Try to connect to url.
		if (StConnected == true)
			FileLength = InternetGetBytes(DictUrl + ext).length;
		else
			{
			// Open the Dict file.
			File DictFile = new File(fname);
			FileLength = (int)DictFile.length();
			}
		}
	catch (Exception ex)
		{
		ShowMessage("File Access Error.");
		return (0);
		}

	return (FileLength);
	}

// Build the char map.
private boolean BuildCharMap()
	{
	// Find the first & last indices to use for
	// splitting the upr/lwr vectors.
	int c1;

	// The tables span the lowest to the highest char code in the alphabet. Slots for chars outside
	// the alphabet stay 0, which every lookup treats as "no mapping".
	BaseUprChar = LastUprChar = UprChar[0];
	BaseLwrChar = LastLwrChar = LwrChar[0];
	// Only the StSize - 1 chars read from the file are scanned; the extra slot comes from
	// StSize++.
	for (c1 = 1; c1 < StSize - 1; c1++)
		{
		if (UprChar[c1] < BaseUprChar)
			BaseUprChar = UprChar[c1];
		if (LwrChar[c1] < BaseLwrChar)
			BaseLwrChar = LwrChar[c1];

		if (UprChar[c1] > LastUprChar)
			LastUprChar = UprChar[c1];
		if (LwrChar[c1] > LastLwrChar)
			LastLwrChar = LwrChar[c1];
		}

	// Build conversion arrays.
	UprToLwr = new short[LastUprChar - BaseUprChar + 1];
	LwrToUpr = new short[LastLwrChar - BaseLwrChar + 1];
	LwrToDict = new short[LastLwrChar - BaseLwrChar + 1];

	// Set the start value.
	for (c1 = BaseUprChar; c1 <= LastUprChar; c1++)
		UprToLwr[c1 - BaseUprChar] = 0;

	// Set the start value.
	for (c1 = BaseLwrChar; c1 <= LastLwrChar; c1++)
		{
		LwrToUpr[c1 - BaseLwrChar] = 0;
		LwrToDict[c1 - BaseLwrChar] = 0;
		}

	DictToLwr = new short[StSize + 1];

	// Set the start value.
	for (c1 = 0; c1 < StSize; c1++)
		DictToLwr[c1] = 0;

	// Set the arrays.
	for (c1 = 0; c1 < StSize - 1; c1++)
		{
		UprToLwr[UprChar[c1] - BaseUprChar] = LwrChar[c1];
		LwrToUpr[LwrChar[c1] - BaseLwrChar] = UprChar[c1];
		// Dictionary codes start at 1, leaving 0 for chars not in the alphabet.
		LwrToDict[LwrChar[c1] - BaseLwrChar] = (short)(byte)(c1 + 1);
		DictToLwr[c1 + 1] = LwrChar[c1];
		}

	return (true);
	}

//
// User dict functions
//

/*
 * <function>:		ReadUserDict()
 *
 * <description>:	loads the user dictionary word list.
 *
 * <parameters>:	FileName - dictionary file to read from.
 *
 * <returns>:		false on error.
 */

private boolean ReadUserDict(String FileName)
	{
	// Reset the list.
	UserList = "";

	BufferedReader ST_UserListFile;

	// Load the data from the java preferences
	if (FileName.indexOf("internal_") == 0)
		{
		// A missing preference gives an empty list. A missing file does too (below), and neither
		// is an error.
		UserList = GetJavaString(FileName);

		return (true);
		}
	else
		{
		File UserFile;

		// Open the file for read.
		UserFile = new File(FileName);

		if (UserFile.exists() == false)
			return (true);

		// Open the dictionary as input stream.
		ST_UserListFile = OpenTextInputFile(FileName, true);

		if (ST_UserListFile == null)
			{
			ShowMessage("Can not open the user dictionary dictionary file: " + FileName);
			return (false);
			}
		}

	// Read the entire dictionary into memory.
	try
		{
		// The whole list is the file's first line. An empty file gives null, which is reset below.
		UserList = ST_UserListFile.readLine();
		}
	catch (Exception e)
		{
		ShowMessage("Error reading the user dictionary file");
		return (false);
		}

	// Not initialized?
	if (UserList == null)
		{
		// Reset the user dict.
		UserList = "";
		}

	try
		{
		// Close the input stream.
		ST_UserListFile.close();
		}
	catch (Exception ex)
		{
		}

	// Return true.
	return (true);
	}

/*
 * <function>:		FarByteIndex()
 *
 * <description>:	gets the position of item in the table
 *
 * <parameters>:	Stream - table to seek in
 *					pos - start offset
 *					item - char to seek for
 *					end - end of the stream
 *
 * <returns>:		position of item in the table, or end
 */

private int FarByteIndex(short[] Stream, int pos, short item, int end)
	{
	// Returns end when item is absent.
	while (pos < end && Stream[pos] != item)
		pos++;

	return (pos);
	}

// Translate the stored numbers of word chars into a char word.
String TranslateWord(int Buffer[], int BufferPtr)
	{
	int data;

	char[] Chars = new char[ST_MAX_WORD_LEN + 1];
	int CharOffset = 0;

	// Loop through the chars in the buffer.
	for (int c1 = 0; c1 < BufferPtr; c1++)
		// Get the data in the buffer.
		{
		// A level-tagged code loses its level here: 60 with StSize 28 gives 60 - 2 * 28 = 4.
		data = Buffer[c1];

		// Build the index of the dict char.
		if (data <= StSize)
			{
			Chars[CharOffset] = (char)DictToLwr[data];

			// The offset stops at ST_MAX_WORD_LEN, so any further chars overwrite the last slot.
			if (CharOffset < ST_MAX_WORD_LEN)
				CharOffset++;
			}

		else
			{
			// Remove the level part
			int lodata = data - (data - 1) / StSize * StSize;

			// Get the char out of the chardata.
			Chars[CharOffset] = (char)DictToLwr[lodata];

			// Inc the counter.
			if (CharOffset < ST_MAX_WORD_LEN)
				CharOffset++;
			}
		}

	// Return the word.
	return (new String(Chars, 0, CharOffset));
	}

// Convert the alternate word to the case of the user's word
String SpellConvert(String InWord, String OutWord)
	{
	// Copies the case of OutWord, the user's word, onto InWord, a suggestion, position by
	// position. If the user's word has no lower-case letter, positions past its end are
	// upper-cased too.
	boolean AllUprOut;
	char tmp = ' ';

	// Non-latin alphabet?
	int SrcUpr = (StToLower('A') == 'A' ? 1 : 0);

	// When 'A' has no lower case in the dictionary alphabet, Character case rules are used
	// instead. A suggestion equal to the user's word ignoring case is then returned unchanged.
	if (SrcUpr != 0)
		if (InWord.compareToIgnoreCase(OutWord) == 0)
			return (InWord);

	int InLen = InWord.length();
	int OutLen = OutWord.length();

	// Is the user's word all-upr?
	AllUprOut = true;

	char[] ch_OutWord = OutWord.toCharArray();

	// See if the word is all upper
	for (int ScanOut = 0; ScanOut < OutLen; ScanOut++)
		{
		tmp = ch_OutWord[ScanOut];

		if ((tmp == '\'') == false || (True(StFlags & STFLAG_USE_APOSTROPHE)))
			if (StIsLower(tmp))
				{
				AllUprOut = false;
				break;
				}
		}

	// Now loop through the InputWord and copy the case of the user's word.
	char[] ch = InWord.toCharArray();

	for (int c1 = 0; c1 < InLen; c1++)
		{
		// Leave apostrophes alone
		if (ch[c1] == '\'' && False(StFlags & STFLAG_USE_APOSTROPHE))
			continue;

		if (c1 < OutLen)
			tmp = ch_OutWord[c1];

		if (c1 < OutLen && ((tmp != '\'') || True(StFlags & STFLAG_USE_APOSTROPHE)))
			{
			if (SrcUpr != 0)
				{
				// Copy the upper case
				if (Character.isUpperCase(tmp) && !Character.isUpperCase(ch[c1]))
					ch[c1] = Character.toUpperCase(ch[c1]);
				}

			else
				if (StIsUpper(tmp))
					{
					// See if the char has a lower-case form
					if (StToLower(tmp) != 0 && (StToLower(tmp) != tmp))
						ch[c1] = (char)StToUpper(ch[c1]);
					}
			}
		else
			// Check for all-upr?
			{
			if (AllUprOut)
				ch[c1] = (char)StToUpper(ch[c1]);
			}
		}

	// Convert from char to string.
	String ptr = new String(ch);

	// Tack on quotation mark.
	if ((StFlags & STFLAG_USE_APOSTROPHE) == 0)
		{
		if (OutLen >= 2 && (ch_OutWord[OutLen - 1] == 's' || ch_OutWord[OutLen - 1] == 'S') && ch_OutWord[OutLen - 2] == '\'')
			{
			// Tack on the quotation mark.
			String b0 = ptr + "'";

			if (AllUprOut)
				ptr = b0 + "S";
			else
				ptr = b0 + "s";
			}
		else if (OutLen > 1 && ch_OutWord[OutLen - 1] == '\'')
			{
			// Tack the apostrophe at the end of the word.
			ptr = ptr + "'";
			}
		}

	return (ptr);
	}

/*
 * <function>:		ToUserDict()
 *
 * <description>:	add the word to the user dictionary.
 *
 * <parameters>:	word - word to add to the user dictionary.
 *
 * <returns>:		true.
 */

public boolean ToUserDict(String word)
	{
	String TempString = word;

	// Compose the proper string.
	TempString += ",";

	// Up to first char.
	String CompString;
	char[] ch = TempString.toCharArray();

	// There is no duplicate check: adding a listed word appends a second entry.
	if (ch[0] == '\'' && False(StFlags & STFLAG_USE_APOSTROPHE))
		CompString = SetStrChar(TempString, 1, (char)StToUpper(ch[1]));
	else
		CompString = SetStrChar(TempString, 0, (char)StToUpper(ch[0]));

	// Add the string to the user dictionary list.
	UserList += CompString;

	// Return true.
	return (true);
	}

/*
 * <function>:		ToSpellHist()
 *
 * <description>:	puts a word and its replacement in the spell history list.
 *
 * <parameters>:	word - original word.
 *					action - 'R' -> replace, 'I' -> ignore/ignore all
 *					newWord - replacement word.
 *
 * <returns>:		true.
 */

public boolean ToSpellHist(String word, char action, String newWord)
	{
	// Compose the word.
	String str = word + "[";

	// Does replacement occur?
	if (action == 'R')
		str += newWord;

	// Address the end of the string once more.
	str += ",";

	// Get the first char
	String CompString;
	// An empty replacement marks an ignore entry. The first letter is upper-cased like the
	// user-list keys.
	char[] ch = str.toCharArray();

	// Up to first char.
	if (ch[0] == '\'' && False(StFlags & STFLAG_USE_APOSTROPHE))
		CompString = SetStrChar(str, 1, StToUpper(ch[1]));
	else
		CompString = SetStrChar(str, 0, StToUpper(ch[0]));

	// Add the word to the spell history list.
	AuxList += CompString;

	// Return true.
	return (true);
	}

/*
 * <function>:		CheckOtherList()
 *
 * <description>:	checks whether the current word is present in the small word list
 *					or the user dictionary.
 *
 * <parameters>:	word - word to search for.
 *					len - length of the word to search for.
 *
 * <returns>:		true if the word was found or false if not found.
 */

boolean CheckOtherList(String word, int len)
	{
	// The small-word list is searched only for words of one or two chars.
	if (len <= 2)
		{
		// Check the small word list.
		String TempString = "," + word + ",";

		if (SmallWordList.indexOf(TempString) >= 0)
			return (true);
		}

	// Compose the proper string.
	String TempString = word + ",";
	String CompString;
	char[] ch = TempString.toCharArray();

	// Up to first char.
	if (ch[0] == '\'' && ((StFlags & STFLAG_USE_APOSTROPHE) == 0))
		CompString = SetStrChar(TempString, 1, StToUpper(ch[1]));
	else
		CompString = SetStrChar(TempString, 0, StToUpper(ch[0]));

	int Pos2;

	// The match must start the list or follow a comma.
	if (UserList.length() >= CompString.length() && (Pos2 = UserList.indexOf(CompString)) >= 0
		&& (Pos2 == 0 || ((UserList.charAt(Pos2 - 1)) == ',')))
		return (true);

	return (false);
	}

/*
 * <function>:		CheckSpellHist()
 *
 * <description>:	looks in the spell history list for the word.
 *
 * <parameters>:	word - word to search for.
 *					len - length of the word.
 *
 * <returns>:		true if the word is present in the spell history list
 */

boolean CheckSpellHist(String word, int len)
	{
	int Pos;

	// Compose the key.
	String TempString = word + "[";
	// len now also skips the '['. For "Teh[the," found at 0 with len 4, the replacement starts at
	// Pos + len = 4 and reads "the".
	len += 1;

	String CompString;

	char[] ch = TempString.toCharArray();

	// Up to first char.
	if (ch[0] == '\'' && False(StFlags & STFLAG_USE_APOSTROPHE))
		CompString = SetStrChar(TempString, 1, StToUpper(ch[1]));
	else
		CompString = SetStrChar(TempString, 0, StToUpper(ch[0]));

	// Look for the word in the spell list.
	if ((Pos = AuxList.indexOf(CompString)) < 0)
		return (false);

	int i = 0;

	char[] tmpPos = AuxList.toCharArray();

	while (tmpPos[Pos + len + i] != ',')
		i++;

	StReplace = AuxList.substring(Pos + len, Pos + len + i);

	// A non-empty replacement marks a replace entry; an empty one marks an ignore.
	if (i != 0)
		StResult |= ST_REPLACE;

	// Return.
	return (true);
	}

// Replace a char in the string
String SetStrChar(String pstrBuf, int iIndex, int cNewChar)
	{
	return (SetStrChar(pstrBuf, iIndex, (char)cNewChar));
	}

String SetStrChar(String pstrBuf, int iIndex, char cNewChar)
	{
	int strlen = pstrBuf.length();

	// An index at or past the end leaves the string unchanged.
	if (iIndex >= strlen)
		return (pstrBuf);
	else
		{
		char[] ch = pstrBuf.toCharArray();
		ch[iIndex] = cNewChar;

		return (new String(ch));
		}
	}

public String StStrLwr(String pszBuf)
	{
	int i;
	int strlen = pszBuf.length();

	// do it now
	char[] ch = pszBuf.toCharArray();

	// Only chars of the dictionary alphabet are lowered; all other chars pass through.
	for (i = 0; i < strlen; i++)
		if (ch[i] >= BaseUprChar && ch[i] <= LastUprChar)
			if (UprToLwr[ch[i] - BaseUprChar] != 0)
				ch[i] = (char)UprToLwr[ch[i] - BaseUprChar];

	return (new String(ch));
	}

int StToUpper(char chChar)
	{
	return (StToUpper((int)chChar));
	}

int StToUpper(int chChar)
	{
	if (chChar >= BaseLwrChar && (chChar <= LastLwrChar))
		if (LwrToUpr[chChar - BaseLwrChar] != 0)
			return (LwrToUpr[chChar - BaseLwrChar]);
		else
			return (chChar);
	else
		return (chChar);
	}

int StToLower(char chChar)
	{
	return (StToLower((int)chChar));
	}

int StToLower(int chChar)
	{
	if (chChar >= BaseUprChar && (chChar <= LastUprChar))
		if (UprToLwr[chChar - BaseUprChar] != 0)
			return (UprToLwr[chChar - BaseUprChar]);
		else
			return (chChar);
	else
		return (chChar);
	}

boolean StIsUpper(char chChar)
	{
	return (StIsUpper((int)chChar));
	}

boolean StIsUpper(int chChar)
	{
	// A char counts as a letter only if it belongs to the dictionary alphabet.
	return ((chChar >= BaseUprChar && (chChar <= LastUprChar) && UprToLwr[chChar - BaseUprChar] != 0));
	}

boolean StIsLower(char chChar)
	{
	return (StIsLower((int)chChar));
	}

boolean StIsLower(int chChar)
	{
	return ((chChar >= BaseLwrChar && (chChar <= LastLwrChar) && LwrToUpr[chChar - BaseLwrChar] != 0));
	}

//
////////////////////////////////////////////////////////////////////////////////
//

/*
 * <function>:		ReplaceWord()
 *
 * <description>:	replaces a word in the line.
 *
 * <parameters>:	line - the line.
 *					word - original word.
 *					off - starting offset of the word.
 *					ends, row_end - offsets to adjust.
 *					repWord - replacement word.
 *
 * <returns>:		the new line
 */

String ReplaceWord(String line, String word, int off, StInteger ends, StInteger row_end, String repWord)
	{
	// Compute the length of the original and replacement words.
	int len = word.length();
	int len2 = repWord.length();

	// Replace the word with the new one.
	line = line.substring(0, off) + repWord + line.substring(off + len);

	// Reset the ending offsets if needed.
	if (len != len2)
		{
		// Shift the offsets.
		int diff = len2 - len;

		// Both positions move by the length change: replacing "teh" with "their" adds 2.
		row_end.value += diff;
		ends.value += diff;
		}

	// Return.
	return (line);
	}

// Read all bytes from the url.
byte[] InternetGetBytes(String url)
	{
	int BufSize = 8192;
	int BytesRead = 0;
	byte[] Data = null;

	try
		{
		InputStream In = new URL(url).openStream();
		BufferedInputStream bis = new BufferedInputStream(In);
		byte[] buf = new byte[BufSize];
		int bytesRead;

		// The array grows by exactly each read. An empty stream or any error returns null.
		while ((bytesRead = bis.read(buf, 0, BufSize)) > 0)
			{
			// Increase the size of the stored data.
			if (Data == null)
				Data = new byte[bytesRead];
			else
				Data = ReAlloc(Data, BytesRead + bytesRead);

			// Copy from the buffer to the cache.
			int i = 0;

			while (i < bytesRead)
				Data[BytesRead++] = buf[i++];
			}

		// Release the buffer.
		bis.close();
		In.close();
		}
	catch (Exception ex)
		{
		return (Data = null);
		}

	// Return the array.
	return (Data);
	}

// Redim the TempByte array.
byte[] ReAlloc(byte[] TempByte, int NewSize)
	{
	byte[] NewArray = new byte[NewSize];
	int i = 0;

	// Copies as much of the old array as fits.
	while (i < NewSize && i < TempByte.length)
		NewArray[i] = TempByte[i++];

	return (NewArray);
	}

// Get the java string associated w/ the node
String GetJavaString(String strNodeName)
	{
	String ResultStr = "";

	Preferences pref = Preferences.userRoot();

	try
		{
		// The value is stored as a key of that name in the user root, next to a child node of the
		// same name. Without that node nothing is read.
		if (pref.nodeExists(strNodeName) == false)
			return (ResultStr);

		// Get the string.
		ResultStr = pref.get(strNodeName, "");
		}
	catch (Exception e)
		{
		return (ResultStr);
		}

	return (ResultStr);
	}

// Save a java string in its own node
boolean PutJavaString(String strNodeName, String str)
	{
	Preferences pref = Preferences.userRoot();
	Preferences dictNode = null;

	try
		{
		// Save the string in the given node.
		dictNode = pref.node(strNodeName);
		// The node is created because GetJavaString checks for it, but the value goes into the
		// root.
		pref.put(strNodeName, str);

		// Flush the node.
		dictNode.flush();
		}
	catch (Exception e)
		{
		return (false);
		}

	return (true);
	}

//
// Evaluation check
//

static boolean CheckEval(boolean draw_message, String LicKey)
	{
	final int DaysToExpire = 15;

	// Returns true at once after a valid key has been accepted.
	if (eval == false)
		return (true);

	// Nothing to check without a key
	if (LicKey == null || LicKey.length() == 0)
		return (false);

	if (draw_message == false && InIE == false)
		{
		String f = "k:\\stj\\key.txt";
		File thisFile = new File(f);
		BufferedReader in = null;

		// Use the key from the file if it exists.
		try
			{
			if (thisFile.exists())
				{
				LicKey = null;
				in = new BufferedReader(new FileReader(f));
				LicKey = in.readLine();
				in.close();
				}
			}
		catch (Exception ex)
			{
			}

		// Register the product.
		if (LicKey != null)
			{
			HomeKey = true;

			// Cut the proper substring.
			if (LicKey.length() > LicenseKey.length())
				LicKey = StcSubstring(LicKey, 0, LicenseKey.length());
			}
		}

	boolean LincenseCheckPass = false;

	// The key is compared in three groups, chars 0 to 3, 5 to 9 and 11 to 15. The char at index 4
	// then decides the server license.
	if (LicKey.length() >= LicenseKey.length())
		if (StcSubstring(LicKey, 0, 4).compareTo(StcSubstring(LicenseKey, 0, 4)) == 0)
			if (StcSubstring(LicKey, 5, 5).compareTo(StcSubstring(LicenseKey, 5, 5)) == 0)
				if (StcSubstring(LicKey, 11, 5).compareTo(StcSubstring(LicenseKey, 11, 5)) == 0)
					LincenseCheckPass = true;

	if (LincenseCheckPass)
		{
		// Reset the flag.
		eval = false;
		expired = false;
		disable = false;

		// Server license?
		char[] ch = LicKey.toCharArray();

		if (ch[4] == 'S' || ch[4] == 'u' || ch[4] == 't')
			ServerLicense = true;
		else
			ServerLicense = false;

		return (true);
		}

	// Nothing more to do in IE.
	if (InIE)
		return (false);

	// Get the java string associated w/ the node
	String strNodeName = "SubSystems_Stj5_Eval";

	Preferences pref = Preferences.userRoot();
	Preferences evalNode = null;
	long LastRun = 0;

	// Initialize a current date.
	Date dCurrentDate = new Date();
	Date dEmbarkDate = dCurrentDate;
	long CurTime = new Date().getTime();

	try
		{
		if (pref.nodeExists(strNodeName))
			{
			// Get the eval node.
			evalNode = pref.node(strNodeName);

			LastRun = pref.getLong(strNodeName, CurTime);

			// Reset the node if it is older than 30 days.
			if ((int)((CurTime - LastRun) / 1000 / 60 / 60 / 24) > 30)
				{
				evalNode.removeNode();
				evalNode = null;
				}
			}
		}
	catch (Exception e)
		{
		}

	try
		{
		if (evalNode == null)
			{
			evalNode = pref.node(strNodeName);
			pref.putLong(strNodeName, CurTime);

			evalNode.flush();
			}
		}
	catch (Exception e)
		{
		}

	// Compute eval days remaining.
	EvalDaysUsed = (int)((CurTime - dEmbarkDate.getTime()) / 1000 / 60 / 60 / 24);
	EvalDaysRemaining = DaysToExpire - EvalDaysUsed;

	expired = !(EvalDaysRemaining > 0);

	disable = (eval && expired);

	return (false);
	}

//
// StSetLicenseKey()
//

public static boolean StSetLicenseKey(String LicKey)
	{
	CheckEval(true, LicKey);

	if (eval && LicKey.compareTo("ttttt-ttttt-ttttt") != 0 && LicKey.compareTo("uuuuu-uuuuu-uuuuu") != 0)
		JOptionPane.showMessageDialog(null, "Invalid SpellTime License Key!", "Error", JOptionPane.ERROR_MESSAGE);

	// Returns true once the key has ended evaluation mode.
	return (!eval);
	}

//
// StIsEval()
//

boolean IsEval()
	{
	boolean Server = (InServer || InIE);

	// On a server or in IE a server license is needed as well.
	return (eval || (Server && !ServerLicense));
	}

//
// StDrawEval()
//

boolean DrawEval(boolean ShowTimeState)
	{
	String s;
	boolean ServerEval;

	ServerEval = (InServer || InIE);

	if (IsEval() == false)
		return (true);

	// InDrawEval blocks a nested call while the message is shown.
	if (InDrawEval)
		return (true);

	EvalTimerCount++;

	if (ShowTimeState && (EvalCount < 20))
		return (true);

	if (ShowTimeState == false && (EvalCount < 1000))
		return (true);

	InDrawEval = true;

	// Compose the string.
	s = "";

	if (expired == false)
		s += "License key not set! SpellTime, v5 for Java is now running in the demo mod\n\n";

	if (ServerEval)
		s += "Please visit our web site: www.vendor.example to purchase a suitable Server Licens\n";
	else
		s += "Please visit our web site: www.vendor.example to purchase a suitable licens\n";

	s += "\n";
	s += "If you have already purchased a license for this product, please set the license \n";
	s += "using the TerSetLicenseKey method. \n";
	s += "\n";
	s += "\n";
	s += "\n";
	s += "Thank you.";

	// Set the title.
	String s2;

	if (eval == false && ServerEval && ServerLicense == false)
		s2 = "***** INVALID SERVER LICENSE! *******";

	else if (EvalDaysUsed > 0)
		{
		if (expired)
			s2 = "***** EVALUATION EXPIRED *******";
		else
			s2 = "EVALUATION DAY(S) REMAINING: " + Integer.toString(EvalDaysRemaining);
		}

	else
		s2 = "Evaluation Message";

	// No message boxes on a server.
	if (InServer == false)
		ShowMessage(s, s2);

	InDrawEval = false;

	// Return the state of the eval
	return (!expired);
	}

//
// Explicit inline
//

boolean True(int flag)
	{
	return (flag != 0);
	}

boolean False(int flag)
	{
	return (flag == 0);
	}

///// Helper functions

// Message
int ShowMessage(String strMessage)
	{
	return (ShowMessage(strMessage, ""));
	}

// Message
int ShowMessage(String strMessage, String strTitle)
	{
	JOptionPane.showMessageDialog(null, strMessage, strTitle, JOptionPane.ERROR_MESSAGE);

	return (1);
	}

//Ignore case
int strcmpi(String a, String b)
	{
	// A null string sorts before any other string.
	if (a == null && b == null)
		return (0);
	else if (a == null && b != null)
		return (-1);
	else if (b == null && a != null)
		return (+1);
	else
		return (a.compareToIgnoreCase(b));
	}

//PrintStackTrace()

void PrintStack()
	{
	StackTraceElement[] ste = Thread.currentThread().getStackTrace();
	PrintStack(ste);
	}

void PrintStack(StackTraceElement[] ste)
	{
	int h = ste.length;
	String fname, mname;

	// do not call recursivelly
	for (int i = 0; i < h; i++)
		{
		fname = ste[i].getFileName();
		mname = ste[i].getMethodName();

		if (fname != null && (same(fname, "ter_fct.java") || same(mname, "PrintStack")))
			continue;

		if (fname != null)
			DbPrintf("%d, %s, %s, line: %d", i, fname, mname, ste[i].getLineNumber());
		}
	}

public boolean PrintStr(String format)
	{
	OurPrintf(format);

	return (true);
	}

/**
 * Formats as "first: second/third/...,"; for example pf("a", "b", "c") gives "a: b/c,". A single
 * argument is returned as its text.
 */
public String pf(Object ... param)
	{
	if (param.length == 1)
		return (param[0].toString());

	String out = "";
	int i = 0;

	for (Object inp : param)
		{
		if (i == 0)
			out = inp.toString() + ": ";
		else if (i == 1)
			out += inp.toString();
		else
			out += "/" + inp.toString();

		i++;
		}

	out += ",";
	return (out);
	}

public boolean DbPrintf2(Object ... param)
	{
	String out = "";

	for (Object inp : param)
		{
		if (out.length() > 0)
			out += " ";

		if (inp != null)
			out += inp.toString();
		else
			out += "null object";
		}

	// A trailing comma, such as the one pf adds, is dropped.
	char[] ch = out.toCharArray();
	int h = out.length();
	if (out == ",")
		out = "";
	else if (h > 1 && ch[h - 1] == ',')
		out = out.substring(0, h - 1);

	return (OurPrintf2(out, false));
	}

public boolean DbPrintf(String format, Object ... sl)
	{
	String out = String.format(format, sl);
	System.out.println(out);

	return (true);
	}

// Print out the information.
public boolean OurPrintf(String format, Object ... sl)
	{
	String out = String.format(format, sl);
	System.out.println(out);

	return (true);
	}

public boolean OurPrintf(Object ... param)
	{
	String out = "";

	for (Object inp : param)
		{
		if (out.length() > 0)
			out += " ";

		if (inp != null)
			out += inp.toString();
		else
			out += "null object";
		}

	// A trailing comma, such as the one pf adds, is dropped.
	int h = out.length();
	char[] ch = out.toCharArray();

	if (out == ",")
		out = "";
	else if (h > 1 && ch[h - 1] == ',')
		out = Substring(out, 0, h - 1);

	System.out.println(out);

	return (true);
	}

// Print out the information or save to file
public boolean LogPrintf(Object ... param)
	{
	String out = "";

	for (Object inp : param)
		{
		if (out.length() > 0)
			out += " ";

		if (inp != null)
			out += inp.toString();
		else
			out += "null object";
		}

	return (OurPrintf2(out, true));
	}

// Print out the information.
public static boolean StcPrintf(String format, Object ... sl)
	{
	String out = String.format(format, sl);
	System.out.println(out);

	return (true);
	}

public static boolean StcPrintf(Object ... param)
	{
	String out = "";

	for (Object inp : param)
		{
		if (out.length() > 0)
			out += " ";

		if (inp != null)
			out += inp.toString();
		else
			out += "null object";
		}

	return OurPrintf2(out, false);
	}

static boolean OurPrintf2(Object param, boolean bLog)
	{
	String LogPath = "c:\\temp\\ter.log";

	String out = param.toString();

	// Check to see if saving data to log file or not.
	if (bLog)
		{
		// Open or create a file that will write to a log
		FileWriter wrt = null;

		// Appends a time-stamped line to the log file; write errors are ignored.
		try
			{
			wrt = new FileWriter(LogPath, true);

			// Append the string data to the file
			wrt.write(new Date().toString());
			wrt.write(" --> ");
			wrt.write(out + System.lineSeparator());

			wrt.close();
			}
		catch (IOException ex)
			{
			}
		}

	// Print it to the console
	else
		System.out.println(out);

	// Return true
	return (true);
	}

String Substring(String input, int start)
	{
	return (input.substring(start));
	}

String Substring(String input, int start, int len)
	{
	// A non-positive len gives "" without checking start.
	if (len <= 0)
		return ("");
	else
		return (input.substring(start, start + len));
	}

static String StcSubstring(String input, int start)
	{
	return (input.substring(start));
	}

static String StcSubstring(String input, int start, int len)
	{
	if (len <= 0)
		return ("");
	else
		return (input.substring(start, start + len));
	}

boolean same(String a, String b)
	{
	if (a == null && b == null)
		return (true);
	if (a == null && b != null)
		return (false);
	if (a != null && b == null)
		return (false);

	return (a.compareTo(b) == 0);
	}

static int ResetUintFlag(int Flag, int Mask)
	{
	// Clears the Mask bits and keeps all others.
	return (Flag & (~Mask));
	}

}
