import java.awt.Button;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

import stj.SpellTime;
import stj.StInteger;
import stj.StString;

public class demo extends Frame implements FilenameFilter
{    FileDialog openFileDialog1;
    Label label1;
    TextArea TextArea1;
    Button SpellCheck;
    TextArea ResultArea;
    Label label2;
    MenuBar mainMenuBar;
    Menu menu1;
        SpellTime stj;
    
boolean interactive = true;

    void SpellCheck_Clicked(Event event)
    {	String buf = TextArea1.getText();
        int total_checked = 0, total_misspell = 0;
	int a,b,flags = 0;
	StString Word = new StString("");
	StInteger start = new StInteger(0);
	StInteger end = new StInteger(0) ;
	StInteger rflags = new StInteger(0);
	ResultArea.setText("");
	
        // The length is read again on each pass because a replacement can change the size of buf.
        // The parse writes the word and its start and end back through the holders.
        while (stj.StParseLine(buf, Word, start, end, buf.length())>0) {

	    total_checked ++;

	    if (stj.SpellWord(Word.getValue(),0,rflags))   
		continue;  // Word is ok, proceed to next...
					     
	    total_misspell ++;

	    
	    // In this mode the text is left unchanged. Each misspelled word is listed with its
	    // alternates as "word: alt1,alt2".
	    if (!interactive) { // print alternate words;
				int alternate_count = stj.StGetAlternateWordCount();

				ResultArea.appendText(Word.getValue());
				ResultArea.appendText(": ");

				// use:
				// StGetAlternateWord(int Index) to retrive each alternate words.
				for (a = 0; a < alternate_count; a++)
				{ if (a > 0)  
				    ResultArea.appendText(","); 

						ResultArea.appendText(stj.StGetAlternateWord(a));
				}

				ResultArea.appendText("\n");

				continue;  // proceed to next word.
	    }

	    // The same word is checked again with ST_INTERACTIVE as the second argument. The rflags value
	    // and the replacement read below come from this call.
	    stj.SpellWord(Word.getValue(),SpellTime.ST_INTERACTIVE,rflags);
	    flags = rflags.getValue();
            String sreplacement = stj.StGetReplacement();
	    
	    if (sreplacement.length() != 0) { // replace word...
			int orglen = Word.getValue().length();
			
                         a = start.getValue() ;
                         b = end.getValue();
				   // Example: "abt" at start 10, end 13 replaced by "about" makes the buffer two
				   // characters longer, and end becomes 15.
				   buf = buf.substring(0,a)  +  sreplacement + buf.substring(b);
				   // shift the end so parsing resumes right after the replacement
				   end.setValue(b + sreplacement.length() - orglen);
			 
	    }
			
	    if ((flags & SpellTime.ST_EXIT) != 0) { // spelling cancelled
		break;
				}

        }
	
	// Runs on every way out of the loop, including a cancel.
	stj.StResetUserDict(null, null);
	

	ResultArea.appendText(buf) ;
	ResultArea.appendText("\n-------------------\n");
	ResultArea.appendText( "Number of Words checked: ");
        ResultArea.appendText(Integer.toString(total_checked));
	ResultArea.appendText("  Number of Misspelled Words: ");
	ResultArea.appendText(Integer.toString(total_misspell));
	
	
	
    }
    void Open_Action(Event event)
    {        int available;
	openFileDialog1.setFile("test.txt");
        openFileDialog1.setFilenameFilter(this);
        openFileDialog1.show();
        String fileName = openFileDialog1.getFile();
        if (fileName == null)
            return; // dialog cancelled
        byte buffer[] = {0} ;
        FileInputStream fi  = null;
        try {
        fi  = new FileInputStream(new File(openFileDialog1.getDirectory(), fileName));
        // The whole file is sized by available() and read with one call.
        available = fi.available();
        buffer = new byte[available];
        fi.read(buffer);
        }catch (FileNotFoundException e) {
                System.err.println("File Not Found");
                return;
        }catch (IOException e) {
                e.printStackTrace();
                return;
        }finally {
                if (fi != null)
                    try { fi.close(); } catch (IOException e) {}
        }
        TextArea1.setText("");
	// The hibyte constructor maps each byte to a char from 0 to 255, without charset decoding. If
	// opening or reading failed, the method has returned and the text is kept.
	TextArea1.insertText(new String(buffer,0), 0);
    }

    
    public boolean accept(File dir, String name) {
         // The match is case-sensitive, so ".TXT" files are not listed.
         return ( name.endsWith (".txt") );
    }
    
