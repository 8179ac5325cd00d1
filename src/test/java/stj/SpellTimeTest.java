/*
 * Exercises SpellTime directly: lookups and suggestions, line parsing, the interactive dialog's
 * results and languages, the user dictionary, the spell history, preloading, a hand-built wide
 * dictionary, license key checking and the print helpers. Spell, Alternates and Parse wrap the
 * calls that report back through StInteger and StString. Tests that change a user dictionary open
 * the speller through Copy, so the user file is written under the JUnit temp folder. Dialogs are
 * answered by Answer from a background thread while the call under test blocks.
 */
package stj;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SpellTimeTest
{
@TempDir
Path Dir;

// A speller on a copy of the shipped dictionary, so its user dictionary goes to the temp folder.
SpellTime Copy() throws Exception
	{
	// All three files are copied because the speller is opened through the .d path and reads the
	// .i and .s files beside it.
	for (String ext : new String[] { ".d", ".i", ".s" })
		Files.copy(Path.of("dict35" + ext), Dir.resolve("dict35" + ext), StandardCopyOption.REPLACE_EXISTING);

	return (new SpellTime(Dir.resolve("dict35.d").toString(), 0));
	}

static boolean Spell(SpellTime s, String word)
	{
	// Flags 0 makes a lookup with no dialog; the state it reports is dropped.
	return (s.SpellWord(word, 0, new StInteger(0)));
	}

static List<String> Alternates(SpellTime s, String word)
	{
	List<String> alt = new ArrayList<String>();

	// The lookup fills the speller's list of alternates, which the loop then reads back by index.
	s.SpellWord(word, 0, new StInteger(0));

	for (int i = 0; i < s.StGetAlternateWordCount(); i++)
		alt.add(s.StGetAlternateWord(i));

	return (alt);
	}

// Each word with its start offset, as StParseLine hands them back.
static List<String> Parse(SpellTime s, String line)
	{
	List<String> words = new ArrayList<String>();
	StString word = new StString("");
	StInteger start = new StInteger(0);
	StInteger end = new StInteger(0);

	// Each call hands back the next word and its start; the loop stops once the result is no
	// longer positive.
	while (s.StParseLine(line, word, start, end, line.length()) > 0)
		words.add(word.getValue() + "@" + start.getValue());

	return (words);
	}

@Test
void ShippedDictionaryAnswers()
	{
	SpellTime s = new SpellTime();

	for (String word : new String[] { "hello", "Spelling", "don't", "cat's" })
		assertTrue(Spell(s, word), word);

	assertFalse(Spell(s, "speling"));
	assertEquals("spelling", s.StGetAlternateWord(0));
	}

@Test
void MissingDictionaryShowsItsError() throws Exception
	{
	Answer a = Answer.Dialogs("OK");
	// The constructor shows the error dialog itself, and afterwards lookups return STD_ERROR.
	SpellTime s = new SpellTime("no-such.d", 0);

	assertEquals(1, a.Done());
	assertTrue(a.Texts.get(0).contains("Dictionary file not accessible: no-such.d"));
	assertEquals(SpellTime.STD_ERROR, s.SpellDict("hello", 5, 0));
	}

@Test
void ParseLineSkipsAndSplits()
	{
	SpellTime s = new SpellTime();

	// The URL and the number are skipped whole: "see " takes 4 characters and the URL 29, so after
	// its space "and" starts at 34, and "now" at 41 after "42 ".
	assertEquals(List.of("see@0", "and@34", "now@41"), Parse(s, "see http://www.example.com/a.html and 42 now"));
	assertEquals(List.of("mail@0", "soon@21"), Parse(s, "mail joe@example.com soon"));
	// Two dots after the @: parsed again as plain words.
	assertEquals(List.of("joe@0", "a@4", "b@6", "c@8"), Parse(s, "joe@a.b.c"));
	// A leading apostrophe is not part of the word, and "abc123" yields only "abc".
	assertEquals(List.of("tis@1", "abc@5"), Parse(s, "'tis abc123"));

	s.StSetFlags(true, SpellTime.STFLAG_APOSTROPHE_JOINER | SpellTime.STFLAG_NO_NUM_IN_WORD);
	// With these flags the apostrophe splits "don't", and a word holding a digit is left out
	// altogether.
	assertEquals(List.of("don@0", "t@4", "end@13"), Parse(s, "don't abc123 end"));
	}

@Test
void AlternatesFollowTheUsersWord()
	{
	SpellTime s = new SpellTime();

	assertTrue(Spell(s, "an"));
	assertFalse(Spell(s, "qz"));
	// Suggestions follow the case of the word typed, and a trailing "'s" is kept on them.
	assertEquals("Wrong", Alternates(s, "Wrold").get(0));
	assertEquals("WRONG", Alternates(s, "WROLD").get(0));
	assertEquals("wrong's", Alternates(s, "wrold's").get(0));

	StInteger state = new StInteger(0);
	// A 41-letter word is refused with ST_TOO_LONG in state rather than looked up.
	assertFalse(s.SpellWord("a".repeat(41), 0, state));
	assertEquals(SpellTime.ST_TOO_LONG, state.getValue());

	// With this flag an all-capitals word gets lower-case suggestions.
	s.StSetFlags(true, SpellTime.STFLAG_ALL_CAPS_TO_LOWER);
	assertEquals("wrong", Alternates(s, "WROLD").get(0));
	}

@Test
void AddedVowelWidensTheSearch()
	{
	assertFalse(Alternates(new SpellTime(), "teh").contains("the"));

	try
		{
		// AddVowelCount is static, so the added vowel reaches later instances; the finally block
		// resets it to keep other tests unaffected.
		new SpellTime().StAddVowel('h');
		assertTrue(Alternates(new SpellTime(), "teh").contains("the"));
		}
	finally
		{
		SpellTime.AddVowelCount = 0;
		}
	}

@Test
void EachDialogChoiceGivesItsResult() throws Exception
	{
	// Each expected state is ORed with ST_REFRESH; 0x100 comes with Ignore All, Change All and the
	// double click, and a typed word other than the suggestion gives 0x80.
	final int R = SpellTime.ST_REFRESH;
	String[] steps = { "Ignore", "Ignore All", "Change", "Change=tset", "Change All", "DoubleClick", "Add to User Dictionary", "Cancel", "Unselected Change=tset" };
	int[] results = { 0x01, 0x101, 0x02, 0x80, 0x102, 0x102, 0x40, 0x20, 0x80 };

	for (int i = 0; i < steps.length; i++)
		{
		// A fresh copy per step keeps an Add or an All choice from reaching the next step.
		SpellTime s = Copy();
		StInteger state = new StInteger(0);
		Answer a = Answer.Dialogs(steps[i]);

		// A dialog that fails to close would block SpellWord for good.
		assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(30), () -> s.SpellWord("speling", SpellTime.ST_INTERACTIVE, state)));
		assertEquals(1, a.Done());
		assertEquals(results[i] | R, state.getValue(), steps[i]);
		// The replacement is the typed word, else "spelling" where 0x02 or 0x80 is set, else
		// empty.
		assertEquals(steps[i].endsWith("=tset") ? "tset" : (results[i] & 0x82) != 0 ? "spelling" : "", s.StGetReplacement(), steps[i]);

		// Ignore All and Change All answer the word from the history; Add from the user dictionary.
		boolean again = s.SpellWord("speling", 0, state);

		// Index 1 is Ignore All and 6 is Add; 4 and 5, Change All and the double click, leave
		// "spelling" as the replacement.
		assertEquals(i == 1 || i == 6, again, steps[i]);
		assertEquals((i == 4 || i == 5) ? "spelling" : "", s.StGetReplacement(), steps[i]);
		}
	}

