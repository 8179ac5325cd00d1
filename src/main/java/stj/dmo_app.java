/*
 * A spell-checking applet: init places a text input, label, button and result area at fixed pixel
 * positions and creates the SpellTime checker, and handleEvent sends the button's action event to
 * SpellCheck_Clicked. That method reads the input text, pulls words out one by one with
 * StParseLine, and checks each with SpellWord. For words that fail, it may write the alternates to
 * the result area, then ends with word counts.
 */
package stj;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextArea;

public class dmo_app extends Applet {
  TextArea TextArea1;
  Label label1;
  Button SpellCheck;
  TextArea ResultArea;
  SpellTime stj;

  void SpellCheck_Clicked(Event event) {
     String s1 = TextArea1.getText();
     int total_words, Bad_words;
     // Both counters and the result area are reset on every click, so each report covers only the
     // current text.
     total_words = Bad_words = 0;
     ResultArea.setText("");

     int size = s1.length();
     StString nextword = new StString("");
     StInteger wstart = new StInteger(0);
     StInteger wend = new StInteger(0);

     // The loop runs while StParseLine returns a positive value; the same nextword, wstart and
     // wend objects are passed on every pass.
     while(stj.StParseLine(s1, nextword, wstart, wend, size) > 0) 
     {
       total_words++;
       StInteger next = new StInteger(0);
       // mode 0: exact match, mode 1: alias lookup
       if (!stj.SpellWord(nextword.getValue(), 0, next))
        {
          // exact spelling match fail, attempt similar word
          Bad_words++;
          // Bad_words has already counted this word, so a word is counted as misspelled even if
          // this second call with ST_GET_ALTERNATES returns true; the result line is written only
          // when it returns false.
          if (!stj.SpellWord(nextword.getValue(), SpellTime.ST_GET_ALTERNATES, next))
          {
            // word not found, try to make a suggestion
            int alt_word_count = stj.StGetAlternateWordCount();
            ResultArea.appendText(nextword.getValue());
            ResultArea.appendText(": ");
            for(int i = 0; i < alt_word_count; i++)
            {
              // A comma goes before every alternate except the first, so three alternates a, b, c
              // print as "a,b,c".
              if (i > 0) ResultArea.appendText(",");
              String  alternate_word = stj.StGetAlternateWord(i);
              ResultArea.appendText(alternate_word);
            }
            ResultArea.appendText("\n");
          }
        }
     }
     ResultArea.appendText("Number of Words checked: ");
     ResultArea.appendText(Integer.toString(total_words));
     ResultArea.appendText("  Number of Misspelled Words: ");
     ResultArea.appendText(Integer.toString(Bad_words));
  }

  public void init()
  {
     super.init();
     // With a null layout, the reshape calls below alone fix each component's pixel position and
     // size.
     setLayout(null);
     addNotify();
     resize(489,305);

     TextArea1 = new TextArea();
     TextArea1.reshape(12, 40, 465, 118);
     add(TextArea1);

     label1 = new Label("Type some text here, then click on the 'Spell Check' button");
     label1.reshape(12, 20, 312, 15);
     add(label1);

     SpellCheck = new Button("Spell Check");
     SpellCheck.reshape(332, 16, 129, 18);
     add(SpellCheck);

     ResultArea = new TextArea();
     ResultArea.reshape(12, 168, 464, 132);
     add(ResultArea);

     stj = new SpellTime(this);
  }

  public boolean handleEvent(Event event)
  {
     // Only action events whose target is the SpellCheck button are handled and reported as
     // consumed; all others go to the Applet's default handling.
     if ( event.target == SpellCheck 
      && event.id == Event.ACTION_EVENT)
       {
         SpellCheck_Clicked(event);
         return true;
       }
     return super.handleEvent(event);
  }
}
