package stj;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

/*
 * Test helper, not project code: answers the modal dialogs that a call opens, from a background
 * thread. Each step is the text of the button to press in the next dialog that shows;
 * "Button=word" first types word into the dialog's text field, "Unselected Button=word" clears
 * the list's selection before that, and "DoubleClick" double-clicks the selected suggestion.
 */
public class Answer extends Thread
{
String[] Steps;

// The dialogs answered, and for each its title and the texts of its labels, as they were shown.
public ArrayList<JDialog> Seen = new ArrayList<JDialog>();
public ArrayList<String> Texts = new ArrayList<String>();

Answer(String[] steps)
	{
	Steps = steps;
	setDaemon(true);
	}

public static Answer Dialogs(String... steps)
	{
	Answer a = new Answer(steps);

	a.start();
	return (a);
	}

// Waits for the steps and returns the number of dialogs answered.
public int Done() throws InterruptedException
	{
	join(20000);
	return (Seen.size());
	}

public void run()
	{
	try
		{
		for (String step : Steps)
			{
			JDialog dlg = null;

			// Wait for a showing dialog that has not been answered yet.
			for (int t = 0; t < 300 && dlg == null; t++)
				{
				sleep(50);

				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && !Seen.contains(w))
						dlg = (JDialog)w;
				}

			if (dlg == null)
				return;

			JDialog d = dlg;

			EventQueue.invokeAndWait(() -> Press(d, step));
			}
		}
	catch (Exception ex)
		{
		ex.printStackTrace();
		}
	}

void Press(JDialog dlg, String step)
	{
	ArrayList<Component> all = new ArrayList<Component>();
	String text = dlg.getTitle();

	Collect(dlg, all);

	// The list's cell renderer is a JLabel too, once the list has been painted.
	for (Component c : all)
		if (c instanceof JLabel && !(c.getParent() instanceof CellRendererPane))
			text += "|" + ((JLabel)c).getText();

	Texts.add(text);
	Seen.add(dlg);

	String[] part = step.replace("Unselected ", "").split("=", 2);

	for (Component c : all)
		if (step.startsWith("Unselected ") && c instanceof JList)
			((JList<?>)c).clearSelection();

	for (Component c : all)
		{
		if (part.length > 1 && c instanceof JTextField)
			((JTextField)c).setText(part[1]);

		if (step.equals("DoubleClick") && c instanceof JList)
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		}

	// JOptionPane's buttons and StDialog's Cancel react to doClick, StDialog's others to mouse clicks.
	for (Component c : all)
		if (c instanceof AbstractButton && part[0].equals(((AbstractButton)c).getText()))
			{
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			((AbstractButton)c).doClick(0);
			}
	}

static void Collect(Container parent, ArrayList<Component> all)
	{
	for (Component c : parent.getComponents())
		{
		all.add(c);

		if (c instanceof Container)
			Collect((Container)c, all);
		}
	}
}