    void Exit_Action(Event event)
    {
	handleEvent(new Event(this, Event.WINDOW_DESTROY, null));
    }

    public demo()
    {
	// Layout code for this container.
	
	this.setLayout(null);
	// addNotify creates the peer first, so insets() below returns the real border sizes. Before
	// that the insets are zero, and the null-layout positions would sit under the title bar and
	// border.
	this.addNotify();
	
	this.resize(
		this.insets().left + this.insets().right + 549, 
		this.insets().top + this.insets().bottom + 404
		);
	openFileDialog1 = new FileDialog(this, "Open", FileDialog.LOAD);
	label1 = new Label("Type some text here, then click on the 'Spell Check' button");
	label1.reshape(this.insets().left + 12, this.insets().top + 12, 312,12);
	this.add(label1);
	TextArea1 = new TextArea();
	TextArea1.reshape(this.insets().left + 12, this.insets().top + 36, 528,156);
	this.add(TextArea1);
	SpellCheck = new Button("SpellCheck");
	SpellCheck.reshape(this.insets().left + 332, this.insets().top + 12, 91,17);
	this.add(SpellCheck);
	ResultArea = new TextArea();
	ResultArea.reshape(this.insets().left + 12, this.insets().top + 228, 528,144);
	this.add(ResultArea);
	label2 = new Label("Spell Check Result");
	label2.reshape(this.insets().left + 12, this.insets().top + 204, 132,15);
	this.add(label2);
	this.setTitle("Spell Time Demo");
	
	
	
	mainMenuBar = new MenuBar();
	menu1 = new Menu("File");
	menu1.add("Open...");
	menu1.addSeparator();
	menu1.add("Exit");
	mainMenuBar.add(menu1);
	this.setMenuBar(mainMenuBar);
	
		
	
	// --BEGIN USER CODE
        stj = new SpellTime();
        stj.StSetParentFrame(this);  // so that it can be centered
        // The TextArea's peer adds a WindowListener, which stops old-style window events, so the
        // closing request is handed to handleEvent here.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                handleEvent(new Event(demo.this, Event.WINDOW_DESTROY, null));
            }
        });
        
    
        
	
	// --END USER CODE
    }

    public demo(String title)
    {
	this();
	
	// Changes the title of the frame.
	this.setTitle(title);
    }

    public synchronized void show()
    {
	// Every show puts the frame back at (50, 50).
	this.move(50, 50);
	super.show();
    }

    public boolean handleEvent(Event event)
    {
	if (event.id == Event.WINDOW_DESTROY)
	{
		this.hide(); // Hide the Frame
		this.dispose(); // Tell windowing system to free resources
		System.exit(0);
		return true;
	}
	
	// Run the spell check when the SpellCheck button is pressed.
	if (event.target == SpellCheck && event.id == Event.ACTION_EVENT)
	{
		SpellCheck_Clicked(event);
		return true;
	}
	
	return super.handleEvent(event);
    }

    public boolean action(Event event, Object what)
    {
	if (event.target instanceof MenuItem)
	{

		String label = (String)what;
		
		// Labels must match those added to menu1 in the constructor. Case is ignored.
		if (label.equalsIgnoreCase("Open..."))
		{
			Open_Action(event);
			return true;
		}
		else if (label.equalsIgnoreCase("Exit"))
		{
			Exit_Action(event);
			return true;
		}
	}

		
	return super.action(event, what);
    }

    public static void main(String[] args)
    {
	new demo().show();
    }
}
