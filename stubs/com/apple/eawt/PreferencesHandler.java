// Stand-in for macOS's com.apple.eawt.PreferencesHandler (not served by any registry): called for
// the Preferences item of the application menu.
package com.apple.eawt;

public interface PreferencesHandler {

	void handlePreferences(AppEvent.PreferencesEvent event);
}
