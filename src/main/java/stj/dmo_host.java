package stj;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

/*
 * Stands in for the applet's host (a browser or applet viewer, which current Java no longer has):
 * it puts a dmo_app into a Frame, hands it a code base and starts it.
 *
 * Run as: java -cp target/classes stj.dmo_host [CODE_BASE_URL]
 * Without an argument the code base is the current folder as a file: URL.
 */
public class dmo_host implements AppletStub
{
Frame Host;
URL CodeBase;

dmo_host(Frame frame, URL url)
	{
	Host = frame;
	CodeBase = url;
	}

public static void main(String[] args) throws Exception
	{
	URL url;

	if (args.length > 0)
		url = new URL(args[0]);
	else
		url = new File(".").getCanonicalFile().toURI().toURL();

	Frame frame = new Frame("dmo_app");
	dmo_app app = new dmo_app();

	app.setStub(new dmo_host(frame, url));
	frame.add(app);
	frame.setSize(520, 360);

	// End the program when the frame is closed.
	frame.addWindowListener(new WindowAdapter()
		{
		public void windowClosing(WindowEvent e)
			{
			System.exit(0);
			}
		});

	// init calls addNotify, so the frame must be showing first.
	frame.setVisible(true);
	app.init();
	app.start();
	frame.validate();
	}

public boolean isActive()
	{
	return (true);
	}

public URL getDocumentBase()
	{
	return (CodeBase);
	}

public URL getCodeBase()
	{
	return (CodeBase);
	}

public String getParameter(String name)
	{
	return (null);
	}

public AppletContext getAppletContext()
	{
	return (null);
	}

// Fit the frame around the applet's requested size.
public void appletResize(int width, int height)
	{
	Insets in = Host.getInsets();

	Host.setSize(in.left + in.right + width, in.top + in.bottom + height);
	}
}
