import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.TreeSet;

/*
 * Builds the dictionary files that stj.SpellTime reads (NAME.i, NAME.d and NAME.s) from a word
 * list with one word a line.
 *
 * Run as: java tools/BuildDict.java WORDLIST NAME
 */
public class BuildDict
{
// The alphabet: a..z, then the apostrophe. A letter's code is its place counted from 1.
static final String Alphabet = "abcdefghijklmnopqrstuvwxyz'";

static final int ST_MAX_WORD_LEN = 40;
static final int ST_NEW_STREAM = 0xFF;
static final int ST_END_OF_WORD = 0xFE;

public static void main(String[] args) throws IOException
	{
	if (args.length != 2)
		{
		System.out.println("Usage: java tools/BuildDict.java WORDLIST NAME");
		System.exit(1);
		}

	int N = Alphabet.length();
	int M = N + 1;

	// Read, lower-case and filter the words; the set sorts them by their letter codes.
	TreeSet<String> Words = new TreeSet<String>((a, b) -> CompareCodes(a, b));
	BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), Charset.forName("UTF-8")));
	String line;

	while ((line = in.readLine()) != null)
		{
		String word = line.trim().toLowerCase();

		// SpellWord strips a trailing "'s" before the lookup.
		if (word.endsWith("'s"))
			word = word.substring(0, word.length() - 2);

		if (word.length() < 2 || word.length() > ST_MAX_WORD_LEN)
			continue;

		int i;

		for (i = 0; i < word.length() && Alphabet.indexOf(word.charAt(i)) >= 0; i++)
			;

		if (i == word.length())
			Words.add(word);
		}

	in.close();

	// Group the words of three or more letters by their first two letters.
	int IndexPtr[][] = new int[M][M];
	int IndexSize[][] = new int[M][M];
	int IndexHalfSize[][] = new int[M][M];
	ArrayList<String> Chunks[][] = new ArrayList[M][M];
	String SmallWords = ",";

	for (String word : Words)
		{
		if (word.length() == 2)
			{
			SmallWords += word + ",";
			continue;
			}

		int row = Code(word.charAt(0)) - 1;
		int col = Code(word.charAt(1));

		if (Chunks[row][col] == null)
			Chunks[row][col] = new ArrayList<String>();

		Chunks[row][col].add(word);
		}

	// Write the chunks: each word is ST_NEW_STREAM, its codes from the third letter on, then
	// ST_END_OF_WORD. The second half starts with the first word whose third code is at least M / 2.
	// The reader never examines a chunk's first byte, so it is written as 0 there: that zero byte
	// also marks the file as binary to tools that look for one, git among them.
	ByteArrayOutputStream Data = new ByteArrayOutputStream();

	for (int i = 0; i < M; i++)
		for (int j = 0; j < M; j++)
			{
			if (Chunks[i][j] == null)
				continue;

			int start = Data.size();

			IndexPtr[i][j] = start;
			IndexHalfSize[i][j] = -1;

			for (String word : Chunks[i][j])
				{
				if (IndexHalfSize[i][j] < 0 && Code(word.charAt(2)) >= M / 2)
					IndexHalfSize[i][j] = Data.size() - start;

				Data.write(Data.size() == start ? 0 : ST_NEW_STREAM);

				for (int c1 = 2; c1 < word.length(); c1++)
					Data.write(Code(word.charAt(c1)));

				Data.write(ST_END_OF_WORD);
				}

			IndexSize[i][j] = Data.size() - start;

			// No second half: it starts at the chunk's end.
			if (IndexHalfSize[i][j] < 0)
				IndexHalfSize[i][j] = IndexSize[i][j];
			}

	FileOutputStream out = new FileOutputStream(args[1] + ".d");
	Data.writeTo(out);
	out.close();

	// Write the index: the alphabet, the three tables and the trailer.
	ByteArrayOutputStream Index = new ByteArrayOutputStream();

	WriteIntelShort(Index, N);

	for (int i = 0; i < N; i++)
		WriteIntelShort(Index, Character.toUpperCase(Alphabet.charAt(i)));

	for (int i = 0; i < N; i++)
		WriteIntelShort(Index, Alphabet.charAt(i));

	for (int Table[][] : new int[][][] { IndexPtr, IndexSize, IndexHalfSize })
		for (int i = 0; i < M; i++)
			for (int j = 0; j < M; j++)
				WriteIntelLong(Index, Table[i][j]);

	byte[] Name = new byte[16];
	byte[] Tag = "SpellTime".getBytes(Charset.forName("US-ASCII"));

	System.arraycopy(Tag, 0, Name, 0, Tag.length);
	Index.write(Name);
	// Revision 0, not a wide dictionary, then 100 zero bytes.
	WriteIntelLong(Index, 0);
	WriteIntelLong(Index, 0);
	Index.write(new byte[100]);

	out = new FileOutputStream(args[1] + ".i");
	Index.writeTo(out);
	out.close();

	// Write the two-letter words as one UTF-16 line with a byte-order mark.
	OutputStreamWriter wrt = new OutputStreamWriter(new FileOutputStream(args[1] + ".s"), Charset.forName("UTF-16"));
	wrt.write(SmallWords);
	wrt.close();

	System.out.println(Words.size() + " words, " + Data.size() + " bytes of chunks, " + Index.size() + " bytes of index");
	}

// The letter code of a char: 1 for 'a' up to 27 for the apostrophe.
static int Code(char c)
	{
	return (Alphabet.indexOf(c) + 1);
	}

static int CompareCodes(String a, String b)
	{
	int len = Math.min(a.length(), b.length());

	for (int i = 0; i < len; i++)
		if (a.charAt(i) != b.charAt(i))
			return (Code(a.charAt(i)) - Code(b.charAt(i)));

	return (a.length() - b.length());
	}

// Write a little-endian 16-bit value
static void WriteIntelShort(ByteArrayOutputStream out, int value)
	{
	out.write(value & 0xFF);
	out.write((value >> 8) & 0xFF);
	}

// Write a little-endian 32-bit value
static void WriteIntelLong(ByteArrayOutputStream out, int value)
	{
	WriteIntelShort(out, value & 0xFFFF);
	WriteIntelShort(out, (value >> 16) & 0xFFFF);
	}
}
