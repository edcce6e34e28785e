/*
 * Hooks the macOS About, Preferences and Quit menu items through the com.apple.eawt listener
 * interface. Constructing the object registers a local adapter with the shared Application and
 * turns on the Preferences item.
 */
package Callelix;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class MacIssues1_5 {
	
	public MacIssues1_5() {
		class MacOSXController extends ApplicationAdapter {
			@Override
			public void handleQuit(ApplicationEvent e) {
				// Quit ends the process at once with status 0.
				System.exit(0);
			}

			@Override
			public void handleAbout(ApplicationEvent e) {
				// Marks the event handled before showing its own dialog; the icon path is resolved
				// against the working directory.
				e.setHandled(true);
				ImageIcon callelix= new ImageIcon("../icon1.png");
				String[] message = { "Callelix", " ", "version 0.4", "\u00A9 Alex Example 2011",
						"Example Institute, SE" };
			    JOptionPane.showMessageDialog(null, message, 
			    		"About",
			            JOptionPane.PLAIN_MESSAGE, callelix);
			}

			@Override
			public void handlePreferences(ApplicationEvent e) {
				// Each Preferences event opens a new PrefFrame.
				new PrefFrame();
			}
		}
		
		MacOSXController macAdapter = new MacOSXController();

		Application macApplication = Application.getApplication();
		macApplication.addApplicationListener(macAdapter);
		macApplication.setEnabledPreferencesMenu(true);		
	}

}
