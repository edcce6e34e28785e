/*
 * Registers About and Preferences handlers with the shared macOS Application object through the
 * handler interfaces of com.apple.eawt. No quit handler is set, so quitting keeps the platform's
 * default behaviour.
 */
package Callelix;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.PreferencesHandler;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class MacIssues1_7 {

	MacIssues1_7() {
	    AboutHandler ah;
	    PreferencesHandler ph;
		
		ah = new AboutHandler()
        {
          public void handleAbout(AppEvent.AboutEvent ae)
          {		
				// The icon file is looked up in the working directory.
				ImageIcon callelix = new ImageIcon(
						"icon1.png");
				String[] message = { "Callelix", " ", "version 0.4", "\u00A9 Alex Example 2011", "Example Institute, SE" };
			    JOptionPane.showMessageDialog(null, message, 
			    		"About",
			            JOptionPane.PLAIN_MESSAGE, callelix);
          }
        };
        ph = new PreferencesHandler()
        {
		  public void handlePreferences(AppEvent.PreferencesEvent pe)
		  {
					// Each Preferences event opens a new PrefFrame.
					new PrefFrame();
	      }
		};
		Application macApplication = Application.getApplication();
        macApplication.setAboutHandler(ah);
        macApplication.setPreferencesHandler(ph);
		
	}
}
