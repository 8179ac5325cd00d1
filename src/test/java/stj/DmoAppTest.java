/*
 * Runs the applet with two kinds of code base: the current folder as a file: URL through
 * dmo_host.main, and an HTTP URL served by an in-process server. The first test drives the
 * applet's spell check in the shown frame; the second builds a SpellTime from the applet and
 * checks lookups and a suggestion read over HTTP.
 */
package stj;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

public class DmoAppTest
{
@Test
void AppletListsTheMisspelledWords() throws Exception
	{
	// main returns once the frame is showing, so the frame is then found among all frames by its
	// title.
	dmo_host.main(new String[0]);

	Frame frame = null;

	for (Frame f : Frame.getFrames())
		if (f.isShowing() && f.getTitle().equals("dmo_app"))
			frame = f;

	try
		{
		dmo_app app = (dmo_app)frame.getComponent(0);
		Answer a = Answer.Dialogs("Ignore", "Ignore");

		app.TextArea1.setText("Ths is a tset");
		app.SpellCheck_Clicked(null);
		assertEquals(2, a.Done());

		String[] lines = app.ResultArea.getText().split("\n");
		assertEquals(3, lines.length);
		// Each line is a misspelled word, a colon and its suggestions; only the leading
		// suggestions are fixed here.
		assertTrue(lines[0].matches("Ths: The,This(,\\w+)*"), lines[0]);
		assertTrue(lines[1].matches("tset: tsar(,\\w+)*"), lines[1]);
		assertEquals("Number of Words checked: 4  Number of Misspelled Words: 2", lines[2]);
		}
	finally
		{
		frame.dispose();
		}
	}

@Test
void HttpCodeBaseReadsThroughUrls() throws Exception
	{
	// Port 0 lets the system pick a free port, read back below to build the code base URL.
	HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

	server.createContext("/", ex ->
		{
		// Request paths resolve against the working folder, so the dictionary files are served
		// from there.
		byte[] data = Files.readAllBytes(Path.of("." + ex.getRequestURI().getPath()));
		ex.sendResponseHeaders(200, data.length);
		ex.getResponseBody().write(data);
		ex.close();
		});
	server.start();

	try
		{
		dmo_app app = new dmo_app();
		app.setStub(new dmo_host(null, new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/")));

		SpellTime s = new SpellTime(app);
		assertTrue(s.StConnected);
		assertTrue(s.SpellWord("hello", 0, new StInteger(0)));
		assertFalse(s.SpellWord("wrold", 0, new StInteger(0)));
		assertEquals("wrong", s.StGetAlternateWord(0));
		}
	finally
		{
		server.stop(0);
		}
	}
}