@Test
void DialogSpeaksTheFlagsLanguage() throws Exception
	{
	int[] flags = { SpellTime.STFLAG_SPANISH_DLG, SpellTime.STFLAG_DUTCH_DLG, SpellTime.STFLAG_GERMAN_DLG, SpellTime.STFLAG_FRENCH_DLG };
	String[] cancel = { "Salir", "Annuleren", "Abbrechen", "Annelur" };
	// Each text is the dialog title followed by its label texts, joined by "|" as Answer collects
	// them.
	String[] texts = { "Ortografía|Sugerencias:|Corrección para -->  speling|", "Spellingscontrole|&Suggesties:|Het woord 'speling'|komt niet", "Rechtschreibung|Vor&schläge:|Das Wort 'speling'|komt nicht", "Orthographe|S&uggestions :|Le 'speling'|de mot" };

	for (int i = 0; i < flags.length; i++)
		{
		SpellTime s = new SpellTime("dict35.d", flags[i]);
		Answer a = Answer.Dialogs(cancel[i]);

		s.SpellWord("speling", SpellTime.ST_INTERACTIVE, new StInteger(0));
		assertEquals(1, a.Done());
		if (i == 0)
			assertEquals(texts[0], a.Texts.get(0));
		else
			assertTrue(a.Texts.get(0).startsWith(texts[i]), a.Texts.get(0));
		}
	}

