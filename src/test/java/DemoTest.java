/*
 * Drives the demo window's spell check, file opening and exit through the same methods its buttons
 * and menu call, while Answer presses the dialogs from a background thread. All tests share
 * dict35.u in the working folder, so its bytes are kept before the tests and put back, or the file
 * deleted, afterwards. Check asserts that exactly one dialog was answered per step given.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import java.awt.FileDialog;
import java.awt.MenuItem;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stj.Answer;

public class DemoTest
{
static Path User = Path.of("dict35.u");
static byte[] Saved;

@BeforeAll
static void SaveUserDict() throws Exception
	{
	// Deleting the file makes each test start with an empty user dictionary; null records that
	// there was none to restore.
	Saved = Files.exists(User) ? Files.readAllBytes(User) : null;
	Files.deleteIfExists(User);
	}

@AfterAll
static void RestoreUserDict() throws Exception
	{
	if (Saved == null)
		Files.deleteIfExists(User);
	else
		Files.write(User, Saved);
	}

// Runs demo's SpellCheck on text, answering its dialogs; returns the result area.
static String Check(demo d, String text, String... steps) throws Exception
	{
	d.TextArea1.setText(text);

	Answer a = Answer.Dialogs(steps);
	d.SpellCheck_Clicked(null);

	// A count below steps.length means a dialog never showed within Answer's wait and a step went
	// unused.
	assertEquals(steps.length, a.Done());
	return (d.ResultArea.getText());
	}

@Test
void SpellCheckCorrectsTheText() throws Exception
	{
	demo d = new demo();

	// Plain Change takes the dialog's proposed "This"; for "tset" the word "test" is typed in
	// before Change.
	assertEquals("This is a test\n-------------------\nNumber of Words checked: 4  Number of Misspelled Words: 2", Check(d, "Thiss is a tset", "Change", "Change=test"));
	d.dispose();
	}

@Test
void SpellCheckChoicesHoldForTheRest() throws Exception
	{
	demo d = new demo();

	// Change All and Ignore All answer a later repeat with no second dialog.
	assertTrue(Check(d, "tset Thiss tset Thiss", "Change All=test", "Ignore All").startsWith("test Thiss test Thiss\n"));
	// The same demo keeps the Add into the next check, which finds no misspelling, and the file
	// holds the word capitalised in UTF-16 with a trailing comma.
	assertTrue(Check(d, "Thiss zorblat Thiss", "Add to User Dictionary").startsWith("Thiss zorblat Thiss\n"));
	assertTrue(Check(d, "zorblat", new String[0]).endsWith("checked: 1  Number of Misspelled Words: 0"));
	assertEquals("Zorblat,", Files.readString(User, StandardCharsets.UTF_16));

	// Cancel stops the loop and leaves the rest as it was.
	assertTrue(Check(new demo(), "Thiss is a tset", "Cancel").endsWith("Thiss is a tset\n-------------------\nNumber of Words checked: 1  Number of Misspelled Words: 1"));
	d.dispose();
	}

@Test
void OpenReadsTheChosenFile(@TempDir Path dir) throws Exception
	{
	demo d = new demo();

	Files.writeString(dir.resolve("test.txt"), "Text from a file");
	d.openFileDialog1 = new FileDialog(d, "Open", FileDialog.LOAD)
		{
		public void show()
			{
			}
		};
	d.openFileDialog1.setDirectory(dir.toString());
	d.action(new Event(new MenuItem("Open..."), Event.ACTION_EVENT, "Open..."), "Open...");

	assertEquals("Text from a file", d.TextArea1.getText());
	assertSame(d, d.openFileDialog1.getFilenameFilter());
	// Only names ending in lower-case .txt pass; a.TXT is refused.
	assertTrue(d.accept(dir.toFile(), "a.txt"));
	assertFalse(d.accept(dir.toFile(), "a.TXT"));
	assertFalse(d.accept(new File("."), "a.doc"));
	d.dispose();
	}

// Started by ExitMenuEndsTheProgram in a JVM of its own: shows the demo and picks File > Exit.
public static void main(String[] args)
	{
	demo d = new demo();

	d.show();
	d.action(new Event(new MenuItem("Exit"), Event.ACTION_EVENT, "Exit"), "Exit");
	}

@Test
void ExitMenuEndsTheProgram() throws Exception
	{
	// The child JVM gets this run's class path and preferences root, so it finds DemoTest and
	// stores preferences where the test run does.
	String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
	String prefs = "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot");
	Process p = new ProcessBuilder(java, prefs, "-cp", System.getProperty("java.class.path"), "DemoTest").inheritIO().start();

	try
		{
		assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		}
	finally
		{
		p.destroyForcibly();
		}
	}
}