@Test
void DialogCentresOnItsParent() throws Exception
	{
	Frame f = new Frame();

	f.setBounds(100, 100, 800, 600);
	f.setVisible(true);

	try
		{
		SpellTime s = new SpellTime();
		// With a parent the dialog is centred on it: for a 400-wide dialog in the 800-wide frame
		// DlgX is the frame's left edge plus 200.
		s.StSetParent(f);

		Answer a = Answer.Dialogs("Ignore");
		s.SpellWord("speling", SpellTime.ST_INTERACTIVE, new StInteger(0));
		assertEquals(1, a.Done());

		java.awt.Point p = f.getLocationOnScreen();
		assertEquals(p.x + (800 - a.Seen.get(0).getWidth()) / 2, s.DlgX);
		assertEquals(p.y + (600 - a.Seen.get(0).getHeight()) / 2, s.DlgY);
		}
	finally
		{
		f.dispose();
		}
	}

@Test
void SpellStringCorrectsAndStops() throws Exception
	{
	SpellTime s = new SpellTime();
	StString out = new StString("");
	Answer a = Answer.Dialogs("Change", "Change=test");

	assertEquals(2, s.SpellString("Thiss is a tset.", out));
	assertEquals(2, a.Done());
	assertEquals("This is a test.", out.getValue());

	a = Answer.Dialogs("Ignore", "Cancel");
	// Ignore is counted and Cancel stops the loop, so the result is 1 and the text comes back
	// unchanged.
	assertEquals(1, new SpellTime().SpellString("Thiss is a tset", out));
	assertEquals(2, a.Done());
	assertEquals("Thiss is a tset", out.getValue());
	}

@Test
void UserDictionaryIsKept() throws Exception
	{
	SpellTime s = Copy();
	Path user = Dir.resolve("dict35.u");

	s.ToUserDict("zorblat");
	s.ToUserDict("quuxly");
	assertTrue(Spell(s, "Zorblat"));
	// StResetUserDict(null, null) keeps the current file and returns true; the file then holds
	// each added word capitalised with a trailing comma.
	assertTrue(s.StResetUserDict(null, null));
	assertEquals("Zorblat,Quuxly,", Files.readString(user, StandardCharsets.UTF_16));
	assertTrue(Spell(new SpellTime(Dir.resolve("dict35.d").toString(), 0), "zorblat"));

	// Deleting rewrites the file without the word and returns false when the word is not there.
	assertTrue(s.StDelUserWord("zorblat"));
	assertFalse(Spell(s, "zorblat"));
	assertFalse(s.StDelUserWord("zorblat"));
	assertEquals("Quuxly,", Files.readString(user, StandardCharsets.UTF_16));

	// Switching saves the old file and hands its name back.
	StString old = new StString("");
	// The switch takes effect at once: quuxly, kept only in the old file, no longer passes.
	assertTrue(s.StResetUserDict(Dir.resolve("other.u").toString(), old));
	assertEquals(user.toString(), old.getValue());
	assertFalse(Spell(s, "quuxly"));

	// An "internal_" name lives in the Java preferences.
	try
		{
		s.StResetUserDict("internal_sttest", null);
		s.ToUserDict("blorft");
		s.StResetUserDict(null, null);

		SpellTime s2 = new SpellTime(Dir.resolve("dict35.d").toString(), 0);
		// Nothing reaches Dir for this name: a second speller finds blorft only after switching to
		// the same internal name.
		assertFalse(Spell(s2, "blorft"));
		s2.StResetUserDict("internal_sttest", null);
		assertTrue(Spell(s2, "blorft"));
		}
	finally
		{
		// Removing both the key and the node clears the entry whichever form the speller stored.
		Preferences.userRoot().remove("internal_sttest");
		Preferences.userRoot().node("internal_sttest").removeNode();
		}
	}

@Test
void SpellHistoryReplacesAndIgnores()
	{
	SpellTime s = new SpellTime();
	StInteger state = new StInteger(0);

	// 'R' records a replacement and 'I' a word to ignore.
	s.ToSpellHist("teh", 'R', "the");
	s.ToSpellHist("zorblat", 'I', "");

	// The history match ignores case and the replacement takes the case of the word looked up, so
	// "Teh" gives "The".
	assertFalse(s.SpellWord("Teh", 0, state));
	assertEquals(SpellTime.ST_REPLACE, state.getValue());
	assertEquals("The", s.StGetReplacement());
	assertTrue(Spell(s, "zorblat"));

	s.StClearHist();
	assertFalse(Spell(s, "Teh"));
	assertEquals("", s.StGetReplacement());
	assertFalse(Spell(s, "zorblat"));
	}

@Test
void PreloadedDictionaryStillAnswers() throws Exception
	{
	SpellTime s = new SpellTime();
	// Running the speller as a Runnable loads the dictionary into memory; entry [7][5] is the
	// chunk for words starting "he", row being h's code 8 less 1 and column e's code 5, as
	// BuildDict lays out its tables.
	Thread t = new Thread(s);

	t.start();
	t.join();

	assertEquals(SpellTime.ST_MEM, s.IndexLoc[7][5]);
	assertTrue(Spell(s, "hello"));
	assertEquals("spelling", Alternates(s, "speling").get(0));
	}

// A wide dictionary, two bytes an entry, that holds the one word "test" in its chunk "te".
@Test
void WideDictionaryAnswers() throws Exception
	{
	String upr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ'";
	// Two bytes of count and 27 upper plus 27 lower two-byte letters make 110 bytes; then come
	// three 28 by 28 tables of 4-byte values and a 124-byte trailer.
	int tables = 2 + 2 * 2 * 27, table = 28 * 28 * 4;
	ByteBuffer index = ByteBuffer.allocate(tables + 3 * table + 124).order(ByteOrder.LITTLE_ENDIAN);
	ByteBuffer chunk = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);

	index.putShort((short)27);
	for (char c : (upr + upr.toLowerCase()).toCharArray())
		index.putShort((short)c);

	// IndexSize of row 't' - 1, column 'e'; IndexPtr and IndexHalfSize stay 0.
	index.putInt(tables + table + (19 * 28 + 5) * 4, 10);
	index.put(tables + 3 * table, "SpellTime".getBytes(StandardCharsets.US_ASCII));
	// The 1 after the 16-byte tag and the 4-byte revision marks the dictionary as wide.
	index.putInt(tables + 3 * table + 20, 1);

	// Unread first entry, ST_NEW_STREAM, 's', 't', ST_END_OF_WORD.
	for (int e : new int[] { 0, 0xFFFF, 19, 20, 0xFFFE })
		chunk.putShort((short)e);

	Files.write(Dir.resolve("wide.i"), index.array());
	Files.write(Dir.resolve("wide.d"), chunk.array());
	// The two-letter word list, in UTF-16 with a byte-order mark as BuildDict writes it, holds
	// only "an".
	Files.writeString(Dir.resolve("wide.s"), ",an,", StandardCharsets.UTF_16);

	SpellTime s = new SpellTime(Dir.resolve("wide.d").toString(), 0);

	// A lookup that never returns fails the test here instead of hanging the run.
	assertTimeoutPreemptively(Duration.ofSeconds(10), () ->
		{
		assertTrue(Spell(s, "test"));
		assertEquals(List.of("test"), Alternates(s, "tesst"));
		});
	}

@Test
void MadeUpLicenseKeyIsRefused() throws Exception
	{
	Answer a = Answer.Dialogs("OK");

	// Answer presses OK on the error dialog; afterwards a new speller still reports evaluation
	// mode.
	assertFalse(SpellTime.StSetLicenseKey("ABCDE-12345-FGHIJ"));
	assertEquals(1, a.Done());
	assertTrue(a.Texts.get(0).contains("Invalid SpellTime License Key!"));
	assertTrue(new SpellTime().IsEval());
	}

@Test
void PrintHelpersWrite() throws Exception
	{
	SpellTime s = new SpellTime();
	PrintStream console = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	// LogPrintf appends to this fixed file, which the test reads and then deletes.
	Path log = Path.of("c:\\temp\\ter.log");

	System.setOut(new PrintStream(buf, true));

	try
		{
		// The printers drop a trailing comma, so "a: b/c," prints as "a: b/c" and OurPrintf(2,
		// "y,") prints "2 y".
		assertEquals("a: b/c,", s.pf("a", "b", "c"));
		s.DbPrintf2(s.pf("a", "b", "c"));
		s.OurPrintf("%d-%s", 1, "x");
		s.OurPrintf(2, "y,");
		SpellTime.StcPrintf("%s!", "z");
		// A null argument prints as "null object".
		SpellTime.StcPrintf(3, null);
		s.LogPrintf("one", 1);
		s.LogPrintf("two");
		}
	finally
		{
		System.setOut(console);
		}

	try
		{
		assertEquals(List.of("a: b/c", "1-x", "2 y", "z!", "3 null object"), buf.toString().lines().toList());

		List<String> lines = Files.readAllLines(log);
		assertEquals(2, lines.size());
		// Each log line ends with " --> " and the message, any number following after a space.
		assertTrue(lines.get(0).endsWith(" --> one 1"));
		assertTrue(lines.get(1).endsWith(" --> two"));
		}
	finally
		{
		Files.deleteIfExists(log);
		}
	}
}
